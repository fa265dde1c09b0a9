/*
 * Shows quotation results for an inquiry and re-runs the inquiry at a place found by a map POI
 * search. locateAddress and submitLocatedInquiry first store their inputs in fields, then start a
 * search whose reply arrives on LocationHandler. The handler reads those fields to choose between
 * repeating the stored inquiry and starting a new quick one, then loads the weather for the found
 * point. All HttpManager calls except updateContract use the tag "inquiryResult", which onError
 * cancels.
 */
package com.sylelin.tic.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.HttpResponseBean;
import com.sylelin.tic.http.bean.InquiryQuickResultBean;
import com.sylelin.tic.http.bean.InquiryResultListBean;
import com.sylelin.tic.http.bean.WeatherListBean;
import com.sylelin.tic.receiver.MessageDao;
import com.sylelin.tic.ui.presenter.callback.ActionCallback;
import com.sylelin.tic.ui.view.InquiryResultView;
import com.sylelin.tic.utils.LocationHelper;

import java.lang.ref.WeakReference;

public class InquiryResultPresenter implements ActionCallback {

    private Activity activity;
    private Context context;

    private InquiryResultView view;
    /**
     * Set by locateAddress and not cleared in this class; while it is non-empty, every POI result
     * repeats this inquiry instead of sending a new quick inquiry.
     */
    private String quickInquiryKey;

    private String media;
    private String bank;
    private String money;
    private String endDate;
    private String billType;
    private String province;
    private String city;
    private String repeat;

    private android.support.v7.app.AlertDialog.Builder pickerDialog;

    public InquiryResultPresenter(Context context, InquiryResultView view, Activity activity) {
        this.context = context;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
        HttpManager.getInstance().cancelCalls("inquiryResult");
    }

    /**
     * 报价列表
     */
    public void loadInquiryResults(final String inquiryId, final int page) {
        int pageSize = 10;
        HttpManager.getInstance().queryInquiryResults(inquiryId, page, pageSize, "inquiryResult", new ResultCallback<InquiryResultListBean>() {
            @Override
            public void onSuccess(InquiryResultListBean bean) {
                view.showResultPage(bean.getData().getPage());
                // Only the first page clears the locally stored messages for this inquiry, so
                // loading later pages does not repeat the delete.
                if (page == 1) {
                    MessageDao messageDao = new MessageDao(context);
                    messageDao.deleteWhere("inquiryId", inquiryId);
                }
            }

            @Override
            public void onFailure(String error) {
                view.showEmpty();
            }
        });
    }

    /**
     * 查询指定地址
     */
    public void locateAddress(String inquiryId, String address) {
        quickInquiryKey = inquiryId;
        LocationHelper.getInstance().searchPoi(address, new LocationHandler(activity));
    }

    /**
     * 进行位置报价调用
     */
    public void submitLocatedInquiry(String media, String bank, String money, String endDate, String billType,
                                     String province, String city, String repeat) {
        // These fields are read back when the POI result arrives, so a second call before then
        // overwrites the first call's values.
        this.media = media;
        this.bank = bank;
        this.money = money;
        this.endDate = endDate;
        this.billType = billType;
        this.province = province;
        this.city = city;
        this.repeat = repeat;

        // The city name, not a street address, is the search text here.
        LocationHelper.getInstance().searchPoi(city, new LocationHandler(activity));
    }

    class LocationHandler extends Handler {

        /**
         * The activity is held weakly so a pending search result does not keep a finished activity
         * alive; results that arrive after it is collected are dropped.
         */
        WeakReference<Activity> activityRef;

        LocationHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (activityRef.get() == null) {
                return;
            }

            //重新提交位置报价
            if (msg.what == 16) {
                // Message code 16 restarts the whole flow with the stored fields, which starts a
                // fresh POI search.
                submitLocatedInquiry(media, bank, money, endDate, billType, province, city, repeat);
            }
            //检索到POI
            if (msg.what == LocationHelper.POI_FOUND) {
                final PoiInfo poi = (PoiInfo) msg.obj;

                if (!TextUtils.isEmpty(quickInquiryKey)) {
                    // queryInputRepeat takes latitude then longitude, while queryQuickInquiry
                    // below takes longitude then latitude.
                    HttpManager.getInstance().queryInputRepeat(quickInquiryKey, poi.location.latitude, poi.location.longitude,
                            "inquiryResult", new ResultCallback<InquiryQuickResultBean>() {
                                @Override
                                public void onSuccess(InquiryQuickResultBean bean) {
                                    view.showNewInquiry(bean.getData().getInquiryId());
                                }

                                @Override
                                public void onFailure(String error) {
                                    view.hideLoading();
                                }
                            });
                } else {
                    HttpManager.getInstance().queryQuickInquiry(media, bank, money, endDate, billType,
                            poi.location.longitude, poi.location.latitude,
                            province, city, repeat, "inquiryResult", new ResultCallback<InquiryQuickResultBean>() {
                                @Override
                                public void onSuccess(InquiryQuickResultBean bean) {
                                    // Unlike the repeat branch, a response without data is skipped
                                    // here.
                                    if (bean.getData() != null) {
                                        view.showNewInquiry(bean.getData().getInquiryId());
                                    }
                                }

                                @Override
                                public void onFailure(String error) {
                                    view.hideLoading();
                                }
                            });
                }
                // Weather is requested for the POI as soon as either inquiry has been sent,
                // without waiting for its reply.
                loadWeather(poi.location.latitude, poi.location.longitude);
            }
        }
    }


    /**
     * Sends the weather list to the view on success; on failure it only hides loading.
     */
    public void loadWeather(double latitude, double longitude) {
        HttpManager.getInstance().getWeather(latitude, longitude, "inquiryResult", new ResultCallback<WeatherListBean>() {
            @Override
            public void onSuccess(WeatherListBean bean) {
                view.showWeather(bean);
            }

            @Override
            public void onFailure(String error) {
                view.hideLoading();
            }
        });
    }


    /**
     * 电话拨号请求
     */
    public void dialPhone(String phone, String quotationId) {
        // The contract update is sent only when a quotation id is given, and its outcome is not
        // waited for; the dialer opens in either case.
        if (!TextUtils.isEmpty(quotationId)) {
            HttpManager.getInstance().updateContract(quotationId, new ResultCallback<HttpResponseBean>() {
                @Override
                public void onSuccess(HttpResponseBean o) {

                }

                @Override
                public void onFailure(String error) {

                }
            });
        }

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
