/*
 * Drives an InquiryResultView screen through InquiryResultPresenter. onCreate asks for the first
 * page of quotes and for the weather at the stored latitude and longitude, and the presenter
 * answers through showResultPage, showEmpty, showWeather and showNewInquiry. Choosing a city
 * starts a new inquiry, and when its id arrives the list, the page number and the load-more state
 * are reset before page 1 is fetched again. The bill line is built from the intent extras and may
 * be rebuilt once bank type names arrive.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.InquiryResultListBean;
import com.sylelin.tic.http.bean.KeyValueBean;
import com.sylelin.tic.http.bean.WeatherListBean;
import com.sylelin.tic.ui.adapter.HotCityAdapter;
import com.sylelin.tic.ui.adapter.InquiryResultAdapter;
import com.sylelin.tic.ui.bean.InquiryResultBean;
import com.sylelin.tic.ui.presenter.InquiryResultPresenter;
import com.sylelin.tic.ui.view.InquiryResultView;
import com.sylelin.tic.utils.PreferenceHelper;
import com.sylelin.tic.utils.ToastUtils;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.LoadingDialog;
import com.sylelin.tic.widget.xrefresh.CustomerFooter;
import com.sylelin.tic.widget.xrefresh.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 询价结果: the institutions' quotes for inquiryId, ten a page, with the weather at the place the
 * inquiry was made from. With hasCitySelect (the default) the same bill can be asked again from
 * another city; the new inquiry then replaces this one, and the result code 6 tells the record
 * list to reload. The bill's particulars (mediaKey, bankKey, money, expiryDate, billType) or its
 * billId come along from the caller.
 */
public class InquiryResultActivity extends Activity implements InquiryResultView {

    private String inquiryId;
    private InquiryResultPresenter presenter;
    private InquiryResultAdapter adapter;
    /**
     * This list is passed to the adapter, is added to and cleared in place, and every change to it
     * is followed by notifyDataSetChanged.
     */
    private List<InquiryResultBean> results = new ArrayList<>();
    /**
     * The next page to ask for. It starts at 1, is replaced by each page's getNextPage, and goes
     * back to 1 when a new inquiry arrives.
     */
    private int page = 1;

