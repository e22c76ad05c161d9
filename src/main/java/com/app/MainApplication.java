/*
 * Process-wide application object that, in onCreate, sets up configuration, the live-data bus,
 * Firebase, the HTTP helper, the native layer, caches and the image loader, and then watches
 * activity lifecycle to detect a return from background. A static instance is kept so other code
 * can reach it through getInstance. The string field isSendGCMNotifiaction is a three-state flag
 * shared by the lifecycle callbacks: null before any activity starts, "1" once started, "2" after
 * the app leaves the foreground. On the move from "2" back to foreground, the remembered
 * credentials are sent for a login check and the error observer that posts a logout event is
 * attached again.
 */
package com.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import com.base.am.AMpubReq;
import com.base.am.fuelhttp.FuelHelper;
import com.base.jninative.CMCache;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.base.utils.task.StartModuleActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.module.app.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * Crash reports are set to show a toast with the crash_toast_text string and to include version
 * code and name, OS version, phone model, custom data, stack trace and logcat.
 */
@ReportsCrashes(mode = ReportingInteractionMode.TOAST, formKey = "", customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT }, mailTo = "report@mail.example", resToastText = R.string.crash_toast_text)
public class MainApplication extends MultiDexApplication {
    private final static LogCtrl LOG = LogCtrl.getLog();
    // Set in onCreate and read by the lifecycle callbacks and by getInstance; it is null until the
    // application has been created.
    public static MainApplication mApp;
    // Public, so code elsewhere may read or change it; the callbacks below test it only for null
    // and for the exact string "2".
    public String isSendGCMNotifiaction = null;
    // Pattern used in crash log file names; all fields are joined by hyphens, so the name contains
    // no colons or spaces.
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    // Incremented on each activity start and decremented on each stop, so while those calls stay
    // paired it holds the number of started activities.
    private int mFinalCount = 0;

