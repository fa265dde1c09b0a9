/*
 * Covers registration by SMS code against the test server. fetchCode types a phone and lets
 * TestServer capture the code sent while the fetch button is clicked. It then waits for the screen
 * to keep the phone in its private field and stops the countdown timer. type fills the code and
 * password and presses register. ResetPasswordActivityTest reuses fetchCode, which is why
 * fetchCode is package-visible. One test follows registration through to a later login; the other
 * walks each refusal, from the screen or from the server.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

import java.lang.reflect.Field;
import java.util.Timer;

import static com.sylelin.tic.activity.LoginActivityTest.dialogMessage;
import static com.sylelin.tic.Accounts.follow;
import static com.sylelin.tic.activity.UserSteps.idle;
import static com.sylelin.tic.activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Types the phone into the register or reset screen, asks for a code and answers the code
     * the server's log shows once the screen has the server's answer.
     */
    static String fetchCode(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.et_phone_num)).setText(phone);
        // Reflection on the screen's own class: the field must be declared there by name, or
        // getDeclaredField throws NoSuchFieldException.
        Field kept = screen.getClass().getDeclaredField("phoneNumber");
        kept.setAccessible(true);
        // smsCode runs the click and returns the code logged for this phone.
        String code = TestServer.smsCode(phone, () -> screen.findViewById(R.id.btn_fetch_vcode).performClick());
        // phoneNumber becomes non-null only once the server has answered, which is when the code
        // can be used.
        Tickets.await(() -> get(kept, screen) != null);
        // The fetch button stays disabled while the countdown runs.
        assertFalse(screen.findViewById(R.id.btn_fetch_vcode).isEnabled());
        // the countdown's Timer stops only once the screen has counted to 0, which a paused main
        // looper never does: stopped, so that no tick lands in a later test's setup
        Field countdown = screen.getClass().getDeclaredField("timer");
        countdown.setAccessible(true);
        ((Timer) get(countdown, screen)).cancel();
        return code;
    }

    /**
     * Turns the checked IllegalAccessException into an unchecked one, so callers, including the
     * lambdas passed to Tickets.await, need not handle it.
     */
    private static Object get(Field field, Object of) {
        try {
            return field.get(of);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles after pressing, so the screen's own checks have run before the caller reads a dialog.
     * Answers from the server arrive later and still need Tickets.await.
     */
    private static void type(Activity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.et_vcode)).setText(code);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_register).performClick();
        idle();
    }

    @Test
    public void newUserRegistersWithTheSmsCodeAndLogsInAfter() throws Exception {
        // Points the app at the test server and clears the token before the login screen opens.
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        Global.setToken("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        register.findViewById(R.id.tv_agreement).performClick();
        AgreementActivity agreement = follow(register, AgreementActivity.class);
        assertTrue(((TextView) agreement.findViewById(R.id.about_us_introduce)).getText().toString().contains("《用户服务协议》"));

        String code = fetchCode(register, "13700137001");
        assertTrue(register.findViewById(R.id.btn_register).isEnabled());
        type(register, code, "abc123");
        Tickets.await(register::isFinishing);
        // A successful registration leaves a 32-character token and the phone as the username.
        assertEquals(32, Global.getToken().length());
        assertEquals("13700137001", Global.getUsername());

        // The token is cleared again, so the new password is proved through a real login.
        Global.setToken("");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13700137001", "abc123");
        Tickets.await(login::isFinishing);
        assertEquals(32, Global.getToken().length());
    }

    @Test
    public void registerChecksThePhoneTheCodeThePasswordAndTheAgreement() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.btn_fetch_vcode).performClick();
        // With no phone typed, the fetch is refused by a toast.
        assertEquals("请您输入手机号.", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_phone_num)).setText("1380013800");
        register.findViewById(R.id.btn_fetch_vcode).performClick();
        assertEquals("请输入正确格式的手机号码.", ShadowToast.getTextOfLatestToast());
        // The screen itself refuses code 1234 and shows a dialog.
        type(register, "1234", "abc123");
        assertEquals("请您输入正确的验证码.", dialogMessage());

        // the seed user's phone is taken: the screen's checks pass, the server's don't; the server
        // checks the code, which its answer to the request doesn't carry
        String code = fetchCode(register, "13800138000");
        // Picks a code sure to differ from the one sent: 1111 if the sent code is 0000, otherwise
        // 0000.
        type(register, code.equals("0000") ? "1111" : "0000", "abc123");
        Tickets.await(() -> "验证码错误".equals(dialogMessage()));
        type(register, code, "");
        assertEquals("请您输入密码.", dialogMessage());
        ((EditText) register.findViewById(R.id.et_phone_num)).setText("13800138001");
        type(register, code, "abc123");
        assertEquals("请使用与验证码匹配的手机号进行注册！", dialogMessage());
        ((EditText) register.findViewById(R.id.et_phone_num)).setText("13800138000");
        CheckBox agree = register.findViewById(R.id.cb_allow);
        // Unchecking the agreement disables register; checking it enables it again.
        agree.setChecked(false);
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());
        agree.setChecked(true);
        assertTrue(register.findViewById(R.id.btn_register).isEnabled());
        type(register, code, "abc123");
        // The seed user's phone gets the server's already-registered message, and the screen stays
        // open.
        Tickets.await(() -> "该手机号已注册".equals(dialogMessage()));
        assertFalse(register.isFinishing());
    }
}
