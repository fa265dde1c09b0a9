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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inquiry history: the inquiry tab's list and SearchHistoryActivity (Me tab). */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Pulls the list down from its top, lets it go and waits for the refresh to end. */
    private static void pull(XListView list) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            list.onTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        ArrayList<View> hint = new ArrayList<>();
        list.findViewsWithText(hint, "正在刷新...", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, hint.size());
        Tickets.await(() -> ((TextView) hint.get(0)).getText().toString().equals("下拉刷新"));
    }

    @Test
    public void historyShowsTheUsersInquiriesNewestFirstOpensTheirOffersAndSearchesAgain() throws Exception {
        Accounts.loginNew();
        Accounts.inquire("50", "2030-03-05", "2", "2");
        Accounts.inquire("300", "2030-03-05", "1", "1");
        HomeActivity home = UserSteps.inquiryTab().get();
        XListView tabList = (XListView) home.findViewById(R.id.lv_history);
        Tickets.await(() -> rows(tabList).getCount() == 2);

        home.onSearchHistoryClicked(null);
        SearchHistoryActivity history = Accounts.next(home);
        XListView list = (XListView) history.findViewById(R.id.lv_history);
        Tickets.await(() -> rows(list).getCount() == 3);
        View newest = rows(list).getView(1, null, list);
        assertEquals("300", ((TextView) newest.findViewById(R.id.tv_line0_0)).getText().toString());
        assertEquals("国股", ((TextView) newest.findViewById(R.id.tv_line0_1)).getText().toString());
        // the first page was short: the next one is empty and ends the list
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        footer(list).performClick();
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
        assertEquals("50", ((TextView) rows(list).getView(1, null, list).findViewById(R.id.tv_line0_0)).getText().toString());
    }

    @Test
    public void aRefreshKeepsThePagesLoadedSoLoadMoreAddsNoneTwice() throws Exception {
        // eleven inquiries of one user (one over the seed's daily quota): two pages
        JsonObject seed = TestServer.get().seed.getAsJsonObject("inquiry");
        JsonElement quota = seed.get("dailyQuota");
        seed.addProperty("dailyQuota", 11);
        try {
            Accounts.loginNew();
            for (int i = 0; i < 11; i++) {
                Accounts.inquire("50", "2030-03-05", "2", "2");
            }
        } finally {
            seed.add("dailyQuota", quota);
        }
        HomeActivity home = UserSteps.inquiryTab().get();
        SearchHistoryActivity history = Robolectric.setupActivity(SearchHistoryActivity.class);
        // the inquiry tab's list, then the history's (with its label row)
        XListView[] lists = {home.findViewById(R.id.lv_history), history.findViewById(R.id.lv_history)};
        for (int label = 0; label < lists.length; label++) {
            XListView list = lists[label];
            int all = 11 + label;
            Tickets.await(() -> rows(list).getCount() == all - 1);
            footer(list).performClick();
            Tickets.await(() -> rows(list).getCount() == all);
            pull(list);
            footer(list).performClick();
            Tickets.await(() -> footer(list).getVisibility() == View.GONE || rows(list).getCount() > all);
            assertEquals(all, rows(list).getCount());
        }
    }
}
