/*
 * Holds one alarm record's time fields and turns its epoch-seconds timestamp into display strings
 * in the record's own time zone. After the zone and time setters have been called, updateTime must
 * run to fill alarmTime as HH:mm:ss and alarmDay in one of three date orders, chosen by the
 * constructor argument. Until updateTime or setAlarmDay runs, the day and time getters return
 * null.
 */
package com.drataLor.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IP116sAlarm {

    /**
     * This is separate from indexSdf: setIndex stores a value but does not change the date format.
     */
    private int index;
    private int zone_hour;
    private int zone_minute;
    private int rec_state;
    private int rec_time;
    private int zone_dst;
    private String alarmDay;
    private String alarmTime;
    private int offset;
    /**
     * This value picks the date order in updateTime: 1 gives MM/dd/yyyy, 2 gives dd/MM/yyyy and
     * any other value gives yyyy/MM/dd. Only the constructor sets it.
     */
    private int indexSdf = 0;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    private SimpleDateFormat sdf_mdy = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    private SimpleDateFormat sdf_dmy = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    TimeZone tzone = TimeZone.getDefault();

    public IP116sAlarm(int index) {
        super();
        indexSdf = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setZoneDst(int zone_dst) {
        this.zone_dst = zone_dst;
    }

    public void setZoneHour(int zone_hour) {
        this.zone_hour = zone_hour;
    }

    public int getIndex() {
        return index;
    }

    public int getZoneDst() {
        return zone_dst;
    }

    public int getZoneHour() {
        return zone_hour;
    }

    public void setZoneMinute(int zone_minute) {
        this.zone_minute = zone_minute;
    }

    public int getZoneMinute() {
        return zone_minute;
    }

    public void setRecState(int rec_state) {
        this.rec_state = rec_state;
    }

    public int getRecState() {
        return rec_state;
    }

    public void setRecTime(int rec_time) {
        this.rec_time = rec_time;
    }

    public int getRecTime() {
        return rec_time;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmDay() {
        return alarmDay;
    }

    public int getRecOffset() {
        return offset;
    }

    public void setRecOffset(int offset) {
        this.offset = offset;
    }

    public void updateTime() {
        // The record's own zone: its standard offset, one hour more while zone_dst (daylight saving)
        // is 1. Example: 9, 30 and 1 give "GMT+10:30".
        String tz = String.format(Locale.US, "GMT%+d:%02d", zone_hour + zone_dst, zone_minute);
        // The minute part keeps its own sign-free form, so hour -3 with minute 30 gives
        // "GMT-3:30", which is three and a half hours behind.
        tzone = TimeZone.getTimeZone(tz);

        // rec_time is widened to long before the multiply, because a seconds value above about
        // 2,147,483 would overflow int once multiplied by 1000.
        Date date = new Date((long) rec_time * 1000);
        sdf.setTimeZone(tzone);
        alarmTime = sdf.format(date);

        if (indexSdf == 1) {
            sdf_mdy.setTimeZone(tzone);
            alarmDay = sdf_mdy.format(date);
        } else if (indexSdf == 2) {

            sdf_dmy.setTimeZone(tzone);
            alarmDay = sdf_dmy.format(date);
        } else {
            sdf_ymd.setTimeZone(tzone);
            alarmDay = sdf_ymd.format(date);
        }

    }

    public void setAlarmDay(String day) {
    	alarmDay = day;
    }
}
