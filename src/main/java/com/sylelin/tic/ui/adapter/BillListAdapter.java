/*
 * Binds each bill of a shared list into a swipeable row that shows its thumbnail, amount, due-date
 * countdown and inquiry actions, and turns taps into screen launches or presenter calls. The swipe
 * base adapter inflates a row through generateView and fills it through fillValues, which looks up
 * every view and re-attaches every listener on each bind because rows are reused. The bill list is
 * held by reference, so the presenter, the select checkboxes and the delete action all work on the
 * same bill objects. Detail and record taps start activities through the fragment with request
 * codes 3 and 4, so their results come back to that fragment.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.sylelin.tic.R;
import com.sylelin.tic.ui.GraffitiActivity;
import com.sylelin.tic.ui.InquiryRecordListActivity;
import com.sylelin.tic.ui.MyBillDetailActivity;
import com.sylelin.tic.ui.bean.BillBean;
import com.sylelin.tic.ui.presenter.BillListPresenter;
import com.sylelin.tic.utils.DateUtils;

import java.util.List;

/**
 * 我的票据列表适配器
 */
public class BillListAdapter extends com.daimajia.swipe.adapters.BaseSwipeAdapter {

    /**
     * Used for inflating rows, reading resources, loading images and starting the share screen.
     */
    private Context         context;
    /**
     * Starts the detail and inquiry-record screens for a result, so the result arrives in this
     * fragment rather than in the hosting activity.
     */
    private Fragment        fragment;
    /**
     * Shared with the caller; rows index it by position, and each bill's selected flag records
     * batch and swipe deletion choices.
     */
    private List<BillBean>  bills;
    private String          userId;
    /**
     * Prefix joined to the thumbnail and picture paths for image loading and sharing, so it should
     * be set before rows are bound.
     */
    private String          host;
    /**
     * Receives re-inquiry and delete requests from the row buttons.
     */
    private BillListPresenter    actionListener;
    /**
     * Chooses how rows are labelled and which extras the detail and record screens get; the code
     * checks for "dy", "zy", "ds", "zs" and "fei".
     */
    private String          tag;
    private String[]               labels;
    /**
     * When true, every row shows its select checkbox.
     */
    private boolean         selectMode;
    /**
     * Told +1 or -1 each time a row checkbox is tapped, so it must be set before any checkbox can
     * be used.
     */
    private SelectCountListener selectListener;

    /**
     * This is read only when a row is bound. setSwipeEnabled does not notify, so a change reaches
     * only rows bound after it.
     */
    private boolean         swipeEnabled = true;

