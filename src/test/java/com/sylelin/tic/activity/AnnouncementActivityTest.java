/*
 * Drives the public-notice lookup screen against the test server by typing a bill number, pressing
 * 查询 and reading what comes back. Three numbers are tried in turn on one screen. A fifteen-digit
 * number is refused by a toast that is read straight after the click. A sixteen-digit number the
 * server does not know gives a not-found toast. A known one fills and shows the result panel with
 * the applicant, amount and deadline.
 */
package com.sylelin.tic.activity;

import android.view.View;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    @Test
    public void noticeBySixteenCharacterBillNumber() throws Exception {
        // The app has to be aimed at the test server before setupActivity runs the activity's
        // creation.
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        final AnnouncementActivity activity = Robolectric.setupActivity(AnnouncementActivity.class);
        View screen = activity.getWindow().getDecorView();
        TextView fileId = (TextView) activity.findViewById(R.id.et_file_id);

        fileId.setText("313000510001234");
        UserSteps.click(screen, "查询");
        assertEquals("请输入16位票号", ShadowToast.getTextOfLatestToast());

        fileId.setText("3130005100099999");
        UserSteps.click(screen, "查询");
        // The not-found answer comes back from the server after the click, so the test waits for a
        // second toast rather than reading at once. The count is 2 because the length toast is the
        // first.
        Tickets.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("未找到该票据的公示催告信息", ShadowToast.getTextOfLatestToast());

        fileId.setText("3130005100012345");
        UserSteps.click(screen, "查询");
        // The result panel turns visible only once the server's reply has been applied, so its
        // fields are read after this wait.
        Tickets.await(() -> activity.findViewById(R.id.ll_area_2).getVisibility() == View.VISIBLE);
        assertEquals("杭州明远贸易有限公司", ((TextView) activity.findViewById(R.id.tv_shenqingren)).getText().toString());
        assertEquals("500000.00", ((TextView) activity.findViewById(R.id.tv_real_price)).getText().toString());
        assertEquals("2026-12-01", ((TextView) activity.findViewById(R.id.et_deadline)).getText().toString());
    }
}
