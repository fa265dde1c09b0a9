/*
 * Tests the sign-up screen, and the reset screens reached by tag or by class, against TestServer.
 * Helpers split the flow into steps. open builds a screen with an optional "tag" extra, askCode
 * types a phone and returns the code the server sends, and submit fills in the code and password
 * and presses the button. opensHome then waits for the outcome, and loginAnswer asks the server
 * directly. The server keeps accounts for the whole test, so a reset only works after the same
 * test registered that phone, and each test uses its own number.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.activity.HomeActivity;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.LoginBean;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /** The server's answer to a password login: the user name, or the refusal. */
    public static String loginAnswer(String phone, String password) throws Exception {
        // The callback may fire after the call returns. The AtomicReference lets the polling loop
        // see whatever either branch stored.
        AtomicReference<String> answer = new AtomicReference<>();
        HttpManager.getInstance().loginByPassword(phone, password, "app", new ResultCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data) {
                // Success yields the user name and failure the error text, so callers compare a
                // single string, such as "密码错误" for a refused password.
                answer.set(data.getData().getUserName());
            }

            @Override
            public void onFailure(String error) {
                answer.set(error);
            }
        });
        Tickets.await(() -> answer.get() != null);
        return answer.get();
    }

    static <T extends Activity> T open(Class<T> screen, String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null tag sends no extra at all. PasswordResetActivity is opened that way.
        return Robolectric.buildActivity(screen, tag == null ? intent : intent.putExtra("tag", tag)).setup().get();
    }

    /** Types the phone and presses 获取验证码; answers the code sent. */
    static String askCode(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.et_register_username)).setText(phone);
        // smsCode runs the click and returns the code the server issued for this phone.
        return TestServer.smsCode(phone, () -> screen.findViewById(R.id.tv_register_invalte).performClick());
    }

    /** Types the code and the password and presses the screen's button. */
    static void submit(Activity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.et_register_invalte)).setText(code);
        ((EditText) screen.findViewById(R.id.et_register_password)).setText(password);
        screen.findViewById(R.id.btn_register).performClick();
        // Idling runs what the click posted to the main looper, such as a toast or the loading
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the server's answer: the main screen opens, or the loading dialog goes. */
    static boolean opensHome(Activity screen) throws Exception {
        // Polling ends when another activity has been started or the latest dialog is no longer
        // showing. A refused submit only hides the dialog, so the method returns false.
        Tickets.await(() -> shadowOf(screen).peekNextStartedActivity() != null || !ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        // getNextStartedActivity consumes the intent it returns, so a later call only sees
        // activities started afterwards.
        return next != null && next.getComponent().getClassName().equals(HomeActivity.class.getName());
    }

    static String wrong(String code) {
        // This gives a code sure to differ from the real one: "000000", or "111111" when the real
        // code is "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void newUserRegistersWithTheServersCodeThenResetsOnTheResetTag() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        // The token is cleared so that a token present afterwards can only come from this
        // registration.
        Global.setToken("");
        RegisterActivity register = open(RegisterActivity.class, "register");
        assertEquals("注册", ((Button) register.findViewById(R.id.btn_register)).getText().toString());
        // a phone already registered gets the server's refusal instead of a code
        ((EditText) register.findViewById(R.id.et_register_username)).setText("13800138000");
        // A number the server already knows gets the toast "该手机号已注册" and no code.
        register.findViewById(R.id.tv_register_invalte).performClick();
        Tickets.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        String code = askCode(register, "13600136001");
        ((EditText) register.findViewById(R.id.et_register_invalte)).setText("123");
        ((EditText) register.findViewById(R.id.et_register_password)).setText("abc123");
        // A three-digit code keeps the button disabled even with a valid password.
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());
        submit(register, wrong(code), "abc123");
        assertFalse(opensHome(register));
        submit(register, code, "abc123");
        assertTrue(opensHome(register));
        assertEquals("用户6001", Global.getUsername());
        // Registering stores both the user name and a non-empty token in Global.
        assertFalse(Global.getToken().isEmpty());
        // the main screen it opens takes the same sign-in
        AtomicReference<String> count = new AtomicReference<>();
        // This request uses the stored sign-in. A reply body holding "count" shows the server
        // accepted it, and an error sets "refused".
        NetworkHelper.fetchEnquiryCount(count::set, error -> count.set("refused"));
        Tickets.await(() -> count.get() != null);
        assertTrue(count.get(), count.get().contains("count"));

        // lastLoginPhone is what fills in the phone field on the reset screen.
        PreferenceHelper.getInstance().putString("lastLoginPhone", "13600136001");
        RegisterActivity reset = open(RegisterActivity.class, "reset");
        assertEquals("重置", ((Button) reset.findViewById(R.id.btn_register)).getText().toString());
        assertEquals("13600136001", ((EditText) reset.findViewById(R.id.et_register_username)).getText().toString());
        code = askCode(reset, "13600136001");
        submit(reset, code, "xyz789");
        assertTrue(opensHome(reset));
        // After the reset, the server refuses the old password and accepts the new one.
        assertEquals("密码错误", loginAnswer("13600136001", "abc123"));
        assertEquals("用户6001", loginAnswer("13600136001", "xyz789"));
    }

    @Test
    public void passwordResetChecksEachFieldThenResetsWithTheServersCode() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        RegisterActivity register = open(RegisterActivity.class, "register");
        String code = askCode(register, "13600136002");
        submit(register, code, "abc123");
        assertTrue(opensHome(register));

        PreferenceHelper.getInstance().putString("lastLoginPhone", "13600136002");
        PasswordResetActivity reset = open(PasswordResetActivity.class, null);
        EditText phone = reset.findViewById(R.id.et_register_username);
        assertEquals("13600136002", phone.getText().toString());
        // With the phone field empty, both asking for a code and submitting show the phone toast.
        // The phone is therefore checked before the code and the password.
        phone.setText("");
        reset.findViewById(R.id.tv_register_invalte).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        submit(reset, "", "xyz789");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        code = askCode(reset, "13600136002");
        submit(reset, "", "xyz789");
        // The checks then run in order: an empty code gives the code toast, and a five-character
        // password gives the six-character minimum toast.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        submit(reset, code, "xyz78");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        submit(reset, wrong(code), "xyz789");
        assertFalse(opensHome(reset));
        submit(reset, code, "xyz789");
        assertTrue(opensHome(reset));
        assertEquals("用户6002", loginAnswer("13600136002", "xyz789"));
    }
}
