package com.sylelin.tic.ui;

import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        Pattern sms = Pattern.compile("sms code for 13900139000: (\\d+)");
        try {
            code.performClick();
            Tickets.await(() -> sms.matcher(log.toString()).find() && "获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        Matcher sent = sms.matcher(log.toString());
        sent.find();
        assertFalse(code.isEnabled());
        Tickets.await(() -> code.getText().toString().startsWith("剩余时间5"));

        ((EditText) reset.findViewById(R.id.editText3)).setText("000000".equals(sent.group(1)) ? "111111" : "000000");
        ((EditText) reset.findViewById(R.id.editText2)).setText("654321");
        reset.findViewById(R.id.button1).performClick();
        Tickets.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reset.findViewById(R.id.editText3)).setText(sent.group(1));
        reset.findViewById(R.id.button1).performClick();
        Tickets.await(() -> "重置成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.isFinishing());
        controller.destroy();

        // the server now takes the new password (the app sent its MD5)
        HttpURLConnection login = (HttpURLConnection) new URL(TestServer.get().url() + "/com-pyb/user/login").openConnection();
        login.setDoOutput(true);
        try (OutputStream body = login.getOutputStream()) {
            body.write(("phone=13900139000&passWord=" + MD5Utils.GetMD5Code("654321")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = login.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("{\"status\":1"));
        }
    }
}
