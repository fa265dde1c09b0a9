package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share (not served): a link to share, with its title and picture.
 */
public class UMWeb {
    public final String url;
    public String title;
    public UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "link " + url + " \"" + title + "\" " + thumb;
    }
}
