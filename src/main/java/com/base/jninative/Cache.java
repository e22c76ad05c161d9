/*
 * Persists app settings as key/value pairs in the private SharedPreferences file named by
 * PREFS_FILE, with a separate "history" file for history records. Each public getter or setter
 * picks a key constant, sometimes joined with a gid, mac or message id, and hands it to one of the
 * private typed getValue/setValue overloads, which reopen the preferences from the stored Context
 * on every call. Writes use a synchronous commit, and a failed commit surfaces as a
 * NullPointerException carrying the key and value. Getters fall back to per-key defaults when
 * nothing is stored.
 */
package com.base.jninative;

import android.content.Context;
import android.content.SharedPreferences;

public class Cache {
    /**
     * Name of the SharedPreferences file used by every getter and setter except the history pair,
     * which uses HISTORY.
     */
    private static final String PREFS_FILE = "CACHE";
    private static final String SAVED_USERNAME = "SAVED_USER";
    private static final String SAVED_PASSWORD = "SAVED_PASS";

    /**
     * Each device model gets its own gid slot, so saving one model's gid leaves the others
     * untouched.
     */
    private static final String SAVED_GID_WDB80 = "SAVED_GID_WDB80";
    private static final String SAVED_IP116_GID = "SAVED_IP116_GID";
    private static final String SAVED_GID_H4 = "SAVED_GID_H4";

    /**
     * Used as a prefix: the stored nickname key is this string followed by the saved username.
     */
    private static final String DEVICE_NAME = "DEVICE_NAME";
    private static final String SAVED_Privacy_Email = "SAVED_Privacy_Email";
    private static final String REMEMBER_PASSWORD = "REMEMBER_PASS";
    private static final String IS_HEAD_SERVICE = "IS_HEAD_SERVICE";
    private static final String SIGN_UP = "SIGN_UP";
    private static final String SAVED_REACHNEWIP = "SAVED_REACHNEWIP";

    private static final String SAVED_lastupdatetime = "SAVED_lastupdatetime";

    private static final String SAVED_AMUAC = "SAVED_AMUAC";
    private static final String SAVED_uacDomain = "SAVED_uacDomain";

    private static final String SAVED_AMTOKEN = "SAVED_AMTOKEN";
    private static final String SAVED_TOUCH = "SAVED_TOUCH";
    private static final String LOG_LEVEL = "LOG_LEVEL";
    private static final String login_amToken = "login_amToken";
    private static final String relayIp = "relayIp";
    private static final String relayPort = "relayPort";
    private static final String p2pPort = "p2pPort";
    private static final String lostUrl = "lostUrl";
    private static final String BasicMonth = "BasicMonth";
    private static final String BasicAnnually = "BasicAnnually";
    private static final String IS_READ = "IS_READ";
    private static final String SAVED_AMPSBIP = "SAVED_AMPSBIP";
    private static final String SAVED_GCM = "SAVE_GCM";
    private static final String SETTING_TIMEZONE = "SETTING_TIMEZONE";
    private static final String SETTING_DEVICETIME = "SETTING_DEVICETIME";
    private static final String SAVED_GID_OV2 = "SAVED_GID_OV2";
    private static final String SAVED_GID_AW1 = "SAVED_GID_AW1";
    private static final String SAVED_GID_WDB70 = "SAVED_GID_WDB70";
    private static final String SAVED_picpath = "SAVED_picpath";
    private static final String MOTION_GUIDE = "MOTION_GUIDE";
    private static final String SAVED_ACCOUNTIMAGEURI = "SAVED_ACCOUNTIMAGEURI";
    /**
     * Prepended to the gid, unlike most per-device keys, which append their suffix after the gid.
     */
    private static final String NOTIFVEn = "NOTIFVEn";
    private static final String SELNEVIK_PRODUCTLIST = "SELNEVIK_PRODUCT_LIST";
    private static final String GUIDE_PAGE = "GUIDE_PAGE";
    private static final String ALARMSOUND = "ALARMSOUND";
    private static final String VIDE_SET_MODE = "VIDE_SET_MODE";
    /**
     * Names a second preferences file, not a key, so history records are kept apart from the
     * PREFS_FILE keys.
     */
    private static final String HISTORY = "history";
    private static final String SAVED_WDC560_GID = "SAVED_WDC560_GID";
    private static final String EXIT = "EXIT";


