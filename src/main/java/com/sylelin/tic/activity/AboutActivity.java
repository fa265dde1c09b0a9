/*
 * Shows the about screen with a title bar whose left button finishes the activity and with the
 * app's version name read from the package manager. Four handlers each open another screen through
 * that screen's static activityStart.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylelin.tic.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initTitle();

        PackageInfo pi;
        try {
            // If the lookup of this app's own package throws NameNotFoundException, only the stack
            // trace is printed and the version text keeps its layout value.
            pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            TextView tv_version = (TextView) findViewById(R.id.tv_version);
            tv_version.setText("版本号 " + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initTitle() {

        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("关于");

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
     * Static entry point, so callers can start this screen without building the Intent themselves.
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * These public handlers take the clicked View, which is the signature a layout's
     * android:onClick attribute needs; the View itself is never read.
     */
    public void onAboutUsClicked(View sender) {
        AboutUsActivity.activityStart(this);
    }

    public void onReadmeVersionClicked(View sender) {
        ReadmeVersionActivity.activityStart(this);
    }

    public void onReadmeModeClicked(View sender) {
        ReadmeModeActivity.activityStart(this);
    }

    public void onFeedbackClicked(View sender) {
        FeedbackActivity.activityStart(this);
    }
}
