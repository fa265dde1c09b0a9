/*
 * Checks the quote detail screen reached from the offer list. An inquiry's JSON answer is parsed
 * with Gson to find the first offer, and the same JSON is handed to SearchPriceActivity. Clicking
 * that offer opens PriceInfoActivity, whose rows are compared with the parsed record. From the
 * detail screen, the buyer row leads to BuyerInfoActivity and the phone row to a dial intent. The
 * address row leads to a map app only once one is installed in Robolectric's package manager.
 */
package com.sylelin.tic.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylelin.tic.Accounts;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.network.contract.BillInquiryResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quote detail: an offer's terms and totals, its buyer, and the call and map buttons. */
@RunWith(RobolectricTestRunner.class)
public class PriceInfoActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Reads a TextView's text inside a row. The cast fails with ClassCastException if the view
     * under that id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void offerShowsItsTermsAndTotalsItsBuyerAndCallsOrMapsIt() throws Exception {
        Accounts.loginNew();
        // The raw JSON answer is kept, so the activity and the test read the same offers.
        String response = Accounts.inquire("100", "2030-03-05", "1", "1");
        BillInquiryResult.InquiryRecord cheapest = new Gson().fromJson(response, BillInquiryResult.class)
                .getInquiryRecords().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPriceActivity.class)
                .putExtra("sid", "").putExtra("response", response);
        SearchPriceActivity offers = Robolectric.buildActivity(SearchPriceActivity.class, intent).setup().get();
        ListView offerList = (ListView) offers.findViewById(R.id.lv_price_list);
        // Clicks position 0, the offer parsed as record 0 above.
        offerList.performItemClick(null, 0, 0);
        PriceInfoActivity detail = Accounts.next(offers);
        ListView list = (ListView) detail.findViewById(R.id.lv_price_info_list);
        // The detail list gets its adapter asynchronously, so the test waits before counting its
        // 11 rows.
        Tickets.await(() -> list.getAdapter() != null);

        ListAdapter rows = list.getAdapter();
        assertEquals(11, rows.getCount());
        View buyer = rows.getView(0, null, list);
        assertEquals(cheapest.getOrganizationName(), text(buyer, R.id.tv_buyer));
        assertEquals(cheapest.getTotaldeductions(), text(buyer, R.id.tv_totaldeductions));
        double deduction = Double.parseDouble(cheapest.getTotaldeductions());
        // Row 3 must hold 1000000 minus the offer's total deduction, formatted with two decimals;
        // a deduction of 15275 would give 984725.00. Row 5 holds the 1000000.00 itself.
        assertEquals(String.format("%.2f", 1000000 - deduction), text(rows.getView(3, null, list), R.id.tv_value2));
        assertEquals("1000000.00", text(rows.getView(5, null, list), R.id.tv_value2));

        buyer.findViewById(R.id.rl_buyer).performClick();
        BuyerInfoActivity buyerInfo = Accounts.next(detail);
        // The buyer screen fills its description after loading. The wait needs it to begin with
        // the offer's model, the label text and the buyout days.
        Tickets.await(() -> text(buyerInfo.getWindow().getDecorView(), R.id.tv_patternsdescription)
                .startsWith(cheapest.getModel() + "，调整天数" + cheapest.getBuyoutDays()));

        View phone = rows.getView(1, null, list);
        phone.performClick();
        // ACTION_DIAL with a tel: Uri only opens the dialer with the number filled in; placing the
        // call is left to the user.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(phone, R.id.tv_buyersPhoneNumber), dial.getDataString());

        View address = rows.getView(2, null, list);
        address.performClick();
        // With no map app installed, the click only shows a toast and starts nothing.
        assertEquals("请安装百度地图或高德地图.", ShadowToast.getTextOfLatestToast());
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // Registers a package named com.baidu.BaiduMap, so the next click finds a map app and
        // targets that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
        address.performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        // The address must appear in the intent's data, URL-encoded as UTF-8. The data string is
        // passed as the assertion message, so a failure shows the whole Uri.
        assertTrue(map.getDataString(), map.getDataString().contains("address="
                + URLEncoder.encode(text(address, R.id.tv_organizationAddress), "UTF-8")));
    }
}
