package com.drataLor;

import android.content.Context;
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
import com.drataLor.bean.IP116sAlarm;
import com.drataLor.bean.PushBean;
import com.module.drataLor.R;

import java.util.ArrayList;

/**
 * Shared state of the IP116s module: caches, account manager, push settings and the alarm popup.
 */
public class IP116sCtrl {

	/** true while the access-period screen is shown instead of live video */
	public static boolean isIP116Auth = false;
	/** set when the camera was added through its hotspot */
	public static boolean is_from_Ap_set = false;

	public static PushBean pBean = new PushBean();
	/** tone names as stored on the server, index 0 = default; set by initPromptValue */
	public static String[] prompt_value;

	/** SD-card alarms kept while the playback screen is left for a clip */
	private static ArrayList<IP116sAlarm> alarmInfoList = new ArrayList<IP116sAlarm>();

	public static Cache getCache() {
		return CMCache.getCache();
	}

	public static MemoryCache getMemoryCache() {
		return CMCache.getMemoryCache();
	}

	public static AccountMger getAcMger() {
		return acMger.getAcMger();
	}

	public static void initPromptValue(Context ctx) {
		prompt_value = new String[]{ctx.getString(R.string.aw1_ip116_Default), ctx.getString(R.string.aw1_ip116_classic),
				ctx.getString(R.string.aw1_ip116_bleep), ctx.getString(R.string.aw1_ip116_flow),
				ctx.getString(R.string.aw1_ip116_warning), ctx.getString(R.string.aw1_ip116_woof)};
	}

	public static ArrayList<IP116sAlarm> getAlarmInfoList() {
		return alarmInfoList;
	}

	public static void clearAlarmInfoList() {
		alarmInfoList.clear();
	}

	/**
	 * ex is a status code as text; unlisted codes map to the bad-request message.
	 */
	public static String getFailType(Context ctx, String ex) {
		if ("401".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_unauthorized);
		} else if ("463".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_useralreadyexist);
		} else if ("460".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_yanzhengmacuowu);
		} else if ("461".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_yanzhengmashixiao);
		} else if ("462".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_accounterror);
		} else if ("464".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_status_jiumimacuowu);
		} else if ("466".equals(ex)) {
			return ctx.getString(R.string.selnevik_toast_zhanghaoweizhuce);
		}
		return ctx.getString(R.string.selnevik_toast_status_badrequest);
	}

	/**
	 * Shows an incoming alarm: a doorbell press ("35") opens its call screen, anything else the
	 * alarm popup. lastTime is in seconds.
	 */
	public static void armPushMsg(Context ctx, AlarmInfo alarmInfo, long lastTime) {
		String gid = alarmInfo.getDeviceID();
		Account ac = getAcMger().getAccount(gid);
		// shared users get nothing outside their access period
		if (ac != null && ac.getAuth() == 2 && !DateUtils.myChecAuthDate(ac)) {
			return;
		}
		String event = alarmInfo.getItemEvent();
		Bundle bundle = new Bundle();
		bundle.putString("gid", gid);
		bundle.putLong("timeStamp", alarmInfo.getTimeStamp());
		if (CGI.isAW1Device(gid) && FCI.isNumeric(event)) {
			int e = Integer.valueOf(event);
			boolean own = alarmInfo.getUsr() != null && getCache().getUsername().equals(alarmInfo.getUsr());
			// hub events 12-14 stay silent when notifications are off or the user caused them
			if (e >= 12 && e <= 14 && ("0".equals(getCache().getDeviceNotifyEn(gid)) || own)) {
				return;
			}
		} else if (CGI.isWDB70Device(gid) && "35".equals(event)) {
			getCache().setWDB70Gid(gid);
			StartModuleActivity.turn2Acitivity(ctx, "module_prisaTec/DB20CallActivity", gid, bundle);
			return;
		} else if (CGI.isWDB80Device(gid)) {
			if (FCI.wdb80ForceUpdate != null) {
				return;
			}
			if ("35".equals(event) && (lastTime == 0 || System.currentTimeMillis() / 1000 - lastTime < 39)) {
				getCache().setWDB80Gid(gid);
				bundle.putString("itemEvent", event);
				bundle.putString("timeZone", alarmInfo.getTimeZone());
				bundle.putString("dst", alarmInfo.getDst());
				StartModuleActivity.turn2Acitivity(ctx, "module_syraLin/CallActivity", gid, bundle);
				return;
			}
		}
		DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(ctx, alarmInfo, getCache().getUsername(), ac == null ? null : ac.getNickName());
	}
}
