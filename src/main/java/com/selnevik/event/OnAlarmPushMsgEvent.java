/*
 * Holds the fields of one alarm push message for a device. The three constructors fill different
 * subsets: each sets device id, time and name, one also sets msg, and another also sets itemEvent
 * and db20TimeStamp. Fields that a constructor skips keep Java defaults, so getMsg and
 * getItemEvent return null and getDb20TimeStamp returns 0 unless they were set. Only itemEvent and
 * db20TimeStamp have setters.
 */
package com.selnevik.event;

public class OnAlarmPushMsgEvent {

	private String mDeviceId;
	private String mTime;
	private String mMsg;
	private String mName;
	private String itemEvent;
	private long  db20TimeStamp;
	public String getItemEvent() {
		return itemEvent;
	}

	public void setItemEvent(String itemEvent) {
		this.itemEvent = itemEvent;
	}

	public OnAlarmPushMsgEvent(String deviceId, String time, String name) {
		this.mDeviceId = deviceId;
		this.mTime = time;
		this.mName = name;
	}


	public OnAlarmPushMsgEvent(String deviceId, String time, String name, String item,long timeStamp) {
		this.mDeviceId = deviceId;
		this.mTime = time;
		this.mName = name;
		this.itemEvent = item;
		this.db20TimeStamp = timeStamp;
	}

	public OnAlarmPushMsgEvent(String deviceId, String time, String name,
			String msg) {
		this.mDeviceId = deviceId;
		this.mTime = time;
		this.mName = name;
		this.mMsg = msg;
	}

	public String getTime() {
		return mTime;
	}

	public String getName() {
		return mName;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getMsg() {
		return mMsg;
	}

	public long getDb20TimeStamp() {
		return db20TimeStamp;
	}

	public void setDb20TimeStamp(long db20TimeStamp) {
		this.db20TimeStamp = db20TimeStamp;
	}
}
