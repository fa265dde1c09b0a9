package com.sylelin.tic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tic.R;

/**
 * Title bar of the visitor screens: a back button (id iv_back) and a centred title.
 */
public class CustomTitleView extends RelativeLayout {

    private final TextView titleText;
    private final View backView;

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_custom_title, this, true);
        titleText = findViewById(R.id.tv_custom_title);
        backView = findViewById(R.id.iv_back);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** Shows the back button; a click reaches listener with the button's id, iv_back. */
    public void setBackListener(OnClickListener listener) {
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(listener);
    }
}
