package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng share (not served here): an image to share.
 */
public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** An image at this address. */
    public UMImage(Context context, String url) {
        this.bitmap = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
