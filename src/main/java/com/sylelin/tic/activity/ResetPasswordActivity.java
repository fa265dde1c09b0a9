/*
 * Lets a user reset a password by phone number, verification code and new password, then logs them
 * in with the new password. Pressing the fetch button checks the number's format, starts a
 * one-second Timer whose ticks reach the main-thread handler to count down the resend button, and
 * asks the server for a code; the phone number in that reply is stored in phoneNumber. The reset
 * action refuses to proceed until phoneNumber is set and matches the entered number. A successful
 * reset chains into authentication, whose token and the encrypted password are stored in Global.
 * Clear buttons beside the two text fields fade in and out as text and focus change.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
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
import com.sylelin.tic.network.contract.RegisterResult;
import com.sylelin.tic.network.contract.SecurityCodeResult;
import com.sylelin.tic.util.AESUtil;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class ResetPasswordActivity extends AppCompatActivity {
    /**
     * Log tag for every LogUtil call in this activity.
     */
    private static String tag = LogUtil.makeLogTag(ResetPasswordActivity.class);

    //INTENT EXTRA FIELD
    private static final String INTENT_EXTRA_PHONENUM = "phonenum";

    private Button btn_register;
    private ImageButton imb_phone_num_clean;
    private ImageButton imb_password_clean;
    private EditText et_phone_num;
    private EditText et_password;
    private EditText et_vcode;
    private Button btn_fetch_vcode;
    private ImageButton ib_icon;
    /**
     * Shared by both clear buttons, so the two never run the same set at once only because each
     * state change starts it anew.
     */
    private AnimationSet fadeIn;
    private AnimationSet fadeOut;
    /**
     * Posts one message per tick; kept so a new fetch can cancel the previous task before
     * scheduling another.
     */
    TimerTask task;
    private Timer timer;
    // The phone the code was sent to; the server checks the code itself when resetting
    private String phoneNumber;

    // Counts down the resend button once per second, then re-enables it
    final Handler handler = new Handler() {
        // Seconds left on the resend countdown; survives across ticks because it lives in the
        // handler, and is put back to 60 when the countdown ends.
        private int recLen = 60;

        @Override
        public void handleMessage(Message msg) {
            // What 1 is the tick sent by the TimerTask in fetchVcode; other message codes are
            // ignored.
            switch (msg.what) {
                case 1:
                    // Example: the first tick, one second after fetching, turns 60 into 59 and
                    // shows 59; the sixtieth tick reaches 0, stops the timer and re-enables the
                    // button.
                    recLen--;
                    if (recLen > 0) {
                        btn_fetch_vcode.setText(recLen + "秒后重发");
                    } else {
                        timer.cancel();
                        recLen = 60;
                        btn_fetch_vcode.setText("发送验证码");
                        btn_fetch_vcode.setEnabled(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        initAnimation();

        btn_register = (Button) findViewById(R.id.btn_register);
        imb_phone_num_clean = (ImageButton) findViewById(R.id.imb_phone_num_clean);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The register button is enabled only while the phone field has text; an empty
                // password is caught later by registerButtonClicked instead.
                if (s.length() > 0) {
                    setPhoneCleanBtnState(true);
                    btn_register.setEnabled(true);
                } else {
                    setPhoneCleanBtnState(false);
                    btn_register.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_phone_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Regaining focus shows the clear button only when there is text to clear; losing
                // focus always hides it.
                if (hasFocus) {
                    setPhoneCleanBtnState(et_phone_num.getText().length() > 0 ? true : false);
                } else {
                    setPhoneCleanBtnState(false);
                }
            }
        });

        imb_password_clean = (ImageButton) findViewById(R.id.imb_password_clean);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the clear button follows the password text; the register button does not
                // depend on it.
                if (s.length() > 0) {
                    setPasswordCleanBtnState(true);
                } else {
                    setPasswordCleanBtnState(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setPasswordCleanBtnState(et_password.getText().length() > 0 ? true : false);
                } else {
                    setPasswordCleanBtnState(false);
                }
            }
        });

        et_vcode = (EditText) findViewById(R.id.et_vcode);
        btn_fetch_vcode = (Button) findViewById(R.id.btn_fetch_vcode);
        ib_icon = (ImageButton) findViewById(R.id.ib_icon);

        // A phone number passed by activityStart prefills the field, and the cursor moves to its
        // end; a missing extra leaves the field empty.
        String phoneNum = getIntent().getStringExtra(INTENT_EXTRA_PHONENUM);
        if (phoneNum != null) {
            et_phone_num.setText(phoneNum);
            et_phone_num.setSelection(et_phone_num.getText().toString().length());
        }

        initTitle();
    }

    /**
     * Starts this screen with the phone number under the extra key read back in onCreate; phoneNum
     * may be null.
     */
    public static void activityStart(Context context, String phoneNum) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(INTENT_EXTRA_PHONENUM,phoneNum);
        context.startActivity(intent);
    }

    /**
     * Sets the title bar text and makes its left button close the screen.
     */
    private void initTitle() {
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("重置密码");

        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Umeng analytics page tracking; the name must match the onPageEnd call in onPause so the
        // page visit is paired.
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ResetPasswordPage"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ResetPasswordPage");
    }

    /**
     * Validates the form in a fixed order and, on success, sends the reset request; each failed
     * check shows a dialog whose button clears and refocuses the code field.
     */
    public void registerButtonClicked(View view) {
        LogUtil.d(tag, "loginButtonClicked.begin");

        final String phoneNum = et_phone_num.getText().toString();
        final String password = et_password.getText().toString();
        // The code is not checked locally; it is sent as is with the reset request.
        String vCode = et_vcode.getText().toString();

        // phoneNumber stays null until a code-fetch reply arrives, so resetting before any code
        // was requested is treated as a wrong code.
        if (phoneNumber == null) {
            AlertDialog alertDialog = Utils.createAlertDialog(this, "错误的验证码", "请您输入正确的验证码.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            et_vcode.setText("");
                            et_vcode.requestFocus();
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else if (password.equals("")) {
            AlertDialog alertDialog = Utils.createAlertDialog(this, "没有填写密码", "请您输入密码.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            et_vcode.setText("");
                            et_vcode.requestFocus();
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else if(!phoneNum.equals(phoneNumber)) {
            AlertDialog alertDialog = Utils.createAlertDialog(this, "手机号填写错误", "请使用与验证码匹配的手机号进行重置！",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            et_vcode.setText("");
                            et_vcode.requestFocus();
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else {
            // Reset and login are chained: authentication runs only after the reset reply reports
            // state 0, using the same phone number and new password.
            NetworkHelper.resetPassword(phoneNum, password, vCode, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d(tag, "register.response" + response);

                    Gson gson = new Gson();
                    RegisterResult result = gson.fromJson(response, RegisterResult.class);
                    // A nonzero state shows the server's message as a toast and stays on this
                    // screen.
                    if (result.getRegisterState() == 0) {
                        NetworkHelper.authentication(phoneNum, password, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtil.d(tag, "authentication.response");

                                Gson gson = new Gson();
                                LoginResult result = gson.fromJson(response, LoginResult.class);
                                // State 0 means login succeeded and the reply's message carries
                                // the token.
                                if(result.getLoginState() == 0) {
                                    try {
                                        // Only the encrypted password is stored; if encryption or
                                        // storage throws, the error is logged and the success
                                        // toast and finish still follow.
                                        String encryptPassword = AESUtil.encrypt(password);
                                        Global.setUsername(phoneNum);
                                        Global.setPassword(encryptPassword);
                                        Global.setToken(result.getMessage());
                                    } catch (Exception e) {
                                        LogUtil.e(tag, e.getMessage());
                                    }
                                    Toast.makeText(ResetPasswordActivity.this, "重置成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                    // Replaces the default closing transition with the fade
                                    // resources.
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {
                                    Toast.makeText(ResetPasswordActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtil.e(tag, error.getMessage());
                                // A network failure during the login step shows a dialog, even
                                // though the reset itself was already accepted.
                                AlertDialog alert =
                                        Utils.createAlertDialog(ResetPasswordActivity.this,
                                                "重置密码失败, 请检查网络.",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alert.show();
                            }
                        });
                    } else {
                        Toast.makeText(ResetPasswordActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            LogUtil.d(tag, "loginButtonClicked.end");
        }
    }

    /**
     * Toggles password visibility: an input type of exactly the visible-password variation
     * switches to a hidden text field, and anything else switches to visible, with the eye icon
     * updated to match.
     */
    public void changeTransformationMethod(View view) {
        if (et_password.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ib_icon.setImageResource(R.mipmap.btn_hide);
        } else {
            et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ib_icon.setImageResource(R.mipmap.btn_show);
        }
        // Puts the cursor back at the end of the text after the input type changes.
        et_password.setSelection(et_password.getText().toString().length());
    }

    /**
     * Checks that the number is non-empty and well formed before starting the countdown, so an
     * invalid number never disables the button.
     */
    public void fetchVcode(View view) {
        String pnum = et_phone_num.getText().toString();
        if (StringUtils.isEmpty(pnum)) {
            Toast.makeText(this, "请您输入手机号.", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNum(et_phone_num.getText().toString())) {
            Toast.makeText(this, "请输入正确格式的手机号码.", Toast.LENGTH_SHORT).show();
        } else {
            // Any earlier timer and task are cancelled first, so only one countdown posts ticks.
            if (timer != null) {
                timer.cancel();
            }
            if (task != null) {
                task.cancel();
            }

            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };

            timer = new Timer();
            // First tick after one second, then one per second, matching the handler's decrement
            // of one second per message.
            timer.schedule(task, 1000, 1000);
            // Stays disabled until the handler's countdown reaches zero.
            btn_fetch_vcode.setEnabled(false);

            if (Utils.isMobileNum(et_phone_num.getText().toString())) {
                NetworkHelper.fetchSecurityCode(et_phone_num.getText().toString(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        SecurityCodeResult result = gson.fromJson(response, SecurityCodeResult.class);
                        LogUtil.d(tag, "fetchVcode.response");
                        // The number taken from the reply, not the field, becomes the reference
                        // that registerButtonClicked checks against.
                        phoneNumber = result.getPhoneNumber();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the countdown keeps running; only a dialog is shown.
                        AlertDialog alert = Utils.createAlertDialog(ResetPasswordActivity.this, "验证码获取失败, 请检查网络.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                });
            } else {
                Toast.makeText(ResetPasswordActivity.this, "请输入正确格式的手机号码.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the two 300 ms alpha animations used by the clear buttons.
     */
    private void initAnimation() {
        fadeIn = new AnimationSet(true);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setStartOffset(0);
        fadeIn.addAnimation(fadeInAnimation);
        fadeIn.setFillBefore(false);
        // fillAfter keeps the button fully opaque once fade-in finishes.
        fadeIn.setFillAfter(true);

        fadeOut = new AnimationSet(true);
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setStartOffset(0);
        fadeOut.addAnimation(fadeOutAnimation);
        // fillBefore applies full opacity from the start; fillAfter false drops the animation's
        // effect once done, leaving the INVISIBLE state set by the caller.
        fadeOut.setFillBefore(true);
        fadeOut.setFillAfter(false);
    }

    // Fades in only from INVISIBLE, fades out from any state other than INVISIBLE
    private void setPhoneCleanBtnState(boolean arriving) {
        if (arriving && imb_phone_num_clean.getVisibility() == View.VISIBLE ||
                !arriving == (imb_phone_num_clean.getVisibility() == View.INVISIBLE))
            return;
        // The visibility and clickability are set at once, and the animation only changes how the
        // change looks.
        AnimationSet animation = arriving ? fadeIn : fadeOut;
        imb_phone_num_clean.setAnimation(animation);
        imb_phone_num_clean.setClickable(arriving);
        imb_phone_num_clean.setVisibility(arriving ? View.VISIBLE : View.INVISIBLE);
        animation.start();
    }

    // Fades in only from INVISIBLE, fades out from any state other than INVISIBLE
    private void setPasswordCleanBtnState(boolean arriving) {
        if (arriving && imb_password_clean.getVisibility() == View.VISIBLE ||
                !arriving == (imb_password_clean.getVisibility() == View.INVISIBLE))
            return;
        AnimationSet animation = arriving ? fadeIn : fadeOut;
        imb_password_clean.setAnimation(animation);
        imb_password_clean.setClickable(arriving);
        imb_password_clean.setVisibility(arriving ? View.VISIBLE : View.INVISIBLE);
        animation.start();
    }

    /**
     * setText("") also fires the phone watcher, which disables the register button; the clear
     * button is then hidden directly rather than faded.
     */
    public void onTextCleanClicked1(View view) {
        et_phone_num.setText("");
        imb_phone_num_clean.setVisibility(View.INVISIBLE);
        imb_phone_num_clean.setClickable(false);
    }

    /**
     * Same for the password field; the watcher runs, but visibility is set directly to INVISIBLE
     * without animation.
     */
    public void onTextCleanClicked2(View view) {
        et_password.setText("");
        imb_password_clean.setVisibility(View.INVISIBLE);
        imb_password_clean.setClickable(false);
    }
}
