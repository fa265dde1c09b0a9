/*
 * Shows a label with a colored point and an average price for each selected quote, taking the
 * average from the trend entry that matches the chosen period. The selected subset is copied from
 * the shared quote list when the adapter is built and again in refreshSelected, so flags changed
 * elsewhere appear only after that call. setPeriod only changes which trend entry is read, then
 * redraws.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.bean.QuotesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收视图 接受价格趋势图顶部 卡片标签
 */
public class TrendLabelAdapter extends RecyclerView.Adapter {

    private Context                context;
    /**
     * The trend index read is 6 minus this value.
     */
    private int                    period = 6; // 周期，默认近六个月
    private List<QuotesBean>       quotes;
    private String[]               labels;
    /**
     * Quotes whose flag was set at the last rebuild, in the shared list's order; rows index into
     * this list.
     */
    private List<QuotesBean>       selectedQuotes; // 已经选择的

    /**
     * 标签视图持有者
     */
    class TrendLabelHolder extends RecyclerView.ViewHolder {
        public ImageView labelIcon;
        public TextView labelValue;

        public TrendLabelHolder(View itemView) {
            super(itemView);
            labelIcon = (ImageView) itemView.findViewById(R.id.iv_label_point);
            labelValue = (TextView) itemView.findViewById(R.id.tv_label_value);
        }
    }

    public TrendLabelAdapter(Context context, List<QuotesBean> quotes) {
        this.context = context;
        this.quotes = quotes;
        labels = context.getResources().getStringArray(R.array.accept_line);
        selectedQuotes = new ArrayList<>();
        for (int i=0;i<quotes.size();i++){
            if(quotes.get(i).isSelect()){
                selectedQuotes.add(quotes.get(i));
            }
        }
    }

    // 当选中的改变的时候，刷新
    public void refreshSelected(){
        // The subset is rebuilt from scratch, so deselected quotes drop out and newly selected
        // ones join in list order.
        selectedQuotes.clear();
        for (QuotesBean quotesBean:quotes){
            if(quotesBean.isSelect()){
                selectedQuotes.add(quotesBean);
            }
        }
        notifyDataSetChanged();
    }

    // 当选择的周期改变的时候，刷新
    public void setPeriod(int period){
        this.period = period;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return selectedQuotes.size();
    }

    @Override
    public TrendLabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateLabel(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLabel((TrendLabelHolder) holder, position);

    }

    /**
     * 初始化视图
     */
    public TrendLabelHolder inflateLabel(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_kind_label, container, false);
        return new TrendLabelHolder(view);
    }

    /**
     * 绑定视图
     */
    public void bindLabel(TrendLabelHolder holder, int position) {
        StringBuffer sb = new StringBuffer();
        QuotesBean quotesBean = selectedQuotes.get(position);
        // Types 0 to 7 each get their own point drawable and their label; any other type adds no
        // label text and sets no icon.
        if (quotesBean.type == 0) {
            holder.labelIcon.setImageResource(R.drawable.point_0);
            sb.append(labels[quotesBean.type]);
        } else if (quotesBean.type == 1) {
            holder.labelIcon.setImageResource(R.drawable.point_1);
            sb.append(labels[quotesBean.type]);
        } else if (quotesBean.type == 2) {
            holder.labelIcon.setImageResource(R.drawable.point_2);
            sb.append(labels[quotesBean.type]);
        } else if (quotesBean.type == 3) {
            holder.labelIcon.setImageResource(R.drawable.point_3);
            sb.append(labels[quotesBean.type]);
        } else if (quotesBean.type == 4) {
            holder.labelIcon.setImageResource(R.drawable.point_4);
            sb.append(labels[quotesBean.type]);
        } else if (quotesBean.type == 5) {
            holder.labelIcon.setImageResource(R.drawable.point_5);
            sb.append(labels[quotesBean.type]);
        } else if (quotesBean.type == 6) {
            holder.labelIcon.setImageResource(R.drawable.point_6);
            sb.append(labels[quotesBean.type]);
        } else if (quotesBean.type == 7) {
            holder.labelIcon.setImageResource(R.drawable.point_7);
            sb.append(labels[quotesBean.type]);
        }

        // With period 6 the first trend entry is read, with period 3 the fourth; the trend must
        // hold at least 7 minus period entries.
        String aveValue = quotesBean.getTrend().get(6 - period).getAve(); // 平均值
        // An empty or "0" average shows " --" after the label, its leading space separating it
        // from the name.
        if(TextUtils.isEmpty(aveValue)||"0".equals(aveValue)){
            aveValue = " --";
        }
        sb.append(aveValue);
        holder.labelValue.setText(sb.toString());

    }


}
