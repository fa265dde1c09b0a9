/*
 * Checks the bank-number lookup screen, whose expandable list holds two search forms: one by area
 * and head bank, and one by bank number. Opening a group presses its header row. Dialog pickers
 * are confirmed with their wheels as they stand. Results arrive as a list dialog from the test
 * server, and its rows are joined into one string for comparison. Opening the second form
 * collapses the first. The number form refuses a number that is not twelve digits before showing
 * results.
 */
package com.sylelin.tic.activity;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IDSearchActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    private static void openGroup(ExpandableListView list, int group) {
        // The header is found among the list's shown children by its flat position, which works
        // only while the list is not scrolled. The same position is passed as the click position
        // so the list treats it as a click on that group.
        list.performItemClick(list.getChildAt(list.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(group))), list.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(group)), group);
        UserSteps.idle();
    }

    /** Presses OK on the latest dialog, its wheels left as they open. */
    private static void pickShown() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        UserSteps.idle();
    }

    private static String results(Dialog before) throws Exception {
        // The result dialog comes from a server reply, so the test waits for a showing dialog that
        // is not the one passed in. Otherwise the picker confirmed last would be read as the
        // results.
        Tickets.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        StringBuilder text = new StringBuilder();
        // Each row is followed by '|', so a single row reads as "row|" and an empty list gives "".
        for (int i = 0; i < items.getCount(); i++) text.append(items.getItem(i)).append('|');
        return text.toString();
    }

    @Test
    public void bankNumbersByBranchAndByNumber() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        IDSearchActivity activity = Robolectric.setupActivity(IDSearchActivity.class);
        View screen = activity.getWindow().getDecorView();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_container);

        openGroup(list, 0);
        // a city turned to, then another province: the city the wheel then shows is taken
        activity.findViewById(R.id.tv_area).performClick();
        UserSteps.idle();
        Dialog area = ShadowDialog.getLatestDialog();
        // The left wheel is turned on and then back, while the right wheel stays where it was
        // turned. The city is then read from the right wheel as it stands with the new province.
        UserSteps.turn(area.findViewById(R.id.wheel_left), 2);
        UserSteps.turn(area.findViewById(R.id.wheel_right), 1);
        UserSteps.turn(area.findViewById(R.id.wheel_left), 1);
        pickShown();
        assertEquals("浙江省 宁波市", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());
        activity.findViewById(R.id.tv_area).performClick();
        UserSteps.idle();
        // Confirming the reopened picker unturned gives Beijing again, so the wheels open on their
        // first entries rather than on the last choice.
        pickShown();
        assertEquals("北京市 北京市", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());
        activity.findViewById(R.id.tv_head_bank).performClick();
        UserSteps.idle();
        pickShown();
        // This is captured before 查询 so that results waits for the dialog that comes after the
        // head-bank picker.
        Dialog before = ShadowDialog.getLatestDialog();
        UserSteps.click(screen, "查询");
        assertEquals("中国工商银行股份有限公司总行营业部\n行号 102100099996\n北京市西城区复兴门内大街55号  01066106114|",
                results(before));

        // the other form closes the first
        openGroup(list, 1);
        assertTrue(list.isGroupExpanded(1) && !list.isGroupExpanded(0));
        TextView bankNo = (TextView) activity.findViewById(R.id.et_bank_no);
        bankNo.setText("30858400001");
        UserSteps.click(screen, "查询");
        // An 11-digit number is refused with a toast. The correct one is set and a new dialog
        // reference is captured before the next search.
        assertEquals("请输入12位行号", ShadowToast.getTextOfLatestToast());
        bankNo.setText("308584000013");
        before = ShadowDialog.getLatestDialog();
        UserSteps.click(screen, "查询");
        assertTrue(results(before).startsWith("招商银行股份有限公司深圳分行\n行号 308584000013"));
    }
}
