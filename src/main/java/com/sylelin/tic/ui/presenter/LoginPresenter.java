/*
 * Signs the user in by phone and verification code, by phone and password, or through WeChat
 * authorisation, and requests verification codes. On success, both sign-in paths clear the view's
 * message, store the returned phone, user name and token in Global, save the phone under
 * "lastLoginPhone" in preferences, and report the sign-in through MobclickAgent. The
 * verification-code request is tagged "login", which onError cancels.
 */
package com.sylelin.tic.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.CodeBean;
import com.sylelin.tic.http.bean.LoginBean;
import com.sylelin.tic.ui.presenter.callback.ActionCallback;
import com.sylelin.tic.ui.view.MessageView;
import com.sylelin.tic.utils.PreferenceHelper;
import com.sylelin.tic.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

public class LoginPresenter implements ActionCallback {

    private Context context;

    private MessageView view;

    public LoginPresenter(Context context, MessageView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onSuccess() {

    }


    @Override
    public void onError() {
        HttpManager.getInstance().cancelCalls("login");
    }

    /**
     * 登录
     */
    public void login(String phone, String verifyCode, String channel) {
        view.showLoading();

        // The phone, code and channel go to the code login call; no tag is passed, so onError does
        // not cancel it.
        HttpManager.getInstance().loginByPhoneCode(phone, verifyCode, channel, new ResultCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean login) {
                //登录成功
                view.clearMessage();

                Global.setPhone(login.getData().getPhone());         //登录成功的手机号
                Global.setUsername(login.getData().getUserName());   //用户名
                Global.setToken(login.getData().getToken());         //token

                PreferenceHelper.getInstance().putString("lastLoginPhone", login.getData().getPhone());

                //友盟统计
                MobclickAgent.onProfileSignIn(login.getData().getPhone());
            }

            @Override
            public void onFailure(String error) {
                view.hideLoading();
            }
        });
    }

    /**
     * 登录、注册
     */
    public void loginByPassword(String phone, String password, String channel) {
        // Its success handling is the same as login.
        view.showLoading();

        HttpManager.getInstance().loginByPassword(phone, password, channel, new ResultCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean login) {
                //登录成功
                view.clearMessage();

                Global.setPhone(login.getData().getPhone());         //登录成功的手机号
                Global.setUsername(login.getData().getUserName());   //用户名
                Global.setToken(login.getData().getToken());         //token

                PreferenceHelper.getInstance().putString("lastLoginPhone", login.getData().getPhone());

                //友盟统计
                MobclickAgent.onProfileSignIn(login.getData().getPhone());
            }

            @Override
            public void onFailure(String error) {
                // An error containing the not-registered phrase is shown to the user as a message;
                // any other failure, including a null or empty error, only hides loading.
                if (!TextUtils.isEmpty(error) && error.contains("手机号尚未注册")) {
                    //手机号未注册
                    view.showMessage(error);
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    //获取验证码
    public void sendVerifyCode(String phone) {
        // Both outcomes are ignored here; the request is tagged "login" so onError can cancel it.
        HttpManager.getInstance().requestVerifyCode(phone, "login", new ResultCallback<CodeBean>() {
            @Override
            public void onSuccess(CodeBean code) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    //微信授权
    public void loginWithWeChat() {
        // If the WeChat client is not installed, a toast is shown and no request is sent.
        if (BaseApplication.wxApi.isWXAppInstalled()) { // 判断是否安装了微信客户端
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for the user's profile; the state string is sent with the
            // request and returned with the authorisation reply so that the reply can be matched.
            req.scope = "snsapi_userinfo";
            req.state = "goton_wx_login";
            // This only sends the request; nothing in this class handles the reply.
            BaseApplication.wxApi.sendReq(req);
        } else {
            ToastUtils.showToast("您还未安装微信客户端");
        }
    }


}
