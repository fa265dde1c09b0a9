/*
 * Shows one inquiry's institution quotes. Each row shows name, total deduction divided by 10000,
 * rate text, distance, trade model, free days, tag icons and credit labels. Tapping a row opens
 * InquiryResultDetailActivity with the whole bean under "inquiryResultDetail". Tapping the contact
 * icon opens a confirm dialog whose positive button passes the phone and inquiry id to the
 * presenter's dialPhone. A single AlertDialog.Builder is created lazily and reused for every
 * dialog.
 */
package com.sylelin.tic.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.InquiryResultDetailActivity;
import com.sylelin.tic.ui.bean.InquiryResultBean;
import com.sylelin.tic.ui.presenter.InquiryResultPresenter;

import java.math.BigDecimal;
import java.util.List;

public class InquiryResultAdapter extends RecyclerView.Adapter<InquiryResultAdapter.InquiryResultViewHolder> {
    private List<InquiryResultBean> results;
    private Context context;
    /**
     * Created on the first showCallDialog call and reused. Each call overwrites its message and
     * buttons, so the positive listener always holds the latest phone and inquiry id.
     */
    private AlertDialog.Builder dialogBuilder;
    private InquiryResultPresenter callback;

    public InquiryResultAdapter(List<InquiryResultBean> beans, Context context,
                                InquiryResultPresenter listener) {
        this.results = beans;
        this.context = context;
        this.callback=listener;
    }

    @Override
    public InquiryResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_inquiry_result, parent, false);

        return new InquiryResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InquiryResultViewHolder holder, int position) {
        final InquiryResultBean result = results.get(position);
        holder.orgNameView.setText(result.getOrgShortName());
        holder.contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and inquiry id come from the bean bound to this row.
                showCallDialog(result.getContactWay(), result.getInquiryId());
            }
        });

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra accepts the bean only because InquiryResultBean is Serializable or
                // Parcelable.
                context.startActivity(new Intent(context, InquiryResultDetailActivity.class)
                        .putExtra("inquiryResultDetail", result));
            }
        });
        // "nearest" shows only the nearest icon, "lowest" only the lowest, and "nearLowest" both.
        // Any other tag, including null, makes both INVISIBLE, which keeps their space, unlike the
        // GONE used in the matched cases. Every branch sets both icons, so recycled rows never
        // keep stale visibility.
        String tag = result.getInquiryTags();
        if ("nearest".equals(tag)) {
            holder.nearestIcon.setVisibility(View.VISIBLE);
            holder.lowestIcon.setVisibility(View.GONE);
        } else if ("lowest".equals(tag)) {
            holder.nearestIcon.setVisibility(View.GONE);
            holder.lowestIcon.setVisibility(View.VISIBLE);
        } else if ("nearLowest".equals(tag)) {
            holder.nearestIcon.setVisibility(View.VISIBLE);
            holder.lowestIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nearestIcon.setVisibility(View.INVISIBLE);
            holder.lowestIcon.setVisibility(View.INVISIBLE);
        }

        // Divides by 10000 with scale 2 and half-up rounding: 123456 gives 12.35, shown as
        // "12.35"; 50000 gives 5.00, but doubleValue prints "5.0".
        BigDecimal money = BigDecimal.valueOf(result.getTotalDeduct())
                .divide(BigDecimal.valueOf(10000.0), 2, BigDecimal.ROUND_HALF_UP);
        holder.moneyView.setText(money.doubleValue() + "");

        // The "+" part is added only when offerSub is non-zero. Example: rate "3.5", unit "‰" and
        // sub 10 give "3.5‰+10"; with sub 0 the text is "3.5‰".
        String plusInterest = "";
        if (result.getOfferSub() != 0) {
            plusInterest = "+" + result.getOfferSub();
        }
        String interest = result.getOfferRate() + result.getRateUnit() + plusInterest;
        holder.interestView.setText(interest);

        // The distance is concatenated as is, with no rounding, before "km".
        holder.distanceView.setText(result.getDistance() + "km");

        // A null or empty trade model hides the view with GONE, so it takes no space; otherwise
        // the view is made visible again for recycled rows.
        if (TextUtils.isEmpty(result.getTradeModel())) {
            holder.tradeModelView.setVisibility(View.GONE);
        } else {
            holder.tradeModelView.setVisibility(View.VISIBLE);
            holder.tradeModelView.setText(result.getTradeModel());
        }
        // Example: 3 add days shows as "免3天".
        holder.addDaysView.setText("免" + result.getAddDays() + "天");
        // Only bills of type "商票" show a credit label, and others hide both. When isNonCredit() is
        // true, creditLabel is shown; otherwise noCreditLabel is shown.
        if (!"商票".equals(result.getBillType())) {
            holder.creditLabel.setVisibility(View.GONE);
            holder.noCreditLabel.setVisibility(View.GONE);
        } else if (result.isNonCredit()) {
            holder.creditLabel.setVisibility(View.VISIBLE);
            holder.noCreditLabel.setVisibility(View.GONE);
        } else {
            holder.creditLabel.setVisibility(View.GONE);
            holder.noCreditLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * 打电话
     */
    private void showCallDialog(final String phone, final String inquiryId) {
        // The builder is kept across calls, so it stays bound to the context given at
        // construction.
        if (null == dialogBuilder) {
            dialogBuilder = new AlertDialog.Builder(context);
        }
        dialogBuilder.setMessage(context.getString(R.string.is_call))
                .setPositiveButton(context.getString(R.string.call),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.dialPhone(phone, inquiryId);
                            }
                        }).setNegativeButton(context.getString(R.string.cancel), null);
        // Builder.show() itself creates and shows a new dialog, so each call displays a fresh
        // dialog.
        dialogBuilder.create();
        dialogBuilder.show();
    }

    /**
     * Caches every row view once per holder so that binding does not repeat findViewById lookups.
     */
    class InquiryResultViewHolder extends RecyclerView.ViewHolder {
        public TextView orgNameView;
        public RelativeLayout rowLayout;
        public ImageView contactIcon;
        public ImageView nearestIcon;
        public ImageView lowestIcon;
        public TextView moneyView;
        public TextView interestView;
        public TextView distanceView;
        public TextView tradeModelView;
        public TextView addDaysView;
        public TextView creditLabel;
        public TextView noCreditLabel;

        public InquiryResultViewHolder(View itemView) {
            super(itemView);
            this.orgNameView =
                    (TextView) itemView.findViewById(R.id.tv_inquiry_result_orgName);
            this.rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_inquiry_result);
            this.contactIcon =
                    (ImageView) itemView.findViewById(R.id.iv_inquiry_contact);
            this.nearestIcon = (ImageView) itemView.findViewById(R.id.iv_inquiry_nearest);
            this.lowestIcon = (ImageView) itemView.findViewById(R.id.iv_inquiry_lowest);
            this.moneyView = (TextView) itemView.findViewById(R.id.tv_inquiry_money);
            this.interestView = (TextView) itemView.findViewById(R.id.tv_inquiry_inerest);
            this.distanceView = (TextView) itemView.findViewById(R.id.tv_inquiry_distance);
            this.tradeModelView =
                    (TextView) itemView.findViewById(R.id.tv_inquiry_result_trademodel);
            this.addDaysView = (TextView) itemView.findViewById(R.id.tv_inquiry_result_adddays);
            this.creditLabel = (TextView) itemView.findViewById(R.id.tv_result_credit);
            this.lowestIcon = (ImageView) itemView.findViewById(R.id.iv_inquiry_lowest);
            this.noCreditLabel = (TextView) itemView.findViewById(R.id.tv_result_no_credit);
        }
    }
}
