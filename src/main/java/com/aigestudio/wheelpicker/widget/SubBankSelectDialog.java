/*
 * Shows a bottom-anchored dialog with three wheel pickers and OK and cancel buttons, and passes
 * the picked values to a delegate. Each wheel's selection listener stores its latest string in
 * leftValue, middleValue or rightValue. Each wheel's scroll listener switches the OK button off
 * while that wheel moves. Pressing OK dismisses the dialog and gives the delegate the three
 * strings as year, month and day, plus a millisecond time that getTimeFromStr parses from them.
 * setDelegate must be called before OK is pressed for the result to go anywhere.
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

public class SubBankSelectDialog extends AppCompatDialog {

    private static String tag = LogUtil.makeLogTag(SubBankSelectDialog.class);

    /**
     * Receives the OK result; while it is null, OK only dismisses the dialog.
     */
    private SelectDialogProtocol delegate;

    /**
     * Each wheel's value starts as an empty string and is replaced only when that wheel's
     * onWheelSelected fires.
     */
    private String leftValue = "";
    private String rightValue = "";
    private String middleValue = "";

    public SubBankSelectDialog(Context context) {
        super(context);
    }

    public SubBankSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SubBankSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setDelegate(SelectDialogProtocol delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_date_select_menu);

        // Tapping the root layout closes the dialog without notifying the delegate, the same as
        // the cancel button.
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
                // The dialog is dismissed first; the delegate is then called with the values the
                // wheel listeners last stored.
                dismiss();

                if (delegate != null) {
                    delegate.onOKClicked(leftValue, middleValue, rightValue, getTimeFromStr(leftValue, middleValue, rightValue));
                }
            }
        });

        WheelCrossPicker leftWheel = (WheelCrossPicker) findViewById(R.id.wheel_left);
        assert leftWheel != null;

        // OK is disabled whenever this wheel is not idle, so a press cannot deliver a value the
        // wheel has not settled on. Returning to SCROLL_STATE_IDLE enables OK again. The middle
        // and right wheels repeat this pattern.
        leftWheel.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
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

        // Window settings come after setContentView: bottom gravity, the AnimBottom animation, and
        // a transparent background so only the layout's own drawing shows.
        Window window = getWindow();

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();

        // The display size is read into a Point and its x becomes the window width, so the dialog
        // spans the full screen width in pixels.
        Point point = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(point);

        lp.width = point.x;

        window.setAttributes(lp);
    }

    /**
     * Strips the 年, 月 and 日 suffixes and parses the remaining digits. For "2016年", "3月", "5日" it
     * sets year 2016, month index 2 (Calendar months count from 0) and day 5. Only the date fields
     * are set, so hour, minute, second and millisecond keep the values from the moment getInstance
     * was called.
     */
    private long getTimeFromStr(String leftValue, String middleValue, String rightValue) {
        String yearStr = leftValue.replace("年", "");
        String monthStr = middleValue.replace("月", "");
        String dayStr = rightValue.replace("日", "");

        Calendar calendar = Calendar.getInstance();

        calendar.set(Integer.valueOf(yearStr), Integer.valueOf(monthStr) - 1, Integer.valueOf(dayStr));

        return calendar.getTimeInMillis();
    }

    /**
     * Callback for the OK button; time is the epoch milliseconds that getTimeFromStr computes from
     * the same three strings.
     */
    public interface SelectDialogProtocol {
        void onOKClicked(String year, String month, String day, long time);
    }
}
