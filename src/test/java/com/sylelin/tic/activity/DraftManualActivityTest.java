/*
 * Covers price inquiry by hand, from the inquiry tab through the form and the searching screen to
 * the offers list, all against the test server. A new account starts with ten inquiries a day. The
 * form's dialogs are driven by calling its click handlers directly with a null view. One test
 * checks the order in which search rejects an incomplete form. Another uses up the quota by
 * calling the server directly, then checks that the home screen will not open the form and that
 * the server refuses an eleventh inquiry.
 */
package com.sylelin.tic.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tic.Accounts;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Price inquiry by hand: the form, its checks, and the day's quota. */
@RunWith(RobolectricTestRunner.class)
public class DraftManualActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void billEnteredByHandGetsItsOffers() throws Exception {
        Accounts.loginNew();
        HomeActivity home = UserSteps.inquiryTab().get();
        // The count comes from the server after login, so the test waits for a fresh account's 10
        // before opening the form.
        Tickets.await(() -> "10次".equals(text(home.findViewById(R.id.tv_enquirycount))));
        home.findViewById(R.id.ib_add_manual).performClick();
        DraftManualActivity form = Accounts.next(home);

        form.onCategoryClicked(null);
        // Running the main looper's queue lets the picker dialog appear before it is read as the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // the category's wheel, and the due date's month and day wheels, are left as they open
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        form.onDueDateClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wheels = ShadowDialog.getLatestDialog();
        // The year wheel is turned 14 steps from its first year, and the assertion below shows
        // that this lands on 2030.
        UserSteps.turn(wheels.findViewById(R.id.wheel_left), 14);
        wheels.findViewById(R.id.btn_ok).performClick();
        assertEquals("国股", text(form.findViewById(R.id.et_category)));
        assertEquals("2030年 1月 1日", text(form.findViewById(R.id.tv_due_date)));
        ((EditText) form.findViewById(R.id.et_money)).setText("50");
        // Selecting the electronic type is what puts 电票 at the head of the bill summary checked on
        // the offers screen.
        form.findViewById(R.id.tv_type_dianpiao).performClick();
        form.onSearchClicked(null);

        SearchingActivity searching = Accounts.next(form);
        // The searching screen starts the offers screen only once the server answers, so the test
        // waits for that start.
        Tickets.await(() -> shadowOf(searching).peekNextStartedActivity() != null);
        SearchPriceActivity offers = Accounts.next(searching);
        assertTrue(text(offers.findViewById(R.id.tv_bill)).startsWith("电票  国股  50万  到期 2030-01-01"));
        assertEquals(3, ((ListView) offers.findViewById(R.id.lv_price_list)).getAdapter().getCount());
    }

    @Test
    public void searchAsksForTheBankClassTheAmountAndTheDueDateInTurn() {
        DraftManualActivity form = Robolectric.setupActivity(DraftManualActivity.class);
        // Each press is refused at the first empty field in turn: bank class, then amount, then
        // due date. The last assertion confirms that nothing was started.
        form.onSearchClicked(null);
        assertEquals("请选择承兑行类别", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_category)).setText("国股");
        form.onSearchClicked(null);
        assertEquals("请输入票面金额", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_money)).setText("100");
        form.onSearchClicked(null);
        assertEquals("请输选择期日期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aUsedDayQuotaKeepsTheFormClosedAndTheServerRefusesMore() throws Exception {
        Accounts.loginNew();
        // Ten inquiries sent straight to the server use up the new account's whole daily quota
        // without going through the UI.
        for (int i = 0; i < 10; i++) {
            assertTrue(Accounts.inquire("100", "2030-03-05", "1", "1").contains("\"state\":2"));
        }
        HomeActivity home = UserSteps.inquiryTab().get();
        // Waiting for 0次 ensures the home screen has loaded the spent quota before the add button
        // is pressed.
        Tickets.await(() -> "0次".equals(text(home.findViewById(R.id.tv_enquirycount))));
        home.findViewById(R.id.ib_add_manual).performClick();
        // The refusal is shown as a dialog, which appears only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今天的手动查询次数用尽, 请您明再试.",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertNull(shadowOf(home).getNextStartedActivity());
        // The server also refuses an eleventh inquiry, so the limit does not rest on the app
        // alone.
        assertTrue(Accounts.inquire("100", "2030-03-05", "1", "1").contains("今天的查询次数已用尽"));
    }
}