    /**
     * The Context passed in is held for the object's lifetime and used to open the preferences on
     * every call.
     */
    private final Context mContext;
    public Cache(Context context) {
        mContext = context;
    }


    /**
     * Returns "2" when no log level has been saved.
     */
    public final String getLogLevel() {
        return getValue(mContext, LOG_LEVEL, "2");
    }

    public final void setLogLevel(String LogLevel) {
        setValue(mContext, LOG_LEVEL, LogLevel);
    }

    /**
     * Returns null until setWDB80Gid has stored a value; the other model gid getters below behave
     * the same way.
     */
    public final String getWDB80Gid() {
        return getValue(mContext, SAVED_GID_WDB80, null);
    }

    public void setWDB80Gid(String gid) {
        setValue(mContext, SAVED_GID_WDB80, gid);
    }

    public final String getH4Gid() {
        return getValue(mContext, SAVED_GID_H4, null);
    }

    public void setH4Gid(String gid) {
        setValue(mContext, SAVED_GID_H4, gid);
    }

    public final String getOV2Gid() {
        return getValue(mContext, SAVED_GID_OV2, null);
    }

    public void setOV2Gid(String gid) {
        setValue(mContext, SAVED_GID_OV2, gid);
    }

    public final String getAW1Gid() {
        return getValue(mContext, SAVED_GID_AW1, null);
    }

    public void setAW1Gid(String gid) {
        setValue(mContext, SAVED_GID_AW1, gid);
    }

    public final String getWDB70Gid() {
        return getValue(mContext, SAVED_GID_WDB70, null);
    }

    public void setWDB70Gid(String gid) {
        setValue(mContext, SAVED_GID_WDB70, gid);
    }

    public final String getIP116Gid() {
        return getValue(mContext, SAVED_IP116_GID, null);
    }
    public void setIP116Gid(String gid) {
        setValue(mContext, SAVED_IP116_GID, gid);
    }
    public final String getWDC560Gid() {
        return getValue(mContext, SAVED_WDC560_GID, null);
    }
    public void setWDC560Gid(String gid) {
        setValue(mContext, SAVED_WDC560_GID, gid);
    }
    /**
     * Returns null when no username is saved; the nickname key below is derived from this value.
     */
    public final String getUsername() {
        return getValue(mContext, SAVED_USERNAME, null);
    }

    public final void setUsername(String username) {
        setValue(mContext, SAVED_USERNAME, username);
    }

    /**
     * The key depends on the username saved at call time: with username "bob" the key is
     * "DEVICE_NAMEbob", and with no saved username Java string concatenation yields
     * "DEVICE_NAMEnull". A missing nickname is returned as "" rather than null.
     */
    public final String getUserNickname() {
        String value = getValue(mContext, DEVICE_NAME + getUsername(), null);
        return value == null ? "" : value;
    }

    /**
     * Writes under the key built from the current username, so setUsername must run first for the
     * nickname to belong to that account.
     */
    public final void setUserNickname(String username) {
        setValue(mContext, DEVICE_NAME + getUsername(), username);
    }

    /**
     * The per-device key is the gid followed by the suffix, so gid "A1" reads
     * "A1SETTING_DEVICETIME"; both a missing and an empty stored value return "1".
     */
    public final String getDeviceTime(String gid) {
        String deviceTime = getValue(mContext, gid + SETTING_DEVICETIME, null);
        if (deviceTime == null || deviceTime.length() == 0)
            return "1";
        else
            return deviceTime;
    }

    public final void setDeviceTime(String gid, String deviceTime) {
        setValue(mContext, gid + SETTING_DEVICETIME, deviceTime);
    }

