package com.sylelin.tic.receiver;

/**
 * A pushed message about a bill: the inquiry whose quotes came in (null when the bill could not be
 * quoted).
 */
public class MessageBean {
    private String billId;
    private String inquiryId;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }
}
