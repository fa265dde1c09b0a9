/*
 * Lists, for each label in the accept_line array, the highest and lowest quoted price, their rise
 * or drop icons and the quoting count. Rows are reused through a holder kept in the view's tag,
 * and each branch sets every value and icon, so a recycled row never keeps an earlier quote's
 * data. The row count comes from the label array, not from the quote list, so the list must hold
 * at least that many quotes.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.bean.QuotesBean;

import java.util.List;

/**
 * 最高，最低价格适配器
 */
public class HighestLowestAdapter extends BaseAdapter {

    private Context                   context;
    private List<QuotesBean>          quotes;
    private String[]                  labels;
    /**
     * In "paper" mode the row for the last label is left out.
     */
    private String                    mode;

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class HighestLowestHolder {
        TextView  kindText; // 种类
        TextView  highestPrice;
        ImageView highestIcon;
        TextView  lowestPrice;
        ImageView lowestIcon;
        TextView  organization;
    }

    public HighestLowestAdapter(Context context, List<QuotesBean> quotes, String mode) {
        this.context = context;
        this.quotes = quotes;
        labels = context.getResources().getStringArray(R.array.accept_line);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // With five labels, "paper" mode shows four rows and any other mode shows five; mode must
        // not be null.
        return mode.equals("paper") ? labels.length - 1 : labels.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item or id; getView reads the quote list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HighestLowestHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_highest_lowest, parent, false);
            holder = new HighestLowestHolder();
            convertView.setTag(holder);
            holder.kindText = (TextView) convertView.findViewById(R.id.tv_hl_kind);
            holder.highestPrice = (TextView) convertView.findViewById(R.id.tv_highest_price);
            holder.highestIcon = (ImageView) convertView.findViewById(R.id.iv_highest);
            holder.lowestPrice = (TextView) convertView.findViewById(R.id.tv_lowest_price);
            holder.lowestIcon = (ImageView) convertView.findViewById(R.id.iv_lowest);
            holder.organization = (TextView) convertView.findViewById(R.id.tv_quotation_organization);
        } else{
            holder = (HighestLowestHolder) convertView.getTag();
        }
        QuotesBean quotesBean = quotes.get(position);
        // The label is picked by the quote's own type, not by the row position.
        holder.kindText.setText(labels[quotesBean.type]);

        QuotesBean.QuotationAreaBean bean = quotesBean.getQuotationArea();
        if (bean != null) {
            // An empty or "0" value shows "--"; e.g. a max of "2.85" is shown as is, a max of "0"
            // as "--".
            if(TextUtils.isEmpty(bean.getMax())||"0".equals(bean.getMax())){
                holder.highestPrice.setText("--");
            }else{
                holder.highestPrice.setText(bean.getMax());
            }

            // Only "up" or "down" shows an icon; any other value hides it while keeping its space.
            if ("up".equals(bean.getUp())) {
                holder.highestIcon.setVisibility(View.VISIBLE);
                holder.highestIcon.setImageResource(R.mipmap.ic_rise);
            } else if ("down".equals(bean.getUp())) {
                holder.highestIcon.setVisibility(View.VISIBLE);
                holder.highestIcon.setImageResource(R.mipmap.ic_drop);
            }else{
                holder.highestIcon.setVisibility(View.INVISIBLE);
            }

            if(TextUtils.isEmpty(bean.getMin())||"0".equals(bean.getMin())){
                holder.lowestPrice.setText("--");
            }else{
                holder.lowestPrice.setText(bean.getMin());
            }

            // The lowest-price icon follows getDown with the same up/down rule.
            if ("up".equals(bean.getDown())) {
                holder.lowestIcon.setVisibility(View.VISIBLE);
                holder.lowestIcon.setImageResource(R.mipmap.ic_rise);
            } else if ("down".equals(bean.getDown())) {
                holder.lowestIcon.setVisibility(View.VISIBLE);
                holder.lowestIcon.setImageResource(R.mipmap.ic_drop);
            }else{
                holder.lowestIcon.setVisibility(View.INVISIBLE);
            }
            if(TextUtils.isEmpty(bean.getCount())||"0".equals(bean.getCount())){
                holder.organization.setText("--");
            }else{
                holder.organization.setText(bean.getCount());
            }
        } else {
            // With no quotation area all three values show a single "-", unlike the "--" used for
            // empty values.
            holder.highestPrice.setText("-");
            holder.highestIcon.setVisibility(View.INVISIBLE);

            holder.lowestPrice.setText("-");
            holder.lowestIcon.setVisibility(View.INVISIBLE);

            holder.organization.setText("-");
        }
        return convertView;
    }


}
