package com.sylelin.tic.widget.xrefresh;

import android.content.Context;

import com.sylelin.tic.R;

/**
 * The visitor screens' own footer look: a plain line of grey text under the list.
 */
public class CustomerFooter extends XRefreshViewFooter {

    public CustomerFooter(Context context) {
        super(context, R.layout.xrefresh_custom_footer);
    }
}
