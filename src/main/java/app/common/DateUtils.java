/*
 * Formats dates with shared static SimpleDateFormat instances and compares millisecond timestamps
 * by day. SimpleDateFormat keeps mutable state, so the shared fields are not meant for concurrent
 * use. isSameDay and formatWithPattern build a fresh formatter on each call.
 */
package app.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {

    public static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    public static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM");
    public static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public static String formatYear(Date d) {
        return yearFormat.format(d);
    }

    public static int daysBetween( long checkState, long firstTime) {

        // Counts whole 24-hour spans rather than calendar days, and argument order does not
        // matter. For example, 36 h apart gives 1, and 23 h apart gives 0 even when the two times
        // fall on different dates.
        long msp = Math.abs( checkState - firstTime); //获得两个时间的毫秒时间差异

        return (int) ( msp / ( 1000 * 60 * 60 * 24) );//计算差多少天
    }

    //判断一个时间戳是否是同一天
    public static boolean isSameDay( long day1,long day2) {
        // Compares yyyy-MM-dd strings in the default time zone. So 23:59 and 00:01 on the next day
        // give false although they are two minutes apart.
        Date dd1 = new Date(day1);
        Date dd2 = new Date(day2);

        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String d1 = simpleDateFormat.format(dd1);
        String d2 = simpleDateFormat.format(dd2);
        if (d1.equals(d2)) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" when formatting throws, for example for a null date.
     */
    public static String formatDateTime(Date date) {
        try {
            return dateTimeFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A zero or negative time gives "". A pattern that SimpleDateFormat rejects makes the method
     * fall back to the raw millisecond number as text, e.g. "1700000000000".
     */
    public static String formatWithPattern(long timeMillis, String pattern) {
        if (timeMillis <= 0) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            return format.format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(timeMillis);
    }

}
