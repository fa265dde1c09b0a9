/*
 * Tests the inquiry history in two places: the inquiry tab's list and SearchHistoryActivity. Both
 * are XListViews whose adapter wraps the rows with extra views. rows unwraps the
 * HeaderViewListAdapter so that counts cover data rows only. footer takes the last outer position
 * as the load-more footer, and pull fakes a drag to refresh. A fresh user makes inquiries through
 * Accounts, and then paging, refreshing, opening offers and searching again are checked against
 * the row counts.
 */
package com.sylelin.tic.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.markmao.pulltorefresh.widget.XListView;
import com.sylelin.tic.Accounts;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.network.NetworkHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inquiry history: the inquiry tab's list and SearchHistoryActivity (Me tab). */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * The cast works only while the list has header or footer views. The wrapped adapter counts
     * data rows only.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View footer(ListView list) {
        // The outer adapter's last position, which includes footers, is the load-more footer, and
        // getView returns that footer view.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /**
     * tv_line0_0 holds the inquired amount: a row inquired with "300" reads "300".
     */
    private static String money(ListView list, int row) {
        return ((TextView) rows(list).getView(row, null, list).findViewById(R.id.tv_line0_0)).getText().toString();
    }

    /** Pulls the list down past its header and lets go. */
    private static void pull(ListView list) {
        // All three events share the down time t. The move from y 100 to y 600 drags 500 px
        // downward before the up event lets go.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void historyShowsTheUsersInquiriesNewestFirstOpensTheirOffersAndSearchesAgain() throws Exception {
        Accounts.loginNew();
        Accounts.inquire("50", "2030-03-05", "2", "8");
        Accounts.inquire("300", "2030-03-05", "1", "1");
        ActivityController<HomeActivity> tab = UserSteps.inquiryTab();
        HomeActivity home = tab.get();
        XListView tabList = (XListView) home.findViewById(R.id.lv_history);
        // The tab lists the two inquiries alone.
        Tickets.await(() -> rows(tabList).getCount() == 2);

        home.onSearchHistoryClicked(null);
        SearchHistoryActivity history = Accounts.next(home);
        XListView list = (XListView) history.findViewById(R.id.lv_history);
        // The history has 3 rows: a blank first row plus the two inquiries.
        Tickets.await(() -> rows(list).getCount() == 3);
        // Row 1 is the newest, the 300 inquiry made last.
        View newest = rows(list).getView(1, null, list);
        assertEquals("300", ((TextView) newest.findViewById(R.id.tv_line0_0)).getText().toString());
        assertEquals("国股", ((TextView) newest.findViewById(R.id.tv_line0_1)).getText().toString());
        // the first page was short: the next one is empty and ends the list
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        footer(list).performClick();
        // The footer hides once the empty page comes back, and the count stays at 3.
        Tickets.await(() -> footer(list).getVisibility() == View.GONE);
        assertEquals(3, rows(list).getCount());

        newest.findViewById(R.id.btn_detail).performClick();
        Tickets.await(() -> shadowOf(history).peekNextStartedActivity() != null);
        SearchPriceActivity offers = Accounts.next(history);
        assertEquals(3, ((ListView) offers.findViewById(R.id.lv_price_list)).getAdapter().getCount());

        // search again: priced anew (the server searches for one poll first)
        rows(list).getView(2, null, list).findViewById(R.id.btn_search_again).performClick();
        SearchingActivity searching = Accounts.next(history);
        Tickets.await(() -> shadowOf(searching).peekNextStartedActivity() != null);
        offers = Accounts.next(searching);
        assertEquals(3, ((ListView) offers.findViewById(R.id.lv_price_list)).getAdapter().getCount());
        history.onRefresh();
        Tickets.await(() -> rows(list).getCount() == 4);
        assertEquals("50", money(list, 1));
        assertEquals("财务公司", ((TextView) rows(list).getView(1, null, list).findViewById(R.id.tv_line0_1)).getText().toString());

        // the tab's detail answered after the user has left the main screen
        AtomicBoolean answered = new AtomicBoolean();
        // Listens on the shared request queue. The flag flips when the detail request finishes,
        // whether or not the tab still exists.
        NetworkHelper.getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("fetchInquiryDetailList")) answered.set(true);
        });
        rows(tabList).getView(0, null, tabList).findViewById(R.id.btn_detail).performClick();
        // Destroys the home screen right after the click, so the answer arrives for a screen that
        // is gone; the test needs only that the request completes.
        tab.pause().stop().destroy();
        Tickets.await(answered::get);
    }

    /** Twelve inquiries: a pull-down after both pages starts the list again, each inquiry listed once. */
    @Test
    public void aPullDownAfterTheSecondPageListsEachInquiryOnce() throws Exception {
        Accounts.loginNew();
        // a user of long standing has more inquiries than a day's quota
        JsonObject inquiry = TestServer.get().seed.getAsJsonObject("inquiry");
        JsonElement quota = inquiry.get("dailyQuota");
        // Raises the server's quota to 12 for the loop and restores the old value in finally, so
        // later tests see the seed unchanged even if an inquiry fails.
        inquiry.addProperty("dailyQuota", 12);
        try {
            // Amounts 1 to 12, so the newest inquiry reads 12.
            for (int i = 1; i <= 12; i++) Accounts.inquire(String.valueOf(i), "2030-03-05", "1", "1");
        } finally {
            inquiry.add("dailyQuota", quota);
        }
        HomeActivity home = UserSteps.inquiryTab().get();
        XListView tabList = (XListView) home.findViewById(R.id.lv_history);
        home.onSearchHistoryClicked(null);
        XListView historyList = (XListView) Accounts.<SearchHistoryActivity>next(home).findViewById(R.id.lv_history);
        // the tab lists its rows alone, the history under a blank first row
        for (XListView list : new XListView[]{tabList, historyList}) {
            // Offset of the first inquiry row: 0 on the tab, 1 in the history.
            int first = list == tabList ? 0 : 1;
            // A page holds ten rows: the first load shows 10, and the footer loads the last 2.
            Tickets.await(() -> rows(list).getCount() == first + 10);
            footer(list).performClick();
            Tickets.await(() -> rows(list).getCount() == first + 12);
            // The pull reloads from the first page, so the count drops back to 10 instead of
            // growing to 22.
            pull(list);
            Tickets.await(() -> rows(list).getCount() == first + 10);
            footer(list).performClick();
            Tickets.await(() -> rows(list).getCount() == first + 12);
            // A third page comes back empty and hides the footer.
            footer(list).performClick();
            Tickets.await(() -> footer(list).getVisibility() == View.GONE);
            assertEquals(first + 12, rows(list).getCount());
            // Newest first: 12 heads the list and 1 ends it, eleven rows lower.
            assertEquals("12", money(list, first));
            assertEquals("1", money(list, first + 11));
        }
    }
}
