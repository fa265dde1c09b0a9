/*
 * Shows news items from the shared Global.getNewsList() in a ViewPager, starting at the index
 * passed in the launch intent, and stores each page the user lands on through NewsDao. The
 * position field tracks the page shown: read() updates it at start and on every page change, and
 * the share helpers read that same index, so the item shared is the visible one. ShareSDK is
 * initialised in onCreate and stopped in onDestroy, so sharing works only between those calls.
 * Share outcomes go from a ShareSDK listener to a Handler that shows a toast.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sylelin.tic.R;
import com.sylelin.tic.gen.dao.NewsDao;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.SystemBarTintManager;
import com.sylelin.tic.widget.ShareMenuDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Detail screen that pages through Global.getNewsList(), keeps the items read (NewsDao) and shares
 * the item shown. It receives the result of ShareMenuDialog through share(int).
 */
public class NewsDetailActivity extends AppCompatActivity implements ShareMenuDialog.ShareMenuDialogProtocol {
    private static String tag = LogUtil.makeLogTag(NewsDetailActivity.class);
    /**
     * Extra key under which activityStart(Context, int) passes the starting index; onCreate reads
     * it back with 0 as the fallback.
     */
    private static final String INTENT_EXTRA_POSITION = "position";
    /**
     * Index into Global.getNewsList() of the page shown; written in onCreate and read(), and read
     * by share(Platform, ShareParams) and shareWB().
     */
    private int position;
    private ViewPager vp_container;
    private String intro;
    private NewsDetailAdapter adapter;
    /**
     * Cached DAO; reach it through getNewsDao(), which fills it on first use.
     */
    private NewsDao newsDao;

