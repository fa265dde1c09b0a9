/*
 * Loads option lists for an inquiry form and submits a quick bank-bill inquiry, reporting to an
 * InquiryOptionsView. submitInquiry reads the stored location from PreferenceHelper. When either
 * coordinate is 0, it starts a location request with a RetryHandler and parks its arguments in the
 * pending fields. That handler later calls submitInquiry again with the parked values.
 */
package com.sylelin.tic.ui.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.InquiryQuickResultBean;
import com.sylelin.tic.http.bean.KeyValueBean;
import com.sylelin.tic.ui.view.InquiryOptionsView;
import com.sylelin.tic.utils.LocationHelper;
import com.sylelin.tic.utils.PreferenceHelper;

import java.lang.ref.WeakReference;

public class SilverInquiryPresenter {

    private InquiryOptionsView view;
    private Activity activity;

    public SilverInquiryPresenter(InquiryOptionsView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void loadBillMedia() {
        HttpManager.getInstance().getBillMedia("inquiryFragment",
                new ResultCallback<KeyValueBean>() {
                    @Override
                    public void onSuccess(KeyValueBean data) {
                        view.showProvinces(data.getData());
                    }

                    @Override
                    public void onFailure(String error) {
                        // The error text is dropped and an empty message is shown instead.
                        view.showMessage("");
                    }
                });
    }

    public void loadBankTypes() {
        // Bank types are delivered to showCities. A failure here produces no feedback at all.
        HttpManager.getInstance().getBankType("informationFragment",
                new ResultCallback<KeyValueBean>() {
                    @Override
                    public void onSuccess(KeyValueBean data) {
                        view.showCities(data.getData());
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    /**
     * These fields hold one set of arguments from the latest call that lacked coordinates. A later
     * such call overwrites them before any retry reads them.
     */
    private String pendingMedia;
    private String pendingBank;
    private String pendingMoney;
    private String pendingExpiryDate;

    /**
     * 发起询价
     */
    public void submitInquiry(String media, String bank, String money, String expiryDate) {

        // A 0 default means "no location stored yet". A real coordinate of exactly 0 is treated
        // the same way.
        float latitude = PreferenceHelper.getInstance().getFloat("latitude", 0);
        float longitude = PreferenceHelper.getInstance().getFloat("longitude", 0);
        String city = PreferenceHelper.getInstance().getString("city", null);
        String province = PreferenceHelper.getInstance().getString("province", null);
        String district = PreferenceHelper.getInstance().getString("district", null);

        if (latitude == 0 || longitude == 0) {
            LocationHelper.getInstance().startLocation(new RetryHandler(activity));
            pendingMedia = media;
            pendingBank = bank;
            pendingMoney = money;
            pendingExpiryDate = expiryDate;
        }
        // 直辖市以城市作为省份
        if (!TextUtils.isEmpty(city) && (city.contains("上海") ||
                city.contains("北京") || city.contains("天津") || city.contains("重庆"))) {
            province = city;
        } else {
            district = city;
        }

        HttpManager.getInstance().queryQuickInquiry(media, bank, money, expiryDate, "bankBill", longitude, latitude,
                province, district, "no", "commericalInquiryFragment",
                new ResultCallback<InquiryQuickResultBean>() {
                    @Override
                    public void onSuccess(InquiryQuickResultBean data) {
                        view.showError(data.getData().getInquiryId());
                    }

                    @Override
                    public void onFailure(String error) {
                        view.showMessage("");
                    }
                });
    }

    /**
     * It is an inner class so it can read the outer presenter's pending fields. The Activity is
     * held only through a WeakReference, so a pending location callback does not keep a closed
     * screen alive.
     */
    class RetryHandler extends Handler {

        WeakReference<Activity> activityRef;

        RetryHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message triggers the retry, whatever its content. If coordinates are still 0,
            // the retry starts another location request with a new handler.
            if (activityRef.get() != null) {
                submitInquiry(pendingMedia, pendingBank, pendingMoney, pendingExpiryDate);
            }
        }
    }
}
