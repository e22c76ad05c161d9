/*
 * Plain mutable holder for one alarm record: device and item identifiers, a name code, controller
 * name fields, user, alarm type and event, a timestamp with its time zone and DST string, and a
 * message. Every field has a getter and setter with no checks, so values stay exactly as set, and
 * numeric fields default to zero.
 */
package com.daldeVio;

public class AlarmInfo {
	private String deviceID;
	private int itemNameCode;
	private String ctrlNameDefNum;
	private String ctrlName;
	private String usr;
	private String itemID;
	private int alarmType;
	private String itemEvent;
	/**
	 * Kept as a raw long; nothing here converts it or applies timeZone or dst to it.
	 */
	private long timeStamp;
	private String timeZone;
	private String dst;
	private String msg;

	public void setDeviceID(String id) {
		this.deviceID = id;
	}

	public String getDeviceID() {
		return this.deviceID;
	}
	public void setItemNameCode(int nameCode) {
		this.itemNameCode = nameCode;
	}

	public int getItemNameCode() {
		return this.itemNameCode;
	}
	public void setCtrlNameDefNum(String num) {
		this.ctrlNameDefNum = num;
	}

	public String getCtrlNameDefNum() {
		return this.ctrlNameDefNum;
	}
	public void setCtrlName(String ctrlName) {
		this.ctrlName = ctrlName;
	}

	public String getCtrlName() {
		return this.ctrlName;
	}
	public void setUsr(String usr) {
		this.usr = usr;
	}

	public String getUsr() {
		return this.usr;
	}
	public void setItemID(String id) {
		this.itemID = id;
	}

	public String getItemID() {
		return this.itemID;
	}
	public void setAlarmType(int type) {
		this.alarmType = type;
	}

	public int getAlarmType() {
		return this.alarmType;
	}
	public void setItemEvent(String itemEvent) {
		this.itemEvent = itemEvent;
	}

	public String getItemEvent() {
		return this.itemEvent;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getTimeStamp() {
		return this.timeStamp;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getTimeZone() {
		return this.timeZone;
	}
	public void setDst(String dst) {
		this.dst = dst;
	}

	public String getDst() {
		return this.dst;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return this.msg;
	}

	/**
	 * Lists every field in a fixed order starting with dst; string fields are wrapped in single
	 * quotes, so a null one appears as 'null'.
	 */
	@Override
	public String toString() {
		return "AlarmInfo{" +
				"dst='" + dst + '\'' +
				", deviceID='" + deviceID + '\'' +
				", itemNameCode=" + itemNameCode +
				", ctrlNameDefNum='" + ctrlNameDefNum + '\'' +
				", ctrlName='" + ctrlName + '\'' +
				", usr='" + usr + '\'' +
				", itemID='" + itemID + '\'' +
				", alarmType=" + alarmType +
				", itemEvent='" + itemEvent + '\'' +
				", timeStamp=" + timeStamp +
				", timeZone='" + timeZone + '\'' +
				", msg='" + msg + '\'' +
				'}';
	}
}
