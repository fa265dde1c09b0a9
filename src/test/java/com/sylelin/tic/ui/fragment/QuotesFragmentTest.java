/*
 * Tests QuotesFragment in a Robolectric host activity against the TestServer's quote data. It
 * covers the electronic page's highest/lowest list, its trend chart and labels, the class chooser
 * popup, pull-to-refresh, and the paper tab. The helpers page, labels and row find a child page
 * and read the text its views show. The data arrives asynchronously, so the test waits with
 * waitFor before reading any adapter or header, and idles the main looper around the popup.
 */
package com.sylelin.tic.ui.fragment;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.sylelin.tic.ui.fragment.FragmentHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuotesFragmentTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Returns the view of the child fragment whose "tag" argument equals tag, and fails with the
     * tag as its message when no child matches. Every child fragment must carry arguments, or
     * getString is called on null.
     */
    private static View page(QuotesFragment quotes, String tag) {
        for (Fragment page : quotes.getChildFragmentManager().getFragments()) {
            if (tag.equals(page.getArguments().getString("tag"))) return page.getView();
        }
        throw new AssertionError(tag);
    }

    /** The labels under the chart: each drawn class with its average on the chosen day. */
    private static List<String> labels(View page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcv_kind_label);
        List<String> labels = new ArrayList<>();
        // Only the label rows the RecyclerView has attached as children are read, so the count
        // follows what is laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_label_value)).getText().toString());
        }
        return labels;
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row for position, independent of
        // what the ListView has laid out; the four texts are joined by spaces, e.g. "国股 3.01 2.91
        // 3".
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_hl_kind)).getText() + " " + ((TextView) row.findViewById(R.id.tv_highest_price)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_lowest_price)).getText() + " " + ((TextView) row.findViewById(R.id.tv_quotation_organization)).getText();
    }

    /**
     * The server's last seven days per bank class: two classes drawn at first, a tapped class
     * added, a tapped day's averages, all classes from the chooser, today's highest and lowest; a
     * pull reloads; paper bills have no 财务公司.
     */
    @Test
    public void trendsOfTheChosenClassesWithTodaysHighestAndLowest() throws Exception {
        QuotesFragment quotes = new QuotesFragment();
        FragmentActivity activity = FragmentHost.show(quotes);
        final View big = page(quotes, "lelectronic");
        final ListView highestLowest = (ListView) big.findViewById(R.id.lv_kind_highest_lowest);
        // The adapter is set only when the server's answer has been handled, so reading it earlier
        // would give null.
        waitFor(() -> highestLowest.getAdapter() != null);
        assertEquals(8, highestLowest.getAdapter().getCount());
        assertEquals("国股 3.01 2.91 3", row(highestLowest, 0));
        assertEquals("财务公司 4.55 4.40 3", row(highestLowest, 7));
        LineChart chart = (LineChart) big.findViewById(R.id.chart);
        assertEquals(2, chart.getData().getDataSets().size());
        assertEquals("[国股2.96, 城商3.21]", labels(big).toString());

        ((RecyclerView) big.findViewById(R.id.rcv_kind_title)).getChildAt(2).findViewById(R.id.tv_kind_item).performClick();
        FragmentHost.tap(chart, 30, 100);   // the oldest day, at the left
        assertEquals(3, chart.getData().getDataSets().size());
        assertEquals("[国股3.08, 城商3.33, 外资3.38]", labels(big).toString());

        // the chooser under the header: 全部 draws every class
        big.findViewById(R.id.rl_quotes_pull).performClick();
        // Idling runs the posted work, so the popup is shown before getLatestPopupWindow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) chooser.getContentView().findViewById(R.id.gv_qoutes_label)).getChildAt(0).performClick();
        chooser.dismiss();
        // The looper is idled again so that dismissing applies the choice before the counts are
        // read; 8 matches the eight rows of the highest/lowest list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, chart.getData().getDataSets().size());
        assertEquals(8, labels(big).size());

        // The header is the page's first child and stays empty until a pull starts a reload.
        final TextView header = (TextView) ((ViewGroup) big).getChildAt(0);
        assertEquals("", header.getText().toString());
        FragmentHost.drag(big, 300, 400);
        waitFor(() -> header.getText().toString().equals("刷新完成"));

        ((TabLayout) activity.findViewById(R.id.tab_quotes)).getTabAt(2).select();
        // The paper page is looked up by its tag only after tab 2 is selected; its list has 7 rows
        // against the electronic page's 8.
        final ListView paper = (ListView) page(quotes, "paper").findViewById(R.id.lv_kind_highest_lowest);
        waitFor(() -> paper.getAdapter() != null);
        assertEquals(7, paper.getAdapter().getCount());
        assertEquals("国股 3.20 3.05 3", row(paper, 0));
    }
}