    /**
     * Fetches the DAO from BaseApplication's session on the first call only and returns the cached
     * one afterwards.
     */
    public NewsDao getNewsDao() {
        if (newsDao == null) {
            newsDao = BaseApplication.getDaoSession().getNewsDao();
        }
        return newsDao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Has to run before any ShareSDK.getPlatform call in the share helpers; paired with
        // stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        // The status-bar tint is applied only on KitKat (API 19) and later; older versions keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.white);
        }
        position = getIntent().getIntExtra(INTENT_EXTRA_POSITION, 0);
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("资讯");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setVisibility(View.VISIBLE);
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new NewsDetailAdapter();
        vp_container = (ViewPager) findViewById(R.id.vp_container);
        assert vp_container != null;
        vp_container.setAdapter(adapter);
        // The current item is set before the page listener is attached, so the starting page is
        // recorded by the explicit read call below rather than by onPageSelected.
        vp_container.setCurrentItem(position);
        read(position);
        // The page shown is the one shared, and is kept as read.
        vp_container.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                read(page);
            }
        });
    }

    /**
     * Makes page the current index and upserts that news item; insertOrReplace means revisiting a
     * page overwrites the stored row instead of adding a second one. An index at or past the
     * adapter count is not stored, e.g. 5 with 3 items, though position still becomes 5.
     */
    private void read(int page) {
        position = page;
        if (page < adapter.getCount()) {
            getNewsDao().insertOrReplace(Global.getNewsList().get(page));
        }
    }


    /**
     * Starts this screen showing the item at the given index of Global.getNewsList().
     */
    public static void activityStart(Context context, int position) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * Opens ShareMenuDialog with this activity as delegate, so the user's choice comes back
     * through share(int).
     */
    public void onShareClicked(View view) {
        ShareMenuDialog shareMenuDialog = new ShareMenuDialog(NewsDetailActivity.this);
        shareMenuDialog.setDelegate(NewsDetailActivity.this);
        shareMenuDialog.show();
    }

    /**
     * Moving the pager one page fires onPageSelected, which calls read() for the new page.
     */
    public void onPrevClicked(View view) {
        vp_container.arrowScroll(ViewPager.FOCUS_BACKWARD);
    }

    public void onNextClicked(View view) {
        vp_container.arrowScroll(ViewPager.FOCUS_FORWARD);
    }

    private static final String INTENT_EXTRA_STRING_POSITION = "position";

    public static void activityStart(Activity activity, int requestCode, String sid) {
        Intent intent = new Intent(activity, ShareMenuActivity.class);
        intent.putExtra(INTENT_EXTRA_STRING_POSITION, sid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls bracket the time this screen is visible in the analytics.
        MobclickAgent.onPageStart("NewsDetailPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsDetailPage");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    /**
     * Maps the dialog's channel index to a platform: 0 QQ, 1 WeChat friends, 2 Weibo, 3 WeChat
     * Moments. Any other value shares nothing, though the analytics event above is still logged.
     */
    @Override
    public void share(int channel) {
        MobclickAgent.onEvent(this, "NewsDetailPage_Share");
        switch (channel) {
            case 0:
                shareQQ();
                break;
            case 1:
                shareWX();
                break;
            case 2:
                shareWB();
                break;
            case 3:
                sharePYQ();
                break;
            default:
                break;
        }
    }

    /**
     * The WeChat, Moments and QQ helpers have the same shape: check that the client app is
     * installed, request a webpage share, attach paListener, and let share(Platform, ShareParams)
     * fill in the content; when the app is missing only a toast is shown.
     */
    private void shareWX() {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        if (platform.isClientValid()) {
            Wechat.ShareParams sp =new Wechat.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            platform.setPlatformActionListener(paListener);
            share(platform, sp);
        } else {
            Toast.makeText(NewsDetailActivity.this, "检测到您的手机未安装微信，请安装后分享", Toast.LENGTH_SHORT).show();
        }
    }

    private void sharePYQ() {
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        if (platform.isClientValid()) {
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            platform.setPlatformActionListener(paListener);
            share(platform, sp);
        } else {
            Toast.makeText(NewsDetailActivity.this, "检测到您的手机未安装微信，请安装后分享", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareQQ() {
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        if (platform.isClientValid()) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            platform.setPlatformActionListener(paListener);
            share(platform, sp);
        } else {
            Toast.makeText(NewsDetailActivity.this, "检测到您的手机未安装QQ，请安装后分享", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Weibo is sent without the installed-client check and without share(Platform, ShareParams):
     * its text is the intro, a space, then the detail URL, and no title or URL fields are set; the
     * image URL is built as in share(Platform, ShareParams).
     */
    private void shareWB() {
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(Global.getNewsList().get(position).getIntro() + " " + Global.getNewsList().get(position).getDetailurl());
        sp.setImageUrl(Global.getHost() + "/" + Global.getNewsList().get(position).getBookimg());
        platform.setPlatformActionListener(paListener);
        platform.share(sp);
    }

    /**
     * Fills the share from the item at position and sends it; title and text are both the intro,
     * and title URL and URL are both the detail URL. The image URL is host, a slash, then the
     * item's relative image path, e.g. host h and path a.jpg give h/a.jpg.
     */
    private void share(Platform platform, Platform.ShareParams sp) {
        sp.setTitle(Global.getNewsList().get(position).getIntro());
        sp.setTitleUrl(Global.getNewsList().get(position).getDetailurl());
        sp.setText(Global.getNewsList().get(position).getIntro());
        sp.setUrl(Global.getNewsList().get(position).getDetailurl());
        sp.setImageUrl(Global.getHost() + "/" + Global.getNewsList().get(position).getBookimg());
        platform.share(sp);
    }


    /**
     * Turns the listener's outcome codes into toasts: 0 success, 1 failure, 2 cancel. The Handler
     * is built while the activity is constructed, so it runs on that thread's looper whatever
     * thread the SDK calls back on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(NewsDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(NewsDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(NewsDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Used for every platform; each callback only posts its code to handler, so the result map and
     * the error are not used.
     */
    private PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            handler.sendEmptyMessage(2);
        }
    };

}
