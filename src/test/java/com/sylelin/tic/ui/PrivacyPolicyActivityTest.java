/*
 * Points the app at TestServer, opens the privacy screen and waits until its WebView has loaded a
 * URL. It then checks that the URL is the server's base plus the policy path, and that fetching it
 * over HTTP returns a page containing "隐私政策".
 */
package com.sylelin.tic.ui;

import android.webkit.WebView;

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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    @Test
    public void loadsThePolicyPageTheServerNames() throws Exception {
        String server = TestServer.pointAppAt(RuntimeEnvironment.getApplication()).url();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView page = policy.findViewById(R.id.wv_privacy);
        // The URL is only recorded once the screen calls load, which may happen after setup, so it
        // is polled instead of read once.
        Tickets.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(server + "/b/app/privacy.html", shadowOf(page).getLastLoadedUrl());
        // Fetching the recorded URL directly proves the server really serves the page, not just
        // that the screen named it.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("隐私政策"));
        }
    }
}
