/*
 * Holds one calendar day, given by year, month and day, together with the price text shown for it.
 */
package com.sylelin.tic.widget.datepicker;

public class DayAndPrice {
    
    /**每月日历中具体天数**/
    public int day;

    /**年份**/
    public int year;

    /**月份**/
    public int month;


    /**当前天数对应的价格**/
    public String price;

    public DayAndPrice(String price,int year,int month,int day){
        this.price = price;
        this.day = day;
        this.year = year;
        this.month = month;
    }
}
