/*
 * Holds one announcement lookup result: a message, an integer status code and one nested Pell
 * record. Both classes are plain field holders with getters and setters and no logic. Pell is a
 * non-static inner class, so each Pell instance is tied to an enclosing AnnounceResult and cannot
 * be created without one.
 */
package com.sylelin.tic.network.contract;

public class AnnounceResult {
    private String msg;
    /**
     * Stays 0 when never set, so 0 cannot be told apart from an absent code.
     */
    private int code; // 响应码
    /**
     * Null until setPell is called; callers must check it before reading its fields.
     */
    private Pell pell;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Pell getPell() {
        return pell;
    }

    public void setPell(Pell pell) {
        this.pell = pell;
    }

    /**
     * Every field is a String, dates and the amount included, so no parsing or validation happens
     * here and a caller that compares dates or adds amounts must convert the text itself.
     */
    public class Pell {
        private String  applyby;//申请人
        private String  bankname;//银行抬头名称
        private String  createby;//创建人
        /**
         * Time fields here, like the date fields, are raw strings in whatever format the sender
         * used.
         */
        private String  createtime;//创建时间
        private String  deaddate;//截止日
        private String  enddate;//到期日
        private String  fieleid;
        /**
         * Kept as text, so a value such as "1000.50" keeps its exact digits until a caller parses
         * it.
         */
        private String  money;//金额
        private String  noticecourt;
        private String  noticedate;
        private String  outby;//转让人
        private String  outdate;//出票日期
        private String  receiveby;//收票人
        private String  updateby;
        private String  updatetime;//最新更新时间

        /**
         * The accessors below only read and write the matching field, returning null for any field
         * never set.
         */
        public String getApplyby() {
            return applyby;
        }

        public void setApplyby(String applyby) {
            this.applyby = applyby;
        }

        public String getBankname() {
            return bankname;
        }

        public void setBankname(String bankname) {
            this.bankname = bankname;
        }

        public String getCreateby() {
            return createby;
        }

        public void setCreateby(String createby) {
            this.createby = createby;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDeaddate() {
            return deaddate;
        }

        public void setDeaddate(String deaddate) {
            this.deaddate = deaddate;
        }

        public String getEnddate() {
            return enddate;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public String getFieleid() {
            return fieleid;
        }

        public void setFieleid(String fieleid) {
            this.fieleid = fieleid;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getNoticecourt() {
            return noticecourt;
        }

        public void setNoticecourt(String noticecourt) {
            this.noticecourt = noticecourt;
        }

        public String getNoticedate() {
            return noticedate;
        }

        public void setNoticedate(String noticedate) {
            this.noticedate = noticedate;
        }

        public String getOutby() {
            return outby;
        }

        public void setOutby(String outby) {
            this.outby = outby;
        }

        public String getOutdate() {
            return outdate;
        }

        public void setOutdate(String outdate) {
            this.outdate = outdate;
        }

        public String getReceiveby() {
            return receiveby;
        }

        public void setReceiveby(String receiveby) {
            this.receiveby = receiveby;
        }

        public String getUpdateby() {
            return updateby;
        }

        public void setUpdateby(String updateby) {
            this.updateby = updateby;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }
    }
}
