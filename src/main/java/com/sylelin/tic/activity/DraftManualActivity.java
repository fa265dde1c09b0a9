/*
 * Collects draft details typed in by hand (acceptor bank category, face amount, due date and paper
 * or electronic type) and starts a price search with them. onCreate shows the remaining enquiry
 * count passed in the intent and wires two type labels that act as a radio pair, keeping the
 * choice in their view tags. The category and due-date pickers write into text views and the
 * dateTime field, and onSearchClicked validates those views before converting them into the search
 * parameters. The View-argument methods have the signature used for layout onClick handlers.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.widget.DateSelectDialog;
import com.aigestudio.wheelpicker.widget.DraftCategorySelectDialog;
import com.sylelin.tic.R;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.DisplayUtil;
import com.sylelin.tic.util.Global;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class DraftManualActivity extends AppCompatActivity {

    private static final String INTENT_EXTRA_ENQUIRYCOUNT = "enquiryCount";
    private static final int REQUESTCODE_SEARCH_PRICE = 1;
    /**
     * Count passed by the caller; it is only displayed, with a 次 suffix.
     */
    private int enquiryCount;
    private TextView tv_comment_2;
    private TextView et_category;
    private TextView tv_due_date;
    private EditText et_money;
    private TextView tv_type_zhippiao;
    private TextView tv_type_dianpiao;
    /**
     * Milliseconds of the chosen due date; it is set only by the date dialog and stays 0 until a
     * date is picked.
     */
    private long dateTime;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_manual);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        initTitle();

        enquiryCount = getIntent().getIntExtra(INTENT_EXTRA_ENQUIRYCOUNT, 0);
        tv_comment_2 = (TextView) findViewById(R.id.tv_comment_2);
        tv_comment_2.setText(enquiryCount + "次");

        et_category = (TextView) findViewById(R.id.et_category);
        tv_due_date = (TextView) findViewById(R.id.tv_due_date);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_type_zhippiao = (TextView) findViewById(R.id.tv_type_zhippiao);
        // The tag on the paper-type label holds the selection as a Boolean, and onSearchClicked
        // reads only this label's tag, so paper is the default. The other label's tag is left
        // unset until one of the two labels is clicked.
        tv_type_zhippiao.setTag(true);
        tv_type_zhippiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type_zhippiao.setTag(true);
                tv_type_dianpiao.setTag(false);

                // Converts 5 dp and 3 dp into pixels for the current screen density.
                int s5 = DisplayUtil.dip2px(DraftManualActivity.this, 5);
                int s3 = DisplayUtil.dip2px(DraftManualActivity.this, 3);
                tv_type_zhippiao.setBackground(getResources().getDrawable(R.drawable.category_background_selected));
                // Padding is set again after each background change because a new background
                // drawable can replace the view's padding with its own.
                tv_type_zhippiao.setPadding(s5, s3, s5, s3);
                tv_type_zhippiao.setTextColor(getResources().getColor(R.color.pyb_orange));

                tv_type_dianpiao.setBackground(getResources().getDrawable(R.drawable.category_background_nor));
                tv_type_dianpiao.setPadding(s5, s3, s5, s3);
                tv_type_dianpiao.setTextColor(getResources().getColor(R.color.pyb_text_gray));
            }
        });
        // Mirror of the paper listener: it marks the electronic label selected and greys out the
        // paper label.
        tv_type_dianpiao = (TextView) findViewById(R.id.tv_type_dianpiao);
        tv_type_dianpiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type_zhippiao.setTag(false);
                tv_type_dianpiao.setTag(true);

                int s5 = DisplayUtil.dip2px(DraftManualActivity.this, 5);
                int s3 = DisplayUtil.dip2px(DraftManualActivity.this, 3);
                tv_type_dianpiao.setBackground(getResources().getDrawable(R.drawable.category_background_selected));
                tv_type_dianpiao.setPadding(s5, s3, s5, s3);
                tv_type_dianpiao.setTextColor(getResources().getColor(R.color.pyb_orange));

                tv_type_zhippiao.setBackground(getResources().getDrawable(R.drawable.category_background_nor));
                tv_type_zhippiao.setPadding(s5, s3, s5, s3);
                tv_type_zhippiao.setTextColor(getResources().getColor(R.color.pyb_text_gray));
            }
        });
    }

    /**
     * Fills the shared title bar layout; the left button hides the keyboard before closing so it
     * does not stay on screen over the previous activity.
     */
    private void initTitle() {
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("录入询价");

        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    /**
     * Starts the screen normally, with no request code, carrying the enquiry count that onCreate
     * displays.
     */
    public static void activityStart(Context context, int enquiryCount) {
        Intent intent = new Intent(context, DraftManualActivity.class);
        intent.putExtra(INTENT_EXTRA_ENQUIRYCOUNT, enquiryCount);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name and onPause's end call must match for the analytics SDK to pair them.
        MobclickAgent.onPageStart("ManualSearhPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("ManualSearhPage");
        MobclickAgent.onPause(this);
    }

    /**
     * Checks category, amount and due date in that order, and only the first empty field gets a
     * toast.
     */
    public void onSearchClicked(View view) {
        if (StringUtils.isEmpty(et_category.getText().toString())) {
            Toast.makeText(this, "请选择承兑行类别", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(et_money.getText().toString())) {
            Toast.makeText(this, "请输入票面金额", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(tv_due_date.getText().toString())) {
            Toast.makeText(this, "请输选择期日期", Toast.LENGTH_SHORT).show();
        } else {
            MobclickAgent.onEvent(this, "Gallery_Manual");
            int category = 0;
            // Maps the displayed category text back to its index in CATEGORY_NAMES; text that
            // matches no name keeps index 0. The index is sent 1-based, so the third name is sent
            // as "3".
            for (int i = 0; i < Constants.Draft.CATEGORY_NAMES.length; i++) {
                if (et_category.getText().toString().equals(Constants.Draft.CATEGORY_NAMES[i])) {
                    category = i;
                    break;
                }
            }

            // The cast unboxes the Boolean tag set in onCreate or by the type listeners.
            boolean isZhipiao = (boolean) tv_type_zhippiao.getTag();
            // 1: 纸票, 2: 电票
            int notetype;
            if (isZhipiao) {
                notetype = 1;
            } else {
                notetype = 2;
            }

            // Formats the picked timestamp with commons-lang3's ISO date pattern, yyyy-MM-dd, in
            // the default time zone.
            String dateStr = DateFormatUtils.ISO_DATE_FORMAT.format(new Date(dateTime));

            // The amount is sent as typed; the category and note type go as strings, together with
            // the stored location, under REQUESTCODE_SEARCH_PRICE.
            SearchingActivity.activityStart(this, REQUESTCODE_SEARCH_PRICE,
                    et_money.getText().toString(),
                    Global.getLongitude(),
                    Global.getLatitude(),
                    dateStr,
                    String.valueOf(notetype),
                    String.valueOf(category + 1));
        }
    }

    /**
     * The picker is fed the same CATEGORY_NAMES array that onSearchClicked searches, so any picked
     * text always matches an entry there.
     */
    public void onCategoryClicked(View view) {
        DraftCategorySelectDialog dialog = new DraftCategorySelectDialog(this);
        dialog.setDelegate(new DraftCategorySelectDialog.SelectDialogProtocol() {
            @Override
            public void onOKClicked(String leftValue) {
                et_category.setText(leftValue);
            }

            @Override
            public List<String> loadLeftValues() {
                return Arrays.asList(Constants.Draft.CATEGORY_NAMES);
            }
        });
        dialog.show();
    }

    /**
     * The three picked parts are joined with spaces for display only; the timestamp from the
     * dialog is what the search formats.
     */
    public void onDueDateClicked(View view) {
        DateSelectDialog dialog = new DateSelectDialog(this);
        dialog.setDelegate(new DateSelectDialog.SelectDialogProtocol() {
            @Override
            public void onOKClicked(String leftValue, String middleValue, String rightValue, long timestamp) {
                tv_due_date.setText(leftValue + " " + middleValue + " " + rightValue);
                dateTime = timestamp;
            }
        });
        dialog.show();
    }

    /**
     * Hides the soft keyboard only when the window is not already set to keep it hidden and some
     * view has focus, because the call needs that view's window token.
     */
    private void hideKeyboard() {
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

}
