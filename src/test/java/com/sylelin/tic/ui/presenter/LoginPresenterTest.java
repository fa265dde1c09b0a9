/*
 * Tests LoginPresenter against the TestServer by SMS code, by password, and by WeChat on a device
 * without the client. Screen stands in for the view and records each MessageView call as a string.
 * Screen.last blocks until an outcome follows the loading call, then empties the record, so each
 * login is checked on its own. The token in Global is emptied before each way of login, so a
 * non-empty token afterwards proves that login set it.
 */
package com.sylelin.tic.ui.presenter;

import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.ui.view.MessageView;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.sylelin.tic.TestServer.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /** What the presenter told its view, in order. */
    static class Screen implements MessageView {
        /**
         * Appended to from the presenter's callbacks in call order; clearMessage is recorded as
         * "signed in" because the presenter calls it when a login succeeds.
         */
        final List<String> told = new ArrayList<>();

        public void showLoading() { told.add("loading"); }
        public void showMessage(String msg) { told.add(msg); }
        public void hideLoading() { told.add("hidden"); }
        public void showErrorMessage(String msg) { told.add("error " + msg); }
        public void clearMessage() { told.add("signed in"); }

        String last() throws InterruptedException {
            // Waits for at least two entries with the newest not "loading", i.e. a loading call
            // followed by its outcome; clearing afterwards keeps one login's calls from being
            // mistaken for the next.
            Tickets.await(() -> told.size() > 1 && !told.get(told.size() - 1).equals("loading"));
            String last = told.get(told.size() - 1);
            told.clear();
            return last;
        }
    }

    @Test
    public void logsInBySmsCodeOrPasswordAndAsksForWeChat() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        Global.setToken("");
        Screen screen = new Screen();
        LoginPresenter presenter = new LoginPresenter(RuntimeEnvironment.getApplication(), screen);

        String code = smsCode("13800138000", () -> presenter.sendVerifyCode("13800138000"));
        // Picks whichever of "000000" and "111111" differs from the code smsCode returned, e.g. a
        // code of "000000" gives "111111", so this attempt is always wrong.
        presenter.login("13800138000", code.equals("000000") ? "111111" : "000000", "app");
        // A wrong code only ends the loading: no message follows and the token stays empty.
        assertEquals("hidden", screen.last());
        assertEquals("", Global.getToken());
        presenter.login("13800138000", code, "app");
        assertEquals("signed in", screen.last());
        assertFalse(Global.getToken().isEmpty());
        assertEquals("用户8000", Global.getUsername());
        assertEquals("13800138000", PreferenceHelper.getInstance().getString("lastLoginPhone", ""));

        // by password: an unknown phone is told so, a wrong password only ends the loading
        Global.setToken("");
        presenter.loginByPassword("13600136999", "123456", "app");
        assertEquals("手机号尚未注册", screen.last());
        presenter.loginByPassword("13800138000", "654321", "app");
        assertEquals("hidden", screen.last());
        presenter.loginByPassword("13800138000", "123456", "app");
        assertEquals("signed in", screen.last());
        assertFalse(Global.getToken().isEmpty());

        // WeChat: this device has no WeChat client, so no request goes out
        presenter.loginWithWeChat();
        // The outcome is read from the latest toast, since the Screen records nothing for this
        // path.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
