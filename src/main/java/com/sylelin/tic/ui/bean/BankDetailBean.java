package com.sylelin.tic.ui.bean;

/**
 * One bank branch: its name, its 12-digit number, phone and address.
 */
public class BankDetailBean {
    private String bankName;
    private String bankNo;
    private String bankContact;
    private String bankAddr;

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBankContact() {
        return bankContact;
    }

    public String getBankAddr() {
        return bankAddr;
    }
}
