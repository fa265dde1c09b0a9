/*
 * Exercises DetailActivity on one stored ticket through its popup menu. The screen shows the
 * ticket's name and status and opens its pictures. A status is kept only when confirmed, and the
 * ticket can be shared and deleted after a confirmation. After destroy the test waits for Volley's
 * dispatcher threads to fall back to their count from before the screen opened. A second ticket,
 * whose picture file is deleted, still opens, and sharing it shows a failure toast.
 */
package com.sylelin.tic.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.framework.ShareSDK;

import static com.sylelin.tic.Accounts.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /** Volley's network threads alive now, the app's one queue's among them. */
    private static long volleyThreads() {
        // Starts the app's one queue before counting, so its dispatcher threads are already in the
        // baseline.
        com.sylelin.tic.network.NetworkHelper.getRequestQueue();
        // Counts live NetworkDispatcher threads across the whole process.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void showsOneTicketWithItsPicturesSetsStatusSharesAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.pointAppAt(app);
        // Stored with status "0", shown as 待定, and with the two pictures the image screen checks
        // below.
        TicInfo ticket = Tickets.add(app, "国股一号", "0", 2);
        // Baseline count the wait after destroy compares against.
        long threads = volleyThreads();
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("id", ticket)).setup();
        // a turn of the device makes the screen again
        DetailActivity activity = controller.recreate().get();
        // Runs posted main-thread work so the recreated screen has filled its views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("国股一号", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
        assertEquals("待定", ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString());
        ImageView pictures = activity.findViewById(R.id.bitmap);
        // The height scaled to a width of 200 must come out as 200, so the drawable is square;
        // with integer maths 400x400 gives 400*200/400 = 200.
        assertEquals(200, pictures.getDrawable().getIntrinsicHeight() * 200 / pictures.getDrawable().getIntrinsicWidth());

        pictures.performClick();
        ImageDetailActivity images = follow(activity, ImageDetailActivity.class);
        assertEquals(2, ((LinearLayout) images.findViewById(R.id.l_images)).getChildCount());

        // a status tapped and cancelled is not kept
        activity.findViewById(R.id.imageMore).performClick();
        // Each menu tap opens a new popup, so the latest popup window is fetched again after every
        // tap.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.status).performClick();
        View statusPopup = shadowOf(app).getLatestPopupWindow().getContentView();
        // A status picked and dismissed with button1.
        statusPopup.findViewById(R.id.r3).performClick();
        statusPopup.findViewById(R.id.button1).performClick();
        activity.findViewById(R.id.imageMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.status).performClick();
        statusPopup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Confirming with nothing picked leaves the status as it was.
        statusPopup.findViewById(R.id.button2).performClick();
        assertEquals("待定", ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString());
        // The newest-first list holds only this ticket, and its stored status is still "0".
        assertEquals("0", new DBService(app).getTicListNewestFirst().get(0).getTic_status());

        activity.findViewById(R.id.imageMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.status).performClick();
        statusPopup = shadowOf(app).getLatestPopupWindow().getContentView();
        // r2 confirmed with button2 stores "1", shown as 已入.
        statusPopup.findViewById(R.id.r2).performClick();
        statusPopup.findViewById(R.id.button2).performClick();
        assertEquals("已入", ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("1", new DBService(app).getTicListNewestFirst().get(0).getTic_status());

        // ShareSDK.shared records each share as text; the entry at this index is the one the click
        // adds.
        int shares = ShareSDK.shared.size();
        activity.findViewById(R.id.imageMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        assertTrue(ShareSDK.shared.get(shares).startsWith("Wechat {shareType=2, title=票友邦, imagePath="));

        activity.findViewById(R.id.imageMore).performClick();
        // Delete asks first; the positive button removes the ticket and finishes the screen.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delect).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion's posted work run before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new DBService(app).getTicListNewestFirst().size());
        assertTrue(activity.isFinishing());
        // Destroying the screen must let its network threads end; the wait passes once the live
        // count is at or below the baseline.
        controller.destroy();
        Tickets.await(() -> volleyThreads() <= threads);

        // a ticket whose picture is gone opens without it and has nothing to share
        TicInfo lost = Tickets.add(app, "城商二号", "1", 1);
        // Deletes the new ticket's first picture file while its database row remains.
        new File(new DBService(app).getImages(lost.getTic_id()).get(0).getTic_filepath()).delete();
        activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("id", lost)).setup().get();
        assertEquals("城商二号", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
        activity.findViewById(R.id.imageMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        // With the file gone no share is recorded and a toast reports the failure instead.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
