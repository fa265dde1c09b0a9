/*
 * Shows city search results as "city,province" rows and returns the tapped city to the calling
 * screen. setCities replaces the contents of the adapter's own list and refreshes all rows.
 * Tapping a row puts the chosen CityBean into a result intent under "city", sets RESULT_OK on the
 * host activity and finishes it.
 */
package com.sylelin.tic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.CitySearchViewHolder> {
    private List<CityBean> cities;
    private Context context;
    private Activity activity;

    /**
     * Starts with an empty list owned by the adapter, so nothing is shown until setCities is
     * called.
     */
    public CitySearchAdapter(Context context, Activity activity) {
        this.cities = new ArrayList<>();
        this.context = context;
        this.activity = activity;
    }

    /**
     * Copies the elements into the internal list rather than keeping the caller's list, so later
     * edits to the argument do not reach the adapter. A null argument makes addAll throw
     * NullPointerException.
     */
    public void setCities(List<CityBean> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }

    @Override
    public CitySearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_city_search, parent, false);

        return new CitySearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CitySearchViewHolder holder, final int position) {
        // Example: city "Hangzhou" in province "Zhejiang" shows as "Hangzhou,Zhejiang", with no
        // space after the comma.
        holder.cityNameView.setText(cities.get(position).getCityName() + ","
                + cities.get(position).getProvinceName());
        holder.cityItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the one captured when the row was bound. putExtra accepts the bean
                // only because CityBean is Serializable or Parcelable.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("city",
                        cities.get(position)));
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {

        return cities.size();
    }

    class CitySearchViewHolder extends RecyclerView.ViewHolder {
        private TextView cityNameView;
        private LinearLayout cityItemLayout;

        public CitySearchViewHolder(View itemView) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.tv_item_city_search);
            cityItemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_city_search);
        }
    }
}
