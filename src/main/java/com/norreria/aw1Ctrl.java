/*
 * Holds app-wide static state and helpers: feedback fields, cache and account-manager accessors, a
 * mapper from server status codes to localized messages, a time-zone label formatter and the
 * router for incoming alarm pushes. armPushMsg is the main path: it checks the sending device's
 * account authorization, then, by device type, either opens a call screen for a doorbell press or
 * shows the shared alarm popup. The cache and account manager it uses come from the static
 * accessors here.
 */
package com.norreria;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.daldeVio.AlarmInfo;
import com.daldeVio.DeviceAlarmPopupDialogDialog;
import com.base.jninative.CMCache;
import com.base.jninative.Cache;
import com.base.jninative.MemoryCache;
import com.base.utils.Account;
import com.base.utils.AccountMger;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.acMger;
import com.base.utils.task.StartModuleActivity;
import com.module.aw1s.R;

import java.util.ArrayList;
import java.util.List;

public class aw1Ctrl {

	public static boolean isAW1Auth = false;
	public static String SHARE_GID = "";
	public static String SHARE_USER = "";

	/**
	 * 用户意见反馈的属性值
	 */
	private static String titleFeedback;
	private static String contentFeedback;
	private static String aboutFeedback;
	/**
	 * getFeedBacktList returns this field directly, so callers read and change this same list.
	 */
	private static ArrayList<Bitmap> mfeedBacktList = new ArrayList<Bitmap>();
	private List<String> mGroupIndex = new ArrayList<String>();
	/** 设备被授权，是否在加载状态 */
	public static boolean mAuthDeviceLoading = false;
	public static String isSendGCMNotifiaction = null;

	/**
	 * One PushBean instance shared through this static field for the whole process.
	 */
	public static PushBean pBean = new PushBean();

	/**
	 * Each accessor only delegates to a CMCache or acMger static call, so callers get whatever
	 * instance those return.
	 */
	public static Cache getCache() {
		return CMCache.getCache();
	}

	public static MemoryCache getMemoryCache() {
		return CMCache.getMemoryCache();
	}

	public static AccountMger getAcMger() {
		return acMger.getAcMger();
	}

	public synchronized static ArrayList<Bitmap> getFeedBacktList() {
		return mfeedBacktList;
	}

	public static void setTitleFeedback(String titleFeedback) {
		aw1Ctrl.titleFeedback = titleFeedback;
	}

	public static String getTitleFeedback() {
		return titleFeedback;
	}

	public static void setContentFeedback(String contentFeedback) {
		aw1Ctrl.contentFeedback = contentFeedback;
	}

	public static String getContentFeedback() {
		return contentFeedback;
	}

	public static void setAboutFeedback(String aboutFeedback) {
		aw1Ctrl.aboutFeedback = aboutFeedback;
	}

	public static String getAboutFeedback() {
		return aboutFeedback;
	}

