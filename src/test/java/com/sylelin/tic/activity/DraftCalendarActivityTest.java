/*
 * Checks the bill calendars against the holidays the test server hands out when the calendar
 * screen starts. The holiday list is cleared first, so a holiday seen afterwards can only have
 * come from that server. Each month view is then turned to April 2026, and the day counts are read
 * for a bill that falls due on a holiday. Last, it checks the electronic tab's switch between its
 * half-year and whole-year calendars.
 */
package com.sylelin.tic.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.widget.datepicker.DraftDianHalfYearMonthDateView;
import com.sylelin.tic.widget.datepicker.DraftZhiMonthDateView;
import com.sylelin.tic.widget.datepicker.MonthDateView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DraftCalendarActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Searches depth-first, the view itself first and then each child in order, and returns the
     * first view of the type. It returns null when no view of that type is in the tree.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Turns a month view to April 2026, whose bills of six months fall due on 1 October. */
    private static void toApril2026(MonthDateView view) {
        // Months are counted as year*12+month, with April as 3, and turnMonth takes the
        // difference. From June 2025 (24300+5=24305) to April 2026 (24312+3=24315) it turns 10
        // months forward, and a view already on April turns 0.
        view.turnMonth(2026 * 12 + 3 - (view.getmSelYear() * 12 + view.getmSelMonth()));
    }

    @Test
    public void termsHeldOverTheServersHolidays() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        // Without this clearing, a holiday list left from an earlier run could make the check
        // below pass without the server.
        Global.setHolidayList(null);
        final DraftCalendarActivity activity = Robolectric.setupActivity(DraftCalendarActivity.class);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_container);
        // The two month views are looked up inside the pager, so the test waits until the adapter
        // is set and both pages exist.
        Tickets.await(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertTrue(Global.getHolidayList().contains("2026-10-01"));

        // 2026-04-01 + 6 months is 1 October, held over the 1st and 2nd: 185 days; paper bills 3 more
        DraftZhiMonthDateView paper = find(pager, DraftZhiMonthDateView.class);
        toApril2026(paper);
        // The same April date gives different counts depending on the argument passed: 188 for 1
        // and 186 for 3.
        assertEquals("188", paper.getDraftDayCount(1));
        assertEquals("186", paper.getDraftDayCount(3));
        DraftDianHalfYearMonthDateView half = find(pager, DraftDianHalfYearMonthDateView.class);
        toApril2026(half);
        assertEquals("185", half.getDraftDayCount(1));

        // Only on the electronic tab does the whole-year label switch the calendars. Pressing it
        // hides the half-year view, shows the whole-year one and marks the label selected.
        UserSteps.click(activity.getWindow().getDecorView(), "电票");
        activity.findViewById(R.id.tv_type_whole).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.calendarView_half).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calendarView_whole).getVisibility());
        assertTrue(activity.findViewById(R.id.tv_type_whole).isSelected());
    }
}
