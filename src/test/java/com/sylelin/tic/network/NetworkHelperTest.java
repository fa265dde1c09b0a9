/*
 * Logs in through NetworkHelper's Volley request and reads the reply as a LoginResult. The helper
 * login blocks until either listener has stored something. The test tries the seeded phone with
 * its right password and then with a wrong one.
 */
package com.sylelin.tic.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.network.contract.LoginResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * A Volley error is stored too, so the wait ends on failure and the cast to LoginResult then
     * throws ClassCastException.
     */
    private static LoginResult login(String phone, String password) throws InterruptedException {
        // Written on Volley's delivery thread and read on the test thread; holds a LoginResult or
        // a VolleyError.
        final AtomicReference<Object> answer = new AtomicReference<>();
        NetworkHelper.authentication(phone, password, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answer.set(new Gson().fromJson(response, LoginResult.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                answer.set(error);
            }
        });
        Tickets.await(() -> answer.get() != null);
        return (LoginResult) answer.get();
    }

    @Test
    public void loginReachesTheServerAndChecksTheStoredPassword() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        LoginResult ok = login("13800138000", "123456");
        // Success is state 0 with a 32-character message.
        assertEquals(0, ok.getLoginState());
        assertEquals(32, ok.getMessage().length());
        LoginResult wrong = login("13800138000", "654321");
        // A wrong password gives a non-zero state and a message unlike the success one.
        assertNotEquals(0, wrong.getLoginState());
        assertNotEquals(ok.getMessage(), wrong.getMessage());
    }
}
