/*
 * Lists the bank branches that BankListPresenter finds for a name and number passed in as extras,
 * loading page 1 once in onCreate. Results come back through the BankListView callbacks. showBanks
 * refills the list the adapter was built over and then refreshes the adapter. showError and
 * onLoadError reveal the no-data text. The activity itself is the title view's back listener, so
 * the back click arrives in onClick.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.http.bean.BankListBean;
import com.sylelin.tic.ui.adapter.BankDetailAdapter;
import com.sylelin.tic.ui.bean.BankDetailBean;
import com.sylelin.tic.ui.presenter.BankListPresenter;
import com.sylelin.tic.ui.view.BankListView;
import com.sylelin.tic.widget.CustomTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 行号查询结果: the banks matching the name and number that ToolQueryActivity hands on
 * (extras bankName, bankNo).
 */
public class NumberQueryResultActivity extends Activity implements View.OnClickListener, BankListView {

    /**
     * The adapter is given this same list instance, so the list must be changed in place with
     * clear and addAll and never reassigned; otherwise the adapter would keep drawing the old
     * list.
     */
    private List<BankDetailBean> bankList = new ArrayList<>();
    private BankDetailAdapter adapter;
    private TextView noDataView;
    private BankListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_query_result);
        CustomTitleView titleView = (CustomTitleView) findViewById(R.id.title_result);
        titleView.setTitle(R.string.number_query_result);
        titleView.setBackListener(this);
        noDataView = (TextView) findViewById(R.id.tv_result_no_data);
        RecyclerView resultView = (RecyclerView) findViewById(R.id.rv_result);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankDetailAdapter(bankList);
        resultView.setAdapter(adapter);
        presenter = new BankListPresenter(this, this);
        // Only page 1 is ever requested, and null extras are passed on as they are.
        presenter.loadBankList(getIntent().getStringExtra("bankName"), getIntent().getStringExtra("bankNo"), 1);
    }

    @Override
    public void onClick(View v) {
        // Only a click from iv_back finishes the screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void showBanks(BankListBean bankListBean) {
        // Clears first, so a response with null data leaves zero rows and shows the no-data text.
        bankList.clear();
        if (bankListBean.getData() != null) {
            bankList.addAll(bankListBean.getData());
        }
        adapter.notifyDataSetChanged();
        noDataView.setVisibility(bankList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String msg) {
        // The message is ignored. Rows from an earlier successful load stay in the list beneath
        // the no-data text.
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess(String response) {
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onLoadError(String response) {
        showError(response);
    }

    @Override
    protected void onDestroy() {
        presenter.onError();
        super.onDestroy();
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
}
