/*
 * Sends one inquiry from onCreate and shows progress while it runs. The Intent picks the route:
 * billInquiry by sid when no money is given, manualInquiry with the hand-entered fields otherwise,
 * with one SearchingResponseHandler passed as both listener arguments. Until the handler reports
 * real progress through updateProgress, the creep Runnable raises the wave gauge in steps and
 * stops at 90, so it never shows completion on its own. The Handler and creep are shared by
 * onCreate, updateProgress and onDestroy, which post or remove it; cancelling flags the handler
 * before the screen finishes.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sylelin.tic.R;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * 正在询价: asks for the offers on an uploaded bill (its sid, NetworkHelper.billInquiry) or on a bill
 * entered by hand (amount, due date, note type, bank category: NetworkHelper.manualInquiry), and
 * lets SearchingResponseHandler poll and open the offers. The gauge creeps up meanwhile.
 */
public class SearchingActivity extends AppCompatActivity implements SearchingResponseHandler.SearchResponseHandlerProtocol {
    private static String tag = LogUtil.makeLogTag(SearchingActivity.class);
    private static final String INTENT_EXTRA_SID = "sid";
    private static final String INTENT_EXTRA_MONEY = "money";
    private static final String INTENT_EXTRA_LONGITUDE = "longitude";
    private static final String INTENT_EXTRA_LATITUDE = "latitude";
    private static final String INTENT_EXTRA_DEADDAY = "deadday";
    private static final String INTENT_EXTRA_NOTETYPE = "notetype";
    private static final String INTENT_EXTRA_BANKTYPE = "banktype";
    private WaveLoadingView wv_searching;
    private SearchingResponseHandler responseHandler;
    /**
     * Handler() binds to the Looper of the thread that builds the activity, the main thread, so
     * creep may touch the views.
     */
    private final Handler handler = new Handler();
    /**
     * Each tick reads the gauge and adds 5. From a gauge at 0 it shows 5, 10 … 90 over 18 ticks,
     * about 9 s, and then stops posting itself. updateProgress and onDestroy end the chain earlier
     * by removing it.
     */
    private final Runnable creep = new Runnable() {
        @Override
        public void run() {
            int value = wv_searching.getProgressValue();
            if (value < 90) {
                wv_searching.setProgressValue(value + 5);
                wv_searching.setTopTitle(value + 5 + "%");
                handler.postDelayed(this, 500);
            }
        }
    };

    /** Search again for the bill of this sid, from where the user is now. */
    public static void activityStart(Context context, int requestCode, String sid) {
        // The coordinates are read from Global when this is called, and travel as strings in the
        // Intent.
        activityStart(context, requestCode, sid, Global.getLongitude(), Global.getLatitude());
    }

    /**
     * No money extra is set, so onCreate takes the billInquiry route for this sid.
     */
    public static void activityStart(Context context, int requestCode, String sid, String longitude, String latitude) {
        Intent intent = new Intent(context, SearchingActivity.class);
        intent.putExtra(INTENT_EXTRA_SID, sid);
        intent.putExtra(INTENT_EXTRA_LONGITUDE, longitude);
        intent.putExtra(INTENT_EXTRA_LATITUDE, latitude);
        start(context, intent, requestCode);
    }

    /** A bill entered by hand: amount (万元), due date (yyyy-MM-dd), note type (1 paper, 2 electronic), bank category (1..8). */
    public static void activityStart(Context context, int requestCode, String money, String longitude, String latitude,
                                     String deadday, String notetype, String banktype) {
        // money must be non-empty, because onCreate chooses manualInquiry over billInquiry by that
        // alone.
        Intent intent = new Intent(context, SearchingActivity.class);
        intent.putExtra(INTENT_EXTRA_MONEY, money);
        intent.putExtra(INTENT_EXTRA_LONGITUDE, longitude);
        intent.putExtra(INTENT_EXTRA_LATITUDE, latitude);
        intent.putExtra(INTENT_EXTRA_DEADDAY, deadday);
        intent.putExtra(INTENT_EXTRA_NOTETYPE, notetype);
        intent.putExtra(INTENT_EXTRA_BANKTYPE, banktype);
        start(context, intent, requestCode);
    }

    /**
     * The screen is started for a result only from an Activity with a positive requestCode;
     * otherwise it is started plainly.
     */
    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);
        wv_searching = (WaveLoadingView) findViewById(R.id.wv_searching);
        Intent intent = getIntent();
        String sid = intent.getStringExtra(INTENT_EXTRA_SID);
        String money = intent.getStringExtra(INTENT_EXTRA_MONEY);
        String longitude = intent.getStringExtra(INTENT_EXTRA_LONGITUDE);
        String latitude = intent.getStringExtra(INTENT_EXTRA_LATITUDE);
        String deadday = intent.getStringExtra(INTENT_EXTRA_DEADDAY);
        String notetype = intent.getStringExtra(INTENT_EXTRA_NOTETYPE);
        String banktype = intent.getStringExtra(INTENT_EXTRA_BANKTYPE);
        // The handler receives every field, whichever route is taken, plus this activity as its
        // progress protocol. It is built before the request because the request needs it as its
        // listener.
        responseHandler = new SearchingResponseHandler(this, sid, longitude, latitude,
                money, deadday, notetype, banktype, this);
        if (StringUtils.isEmpty(money)) {
            NetworkHelper.billInquiry(sid, longitude, latitude, responseHandler, responseHandler);
        } else {
            NetworkHelper.manualInquiry(money, deadday, notetype, banktype, longitude, latitude,
                    responseHandler, responseHandler);
        }
        // Creep starts only after the request is sent, so the first rise shows 500 ms later.
        handler.postDelayed(creep, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SearchingPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SearchingPage");
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks keeps creep from touching the gauge after the screen is
        // destroyed.
        handler.removeCallbacks(creep);
        super.onDestroy();
    }

    @Override
    public void updateProgress(int progress) {
        // Real progress ends the creep for good, since nothing posts it again; from here on the
        // gauge shows only the values the handler reports.
        handler.removeCallbacks(creep);
        wv_searching.setProgressValue(progress);
        wv_searching.setTopTitle(progress + "%");
    }

    public void onCancelClicked(View view) {
        // The handler is flagged before finishing, so it can tell that the search was abandoned.
        responseHandler.setIsCanceled(true);
        finish();
    }
}
