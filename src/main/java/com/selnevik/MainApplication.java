/*
 * Sets up services once per process start, then holds shared session state for the rest of the
 * app. onCreate stores the instance for getInstance and starts PushMsgService. It then registers a
 * crash sender that writes reports to external storage, configures the image loader, loads native
 * libraries, and seeds SystemUtility network fields from the preferences-backed Cache before
 * requesting a token. After that, screens read and write accounts, the lazily built Cache, device
 * maps, share lists and an in-memory Serializable map through plain accessors and public static
 * fields.
 */
package com.selnevik;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.database.DeviceInfo;
import com.selnevik.database.PushBean;
import com.selnevik.database.SelnevikManager;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.LANSocket;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.apache.http.Header;

/**
 * ACRA collects the listed fields and shows the crash_toast_text toast when a crash is caught.
 */
@ReportsCrashes(
    formKey = "",
    mailTo = "report@vendor.example", 
    customReportContent = {
        ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, 
        ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA,
        ReportField.STACK_TRACE, ReportField.LOGCAT }, mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class MainApplication extends Application {
  private static final Log LOG = Log.getLog();
  private MemoryCache mMemoryCache;
  private Cache mCache;
  private Account mAccount;
  // Used only by the crash sender to build report file names.
  private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
  // getMemoryDevice returns this live map, so callers change the shared contents directly.
  private HashMap<String,DeviceInfo> MemoryDevice = new HashMap<String, DeviceInfo>();
  // Backs putCache and getCache(String). It is rebuilt in onCreate, so it starts empty each
  // process start and is never persisted.
  private Map<String,Object> cache = new HashMap<String,Object>();
  private boolean mqttStart = Boolean.FALSE;
  private String addDevice;
  private String addDeviceModel;
  private Account mIP116Account;
  private int mstatus = 0;
  public ArrayList<Account> LANAccountList = new ArrayList<Account>();
  public ArrayList<Account> LANAccountList_Current = new ArrayList<Account>();
  public static boolean mAuthDeviceLoading = false;
  public static boolean isImportance =false;
  public static List<String> mAuthDeviceUpdateList = new ArrayList<String>();
  public static int getFixLenth;
  public static int getFixLenth2;
  
  public static boolean isIP116Auth = false;
  public static boolean isDB20Auth = false;
  public static boolean isAW1Auth = false;
  
  public static String SHARE_USER = "";
  public static String SHARE_GID = "";
  
  public static AccountManager AccountManager = null;
  private Map<String,List<AMShareDevice>> myShareList = new HashMap<String, List<AMShareDevice>>();
  private List<AMShareDevice> myForShareList = new ArrayList<AMShareDevice>();
	
  private List<String> mGroupIndex = new ArrayList<String>();
  public String GROUP_INDEX = "";
  
  public boolean is_from_Ap_set = false;
  public String isSendGCMNotifiaction = null;
  public boolean isSetWifiFromSetting = false;
  
  public static PushBean pBean = new PushBean();
  
  // Looks for a running process whose name equals this package and returns true when its
  // importance is anything but IMPORTANCE_FOREGROUND. It also stores the result in the static
  // isImportance. If no matching process is listed, it returns false.
  public static boolean isBackground(Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		List<RunningAppProcessInfo> runningApps=activityManager.getRunningAppProcesses();  
		isImportance = false;
		for(RunningAppProcessInfo appInfo:runningApps){  
			if(appInfo.processName.equals(context.getPackageName())){  
				LOG.i("此appimportace ="+appInfo.importance+",context.getClass().getName()="+context.getClass().getName());
				if(appInfo.importance!=RunningAppProcessInfo.IMPORTANCE_FOREGROUND){  
					LOG.i("处于后台"+appInfo.processName);
					isImportance = true;
					break;
				}else{
					LOG.i("处于前台"+appInfo.processName);
					isImportance = false;
					break;
				}  
			}  
		} 
		return isImportance;
	}
  
  // A non-numeric stored level falls back to 2. The result reaches Log.LOG_LEVEL only within 1 to
  // 5: "7" leaves the current level as it is, while "abc" sets 2.
  private void initDebugLevel() {
  	mCache = getCache();
  	int level = 2;
  	try {
  		level = Integer.parseInt(mCache.getLogLevel());
  		LOG.w("debug level is " + level);
  	} catch (NumberFormatException e) {
  		LOG.e("Exception " + mCache.getLogLevel());
  		level = 2;
  	} finally {
  		LOG.w("debug level is " + level);
  		if (level > 0 && level <= 5)
  			Log.LOG_LEVEL = level;
  	}
  }
  
  // These static maps live for the whole process and are shared by every caller.
  public static HashMap<String,LANSocket> mPT180Socket = new HashMap<String,LANSocket>();
  public static HashMap<String, GLSurfaceView> mGLSurfaceView = new HashMap<String, GLSurfaceView>();
  public static MainApplication mApp;
  @Override
  @SuppressLint("NewApi")
  public void onCreate() {
    super.onCreate();
    // ACRA is initialised right after super so that crashes in the rest of onCreate are reported.
    // mApp is set before anything below may call getInstance.
    ACRA.init(this);
    mApp = this;
    cache = new HashMap<String,Object>();
    Intent intent = new Intent(this, PushMsgService.class);
    // From Android O, startForegroundService is needed here, and the service must then call
    // startForeground promptly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundService(intent);
    } else {
        startService(intent);
    }
    ReportSender customSender = new ReportSender() {

		@Override
		public void send(CrashReportData data) throws ReportSenderException {
			Date date = new Date();
			long timeMillis=System.currentTimeMillis();
			String fileName ="IPCamCrashInfo-" +format.format(date)+"-"+timeMillis+".log";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					File dir = new File(SystemUtility.SD_SAVE_PIC_PATH+ File.separator + "IPCamLogInfo");
					if (!dir.exists()){
						dir.mkdirs();
					}
					File file = new File(dir, fileName);
					FileOutputStream fos = new FileOutputStream(file);
					// The finally block closes the stream even when the write throws.
					try {
						fos.write(data.toString().getBytes());
					} finally {
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	
    };

    // Adds this file sender alongside the senders ACRA sets up from the annotation.
    ACRA.getErrorReporter().addReportSender(customSender);
 // 创建一个默认的ImageLoader配置参数  
    DisplayImageOptions options = new DisplayImageOptions.Builder()
           .showImageForEmptyUri(R.drawable.empty_photo)    
           .showImageOnFail(R.drawable.empty_photo)        
           .cacheInMemory(true)  
           .cacheOnDisc(true)  
           .build();  
      
        // Three loader threads, a weak-reference memory cache, and a disc cache capped at 50 *
        // 1024 * 1024 = 52,428,800 bytes and 50 files. init must run before images are displayed
        // through ImageLoader.getInstance.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(  
        getApplicationContext())  
           .threadPoolSize(3)   
           .memoryCache(new WeakMemoryCache())
           .defaultDisplayImageOptions(options)  
           .discCacheSize(50 * 1024 * 1024)  
           .discCacheFileCount(50)  
           .writeDebugLogs()
           .build();  
      
       
       ImageLoader.getInstance().init(configuration);  
    
    // The libraries are loaded before the NativeAgent instance is fetched and its callback
    // registered.
    NativeAgent.LoadLibraries();
    SystemUtility.getMyUUID();
    NativeAgent instance = NativeAgent.getInstance();  
    instance.NativeSetCallBack();
    // The stored server addresses and token are copied into SystemUtility before
    // doDownloadUacToken runs. Any of them may be null if never saved.
    SystemUtility.AMuacIP = getCache().getAMuacIP();
    SystemUtility.AMToken = getCache().getAMToken();
    SystemUtility.AMpsbIP = getCache().getAMpsbIP();
    // 获取UACToken
    SystemUtility.doDownloadUacToken(this,false);
    AccountManager = SelnevikManager.getAccountManager(this);
    // Clears the saved AW1 gid at every start. Keys built from it, such as device time and
    // ringtone, then use the prefix "null" until a gid is set again.
    mApp.getCache().setAW1Gid(null);
  }

  // setAccount and setAW1Account write the same mAccount field, and both getters read it. The
  // IP116 account is held separately.
  public final synchronized void setAccount(Account account) {
  	mAccount = account;
  }
  
  public final synchronized Account getAccount() {
  	return mAccount;
  }
  
  // Sends an asynchronous GET to the logout URL built from the saved credentials, using
  // SystemUtility's SSL socket factory. Both callbacks are empty, so the result does not affect
  // local state.
  public void sendLogout() {	  
	  String urlStr = SystemUtility.userLogout2(mApp.getCache().getUsername(), mApp.getCache().getPassword());
	  AsyncHttpClient client = new AsyncHttpClient();
	  client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
	  client.get(urlStr,
	    	  new AsyncHttpResponseHandler() {
	    	      @Override
	    	      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	    	      }
	    	      @Override
	    	      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    	      }
	    	  });
  }
  
  public static MainApplication getInstance() {
  	return mApp;
  }

  // Synchronized so concurrent first calls share one Cache. After onTerminate clears it, the next
  // call builds a new one.
  public final synchronized Cache getCache() {
    if (mCache == null)
      mCache = new Cache(this);
    return mCache;
  }
  
  public final synchronized MemoryCache getMemoryCache() {
	    if (mMemoryCache == null)
	      mMemoryCache = MemoryCache.getInstance(); 
	    return mMemoryCache;
	  }
	  
  public  HashMap<String, DeviceInfo> getMemoryDevice() {
	  return MemoryDevice;
  }
  
  // getSareList and getSareUserList return the same live map.
  public Map<String,List<AMShareDevice>> getSareList() {
	  return myShareList;
  }
  
  public Map<String,List<AMShareDevice>> getSareUserList(){
	  return myShareList;
  }
  
  public List<AMShareDevice> getForSareUserList(){
	  return myForShareList;
  }
  
  
  
  @Override
  public final void onTerminate() {
  	// Android does not call onTerminate on production devices, so this reset runs only in emulated
  	// processes.
  	mCache = null;
    super.onTerminate();
  }
  
  public final void setMqttStart(boolean start) {
	  mqttStart = start;
  }
  
  public final boolean isMqttStart() {
  	return mqttStart;
  }
  
  public final synchronized void setAW1Account(Account mAccount) {
    this.mAccount = mAccount;
  }

  public final synchronized Account getAW1Account() {
    return this.mAccount;
  }

  public final synchronized Account getIP116Account() {
	  return this.mIP116Account;
  }
  
  public final synchronized void setIP116Account(Account mDB20Account) {
	  this.mIP116Account = mDB20Account;
  }

  // Pending add-device values live only in memory and are lost when the process restarts.
  public final void setAddDev(String device) {
  	addDevice = device;
  }

  public final String getAddDev() {
  	return addDevice;
  }
 
  public void setAddDevModel(String device) {
	  addDeviceModel = device;
  }
  
  public final String getAddDevModel() {
  	return addDeviceModel;
  }
  
  public List<String> getGroupList(){
	  return mGroupIndex;
  }
  
  public void setGroupList(List<String> list){
	  mGroupIndex = list;
  }
  
  // getCache(String) casts the stored Object back to Serializable and returns null for an unknown
  // key.
  public void putCache(String key, Serializable value) {
	  cache.put(key, value);
  }
  
  public Serializable getCache(String key) {
	  return (Serializable)cache.get(key);
  }
}
