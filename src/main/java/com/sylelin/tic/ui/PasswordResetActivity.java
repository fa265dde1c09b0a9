/*
 * Lets a user reset a password with a phone number, a verification code and a new password, using
 * the registration layout with reset wording. Clicks on the code link and on the submit button
 * check the input locally, then pass it to an AuthPresenter created in reset mode, which answers
 * through the AuthView callbacks below. A 60-second ResetCountDownTimer locks the code link after
 * each accepted send and restores it when it finishes. onLoadError creates the loading dialog if
 * needed and shows it, and onLoadFinish and showSuccess dismiss it; dismissing it cancels the
 * presenter's requests.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.activity.HomeActivity;
import com.sylelin.tic.ui.presenter.AuthPresenter;
import com.sylelin.tic.ui.view.AuthView;
import com.sylelin.tic.utils.PreferenceHelper;
import com.sylelin.tic.utils.ToastUtils;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Function:密码重置界面
 */

public class PasswordResetActivity extends Activity implements View.OnClickListener, AuthView {


    private CustomTitleView titleView;
    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView getCodeView;
    private Button submitButton;
    private CheckBox showPasswordBox;
    /**
     * Stays null until the first onLoadError call, which creates it; later calls reuse the same
     * dialog.
     */
    private LoadingDialog loadingDialog;

    private AuthPresenter presenter;
    /**
     * Built once in onCreate and restarted on every accepted send; cancelled and cleared in
     * onDestroy.
     */
    private ResetCountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration layout is reused, and initView replaces its title and button text with
        // the reset wording.
        setContentView(R.layout.activity_register);

        // The presenter gets this activity as its AuthView and the "reset" mode string, so its
        // results come back through the callbacks below.
        presenter = new AuthPresenter(this, "reset");

        initView();

        // 60000 ms in total with a 1000 ms interval gives about sixty one-second updates of the
        // code link.
        countDownTimer = new ResetCountDownTimer(60000, 1000);
    }

    private void initView() {

        titleView = (CustomTitleView) findViewById(R.id.title_register);
        titleView.setTitle(R.string.password_reset);
        // The activity itself is the back listener, and onClick matches the iv_back id to finish.
        titleView.setBackListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_register_username);
        // Prefills the phone field with the number stored under lastLoginPhone; the empty default
        // leaves the field blank.
        String lastLoginPhone = PreferenceHelper.getInstance().getString("lastLoginPhone", "");
        if (!TextUtils.isEmpty(lastLoginPhone)) {
            phoneEdit.setText(lastLoginPhone);
        }
        codeEdit = (EditText) findViewById(R.id.et_register_invalte);
        passwordEdit = (EditText) findViewById(R.id.et_register_password);

        getCodeView = (TextView) findViewById(R.id.tv_register_invalte);
        getCodeView.setOnClickListener(this);

        showPasswordBox = (CheckBox) findViewById(R.id.cb_register_invalte);
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the input type switches masking on or off, and the selection is then
                // moved so the cursor sits after the last character.
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });

        submitButton = (Button) findViewById(R.id.btn_register);
        submitButton.setText(R.string.reset);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_register_invalte:
                String phone = phoneEdit.getText().toString();
                // A number passes only if it is non-empty and starts with 1: "13800000000" passes,
                // and "23800000000" gets the phone error toast. The length is not checked.
                if (!TextUtils.isEmpty(phone) && phone.startsWith("1")) {
                    // Gives the link its waiting style before the send;
                    // ResetCountDownTimer.onFinish restores the yellow style.
                    getCodeView.setBackgroundResource(R.drawable.shape_label_stroke);
                    getCodeView.setTextColor(getResources().getColor(R.color.divider_gray_white));
                    presenter.sendCode(phone);
                    // From its first tick until it finishes, the timer makes the link unclickable,
                    // which blocks repeat sends for 60 seconds.
                    countDownTimer.start();
                }else {
                    ToastUtils.showToast(R.string.phone_error);
                }
                break;
            case R.id.btn_register:
                String registerPhone = phoneEdit.getText().toString();
                String invalteCode = codeEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // The checks run in the order phone, code, password, and each failure shows one
                // toast and stops. For example, a five-character password such as "abcde" fails
                // the six-character rule.
                if (!TextUtils.isEmpty(registerPhone) && registerPhone.startsWith("1")) {
                    if (TextUtils.isEmpty(invalteCode)) {
                        ToastUtils.showToast(R.string.phone_code_error);
                        return;
                    }
                    if (TextUtils.isEmpty(password) || password.length() < 6) {
                        ToastUtils.showToast(R.string.password_less_six);
                        return;
                    }
                    // Reached only when all three checks pass.
                    presenter.resetPassword(registerPhone,invalteCode,password);
                }else {
                    ToastUtils.showToast(R.string.phone_error);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating getCodeView after the screen
        // is gone.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public void onLoadError(String stringResult) {
        // The dialog and its dismiss listener are built once; later calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the loading dialog cancels whatever requests the presenter still has
                    // running.
                    presenter.cancelRequests();
                }
            });
        }
        loadingDialog.show();
    }

    @Override
    public void onLoadFinish() {
        loadingDialog.dismiss();
    }

    @Override
    public void onLoadSuccess(String success) {

    }

    @Override
    public void showSuccess() {
        // HomeActivity starts on top. This screen is not finished, so it stays in the back stack.
        loadingDialog.dismiss();
        startActivity(new Intent(this, HomeActivity.class));
    }

    /**
     * Declared as an inner class so its callbacks can reach getCodeView and the activity's
     * resources.
     */
    class ResetCountDownTimer extends CountDownTimer {

        public ResetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);
            // Shows the whole seconds left, truncated: 59,400 ms remaining displays as 59.
            getCodeView.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }

        @Override
        public void onFinish() {
            getCodeView.setText(R.string.get_code_again);
            // Allows sending again and puts back the link's original look.
            getCodeView.setClickable(true);
            getCodeView.setBackgroundResource(R.drawable.shape_bg_invalte);
            getCodeView.setTextColor(getResources().getColor(R.color.yellow));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page tracking needs onResume and onPause to be called in pairs for each
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
