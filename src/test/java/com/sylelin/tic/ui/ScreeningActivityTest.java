package com.sylelin.tic.ui;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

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
public class ScreeningActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    @Test
    public void setsTheStatusOfTheSelectedTickets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.pointAppAt(app);
        Tickets.add(app, "国股一号", "0", 1);
        Tickets.add(app, "城商二号", "1", 1);
        ScreeningActivity activity = Robolectric.setupActivity(ScreeningActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listView1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkBox1).getVisibility());

        activity.findViewById(R.id.txtupdate).performClick();
        assertEquals("请先选择...", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.checkAll)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.txtupdate).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.r3).performClick();
        popup.findViewById(R.id.button2).performClick();
        for (TicInfo ticket : new DBService(app).getTicList2()) {
            assertEquals(ticket.getTic_name(), "2", ticket.getTic_status());
        }
    }
}
