/*
 * Plain holder for one device's push-notification settings: an email address, a phone number,
 * three enable switches and a tone, all keyed by gid. Every field, including the enable switches,
 * is stored as a String with no parsing or validation, so callers decide what values such as an
 * "on" flag look like.
 */
package com.drataLor.bean;

public class PushBean{
		private String gid;
		private String pushEmail;//邮箱
		private String emailEn;//是否接收email消息
		private String pushSms;//手机号码
		private String smshEn;//是否接收短信消息
		private String notifyEn;//是否接收报警消息
		private String tone;//音调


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
