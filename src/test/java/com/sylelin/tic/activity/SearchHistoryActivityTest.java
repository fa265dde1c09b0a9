package com.sylelin.tic.activity;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.sylelin.tic.Accounts;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
