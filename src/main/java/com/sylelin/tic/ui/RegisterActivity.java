/*
 * Runs either account registration or password reset on one form. The "tag" extra chooses between
 * them and also sets the AuthPresenter's mode, the title and the button text. The submit button
 * starts disabled, and three TextWatchers re-check the lengths of the phone, code and password
 * fields on each edit to decide whether to enable it. Clicks check the phone with KeyboardUtils,
 * then either send a code or submit the form through the presenter, together with the JPush
 * registration ID; the presenter answers through the AuthView callbacks. A 60-second
 * CodeCountDownTimer locks the code link after each send.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sylelin.tic.R;
import com.sylelin.tic.activity.HomeActivity;
import com.sylelin.tic.ui.presenter.AuthPresenter;
import com.sylelin.tic.ui.view.AuthView;
import com.sylelin.tic.utils.KeyboardUtils;
import com.sylelin.tic.utils.PreferenceHelper;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Function:注册界面
 */

public class RegisterActivity extends Activity implements View.OnClickListener, AuthView {

    private CustomTitleView titleView;
    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView getCodeView;
    private Button submitButton;
    private CheckBox showPasswordBox;

    private LoadingDialog loadingDialog;
    /**
     * tag selects the register or reset mode; registerPhone optionally prefills the phone field.
     */
    private String tag, registerPhone;
    private AuthPresenter presenter;
    private CodeCountDownTimer countDownTimer;
    /**
     * JPush registration ID, read in onCreate and passed along with every submit.
     */
    private String registrationId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // tag must be non-null, because initView calls tag.equals on it. Values other than
        // "register" and "reset" keep the layout's default title and button text.
        tag = getIntent().getStringExtra("tag");
        registerPhone = getIntent().getStringExtra("registerPhone");
        presenter = new AuthPresenter(this, tag);
        initView();

        // Read after initView, since it is only needed when the form is submitted.
        registrationId = JPushInterface.getRegistrationID(getApplicationContext());

        countDownTimer = new CodeCountDownTimer(60000, 1000);
    }

    private void initView() {

        titleView = (CustomTitleView) findViewById(R.id.title_register);
        submitButton = (Button) findViewById(R.id.btn_register);
        submitButton.setOnClickListener(this);
        // Stays disabled until the TextWatchers below find all three fields long enough.
        submitButton.setEnabled(false);
        titleView.setBackListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_register_username);
        // Only reset mode prefills the last login phone.
        if (tag.equals("register")) {
            titleView.setTitle(R.string.accout_register);
            submitButton.setText(getString(R.string.register));
        } else if (tag.equals("reset")) {
            titleView.setTitle(R.string.password_reset);
            submitButton.setText(getString(R.string.reset));
            String lastLoginPhone = PreferenceHelper.getInstance().getString("lastLoginPhone", "");
            if (!TextUtils.isEmpty(lastLoginPhone)) {
                phoneEdit.setText(lastLoginPhone);
                phoneEdit.setText(lastLoginPhone);
            }
        }

        codeEdit = (EditText) findViewById(R.id.et_register_invalte);
        passwordEdit = (EditText) findViewById(R.id.et_register_password);

        getCodeView = (TextView) findViewById(R.id.tv_register_invalte);
        getCodeView.setOnClickListener(this);

        showPasswordBox = (CheckBox) findViewById(R.id.cb_register_invalte);
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });

        // Applied after the lastLoginPhone prefill, so an explicit registerPhone wins in reset
        // mode.
        if (!TextUtils.isEmpty(registerPhone))
            phoneEdit.setText(registerPhone);

        // The prefills above run before any watcher is attached, so they trigger no check. The
        // button still enables once the code and password are typed, because those watchers read
        // the phone field's length.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The thresholds are strict. The phone needs at least 11 characters, the code 4
                // and the password 6. An 11-digit phone, "1234" and "abcdef" enable the button,
                // and deleting one password character disables it again.
                if (s.length() > 10 && codeEdit.getText().length() > 3 && passwordEdit.getText().length() > 5) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone watcher, with the code length taken from the new text.
                if (phoneEdit.length() > 10 && s.length() > 3 && passwordEdit.getText().length() > 5) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule again, with the password length taken from the new text.
                if (phoneEdit.length() > 10 && codeEdit.length() > 3 && s.length() > 5) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_register_invalte:
                String phone = phoneEdit.getText().toString();
                // An invalid number does nothing here: no toast, no send and no timer.
                if (KeyboardUtils.isValidPhone(phone)) {
                    // Gives the link its half-tone look for the wait; CodeCountDownTimer.onFinish
                    // restores it.
                    getCodeView.setBackgroundResource(R.drawable.shape_bg_hal_yellow);
                    getCodeView.setTextColor(getResources().getColor(R.color.yellow_hlaf));
                    presenter.sendCode(phone);
                    countDownTimer.start();
                }
                break;
            case R.id.btn_register:
                String registerPhone = phoneEdit.getText().toString();
                String invalteCode = codeEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                // Only the phone is checked at click time; the code and password lengths are
                // enforced through the button's enabled state.
                if (KeyboardUtils.isValidPhone(registerPhone)) {
                    // Passes the push registration ID along with the three form values.
                    presenter.submit(registerPhone, invalteCode, password, registrationId);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise keep updating getCodeView after destruction.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public void onLoadError(String stringResult) {
        // Built once, with a dismiss listener that cancels the presenter's requests; later calls
        // only show it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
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
    public void onLoadSuccess(String s) {

    }

    @Override
    public void showSuccess() {
        loadingDialog.dismiss();
        // HomeActivity starts without finishing this screen.
        startActivity(new Intent(this, HomeActivity.class));
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);
            // Whole seconds remaining, truncated: 42,800 ms shows as "42s".
            getCodeView.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            getCodeView.setText(R.string.get_code_again);
            // Allows sending again and brings back the yellow style.
            getCodeView.setClickable(true);
            getCodeView.setBackgroundResource(R.drawable.shape_bg_invalte);
            getCodeView.setTextColor(getResources().getColor(R.color.yellow));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired Umeng analytics page calls; onPause below closes what this opens.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
