/*
 * Shows a dialog pinned to the bottom of the screen and as wide as the display, with two linked
 * wheels. The left wheel lists level-1 CityInfo rows from the DAO. The right wheel lists the
 * level-2 rows whose ParentCode matches the left selection. onCreate loads cityList once, fills
 * the left wheel, then fills the right wheel with the children of index 0; each later left
 * selection calls setWheelData to query and refill the right wheel. The listeners keep the chosen
 * names in leftValue and rightValue, and OK dismisses and hands both to the delegate.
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
import com.sylelin.tic.gen.dao.CityInfo;
import com.sylelin.tic.gen.dao.CityInfoDao;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义双向选择的对话框
 */
public class CitySelectDialog extends AppCompatDialog {

    private static String tag = LogUtil.makeLogTag(CitySelectDialog.class);

    /**
     * Both values stay empty until the matching wheel reports a selection.
     */
    private String leftValue = "";
    private String rightValue = "";
    private RelativeLayout rl_right;
    /**
     * Level-1 rows in query order; lv1CityNames is built from it in the same order, so a
     * left-wheel position is also an index into this list.
     */
    List<CityInfo> cityList;

    public CitySelectDialog(Context context) {
        super(context);
    }

    public CitySelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CitySelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private CityInfoDao getCityInfoDao() {
        return BaseApplication.getDaoSession().getCityInfoDao();
    }


    /**
     * Callback for OK; it runs after dismiss() with whatever names the fields hold at that moment.
     */
    public interface SelectDialogProtocol {
        void onOKClicked(String leftValue, String rightValue);
    }

    private SelectDialogProtocol delegate;

    public void setDelegate(SelectDialogProtocol delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_city_select_dialog);

        rl_right = (RelativeLayout) findViewById(R.id.rl_right);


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

         // This query must return at least one row, because setWheelData(rightWheel, 0) below
         // reads cityList.get(0).
         cityList = getCityInfoDao().queryBuilder()
                .where(CityInfoDao.Properties.Level.eq(1))
                .list();

        final Button btn_ok = (Button) findViewById(R.id.btn_ok);
        assert btn_ok != null;
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (delegate != null) {
                    delegate.onOKClicked(leftValue, rightValue);
                }
            }
        });

        final List<String> lv1CityNames = new ArrayList<>();
        for (CityInfo cityinfo : cityList) {
            lv1CityNames.add(cityinfo.getName());
        }
        final WheelCrossPicker rightWheel = (WheelCrossPicker) findViewById(R.id.wheel_right);
        final WheelCrossPicker leftWheel = (WheelCrossPicker) findViewById(R.id.wheel_left);
        assert leftWheel != null;
        leftWheel.setData(lv1CityNames);

        // Both wheels share btn_ok: any scroll state other than idle disables it and idle enables
        // it again, so OK cannot submit a name while a wheel is still moving; the last wheel to
        // report a state decides.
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
                // Replaces the right wheel's items on every left selection; rightValue is not
                // touched here and changes only when the right wheel itself reports a selection.
                setWheelData(rightWheel,position);
            }


        });

        assert rightWheel != null;
        // Fills the right wheel with the children of the first level-1 row, so it has items before
        // the user touches the left wheel.
        setWheelData(rightWheel,0);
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
    * Queries level-2 rows whose ParentCode equals cityList.get(position).getCode() and loads their
    * names into the given wheel; for example, position 3 uses the code of the fourth level-1 row,
    * and a position outside cityList makes get() throw IndexOutOfBoundsException.
    */
   private void setWheelData (WheelCrossPicker rightWheel,int position) {
       List<CityInfo> lv2CityList = getCityInfoDao().queryBuilder()
               .where(CityInfoDao.Properties.Level.eq(2),
                       CityInfoDao.Properties.ParentCode.eq(
                               cityList.get(position).getCode()))
               .list();

       final List<String> lv2CityNames = new ArrayList<>();

       for (CityInfo cityinfo : lv2CityList) {
           // The empty branch skips rows with either of these two names.
           if (cityinfo.getName().equals("省直辖县级行政区划")
                   || cityinfo.getName().equals("自治区直辖县级行政区划")) {
           } else {
               lv2CityNames.add(cityinfo.getName());
           }
       }
       assert rightWheel != null;

       // With no names left, the wheel still gets one empty item. rl_right is set to INVISIBLE,
       // which hides it but keeps its layout space, so the left wheel does not shift.
       if(lv2CityNames.size()==0){
           lv2CityNames.add("");
           rl_right.setVisibility(View.INVISIBLE);
       }else{
           rl_right.setVisibility(View.VISIBLE);
       }


       rightWheel.setData(lv2CityNames);
   }

}
