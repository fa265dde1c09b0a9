/*
 * Builds a Umeng ShareAction for one platform from an activity, with either a bitmap picture or a
 * titled web link with a thumbnail. The caller's listener is attached, and that listener receives
 * the outcome.
 */
package com.sylelin.tic.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a picture or a link to one platform through Umeng.
 */
public class ShareUtils {

    private static ShareUtils instance;

    /**
     * Created on first call; it holds no state, so the shared instance only saves allocations.
     */
    public static ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    public void shareImage(Bitmap bitmap, SHARE_MEDIA platform, Activity activity, UMShareListener listener) {
        new ShareAction(activity).setPlatform(platform)
                .withMedia(new UMImage(activity, bitmap))
                .setCallback(listener)
                .share();
    }

    /** Shares the page at url under title, with the picture at thumb. */
    public void shareLink(String url, SHARE_MEDIA platform, String thumb, String title, Activity activity,
                          UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        // The thumbnail is given to UMImage in its string form, the same way the bitmap is wrapped
        // in shareImage.
        web.setThumb(new UMImage(activity, thumb));
        // share() only starts the share; success, failure or cancel arrive later at listener.
        new ShareAction(activity).setPlatform(platform)
                .withMedia(web)
                .setCallback(listener)
                .share();
    }
}
