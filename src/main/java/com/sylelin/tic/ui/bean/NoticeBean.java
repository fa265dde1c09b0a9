package com.sylelin.tic.ui.bean;

/**
 * A public notice (公示催告) of a bill; billAmount in yuan, dates as yyyy-MM-dd.
 */
public class NoticeBean {
    private String applyName;
    private String billNo;
    private double billAmount;
    private String noticeDate;
    private String deadline;

    public String getApplyName() {
        return applyName;
    }

    public String getBillNo() {
        return billNo;
    }

    public double getBillAmount() {
        return billAmount;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public String getDeadline() {
        return deadline;
    }
}
