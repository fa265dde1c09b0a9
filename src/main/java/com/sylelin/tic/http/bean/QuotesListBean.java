/*
 * Response bean for quote trend data: data holds one QuotesDataBean, which groups TrendItemBean
 * lists under eight separate category fields plus a timeaxis list of strings. Each list is a plain
 * field with a getter and setter, and nothing here links the lists to each other or to timeaxis,
 * so any pairing by index is left to callers. Every field starts null and stays null until set.
 */
package com.sylelin.tic.http.bean;

import com.sylelin.tic.ui.bean.TrendItemBean;

import java.util.List;

public class QuotesListBean extends HttpResponseBean{

    private QuotesDataBean data;

    public QuotesDataBean getData() {
        return data;
    }

    public void setData(QuotesDataBean data) {
        this.data = data;
    }

    public static class QuotesDataBean {

        /**
         * Each category list is independent and may be null or empty.
         */
        private List<TrendItemBean> country;
        private List<TrendItemBean> cityBusiness;
        private List<TrendItemBean> ruralCooperation;
        private List<TrendItemBean> ruralTown;
        private List<TrendItemBean> ruralBusiness;
        private List<TrendItemBean> ruralCredit;
        private List<TrendItemBean> finance;
        private List<TrendItemBean> foreign;
        /**
         * timeaxis holds strings, not TrendItemBean, and its length is never checked against the
         * category lists.
         */
        private List<String> timeaxis;

        /**
         * Getters return the stored list itself, so changes made through it are seen by every
         * holder of this bean.
         */
        public List<TrendItemBean> getCountry() {
            return country;
        }

        /**
         * Setters keep the given reference, null included, without copying.
         */
        public void setCountry(List<TrendItemBean> country) {
            this.country = country;
        }

        public List<TrendItemBean> getCityBusiness() {
            return cityBusiness;
        }

        public void setCityBusiness(List<TrendItemBean> cityBusiness) {
            this.cityBusiness = cityBusiness;
        }

        public List<TrendItemBean> getRuralCooperation() {
            return ruralCooperation;
        }

        public void setRuralCooperation(List<TrendItemBean> ruralCooperation) {
            this.ruralCooperation = ruralCooperation;
        }

        public List<TrendItemBean> getRuralTown() {
            return ruralTown;
        }

        public void setRuralTown(List<TrendItemBean> ruralTown) {
            this.ruralTown = ruralTown;
        }

        public List<TrendItemBean> getRuralBusiness() {
            return ruralBusiness;
        }

        public void setRuralBusiness(List<TrendItemBean> ruralBusiness) {
            this.ruralBusiness = ruralBusiness;
        }

        public List<TrendItemBean> getRuralCredit() {
            return ruralCredit;
        }

        public void setRuralCredit(List<TrendItemBean> ruralCredit) {
            this.ruralCredit = ruralCredit;
        }

        public List<TrendItemBean> getFinance() {
            return finance;
        }

        public void setFinance(List<TrendItemBean> finance) {
            this.finance = finance;
        }

        public List<TrendItemBean> getForeign() {
            return foreign;
        }

        public void setForeign(List<TrendItemBean> foreign) {
            this.foreign = foreign;
        }

        public List<String> getTimeaxis() {
            return timeaxis;
        }

        public void setTimeaxis(List<String> timeaxis) {
            this.timeaxis = timeaxis;
        }
    }
}
