/*
 * Loads the first news page through InformationPresenter with an anonymous view that keeps the two
 * lists it is handed. It then checks how the page was split between banner and list and how
 * picture and detail addresses were formed. Only showInformationPages records anything, and the
 * test waits for the list field alone.
 */
package com.sylelin.tic.http.news;

import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.ui.bean.InformationBean;
import com.sylelin.tic.ui.presenter.InformationPresenter;
import com.sylelin.tic.ui.view.InformationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The news tab's first page through NewsRepository: head items go to the banner, the rest to the
 * list, pictures from the picture host.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRepositoryTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Both are set in the same callback, so once list is non-null banners is too.
     */
    private List<InformationBean> list;
    private List<InformationBean> banners;

    @Test
    public void firstPageSplitsBannerFromList() throws Exception {
        // The server's base url is kept to build the expected picture address.
        String url = TestServer.pointAppAt(RuntimeEnvironment.getApplication()).url();
        // loadInformation(0) asks for the first page.
        new InformationPresenter(RuntimeEnvironment.getApplication(), new InformationView() {
            public void showEmpty() { }
            public void showRetry() { }
            public void showInformation(List<InformationBean> informationBeans) { }
            public void showInformationPages(List<InformationBean> items, List<InformationBean> heads) {
                list = items;
                banners = heads;
            }
        }).loadInformation(0);
        Tickets.await(() -> list != null);

        // Two head items reach the banner and eighteen the list; the list's first item has its
        // picture under the server's /b/img path and a detail page ending in /b/news/3.html.
        assertEquals("央行：保持流动性合理充裕", banners.get(0).getIntro());
        assertEquals(2, banners.size());
        assertEquals(18, list.size());
        assertEquals("电子商业汇票系统业务提示", list.get(0).getIntro());
        assertEquals(url + "/b/img/news3.png", list.get(0).getBookimg());
        assertTrue(list.get(0).getDetailurl().endsWith("/b/news/3.html"));
    }
}
