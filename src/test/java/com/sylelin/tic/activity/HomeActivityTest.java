/*
 * Checks the home screen's bottom bar while logged out. The quotes tab shows first. Each button
 * then selects itself and shows exactly one tab page, with a view found only on that page and, for
 * four of the five tabs, the expected title. The test ends back on the inquiry tab, which asks for
 * login because the token is empty.
 */
package com.sylelin.tic.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.util.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /** The one page of the tab container that is shown. */
    private static View shownTab(HomeActivity activity) {
        // The helper fails if two pages are visible, through the null check on a second match, or
        // if none is visible. The caller therefore always gets the single shown page.
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
        View shown = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals(null, shown);
                shown = container.getChildAt(i);
            }
        }
        assertNotNull(shown);
        return shown;
    }

    @Test
    public void startsOnQuotesAndEachBottomButtonOpensItsTab() {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        // An empty token is what makes the app treat the user as logged out, and the last
        // assertion depends on it.
        Global.setToken("");
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shownTab(activity).findViewById(R.id.tl_tab_container));

        // The three arrays run in parallel by index: a button, a view only its tab contains, and
        // that tab's title. A null title leaves the last tab's title unchecked.
        int[] buttons = {R.id.btn_news, R.id.btn_draft, R.id.btn_tools, R.id.btn_me, R.id.btn_market_info};
        int[] tabViews = {R.id.lv_news_container, R.id.ib_add_from_camara, R.id.rl_tool_calculator, R.id.btn_logout,
                R.id.ib_orientation_change};
        String[] titles = {"资讯", "询价", "工具", "我的", null};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.findViewById(buttons[i]).isSelected());
            View tab = shownTab(activity);
            assertNotNull(tab.findViewById(tabViews[i]));
            if (titles[i] != null) {
                // The tools tab at index 2 carries its title in a custom title view, while the
                // others use the action-bar title.
                TextView title = (TextView) tab.findViewById(i == 2 ? R.id.tv_custom_title : R.id.tv_action_title);
                assertEquals(titles[i], title.getText().toString());
            }
        }
        // logged out, the inquiry tab asks to log in
        activity.findViewById(R.id.btn_draft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shownTab(activity).findViewById(R.id.ll_login).getVisibility());
    }
}
