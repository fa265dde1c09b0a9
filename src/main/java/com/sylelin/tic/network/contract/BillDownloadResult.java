/*
 * Holds two lists of downloaded bill entries, one of ZhiPiaoDownload items and one of
 * DianPiaoDownload items. Both item types share an id, an image path, a long createtime and an int
 * notetype; DianPiaoDownload adds a day count, an amount, a deadline and a type. Both are
 * non-static inner classes, so each item needs an enclosing BillDownloadResult instance.
 */
package com.sylelin.tic.network.contract;

import java.util.List;

public class BillDownloadResult {

    /**
     * Either list stays null until set, so callers must check before iterating.
     */
    private List<ZhiPiaoDownload> zbillDetials;
    private List<DianPiaoDownload> dbillDetials;

    public List<ZhiPiaoDownload> getZbillDetials() {
        return zbillDetials;
    }

    public void setZbillDetials(List<ZhiPiaoDownload> zbillDetials) {
        this.zbillDetials = zbillDetials;
    }

    public List<DianPiaoDownload> getDbillDetials() {
        return dbillDetials;
    }

    public void setDbillDetials(List<DianPiaoDownload> dbillDetials) {
        this.dbillDetials = dbillDetials;
    }

    public class ZhiPiaoDownload {
        private String billId;
        private String billImagePath;
        /**
         * A long, unlike the string dates elsewhere, so it can be compared numerically; this class
         * does not fix its unit.
         */
        private long createtime;
        private int notetype;

        public int getNotetype() {
            return notetype;
        }

        public void setNotetype(int notetype) {
            this.notetype = notetype;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public String getBillImagePath() {
            return billImagePath;
        }

        public void setBillImagePath(String billImagePath) {
            this.billImagePath = billImagePath;
        }
    }
    public class DianPiaoDownload {
        private String billId;
        private String billImagePath;
        private long createtime;
        /**
         * Defaults to 0 when not set, which reads the same as a zero-day term.
         */
        private int dayCount;    // 天数
        /**
         * A float keeps about seven significant digits, so an amount such as 12345678.9 is stored
         * as 12345679.0 and larger amounts lose their cents.
         */
        private float money;
        /**
         * Text, unlike createtime, so any date arithmetic needs parsing first.
         */
        private String deadline; // 到期时间
        private int notetype; // 票据类型
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getNotetype() {
            return notetype;
        }

        public void setNotetype(int notetype) {
            this.notetype = notetype;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public int getDayCount() {
            return dayCount;
        }

        public void setDayCount(int dayCount) {
            this.dayCount = dayCount;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public String getBillImagePath() {
            return billImagePath;
        }

        public void setBillImagePath(String billImagePath) {
            this.billImagePath = billImagePath;
        }
    }
}
