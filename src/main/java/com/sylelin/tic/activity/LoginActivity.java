/*
 * Logs the user in with phone number and password and keeps the result. onLoginClicked checks the
 * number with Utils.isMobileNum and rejects an empty password before calling the server. On
 * success it stores the username, the AES-encrypted password and the token, then merges the
 * databases, marks the search records for reload, reports the sign-in, returns RESULT_OK and
 * closes with a fade. A refused login shows the server's message as a toast, and a network failure
 * shows a dialog that must be dismissed.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.LoginResult;
import com.sylelin.tic.util.AESUtil;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

/**
 * 登录: phone number and password (NetworkHelper.authentication). A loginState of 0 brings the
 * token, which is stored with the user; the user's database then takes over the shared one
 * (BaseApplication.mergeCommonDb). Also leads to register and reset password.
 */
public class LoginActivity extends AppCompatActivity {
    private static String tag = LogUtil.makeLogTag(LoginActivity.class);
    private EditText et_phone_num;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_password = (EditText) findViewById(R.id.et_password);
        // The field is prefilled with the username stored by the last successful login on this
        // screen.
        et_phone_num.setText(Global.getUsername());
        initTitle();
    }

    private void initTitle() {
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("登录");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session and the "LoginPage" page are started here and closed in onPause;
        // the two methods stay paired.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("LoginPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("LoginPage");
    }

    public void onLoginClicked(View view) {
        final String phoneNum = et_phone_num.getText().toString().trim();
        // The password is not trimmed, so surrounding spaces are part of it; only an empty
        // password is refused.
        final String password = et_password.getText().toString();
        // The phone number is checked first, so when both fields are wrong only the phone message
        // appears.
        if (!Utils.isMobileNum(phoneNum)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            MobclickAgent.onEvent(this, "LoginPage_Login");
            NetworkHelper.authentication(phoneNum, password, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LoginResult loginResult = new Gson().fromJson(response, LoginResult.class);
                    // A state of 0 means success, and message then holds the token. Any other
                    // state puts the server's reason in message, which becomes the toast.
                    if (loginResult.getLoginState() == 0) {
                        // If encryption throws, the username is already saved but the password is
                        // not. The error is only logged and the login still completes.
                        try {
                            Global.setUsername(phoneNum);
                            Global.setPassword(AESUtil.encrypt(password));
                        } catch (Exception ex) {
                            LogUtil.e(tag, ex.getMessage());
                        }
                        // This sits outside the try, so the token is stored even when saving the
                        // password failed.
                        Global.setToken(loginResult.getMessage());
                        BaseApplication.mergeCommonDb();
                        Global.setNeedReloadSearchRecord(true);
                        MobclickAgent.onProfileSignIn(phoneNum);
                        // Only a caller that used startActivityForResult sees this result;
                        // activityStart uses plain startActivity.
                        setResult(Activity.RESULT_OK);
                        finish();
                        // Applied right after finish, so the closing uses the fade instead of the
                        // default animation.
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        Toast.makeText(LoginActivity.this, loginResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(tag, "authentication: " + error);
                    AlertDialog alert = Utils.createAlertDialog(LoginActivity.this, "登录失败, 请检查网络.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog's button only dismisses it, leaving both fields
                                    // filled for a retry.
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                }
            });
        }
    }

    public void onRegisterClicked(View view) {
        RegisterActivity.activityStart(this);
        // The login screen closes as register opens, so Back from register does not come back
        // here.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void onForgetPasswordClicked(View view) {
        // The typed number goes to the reset screen as it is, even if it is empty or invalid.
        ResetPasswordActivity.activityStart(this, et_phone_num.getText().toString().trim());
    }
}
