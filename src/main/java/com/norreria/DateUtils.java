package com.norreria;

import com.base.utils.Account;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers of the AW1 screens and the access window of shared (auth 2) devices.
 */
public class DateUtils {

    /** The phone's current offset as "GMT+08:00". */
    public static String getCurrentTimeZone() {
        int min = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "GMT%c%02d:%02d", min < 0 ? '-' : '+', Math.abs(min) / 60, Math.abs(min) % 60);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Seconds since the epoch of a date in the given pattern, as a string; "0" if unparsable. */
    public static String dateToStamp(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat(pattern, Locale.US).parse(date);
            return String.valueOf(d.getTime() / 1000);
        } catch (ParseException e) {
            return "0";
        }
    }

    /**
     * Whether now lies in the share's window: period "yyyyMMdd-yyyyMMdd", time "HHmm-HHmm" on the
     * week days of day ("1" Monday .. "7" Sunday), in the share's time zone. Empty parts do not limit.
     */
    public static boolean myChecAuthDate(Account ac) {
        Calendar now = Calendar.getInstance();
        if (ac.getTimezone() != null && ac.getTimezone().length() > 0) {
            now.setTimeZone(TimeZone.getTimeZone(ac.getTimezone()));
        }
        String period = ac.getmPeriod();
        if (period != null && period.contains("-")) {
            String today = String.format(Locale.US, "%04d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            String[] p = period.split("-");
            if (today.compareTo(p[0]) < 0 || today.compareTo(p[1]) > 0) {
                return false;
            }
        }
        String day = ac.getmDay();
        if (day != null && day.length() > 0) {
            int weekDay = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            if (!day.contains(String.valueOf(weekDay))) {
                return false;
            }
        }
        String time = ac.getmTime();
        if (time != null && time.contains("-")) {
            String hm = String.format(Locale.US, "%02d%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            String[] t = time.split("-");
            return hm.compareTo(t[0]) >= 0 && hm.compareTo(t[1]) <= 0;
        }
        return true;
    }
}
