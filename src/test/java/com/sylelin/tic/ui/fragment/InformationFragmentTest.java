/*
 * Checks the news list fragment hosted through FragmentHost: paging by pulling up at the end of
 * the list, recovery after a cancelled page load, starting again from page 0 on a pull down, and a
 * row that opens its page in the detail WebView and shares its link. Row counts come from the
 * adapter, which holds one banner row, the news rows and one footer row, and the footer text tells
 * whether more pages remain. Every wait goes through waitFor so the server's answers reach the
 * main looper.
 */
package com.sylelin.tic.ui.fragment;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.http.news.NewsRepository;
import com.sylelin.tic.ui.InformationDetailActivity;
import com.sylelin.tic.widget.xrefresh.adapter.BaseRefreshAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import static com.sylelin.tic.Accounts.follow;
import static com.sylelin.tic.ui.fragment.FragmentHost.drag;
import static com.sylelin.tic.ui.fragment.FragmentHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /** The banner row, the news rows and the footer row. */
    private static int rows(RecyclerView list) {
        // For example, page 0 brings 20 news with 2 of them in the banner, giving 1 + 18 + 1 = 20.
        return list.getAdapter().getItemCount();
    }

    private static String footer(RecyclerView list) {
        // The footer is read through the refresh adapter rather than from the list's children.
        return ((TextView) ((BaseRefreshAdapter) list.getAdapter()).getFooter().findViewById(R.id.tv_xrefresh_footer)).getText().toString();
    }

    /** The page's request for a picture at url. */
    private static WebResourceRequest picture(String url) {
        // Only getUrl carries data; isForMainFrame returning false marks the request as one of the
        // page's resources, not the page itself.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static void pullUpAtTheEnd(RecyclerView list, View refresh) {
        // Scrolling to the footer row and idling first puts the list at its end, so the upward
        // drag counts as a pull to load more.
        list.scrollToPosition(rows(list) - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag starts 10 px above the bottom edge and goes 200 px up.
        drag(refresh, refresh.getHeight() - 10, -200);
    }

    /**
     * Page 0 (20 news, the two head news in the banner) then, pulled up, page 1 (2 news), the last;
     * a page that fails can be pulled again; a pull down starts again at page 0.
     */
    @Test
    public void pagesUntilAShortPageAndAPullDownStartsAgain() throws Exception {
        FragmentActivity activity = FragmentHost.show(new InformationFragment());
        final RecyclerView list = activity.findViewById(R.id.rcv_information);
        View refresh = activity.findViewById(R.id.x_information);
        waitFor(() -> rows(list) == 1 + 18 + 1);
        assertEquals("上拉加载更多", footer(list));

        pullUpAtTheEnd(list, refresh);
        // Cancelling just after the pull makes that page load fail, and the footer going back to
        // its pull prompt shows the page can be pulled again.
        NewsRepository.getInstance().cancel();
        waitFor(() -> footer(list).equals("上拉加载更多"));
        pullUpAtTheEnd(list, refresh);
        // Page 1 adds 2 news, giving 1 + 20 + 1 = 22 rows, and the footer then reports no more
        // pages.
        waitFor(() -> rows(list) == 1 + 20 + 1);
        assertEquals("没有更多了", footer(list));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, refresh.getHeight() - 150, 140);   // below the banner
        // The pull down reloads page 0, dropping back to 20 rows, and after that page 1 can be
        // loaded again.
        waitFor(() -> rows(list) == 1 + 18 + 1);
        pullUpAtTheEnd(list, refresh);
        waitFor(() -> rows(list) == 1 + 20 + 1);
    }

    /** A row opens its page from the server in the detail's WebView; 分享 shares its link. */
    @Test
    public void aRowOpensItsPageWhichShares() throws Exception {
        FragmentActivity activity = FragmentHost.show(new InformationFragment());
        final RecyclerView list = activity.findViewById(R.id.rcv_information);
        // Waits until adapter position 3 is bound; position 0 is the banner, so 3 is the third
        // news row.
        waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        // the third news under the banner
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        InformationDetailActivity detail = follow(activity, InformationDetailActivity.class);
        WebView web = detail.findViewById(R.id.wv_information);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(TestServer.get().url() + "/b/news/5.html", url);
        // Reading the same URL directly shows that the server serves the page with its title.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("票据贴现利率周报"));
        }

        // no plain-HTTP content in the page; a picture of it that fails leaves the page shown
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A failed picture request, passed with a null error, must not hide the page.
        shadowOf(web).getWebViewClient().onReceivedError(web, picture(url.replace("news/5.html", "img/5.png")), null);
        // onPageFinished then follows, as a WebView would report it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_information_share).getVisibility());
        detail.findViewById(R.id.btn_information_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.tv_pop_weixin_circle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest recorded share is the one this tap made.
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.getPlatform());
        // The link shared is the URL the WebView loaded, with the page's title.
        assertEquals(url, shared.getWeb().toUrl());
        assertEquals("票据贴现利率周报", shared.getWeb().getTitle());
    }
}
