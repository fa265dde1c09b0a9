/*
 * Walks the menu of MainActivity against the test server. Each menu key is pressed through
 * MenuFragment.onPreferenceClick, and the fragment it puts in the content frame is examined. setUp
 * builds a fresh MainActivity before each test and keeps its controller, so a test can recreate
 * the activity. The first test covers register navigation across a recreation, a failed and a
 * successful login, the user centre with its avatar, and logout. The second covers adding and
 * removing folder names, personal details with an avatar from the camera screen or from a gallery
 * provider, a password mismatch, and the version screen.
 */
package com.sylelin.tic.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tic.MainActivity;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.ui.UserCenterActivity;
import com.sylelin.tic.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import camera.CaptureActivity;

import static com.sylelin.tic.Accounts.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuFragmentTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MenuFragment menu;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServer.pointAppAt(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The menu lives in its own frame, apart from R.id.content, where the chosen screens
        // appear.
        menu = (MenuFragment) main.getFragmentManager().findFragmentById(R.id.menu_frame);
    }

    /** Presses the menu item key and returns the screen it puts in the content. */
    private View open(String key) {
        // The preference itself is passed as the click; idling lets the fragment transaction
        // finish before the content's view is read.
        menu.onPreferenceClick(menu.findPreference(key));
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content).getView();
    }

    private void login(View screen, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.editText1)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.editText2)).setText(password);
        // Clearing toasts first means the wait below can end only on this attempt's toast.
        ShadowToast.reset();
        screen.findViewById(R.id.button1).performClick();
        Tickets.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void signsInShowsTheUserAndSignsOut() throws Exception {
        View screen = open("a");
        screen.findViewById(R.id.txtRegister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof RegisterFragment);
        // a turn of the device makes the screen again, and it still leads on
        main = controller.recreate().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof RegisterFragment);
        // The back button returns to the login screen, whose view is fetched again because the old
        // one belonged to the destroyed activity.
        main.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen = main.getFragmentManager().findFragmentById(R.id.content).getView();

        // The wrong password must give the error toast first; "123456" is the password the test
        // server accepts for this phone.
        login(screen, "654321");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        login(screen, "123456");
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof MainListFrag);

        // the user's own screen (the main list's menu button) shows the phone and the server's avatar
        main.findViewById(R.id.btn_menu).performClick();
        // The user centre is the next activity started from main, and follow builds it.
        Activity user = follow(main, UserCenterActivity.class);
        assertEquals("13800138000", ((TextView) user.findViewById(R.id.textView1)).getText().toString());
        ImageView avatar = user.findViewById(R.id.imageView1);
        // Picasso hands its results on after a delay of the looper's clock
        Tickets.await(() -> {
            // Each try moves the looper clock on by 300 ms so that delayed posts run; the wait
            // ends once the image view has a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return avatar.getDrawable() != null;
        });

        screen = open("f");
        assertEquals("13800138000", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        screen.findViewById(R.id.button1).performClick();
        // Logging out leaves an empty username under LOGININFO.
        assertEquals("", PreferenceUtil.getString(app, "LOGININFO", "username"));
    }

    @Test
    public void keepsFolderNamesPersonalDetailsAndChecksTheNewPassword() throws Exception {
        View screen = open("d");
        ListView names = screen.findViewById(R.id.listView1);
        // Four folder names exist from the start; adding one makes five, and deleting it brings
        // the count back to four.
        assertEquals(4, names.getAdapter().getCount());
        screen.findViewById(R.id.imageAdd).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.editText1)).setText("商票");
        popup.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, names.getAdapter().getCount());
        View row = names.getChildAt(4);
        assertEquals("商票", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        // A long press shows the row's own delete control, which the click below then uses.
        row.performLongClick();
        row.findViewById(R.id.lll1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, names.getAdapter().getCount());

        screen = open("b");
        screen.findViewById(R.id.btnEdit).performClick();
        ((EditText) screen.findViewById(R.id.editName)).setText("张三");
        // The second press of the edit button saves the typed name into the shown text.
        screen.findViewById(R.id.btnEdit).performClick();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        // the avatar from the camera (stand-in), cut round; none while its folder can't be made
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageView avatar = screen.findViewById(R.id.imageView1);
        // A plain file takes the avatar folder's path, so the folder can't be made and the first
        // camera round sets no picture; deleting the file lets the second round succeed.
        File folder = new File(Environment.getExternalStorageDirectory(), "myImage");
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.relativeLayout2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            // The camera screen is built from the intent that main asked with, and its result is
            // fed back to main as if that screen had returned.
            Activity camera = Robolectric.buildActivity(CaptureActivity.class, new Intent(asked.intent)).setup().get();
            shadowOf(main).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            assertEquals(i == 1, avatar.getDrawable() != null);
            folder.delete();
        }
        // or from the gallery, whose columns may come in another order
        File picture = new File(Environment.getExternalStorageDirectory(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // One row for media id 7, whose _data column points at the 40x40 PNG just written.
        MatrixCursor found = new MatrixCursor(new String[] {"_id", "_display_name", "_data", "mime_type"});
        found.addRow(new Object[] {7, "gallery.png", picture.getPath(), "image/png"});
        // Registered under the "media" authority, so the chosen content URI resolves here, and
        // every query gets the same cursor.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return found; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Object fromCamera = avatar.getDrawable();
        screen.findViewById(R.id.relativeLayout2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        // A gallery result replaces the camera picture with a new drawable.
        assertNotSame(fromCamera, avatar.getDrawable());

        screen = open("c");
        ((EditText) screen.findViewById(R.id.editPwNew)).setText("abc123");
        ((EditText) screen.findViewById(R.id.editPWsure)).setText("abc124");
        screen.findViewById(R.id.btnSure).performClick();
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());

        screen = open("e");
        assertEquals("票友邦 3.0", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
    }
}
