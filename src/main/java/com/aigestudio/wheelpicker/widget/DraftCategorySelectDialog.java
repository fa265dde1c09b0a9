/*
 * Shows a dialog pinned to the bottom of the screen and as wide as the display, with one wheel
 * whose items come from the delegate's loadLeftValues(). The wheel listener records the chosen
 * string in leftValue and disables OK while the wheel scrolls. OK dismisses and passes leftValue
 * to onOKClicked. setDelegate must be called before the dialog is first shown, because both
 * onCreate and the OK handler call the delegate directly.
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

import java.util.List;

/**
 * Picker方式选择的对话框
 */
public class DraftCategorySelectDialog extends AppCompatDialog {

    private static String tag = LogUtil.makeLogTag(DraftCategorySelectDialog.class);

    /**
     * Stays empty until the wheel reports a selection.
     */
    private String leftValue = "";
    private String rightValue = "";

    public DraftCategorySelectDialog(Context context) {
        super(context);
    }

    public DraftCategorySelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DraftCategorySelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Supplies the wheel's items, read once in onCreate, and receives the chosen item when OK is
     * pressed.
     */
    public interface SelectDialogProtocol {

        /**
         *  初始化左值
         */
        List<String> loadLeftValues();

        void onOKClicked(String leftValue);
    }

    private SelectDialogProtocol delegate;

    public void setDelegate(SelectDialogProtocol delegate) {
        this.delegate = delegate;
    }


   private String currentKey;
   private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_draft_category_select_menu);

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
                    // Runs after dismiss(); delegate must be non-null here as well.
                    delegate.onOKClicked(leftValue);
            }
        });

        final WheelCrossPicker leftWheel = (WheelCrossPicker) findViewById(R.id.wheel_left);
        assert leftWheel != null;
        // Requires delegate to be set already; the returned list becomes the wheel's items in its
        // given order.
        leftWheel.setData(delegate.loadLeftValues());

        // OK is disabled from the first non-idle scroll state until the wheel is idle again, so
        // the value handed over is the one the wheel settled on.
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


        // Pins the window to the bottom with a transparent background and stretches it to the
        // display width in pixels.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AppTheme);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        wl.width = point.x;
        window.setAttributes(wl);
    }

}
