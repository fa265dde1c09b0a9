/*
 * Gives a month calendar its per-day count: the tapped day plus one year, pushed past holiday-list
 * dates, returned as text giving the whole days between.
 */
package com.sylelin.tic.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.sylelin.tic.util.Global;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DraftDianWholeYearMonthDateView extends MonthDateView {

    public DraftDianWholeYearMonthDateView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public String getDraftDayCount(int day) {

        Calendar c = Calendar.getInstance();
        DateFormat format =  new SimpleDateFormat("yyyy-MM-dd");
        Date issueDate;
        long days;
        String resStr="";
        try {
            // The selected month gets +1 because the pattern reads months 1 to 12.
            issueDate = format.parse(this.getmSelYear()+"-"+(this.getmSelMonth()+1)+"-"+day);
            c.setTime(issueDate);
            //先＋12个月
            c.add(Calendar.YEAR, 1);
            resStr = format.format(c.getTimeInMillis());
            //看看是不是节假日，向后顺延
            for(String str:Global.getHolidayList()){
                if(str.equals(resStr)){
                    c.add( Calendar.DAY_OF_YEAR,1 );
                    resStr =  format.format(c.getTimeInMillis());
                }
            }
            days = (c.getTimeInMillis() - issueDate.getTime())/(1000 * 60 * 60 * 24);
            resStr = days + "";
        } catch (ParseException e) {
            e.printStackTrace();
            resStr="";
        }
        return resStr;
    }

}
