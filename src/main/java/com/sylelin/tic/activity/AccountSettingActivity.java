/*
 * Shows the account settings screen with a title bar whose left button finishes the activity, and
 * opens the password reset screen from its handler.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylelin.tic.R;

public class AccountSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);

        initTitle();
    }

    private void initTitle() {

        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("账户设置");

        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Static entry point, so callers can start this screen without building the Intent.
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        context.startActivity(intent);
    }

    public void onRestPasswordClicked(View sender) {
        // ResetPasswordActivity.activityStart receives an empty string as its second argument
        // here.
        ResetPasswordActivity.activityStart(this, "");
    }

    public void onWechatClicked(View sender) {
    }
}
