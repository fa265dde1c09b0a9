/*
 * Robolectric test of the About screen and its feedback form. It checks the version text, clicks
 * each of the four rows by its text through UserSteps.click, and checks which activity each click
 * starts. The last intent opens FeedbackActivity. There an empty submit must only show a prompt,
 * and a filled one must end with the screen finishing and a thank-you toast.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.content.Intent;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Holds the test's end until the server is done, so no late answer reaches another test.
     */
    @Rule
    public final TestRule quiet = TestServer.quiet();


    @Test
    public void aboutOpensItsScreensAndFeedbackReachesTheServer() throws Exception {
        // Points the app at the test server before any screen can send a request.
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("版本号 3.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        String[] rows = {"关于我们", "版本说明", "模式说明", "意见反馈"};
        Class<? extends Activity>[] screens = new Class[]{AboutUsActivity.class, ReadmeVersionActivity.class,
                ReadmeModeActivity.class, FeedbackActivity.class};
        Intent intent = null;
        for (int i = 0; i < rows.length; i++) {
            UserSteps.click(about.getWindow().getDecorView(), rows[i]);
            intent = shadowOf(about).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The first three screens are only set up to show that they open. The fourth intent is
            // kept for the feedback screen below.
            if (i < 3) Robolectric.buildActivity(screens[i], intent).setup();
        }

        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        View screen = feedback.getWindow().getDecorView();
        // An empty form must only show the prompt toast.
        UserSteps.click(screen, "提交");
        assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.et_content)).setText("计算器很好用");
        ((TextView) feedback.findViewById(R.id.et_contact)).setText("13800138000");
        UserSteps.click(screen, "提交");
        // The screen finishes only after the main looper has run, so Tickets.await keeps running
        // it, for at most 10 s.
        Tickets.await(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
