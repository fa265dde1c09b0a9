/*
 * Turns the inquiry answer, handed over as JSON text, into a screen. onCreate parses it once with
 * Gson, builds a header line from the hand-entered bill fields and the answer's area, and backs a
 * ListView with the answer's records; when there are none, the empty view can show the server's
 * message. The two activityStart overloads differ only in which bill fields they put into the
 * Intent, and onCreate tells them apart only by whether money is present. A tapped row passes its
 * organization name and record id to PriceInfoActivity, and onResume/onPause bracket the page for
 * MobclickAgent analytics.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.network.contract.BillInquiryResult;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 询价结果: the buyers' offers of one inquiry (the BillInquiryResult text it is given), cheapest
 * first as the server sends them; a row opens its quote detail (PriceInfoActivity). The bill is
 * named by its sid, or by the amount, due date, note type and bank category entered by hand.
 */
public class SearchPriceActivity extends AppCompatActivity {
    private static String tag = LogUtil.makeLogTag(SearchPriceActivity.class);
    /**
     * These keys must match between the activityStart overloads and onCreate; the presence of the
     * money extra alone decides whether the hand-entered header is built.
     */
    private static final String INTENT_EXTRA_SID = "sid";
    private static final String INTENT_EXTRA_MONEY = "money";
    private static final String INTENT_EXTRA_DEADDAY = "deadday";
    private static final String INTENT_EXTRA_NOTETYPE = "notetype";
    private static final String INTENT_EXTRA_BANKTYPE = "banktype";
    private static final String INTENT_EXTRA_RESPONSE = "response";

    /**
     * For a bill known by its sid. No money extra is set, so onCreate hides the header unless the
     * answer carries an area.
     */
    public static void activityStart(Context context, int requestCode, String sid, String response) {
        Intent intent = new Intent(context, SearchPriceActivity.class);
        intent.putExtra(INTENT_EXTRA_SID, sid);
        intent.putExtra(INTENT_EXTRA_RESPONSE, response);
        start(context, intent, requestCode);
    }

    /**
     * For a hand-entered bill. Every field travels as a string, and banktype must parse as an
     * integer of at least 1, because onCreate uses banktype - 1 as an index into
     * Constants.Draft.CATEGORY_NAMES.
     */
    public static void activityStart(Context context, int requestCode, String money, String deadday, String notetype,
                                     String banktype, String response) {
        Intent intent = new Intent(context, SearchPriceActivity.class);
        intent.putExtra(INTENT_EXTRA_MONEY, money);
        intent.putExtra(INTENT_EXTRA_DEADDAY, deadday);
        intent.putExtra(INTENT_EXTRA_NOTETYPE, notetype);
        intent.putExtra(INTENT_EXTRA_BANKTYPE, banktype);
        intent.putExtra(INTENT_EXTRA_RESPONSE, response);
        start(context, intent, requestCode);
    }

    /**
     * With an Activity and a positive requestCode, the screen is started for a result, so the
     * caller's onActivityResult hears back. Otherwise, with zero, a negative code or a
     * non-Activity context, it is started plainly.
     */
    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_price);
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("询价结果");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        TextView tv_bill = (TextView) findViewById(R.id.tv_bill);
        // Example: notetype "1", banktype "3" and money "50" give the paper label,
        // CATEGORY_NAMES[2] and "50万", joined by two spaces and followed by the due-date text. Any
        // notetype other than "1" gets the electronic label.
        String money = intent.getStringExtra(INTENT_EXTRA_MONEY);
        if (StringUtils.isNotEmpty(money)) {
            int banktype = Integer.parseInt(intent.getStringExtra(INTENT_EXTRA_BANKTYPE));
            tv_bill.setText(("1".equals(intent.getStringExtra(INTENT_EXTRA_NOTETYPE)) ? "纸票" : "电票") + "  "
                    + Constants.Draft.CATEGORY_NAMES[banktype - 1] + "  " + money + "万  到期 "
                    + intent.getStringExtra(INTENT_EXTRA_DEADDAY));
        } else {
            // A sid search hides the header here; the area step below can show it again.
            tv_bill.setVisibility(View.GONE);
        }

        // The list starts empty, so the adapter always gets a list, even when the response is
        // empty or holds no records.
        List<BillInquiryResult.InquiryRecord> records = new ArrayList<>();
        TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
        String response = intent.getStringExtra(INTENT_EXTRA_RESPONSE);
        // A missing or empty response gives null and is never handed to Gson.
        BillInquiryResult result = StringUtils.isEmpty(response) ? null : new Gson().fromJson(response, BillInquiryResult.class);
        if (result != null && result.getInquiryRecords() != null) {
            records.addAll(result.getInquiryRecords());
        }
        // The area is appended to the hand-entered text, or stands alone for a sid search, and
        // makes the header visible in either case.
        if (result != null && StringUtils.isNotEmpty(result.getArea())) {
            tv_bill.setVisibility(View.VISIBLE);
            tv_bill.setText(StringUtils.isNotEmpty(money) ? tv_bill.getText() + "  " + result.getArea() : result.getArea());
        }
        // The server's message replaces the layout's empty text only when there are no records;
        // when records exist, the message is not shown.
        if (records.isEmpty() && result != null && StringUtils.isNotEmpty(result.getMessage())) {
            tv_empty.setText(result.getMessage());
        }

        ListView lv_price_list = (ListView) findViewById(R.id.lv_price_list);
        assert lv_price_list != null;
        // With an empty view set, the ListView itself switches between tv_empty and the rows,
        // according to whether the adapter's count is zero.
        lv_price_list.setEmptyView(tv_empty);
        // Resource id 0 is passed because getView inflates its own row layout and never relies on
        // ArrayAdapter's default binding.
        lv_price_list.setAdapter(new ArrayAdapter<BillInquiryResult.InquiryRecord>(this, 0, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a convertView is refilled instead of inflated again, so every
                // text field must be set on each call or it keeps an older row's value.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.search_price_list_item, parent, false);
                BillInquiryResult.InquiryRecord record = getItem(position);
                ((TextView) view.findViewById(R.id.tv_organizationName)).setText(record.getOrganizationName());
                ((TextView) view.findViewById(R.id.tv_model)).setText(record.getModel());
                ((TextView) view.findViewById(R.id.tv_distance)).setText(record.getDistance());
                ((TextView) view.findViewById(R.id.tv_rate)).setText("月息 " + record.getMonthlyInterestRate()
                        + "  调整 " + record.getBuyoutDays() + "天");
                ((TextView) view.findViewById(R.id.tv_totaldeductions)).setText("扣款 " + record.getTotaldeductions() + "元");
                return view;
            }
        });
        // The adapter wraps this same list, so a click position indexes the record shown in that
        // row.
        final List<BillInquiryResult.InquiryRecord> shown = records;
        lv_price_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail event is logged before leaving. PriceInfoActivity receives only the
                // name and the record id, not the record itself.
                MobclickAgent.onEvent(SearchPriceActivity.this, "SearchPricePage_Detail");
                PriceInfoActivity.activityStart(SearchPriceActivity.this, shown.get(position).getOrganizationName(),
                        shown.get(position).getInquiryRecordId());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd must stay paired under the same page name, in onResume and
        // onPause, for the page visit to be counted.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SearchPricePage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SearchPricePage");
    }
}
