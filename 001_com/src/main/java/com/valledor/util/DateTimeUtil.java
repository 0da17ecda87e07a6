/*
 * Formats epoch milliseconds as text and parses text back, by default with the pattern "yyyy/MM/dd
 * HH:mm:ss" with two spaces. It also keeps an adjustable clock: setCurrentTimeMillis stores the
 * offset between a supplied time and the system clock, and currentTimeMillis adds that offset once
 * one is set.
 */
package com.valledor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    public static String time2Date( long mills) {

        return time2Date( mills, "yyyy/MM/dd  HH:mm:ss" );
    }

    public static String time2Date( long mills, String formatString  ) {

        // A new formatter is built on every call, with Locale.CHINA and the default time zone, so
        // no formatter instance is shared between threads.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(formatString, java.util.Locale.CHINA);
        return mSimpleDateFormat.format(new Date(mills));
    }

    public static String time2Date( String formatString  ) {
        return time2Date( System.currentTimeMillis(), formatString );
    }

    public static long date2Time( String dateString) {

        return date2Time( dateString, "yyyy/MM/dd  HH:mm:ss" );
    }

    public static long date2Time( String dateString, String formatString ) {

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(formatString, java.util.Locale.CHINA);
        Date date = null;
        try {
            date = mSimpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not match the pattern yields -1 rather than an exception.
            return -1;
        }
        return date.getTime();
    }

    public static String time2String(
            long time,
            String template) {
        // Unlike time2Date, this uses the default locale.
        return new SimpleDateFormat(template).format(new Date(time));
    }

    /**
     * -1 means no offset has been set, and currentTimeMillis then returns the plain system time.
     */
    private static long mTimeDifference = -1; // 系统时间差
    private static long lastSystemTimeMills;

    /**
     * 设置当前时间（毫秒）
     * @param currentTimeMills 当前时间
     */
    public static boolean setCurrentTimeMillis( long currentTimeMills ) {

        // A time below this bound is rejected and leaves any earlier offset in place.
        if ( currentTimeMills < 1572537600000L ) return false;
        lastSystemTimeMills = System.currentTimeMillis();
        // Example: a supplied time 5000 ms ahead of the system clock stores 5000, so later
        // currentTimeMillis calls run 5000 ms ahead.
        mTimeDifference = currentTimeMills - lastSystemTimeMills;
        return true;
    }

    /**
     * 获取当前时间（毫秒）
     */
    public static long currentTimeMillis() {
        if ( mTimeDifference == -1 ) {
            return System.currentTimeMillis();
        } else {
            return System.currentTimeMillis() + mTimeDifference;
        }
    }
}
