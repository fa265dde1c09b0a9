/*
 * Renders information items through the hooks of BaseRefreshAdapter: content count, view type,
 * holder creation and binding. Holders from createHolder look up title, topic, time, picture and
 * row views. createHolderFromView wraps a given view without any lookups. Row taps are forwarded
 * by position to an optional listener. reloadItems, addItem and removeItem hand the current list
 * to base-class helpers, so those helpers work on the same object that binding and counting read.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.bean.InformationBean;
import com.sylelin.tic.utils.glide.GlideUtils;
import com.sylelin.tic.widget.xrefresh.adapter.BaseRefreshAdapter;

import java.util.List;

public class InformationAdapter extends BaseRefreshAdapter {
    private List<InformationBean> items;
    private Context context;
    private OnInformationClickListener listener;

    public interface OnInformationClickListener {
        void onItemClick(int position);
    }

    /**
     * The isContent flag decides whether child views are looked up. Holders built with false keep
     * every view field null, so bindHolder must only receive holders from createHolder.
     */
    class InformationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView topicView;
        public TextView timeView;
        public ImageView picView;
        public RelativeLayout rowLayout;

        public int position;
        public View itemRoot;

        public InformationViewHolder(View itemView, boolean isContent) {
            super(itemView);
            if (isContent) {
                this.titleView =
                        (TextView) itemView.findViewById(R.id.tv_information_title);
                this.topicView =
                        (TextView) itemView.findViewById(R.id.tv_information_topic_name);
                this.timeView =
                        (TextView) itemView.findViewById(R.id.tv_information_time);
                this.picView =
                        (ImageView) itemView.findViewById(R.id.iv_information_pic);
                this.rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_information);
            }
        }
    }

    /**
     * The list is kept by reference and must be non-null, because getContentItemCount and
     * bindHolder dereference it.
     */
    public InformationAdapter(List<InformationBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Swaps the list reference and redraws every row; notifyDataSetChanged runs no per-item
     * animations.
     */
    public void setItems(List<InformationBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Passes the list currently held, so after setItems these helpers act on the new list.
     */
    public void reloadItems() {
        reload(items);
    }

    public void addItem(InformationBean item, int position) {
        insert(items, item, position);
    }

    public void removeItem(int position) {
        remove(items, position);
    }

    public void setOnItemClickListener(OnInformationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContentItemViewType(int position) {
        return 0;
    }

    /**
     * viewType and isEndRow are not consulted, so every holder created here is a content holder
     * inflated from item_information.
     */
    @Override
    public InformationViewHolder createHolder(ViewGroup parent, int viewType, boolean isEndRow) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_information, parent, false);
        return new InformationViewHolder(itemView, true);
    }

    @Override
    public InformationViewHolder createHolderFromView(View view) {
        return new InformationViewHolder(view, false);
    }

    /**
     * The position is captured in the click listener as it was at bind time. The picture is loaded
     * asynchronously through GlideUtils from the bean's image URL.
     */
    @Override
    public void bindHolder(RecyclerView.ViewHolder rawHolder, final int position, boolean isEndRow) {
        InformationViewHolder holder = (InformationViewHolder) rawHolder;

        InformationBean info = items.get(position);
        holder.titleView.setText(info.getIntro());
        holder.timeView.setText(info.getPublishtime());
        GlideUtils.loadDefault(context, info.getBookimg(), holder.picView);
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so taps before setOnItemClickListener do nothing.
                if (null != listener) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    public InformationBean getInformation(int position) {
        // Only the upper bound is checked: with 5 items, position 5 returns null, while a negative
        // position still throws from get.
        return position < items.size() ? items.get(position) : null;
    }
}
