/*
 * Tests the splash screen's timing, its guide pager and its permission handling. Time only moves
 * when the main looper is idled for a span, and by 2000 ms the launch image is gone. A first start
 * then shows the four-page guide, and a later start opens HomeActivity with no guide. Within one
 * test a second launch already behaves as a later start, so the record of the first run outlasts
 * the first activity. The second test answers the permission request with denials and follows the
 * settings dialog, the settings round trip, the rationale case and an empty result.
 */
package com.sylelin.tic.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * The order matters: assertArrayEquals compares it with the order the screen requests.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * There is one denial for each entry of PERMISSIONS, in the same order.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private static void wait(int millis) {
        // idleFor moves the paused main looper's clock ahead and runs every task due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertOpensHome(Activity splash) {
        // getNextStartedActivity consumes the intent, so each check sees a fresh start.
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static int dot(Activity splash, int id) {
        // getCreatedFromResId gives the resource the dot's drawable was loaded from, which tells
        // selected and unselected apart.
        return shadowOf(((ImageView) splash.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsTheGuideAndALaterStartGoesStraightHome() {
        // Permissions are granted first so the screen goes straight to its timed path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = splash.findViewById(R.id.viewpager);
        // At 1500 ms the guide still has no adapter. At 2000 ms the launch image is gone and the
        // guide has 4 pages.
        wait(1500);
        assertNull(guide.getAdapter());
        wait(500);
        assertEquals(View.GONE, splash.findViewById(R.id.iv_launch).getVisibility());
        assertEquals(4, guide.getAdapter().getCount());
        guide.setCurrentItem(2);
        // wait(0) runs the page-change work that setCurrentItem posted.
        wait(0);
        // Page index 2 is the third page, so dot_3 is selected and dot_1 is not.
        assertEquals(R.mipmap.dot_select, dot(splash, R.id.dot_3));
        assertEquals(R.mipmap.dot_unselect, dot(splash, R.id.dot_1));
        splash.findViewById(R.id.tv_launch_jump_over).performClick();
        assertOpensHome(splash);

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        wait(1500);
        // Nothing has started at 1500 ms, and by 2000 ms HomeActivity has started without a guide.
        assertNull(shadowOf(later).getNextStartedActivity());
        wait(500);
        assertOpensHome(later);
        assertNull(((ViewPager) later.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void deniedPermissionsLeadToTheSettingsOrClose() {
        // Without a grant, the screen requests both permissions while it is set up.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(SplashActivity.permissionRequestCode, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);

        // denied for good: the dialog sends the user to the app's settings
        splash.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.open_setting), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button posts its work, and wait(0) runs it. That starts the app-details
        // settings for a result, with this package as the data URI.
        wait(0);
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.sylelin.tic", settings.intent.getDataString());

        // allowed there: back on the splash, the guide, whose last page enters the app
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The result code is ignored. The screen checks the permissions again, finds them granted,
        // and shows the guide after the usual 2000 ms.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        wait(2000);
        ((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(3);
        wait(0);
        splash.findViewById(R.id.btn_experience_immediately).performClick();
        assertOpensHome(splash);

        // still denied after the settings, or denied once (the system asks again next time): it closes
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        again.onRequestPermissionsResult(SplashActivity.permissionRequestCode, PERMISSIONS, DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wait(0);
        // The screen returns from settings with the permissions still denied, so it finishes.
        Intent back = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(back, Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
        // When a rationale is due the system would ask again, so the screen finishes at once
        // without a dialog. ShadowDialog.reset clears earlier dialogs so the null check concerns
        // this screen only.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        SplashActivity once = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.reset();
        once.onRequestPermissionsResult(SplashActivity.permissionRequestCode, PERMISSIONS, DENIED);
        assertTrue(once.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // an interrupted request gives no results: a denial too
        SplashActivity cut = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Empty arrays, as from an interrupted request, count as a denial and close the screen.
        cut.onRequestPermissionsResult(SplashActivity.permissionRequestCode, new String[0], new int[0]);
        assertTrue(cut.isFinishing());
    }
}
