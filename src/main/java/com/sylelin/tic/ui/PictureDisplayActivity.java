/*
 * Shows a swipeable gallery of pictures passed in the launching Intent, opening at a chosen index.
 * readIntent has to run before initViewPager, because the pager build reads the fields it fills.
 * initViewPager inflates one page per picture path, loads each image into a PhotoView and hands
 * the pages to a ContextPagerAdapter. Tapping any picture closes the screen.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.itheima.library.PhotoView;
import com.sylelin.tic.R;
import com.sylelin.tic.ui.adapter.ContextPagerAdapter;
import com.sylelin.tic.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:图片展示
 */

public class PictureDisplayActivity extends Activity {

    private ViewPager viewPager;
    private int currentPosition;
    private List<String> pictureUrls;
    private String host;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_display);
        readIntent();

        initViewPager();

    }

    private void readIntent() {
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("position", 0);
        // The "picture" extra must be present, since initViewPager reads its size directly.
        pictureUrls = intent.getStringArrayListExtra("picture");
        host = intent.getStringExtra("host");
    }

    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.vp_pic);

        List<View> views = new ArrayList<>();
        // Every page is inflated and its image load started up front, one page per entry.
        for (int i = 0; i < pictureUrls.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_picture_display, null, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_pic_display);
            photoView.enable();
            // The address is the host and the entry joined with no separator, so any slash must
            // already be part of one of them.
            GlideUtils.loadDefault(this, host + pictureUrls.get(i), photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            views.add(view);
        }

        ContextPagerAdapter adapter = new ContextPagerAdapter(this, views, currentPosition);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range position to the nearest valid page.
        viewPager.setCurrentItem(currentPosition);

    }

}
