/*
 * Hosts the camera's main screens in a single container (content_frame), swapping among live
 * video, album, auth, notification and firmware-update fragments. onCreate shows live video on a
 * fresh launch and may push a notification or update screen on top, based on intent extras.
 * Between onResume and onStop the native agent stays connected, and appStart lets the event-bus
 * handlers show push dialogs. The activity publishes itself through the static context and
 * SystemUtility fields. Back presses go to a registered fragment listener first.
 */
package com.selnevik.ip116s;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.chuango.aw1ip116.R;
import com.selnevik.AppManager;
import com.selnevik.BcpMessage;
import com.selnevik.Cache;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.OnFragmentBackListener;
import com.selnevik.SystemUtility;
import com.selnevik.database.SelnevikManager;
import com.selnevik.event.EventMessage;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnDeleteUserMsgEvent;
import com.selnevik.event.OnUserMsgEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.SendMessage;
import com.selnevik.ip116s.fragment.IP116AuthFragment;
import com.selnevik.ip116s.fragment.IP116sAlbumFragment;
import com.selnevik.ip116s.fragment.IP116sBaseFragment;
import com.selnevik.ip116s.fragment.IP116sFirewareUpdateFragment;
import com.selnevik.ip116s.fragment.IP116sLiveVideoFragment;
import com.selnevik.ip116s.fragment.IP116sNotificationFragment;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class IP116sMainActivity extends FragmentActivity implements View.OnClickListener {

    private static final Log LOG = Log.getLog();

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer instance's value is kept.
     */
    public static Context context;
    private FragmentManager fragmentManager;

    /**
     * Holds one of the ID_ constants; reset to live video on a fresh launch.
     */
    protected static int currIndex = 0;

    /**
     * Tagged "LiveVideoFragmentTag" when added, so startFragment can find it again through the
     * fragment manager.
     */
    private IP116sLiveVideoFragment liveVide;

    /**
     * Created once and reused on each startFragment(ID_IP116_AUTH) call.
     */
    private IP116AuthFragment IP116Auth;

    /**
     * The ID_ constants are the values startFragment expects as its first argument.
     */
    public static final int ID_IP116_LIVEVIDEO = 0;

    public static final int ID_IP116_ALBUM = 1;

    public static final int ID_IP116_AUTH = 2;

    public static IP116sBaseFragment ip116BaseFragmentCtx;

    private OnFragmentBackListener mOnFragmentBackListener;


    protected  MainApplication mApp;

    /**
     * True from onResume until onStop; the push handlers below show dialogs only while it is set.
     */
    private boolean appStart = false;

    private String deviceId;
    private String deviceIDNotif;

    private RelativeLayout actionbar;

    public boolean isShow = true;

    private View v;

    protected Dialog build;

    private String updateDeviceID = null;

    /**
     * Soft references let the runtime reclaim these bitmaps under memory pressure; the whole map
     * is emptied in onStop.
     */
    public static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public static  int is_EventBusCount = 0;

    View.OnClickListener actionbarLeftTitleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushMsgService.DialogHashMap.clear();
        PushMsgService.ButtonHashMap.clear();
        setContentView(R.layout.ip116s_activity_main);

        actionbar = (RelativeLayout) findViewById(R.id.ip116s_actionBar_rlt);


        if (mApp == null)
            mApp = (MainApplication) getApplication();

        context = this;

        SystemUtility.context = this;

        fragmentManager = getSupportFragmentManager();

        // After recreation the fragment manager restores its previous fragments, so live video is
        // added only on a fresh launch to avoid a duplicate.
        if (savedInstanceState == null) {
            currIndex = ID_IP116_LIVEVIDEO;
            MainApplication.isIP116Auth = false;
            liveVide = new IP116sLiveVideoFragment();
            fragmentManager.beginTransaction().replace(R.id.content_frame, liveVide, "LiveVideoFragmentTag").commit();
        }

        AppManager.getAppManager().addActivity(this);

        EventBusFactory.getInstance().register(this);

        mApp.isSendGCMNotifiaction = "1";

        deviceId = mApp.getCache().getIP116DeviceId();

        Intent intent = getIntent();
        deviceIDNotif = intent.getStringExtra("notificationDeviceID");
        updateDeviceID = intent.getStringExtra("updateDeviceID");

        // Notification and update screens are added with back-stack entries above live video. If
        // both extras are present, both transactions run and the update screen, committed last,
        // ends up shown.
        if (savedInstanceState == null && null != deviceIDNotif && 0 != deviceIDNotif.length()){
            startNotificationFragment();
        }

        if (savedInstanceState == null && null != updateDeviceID && 0 != updateDeviceID.length()) {
            Log.i("MainActivity","startDevice deviceid = " + deviceIDNotif);
            startUpdateFragment();
        }
    }

    public void hideActionTitle() {
        actionbar.setVisibility(View.GONE);
    }

    public void showActionTitle() {
        actionbar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Used by sendSetFirmwareUpdate_H to read the current device ID.
     */
    public final Cache getCache() {
        return mApp.getCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;

        SystemUtility.activity = this;

        appStart = true;

        // Connects with the device ID read in onCreate; onStop disconnects, so the connection
        // follows the started lifetime.
        NativeAgent.getInstance().onConnect(deviceId);
    }


    private void startNotificationFragment(){
        FragmentTransaction trans = fragmentManager.beginTransaction();

        IP116sBaseFragment fragment = new IP116sNotificationFragment();
        trans.replace(R.id.content_frame, fragment);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * Looks up the cached firmware URL under the device ID plus "latest_url" and sends the fw_up
     * command before showing the update screen; a null URL is passed on unchanged.
     */
    private void startUpdateFragment(){
        String url = null;
        url = mApp.getMemoryCache().get(updateDeviceID + "latest_url");
        FragmentTransaction trans = fragmentManager.beginTransaction();
        sendSetFirmwareUpdate_H(url);
        IP116sBaseFragment fragment = new IP116sFirewareUpdateFragment();
        trans.replace(R.id.content_frame, fragment);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.addToBackStack(null);
        trans.commit();
    }

    public void setOnFragmentBackListener(OnFragmentBackListener listener){
        mOnFragmentBackListener = listener;
    }

    @Override
    public void onBackPressed(){
        // The registered listener decides first; if none is set or it returns false, the task goes
        // to the background instead of finishing.
        if(mOnFragmentBackListener == null || !mOnFragmentBackListener.onBack()){
            moveTaskToBack(false);
        }
    }

    /**
     * Marks the motion guide as done in the cache and posts PlayerEvent(10) for subscribers.
     */
    public void skipMotion(View v) {
        mApp.getCache().setMotionGuide("1");
        EventBusFactory.postEvent(new PlayerEvent(10));
    }

    @Override
    protected void onStop() {
        super.onStop();
        cache.clear();
        SelnevikDialog.showUploading.close();
        appStart = false;
        NativeAgent.getInstance().onDisConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LOG.e("adddd - >");
        SelnevikManager.getAlarmManager(IP116sMainActivity.this).clearAlarmInfoList();

        AppManager.getAppManager().removeActivity(this);

        EventBusFactory.getInstance().unregister(this);

        // Clears the static handle only if no newer instance has replaced it.
        if (context == this) {
            context = null;
        }
        if (SystemUtility.context == this) {
            // Falls back to the application context so SystemUtility still holds a usable context.
            SystemUtility.context = getApplicationContext();
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if(null != extras){
            deviceIDNotif = extras.getString("notificationDeviceID");
            if (null != deviceIDNotif){
                startNotificationFragment();
            }
        }

    }

    /**
     * args[0] selects the screen; null or empty args do nothing. Example:
     * startFragment(ID_IP116_ALBUM, 5) opens the album in mode 5, while
     * startFragment(ID_IP116_ALBUM) or a mode of 3 does nothing.
     */
    public void startFragment(int... args) {
        if (null == args || 0 == args.length)
            return;

        int id = args[0];
        if (ID_IP116_LIVEVIDEO == id) {
            MainApplication.isIP116Auth = false;

            IP116sLiveVideoFragment fm = (IP116sLiveVideoFragment) fragmentManager.findFragmentByTag("LiveVideoFragmentTag");

            // Live video is reused through its tag and replaced back in only when it is missing or
            // hidden, with no back-stack entry.
            if (fm == null) {
                fm = new IP116sLiveVideoFragment();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fm, "LiveVideoFragmentTag").commit();
            } else if (!fm.isVisible()) {
                fragmentManager.beginTransaction().replace(R.id.content_frame, fm, "LiveVideoFragmentTag").commit();
            }
        } else if (ID_IP116_ALBUM == id) {

            if(args.length > 1) {
                if(5 == args[1] || 6 == args[1])
                {
                    IP116sAlbumFragment fm = new IP116sAlbumFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("", args[1]);
                    fm.setArguments(bundle);
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    trans.replace(R.id.content_frame, fm);
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    trans.addToBackStack(null);
                    trans.commit();
                }
            }
        } else if (ID_IP116_AUTH == id) {
            
            // Set while auth is shown; the live-video branch and onCreate reset it to false.
            MainApplication.isIP116Auth = true;

            if (null == IP116Auth) {
                IP116Auth = new IP116AuthFragment();
            }

            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.content_frame, IP116Auth);
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            trans.addToBackStack(null);
            trans.commit();
        }
    }

    public void onEvent(EventMessage event){

    }

    /**
     * Shown only while started; AW1 devices use their own dialog builder, all others use the
     * generic one.
     */
    public void onEventMainThread(OnAlarmPushMsgEvent event){
        if(appStart){
            String time = event.getTime();
            String recdType = event.getName();
            String deviceId = event.getDeviceId();

            if(SystemUtility.isAW1Device(deviceId)){
                PushMsgService.showAW1Build(deviceId,time,recdType,IP116sMainActivity.this);
            }
            else{
                PushMsgService.showBuild(deviceId,time,recdType,IP116sMainActivity.this);
            }
        }
    }

    public void onEventMainThread(OnUserMsgEvent event){
        if(appStart){
            PushMsgService.showUserBuild(IP116sMainActivity.this);
        }
    }

    public void onEventMainThread(OnDeleteUserMsgEvent event){
        if(appStart){
            PushMsgService.showDeleteUserBuild(IP116sMainActivity.this);
        }
    }

    /**
     * Builds an fw_up action carrying the URL, with the account's client ID for the device as
     * sender. It returns without sending if no device ID is cached.
     */
    public void sendSetFirmwareUpdate_H(String url){
        String deviceId = getCache().getIP116DeviceId();
        if (null == deviceId)
            return;
        String from = MainApplication.AccountManager.getAccount(deviceId).getClientId();
        Bundle params = new Bundle();
        params.putString("action", "fw_up");
        params.putString("fw_url", url);
        String message = BcpMessage.buildActionMessage_H(from, deviceId, params);
        LOG.i("--message+" + message.toString());
        doSendChat(deviceId,message);
    }

    protected void doSendChat(String deviceId,String message) {
        if(null == deviceId || null == message) {
            return ;
        }

        // Posted as a SendMessage event after 100 ms; a null device ID or message is dropped.
        EventBusFactory.getInstance().postDelayed(new SendMessage(deviceId, message),100L);
    }

}
