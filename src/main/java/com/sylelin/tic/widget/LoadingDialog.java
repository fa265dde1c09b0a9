package com.sylelin.tic.widget;

import android.app.Dialog;
import android.content.Context;

import com.sylelin.tic.R;

/**
 * A turning wheel with "加载中…" while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
