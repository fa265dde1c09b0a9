/*
 * A city value passed between screens as a Parcelable. CREATOR and writeToParcel must keep the
 * same field order.
 */
package com.sylelin.tic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city with its province and the first letter of its pinyin; handed back to the caller of the
 * city filter as a Parcelable.
 */
public class CityBean implements Parcelable {
    private String cityName;
    private String provinceName;
    private String firstPinyin;

    /**
     * Reads the three strings in exactly the order writeToParcel writes them: city, then province,
     * then first pinyin. Changing one order without the other would swap the values between
     * fields.
     */
    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            CityBean city = new CityBean();
            city.cityName = source.readString();
            city.provinceName = source.readString();
            city.firstPinyin = source.readString();
            return city;
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getFirstPinyin() {
        return firstPinyin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the order CREATOR reads back.
        dest.writeString(cityName);
        dest.writeString(provinceName);
        dest.writeString(firstPinyin);
    }
}
