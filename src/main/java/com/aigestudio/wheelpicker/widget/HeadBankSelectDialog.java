/*
 * Shows a dialog pinned to the bottom of the screen and as wide as the display, with one wheel
 * listing the fixed names in headBankNames. The wheel listener stores the chosen name in leftValue
 * and disables OK while the wheel scrolls. OK dismisses and passes leftValue to the delegate if
 * one is set. Cancel and a tap on the root layout only dismiss.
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

import java.util.Arrays;
import java.util.List;

/**
 * Picker方式选择的对话框
 */
public class HeadBankSelectDialog extends AppCompatDialog {

    private static String tag = LogUtil.makeLogTag(HeadBankSelectDialog.class);

    /**
     * Stays empty until the wheel reports a selection.
     */
    private String leftValue = "";

    public HeadBankSelectDialog(Context context) {
        super(context);
    }

    public HeadBankSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HeadBankSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public interface SelectDialogProtocol {
        void onOKClicked(String value);
    }

    /**
     * May stay null; OK then only dismisses.
     */
    private SelectDialogProtocol delegate;

    public void setDelegate(SelectDialogProtocol delegate) {
        this.delegate = delegate;
    }

    /**
     * 27 entries, shown on the wheel in exactly this order, so wheel position n is
     * headBankNames[n]; reordering or adding here changes what each position reports.
     */
    private String[] headBankNames = new String[]{
            "中国工商银行股份有限公司",
            "中国农业银行股份有限公司",
            "中国银行股份有限公司",
            "中国建设银行股份有限公司",
            "国家开发银行",
            "中国进出口银行",
            "中国农业发展银行",
            "交通银行股份有限公司",
            "中信银行股份有限公司",
            "中国光大银行股份有限公司",
            "华夏银行股份有限公司",
            "中国民生银行股份有限公司",
            "广东发展银行股份有限公司",
            "平安银行股份有限公司",
            "招商银行股份有限公司",
            "兴业银行股份有限公司",
            "上海浦东发展银行股份有限公司",
            "中国邮政储蓄银行股份有限公司",

            "恒丰银行股份有限公司",
            "浙商银行股份有限公司",
            "渤海银行股份有限公司",
            "徽商银行股份有限公司",
            "上海银行股份有限公司",
            "北京银行股份有限公司",
            "宁波银行股份有限公司",
            "南京银行股份有限公司",  "其他"

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_head_bank_select_dialog);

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
                    // The delegate receives the name after the dialog has already been dismissed.
                    delegate.onOKClicked(leftValue);
                }
            }
        });

        final WheelCrossPicker leftWheel = (WheelCrossPicker) findViewById(R.id.wheel_left);
        assert leftWheel != null;

        // Arrays.asList gives a fixed-size list backed by headBankNames, so no copy is made, and
        // add or remove on it throws UnsupportedOperationException.
        List<String> headBankList = Arrays.asList(headBankNames);

        leftWheel.setData(headBankList);

        // A non-idle state disables OK and idle enables it again, so a click cannot land while the
        // wheel is between items.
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

        // Pins the window to the bottom with the AnimBottom animation and a transparent
        // background, then sets its width to the display width in pixels.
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

}
