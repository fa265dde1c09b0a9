/*
 * Shows the hot_city string-array resource as a list of text rows. Rows are recycled through
 * convertView with the holder stored as the view's tag. getItem returns null and getItemId returns
 * 0, so a click handler must read hotCities by position itself.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelin.tic.R;

public class HotCityAdapter extends BaseAdapter {
    private Context context;
    String[] hotCities;

    public HotCityAdapter(Context mContext) {
        this.context = mContext;
        // The array is read once, so it reflects the resource configuration, such as locale, in
        // effect at construction.
        this.hotCities = context.getResources().getStringArray(R.array.hot_city);
    }

    @Override
    public int getCount() {
        return hotCities.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city, parent,
                    false);
            holder = new HotCityViewHolder();
            holder.hotCityText = (TextView) convertView.findViewById(R.id.tv_item_hot_city);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so only the text is replaced below.
            holder = (HotCityViewHolder) convertView.getTag();
        }
        holder.hotCityText.setText(hotCities[position]);
        return convertView;
    }

    class HotCityViewHolder {
        TextView hotCityText;
    }
}
