/*
 * Holds one bill's display fields and lets Android pass a bill between components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order,
 * because parcel values are read back by position. Adding, removing or reordering a field in one
 * but not the other shifts every later value. isSelect is never written to the parcel, so a bean
 * rebuilt from a parcel always starts with it false.
 */
package com.sylelin.tic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BillBean implements Parcelable {

    private String id;   //ID
    private boolean isSelect;  //是否选中
    /**
     * Plain int, so an unset bean reports 0 days.
     */
    private int leftDays;
    /**
     * Kept as text, not a number, both here and in the parcel.
     */
    private String money;
    private String billType;
    private String billEndDate;
    private String createTime;
    private String bankType;
    private String bankTypeChinese;
    private String picturePath;
    private String thumbnailsPath;
    private String cdrFullName;
    private int unReadCount;  //未读个数
    /**
     * Android needs this static field to rebuild beans; it reads values in exactly the order
     * writeToParcel writes them.
     */
    public static final Creator<BillBean> CREATOR = new Creator<BillBean>() {
        @Override
        public BillBean[] newArray(int size) {
            // The array's slots start as null; Android fills them afterwards.
            return new BillBean[size];
        }

        @Override
        public BillBean createFromParcel(Parcel source) {
            // Built through the no-arg constructor and setters, so isSelect keeps its default of
            // false.
            BillBean billBean = new BillBean();
            billBean.setId(source.readString());
            billBean.setLeftDays(source.readInt());
            billBean.setMoney(source.readString());
            billBean.setBillType(source.readString());
            billBean.setBillEndDate(source.readString());
            billBean.setCreateTime(source.readString());
            billBean.setBankType(source.readString());
            billBean.setBankTypeChinese(source.readString());
            billBean.setPicturePath(source.readString());
            billBean.setThumbnailsPath(source.readString());
            billBean.setCdrFullName(source.readString());
            // unReadCount comes last, matching the final writeInt in writeToParcel.
            billBean.setUnReadCount(source.readInt());
            return billBean;
        }
    };

    /**
     * The no-arg constructor must stay, since CREATOR depends on it.
     */
    public BillBean() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(int leftDays) {
        this.leftDays = leftDays;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBillEndDate() {
        return billEndDate;
    }

    public String getBankTypeChinese() {
        return bankTypeChinese;
    }

    public void setBankTypeChinese(String bankTypeChinese) {
        this.bankTypeChinese = bankTypeChinese;
    }

    public void setBillEndDate(String billEndDate) {
        this.billEndDate = billEndDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public String getCdrFullName() {
        return cdrFullName;
    }

    public void setCdrFullName(String cdrFullName) {
        this.cdrFullName = cdrFullName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(leftDays);
        dest.writeString(money);
        dest.writeString(billType);
        dest.writeString(billEndDate);
        dest.writeString(createTime);
        dest.writeString(bankType);
        dest.writeString(bankTypeChinese);
        dest.writeString(picturePath);
        dest.writeString(thumbnailsPath);
        dest.writeString(cdrFullName);
        dest.writeInt(unReadCount);
    }
}
