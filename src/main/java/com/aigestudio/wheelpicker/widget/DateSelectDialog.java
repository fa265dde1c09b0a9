/*
 * Shows a dialog pinned to the bottom of the screen and as wide as the display, with three wheels
 * whose selected strings are kept in leftValue, middleValue and rightValue. No data is set on the
 * wheels in this class. Each wheel's listener disables OK while that wheel scrolls. OK dismisses
 * the dialog and then passes the three strings, plus the epoch milliseconds that getTimeFromStr
 * parses from them, to the delegate.
 */
package com.aigestudio.wheelpicker.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.sylelin.tic.R;
import com.sylelin.tic.util.LogUtil;

import java.util.Calendar;

/**
 * Picker方式选择的对话框
 */
public class DateSelectDialog extends AppCompatDialog {

    private static String tag = LogUtil.makeLogTag(DateSelectDialog.class);

    /**
     * All three start empty and change only when their own wheel reports a selection;
     * getTimeFromStr needs each one to hold a number, with or without its unit character, by the
     * time OK is pressed.
     */
    private String leftValue = "";
    private String rightValue = "";
    private String middleValue = "";

    public DateSelectDialog(Context context) {
        super(context);
    }

    public DateSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DateSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public interface SelectDialogProtocol {
        /**
         * time is the value getTimeFromStr returns for the three strings passed alongside it.
         */
        void onOKClicked(String leftValue, String middleValue,String rightValue,long time);
    }

    private SelectDialogProtocol delegate;

    public void setDelegate(SelectDialogProtocol delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_date_select_menu);

        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        assert rl_root != null;
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        assert btn_cancel != null;
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        final Button btn_ok = (Button) findViewById(R.id.btn_ok);
        assert btn_ok != null;
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (delegate != null) {
                    // getTimeFromStr runs inside this call after dismiss(), so if any value cannot
                    // be parsed, its NumberFormatException leaves this handler before the delegate
                    // is reached.
                    delegate.onOKClicked(leftValue, middleValue,rightValue,getTimeFromStr(leftValue, middleValue,rightValue));
                }
            }
        });

        WheelCrossPicker leftWheel = (WheelCrossPicker) findViewById(R.id.wheel_left);
        assert leftWheel != null;

        // The same rule applies on all three wheels: a non-idle state disables OK and idle enables
        // it, so a click waits until the moving wheel settles on an item.
        leftWheel.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                // 滚动已经完成 可点击 (0 = idle)
                if (state != AbstractWheelPicker.SCROLL_STATE_IDLE) {
                    btn_ok.setEnabled(false);
                } else {
                    btn_ok.setEnabled(true);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {
                leftValue = data;
            }


        });

        WheelCrossPicker middleWheel = (WheelCrossPicker) findViewById(R.id.wheel_middle);
        assert middleWheel != null;

        middleWheel.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                // 滚动已经完成 可点击 (0 = idle)
                if (state != AbstractWheelPicker.SCROLL_STATE_IDLE) {
                    btn_ok.setEnabled(false);
                } else {
                    btn_ok.setEnabled(true);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {

                middleValue = data;
            }


        });

        WheelCrossPicker rightWheel = (WheelCrossPicker) findViewById(R.id.wheel_right);
        assert rightWheel != null;
        rightWheel.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                // 滚动已经完成 可点击 (0 = idle)
                if (state != AbstractWheelPicker.SCROLL_STATE_IDLE) {
                    btn_ok.setEnabled(false);
                } else {
                    btn_ok.setEnabled(true);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {
                rightValue = data;
            }


        });


        // Pins the window to the bottom with the AnimBottom animation and a transparent
        // background, then sets its width to the display width in pixels from getSize.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        wl.width = point.x;
        window.setAttributes(wl);
    }

    /**
     * Strips the unit character 年, 月 or 日 from each value and parses the rest as an integer, so
     * "12月" gives 12; an empty value or any other leftover text makes Integer.valueOf throw
     * NumberFormatException. The result is milliseconds since the epoch in the device's default
     * time zone, which Calendar.getInstance uses.
     */
    private long getTimeFromStr(String leftValue, String middleValue,String rightValue) {
        String yearStr = leftValue.replace("年", "");
        String monthStr = middleValue.replace("月", "");
        String dayStr = rightValue.replace("日", "");

        Calendar calendar = Calendar.getInstance();
        // getInstance fills in the current moment; clear() resets every field so the present hour,
        // minute, second and millisecond do not carry into the result.
        calendar.clear();

        // Calendar months are zero-based, hence the -1. The time is the start of that day, so two
        // dates are whole days apart. The default lenient calendar rolls an out-of-range
        // day forward, so 2月 30日 becomes 1 or 2 March.
        calendar.set(Integer.valueOf(yearStr), Integer.valueOf(monthStr)-1, Integer.valueOf(dayStr));

        return calendar.getTimeInMillis();
    }

}
