package com.sylelin.tic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.InquiryQuickResultBean;
import com.sylelin.tic.http.bean.LoginBean;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The visitor screens that nothing in the app opens, started by their intents as their callers
 * start them: a signed-in user's inquiry opens in 询价结果, a row opens 报价详情 with the
 * institution's profile, and the bill is in 我的票据.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryResultActivityTest {

    private String inquiryId;

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs out: Global keeps the user in static fields, which outlive a test. */
    @After
    public void signOut() {
        Global.setToken(null);
        Global.setUsername(null);
    }

    @Test
    public void inquiryOpensItsResultsTheirDetailAndTheBill() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.pointAppAt(context);
        Global.setToken("");
        PreferenceHelper.getInstance().putFloat("latitude", 31.23f);
        PreferenceHelper.getInstance().putFloat("longitude", 121.47f);
        HttpManager.getInstance().loginByPassword("13800138000", "123456", "app", new ResultCallback<LoginBean>() {
            public void onSuccess(LoginBean login) {
                Global.setUsername(login.getData().getUserName());
                Global.setToken(login.getData().getToken());
            }

            public void onFailure(String error) {
            }
        });
        await(() -> !Global.getToken().isEmpty());
        String dueDate = DateUtils.addMonths(null, 6);
        HttpManager.getInstance().queryQuickInquiry("electric", "country", "100", dueDate, "bankBill", 121.47, 31.23,
                "上海市", "上海市", "no", "test", new ResultCallback<InquiryQuickResultBean>() {
                    public void onSuccess(InquiryQuickResultBean bean) {
                        inquiryId = bean.getData().getInquiryId();
                    }

                    public void onFailure(String error) {
                    }
                });
        await(() -> inquiryId != null);

        // as SilverTicketInquiryFragment starts it
        Intent intent = new Intent(context, InquiryResultActivity.class).putExtra("inquiryId", inquiryId)
                .putExtra("mediaKey", "electric").putExtra("bankKey", "country").putExtra("money", "100")
                .putExtra("expiryDate", dueDate).putExtra("billType", "bankBill");
        InquiryResultActivity results = Robolectric.buildActivity(InquiryResultActivity.class, intent).setup().get();
        RecyclerView rows = results.findViewById(R.id.rcv_inquiry_result);
        await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        assertEquals("电票 · country · 100万 · " + dueDate,
                ((TextView) results.findViewById(R.id.tv_inquiry_result_bill)).getText().toString());
        assertTrue(((TextView) results.findViewById(R.id.tv_inquiry_result_weather)).getText().toString().endsWith("℃"));

        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(results).getNextStartedActivity();
        InquiryResultDetailActivity offer = Robolectric.buildActivity(InquiryResultDetailActivity.class, detail).setup().get();
        String shortName = ((TextView) offer.findViewById(R.id.tv_detail_org_name)).getText().toString();
        assertEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_inquiry_result_orgName)).getText().toString(), shortName);
        TextView company = offer.findViewById(R.id.tv_company_name);
        await(() -> company.isShown() && company.getText().length() > 0);

        MyBillActivity bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        TextView count = bills.findViewById(R.id.tv_item_bill_num);
        await(() -> "共1张".equals(count.getText().toString()));
    }
}
