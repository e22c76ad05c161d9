/*
 * Static helpers for the app: checking whether the phone is on a given Wi-Fi network, formatting
 * times, padding numbers into fixed-width strings, converting binary text, mapping alarm values to
 * icon indexes, and reading and writing one private SharedPreferences file named by
 * Aw1Constant.FileSp. GetCurrentWifi tries the current connection info first and falls back to
 * CheckCurrentSsidAndroid9, which matches the connection's network ID against saved
 * configurations. Each save method commits synchronously, and each getter returns an empty string
 * or 0 when its key is absent.
 */
package com.norreria.aw1.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class Aw1Utility {
    /** 判断当前wifi名称 */
    public static boolean GetCurrentWifi(Context context, String ssid) {
	// Any exception here is swallowed, and the check falls through to CheckCurrentSsidAndroid9.
	try {
	    WifiManager wifiManager = (WifiManager) context
		    .getApplicationContext().getSystemService(
			    Context.WIFI_SERVICE);
	    if (isNetworkAvailable(context) && wifiManager.isWifiEnabled()) {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String currwifi = wifiInfo.getSSID();
		if (currwifi != null) {
		    // The SSID arrives wrapped in double quotes; turning them into spaces and trimming
		    // leaves the bare name.
		    currwifi = currwifi.replace('"', ' ').trim();
		    // A prefix match: a current SSID of Home_5G matches ssid Home, but Home does not match
		    // Home_5G.
		    if (currwifi.indexOf(ssid) == 0)
			return true;
		}
	    }
	} catch (Exception e) {
	}
	// Reached on any failure or mismatch above, including when Wi-Fi is off or no network is
	// active.
	return CheckCurrentSsidAndroid9(context, ssid);
    }

    /**
     * Looks up the SSID of the saved configuration whose networkId equals the connected one. With
     * no match connectedSsid stays empty, so any non-empty ssid gives false.
     */
    public static boolean CheckCurrentSsidAndroid9(Context context, String ssid) {
	String connectedSsid = "";
	try {
	    WifiManager wifiManager = (WifiManager) context
		    .getApplicationContext().getSystemService(
			    Context.WIFI_SERVICE);
	    if (wifiManager != null) {
		int connectedNetId = wifiManager.getConnectionInfo()
			.getNetworkId();
		@SuppressWarnings("deprecation")
		List<WifiConfiguration> wifiConfigrations = wifiManager
			.getConfiguredNetworks();
		// If the configured list is null the loop throws and the catch leaves connectedSsid empty;
		// with several matches the last one wins.
		for (WifiConfiguration configration : wifiConfigrations) {
		    if (configration.networkId == connectedNetId) {
			connectedSsid = configration.SSID;
		    }
		}
	    }
	} catch (Exception e) {
	}

	// connectedSsid is null when the matching configuration has a null SSID.
	if (connectedSsid != null) {
	    String currwifi = connectedSsid.replace('"', ' ').trim();
	    return currwifi.indexOf(ssid) == 0;
	}

	return false;
    }

    public static boolean isNetworkAvailable(Context ctx) {
	try {
	    ConnectivityManager manager = (ConnectivityManager) ctx
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = manager.getActiveNetworkInfo();
	    // No active network, or one that is not yet connected, counts as unavailable.
	    return ni != null && ni.isConnected();
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * 显示当前时间
     * 
     * @return "yyyy-MM-dd HH:mm:ss" + " #" + week
     */
    public static String getCurrentTime() {
	SimpleDateFormat format;

	format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Monday gives 1 and Sunday is remapped
	// from 0 to 7.
	int ww = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	if (ww == 0) {
	    ww = 7;
	}

	return (format.format(new Date()) + " #" + String.valueOf(ww));
    }

    /**
     * 取系统当前语言环境
     */
    public static String getLocalLanguage() {
	Locale locale = Locale.getDefault();
	return locale.getLanguage();
    }

    /**
     * 取系统默认时区，去掉"GMT"前缀，如+08:00
     */
    public static String getTimeZone() {
	return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
		.replace("GMT", "");
    }

    /**
     * 取系统当前时间时间戳
     */
    public static long getUnixTime() {
	// Whole seconds since the epoch; the millisecond remainder is dropped.
	return (System.currentTimeMillis() / 1000L);
    }

    /**
     * 取当前格林而治时间戳(毫秒)
     */
    public static long getGMTUnixTimeByCalendar() {
	// Raw offset excludes daylight saving, e.g. +08:00 is 28,800,000 ms.
	long ex_offset = TimeZone.getDefault().getRawOffset();
	// Calendar's time in milliseconds counts from the epoch and does not depend on the time zone.
	return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 【时间】由时区偏移值取得相关格式的时间字符串
     * 
     * @param timeZoneOffset
     *            时区偏移值
     * @return string 指定时区的时间yyyyMMddHHmmss
     */
    public static String getFormatedDateString(float timeZoneOffset) {
	TimeZone mSimpleTimeZone;
	// Offsets outside -12 to +13 hours fall back to an offset of 0.
	if (timeZoneOffset > 13 || timeZoneOffset < -12)
	    timeZoneOffset = 0;
	// Hours to milliseconds: 5.5 gives 19,800,000, and the int cast truncates any fraction of a
	// millisecond.
	int mGMTOffset = (int) (timeZoneOffset * 60 * 60 * 1000);
	// ids[0] only names the zone; the SimpleTimeZone built from it keeps a fixed offset with no
	// daylight saving. If no zone has that offset, the device default is used instead.
	String[] ids = TimeZone.getAvailableIDs(mGMTOffset);
	if (ids.length == 0)
	    mSimpleTimeZone = TimeZone.getDefault();
	else
	    mSimpleTimeZone = new SimpleTimeZone(mGMTOffset, ids[0]);
	SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	df.setTimeZone(mSimpleTimeZone);
	try {
	    df.parse(df.format(new Date()));
	} catch (ParseException e) {
	    e.printStackTrace();
	}
	return df.format(new Date());
    }

    /**
     * 格式化时间
     * 
     * @param unix
     * @return "yyyy-MM-dd HH:mm:ss"
     */
    public static String getUnixtoTime(long unix) {
	// unix is in seconds and is multiplied by 1000 for Date.
	return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
		.format(new java.util.Date(unix * 1000));
    }

    public static String getUnixtoTime2(long unix) {
	return new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault())
		.format(new java.util.Date(unix * 1000));
    }

    public static int getUnixtoWeek(long unix) {
	int ww;

	Calendar c = Calendar.getInstance();

	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String date = format.format(new java.util.Date(unix * 1000));

	try {
	    Date d = null;

	    d = format.parse(date);
	    c.setTime(d);
	} catch (ParseException e) {
	    e.printStackTrace();
	}

	// Unlike getCurrentTime, Sunday stays 0 here, so the result runs from 0 to 6.
	ww = c.get(Calendar.DAY_OF_WEEK) - 1;
	return ww;
    }

    public static String getWeek(String date) {

	return date;
    }

    /**
     * 小于960的数前面补零
     * 
     * @param timer
     */
    public static String getTimer(int timer) {
	// 5 gives 0005, 45 gives 0045 and 345 gives 0345, while 960 and above come back unchanged,
	// e.g. 1234.
	if (timer >= 100 && timer < 960) {
	    return "0" + timer;
	} else if (timer >= 10 && timer < 100) {
	    return "00" + timer;
	} else if (timer < 10) {
	    return "000" + timer;
	} else {
	    return timer + "";
	}
    }

    /**
     * 前面补零至7位
     * 
     * @param str
     */
    public static String getchanges(String str) {
	String string = "";
	// The loop bound reads str's length, which does not change, so 7 minus that length zeros are
	// added: 123 gives 0000123, and strings of 7 or more characters pass through.
	if (str.length() < 7) {
	    for (int i = 0; i < 7 - str.length(); i++) {
		string += "0";
	    }
	}
	string += str;
	return string;
    }

    /**
     * 将10进制转为二进制
     * 
     * @param iSource
     */
    public static String gettoBinary(int iSource) {
	// Negative input gives the 32-bit two's-complement form, e.g. -1 gives 32 ones.
	return Integer.toBinaryString(iSource);
    }

    /**
     * 将二进制转为10进制
     * 
     * @param sBinary
     */
    public static int gettoInt(String sBinary) {
	// 101 gives 5; text with any digit other than 0 or 1 throws NumberFormatException.
	return Integer.parseInt(sBinary, 2); // 转换为10进制
    }

    /**
     * 将整型数据转化成字符串
     * 
     * @param iSource
     */
    public static String getChangeStr(int iSource) {
	// 0 gives 000, 5 gives 05, 45 gives 045, and 100 and above come back unchanged.
	if (iSource == 0) {
	    return "000";
	} else if (iSource < 100) {
	    return "0" + iSource;
	} else {
	    return iSource + "";
	}
    }

    public static int Alarm_ModeIcon(String Mode) {
	// arm maps to 0, disarm to 1 and any other mode to 2.
	if (Mode.equals("arm"))
	    return 0;
	if (Mode.equals("disarm"))
	    return 1;
	return 2;

    }

    public static String Alarm_Content(int i) {
	return null;

    }

    public static String getHistoryWeek(int evt_type) {

	return null;
    }

    public static int Alarm_TypeIcon(int i) {
	if (i == 3)
	    return 5;
	else
	    return 4;
    }

    public static void saveuid(Context cx, String uid) {
	// Mode 0 is MODE_PRIVATE; commit writes synchronously and returns a success flag that is not
	// checked here.
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	// getAp_return in Aw1AnalyzeUtilly stores the device UID through this method, and getuid reads
	// the same "UID" key.
	sp.edit().putString("UID", uid).commit();
    }

    public static String getuid(Context cx) {
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	// Returns an empty string until saveuid has stored a UID.
	return sp.getString("UID", "");
    }

    public static void saveusr(Context cx, String usr) {
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	sp.edit().putString("USR", usr).commit();
    }

    public static String getusr(Context cx) {
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	return sp.getString("USR", "");
    }

    /**
     * These generic methods share the file with the UID and USR entries, so passing the key "UID"
     * here reads or overwrites the same value.
     */
    public static void saveString(Context cx, String key, String value) {
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	sp.edit().putString(key, value).commit();
    }

    public static String getString(Context cx, String key) {
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	return sp.getString(key, "");
    }

    public static void saveInt(Context cx, String key, int value) {
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context cx, String key) {
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	// A missing key reads as 0, which cannot be told apart from a stored 0.
	return sp.getInt(key, 0);
    }

    public static void saveLong(Context cx, String key, long value) {
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	sp.edit().putLong(key, value).commit();
    }

    public static long getLong(Context cx, String key) {
	SharedPreferences sp = cx.getSharedPreferences(Aw1Constant.FileSp, 0);
	return sp.getLong(key, 0);
    }
}
