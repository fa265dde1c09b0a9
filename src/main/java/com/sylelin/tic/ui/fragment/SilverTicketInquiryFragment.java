/*
 * Collects a bank-bill price inquiry (ticket medium, accepting bank, amount and expiry date) and
 * hands it to SilverInquiryPresenter. onCreateView requests the media and bank lists, which come
 * back through showProvinces and showCities and fill the keys the form submits. Each change to the
 * amount or the picked date reruns updateSubmitState, which enables the button only when all four
 * values are set. showError receives an inquiry id and forwards it, with the same form values, to
 * InquiryResultActivity. showMessage only closes the loading dialog.
 */
package com.sylelin.tic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.filter.DecimalDigitsFilter;
import com.sylelin.tic.http.bean.KeyValueBean;
import com.sylelin.tic.ui.InquiryResultActivity;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.ui.adapter.SilverAcceptAdapter;
import com.sylelin.tic.ui.presenter.SilverInquiryPresenter;
import com.sylelin.tic.ui.view.InquiryOptionsView;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****
 * @Description:银票询价页面
 */
public class SilverTicketInquiryFragment extends Fragment implements View.OnClickListener, InquiryOptionsView {
    private SilverInquiryPresenter ticketPresenter;
    private TextView electTicketText;
    private TextView pagerTicketText;
    private EditText moneyInput;
    private TextView expiryDateText;
    private GridView gridView;
    private Button submitButton;

    private List<KeyValueBean.DataBean> mediaList = new ArrayList<>();

