/*
 * Holds one shared-device record as mutable fields, almost all strings, plus a boolean check flag.
 * Each field is read and written only through its getter and setter. toString prints every string
 * field but leaves out the check flag.
 */
package com.quavito;

public class AMShareDevice {
	/**
	 * share user authority
	 */
	private String auth;
	/**
	 * Share Time Interval
	 */
	private String day;
//	Share device name
	private String deviceAlias;
//	Share device ID
	private String deviceId;
//	share nickname id
	private String shareAlias;
//	Time when shared
	private String time;
//	countries shared time zone
	private String timeZone;
//	share user email
	private String usetEmail;
	private String ModeID;
	
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	/**
	 * Declared after its accessors, but this is still a normal instance field, and toString
	 * includes it.
	 */
	private String period;

	/**
	 * A boolean flag with isCheck/setCheck accessors. toString does not print it.
	 */
	private boolean isCheck;

	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getDeviceAlias() {
		return deviceAlias;
	}
	public void setDeviceAlias(String deviceAlias) {
		this.deviceAlias = deviceAlias;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getShareAlias() {
		return shareAlias;
	}
	public void setShareAlias(String shareAlias) {
		this.shareAlias = shareAlias;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public String getUsetEmail() {
		return usetEmail;
	}
	public void setUsetEmail(String usetEmail) {
		this.usetEmail = usetEmail;
	}
	public String getModeID() {
		return ModeID;
	}
	public void setModeID(String modeID) {
		ModeID = modeID;
	}
	
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	/**
	 * Prints the string fields in this fixed order. isCheck is not in the output, so two records
	 * that differ only in that flag print the same.
	 */
	@Override
	public String toString() {
		return "AMShareDevice [auth=" + auth + ", day=" + day
				+ ", deviceAlias=" + deviceAlias + ", deviceId=" + deviceId
				+ ", period=" + period + ", shareAlias=" + shareAlias
				+ ", time=" + time + ", timeZone=" + timeZone + ", usetEmail="
				+ usetEmail + ", ModeID=" + ModeID + "]";
	}
}
