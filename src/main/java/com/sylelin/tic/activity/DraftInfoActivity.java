/*
 * Shows one stored draft, found by the sid in the launching intent, as a list of its images under
 * a title bar that carries the date text, and offers delete, price search and share actions.
 * onCreate loads the Draft row once into the draft field, and the View-argument handlers
 * deleteDraft, searchPrice and shareDraft reuse it and the sid field later. Callers should launch
 * it through activityStart, which puts both extras that onCreate reads and starts it for a result.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylelin.tic.R;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.util.ActionBarHelper;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DraftInfoActivity extends AppCompatActivity {

    private static final String INTENT_EXTRA_SID = "sid";
    private static final String INTENT_EXTRA_DATETEXT = "date_text";
    public List<String> titles;
    private String sid;
    private Draft draft;

    private static String tag = LogUtil.makeLogTag(DraftInfoActivity.class);

    /**
     * Fetches the DAO from the application-wide session on each call instead of caching it in a
     * field.
     */
    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_info);

        sid = getIntent().getStringExtra(INTENT_EXTRA_SID);
        String dateText = getIntent().getStringExtra(INTENT_EXTRA_DATETEXT);

        // The left title-bar button closes the screen; the date text passed by the caller becomes
        // the title.
        ActionBarHelper.displayCustomTitleBar(this, dateText, View.VISIBLE, View.GONE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        titles = new ArrayList<>();
        titles.add("正面");
        titles.add("背面");
        titles.add("粘贴1");
        titles.add("粘贴2");

        // unique() yields the single row whose sid matches; the code below dereferences it
        // directly, so the caller must pass the sid of an existing draft.
        draft = getDraftDao().queryBuilder().where(DraftDao.Properties.Sid.eq(sid)).unique();

        // Local paths are gathered in the fixed order front, back, ext1, ext2 with nulls skipped,
        // so an index in imgs does not always name the same side: with only front and ext1 set,
        // index 1 is ext1.
        ArrayList<String> imgs = new ArrayList<>();
        if (draft.getFront() != null) {
            imgs.add(draft.getFront());
        }
        if (draft.getBack() != null) {
            imgs.add(draft.getBack());
        }
        if (draft.getExtImg1() != null) {
            imgs.add(draft.getExtImg1());
        }
        if (draft.getExtImg2() != null) {
            imgs.add(draft.getExtImg2());
        }

        // Server URLs are considered only while some local image is missing. The stored string is
        // split on ';' and its first entry is replaced by the first local path. Example: imgs =
        // [frontPath], urls "u1;u2" gives [frontPath, u2].
        String[] urls = null;
        if (imgs.size() < 4) {
            String urlsStr = draft.getUrls();
            if (urlsStr != null && !urlsStr.equals("")) {
                urls = urlsStr.split(";");
                if (imgs.size() > 0) {
                    urls[0] = imgs.get(0);
                }
            }
        }

        DraftImagesAdapter draftImagesAdapter = new DraftImagesAdapter(this);
        draftImagesAdapter.setSid(sid);
        // The URL list is shown only when it has at least as many entries as there are local
        // images; otherwise the adapter falls back to the local paths.
        if (urls != null
                && urls.length >= imgs.size()) {
            List<String> urlList = Arrays.asList(urls);
            draftImagesAdapter.setHttpUris(urlList);
        } else {
            draftImagesAdapter.setImgUris(imgs);
        }

        ListView lv_draft_images = (ListView) findViewById(R.id.lv_draft_images);
        lv_draft_images.setAdapter(draftImagesAdapter);
        lv_draft_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position is used to pick from the local path list; passing 0 to
                // overridePendingTransition turns off the switch animation.
                SpaceImageDetailActivity.activityStart(DraftInfoActivity.this, imgs.get(position));
                overridePendingTransition(0, 0);
            }
        });

        // 提供信息给之前的Activity
        Intent intent = new Intent();
        intent.putExtra("data_return", "Hello FirstActivity");
        // The result is set during creation, so the caller gets RESULT_OK with this extra however
        // the screen later closes, including after a delete.
        setResult(RESULT_OK, intent);
    }

    /**
     * Puts the sid and date text under the keys onCreate reads; the caller's requestCode comes
     * back in its onActivityResult.
     */
    public static void activityStart(
            Activity activity,
            int requestCode,
            String sid,
            String dateText) {
        Intent intent = new Intent(activity, DraftInfoActivity.class);
        intent.putExtra(INTENT_EXTRA_SID, sid);
        intent.putExtra(INTENT_EXTRA_DATETEXT, dateText);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start to the analytics SDK; onPause must send the matching end under
        // the same page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("DraftInfoPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("DraftInfoPage");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button closes the screen, but the event is still passed to the superclass
            // before returning.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled by tapping outside it; only the
     * confirm button deletes anything.
     */
    public void deleteDraft(View view) {
        AlertDialog alertDialog = Utils.createAlertDialog(this, "删除汇票档案", "您是否要删除选中的汇票档案?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Each stored local image file is removed; the boolean that File.delete
                        // returns is ignored, so a missing file does not stop the rest.
                        if (draft.getFront() != null) {
                            new File(draft.getFront()).delete();
                        }

                        if (draft.getBack() != null) {
                            new File(draft.getBack()).delete();
                        }

                        if (draft.getExtImg2() != null) {
                            new File(draft.getExtImg2()).delete();
                        }

                        if (draft.getExtImg1() != null) {
                            new File(draft.getExtImg1()).delete();
                        }

                        // 从服务器和本地数据库删除
                        NetworkHelper.deleteBill(draft.getSid());
                        // After the server delete request is issued, the local row is removed by
                        // its primary key, and then the screen closes.
                        getDraftDao().deleteByKey(draft.getId());

                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();

        alertDialog.show();
    }

    public void searchPrice(View view) {
        // An empty token is treated as logged out, and the user is offered the login screen
        // instead of the search.
        if (Global.getToken().equals("")) {
            AlertDialog alertDialog = Utils.createAlertDialog(this, "请先登录", "查询汇票前, 请您先登录",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到登陆界面
                            LoginActivity.activityStart(DraftInfoActivity.this);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();

            alertDialog.show();
        } else {
            // Starts the price search for this draft's sid with the stored longitude and latitude,
            // using request code 0.
            SearchingActivity.activityStart(this, 0, sid, Global.getLongitude(), Global.getLatitude());
        }
    }

    public void shareDraft(View view) {
        // Opens the share menu for this draft with request code 0.
        ShareMenuActivity.activityStart(this, 0, sid);
    }
}
