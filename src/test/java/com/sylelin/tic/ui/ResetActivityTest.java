/*
 * Drives ResetActivity against TestServer. It asks for an SMS code, submits a wrong code and then
 * the right one with a new password, and finally logs in with a raw HTTP POST to see that the
 * server now holds the new password. editText1, editText3 and editText2 hold the phone, the code
 * and the new password. button2 asks for the code and button1 submits.
 */
package com.sylelin.tic.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.EditText;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.util.MD5Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        ActivityController<ResetActivity> controller = Robolectric.buildActivity(ResetActivity.class).setup();
        ResetActivity reset = controller.get();
        Button code = reset.findViewById(R.id.button2);
        ((EditText) reset.findViewById(R.id.editText1)).setText("13900139000");

        // the code is the one the server's log shows; asking starts the countdown
        String sent = TestServer.smsCode("13900139000", code::performClick);
        Tickets.await(() -> "获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The button stays disabled while its label counts down, and the label's first values
        // begin with "剩余时间5".
        assertFalse(code.isEnabled());
        Tickets.await(() -> code.getText().toString().startsWith("剩余时间5"));

        ((EditText) reset.findViewById(R.id.editText3)).setText("000000".equals(sent) ? "111111" : "000000");
        ((EditText) reset.findViewById(R.id.editText2)).setText("654321");
        reset.findViewById(R.id.button1).performClick();
        // the progress dialog closed with the back key shows again for the next request
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // Pressing back cancels the progress dialog while the request is still out. The request
        // still completes, and its refusal arrives as the "验证码错误" toast.
        cancelled.onBackPressed();
        Tickets.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reset.findViewById(R.id.editText3)).setText(sent);
        reset.findViewById(R.id.button1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The next submit shows a new, different ProgressDialog rather than the cancelled one.
        assertTrue(progress != cancelled && progress instanceof ProgressDialog && progress.isShowing());
        Tickets.await(() -> "重置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful reset finishes the screen. destroy then takes it through the rest of its
        // lifecycle.
        assertTrue(reset.isFinishing());
        controller.destroy();

        // the server now takes the new password (the app sent its MD5)
        HttpURLConnection login = (HttpURLConnection) new URL(TestServer.get().url() + "/com-pyb/user/login").openConnection();
        login.setDoOutput(true);
        try (OutputStream body = login.getOutputStream()) {
            // The form sends the MD5 of the plain password, matching what the app sent when
            // resetting, so the server compares like with like.
            body.write(("phone=13900139000&passWord=" + MD5Utils.GetMD5Code("654321")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = login.getInputStream()) {
            // An accepted login's JSON reply begins with status 1.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("{\"status\":1"));
        }
    }
}
