/*
 * Drives the news tab of HomeActivity against the test server. The list fills Global's news list,
 * rows and carousel items open NewsDetailActivity, and a footer loads further pages. The first
 * test opens a row, moves to the next article, shares it through the share dialog, and checks the
 * share record and the stored news. The second test pages until a short page hides the footer,
 * then pulls to refresh and pages again.
 */
package com.sylelin.tic.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.activity.HomeActivity;
import com.sylelin.tic.activity.NewsDetailActivity;
import com.sylelin.tic.network.contract.News;
import com.sylelin.tic.ui.fragment.FragmentHost;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import static com.sylelin.tic.Accounts.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();



    private static HomeActivity openNewsTab() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        // The list is cleared first, so the wait below ends only on this activity's own load.
        Global.setNewsList(null);
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        activity.findViewById(R.id.btn_news).performClick();
        FragmentHost.waitFor(() -> Global.getNewsList() != null);
        return activity;
    }

    private static ListView list(HomeActivity activity) {
        return (ListView) activity.findViewById(R.id.lv_news_container);
    }

    /** The list's load-more footer ("查看更多"). */
    private static View footer(HomeActivity activity) {
        ListView list = list(activity);
        // The footer is the last position of the wrapping adapter, built fresh with no view to
        // reuse.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    /**
     * Clicks every TextView under root that has exactly this text, not just the first one, and
     * idles the main looper after each view it visits.
     */
    private static void press(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) press(((ViewGroup) root).getChildAt(i), text);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRowOrAHeadItemOpensItsPageWhichPagesAndShares() throws Exception {
        HomeActivity activity = openNewsTab();
        // The list's adapter wraps NewsAdapter with the header and footer views, so the wrapped
        // adapter is unwrapped to read the head items.
        NewsAdapter adapter = (NewsAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getTopNewsList().size());
        assertEquals("央行：保持流动性合理充裕", adapter.getTopNewsList().get(0).getIntro());

        // the second row of the other news: 商票信用风险防范要点
        list(activity).performItemClick(null, 3, 0);
        NewsDetailActivity detail = follow(activity, NewsDetailActivity.class);
        // Opening the article stores it under id 4.
        assertEquals("商票信用风险防范要点", BaseApplication.getDaoSession().getNewsDao().load(4L).getIntro());
        // the next page is the one shared, and kept as read too
        press(detail.getWindow().getDecorView(), "下一篇");
        press(detail.getWindow().getDecorView(), "分享");
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        // The record must start with the platform, the next article's title and its page URL on
        // the test server.
        assertTrue(shared, shared.startsWith("Wechat {shareType=4, title=票据贴现利率周报, titleUrl=" + TestServer.get().url() + "/news/5.html"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The next article is stored as well, under id 5.
        assertNotNull(BaseApplication.getDaoSession().getNewsDao().load(5L));

        // a head item of the carousel
        ViewGroup carousel = adapter.getVp_top_news();
        View page = carousel.getChildAt(0);
        String title = ((TextView) page.findViewById(R.id.tv_intro)).getText().toString();
        page.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The position extra indexes Global's news list, so the title read from the carousel page
        // must be the intro at that index.
        assertEquals(title, Global.getNewsList().get(intent.getIntExtra("position", -1)).getIntro());
    }

    /**
     * A page of more than 20 news keeps "load more" (page 0 has 21), a shorter one ends it (page 1
     * has 1); pulling the list down starts again at page 0, in place of the list.
     */
    @Test
    public void pagesUntilAShortPageAndARefreshStartsAgain() throws Exception {
        final HomeActivity activity = openNewsTab();
        final List<News> news = Global.getNewsList();
        assertEquals(21, news.size());
        assertEquals(View.VISIBLE, footer(activity).getVisibility());
        footer(activity).performClick();
        FragmentHost.waitFor(() -> news.size() == 22);
        assertEquals("贴现资金到账时间说明", news.get(21).getIntro());
        assertEquals(View.GONE, footer(activity).getVisibility());

        ListView list = list(activity);
        long t = SystemClock.uptimeMillis();
        // A press at y=100, moves in 50-pixel steps with rising times, and a release at 600 make a
        // 500-pixel downward drag, which the list takes as a pull to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // The refresh refills the same list object, so its size drops back to the 21 news of page
        // 0.
        FragmentHost.waitFor(() -> news.size() == 21);
        assertEquals(View.VISIBLE, footer(activity).getVisibility());
        footer(activity).performClick();
        FragmentHost.waitFor(() -> news.size() == 22);
        assertEquals("贴现资金到账时间说明", news.get(21).getIntro());
        assertEquals(View.GONE, footer(activity).getVisibility());
    }
}
