/*
 * Drives the quick inquiry form. It loads media options and acceptor names into the view, then
 * submits an inquiry with the stored location. If the stored latitude or longitude is 0, it starts
 * a location lookup and saves the arguments in the pending fields. The lookup's handler later
 * calls submitInquiry again with them, while the request in this call is still sent with the
 * values it has. The acceptor and submit calls share the "commericalInquiryFragment" tag that
 * cancelInquiry drops, but the media load uses a different tag.
 */
package com.sylelin.tic.ui.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.AcceptorListBean;
import com.sylelin.tic.http.bean.InquiryQuickResultBean;
import com.sylelin.tic.http.bean.KeyValueBean;
import com.sylelin.tic.ui.view.OptionView;
import com.sylelin.tic.utils.LocationHelper;
import com.sylelin.tic.utils.PreferenceHelper;

import java.lang.ref.WeakReference;

public class InquiryPresenter {
    private OptionView view;
    private Activity activity;
    /**
     * The pending fields hold the arguments of the latest submit that started a location lookup.
     * Each such submit overwrites them.
     */
    private String pendingMedia;
    private String pendingAcceptor;
    private String pendingMoney;
    private String pendingExpiryDate;

    public InquiryPresenter(OptionView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void loadKeyValues() {
        HttpManager.getInstance().getBillMedia("inquiryFragment", new ResultCallback<KeyValueBean>() {
            @Override
            public void onSuccess(KeyValueBean result) {
                // The result data is passed on without a null check, and failures are ignored, so
                // the view keeps its previous options.
                view.showOptions(result.getData());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void loadAcceptors(String cycleCode) {
        HttpManager.getInstance().getComCode(cycleCode, "commericalInquiryFragment", new ResultCallback<AcceptorListBean>() {
            @Override
            public void onSuccess(AcceptorListBean result) {
                view.showNames(result.getData());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void submitInquiry(String media, String acceptor, String money, String expiryDate) {
        final float longitude = PreferenceHelper.getInstance().getFloat("longitude", 0);
        final float latitude = PreferenceHelper.getInstance().getFloat("latitude", 0);
        String district = PreferenceHelper.getInstance().getString("district", null);
        String province = PreferenceHelper.getInstance().getString("province", null);
        String city = PreferenceHelper.getInstance().getString("city", null);
        // A stored value of exactly 0 in either coordinate counts as "no location yet". Both are
        // read with 0 as the default.
        if (latitude == 0 || longitude == 0) {
            // no location yet: request one and resubmit with the same arguments once it arrives
            LocationHelper.getInstance().startLocation(new LocationRetryHandler(activity));
            this.pendingMedia = media;
            this.pendingAcceptor = acceptor;
            this.pendingMoney = money;
            this.pendingExpiryDate = expiryDate;
        }
        // municipalities are sent as the province, other cities as the district
        if (!TextUtils.isEmpty(city) && (city.contains("上海") || city.contains("北京")
                || city.contains("天津") || city.contains("重庆"))) {
            // For a city containing one of the four names, that city replaces the province, and
            // the stored district is kept. Otherwise the city replaces the district, possibly with
            // null, and the stored province is kept.
            province = city;
        } else {
            district = city;
        }

        HttpManager.getInstance().queryQuickInquiry(media, acceptor, money, expiryDate, "tradeBill", longitude,
                latitude, province, district, "no", "commericalInquiryFragment", new ResultCallback<InquiryQuickResultBean>() {
                    @Override
                    public void onSuccess(InquiryQuickResultBean result) {
                        // On success the inquiry id goes to showError, and on failure showMessage
                        // gets an empty string.
                        view.showError(result.getData().getInquiryId());
                    }

                    @Override
                    public void onFailure(String msg) {
                        view.showMessage("");
                    }
                });
    }

    public void cancelInquiry() {
        HttpManager.getInstance().cancelCalls("commericalInquiryFragment");
    }

    /**
     * Resubmits the pending inquiry when the location lookup posts any message; the message
     * content is ignored. The activity is held weakly, so a finished and collected activity stops
     * the resubmit and is not kept alive by a waiting handler.
     */
    class LocationRetryHandler extends Handler {
        WeakReference<Activity> activityRef;

        LocationRetryHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            submitInquiry(pendingMedia, pendingAcceptor, pendingMoney, pendingExpiryDate);
        }
    }
}
