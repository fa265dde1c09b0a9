/*
 * Shows a static help screen about the modes, set with a title bar whose left button closes it.
 * activityStart opens it from any Context.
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

public class ReadmeModeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readme_mode);

        initTitle();
    }

    private void initTitle() {
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        // The assertion only applies when assertions are enabled; otherwise a missing view
        // surfaces as an exception on the next call.
        assert tv_action_title != null;
        tv_action_title.setText("模式说明");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whatever screen launched it.
                finish();
            }
        });
    }

    /**
     * Starts the screen with an explicit intent and no extras or flags, since the page needs no
     * input.
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, ReadmeModeActivity.class);
        context.startActivity(intent);
    }
}
