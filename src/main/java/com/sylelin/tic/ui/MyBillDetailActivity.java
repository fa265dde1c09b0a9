/*
 * Shows a single bill, received as a Parcelable, and lets the user re-inquire or delete it through
 * BillDetailPresenter, which answers through the StatusView callbacks. onCreate reads the bill and
 * its two kind strings, fills the fields and hooks both buttons to onClick. An inquiry first shows
 * a loading dialog and then takes one of two request paths, depending on whether the bill has a
 * picture. On success it opens InquiryResultActivity with extras that follow the same split. A
 * deletion asks for confirmation first. showHint closes the dialog and toasts any message.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.bean.BillBean;
import com.sylelin.tic.ui.presenter.BillDetailPresenter;
import com.sylelin.tic.ui.view.StatusView;
import com.sylelin.tic.utils.ToastUtils;
import com.sylelin.tic.utils.glide.GlideUtils;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 票据详情: one bill of the list (extra "bill") with its picture under "host", asked again or
 * deleted. A deletion returns RESULT_OK with the deleted id under "deletedId"; an inquiry with
 * quotes opens its results. billMedia and billType say what kind of bill it is.
 */
public class MyBillDetailActivity extends Activity implements StatusView, View.OnClickListener {

    private BillBean bill;
    private String billMedia;
    private String billType;
    private BillDetailPresenter presenter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill_detail);
        Intent intent = getIntent();
        // The bill is required, because it is dereferenced below without a check. billMedia and
        // billType may be null: the equals calls are made on the literals, so null selects the
        // electronic label and the bank type name.
        bill = intent.getParcelableExtra("bill");
        billMedia = intent.getStringExtra("billMedia");
        billType = intent.getStringExtra("billType");
        presenter = new BillDetailPresenter(this, this);

        CustomTitleView titleView = findViewById(R.id.title_my_bill_detail);
        titleView.setTitle(R.string.bill_detail);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView picView = findViewById(R.id.iv_bill_detail_pic);
        // A null or empty path shows the placeholder. Otherwise the URL is the "host" extra
        // followed by the bill's relative path.
        if (TextUtils.isEmpty(bill.getPicturePath())) {
            picView.setImageResource(R.mipmap.placeholder_no_bill);
        } else {
            GlideUtils.loadDefault(this, intent.getStringExtra("host") + bill.getPicturePath(), picView);
        }
        ((TextView) findViewById(R.id.tv_bill_detail_kind)).setText(
                ("paper".equals(billMedia) ? getString(R.string.pager_ticket) : getString(R.string.elec_ticket))
                        + " · " + ("tradeBill".equals(billType) ? bill.getCdrFullName() : bill.getBankTypeChinese()));
        ((TextView) findViewById(R.id.tv_bill_detail_money)).setText(
                TextUtils.isEmpty(bill.getMoney()) ? "-" : bill.getMoney() + "万");
        ((TextView) findViewById(R.id.tv_bill_detail_end_date)).setText(
                TextUtils.isEmpty(bill.getBillEndDate()) ? "-" : bill.getBillEndDate());
        ((TextView) findViewById(R.id.tv_bill_detail_upload_time)).setText(bill.getCreateTime());

        // Both buttons share this activity's onClick, which switches on the view id.
        findViewById(R.id.btn_bill_detail_inquiry).setOnClickListener(this);
        findViewById(R.id.btn_bill_detail_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bill_detail_inquiry:
                // The dialog opens before either request. showInquiryResult and showHint are where
                // it is dismissed.
                showLoading();
                // As in the list: a bill without a picture is asked by its particulars, one with a
                // picture by its id.
                if (TextUtils.isEmpty(bill.getPicturePath())) {
                    presenter.submitBillInquiry(bill, billType, billMedia);
                } else {
                    presenter.queryInquiryResult(bill.getId());
                }
                break;
            case R.id.btn_bill_detail_delete:
                // Only the positive button calls deleteBill, and cancel just closes the dialog.
                // The hint is formatted with a count of 1 because exactly one bill is deleted
                // here.
                new AlertDialog.Builder(this)
                        .setMessage(String.format(getString(R.string.dialog_delete_hint), 1))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.deleteBill(bill.getId());
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
        }
    }

    /** The bill is deleted. */
    @Override
    public void showDeleted(String billId) {
        // The delete path never shows the loading dialog, so the screen finishes right away
        // without dismissing anything.
        setResult(RESULT_OK, new Intent().putExtra("deletedId", billId));
        finish();
    }

    /** The new inquiry has quotes. */
    @Override
    public void showInquiryResult(String inquiryId) {
        // Closes the dialog before starting the results screen; this screen stays on the stack
        // behind it.
        hideLoading();
        Intent intent = new Intent(this, InquiryResultActivity.class);
        intent.putExtra("inquiryId", inquiryId);
        // The extras follow the split in onClick. A bill without a picture passes its particulars
        // (media, bank name, money, expiry and type), while a bill with a picture passes only its
        // id.
        if (TextUtils.isEmpty(bill.getPicturePath())) {
            intent.putExtra("mediaKey", billMedia);
            intent.putExtra("bankKey", bill.getBankTypeChinese());
            intent.putExtra("money", bill.getMoney());
            intent.putExtra("expiryDate", bill.getBillEndDate());
            intent.putExtra("billType", billType);
        } else {
            intent.putExtra("billId", bill.getId());
        }
        startActivity(intent);
    }

    @Override
    public void showHint(String msg) {
        hideLoading();
        // A null or empty message only closes the dialog, with no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }
    }

    private void showLoading() {
        // Created lazily on first use and then reused, so repeated inquiries show the same dialog
        // instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing when the dialog was never created or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancelRequest();
    }
}
