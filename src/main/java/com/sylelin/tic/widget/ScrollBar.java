/*
 * Contract for a tab indicator: its gravity, its view, its size taken from a tab's height or
 * width, and updates on page-scroll progress.
 */
package com.sylelin.tic.widget;

import android.view.View;

public interface ScrollBar {

    /**
     * 滚动条的布局方式
     */
    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

    Gravity getGravity();

    View getSlideView();

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
