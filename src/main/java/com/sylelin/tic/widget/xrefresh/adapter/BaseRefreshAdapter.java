/*
 * Lays out a RecyclerView as an optional header row, the subclass's content rows and an optional
 * footer, and maps adapter positions to content positions by subtracting headerCount().
 * getItemCount sums the three parts, and getItemViewType sorts a position into one of them.
 * onCreateViewHolder wraps the stored header or footer view, or asks the subclass for a content
 * holder. Only content rows reach bindHolder. The notify and list helpers add the same header
 * offset, so callers always pass content positions.
 */
package com.sylelin.tic.widget.xrefresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylelin.tic.widget.xrefresh.XRefreshViewFooter;

import java.util.List;

/**
 * A RecyclerView adapter for XRefreshView: content rows from the subclass, optionally one header
 * row above them (a banner) and the load-more footer below. Content positions count from the
 * first content row.
 */
public abstract class BaseRefreshAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer use negative ids. getContentItemViewType must never return -1 or -2, or
     * content rows would be built and skipped as header or footer.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    /**
     * Stays null until inflateBannerView runs, and then headerCount() is 0.
     */
    private View headerView;
    private XRefreshViewFooter footer;

    public abstract int getContentItemCount();

    public abstract int getContentItemViewType(int position);

    public abstract VH createHolder(ViewGroup parent, int viewType, boolean isItem);

    /** A holder for the header or footer view. */
    public abstract VH createHolderFromView(View view);

    /**
     * Receives the content position. With a header, adapter position 3 arrives as 2.
     */
    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position, boolean isItem);

    /** Inflates layout as the header row and returns it. */
    public View inflateBannerView(int layout, RecyclerView recyclerView) {
        // Passing the RecyclerView as parent with attachToRoot false gives the layout's params
        // against the list without adding the view to it; RecyclerView adds it later.
        headerView = LayoutInflater.from(recyclerView.getContext()).inflate(layout, recyclerView, false);
        // Adding a header shifts every row by one, so the whole list is refreshed.
        notifyDataSetChanged();
        return headerView;
    }

    public void addFooter(XRefreshViewFooter footer) {
        // Makes the footer span the list's width and keep its own height.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.footer = footer;
        notifyDataSetChanged();
    }

    public XRefreshViewFooter getFooter() {
        return footer;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Header, 5 content rows and a footer give 1 + 5 + 1 = 7.
        return headerCount() + getContentItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Everything past the content is the footer. With a header and 5 content rows, position 6
        // gives 6 - 1 = 5 >= 5.
        if (position - headerCount() >= getContentItemCount()) {
            return TYPE_FOOTER;
        }
        return getContentItemViewType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Header and footer each wrap their single stored view.
            return createHolderFromView(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return createHolderFromView(footer);
        }
        return createHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer are never bound, so their views keep whatever state they were given.
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            bindHolder(holder, position - headerCount(), true);
        }
    }

    /** Redraws every row after the content changed. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** Announces count content rows inserted at content position start. */
    public void notifyItemsInserted(int start, int count) {
        // Content position 0 with a header is announced at adapter position 1.
        notifyItemRangeInserted(start + headerCount(), count);
    }

    public void reload(List<?> items) {
        notifyDataSetChanged();
    }

    public <T> void insert(List<T> items, T item, int position) {
        // position is a content position. List.add throws if it is past the list's size.
        items.add(position, item);
        notifyItemInserted(position + headerCount());
    }

    public void remove(List<?> items, int position) {
        // An int argument selects List.remove by index, not by element.
        items.remove(position);
        notifyItemRemoved(position + headerCount());
    }
}
