/*
 * Holds one alarm record and turns its rec_time, in seconds since the epoch, into display strings.
 * Callers set the fields and then call updateTime. It fills alarmTime as HH:mm:ss and alarmDay in
 * the date order chosen by indexSdf; both read null before that call. Formatting always uses
 * GMT+0, so the zone fields stored here do not change the output.
 */
package com.prisaTec.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DB20Alarm {
	/**
	 * Values for event_type; setEvent_type stores any int without checking against them.
	 */
	public static final int EVENT_TYPE_PIR = 0;
	public static final int EVENT_TYPE_DB_BUTTON = 1;
	public static final int EVENT_TYPE_TAMPER = 2;
	public static final int EVENT_TYPE_LOWPOWER = 3;
	private int index;
	private int zone_dst;
	private int zone_hour;
	private int zone_minute;
	private int rec_state;
	private int rec_time;
	private int offset;
	private String alarmTime;
	private String alarmDay;
	private String eventCode;
	private int event_type;

	/**
	 * 1 gives MM/dd/yyyy, 2 gives dd/MM/yyyy, and any other value gives yyyy/MM/dd.
	 */
	private int indexSdf = 0;
	/**
	 * Each instance owns its formatters; SimpleDateFormat is not thread-safe, so one instance
	 * should not run updateTime on several threads at once.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
	private SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	private SimpleDateFormat sdf_mdy = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	private SimpleDateFormat sdf_dmy = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	TimeZone tzone = TimeZone.getTimeZone("GMT+0");

	public DB20Alarm(int indexSdf) {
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

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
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

		tzone = TimeZone.getTimeZone("GMT+0");
		// Widening to long before multiplying keeps large seconds values from overflowing int.
		// With rec_time 3661 and indexSdf 0, the result is 01:01:01 on 1970/01/01.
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

	
	public int getEvent_type() {
		return event_type;
	}

	public void setEvent_type(int event_type) {
		this.event_type = event_type;
	}

}
