/*
 * Holds one notification's device id, time, name and isAlarm flag, and the only constructor fixes
 * all four. itemEvent and timeStamp are filled in afterwards through setters, so until then
 * getItemEvent returns null and getTimeStamp returns 0. The flag is read through getisAlarm.
 */
package com.selnevik.event;

public class OnNotificationPushMsgEvent {

	private String mDeviceId;
	private String mTime;
	private String mName;
	private boolean isAlarm = false;
	private String itemEvent;
	private long  timeStamp = 0;


	/**
	 * @param deviceId
	 * @param time
	 * @param name
	 * @param isAlarm     	alarm消息
	 */
	public OnNotificationPushMsgEvent(String deviceId, String time,
			String name, boolean isAlarm) {
		this.mDeviceId = deviceId;
		this.mTime = time;
		this.mName = name;
		this.isAlarm = isAlarm;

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

	public boolean getisAlarm() {

		return isAlarm;
	}

	public String getItemEvent() {
		return itemEvent;
	}

	public void setItemEvent(String itemEvent) {
		this.itemEvent = itemEvent;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