    // Single shared observer for login errors: codes "462" and "466" are forwarded as a
    // LOGOUT_USER post on the key_alarm_event bus, and any other value is only logged.
    private Observer<String> UserErroObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.e("AM_KEY_USER_REG:" + s);
            if ("462".equals(s) || "466".equals(s)) {
                LiveDataBus.get("key_alarm_event", String.class).post("LOGOUT_USER");
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // appConfig is set up from the package name before anything else, and mApp is then
        // published so the callbacks and getInstance see this instance.
        appConfig.initApp(FCI.getPackageName(this));
        this.mApp = this;
        // The bus is given broadcast support from this context, and lifecycle-bound observers are
        // not treated as always active.
        LiveDataBus.config()
                .supportBroadcast(this)
                .lifecycleObserverAlwaysActive(false);

        //init fcm
        FirebaseApp.initializeApp(this);

        FuelHelper.initFuel("https//aaaa.com");

        // Libraries are loaded and the callback is registered on the main thread before the worker
        // thread is started, so initNative runs only after loading has finished.
        NativeAgent.LoadLibraries();
        NativeAgent.getInstance().NativeSetCallBack();

        new Thread(new Runnable() {
            @Override
            public void run() {
                NativeAgent.initNative();
            }
        }).start();
        // These steps run while initNative may still be executing on the worker thread; nothing
        // here waits for it.
        FCI.initPackageName(this);
        CMCache.initCacheManager(this);
        StartModuleActivity.init();

        // Attached for the app's lifetime; onActivityStopped detaches it when the app leaves the
        // foreground, and onActivityStarted attaches it again on return.
        LiveDataBus.get("AM_key_login_user_erro", String.class).observeForever(UserErroObserver);

        // Token retrieval is asynchronous; a failed task is ignored, so the cached token stays as
        // it was until a later successful call.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        String token = task.getResult().getToken();
                        LOG.e("token received");
                        CMCache.getCache().setFCMToken(token);
                    }
                });

        // Writes each report to FCI.getDir()/IPCamLogInfo as IPCamCrashInfo-<formatted
        // time>-<epoch millis>.log; the millisecond suffix keeps apart reports made within the
        // same second.
        ReportSender sender = new ReportSender() {
            @Override
            public void send(CrashReportData errorContent) throws ReportSenderException {
                long startTime = System.currentTimeMillis();
                String filenames = "IPCamCrashInfo-" + format.format(new Date()) + "-" + startTime + ".log";
                // Nothing is written unless external storage is mounted; in that case the report
                // is dropped.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        File dir = new File(FCI.getDir() + File.separator
                                + "IPCamLogInfo");
                        if (!dir.exists()) {
                            // The result of mkdirs is not checked; if the directory still does not
                            // exist, opening the stream throws FileNotFoundException, which is
                            // caught below.
                            dir.mkdirs();
                        }
                        File file = new File(dir, filenames);
                        FileOutputStream fout = new FileOutputStream(file);
                        // The inner finally closes the stream even when write fails, and the write
                        // exception then reaches the IOException handler.
                        try {
                            fout.write(errorContent.toString().getBytes());
                        } finally {
                            fout.close();
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Empty URIs and failed loads both show the empty_photo drawable; images are cached in
        // memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Three loader threads with a weak-reference memory cache; the disk limit 50 * 1024 * 1024
        // comes to 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .discCacheSize(50 * 1024 * 1024) // 磁盘缓存最大50M
                .discCacheFileCount(50) // 缓存到文件的最大数量
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);// 全局初始化此配置

        registerActivityLifecycleCallbacks(
                new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // The first start after creation, or after a background destroy has reset
                        // the flag to null, only marks the app as started and makes no login
                        // check.
                        mFinalCount++;
                        if (mApp.isSendGCMNotifiaction == null) {
                            mApp.isSendGCMNotifiaction = "1";
                        } else if (mApp.isSendGCMNotifiaction.equals("2") && isAppOnForeground(mApp)) {
                            // back from background: re-check the remembered login
                            mApp.isSendGCMNotifiaction = "1";
                            // The check is sent only when the remember flag is set and both user
                            // name and password are non-null and non-empty; otherwise the flag
                            // still moves to "1" and no request is made.
                            if (CMCache.getCache().isRemember()) {
                                String userName = CMCache.getCache().getUsername();
                                String userPassword = CMCache.getCache().getPassword();
                                if ((userPassword != null && !userPassword.isEmpty()) && (userName != null && !userName.isEmpty())) {
                                    // The error observer was removed on stop, so it is attached
                                    // again here so that an error code from this check can trigger
                                    // the logout post.
                                    LiveDataBus.get("AM_key_login_user_erro", String.class).observeForever(UserErroObserver);
                                    String versionName = FCI.getAppVersion(mApp);
                                    String language = FCI.getLanguage(mApp);
                                    String mPackageName = FCI.getAppName(mApp);
                                    // The device identifier joins the UUID value and the package
                                    // name with a hyphen.
                                    String unique_phone_id = GetUUID.id(mApp) + "-" + FCI.getPackageName(mApp);
                                    AMpubReq.INSTANCE.startLoginCheckUser(CGI.getUacIp(), userName, versionName, unique_phone_id, CGI.getLoginToken(), appConfig.APP_TYPE, language, mPackageName, userPassword);
                                }

                            }
                        }

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Each stop checks process importance; only when the app is no longer
                        // foreground is the flag set to "2" and the observer removed, so stopping
                        // one activity while another stays visible changes nothing else.
                        mFinalCount--;
                        if (isAppOnForeground(mApp) == false) {
                            mApp.isSendGCMNotifiaction = "2";
                            LiveDataBus.get("AM_key_login_user_erro", String.class).removeObserver(UserErroObserver);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity,
                                                            Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // A destroy while in background resets the flag to null, so the next start
                        // counts as a fresh start and skips the login check.
                        if (isAppOnForeground(mApp) == false) {
                            mApp.isSendGCMNotifiaction = null;
                        }
                    }
                });
    }

    // Returns true only when the running process list holds a process whose name equals the
    // package name and whose importance is IMPORTANCE_FOREGROUND; a null list gives false.
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;

    }

    // Returns the instance stored in onCreate, or null if called before it.
    public static MainApplication getInstance() {
        return mApp;
    }


}
