package com.sylelin.tic.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylelin.tic.R;

/**
 * Picture loading with Glide.
 */
public class GlideUtils {

    /** Loads url into view, with the default placeholder while loading and on failure. */
    public static void loadDefault(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.placeholder_default)
                .error(R.drawable.placeholder_default)
                .into(view);
    }
}
