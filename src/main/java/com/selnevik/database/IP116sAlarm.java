/*
 * Holds one alarm record and, through updateTime, renders its rec_time seconds as an HH:mm:ss time
 * and a date string in the order chosen by indexSdf. Unlike DB20Alarm, it formats in a GMT offset
 * built from zone_dst, and it has no event code or type. alarmTime and alarmDay stay null until
 * updateTime runs, so set rec_time and zone_dst first.
 */
package com.selnevik.database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IP116sAlarm {

	private int index;
	private int zone_dst;
	private int zone_hour;
	private int zone_minute;
	private int rec_state;
	private int rec_time;
	private int offset;
	private String alarmTime;
	private String alarmDay;

	/**
	 * 1 gives MM/dd/yyyy, 2 gives dd/MM/yyyy, and any other value gives yyyy/MM/dd.
	 */
	private int indexSdf = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
	private SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	private SimpleDateFormat sdf_mdy = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	private SimpleDateFormat sdf_dmy = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	/**
	 * Only a starting value; updateTime replaces it before any formatting.
	 */
	TimeZone tzone = TimeZone.getDefault();

	public IP116sAlarm(int indexSdf) {
		super();
		this.indexSdf = indexSdf;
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
		 // zone_dst is appended with its sign, so -5 gives "GMT-5" and 5 gives "GMT+5". An ID TimeZone cannot
		 // parse yields GMT. zone_hour and zone_minute are not used.
		 tzone = TimeZone.getTimeZone((zone_dst >= 0 ? "GMT+" : "GMT") + zone_dst);
		// Example: rec_time 3600 with zone_dst -5 is 01:00 UTC, so alarmTime is 20:00:00 and, with
		// indexSdf 0, alarmDay is 1969/12/31.
		Date k = new Date((long) rec_time * 1000);
		sdf.setTimeZone(tzone);
		alarmTime = sdf.format(k);
		if (indexSdf == 1) {
			sdf_mdy.setTimeZone(tzone);
			alarmDay = sdf_mdy.format(k);
		} else if (indexSdf == 2) {
			sdf_dmy.setTimeZone(tzone);
			alarmDay = sdf_dmy.format(k);
		} else {
			sdf_ymd.setTimeZone(tzone);
			alarmDay = sdf_ymd.format(k);
		}
	}

	/**
	 * The next updateTime call overwrites this value.
	 */
	public void setAlarmDay(String alarmDay) {
		this.alarmDay = alarmDay;
	}
}
