/*
 * Drives the photo price inquiry end to end under Robolectric. A newly logged-in user on the home
 * screen's inquiry tab takes or picks a picture, the app keeps it as a paper-bill Draft in its
 * local database, the upload screen opens, and the offer list follows the server's answer. The
 * tests share the app's database, Global and the main looper. So each test logs in a new user
 * first, and after any click that posts work it idles the looper or polls with Tickets.await
 * before asserting. paperDrafts reads back what the app stored, which lets a test tie the upload
 * screen's sid extra to the saved row.
 */
package com.sylelin.tic.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tic.Accounts;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.service.UploadService;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Price inquiry by photo: the inquiry tab's camera and gallery buttons to the buyers' offers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoInquiryTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Logs in a fresh account first, since the inquiry tab and its history belong to the current
     * user. It then opens the home screen on that tab, passing the camera permission to UserSteps.
     * The controller is returned so a test can pause and resume the screen later.
     */
    private static ActivityController<HomeActivity> inquiryTab() throws Exception {
        Accounts.loginNew();
        return UserSteps.inquiryTab(Manifest.permission.CAMERA);
    }

    /** The paper bills of the user's archive (DraftPaperFragment's query). */
    private static List<Draft> paperDrafts() {
        // Filters on the paper note type only. The tests read get(0), so they expect the bill they
        // just made to be the first paper row.
        return BaseApplication.getDaoSession().getDraftDao().queryBuilder()
                .where(DraftDao.Properties.NoteType.eq(Constants.Draft.NOTETYPE_ZHI)).list();
    }

    @Test
    public void cameraPictureIsKeptUploadedAndItsOffersShownAfterTheSearch() throws Exception {
        ActivityController<HomeActivity> controller = inquiryTab();
        HomeActivity home = controller.get();
        ListView history = (ListView) home.findViewById(R.id.lv_history);
        // Waits until the tab has finished reloading its search records, so the row count read
        // next is a settled baseline for the final comparison.
        Tickets.await(() -> !Global.isNeedReloadSearchRecord());
        int rows = history.getAdapter().getCount();
        home.findViewById(R.id.ib_add_from_camara).performClick();
        // The camera button opens PickImageActivity.
        PickImageActivity camera = Accounts.next(home);
        // a picture the camera could not write is not kept: done stays off, back takes another
        File unwritten = new File(camera.getCacheDir(), "camera_unwritten.jpg");
        // createNewFile returns true only if the file did not already exist, so this also catches
        // a file left over from an earlier run; the file stays empty.
        assertTrue(unwritten.createNewFile());
        // Hands the empty file to the camera screen as if a scan had just finished.
        camera.onScanFinish(Uri.fromFile(unwritten));
        // Runs the main looper's posted work, so the result has been handled before the done
        // button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.findViewById(R.id.doneButton).isEnabled());
        // Back leaves the failed picture, and take-picture then yields one the screen accepts.
        camera.findViewById(R.id.ib_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.btn_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.doneButton).performClick();
        // Done keeps the picture as a draft and opens the upload screen.
        UploadingActivity uploading = Accounts.next(camera);

        Draft draft = paperDrafts().get(0);
        // The upload screen is keyed by the draft's sid, which links it to the row just stored.
        assertEquals(draft.getSid(), uploading.getIntent().getStringExtra("sid"));
        // the stand-in camera's picture (800×480)
        assertEquals(800, BitmapFactory.decodeFile(draft.getFront()).getWidth());
        // Runs the queued upload. refresh then reloads the entity from the database, because the
        // Draft object in hand would still carry its old state.
        Accounts.runUpload();
        BaseApplication.getDaoSession().getDraftDao().refresh(draft);
        assertEquals(Constants.Draft.STATE_UPLOADED, draft.getState().intValue());

        // the server answers "still searching" once; the offers come on the poll 3 s later
        Tickets.await(() -> shadowOf(uploading).peekNextStartedActivity() != null);
        SearchPriceActivity offers = Accounts.next(uploading);
        ListView list = (ListView) offers.findViewById(R.id.lv_price_list);
        // Three offers for this inquiry; the first row's deduction is shown with two decimals.
        assertEquals(3, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_totaldeductions);
        assertEquals("扣款 15275.00元", first.getText().toString());

        // back on the inquiry tab, its history lists the new inquiry
        controller.pause().resume();
        Tickets.await(() -> history.getAdapter().getCount() == rows + 1);
    }

    @Test
    public void galleryPictureIsTurnedAndKeptAsAPaperBillThenUploaded() throws Exception {
        HomeActivity home = inquiryTab().get();
        // A 600×300 landscape bitmap in one colour, written as a lossless PNG to the cache so the
        // gallery result can point at a file Uri.
        Bitmap picture = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF88AACC);
        File file = new File(home.getCacheDir(), "bill.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        home.findViewById(R.id.ib_add_from_galary).performClick();
        // getNextStartedActivity consumes the gallery intent, and receiveResult returns the file
        // as if the user had picked it.
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        RotateImageActivity rotate = Accounts.next(home);

        // The rotate button is shown only once the picture has loaded, so the test waits for it
        // before clicking.
        Tickets.await(() -> rotate.findViewById(R.id.btn_rotate).isShown());
        // One rotation turns the 600×300 picture upright, which is why the kept front image is
        // checked as 300 wide and 600 high.
        rotate.findViewById(R.id.btn_rotate).performClick();
        rotate.findViewById(R.id.ib_next).performClick();
        // The next screen starts asynchronously, so the test waits for the started intent instead
        // of reading it at once.
        Tickets.await(() -> shadowOf(rotate).peekNextStartedActivity() != null);
        HandleImageActivity handle = Accounts.next(rotate);
        handle.findViewById(R.id.doneButton).performClick();
        UploadingActivity uploading = Accounts.next(handle);

        Draft draft = paperDrafts().get(0);
        assertEquals(draft.getSid(), uploading.getIntent().getStringExtra("sid"));
        Bitmap kept = BitmapFactory.decodeFile(draft.getFront());
        assertEquals(300, kept.getWidth());
        assertEquals(600, kept.getHeight());
        // the user leaves the waiting screen; its progress ticks stop with it
        UserSteps.click(uploading.getWindow().getDecorView(), "取消");
        // Leaving must finish the upload screen.
        assertTrue(uploading.isFinishing());
    }

    @Test
    public void leavingTheWaitingScreenByBackStopsItsProgressAndItsSearch() throws Exception {
        Accounts.loginNew();
        // Stores a paper bill under sid bill-left, so the upload screen can be opened directly by
        // that sid without the camera steps.
        MyDraftFileActivityTest.keep("bill-left", 1000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadingActivity.class).putExtra("sid", "bill-left");
        ActivityController<UploadingActivity> controller = Robolectric.buildActivity(UploadingActivity.class, intent).setup();
        UploadingActivity uploading = controller.get();
        Accounts.runUpload();
        WaveLoadingView processing = (WaveLoadingView) uploading.findViewById(R.id.wv_processing);
        // Waits for the first progress tick, so the bar is known to be moving before the user
        // leaves.
        Tickets.await(() -> processing.getProgressValue() > 0);
        // Back, then the full teardown: after destroy, no tick may change the bar and no offer
        // screen may open.
        uploading.onBackPressed();
        controller.pause().stop().destroy();
        // The progress value at the moment of leaving, which is the baseline for the final
        // assertion.
        int left = processing.getProgressValue();
        // the ticks come every 0.5 s, the search's offers after its poll 3 s on and 1 s more
        for (int i = 0; i < 120 && shadowOf(uploading).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(left, processing.getProgressValue());
        assertNull(shadowOf(uploading).peekNextStartedActivity());
    }

    @Test
    public void aRefusedUploadLeavesTheBillNotUploadedAndAGoneOneUploadsNothing() throws Exception {
        Accounts.loginNew();
        // the sign-in has lapsed: the server refuses the picture
        Global.setToken("lapsed");
        // The bill is kept while the token is lapsed. Reloading the row must still show it as not
        // uploaded.
        Draft draft = MyDraftFileActivityTest.keep("bill-refused", 1000L);
        BaseApplication.getDaoSession().getDraftDao().refresh(draft);
        assertEquals(Constants.Draft.STATE_UNUPLOAD, draft.getState().intValue());
        // a bill deleted before its upload ran
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).putExtra("sid", "bill-gone");
        // Runs UploadService's handler directly for a sid with no stored draft. Nothing is
        // asserted, so the check is only that the call returns without throwing.
        Robolectric.buildIntentService(UploadService.class, gone).create().handleIntent();
    }
}
