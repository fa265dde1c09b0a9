package com.sylelin.tic.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.http.bean.BillListBean;
import com.sylelin.tic.receiver.MessageBean;
import com.sylelin.tic.receiver.MessageDao;
import com.sylelin.tic.ui.InquiryResultActivity;
import com.sylelin.tic.ui.MyBillActivity;
import com.sylelin.tic.ui.adapter.BillListAdapter;
import com.sylelin.tic.ui.presenter.BillListPresenter;
import com.sylelin.tic.ui.bean.BillBean;
import com.sylelin.tic.ui.view.BillListView;
import com.sylelin.tic.utils.ToastUtils;
import com.sylelin.tic.widget.LoadingDialog;
import com.sylelin.tic.widget.xrefresh.CustomerFooter;
import com.sylelin.tic.widget.xrefresh.XRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MyBillFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BillListView {
    private View rootView;

    private LinearLayout noBillLayout;
    private LinearLayout billLayout;
    private Button inquiryButton;
    private TextView batchManageText;
    private TextView billNumText;
    private CheckBox selectAllCheckBox;
    private TextView cancelText;
    private RelativeLayout deleteLayout;
    private TextView selectedNumText;
    private ImageView deleteImage;
    private XRefreshView refreshView;
    private ListView billListView;

    private List<BillBean> bills = new ArrayList<>();
    private BillListAdapter billAdapter;
    private String allNumFormat;
    private String selectedNumFormat;

    private int selectedCount;
    private boolean isViewCreated;
    private boolean isVisibleToUser;


    private String billHost;
    private int nextPage = 1;
    private int totalPages;
    private int totalCount = 0;

    private BillListPresenter billPresenter;
    private String billTag;
    private LoadingDialog loadingDialog;

    private String host;
    private MessageDao messageHelper;
    private List<MessageBean> messages;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_bill, container, false);

            billTag = getArguments().getString("tag");

            messageHelper = new MessageDao(BaseApplication.getContext());
            messages = messageHelper.getAll();

            billPresenter = new BillListPresenter(this, getContext());

            initViews(rootView);

            isViewCreated = true;
            tryLoadBills();
        }
        return rootView;
    }

    private void initViews(View rootView) {

        billListView = (ListView) rootView.findViewById(R.id.lv_my_bill);
        refreshView = rootView.findViewById(R.id.x_bill);
        refreshView.setPullLoadEnable(true);
        billAdapter = new BillListAdapter(getContext(), this, bills, billHost, billTag, billPresenter);
        billAdapter.setSelectListener(new BillListAdapter.SelectCountListener() {
            @Override
            public void onSelectCountChanged(int change) {
                selectedCount += change;
                selectedNumText.setText(String.format(selectedNumFormat, selectedCount));
            }
        });
        billListView.setAdapter(billAdapter);

        refreshView.setAutoLoadMore(false);
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(false);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPinnedTime(1000);
        refreshView.setCustomFooterView(new CustomerFooter(getContext()));
        refreshView.setScrollBackDuration(300);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                billPresenter.loadBills(nextPage, billTag);
            }
        });

        noBillLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_bill);
        billLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_bill);
        inquiryButton = (Button) rootView.findViewById(R.id.btn_immediately_inquiry);
        inquiryButton.setOnClickListener(this);
        batchManageText = (TextView) rootView.findViewById(R.id.tv_batch_manage);
        batchManageText.setOnClickListener(this);
        billNumText = (TextView) rootView.findViewById(R.id.tv_item_bill_num);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.cb_bill_select_all);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        cancelText = (TextView) rootView.findViewById(R.id.tv_item_bill_cancel);
        cancelText.setOnClickListener(this);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bill_delete);
        selectedNumText = (TextView) rootView.findViewById(R.id.tv_bill_selected_num);
        deleteImage = (ImageView) rootView.findViewById(R.id.iv_bill_delete);
        deleteImage.setOnClickListener(this);

        allNumFormat = getResources().getString(R.string.all_num);
        selectedNumFormat = getResources().getString(R.string.already_select_num);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            tryLoadBills();
        } else {
            this.isVisibleToUser = false;
        }
    }

    /**
     * Loads the first page once the view exists and the fragment is visible.
     */
    public void tryLoadBills() {
        if (isViewCreated && isVisibleToUser) {
            billPresenter.loadBills(nextPage, billTag);
            isViewCreated = false;
            isVisibleToUser = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_immediately_inquiry:
                ((MyBillActivity) getActivity()).finishWithResult();
                break;
            case R.id.tv_item_bill_cancel:
                billAdapter.setSwipeEnabled(true);
                billAdapter.setSelectMode(false);
                selectAllCheckBox.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                billNumText.setVisibility(View.VISIBLE);
                batchManageText.setVisibility(View.VISIBLE);

                selectAllCheckBox.setChecked(false);
                for (BillBean bill : bills) {
                    bill.setSelect(false);
                }
                selectedCount = 0;
                break;
            case R.id.tv_batch_manage:
                billAdapter.setSwipeEnabled(false);
                billAdapter.setSelectMode(true);

                selectAllCheckBox.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
                billNumText.setVisibility(View.GONE);
                batchManageText.setVisibility(View.GONE);

                selectedNumText.setText(String.format(selectedNumFormat, 0));
                break;
            case R.id.iv_bill_delete:
                if (selectedCount == 0) {
                    ToastUtils.showToast("请选择要删除的票据");
                    return;
                }

                billPresenter.confirmDelete(bills, selectedCount);
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (BillBean bill : bills) {
            bill.setSelect(isChecked);
        }
        billAdapter.notifyDataSetChanged();
        selectedCount = isChecked ? bills.size() : 0;
        selectedNumText.setText(String.format(selectedNumFormat, selectedCount));
    }

    @Override
    public void onLoadError(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();

    }

    @Override
    public void onLoadFinish() {
        loadingDialog.dismiss();
    }

    @Override
    public void onLoadSuccess(String msg) {
        refreshView.stopRefresh();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void showBillPage(BillListBean.DataBean.PageBean pageBean) {
        nextPage = pageBean.getNextPage();
        totalPages = pageBean.getTotalPages();
        host = pageBean.getHost();
        totalCount = pageBean.getTotalCount();
        billAdapter.setHost(host);

        refreshView.setPullLoadEnable(true);
        if (pageBean.isHasNext()) {
            refreshView.stopLoadMore();
        } else {
            refreshView.setLoadComplete(true);
        }

        List<BillBean> newBills = pageBean.getResult();
        for (int i = 0; i < newBills.size(); i++) {
            for (int j = 0; j < messages.size(); j++) {
                if (newBills.get(i).getId().equals(messages.get(j).getBillId())) {
                    newBills.get(i).setUnReadCount(newBills.get(i).getUnReadCount() + 1);
                }

            }
        }

        bills.addAll(newBills);
        if (bills.size() == 0) {
            noBillLayout.setVisibility(View.VISIBLE);
            billLayout.setVisibility(View.GONE);
        } else {

            billAdapter.setUserId(pageBean.getUserId());
            billAdapter.notifyDataSetChanged();
            billNumText.setText(String.format(allNumFormat, totalCount));

            noBillLayout.setVisibility(View.GONE);
            billLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        refreshView.stopLoadMore();
    }

    @Override
    public void showCount(int deleteCount) {
        selectAllCheckBox.setChecked(false);
        billAdapter.notifyDataSetChanged();
        selectedCount = 0;

        totalCount -= deleteCount;

        if (totalCount == 0) {
            noBillLayout.setVisibility(View.VISIBLE);
            billLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
        } else {
            if (bills.size() == 0) {
                nextPage = 1;
                billPresenter.loadBills(nextPage, billTag);
            }
        }

        billNumText.setText(String.format(allNumFormat, totalCount));
        selectedNumText.setText(String.format(selectedNumFormat, 0));

    }

    @Override
    public void showBillStatus(String inquiryId, int position) {
        loadingDialog.dismiss();

        Intent intent = new Intent(getActivity(), InquiryResultActivity.class);
        intent.putExtra("inquiryId", inquiryId);

        BillBean billBean = bills.get(position);
        if (TextUtils.isEmpty(billBean.getPicturePath())) {
            String mediaKey = null;
            if ("dy".equals(billTag)) {
                mediaKey = "electric";
            } else if ("zy".equals(billTag)) {
                mediaKey = "paper";
            }

            intent.putExtra("mediaKey", mediaKey);
            intent.putExtra("bankKey", billBean.getBankTypeChinese());
            intent.putExtra("money", billBean.getMoney());
            intent.putExtra("expiryDate", billBean.getBillEndDate());
            intent.putExtra("billType", "bankBill");
        } else {
            intent.putExtra("billId", billBean.getId());
        }

        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String deletedId = data.getStringExtra("deletedId");
            for (BillBean bill : bills) {
                if (bill.getId().equals(deletedId)) {
                    bills.remove(bill);
                    totalCount--;
                    break;
                }
            }

            billNumText.setText(String.format(allNumFormat, totalCount));

            if (bills.size() == 0) {
                noBillLayout.setVisibility(View.VISIBLE);
                billLayout.setVisibility(View.GONE);
            }

        }

        messages = messageHelper.getAll();
        for (int i = 0; i < bills.size(); i++) {
            bills.get(i).setUnReadCount(0);
            for (int j = 0; j < messages.size(); j++) {
                if (bills.get(i).getId().equals(messages.get(j).getBillId())) {
                    bills.get(i).setUnReadCount(bills.get(i).getUnReadCount() + 1);
                }

            }
        }

        billAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billPresenter.onError();
    }


}
