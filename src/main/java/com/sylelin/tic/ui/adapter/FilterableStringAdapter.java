/*
 * Lists strings in an AdapterView and narrows them by substring. getView always shows displayList.
 * On the first filtering pass, the current displayList is copied into sourceList, and that copy
 * serves as the unfiltered source for every later query. publishResults then replaces displayList
 * with each filtered result. As with any Filter, performFiltering runs on a worker thread and
 * publishResults runs on the UI thread.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sylelin.tic.R;

import java.util.ArrayList;
import java.util.List;

public class FilterableStringAdapter extends BaseAdapter implements Filterable {
    /**
     * Stays null until the first filtering pass takes its snapshot; nothing reassigns it
     * afterwards.
     */
    private List<String> sourceList;
    private List<String> displayList;

    private final Object filterLock = new Object();
    private SearchFilter filter = null;
    LayoutInflater inflater;

    public FilterableStringAdapter(Context context, List<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.filter = new SearchFilter();
        // The constructor copies the incoming list, so later changes to the caller's list do not
        // affect what is shown.
        this.displayList = new ArrayList<>(list);
    }

    @Override
    public int getCount() {
        return this.displayList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        if (convertView == null) {
            holder = new SearchViewHolder();
            // Inflating with a null parent means the parent's layout params are not applied to the
            // row root.
            convertView = inflater.inflate(R.layout.ruku_sousou, null);
            holder.textView = (TextView) convertView.findViewById(R.id.filter_textview);

            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        holder.textView.setText(this.displayList.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // The snapshot is taken from displayList before any result is published, so it holds
            // the full unfiltered list.
            if (sourceList == null) {
                synchronized (filterLock) {
                    sourceList = new ArrayList<String>(displayList);
                }
            }
            int count = sourceList.size();
            ArrayList<String> newSourceList = new ArrayList<String>();

            for (int i = 0; i < count; i++) {
                String itemVaule = sourceList.get(i);
                // A null constraint matches nothing and yields an empty list. Matching is
                // case-sensitive contains, so "Bank" matches "Bank of X" but "bank" does not.
                if (itemVaule != null && constraint != null) {
                    if (itemVaule.contains(constraint)) {
                        newSourceList.add(itemVaule);
                    }
                }
            }

            result.values = newSourceList;
            result.count = newSourceList.size();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            displayList = (List<String>) results.values;
            // An empty result still replaces displayList, so getCount becomes 0, but it signals
            // notifyDataSetInvalidated instead of notifyDataSetChanged.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class SearchViewHolder {
        TextView textView;
    }
}
