/*
 * Exercises the quotes screen of HomeActivity. MarketingInfoService fetches figures from the test
 * server into Global, and each ViewPager tab shows them as a table of eight bank-type rows, a line
 * chart and a carousel of recommended buyers. The first test acts as a second client through raw
 * form POSTs (code, register, login, inquiry), so that the next service run raises an offer count;
 * it then opens the landscape chart of the second tab. The second test stores its own figures in
 * Global, broadcasts a change and checks every row of every tab. The cell helpers index fixed id
 * arrays, so rows must stay within 0..7 and columns within 0..3.
 */
package com.sylelin.tic.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.activity.HomeActivity;
import com.sylelin.tic.activity.MarketingInfoLandActivity;
import com.sylelin.tic.service.MarketingInfoService;
import com.sylelin.tic.ui.fragment.FragmentHost;
import com.sylelin.tic.util.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static com.sylelin.tic.Accounts.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketInfoFragmentTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();



    /** A form POST to the server's /app/&lt;method&gt;.action, as another client of the server. */
    private static JsonObject post(String method, String... keyValues) throws Exception {
        // Keys and values alternate, so an odd count would read past the end. Only values are
        // URL-encoded: ("a","1","b","x y") gives a=1&b=x+y.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.get().url() + "/app/" + method + ".action").openConnection();
        // With output enabled, HttpURLConnection sends a POST, and the form body is written before
        // the response is read.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            // The whole response is read as UTF-8 and must parse as a JSON object, or the call
            // throws.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static MarketingInfoContentFragment page(HomeActivity activity, int i) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_container);
        return (MarketingInfoContentFragment) ((TabAdapter) pager.getAdapter()).getItem(i);
    }

    /** Column col of the table row of bank type row + 1 on category tab i. */
    private static TextView cell(HomeActivity activity, int i, int row, int col) {
        // Row r is the included layout for bank type r + 1. As the asserts below read them, column
        // 1 is the highest rate, column 2 the lowest and column 3 the offer count.
        int[] rows = {R.id.include_item_0, R.id.include_item_1, R.id.include_item_2, R.id.include_item_3,
                R.id.include_item_4, R.id.include_item_5, R.id.include_item_6, R.id.include_item_7};
        int[] cols = {R.id.tv_col_0, R.id.tv_col_1, R.id.tv_col_2, R.id.tv_col_3};
        return (TextView) page(activity, i).getView().findViewById(rows[row]).findViewById(cols[col]);
    }

    private static void tapTab(HomeActivity activity, String title) {
        // The tab strip's first child holds one TextView per tab; every tab whose text matches is
        // clicked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_tab_container)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) tabs.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ServiceController<MarketingInfoService> runStartedService() {
        // Takes the service start that the activity queued with the application and checks that it
        // targets MarketingInfoService; a missing start fails on the null intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MarketingInfoService.class.getName(), intent.getComponent().getClassName());
        // Creating the service and delivering one start command (flags 0, start id 1) runs a
        // single poll.
        return Robolectric.buildService(MarketingInfoService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void quotesShowTheServersOffersOnTheNextPollAndTheLandscapeChart() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        final HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ServiceController<MarketingInfoService> service = runStartedService();
        // The figures, the first page's view, its chart data and its carousel adapter all arrive
        // asynchronously, so all four are awaited together.
        FragmentHost.waitFor(() -> !Global.getMarketingInfo().isEmpty() && page(activity, 0).getView() != null
                && ((LineChart) page(activity, 0).getView().findViewById(R.id.fl_line_chart_container)).getData() != null
                && ((CarouselViewPager) page(activity, 0).getView().findViewById(R.id.pv_recommend_buyer)).getAdapter() != null);
        // Offer count of bank type 1 on the first tab, read before the other client's inquiry.
        int before = Integer.parseInt(cell(activity, 0, 0, 3).getText().toString());
        // the recommended buyers turn in the carousel
        ViewGroup buyers = (ViewGroup) page(activity, 0).getView().findViewById(R.id.pv_recommend_buyer);
        String shown = "";
        for (int i = 0; i < buyers.getChildCount(); i++) {
            shown += ((TextView) buyers.getChildAt(i).findViewById(R.id.tv_content)).getText() + ";";
        }
        assertTrue(shown, shown.contains("恒通保理（代贴）国股纸票 3.05%，国股电票 2.90%;"));

        // another user asks about a big paper bill of a 国股 bank: its three offers show on the next poll
        String phone = "13700137008";
        // The test server captures the SMS code while the request runs; the checked exception is
        // wrapped because the lambda cannot throw it.
        String code = TestServer.smsCode(phone, () -> {
            try {
                post("fetchSecurityCode", "phoneNumber", phone);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        post("register", "phoneNumber", phone, "password", "pw1234", "securityCode", code);
        // The login's message field carries the token that the inquiry sends.
        String token = post("authentication", "phoneNumber", phone, "password", "pw1234").get("message").getAsString();
        // Note type 1 and bank type 1 match the first tab and its row 0, which is watched below;
        // the server answers state 2.
        assertEquals(2, post("manualInquiry", "tokenValue", token, "money", "500", "deadday", "2030-01-15", "notetype", "1",
                "banktype", "1", "longitude", "121.47", "latitude", "31.23").get("state").getAsInt());
        // Leaving the quotes tab and coming back is expected to queue a fresh service start, which
        // runStartedService then picks up.
        activity.findViewById(R.id.btn_news).performClick();
        activity.findViewById(R.id.btn_market_info).performClick();
        // The old service is destroyed before the new start is run, so only one poll is live.
        service.destroy();
        service = runStartedService();
        // The count must rise by three: if it was 5 before, the cell must read 8.
        FragmentHost.waitFor(() -> cell(activity, 0, 0, 3).getText().toString().equals(String.valueOf(before + 3)));
        assertEquals("3.20", cell(activity, 0, 0, 1).getText().toString());
        assertEquals("3.05", cell(activity, 0, 0, 2).getText().toString());
        service.destroy();

        // 大电票: its chart across the screen, every day, a line per bank class
        tapTab(activity, "大电票");
        // Tapping the second tab moves the pager to index 1, the page whose chart button is
        // pressed.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());
        page(activity, 1).getView().findViewById(R.id.ib_orientation_change).performClick();
        MarketingInfoLandActivity land = follow(activity, MarketingInfoLandActivity.class);
        assertEquals("大电票走势", ((TextView) land.findViewById(R.id.tv_action_title)).getText().toString());
        LineChart chart = (LineChart) land.findViewById(R.id.lc_chart);
        // The landscape chart has seven days on its x axis and eight lines, one for each table
        // row.
        assertEquals(7, chart.getData().getXValCount());
        assertEquals(8, chart.getData().getDataSets().size());
        LineDataSet guogu = (LineDataSet) chart.getData().getDataSets().get(0);
        assertEquals("国股", guogu.getLabel());
        assertEquals(3.08f, guogu.getEntries().get(0).getY(), 0.001f);
    }

    /**
     * Tab i shows its category (大纸 dzp, 大电 ddp, 小纸 xzp, 小电 xdp) from the stored figures:
     * wave 0 flat, 1 down, else up; a rate of 0 and a bank type with no figures show "--".
     */
    @Test
    public void eachTabShowsItsCategoryWithItsMarks() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // the quotes come back from the back stack with a new view, its tabs and pages set up again
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Detaching the quotes fragment onto the back stack and then popping it makes its view
        // again, so the checks below run on tabs and pages that were set up a second time.
        fragments.beginTransaction().detach(fragments.findFragmentById(R.id.fragment_container)).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        // One bank type per category, with some rates of 0 and waves of 0, 1, 2 and 5, so that
        // each mark and the "--" case appear.
        Global.setMarketingInfo("{\"maxminList\":{"
                + "\"dzp\":{\"results\":[{\"banktype\":1,\"maxrate\":3.1,\"minrate\":3.05,\"maxwave\":0,\"minwave\":1,\"offercount\":\"3\"}]},"
                + "\"ddp\":{\"results\":[{\"banktype\":8,\"maxrate\":0,\"minrate\":2.9,\"maxwave\":2,\"minwave\":0,\"offercount\":\"1\"}]},"
                + "\"xzp\":{\"results\":[{\"banktype\":2,\"maxrate\":3.6,\"minrate\":3.55,\"maxwave\":1,\"minwave\":2,\"offercount\":\"2\"}]},"
                + "\"xdp\":{\"results\":[{\"banktype\":3,\"maxrate\":3.5,\"minrate\":0,\"maxwave\":5,\"minwave\":0,\"offercount\":\"4\"}]}}}");
        // The broadcast tells the pages to read Global again, and the idle that follows delivers
        // it.
        activity.sendBroadcast(new Intent(MarketingInfoContentFragment.DATA_CHANGE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Marks are compared by their ConstantState; the test expects one shared object per
        // drawable resource, hence assertSame.
        Drawable.ConstantState flat = activity.getResources().getDrawable(R.drawable.icon_non).getConstantState();
        Drawable.ConstantState down = activity.getResources().getDrawable(R.drawable.icon_down).getConstantState();
        Drawable.ConstantState up = activity.getResources().getDrawable(R.drawable.icon_up).getConstantState();
        // tab, row (bank type - 1), max, its mark, min, its mark, count
        Object[][] expected = {
                {"大纸票", 0, "3.10", flat, "3.05", down, "3"},
                {"大电票", 7, "--", up, "2.90", flat, "1"},
                {"小纸票", 1, "3.60", down, "3.55", up, "2"},
                {"小电票", 2, "3.50", up, "--", flat, "4"}};
        // On tab 1 (大电票) the bank type is 8, so row 7 shows "--" for the rate of 0 with the up
        // mark of wave 2, and "2.90" with the flat mark of wave 0.
        for (int i = 0; i < 4; i++) {
            tapTab(activity, (String) expected[i][0]);
            int row = (Integer) expected[i][1];
            for (int r = 0; r < 8; r++) {
                TextView max = cell(activity, i, r, 1), min = cell(activity, i, r, 2);
                if (r == row) {
                    assertEquals(expected[i][2], max.getText().toString());
                    assertSame(expected[i][3], max.getCompoundDrawables()[2].getConstantState());
                    assertEquals(expected[i][4], min.getText().toString());
                    assertSame(expected[i][5], min.getCompoundDrawables()[2].getConstantState());
                    assertEquals(expected[i][6], cell(activity, i, r, 3).getText().toString());
                } else {
                    assertEquals("--", max.getText().toString());
                    assertEquals(null, max.getCompoundDrawables()[2]);
                    assertEquals("0", cell(activity, i, r, 3).getText().toString());
                }
            }
            // paper bills have no 财务公司 row
            assertEquals(i == 0 || i == 2 ? View.GONE : View.VISIBLE,
                    page(activity, i).getView().findViewById(R.id.include_item_7).getVisibility());
        }
    }
}
