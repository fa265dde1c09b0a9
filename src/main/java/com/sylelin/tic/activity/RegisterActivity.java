/*
 * Runs the sign-up screen, where a user enters a phone number, password and verification code and
 * then creates an account. fetchVcode checks the phone number, starts a one-second Timer whose
 * task posts to the handler to count the resend button down, and stores the phone number the
 * server returns. registerButtonClicked accepts a submission only after that number exists and
 * matches the typed one, then chains register and authentication and saves the login to Global
 * before finishing. The agreement checkbox and a non-empty phone field together decide whether the
 * register button is enabled. Both clear buttons fade in and out through one shared pair of
 * animations.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * Most state lives in view fields filled in onCreate, so every other method assumes onCreate has
 * already run.
 */
public class RegisterActivity extends AppCompatActivity {
    private static final String INTENT_EXTRA_PHONENUM = "phonenum";
    /**
     * Log tag built from this class and used by every LogUtil call here.
     */
    private static String tag = LogUtil.makeLogTag(RegisterActivity.class);
    /**
     * 后台返回的手机号码 (验证码发往的号码; 验证码由后台在注册时核对).
     */
    private String phoneNumber;

    /**
     * 清除手机号码按钮是否可见的动画.
     */
    private AnimationSet fadeIn;
    /**
     * Fade-out counterpart of fadeIn; initAnimation builds both, and both clear buttons share
     * them.
     */
    private AnimationSet fadeOut;

    /**
     * 协议提示文本对象.
     */
    private TextView tv_agreement;

    /**
     * 注册按钮.
     */
    private Button btn_register;

    /**
     * 登陆按钮.
     */
    private Button btn_login;

    /**
     * 输入手机号码的文本框.
     */
    private EditText et_phone_num;

    /**
     * 清除手机号码的按钮.
     */
    private ImageButton imb_phone_num_clean;

    /**
     * 输入密码的文本框.
     */
    private EditText et_password;

    /**
     * 清除密码的按钮.
     */
    private ImageButton imb_password_clean;

    /**
     * 输入验证码.
     */
    private EditText et_vcode;

    /**
     * 发送验证码.
     */
    private Button btn_fetch_vcode;

    /**
     * 明文/密文转换.
     */
    private ImageButton ib_icon;

    /**
     * 定时器.
     */
    private Timer timer;

    /**
     * 同意协议.
     */
    private CheckBox cb_allow;

