/*
 * Inflates a footer layout into itself and switches its text and optional progress view between
 * the three XRefreshView states. The protected constructor lets subclasses supply their own
 * layout.
 */
package com.sylelin.tic.widget.xrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;

/**
 * The footer at the end of a refreshable list: "上拉加载更多", a wheel while loading, or "没有更多了".
 */
public class XRefreshViewFooter extends LinearLayout {

    private final TextView text;
    private final View progress;

    public XRefreshViewFooter(Context context) {
        this(context, R.layout.xrefresh_footer);
    }

    /**
     * The layout must contain tv_xrefresh_footer; pb_xrefresh_footer may be missing, and setState
     * then skips it.
     */
    protected XRefreshViewFooter(Context context, int layout) {
        super(context);
        LayoutInflater.from(context).inflate(layout, this, true);
        text = findViewById(R.id.tv_xrefresh_footer);
        progress = findViewById(R.id.pb_xrefresh_footer);
    }

    /** One of XRefreshView's STATE_ values. */
    public void setState(int state) {
        if (progress != null) {
            progress.setVisibility(state == XRefreshView.STATE_LOADING ? VISIBLE : GONE);
        }
        // Loading and complete have their own texts; any other value shows the pull-up text.
        text.setText(state == XRefreshView.STATE_LOADING ? R.string.xrefresh_loading
                : state == XRefreshView.STATE_COMPLETE ? R.string.xrefresh_complete : R.string.xrefresh_pull_up);
    }
}
