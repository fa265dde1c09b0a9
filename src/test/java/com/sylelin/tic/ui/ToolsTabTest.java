/*
 * Drives the main screen's tools tab and its four tools the way a user would, against the server
 * TestServer points the app at: the discount calculator and its shared receipt, the holiday
 * calendar, the public notice lookup and the bank-number query. The helpers type, key and pick
 * feed input through focus, the field's Editable and the date dialog's three pickers, and each
 * then idles the main looper so posted work runs. openTool and next walk from the home screen to
 * the activity a tap opened. Server answers arrive later, so assertions on loaded data wait in
 * Tickets.await rather than reading the views at once.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.activity.HomeActivity;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.widget.calendar.MonthDateView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sylelin.tic.Accounts.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tools tab of the main screen and its four tools, run as a user runs them against the
 * stand-in server: the discount calculator with its receipt, the calendar, the public notice and
 * the bank-number query.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ToolsTabTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() {
        // Runs before each test, so every screen built afterwards sends its requests to the test
        // server.
        TestServer.pointAppAt(app);
    }

    /**
     * Runs every task now queued on the main looper, so clicks, text watchers and posted UI
     * updates take effect before the next step reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Lets answers already asked for arrive. */
    private static void settle() throws Exception {
        // The condition turns true only once 300 ms of wall time have passed, so await keeps
        // waiting the whole span instead of ending on some view state.
        long end = System.currentTimeMillis() + 300;
        Tickets.await(() -> System.currentTimeMillis() > end);
    }

    /** Taps the row of the main screen's tools tab and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openTool(int row, Class<T> screen) throws Exception {
        // setup takes the home screen through create, start and resume, so its tab buttons and
        // rows are laid out and clickable.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The tools tab is switched to and the looper run before the row is clicked, so the row's
        // click lands on the shown tab.
        home.findViewById(R.id.btn_tools).performClick();
        idle();
        home.findViewById(row).performClick();
        idle();
        return (T) next(home, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Accounts.follow gets the activity that from started, typed as screen; the looper is then
        // idled so the new screen's posted setup runs before it is read.
        T opened = follow(from, screen);
        idle();
        return opened;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if id is not
        // in this activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a field the user has tapped. */
    private static void type(Activity activity, int id, String text) {
        TextView field = (TextView) activity.findViewById(id);
        // Focus is requested first, as a tap would give it, and then the whole text is replaced.
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** Types a key more at the end of a field. */
    private static void key(Activity activity, int id, String key) {
        ((EditText) activity.findViewById(id)).getText().append(key);
        // Appending to the Editable passes only the new key through the field's input filters,
        // with the old text kept, so a filter can refuse it and the field keeps its earlier value;
        // the six-decimal and 15-day checks rely on this.
        idle();
    }

    /** Taps a date of the calculator and picks the day on the date picker. */
    private static void pick(Activity activity, int id, int year, int month, int day) {
        // Clicking the date field opens an AlertDialog holding the picker, which
        // ShadowDialog.getLatestDialog then returns.
        activity.findViewById(id).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] values = {year, month, day};
        // The first NumberPicker found depth-first is taken, and its parent must hold the three
        // pickers as its first three children, in year, month, day order.
        ViewGroup pickers = (ViewGroup) ((NumberPicker) find(dialog.getWindow().getDecorView(), NumberPicker.class)).getParent();
        for (int i = 0; i < 3; i++) {
            NumberPicker picker = (NumberPicker) pickers.getChildAt(i);
            int old = picker.getValue();
            picker.setValue(values[i]);
            // NumberPicker.setValue does not notify the value-change listener, so the listener is
            // called by hand with the old and new values, as turning the wheel would report them.
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, values[i]);
        }
        // The positive button confirms the choice, after which the field shows the picked date.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null when nothing in the tree matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void calculatorComputesTheDiscountAndSharesItsReceipt() throws Exception {
        // Reaches the calculator through the home screen instead of launching it directly, so the
        // tab row's click is covered too.
        ToolCalculatorActivity calculator = openTool(R.id.rl_tool_calculator, ToolCalculatorActivity.class);
        settle();
        // The face amount is in 万元, so 100 means 1,000,000.
        type(calculator, R.id.et_cal_ticket_money, "100");
        type(calculator, R.id.et_cal_monthly_rate, "3.5");
        type(calculator, R.id.et_cal_fee, "10");
        pick(calculator, R.id.tv_cal_discount, 2026, 8, 3);
        // due on the national holidays: held over to 8 October
        pick(calculator, R.id.tv_cal_expiry, 2026, 10, 1);
        assertEquals("2026-10-01 星期四", text(calculator, R.id.tv_cal_expiry));
        // The adjust-days field is filled from the server's holiday answer, so the test waits
        // until it reads 7 before calculating.
        Tickets.await(() -> text(calculator, R.id.et_adjust_days).equals("7"));
        calculator.findViewById(R.id.tv_cal_calculate).performClick();
        // 59 days + 7; 1,000,000 at 3.5‰ a month for 66 days, plus 10 per 100,000
        assertEquals("66", text(calculator, R.id.tv_cal_interest_days));
        assertEquals("7,800.00", text(calculator, R.id.tv_cal_interest_payable));
        // 780.0 is the 7,800 charge per 100,000 of face amount: 7,800 ÷ 10.
        assertEquals("780.0", text(calculator, R.id.tv_everyhundredthousand_discount));
        // The paid amount is the face amount less the charge: 1,000,000 − 7,800 = 992,200.
        assertEquals("992,200.00", text(calculator, R.id.tv_paid_amount));

        calculator.findViewById(R.id.tv_cal_edit).performClick();
        type(calculator, R.id.et_edit_payee_name, "宁波海诚机械有限公司");
        type(calculator, R.id.et_cal_inquiry_fee, "20");
        type(calculator, R.id.et_cal_wiretransfer_fee, "15");
        // Both extra fees come off the paid amount: 992,200 − 20 − 15 = 992,165.
        assertEquals("992,165.00", text(calculator, R.id.tv_out_discount));
        // a new calculation keeps the fees entered
        calculator.findViewById(R.id.tv_cal_calculate).performClick();
        assertEquals("992,165.00", text(calculator, R.id.tv_out_discount));
        calculator.findViewById(R.id.tv_generate_receipt).performClick();
        ReceiptActivity receipt = next(calculator, ReceiptActivity.class);
        assertEquals("宁波海诚机械有限公司", text(receipt, R.id.tv_rpt_payee_name));
        // The receipt shows the face amount in 万元 with one decimal place.
        assertEquals("100.0万元", text(receipt, R.id.tv_rpt_ticket_money));
        // The rate column joins the monthly ‰ rate and the fee per 100,000.
        assertEquals("3.5‰+10", text(receipt, R.id.tv_rpt_year_rate));
        // Here the amount has no thousands separators, unlike the calculator's own display.
        assertEquals("992165.00元", text(receipt, R.id.tv_rpt_out_account));

        // SHARED grows by one entry for each share; keeping its size from before the tap lets the
        // test read the new entry at that index.
        int shared = ShareAction.SHARED.size();
        receipt.findViewById(R.id.tv_receipt_share).performClick();
        idle();
        // The share options open in a popup window, and the latest popup recorded on the
        // application holds the weixin friends option.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_weixin_friends).performClick();
        Tickets.await(() -> ShareAction.SHARED.size() > shared);
        ShareAction share = ShareAction.SHARED.get(shared);
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        // The shared bitmap must be as tall as the receipt layout, showing that the whole receipt
        // view was drawn into it.
        assertEquals(receipt.findViewById(R.id.ll_receipt).getHeight(), share.getImage().getBitmap().getHeight());
    }

    @Test
    public void calculatorInputRulesAndTerms() throws Exception {
        // Launched directly, without the home screen, since only the calculator's own rules are
        // checked here.
        ToolCalculatorActivity calculator = Robolectric.setupActivity(ToolCalculatorActivity.class);
        settle();
        View calculate = calculator.findViewById(R.id.tv_cal_calculate);
        // a face amount to six places of 万元, and a rate or a fee before 计算 is offered
        type(calculator, R.id.et_cal_ticket_money, "50.123456");
        key(calculator, R.id.et_cal_ticket_money, "7");
        assertEquals("50.123456", text(calculator, R.id.et_cal_ticket_money));
        type(calculator, R.id.et_cal_ticket_money, "50");
        assertFalse(calculate.isEnabled());
        type(calculator, R.id.et_cal_fee, "12");
        assertTrue(calculate.isEnabled());
        // Clearing the fee disables 计算 again, so the check runs on every edit and not only when a
        // field gains text.
        type(calculator, R.id.et_cal_fee, "");
        assertFalse(calculate.isEnabled());
        // a yearly rate (%) is the monthly one (‰) times 1.2
        type(calculator, R.id.et_cal_year_rate, "3.6");
        // 3.6 ÷ 1.2 = 3, shown without a decimal point.
        assertEquals("3", text(calculator, R.id.et_cal_monthly_rate));
        assertTrue(calculate.isEnabled());

        // adjust days: at most 15; 异地 adds 3 within that and takes them off again
        type(calculator, R.id.et_adjust_days, "1");
        // Appending 6 would make 16, above the 15-day limit, so the key is refused.
        key(calculator, R.id.et_adjust_days, "6");
        assertEquals("1", text(calculator, R.id.et_adjust_days));
        type(calculator, R.id.et_adjust_days, "13");
        CheckBox offsite = calculator.findViewById(R.id.cb_cal_offsite_add);
        offsite.performClick();
        // 13 + 3 = 16 is held at 15.
        assertEquals("15", text(calculator, R.id.et_adjust_days));
        offsite.performClick();
        // Unchecking takes 3 off the capped 15, giving 12 and not the 13 typed before.
        assertEquals("12", text(calculator, R.id.et_adjust_days));

        // A discount day later than the expiry shown makes the order check fail.
        pick(calculator, R.id.tv_cal_discount, 2049, 1, 1);
        calculate.performClick();
        assertEquals("到期日必须大于贴现日", ShadowToast.getTextOfLatestToast());
        // The failed check only shows a toast; the results panel stays hidden.
        assertEquals(View.GONE, calculator.findViewById(R.id.ll_cal_calculate).getVisibility());

        // due on a Saturday before a holiday Monday: 3 days held over; 33 + 3 days
        pick(calculator, R.id.tv_cal_discount, 2026, 3, 2);
        pick(calculator, R.id.tv_cal_expiry, 2026, 4, 4);
        // The held-over days again come from the server, so the field is awaited before
        // calculating.
        Tickets.await(() -> text(calculator, R.id.et_adjust_days).equals("3"));
        calculate.performClick();
        // 33 days plus 3 held over gives 36, and 500,000 × 3‰ ÷ 30 × 36 = 1,800.
        assertEquals("36", text(calculator, R.id.tv_cal_interest_days));
        assertEquals("1,800.00", text(calculator, R.id.tv_cal_interest_payable));
        // The fee field that was cleared earlier shows 0 after calculating.
        assertEquals("0", text(calculator, R.id.et_cal_fee));

        // half a year is taken as 异地 (3 days more), a year not
        calculator.findViewById(R.id.tv_cal_half_year).performClick();
        // Half a year sets the expiry six months after the picked discount day.
        assertEquals("2026-09-02 星期三", text(calculator, R.id.tv_cal_expiry));
        assertTrue(offsite.isChecked());
        Tickets.await(() -> text(calculator, R.id.et_adjust_days).equals("3"));
        calculator.findViewById(R.id.tv_cal_one_year).performClick();
        assertFalse(offsite.isChecked());
        // Unchecking 异地 takes its 3 days off again, so the test waits for 0.
        Tickets.await(() -> text(calculator, R.id.et_adjust_days).equals("0"));

        // Reset empties the inputs, hides the results and disables 计算 again.
        calculator.findViewById(R.id.tv_cal_reset).performClick();
        assertEquals("", text(calculator, R.id.et_cal_ticket_money));
        assertEquals("", text(calculator, R.id.et_cal_monthly_rate));
        assertEquals(View.GONE, calculator.findViewById(R.id.ll_cal_calculate).getVisibility());
        assertFalse(calculate.isEnabled());
    }

    /** The numbers and marks a month view draws, in order. */
    private static String drawn(MonthDateView view) {
        // Draws the view once onto a canvas backed by a bitmap of the view's own size; in legacy
        // graphics mode the shadow canvas records each text call.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        // Starting at index 7 leaves the first seven drawn strings out of the result.
        for (int i = 7; i < shadow.getTextHistoryCount(); i++) {
            text.append(shadow.getDrawnTextEvent(i).text).append(' ');
        }
        return text.toString();
    }

    @Test
    public void calendarMarksTheDaysHeldOver() throws Exception {
        ToolCalendarActivity calendar = openTool(R.id.rl_tool_calendar, ToolCalendarActivity.class);
        // The first fragment of the calendar's pager is the page whose month is checked.
        View page = calendar.getSupportFragmentManager().getFragments().get(0).getView();
        TextView month = page.findViewById(R.id.date_text);
        // The month label is filled later, so waiting for the current month makes the stepping
        // below start from a known page.
        Tickets.await(() -> month.getText().toString().equals(DateUtils.getCurrentMonth()));
        // to October 2026, a month at a time
        int[] now = DateUtils.splitDate(DateUtils.getToday());
        // Months are counted as year × 12 + month: from month 5 to month 10 of the same year gives
        // 5 clicks to the right, and a current month past the target gives a negative count and
        // clicks to the left.
        int steps = 2026 * 12 + 10 - (now[0] * 12 + now[1]);
        // Stepping by the sign lets the loop count up or down to the total, and skip entirely when
        // it is 0.
        for (int i = 0; i != steps; i += Integer.signum(steps)) {
            String shown = month.getText().toString();
            page.findViewById(steps < 0 ? R.id.iv_left : R.id.iv_right).performClick();
            // Each click waits for the label to change, so one click moves exactly one month.
            Tickets.await(() -> !month.getText().toString().equals(shown));
        }
        assertEquals("2026-10", month.getText().toString());
        // Runs pending layout and drawing work so the month view is drawn for the loaded month.
        idle();
        // 1-7 October are holidays, the 8th a Thursday
        assertTrue(drawn((MonthDateView) page.findViewById(R.id.monthDateView))
                .startsWith("1 +7天 2 +6天 3 +5天 4 +4天 5 +3天 6 +2天 7 +1天 8 9 10 +2天 11 +1天 12 "));

        // the paper bills' page loads its month when it is shown
        ((TabLayout) calendar.findViewById(R.id.tab_calendar)).getTabAt(2).select();
        // Selecting the third tab makes its fragment the one at index 2; its month label is
        // awaited because it loads only once the tab is shown.
        TextView paperMonth = calendar.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.date_text);
        Tickets.await(() -> paperMonth.getText().toString().equals(DateUtils.getCurrentMonth()));
    }

    @Test
    public void publicNoticeOfABillNumber() throws Exception {
        ToolNoticeActivity notice = openTool(R.id.rl_tool_notice, ToolNoticeActivity.class);
        View query = notice.findViewById(R.id.tv_notice_query);
        View result = notice.findViewById(R.id.ll_notice_result);
        assertFalse(query.isEnabled());
        type(notice, R.id.et_notice_query, "313000510001234");
        // A 15-digit number still leaves the query disabled; the 16-digit number below enables it.
        assertFalse(query.isEnabled());
        type(notice, R.id.et_notice_query, "3130005100012345");
        query.performClick();
        // The answer comes from the server, and the result panel turns visible only once it is in.
        Tickets.await(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("杭州明远贸易有限公司", text(notice, R.id.tv_apply_name));
        assertEquals("50.0万元", text(notice, R.id.tv_money));
        assertEquals("2026-11-20", text(notice, R.id.tv_notice_date));
        assertEquals("2027-01-19", text(notice, R.id.tv_dealline_date));
        // a bill whose notice has no dates yet shows none, not the last bill's
        type(notice, R.id.et_notice_query, "3130005100067890");
        query.performClick();
        Tickets.await(() -> text(notice, R.id.tv_apply_name).equals("上海东方钢材有限公司"));
        assertEquals("", text(notice, R.id.tv_notice_date));
        assertEquals("", text(notice, R.id.tv_dealline_date));

        type(notice, R.id.et_notice_query, "3130005100012346");
        query.performClick();
        // An unknown number shows the no-data panel and hides the result panel.
        Tickets.await(() -> notice.findViewById(R.id.ll_notice_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.getVisibility());
        // Reset hides the no-data panel and leaves the query disabled.
        notice.findViewById(R.id.tv_notice_reset).performClick();
        assertEquals(View.GONE, notice.findViewById(R.id.ll_notice_no_data).getVisibility());
        assertFalse(query.isEnabled());
    }

    /** Queries the banks of a name and a number and gives the rows of the result screen. */
    private String banks(ToolQueryActivity query, String name, String number) throws Exception {
        // Both fields are set on every call, so an empty string clears what the previous query
        // left.
        type(query, R.id.et_query_bank_name, name);
        type(query, R.id.et_query_bank_number, number);
        query.findViewById(R.id.btn_query_confirm).performClick();
        NumberQueryResultActivity result = next(query, NumberQueryResultActivity.class);
        RecyclerView list = result.findViewById(R.id.rv_result);
        // Done once rows appear or the no-data text is shown; with no rows the method returns an
        // empty string.
        Tickets.await(() -> list.getChildCount() > 0 || result.findViewById(R.id.tv_result_no_data).isShown());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row adds "bank number|", so the expected strings list the rows in display
            // order.
            rows.append(((TextView) row.findViewById(R.id.tv_result_bank)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_result_number)).getText()).append('|');
        }
        return rows.toString();
    }

    @Test
    public void bankNumbersByNameOrNumber() throws Exception {
        ToolQueryActivity query = openTool(R.id.rl_tool_query, ToolQueryActivity.class);
        View confirm = query.findViewById(R.id.btn_query_confirm);
        // Confirm starts disabled, and an 11-digit number alone still leaves it disabled.
        assertFalse(confirm.isEnabled());
        type(query, R.id.et_query_bank_number, "30858400001");
        assertFalse(confirm.isEnabled());
        assertEquals("中国工商银行股份有限公司总行营业部 102100099996|中国工商银行股份有限公司上海市分行营业部 102290000011|"
                + "中国工商银行股份有限公司广州分行 102581000013|", banks(query, "工商银行", ""));
        assertEquals("招商银行股份有限公司深圳分行 308584000013|", banks(query, "", "308584000013"));
        // A name and a number from different banks match nothing, so the two fields narrow the
        // search together.
        assertEquals("", banks(query, "农业银行", "308584000013"));
        query.findViewById(R.id.btn_query_reset).performClick();
        // Reset leaves confirm disabled again.
        assertFalse(confirm.isEnabled());
    }
}