    public BillListAdapter(Context context, Fragment fragment, List<BillBean> bills, String userId, String tag, BillListPresenter actionListener) {
        this.context = context;
        this.fragment = fragment;
        this.bills = bills;
        this.userId = userId;
        this.tag = tag;
        this.actionListener = actionListener;
        labels = context.getResources().getStringArray(R.array.accept_line);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    // 设置批量删除模式
    public void setSelectMode(boolean mode){
        this.selectMode = mode;
        // Unlike setSwipeEnabled, this redraws all rows so the checkboxes appear or vanish at
        // once.
        notifyDataSetChanged();
    }

    /**
     * The swipe base adapter finds each row's SwipeLayout by this id, which is the same for every
     * position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated with no parent; setClickToClose lets a tap on an open row close it.
        View view = View.inflate(context, R.layout.item_my_bill, null);
        SwipeLayout swipeLayout = (SwipeLayout)view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setClickToClose(true);
        return view;
    }

    @Override
    public void fillValues(final int position, View view) {
        SwipeLayout swipeLayout = (SwipeLayout)view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setSwipeEnabled(swipeEnabled);
        CheckBox cb_delete = (CheckBox)view.findViewById(R.id.cb_item_select_delete);
        ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_item_bill_pic);
        LinearLayout ll_text = (LinearLayout)view.findViewById(R.id.ll_item_text);
        TextView tv_category = (TextView)view.findViewById(R.id.tv_item_bill_category);
        TextView tv_no_ticket = (TextView)view.findViewById(R.id.tv_item_bill_no_ticket);
        LinearLayout ll_bottom = (LinearLayout)view.findViewById(R.id.ll_item_bill_bottom);
        LinearLayout ll_inquiry_share = (LinearLayout)view.findViewById(R.id.ll_item_bill_inquiry_share);
        ImageView iv_inquiry_share = (ImageView)view.findViewById(R.id.iv_item_bill_inquiry_share);
        TextView tv_inquiry_share = (TextView)view.findViewById(R.id.tv_item_bill_inquiry_share);
        LinearLayout ll_inquiry_again = (LinearLayout)view.findViewById(R.id.ll_item_bill_inquiry_again);
        view.findViewById(R.id.view_item_divide_again);
        ImageView iv_inquiry_again = (ImageView)view.findViewById(R.id.iv_item_bill_inquiry_again);
        TextView tv_inquiry_again = (TextView)view.findViewById(R.id.tv_item_bill_inquiry_again);
        RelativeLayout rl_inquiry_record = (RelativeLayout)view.findViewById(R.id.rl_item_bill_inquiry_record);
        ImageView iv_inquiry_record = (ImageView)view.findViewById(R.id.iv_item_bill_inquiry_record);
        TextView tv_inquiry_record = (TextView)view.findViewById(R.id.tv_item_bill_inquiry_record);
        TextView tv_unread = (TextView)view.findViewById(R.id.tv_item_bill_unread);
        TextView tv_delete = (TextView)view.findViewById(R.id.swipe_delete);
        TextView tv_date = (TextView)view.findViewById(R.id.tv_item_bill_date);
        TextView tv_time = (TextView)view.findViewById(R.id.tv_item_upload_time);
        TextView tv_money = (TextView)view.findViewById(R.id.tv_item_bill_money);
        // The listeners below capture this bill and position, which is why they are replaced on
        // every bind rather than set once per row.
        final BillBean bill = bills.get(position);
        cb_delete.setVisibility(selectMode?View.VISIBLE:View.GONE);
        // The checked state comes from the bill, not the view, so a recycled row shows its new
        // bill's choice.
        cb_delete.setChecked(bill.isSelect());
        cb_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb_delete = (CheckBox) v;
                // The bill is updated before the count change is reported, so the listener already
                // sees the new flag.
                bill.setSelect(cb_delete.isChecked());
                if(cb_delete.isChecked()){
                    selectListener.onSelectCountChanged(1);
                }else{
                    selectListener.onSelectCountChanged(-1);
                }
            }
        });

        // An empty thumbnail path shows the no-bill placeholder; otherwise the image is loaded
        // from host plus path, with the long placeholder used both while loading and on failure.
        if (TextUtils.isEmpty(bill.getThumbnailsPath())) {
            iv_pic.setImageResource(R.mipmap.placeholder_no_bill);
        } else {
            com.bumptech.glide.Glide.with(this.context)
                    .load(host + bill.getThumbnailsPath())
                    .placeholder(R.mipmap.placeholder_long)
                    .error(R.mipmap.placeholder_long)
                    .centerCrop()
                    .dontAnimate()
                    .into(iv_pic);

        }
        // The amount gets the 万 (ten-thousand) suffix, e.g. "50" shows as "50万"; with no amount
        // the view is hidden but keeps its space.
        if (!TextUtils.isEmpty(bill.getMoney())) {
            tv_money.setText(bill.getMoney() + "万");
            tv_money.setVisibility(View.VISIBLE);
        } else {
            tv_money.setVisibility(View.INVISIBLE);
        }
        StringBuffer sb = new StringBuffer();
        // Stays 0 when the bill has no end date, which also disables re-inquiry further down.
        int rangeDay = 0;
        if (!TextUtils.isEmpty(bill.getBillEndDate())) {
            // Only the first ten characters of the end date are used, both for the countdown and
            // for the displayed text.
            String endTime = bill.getBillEndDate().substring(0, 10);
            rangeDay = DateUtils.getDaysBetween(DateUtils.getCurrentDate(), endTime);
            // A result of 30 gives "30天(<date>到期)"; 0 or less gives the expired wording
            // "已到期(<date>到期)".
            if (rangeDay <= 0) {
                sb.append("已到期(");
            } else {
                sb.append(rangeDay).append("天(");
            }
            sb.append(endTime).append("到期)");
            tv_date.setText(sb.toString());
        } else {
            tv_date.setText("");
        }
        if (!TextUtils.isEmpty(bill.getCreateTime())) {
            tv_time.setText("上传时间:" + bill.getCreateTime());
        }
        // Tapping the picture or the text block opens the same detail screen with the same extras.
        iv_pic.setOnClickListener(new View.OnClickListener() {// 进入票据详情
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyBillDetailActivity.class);
                intent.putExtra("bill", bill);
                intent.putExtra("userId", userId);
                intent.putExtra("host", host);
                intent.putExtra("tag", tag);
                // The tag picks the media and kind extras: dy electric and bankBill, zy paper and
                // bankBill, ds electric and tradeBill, zs paper and tradeBill; other tags add
                // neither.
                if ("dy".equals(tag)) {
                    intent.putExtra("billMedia", "electric");
                    intent.putExtra("billType", "bankBill");
                } else if ("zy".equals(tag)) {
                    intent.putExtra("billMedia", "paper");
                    intent.putExtra("billType", "bankBill");
                } else if ("ds".equals(tag)) {
                    intent.putExtra("billMedia", "electric");
                    intent.putExtra("billType", "tradeBill");
                } else if ("zs".equals(tag)) {
                    intent.putExtra("billMedia", "paper");
                    intent.putExtra("billType", "tradeBill");
                }
                // The bank, amount and end date also travel as separate extras alongside the whole
                // bill.
                intent.putExtra("bankKey", bill.getBankTypeChinese());
                intent.putExtra("money", bill.getMoney());
                intent.putExtra("expiryDate", bill.getBillEndDate());
                intent.putExtra("billType", bill.getBillType());
                fragment.startActivityForResult(intent, 3);
            }
        });
        ll_text.setOnClickListener(new View.OnClickListener() {// 进入票据详情
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyBillDetailActivity.class);
                intent.putExtra("bill", bill);
                intent.putExtra("userId", userId);
                intent.putExtra("host", host);
                intent.putExtra("tag", tag);
                if ("dy".equals(tag)) {
                    intent.putExtra("billMedia", "electric");
                    intent.putExtra("billType", "bankBill");
                } else if ("zy".equals(tag)) {
                    intent.putExtra("billMedia", "paper");
                    intent.putExtra("billType", "bankBill");
                } else if ("ds".equals(tag)) {
                    intent.putExtra("billMedia", "electric");
                    intent.putExtra("billType", "tradeBill");
                } else if ("zs".equals(tag)) {
                    intent.putExtra("billMedia", "paper");
                    intent.putExtra("billType", "tradeBill");
                }
                intent.putExtra("bankKey", bill.getBankTypeChinese());
                intent.putExtra("money", bill.getMoney());
                intent.putExtra("expiryDate", bill.getBillEndDate());
                intent.putExtra("billType", bill.getBillType());
                fragment.startActivityForResult(intent, 3);
            }
        });
        // Sharing is enabled, and styled as clickable, only when the bill has a picture path.
        if (TextUtils.isEmpty(bill.getPicturePath())) {// 分享
            iv_inquiry_share.setImageResource(R.mipmap.ic_share_small_un);
            tv_inquiry_share.setTextAppearance(context, R.style.font_unclick);
            ll_inquiry_share.setEnabled(false);
        } else {
            iv_inquiry_share.setImageResource(R.mipmap.ic_inquiry_share_small);
            tv_inquiry_share.setTextAppearance(context, R.style.font_normal_gray);
            ll_inquiry_share.setEnabled(true);
        }
        // Re-inquiry is enabled only when the due date is at least one day ahead; undated bills
        // count as 0 and stay disabled.
        if (rangeDay <= 0) {// 再次询价
            iv_inquiry_again.setImageResource(R.mipmap.ic_inquiry_again_small_un);
            ll_inquiry_again.setEnabled(false);
            tv_inquiry_again.setTextAppearance(context, R.style.font_unclick);
        } else {
            iv_inquiry_again.setImageResource(R.mipmap.ic_inquiry_again_small);
            ll_inquiry_again.setEnabled(true);
            tv_inquiry_again.setTextAppearance(context, R.style.font_normal_gray);
        }
        // Trade tags show the name from getCdrFullName, "fei" shows the no-ticket text and hides
        // the date and bottom actions, and every other tag shows the bank type.
        if ("ds".equals(tag) || "zs".equals(tag)) {
            tv_category.setText(bill.getCdrFullName());
        } else if ("fei".equals(tag)) {
            tv_no_ticket.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            tv_date.setVisibility(View.GONE);
        } else {
            tv_category.setText(bill.getBankType());
        }
        ll_inquiry_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the graffiti screen on the full picture address, host plus picture path.
                context.startActivity(new Intent(context, GraffitiActivity.class).putExtra("pic", host + bill.getPicturePath()));
            }
        });
        rl_inquiry_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InquiryRecordListActivity.class);
                // Both ids are filled with the bill's own id.
                intent.putExtra("analysisId", bill.getId());
                intent.putExtra("billId", bill.getId());
                // A bill with a picture is only flagged valid; one without gets the media, bank,
                // amount, date and type instead, with the media key set only for the four known
                // tags.
                if (!TextUtils.isEmpty(bill.getPicturePath())) {
                    intent.putExtra("isBillValid", true);
                } else {
                    if ("zy".equals(tag) || "zs".equals(tag)) {
                        intent.putExtra("mediaKey", "paper");
                    }
                    if ("dy".equals(tag) || "ds".equals(tag)) {
                        intent.putExtra("mediaKey", "electric");
                    }
                    intent.putExtra("bankKey", bill.getBankTypeChinese());
                    intent.putExtra("money", bill.getMoney());
                    intent.putExtra("expiryDate", bill.getBillEndDate());
                    intent.putExtra("billType", bill.getBillType());
                }

                // The due date is recomputed at tap time, so hasCitySelect=false is sent only for
                // bills already due at that moment; undated and future bills send no such extra.
                if (!TextUtils.isEmpty(bill.getBillEndDate())) {
                    String endTime = bill.getBillEndDate().substring(0, 10);
                    int rangeDay = DateUtils.getDaysBetween(DateUtils.getCurrentDate(), endTime);
                    if(rangeDay <= 0){
                        intent.putExtra("hasCitySelect", false);
                    }
                }

                intent.putExtra("userId", userId);
                fragment.startActivityForResult(intent, 4);

            }
        });
        // The badge is hidden at zero; otherwise it shows the count as text, e.g. 3 shows "3".
        if (bill.getUnReadCount() == 0) {
            tv_unread.setVisibility(View.GONE);
        } else {
            tv_unread.setVisibility(View.VISIBLE);
            tv_unread.setText(bill.getUnReadCount() + "");
        }
        ll_inquiry_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bills without a picture are resubmitted as the whole bean, bills with one by id;
                // the row position goes along in both cases.
                if (TextUtils.isEmpty(bill.getPicturePath())) {// 无图询价，重新询价
                    actionListener.submitBillInquiry(bill, position);
                } else {
                    actionListener.submitInquiry(bill.getId(), position);
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open rows are closed first, then this bill is flagged and the whole list is
                // handed to the presenter with 1.
                closeAllItems();
                bill.setSelect(true);
                actionListener.confirmDelete(bills, 1);
            }
        });
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return getBill(position);
    }

    public BillBean getBill(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when bills are removed or reordered.
        return position;
    }

    /**
     * Reports a change in the number of checked bills, as +1 or -1.
     */
    public interface SelectCountListener{
        void onSelectCountChanged(int change);
    }

    public void setSelectListener(SelectCountListener selectListener){
        this.selectListener = selectListener;
    }

}
