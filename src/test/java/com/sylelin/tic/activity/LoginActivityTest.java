/*
 * Follows a gated action from a logged-out home screen through the login screen and back. The
 * token is cleared and the shared database selected, so the app starts out logged out. Pressing
 * the history row then asks for login. The positive button opens the login screen while the home
 * controller is paused. Login rejects a short phone number, an empty password and a wrong
 * password. A correct login finishes the screen and stores the token, the phone number, the
 * encrypted password and a per-user database. Resuming home then loads the user's inquiry count,
 * and the same row opens the history screen.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelin.tic.Accounts;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.util.AESUtil;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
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

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();

    /** The message of the dialog shown last (a support AlertDialog). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read only from a dialog that is still showing, so a dismissed dialog
        // fails here instead of yielding stale text.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the shown view with this text (a row of a list of rows). */
    static void press(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so text shared by two views fails the test instead of
        // clicking one of them.
        assertEquals(1, found.size());
        found.get(0).performClick();
        UserSteps.idle();
    }

    /** Types the phone and password into the login screen and presses 登录. */
    static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The click only starts the login, and an answer from the server comes later. Callers wait
        // on the toast or on the screen finishing.
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void gatedActionAsksForLoginAndOpensAfterIt() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        Global.setToken("");
        BaseApplication.change2Db(Constants.DataBase.DB_NAME); // logged out: the shared database
        // The controller is kept so the home activity can be paused while login is in front and
        // resumed afterwards.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.btn_me).performClick();
        UserSteps.idle();
        press(home, "询价记录");
        assertEquals("查看询价记录前, 请您先登录", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();
        // The pause marks home as covered by the login screen, and the resume at the end brings it
        // back.
        controller.pause();
        LoginActivity login = Accounts.follow(home, LoginActivity.class);

        // A ten-digit phone number is refused, and so is an empty password after it. Both toasts
        // are read at once, with no wait.
        logIn(login, "1380013800", "123456");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800138000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800138000", "654321");
        Tickets.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the screen stays open and no token is stored.
        assertFalse(login.isFinishing());
        assertEquals("", Global.getToken());

        logIn(login, "13800138000", "123456");
        Tickets.await(login::isFinishing);
        // A successful login stores a 32-character token, the phone number, and the password in
        // its AES-encrypted form.
        assertEquals(32, Global.getToken().length());
        assertEquals("13800138000", Global.getUsername());
        assertEquals(AESUtil.encrypt("123456"), Global.getPassword());
        SQLiteDatabase db = (SQLiteDatabase) BaseApplication.getDaoSession().getDatabase().getRawDatabase();
        // After login the database file is named by the MD5 of the phone number followed by "v3",
        // so each user has a database apart from the shared one.
        assertEquals(MD5Utils.GetMD5Code("13800138000v3"), new File(db.getPath()).getName());

        // back home, the inquiry tab counts the user's inquiries (the server took the token) and
        // the gated row opens
        controller.resume();
        home.findViewById(R.id.btn_draft).performClick();
        UserSteps.idle();
        TextView count = home.findViewById(R.id.tv_enquirycount);
        // The count is filled in only after the server accepts the new token, so the test waits
        // for a number followed by 次.
        Tickets.await(() -> count.getText().toString().matches("\\d+次"));
        home.findViewById(R.id.btn_me).performClick();
        UserSteps.idle();
        // The same row that asked for login before now opens the history screen.
        press(home, "询价记录");
        Accounts.follow(home, SearchHistoryActivity.class);
    }
}
