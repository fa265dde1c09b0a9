/*
 * Collects a feedback text and an optional contact and posts both through NetworkHelper.feedback.
 * onSubmitClicked takes a View, the signature of a click handler, and is not called from this
 * class. Volley calls one of the two listeners back: success thanks the user and closes the
 * screen, while failure logs the error and leaves both fields filled in for another try.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylelin.tic.R;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.util.LogUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 意见反馈: the user's words and an optional contact go to the server (NetworkHelper.feedback).
 */
public class FeedbackActivity extends AppCompatActivity {
    private static String tag = LogUtil.makeLogTag(FeedbackActivity.class);
    private EditText et_content;
    private EditText et_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText) findViewById(R.id.et_contact);
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("意见反馈");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    public void onSubmitClicked(View view) {
        // Trimmed first, so a text of only spaces counts as empty and is rejected with a toast
        // before any request is made.
        String content = et_content.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写您的意见", Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact is optional: an empty field is sent as an empty string, and the phone-number
        // check that login uses is not applied here.
        NetworkHelper.feedback(content, et_contact.getText().toString().trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(FeedbackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                // The screen closes only after the server answers, so the user sees the thank-you
                // toast first.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged and the activity stays open with its text intact.
                LogUtil.e(tag, "feedback: " + error);
                Toast.makeText(FeedbackActivity.this, "提交失败, 请检查网络.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
