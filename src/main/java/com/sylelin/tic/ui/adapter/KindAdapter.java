/*
 * Shows one toggle chip per accept_line label and keeps each quote's selected flag, a shared
 * selection counter and a listener in step when a chip is tapped. Position n shows label n and
 * toggles quote n, so the quote list must follow label order and be at least as long as the row
 * count. A kind can be toggled only when it has trend data, and it can be deselected only while
 * more than two kinds are selected.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.bean.QuotesBean;
import com.sylelin.tic.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 回收视图 接受价格趋势图顶部 种类选择
 */
public class KindAdapter extends RecyclerView.Adapter {

    private Context             context;
    private List<QuotesBean>    quotes;
    private String[]            labels;
    /**
     * Shared with the caller; its "count" entry holds the number of selected kinds and must be
     * present before any chip is tapped.
     */
    private HashMap<String, Integer> counts;
    /**
     * Told after every accepted toggle, so it must be set before chips can be tapped.
     */
    private KindToggleListener  listener;
    private String              mode;

    /**
     * 种类持有者
     */
    class KindHolder extends RecyclerView.ViewHolder {
        private TextView kindText; // 种类

        public KindHolder(View itemView) {
            super(itemView);
            kindText = (TextView) itemView.findViewById(R.id.tv_kind_item);
        }
    }

    public KindAdapter(Context context, List<QuotesBean> quotes, HashMap<String,Integer> counts, String mode) {
        this.context = context;
        this.quotes = quotes;
        this.counts = counts;
        labels = context.getResources().getStringArray(R.array.accept_line);
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // In "paper" mode the chip for the last label is left out.
        return mode.equals("paper") ? labels.length - 1 : labels.length;
    }

    @Override
    public KindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateKind(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKind((KindHolder) holder, position);
    }

    /**
     * 初始化种类
     */
    public KindHolder inflateKind(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_kind, container, false);
        return new KindHolder(view);
    }

    /**
     * 绑定种类
     */
    public void bindKind(final KindHolder holder, final int position) {
        // The look is set from the quote's flag on every bind, so chips reused by the recycler
        // show the right state.
        holder.kindText.setText(labels[position]);
        if(quotes.get(position).isSelect()){
            holder.kindText.setBackgroundResource(R.drawable.shape_kind);
            holder.kindText.setTextColor(context.getResources().getColor(R.color.font_dark));
        }else{
            holder.kindText.setBackgroundResource(R.drawable.shape_kind_unselect);
            holder.kindText.setTextColor(context.getResources().getColor(R.color.font_9));
        }
        holder.kindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A kind with no or an empty trend list cannot be toggled. A toast naming the kind
                // is shown instead.
                if(quotes.get(position).getTrend()!=null && quotes.get(position).getTrend().size()!=0){
                    if(quotes.get(position).isSelect()){
                        // 默认两个必选
                        if(counts.get("count")>2){
                            quotes.get(position).setSelect(false);
                            holder.kindText.setBackgroundResource(R.drawable.shape_kind_unselect);
                            holder.kindText.setTextColor(context.getResources().getColor(R.color.font_9));
                            counts.put("count",counts.get("count")-1);
                            listener.onKindToggled(quotes.get(position));
                        }
                    }else{
                        // Selecting has no upper limit; the chip is restyled in place rather than
                        // through a rebind.
                        quotes.get(position).setSelect(true);
                        holder.kindText.setBackgroundResource(R.drawable.shape_kind);
                        holder.kindText.setTextColor(context.getResources().getColor(R.color.font_dark));
                        counts.put("count",counts.get("count")+1);
                        listener.onKindToggled(quotes.get(position));
                    }
                }else{
                    ToastUtils.showToast(labels[position]+context.getString(R.string.no_data));
                }

            }
        });
    }

    /** Redraws the kinds after their selection changed elsewhere. */
    public void updateSelection() {
        notifyDataSetChanged();
    }

    public interface KindToggleListener {
        void onKindToggled(QuotesBean quotesBean);
    }

    public void setListener(KindToggleListener listener) {
        this.listener = listener;
    }

}
