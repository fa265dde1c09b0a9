/*
 * Backs a bill list screen: loads pages of the user's bills of one type, re-quotes or quick-quotes
 * a single bill, and deletes the selected bills after a confirm dialog. loadBills stores the type
 * in quoteType, and the later inquiry and delete calls use it both to choose request parameters
 * and as their HTTP tag, so loadBills must run first. onError cancels calls by that same tag.
 * Results go to a BillListView, with the row position passed through so the view can update one
 * row.
 */
package com.sylelin.tic.ui.presenter;

import android.content.Context;
import android.content.DialogInterface;

import com.sylelin.tic.R;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.BillListBean;
import com.sylelin.tic.http.bean.HttpResponseBean;
import com.sylelin.tic.http.bean.InquiryQuickResultBean;
import com.sylelin.tic.receiver.MessageDao;
import com.sylelin.tic.ui.bean.BillBean;
import com.sylelin.tic.ui.presenter.callback.ActionCallback;
import com.sylelin.tic.ui.view.BillListView;
import com.sylelin.tic.utils.PreferenceHelper;
import com.sylelin.tic.utils.ToastUtils;

import java.util.Iterator;
import java.util.List;

public class BillListPresenter implements ActionCallback {

    private BillListView view;
    private Context context;
    private MessageDao messageDao;
    private android.support.v7.app.AlertDialog.Builder confirmDialog;
    /**
     * Set only by loadBills; until then it is null, so the quick-inquiry channel and type stay
     * null and the request tag is null.
     */
    private String quoteType;           //票据类型

    public BillListPresenter(BillListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onSuccess() {

    }

    /**
     * 票据列表
     */
    public void loadBills(final int page, String type) {
        quoteType = type;

        // This request's tag is the literal "zy", not the type, so onError cancels it only while
        // quoteType is "zy".
        HttpManager.getInstance().getMyBillList(type, page, "zy", new ResultCallback<BillListBean>() {
            @Override
            public void onSuccess(BillListBean result) {
                // Only the page part of the response reaches the view.
                view.showBillPage(result.getData().getPage());
            }

            @Override
            public void onFailure(String error) {
                view.showError("");
            }
        });
    }

    /**
     * 更新报价
     */
    public void submitInquiry(String inquiryId, final int pos) {
        // Re-runs an existing inquiry at the stored location; pos is not sent, only handed back
        // with the new inquiry id so the view can update that row.
        view.showLoading("");

        float longitude = PreferenceHelper.getInstance().getFloat("longitude", 0f);
        float latitude = PreferenceHelper.getInstance().getFloat("latitude", 0f);

        HttpManager.getInstance().queryInputRepeat(inquiryId, latitude, longitude, quoteType, new ResultCallback<InquiryQuickResultBean>() {
            @Override
            public void onSuccess(InquiryQuickResultBean bean) {
                if (bean.getData() != null && bean.getData().getResultCount() != 0) {
                    view.showBillStatus(bean.getData().getInquiryId(), pos);
                } else {
                    ToastUtils.showToast(context.getResources().getString(R.string.inquiry_on_data));
                    view.showError(context.getResources().getString(R.string.inquiry_on_data));
                }
            }

            @Override
            public void onFailure(String error) {
                view.hideLoading();
            }
        });
    }

    /**
     * 快捷报价
     */
    public void submitBillInquiry(BillBean bill, final int pos) {
        view.showLoading("");

        //根据不同的类型发起不同的报价请求
        String channel = null;
        String inquiryType = null;

        // Each type code maps to a channel and an inquiry type, e.g. "ds" gives electric and
        // tradeBill; any other value leaves both null and they are sent as null.
        if ("dy".equals(quoteType)) {     //电银报价
            channel = "electric";
            inquiryType = "bankBill";
        } else if ("zy".equals(quoteType)) {
            channel = "paper";
            inquiryType = "bankBill";
        } else if ("ds".equals(quoteType)) {
            channel = "electric";
            inquiryType = "tradeBill";
        } else if ("zs".equals(quoteType)) {
            channel = "paper";
            inquiryType = "tradeBill";
        }

        float longitude = PreferenceHelper.getInstance().getFloat("longitude", 0f);
        float latitude = PreferenceHelper.getInstance().getFloat("latitude", 0f);
        String province = PreferenceHelper.getInstance().getString("province", "");
        String city = PreferenceHelper.getInstance().getString("city", "");

        HttpManager.getInstance().queryQuickInquiry(channel, bill.getBankTypeChinese(), bill.getMoney(), bill.getBillEndDate(),
                inquiryType, longitude, latitude, province, city, "no", quoteType, new ResultCallback<InquiryQuickResultBean>() {
                    @Override
                    public void onSuccess(InquiryQuickResultBean result) {
                        if (result.getData() != null && result.getData().getResultCount() != 0) {
                            view.showBillStatus(result.getData().getInquiryId(), pos);
                        } else {
                            ToastUtils.showToast(context.getResources().getString(R.string.inquiry_on_data));
                            view.showError(context.getResources().getString(R.string.inquiry_on_data));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        view.hideLoading();
                    }
                });
    }


    /**
     * 批量删除票据
     */
    public void deleteSelectedBills(final List<BillBean> bills) {
        // Selected ids are joined with a trailing comma, e.g. ids 3 and 7 give "3,7,", which is
        // sent as one delete request.
        StringBuffer idStr = new StringBuffer();
        for (BillBean bill : bills) {
            if (bill.isSelect()) {
                idStr.append(bill.getId()).append(",");
            }
        }

        HttpManager.getInstance().deleteBill(idStr.toString(), quoteType, new ResultCallback<HttpResponseBean>() {
            @Override
            public void onSuccess(HttpResponseBean result) {
                //删除本地数据库已选中的数据
                Iterator<BillBean> iterator = bills.iterator();
                // Removal goes through the iterator so the caller's list can shrink during the
                // loop without a ConcurrentModificationException; each removed bill also loses its
                // stored messages, matched by billId.
                while (iterator.hasNext()) {
                    BillBean bill = iterator.next();
                    if (bill.isSelect()) {
                        // The DAO is made on the first successful delete and then kept in the
                        // field for later calls.
                        if (messageDao == null) {
                            messageDao = new MessageDao(BaseApplication.getContext());
                        }
                        messageDao.deleteWhere("billId", bill.getId());
                        iterator.remove();
                    }
                }
                // split drops the trailing empty item: "3,7," gives 2 parts, so 2 are reported.
                view.showCount(idStr.toString().split(",").length);
            }

            // A failed delete leaves both the list and the local messages as they were.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void onError() {
        //取消http请求
        HttpManager.getInstance().cancelCalls(quoteType);
    }

    public void confirmDelete(final List<BillBean> bills, int count) {
        // The builder and its button listeners are made once, so the confirm button calls
        // deleteSelectedBills with the list from the first call; later calls only replace the
        // message.
        if (confirmDialog == null) {
            confirmDialog = new android.support.v7.app.AlertDialog.Builder(context);

            confirmDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSelectedBills(bills);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(true).create();
        }

        // count fills the format string's placeholder, e.g. 3 for three selected bills; show
        // builds and displays a dialog from the builder each time.
        confirmDialog.setMessage(String.format(context.getResources().getString(R.string.dialog_delete_hint), count));
        confirmDialog.show();
    }
}
