/*
 * Drives SearchingResponseHandler by hand with two server responses, against a SearchPriceActivity
 * built by Robolectric, and checks its retry, its error dialog, its progress callback and its
 * hand-off to the offers screen. A state-1 response makes the handler wait at least three seconds
 * and ask again. That second ask ends in a dialog with the server's message. A state-2 response
 * then fills the progress and, after a further delay, starts the offers screen and finishes the
 * current one.
 */
package com.sylelin.tic.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sylelin.tic.Accounts;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchingResponseHandlerTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * True once the latest dialog exists and is on screen; it serves as the wait condition because
     * the second ask happens later, off the test's thread of control.
     */
    private static boolean messageShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void stillSearchingAsksAgainIn3sAMessageStopsAndOffersOpenAfterASecond() throws Exception {
        Accounts.loginNew();
        SearchPriceActivity activity = Robolectric.setupActivity(SearchPriceActivity.class);
        // A one-element array, so the anonymous callback can store the last progress value; -1
        // means updateProgress was never called.
        final int[] progress = {-1};
        SearchingResponseHandler handler = new SearchingResponseHandler(activity, "no-such-bill", "121.47", "31.23",
                "", "", "", "", new SearchingResponseHandler.SearchResponseHandlerProtocol() {
            @Override
            public void updateProgress(int value) {
                progress[0] = value;
            }
        });

        // state 1: the same bill is asked about again 3 s later (the server knows no such bill:
        // state 3, whose message is shown)
        handler.onResponse("{\"state\":1,\"message\":\"正在询价\"}");
        // The time is taken before waiting, so the elapsed time can show the second ask came at
        // least 3000 ms later.
        long start = System.currentTimeMillis();
        Tickets.await(SearchingResponseHandlerTest::messageShown);
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals("未找到该汇票, 请重新上传",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The error path reports no progress, so the value stays -1, and no screen is started.
        assertEquals(-1, progress[0]);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // any other state: the gauge is full and the offers open a second later
        handler.onResponse("{\"state\":2,\"inquiryRecords\":[]}");
        // Progress is set inside onResponse itself, while the start of the offers is delayed,
        // hence the null check right after.
        assertEquals(100, progress[0]);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        Tickets.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent offers = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchPriceActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("no-such-bill", offers.getStringExtra("sid"));
        // Opening the offers also finishes the screen that ran the search.
        assertTrue(activity.isFinishing());
    }
}
