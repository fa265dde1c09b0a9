package com.sylelin.tic.ui.bean;

import java.io.Serializable;

/**
 * One institution's offer for an inquiry. totalDeduct is in yuan, distance in km; offerRate with
 * rateUnit (and offerSub added) is the rate offered. Serializable for the detail screen.
 */
public class InquiryResultBean implements Serializable {
    private String inquiryId;
    private String orgId;
    private String orgShortName;
    private String contactWay;
    private String inquiryTags;
    private long totalDeduct;
    private String offerRate;
    private String rateUnit;
    private double offerSub;
    private String distance;
    private String tradeModel;
    private int addDays;
    private String billType;
    private boolean nonCredit;

    public String getInquiryId() {
        return inquiryId;
    }

    /** The institution, for its profile (CompanyDetailPresenter). */
    public String getOrgId() {
        return orgId;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public String getContactWay() {
        return contactWay;
    }

    public String getInquiryTags() {
        return inquiryTags;
    }

    public long getTotalDeduct() {
        return totalDeduct;
    }

    public String getOfferRate() {
        return offerRate;
    }

    public String getRateUnit() {
        return rateUnit;
    }

    public double getOfferSub() {
        return offerSub;
    }

    public String getDistance() {
        return distance;
    }

    public String getTradeModel() {
        return tradeModel;
    }

    public int getAddDays() {
        return addDays;
    }

    public String getBillType() {
        return billType;
    }

    public boolean isNonCredit() {
        return nonCredit;
    }
}
