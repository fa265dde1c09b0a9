/*
 * Carries one inquiry response: an int state, an area, a message and a list of InquiryRecord
 * entries. The fields are public and also have getters and setters, so code may take either path
 * to the same values. InquiryRecord keeps every value, numbers and distance included, as a String,
 * and supplies its own clone that copies field by field.
 */
package com.sylelin.tic.network.contract;

import java.util.List;

public class BillInquiryResult {

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<InquiryRecord> getInquiryRecords() {
        return inquiryRecords;
    }

    public void setInquiryRecords(List<InquiryRecord> inquiryRecords) {
        this.inquiryRecords = inquiryRecords;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Public, so it can be changed without the setter; it defaults to 0.
     */
    public int state;
    public String area;
    public String message;

    /**
     * Null until set; an empty list and a missing one are different cases for callers.
     */
    public List<InquiryRecord> inquiryRecords;

    /**
     * A non-static inner class, so every record, each clone included, is tied to a
     * BillInquiryResult instance.
     */
    public class InquiryRecord implements Cloneable {
        private String model;
        private String buyoutDays;
        private String distance;
        private String inquiryRecordId;
        private String monthlyInterestRate;
        private String type;
        private String organizationAddress;
        private String organizationName;
        private String totaldeductions;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getBuyoutDays() {
            return buyoutDays;
        }

        public void setBuyoutDays(String buyoutDays) {
            this.buyoutDays = buyoutDays;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getInquiryRecordId() {
            return inquiryRecordId;
        }

        public void setInquiryRecordId(String inquiryRecordId) {
            this.inquiryRecordId = inquiryRecordId;
        }

        public String getMonthlyInterestRate() {
            return monthlyInterestRate;
        }

        public void setMonthlyInterestRate(String monthlyInterestRate) {
            this.monthlyInterestRate = monthlyInterestRate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrganizationAddress() {
            return organizationAddress;
        }

        public void setOrganizationAddress(String organizationAddress) {
            this.organizationAddress = organizationAddress;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }

        public String getTotaldeductions() {
            return totaldeductions;
        }

        public void setTotaldeductions(String totaldeductions) {
            this.totaldeductions = totaldeductions;
        }

        /**
         * Builds a new record rather than calling super.clone(), so it never throws
         * CloneNotSupportedException and can declare the narrower InquiryRecord return type. Each
         * field is copied through its getter; because the values are immutable Strings, sharing
         * them keeps the copy independent, so calling setModel on the copy does not touch the
         * source.
         */
        @Override
        public InquiryRecord clone() {
            // An unqualified new inside the inner class binds the copy to the same enclosing
            // BillInquiryResult as this record.
            InquiryRecord obj = new InquiryRecord();
            obj.setModel(getModel());
            obj.setBuyoutDays(getBuyoutDays());
            obj.setDistance(getDistance());
            obj.setInquiryRecordId(getInquiryRecordId());
            obj.setMonthlyInterestRate(getMonthlyInterestRate());
            obj.setType(getType());
            obj.setOrganizationAddress(getOrganizationAddress());
            obj.setOrganizationName(getOrganizationName());
            obj.setTotaldeductions(getTotaldeductions());
            return obj;
        }
    }

}