	/**
	 * Maps status strings to messages, so "463" gives the user-already-exists text. 400, 404, any
	 * unlisted code and a null ex all give the bad-request message.
	 */
	public static String getFailType(Context ctx, String ex) {
		if ("400".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_badrequest);
		} else if ("401".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_unauthorized);
		} else if ("463".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_useralreadyexist);
		} else if ("460".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_yanzhengmacuowu);
		} else if ("461".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_yanzhengmashixiao);
		} else if ("462".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_accounterror);
		} else if ("404".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_badrequest);
		} else if ("464".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_jiumimacuowu);
		} else if ("466".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_zhanghaoweizhuce);
		} else {
			return ctx.getString(R.string.selnevik_toast_status_badrequest);
		}

	}

	/**
	 * Builds a GMT label. An exact "GMT" stays as it is, "+08:00" becomes "GMT+8", "-05:30"
	 * becomes "GMT-5:30", and "+8" without a colon becomes "GMT+8".
	 */
	public static String timeZoneStr(String timeZone) {
		String timeZoneStr = "GMT" + timeZone;
		if (timeZone.contentEquals("GMT")) {
			timeZoneStr = "GMT";
		} else {
			if (timeZone.contains(":")) {
				// Hours are the two characters before the colon, parsed so a leading zero drops. A
				// colon in the first two positions makes substring throw, and a null timeZone
				// throws NullPointerException.
				int hours = Integer.parseInt(timeZone.substring(
						timeZone.indexOf(":") - 2, timeZone.indexOf(":")));
				String minutes = timeZone.substring(timeZone.indexOf(":") + 1,
						timeZone.indexOf(":") + 3);
				// Minutes are the two characters after the colon and are shown only when non-zero.
				// The sign is "+" only when the input contains one; otherwise it is "-".
				if (Integer.parseInt(minutes) > 0) {
					if (timeZone.contains("+")) {
						timeZoneStr = "GMT" + "+" + hours + ":" + minutes;
					} else {
						timeZoneStr = "GMT" + "-" + hours + ":" + minutes;
					}
				} else {
					if (timeZone.contains("+")) {
						timeZoneStr = "GMT" + "+" + hours;
					} else {
						timeZoneStr = "GMT" + "-" + hours;
					}
				}

			} else {
				timeZoneStr = "GMT" + timeZone;
			}
		}

		return timeZoneStr;
	}
	
	
	/** 推送弹窗
	 * @param ctx
	 * @param alarmInfo
	 * @param lastTime
	 */
	public static void armPushMsg(Context ctx, AlarmInfo alarmInfo, long lastTime){

		String itemEvent = "";

		String deviceId = alarmInfo.getDeviceID();
		Account ac = getAcMger().getAccount(deviceId);
		// An account with auth 2 whose date check fails gets no popup and no call screen; a
		// missing account skips this check.
		if(ac!=null&&ac.getAuth()==2){
			if(!DateUtils.myChecAuthDate(ac)){
				return;
			}

		}
		if(CGI.isAW1Device(deviceId)){
			int alarmEvent = 0;
			// A non-numeric event leaves alarmEvent at 0, which is outside 12..14 and so always
			// shows the popup.
			if(FCI.isNumeric(alarmInfo.getItemEvent())){
				alarmEvent =  Integer.valueOf(alarmInfo.getItemEvent());
			}
			boolean isEncourgeapp = getCache().getDeviceNotifyEn(deviceId).equals("0")?true:false;
			boolean isItselfPush = false;
			if(alarmInfo.getUsr()!=null){
				isItselfPush = getCache().getUsername().equals(alarmInfo.getUsr()) ? true : false;
			}
			// Events 12 to 14 are suppressed when the device notify flag is "0" or the push came
			// from the logged-in user. For example, event 13 under the user's own name shows
			// nothing, while event 13 from another user with any other flag shows the popup.
			if(!((isEncourgeapp||isItselfPush) && (alarmEvent>=12 && alarmEvent <=14))){
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(ctx, alarmInfo,getCache().getUsername(), ac != null ? ac.getNickName() : "");
			}
		} else if (CGI.isWDB70Device(deviceId)) {
			String DoorBell_Push_value = "35";
			itemEvent = alarmInfo.getItemEvent();
			long timeStamp = alarmInfo.getTimeStamp();
			// Item event "35" stores the gid in the cache and opens the call screen with the gid
			// and timestamp; any other or null event falls back to the alarm popup.
			if (itemEvent != null && DoorBell_Push_value.equals(itemEvent)) {
				getCache().setWDB70Gid(deviceId);
				Bundle bundle = new Bundle();
				bundle.putString("gid", deviceId);
				bundle.putLong("timeStamp", timeStamp);
				StartModuleActivity.turn2Acitivity(ctx, "module_prisaTec/DB20CallActivity", deviceId, bundle);
			} else {
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(ctx, alarmInfo,getCache().getUsername(), ac != null ? ac.getNickName() : "");
			}
		} else if (CGI.isWDB80Device(deviceId)) {
			String DoorBell_Push_value = "35";

			itemEvent = alarmInfo.getItemEvent();
			long currentTime = System.currentTimeMillis() / 1000;
			long timeStamp = alarmInfo.getTimeStamp();
			String timeZone = alarmInfo.getTimeZone();
			String dst = alarmInfo.getDst();
			// A non-null wdb80ForceUpdate drops the push completely, before the doorbell test.
			if (FCI.wdb80ForceUpdate != null) {
				return;
			}
			// lastTime is compared with the current time in seconds. A press opens the call screen
			// when lastTime is 0 or less than 39 seconds back: current 1000 with last 970 gives 30
			// and a call, while last 950 gives 50 and the popup.
			if (itemEvent != null && DoorBell_Push_value.equals(itemEvent) && (lastTime == 0||currentTime - lastTime < 39)) {
				getCache().setWDB80Gid(deviceId);
				Bundle bundle = new Bundle();
				bundle.putString("gid", deviceId);
				bundle.putString("itemEvent", itemEvent);
				bundle.putLong("timeStamp", timeStamp);
				bundle.putString("timeZone", timeZone);
				bundle.putString("dst", dst);
				StartModuleActivity.turn2Acitivity(ctx, "module_syraLin/CallActivity", deviceId, bundle);
			} else {
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(ctx, alarmInfo,getCache().getUsername(), ac != null ? ac.getNickName() : "");
			}
		} else {
			// Any other device type always shows the alarm popup, with an empty nickname when no
			// account was found.
			DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(ctx, alarmInfo,getCache().getUsername(), ac != null ? ac.getNickName() : "");
		}
	}
}
