/*
 * Lists the inquiry records of one bill page by page and marks as unread the records that have
 * messages in the local message store. onCreate reads the bill fields from the intent, loads the
 * stored messages whose billId equals analysisId, and asks the presenter for page 1. The presenter
 * answers through showRecords or showEmpty. page holds the next page number returned by the
 * server, and the refresh view's auto load-more requests it until hasNext is false. When a screen
 * started with request code 5 returns, the read flags are recomputed. Result 6 also reloads the
 * list from page 1.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.sylelin.tic.R;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.filter.DividerItemDecoration;
import com.sylelin.tic.http.bean.InquiryRecordListBean;
import com.sylelin.tic.receiver.MessageBean;
import com.sylelin.tic.receiver.MessageDao;
import com.sylelin.tic.ui.adapter.InquiryRecordAdapter;
import com.sylelin.tic.ui.presenter.InquiryRecordPresenter;
import com.sylelin.tic.ui.view.InquiryRecordView;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.xrefresh.CustomerFooter;
import com.sylelin.tic.widget.xrefresh.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InquiryRecordListActivity extends Activity implements InquiryRecordView {

    private String billId;
    private boolean isBillValid;
    private InquiryRecordPresenter presenter;
    private RecyclerView recyclerView;
    private InquiryRecordAdapter adapter;
    private LinearLayout noDataLayout;
    private XRefreshView refreshView;
    private int page = 1;
    private String analysisId;
    private boolean hasNext;
    private List<InquiryRecordListBean.DataBean.PageBean.ResultBean> records = new ArrayList<>();
    private List<MessageBean> unreadMessages;
    private String userId;
    private boolean hasCitySelect;
    private MessageDao messageStore;
    private String mediaKey;
    private String bankKey;
    private String money;
    private String expiryDate;
    private String billType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inquiry_record);
        Intent intent = getIntent();
        billId = intent.getStringExtra("billId");
        // Decides how the adapter is built. A valid bill passes billId. Otherwise billId is null
        // and the separate bill fields are set on the adapter instead.
        isBillValid = intent.getBooleanExtra("isBillValid", false);
        analysisId = intent.getStringExtra("analysisId");
        userId = intent.getStringExtra("userId");
        // Defaults to true when the extra is absent.
        hasCitySelect = intent.getBooleanExtra("hasCitySelect", true);
        mediaKey = intent.getStringExtra("mediaKey");
        bankKey = intent.getStringExtra("bankKey");
        money = intent.getStringExtra("money");
        expiryDate = intent.getStringExtra("expiryDate");
        billType = intent.getStringExtra("billType");

        messageStore = new MessageDao(BaseApplication.getContext());
        // The store's billId field is matched against analysisId, not billId. The same query is
        // run again in onActivityResult.
        unreadMessages = messageStore.queryByField("billId", analysisId);
        presenter = new InquiryRecordPresenter(this);
        presenter.loadInquiryRecords(page, analysisId, userId);
        initViews();
    }

    private void initViews() {
        CustomTitleView titleView = findViewById(R.id.title_my_inquiry_record);
        titleView.setTitle(R.string.inquiry_record);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noDataLayout = findViewById(R.id.ll_inquiry_record_nodata);
        refreshView = findViewById(R.id.x_inquiry_record);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        // Pull-down refresh is off and onRefresh is empty, so only load-more fetches data.
        refreshView.setPullRefreshEnable(false);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPinnedTime(1000);
        refreshView.setCustomFooterView(new CustomerFooter(this));
        refreshView.setScrollBackDuration(300);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Asks for page, which is 1 at first and then the next page reported by the last
                // showRecords.
                presenter.loadInquiryRecords(page, analysisId, userId);
            }
        });

        recyclerView = findViewById(R.id.rcv_inquiry_record);
        if (isBillValid) {
            // The adapter is given records, the list that showRecords appends to before it
            // notifies the adapter.
            adapter = new InquiryRecordAdapter(this, this, records, billId, presenter, hasCitySelect);
        } else {
            adapter = new InquiryRecordAdapter(this, this, records, null, presenter, hasCitySelect);
            adapter.setBillType(billType);
            adapter.setBankKey(bankKey);
            adapter.setExpiryDate(expiryDate);
            adapter.setMediaKey(mediaKey);
            adapter.setMoney(money);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0,
                25, getResources().getColor(R.color.bg_gray_white)));
        recyclerView.setAdapter(adapter);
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
    public void showRecords(InquiryRecordListBean inquiryRecordListBean) {
        InquiryRecordListBean.DataBean bean = inquiryRecordListBean.getData();
        InquiryRecordListBean.DataBean.PageBean pageBean = bean.getPage();
        // The server supplies the next page number. This activity never increments page itself.
        page = pageBean.getNextPage();
        hasNext = pageBean.isHasNext();
        // After the last page, pull-to-load is turned off so onLoadMore stops firing.
        if (!hasNext) {
            refreshView.setPullLoadEnable(false);
        }

        // The old size is the index where the new rows start.
        int startPos = records.size();

        List<InquiryRecordListBean.DataBean.PageBean.ResultBean> recordsTmp = pageBean.getResult();
        // A record is marked unread when its inquiryId matches any stored message. Records with no
        // match keep the read flag they came with.
        for (int i = 0; i < recordsTmp.size(); i++) {
            for (int j = 0; j < unreadMessages.size(); j++) {
                if (recordsTmp.get(i).getInquiryId().equals(unreadMessages.get(j).getInquiryId())) {
                    recordsTmp.get(i).setRead(false);
                }
            }
        }
        records.addAll(pageBean.getResult());

        // The first page redraws everything. Later pages insert a range: with 10 rows held and 10
        // new ones, this becomes notifyItemRangeInserted(10, 10).
        if (startPos == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(startPos, records.size() - startPos);
        }

        // An empty list after loading shows the no-data view and marks loading as complete.
        if (records.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshView.setLoadComplete(true);
        } else {
            refreshView.stopLoadMore();
        }
    }

    @Override
    public void showEmpty() {
        // Only the loading footer stops. The list and page are left unchanged.
        refreshView.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every record is first reset to read, then records that still have stored messages are
        // set back to unread. RESULT_OK goes to this activity's caller when at least one record is
        // still unread.
        if (requestCode == 5) {
            unreadMessages = messageStore.queryByField("billId", analysisId);
            for (int i = 0; i < records.size(); i++) {
                records.get(i).setRead(true);
                for (int j = 0; j < unreadMessages.size(); j++) {
                    if (records.get(i).getInquiryId().equals(unreadMessages.get(j).getInquiryId())) {
                        records.get(i).setRead(false);
                        setResult(RESULT_OK);
                    }
                }
            }
        }
        // Result 6 drops all rows and fetches from page 1 again. Any other return just redraws the
        // list with the updated read flags.
        if  (requestCode == 5 && resultCode == 6) {
            page = 1;
            records.clear();
            adapter.notifyDataSetChanged();
            presenter.loadInquiryRecords(page, analysisId,userId);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