    public final String getPassword() {
        return getValue(mContext, SAVED_PASSWORD, null);
    }

    public final void setPassword(String password) {
        setValue(mContext, SAVED_PASSWORD, password);
    }

    public final String getTouch() {
        return getValue(mContext, SAVED_TOUCH, null);
    }

    public final void setTouch(String password) {
        setValue(mContext, SAVED_TOUCH, password);
    }

    public String getMotionGuide() {
        return getValue(mContext, MOTION_GUIDE, null);
    }

    public void setMotionGuide(String username) {
        setValue(mContext, MOTION_GUIDE, username);
    }

    public String getSAVEDPrivacyEmail() {
        return getValue(mContext, SAVED_Privacy_Email, null);
    }

    public void setSAVEDPrivacyEmail(String username) {
        setValue(mContext, SAVED_Privacy_Email, username);
    }

    /**
     * The key is the literal "getPrivacy", not a constant; the flag reads false until setPrivacy
     * stores a value.
     */
    public boolean getPrivacy() {
        return getValue(mContext, "getPrivacy", false);
    }

    public void setPrivacy(boolean privacy) {
        setValue(mContext, "getPrivacy", privacy);
    }


    /**
     * Removes the key from PREFS_FILE; the value argument is used only in the error message when
     * the commit fails.
     */
    private static void removeValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // commit writes synchronously and returns false on failure, which is turned into a
        // NullPointerException.
        if (!editor.commit()) {
            String errstr = "MainApplication.setValue() Failed to set key[" + key
                    + "] with value[" + value + "]";
            throw new NullPointerException(errstr);
        }
    }

    /**
     * The key is the gid plus "SAVED_picpath"; returns null for a gid with nothing saved.
     */
    public String getAccessPicpath(String gid) {
        return getValue(mContext, gid + SAVED_picpath, null);
    }

    public void setAccessPicpath(String gid, String username) {
        setValue(mContext, gid + SAVED_picpath, username);
    }

    public String getlastupdatetime() {
        return getValue(mContext, SAVED_lastupdatetime, null);
    }

    public void setlastupdatetime(String upadate) {
        setValue(mContext, SAVED_lastupdatetime, upadate);
    }

    /**
     * Defaults to false, so remember-password is off until setRemember(true) is saved.
     */
    public final boolean isRemember() {
        return getValue(mContext, REMEMBER_PASSWORD, false);
    }

    public final void setRemember(boolean rem) {
        setValue(mContext, REMEMBER_PASSWORD, rem);
    }

    /**
     * Unlike the other boolean flags, this one defaults to true when nothing is stored.
     */
    public final boolean isSignUpEnabled() {
        return getValue(mContext, SIGN_UP, true);
    }

    public final void setSignUpEnabled(boolean rem) {
        setValue(mContext, SIGN_UP, rem);
    }

    public final String getHeadService() {
        return getValue(mContext, IS_HEAD_SERVICE, null);
    }

    public final void setHeadService(String rem) {
        setValue(mContext, IS_HEAD_SERVICE, rem);
    }

    /**
     * Stored as an int. Reading the same key through a String getter would fail, because
     * SharedPreferences throws ClassCastException on a type mismatch. Defaults to 0.
     */
    public final int getWDC560GuidePage() {
        return getValue(mContext, GUIDE_PAGE, 0);
    }

    public void setWDC560GuidePage(int rem) {
        setValue(mContext, GUIDE_PAGE, rem);
    }

    /**
     * String writer used by most setters: it opens PREFS_FILE, puts the value and commits
     * synchronously, so the value is on disk before it returns. A false commit throws
     * NullPointerException naming the key and value.
     */
    private static void setValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        if (!editor.commit()) {
            String errstr = "MainApplication.setValue() Failed to set key[" + key
                    + "] with value[" + value + "]";
            throw new NullPointerException(errstr);
        }
    }

    /**
     * Reopens the preferences on each call and returns defaultValue when the key is absent.
     */
    private static String getValue(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Int counterpart of the string writer, used only by setWDC560GuidePage, with the same commit
     * and failure rule.
     */
    private static void setValue(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        if (!editor.commit()) {
            String errstr = "MainApplication.setValue() Failed to set key[" + key
                    + "] with value[" + value + "]";
            throw new NullPointerException(errstr);
        }
    }

    private static int getValue(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Boolean writer used by setPrivacy, setRemember, setSignUpEnabled and setIsRead; a failed
     * commit throws like the other writers.
     */
    private static void setValue(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        if (editor == null || !editor.commit()) {
            String errstr = "MainApplication.setValue() Failed to set key[" + key
                    + "] with value[" + value + "]";
            throw new NullPointerException(errstr);
        }
    }

    private static boolean  getValue(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }
    /**
     * Keyed by mac rather than gid: mac "M1" reads "M1SAVED_ACCOUNTIMAGEURI".
     */
    public String getAccountImageURI(String mac) {
        return getValue(mContext, mac + SAVED_ACCOUNTIMAGEURI, null);
    }

    public void setAccountImageURI(String mac, String imageURI) {
        setValue(mContext, mac + SAVED_ACCOUNTIMAGEURI, imageURI);
    }
    /**
     * The key is "NOTIFVEn" followed by the gid, for example "NOTIFVEnA1"; returns "0" when unset.
     */
    public final String getDeviceNotifyEn(String gid) {
        return getValue(mContext, NOTIFVEn + gid, "0");
    }

    public final void setDeviceNotifyEn(String gid, String NotifyEn) {
        setValue(mContext, NOTIFVEn + gid, NotifyEn);
    }
    /**
     * Stored under "SAVE_GCM", the string value of SAVED_GCM; getFCMToken returns null when none
     * is saved.
     */
    public void setFCMToken(String FCM_TOKEN) {
        setValue(mContext, SAVED_GCM, FCM_TOKEN);
    }

    public final String getFCMToken() {
        return getValue(mContext, SAVED_GCM, null);
    }
    /**
     * Returns "2" when no product list string has been saved.
     */
    public final String getProductList() {
        return getValue(mContext, SELNEVIK_PRODUCTLIST, "2");
    }

    public final void setProductList(String save) {
        setValue(mContext, SELNEVIK_PRODUCTLIST, save);
    }
    /**
     * The key is the gid plus "ALARMSOUND"; getPusMsgRingtone returns null, not a default, for an
     * unset gid.
     */
    public final void setPusMsgRingtone(String gid, String enable) {
        setValue(mContext, gid + ALARMSOUND, enable);
    }

    public final String getPusMsgRingtone(String gid) {
        return getValue(mContext, gid + ALARMSOUND, null);
    }

    public final String getVideSetMode(String gid) {
        // A missing mode reads as "0".
        String value = getValue(mContext, gid + VIDE_SET_MODE, null);
        return value == null ? "0" : value;
    }

    public final void setVideSetMode(String gid, String mode) {
        setValue(mContext, gid + VIDE_SET_MODE, mode);
    }

    /**
     * Same write-and-commit pattern as setValue, but against the HISTORY preferences file, so
     * these keys never mix with PREFS_FILE keys.
     */
    private static void setHistoryValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        if (!editor.commit()) {
            String errstr = "MainApplication.setValue() Failed to set key[" + key
                    + "] with value[" + value + "]";
            throw new NullPointerException(errstr);
        }
    }

    private static String getHistoryValue(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }
    public void setHistoryRecord(String key, String value) {
        setHistoryValue(mContext, key, value);
    }
    /**
     * Returns "" instead of null when no record exists for the key.
     */
    public String getHistoryRecord(String key) {
        return getHistoryValue(mContext, key, "");
    }

    /**
     * The key joins mac, gid, message id and suffix with no separator: mac "M", gid "G" and msgId
     * 7 give "MG7IS_READ".
     */
    public void setIsRead(String mac, String gid, int msgId, boolean isRead) {
        setValue(mContext, mac + gid + msgId + IS_READ, isRead);
    }

    /**
     * Unread is the default, so any message never marked reads false.
     */
    public boolean getIsRead(String mac, String gid, int msgId) {
        return getValue(mContext, mac + gid + msgId + IS_READ, false);
    }
    public String getBasicMonth() {
        // The "" default gives toString a non-null receiver when the key is absent; the same
        // pattern is used by the relay, port, token and lost-url getters.
        return getValue(mContext, BasicMonth, "").toString();
    }

    public final void setBasicMonth(String BasicMonth) {
        setValue(mContext, Cache.BasicMonth, BasicMonth);
    }

    public String getBasicAnnually() {
        return getValue(mContext, BasicAnnually, "").toString();
    }

    public final void setBasicAnnually(String BasicAnnually) {
        setValue(mContext, Cache.BasicAnnually, BasicAnnually);
    }

    public void setRelayIP(String relayIP) {
        setValue(mContext, relayIp, relayIP);
    }

    /**
     * Returns "" when no relay IP is stored.
     */
    public String getRelayIP() {
        return getValue(mContext, relayIp, "").toString();
    }

    // Stored as a string so that getRelayPort() can read it back
    public void setRelayPort(int relayPort) {
        // For example, port 8000 is stored as "8000"; getRelayPort returns "" when nothing is
        // saved.
        setValue(mContext, Cache.relayPort, String.valueOf(relayPort));
    }

    public String getRelayPort() {
        return getValue(mContext, relayPort, "").toString();
    }

    // Stored as a string so that getP2pPort() can read it back
    public void setP2pPort(int relayPort) {
        // Same string conversion as setRelayPort; getP2pPort returns "" when unset.
        setValue(mContext, p2pPort, String.valueOf(relayPort));
    }

    public String getP2pPort() {
        return getValue(mContext, p2pPort, "").toString();
    }

    /**
     * Stored under login_amToken; getLoginToken returns "" when unset.
     */
    public void setLoginToken(String lostUrl) {
        setValue(mContext, login_amToken, lostUrl);
    }

    public String getLoginToken() {
        return getValue(mContext, login_amToken, "").toString();
    }

    public void setLostUrl(String lostUrl) {
        setValue(mContext, Cache.lostUrl, lostUrl);
    }

    public String getLostUrl() {
        return getValue(mContext, lostUrl, "").toString();
    }

    /**
     * getReachNewIP returns null when unset, unlike the relay getters, which return "".
     */
    public void setReachNewIP(String ReachNewIP) {
        setValue(mContext, SAVED_REACHNEWIP, ReachNewIP);
    }

    public final String getReachNewIP() {
        return getValue(mContext, SAVED_REACHNEWIP, null);
    }

    public void setPsbIP(String ReachNewIP) {
        setValue(mContext, SAVED_AMPSBIP, ReachNewIP);
    }

    public final String getPsbIP() {
        return getValue(mContext, SAVED_AMPSBIP, null);
    }

    /**
     * Stored under SAVED_AMUAC and read back by getAMuacIP.
     */
    public void setUacIP(String SAVED_AMUAC) {
        setValue(mContext, Cache.SAVED_AMUAC, SAVED_AMUAC);
    }

    public void setUacDomain(String SAVED_uacDomain) {
        setValue(mContext, Cache.SAVED_uacDomain, SAVED_uacDomain);
    }

    /**
     * Returns null when unset.
     */
    public final String getUacDomain() {
        return getValue(mContext, Cache.SAVED_uacDomain, null);
    }

    public final String getAMuacIP() {
        return getValue(mContext, SAVED_AMUAC, null);
    }

    /**
     * Stored under SAVED_AMTOKEN and read back by getUacToken.
     */
    public void setUacToken(String userId) {
        setValue(mContext, SAVED_AMTOKEN, userId);
    }

    public final String getUacToken() {
        return getValue(mContext, SAVED_AMTOKEN, null);
    }
}
