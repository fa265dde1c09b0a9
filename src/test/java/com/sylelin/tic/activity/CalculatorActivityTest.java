package com.sylelin.tic.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();

    private TimeZone zone;
    private CalculatorActivity activity;

    @Before
    public void setUp() {
        // the app's users count days in China's time (no summer time)
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        activity = Robolectric.setupActivity(CalculatorActivity.class);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Taps the date label and turns the dialog's year (from 2016), month and day wheels to the
     * date; a wheel that opens on its value is left as it is.
     */
    private void pickDate(int label, int year, int month, int day) {
        activity.findViewById(label).performClick();
        UserSteps.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        UserSteps.turn(dialog.findViewById(R.id.wheel_left), year - 2016);
        UserSteps.turn(dialog.findViewById(R.id.wheel_middle), month - 1);
        UserSteps.turn(dialog.findViewById(R.id.wheel_right), day - 1);
        // a user takes a while over each date
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        dialog.findViewById(R.id.btn_ok).performClick();
        UserSteps.idle();
    }

    private void type(int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void calculate() {
        UserSteps.click(activity.getWindow().getDecorView(), "计算");
    }

    @Test
    public void discountInterestFromAmountRateDatesAndAdjustDays() {
        type(R.id.et_money, "100");
        type(R.id.et_rate_month, "0.5");
        assertEquals("0.600000", text(R.id.et_rate_year));
        type(R.id.et_fee_10, "2");
        // the due date picked first, the discount date after it with its month and day wheels left
        pickDate(R.id.et_deadline, 2026, 7, 1);
        pickDate(R.id.et_due_date, 2026, 1, 1);
        assertEquals("2026年 1月 1日", text(R.id.et_due_date));
        type(R.id.et_adjust_date, "3");
        calculate();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_area_2).getVisibility());
        // 181 days + 3; 100万 at 0.5‰ a month: 100*0.5*184/3 + 100/10*2
        assertEquals("184", text(R.id.tv_day_cout));
        assertEquals("3086.67元", text(R.id.tv_rate));
        assertEquals("996913.33元", text(R.id.tv_real_price));
    }

    @Test
    public void rulesOfTheInputs() {
        calculate();
        assertEquals("请输入票面金额", ShadowToast.getTextOfLatestToast());
        type(R.id.et_money, "50");
        calculate();
        assertEquals("请输入月利率、年利率或每10万扣息", ShadowToast.getTextOfLatestToast());
        // a yearly rate (%) becomes the monthly one (‰) the formula takes, with a decimal point on
        // a device whose locale writes a comma
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        type(R.id.et_rate_year, "3.6");
        Locale.setDefault(locale);
        assertEquals("3.000000", text(R.id.et_rate_month));
        calculate();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        pickDate(R.id.et_due_date, 2026, 3, 10);
        pickDate(R.id.et_deadline, 2026, 3, 9);
        calculate();
        assertEquals("到期日应在贴现日之后", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_area_2).getVisibility());
        // 31 days of March; empty fee and adjust days count as 0
        pickDate(R.id.et_deadline, 2026, 4, 10);
        calculate();
        assertEquals("31", text(R.id.tv_day_cout));
        assertEquals("1550.00元", text(R.id.tv_rate));
        assertEquals("498450.00元", text(R.id.tv_real_price));
        assertEquals("0", text(R.id.et_fee_10));
        // the fee per 10万 alone
        UserSteps.click(activity.getWindow().getDecorView(), "重置");
        type(R.id.et_money, "50");
        type(R.id.et_fee_10, "12.5");
        pickDate(R.id.et_due_date, 2026, 3, 10);
        pickDate(R.id.et_deadline, 2026, 3, 10);
        calculate();
        assertEquals("0", text(R.id.tv_day_cout));
        assertEquals("62.50元", text(R.id.tv_rate));
    }
}
