/*
 * Drives a single bill's detail screen: re-running an earlier inquiry, starting a new quick
 * inquiry for the bill, and deleting it, each reported back to a StatusView. Both inquiry calls
 * read the last saved coordinates from preferences, defaulting to 0 when none are stored. Every
 * request is tagged "MyBillDetail", so cancelRequest drops all of them at once, whichever method
 * started them.
 */
package com.sylelin.tic.ui.presenter;

import android.content.Context;

import com.sylelin.tic.R;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.HttpResponseBean;
import com.sylelin.tic.http.bean.InquiryQuickResultBean;
import com.sylelin.tic.ui.bean.BillBean;
import com.sylelin.tic.ui.view.StatusView;
import com.sylelin.tic.utils.PreferenceHelper;
import com.sylelin.tic.utils.ToastUtils;

public class BillDetailPresenter {

    private Context context;
    private StatusView view;

    public BillDetailPresenter(Context context, StatusView view) {
        this.context = context;
        this.view = view;
    }

    public void queryInquiryResult(String inquiryId) {
        // Watch the argument order: queryInputRepeat takes latitude before longitude, while
        // queryQuickInquiry in submitBillInquiry takes longitude first.
        float longitude = PreferenceHelper.getInstance().getFloat("longitude", 0f);
        float latitude = PreferenceHelper.getInstance().getFloat("latitude", 0f);

        HttpManager.getInstance().queryInputRepeat(inquiryId, latitude, longitude, "MyBillDetail", new ResultCallback<InquiryQuickResultBean>() {
            @Override
            public void onSuccess(InquiryQuickResultBean bean) {
                // A result counts only when data is present and its result count is non-zero; the
                // new inquiry id is then passed on, otherwise the view shows the no-data string.
                if (bean.getData() != null && bean.getData().getResultCount() != 0) {
                    view.showInquiryResult(bean.getData().getInquiryId());
                } else {
                    view.showHint(context.getResources().getString(R.string.inquiry_on_data));
                }
            }

            @Override
            public void onFailure(String error) {
                view.showHint("");
            }
        });
    }

    /**
     * channel and inquiryType come from the caller unchanged; bank type, amount and end date come
     * from the bill, and province and city come from preferences, defaulting to empty strings.
     */
    public void submitBillInquiry(BillBean bill, String inquiryType, String channel) {
        float longitude = PreferenceHelper.getInstance().getFloat("longitude", 0f);
        float latitude = PreferenceHelper.getInstance().getFloat("latitude", 0f);
        String province = PreferenceHelper.getInstance().getString("province", "");
        String city = PreferenceHelper.getInstance().getString("city", "");

        HttpManager.getInstance().queryQuickInquiry(channel, bill.getBankTypeChinese(), bill.getMoney(), bill.getBillEndDate(),
                inquiryType, longitude, latitude, province, city, "no", "MyBillDetail", new ResultCallback<InquiryQuickResultBean>() {
                    @Override
                    public void onSuccess(InquiryQuickResultBean result) {
                        if (result.getData() != null && result.getData().getResultCount() != 0) {
                            view.showInquiryResult(result.getData().getInquiryId());
                        } else {
                            // The no-data case both toasts and shows the same text as a hint,
                            // unlike queryInquiryResult, which only shows the hint.
                            ToastUtils.showToast(context.getResources().getString(R.string.inquiry_on_data));
                            view.showHint(context.getResources().getString(R.string.inquiry_on_data));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        view.showHint("");
                    }
                });
    }

    /**
     * 删除票据
     */
    public void deleteBill(final String billId) {
        HttpManager.getInstance().deleteBill(billId, "MyBillDetail", new ResultCallback<HttpResponseBean>() {
            @Override
            public void onSuccess(HttpResponseBean result) {
                // The view receives the id that was passed in, not anything from the response.
                view.showDeleted(billId);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast("删除失败");
            }
        });
    }

    public void cancelRequest() {
        //取消http请求
        HttpManager.getInstance().cancelCalls("MyBillDetail");
    }
}
