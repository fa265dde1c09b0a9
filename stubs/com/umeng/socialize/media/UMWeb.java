package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share (not served here): a link to share, with its title (the stand-in share
 * shows no description or thumbnail).
 */
public class UMWeb {

    private final String url;
    private String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
