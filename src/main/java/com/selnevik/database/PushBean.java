/*
 * Carries one gid's push settings as strings: email and SMS targets, their enable values, a
 * notification enable value and a tone. The accessors only store and return them, so whatever
 * on/off form a caller writes passes through unchanged, and unset fields read null.
 */
package com.selnevik.database;

public class PushBean {

	private String gid;
	private String pushEmail;
	private String emailEn;
	private String pushSms;
	private String smshEn;
	private String notifyEn;
	private String tone;
	
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getPushEmail() {
		return pushEmail;
	}
	public void setPushEmail(String pushEmail) {
		this.pushEmail = pushEmail;
	}
	public String getEmailEn() {
		return emailEn;
	}
	public void setEmailEn(String emailEn) {
		this.emailEn = emailEn;
	}
	public String getPushSms() {
		return pushSms;
	}
	public void setPushSms(String pushSms) {
		this.pushSms = pushSms;
	}
	public String getSmshEn() {
		return smshEn;
	}
	public void setSmshEn(String smshEn) {
		this.smshEn = smshEn;
	}
	public String getNotifyEn() {
		return notifyEn;
	}
	public void setNotifyEn(String notifyEn) {
		this.notifyEn = notifyEn;
	}
	public String getTone() {
		return tone;
	}
	public void setTone(String tone) {
		this.tone = tone;
	}
}