    /**
     * Finds each view and attaches its listener, then sets the checkbox, then the animations and
     * the title bar; the clear buttons read fadeIn and fadeOut only once text or focus changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementActivity.activityStart(RegisterActivity.this);
            }
        });
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.activityStart(RegisterActivity.this);
                RegisterActivity.this.finish();
                RegisterActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        imb_phone_num_clean = (ImageButton) findViewById(R.id.imb_phone_num_clean);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone watcher enables register only when the box is also ticked; clearing
                // the field always disables it, so an empty number can never be submitted.
                if (s.length() > 0) {
                    setPhoneCleanBtnState(true);
                    if (cb_allow.isChecked()) {
                        btn_register.setEnabled(true);
                    }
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
                // On focus the clear button follows the current text length; when focus leaves it
                // is always hidden, so at most the focused field shows one.
                if (hasFocus) {
                    setPhoneCleanBtnState(et_phone_num.getText().length() > 0);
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
                // Same show or hide rule as the phone field, but password text does not affect the
                // register button.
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
                    setPasswordCleanBtnState(et_password.getText().length() > 0);
                } else {
                    setPasswordCleanBtnState(false);
                }
            }
        });

        et_vcode = (EditText) findViewById(R.id.et_vcode);
        btn_fetch_vcode = (Button) findViewById(R.id.btn_fetch_vcode);
        ib_icon = (ImageButton) findViewById(R.id.ib_icon);
        cb_allow = (CheckBox) findViewById(R.id.cb_allow);
        cb_allow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mirror of the phone watcher: ticking enables register only if a number is
                // already typed, and unticking always disables it.
                if (isChecked) {
                    if (!StringUtils.isEmpty(et_phone_num.getText().toString())) {
                        btn_register.setEnabled(true);
                    }
                } else {
                    btn_register.setEnabled(false);
                }
            }
        });
        // Setting the box on fires the listener above; with an empty phone field at startup,
        // register stays disabled.
        cb_allow.setChecked(true);
        this.initAnimation();
        this.initTitle();
    }

    /**
     * 启动当前活动.
     *
     * @param activity 当前activity.
     */
    public static void activityStart(Activity activity) {
        // Plain explicit intent with no extras; the caller's activity stays on the back stack
        // unless the caller finishes it.
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 初始化标题栏.
     */
    private void initTitle() {
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("注册");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the login button: open login, close this screen, and replace the
                // default transition with a fade.
                LoginActivity.activityStart(RegisterActivity.this);
                RegisterActivity.this.finish();
                RegisterActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here pairs with the page end in onPause under the same
        // "RegisterPage" name, so each visit is timed once.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("RegisterPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("RegisterPage");
    }

    /**
     * Empty input and a bad format get separate toasts; only a number accepted by
     * Utils.isMobileNum starts the countdown and the request.
     */
    public void fetchVcode(View view) {
        String phoneNum = et_phone_num.getText().toString();
        if (StringUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "请您输入手机号.", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNum(et_phone_num.getText().toString())) {
            Toast.makeText(this, "请输入正确格式的手机号码.", Toast.LENGTH_SHORT).show();
        } else {
            // Cancelling any earlier timer and task first keeps a single countdown ticking; two
            // live timers would make the counter drop twice per second.
            if (timer != null) {
                timer.cancel();
            }
            if (task != null) {
                task.cancel();
            }
            task = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread, so it only sends message 1 and
                    // leaves the button update to the handler on the thread that created it.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            timer = new Timer();
            // First tick after 1000 ms, then one every 1000 ms; the button is disabled at once, so
            // it cannot be tapped again until the countdown ends.
            timer.schedule(task, 1000, 1000);
            btn_fetch_vcode.setEnabled(false);
            NetworkHelper.fetchSecurityCode(et_phone_num.getText().toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    SecurityCodeResult securityCodeResult = gson.fromJson(response, SecurityCodeResult.class);
                    LogUtil.d(tag, "fetchVcode.response");
                    // This server value is what registerButtonClicked checks: it must be non-null
                    // and equal to the typed number before a register request is sent.
                    phoneNumber = securityCodeResult.getPhoneNumber();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure phoneNumber is left unchanged, and the countdown keeps running,
                    // so the fetch button stays disabled until the count reaches zero.
                    LogUtil.e(tag, error.getMessage());
                    AlertDialog alert = Utils.createAlertDialog(RegisterActivity.this, "验证码获取失败, 请检查网络.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                }
            });
        }
    }

    /**
     * Created during construction of the activity, so it belongs to that thread and applies Timer
     * ticks to the button there.
     */
    final Handler handler = new Handler() {
        // Counter kept inside the handler across fetches; it is reset to 60 only when it reaches
        // zero.
        private int recLen = 60; //计数器

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Worked example: the first tick makes 60 into 59 and shows 59 seconds; the
                    // sixtieth tick reaches 0, stops the timer, resets to 60, restores the label
                    // and re-enables the button.
                    recLen--;
                    if (recLen > 0) {
                        btn_fetch_vcode.setText(recLen + "秒后重发");
                    } else {
                        // Cancels whichever Timer the field holds now, which is the one fetchVcode
                        // created last.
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

    /**
     * Current countdown task, kept so fetchVcode can cancel it before scheduling a new one.
     */
    TimerTask task = null;

    public void registerButtonClicked(View view) {
        LogUtil.d(tag, "registerButtonClicked.begin");
        final String phoneNum = et_phone_num.getText().toString();
        final String password = et_password.getText().toString();
        final String vCode = et_vcode.getText().toString();
        // A null phoneNumber means no verification-code response has been received yet, so this is
        // reported as a wrong code; the code itself is not checked here but is sent with the
        // register request.
        if (phoneNumber == null) {
            AlertDialog alertDialog = Utils.createAlertDialog(this, "错误的验证码",
                    "请您输入正确的验证码.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            et_vcode.setText("");
                            et_vcode.requestFocus();
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else if (password.equals("")) {
            AlertDialog alertDialog = Utils.createAlertDialog(this, "没有填写密码",
                    "请您输入密码.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each of the three error dialogs clears and refocuses the code field,
                            // even when the problem is the password or the number.
                            et_vcode.setText("");
                            et_vcode.requestFocus();
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else if (!phoneNum.equals(phoneNumber)) {
            AlertDialog alertDialog = Utils.createAlertDialog(this, "手机号填写错误", "请使用与验证码匹配的手机号进行注册！",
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
            MobclickAgent.onEvent(this, "RegisterPage_Register");
            NetworkHelper.register(phoneNum, password, vCode, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d(tag, "register.response" + response);
                    Gson gson = new Gson();
                    RegisterResult registerResult = gson.fromJson(response, RegisterResult.class);
                    // Register state 0 continues into a login with the same credentials; any other
                    // state shows the server's message in a dialog.
                    if (registerResult.getRegisterState() == 0) {
                        NetworkHelper.authentication(phoneNum, password, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtil.d(tag, "authentication.response");
                                Gson gson = new Gson();
                                LoginResult loginResult = gson.fromJson(response, LoginResult.class);
                                // Login state 0 means success, and the message field then holds
                                // the token; otherwise that message is shown as a toast and the
                                // screen stays open.
                                if (loginResult.getLoginState() == 0) {
                                    try {
                                        // Only the AES-encrypted password is stored in Global. If
                                        // encryption throws, the error is only logged and the
                                        // screen still finishes, so Global may hold only part of
                                        // the login.
                                        String encryptPassword = AESUtil.encrypt(password);
                                        Global.setUsername(phoneNum);
                                        Global.setPassword(encryptPassword);
                                        Global.setToken(loginResult.getMessage());
                                    } catch (Exception ex) {
                                        LogUtil.e(tag, ex.getMessage());
                                    }
                                    RegisterActivity.this.finish();
                                    RegisterActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {
                                    Toast.makeText(RegisterActivity.this, loginResult.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure during the login step is only logged, with no
                                // dialog, and the user stays on this screen.
                                LogUtil.e(tag, error.getMessage());
                            }
                        });
                    } else {
                        AlertDialog alert = Utils.createAlertDialog(RegisterActivity.this, registerResult.getMessage(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alert.show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(tag, error.getMessage());
                    AlertDialog alert = Utils.createAlertDialog(RegisterActivity.this, "注册失败, 请检查网络.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                }
            });
            LogUtil.d(tag, "registerButtonClicked.end");
        }
    }

    public void changeTransformationMethod(View view) {
        // Only an exact match with the visible-password type counts as shown; every other type,
        // including the layout's starting one, switches to visible text.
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

    private void initAnimation() {
        // Both fades last 300 ms with no delay. fadeIn keeps full opacity when it ends, while
        // fadeOut holds its first frame before starting and does not keep its end state, since the
        // view is made invisible anyway.
        fadeIn = new AnimationSet(true);
        AlphaAnimation alphaAnimationfadeIn = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimationfadeIn.setDuration(300);
        alphaAnimationfadeIn.setStartOffset(0);
        fadeIn.addAnimation(alphaAnimationfadeIn);
        fadeIn.setFillBefore(false);
        fadeIn.setFillAfter(true);

        fadeOut = new AnimationSet(true);
        AlphaAnimation alphaAnimationfadeOut = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationfadeOut.setDuration(300);
        alphaAnimationfadeOut.setStartOffset(0);
        fadeOut.addAnimation(alphaAnimationfadeOut);
        fadeOut.setFillBefore(true);
        fadeOut.setFillAfter(false);
    }

    /**
     * 设置清除按钮的状态.
     *
     * @param isVisible 是否显示清除按钮.
     */
    private void setPhoneCleanBtnState(boolean isVisible) {
        // Skips work when the button already matches the request. Traced: show while VISIBLE
        // returns at once; hide while INVISIBLE gives true XOR false, so it returns; hide while
        // VISIBLE gives true XOR true, so it fades out; show while INVISIBLE gives false XOR
        // false, so it fades in.
        if ((isVisible && imb_phone_num_clean.getVisibility() == View.VISIBLE) ||
                (!isVisible ^ (imb_phone_num_clean.getVisibility() != View.INVISIBLE))) {
            return;
        }

        AnimationSet animationSet = isVisible ? fadeIn : fadeOut;
        imb_phone_num_clean.setAnimation(animationSet);
        // Clickability follows visibility, so a hidden clear button cannot be tapped during or
        // after its fade.
        imb_phone_num_clean.setClickable(isVisible);
        imb_phone_num_clean.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        animationSet.start();
    }

    /**
     * 设置清除按钮的状态.
     *
     * @param isVisible 是否显示清除按钮.
     */
    private void setPasswordCleanBtnState(boolean isVisible) {
        // The same early-return test as setPhoneCleanBtnState, applied to the password clear
        // button.
        if ((isVisible && imb_password_clean.getVisibility() == View.VISIBLE) ||
                (!isVisible ^ (imb_password_clean.getVisibility() != View.INVISIBLE))) {
            return;
        }

        AnimationSet animationSet = isVisible ? fadeIn : fadeOut;
        imb_password_clean.setAnimation(animationSet);
        imb_password_clean.setClickable(isVisible);
        imb_password_clean.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        animationSet.start();
    }

    public void onTextCleanClicked1(View view) {
        // setText("") fires the phone watcher, which hides this button and disables register; the
        // two lines below then set the hidden state directly.
        et_phone_num.setText("");
        imb_phone_num_clean.setVisibility(View.INVISIBLE);
        imb_phone_num_clean.setClickable(false);
    }

    public void onTextCleanClicked2(View view) {
        // Clearing fires the password watcher as well; the password being empty is only caught
        // later, by registerButtonClicked.
        et_password.setText("");
        imb_password_clean.setVisibility(View.INVISIBLE);
        imb_password_clean.setClickable(false);
    }
}
