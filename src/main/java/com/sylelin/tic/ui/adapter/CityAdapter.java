/*
 * Builds the rows of a city list. Each row shows a city name, with a first-pinyin letter header
 * shown only where that letter differs from the row before it. The list given to the constructor
 * is kept by reference, so each getView call reads the list as it is at that moment. Headers
 * appear at every change of letter, so grouping depends on the list order.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
    private List<CityBean> cities = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public CityAdapter(Context context, List<CityBean> cities) {
        this.context = context;
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. Its two TextViews are cached
        // in a ViewHolder tag, so recycled rows skip the findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, parent, false);
            holder = new ViewHolder();
            holder.initial = convertView.findViewById(R.id.text_char);
            holder.cityLabel = convertView.findViewById(R.id.text_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String cityName = cities.get(position).getCityName();
        holder.cityLabel.setText(cityName);
        String first = cities.get(position).getFirstPinyin();
        // Row 0 always shows its header. Later rows compare their letter with the previous row,
        // ignoring case. For letters "A","a","B", headers appear at rows 0 and 2. Visibility is
        // set in every branch because a recycled row may still be hidden from earlier use.
        if (position != 0) {
            if (first.equalsIgnoreCase(cities.get(position - 1).getFirstPinyin())) {
                holder.initial.setVisibility(View.GONE);
            } else {
                holder.initial.setText(first);
                holder.initial.setVisibility(View.VISIBLE);
            }
        } else {
            holder.initial.setText(first);
            holder.initial.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView initial;
        public TextView cityLabel;
    }
}
