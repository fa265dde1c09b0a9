package com.sylelin.tic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.sylelin.tic.R;
import com.sylelin.tic.fragment.DraftSearchHistoryAdapter;
import com.sylelin.tic.gen.dao.DraftSearchRecord;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.InquiryListResult;
import com.sylelin.tic.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Paged list of inquiry records. A pull-down refresh adds new records at the top, and load-more
 * adds pages at the bottom.
 */
public class SearchHistoryActivity extends AppCompatActivity implements XListView.IXListViewListener, DraftSearchHistoryAdapter.DraftSearchHistoryAdapterProtocol {

    private static String tag = LogUtil.makeLogTag(SearchHistoryActivity.class);

    private ProgressDialog dialog;
    private XListView lv_history;
    private DraftSearchHistoryAdapter adapter;
    private List<DraftSearchRecord> historyList;
    /**
     * Zero-based page to request next. Each page that returns records advances it; a refresh
     * asks for page 0 and keeps the pages already loaded.
     */
    private int nextPageNum = 0;

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, SearchHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        initTitle();
        historyList = new ArrayList<>();
        adapter = new DraftSearchHistoryAdapter(this, true);
        adapter.setDelegate(this);
        lv_history = (XListView) findViewById(R.id.lv_history);
        assert lv_history != null;
        lv_history.setAdapter(adapter);
        lv_history.setPullRefreshEnable(true);
        lv_history.setPullLoadEnable(true);
        lv_history.setAutoLoadEnable(true);
        lv_history.setXListViewListener(this);
        lv_history.setRefreshTime(getTime());
        // The first page is fetched through onLoadMore, with nextPageNum at 0.
        lv_history.startLoadMore();
    }

    private void initTitle(){
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("询价记录");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDetailClicked(Integer id) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在获取数据...");
        dialog.setCancelable(true);
        dialog.show();
        NetworkHelper.fetchInquiryDetailList(String.valueOf(id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(tag, "fetchInquiryDetailList: " + response);
                // The raw response string is passed to the next screen without parsing.
                SearchPriceActivity.activityStart(SearchHistoryActivity.this, 0, "", response);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches page 0 and adds only the records whose id matches no local sid.
     */
    @Override
    public void onRefresh() {
        NetworkHelper.fetchInquiryList(0, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(tag, "fetchInquiryList: " + response);
                Gson gson = new Gson();
                InquiryListResult result = gson.fromJson(response, InquiryListResult.class);
                if (result.getEnquiryList() != null) {
                    List<DraftSearchRecord> tmpHistoryList = new ArrayList<>();
                    for (InquiryListResult.InquiryRecord record : result.getEnquiryList()) {
                        boolean found = false;
                        for (DraftSearchRecord locRecord : historyList) {
                            if (locRecord.getSid() == null || record.getId() == locRecord.getSid().intValue()) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            tmpHistoryList.add(record.convert2DraftSearchRecord());
                        }
                    }
                    if (tmpHistoryList.size() > 0) {
                        // New records go ahead of the existing ones.
                        tmpHistoryList.addAll(historyList);
                        historyList = tmpHistoryList;
                    } else {
                        LogUtil.d(tag, "tmpHistoryList.size() ==  0");
                    }
                    adapter.setHistoryList(historyList);
                    adapter.notifyDataSetChanged();
                    // Page 0 has now been used, so the next load-more asks for page 1 at least.
                    nextPageNum = Math.max(nextPageNum, 1);
                    // A page with fewer than 10 records is treated as the last one.
                    lv_history.setPullLoadEnable(10 <= result.getEnquiryList().size());
                } else {
                    lv_history.setPullLoadEnable(false);
                }
                onLoad();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoad();
            }
        });
    }

    @Override
    public void onLoadMore() {
        NetworkHelper.fetchInquiryList(nextPageNum, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(tag, "fetchInquiryList: " + response);
                Gson gson = new Gson();
                InquiryListResult result = gson.fromJson(response, InquiryListResult.class);
                // Records are appended without a duplicate check. A null or empty page turns
                // load-more off.
                if (result.getEnquiryList() != null && result.getEnquiryList().size() > 0) {
                    for (InquiryListResult.InquiryRecord record : result.getEnquiryList()) {
                        historyList.add(record.convert2DraftSearchRecord());
                    }
                    adapter.setHistoryList(historyList);
                    adapter.notifyDataSetChanged();
                    nextPageNum++;
                    lv_history.setPullLoadEnable(true);
                } else {
                    lv_history.setPullLoadEnable(false);
                }
                onLoad();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoad();
            }
        });
    }

    /**
     * Called after both success and error so the list's refresh and load indicators always stop.
     */
    private void onLoad() {
        lv_history.stopRefresh();
        lv_history.stopLoadMore();
        lv_history.setRefreshTime(getTime());
    }

    private String getTime() {
        // The locale is fixed, so the format does not change with device settings.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    class LoadData extends AsyncTask<String, String, List<Object>> {

        @Override
        protected List<Object> doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            super.onPostExecute(objects);
            adapter = new DraftSearchHistoryAdapter(SearchHistoryActivity.this, true);
            lv_history.setAdapter(adapter);
        }
    }
}
