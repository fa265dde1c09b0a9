/*
 * Robolectric tests of the main screen's ticket list, its side menu and sharing. setUp stores two
 * tickets through Tickets.add, opens MainActivity and drains the main looper before the list is
 * read. Each test then clicks row buttons, popups and dialogs, idles the looper so their effects
 * land, and checks the rows, the database or ShareSDK's record. The quiet rule holds each test's
 * end until the test server has stopped answering.
 */
package com.sylelin.tic;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tic.db.DBService;
import com.sylelin.tic.info.TicInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();

    private Application app;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.pointAppAt(app);
        // The second ticket is stored later, so it is listed first. It holds status "1" and one
        // picture; the first holds "0" and two pictures.
        Tickets.add(app, "国股一号", "0", 2);
        Tickets.add(app, "城商二号", "1", 1);
        activity = Robolectric.setupActivity(MainActivity.class);
        // Runs whatever the activity posted to the main looper, so the list has its rows before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.listView1);
    }

    private String status(View row) {
        return ((TextView) row.findViewById(R.id.textView1)).getText().toString();
    }

    @Test
    public void renamesSetsStatusAndDeletes() {
        assertEquals("newest first", "城商二号", ((TextView) list.getChildAt(0).findViewById(R.id.txtname)).getText().toString());
        assertEquals("待定", status(Tickets.row(list, "国股一号")));
        assertEquals("已入", status(Tickets.row(list, "城商二号")));

        // Renames through the dialog: editText1 takes the new name and button2 confirms it.
        // Afterwards the row can only be found by the new name.
        Tickets.row(list, "国股一号").findViewById(R.id.i_rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("国股足月");
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a status tapped and cancelled is not kept
        Tickets.row(list, "国股足月").findViewById(R.id.i_update).performClick();
        // r2 is chosen but button1 closes the popup, so the choice must not be kept.
        View statusPopup = shadowOf(app).getLatestPopupWindow().getContentView();
        statusPopup.findViewById(R.id.r2).performClick();
        statusPopup.findViewById(R.id.button1).performClick();
        Tickets.row(list, "国股足月").findViewById(R.id.i_update).performClick();
        // Confirming without choosing anything must also leave the status unchanged.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("待定", status(Tickets.row(list, "国股足月")));

        Tickets.row(list, "国股足月").findViewById(R.id.i_update).performClick();
        statusPopup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Choosing r3 and confirming stores status "2", as the database check below shows.
        statusPopup.findViewById(R.id.r3).performClick();
        statusPopup.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已出", status(Tickets.row(list, "国股足月")));

        Tickets.row(list, "城商二号").findViewById(R.id.i_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the database directly, so the rename and the status must have been stored, not
        // only shown.
        List<TicInfo> stored = new DBService(app).getTicListNewestFirst();
        assertEquals(1, stored.size());
        assertEquals("国股足月", stored.get(0).getTic_name());
        assertEquals("2", stored.get(0).getTic_status());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void menuOpensByADragFromTheLeftEdgeAnywhereDownTheScreen() {
        View screen = activity.getWindow().getDecorView();
        View menu = activity.findViewById(R.id.menu_frame);
        // y steps down in eighths of the height. A 640 px screen gives y = 20, 100, ..., 580,
        // which is eight drags.
        for (int y = 20; y < screen.getHeight(); y += screen.getHeight() / 8) {
            long t = SystemClock.uptimeMillis();
            // Each drag starts 2 px from the left edge and ends at x = 200 within 100 ms.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y, 0));
            assertTrue("at " + y, menu.isShown());
            // a tap beside the menu hides it
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, screen.getWidth() - 5, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, screen.getWidth() - 5, y, 0));
            assertTrue(!menu.isShown());
        }
    }

    @Test
    public void sharesToQqThroughAnUploadedPicture() throws Exception {
        // Taking the count first makes the new share entry's index equal to shares.
        int shares = ShareSDK.shared.size();
        Tickets.row(list, "国股一号").findViewById(R.id.i_share).performClick();
        PopupWindow sharePopup = shadowOf(app).getLatestPopupWindow();
        sharePopup.getContentView().findViewById(R.id.qq).performClick();
        Tickets.await(() -> ShareSDK.shared.size() > shares);

        String shared = ShareSDK.shared.get(shares);
        // Keeps only the imageUrl value, up to the next comma or closing brace.
        String imageUrl = shared.replaceAll(".*imageUrl=([^,}]*).*", "$1");
        assertTrue(shared, shared.startsWith("QQ ") && imageUrl.startsWith(TestServer.get().url() + "/com-pyb/upload/"));
        // Fetches the picture back from the server to check it is a real JPEG of more than 100
        // bytes.
        HttpURLConnection picture = (HttpURLConnection) new URL(imageUrl).openConnection();
        try (InputStream in = picture.getInputStream()) {
            assertEquals("image/jpeg", picture.getContentType());
            assertTrue(in.readAllBytes().length > 100);
        }
        // Lets the share callback's toast and popup dismissal run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!sharePopup.isShowing());
    }
}
