/*
 * Shows key/value options as a single-choice list. The selected option's key is written into the
 * caller's params map under "key", which the caller reads back. setPaperTicket resets the choice
 * to item 0 and sets whether the list is shortened. Each click then moves the one selected flag to
 * the tapped item and redraws.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.http.bean.KeyValueBean;

import java.util.List;
import java.util.Map;

public class SilverAcceptAdapter extends BaseAdapter {
    private Context context;
    private List<KeyValueBean.DataBean> items;
    private Map<String, String> params;
    /**
     * Index of the single selected item. It starts at 0, so item 0 is cleared on the first click
     * even before setPaperTicket.
     */
    private int selectedIndex;
    /**
     * When true, getCount returns one less than the item count, so the final item is not shown.
     */
    private boolean excludeFirst;

    public SilverAcceptAdapter(Context context, List<KeyValueBean.DataBean> items, Map<String, String> params) {
        this.context = context;
        this.items = items;
        this.params = params;
    }

    /**
     * Requires a non-empty list, since it reads item 0. It resets the shared key to item 0, leaves
     * item 0 as the only selected item, and moves selectedIndex back to 0, keeping the click
     * handler's "previous selection" in step with the flags.
     */
    public void setPaperTicket(boolean exclude) {
        params.put("key", items.get(0).getKey());
        this.excludeFirst = exclude;
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                items.get(i).setSelect(true);
            } else {
                items.get(i).setSelect(false);
            }
        }
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return excludeFirst ? items.size() - 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_silver_accept, viewGroup, false);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.tv_silver_accept);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is chosen from each item's own select flag, so a redraw after a click
        // shows exactly one highlighted item.
        holder.label.setText(items.get(position).getValue());
        if (items.get(position).isSelect()) {
            holder.label.setBackgroundResource(R.drawable.shape_btn_yellow);
        } else {
            holder.label.setBackgroundResource(R.drawable.shape_label_stroke);
        }
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除最后选中的
                items.get(selectedIndex).setSelect(false);
                //记录当前选中项
                selectedIndex = position;
                //选中当前项
                items.get(position).setSelect(true);
                notifyDataSetChanged();
                // The key is written after the redraw request; the map value is what the caller
                // uses as the current choice.
                params.put("key", items.get(position).getKey());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView label;
    }
}
