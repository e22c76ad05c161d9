/*
 * Converts an epoch-seconds timestamp into the number of minutes since midnight UTC on that same
 * day. setTime fills startPosition and makes endPosition equal to it, and the position setters can
 * overwrite either value afterwards.
 */
package com.drataLor.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IP116sSdTime {
    private int startPosition;
    private int endPosition;
    private String recdType;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyyMMdd", Locale.US);

    private int time;
    TimeZone tzone = TimeZone.getTimeZone("GMT+0:00");

    public void setStartPosition(int time) {
        this.startPosition = time;
    }

    public void setEndPosition(int time) {
        this.endPosition = time;
    }

    public void setRecdType(String time) {
        this.recdType = time;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public String getRecdType() {
        return recdType;
    }

    public void setTime(int time) {
        this.time = time;
        Date date = new Date((long) time * 1000);
        sdf_day.setTimeZone(tzone);
        String startDay = sdf_day.format(date);
        int startSec = getStringToDate(startDay);
        // Integer division drops partial minutes. For example, 3725 seconds after midnight gives
        // 62.
        startPosition = (this.time - startSec) / 60;
        this.endPosition = this.startPosition;
    }

    public int getTime() {
        return time;
    }


    /**
     * @param time 日期 yyyyMMdd
     * @return s 时间戳
     */
    public int getStringToDate(String time) {
        sdf_day.setTimeZone(tzone);
        // If parsing fails, this default stays in place, so the method returns the current time
        // instead of the start of the day.
        Date date = new Date();
        try {
            date = sdf_day.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The result is in seconds and narrowed to int.
        return (int) (date.getTime() / 1000);
    }
}
