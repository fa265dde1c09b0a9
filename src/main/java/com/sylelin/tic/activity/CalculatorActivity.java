/*
 * Discount calculator screen. It reads a face amount, a monthly or yearly rate (the two fields are
 * kept in step with each other), a deduction per 10 units of the amount, two dates chosen in
 * dialogs and a day adjustment. From these it shows the day count, the interest and the net
 * amount. Each date dialog stores both a display text and a timestamp, and onSearchClicked checks
 * the texts before using the timestamps. onResetClicked clears the inputs and hides the result
 * area.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.widget.DateSelectDialog;
import com.sylelin.tic.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CalculatorActivity extends AppCompatActivity {
    private InputMethodManager inputMethodManager;
    private ScrollView sv_container;
    private EditText et_money, et_rate_month, et_rate_year, et_fee_10, et_adjust_date;
    private TextView et_due_date, et_deadline, tv_day_cout, tv_rate, tv_real_price;
    private LinearLayout ll_area_2;
    /**
     * Millisecond timestamps from the date dialogs; they stay 0 until a date is picked, and
     * onResetClicked clears only the texts, so validation relies on the texts to force a fresh
     * pick.
     */
    private long dueDate, deadline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        sv_container = (ScrollView) findViewById(R.id.sv_container);

        et_money = (EditText) findViewById(R.id.et_money);

        et_rate_month = (EditText) findViewById(R.id.et_rate_month);
        et_rate_month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the field the user is typing in converts; without this check the setText on
                // the yearly field would fire its watcher and convert back, looping between the
                // two fields.
                if (et_rate_month.hasFocus()) {
                    try {
                        float val = Float.parseFloat(s.toString());
                        // The yearly rate is the monthly rate times 1.2, written with six
                        // decimals after a point (whatever the device's locale, since the field
                        // is parsed again), e.g. 0.5 becomes 0.600000.
                        et_rate_year.setText(String.format(Locale.US, "%.6f", val * 1.2d));
                    } catch (Exception e) {
                        // Unparsable input such as an empty field or a lone "." clears the yearly
                        // field instead of leaving a stale value.
                        et_rate_year.setText("");
                    }
                }
            }
        });

        et_rate_year = (EditText) findViewById(R.id.et_rate_year);
        et_rate_year.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_rate_year.hasFocus()) {
                    try {
                        float val = Float.parseFloat(s.toString());
                        // Inverse of the monthly conversion, e.g. 0.6 becomes 0.500000.
                        et_rate_month.setText(String.format(Locale.US, "%.6f", val / 1.2d));
                    } catch (Exception e) {
                        et_rate_month.setText("");
                    }
                }
            }
        });

        et_fee_10 = (EditText) findViewById(R.id.et_fee_10);

        et_due_date = (TextView) findViewById(R.id.et_due_date);
        et_deadline = (TextView) findViewById(R.id.et_deadline);

        et_adjust_date = (EditText) findViewById(R.id.et_adjust_date);

        ll_area_2 = (LinearLayout) findViewById(R.id.ll_area_2);
        tv_day_cout = (TextView) findViewById(R.id.tv_day_cout);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_real_price = (TextView) findViewById(R.id.tv_real_price);

        et_due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking focus moves it off the rate fields, so their watchers stop converting
                // while the dialog is open.
                v.requestFocus();
                DateSelectDialog sel = new DateSelectDialog(CalculatorActivity.this);
                sel.setDelegate(new DateSelectDialog.SelectDialogProtocol() {
                    @Override
                    public void onOKClicked(String leftV, String middleV, String rightV, long timeStamp) {
                        et_due_date.setText(String.format("%s %s %s", leftV, middleV, rightV));
                        // The timestamp, not the displayed text, is what the day count is computed
                        // from.
                        dueDate = timeStamp;
                    }
                });
                sel.show();
            }
        });

        et_deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.requestFocus();
                DateSelectDialog sel = new DateSelectDialog(CalculatorActivity.this);
                sel.setDelegate(new DateSelectDialog.SelectDialogProtocol() {
                    @Override
                    public void onOKClicked(String leftV, String middleV, String rightV, long timeStamp) {
                        et_deadline.setText(String.format("%s %s %s", leftV, middleV, rightV));
                        deadline = timeStamp;
                    }
                });
                sel.show();
            }
        });

        initTitle();
    }

    /**
     * Starts this screen from any Context; no extras are passed.
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, CalculatorActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets the title and makes the back button hide the keyboard before finishing.
     */
    private void initTitle() {
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("贴现计算器");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page start and end calls pair up across onResume and onPause so time on this page is
        // tracked.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CalculatorPage");
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CalculatorPage");
    }

    /**
     * Takes a View so it can act as a click handler; the result area is hidden again until the
     * next calculation.
     */
    public void onResetClicked(View v) {
        et_money.setText("");
        et_rate_month.setText("");
        et_rate_year.setText("");
        et_fee_10.setText("");
        et_due_date.setText("");
        et_deadline.setText("");
        et_adjust_date.setText("");
        ll_area_2.setVisibility(View.GONE);
        et_money.requestFocus();
    }

    /**
     * Checks inputs in order and stops at the first problem with a toast, then fills empty
     * optional fields with "0" so every later parse has a number.
     */
    public void onSearchClicked(View v) {
        hideKeyboard();
        if (StringUtils.isEmpty(et_money.getText())) {
            Toast.makeText(this, "请输入票面金额", Toast.LENGTH_SHORT).show();
            et_money.requestFocus();
            return;
        }
        // At least one of monthly rate, yearly rate or per-10 deduction is required; the others
        // default to 0 further down.
        if (StringUtils.isEmpty(et_rate_month.getText()) && StringUtils.isEmpty(et_rate_year.getText()) && StringUtils.isEmpty(et_fee_10.getText())) {
            Toast.makeText(this, "请输入月利率、年利率或每10万扣息", Toast.LENGTH_SHORT).show();
            et_rate_month.requestFocus();
            return;
        }
        if (StringUtils.isEmpty(et_due_date.getText())) {
            Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(et_deadline.getText())) {
            Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // Equal dates pass and give zero base days.
        if (deadline - dueDate < 0) {
            Toast.makeText(this, "到期日应在贴现日之后", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(et_fee_10.getText())) {
            et_fee_10.setText("0");
        }
        // If only the yearly rate was typed, its watcher has already filled the monthly field,
        // which is the only rate the formula reads.
        if (StringUtils.isEmpty(et_rate_month.getText()) && StringUtils.isEmpty(et_rate_year.getText())) {
            et_rate_month.setText("0");
            et_rate_year.setText("0");
        }
        if (StringUtils.isEmpty(et_adjust_date.getText())) {
            et_adjust_date.setText("0");
        }
        // Whole days between the two timestamps, truncated by long division by 86,400,000 ms, plus
        // the signed adjustment; e.g. 30 days and 29.5 hours both give 30 and 1 day respectively,
        // then an adjustment of 3 adds 3.
        long dayCnt = (deadline - dueDate) / (24 * 60 * 60 * 1000) + Integer.valueOf(et_adjust_date.getText().toString());
        tv_day_cout.setText(String.format(Locale.getDefault(), "%d", dayCnt));
        // Interest is amount × monthly rate × days / 3, plus amount / 10 × per-10 deduction; e.g.
        // amount 100, rate 3, 30 days, deduction 0 gives 100 × 3 × 30 / 3 = 3000.
        double rate = Double.valueOf(et_money.getText().toString()) * Double.valueOf(et_rate_month.getText().toString()) *
                dayCnt / 3 + Double.valueOf(et_money.getText().toString()) / 10 * Double.valueOf(et_fee_10.getText().toString());
        tv_rate.setText(String.format("%s元", String.format(Locale.getDefault(), "%.2f", rate)));
        // The amount is scaled by 10000 before the interest is subtracted; with the numbers above,
        // 100 × 10000 − 3000 = 997000.
        double realPrice = (Double.valueOf(et_money.getText().toString()) * 10000 - rate);
        tv_real_price.setText(String.format("%s元", String.format(Locale.getDefault(), "%.2f", realPrice)));
        ll_area_2.setVisibility(View.VISIBLE);

        MobclickAgent.onEvent(this, "CalculatorPage_Calculate");
    }

    // 隐藏键盘
    private void hideKeyboard() {
        // Nothing to hide when the window's soft input state is set to hidden.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            return;
        }
        // With no focused view there is no window token to pass, so the call is skipped.
        if(getCurrentFocus() != null)
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
