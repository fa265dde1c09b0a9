package com.sylelin.tic.ui.bean;

/**
 * One news item; ishead 1 puts it in the banner. bookimg is relative until InformationPresenter
 * prefixes the picture host.
 */
public class InformationBean {
    private String intro;
    private String publishtime;
    private String bookimg;
    private String detailurl;
    private int ishead;

    public String getIntro() {
        return intro;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public String getBookimg() {
        return bookimg;
    }

    public void setBookimg(String bookimg) {
        this.bookimg = bookimg;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public int getIshead() {
        return ishead;
    }
}
