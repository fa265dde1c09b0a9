/*
 * Checks two rows of the home screen's me tab. The help row opens a screen titled 帮助, and the
 * rating row sends a view intent for the app's market page.
 */
package com.sylelin.tic.activity;

import android.content.Intent;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sylelin.tic.Accounts.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    @Test
    public void helpAndEvaluateFromTheMeTab() {
        // The app has to be aimed at the test server before the home activity is created.
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Posted work such as fragment changes runs only when the looper idles, so the test idles
        // after the activity starts and again after the tab press.
        UserSteps.idle();
        home.findViewById(R.id.btn_me).performClick();
        UserSteps.idle();

        UserSteps.click(home.getWindow().getDecorView(), "帮助");
        HelpActivity help = follow(home, HelpActivity.class);
        assertEquals("帮助", ((TextView) help.findViewById(R.id.tv_action_title)).getText().toString());

        // 给我们评分: the app's page in the market
        UserSteps.click(home.getWindow().getDecorView(), "给我们评分");
        // The market intent is read from the home activity because that activity is the one the
        // rating row starts from.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.sylelin.tic", intent.getDataString());
    }
}
