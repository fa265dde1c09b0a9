/*
 * Binds one inquiry's price detail to a list, laying it out as a fixed sequence of rows around a
 * variable-length block of total-price records. getCount derives the row total from the record
 * list, and getView maps each position to a layout and to fields of the same InquiryDetailResult.
 * Position 0 is a buyer header, 1 a phone row, 2 an address row, 3 and 4 headings, the records
 * follow, and the last five rows are fees and remarks. The phone and address rows start dialer and
 * map intents on click and log an analytics event first. Private helpers measure text by building
 * throwaway TextViews.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tic.R;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.network.contract.InquiryDetailResult;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.DisplayUtil;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

public class PriceInfoAdapter extends BaseAdapter {
    /**
     * Log tag built from this class for LogUtil.
     */
    private static String tag = LogUtil.makeLogTag(PriceInfoAdapter.class);
    /**
     * Used for inflating rows, loading resources and starting activities from click handlers.
     */
    private Context context;
    /**
     * Single source for every row; getCount and getView read it afresh on each call, so replacing
     * it changes the layout on the next refresh.
     */
    private InquiryDetailResult inquiryDetailResult;

    /**
     * Looks the DAO up from the application's shared DaoSession on each call instead of caching
     * it.
     */
    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }

    public PriceInfoAdapter(Context context) {
        this.context = context;
    }

    public void setInquiryDetailResult(InquiryDetailResult inquiryDetailResult) {
        this.inquiryDetailResult = inquiryDetailResult;
    }

    @Override
    public int getCount() {
        // Five leading rows plus five trailing rows give the fixed 10, with one row per record in
        // between; with 3 records the count is 13. Any null along the chain gives 0 rows, so
        // getView is only reached once the detail and its record list exist.
        return inquiryDetailResult != null && inquiryDetailResult.getInquiryDetail() != null && inquiryDetailResult.getInquiryDetail().getTotalPriceRecords() != null ?
                inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().size() + 10 : 0;
    }

    @Override
    public Object getItem(int i) {
        // Rows carry no item objects; all data is read straight from inquiryDetailResult inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Each call inflates a new layout for its position, and convertView is not reused. A
        // position that matches none of the branches below leaves v null.
        View v = null;
        if (i == 0)//第一行，包含logo，买方，状态和抵扣优惠
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_pay, null);
            // Loads the logo only when a picture path is present, building the URL as the host
            // plus "/" plus that path.
            if (!StringUtils.isEmpty(inquiryDetailResult.getInquiryDetail().getUserpic())) {
                ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
                Picasso.with(context).load(Global.getHost() + "/" + inquiryDetailResult.getInquiryDetail().getUserpic()).into(iv_logo);
            }
            RelativeLayout rl_buyer = (RelativeLayout) v.findViewById(R.id.rl_buyer);
            rl_buyer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens buyer details with the buyer and organisation name read at click time,
                    // so they follow the current inquiryDetailResult.
                    BuyerInfoActivity.activityStart(context, inquiryDetailResult.getInquiryDetail().getBuyer(), inquiryDetailResult.getInquiryDetail().getOrganizationName());
                }
            });
            TextView tv_buyer = (TextView) v.findViewById(R.id.tv_buyer);
            tv_buyer.setText(inquiryDetailResult.getInquiryDetail().getOrganizationName());

            TextView tv_state = (TextView) v.findViewById(R.id.tv_state);
            // Picks the tag's background and text colour from the model text; any value other than
            // the first three falls through to the last style.
            if (inquiryDetailResult.getInquiryDetail().getModel().equals("买断")) {
                tv_state.setBackgroundResource(R.drawable.item_background_maiduan);
                tv_state.setTextColor(context.getResources().getColor(R.color.pyb_maiduan));
            } else if (inquiryDetailResult.getInquiryDetail().getModel().equals("查打")) {
                tv_state.setBackgroundResource(R.drawable.item_background_chada);
                tv_state.setTextColor(context.getResources().getColor(R.color.pyb_chada));
            } else if (inquiryDetailResult.getInquiryDetail().getModel().equals("带票")) {
                tv_state.setBackgroundResource(R.drawable.item_background_daipiao);
                tv_state.setTextColor(context.getResources().getColor(R.color.pyb_daipiao));
            } else {
                tv_state.setBackgroundResource(R.drawable.item_background_zhitie);
                tv_state.setTextColor(context.getResources().getColor(R.color.pyb_zhitie));
            }
            tv_state.setText(inquiryDetailResult.getInquiryDetail().getModel());
            // Padding of 5dp horizontally and 3dp vertically is applied after the background,
            // because setting a background resource can replace the view's padding with the
            // drawable's.
            tv_state.setPadding(DisplayUtil.dip2px(context, 5), DisplayUtil.dip2px(context, 3), DisplayUtil.dip2px(context, 5), DisplayUtil.dip2px(context, 3));
            TextView tv_buyoutDays = (TextView) v.findViewById(R.id.tv_buyoutDays);
            // With no buyout days, the state tag takes over the buyout view's layout params so it
            // sits in that slot, and the buyout view is removed from layout.
            if (StringUtils.isEmpty(inquiryDetailResult.getInquiryDetail().getBuyoutDays())) {
                tv_state.setLayoutParams(tv_buyoutDays.getLayoutParams());
                tv_buyoutDays.setVisibility(View.GONE);
            } else {
                tv_buyoutDays.setText(inquiryDetailResult.getInquiryDetail().getBuyoutDays());
            }

            TextView tv_totaldeductions = (TextView) v.findViewById(R.id.tv_totaldeductions);
            tv_totaldeductions.setText(inquiryDetailResult.getInquiryDetail().getTotaldeductions());
        }
        if (i == 1)//联系电话
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_phone, null);
            TextView tv_buyersPhoneNumber = (TextView) v.findViewById(R.id.tv_buyersPhoneNumber);
            tv_buyersPhoneNumber.setText(inquiryDetailResult.getInquiryDetail().getBuyersPhoneNumber());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "PriceInfoPage_PhoneCall");
                    // Uses the dial action, so the dialer opens with the number filled in and the
                    // user must place the call.
                    Intent intentCall = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + inquiryDetailResult.getInquiryDetail().getBuyersPhoneNumber()));
                    // A new-task flag lets startActivity work even when context is not an
                    // Activity.
                    intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentCall);
                }
            });
        }
        if (i == 2)//地址
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_address, null);
            TextView tv_organizationAddress = (TextView) v.findViewById(R.id.tv_organizationAddress);

            // The displayed text is the organisation address, but the click handler below geocodes
            // a different field, getAddress().
            tv_organizationAddress.setText(inquiryDetailResult.getInquiryDetail().getOrganizationAddress().trim());

            TextView tv_distance = (TextView) v.findViewById(R.id.tv_distance);
            tv_distance.setText("距离我 " + inquiryDetailResult.getInquiryDetail().getDistance());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "PriceInfoPage_Navigation");
                    String url;
                    try {
                        // The address is percent-encoded as UTF-8 so it can sit inside the intent
                        // URI's query string. An encoding failure only prints the stack trace, and
                        // no map is opened.
                        url = URLEncoder.encode(inquiryDetailResult.getInquiryDetail().getAddress(), "UTF-8");
                        // Map apps are tried in a fixed order: the first package wins if
                        // installed, the second is used only when the first is absent, and
                        // otherwise a toast asks the user to install one.
                        if (Utils.isAvilible(context, "com.baidu.BaiduMap")) {//传入指定应用包名
                            try {
                                // Builds a geocoder intent URI carrying the encoded address and
                                // the app name as source; a malformed URI only prints the stack
                                // trace.
                                Intent intent = Intent.parseUri("intent://map/geocoder?address=" + url + "&src=" + context.getResources().getString(R.string.app_name) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                                context.startActivity(intent);

                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        } else if (Utils.isAvilible(context, "com.autonavi.minimap")) {
                            try {
                                // Asks the second map app to geocode the encoded address, naming
                                // this app as the source application.
                                Intent intent = Intent.parseUri("androidamap://viewGeo?sourceApplication=" + context.getResources().getString(R.string.app_name) + "&addr=" + url + "&dev=0", 0);
                                context.startActivity(intent);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }

                        } else {//未安装地图应用

                            Toast.makeText(context, "请安装百度地图或高德地图.", Toast.LENGTH_SHORT).show();

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (i == 3)//基础数据标题
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_head, null);
            TextView tv_value2 = (TextView) v.findViewById(R.id.tv_value2);
            // The heading row shows the overall total price beside the label that the layout
            // supplies.
            tv_value2.setText(inquiryDetailResult.getInquiryDetail().getTotalPrice());
        }
        if (i == 4)//基础数据标题
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_value1_title, null);
        }
        // Record rows start at position 5, so position i reads record i - 5; with 3 records,
        // positions 5, 6 and 7 show records 0, 1 and 2.
        if (isInTotalPriceRecords(i))//总价明细行
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_value1, null);
            TextView tv_value2 = (TextView) v.findViewById(R.id.tv_value2);
            tv_value2.setText(inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().get(i - 5).getParValue());
            TextView tv_value3 = (TextView) v.findViewById(R.id.tv_value3);
            tv_value3.setText(inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().get(i - 5).getInterestRate());
            TextView tv_value4 = (TextView) v.findViewById(R.id.tv_value4);
            tv_value4.setText(inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().get(i - 5).getTheTerm());
            TextView tv_value5 = (TextView) v.findViewById(R.id.tv_value5);
            tv_value5.setText(inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().get(i - 5).getDiscountInterest());
        }
        // Trailing rows are placed relative to the record count n: n+5 other fee, n+6 inquiry fee,
        // n+7 wire fee, n+8 remark heading, n+9 remark text. The last is n+9, which matches
        // getCount's n+10 rows.
        if (i == inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().size() + 5)//其他费用
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_head, null);
            TextView tv_value1 = (TextView) v.findViewById(R.id.tv_value1);
            tv_value1.setText("其他费用");
            TextView tv_value2 = (TextView) v.findViewById(R.id.tv_value2);
            tv_value2.setText(inquiryDetailResult.getInquiryDetail().getOtherFee());
        }
        if (i == inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().size() + 6)//查询费
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_value2, null);
            TextView tv_value1 = (TextView) v.findViewById(R.id.tv_value1);
            tv_value1.setText("查询费");
            TextView tv_value2 = (TextView) v.findViewById(R.id.tv_value2);
            tv_value2.setText(inquiryDetailResult.getInquiryDetail().getInquiryFee());
        }
        if (i == inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().size() + 7)//电汇费
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_value2, null);
            TextView tv_value1 = (TextView) v.findViewById(R.id.tv_value1);
            tv_value1.setText("电汇费");
            TextView tv_value2 = (TextView) v.findViewById(R.id.tv_value2);
            tv_value2.setText(inquiryDetailResult.getInquiryDetail().getWireTransferFees());
        }
        if (i == inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().size() + 8)//备注说明标题
        {
            // Reuses the heading layout with its value column hidden, so only the title shows.
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_head, null);
            TextView tv_value1 = (TextView) v.findViewById(R.id.tv_value1);
            tv_value1.setText("备注说明");
            TextView tv_value2 = (TextView) v.findViewById(R.id.tv_value2);
            tv_value2.setVisibility(View.GONE);
        }
        if (i == inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().size() + 9)//备注说明内容
        {
            v = LayoutInflater.from(context).inflate(R.layout.price_info_list_value2, null);
            TextView tv_value1 = (TextView) v.findViewById(R.id.tv_value1);
            // The remark text goes in the first column and the second column is hidden, letting
            // the remark use the row.
            tv_value1.setText(inquiryDetailResult.getInquiryDetail().getRemark());
            TextView tv_value2 = (TextView) v.findViewById(R.id.tv_value2);
            tv_value2.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Estimates how many lines an address wraps to by dividing its measured height by the height
     * of one line at the same 16sp size and width. Available width is the screen width minus 94dp
     * minus the label's 20sp width. For example, 60px over a 20px line gives 3.0.
     */
    private float getLineCount(String organizationAddress) {
        int width = DisplayUtil.screenPxWidth(context) - DisplayUtil.dip2px(context, 94);
        int labelWidth = measureTextViewWidth("地址:", 20);
        width -= labelWidth;

        float onelineHeight = measureTextViewHeight("0", 16, width);
        float height = measureTextViewHeight(organizationAddress, 16, width);

        return height / onelineHeight;
    }

    /**
     * True for positions 5 through n+4, the block that holds the n records. With n = 0 the range
     * is empty.
     */
    private boolean isInTotalPriceRecords(int i) {
        return i > 4 && i <= inquiryDetailResult.getInquiryDetail().getTotalPriceRecords().size() + 4;
    }

    /**
     * Width is capped with AT_MOST so the text wraps at textViewWidth, and height is UNSPECIFIED
     * so the view grows to fit every wrapped line.
     */
    private int measureTextViewHeight(String content, int textSizeSp, int textViewWidth) {
        TextView textView = new TextView(context);
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(textViewWidth, View.MeasureSpec.AT_MOST);// 宽度值
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * Both specs are UNSPECIFIED, so the result is the text's natural single-line width at the
     * given sp size.
     */
    private int measureTextViewWidth(String content, int textSizeSp) {
        TextView textView = new TextView(context);
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredWidth();
    }
}
