/*
 * Checks that ShareMenuActivity builds a shareable picture of a kept bill in its external cache
 * and hands that picture to the share SDK, which records each share as a string in
 * ShareSDK.shared. With the logo on, the picture is written under the bill id plus "watermark" and
 * differs from the bill where the logo sits. Switching the logo off writes a plain copy under the
 * bare id. A second part covers a bill with only a back picture, and one with no picture at all,
 * where the waiting fragment must still go away once the background build has run.
 */
package com.sylelin.tic.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sylelin.tic.Accounts;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Utils;
import com.scanlibrary.ProgressDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a kept bill's picture, with the logo over it or plain. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareMenuActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /** The picture path of the last share, and that picture. */
    private static Bitmap lastShared(String platform) {
        // Each recorded share starts with the platform name and an opening brace, and the last
        // entry is the share just made.
        String share = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        assertTrue(share, share.startsWith(platform + " {"));
        // Keeps only what follows imagePath= up to the next comma or closing brace, which is the
        // file path of the shared picture.
        String path = share.replaceAll(".*imagePath=([^,}]*).*", "$1");
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void sharesTheBillsPictureWithTheLogoUnlessSwitchedOff() throws Exception {
        Accounts.loginNew();
        MyDraftFileActivityTest.keep("bill-share", 1000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMenuActivity.class).putExtra("sid", "bill-share");
        ShareMenuActivity menu = Robolectric.buildActivity(ShareMenuActivity.class, intent).setup().get();
        File watermarked = new File(menu.getExternalCacheDir(), "bill-sharewatermark");
        // The picture is built in the background, so sharing before the watermarked file exists
        // would have nothing to share.
        Tickets.await(watermarked::exists);

        menu.shareWX(null);
        Bitmap withLogo = lastShared("Wechat");
        assertEquals(400, withLogo.getWidth());
        assertEquals(200, withLogo.getHeight());
        // A pixel in the lower left gives the bill's own colour; the logo sits near the top right,
        // so at (330, 25) the picture with the logo must differ from it.
        int bill = withLogo.getPixel(20, 150);
        assertNotEquals(bill, withLogo.getPixel(330, 25));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.switch_hide).performClick();
        // Turning the logo off builds the plain file in the background; idling the main looper
        // afterwards lets the activity take up the finished picture before sharing.
        Tickets.await(new File(menu.getExternalCacheDir(), "bill-share")::exists);
        shadowOf(Looper.getMainLooper()).idle();
        menu.shareQQ(null);
        Bitmap plain = lastShared("QQ");
        // Without the logo, the top-right pixel matches the bill's own colour.
        assertEquals(bill, plain.getPixel(330, 25));
        assertTrue(menu.isFinishing());

        // a bill whose front picture is gone: its back one is shared, without the logo (which is
        // placed by the front); with no picture left, the wait for the picture still ends
        Draft draft = MyDraftFileActivityTest.keep("bill-back", 2000L);
        new File(draft.getFront()).delete();
        // The back path is derived from the front path, so the back file lands beside the front
        // one.
        draft.setBack(draft.getFront() + "_back");
        Bitmap back = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        Utils.saveImage2Local(back, new File(draft.getBack()));
        BaseApplication.getDaoSession().getDraftDao().update(draft);
        ShareMenuActivity backOnly = Robolectric.buildActivity(ShareMenuActivity.class,
                new Intent(intent).putExtra("sid", "bill-back")).setup().get();
        Tickets.await(new File(backOnly.getExternalCacheDir(), "bill-back")::exists);
        backOnly.shareWX(null);
        // The height comes from the 300x100 back picture, not from the 200-high front build seen
        // earlier.
        assertEquals(125, lastShared("Wechat").getHeight());
        new File(draft.getBack()).delete();
        List<Runnable> building = new ArrayList<>();
        // The paused AsyncTask executor now adds each task to a list, so the picture build is held
        // until the test runs it by hand.
        ShadowPausedAsyncTask.overrideExecutor(building::add);
        ShareMenuActivity none = Robolectric.buildActivity(ShareMenuActivity.class,
                new Intent(intent).putExtra("sid", "bill-back")).setup().get();
        // The waiting fragment is looked up by a tag made from its class's toString.
        Fragment waiting = none.getFragmentManager().findFragmentByTag(ProgressDialogFragment.class.toString());
        assertTrue(waiting.isAdded());
        // The held build runs with no picture on disk, and idling then delivers its result on the
        // main thread; the waiting fragment must be gone after that.
        building.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.isAdded());
    }
}