    private SilverAcceptAdapter bankAdapter;
    //价格有效期
    private String today;
    /**
     * Holds the date, a space and the day of the week, exactly as shown and as submitted. Every
     * assignment also writes expiryDateText.
     */
    private String expiryDate;
    //媒介键值
    private String pagerKey;
    private String electKey;
    /**
     * Key of the current medium. showProvinces presets it to electKey, and the two medium buttons
     * switch it between electKey and pagerKey. While it is empty, submit stays disabled.
     */
    private String mediaKey;
    //选中银行值和键值
    private Map<String, String> selectedBank = new HashMap<>();
    /**
     * Created on the first submit and reused after that.
     */
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_silver_ticket, container, false);
        ticketPresenter = new SilverInquiryPresenter(this, getActivity());
        // `today` must be set before initViews, which derives the default expiry from it.
        today = DateUtils.today();
        // The answers to these requests arrive through showProvinces and showCities.
        ticketPresenter.loadBillMedia();
        ticketPresenter.loadBankTypes();
        initViews(rootView);
        return rootView;
    }

    /**
     * Binds the medium buttons, date field, amount input and submit button. It presets the
     * twelve-month default expiry that goes with the electronic medium showProvinces selects.
     */
    private void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.gv_silver_accept);
        electTicketText = (TextView) rootView.findViewById(R.id.tv_silver_elec_ticket);
        electTicketText.setOnClickListener(this);
        pagerTicketText = (TextView) rootView.findViewById(R.id.tv_silver_pager_ticket);
        pagerTicketText.setOnClickListener(this);
        expiryDateText = (TextView) rootView.findViewById(R.id.tv_silver_expiry_date);
        expiryDateText.setOnClickListener(this);
        moneyInput =(EditText)rootView.findViewById(R.id.et_silver_ticket_money);
        moneyInput.setFilters(new InputFilter[]{new DecimalDigitsFilter(6)});
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //judge submit button enable
                updateSubmitState();
            }
        });
        submitButton = (Button) rootView.findViewById(R.id.btn_silver_ticket);
        submitButton.setOnClickListener(this);
        //默认情况下选择一年期电票
        String defaultDate = DateUtils.plusMonths(today, 12);
        //设置有效期
        expiryDateText.setText(defaultDate + " " + DateUtils.getDayOfWeek(defaultDate));
        expiryDate = defaultDate + " " + DateUtils.getDayOfWeek(defaultDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //电票
            case R.id.tv_silver_elec_ticket:
                // Picking either medium resets the expiry to that medium's default, discarding any
                // date chosen in the picker.
                electTicketText.setBackgroundResource(R.drawable.shape_btn_yellow);
                pagerTicketText.setBackgroundResource(R.drawable.shape_label_stroke);
                mediaKey = electKey;
                //默认情况下选择一年期电票
                String defaultDate = DateUtils.plusMonths(today, 12);
                //设置有效期
                expiryDateText.setText(defaultDate + " " + DateUtils.getDayOfWeek(defaultDate));
                expiryDate = defaultDate + " " + DateUtils.getDayOfWeek(defaultDate);
                // The bank adapter exists only after showCities. Before that, only the form state
                // changes.
                if (null != bankAdapter)
                    bankAdapter.setPaperTicket(false);
                break;
            //纸票
            case R.id.tv_silver_pager_ticket:
                electTicketText.setBackgroundResource(R.drawable.shape_label_stroke);
                pagerTicketText.setBackgroundResource(R.drawable.shape_btn_yellow);
                // defaultDate was declared in the electronic case; switch cases share one scope, so
                // here it is only reassigned. Paper tickets default to six months and electronic
                // ones to twelve.
                mediaKey = pagerKey;
                //纸票默认有效期
                defaultDate = DateUtils.plusMonths(today, 6);
                //设置有效期
                expiryDateText.setText(defaultDate + " " + DateUtils.getDayOfWeek(defaultDate));
                expiryDate = defaultDate + " " + DateUtils.getDayOfWeek(defaultDate);
                if (null != bankAdapter)
                    bankAdapter.setPaperTicket(true);
                break;
            //有效期
            case R.id.tv_silver_expiry_date:
                //展示日期选择
                showDatePicker(DateUtils.today());
                break;
            //询价
            case R.id.btn_silver_ticket:
                //未登录时启动登录界面
                // Without a stored username the login screen opens, and neither the dialog nor the
                // request is started.
                if (TextUtils.isEmpty(Global.getUsername())) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                if (null == loadingDialog)
                    loadingDialog = new LoadingDialog(getContext());
                loadingDialog.show();
                // Sends the medium key, the selected bank key, the raw amount text and the expiry
                // string with its day of the week.
                ticketPresenter.submitInquiry(mediaKey, selectedBank.get("key"), moneyInput.getText().toString(), expiryDate);
                break;
        }
    }

    /**
     * endDate is parsed into year, month and day and used as both the first selectable date and
     * the preselected one.
     */
    public void showDatePicker(String endDate) {
        cn.addapp.pickers.picker.DatePicker picker = new cn.addapp.pickers.picker.DatePicker(getActivity());
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        int[] date = DateUtils.parseDate(endDate);
        picker.setRangeStart(date[0], date[1], date[2]);
        picker.setRangeEnd(2050, 1, 1);
        picker.setSelectedItem(date[0], date[1], date[2]);
        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new cn.addapp.pickers.picker.DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Builds year-month-day, a space and the day of the week, the same shape as the
                // defaults, then rechecks the submit button.
                StringBuffer sb = new StringBuffer();
                sb.append(year).append("-").append(month).append("-").append(day).append(" ");
                sb.append(DateUtils.getDayOfWeek(year + "-" + month + "-" + day));
                expiryDate = sb.toString();
                expiryDateText.setText(expiryDate);
                //judge submit button enable
                updateSubmitState();
            }
        });
        picker.show();
    }

    /**
     * 更新提交按钮状态
     */
    private boolean updateSubmitState() {
        // Checks the medium key, bank key, amount text and expiry in that order. The first empty
        // one disables the button; only when all four are present is it enabled and true returned.
        boolean enable = false;
        //判断询价条件是否满足
        if (TextUtils.isEmpty(mediaKey)) {
            submitButton.setEnabled(false);
        } else
            //判断是否选中银行
            if (TextUtils.isEmpty(selectedBank.get("key"))) {
                submitButton.setEnabled(false);
            } else
                //判断金额是否输入
                if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                    submitButton.setEnabled(false);
                } else
                    //判断有效期是否输入
                    if (TextUtils.isEmpty(expiryDate)) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                        enable = true;
                    }
        return enable;
    }

    @Override
    public void showProvinces(List<KeyValueBean.DataBean> media) {
        //展示类别
        mediaList = media;
        // The entry valued "电票" supplies electKey, becomes the current medium and highlights its
        // button. Every other entry overwrites pagerKey, so the last one wins. For example,
        // entries 电票→A and 纸票→B give electKey and mediaKey A and pagerKey B. Without that entry,
        // mediaKey stays unset.
        for (int i = 0; i < media.size(); i++)
            if (mediaList.get(i).getValue().equals("电票")) {
                mediaKey = mediaList.get(i).getKey();
                electKey = mediaKey;
                electTicketText.setBackgroundResource(R.drawable.shape_btn_yellow);
                pagerTicketText.setBackgroundResource(R.drawable.shape_label_stroke);
            } else
                pagerKey = mediaList.get(i).getKey();
    }

    @Override
    public void showCities(List<KeyValueBean.DataBean> banks) {
        //展示银行选项
        banks.get(0).setSelect(true);
        // The first bank is preselected before reordering, so an empty list throws on get(0). If
        // the first bank's key is CW, it stays selected but moves to the end.
        selectedBank.put("key", banks.get(0).getKey());
        //将键为CW的项放到最后
        KeyValueBean.DataBean item = null;
        // Only the first case-insensitive CW match moves. Breaking right after the removal keeps
        // the index loop valid.
        for (int i = 0; i < banks.size(); i++) {
            if ("CW".equalsIgnoreCase(banks.get(i).getKey())) {
                item = banks.remove(i);
                break;
            }
        }
        if (item != null)
            banks.add(item);
        // A new adapter is built on each call. It shares selectedBank, which submit and
        // updateSubmitState read under "key".
        bankAdapter = new SilverAcceptAdapter(getContext(), banks, selectedBank);
        gridView.setAdapter(bankAdapter);
    }

    @Override
    public void showMessage(String msg) {
        // Checks both conditions because this can run before any submit has created the dialog.
        if ((null != loadingDialog) && (loadingDialog.isShowing()))
            loadingDialog.dismiss();
    }

    @Override
    public void showError(String inquiryId) {
        //隐藏加载框Dialog
        //跳入询价结果界面
        loadingDialog.dismiss();
        // Expects a prior submit, since loadingDialog is dismissed without a null check. The
        // result screen gets the inquiry id plus the same medium, bank, amount and expiry values
        // that were submitted, with billType fixed to "bankBill".
        Intent intent = new Intent(getActivity(), InquiryResultActivity.class);
        intent.putExtra("inquiryId", inquiryId);
        intent.putExtra("mediaKey", mediaKey);
        intent.putExtra("bankKey", selectedBank.get("key"));
        intent.putExtra("money", moneyInput.getText().toString());
        intent.putExtra("expiryDate", expiryDate);
        intent.putExtra("billType", "bankBill");
        startActivity(intent);
    }
}
