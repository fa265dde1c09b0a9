/*
 * Drives the app's HTTP layer end to end through three presenters, each given an anonymous view
 * that records what it is shown into this test's fields. An inquiry submitted before signing in
 * must yield a message. The test then registers with the SMS code taken from the server and checks
 * that the HTTP client's log holds neither password nor token. It resubmits the inquiry to get its
 * id and loads the first results page to check order and tags. Each asynchronous step is awaited
 * by polling a field that a view callback sets.
 */
package com.sylelin.tic.http.api;

import android.content.Context;

import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.http.bean.InquiryResultListBean;
import com.sylelin.tic.http.bean.KeyValueBean;
import com.sylelin.tic.http.bean.WeatherListBean;
import com.sylelin.tic.ui.bean.InquiryResultBean;
import com.sylelin.tic.ui.presenter.AuthPresenter;
import com.sylelin.tic.ui.presenter.InquiryResultPresenter;
import com.sylelin.tic.ui.presenter.SilverInquiryPresenter;
import com.sylelin.tic.ui.view.AuthView;
import com.sylelin.tic.ui.view.InquiryOptionsView;
import com.sylelin.tic.ui.view.InquiryResultView;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * HttpManager against the stand-in server, through the presenters as the visitor screens drive
 * them: register with the SMS code, then ask for offers on a bank bill.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Tags of view callbacks, each ending in a semicolon; the test polls it with indexOf, so an
     * earlier tag keeps matching later, which is why each step waits for a different tag.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Written by the inquiry view's showError; after the signed-in submit the test takes the value
     * given there as the new inquiry's id, waiting until it is non-null.
     */
    private String inquiryId;
    /**
     * First results page's list, written by showResultPage; stays null until that page arrives.
     */
    private List<InquiryResultBean> offers;


    @Test
    public void registeredUserGetsOffersForABankBill() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Must run before any presenter sends a request.
        TestServer.pointAppAt(context);
        // Seeds a place in Shanghai (31.23 N, 121.47 E) and its city, which the nearest-buyer
        // check at the end relies on.
        PreferenceHelper.getInstance().putFloat("latitude", 31.23f);
        PreferenceHelper.getInstance().putFloat("longitude", 121.47f);
        PreferenceHelper.getInstance().putString("city", "上海市");
        // Only showError and showMessage record anything; the province and city lists are never
        // asked for here.
        InquiryOptionsView options = new InquiryOptionsView() {
            public void showProvinces(List<KeyValueBean.DataBean> provinces) { }
            public void showCities(List<KeyValueBean.DataBean> cities) { }
            public void showError(String id) { inquiryId = id; }
            public void showMessage(String msg) { events.append("message;"); }
        };
        // One presenter serves both the refused submit and the signed-in one.
        SilverInquiryPresenter inquiry = new SilverInquiryPresenter(options, null);
        // The same due date, six months ahead, is used for both submits.
        String dueDate = DateUtils.addMonths(null, 6);

        // without signing in the inquiry is refused
        inquiry.submitInquiry("electric", "country", "100", dueDate);
        Tickets.await(() -> events.indexOf("message;") >= 0);

        // register as ui.RegisterActivity does: the code is the one the server's log shows
        AuthView auth = new AuthView() {
            public void showSuccess() { events.append("registered;"); }
            public void onLoadSuccess(String response) { }
            public void onLoadFinish() { events.append("failed;"); }
            public void onLoadError(String response) { }
        };
        AuthPresenter register = new AuthPresenter(auth, "register");
        // TestServer.smsCode runs the send action and returns the code the server issued for that
        // phone, so registration can use it as a user would.
        String code = TestServer.smsCode("13900001234", () -> register.sendCode("13900001234"));
        // the calls' log (OkHttp's, off Android) gets nothing of them: no password, no token
        Logger log = Logger.getLogger("okhttp3.OkHttpClient");
        StringBuilder logged = new StringBuilder();
        // Appends each record's message; flush and close have nothing to release.
        Handler keep = new Handler() {
            public void publish(LogRecord record) { logged.append(record.getMessage()).append('\n'); }
            public void flush() { }
            public void close() { }
        };
        // The level is raised to ALL only around the register call, so any logged request or
        // response is caught; the old level is put back afterwards so later tests see the logger
        // unchanged.
        Level level = log.getLevel();
        log.setLevel(Level.ALL);
        log.addHandler(keep);
        try {
            // The token this call obtains is what the assertion below searches the log for,
            // together with the password.
            register.register("13900001234", code, "secret1", "device-1");
            Tickets.await(() -> events.indexOf("registered;") >= 0);
        } finally {
            log.removeHandler(keep);
            log.setLevel(level);
        }
        // Global.getToken() is read after registration, so it is the token just issued; the whole
        // log is the failure message.
        assertFalse(logged.toString(), logged.toString().contains("secret1") || logged.toString().contains(Global.getToken()));
        // The name checked here ends with the last four digits of the phone registered above.
        assertEquals("用户1234", Global.getUsername());

        // Same arguments as the refused submit; signed in now, the inquiry is accepted and its id
        // reaches showError.
        inquiry.submitInquiry("electric", "country", "100", dueDate);
        Tickets.await(() -> inquiryId != null);
        InquiryResultView results = new InquiryResultView() {
            public void showEmpty() { events.append("empty;"); }
            public void showResultPage(InquiryResultListBean.DataBean.PageBean page) { offers = page.getResult(); }
            public void showWeather(WeatherListBean weather) { }
            public void showNewInquiry(String inquiryId) { }
            public void showLoading() { }
            public void hideLoading() { }
        };
        // Page 1 of that inquiry's results.
        new InquiryResultPresenter(context, results, null).loadInquiryResults(inquiryId, 1);
        Tickets.await(() -> offers != null);

        // the three buyers, cheapest first; the one in Shanghai is the nearest
        assertEquals(3, offers.size());
        // Cheapest first is checked as non-decreasing total deduction, so equal deductions pass.
        assertTrue(offers.get(0).getTotalDeduct() <= offers.get(1).getTotalDeduct());
        assertTrue(offers.get(1).getTotalDeduct() <= offers.get(2).getTotalDeduct());
        // The cheapest offer must carry one of these two tags.
        assertTrue(Arrays.asList("lowest", "nearLowest").contains(offers.get(0).getInquiryTags()));
        for (InquiryResultBean offer : offers) {
            // The buyer with this short name must get a tag beginning with near, matching the
            // place stored at the start.
            if ("华信票据".equals(offer.getOrgShortName())) {
                assertTrue(offer.getInquiryTags().startsWith("near"));
            }
        }
    }
}
