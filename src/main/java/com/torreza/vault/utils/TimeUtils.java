package com.torreza.vault.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.instacart.library.truetime.TrueTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the vault stores them: text in time_format, which SQLite's date()/julianday() read and
 * which sorts in time order.
 */
public class TimeUtils {

    public static String time_format = "yyyy-MM-dd HH:mm:ss";

    public static String formatTimestamp(long timestamp, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(timestamp));
    }

    /**
     * The stored form of a time; the same for every locale, since it is compared in SQL.
     */
    public static String getFormattedTimestamp(Context context, long timestamp) {
        return formatTimestamp(timestamp, time_format);
    }

    /**
     * Null when the text is not in the format.
     */
    public static Date stringToDate(String date, String format) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Judged on TrueTime's now, the clock the stored dates are taken from.
     */
    public static boolean isDateToday(long timestamp) {
        return formatTimestamp(timestamp, "yyyy-MM-dd").equals(formatTimestamp(TrueTime.now().getTime(), "yyyy-MM-dd"));
    }

    public static boolean isYesterday(long timestamp) {
        return isDateToday(timestamp + DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Whole days from the first date to the second.
     */
    public static long gaysBetweenTowDate(Date from, Date to) {
        return TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }
}
