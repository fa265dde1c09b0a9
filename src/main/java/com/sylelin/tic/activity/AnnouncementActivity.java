/*
 * Lets the user enter a 16-character bill number, query it through NetworkHelper.fetchAnnounce,
 * and see the returned fields. A search starts from the search button or the keyboard's search
 * action. It hides the keyboard and any earlier results, validates the input, shows a progress
 * dialog, logs an Umeng event and sends the request. A successful reply is parsed with Gson and
 * either fills the result views or shows a message. Both callbacks dismiss the progress dialog
 * stored in the dialog field.
 */
package com.sylelin.tic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.AnnounceResult;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

public class AnnouncementActivity extends AppCompatActivity {

    /**
     * Used by hideKeyboard to dismiss the soft keyboard.
     */
    private InputMethodManager inputMethodManager;
    private TextView tv_shenqingren;
    private TextView tv_piaohao;
    private TextView tv_real_price;
    private TextView tv_announce_date;
    private TextView et_deadline;
    /**
     * These two layouts wrap the result display; they are hidden at the start of each search, on
     * reset and on error, and shown only after a successful reply.
     */
    private LinearLayout ll_search_label;
    private LinearLayout ll_area_2;

    private ProgressDialog dialog;

    private EditText et_file_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ll_search_label = (LinearLayout) findViewById(R.id.ll_search_label);
        ll_area_2 = (LinearLayout) findViewById(R.id.ll_area_2);

        et_file_id = (EditText) findViewById(R.id.et_file_id);
        // The keyboard's search action runs the same search as the button. Returning true only for
        // IME_ACTION_SEARCH leaves other editor actions to their default handling. null is passed
        // as the sender because onSearchClicked never reads it.
        et_file_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchClicked(null);
                    handled = true;
                }
                return handled;
            }
        });
        tv_shenqingren = (TextView) findViewById(R.id.tv_shenqingren);
        tv_piaohao = (TextView) findViewById(R.id.tv_piaohao);
        tv_real_price = (TextView) findViewById(R.id.tv_real_price);
        tv_announce_date = (TextView) findViewById(R.id.tv_announce_date);
        et_deadline = (TextView) findViewById(R.id.et_deadline);

        initTitle();
    }

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, AnnouncementActivity.class);
        context.startActivity(intent);
    }

    private void initTitle() {

        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("公示催告查询");

        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        // The keyboard is hidden while the focused view still has its window token, and then the
        // activity finishes.
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng tracking is paired under one page name: onResume and onPageStart here, onPause and
        // onPageEnd in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("AnnouncementPage");
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("AnnouncementPage");
    }

    /**
     * Clears the input, hides the results and returns focus to the input field.
     */
    public void onResetClicked(View sender) {
        et_file_id.setText("");

        ll_area_2.setVisibility(View.GONE);
        ll_search_label.setVisibility(View.GONE);

        et_file_id.requestFocus();
    }

    public void onSearchClicked(View sender) {

        hideKeyboard();

        // Earlier results are hidden first, so a failed validation or query leaves nothing from a
        // previous search on screen.
        ll_area_2.setVisibility(View.GONE);
        ll_search_label.setVisibility(View.GONE);

        // Empty input is rejected before trimming. Input of only spaces passes this check but
        // trims to length 0 and fails the next check, which shows the same message but does not
        // move focus.
        if (StringUtils.isEmpty(et_file_id.getText())) {
            Toast.makeText(AnnouncementActivity.this, "请输入16位票号", Toast.LENGTH_SHORT).show();
            et_file_id.requestFocus();

            return;
        }

        final String fileId = et_file_id.getText().toString().trim();
        // Only input that is exactly 16 characters after trimming is sent; " 1234567890123456 "
        // trims to 16 and passes, while 15 or 17 characters stop here.
        if (fileId.length() != 16) {
            Toast.makeText(AnnouncementActivity.this, "请输入16位票号", Toast.LENGTH_SHORT).show();
            return;
        }

        // A new progress dialog is created for each search. setCancelable(true) lets the back key
        // close it while the request is still running.
        dialog = new ProgressDialog(AnnouncementActivity.this);
        dialog.setMessage("正在查询结果...");
        dialog.setCancelable(true);
        dialog.show();

        MobclickAgent.onEvent(AnnouncementActivity.this, "AnnouncementPage_Search");

        NetworkHelper.fetchAnnounce(fileId, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Gson gson = new Gson();
                // The reply is parsed as JSON into AnnounceResult, and the progress dialog is
                // dismissed after parsing.
                AnnounceResult announceResult = gson.fromJson(response, AnnounceResult.class);

                dialog.dismiss();

                // The fields are filled only when the code is 200 and pell is present. Otherwise
                // the server's msg is shown, or a default not-found message when msg is empty.
                if (announceResult.getCode() == 200
                        && announceResult.getPell() != null) {

                    tv_shenqingren.setText(announceResult.getPell().getApplyby());
                    tv_piaohao.setText(announceResult.getPell().getFieleid());
                    tv_real_price.setText(announceResult.getPell().getMoney());
                    tv_announce_date.setText(announceResult.getPell().getNoticedate());
                    et_deadline.setText(announceResult.getPell().getEnddate());

                    ll_area_2.setVisibility(View.VISIBLE);
                    ll_search_label.setVisibility(View.VISIBLE);

                } else {
                    if (StringUtils.isEmpty(announceResult.getMsg())) {
                        Toast.makeText(AnnouncementActivity.this, "未找到该票据的公示催告信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AnnouncementActivity.this, announceResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a request error the results stay hidden and the same not-found message is
                // shown as for a reply with an empty msg.
                ll_area_2.setVisibility(View.GONE);
                ll_search_label.setVisibility(View.GONE);

                Toast.makeText(AnnouncementActivity.this, "未找到该票据的公示催告信息", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }
        });
    }

    /**
     * Hiding is skipped when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or when no
     * view has focus, because hideSoftInputFromWindow needs a focused view's window token.
     * HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
