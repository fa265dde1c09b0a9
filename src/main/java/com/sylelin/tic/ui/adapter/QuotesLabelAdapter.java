/*
 * Draws a grid of quote filter labels. Label 0 is "all", and label i maps to quotes[i - 1].
 * Tapping a label toggles selection flags on the shared quote beans. The running number of
 * selected quotes is kept in the caller's map under "count", which is read and written here and
 * must hold that key. The "paper" type shows one label fewer and treats 7 as the full selection,
 * while other types use 8. At least two quotes stay selected. Every tap ends in
 * notifyDataSetChanged, so all backgrounds are redrawn from the flags.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.bean.QuotesBean;
import com.sylelin.tic.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class QuotesLabelAdapter extends BaseAdapter {
    private List<QuotesBean> quotes;
    private Context context;
    /**
     * Holds nine labels: the "all" string first, then the accept_line array copied into slots 1
     * onward.
     */
    private String[] labels = new String[9];
    private HashMap<String, Integer> selectCounts;
    private String type;

    public QuotesLabelAdapter(Context context, List<QuotesBean> quotes, HashMap<String, Integer> selectCounts, String type) {
        this.context = context;
        this.quotes = quotes;
        this.selectCounts = selectCounts;
        labels[0] = context.getString(R.string.all);
        String[] label = context.getResources().getStringArray(R.array.accept_line);
        for (int i = 0; i < label.length; i++) {
            labels[i + 1] = label[i];
        }
        this.type = type;
    }

    @Override
    public int getCount() {
        // The "paper" type leaves off the last label, giving 8 rows instead of 9.
        return type.equals("paper") ? labels.length - 1 : labels.length;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qutoes_pop_label, viewGroup, false);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.tv_qutoes_item_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(labels[position]);
        // With no quotes, rows get only their text, with no highlight and no click handler.
        if (quotes.size() != 0) {
            if (position == 0) {
                // "All" is highlighted only when count equals the full size: 7 for paper, 8
                // otherwise. && binds tighter than ||, so each type is checked against its own
                // number.
                if (type.equals("paper") && selectCounts.get("count") == 7 || !type.equals("paper") && selectCounts.get("count") == 8) {
                    holder.label.setBackgroundResource(R.drawable.shape_kind);
                } else {
                    holder.label.setBackgroundResource(R.drawable.shape_kind_unselect);
                }
            } else {
                if (quotes.get(position - 1).isSelect()) {
                    holder.label.setBackgroundResource(R.drawable.shape_kind);
                } else {
                    holder.label.setBackgroundResource(R.drawable.shape_kind_unselect);
                }
            }
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == 0) {
                        // Before any bulk change, every quote that the select-all could touch is
                        // checked. A quote whose trend list exists but is empty aborts the tap
                        // with a toast. Paper skips the last quote.
                        int size = type.equals("paper") ? quotes.size() - 1 : quotes.size();
                        for (int i = 0; i < size; i++) {
                            if (quotes.get(i).getTrend() != null && quotes.get(i).getTrend().size() == 0) {
                                ToastUtils.showToast(R.string.some_item_no_data);
                                return;
                            }
                        }
                        // If everything is selected, tapping "all" falls back to the first two
                        // quotes (indices 0 and 1) and sets count to 2. Otherwise it selects all
                        // of them. For paper it then clears the last one again, so with eight
                        // quotes paper ends at 7 selected and other types at 8.
                        if (!type.equals("paper") && selectCounts.get("count") == 8 || type.equals("paper") && selectCounts.get("count") == 7) {
                            for (int i = 0; i < quotes.size(); i++) {
                                if (i > 1) {
                                    quotes.get(i).setSelect(false);
                                }
                            }
                            selectCounts.put("count", 2);
                        } else {
                            for (int i = 0; i < quotes.size(); i++) {
                                quotes.get(i).setSelect(true);
                                if (type.equals("paper") && i == quotes.size() - 1) {
                                    quotes.get(i).setSelect(false);
                                }
                            }
                            if (type.equals("paper")) {
                                selectCounts.put("count", 7);
                            } else {
                                selectCounts.put("count", 8);
                            }
                        }
                    } else {
                        // A single label toggles only if its quote has trend data. Deselecting is
                        // refused while count is 2 or less, so the minimum of two holds. For
                        // example, with count 2, tapping a selected label changes nothing, but the
                        // grid is still redrawn.
                        if (quotes.get(position - 1).getTrend() != null && quotes.get(position - 1).getTrend().size() != 0) {
                            if (quotes.get(position - 1).isSelect()) {
                                if (selectCounts.get("count") > 2) {
                                    quotes.get(position - 1).setSelect(false);
                                    selectCounts.put("count", selectCounts.get("count") - 1);
                                }
                            } else {
                                quotes.get(position - 1).setSelect(true);
                                selectCounts.put("count", selectCounts.get("count") + 1);
                            }
                        } else {
                            ToastUtils.showToast(labels[position] + context.getString(R.string.no_data));
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView label;
    }
}
