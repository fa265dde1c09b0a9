/*
 * Drives the phone sign-up and password-reset screens by sending requests through the HttpManager
 * singleton and reporting to an AuthView. The mode string fixed at construction picks which flow
 * submit runs. The same string goes to the code, register and reset requests and to cancelCalls.
 * Registration chains into login, and only a successful login stores phone, username and token in
 * Global. Most failures just end the view's loading state.
 */
package com.sylelin.tic.ui.presenter;

import com.sylelin.tic.util.Global;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.CodeBean;
import com.sylelin.tic.http.bean.LoginBean;
import com.sylelin.tic.http.bean.RegisterBean;
import com.sylelin.tic.ui.view.AuthView;
import com.sylelin.tic.utils.ToastUtils;

public class AuthPresenter {

    private AuthView view;
    private String mode;

    public AuthPresenter(AuthView view, String mode) {
        this.view = view;
        this.mode = mode;
    }

    /**
     * The success callback ignores the returned CodeBean, so the user only hears back when the
     * request fails, through a toast with the error text.
     */
    public void sendCode(String phone) {
        HttpManager.getInstance().requestVerifyCode(phone, mode, new ResultCallback<CodeBean>() {
            @Override
            public void onSuccess(CodeBean data) {

            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error);
            }
        });
    }

    /**
     * mode is compared with equals, so a null mode throws NullPointerException. Any value other
     * than "register" or "reset" makes this method do nothing.
     */
    public void submit(String phone, final String code, String password, String registrationId) {
        if (mode.equals("register")) {
            register(phone, code, password, registrationId);
        }
        if (mode.equals("reset")) {
            resetPassword(phone, code, password);
        }
    }

    /**
     * On success this goes straight into login with the username and token the server returned,
     * plus the push registration id.
     */
    public void register(String phone, String code, String password, final String registrationId) {
        view.onLoadError("");
        HttpManager.getInstance().registerAccount(phone, code, password, mode, new ResultCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean data) {
                login(data.getData().getUserName(), data.getData().getToken(), registrationId);
            }

            @Override
            public void onFailure(String error) {
                view.onLoadFinish();
            }
        });
    }

    /**
     * Unlike the other requests, this one does not receive mode.
     */
    public void login(String username, String token, String registrationId) {
        HttpManager.getInstance().registerByPhone(username, token, registrationId, new ResultCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data) {
                // The view is told of success before Global is updated, so code run inside
                // showSuccess still sees the old phone, username and token.
                view.showSuccess();
                Global.setPhone(data.getData().getPhone());
                Global.setUsername(data.getData().getUserName());
                Global.setToken(data.getData().getToken());
            }

            @Override
            public void onFailure(String error) {
                // The error text is dropped; the view only ends its loading state.
                view.onLoadFinish();
            }
        });
    }


    /**
     * A successful reset shows the same success notice as login but does not log in or touch
     * Global.
     */
    public void resetPassword(String phone, String code, String password) {
        view.onLoadError("");
        HttpManager.getInstance().resetPassword(phone, code, password, mode, new ResultCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean data) {
                view.showSuccess();
            }

            @Override
            public void onFailure(String error) {
                view.onLoadFinish();
            }
        });
    }

    public void cancelRequests() {
        // Cancels using the same mode string that the code, register and reset requests were
        // given.
        HttpManager.getInstance().cancelCalls(mode);
    }
}
