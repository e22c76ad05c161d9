/*
 * Turns a Unix timestamp in seconds into the minute of its UTC day and stores it as both start and
 * end position, next to a record type.
 */
package com.selnevik.ip116s;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public  class IP116sSdTime {
    private int startPosition;

    private int endPosition;

    private String recdType;

    private int time;

    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);

    private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyyMMdd",Locale.US);

    TimeZone tzone = TimeZone.getTimeZone("GMT+0:00");
    public void setStartPosition(int startPos){
        this.startPosition = startPos;
    }

    public void setEndPosition(int endPos){
        this.endPosition = endPos;
    }

    public void setRecdType(String type){
        this.recdType = type;
    }

    public int getStartPosition(){
        return this.startPosition;
    }

    public int getEndPosition(){
        return this.endPosition;
    }

    public String getRecdType(){
        return this.recdType;
    }

    /**
     * Example: time 3661 falls on 19700101 UTC, whose midnight is 0, so startPosition =
     * endPosition = 3661 / 60 = 61.
     */
    public void setTime(int time) {
        this.time = time;
        // Casting to long before multiplying avoids int overflow, which would otherwise hit any
        // time above 2,147,483 seconds.
        Date data = new Date(time * (long)1000);
        sdf_day.setTimeZone(tzone);
        String date = sdf_day.format(data);
        int startTime = getStringToDate(date);
        startPosition = (this.time-startTime) / 60 ;
        endPosition = startPosition;
    }

    public int getTime() {
        return time;
    }

    /**
     * Parses a yyyyMMdd string as UTC midnight and returns it in seconds; if parsing fails, it
     * falls back to the current time.
     */
    public int getStringToDate(String dateString) {
        sdf_day.setTimeZone(tzone);
        Date startData = new Date();
        try {
            startData = sdf_day.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int)(startData.getTime() / (long)1000);
    }
}
