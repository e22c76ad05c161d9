/*
 * Assembles HTTPS request URLs and JSON bodies for remote services and sends them with
 * AsyncHttpClient, alongside helpers for local file paths, bitmaps, device and locale lookups and
 * text-length limits. Service bases sit in mutable static fields. AMuacIP and AMpsbIP start null
 * and are filled by analyzeResponse once the userReg request from startDownloadUacToken answers,
 * so builders that read them yield a "null" prefix before that. AMToken is read by many builders
 * but assigned nowhere in this class. Many methods read the app cache through MainApplication, and
 * most response handlers only call super, so those results are discarded.
 */
package com.selnevik;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.chuango.aw1ip116.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.database.Account;
import com.selnevik.db20.bean.PushBean;
import com.selnevik.db20.inter.OnCallbackListener;
import com.selnevik.db20.inter.PushMessCallback;
import com.selnevik.event.LoginUserEvent;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtility {
	public static final String APP_NAME = "aw1_plus";
	public static final String APP_TYPE = "dc";
	public static final String APP_CHUANGO = "dc";
	/**
	 * Holds a slash, so wherever it is concatenated into a path it fills two segments.
	 * accountListSort sends the same two parts as separate dcID and customerID JSON fields.
	 */
	public static final String AM_DCID_CUSTOMERID = "00s/01";
	/**
	 * Appended to the device id by getMyUUID and used as a path segment in psbRemoveSub2 and the
	 * push-email URLs. AM_PACKAGE_NAME fills the package segment of the uac, userReg and
	 * getPsbInfo URLs instead.
	 */
	public static final String APP_PACKAGE_NAME = "com.chuango.aw1ip116";
	public static final String PHOTO_FILE_NAME = "head.jpg";
	public static final String AM_PACKAGE_NAME = "com.dreamcatcher.selnevik";
	/**
	 * Read once when the class initialises, so a later storage remount does not change it. The
	 * path helpers use it only while the storage state reads MEDIA_MOUNTED and fall back to
	 * "/mnt/sdcard" otherwise.
	 */
	public static final String SD_SAVE_PIC_PATH = Environment
			.getExternalStorageDirectory().getPath();
	public static String PIC_FILE_NAME = "IP116 Plus_saved picture_";
	public static String DB20_PIC_FILE_NAME = "DB20_saved picture_";
	public static String VIDEO_FILE_NAME = "IP116 Plus_saved video_";
	public static String DB20_VIDEO_FILE_NAME = "DB20_saved video_";
	public static String AMpsbIP = null;
	/**
	 * Set together with AMReachNewIP from the uacIP key in analyzeResponse. Every uac URL builder
	 * concatenates it directly, with no null check.
	 */
	public static String AMuacIP = null;
	/**
	 * Base used by startDownloadUacToken for userReg. It can be replaced by the cached value or by
	 * the uacIP reply, and it is reset to this literal when userReg fails.
	 */
	public static String AMReachNewIP = "https://reach.cloud.example";
	public static String AMToken = null;
	public static String SelnevikCloudServer = "https://video.cloud.example";
	/**
	 * Filled from the "token" key of the userReg reply, with reserved characters percent-escaped.
	 * Only userLogin2 reads it, and checkLoginToke starts a fresh download while it is null.
	 */
	private static String LOGIN_AMToken = null;
	/**
	 * Like AM_DCID_CUSTOMERID it contains a slash, so it occupies two segments in the addDevice2
	 * and getfwInfo paths.
	 */
	public static String AM_PRODUCTID_MODELID = "x/300";
	public static String AM_AUTH_ADMIN = "admin";
	public static String AM_AUTH_ADVANCE = "advance";
	public static String AM_AUTH_GENERAL = "general";
	public static String AM_PRODUCTID_MODELID_NEW = "x/300";
	public static String PSB_PORT = "8883";
	/**
	 * RELAY_IP, RELAY_PORT and P2P_PORT are overwritten from the userReg reply and handed to
	 * avInit once. RELAY_IP has no default, so it stays null if the first reply lacks relayIP.
	 */
	public static String RELAY_IP;
	public static int RELAY_PORT = 10003;
	public static int P2P_PORT = 10000;
	public static boolean isLogout;
	/**
	 * Caches the result of getMyUUID, package suffix included, for the life of the process.
	 */
	private static String uniqueId;
	public static final String GOOGLE_PROJECT_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Created by RegisterGCM, and again inside the background task if it is still null there, then
	 * used for the blocking register call.
	 */
	public static GoogleCloudMessaging gcm;
	/**
	 * POST target for psbUserListSub. Like every AMpsbIP builder, it yields a "null" prefix if
	 * analyzeResponse has not yet run.
	 */
	public static String psbUserListSub2() {
		return AMpsbIP + "/psb/setDcInfo/";
	}
	
	 public static Context activity;
	// pushType push type
	public static String pushType = "GCM";
	/**
	 * Segments in order: token, app package, device id, push type, the literal "android", a
	 * millisecond timestamp, then the literals "30" and "0". The token is inserted unescaped, and
	 * getMyUUID may perform its first-time lookup here.
	 */
	private static String psbRemoveSub2(String token) {
		return AMpsbIP
				+ "/psb/POST/removeSub/" + token + "/" + APP_PACKAGE_NAME + "/" + getMyUUID() + "/" + pushType + "/"
						+ "android" + "/" + System.currentTimeMillis() + "/"
						+ "30" + "/" + "0";
	}
	
	/**
	 * Takes the base explicitly because it runs before AMuacIP is known. The timestamp is in
	 * milliseconds, while most uac builders divide by 1000 to send seconds. GetHostIp supplies the
	 * local address segment.
	 */
	public static String userReg2(String ip) {
		return ip + "/uib/GET/userReg/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/android/" + getMyUUID() + "/"
				+ SystemUtility.GetHostIp() + "/" + System.currentTimeMillis();
	}

	public static String addDevice2(String user, String deviceId,
			String deviceType, String devicePass, String serial, String ID,
			String safeGroup) {
		try {
			// Only the password is URL-encoded; if UTF-8 is unsupported, the raw value is kept.
			// All other arguments go into the path exactly as given.
			devicePass = URLEncoder.encode(devicePass, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return AMuacIP + "/uac/SET/addDevice/" + SystemUtility.AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + AM_PRODUCTID_MODELID + "/" + deviceId
				+ "/" + devicePass + "/" + serial + "/" + ID + "/" + safeGroup
				+ "/" + deviceType + "/" + AMToken + "/" + System.currentTimeMillis()/1000;
	}

	/**
	 * The empty literal puts two adjacent slashes between the user and token segments. The
	 * timestamp is in seconds.
	 */
	public static String getUserInfo2(String deviceId, String user) {
		return AMuacIP + "/uac/GET/getUserInfo/" + AM_DCID_CUSTOMERID + "/"
		+ AM_PACKAGE_NAME + "/" + user + "/" + "" + "/" + AMToken
		+ "/" + System.currentTimeMillis()/1000;
	}

	/**
	 * Host prefix for getWebUrl. analyzeResponse sets it from uacDomain, and getWebUrl fills in a
	 * default only while it is still null.
	 */
	private static String lostUrl = null;
	/**
	 * Because the default is stored into lostUrl, a later uacDomain value from analyzeResponse
	 * still overwrites it, so the returned URL can change during a session.
	 */
	public static String getWebUrl() {
		if(lostUrl == null) {
			lostUrl = "https://web.cloud.example/";
		}
		String url = lostUrl +"dcweb/lostphone_cg.html";
		return url;
	}
	
	public static String getUserActivation2(String user) {
		return AMuacIP + "/uac/GET/userActivation/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + AMToken + "/"
				+ System.currentTimeMillis()/1000;
	}
	
	
	/**
	 * The role segment is the fixed literal "admin", whoever the caller is.
	 */
	public static String getUserPhoto2(String user) {
		return AMuacIP + "/uac/GET/getUserPhoto/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + "admin" + "/" + AMToken + "/"
				+ System.currentTimeMillis()/1000;
	}
	
	public static String getShareList2(String user) {
		return AMuacIP + "/uac/GET/shareList/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + AMToken + "/"
				+ System.currentTimeMillis()/1000;
	}
	
	
	public static String setShareAlias2(String user,String deviceid,String alias) {
		return AMuacIP + "/uac/SET/setShareAlias/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + deviceid + "/" + alias + "/" + AMToken + "/"
				+ System.currentTimeMillis()/1000;
	}
	
	/**
	 * Builds the same path as setUserName, with fixed literal segments after the alias. The alias
	 * must arrive already encoded; setHeadIcon escapes it with getCheckTypeUserName.
	 * getAppVersionName(context) returns an empty string on failure, which leaves an empty
	 * segment.
	 */
	public static String setUserPhoto(String deviceId, String user,
			String alias) {
		return AMuacIP + "/uac/SET/userStatusInfo/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + "" + "/"
				+ alias + "/" + "1234567890" + "/" 
				+ "a123456"
				+ "/"
				+ "android"
				+ "/" + Build.VERSION.SDK + "/" + SystemUtility.getLanguage() + "/"
				+ "note" + "/" + getAppVersionName(context)
				+ "/" + AMToken + "/" + System.currentTimeMillis()/1000;
	}
	
	/**
	 * Gives identical output to setUserPhoto. setUserAlias encodes the alias with getCheckType2
	 * and URLEncoder before calling it.
	 */
	public static String setUserName(String deviceId, String user,
			String alias) {
		return AMuacIP + "/uac/SET/userStatusInfo/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + "" + "/"
				+ alias + "/" + "1234567890" + "/" 
				+ "a123456"
				+ "/"
				+ "android"
				+ "/" + Build.VERSION.SDK + "/" + SystemUtility.getLanguage() + "/"
				+ "note" + "/" + getAppVersionName(context)
				+ "/" + AMToken + "/" + System.currentTimeMillis()/1000;
	}

	public static String getDeviceInfo2(String deviceId, String user) {
		return AMuacIP + "/uac/GET/getDevInfo/" + AM_DCID_CUSTOMERID + "/"
		+ AM_PACKAGE_NAME + "/" + user + "/" + deviceId + "/" + AMToken
		+ "/" + System.currentTimeMillis()/1000;
	}

	public static String delteDevice2(String user, String deviceId) {
		return AMuacIP + "/uac/SET/delDevice/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + deviceId + "/" + AMToken
				+ "/" + System.currentTimeMillis()/1000;
	}

	
	public static String getDevicelist2(String user) {
		return AMuacIP + "/uac/GET/listDevice/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + AMToken + "/"
				+ System.currentTimeMillis()/1000;
	}
	
	public static String getPsbInfo2(String user, String deviceId) {
		return AMpsbIP + "/psb/getPsbInfo/" 
				+ AM_PACKAGE_NAME + "/" 
				 + "android" + "/"
				+ user + "/" + "" 
				+ "/" + System.currentTimeMillis()/1000;
	}
	
	
	public static String uResendAct2(String user) {
		return AMuacIP + "/uac/SET/uResendAct/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + AMToken + "/"
				+ System.currentTimeMillis()/1000+"/"+APP_TYPE+"/"+getLanguage();
	}

	
	public static String uCreateAcc2(String user, String password) {
		return AMuacIP + "/uac/SET/uCreateAcc/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + GetHostIp() + "/"
				+ password + "/" + AMToken + "/" + System.currentTimeMillis()/1000;
	}

	/**
	 * Same layout as setUserName, except that Build.MODEL fills the segment where those builders
	 * send "note".
	 */
	public static String userStatusInfo2(String user, String password,
			String alias) {
		return AMuacIP + "/uac/SET/userStatusInfo/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + "" + "/"
				+ alias + "/" + "1234567890" + "/" 
				+ "a123456"
				+ "/" + "android" + "/" + Build.VERSION.SDK + "/"
				+ SystemUtility.getLanguage() + "/" + Build.MODEL + "/" + getAppVersionName(context)
				+ "/" + AMToken + "/" + System.currentTimeMillis()/1000;
	}

	/**
	 * checkLoginToke runs first, but it only starts an asynchronous download. When the token is
	 * missing, this URL is returned with "null" in the token segment; the LoginUserEvent posted by
	 * analyzeResponse signals when a token exists.
	 */
	public static String userLogin2(String user, String password) {
		checkLoginToke();
		return AMuacIP + "/uac/SET/userLogin/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + "" + "/"
				+ SystemUtility.getAppVersion() + "/" + SystemUtility.getMyUUID() + "/" + LOGIN_AMToken
				+ "/" + System.currentTimeMillis()/1000 +"/" + APP_TYPE+"/"+getLanguage()  +"/"+APP_NAME;
	}


	public static String userLogout2(String user, String password) {
		return AMuacIP + "/uac/SET/logout/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + GetHostIp() + "/"
				+ AMToken + "/" + System.currentTimeMillis()/1000;
	}

	/**
	 * The empty segment between user and token yields two adjacent slashes.
	 */
	public static String setPw2(String user, String password) {
		return AMuacIP + "/uac/SET/setPw/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + "/"
				+ AMToken + "/" + System.currentTimeMillis()/1000;
	}
	
	public static String setPrivacy(String type) {
		return AMuacIP + "/uac/setPrivacy/" +  type+"/"+APP_NAME+"/"+ AMToken ; 
	}

	/**
	 * URLEncoder turns spaces into "+" and slashes into "%2F", so "a b/c" becomes "a+b%2Fc". On an
	 * encoding failure the input is returned unchanged.
	 */
	public static String getCheckType(String type) {
			try {
				type = URLEncoder.encode(type, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
		return type;
	}
	
	/**
	 * Escapes reserved characters by hand and then URL-encodes the result, so those characters end
	 * up double-encoded: "a b" becomes "a%20b" and then "a%2520b". A null input returns null.
	 */
	public static String getCheckTypeUserName(String str) {
		if (str == null) {
			return null;
		}
		// The percent sign must be replaced first; otherwise the "%" introduced by the later
		// replacements would itself be escaped again here.
		str = str.replaceAll("\\%", "%25");
		str = str.replaceAll(" ", "%20");
		str = str.replaceAll("\\+", "%2B");
		str = str.replaceAll("\\/", "%2F");
		str = str.replaceAll("\\?", "%3F");
		str = str.replaceAll("\\#", "%23");
		str = str.replaceAll("\\&", "%26");
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		return str;
	}
	


	public static String setChangePw2() {
		return AMuacIP + "/uac/changePw/";
	}

	public static String resetPw2(String user) {
		return AMuacIP + "/uac/SET/resetPw/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + AMToken + "/"
				+ System.currentTimeMillis()/1000+"/"+APP_TYPE+"/"+getLanguage();
	}

	public static String delAcc2(String user, String password) {
		return AMuacIP + "/uac/SET/delAcc/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + "/"
				+ AMToken + "/" + System.currentTimeMillis()/1000+"/"+APP_TYPE+"/"+getLanguage();
	}

	public static String checkVerifyCode2(String user, String verifyCode) {
		return AMuacIP + "/uac/SET/checkVerifyCode/" + AM_DCID_CUSTOMERID + "/"
				+ AM_PACKAGE_NAME + "/" + user + "/" + verifyCode + "/"
				+ AMToken + "/" + System.currentTimeMillis()/1000;
	}
	/**
	 * Shared POST target of deviceNikeName, shareUserNikeName and accountListSort, which send JSON
	 * bodies rather than path segments.
	 */
	public static String AccountListInfo2() {
		return AMuacIP + "/uac/setDevInfo/"; 
	}
	
	/**
	 * Shared POST target of both psbListSort overloads and psbnotifyEn.
	 */
	public static String SetPsbInfo2() {
		return AMpsbIP + "/psb/setPsbInfo/"; 
	}
	
	public static String psbUserInvite2() {
		return AMuacIP + "/uac/invite/"+ getLanguage(); 
	}
	
	/**
	 * The country string is appended as the bare query string, not as a key=value pair, so it is
	 * sent exactly as passed.
	 */
	public static String getTimeZoneUrl(String country){
		
		return AMuacIP + "/dcweb/checkzone?"+ country;
	}
	
	public static String getZoneInfoUrl(String country){
		
		return AMuacIP + "/dcweb/zoneinfo/"+ country;
	}
	
	public static String getfwInfo(String version){
		return  AMuacIP + "/ota/GET/fwInfo/"+ AM_DCID_CUSTOMERID + "/" + AM_PRODUCTID_MODELID+ "/"+ version + "/" + "android/"
		 + System.currentTimeMillis()/1000;
	}
	
	/**
	 * Same as the single-argument form, but with the device code inserted before the version
	 * segment. getNewfwInfo repeats this layout with AM_PRODUCTID_MODELID_NEW.
	 */
	public static String getfwInfo(String version, String  devicecode){
		return  AMuacIP + "/ota/GET/fwInfo/"+ AM_DCID_CUSTOMERID + "/" + AM_PRODUCTID_MODELID+ "/"+devicecode +"/"+ version + "/" + "android/"
		 + System.currentTimeMillis()/1000;
	}
	
	/**
	 * Returns true when a login token is already held. Otherwise it starts an asynchronous userReg
	 * download with isLogin set and returns false at once; the token is only available after that
	 * reply has been parsed.
	 */
	public static boolean checkLoginToke() {
		if(LOGIN_AMToken==null){
			doDownloadUacToken(context, true);
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Segment order after the literal "android" is uid, id, email, token. delPushEmail builds a
	 * similar path, but with the package name and a user, device, email order.
	 */
	public static String pushEmailDel(String uid,String email,String id) {
		return AMpsbIP+"/psb/pushEmailDel/" + "android/" + uid + "/" + id + "/" + email + "/" + AMToken;
	}

	public static String sendEmailCode(String uid, String email, String id,
			String temp) {
		return AMpsbIP+"/psb/pushEmailCode/" + "android/" + uid + "/" + id + "/" + email + "/" + AMToken + "/dc/" + getLanguage();
	}

	public static String sendAddPushEmail(String uid, String email, String id,
			String code) {
		return AMpsbIP+"/psb/pushEmailAdd/" + "android/" + uid + "/" + id + "/" + email + "/" + code + "/" + AMToken;
	}

	/**
	 * Three overloads share this name. The two-string one sends an empty segment and no token,
	 * this one sends the token, and the three-string one inserts its id between uid and token.
	 */
	public static String getPsbInfo2(String uid) {
		return AMpsbIP+"/psb/getPsbInfo/" + AM_PACKAGE_NAME + "/" + "android" + "/" + uid + "/"  + AMToken + "/" + System.currentTimeMillis()/1000;
	}
	
	public static String SetEmailSelect(){
		return AMpsbIP + "/psb/setEmailSelect/"; 
	}

	public static String getPsbInfo2(String uid, String cid, String id) {
		return AMpsbIP+"/psb/getPsbInfo/" + AM_PACKAGE_NAME + "/" + "android" + "/" + uid + "/" + id  + "/" + AMToken + "/" + System.currentTimeMillis()/1000;
	}

	/**
	 * Body sent: {"userEmail": cached user, "devices": [{"deviceID", "deviceAlias"}]}. If UTF-8
	 * encoding fails, the entity stays null. The reply is not inspected here; the overload taking
	 * an OnCallbackListener forwards it instead.
	 */
	public static void deviceNikeName(String nikeName, String devicid)
			throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("userEmail", MainApplication.mApp.getCache().getUsername());
		JSONArray array = new JSONArray();
		JSONObject job = new JSONObject();
		job.put("deviceID", devicid);
		job.put("deviceAlias", nikeName);
		array.put(job);
		jo.put("devices", array);
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String uacUrl = SystemUtility.AccountListInfo2();
		AsyncHttpClient uacClient = new AsyncHttpClient();
		uacClient.setSSLSocketFactory(getMySSLSocketFactory());
		uacClient.post(MainApplication.mApp, uacUrl, entity,
				"application/json", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	/**
	 * Same body and target as deviceNikeName, but the name travels under the key "shareAlias".
	 */
	public static void shareUserNikeName(String nikeName, String devicid)
			throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("userEmail", MainApplication.mApp.getCache().getUsername());
		JSONArray array = new JSONArray();
		JSONObject job = new JSONObject();
		job.put("deviceID", devicid);
		job.put("shareAlias", nikeName);
		array.put(job);
		jo.put("devices", array);
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String uacUrl = SystemUtility.AccountListInfo2();
		AsyncHttpClient uacClient = new AsyncHttpClient();
		uacClient.setSSLSocketFactory(getMySSLSocketFactory());
		uacClient.post(MainApplication.mApp, uacUrl, entity,
				"application/json", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	/**
	 * The order sent is each list position plus one, so accounts [A, B, C] go out as A:1, B:2,
	 * C:3. An empty list sends an empty devices array. The timestamp is in seconds.
	 */
	public static void accountListSort(ArrayList<Account> list)
			throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("dcID", "00s");
		jo.put("customerID", "01");
		jo.put("appID", "com.dreamcatcher.selnevik");
		jo.put("userEmail", MainApplication.mApp.getCache().getUsername());
		jo.put("timeStamp", System.currentTimeMillis() / 1000);
		JSONArray array = new JSONArray();

		for (int i = 0; i < list.size(); i++) {
			String devicid = list.get(i).getGid();
			JSONObject job = new JSONObject();
			job.put("deviceID", devicid);
			job.put("deviceOrder", i + 1);
			array.put(job);
		}
		jo.put("devices", array);
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String uacUrl = SystemUtility.AccountListInfo2();
		AsyncHttpClient uacClient = new AsyncHttpClient();
		uacClient.setSSLSocketFactory(getMySSLSocketFactory());
		uacClient.post(MainApplication.mApp, uacUrl, entity,
				"application/json", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Sends a single device entry with pushEn fixed to "1", emailEn from type, the tone and an
	 * empty pushEmail. A JSONException is only printed, and nothing is sent in that case.
	 */
	public static void psbListSort(List<String> list, String psbtone,
			String deviceId, String type) {
		try {
			
			JSONObject jo = new JSONObject();
			jo.put("appID", "com.dreamcatcher.selnevik");
			jo.put("userEmail", MainApplication.mApp.getCache().getUsername());
			jo.put("timeStamp", System.currentTimeMillis() / 1000);
			JSONArray array = new JSONArray();
			JSONObject job = new JSONObject();
			job.put("pushEmail", "");
			job.put("emailEn", type);
			job.put("pushEn", "1");
			job.put("tone", psbtone);
			job.put("deviceID", deviceId);
			array.put(job);
			jo.put("devices", array);
			ByteArrayEntity entity = null;
			try {
				entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
				entity.setContentType(new BasicHeader("Content-Type",
						"application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String uacUrl = SystemUtility.SetPsbInfo2();
			AsyncHttpClient uacClient = new AsyncHttpClient();
			uacClient.setSSLSocketFactory(getMySSLSocketFactory());
			uacClient.post(MainApplication.mApp, uacUrl, entity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request as the overload above, but the callback receives the outcome after the super
	 * call. The callback must be non-null, or the handler throws when the reply arrives.
	 */
	public static void psbListSort(String psbtone, String deviceId, String type,
			PushMessCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("appID", "com.dreamcatcher.selnevik");
			jo.put("userEmail", MainApplication.mApp.getCache().getUsername());
			jo.put("timeStamp", System.currentTimeMillis() / 1000);
			JSONArray array = new JSONArray();
			JSONObject job = new JSONObject();
			job.put("pushEmail", "");
			job.put("emailEn", type);
			job.put("pushEn", "1");
			job.put("tone", psbtone);
			job.put("deviceID", deviceId);
			array.put(job);
			jo.put("devices", array);
			ByteArrayEntity entity = null;
			try {
				entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
				entity.setContentType(new BasicHeader("Content-Type",
						"application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String uacUrl = SystemUtility.SetPsbInfo2();
			AsyncHttpClient uacClient = new AsyncHttpClient();
			uacClient.setSSLSocketFactory(getMySSLSocketFactory());
			uacClient.post(MainApplication.mApp, uacUrl, entity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							callback.pushMessSuccess(statusCode, headers,
									response);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							callback.pushMessFail(statusCode, headers,
									throwable, errorResponse);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches push settings for one user id and hands the body to Response on success. On failure
	 * it does the same when the server returned a body, so error replies carrying JSON are still
	 * parsed.
	 */
	public static void sendGetPsbInfo(String str) {

		String urlString = SystemUtility.getPsbInfo2(str);
		MySSLSocketFactory sslFactory = getMySSLSocketFactory();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(sslFactory);
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int state, Header[] headers, byte[] content) {
				if (content == null) {
					return;
				}
				String result = new String(content);
				Response(result);
			}

			@Override
			public void onFailure(int state, Header[] headers,
					byte[] content, Throwable error) {
				if (content != null) {
					String result = new String(content);
					Response(result);
				}
			}
		});
	}

	/**
	 * Expects {"status": ..., "data": [...]}, and status "467" ends quietly. Each data element is
	 * read as a string and parsed again, which accepts both embedded objects and JSON text. A
	 * missing key makes getString throw, and the catch then skips all remaining elements.
	 */
	private static void Response(String result) {
		try {
			
			JSONObject object0 = new JSONObject(result);
			String status = object0.getString("status");
			if(status!=null&&status.equals("467")){
				return;
			}
			JSONArray jr = object0.getJSONArray("data");
			
			for (int i = 0, len = jr.length(); i < len; i++) {
				String datas = jr.getString(i);
				JSONObject job = new JSONObject(datas);
				String notifyEn = job.getString("notifyEn");
				String devid = job.getString("deviceID");
				// Only ids accepted by isAW1Device that also have a non-empty notifyEn reach the
				// cache. For example, {"deviceID":"0000ab12","notifyEn":"1"} is stored, while the
				// same entry for "0001ab12" is ignored.
				if (SystemUtility.isAW1Device(devid)&& notifyEn!=null&&notifyEn.length()!=0) {
					MainApplication.getInstance().getCache().setDeviceNotifyEn(devid, notifyEn);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets notifyEn for one device while forcing pushEn to "1", posts to SetPsbInfo2 and reports
	 * the reply through the callback, which must be non-null.
	 */
	public static void psbnotifyEn(String deviceid, String notifyEn,
			PushMessCallback callback) {
		try {
			
			JSONObject jo = new JSONObject();
			jo.put("appID", "com.dreamcatcher.selnevik");
			jo.put("userEmail", MainApplication.mApp.getCache().getUsername());
			jo.put("timeStamp", System.currentTimeMillis() / 1000);
			JSONArray array = new JSONArray();
			JSONObject job = new JSONObject();
			job.put("pushEmail", "");
			job.put("pushEn", "1");
			job.put("notifyEn", notifyEn);
			job.put("deviceID", deviceid);
			array.put(job);
			jo.put("devices", array);
			ByteArrayEntity entity = null;
			try {
				entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
				entity.setContentType(new BasicHeader("Content-Type",
						"application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String uacUrl = SystemUtility.SetPsbInfo2();
			AsyncHttpClient uacClient = new AsyncHttpClient();
			uacClient.setSSLSocketFactory(getMySSLSocketFactory());
			uacClient.post(MainApplication.mApp, uacUrl, entity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							callback.pushMessSuccess(statusCode, headers,
									response);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							callback.pushMessFail(statusCode, headers,
									throwable, errorResponse);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//获取sdk版本
	public static int getSDKVersionCode(){  
       int version = Build.VERSION.SDK_INT;  
       return version;  
	}
	
	// 获取SD卡的路径
	@SuppressWarnings("deprecation")
	public static String getExternalStoragePath() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return "/";
		}
	}

	/**
	 * Unlike getExternalStoragePath, this returns the path captured at class load when storage is
	 * mounted, and "/mnt/sdcard" otherwise.
	 */
	public static String getSDPathPic() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return SD_SAVE_PIC_PATH;
		} else {
			return "/mnt/sdcard";
		}
	}

	/**
	 * Yields <root>/AWVPlus/<username>/Record/<deviceId>/<filename>. Directories are not created
	 * here, and a null cached username appears in the path as the text "null".
	 */
	public static String getIP116sRecordPath(String deviceId, String filename) {
		String path;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			path = SD_SAVE_PIC_PATH;
		} else {
			path = "/mnt/sdcard";
		}
		path = path + "/AWVPlus/"
				+ MainApplication.mApp.getCache().getUsername() + "/Record/"
				+ deviceId + "/" + filename;
		return path;
	}

	/**
	 * Same layout as the record path, but under Snapshot.
	 */
	public static String getIP116sSnapshotPath(String deviceId, String filename) {
		String path;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			path = SD_SAVE_PIC_PATH;
		} else {
			path = "/mnt/sdcard";
		}
		path = path + "/AWVPlus/"
				+ MainApplication.mApp.getCache().getUsername() + "/Snapshot/"
				+ deviceId + "/" + filename;
		return path;
	}

	/**
	 * The variants without a device id place the file directly in the user's Record or Snapshot
	 * folder.
	 */
	public static String getIP116sRecordPath(String filename) {
		String path;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			path = SD_SAVE_PIC_PATH;
		} else {
			path = "/mnt/sdcard";
		}
		path = path + "/AWVPlus/"
				+ MainApplication.mApp.getCache().getUsername()
				+ "/Record/" + filename;
		return path;
	}

	public static String getIP116sSnapshotPath(String filename) {
		String path;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			path = SD_SAVE_PIC_PATH;
		} else {
			path = "/mnt/sdcard";
		}
		path = path + "/AWVPlus/"
				+ MainApplication.mApp.getCache().getUsername()
				+ "/Snapshot/" + filename;
		return path;
	}

	/**
	 * Uses reflection to read the static int field with the given name on the nested drawable
	 * class. Any failure, such as an unknown name, leaves the result at -1.
	 */
	public static int getDrawableId(String theDrawableId){
		int drawableId = -1;
		try {	
			drawableId = (Class.forName(R.drawable.class.getName()).getField(theDrawableId).getInt(new R.drawable()));
		} catch (Exception e) {
		}
		return drawableId;
	}
	/**
	 * Returns a new array of the same component type whose length is bytes, a count of elements
	 * rather than bytes, and copies min(old, new) elements. An int[5] resized to 3 keeps the first
	 * three; resized to 8 it gets three trailing zeros. A non-array src makes Array.getLength
	 * throw.
	 */
	public static Object realloc(Object src, int bytes) {
       int len = Array.getLength(src);
       Object dst = Array.newInstance(src.getClass().getComponentType(), bytes);
       if (len > 0) {
           System.arraycopy(src, 0, dst, 0, Math.min(len, bytes));
       }
       return dst;
	}

	/**
	 * Formats milliseconds as hh:mm:ss and drops the remainder: 3723500 gives 1 h, 2 min, 3 s, so
	 * "01:02:03". Hours do not wrap, so 90000000 ms gives "25:00:00", and any negative input gives
	 * "--:--:--".
	 */
	public static String getTimeString(int msec) {
		String res;
		
		if (msec < 0) {
			res = String.format("--:--:--");
		}
		else {
			int sec = msec / 1000;
			int hour = sec / 3600;
			sec = sec % 3600;
			int min = sec / 60;
			sec = sec % 60;
		
			res = String.format("%02d:%02d:%02d", hour, min, sec);
		}
		
		return res;
	}

	/**
	 * Blocking download of url into the file at path, so it must run off the main thread. It
	 * returns false on a non-200 status, when nothing is written, or on an IOException, when a
	 * partly written file may remain. The connection manager is shut down on every exit.
	 */
	public static boolean simpleHttpGet(String url, String path) {
	    DefaultHttpClient client = new DefaultHttpClient();
	    try {
	        HttpGet request = new HttpGet(url);
	        request.setHeader("Accept-Encoding", "gzip");
	         
	        HttpResponse response = client.execute(request);
	        
	        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
		        return false;
		    }
		    
		    HttpEntity entity = response.getEntity();
		    Header contentEncoding = entity.getContentEncoding();
		    InputStream inStream = entity.getContent();
		    
		    // The gzip request header only invites compression; the stream is unwrapped only when
		    // the response entity declares gzip encoding.
		    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
		        inStream = new GZIPInputStream(inStream);
		    }
	        
	        FileOutputStream outStream = null;
	        try {
	        outStream = new FileOutputStream(path);
	        
	        byte[] buffer = new byte[4096]; // 定义一个4k的缓存　
			int c = 0;// 每次读出来的长度
			while ((c = inStream.read(buffer)) > 0) { // 循环从输入流读取
			    // buffer字节
			    outStream.write(buffer, 0, c);// 将buffer中的内容写到文件中
			}
	        } finally {
			// The inner finally closes both streams before the outer finally shuts the client
			// down, so they are released even when writing fails.
			if (outStream != null) {
				outStream.close();
			}
	        inStream.close();
	        }
	        return true;
	    } catch (IOException ex) {
	        return false;
	    } finally {
	        client.getConnectionManager().shutdown();
	    }
	}

	/**
	 * Returns an empty string when the version name is missing or the lookup throws, including
	 * with a null context, so URL builders get an empty segment instead of "null".
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Blocking download that decodes the stream and scales it 2x in both directions, so 100x80
	 * becomes 200x160. Any exception, including one from a null decode result, yields null.
	 */
	private static Bitmap getImage(String url) {
		/* 下载图片 */
		Bitmap bmImg = null;
		java.net.URL myFileUrl = null;
		try {
			myFileUrl = new java.net.URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			InputStream is = conn.getInputStream();
			bmImg = BitmapFactory.decodeStream(is);
			Matrix matrix = new Matrix();
			int width = bmImg.getWidth();
			int height = bmImg.getHeight();
			matrix.postScale(2, 2);
			bmImg = Bitmap.createBitmap(bmImg, 0, 0, width, height, matrix,
					true);
		} catch (Exception e) {
			e.printStackTrace();
			bmImg = null;
		}
		return bmImg;
	}

	/**
	 * 验证邮箱
	 * 返回验证结果：true--正则验证成功，false--验证失败
	 */
	public static boolean isCheckEmail(String email) {
		try {
			Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		    Matcher m = p.matcher(email);
		    return m.matches();
		} catch (Exception e){
			return false;
		}
	}
	
	/**
	 * Requires at least six characters, not all digits and not all letters, starting with a letter
	 * or digit. Later characters may be printable ASCII, whitespace or '*'. "abc123" and "a1!xyz"
	 * pass; "123456", "abcdef" and "_abc12" fail. A null value throws.
	 */
	public static boolean getIsSpecialPass(String value) {
		Pattern pattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z][\\x21-\\x7e\\s*]{5,}$");
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}

	/**
	 * Maps a server status code to a localized message; 400, 404 and any unlisted code share the
	 * bad-request text. It reads the static context, so it needs MainApplication.mApp to have been
	 * set before this class loaded.
	 */
	public static String getFailType(String data) {
		if ("400".equals(data)) {
			return context.getString(R.string.selnevik_toast_status_badrequest);
		} else if ("401".equals(data)) {
			return context.getString(R.string.selnevik_toast_status_unauthorized);
		} else if ("463".equals(data)) {
			return context.getString(R.string.selnevik_toast_status_useralreadyexist);
		} else if ("460".equals(data)) {
			return context.getString(R.string.selnevik_toast_status_yanzhengmacuowu);
		} else if ("461".equals(data)) {
			return context.getString(R.string.selnevik_toast_status_yanzhengmashixiao);
		} else if ("462".equals(data)) {
			return context.getString(R.string.selnevik_toast_status_accounterror);
		} else if ("404".equals(data)) {
			return context.getString(R.string.selnevik_toast_status_badrequest);
		} else if ("464".equals(data)) {
			return context.getString(R.string.selnevik_toast_status_jiumimacuowu);
		} else if ("466".equals(data)) {
			return context.getString(R.string.selnevik_toast_zhanghaoweizhuce);
		} else {
			return context.getString(R.string.selnevik_toast_status_badrequest);
		}

	}

	/**
	 * Thin wrapper; both names start the same asynchronous userReg request, and the context
	 * argument is not used by it.
	 */
	public static void doDownloadUacToken(Context context, boolean isLogin) {
		startDownloadUacToken(context, isLogin);

	}
	/**
	 * Makes NativeAgent.avInit run at most once per process, on the first userReg reply that
	 * parses.
	 */
	private static boolean P2P_flags=false;
	public static void startDownloadUacToken(Context context,
			final boolean isLogin) {

		String tempIp = MainApplication.mApp.getCache().getAMReachNewIP();
		if(tempIp != null && AMReachNewIP.contains("https://")) {
			AMReachNewIP = tempIp;
		}
		String urlString = SystemUtility.userReg2(AMReachNewIP);
		MySSLSocketFactory sslFactory = getMySSLSocketFactory();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(sslFactory);
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int state, Header[] headers, byte[] content) {
				String response = new String(content);
				LOG.i("userReg response received");
				try {
					// A JSONException from a malformed reply is swallowed, which leaves the static
					// fields as they were and posts no LoginUserEvent.
					analyzeResponse(SystemUtility.context, response, isLogin);
				} catch (JSONException e1) {}
			}

			@Override
			public void onFailure(int state, Header[] headers,
					byte[] errorResponse, Throwable error) {
				// Clearing the cached base and restoring the default makes the next attempt start
				// from the fixed address rather than a possibly stale one.
				MainApplication.mApp.getCache().setAMReachNewIP(null);
				AMReachNewIP = "https://reach.cloud.example";
			
			}
		});
	}
	private static final Log LOG = Log.getLog();

	/**
	 * Expects {"uibReturn": ...} whose value, read as a string, is itself JSON; getString also
	 * returns the text of a nested object, so both shapes parse. Keys are handled in iteration
	 * order, so an exception part-way leaves earlier fields updated and later ones untouched.
	 * dibIP is accepted and ignored, and unknown keys are skipped.
	 */
	public static void analyzeResponse(Context context, String responseString,
			boolean isLogin) throws JSONException {
		JSONObject jo = new JSONObject(responseString);
		String returnValue = jo.getString("uibReturn");
		JSONObject responseValue = new JSONObject(returnValue);
		Iterator<String> it = responseValue.keys();
		while (it.hasNext()) {
			String key = it.next().toString();

			if (key.equals("uacIP")) {
				// The uacIP host becomes both the uac base and the next userReg base, so later
				// registrations go to the host the reply named. Both values are persisted in the
				// app cache.
				AMuacIP = "https://"
						+ responseValue.getString(key);
				MainApplication.mApp.getCache().setAMuacIP(AMuacIP);
				AMReachNewIP = "https://"
						+ responseValue.getString(key);
				MainApplication.mApp.getCache().setAMReachNewIP(AMReachNewIP);
			} else if (key.equals("psbIP")) {
				AMpsbIP = "https://"
						+ responseValue.getString(key);
				MainApplication.mApp.getCache().setAMpsbIP(AMpsbIP);
			} else if (key.equals("dibIP")) {
			} else if (key.equals("relayIP")) {
				// relayPort and p2pPort are read with getInt, which throws on non-numeric text and
				// ends the loop.
				RELAY_IP = responseValue.getString(key);
			} else if (key.equals("relayPort")) {
				RELAY_PORT = responseValue.getInt(key);
			} else if (key.equals("p2pPort")) {
				P2P_PORT = responseValue.getInt(key);
			} else if (key.equals("token")) {
				LOGIN_AMToken = responseValue.getString(key);
				if(LOGIN_AMToken != null){
					// Same escaping as getCheckTypeUserName but without its final URLEncoder pass,
					// so "a+b/c" becomes "a%2Bb%2Fc" and goes into the login path as is.
					LOGIN_AMToken = LOGIN_AMToken.replaceAll("\\%", "%25");
					LOGIN_AMToken = LOGIN_AMToken.replaceAll(" ", "%20");
					LOGIN_AMToken = LOGIN_AMToken.replaceAll("\\+", "%2B");
					LOGIN_AMToken = LOGIN_AMToken.replaceAll("\\/", "%2F");
					LOGIN_AMToken = LOGIN_AMToken.replaceAll("\\?", "%3F");
					LOGIN_AMToken = LOGIN_AMToken.replaceAll("\\#", "%23");
					LOGIN_AMToken = LOGIN_AMToken.replaceAll("\\&", "%26");	
				}
			}else if (key.equals("uacDomain")) {
				lostUrl = responseValue.getString(key);
				if(lostUrl != null && !lostUrl.contains("https")) {
					lostUrl = lostUrl.replace("http", "https");
				}
			} 
		}
		// Tells a waiting login flow that LOGIN_AMToken and the bases are now set.
		if (isLogin) {
			EventBusFactory.getInstance().post(new LoginUserEvent());
		}
		// Later replies still update RELAY_IP and the ports, but the native layer keeps the values
		// from the first call.
		if(!P2P_flags){
			P2P_flags=true;
			NativeAgent.getInstance().avInit(RELAY_IP, P2P_PORT, RELAY_IP, RELAY_PORT);
		}
	}

	/**
	 * Falls back to the app_version string resource when the package lookup throws.
	 */
	public static String getAppVersion() {
		try {
			return MainApplication
					.getInstance()
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							MainApplication.getInstance().getApplicationContext()
									.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return MainApplication.getInstance().getApplicationContext()
					.getString(R.string.app_version);
		}
	}

	/**
	 * For a connected mobile network, returns the first non-loopback IPv4 address across all
	 * interfaces. For Wi-Fi, converts WifiInfo's address. Every other case, including no match or
	 * a SocketException, returns the fixed fallback address.
	 */
	public static String GetHostIp() {
		ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication
				.getInstance()
				.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface
							.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf
								.getInetAddresses(); enumIpAddr
								.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()
									&& inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress();
							}
						}
					}
				} catch (SocketException ex) {
					ex.printStackTrace();
				}
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// This branch uses the static context field, while the connectivity lookup above
				// uses MainApplication directly.
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				return intIP2StringIP(wifiInfo.getIpAddress());
			}
		}
		return "192.168.111.111";
	}

	/**
	 * The int holds the address with the first octet in the low byte, so 0x0100A8C0 gives
	 * 192.168.0.1. Masking after the shift keeps the sign bit out of the last octet.
	 */
	public static String intIP2StringIP(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	@SuppressLint("NewApi")
	public static String getMyUUID() {
		// Once built, the id with its package suffix is returned as is, so the suffix is added
		// only on the first call.
		if (uniqueId != null)
			return uniqueId;
		TelephonyManager tManager = (TelephonyManager) MainApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// 检查和授权
			if (Build.VERSION.SDK_INT < 23 || MainApplication.getInstance().checkSelfPermission(
						Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					// Concatenating with "" turns a null device id or SIM serial into the text
					// "null", so hashCode never sees null.
					String tmpDeviceId = "" + tManager.getDeviceId();
					String tmpnetworkcode = tManager.getSimSerialNumber();
					tmpnetworkcode = "" + tmpnetworkcode;
					String tmpProviderid = Settings.Secure
							.getString(MainApplication.getInstance()
									.getContentResolver(),
									Settings.Secure.ANDROID_ID);
					tmpProviderid = "" + tmpProviderid;
					// The ANDROID_ID hash fills the high 64 bits. The low 64 bits combine the
					// device id hash, shifted left by 32, with the SIM serial hash.
					UUID uuid = new UUID(tmpProviderid.hashCode(),
							((long) tmpDeviceId.hashCode()) << 32
									| tmpnetworkcode.hashCode());
					uniqueId = uuid.toString();
			} else {
				// Without the permission, a toast asks for it and the random fallback below is
				// used for this process.
				ToastUtil.showToast(R.string.selnevik_open_permission);
			}
		} catch (Exception e) {
		}

		// Fallback when the permission is missing or any lookup threw.
		// The random part is not persisted, so the id changes with each new process.
		if (null == uniqueId || uniqueId.equals(""))
			uniqueId = "11111111-1111-1111-1111-"
					+ (int) (Math.random() * 100000000);
		uniqueId = uniqueId + "-" + APP_PACKAGE_NAME;
		return uniqueId;

	}
	
	/**
	 * Returns the locale's language code, except that Chinese with any country other than "cn"
	 * maps to "cn". So zh_TW gives "cn", zh_CN gives "zh", and de_DE gives "de".
	 */
	public static String getLanguage() {
		String language = "en";
		Locale current = MainApplication.mApp.getResources()
				.getConfiguration().locale;
		String lang = current.getLanguage();
		String loc = current.getCountry().toLowerCase();
		language = lang;
		if (TextUtils.equals("zh", lang)) {
			if (!TextUtils.equals("cn", loc)) {
				language = "cn";
			}
		}
		return language;
	}

	/**
	 * Builds a MySSLSocketFactory over an empty, freshly loaded KeyStore. Both createSocket
	 * overrides delegate to the library's default SSLSocketFactory, so sockets come from that
	 * factory. If construction throws, the exception is printed and null is returned, which
	 * callers pass straight to setSSLSocketFactory.
	 */
	public static MySSLSocketFactory getMySSLSocketFactory() {
		MySSLSocketFactory sf = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);
			sf = new MySSLSocketFactory(trustStore) {
				@Override
				public Socket createSocket(Socket socket, String host,
						int port, boolean autoClose) throws IOException {
					return SSLSocketFactory.getSocketFactory().createSocket(
							socket, host, port, autoClose);
				}

				@Override
				public Socket createSocket() throws IOException {
					return SSLSocketFactory.getSocketFactory().createSocket();
				}
			};

			// Hostname checks use the browser-compatible verifier defined by the HttpClient
			// library.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (UnsupportedEncodingException e1) {
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		return sf;

	}

	/**
	 * Unsubscribes the given push token through the URL from psbRemoveSub2 and only logs the
	 * reply.
	 */
	public static void sendPsbUserRemoveSub(String token) {

		String urlString = SystemUtility.psbRemoveSub2(token);
		MySSLSocketFactory sslFactory = getMySSLSocketFactory();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(sslFactory);
		LOG.i("sendPsbUserRemoveSub request start");
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int state, Header[] headers, byte[] content) {
				String result = new String(content);
				LOG.i("sendPsbUserRemoveSub response:" + result);
			}

			@Override
			public void onFailure(int state, Header[] headers,
					byte[] content, Throwable error) {
				if (content != null) {
					String result = new String(content);
				}
			}
		});
	}

	/**
	 * Returns the count-th "/" segment, so ("a/b/c", 1) gives "b". An index past the last segment
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getTopicUID(String uid, int count) {
		return uid.split("/")[count];
	}

	/**
	 * Same as getTopicUID but splits on "_", so ("x_y_z", 2) gives "z".
	 */
	public static String getSDPir(String uid, int count) {
		return uid.split("_")[count];
	}

	/**
	 * Obtains the GCM instance and starts background registration. The token lands in the app
	 * cache only when the task finishes.
	 */
	public static void RegisterGCM(MainApplication application, Context context) {
			gcm = GoogleCloudMessaging.getInstance(context);
			registerInBackground(application, context);
	}

	private static void registerInBackground(final MainApplication mApp,final Context mContext) {
		new AsyncTask<Void, Void, String>() {
			String regId = null;

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(mContext);
					}

					// register blocks on the network, which is why it runs in doInBackground. A
					// null result leaves the cached token unchanged, and failures are only logged.
					regId = gcm.register(GOOGLE_PROJECT_ID);
					if(regId!=null){
						mApp.getCache().setGCMToken(regId);
					}
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					LOG.e("RegisterActivity-Error: " + msg);
				}

				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}

		}.execute(null, null, null);
	}

	/**
	 * Draws the source onto a new ARGB_8888 bitmap through a zero-saturation colour matrix and
	 * leaves the source untouched; the caller holds both bitmaps.
	 */
	public static Bitmap convertGreyImg(Bitmap img) {
		if (img == null) {
			return null;
		}
		int width = img.getWidth(); // 获取位图的宽
		int height = img.getHeight(); // 获取位图的高

		Bitmap bmpGrey = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrey);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(img, 0, 0, paint);

		return bmpGrey;
	}

	/**
	 * An empty array returns null, and decodeByteArray also returns null for data it cannot
	 * decode. A null array throws.
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 5 dp at
		// density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Loads the picked image, compresses it to JPEG at quality 20, Base64-encodes it with the
	 * DEFAULT flag and POSTs {"userPhoto": ...} to the setUserPhoto URL. A null nickname becomes
	 * empty before it is encoded into the alias segment. The reply is ignored, and read errors
	 * propagate as IOException.
	 */
	public static void setHeadIcon(Uri uri) throws FileNotFoundException,
			IOException {
		String user = MainApplication.mApp.getCache().getUsername();
		String pwd = MainApplication.mApp.getCache().getPassword();
		String nickname = MainApplication.mApp.getCache().getUserNickname();
		
		if (nickname==null) {
			nickname = "";
		}
		
		String urlString = SystemUtility.setUserPhoto(pwd, user,
				SystemUtility.getCheckTypeUserName(nickname));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bitmap = MediaStore.Images.Media.getBitmap(
				MainApplication.mApp.getContentResolver(), uri);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
		byte[] photodata = baos.toByteArray();
		baos.close();
		String photo = Base64.encodeToString(photodata, Base64.DEFAULT);
		JSONObject jo = new JSONObject();
		try {
			jo.put("userPhoto", photo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory sslFactory = getMySSLSocketFactory();
		try {
			pwd = URLEncoder.encode(pwd, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The cached password, URL-encoded, travels in the "dcsn" header rather than in the path.
		client.addHeader("dcsn", pwd);
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(sslFactory);
		client.post(MainApplication.mApp, urlString, entity,
				"application/json", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Downloads the user's photo and saves it as <user>.jpg in the app cache directory at quality
	 * 100. It then records that path in the cache and posts ViewUpdateHeadIconEvent. A body
	 * containing "undefined", or a photo that does not decode, ends without an event.
	 */
	public static void sendGetUserPhoto(final String user) {
		String urlString = SystemUtility.getUserPhoto2(user);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int state, Header[] headers, byte[] content) {
				String result = new String(content);
				if (result != null && result.contains("undefined")) {
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					String data = jo.getString("user");
					jo = new JSONObject(data);
					String userPhoto = jo.getString("userPhoto").toString();
				
					Bitmap bitmap = Bytes2Bimap(Base64.decode(userPhoto,
							Base64.DEFAULT));
					if(bitmap==null){
						return;
					}
					// The file name comes from the user string as is, so a repeat download
					// overwrites the earlier file.
					String uri = MainApplication.mApp.getCacheDir()+File.separator+
							user +".jpg";
					File file = new File(uri);
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				     out.flush();
				     out.close();
				     MainApplication.mApp.getCache().setAccountImageURI(user, uri);
				     
				    EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
				} catch (JSONException e) {
					
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int state, Header[] headers,
					byte[] content, Throwable error) {
			}
		});
	}

	/**
	 * Copies the userAlias field of the returned user object into the cached nickname and posts
	 * ViewUpdateHeadIconEvent. A reply missing either key throws a JSONException, which is
	 * printed, and no event is posted.
	 */
	public static void sendGetUserInfo() {
		String user = MainApplication.mApp.getCache().getUsername();
		String pwd = MainApplication.mApp.getCache().getPassword();
		String urlString = SystemUtility.getUserInfo2(pwd, user);
		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory sslFactory = getMySSLSocketFactory();
		try {
			pwd = URLEncoder.encode(pwd, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.addHeader("dcsn", pwd);
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(sslFactory);
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int state, Header[] headers, byte[] content) {
				String result = new String(content);
				try {
					JSONObject jo = new JSONObject(result);
					String data = jo.getString("user");
					jo = new JSONObject(data);
					String alias = jo.getString("userAlias").toString();
					if(alias!=null){
						MainApplication.mApp.getCache().setUserNickname(alias);
					}
				    EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int state, Header[] headers,
					byte[] content, Throwable error) {
			}
		});
	}
	
	

	/**
	 * The boolean from delete is discarded, so a failed delete goes unreported.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Null becomes empty and only "/" is escaped. setUserAlias then URL-encodes the result, so
	 * "a/b c" becomes "a%2Fb c" and finally "a%252Fb+c".
	 */
	public static String getCheckType2(String type) {
		if (type == null) {
			type = "";
		}
		type = type.replaceAll("\\/", "%2F");
		return type;
	}

	/**
	 * Sends the cached nickname to the server through the setUserName URL, with the password in
	 * the "dcsn" header. The reply is ignored.
	 */
	public static void setUserAlias() {
		String user = MainApplication.mApp.getCache().getUsername();
		String pwd = MainApplication.mApp.getCache().getPassword();
		String alias = MainApplication.mApp.getCache().getUserNickname();

		try {
			alias = getCheckType2(alias);
			alias = URLEncoder.encode(alias, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String urlString = SystemUtility.setUserName(pwd, user, alias);
		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory sslFactory = getMySSLSocketFactory();
		try {
			pwd = URLEncoder.encode(pwd, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.addHeader("dcsn", pwd);
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(sslFactory);
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int state, Header[] headers, byte[] content) {
			}

			@Override
			public void onFailure(int state, Header[] headers,
					byte[] content, Throwable error) {

			}
		});
	}
	
	//压缩比例参数
		private static int computeInitialSampleSize(BitmapFactory.Options options,
				int minSideLength, int maxNumOfPixels) {
			// lowerBound is the smallest factor that brings the pixel count under maxNumOfPixels;
			// upperBound is the largest that keeps both sides at least minSideLength, and -1 means
			// no limit. For 4000x3000 and 1920*1080, sqrt(12000000/2073600) ≈ 2.41, so lowerBound
			// is 3; upperBound is 128, and the method returns 3.
			double w = options.outWidth;
			double h = options.outHeight;
			int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
					.sqrt(w * h / maxNumOfPixels));
			int upperBound;
			upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w
					/ minSideLength), Math.floor(h / minSideLength));
			if (upperBound < lowerBound) {
				return lowerBound;
			}

			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				return 1;
			} else if (minSideLength == -1) {
				return lowerBound;
			} else {
				return upperBound;
			}
		}

		/**
		 * Rounds the initial factor up to a power of two when it is at most 8, and to a multiple
		 * of 8 above that: 3 gives 4, 9 gives 16, 20 gives 24.
		 */
		private static int computeSampleSize(BitmapFactory.Options options,
				int minSideLength, int maxNumOfPixels) {
			int initialSize = computeInitialSampleSize(options, minSideLength,
					maxNumOfPixels);
			int roundedSize;
			if (initialSize <= 8) {
				roundedSize = 1;
				while (roundedSize < initialSize) {
					roundedSize <<= 1;
				}
			} else {
				roundedSize = (initialSize + 7) / 8 * 8;
			}
			return roundedSize;
		}
		
		/**
		 * Returns null when the path is not a regular file or decoding fails, including on
		 * OutOfMemoryError. A first pass reads only the bounds. Images wider than 1920 or taller
		 * than 1080 are subsampled, so a 4000x3000 file decodes at factor 4 to 1000x750.
		 */
		public static Bitmap getSnapshot(String filePath){
	    	Bitmap bmp = null;
			File file = new File(filePath);
			if( file.exists() && file.isFile()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				// A 1920x1200 image also qualifies: 2304000 / 2073600 has a root of about 1.05,
				// rounded up to 2, so it decodes at 960x600.
				if( options.outWidth > 1920 || options.outHeight > 1080 ) { // 大于这个值，才去做缩小操作
					options.inSampleSize = computeSampleSize(options, -1, 1920 * 1080 );      
				}
				options.inJustDecodeBounds = false;
				try{
					bmp = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
				} catch(OutOfMemoryError err){
					System.gc();
				} catch(Exception e){
					System.gc();
				}
			}
	    	
	    	return bmp;
	    }

		
		/**
		 * Runs the system ping binary against a fixed external host with "-c 3 -w 100" and reports
		 * whether it exited with status 0. It blocks until the process ends, so callers must keep
		 * it off the main thread. IO or interrupt errors give false.
		 */
		public static final boolean ping() {
			try {
				String ip = "www.apple.com";// ping 的地址，可以换成任何一种可靠的外网

				Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次

				// 读取ping的内容，可以不加
				InputStream input = p.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						input));
				StringBuffer stringBuffer = new StringBuffer();
				String content = "";
				// Draining stdout keeps the child from stalling on a full pipe before waitFor
				// returns; the collected text itself is not used.
				while ((content = in.readLine()) != null) {
					stringBuffer.append(content);
				}
				
				// PING的状态
				int status = p.waitFor();
				if (status == 0) {
					return true;
				} else {
					return false;
				}

			} catch (IOException e) {
			} catch (InterruptedException e) {
			}
			return false;
		}	

		/**
		 * POSTs this device's subscription: user, the id from getMyUUID, the cached GCM token (or
		 * "" when none), OS, language, app id, version and the default time-zone id. It adds one
		 * device entry per account with a fixed push interval of "30" and type "dc". The service
		 * is used as the request context.
		 */
		public static void psbUserListSub(
				ArrayList<Account> list, PushMsgService context)
				throws JSONException {
			String userEmail = MainApplication.mApp.getCache().getUsername();
			String udid = getMyUUID();
			String token = MainApplication.mApp.getCache().getGCMToken();
			if(token==null){
				token="";
			}
			String appVer = MainApplication.mApp.getResources().getString(
					R.string.app_version);
			TimeZone tz = TimeZone.getDefault();
			JSONObject jo = new JSONObject();
			jo.put("userEmail", userEmail);
			jo.put("udid", udid);
			jo.put("token", token);
			jo.put("os", "android");
			jo.put("lang", getLanguage());
			jo.put("appID", "com.chuango.aw1ip116");
			jo.put("appVer", appVer);
			jo.put("timeZone", tz.getID());
			JSONArray array = new JSONArray();

			for (int i = 0; i < list.size(); i++) {
				String devicid = list.get(i).getGid();
				String alias = list.get(i).getNickName();
				JSONObject job = new JSONObject();
				job.put("deviceID", devicid);
				job.put("deviceAlias", alias);
				job.put("pushInterval", "30");
				job.put("type", "dc");
				array.put(job);
			}
			jo.put("devices", array);
			ByteArrayEntity entity = null;
			try {
				entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
				entity.setContentType(new BasicHeader("Content-Type",
						"application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String urlString = SystemUtility.psbUserListSub2();
			AsyncHttpClient client = new AsyncHttpClient();
			client.setSSLSocketFactory(getMySSLSocketFactory());
			client.post(context, urlString, entity, "application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					});
		}

		/**
		 * 判断app是否在后台运行
		 *
		 * @return  true 前台，false 后台
		 */
		public static boolean isAppOnForeground(Context context) {
			// A screen that is off counts as background. Otherwise it looks for a running process
			// named exactly after the package with IMPORTANCE_FOREGROUND, so processes with any
			// other name are not matched.
			PowerManager power = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = power.isScreenOn();
			
			if(!isScreenOn){
				return false;
			}
			// Returns a list of application processes that are running on the
			// device
			ActivityManager activityManager = (ActivityManager) context
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			String packageName = context.getApplicationContext()
					.getPackageName();
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			if (appProcesses == null)
				return false;
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// The name of the process that this object is associated with.
				if (appProcess.processName.equals(packageName)&&appProcess.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
			return false;
		}
		// 比较版本字符串大小
		public static long compareVersion(String oldVer, String newVer) {
			// Dot-separated components are compared numerically when both are digits, otherwise
			// as text. "1.10" against "1.9" gives a positive result.
			String[] o = oldVer.split("\\.");
			String[] n = newVer.split("\\.");
			for (int i = 0; i < Math.min(o.length, n.length); i++) {
				if (o[i].equals(n[i])) {
					continue;
				}
				if (o[i].length() > 0 && n[i].length() > 0 && isNumeric(o[i]) && isNumeric(n[i])) {
					// Positive when oldVer is newer, negative when older, zero when equal, so
					// "2.0.5" against "2.0.3" gives 2. A numeric part too long for a long throws
					// NumberFormatException.
					return Long.parseLong(o[i]) - Long.parseLong(n[i]);
				}
				return o[i].compareTo(n[i]);
			}
			// When every shared part matches, the longer version counts as greater: "1.2" against
			// "1.2.1" gives 2 - 3 = -1.
			return o.length - n.length;
		}
		///返回时区处理
		public static String timeZoneStr(String tim){
			// Input is an offset such as "+05:30"; without a colon it only gets the "GMT" prefix.
			String retStr="GMT"+tim;
			if(tim.contentEquals("GMT")){
				return retStr;
			}
			if(tim.contains(":")){
				//有60分除不尽的时区
				int zone=Integer.parseInt(tim.substring(tim.indexOf(":")-2,tim.indexOf(":")));
				// Needs two characters before the colon and two after it, otherwise substring or
				// parseInt throws. "+08:00" yields zone 8 and minutes "00".
				String temmin=tim.substring(tim.indexOf(":")+1,tim.indexOf(":")+3);
				int min=Integer.parseInt(temmin);
				// Non-zero minutes are kept and the hour loses its leading zero: "+05:30" gives
				// "GMT+5:30", "-03:30" gives "GMT-3:30", and "+08:00" gives "GMT+8". The sign
				// depends on whether "+" appears anywhere in the input.
				if(min>0){
					if(tim.contains("+")){
						retStr="GMT+"+zone+":"+temmin;
					}else{
						retStr = "GMT-" + zone + ":" + temmin;
					}
				}else{
					if(tim.contains("+")){
						retStr = "GMT+" + zone;
					}else{
						retStr = "GMT-" + zone;
					}
				}
			}else{
				retStr="GMT"+tim;
			}
			return retStr;
		}
		/**
		 * 判断是否为数字串
		 */
		public static boolean isNumeric(String str){
			// The pattern allows zero digits, so an empty string counts as numeric while "12a"
			// does not. A null input throws.
			Pattern pattern = Pattern.compile("[0-9]*");
			boolean flags = pattern.matcher(str).matches();
			if (!flags) {
				return false;
			}
			return true;
		}
		
		/**
	     * 判断字符串中是否含有中文
	     * 
	     * @param str
	     * @return
	     */
	    public static boolean hasChineseText(String str) {
	        // Returns true as soon as any character is accepted by isChineaseChar, which includes
	        // every non-ASCII character.
	        boolean changed = false;
	        char[] ch = str.toCharArray();
	        for (char c : ch) {
	            if (isChineaseChar(c)) {
	                changed = true;
	                break;
	            }
	        }
	        return changed;
	    }
	    
	    /**
	     * 计算 1个汉字=2个字符串 的总字符串数
	     * 
	     * @param str
	     * @return
	     */
	    public static int calculateLength(String str) {
	        // Weighs each character 1, or 2 when isChineaseChar accepts it, so "ab中" weighs 1 + 1
	        // + 2 = 4.
	        char[] arrString = str.toCharArray();
	        int nLen = 0;
	        for (char ch : arrString) {
	            if (isChineaseChar(ch)) {
	                nLen += 2;
	            } else {
	                nLen += 1;
	            }
	        }
	        return nLen;
	    }

	    /**
	     * 找出当n个字符的时候,第一次出现的位置
	     * 
	     * @param str
	     * @return
	     */
	    public static int indextOfString(int n, String str) {
	        // Walks the weighted length and returns the first index where the running weight
	        // reaches n or n - 1, or the last index if it never does. For n = 4, "ab中文x" stops at
	        // index 3 (weight 4) and keeps "ab中". "a中文" stops at 2 (weight 3), so a double-weight
	        // character is not split across the limit.
	        int index = str.length() - 1;
	        int count = 0;
	        char[] arrString = str.toCharArray();
	        for (int i = 0; i < arrString.length; i++) {
	            if (count == n || count == n - 1) {
	                index = i;
	                break;
	            }
	            if (isChineaseChar(arrString[i])) {
	                count += 2;
	            } else {
	                count += 1;
	            }
	        }

	        return index;
	    }

	    /**
	     * 判断字符是否为中文（非ASCII字符都按中文计）
	     * 
	     * @param c
	     * @return
	     */
	    private static boolean isChineaseChar(char c) {
	        return c >= 0x2E80 && c <= 0xFE4F || c >= 0xA13F && c <= 0xAA40 || c >= 0x80;
	    }
	    
	    /**
	     * 设置edittext的字数， 如果没有中文，规定30个英文字符
	     * 有中文的话,规定是20个汉字
	     * 
	     * @param edittext
	     */
	    public static void limitEditTextSize(EditText edittext) {
	        // 获取编辑框模型
	        Editable editable = edittext.getText();
	        // With any non-ASCII text, the cap is a weighted length of 20 enforced through
	        // indextOfString, for example ten double-weight characters. Plain ASCII text is capped
	        // at 30 characters, and empty text returns at once.
	        String content = editable.toString();
	        String str = content;
	        if (TextUtils.isEmpty(str)) {
	            return;
	        }
	        // 计算字数
	        int num = calculateLength(str);
	        if (hasChineseText(content)) {
	            if (num > 20) {
	                int index = indextOfString(20, content);
	                limitEditTextSize(edittext, editable, index);
	            }
	        } else {
	            final int maxLenght = 30;
	            // 限制字数
	            if (num > maxLenght) {
	                limitEditTextSize(edittext, editable, maxLenght);
	            }
	        }
	    }

	    /**
	     * Replaces the text with its first num characters and puts the cursor back where it was,
	     * or at the new end if it was beyond it. A cursor at 35 with 30 characters kept lands at
	     * 30.
	     */
	    private static void limitEditTextSize(EditText edittext, Editable editable,
	            int num) {
	        int index = edittext.getSelectionEnd();
	        Log.e("tag", "index ===== " + index + ",,,num ===== " + num);
	        String strNew = editable.toString().substring(0, num);// 保留前面的
	        edittext.setText(strNew);
	        editable = edittext.getText();
	        int len = strNew.length();
	        if (index <= len) {
	            edittext.setSelection(index);
	        } else {
	            edittext.setSelection(len);
	        }
	    }
		
		@SuppressLint("NewApi")
		public static void setStatusBarTransparent(Activity ctx) {
			// Lays content out behind the status bar and makes the bar transparent; below API 21
			// nothing changes.
			if (Build.VERSION.SDK_INT >= 21) {
				View decorView = ctx.getWindow().getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				decorView.setSystemUiVisibility(option);
				ctx.getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		}
		
		
		/**PT180 相关的接口访问**/
		
		/*获取
		 * 快照文件路径
		 * */
		public static String getPT180SnapshotPath(String deviceId, String filename){
			// Yields <root>/selnevik home/<username>/Snapshot/<deviceId>/<filename>. The other
			// PT180 helpers follow the same pattern under Record, with or without the device
			// segment.
			String path;
	    	if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
  				path = SD_SAVE_PIC_PATH;
  			}
  			else{
  				path = "/mnt/sdcard";
  			}
			// These device paths sit under "selnevik home", separate from the "AWVPlus" tree used by
			// the IP116 paths.
			path = path+"/selnevik home/"+MainApplication.mApp.getCache().getUsername()+"/Snapshot/"+deviceId+"/"+filename;   				
	   		return path;   		
		}
		
		/*获取
		 * 录像文件路径
		 * */
		public static String getPT180HRecordPath( String filename){
			String path;
	    	if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
  				path = SD_SAVE_PIC_PATH;
  			}
  			else{
  				path = "/mnt/sdcard";
  			}
			path = path+"/selnevik home/"+MainApplication.mApp.getCache().getUsername()+"/Record/"+filename;   				
	   		return path;   		
		}
		
		/*获取
		 * 特定设备的录像文件路径
		 * */
		public static String getPT180RecordPath(String deviceId,String filename){
			String path;
	    	if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
  				path = SD_SAVE_PIC_PATH;
  			}
  			else{
  				path = "/mnt/sdcard";
  			}
			path = path+"/selnevik home/"+MainApplication.mApp.getCache().getUsername()+"/Record/"+deviceId +"/"+filename;   				
	   		return path;   		
		}
		
		/*获取
		 * 快照文件路径
		 * */
		public static String getPT180HSnapshotPath( String filename){
			String path;
	    	if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
  				path = SD_SAVE_PIC_PATH;
  			}
  			else{
  				path = "/mnt/sdcard";
  			}
			path = path+"/selnevik home/"+MainApplication.mApp.getCache().getUsername()+"/Snapshot/"+filename;   				
	   		return path;   		
		}
		
		/**
		 * All values go into the path unescaped, and this path is built on the AMuacIP base rather
		 * than AMpsbIP.
		 */
		public static String getHistroyUrl(String timezone,String userEmail, String deviceID,long begintime,int page,long num,long endtime){
			return AMuacIP + "/psb/alarmListV/"+ timezone+"/"+userEmail+"/"+deviceID+"/"+begintime+"/"+page+"/"+num+"/"+endtime;
		}
	
		public static String getHistroySetAlarmInfoUrl(){
			return AMuacIP + "/psb/setAlarminfo/";
		}
	
		/**
		 * Uses the cached username and the package name. Its segment order differs from
		 * sendAddPushEmail, which builds on AMpsbIP with the literal "android".
		 */
		public static String addPushEmail(String deviceid,String email,String verificationCode){
			String user = MainApplication.mApp.getCache().getUsername();
			return AMuacIP + "/psb/pushEmailAdd/"+APP_PACKAGE_NAME+"/"+user+"/"+deviceid+"/"+email+"/"+verificationCode+"/"+AMToken;
		}

		public static String getEmailVerifyCode(String email,String deviceid){
			String user = MainApplication.mApp.getCache().getUsername();
			return AMuacIP + "/psb/pushEmailCode/"+APP_PACKAGE_NAME+"/"+user+"/"+email+"/"+deviceid+"/"+AMToken+"/"+"dc"+"/"+getLanguage();
		}
		
		/**
		 * Same body and target as the two-argument deviceNikeName, but the outcome is passed to
		 * the listener, which must be non-null.
		 */
		public static void deviceNikeName(String nikeName, String devicid,OnCallbackListener listener)
				throws JSONException {
			JSONObject jo = new JSONObject();
			jo.put("userEmail", MainApplication.mApp.getCache().getUsername());
			JSONArray array = new JSONArray();
			JSONObject job = new JSONObject();
			job.put("deviceID", devicid);
			job.put("deviceAlias", nikeName);
			array.put(job);
			jo.put("devices", array);
			ByteArrayEntity entity = null;
			try {
				entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
				entity.setContentType(new BasicHeader("Content-Type",
						"application/json"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String uacUrl = SystemUtility.AccountListInfo2();
			AsyncHttpClient uacClient = new AsyncHttpClient();
			uacClient.setSSLSocketFactory(getMySSLSocketFactory());
			uacClient.post(MainApplication.mApp, uacUrl, entity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							listener.onSuccess(statusCode, headers, response);
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							listener.onFail(statusCode, headers, throwable,
									errorResponse);
						}
	
					});
		}
		
		/**
		 * Sends the on/off state of each listed push email for one device: {"appID", "userEmail",
		 * "timeStamp", "deviceID", "amToken", "emails": [{"email", "enable"}]}. An empty list
		 * sends an empty array. The callback must be non-null.
		 */
		public static void setPushSelect(List<PushBean.PushEmail> list,String deviceId,
				final PushMessCallback callback){
			try {
				
				JSONObject jo = new JSONObject();
				jo.put("appID", "com.dreamcatcher.selnevik");
				jo.put("userEmail", MainApplication.mApp.getCache().getUsername());
				jo.put("timeStamp", System.currentTimeMillis() / 1000);
				jo.put("deviceID",deviceId);
				jo.put("amToken",AMToken);
				JSONArray array = new JSONArray();
				for (PushBean.PushEmail temp : list){	
					JSONObject job = new JSONObject();
					job.put("email", temp.getEmail());
					job.put("enable", temp.getEnable());
					array.put(job);
				}
				jo.put("emails", array);
				ByteArrayEntity entity = null;
				try {
					entity = new ByteArrayEntity(jo.toString().getBytes("UTF-8"));
					entity.setContentType(new BasicHeader("Content-Type",
							"application/json"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				LOG.i("setPsbInfo deviceID=" + deviceId);
				String uacUrl = getSetEmailSelectUrl();
				AsyncHttpClient uacClient = new AsyncHttpClient();
				uacClient.setSSLSocketFactory(getMySSLSocketFactory());
				uacClient.post(MainApplication.mApp, uacUrl, entity,
						"application/json", new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								callback.pushMessSuccess(statusCode, headers,
										response);
							}
		
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								callback.pushMessFail(statusCode, headers,
										throwable, errorResponse);
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns the same URL as SetEmailSelect.
		 */
		private static String getSetEmailSelectUrl() {
			return AMpsbIP + "/psb/setEmailSelect/"; 
		}

		/**
		 * Deletes a push email using a user, device, email order under the package segment. The
		 * result is only logged, and the "200" branch does nothing.
		 */
		public static void delPushEmail(String deviceId,String email){
			String user = MainApplication.mApp.getCache().getUsername();
			String urlString =  AMpsbIP+"/psb/pushEmailDel/"+APP_PACKAGE_NAME+"/"
					+ user + "/" + deviceId + "/" + email + "/" + AMToken;
			AsyncHttpClient client = new AsyncHttpClient();  
	        MySSLSocketFactory sslFactory = SystemUtility.getMySSLSocketFactory();    
	        client.setURLEncodingEnabled(true);  
	        client.setSSLSocketFactory(sslFactory);
	        client.get(urlString, new AsyncHttpResponseHandler() {   
	            @Override  
	            public void onSuccess(int state, Header[] headers, byte[] content) {  
	            	String result = new String(content);
	            	Log.e("onsuccess", "success.............. + " + result);
	            	if(!TextUtils.isEmpty(result)) {
	            		if(result.contains("200")) {
	            			
	            		}
	            	}
	            }  
	 
	            @Override  
	            public void onFailure(int state, Header[] headers, byte[] content, Throwable error) {  
	            	if (content != null) {
	            		String result = new String(content);
	                	Log.e("onFailure", "onFailure.............. + " + result);
	            	}
	            }  
	        });		
		}
		
		public static String getNewfwInfo(String version, String  devicecode){
			return  AMuacIP + "/ota/GET/fwInfo/"+ AM_DCID_CUSTOMERID + "/" + SystemUtility.AM_PRODUCTID_MODELID_NEW
					+ "/"+devicecode +"/"+ version +
					"/" + "android/"+ System.currentTimeMillis()/1000;
		}
		
		/**
		 * Initialised from MainApplication.mApp when this class first loads. If mApp is still null
		 * at that point, the field stays null: getFailType and the Wi-Fi branch of GetHostIp would
		 * then throw, and getAppVersionName(context) would return an empty string.
		 */
		public static Context context = MainApplication.mApp;
		
		/**是否是IP116**/
		public static boolean isIP116Device(String deviceid){
			// Matches ids longer than four characters that start with "0001", so "0001ab" is true
			// while exactly "0001" is false.
			if(deviceid!=null){
				if(deviceid.length()>4){
					if(deviceid.substring(0,4).equals("0001")){
						return true;
					}
				}
			}
			return false;
		}
		
		/**
		 * Prefix "0000" or "000d", with the same more-than-four-characters rule.
		 */
		public static boolean isAW1Device(String deviceid){
			if(deviceid!=null){
				if(deviceid.length()>4){
					if(deviceid.substring(0,4).equals("0000")||deviceid.substring(0,4).equals("000d")){
						return true;
					}
				}
			}
			return false;
		}
		
		public static boolean isWDB70Device(String deviceid){
			if(deviceid!=null){
				if(deviceid.length()>4){
					// Any "db" substring counts, so an id such as "000db5" satisfies both this
					// check and isAW1Device; the order in which callers test them decides the
					// outcome.
					if(deviceid.contains("db")||deviceid.substring(0,4).equals("000a")){
						return true;
					}
				}
			}
			return false;
		}
		
		public static boolean isK1Device(String deviceid){
			if(deviceid!=null){
				if(deviceid.length()>4){
					// Matching is case-sensitive: "K001" matches but "k001" does not, and "h128"
					// may appear anywhere in the id.
					if(deviceid.contains("h128")||deviceid.substring(0,4).equals("0100")||deviceid.contains("K001")){
						return true;
					}
				}
			}
			return false;
		}
		
		public static String getLostPhoneCodeUrl(){
			return AMuacIP + "/uac/lostcode";
		}
		
		public static String getLostPhoneSendUrl(){
			return AMuacIP + "/uac/lostphone";
		}
		
		/**
		 * 获取云平台登陆的URL
		 * @return
		 */
		public static String getSelnevikCloudLoginURL(){
			// SelnevikCloudServer is a fixed base that analyzeResponse does not change, so these
			// cloud URLs do not depend on userReg having run.
			return SelnevikCloudServer + "/login";
		}
		
		/**
		 * 获取云平台云设备列表的URL
		 * @return
		 */
		public static String getCloudDeviceList(){
			return SelnevikCloudServer + "/device/cloud/list";
		}
		
		/**
		 * 获取云平台支付的URL
		 * @return
		 */
		public static String getSelnevikCloudPayURL(){
			return SelnevikCloudServer + "/postPay";
		}
		
		/**
		 * 获取云平台套餐列表的URL
		 * @return
		 */
		public static String getSelnevikCloudPlanListURL(){
			return SelnevikCloudServer + "/plan/list";
		}
		
		/**
		 * 获取云平台套餐列表里的各个价格的URL
		 * @return
		 */
		public static String getSelnevikCloudPlanPriceURL(){
			return SelnevikCloudServer + "/plan/price";
		}
		
		/**
		 * 获取当前时区的名称
		 * @return
		 */
		public static String getCurrentTimeZone(){
			// Gives the short standard-time name of the default zone, even while daylight saving
			// is in effect.
			TimeZone timeZone  = TimeZone.getDefault();
			return timeZone.getDisplayName(false, TimeZone.SHORT);
		}
		
		/**
		 * 获取云平台云镜头设置云录像计划的URL
		 * @return
		 */
		public static String getSelnevikCloudScheduleActiveURL(){
			return SelnevikCloudServer + "/order/schedule/active";
		}
		
		/**
		 * 获取云平台退出的URL
		 * @return
		 */
		public static String getSelnevikCloudLogoutURL(){
			return SelnevikCloudServer + "/logout";
		}
}
