package com.sylelin.tic;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.service.UploadService;
import com.sylelin.tic.util.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main generation's accounts and screens in tests: a user of its own (registered with the
 * stand-in server's SMS code, so that its inquiries count against no other test's quota), logged in
 * through the login screen; the next screen an activity started; the upload service it started.
 */
public final class Accounts {
    private static int count;

    private Accounts() {
    }

    /** Registers a new phone and logs it in through LoginActivity; returns the phone. */
    public static String loginNew() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        String phone = String.format("137%08d", (System.nanoTime() / 1000 + ++count) % 100000000);
        final AtomicReference<String> answer = new AtomicReference<>();
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                answer.set("error " + e);
            }
        };
        String code = TestServer.smsCode(phone, () -> NetworkHelper.fetchSecurityCode(phone, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answer.set(response);
            }
        }, error));
        Tickets.await(() -> answer.get() != null);
        answer.set(null);
        NetworkHelper.register(phone, "123456", code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answer.set(response);
            }
        }, error);
        Tickets.await(() -> answer.get() != null);

        Global.setToken("");
        signIn(Robolectric.setupActivity(LoginActivity.class), phone);
        return phone;
    }

    /** Signs in on the login screen with the password 123456 and waits for it to close. */
    public static void signIn(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Tickets.await(login::isFinishing);
    }

    /** A bill entered by hand, asked about through NetworkHelper.manualInquiry; returns the answer. */
    public static String inquire(String money, String deadday, String notetype, String banktype) throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        NetworkHelper.manualInquiry(money, deadday, notetype, banktype, "121.47", "31.23", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answer.set(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                answer.set("error " + e);
            }
        });
        Tickets.await(() -> answer.get() != null);
        return answer.get();
    }

    /** Starts (set up) the activity that this one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the screen started last, which must be of this class, started in its turn. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the upload that UploadService was last asked for. */
    public static void runUpload() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(UploadService.class.getName()));
        Robolectric.buildIntentService(UploadService.class, intent).create().handleIntent();
    }
}
