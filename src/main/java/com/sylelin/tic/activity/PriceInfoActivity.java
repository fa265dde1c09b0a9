/*
 * Shows the price quotes for one inquiry record: the title and record id arrive as intent extras,
 * the record is requested through NetworkHelper.inquiryDetail, and the JSON reply is parsed with
 * Gson into InquiryDetailResult and handed to a PriceInfoAdapter for the list. The request is
 * asynchronous, so the list stays empty until the response arrives; on an error it stays empty and
 * a toast is shown. Both the title bar's back button and the home menu item close the screen.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.InquiryDetailResult;
import com.sylelin.tic.util.ActionBarHelper;
import com.sylelin.tic.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class PriceInfoActivity extends AppCompatActivity {

    private static String tag = LogUtil.makeLogTag(PriceInfoActivity.class);
    /**
     * Keys written by activityStart and read in onCreate and initTitle; both sides must use the
     * same strings.
     */
    private static final String INTENT_EXTRA_TITLE = "title";
    private static final String INTENT_EXTRA_INQUIRYRECORDID = "inquiryRecordId";

    private ListView lv_price_info_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_info);

        // Custom title bar with the left button visible and the right one gone; the right button's
        // listener does nothing.
        ActionBarHelper.displayCustomTitleBar(this, getIntent().getStringExtra(INTENT_EXTRA_TITLE), View.VISIBLE, View.GONE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        final String inquiryRecordId = getIntent().getStringExtra(INTENT_EXTRA_INQUIRYRECORDID);

        lv_price_info_list = (ListView) findViewById(R.id.lv_price_info_list);

        NetworkHelper.inquiryDetail(inquiryRecordId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(tag, "inquiryDetail.response" + response);

                        Gson gson = new Gson();
                        // The parsed result is kept in the inquiryDetailResult field, declared
                        // further down, before the adapter receives it.
                        inquiryDetailResult = gson.fromJson(response, InquiryDetailResult.class);

                        // A new adapter is built for the response and replaces whatever the list
                        // held.
                        PriceInfoAdapter adapter = new PriceInfoAdapter(PriceInfoActivity.this);
                        adapter.setInquiryDetailResult(inquiryDetailResult);
                        lv_price_info_list.setAdapter(adapter);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(tag, "inquiryDetail: " + error);
                        Toast.makeText(PriceInfoActivity.this, "无法获取到报价信息.", Toast.LENGTH_SHORT).show();
                    }
                }

        );

        // Runs after the request is queued; sets tv_action_title from the intent title and makes
        // the back button finish the screen.
        initTitle();
    }

    private void initTitle() {
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText(getIntent().getStringExtra(INTENT_EXTRA_TITLE));
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private InquiryDetailResult inquiryDetailResult;

    /**
     * Starts this screen; title goes to the title bar and inquiryRecordId to the detail request.
     */
    public static void activityStart(Context context, String title, String inquiryRecordId) {
        Intent intent = new Intent(context, PriceInfoActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_INQUIRYRECORDID, inquiryRecordId);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PriceInfoPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PriceInfoPage");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen; the call still goes on to the superclass, whose return
        // value is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
