/*
 * Shows a launch screen and, on Android M and later, first checks storage and location
 * permissions, then waits 2 seconds before either showing a four-page first-run guide or opening
 * HomeActivity. onCreate posts message 0 on delayHandler when both permissions are already held;
 * otherwise onRequestPermissionsResult, or onActivityResult after a trip to the app's settings
 * page, posts the same message once both are granted, and closes the activity if not.
 * handleMessage reads the "isFirstStart" flag to pick the guide or HomeActivity. finishGuide
 * clears that flag on the way out, and onDestroy drops any pending delay.
 */
package com.sylelin.tic.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.activity.HomeActivity;
import com.sylelin.tic.ui.adapter.ViewListPagerAdapter;
import com.sylelin.tic.ui.presenter.HandlerPresenter;
import com.sylelin.tic.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面
 */
public class SplashActivity extends Activity implements ViewPager.OnPageChangeListener{

    private HandlerPresenter launchHelper;
    private Context appContext;

    // 导航相关
    private ViewPager guidePager;
    private ViewListPagerAdapter guideAdapter;

    private List<View> guideViews;
    private TextView skipText;
    private ImageView launchImage;

    // 底部小点
    private ImageView[] dotViews = null;
    /**
     * The four dots stand for guide pages 0 to 3, in order, through dotViews, which stays null
     * until initGuide fills it.
     */
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    /**
     * Request codes that route results back here: permissionRequestCode is matched in
     * onRequestPermissionsResult, settingsRequestCode in onActivityResult after the app details
     * settings screen.
     */
    public static int permissionRequestCode = 123;
    public static int settingsRequestCode = 222;
    /**
     * Built in onCreate and shown only after a denial for which no rationale would be shown.
     * Confirm opens the app's settings page; cancel closes the activity.
     */
    private AlertDialog.Builder permissionDialog;

    /**
     * Handles only message 0, which is posted with a 2000 ms delay from onCreate,
     * onRequestPermissionsResult or onActivityResult once both permissions are available, and
     * removed in onDestroy.
     */
    private Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Defaults to true when the key has never been written, so the guide shows
                    // until finishGuide stores false.
                    boolean isFirstStart = PreferenceHelper.getInstance().getBoolean("isFirstStart", true);
                    if (isFirstStart) {
                        initGuide();
                    } else {
                        Intent intent = new Intent(appContext,HomeActivity.class);
                        startActivity(intent);
                        // Both exits to HomeActivity make this call before finish(); keep the two
                        // paths in step.
                        launchHelper.registerHandler(null);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout extends under transparent status and navigation bars;
        // on KitKat translucent bar flags are used instead; older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Applied before setContentView so the splash layout inflates with AppTheme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_splash);
        launchHelper = new HandlerPresenter();
        appContext = getApplicationContext();
        if (permissionDialog == null){
            permissionDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.open_setting))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Opens this app's page in system settings; the result returns to
                            // onActivityResult under settingsRequestCode, where both permissions
                            // are checked again.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, settingsRequestCode);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            finish();

                        }
                    });
            permissionDialog.create();
        }
        // Below Android M these permissions are granted at install time, so the 2-second delay
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                delayHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                // Both permissions are asked for together; nothing is scheduled until the answer
                // reaches onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            }
        }else {
            delayHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode){
            // Results follow the order of the request array: index 0 is storage and index 1 is
            // location. An interrupted request gives no results and counts as a denial.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                delayHandler.sendEmptyMessageDelayed(0, 2000);
            }else {
                // Only the storage permission decides the branch. No rationale after a denial is
                // the platform's sign that the user asked not to be asked again, so the settings
                // dialog is offered; a plain denial closes the activity.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (!showRationale){
                    permissionDialog.show();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the permissions are read again directly, and if either is still
        // missing the activity closes.
        if (requestCode == settingsRequestCode){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                delayHandler.sendEmptyMessageDelayed(0, 2000);
            }else {
                finish();
            }
        }
    }

    /**
     * 初始化导航视图
     */
    private void initGuide() {
        // Hides the launch image and makes the skip text end the guide the same way the last
        // page's button does.
        launchImage = (ImageView) findViewById(R.id.iv_launch);
        launchImage.setVisibility(View.GONE);
        skipText = (TextView) findViewById(R.id.tv_launch_jump_over);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishGuide();
            }
        });

        guidePager = (ViewPager) findViewById(R.id.viewpager);

        dot1 = (ImageView) findViewById(R.id.dot_1);
        dot2 = (ImageView) findViewById(R.id.dot_2);
        dot3 = (ImageView) findViewById(R.id.dot_3);
        dot4 = (ImageView) findViewById(R.id.dot_4);

        // Array order must match page positions, because onPageSelected uses the position as the
        // index.
        dotViews = new ImageView[] { dot1, dot2, dot3, dot4 };

        guideViews = new ArrayList<View>();

        guideViews.add(LayoutInflater.from(this).inflate(R.layout.layout_launch_one, null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.layout_launch_two, null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.layout_launch_three, null));

        // Only the fourth page gets a button; the first three are inflated without a parent and
        // have no listeners.
        View vGuideFour = LayoutInflater.from(this).inflate(R.layout.layout_launch_four, null);
        ((Button) vGuideFour.findViewById(R.id.btn_experience_immediately)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishGuide();
            }
        });
        guideViews.add(vGuideFour);

        guideAdapter = new ViewListPagerAdapter(guideViews);
        guidePager.setAdapter(guideAdapter);
        // Routes page changes to onPageSelected, which moves the selected dot.
        guidePager.setOnPageChangeListener(this);
    }

    /**
     * 结束导航回调方法
     */
    private void finishGuide(){
        // Written before leaving, so every later start goes straight to HomeActivity after the
        // delay.
        PreferenceHelper.getInstance().putBoolean("isFirstStart", false);

        startActivity(new Intent(appContext, HomeActivity.class));
        launchHelper.registerHandler(null);
        finish();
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
        // Drops a pending message 0 so that a delay still running when the activity is destroyed
        // cannot start the guide or HomeActivity afterwards.
        delayHandler.removeMessages(0);
        delayHandler = null;
    }

    /*
    * Callback
    */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 设置当前的页面小点标记
     */
    @Override
    public void onPageSelected(int position) {
        // The bound of 4 matches the four dots and four pages, and exactly one dot gets the
        // selected image. For example, position 2 selects dot3 and sets dot1, dot2 and dot4 to
        // unselected.
        for (int i = 0; i < 4; i++) {
            if (i == position) {
                dotViews[i].setImageResource(R.mipmap.dot_select);
            } else {
                dotViews[i].setImageResource(R.mipmap.dot_unselect);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
