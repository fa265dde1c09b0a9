/*
 * Polls a bill-inquiry service and sends each reply on to the next screen. Volley calls onResponse
 * and onErrorResponse. onResponse passes the body to handleResponse, which parses it with Gson and
 * then takes one of three paths: it asks again three seconds later with itself as both listeners,
 * it shows a message dialog, or it opens SearchPriceActivity and finishes the host activity. Once
 * setIsCanceled(true) is called, later callbacks are ignored. While the static pause flag is set,
 * replies are stored in Global instead of being shown. Before each jump to the price screen, the
 * delegate gets progress 100.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.BillInquiryResult;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class SearchingResponseHandler implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Log tag built once for every instance of this handler.
     */
    private static String tag = LogUtil.makeLogTag(SearchingResponseHandler.class);

    private Activity activity;
    private String sid;
    private String longitude;
    private String latitude;
    // 标志位：当前请求是否已被取消
    private boolean isCanceled;
    // 标志位：当前app是否处于非活跃状态
    private static boolean isPause = false;
    /**
     * Counts how many re-inquiries have been scheduled. It starts at 0 and grows by one per
     * SEARCH_AGAIN reply. With the check "> 20", the 1st to 21st such replies each schedule a
     * retry, and the 22nd shows the "no quote found" dialog.
     */
    private int searchCount = 0;
    private String deadday;
    private String notetype;
    private String banktype;
    private String money;
    /**
     * State codes read from BillInquiryResult. Any state other than 1 or 3 is handled as a
     * finished inquiry in handleResponse's last branch.
     */
    private static final int RESPONSE_STATE_SEARCH_AGAIN = 1;
    private static final int RESPONSE_STATE_POP_MESSAGE = 3;
    /**
     * Gets progress 100 before the price screen opens, on both the error path and the normal path.
     */
    private SearchResponseHandlerProtocol delegate;

    /**
     * The money, deadday, notetype and banktype fields are kept only to pick which
     * SearchPriceActivity.activityStart overload to call. If money is empty, only sid is passed
     * on.
     */
    public SearchingResponseHandler(Activity activity, String sid, String longitude,
                                    String latitude, String money, String deadday,String notetype,
                                    String banktype,
                                    SearchResponseHandlerProtocol delegate) {
        this.activity = activity;
        this.sid = sid;
        this.longitude = longitude;
        this.latitude = latitude;
        this.searchCount = 0;
        this.deadday = deadday;
        this.notetype = notetype;
        this.banktype = banktype;
        this.money = money;
        this.delegate = delegate;
        this.isCanceled = false;
    }

    /**
     * The flag is read only when a callback arrives. A retry already waiting on a Timer still
     * sends its request, but onResponse or onErrorResponse then drops the result.
     */
    public void setIsCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.d(tag, "onErrorResponse.billInquiry.isCanceled "+isCanceled+" isPause "+isPause);
        // An error is handled like an empty reply: the price screen opens with an empty response
        // string. Nothing happens if the search was cancelled or the app is paused.
        if (!isCanceled&&!isPause) {
            delegate.updateProgress(100);
            if(StringUtils.isEmpty(money)){
                SearchPriceActivity.activityStart(activity, 0, sid, "");
            }else{
                SearchPriceActivity.activityStart(activity, 0, money, deadday, notetype, banktype, "");
            }
            // Finishing here removes the searching screen, so Back from the price screen does not
            // return to it.
            activity.finish();
        }
    }

    @Override
    public void onResponse(String response) {
        LogUtil.d(tag, "billInquiry.onResponse.");
        LogUtil.d(tag, "onResponse.billInquiry.isCanceled "+isCanceled+" isPause "+isPause);
        LogUtil.d(tag, "onResponse.billInquiry.response " + response);
        // Only the cancel flag is checked here. handleResponse checks the pause flag separately in
        // each branch.
        if (!isCanceled) {
            handleResponse(response, this, this);
        }
    }

    /**
     * The handler and errorListener arguments are handed to NetworkHelper.billInquiry on each
     * retry, so the retried request reports back to the same callbacks. onResponse passes this for
     * both.
     */
    public void handleResponse(final String response, final Response.Listener<String> handler, final Response.ErrorListener errorListener) {

        // A null or empty body skips Gson entirely and goes to the final else branch, which opens
        // the price screen with "".
        if(response!=null&&!response.equals("")){
            Gson gson = new Gson();
            BillInquiryResult billInquiryResult = gson.fromJson(response, BillInquiryResult.class);
            if (billInquiryResult.getState()==RESPONSE_STATE_SEARCH_AGAIN) {
                if(searchCount>20){
                    AlertDialog alertDialog=Utils.createAlertDialog(activity, "未找到匹配的报价，请稍后重试",
                            new DialogInterface.OnClickListener() {
                                // This first dialog button's listener returns without doing
                                // anything. Only the second button's listener dismisses the dialog
                                // and finishes the activity.
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            });
                    alertDialog.show();
                }else{
                    searchCount++;
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread. Each retry creates a new Timer, and
                            // its reply comes back through handler and errorListener, which lands
                            // in handleResponse again.
                            NetworkHelper.billInquiry(sid, longitude, latitude, handler, errorListener);
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(task, 3000);
                }
            } else if(billInquiryResult.getState()==RESPONSE_STATE_POP_MESSAGE){
                // While paused, the raw reply is stored in Global instead of showing the dialog.
                if(isPause){
                    Global.setSearchResponse(response);
                }else{
                    AlertDialog alertDialog=Utils.createAlertDialog(activity, billInquiryResult.getMessage(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            });
                    alertDialog.show();
                }
            } else {
                // The inquiry tab lists this inquiry when the user comes back to it.
                Global.setNeedReloadSearchRecord(true);
                if(isPause){
                    Global.setSearchResponse(response);
                }else{
                    // Progress goes to 100 first, and the screen change follows one second later
                    // from the Timer thread. The full response JSON is passed on to
                    // SearchPriceActivity.
                    delegate.updateProgress(100);
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(StringUtils.isEmpty(money)){
                                SearchPriceActivity.activityStart(activity, 0, sid, response);
                            }else{
                                SearchPriceActivity.activityStart(activity, 0, money, deadday, notetype, banktype, response);
                            }
                            activity.finish();
                        }
                    }, 1000);
                }

            }
        }else{
            // An empty reply while paused is stored as "" in Global, the same way a full reply is
            // stored in the branch above.
            if(isPause){
                Global.setSearchResponse("");
            }else{
                delegate.updateProgress(100);
                Timer timer=new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(StringUtils.isEmpty(money)){
                            SearchPriceActivity.activityStart(activity, 0, sid, "");
                        }else{
                            SearchPriceActivity.activityStart(activity, 0, money, deadday, notetype, banktype, "");
                        }
                        activity.finish();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Callback the host screen implements to receive progress. In this handler it is only ever
     * called with 100.
     */
    public interface SearchResponseHandlerProtocol {
        void updateProgress(int progress);
    }

}
