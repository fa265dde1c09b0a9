/*
 * Checks changing a password from account settings. The test first registers a user of its own by
 * posting the code-fetch and register forms straight to the test server. It then goes from the Me
 * tab through account settings to ResetPasswordActivity, tries a wrong code and then the right
 * one, and shows that only the new password logs in.
 */
package com.sylelin.tic.activity;

import android.widget.EditText;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.util.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.sylelin.tic.Accounts.follow;
import static com.sylelin.tic.activity.UserSteps.idle;
import static com.sylelin.tic.activity.LoginActivityTest.logIn;
import static com.sylelin.tic.activity.LoginActivityTest.press;
import static com.sylelin.tic.activity.RegisterActivityTest.fetchCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Writes the form as the request body. setDoOutput makes HttpURLConnection send a POST, and
     * the reply is read back as UTF-8 text. getInputStream throws IOException on an error status,
     * which fails the test.
     */
    private static String post(String method, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().url() + "/app/" + method + ".action").openConnection();
        c.setDoOutput(true);
        try (OutputStream body = c.getOutputStream()) {
            body.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void resetFromAccountSettingsReplacesThePassword() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        // a user of this test's own
        String code = TestServer.smsCode("13500135001", () -> {
            try {
                post("fetchSecurityCode", "phoneNumber=13500135001");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Registers with password 123456, which the end of the test shows no longer works.
        post("register", "phoneNumber=13500135001&password=123456&securityCode=" + code);

        Global.setToken("");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_me).performClick();
        idle();
        press(home, "账户设置");
        AccountSettingActivity settings = follow(home, AccountSettingActivity.class);
        press(settings, "修改密码");
        ResetPasswordActivity reset = follow(settings, ResetPasswordActivity.class);
        String sent = fetchCode(reset, "13500135001");
        ((EditText) reset.findViewById(R.id.et_password)).setText("654321");
        // a wrong code: the server, which checks it, refuses the reset and the screen shows why
        ((EditText) reset.findViewById(R.id.et_vcode)).setText(sent.equals("0000") ? "1111" : "0000");
        reset.findViewById(R.id.btn_register).performClick();
        Tickets.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        ((EditText) reset.findViewById(R.id.et_vcode)).setText(sent);
        reset.findViewById(R.id.btn_register).performClick();
        Tickets.await(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful reset the screen leaves a 32-character token and this phone as the
        // username.
        assertEquals(32, Global.getToken().length());
        assertEquals("13500135001", Global.getUsername());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The old password is refused and the login screen stays open; the new one finishes it.
        logIn(login, "13500135001", "123456");
        Tickets.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        logIn(login, "13500135001", "654321");
        Tickets.await(login::isFinishing);
    }
}
