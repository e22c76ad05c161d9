/*
 * Keeps process-wide static state for shared devices and gives static access to the cache, memory
 * cache and account manager. armPushMsg decides what to do with an incoming alarm. First the
 * device's account may filter the alarm out. Then the device-type checks, tried in order, pick one
 * of three outcomes: drop it silently, open a call activity, or show the shared alarm popup
 * dialog. All fields and methods that other code uses are static, so every caller shares the same
 * lists and flags.
 */
package com.quavito;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AW1Ctrl {
	public static boolean isAW1Auth = false;
	public static String SHARE_GID = "";
	public static String SHARE_USER = "";
	
	/**
	 * Both getSareList and getSareUserList return this same live map instance. A change made
	 * through either accessor is seen by everyone.
	 */
	private static Map<String,List<AMShareDevice>> myShareList = new HashMap<String,List<AMShareDevice>>();
	/**
	 * Returned directly by getForSareUserList, so callers add to and remove from this list itself.
	 */
	private static List<AMShareDevice> myForShareList = new ArrayList<AMShareDevice>();
	
	public static Map<String,List<AMShareDevice>> getSareList(){
		return myShareList;
	}
	
	public static Map<String,List<AMShareDevice>> getSareUserList(){
		return myShareList;
	}
	
	public static List<AMShareDevice> getForSareUserList(){
		return myForShareList;
	}
	
	/**
	 * Delegates to CMCache on each call. No reference is kept here.
	 */
	public static Cache getCache(){
		return CMCache.getCache();
	}

	public static MemoryCache getMemoryCache(){
		return CMCache.getMemoryCache();
	}

	public static AccountMger getAcMger(){
		return acMger.getAcMger();
	}
	
	//共享设备告警推送需要机型判断，谨慎该方法改动
	public static void armPushMsg(Context context,AlarmInfo info,long mlastTime){
		// The account looked up by device id gives the display name. When there is no account, the
		// raw device id is used instead.
		String gid = info.getDeviceID();
		Account account = getAcMger().getAccount(gid);
		String nickName = account != null ? account.getNickName() : gid;
		// Only accounts whose auth is 2 go through the DateUtils check. If that check fails, the
		// alarm is dropped with no dialog. Accounts with no entry or any other auth value pass
		// straight through.
		if (account == null || account.getAuth() != 2) {
		} else {
			if (!DateUtils.myChecAuthDate(account)) {
				return;
			}
		}
		
		// The device-type checks are tried in this order, so a gid that matches more than one of
		// them takes the first branch only.
		if (CGI.isAW1Device(gid)) {
			// A null event becomes 0. A non-numeric event string makes Integer.valueOf throw
			// NumberFormatException.
			int itemEvent = info.getItemEvent() == null ? 0 : Integer.valueOf(info.getItemEvent());
			// The dialog is skipped only when the event is 12 to 14 and either notifications are
			// "0" or the alarm's user is the logged-in user. For example, event 13 with notify "1"
			// from another user still shows the dialog.
			if((getCache().getDeviceNotifyEn(gid).equals("0")||(info.getUsr()!=null&&getCache().getUsername().equals(info.getUsr())))&&(itemEvent>=12&&itemEvent<=14)){
			}else{ 
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, info,getCache().getUsername(),nickName);
			}
		}else if(CGI.isOXDevice(gid)||CGI.isOV2Device(gid)){
			int itemEvent = info.getItemEvent() == null ? 0 : Integer.valueOf(info.getItemEvent());
			if((getCache().getDeviceNotifyEn(gid).equals("0")||(info.getUsr()!=null&&getCache().getUsername().equals(info.getUsr())))&&(itemEvent>=12&&itemEvent<=14)){
			}else{ 
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, info,getCache().getUsername(),nickName);
			}
		}else if(CGI.isH4sDevice(gid)){
			int itemEvent = info.getItemEvent() == null ? 0 : Integer.valueOf(info.getItemEvent());
			if((getCache().getDeviceNotifyEn(gid).equals("0")||(info.getUsr()!=null&&getCache().getUsername().equals(info.getUsr())))&&(itemEvent>=12&&itemEvent<=14)){
			}else{ 
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, info,getCache().getUsername(),nickName);
			}
		}else if(CGI.isWDB70Device(gid)){
			String itemEvent = info.getItemEvent();
			long timeStmap=info.getTimeStamp();
			// Event "35" records this gid in the cache and opens the call activity with the gid
			// and the alarm timestamp. A null event or any other value falls back to the dialog.
			if(itemEvent!=null&&"35".equals(itemEvent)){
				getCache().setWDB70Gid(gid);
				Bundle bundle=new Bundle();
				bundle.putString("gid", gid);
				bundle.putLong("timeStamp", timeStmap);
				StartModuleActivity.turn2Acitivity(context,"module_prisaTec/DB20CallActivity",gid, bundle);
			}else{
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, info,getCache().getUsername(),nickName);
			}
		}else if(CGI.isWDB80Device(gid)){
			String itemEvent = info.getItemEvent();
			// The current time is in seconds, so mlastTime must also be given in epoch seconds for
			// the comparison below to work.
			long currTime=System.currentTimeMillis()/1000;
			long timeStmap=info.getTimeStamp();
			String timeZone=info.getTimeZone();
			String dst=info.getDst();
			// While the force-update flag is non-null, the alarm is dropped completely and neither
			// the call screen nor the dialog appears.
			if (FCI.wdb80ForceUpdate !=null) {//正在强制升级
				return;
			}
			// The call screen opens only for event "35" and only when mlastTime is 0 or less than
			// 39 seconds old. For example, with mlastTime 1000, currTime 1030 gives 30 and opens
			// the call, while currTime 1040 gives 40 and shows the dialog.
			if(itemEvent!=null&&"35".equals(itemEvent)&&(mlastTime==0||currTime-mlastTime<39)){
				getCache().setWDB80Gid(gid);
				Bundle bundle=new Bundle();
				bundle.putString("gid", gid);
				bundle.putString("itemEvent", itemEvent);
				bundle.putLong("timeStamp", timeStmap);
				bundle.putString("timeZone", timeZone);
				bundle.putString("dst", dst);
				
				StartModuleActivity.turn2Acitivity(context,"module_syraLin/CallActivity",gid, bundle);
			} else {
				DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, info, getCache().getUsername(),nickName);
			}
		}else{
			DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(context, info,getCache().getUsername(),nickName);
		}
	}
	
	/**
	 * Static, so this flag and the list below are shared across the whole process rather than held
	 * per instance.
	 */
	public static boolean mAuthDeviceLoading = false;
	public static List<String> mAuthDeviceUpdateList = new ArrayList<String>();
	private List<String> mGroupIndex = new ArrayList<String>();
}
