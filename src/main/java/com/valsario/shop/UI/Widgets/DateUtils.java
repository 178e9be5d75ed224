/*
 * Static date helpers built on Calendar and SimpleDateFormat, using the default time zone and
 * locale.
 */
package com.valsario.shop.UI.Widgets;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * timestamp is in milliseconds since the epoch; any exception, such as one from an invalid
     * pattern, yields an empty string.
     */
    public static String formatTimestamp(long timestamp, String formatStr) {
        String result = "";
        try{
            Date d = new Date(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            result = sdf.format(d);

        }catch(Exception e){
            result = "";
        }
        return result;
    }

    public static String formatFirstDayOfMonth(Calendar c){
        int year = c.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1; for example, MONTH 2 prints as 03.
        int month = c.get(Calendar.MONTH) + 1;

        return String.format("%d-%02d-%02d",year,month,1);
    }

    public static Calendar getYesterday(){
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so day 0 rolls back to the last day of the previous
        // month.
        c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH) - 1);

        return c;
    }

    public static String formatLastDayOfMonth(Calendar c){
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;

        // getActualMaximum gives the month's real length, for example 28 or 29 for February.
        return String.format("%d-%02d-%02d",year,month,c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
