/*
 * Records each share as the platform name followed by its parameters, adds it to ShareSDK.shared,
 * prints it and reports it complete.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for a ShareSDK platform (see ShareSDK): share records the parameters. */
public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The platform's app counts as installed: the stand-in takes every share. */
    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        String record = name + " " + params.values;
        ShareSDK.shared.add(record);
        System.out.println("[share] " + record);
        if (listener != null) {
            // Only onComplete is ever called, during share itself; onError and onCancel are never
            // called here, while the real ShareSDK reports a failed or cancelled share through
            // them.
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** The parameters of one share, kept by name in the order they were set. */
    public static class ShareParams {
        final Map<String, Object> values = new LinkedHashMap<String, Object>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }
    }
}
