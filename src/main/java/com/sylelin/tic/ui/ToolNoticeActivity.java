/*
 * Looks up a public-notice record for a bill number the user types and shows the applicant, bill
 * number, amount and two dates, or a no-data panel when the response carries no data. The query
 * button is enabled only while the input is longer than 15 characters. Queries go through
 * HttpManager under the tag "toolNotice", which onDestroy uses to cancel them. A long press on the
 * result copies the shown fields to the clipboard, and reset hides both panels and clears every
 * field.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.NoticeQueryBean;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.ui.bean.NoticeBean;
import com.sylelin.tic.utils.ToastUtils;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 公示催告查询
 */
public class ToolNoticeActivity extends Activity implements View.OnClickListener{

    private CustomTitleView titleView;
    private TextView queryButton;
    private TextView  resetButton;
    private EditText queryInput;
    private LinearLayout noDataLayout;
    private LinearLayout resultLayout;
    private TextView applyNameText;
    private TextView ticketNumberText;
    private TextView amountText;
    private TextView noticeDateText;
    private TextView deadlineText;
    /**
     * Assigned at the end of initViews, after the long-click listener that uses it; the listener
     * reads the field only when pressed, by which point it is set.
     */
    private ClipboardManager clipboardManager;
    /**
     * Created on the first query and reused for later ones.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_notice);
        initViews();
    }

    private void initViews() {
        titleView = (CustomTitleView) findViewById(R.id.title_notice);
        titleView.setTitle("公示催告查询");
        titleView.setBackListener(this);
        queryButton = (TextView) findViewById(R.id.tv_notice_query);
        queryButton.setOnClickListener(this);
        resetButton = (TextView) findViewById(R.id.tv_notice_reset);
        resetButton.setOnClickListener(this);
        queryInput = (EditText) findViewById(R.id.et_notice_query);
        queryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 16 or more characters enable the query button; 15 or fewer disable it, including
                // after reset empties the input.
                if (s.length() > 15){
                    queryButton.setEnabled(true);
                }else {
                    queryButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        noDataLayout = (LinearLayout) findViewById(R.id.ll_notice_no_data);
        resultLayout = (LinearLayout) findViewById(R.id.ll_notice_result);
        applyNameText = (TextView) findViewById(R.id.tv_apply_name);
        ticketNumberText = (TextView) findViewById(R.id.tv_ticket_number);
        amountText = (TextView) findViewById(R.id.tv_money);
        noticeDateText = (TextView) findViewById(R.id.tv_notice_date);
        deadlineText = (TextView) findViewById(R.id.tv_dealline_date);
        resultLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The copied text has five labelled lines joined by "\n", with no newline after
                // the last, built from whatever the result views currently show.
                ToastUtils.showToast(R.string.already_copy);
        //前后换行用\n
                StringBuffer builder = new StringBuffer();
                builder.append("申请人："+applyNameText.getText().toString()).append("\n");
                builder.append("票号："+ticketNumberText.getText().toString()).append("\n");
                builder.append("金额："+amountText.getText().toString()).append("\n");
                builder.append("公示时间："+noticeDateText.getText().toString()).append("\n");
                builder.append("截止时间："+deadlineText.getText().toString());
                ClipData clipData = ClipData.newPlainText("notice",builder.toString());
                clipboardManager.setPrimaryClip(clipData);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        clipboardManager = (ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notice_query:
                if (loadingDialog==null){
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.show();
                // The input is sent as typed; the "toolNotice" tag is what onDestroy cancels by.
                HttpManager.getInstance().getPublicNotice(queryInput.getText().toString(), "toolNotice", new ResultCallback<NoticeQueryBean>() {
                    @Override
                    public void onSuccess(NoticeQueryBean response) {
                        NoticeBean noticeBean = response.getData();
                        if (noticeBean !=null){
                            resultLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            applyNameText.setText(noticeBean.getApplyName());
                            ticketNumberText.setText(noticeBean.getBillNo());
                            // The amount is divided by 10000.0 and shown in units of ten thousand
                            // yuan, for example 1500000 becomes "150.0万元".
                            amountText.setText(noticeBean.getBillAmount() / 10000.0 + "万元");
                            if (!TextUtils.isEmpty(noticeBean.getNoticeDate())){
                                // Keeps the first 10 characters, so a non-empty value needs at
                                // least that many. An empty date clears the previous bill's.
                                noticeDateText.setText(noticeBean.getNoticeDate().substring(0,10));
                            }else {
                                noticeDateText.setText("");
                            }
                            if (!TextUtils.isEmpty(noticeBean.getDeadline())){
                                deadlineText.setText(noticeBean.getDeadline().substring(0,10));
                            }else {
                                deadlineText.setText("");
                            }

                        }else {
                            resultLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        // The dialog is dismissed on both success branches and on failure; a
                        // failure leaves the panels and fields from the previous query as they
                        // were.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_notice_reset:
                // Clearing the input also disables the query button through the text watcher,
                // since the length drops to 0.
                noDataLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                queryInput.setText("");
                applyNameText.setText("");
                ticketNumberText.setText("");
                amountText.setText("");
                noticeDateText.setText("");
                deadlineText.setText("");
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any query still running under the tag used in onClick.
        HttpManager.getInstance().cancelCalls("toolNotice");
    }
}
