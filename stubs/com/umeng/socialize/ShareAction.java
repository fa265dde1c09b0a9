package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng share (not served): no share clients here. share() records what it was asked
 * to share in SHARED (and the log), then reports start and success to the callback.
 */
public class ShareAction {
    /** Every share asked for, as "platform: media". */
    public static final List<String> SHARED = new ArrayList<>();

    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        String record = platform + ": " + media;
        SHARED.add(record);
        Log.i("ShareAction", "shared " + record);
        if (callback != null) {
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }
}
