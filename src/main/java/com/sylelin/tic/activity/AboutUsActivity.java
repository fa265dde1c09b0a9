/*
 * Shows the about screen from its layout. activityStart builds an explicit intent from a Context,
 * and initTitle labels the shared title bar and makes its left button close the screen.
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

/**
 * Static screen about the company and the app. The left button in the title bar finishes this activity.
 */
public class AboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initTitle();
    }

    private void initTitle() {
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        // assert only checks when assertions are enabled in the VM; otherwise a layout without
        // this id fails with a NullPointerException on the next line.
        assert tv_action_title != null;
        tv_action_title.setText("关于我们");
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
     * Expects an Activity context: the intent sets no FLAG_ACTIVITY_NEW_TASK, which starting from
     * any other Context would need.
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }
}
