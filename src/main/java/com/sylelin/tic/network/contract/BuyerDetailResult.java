/*
 * Wraps one company account profile in a nested BuyerInfo object reached through accountInfo.
 * BuyerInfo is a non-static inner class with a private field plus a getter and setter for each
 * entry of the table above it, and no method does more than read or write one field. Status flags
 * and amounts are ints that default to 0 when unset, while coordinates, times, addresses and image
 * references are Strings that this class never parses.
 */
package com.sylelin.tic.network.contract;

public class BuyerDetailResult {
    /**
     * Null until setAccountInfo runs, so every read through getAccountInfo needs a null check
     * first.
     */
    private BuyerInfo accountInfo;

    public BuyerInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(BuyerInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /*
    字段名	        	    类型       说明
    addstate            int        地址变更认证状态
    approvename         String     审核人
    approvetime         String     审核时间
    companybusiness     String     主营业务
    companyintro        String     公司简介
    corporation         String     公司法人
    d_duties            String     代表人职务
    d_name              String     代表人姓名
    deadline            String     注册截至期限
    emailstate          int        邮箱状态
    id                  int
    idcard1             String     证件图1
    idcard2             String     证件图2
    isupdateaddress     int        是否更新企业地址
    jname               String     工牌昵称图片
    judge               String
    lat                 String     地址纬度
    license             String     营业执照地址
    lon                 String     地址经度
    name                String     公司名称
    patternsdescription String     公司模式描述
    register_addr       String     注册地址
    register_no         String     统一社会信用代码
    register_pay        int        注册认缴总额
    run_addr            String     运营地址
    updatetime          String     最后审核时间

     */
    public class BuyerInfo {
        /**
         * Like emailstate and isupdateaddress, an int whose numbers are given no meaning in this
         * class; an unset value reads as 0.
         */
        private int addstate;
        private String approvename;
        private String approvetime;
        private String companybusiness;
        private String companyintro;
        private String corporation;
        /**
         * Underscored names such as d_duties carry through to the accessors, giving getD_duties
         * and setD_duties rather than camel case.
         */
        private String d_duties;
        private String d_name;
        /**
         * A String, so comparing it with other times needs parsing in whatever format the sender
         * used.
         */
        private String deadline;
        private int emailstate;
        /**
         * An int id tops out at 2147483647; larger ids would not fit.
         */
        private int id;
        /**
         * idcard1 and idcard2 hold references as strings; nothing here loads or checks the images.
         */
        private String idcard1;
        private String idcard2;
        private int isupdateaddress;
        private String jname;
        private String judge;
        /**
         * lat and lon are text, so map or distance code must parse them, for example
         * Double.parseDouble("31.23") giving 31.23, and must handle null or malformed values
         * itself.
         */
        private String lat;
        private String license;
        private String lon;
        private String name;
        private String patternsdescription;
        private String register_addr;
        private String register_no;
        /**
         * An int, so amounts above 2147483647 cannot be held and a fractional amount cannot be
         * represented.
         */
        private int register_pay;
        private String run_addr;
        /**
         * Kept as text like approvetime, so ordering by it is a string comparison unless parsed.
         */
        private String updatetime;

        /**
         * The int accessors come first, followed by the String accessors in field order.
         */
        public int getAddstate() {
            return addstate;
        }

        public void setAddstate(int addstate) {
            this.addstate = addstate;
        }

        public int getEmailstate() {
            return emailstate;
        }

        public void setEmailstate(int emailstate) {
            this.emailstate = emailstate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsupdateaddress() {
            return isupdateaddress;
        }

        public void setIsupdateaddress(int isupdateaddress) {
            this.isupdateaddress = isupdateaddress;
        }

        /**
         * Returns 0 both when the amount is zero and when it was never set.
         */
        public int getRegister_pay() {
            return register_pay;
        }

        public void setRegister_pay(int register_pay) {
            this.register_pay = register_pay;
        }

        public String getApprovename() {
            return approvename;
        }

        public void setApprovename(String approvename) {
            this.approvename = approvename;
        }

        public String getApprovetime() {
            return approvetime;
        }

        public void setApprovetime(String approvetime) {
            this.approvetime = approvetime;
        }

        public String getCompanybusiness() {
            return companybusiness;
        }

        public void setCompanybusiness(String companybusiness) {
            this.companybusiness = companybusiness;
        }

        public String getCompanyintro() {
            return companyintro;
        }

        public void setCompanyintro(String companyintro) {
            this.companyintro = companyintro;
        }

        public String getCorporation() {
            return corporation;
        }

        public void setCorporation(String corporation) {
            this.corporation = corporation;
        }

        public String getD_duties() {
            return d_duties;
        }

        public void setD_duties(String d_duties) {
            this.d_duties = d_duties;
        }

        public String getD_name() {
            return d_name;
        }

        public void setD_name(String d_name) {
            this.d_name = d_name;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public String getIdcard1() {
            return idcard1;
        }

        public void setIdcard1(String idcard1) {
            this.idcard1 = idcard1;
        }

        public String getIdcard2() {
            return idcard2;
        }

        public void setIdcard2(String idcard2) {
            this.idcard2 = idcard2;
        }

        public String getJname() {
            return jname;
        }

        public void setJname(String jname) {
            this.jname = jname;
        }

        public String getJudge() {
            return judge;
        }

        public void setJudge(String judge) {
            this.judge = judge;
        }

        /**
         * Returns the raw text or null; there is no range check, so a value outside -90 to 90
         * passes through.
         */
        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPatternsdescription() {
            return patternsdescription;
        }

        public void setPatternsdescription(String patternsdescription) {
            this.patternsdescription = patternsdescription;
        }

        public String getRegister_addr() {
            return register_addr;
        }

        public void setRegister_addr(String register_addr) {
            this.register_addr = register_addr;
        }

        /**
         * Returned as text, so leading zeros or letters in the code are kept as given.
         */
        public String getRegister_no() {
            return register_no;
        }

        public void setRegister_no(String register_no) {
            this.register_no = register_no;
        }

        /**
         * Separate from register_addr; setting one never changes the other.
         */
        public String getRun_addr() {
            return run_addr;
        }

        public void setRun_addr(String run_addr) {
            this.run_addr = run_addr;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }
    }
}
