package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for daimajia's BaseSwipeAdapter (the library is not served here): a ListView adapter
 * whose rows hold a SwipeLayout. A row is built once by generateView and filled for its position
 * by fillValues each time it is shown; closeAllItems closes every row's SwipeLayout.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final Set<SwipeLayout> layouts = new HashSet<>();

    /** The id of the SwipeLayout in the row of this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? generateView(position, parent) : convertView;
        SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        if (layout != null) {
            // A reused row starts closed.
            layout.close();
            layouts.add(layout);
        }
        fillValues(position, view);
        return view;
    }

    public void closeAllItems() {
        for (SwipeLayout layout : layouts) {
            layout.close();
        }
    }
}
