/*
 * Checks the screening list of stored tickets. It covers the row checkboxes, a search box that
 * filters rows, a popup that sets the status of ticked tickets, the per-row share, and a
 * horizontal swipe on a row. The test fills app, activity and list at its start, and the helpers
 * setStatus and statuses read app and activity, so they only work after that setup. Statuses are
 * read back from the database rather than from the rows.
 */
package com.sylelin.tic.ui;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.info.TicInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreeningActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();

    private Application app;
    private ScreeningActivity activity;
    private ListView list;

    /** Sets the status of the ticked tickets with the button of the popup's row (0: none chosen). */
    private void setStatus(int choice) {
        // txtupdate opens the status popup, which is found as the application's latest popup
        // window.
        activity.findViewById(R.id.txtupdate).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // With choice 0 no option is picked, and the popup is confirmed with button2 as is.
        if (choice != 0) {
            popup.findViewById(choice).performClick();
        }
        popup.findViewById(R.id.button2).performClick();
        // Idling lets the update and list refresh finish before statuses reads the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored statuses, newest ticket first. */
    private String statuses() {
        StringBuilder all = new StringBuilder();
        // Newest first, so "城商二号", added last, is listed before "国股一号".
        for (TicInfo ticket : new DBService(app).getTicListNewestFirst()) {
            all.append(ticket.getTic_name()).append('=').append(ticket.getTic_status()).append(' ');
        }
        return all.toString().trim();
    }

    @Test
    public void setsTheStatusOfTheSelectedTickets() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.pointAppAt(app);
        Tickets.add(app, "国股一号", "1", 2);
        Tickets.add(app, "城商二号", "0", 1);
        activity = Robolectric.setupActivity(ScreeningActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.listView1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkBox1).getVisibility());

        activity.findViewById(R.id.txtupdate).performClick();
        // Pressing update with nothing ticked only shows this toast.
        assertEquals("请先选择...", ShadowToast.getTextOfLatestToast());

        // a ticket ticked in a search stays ticked when a character of it is deleted
        EditText search = activity.findViewById(R.id.editText1);
        search.setText("一号");
        shadowOf(Looper.getMainLooper()).idle();
        // "一号" matches one row and "号" matches both, so the second search rebuilds the list with
        // more rows.
        assertEquals(1, list.getChildCount());
        Tickets.row(list, "国股一号").findViewById(R.id.checkBox1).performClick();
        search.setText("号");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertTrue(((CheckBox) Tickets.row(list, "国股一号").findViewById(R.id.checkBox1)).isChecked());
        // confirmed without a choice, the popup changes nothing
        setStatus(0);
        assertEquals("城商二号=0 国股一号=1", statuses());
        // r3 sets the ticked ticket to "2", and r2 later sets "1". "城商二号" was never ticked, so it
        // stays "0".
        setStatus(R.id.r3);
        assertEquals("城商二号=0 国股一号=2", statuses());

        // all ticked, the rows built again, one unticked
        ((CheckBox) activity.findViewById(R.id.checkAll)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        Tickets.row(list, "城商二号").findViewById(R.id.checkBox1).performClick();
        setStatus(R.id.r2);
        assertEquals("城商二号=0 国股一号=1", statuses());

        // a ticket's share sends both its pictures
        Tickets.row(list, "国股一号").findViewById(R.id.i_share).performClick();
        // The share starts a chooser. The intent it wraps in EXTRA_INTENT carries the pictures'
        // URIs as the EXTRA_STREAM list.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        List<Uri> sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, sent.size());

        // a row swiped to the left scrolls to its actions
        View swiped = Tickets.row(list, "城商二号").findViewById(R.id.hsv);
        // This builds a drag: down at x 600, then eight moves to 550, 500 … 200. Each move is
        // timed 700 - x ms after the down, from 150 to 500 ms. The leftward drag must leave the
        // row's hsv view scrolled, with scrollX above 0.
        long t = SystemClock.uptimeMillis();
        swiped.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 40, 0));
        for (int x = 550; x >= 200; x -= 50) {
            swiped.dispatchTouchEvent(MotionEvent.obtain(t, t + 700 - x, MotionEvent.ACTION_MOVE, x, 40, 0));
        }
        assertTrue(String.valueOf(swiped.getScrollX()), swiped.getScrollX() > 0);
    }
}
