/*
 * Collects a bank number and a bank name and opens NumberQueryResultActivity with both as the
 * "bankNo" and "bankName" extras. Two text watchers keep the confirm button enabled only when the
 * number is empty and the name is not, or when the number is exactly 12 characters. Reset clears
 * both fields, and iv_back finishes the activity.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.widget.CustomTitleView;
import com.umeng.analytics.MobclickAgent;

/**
 * 联行号查询Detail
 */
public class ToolQueryActivity extends Activity implements View.OnClickListener{

    private CustomTitleView titleView;
    private EditText bankNumberInput;
    private EditText bankNameInput;
    private TextView confirmButton;
    private TextView resetButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_query);
        initViews();
    }

    private void initViews() {
        titleView = (CustomTitleView) findViewById(R.id.title_query);
        titleView.setTitle(R.string.number_query);
        titleView.setBackListener(this);
        bankNumberInput = (EditText) findViewById(R.id.et_query_bank_number);
        bankNameInput = (EditText) findViewById(R.id.et_query_bank_name);
        confirmButton = (TextView) findViewById(R.id.btn_query_confirm);
        resetButton = (TextView) findViewById(R.id.btn_query_reset);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // Both watchers apply the same rule, each reading the other field's current text, so the
        // button reflects both fields after every edit. For example, number empty with name "abc"
        // enables it, a 12-character number enables it whatever the name, and a 5-character number
        // disables it even with a name.
        bankNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no number typed, the name alone decides: any character enables confirm.
                if (bankNumberInput.getText().length()==0){
                    if (s.length()>0){
                        confirmButton.setEnabled(true);
                    }else {
                        confirmButton.setEnabled(false);
                    }
                }else if (bankNumberInput.getText().length()==12){
                    confirmButton.setEnabled(true);
                }else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bankNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here s is the number field's text; an empty number falls back to whether a name
                // was typed.
                if (s.length()==0){
                    if (bankNameInput.getText().length()>0){
                        confirmButton.setEnabled(true);

                    }else {
                        confirmButton.setEnabled(false);
                    }
                }else if (s.length()==12){
                    confirmButton.setEnabled(true);
                }else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_confirm:
                // Both strings are sent even when one is empty, which the enabling rule allows for
                // the number field.
                Intent intent = new Intent(this,NumberQueryResultActivity.class);
                intent.putExtra("bankName",bankNameInput.getText().toString());
                intent.putExtra("bankNo",bankNumberInput.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_query_reset:
                // Clearing the number first can briefly enable confirm if a name remains; clearing
                // the name next finds both fields empty and disables it.
                bankNumberInput.setText("");
                bankNameInput.setText("");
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
}
