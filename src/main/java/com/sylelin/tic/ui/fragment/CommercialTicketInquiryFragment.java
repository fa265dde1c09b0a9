/*
 * Builds a commercial bill inquiry form: media type, acceptor name, amount and expiry date. The
 * submit button stays disabled until every field has a value. The presenter supplies the media
 * keys through showOptions and the acceptor suggestions through showNames. Submitting needs a
 * logged-in username; otherwise the login screen opens. After a submit, the presenter answers
 * through showError, which opens the result screen with the form values, or through showMessage,
 * which only closes the loading dialog.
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.filter.DecimalDigitsFilter;
import com.sylelin.tic.http.bean.KeyValueBean;
import com.sylelin.tic.ui.InquiryResultActivity;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.ui.adapter.FilterableStringAdapter;
import com.sylelin.tic.ui.presenter.InquiryPresenter;
import com.sylelin.tic.ui.view.OptionView;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.util.DisplayUtil;
import com.sylelin.tic.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商业票据询价
 */

public class CommercialTicketInquiryFragment extends Fragment implements View.OnClickListener, OptionView {
    private TextView elecTicketView, pagerTicketView;
    /**
     * mediaKey is the selected media type, copied from elecKey or pagerKey. expiryDate holds the
     * date followed by a space and the weekday, the same text shown in expiryDateView.
     */
    private String mediaKey, elecKey, pagerKey, expiryDate, today;
    private Button submitButton;
    private EditText moneyEdit;
    private AutoCompleteTextView acceptorEdit;
    /**
     * Empty until the presenter answers a two-character prefix; that it is empty is what allows a
     * new acceptor lookup.
     */
    private List<String> acceptorNames = new ArrayList<>();
    private TextView expiryDateView;
    private InquiryPresenter presenter;
    private LinearLayout billMediaLayout;
    private List<KeyValueBean.DataBean> mediaList = new ArrayList<>();
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_commercial_ticket, container, false);
        presenter = new InquiryPresenter(this, getActivity());
        // The options arrive later through showOptions, which selects the electronic type by
        // default.
        presenter.loadKeyValues();
        today = DateUtils.getToday();
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        billMediaLayout = (LinearLayout) rootView.findViewById(R.id.ll_bill_media);
        expiryDateView = (TextView) rootView.findViewById(R.id.tv_commercial_expiry_date);
        expiryDateView.setOnClickListener(this);
        acceptorEdit = (AutoCompleteTextView) rootView.findViewById(R.id.et_commerical_acceptor);
        elecTicketView = (TextView) rootView.findViewById(R.id.tv_commerical_elec_ticket);
        pagerTicketView = (TextView) rootView.findViewById(R.id.tv_commerical_pager_ticket);
        pagerTicketView.setOnClickListener(this);
        elecTicketView.setOnClickListener(this);
        moneyEdit = (EditText) rootView.findViewById(R.id.et_commercial_ticket_money);
        // Caps the amount input using DecimalDigitsFilter with argument 6.
        moneyEdit.setFilters(new InputFilter[]{new DecimalDigitsFilter(6)});
        acceptorEdit.setOnClickListener(this);
        acceptorEdit.requestFocusFromTouch();
        acceptorEdit.addTextChangedListener(new TextWatcher() {
            CharSequence previousCharSeq = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousCharSeq = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // One lookup per two-character prefix: longer text reuses the loaded names, and
                // dropping below two characters clears them so the next prefix fetches again.
                if (editable.length() == 2 && acceptorNames.size() == 0) {
                    presenter.loadAcceptors(editable.toString());
                } else if (editable.length() < 2) {
                    acceptorNames.clear();
                }
                updateSubmitState();
            }
        });
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        submitButton = (Button) rootView.findViewById(R.id.btn_commerical_ticket);
        submitButton.setOnClickListener(this);
        // The starting expiry is twelve months after today, the same default the electronic button
        // sets.
        String defaultDate = DateUtils.addMonths(today, 12);
        expiryDateView.setText(defaultDate + " " + DateUtils.getWeekday(defaultDate));
        expiryDate = defaultDate + " " + DateUtils.getWeekday(defaultDate);
    }

    /**
     * Checks media type, amount, acceptor and expiry in that order; any blank field disables the
     * button, and only when all four are set is it enabled and true returned.
     */
    private boolean updateSubmitState() {
        boolean isValid = false;
        if (TextUtils.isEmpty(mediaKey)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(acceptorEdit.getText().toString())) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(expiryDate)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
            isValid = true;
        }
        return isValid;
    }

    public void showDatePicker(String defaultDate) {
        cn.addapp.pickers.picker.DatePicker picker = new cn.addapp.pickers.picker.DatePicker(getActivity());
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        int[] tempDate = DateUtils.splitDate(defaultDate);
        // The range starts at the given date, and callers pass today, so no earlier expiry can be
        // picked. The range ends at a fixed year.
        picker.setRangeStart(tempDate[0], tempDate[1], tempDate[2]);
        picker.setRangeEnd(2050, 1, 1);
        picker.setSelectedItem(tempDate[0], tempDate[1], tempDate[2]);
        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new cn.addapp.pickers.picker.DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                StringBuffer datebuffer = new StringBuffer();
                // Builds year-month-day, a space, then the weekday of that date, matching the
                // format of the default expiry.
                datebuffer.append(year).append("-").append(month).append("-").append(day).append(" ").append(DateUtils.getWeekday(year + "-" + month + "-" + day));
                expiryDate = datebuffer.toString();
                expiryDateView.setText(expiryDate);
                updateSubmitState();
            }
        });
        picker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commerical_elec_ticket:
                elecTicketView.setBackgroundResource(R.drawable.shape_btn_yellow);
                pagerTicketView.setBackgroundResource(R.drawable.shape_label_stroke);
                // Choosing a media type resets the expiry to that type's default: twelve months
                // for electronic, six for paper. Any date picked earlier is replaced.
                mediaKey = elecKey;
                String elecDate = DateUtils.addMonths(today, 12);
                expiryDateView.setText(elecDate + " " + DateUtils.getWeekday(elecDate));
                expiryDate = elecDate + " " + DateUtils.getWeekday(elecDate);
                break;
            case R.id.tv_commerical_pager_ticket:
                elecTicketView.setBackgroundResource(R.drawable.shape_label_stroke);
                pagerTicketView.setBackgroundResource(R.drawable.shape_btn_yellow);
                mediaKey = pagerKey;
                String paperDate = DateUtils.addMonths(today, 6);
                expiryDateView.setText(paperDate + " " + DateUtils.getWeekday(paperDate));
                expiryDate = paperDate + " " + DateUtils.getWeekday(paperDate);
                break;
            case R.id.et_commerical_acceptor:
                ((InquiryFragment) getParentFragment()).scrollToInput(DisplayUtil.dip2px(getContext(), 60.0F));
                break;
            case R.id.tv_commercial_expiry_date:
                showDatePicker(DateUtils.getToday());
                break;
            case R.id.btn_commerical_ticket:
                // Without a stored username, only the login screen opens and nothing is submitted.
                if (TextUtils.isEmpty(Global.getUsername())) startActivity(new Intent(getContext(), LoginActivity.class));
                else {
                    // The loading dialog is created on the first submit and reused after that.
                    if (null == loadingDialog) loadingDialog = new LoadingDialog(getContext());
                    loadingDialog.show();
                    // The expiry is sent as the displayed text, so the weekday suffix is included.
                    presenter.submitInquiry(mediaKey, acceptorEdit.getText().toString(), moneyEdit.getText().toString(),
                            expiryDateView.getText().toString());
                }
                break;
        }
    }

    @Override
    public void showOptions(List<KeyValueBean.DataBean> options) {
        mediaList = options;
        for (int i = 0; i < options.size(); i++) {
            // The entry whose value is 电票 becomes both elecKey and the default selection. Every
            // other entry overwrites pagerKey, so the last one wins: options A=电票 and B=other give
            // mediaKey=elecKey=A and pagerKey=B.
            if (mediaList.get(i).getValue().equals("电票")) {
                mediaKey = mediaList.get(i).getKey();
                elecKey = mediaKey;
                elecTicketView.setBackgroundResource(R.drawable.shape_btn_yellow);
                pagerTicketView.setBackgroundResource(R.drawable.shape_label_stroke);
            } else {
                pagerKey = mediaList.get(i).getKey();
            }
        }
    }

    @Override
    public void showNames(List<String> names) {
        acceptorNames = names;
        // Names that arrive after the text has grown or shrunk past two characters are stored, but
        // no adapter is attached.
        if (acceptorEdit.getText().length() == 2) {
            acceptorEdit.setAdapter(new FilterableStringAdapter(getContext(), acceptorNames));
            acceptorEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a suggestion replaces the whole field with that name, which runs the
                    // text watcher again.
                    acceptorEdit.setText((String) parent.getItemAtPosition(position));
                }
            });
        }
    }

    @Override
    public void showError(String inquiryId) {
        // Dismisses the dialog shown at submit, then opens the result screen with the inquiry id
        // and the values entered in the form.
        loadingDialog.dismiss();
        Intent intent = new Intent(getActivity(), InquiryResultActivity.class);
        intent.putExtra("inquiryId", inquiryId);
        intent.putExtra("hasCitySelect", true);
        intent.putExtra("mediaKey", mediaKey);
        intent.putExtra("bankKey", acceptorEdit.getText().toString());
        intent.putExtra("money", moneyEdit.getText().toString());
        intent.putExtra("expiryDate", expiryDate);
        intent.putExtra("billType", "tradeBill");
        startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        loadingDialog.dismiss();
    }
}
