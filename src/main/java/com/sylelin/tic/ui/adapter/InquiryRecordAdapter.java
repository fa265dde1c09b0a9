/*
 * Lists past inquiry records. Each row shows the institution count, the date and two deduction
 * amounts, each divided by 10000 and rounded half-up to two decimals. Unread records get a
 * red_unread background, others white. Tapping the look button first asks the presenter to mark
 * the inquiry viewed, then starts InquiryResultActivity for a result with request code 5. The
 * intent carries either billId or, when billId is empty, the five bill fields. Those fields come
 * from the setters and are read at click time, so the setters must run before the tap for their
 * values to be sent.
 */
package com.sylelin.tic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.http.bean.InquiryRecordListBean;
import com.sylelin.tic.ui.InquiryResultActivity;
import com.sylelin.tic.ui.presenter.InquiryRecordPresenter;

import java.math.BigDecimal;
import java.util.List;

public class InquiryRecordAdapter extends RecyclerView.Adapter<InquiryRecordAdapter.InquiryRecordViewHolder> {
    /**
     * Held by reference; both the row count and binding read it.
     */
    private List<InquiryRecordListBean.DataBean.PageBean.ResultBean> results;
    private Context context;
    private Activity activity;
    /**
     * When non-empty, billId alone goes into the outgoing intent, and the five fields below are
     * not sent.
     */
    private String billId;
    private String mediaKey;
    private String bankKey;
    private String money;
    private String expiryDate;
    private String billType;
    private InquiryRecordPresenter listener;
    /**
     * Forwarded unchanged to the result screen under "hasCitySelect".
     */
    private boolean hasCitySelect;
    public InquiryRecordAdapter(Context context, Activity activity,
            List<InquiryRecordListBean.DataBean.PageBean.ResultBean> results,
            String billId, InquiryRecordPresenter listener, boolean hasCitySelect){
        this.context=context;
        this.activity=activity;
        this.results=results;
        this.billId=billId;
        this.listener=listener;
        this.hasCitySelect = hasCitySelect;
    }




    @Override
    public InquiryRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_inquiry_record, parent, false);

        return new InquiryRecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InquiryRecordViewHolder holder, int position) {
        // Every bind resets the height to wrap_content, so a recycled row view always wraps its
        // content again.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final InquiryRecordListBean.DataBean.PageBean.ResultBean record = results.get(position);
        // Both branches set a background, so a recycled row never keeps the previous record's
        // unread colour.
        if (!record.isRead()) {
            holder.rowLayout.setBackgroundResource(R.color.red_unread);
        } else {
            holder.rowLayout.setBackgroundResource(R.color.white);
        }
        // Example: an org count of 3 shows as "3家机构".
        holder.orgCountView.setText(record.getOrgCount() + "家机构");

        holder.dateView.setText(record.getInquiryDate());


        // Null or empty shows "-". Otherwise the text is parsed as a double, so non-numeric text
        // throws NumberFormatException. "123456" gives 12.3456, rounded to 12.35 and shown as
        // "12.35"; "120000" gives 12.00, but doubleValue prints "12.0".
        if (TextUtils.isEmpty(record.getNearestDeduct())) {
            holder.nearestMoneyView.setText("-");
        } else {
            BigDecimal money = BigDecimal.valueOf(
                    Double.parseDouble(record.getNearestDeduct()) / 10000)
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            holder.nearestMoneyView.setText(money.doubleValue() + "");
        }

        // Uses the same parse, divide-by-10000 and half-up rounding as the nearest amount, with
        // "-" for a null or empty value.
        if (TextUtils.isEmpty(record.getLowestDeduct())) {
            holder.lowestMoneyView.setText("-");
        } else {
            BigDecimal money = BigDecimal.valueOf(
                    Double.parseDouble(record.getLowestDeduct()) / 10000)
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            holder.lowestMoneyView.setText(money.doubleValue() + "");
        }

        // record is final, so the click reads the record bound to this row at bind time.
        holder.lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InquiryResultActivity.class);
                intent.putExtra("inquiryId", record.getInquiryId());
                // TextUtils.isEmpty treats null and "" alike. In the else branch, any field whose
                // setter was never called is sent as null.
                if (!TextUtils.isEmpty(billId)) {
                    intent.putExtra("billId", billId);
                } else {
                    intent.putExtra("mediaKey", mediaKey);
                    intent.putExtra("bankKey", bankKey);
                    intent.putExtra("money", money);
                    intent.putExtra("expiryDate", expiryDate);
                    intent.putExtra("billType", billType);
                }
                intent.putExtra("hasCitySelect", hasCitySelect);
                // The presenter is asked to mark the inquiry viewed before the result screen starts.
                listener.markInquiryViewed(record.getInquiryId());
                // Request code 5 lets the host activity recognise this screen's result in
                // onActivityResult.
                activity.startActivityForResult(intent, 5);
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    public void setBankKey(String bankKey) {
        this.bankKey = bankKey;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    class InquiryRecordViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowLayout;
        public TextView nearestMoneyView;
        public TextView lowestMoneyView;
        public TextView orgCountView;
        public TextView dateView;
        public TextView lookButton;

        public InquiryRecordViewHolder(View itemView) {
            super(itemView);

            this.rowLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_inquiry_record);
            this.nearestMoneyView =
                    (TextView) itemView.findViewById(R.id.tv_item_record_nearest_money);
            this.lowestMoneyView =
                    (TextView) itemView.findViewById(R.id.tv_item_record_lowest_money);
            this.orgCountView = (TextView) itemView.findViewById(R.id.tv_item_record_org_count);
            this.dateView = (TextView) itemView.findViewById(R.id.tv_item_record_date);
            this.lookButton = (TextView) itemView.findViewById(R.id.tv_inquiry_record_look);
        }
    }
}
