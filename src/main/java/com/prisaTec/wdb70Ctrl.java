/*
 * Gives static access to the shared cache, memory cache and account manager, holds global setup
 * flags, and routes an incoming alarm to a UI action. armPushMsg finds the device family from the
 * gid and either drops the alarm, opens a call screen or shows the alarm popup with the account
 * nickname, or the gid when no account exists.
 */
package com.prisaTec;

import android.content.Context;
import android.content.Intent;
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
import com.prisaTec.activity.DB20CallActivity;

public class wdb70Ctrl {

	/**
	 * 是否是在设置里面去重新设置wi-fi
	 */
	public static boolean isSetWifiFromSetting = false;

	/**
	 * 是否是ap设置
	 */
	public static boolean is_from_Ap_set = false;

	/**
	 * Plain global flag with no logic here.
	 */
	public static boolean isDB20Auth = false;


	public static Cache getCache() {
		return CMCache.getCache();
	}

	public static MemoryCache getMemoryCache(){ return CMCache.getMemoryCache(); }

	public static AccountMger getAcMger() {
		return acMger.getAcMger();
	}

	public static void armPushMsg(Context context, AlarmInfo alarmInfo, long mCurrentTime) {
		String gid = alarmInfo.getDeviceID();
		Account account = getAcMger().getAccount(gid);
		// Alarms are dropped when the account's auth value is 2 and DateUtils.myChecAuthDate
		// returns false.
		if (null != account && account.getAuth() == 2 && !DateUtils.myChecAuthDate(account)) {
			return;
		}
		if(CGI.isAW1Device(gid)) {
			// Integer.valueOf throws NumberFormatException for a non-numeric event, which ends the
			// call.
			int itemEvent = Integer.valueOf(alarmInfo.getItemEvent());
			// Events 12 to 14 are dropped when notifications are off for the device ("0") or the
			// alarm's user equals the cached user.
			if((getCache().getDeviceNotifyEn(gid).equals("0") || (alarmInfo.getUsr() != null && getCache().getUsername().equals(alarmInfo.getUsr())))
					&& itemEvent >= 12 && itemEvent <= 14)
				return;
			DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, alarmInfo, getCache().getUsername(), account != null ? account.getNickName() : gid);
		} else if(CGI.isH4sDevice(gid)){
			int itemEvent = Integer.valueOf(alarmInfo.getItemEvent());
			if((getCache().getDeviceNotifyEn(gid).equals("0") || (alarmInfo.getUsr() != null && getCache().getUsername().equals(alarmInfo.getUsr())))
					&& itemEvent >= 12 && itemEvent <= 14)
				return;
			DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, alarmInfo, getCache().getUsername(), account != null ? account.getNickName() : gid);
		} else if(CGI.isWDB70Device(gid)){
			String type = alarmInfo.getItemEvent();
			long timestamp = alarmInfo.getTimeStamp();

			// Event "35" saves the gid and opens DB20CallActivity with the gid and timestamp;
			// other events get the popup.
			if (type != null && "35".equals(type)) {
				getCache().setWDB70Gid(gid);
				Intent intent = new Intent(context, DB20CallActivity.class);
				intent.putExtra("gid", gid);
				intent.putExtra("timeStamp", timestamp);
				context.startActivity(intent);
			} else {
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, alarmInfo, getCache().getUsername(), account != null ? account.getNickName() : gid);
			}

		} else if(CGI.isWDB80Device(gid)) {
			String type = alarmInfo.getItemEvent();
			long curTime = System.currentTimeMillis() / 1000;
			long timestamp = alarmInfo.getTimeStamp();
			String timeZone = alarmInfo.getTimeZone();
			String dst = alarmInfo.getDst();

			// While a forced update is pending, all alarms from this family are dropped.
			if (FCI.wdb80ForceUpdate != null) {
				return;
			}

			// Opens the call screen only when the event is "35" and mCurrentTime is 0 or under 39
			// seconds old: at curTime 1000, 970 gives 30 and opens it, 961 gives 39 and shows the
			// popup.
			if (type != null && "35".equals(type) && (mCurrentTime == 0 || ((curTime - mCurrentTime) < 39))) {
				getCache().setWDB80Gid(gid);
				Bundle bundle = new Bundle();
				bundle.putString("gid", gid);
				bundle.putString("itemEvent", type);
				bundle.putLong("timeStamp", timestamp);
				bundle.putString("timeZone", timeZone);
				bundle.putString("dst", dst);
				StartModuleActivity.turn2Acitivity(context, "module_syraLin/CallActivity", gid, bundle);
			} else {
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, alarmInfo, getCache().getUsername(), account != null ? account.getNickName() : gid);
			}

		} else {
			// Devices of any other family always get the popup.
			DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, alarmInfo, getCache().getUsername(), account != null ? account.getNickName() : gid);
		}
	}

}
