/*
 * Covers the archive screen for a logged-in user. Two paper bills are kept with pictures and
 * uploaded to the test server, and an electronic bill is stored in the database alone. The screen
 * lists them newest first, toggles select-all, and deletes an old paper bill and the electronic
 * one from both tabs. The server no longer knows the deleted bill. The kept bill opens its detail
 * and picture screens, and pricing it again returns three offers. Logging out from the me tab
 * empties the draft table.
 */
package com.sylelin.tic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tic.Accounts;
import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.Tickets;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.service.UploadService;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The archive (我的档案): the user's paper bills, selected, deleted, opened and priced again; only while logged in. */
@RunWith(RobolectricTestRunner.class)
public class MyDraftFileActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /** A paper bill kept with its picture (as the photo screens keep one) and uploaded. */
    static Draft keep(String sid, long createTime) {
        // The bill is stored as a paper bill with state 0, and its front picture path is built
        // from the image folder and the bill's sid.
        Draft draft = new Draft();
        draft.setSid(sid);
        draft.setNoteType(1);
        draft.setState(0);
        draft.setCreateTime(createTime);
        draft.setFront(Global.getImageFolder() + "/images/" + sid + "_front");
        // A 400x200 bitmap filled with one colour is written to the front path, so the detail
        // screen has a real file to show.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        Utils.saveImage2Local(picture, new File(draft.getFront()));
        BaseApplication.getDaoSession().getDraftDao().insert(draft);
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).putExtra("sid", sid);
        // handleIntent runs the upload on the test's own thread, so the server holds the bill
        // before keep returns.
        Robolectric.buildIntentService(UploadService.class, upload).create().handleIntent();
        return draft;
    }

    private static String date(ListAdapter rows, ListView list, int position) {
        // A fresh row view is bound for the position each time, without relying on rows the list
        // has drawn.
        return ((TextView) rows.getView(position, null, list).findViewById(R.id.tv_date)).getText().toString();
    }

    @Test
    public void archiveListsSelectsDeletesOpensAndPricesTheUsersBillsUntilLogout() throws Exception {
        Accounts.loginNew();
        keep("bill-old", 1000L);
        // The create times 1000, 2000 and 3000 fix the order in which the bills sort by date.
        Draft kept = keep("bill-new", 2000L);
        Draft digital = new Draft();
        digital.setSid("bill-digital");
        digital.setNoteType(2);
        digital.setType(2);
        digital.setMoney(50f);
        digital.setDayCount(90);
        digital.setDeadline("2030-03-05");
        digital.setCreateTime(3000L);
        BaseApplication.getDaoSession().getDraftDao().insert(digital);
        MyDraftFileActivity files = Robolectric.setupActivity(MyDraftFileActivity.class);
        ListView list = (ListView) files.findViewById(R.id.lv_drafts);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        // Row 1's date sorts after row 2's, so later bills come first. Row 2 is therefore the
        // older paper bill deleted below.
        assertTrue(date(rows, list, 1).compareTo(date(rows, list, 2)) > 0);

        View selectAll = files.findViewById(R.id.btn_select_all);
        selectAll.performClick();
        assertTrue(selectAll.isSelected());
        selectAll.performClick();
        assertFalse(selectAll.isSelected());
        // Tapping row 2's date tag selects that row alone after select-all was turned off.
        rows.getView(2, null, list).findViewById(R.id.ll_date_tag).performClick();
        files.findViewById(R.id.ib_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion and the list refresh run on the main looper, so it is idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, BaseApplication.getDaoSession().getDraftDao().queryBuilder()
                .where(DraftDao.Properties.Sid.eq("bill-old")).count());
        // the electronic bills' tab deletes its bill from the archive as well
        View digitalTab = files.getSupportFragmentManager().getFragments().get(1).getView();
        digitalTab.findViewById(R.id.btn_select_all).performClick();
        digitalTab.findViewById(R.id.ib_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, BaseApplication.getDaoSession().getDraftDao().queryBuilder()
                .where(DraftDao.Properties.Sid.eq("bill-digital")).count());

        // the server forgot the deleted bill: asking about it again finds nothing
        SearchingActivity searchingOld = Robolectric.buildActivity(SearchingActivity.class,
                new Intent().putExtra("sid", "bill-old")
                        .putExtra("longitude", "121.47").putExtra("latitude", "31.23")).setup().get();
        Tickets.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("未找到该汇票, 请重新上传", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // The activity is finished so the searching screen does not stay open while the rest of
        // the test runs.
        searchingOld.finish();

        // Position 1 is the kept newer bill, so its detail screen opens, and its first picture is
        // the path keep stored.
        list.performItemClick(null, 1, 0);
        DraftInfoActivity info = Accounts.next(files);
        ((ListView) info.findViewById(R.id.lv_draft_images)).performItemClick(null, 0, 0);
        SpaceImageDetailActivity picture = Accounts.next(info);
        assertEquals(kept.getFront(), picture.getIntent().getStringExtra("image_path"));

        info.searchPrice(null);
        SearchingActivity searching = Accounts.next(info);
        // The offers screen starts only after the server answers, so the test waits for it before
        // taking it.
        Tickets.await(() -> shadowOf(searching).peekNextStartedActivity() != null);
        SearchPriceActivity offers = Accounts.next(searching);
        assertEquals(3, ((ListView) offers.findViewById(R.id.lv_price_list)).getAdapter().getCount());

        // logged out, the archive is no longer the user's
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out clears the user's drafts from the table the archive reads, leaving a count
        // of zero.
        home.findViewById(R.id.btn_logout).performClick();
        assertEquals(0, BaseApplication.getDaoSession().getDraftDao().count());
    }
}
