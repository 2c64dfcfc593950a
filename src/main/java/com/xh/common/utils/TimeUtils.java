package com.xh.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and day arithmetic in the device's time zone.
 */
public class TimeUtils {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final String YMD_MAIN = "yyyy年MM月dd日";
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] PARSE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", YMD_MAIN, "yyyy/MM/dd"};

    private TimeUtils() {
    }

    public static String format(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }

    /**
     * e.g. "2024年03月05日"
     */
    public static String getYMDTimeMain(long timeMs) {
        return format(timeMs, YMD_MAIN);
    }

    /**
     * The year yearsAgo years before this one, e.g. "2024年", as the time dialog's year wheel lists it.
     */
    public static String getYearFromTime(int yearsAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -yearsAgo);
        return format(calendar.getTimeInMillis(), "yyyy年");
    }

    /**
     * Number of days of the month (1-12) in that year.
     */
    public static int getDayCountFromTime(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Midnight at the start of the day holding timeMs.
     */
    public static long getStartOfDay(long timeMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Days from the given date to today, both counted: today gives 1, yesterday 2. A date that
     * can't be read, or lies in the future, gives 1.
     */
    public static int calculateDaysByNow(String startDate) {
        long start = parse(startDate);
        if (start < 0) {
            return 1;
        }
        long today = getStartOfDay(System.currentTimeMillis());
        long days = Math.round((today - getStartOfDay(start)) / (double) DAY_MS) + 1;
        return (int) Math.max(1, days);
    }

    /**
     * e.g. "03月05日 周二"
     */
    public static String formatMonthDateAndWeekDay(long timeMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        return format(timeMs, "MM月dd日") + " " + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 65 gives "01:05", 3725 gives "1:02:05".
     */
    public static String convertSecondsToTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }

    private static long parse(String date) {
        if (date == null) {
            return -1;
        }
        for (String pattern : PARSE_FORMATS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                sdf.setLenient(false);
                return sdf.parse(date.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return -1;
    }
}
