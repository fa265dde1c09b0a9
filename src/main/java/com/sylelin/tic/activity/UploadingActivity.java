/*
 * Shows staged progress for one sid while UploadService uploads and a bill inquiry runs, using
 * three wave views. onCreate starts a 500 ms timer that ticks the upload wave, registers a
 * broadcast receiver and starts the service. When the service's broadcast arrives, the receiver
 * fills the upload wave, switches the timer to tick the processing wave and sends the inquiry with
 * the current coordinates. Once processing reaches 100, the handler switches the timer again to
 * tick the searching wave. Every phase shares the single timer and task fields, so each one
 * cancels them before replacing them; the inquiry callback or the cancel button stops them.
 */
package com.sylelin.tic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sylelin.tic.R;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.gen.dao.DraftSearchRecordDao;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.service.UploadService;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import me.itangqi.waveloadingview.WaveLoadingView;

public class UploadingActivity extends AppCompatActivity implements SearchingResponseHandler.SearchResponseHandlerProtocol {
    /**
     * Key written by activityStart and read back in onCreate.
     */
    private static final String INTENT_EXTRA_SID = "sid";

    private static String tag = LogUtil.makeLogTag(UploadingActivity.class);
    private String sid;
    private WaveLoadingView wv_uploading;
    private WaveLoadingView wv_processing;
    private WaveLoadingView wv_searching;
    private Timer timer;
    private TimerTask task;
    /**
     * Message codes tell the handler which wave a timer tick should advance.
     */
    private static final int MESSAGE_WHAT_PROGRESS_UPLOADING = 199;
    private static final int MESSAGE_WHAT_PROGRESS_PROCESSING = 200;
    private static final int MESSAGE_WHAT_PROGRESS_SEARCHING = 201;
    /**
     * TimerTasks run on the timer's own thread, so they only post a message, and this Handler does
     * the view updates on the thread that built the activity.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_PROGRESS_UPLOADING:
                    updateProgress(wv_uploading, -1);
                    break;
                case MESSAGE_WHAT_PROGRESS_PROCESSING:
                    // Processing ticks add 5 directly instead of passing -1, so they are not held
                    // at 90. From 0, twenty ticks (10 seconds) reach 100 and make isFull true.
                    boolean isFull = updateProgress(wv_processing, wv_processing.getProgressValue() + 5);
                    if (isFull) {
                        wv_processing.setCenterTitle("处理完成");
                        if (timer != null) timer.cancel();
                        if (task != null) task.cancel();
                        // Swaps the processing timer for a searching one. The searching wave then
                        // climbs to 90 and waits there for the inquiry's answer.
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = MESSAGE_WHAT_PROGRESS_SEARCHING;
                                handler.sendMessage(message);
                            }
                        };
                        timer = new Timer();
                        timer.schedule(task, 500, 500);
                    }
                    break;
                case MESSAGE_WHAT_PROGRESS_SEARCHING:
                    updateProgress(wv_searching, -1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private SearchingResponseHandler responseHandler;


    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }

    private DraftSearchRecordDao getDraftSearchRecordDao() {
        return BaseApplication.getDaoSession().getDraftSearchRecordDao();
    }

    // value -1 means: advance by 5%, but stop below 95%
    private boolean updateProgress(WaveLoadingView waveLoadingView, int value) {
        if (value == -1) {
            int progressValue = waveLoadingView.getProgressValue();
            if (progressValue < 90) {
                waveLoadingView.setTopTitle(progressValue + 5 + "%");
                waveLoadingView.setProgressValue(progressValue + 5);
            }
        } else if (waveLoadingView.getProgressValue() > 100) {
            waveLoadingView.setTopTitle("100%");
            waveLoadingView.setProgressValue(100);
        } else {
            waveLoadingView.setTopTitle(value + "%");
            waveLoadingView.setProgressValue(value);
        }
        return waveLoadingView.getProgressValue() >= 100;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploading);

        // getStringExtra gives null if the extra is absent, and the value is passed on to the
        // service and the inquiry as it is.
        sid = getIntent().getStringExtra(INTENT_EXTRA_SID);
        // The wave fields must be set before uploadFile, because the receiver uses wv_uploading as
        // soon as a broadcast arrives.
        initAnim();
        uploadFile(sid);
    }

    private void initAnim() {
        wv_searching = (WaveLoadingView) findViewById(R.id.wv_searching);
        wv_processing = (WaveLoadingView) findViewById(R.id.wv_processing);
        wv_uploading = (WaveLoadingView) findViewById(R.id.wv_uploading);
        //定时，进度增加5%
        if (timer != null) timer.cancel();
        if (task != null) task.cancel();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MESSAGE_WHAT_PROGRESS_UPLOADING;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(task, 500, 500);
    }

    private void uploadFile(String theSid) {
        // The receiver is registered before the service starts, so a finish broadcast cannot
        // arrive before anything is listening.
        regReceiver();
        UploadService.startService(this, theSid);
    }

    /**
     * Other screens open this activity through this method, which is what sets the sid extra.
     */
    public static void activityStart(Context context, String sid) {
        Intent intent = new Intent(context, UploadingActivity.class);
        intent.putExtra(INTENT_EXTRA_SID, sid);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with the calls in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("UploadingPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("UploadingPage");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in regReceiver.
        unregisterReceiver(uploadFinishReceiver);
        // Leaving by the back key ends the ticks and the pending inquiry, as 取消 does.
        if (timer != null) timer.cancel();
        if (responseHandler != null) responseHandler.setIsCanceled(true);
    }

    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only this action counts as the upload finishing.
        intentFilter.addAction("com.sylelin.tic.service.upload");
        registerReceiver(uploadFinishReceiver, intentFilter);
    }

    private BroadcastReceiver uploadFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(tag, "uploadFinishReceiver");
            // Sets 100 explicitly, so the upload wave shows full wherever its ticks had stopped.
            updateProgress(wv_uploading, 100);
            wv_uploading.setCenterTitle("上传成功");
            if (timer != null) timer.cancel();
            if (task != null) task.cancel();
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = MESSAGE_WHAT_PROGRESS_PROCESSING;
                    handler.sendMessage(message);
                }
            };
            timer = new Timer();
            timer.schedule(task, 500, 500);
            // This activity is the protocol target, so the response handler can call
            // updateProgress(int) back. The handler is kept in a field so that cancel and
            // onDestroy can mark it canceled.
            responseHandler = new SearchingResponseHandler(UploadingActivity.this, sid, Global.getLongitude(), Global.getLatitude(), "", "", "", "", UploadingActivity.this);
            NetworkHelper.billInquiry(sid, Global.getLongitude(), Global.getLatitude(), responseHandler, responseHandler);
        }
    };


    /**
     * Callback from SearchingResponseHandler. It sets both the searching and processing waves to
     * the given value and stops whichever ticker is running.
     */
    @Override
    public void updateProgress(int value) {
        wv_searching.setProgressValue(value);
        wv_processing.setProgressValue(value);
        if (timer != null) timer.cancel();
        if (task != null) task.cancel();
    }

    public void onCancelClicked(View view) {
        // Stops the upload, halts the ticks and marks any pending inquiry canceled before closing
        // the screen.
        UploadService.stopService(this);
        if (timer != null) timer.cancel();
        if (task != null) task.cancel();
        if(responseHandler != null) responseHandler.setIsCanceled(true);
        finish();
    }
}
