package com.welmelor.model.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Server times are unix seconds sent as text.
 */
public class TimeUtils {
    public static final String yyyyMMdd = "yyyy-MM-dd";
    public static final String yyyyMMdd2 = "yyyy.MM.dd";
    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    /**
     * A server time in the given pattern. Text that is not a number throws NumberFormatException.
     */
    public static String format(String sTime, String sPattern) {
        return new SimpleDateFormat(sPattern).format(new Date(Long.parseLong(sTime.trim()) * 1000L));
    }

    /**
     * The date nDays after sDate (before it when negative), both in sPattern; "" when sDate does
     * not match the pattern.
     */
    public static String getBeforeAfterDate(String sDate, int nDays, String sPattern) {
        SimpleDateFormat mFormat = new SimpleDateFormat(sPattern);
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(mFormat.parse(sDate));
            mCalendar.add(Calendar.DAY_OF_MONTH, nDays);
            return mFormat.format(mCalendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }
}
