package com.sylelin.tic.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sylelin.tic.R;

/**
 * Shown while an uploaded bill picture is being quoted: the quotes come later as a message, and the
 * look button lets the user leave and look at them then.
 */
public class InquiryLoadingDialog extends Dialog {

    public InquiryLoadingDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_inquiry_loading);
        setCancelable(false);
    }

    public void setLookListener(View.OnClickListener listener) {
        findViewById(R.id.tv_inquiry_loading_look).setOnClickListener(listener);
    }
}
