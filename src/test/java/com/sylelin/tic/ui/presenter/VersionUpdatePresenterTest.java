/*
 * Runs VersionUpdatePresenter.checkUpdate in a bare Robolectric activity pointed at the
 * TestServer, with the installed version faked as older. The test waits for an UpdateDialog,
 * checks its text and clicks its update button. It then waits for the started installer intent and
 * checks the downloaded file. Each wait is needed because the check and the download finish
 * asynchronously.
 */
package com.sylelin.tic.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.base.AppConstants;
import com.sylelin.tic.widget.UpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import static com.sylelin.tic.Tickets.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An install older than the server's newest version (seed version 3.0) is offered the update;
 * 立即更新 downloads the package into APK_DIR and opens the installer on it.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdatePresenterTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    @Test
    public void olderVersionIsOfferedTheNewOneAndDownloadsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.pointAppAt(activity);
        // Set through the shadow package manager before checkUpdate, so the presenter reads 2.9 as
        // the installed versionName.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.9";

        new VersionUpdatePresenter(activity).checkUpdate();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新增录入询价；询价记录可再次查询。", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        dialog.findViewById(R.id.tv_version_update).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opening the saved file as a zip and finding version.txt as its first entry checks that
        // the bytes written form a readable archive.
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(new File(AppConstants.APK_DIR, "3.0.apk")))) {
            assertEquals("version.txt", apk.getNextEntry().getName());
        }
    }
}
