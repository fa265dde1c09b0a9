package com.sylelin.tic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.receiver.MessageBean;
import com.sylelin.tic.receiver.MessageDao;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.sylelin.tic.Tickets.await;
import static com.sylelin.tic.Accounts.follow;
import static com.sylelin.tic.Accounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A bill's picture is uploaded; its quotes come back by push (the server's message through the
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
        PreferenceHelper.getInstance().putFloat("latitude", 30.27f);
        PreferenceHelper.getInstance().putFloat("longitude", 120.16f);
        PreferenceHelper.getInstance().putString("province", "浙江省");
        PreferenceHelper.getInstance().putString("city", "杭州市");
        File picture = new File(context.getCacheDir(), "bill.jpg");
        Bitmap bill = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bill.eraseColor(0xFFEEDDCC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bill.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        InquiryPicUploadActivity upload = Robolectric.buildActivity(InquiryPicUploadActivity.class,
                new Intent(context, InquiryPicUploadActivity.class).putExtra("image", picture.getPath())).setup().get();
        upload.findViewById(R.id.ll_camera_next).performClick();
        await(() -> shadowOf(upload).peekNextStartedActivity() != null);
        List<MessageBean> unread = new MessageDao(context).getAll();
        assertEquals(1, unread.size());

        InquiryResultActivity results = follow(upload, InquiryResultActivity.class);
        assertEquals(unread.get(0).getBillId(), results.getIntent().getStringExtra("billId"));
        RecyclerView rows = results.findViewById(R.id.rcv_inquiry_result);
        await(() -> rows.getAdapter().getItemCount() == 3 && new MessageDao(context).getAll().isEmpty());
        assertEquals("票据图片询价", ((TextView) results.findViewById(R.id.tv_inquiry_result_bill)).getText().toString());
    }
}
