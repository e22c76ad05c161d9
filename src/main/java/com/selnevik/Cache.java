/*
 * Stores app settings and session values as key/value pairs in two private SharedPreferences
 * files: CACHE for most entries and history for free-form records. Each public accessor passes
 * through a typed private static getValue/setValue pair. That pair opens the file through the held
 * Context on every call and writes with a synchronous commit. Several keys are built at call time
 * by joining a constant with a stored value, such as the saved username or AW1 gid, so a getter
 * finds what its setter wrote only while that prefix value is unchanged.
 */
package com.selnevik;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selnevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Cache {

  private final Context mContext;

  /**
   * The constructor is protected, so in this package instances come from MainApplication.getCache,
   * which passes the application object as the Context.
   */
  protected Cache(Context context) {
    mContext = context;
  }

  public final String getDB20Gid() {
    return getValue(mContext, SAVED_DB20_GID, null);
  }

  public void setDB20Gid(String strGid) {
    setValue(mContext, SAVED_DB20_GID, strGid);
  }

  public final String getAW1Gid() {
    return getValue(mContext, SAVED_GID, null);
  }

  /**
   * MainApplication.onCreate calls this with null on every start. SharedPreferences treats
   * putString with null as a removal, so getAW1Gid returns null until a new gid is stored.
   */
  public void setAW1Gid(String strGid) {
    setValue(mContext, SAVED_GID, strGid);
  }

  public final String getIP116DeviceId() {
    return getValue(mContext, SAVED_IP116_GID, null);
  }

  public void setIP116DeviceId(String strGid) {
    setValue(mContext, SAVED_IP116_GID, strGid);
  }

  public final String getUsername() {
    return getValue(mContext, SAVED_USERNAME, null);
  }

  public final void setUsername(String username) {
    setValue(mContext, SAVED_USERNAME, username);
  }
  
  
  /**
   * The key is DEVICE_NAME followed by the saved username, so each username has its own nickname:
   * username "u1" gives "DEVICE_NAMEu1", and with no saved username, string concatenation yields
   * "DEVICE_NAMEnull". A missing value comes back as an empty string, not null.
   */
  public final String getUserNickname() {
    String devicename = getValue(mContext, DEVICE_NAME + getUsername(), null);
    if(devicename == null)
    	devicename = "";
    return devicename;
  }

  /**
   * Call this after setUsername for the intended user, because the key comes from whatever
   * username is stored at the moment of the call.
   */
  public final void setUserNickname(String nickName) {
	setValue(mContext, DEVICE_NAME + getUsername(), nickName);
  }

  /**
   * Returns null, not an empty list, both when nothing is stored and when StringUtils.StringToList
   * yields no items. Otherwise it returns a new ArrayList holding the same items in the same
   * order.
   */
  public List<String> getDeviceList() {
    List<String> deviceList = null;
    String value = getValue(mContext, SELNEVIK_DEVICELIST, null);
    if ((value == null) || (value.length() == 0) || (value.equals(""))) {
      deviceList = null;
    } else {
      List<String> valueList = StringUtils.StringToList(value);
      if (valueList.size() == 0) {
        deviceList = null;
      } else {
        deviceList = new ArrayList<String>();
        for (int i = 0; i < valueList.size(); i++) {
          deviceList.add(valueList.get(i));
        }
      }
    }
    return deviceList;
  }
  
  /**
   * A null list is ignored and leaves the stored value in place, so null cannot clear the list. An
   * empty list is still converted and stored.
   */
  public void setDeviceList(List<String> deviceList) {
    if (deviceList == null) {
      return;
    }
    String deviceListString = StringUtils.ListToString(deviceList);
    setValue(mContext , SELNEVIK_DEVICELIST, deviceListString);
  }

  /**
   * The key is the current AW1 gid plus SETTING_DEVICETIME, so the value belongs to whatever gid
   * getAW1Gid returns now. A missing value, an empty value and the text "-1" all give -1. Any
   * other text is parsed as a decimal int, so "abc" throws NumberFormatException.
   */
  public final int getAW1DeviceTime() {
    String value = getValue(mContext, getAW1Gid() + SETTING_DEVICETIME, null);
    if ((value == null) || value.length() == 0 || Integer.parseInt(value) == -1) {
      return -1;
    } else {
      return Integer.parseInt(value);
    }
  }

  /**
   * Stores the text unchecked; getAW1DeviceTime parses it on read.
   */
  public final void setAW1DeviceTime(String deviceTime) {
    setValue(mContext, getAW1Gid() + SETTING_DEVICETIME, deviceTime);
  }

  /**
   * Same rules as getAW1DeviceTime, with the key built from the IP116 device id and
   * SETTING_IP116DEVICETIME.
   */
  public final int getIP116DeviceTime() {
    String value = getValue(mContext, getIP116DeviceId() + SETTING_IP116DEVICETIME, null);
    if ((value == null) || value.length() == 0 || Integer.parseInt(value) == -1) {
      return -1;
    } else {
      return Integer.parseInt(value);
    }
  }

  public final void setIP116DeviceTime(String deviceTime) {
    setValue(mContext, getIP116DeviceId() + SETTING_IP116DEVICETIME, deviceTime);
  }

  public final String getPassword() {
    return getValue(mContext, SAVED_PASSWORD, null);
  }

  public final void setPassword(String password) {
    setValue(mContext, SAVED_PASSWORD, password);
  }

  public final void setExit(String exit) {
    setValue(mContext, EXIT, exit);
  }

  /**
   * Defaults to "0" when no exit flag has been written.
   */
  public final String getExit() {
    return getValue(mContext, EXIT, "0");
  }

  /**
   * Defaults to "2". MainApplication.initDebugLevel parses it and applies it only within 1 to 5.
   */
  public final String getLogLevel() {
    return getValue(mContext, LOG_LEVEL, "2");
  }

  public final void setLogLevel(String loglevel) {
    setValue(mContext, LOG_LEVEL, loglevel);
  }

  @SuppressWarnings("unused")
  private static void removeValue(final Context context, final String key, final String value) {
    SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    Editor sEditor = sp.edit();
    sEditor.remove(key);
    final boolean succeed = sEditor.commit();
    if (!succeed)
      throw new NullPointerException("MainApplication.setValue() "
          + "Failed to set key[" + key + "] with value[" + value + "]");
  }

  public final boolean isRemember() {
    return getValue(mContext, REMEMBER_PASSWORD, true);
  }

  public final void setRemember(boolean isRemember) {
    setValue(mContext, REMEMBER_PASSWORD, isRemember);
  }

  public final boolean isSignUpEnabled() {
    return getValue(mContext, SIGN_UP, true);
  }

  public final void setSignUpEnabled(boolean enabled) {
    setValue(mContext, SIGN_UP, enabled);
  }

  /**
   * The key is NOTIFVEn followed by modelFirmver, so each model/firmware string has its own flag,
   * defaulting to "0". The setter stores its deviceType argument as that flag.
   */
  public final String getDeviceNotifyEn(String modelFirmver) {
    return getValue(mContext, NOTIFVEn + modelFirmver, "0");
  }

  public final void setDeviceNotifyEn(String modelFirmver, String deviceType) {
    setValue(mContext, NOTIFVEn + modelFirmver, deviceType);
  }

  // Private value access
  private static void setValue(final Context context, final String key, final String value) {
    SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    Editor sEditor = sp.edit();
    sEditor.putString(key, value);
    final boolean succeed = sEditor.commit();
    if (!succeed) {
      throw new NullPointerException("MainApplication.setValue() "
          + "Failed to set key[" + key + "] with value[" + value + "]");
    }
  }

  /**
   * defaultValue is returned only when the key is absent from the CACHE file.
   */
  private static String getValue(final Context context, final String key, final String defaultValue) {
    SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    return sp.getString(key, defaultValue);
  }

  @SuppressWarnings("unused")
  private static void setValue(final Context context, final String key, final int value) {
    SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    Editor sEditor = sp.edit();
    sEditor.putInt(key, value);
    final boolean succeed = sEditor.commit();
    if (!succeed) {
      throw new NullPointerException("MainApplication.setValue() "
          + "Failed to set key[" + key + "] with value[" + value + "]");
    }
  }

  @SuppressWarnings("unused")
  private static int getValue(final Context context, final String key, final int defaultValue) {
    SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    return sp.getInt(key, defaultValue);
  }

  /**
   * The key is the username followed by SAVED_ACCOUNTIMAGEURI, for example
   * "u1SAVED_ACCOUNTIMAGEURI". Each account keeps its own URI whatever username is currently
   * saved.
   */
  public String getAccountImageURI(String username) {
    return getValue(mContext, username + SAVED_ACCOUNTIMAGEURI, null);
  }

  public void setAccountImageURI(String username, String photoUri) {

    setValue(mContext, username +SAVED_ACCOUNTIMAGEURI, photoUri);
  }

  public void setGCMToken(String token) {
    setValue(mContext, SAVED_GCM, token);
  }

  public final String getGCMToken() {
    return getValue(mContext, SAVED_GCM, null);
  }

  public final boolean isAlarmPT180() {
    return getValue(mContext, ALARM_PT180, true);
  }

  public final void setAlarmPT180(boolean enable) {
    setValue(mContext, ALARM_PT180, enable);
  }

  public void setAMuacIP(String IP) {
    setValue(mContext, SAVED_AMUAC, IP);
  }

  public final String getAMuacIP() {
    return getValue(mContext, SAVED_AMUAC, null);
  }

  public void setAMReachNewIP(String IP) {
    setValue(mContext, SAVED_REACHNEWIP, IP);
  }

  public final String getAMReachNewIP() {
    return getValue(mContext, SAVED_REACHNEWIP, null);
  }

  public void setAMpsbIP(String IP) {
    setValue(mContext, SAVED_AMPSBIP, IP);
  }

  public final String getAMpsbIP() {
    return getValue(mContext, SAVED_AMPSBIP, null);
  }

  public void setAMToken(String str) {
    setValue(mContext, SAVED_AMTOKEN, str);
  }

  public final String getAMToken() {
    return getValue(mContext, SAVED_AMTOKEN, null);
  }

  public final boolean isAppMode() {
    return getValue(mContext, SAVED_APPMODE, true);
  }

  public final void setAppMode(boolean enable) {
    setValue(mContext, SAVED_APPMODE, enable);
  }

  /**
   * Prefixes the key with the current AW1 gid: gid "G1" gives "G1ALARMSOUND". The other ringtone
   * getters and setters use the same id-plus-ALARMSOUND scheme, so they share one entry per id.
   */
  public final void setPusMsgAW1Ringtone(String ringtone) {
    setValue(mContext, getAW1Gid() + ALARMSOUND, ringtone);
  }
  
  public final void setPusMsgIp116Ringtone(String deviceId ,String ringtone) {
	  setValue(mContext, deviceId + ALARMSOUND, ringtone);
  }

  public final String getPusMsgAW1Ringtone(String deviceId) {
    return getValue(mContext, deviceId + ALARMSOUND, null);
  }
  
  public String getMotionGuide() {
    return getValue(mContext, MOTION_GUIDE, null);
  }

  public void setMotionGuide(String motion) {
    setValue(mContext, MOTION_GUIDE, motion);
  }
  
  /**
   * Writes to the separate history file, so history keys never collide with CACHE keys. A commit
   * failure throws as in setValue.
   */
  private static void setHistoryValue(final Context context, final String key, final String value) {
	  SharedPreferences sp = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
	  Editor sEditor = sp.edit();
	  sEditor.putString(key, value);
	  final boolean succeed = sEditor.commit();
	  if (!succeed) {
	      throw new NullPointerException("MainApplication.setValue() "
	          + "Failed to set key[" + key + "] with value[" + value + "]");
	    }
	  }
  
  private static String getHistoryValue(final Context context,final String key, final String defaultValue) {
	    SharedPreferences sp = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
	    return sp.getString(key, defaultValue);
	  }
  
  public void setHistoryRecord(String key,String value){
	  setHistoryValue(mContext, key, value);
  }
  
  /**
   * A missing history record returns an empty string rather than null.
   */
  public String getHistoryRecord(String key){
	  return  getHistoryValue(mContext, key, "");
  }
  
  public final String getTouch() {
    return getValue(mContext, SAVED_TOUCH, null);
  }

  public final void setTouch(String touch) {
    setValue(mContext, SAVED_TOUCH, touch);
  }
  
  public final void setPusMsgRingtone(String deviceId,String ringtone) {
	    setValue(mContext, deviceId+ ALARMSOUND, ringtone);
	  }
  
  /**
   * The parameter is used as the device id prefix of the key. Returns null when no ringtone is
   * stored for that id.
   */
  public final String getPusMsgRingtone(String ringtone) {
	    return getValue(mContext, ringtone + ALARMSOUND, null);
	  }
  
  public final String getHeadService() {
	    return getValue(mContext, IS_HEAD_SERVICE, null);
	  }
	  
  public final void setHeadService(String isHeadService) {
	    setValue(mContext, IS_HEAD_SERVICE, isHeadService);
	  }
	  
  // Private value access
  private static void setValue(final Context context, final String key, final boolean value) {
    SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    Editor sEditor = sp.edit();
    sEditor.putBoolean(key, value);
    final boolean succeed = sEditor.commit();
    if (!succeed)
      throw new NullPointerException("MainApplication.setValue() "
          + "Failed to set key[" + key + "] with value[" + value + "]");
  }

  /**
   * The boolean getters above all pass true as the default, so remember-password, sign-up, PT180
   * alarm and app mode read as enabled until first written.
   */
  private static boolean getValue(final Context context, final String key, final boolean defaultValue) {
    SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    return sp.getBoolean(key, defaultValue);
  }
  

  /**
   * Renaming any key constant makes values saved under the old name unreachable.
   */
  private static final String SAVED_USERNAME = "SAVED_USER"; // String SAVED_USERNAME
  private static final String SELNEVIK_DEVICELIST = "SELNEVIK_DEVICE_LIST";
  private static final String SETTING_DEVICETIME = "SETTING_DEVICETIME";
  private static final String SETTING_IP116DEVICETIME = "SETTING_IP116DEVICETIME";
  private static final String SAVED_PASSWORD = "SAVED_PASS";
  /**
   * PREFS_FILE and HISTORY name the two preferences files, not keys inside them.
   */
  private static final String PREFS_FILE = "CACHE";
  private static final String HISTORY = "history";
  private static final String REMEMBER_PASSWORD = "REMEMBER_PASS"; // boolean
  private static final String SIGN_UP = "SIGN_UP"; // boolean
  private static final String DEVICE_NAME = "DEVICE_NAME"; 
  private static final String EXIT = "EXIT";
  private static final String SAVED_ACCOUNTIMAGEURI = "SAVED_ACCOUNTIMAGEURI";
  private static final String SAVED_TOUCH = "SAVED_TOUCH";
  private static final String SAVED_GCM = "SAVE_GCM";
  private static final String ALARM_PT180 = "ALARM_PT180"; // boolean
  private static final String LOG_LEVEL = "LOG_LEVEL";
  private static final String SAVED_AMUAC = "SAVED_AMUAC";
  private static final String SAVED_REACHNEWIP = "SAVED_REACHNEWIP";
  private static final String SAVED_AMPSBIP = "SAVED_AMPSBIP";
  private static final String SAVED_AMTOKEN = "SAVED_AMTOKEN";
  private static final String SAVED_APPMODE = "SAVED_APPMODE";
  private static final String ALARMSOUND = "ALARMSOUND";
  private static final String MOTION_GUIDE = "MOTION_GUIDE";
  
  private static final String SAVED_GID = "SAVED_GID";
  private static final String SAVED_DB20_GID = "SAVED_DB20_GID";
  private static final String SAVED_IP116_GID = "SAVED_IP116_GID";
  
  private static final String NOTIFVEn = "NOTIFVEn";
  private static final String IS_HEAD_SERVICE = "IS_HEAD_SERVICE";
}
