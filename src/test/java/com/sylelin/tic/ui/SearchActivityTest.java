/*
 * Checks the search screen. The list stays empty until text is typed, names are filtered together
 * with the checkBox2 status box, an empty result shows a toast, the add popup opens PhotoActivity,
 * and in batch mode the ticked tickets have their status set. The helpers below work like those in
 * ScreeningActivityTest but take the activity or application as arguments, and statuses reads the
 * database newest first.
 */
package com.sylelin.tic.ui;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.info.TicInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    @Test
    public void searchesNamesWithinTheTickedStatuses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.pointAppAt(app);
        Tickets.add(app, "国股一号", "0", 1);
        Tickets.add(app, "国股二号", "1", 1);
        Tickets.add(app, "城商三号", "1", 1);
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listView1);
        EditText search = activity.findViewById(R.id.editText1);
        // With no search text no row is shown, even though three tickets are stored.
        assertEquals(0, list.getChildCount());

        search.setText("国股");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        ((CheckBox) activity.findViewById(R.id.checkBox2)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("国股二号", ((TextView) list.getChildAt(0).findViewById(R.id.txtname)).getText().toString());
        assertEquals("已入", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString());

        search.setText("农商");
        // The toast is already there before idling, so the empty result is reported during setText
        // itself.
        assertEquals("没有相应结果!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());

        // a new ticket: 拍照 opens the photo screen (no main screen needed)
        activity.findViewById(R.id.r_add).performClick();
        // r_add opens a popup whose imageG entry starts PhotoActivity.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.imageG).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // batch mode (更多, 管理): a ticked ticket stays ticked when the list is built again
        ((CheckBox) activity.findViewById(R.id.checkBox2)).setChecked(false);
        activity.findViewById(R.id.imageMore).performClick();
        // textView2 in the more popup switches the list into batch mode with checkboxes.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textView2).performClick();
        search.setText("国股");
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox1)).setChecked(true);
        search.setText("国");
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming without a choice changes nothing, and r3 then sets the ticked ticket to "2".
        setStatus(activity, 0);
        assertEquals("城商三号=1 国股二号=1 国股一号=0", statuses(app));
        setStatus(activity, R.id.r3);
        assertEquals("城商三号=1 国股二号=2 国股一号=0", statuses(app));
        // all ticked, the rows built again, one unticked
        ((CheckBox) activity.findViewById(R.id.checkAll)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        search.setText("国股");
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox1)).setChecked(false);
        setStatus(activity, R.id.r2);
        assertEquals("城商三号=1 国股二号=2 国股一号=1", statuses(app));
    }

    /** Sets the status of the ticked tickets with the button of the popup's row (0: none chosen). */
    private static void setStatus(SearchActivity activity, int choice) {
        activity.findViewById(R.id.txtupdate).performClick();
        // The popup is reached through the application's shadow, which records the latest popup
        // window.
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        if (choice != 0) {
            popup.findViewById(choice).performClick();
        }
        popup.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored statuses, newest ticket first. */
    private static String statuses(Application app) {
        StringBuilder all = new StringBuilder();
        for (TicInfo ticket : new DBService(app).getTicListNewestFirst()) {
            all.append(ticket.getTic_name()).append('=').append(ticket.getTic_status()).append(' ');
        }
        return all.toString().trim();
    }
}