    private XRefreshView refreshView;
    private LinearLayout noDataLayout;
    private TextView weatherView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_result);
        Intent intent = getIntent();
        inquiryId = intent.getStringExtra("inquiryId");
        presenter = new InquiryResultPresenter(this, this, this);
        initViews(intent);

        presenter.loadInquiryResults(inquiryId, page);
        // When no location has been stored, the preferences supply 0 for both latitude and
        // longitude.
        presenter.loadWeather(PreferenceHelper.getInstance().getFloat("latitude", 0f),
                PreferenceHelper.getInstance().getFloat("longitude", 0f));
    }

    private void initViews(Intent intent) {
        CustomTitleView titleView = findViewById(R.id.title_inquiry_result);
        titleView.setTitle(R.string.inquiry_result);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // a bank class comes as its key from 银票询价 (as a name from my bills): shown by its name
        final String bankKey = intent.getStringExtra("bankKey");
        // The bill line is shown at once with bankKey as it came. For an inquiry without a billId,
        // the line is redrawn with the bank type's name once getBankType answers. It stays as it
        // is if that call fails or no key matches.
        showBill(intent, bankKey);
        if (TextUtils.isEmpty(intent.getStringExtra("billId")) && !TextUtils.isEmpty(bankKey)) {
            HttpManager.getInstance().getBankType("inquiryResult", new ResultCallback<KeyValueBean>() {
                @Override
                public void onSuccess(KeyValueBean types) {
                    // Every type whose key equals bankKey exactly, case included, redraws the
                    // line.
                    for (KeyValueBean.DataBean type : types.getData()) {
                        if (bankKey.equals(type.getKey())) {
                            showBill(getIntent(), type.getValue());
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }

        weatherView = findViewById(R.id.tv_inquiry_result_weather);
        TextView cityView = findViewById(R.id.tv_inquiry_result_city);
        // The city picker shows when the extra is absent; only an explicit false hides it.
        if (intent.getBooleanExtra("hasCitySelect", true)) {
            cityView.setText(PreferenceHelper.getInstance().getString("city", ""));
            cityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCityDialog();
                }
            });
        } else {
            cityView.setVisibility(View.GONE);
        }

        noDataLayout = findViewById(R.id.ll_inquiry_result_nodata);
        refreshView = findViewById(R.id.x_inquiry_result);
        // Quotes are only appended at the bottom: pull-to-refresh is off, and automatic load-more
        // fetches the next page when the end of the list is reached.
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setCustomFooterView(new CustomerFooter(this));
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Asks for the page number set by the last showResultPage, so each load continues
                // where the previous page ended.
                presenter.loadInquiryResults(inquiryId, page);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rcv_inquiry_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InquiryResultAdapter(results, this, presenter);
        recyclerView.setAdapter(adapter);
    }

    /** 电票 · 国股 · 100万 · 2019-05-01 星期三: what of the bill is known here. */
    private void showBill(Intent intent, String bank) {
        StringBuilder bill = new StringBuilder();
        // A billId means a bill read from a picture, and it is described by one fixed text.
        // Otherwise media, bank, amount and due date are joined in that order, each left out when
        // empty. A mediaKey other than paper or electric adds no media part.
        if (!TextUtils.isEmpty(intent.getStringExtra("billId"))) {
            bill.append(getString(R.string.inquiry_result_picture_bill));
        } else {
            String media = intent.getStringExtra("mediaKey");
            append(bill, "paper".equals(media) ? getString(R.string.pager_ticket)
                    : "electric".equals(media) ? getString(R.string.elec_ticket) : null);
            append(bill, bank);
            // The amount gets 万 appended, so money "100" is shown as 100万.
            append(bill, TextUtils.isEmpty(intent.getStringExtra("money")) ? null : intent.getStringExtra("money") + "万");
            append(bill, intent.getStringExtra("expiryDate"));
        }
        ((TextView) findViewById(R.id.tv_inquiry_result_bill)).setText(bill);
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            // The separator goes only between parts: parts A, empty and B give "A · B", with no
            // leading or doubled dot.
            text.append(text.length() == 0 ? "" : " · ").append(part);
        }
    }

    /** 选择城市: the same bill is asked again from the chosen city. */
    private void showCityDialog() {
        final HotCityAdapter cities = new HotCityAdapter(this);
        new AlertDialog.Builder(this).setTitle(R.string.select_city)
                .setAdapter(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is used as an index into the hot_city array to get the chosen
                        // city's name.
                        String city = getResources().getStringArray(R.array.hot_city)[which];
                        ((TextView) findViewById(R.id.tv_inquiry_result_city)).setText(city);
                        // The loading dialog stays up until hideLoading runs, which showNewInquiry
                        // does when the new inquiry id arrives.
                        showLoading();
                        presenter.locateAddress(inquiryId, city);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void showEmpty() {
        // Stops the load-more spinner either way. The no-data layout appears only when no quotes
        // were shown before, so an empty later page keeps the earlier quotes on screen.
        refreshView.stopLoadMore();
        if (results.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showResultPage(InquiryResultListBean.DataBean.PageBean pageBean) {
        // Appends the page and moves page forward. When hasNext is false, the footer is marked
        // complete, and showNewInquiry undoes that with setLoadComplete(false).
        page = pageBean.getNextPage();
        results.addAll(pageBean.getResult());
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        if (pageBean.isHasNext()) {
            refreshView.stopLoadMore();
        } else {
            refreshView.setLoadComplete(true);
        }
    }

    @Override
    public void showWeather(WeatherListBean weatherListBean) {
        // Only the first entry is shown, as the weather followed by the temperature. A null or
        // empty list leaves the text unchanged.
        if (weatherListBean.getData() == null || weatherListBean.getData().isEmpty()) {
            return;
        }
        WeatherListBean.DataBean today = weatherListBean.getData().get(0);
        weatherView.setText(today.getWeather() + " " + today.getTemperature());
    }

    /** The inquiry from another city: its quotes replace these. */
    @Override
    public void showNewInquiry(String newInquiryId) {
        hideLoading();
        // The id and page are reset and the old quotes cleared before loading, so page 1 of the
        // new inquiry is not appended to the old list.
        inquiryId = newInquiryId;
        page = 1;
        results.clear();
        adapter.notifyDataSetChanged();
        refreshView.setLoadComplete(false);
        presenter.loadInquiryResults(inquiryId, page);
        // Result code 6 is only set here; the caller receives it when this screen finishes.
        setResult(6);
        ToastUtils.showToast(R.string.inquiry_result_again);
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if the dialog was never created or is already closed.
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
        presenter.onError();
    }
}
