/*
 * Exercises the two quick inquiry forms of InquiryFragment, hosted in a plain FragmentActivity:
 * which fields each form needs before its submit button enables, the sign-in step on the first
 * submit, and the results, detail and city screens that follow. The @Before hook points the app at
 * the test server, sets the token and name to empty strings and stores a device location and city;
 * @After sets the token and name to null. Server answers arrive later, so checks of loaded data
 * wait in Tickets.await.
 */
package com.sylelin.tic.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tic.Accounts;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.ui.InquiryResultActivity;
import com.sylelin.tic.ui.InquiryResultDetailActivity;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two quick inquiry forms (银票 and 商票), hosted as the app would host them: InquiryFragment in
 * a plain activity (nothing in the app hosts it), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryFormsTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * The hosting activity, built again before each test.
     */
    private FragmentActivity host;
    /**
     * The fragment's scroll view, through which every form field is found.
     */
    private View page;



    @Before
    public void openForms() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        Global.setToken("");
        Global.setUsername("");
        // A stored location in 上海, from which result distances are measured until another city is
        // picked.
        PreferenceHelper.getInstance().putFloat("latitude", 31.23f);
        PreferenceHelper.getInstance().putFloat("longitude", 121.47f);
        PreferenceHelper.getInstance().putString("city", "上海市");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // android.R.id.content is the activity's root content view, and commitNow makes the form's
        // views findable right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InquiryFragment()).commitNow();
        page = host.findViewById(R.id.sv_inquiry);
    }

    @After
    public void signOut() {
        Global.setToken(null);
        Global.setUsername(null);
    }

    @Test
    public void bankBillFormAsksAfterSignInAndOpensTheOffers() throws Exception {
        View submit = page.findViewById(R.id.btn_silver_ticket);
        // The money is set again on each poll; the button enables only once the form's options
        // have loaded as well.
        Tickets.await(() -> {
            ((EditText) page.findViewById(R.id.et_silver_ticket_money)).setText("100");
            return submit.isEnabled();
        });
        // The first submit opens the login screen, and after signing in there the second tap
        // submits.
        page.findViewById(R.id.btn_silver_ticket).performClick();
        Accounts.signIn(Accounts.follow(host, LoginActivity.class), "13800138000");
        page.findViewById(R.id.btn_silver_ticket).performClick();
        Tickets.await(() -> shadowOf(host).peekNextStartedActivity() != null);

        InquiryResultActivity results = Accounts.follow(host, InquiryResultActivity.class);
        RecyclerView rows = results.findViewById(R.id.rcv_inquiry_result);
        TextView bill = results.findViewById(R.id.tv_inquiry_result_bill);
        // The default due day is twelve months from today, and the summary line shows it with its
        // weekday.
        String due = DateUtils.addMonths(null, 12);
        TextView weather = results.findViewById(R.id.tv_inquiry_result_weather);
        // The three quotes, the bill summary with its bank class and the weather line ending in ℃
        // arrive separately, so all of them are awaited together.
        Tickets.await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0 && bill.getText().toString().contains("国股")
                && weather.getText().toString().endsWith("℃"));
        assertEquals("电票 · 国股 · 100万 · " + due + " " + DateUtils.getWeekday(due), bill.getText().toString());

        // an institution's quote, and a call to it
        View first = rows.getChildAt(0);
        first.performClick();
        InquiryResultDetailActivity offer = Accounts.follow(results, InquiryResultDetailActivity.class);
        assertEquals(((TextView) first.findViewById(R.id.tv_inquiry_result_orgName)).getText().toString(),
                ((TextView) offer.findViewById(R.id.tv_detail_org_name)).getText().toString());
        TextView company = offer.findViewById(R.id.tv_company_name);
        // The company name loads after the screen opens, so the test waits until it is shown and
        // not empty.
        Tickets.await(() -> company.isShown() && company.getText().length() > 0);
        // Tapping the contact icon asks for confirmation, and accepting starts a dial intent.
        first.findViewById(R.id.iv_inquiry_contact).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(results).getNextStartedActivity().getAction());

        // asked again from 广州: its quotes replace these, at distances from 广州, not from the
        // device in 上海 (华信票据 is in 上海)
        results.findViewById(R.id.tv_inquiry_result_city).performClick();
        // Item 2 of the city list is 广州, as the label check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The wait needs the screen's result code to reach 6 and three rows to be present again.
        Tickets.await(() -> shadowOf(results).getResultCode() == 6 && rows.getAdapter().getItemCount() == 3);
        assertEquals("广州", ((TextView) results.findViewById(R.id.tv_inquiry_result_city)).getText().toString());
        StringBuilder distances = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            distances.append(((TextView) row.findViewById(R.id.tv_inquiry_result_orgName)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.tv_inquiry_distance)).getText()).append('|');
        }
        // On failure the message shows every row, so a wrong distance for 华信票据 from 广州 can be
        // seen.
        assertTrue(distances.toString(), distances.toString().contains("华信票据 1214.8km|"));
    }

    @Test
    public void formsCheckTheirFieldsBeforeAsking() throws Exception {
        // 银票: 电票 and the first bank class at first; 纸票 has no 财务公司 and a six-month expiry
        GridView banks = page.findViewById(R.id.gv_silver_accept);
        View submit = page.findViewById(R.id.btn_silver_ticket);
        TextView expiry = page.findViewById(R.id.tv_silver_expiry_date);
        EditText money = page.findViewById(R.id.et_silver_ticket_money);
        Tickets.await(() -> {
            money.setText("100.5"); // typed again until the media and bank classes are in
            return submit.isEnabled();
        });
        // Position 7, the eighth bank class, is 财务公司 while 电票 is chosen.
        assertEquals("财务公司", ((TextView) banks.getAdapter().getView(7, null, banks).findViewById(R.id.tv_silver_accept)).getText());
        page.findViewById(R.id.tv_silver_pager_ticket).performClick();
        // Switching to 纸票 drops that class, leaving 7.
        assertEquals(7, banks.getAdapter().getCount());
        // For 纸票 the expiry moves to six months ahead.
        assertTrue(expiry.getText().toString().startsWith(DateUtils.addMonths(null, 6)));
        money.setText("");
        assertFalse(submit.isEnabled());
        money.setText("100.1234567");
        // Seven decimals are more than the field accepts, so the whole text is refused and the
        // field ends up empty.
        assertEquals("", money.getText().toString());
        money.setText("100.5");
        assertTrue(submit.isEnabled());

        // 商票: the acceptor is needed too, and two typed characters bring the acceptors' names
        ((TabLayout) host.findViewById(R.id.tab_inquiry)).getTabAt(1).select();
        // Idling lets the tab switch show the 商票 form.
        shadowOf(Looper.getMainLooper()).idle();
        View tradeSubmit = page.findViewById(R.id.btn_commerical_ticket);
        AutoCompleteTextView acceptor = page.findViewById(R.id.et_commerical_acceptor);
        ((EditText) page.findViewById(R.id.et_commercial_ticket_money)).setText("50");
        // With the money set but no acceptor, submit stays disabled.
        assertFalse(tradeSubmit.isEnabled());
        acceptor.setText("杭州");
        // Acceptor names come from the server once two characters are typed, and the adapter can
        // be null until the first answer.
        Tickets.await(() -> acceptor.getAdapter() != null && acceptor.getAdapter().getCount() == 2);
        acceptor.setText("杭州西");
        // A longer prefix narrows the list to one name.
        Tickets.await(() -> acceptor.getAdapter().getCount() == 1);
        // A ListView over the same adapter is passed as the parent, as the drop-down would pass
        // its own list.
        ListView dropDown = new ListView(host);
        dropDown.setAdapter(acceptor.getAdapter());
        // Choosing item 0 fills in the full company name, which enables submit.
        acceptor.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("杭州西湖机电有限公司", acceptor.getText().toString());
        assertTrue(tradeSubmit.isEnabled());
        tradeSubmit.performClick();
        Accounts.signIn(Accounts.follow(host, LoginActivity.class), "13800138000");
        tradeSubmit.performClick();
        Tickets.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent asked = shadowOf(host).peekNextStartedActivity();
        assertEquals("tradeBill", asked.getStringExtra("billType"));
        InquiryResultActivity results = Accounts.follow(host, InquiryResultActivity.class);
        RecyclerView rows = results.findViewById(R.id.rcv_inquiry_result);
        Tickets.await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        // The first 商票 quote shows the no-credit marker.
        assertTrue(rows.getChildAt(0).findViewById(R.id.tv_result_no_credit).isShown());
    }
}
