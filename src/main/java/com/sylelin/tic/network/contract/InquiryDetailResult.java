/*
 * Wraps one inquiry's detail in an InquiryDetail object, which holds buyer, organization, fee and
 * price values plus a list of per-bill TotalPriceRecord rows. Every value is a String, amounts and
 * rates included, so any totals or comparisons must parse them first. InquiryDetail is an inner
 * class of InquiryDetailResult and TotalPriceRecord an inner class of InquiryDetail, so a row can
 * only exist inside a detail that in turn sits inside a result.
 */
package com.sylelin.tic.network.contract;

import java.util.List;

public class InquiryDetailResult {
    /**
     * Null until setInquiryDetail runs; read it through getInquiryDetail and check it before use.
     */
    private InquiryDetail inquiryDetail;
    public InquiryDetail getInquiryDetail() {
        return inquiryDetail;
    }

    public void setInquiryDetail(InquiryDetail inquiryDetail) {
        this.inquiryDetail = inquiryDetail;
    }

    public class InquiryDetail {
        private String remark;
        private String buyer;
        private String address;
        /**
         * Fee fields such as this one are text as sent; no sum or check among them is done here.
         */
        private String totaldeductions;
        /**
         * Held as given; nothing here checks or loads it.
         */
        private String userpic;
        private String model;
        /**
         * A String, so leading zeros and a plus sign survive unchanged.
         */
        private String buyersPhoneNumber;
        private String buyoutDays;
        private String distance;
        private String inquiryFee;
        private String organizationAddress;
        private String organizationName;
        private String otherFee;
        /**
         * Null until set; each row carries its own billId, so rows can be matched to bills by that
         * id.
         */
        private List<TotalPriceRecord> totalPriceRecords;
        /**
         * Text, so a value like "98500.00" compares as a string unless parsed, and in that order
         * "9" sorts after "10".
         */
        private String totalPrice;
        private String wireTransferFees;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getBuyer() {
            return buyer;
        }

        public void setBuyer(String buyer) {
            this.buyer = buyer;
        }

        public String getUserpic() {
            return userpic;
        }

        public void setUserpic(String userpic) {
            this.userpic = userpic;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getBuyersPhoneNumber() {
            return buyersPhoneNumber;
        }

        public void setBuyersPhoneNumber(String buyersPhoneNumber) {
            this.buyersPhoneNumber = buyersPhoneNumber;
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

        public String getInquiryFee() {
            return inquiryFee;
        }

        public void setInquiryFee(String inquiryFee) {
            this.inquiryFee = inquiryFee;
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

        public String getOtherFee() {
            return otherFee;
        }

        public void setOtherFee(String otherFee) {
            this.otherFee = otherFee;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getTotaldeductions() {
            return totaldeductions;
        }

        public void setTotaldeductions(String totaldeductions) {
            this.totaldeductions = totaldeductions;
        }

        public String getWireTransferFees() {
            return wireTransferFees;
        }

        public void setWireTransferFees(String wireTransferFees) {
            this.wireTransferFees = wireTransferFees;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it show in this
         * detail.
         */
        public List<TotalPriceRecord> getTotalPriceRecords() {
            return totalPriceRecords;
        }

        /**
         * Stores the given reference, so later changes to the caller's list show here too.
         */
        public void setTotalPriceRecords(List<TotalPriceRecord> totalPriceRecords) {
            this.totalPriceRecords = totalPriceRecords;
        }

        /**
         * One row per bill; it needs an InquiryDetail instance to be created because it is not
         * static.
         */
        public class TotalPriceRecord {
            private String billId;
            /**
             * discountInterest, interestRate, parValue and theTerm are all text, so a row's
             * interest cannot be computed here without parsing.
             */
            private String discountInterest;
            private String interestRate;
            private String parValue;
            /**
             * The term is a free string; this class does not fix its unit.
             */
            private String theTerm;

            public String getBillId() {
                return billId;
            }

            public void setBillId(String billId) {
                this.billId = billId;
            }

            public String getDiscountInterest() {
                return discountInterest;
            }

            public void setDiscountInterest(String discountInterest) {
                this.discountInterest = discountInterest;
            }

            public String getInterestRate() {
                return interestRate;
            }

            public void setInterestRate(String interestRate) {
                this.interestRate = interestRate;
            }

            public String getParValue() {
                return parValue;
            }

            public void setParValue(String parValue) {
                this.parValue = parValue;
            }

            public String getTheTerm() {
                return theTerm;
            }

            public void setTheTerm(String theTerm) {
                this.theTerm = theTerm;
            }
        }

    }
}
