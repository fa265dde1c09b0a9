package com.sylelin.tic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.receiver.MessageDao;
import com.sylelin.tic.util.Global;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static com.sylelin.tic.Tickets.await;
import static com.sylelin.tic.Accounts.follow;
import static com.sylelin.tic.Accounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A bill's picture is uploaded from a fresh install (no place stored yet); its quotes come back by push (the server's message through the
 * JPush stand-in), are kept as unread and open 询价结果, which marks them read.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPicUploadActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    @After
    public void signOut() {
        Global.setToken(null);
        Global.setUsername(null);
    }

    @Test
    public void uploadedPictureGetsItsQuotesByPush() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.pointAppAt(context);
        signIn(Robolectric.buildActivity(com.sylelin.tic.activity.LoginActivity.class).setup().get(), "13800138000");
        File picture = new File(context.getCacheDir(), "bill.jpg");
        Bitmap bill = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bill.eraseColor(0xFFEEDDCC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bill.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        InquiryPicUploadActivity upload = Robolectric.buildActivity(InquiryPicUploadActivity.class,
                new Intent(context, InquiryPicUploadActivity.class).putExtra("image", picture.getPath())).setup().get();
        // a push about no bill (no extras) is let be
        JPushInterface.deliverMessage(context, "系统维护通知", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(upload.isFinishing());
        upload.findViewById(R.id.ll_camera_next).performClick();
        await(() -> shadowOf(upload).peekNextStartedActivity() != null);
        InquiryResultActivity results = follow(upload, InquiryResultActivity.class);
        String billId = results.getIntent().getStringExtra("billId");

        // with no place stored, PhotoPresenter sends the picture at once and again once located:
        // the quotes of the one that answered last open and are marked read, the other's stay
        RecyclerView rows = results.findViewById(R.id.rcv_inquiry_result);
        await(() -> rows.getAdapter().getItemCount() == 3 && new MessageDao(context).getAll().size() == 1);
        assertNotEquals(billId, new MessageDao(context).getAll().get(0).getBillId());
        assertEquals("票据图片询价", ((TextView) results.findViewById(R.id.tv_inquiry_result_bill)).getText().toString());
        // the place was located on the way (the device is in 上海)
        assertEquals("上海市", ((TextView) results.findViewById(R.id.tv_inquiry_result_city)).getText().toString());
    }

    /** The camera takes its pictures at the largest picture size of the preview's shape. */
    @Test
    public void cameraPicturesTakeTheLargestPictureSizeOfThePreviewsShape() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        InquiryPicUploadActivity upload = Robolectric.buildActivity(InquiryPicUploadActivity.class).setup().get();
        // the device's camera: previews of 320x240 and 640x480, pictures of those and 800x600
        Camera.Parameters parameters = ((Camera) ReflectionHelpers.getField(upload, "camera")).getParameters();
        assertEquals("640x480", parameters.getPreviewSize().width + "x" + parameters.getPreviewSize().height);
        assertEquals("800x600", parameters.getPictureSize().width + "x" + parameters.getPictureSize().height);
    }
}
