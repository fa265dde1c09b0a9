/*
 * Runs a background loop that, every ten seconds while the service is alive, requests data through
 * NetworkHelper.fetchMaxAndMin, stores each successful response with Global.setMarketingInfo and
 * broadcasts the com.sylelin.tic.MarketingMaxMin action so listeners can reread it. The first
 * onStartCommand starts the single PollThread. onDestroy clears the shared volatile running flag,
 * which ends the loop at its next pass. Static helpers start or stop the service, optionally
 * binding or unbinding a ServiceConnection at the same time.
 */
package com.sylelin.tic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.MarketingInfoResult;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;

import java.util.List;

public class MarketingInfoService extends Service {
    private static final String INTENT_EXTRA_FUNC = "func";

    private static final String tag = LogUtil.makeLogTag(MarketingInfoService.class);
    private PollThread pollThread;
    private MarketingInfoBinder binder = new MarketingInfoBinder();
    /**
     * Written on the main thread by onDestroy and read by PollThread; volatile makes the cleared
     * value visible to the loop. It is never set back to true, so an instance polls for one
     * lifetime only.
     */
    private volatile boolean running = true;

    public class MarketingInfoBinder extends Binder {
        public List<MarketingInfoResult.Detail> getMarketingInfoDetails() {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start creates the thread; later startService calls arrive here again and
        // reuse it, so an instance never runs more than one poller.
        if (pollThread == null) {
            pollThread = new PollThread();
            pollThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The loop sees this only at the start of its next pass, so up to ten seconds may pass
        // before it exits; the thread is not interrupted.
        running = false;
        super.onDestroy();
    }

    public static void startService(Context context) {
        Intent i = new Intent(context, MarketingInfoService.class);
        context.startService(i);
    }

    public static void stopService(Context context) {
        Intent i = new Intent(context, MarketingInfoService.class);
        context.stopService(i);
    }


    /**
     * Starting first keeps the service alive after the caller unbinds; BIND_AUTO_CREATE creates it
     * if the start has not done so yet. The func extra is carried on the start intent only.
     */
    public static void startService(Context context, ServiceConnection connection, int func) {
        Intent i = new Intent(context, MarketingInfoService.class);
        i.putExtra(INTENT_EXTRA_FUNC, func);
        context.startService(i);
        Intent bind = new Intent(context, MarketingInfoService.class);
        context.bindService(bind, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Android destroys a service only once it is both stopped and unbound, so both calls are
     * needed to end it, and its polling, from here.
     */
    public static void stopService(Context context, ServiceConnection connection) {
        Intent i = new Intent(context, MarketingInfoService.class);
        context.stopService(i);
        context.unbindService(connection);
    }

    private class PollThread extends Thread {
        @Override
        public void run() {
            // A failed fetch calls the empty error listener, which leaves the last stored info in
            // place; the loop simply tries again after the sleep.
            while (running) {
                NetworkHelper.fetchMaxAndMin(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Global.setMarketingInfo(response);
                        Intent intent = new Intent("com.sylelin.tic.MarketingMaxMin");
                        sendBroadcast(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                try {
                    // 10 * ONE_SECOND = 10 * 1000 = 10000 ms between requests.
                    Thread.sleep(10 * Constants.ONE_SECOND);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop continues while running is true.
                    e.printStackTrace();
                }
            }
        }
    }
}
