/*
 * Lets the Banner widget load each picture with GlideUtils' default placeholder. The path it
 * passes must be a String.
 */
package com.sylelin.tic.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.sylelin.tic.widget.banner.Banner;

/**
 * Banner pictures through Glide.
 */
public class GlideImageLoader implements Banner.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtils.loadDefault(context, (String) path, imageView);
    }
}
