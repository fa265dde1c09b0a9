/*
 * Checks the 我的票据 screen for the user seeded as 13800138002, signed in before each test and signed
 * out after it. Bills are made directly through HttpManager: an electric bank bill by ask, or an
 * uploaded picture. MyBillActivity is then opened and the first row of a tab is driven through
 * asking again, inquiry records, detail, share and a swipe delete confirmed in a dialog. The
 * helper row returns a tab's first row only after the count text and the laid-out rows both match
 * the expected number. Every wait polls views or the message store until the server's answer has
 * landed.
 */
package com.sylelin.tic.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.InquiryQuickResultBean;
import com.sylelin.tic.http.bean.UploadPicBean;
import com.sylelin.tic.receiver.MessageDao;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.sylelin.tic.Tickets.await;
import static com.sylelin.tic.Accounts.follow;
import static com.sylelin.tic.Accounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的票据 of a user of its own (seed 13800138002): a bank bill asked by hand and a bill's picture,
 * asked again, their inquiry records, their detail and share, and a swipe delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Application context shared by setup and the picture test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each test before row and the delete checks read it.
     */
    private MyBillActivity bills;

    @Before
    public void signInAsOwnUser() throws Exception {
        TestServer.pointAppAt(context);
        Global.setToken("");
        // Signs in through LoginActivity's own screen as the seeded user.
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800138002");
        // Stored place in Shanghai, the same coordinates and city that ask and the upload pass.
        PreferenceHelper.getInstance().putFloat("latitude", 31.23f);
        PreferenceHelper.getInstance().putFloat("longitude", 121.47f);
        PreferenceHelper.getInstance().putString("city", "上海市");
    }

    @After
    public void signOut() {
        // Clears the static sign-in so the next test starts signed out.
        Global.setToken(null);
        Global.setUsername(null);
    }

    /** The row of the shown tab's list, once the server's page is in. */
    private View row(int tab, int count) throws Exception {
        ((TabLayout) bills.findViewById(R.id.tab_my_bill)).getTabAt(tab).select();
        // Fragments are indexed like the tabs: the tests use 0 for bank bills and 1 for picture
        // bills.
        View page = bills.getSupportFragmentManager().getFragments().get(tab).getView();
        TextView total = page.findViewById(R.id.tv_item_bill_num);
        ListView list = page.findViewById(R.id.lv_my_bill);
        // The total text and the laid-out row count must both match before the first row is taken;
        // for count 1 that is 共1张 and one child.
        await(() -> ("共" + count + "张").equals(total.getText().toString()) && list.getChildCount() == count);
        return list.getChildAt(0);
    }

    /**
     * Presses the latest dialog's positive button, then runs posted main-thread work so the delete
     * has been handled.
     */
    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks the offers of an electric 国股 bank bill of this amount (万元) due in six months; gives the inquiry. */
    private static String ask(String money) throws Exception {
        // One-slot array so the callback can write the id.
        String[] asked = new String[1];
        // Electric, 国股, the amount, a due date six months on and bankBill, then longitude before
        // latitude and the city; failures are ignored, so a refused ask shows only as the wait
        // below not being met.
        HttpManager.getInstance().queryQuickInquiry("electric", "国股", money, DateUtils.addMonths(null, 6), "bankBill", 121.47, 31.23,
                "上海市", null, "no", "test", new ResultCallback<InquiryQuickResultBean>() {
                    public void onSuccess(InquiryQuickResultBean bean) { asked[0] = bean.getData().getInquiryId(); }
                    public void onFailure(String error) { }
                });
        await(() -> asked[0] != null);
        return asked[0];
    }

    @Test
    public void bankBillIsAskedAgainAndItsRecordsOpenAndItIsDeleted() throws Exception {
        String asked = ask("100");
        bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        // One asked bill gives one row in tab 0, showing the amount in 万.
        View bill = row(0, 1);
        assertEquals("100万", ((TextView) bill.findViewById(R.id.tv_item_bill_money)).getText().toString());

        bill.findViewById(R.id.ll_item_bill_inquiry_again).performClick();
        await(() -> shadowOf(bills).peekNextStartedActivity() != null);
        Intent again = shadowOf(bills).getNextStartedActivity();
        // Asking again starts a screen that carries the bill's bank kind.
        assertEquals("国股", again.getStringExtra("bankKey"));

        bill.findViewById(R.id.rl_item_bill_inquiry_record).performClick();
        InquiryRecordListActivity records = follow(bills, InquiryRecordListActivity.class);
        RecyclerView rows = records.findViewById(R.id.rcv_inquiry_record);
        // The second of the two records is the inquiry asked above, and its result screen gets
        // that id.
        await(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.tv_inquiry_record_look).performClick();
        assertEquals(asked, follow(records, InquiryResultActivity.class).getIntent().getStringExtra("inquiryId"));

        // The confirmed swipe delete leaves tab 0 showing its empty view.
        bill.findViewById(R.id.swipe_delete).performClick();
        confirm();
        View page = bills.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> page.findViewById(R.id.ll_no_bill).isShown());
    }

    /** A bill asked eight times: a record's result asked again elsewhere starts the list over. */
    @Test
    public void recordsStartOverAfterAResultAskedAgain() throws Exception {
        // Eight asks of the same amount make one bill with eight records.
        for (int i = 0; i < 8; i++) {
            ask("200");
        }
        bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        View bill = row(0, 1);
        bill.findViewById(R.id.rl_item_bill_inquiry_record).performClick();
        InquiryRecordListActivity records = follow(bills, InquiryRecordListActivity.class);
        RecyclerView rows = records.findViewById(R.id.rcv_inquiry_record);
        // Waits for all eight records in the adapter and at least one laid-out row.
        await(() -> rows.getAdapter().getItemCount() == 8 && rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.tv_inquiry_record_look).performClick();
        // back with result 6 (asked again from another city), then a scroll before the server answers
        shadowOf(records).receiveResult(shadowOf(records).getNextStartedActivity(), 6, null);
        // A scroll while the reload is pending must still leave exactly the eight records.
        rows.scrollBy(0, 2000);
        await(() -> rows.getAdapter().getItemCount() == 8);

        bill.findViewById(R.id.swipe_delete).performClick();
        confirm();
        View page = bills.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> page.findViewById(R.id.ll_no_bill).isShown());
    }

    @Test
    public void pictureBillShowsItsUnreadQuotesAndIsAskedAgainByItsId() throws Exception {
        // A plain 400x200 JPEG in the cache directory serves as the bill's picture.
        File picture = new File(context.getCacheDir(), "bill.jpg");
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(400, 200, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            image.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Source app with the Shanghai place; the quotes come back as a stored message, awaited
        // below.
        HttpManager.getInstance().uploadInquiryPic(picture, "app", 121.47, 31.23, "上海市", null, "test",
                new ResultCallback<UploadPicBean>() {
                    public void onSuccess(UploadPicBean bean) { }
                    public void onFailure(String error) { }
                });
        await(() -> new MessageDao(context).getAll().size() == 1);
        bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        // Picture bills sit in tab 1; the row's unread count is the one stored message.
        View bill = row(1, 1);
        assertEquals("1", ((TextView) bill.findViewById(R.id.tv_item_bill_unread)).getText().toString());

        bill.findViewById(R.id.ll_item_bill_inquiry_again).performClick();
        await(() -> shadowOf(bills).peekNextStartedActivity() != null);
        InquiryResultActivity results = follow(bills, InquiryResultActivity.class);
        // Asking a picture bill again passes its billId.
        assertTrue(results.getIntent().hasExtra("billId"));

        bill.findViewById(R.id.ll_item_text).performClick();
        MyBillDetailActivity detail = follow(bills, MyBillDetailActivity.class);
        // The detail shows the bill's kind and its bank, joined by a dot.
        assertEquals("纸票 · 国股", ((TextView) detail.findViewById(R.id.tv_bill_detail_kind)).getText().toString());

        bill.findViewById(R.id.ll_item_bill_inquiry_share).performClick();
        GraffitiActivity share = follow(bills, GraffitiActivity.class);
        // Share opens GraffitiActivity with a picture path ending in .jpeg.
        assertTrue(share.getIntent().getStringExtra("pic").endsWith(".jpeg"));
    }
}
