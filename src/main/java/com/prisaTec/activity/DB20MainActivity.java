/*
 * Hosts a device's main screen: one fragment container swapped between live video, history, album
 * and settings by a four-button tab bar, plus auth and firmware-update screens. The device gid
 * comes from the cache or a notification intent and drives the other calls. onResume subscribes to
 * three LiveDataBus keys, opens the native connection and asks for the latest firmware; onStop
 * unsubscribes and may disconnect. Push messages flow from alarmEventObserver into armPushMsg,
 * which picks a call screen or an alarm dialog by device type. A firmware reply can lead through a
 * chain of dialogs to a "fw_up" message and DB20FirmwareUpdateFragment.
 */
package com.prisaTec.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeVio.AlarmInfo;
import com.daldeVio.DeviceAlarmPopupDialogDialog;
import com.daldeVio.OnAlarmDialogCallBack;
import com.base.am.AMpubReq;
import com.base.am.mode.LateFwBean;
import com.base.jninative.MemoryCache;
import com.base.jninative.NativeAgent;
import com.base.jninative.NativeSendMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.base.utils.task.StartModuleActivity;
import com.module.prisaTec.R;
import com.prisaTec.BcpMessage;
import com.prisaTec.DateUtils;
import com.prisaTec.OnFragmentBackListener;
import com.prisaTec.SelnevikDialog;
import com.prisaTec.fragment.DB20AlbumFragment;
import com.prisaTec.fragment.DB20AuthFragment;
import com.prisaTec.fragment.DB20FirmwareUpdateFragment;
import com.prisaTec.fragment.DB20HistoryFragment;
import com.prisaTec.fragment.DB20LiveVideoFragment;
import com.prisaTec.fragment.DB20SettingFragment;
import com.prisaTec.fragment.DB20ShareSettingFragment;
import com.prisaTec.wdb70Ctrl;
import com.view.PPCamRadioGroup;

import java.io.File;

public class DB20MainActivity extends FragmentActivity implements View.OnClickListener, OnAlarmDialogCallBack  {
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
    private static final LogCtrl LOG = LogCtrl.getLog();
    private static final String TAG = "finger_log";
    public static final int ID_DB20_LIVEVIDEO = 0;
    public static final int ID_DB20_HISTORY = 1;
    public static final int ID_DB20_ALBUM = 2;
    public static final int ID_DB20_SETTING = 3;
    public static final int ID_DB20_AUTH = 4;

    /**
     * Static, so it is shared by every instance and survives recreation. It names the tab whose
     * fragment was last shown, and each tab handler returns early when it already matches.
     * ID_DB20_AUTH is also stored here to force the next tab tap to rebuild its fragment.
     */
    public static int currIndex;
    public boolean isShow=true;
    /**
     * Static flag read by upDateFw and ShowUpdateDevice; while true, neither firmware dialog is
     * shown. It is never set in this class.
     */
    public static boolean isUpdating=false;
    /**
     * Timestamp from the notification intent or the last push, forwarded to DB20CallActivity by
     * startCallFragment.
     */
    private long db20TimeStamp;
    private DB20LiveVideoFragment liveVide;
    private DB20AuthFragment DB20Auth;
    private static PPCamRadioGroup db20mainRadioGroup;
    private static RadioButton db20livevideoBtn,db20historyBtn,db20albumBtn,db20settingBtn;
    private RelativeLayout history_bg;
    private RelativeLayout actionBackground;

    private FragmentManager ftm;
    private KeyguardManager mKeyManager;
    private String deviceIDNotif;
    /**
     * True between onResume and onStop; LateFwObserver ignores firmware replies that arrive while
     * it is false.
     */
    private boolean appStart = false;
    private Dialog buildFw,build2;
    /**
     * Push arrival time in seconds, set by alarmEventObserver just before armPushMsg; 0 means no
     * push has come yet.
     */
    private long db20PhoneTime = 0;

    /**
     * Whether the screen was opened for an incoming call. onResume and onStop read it to decide
     * whether to keep the native connection.
     */
    private boolean isCall=false;
    public static Context context;
    /**
     * Last firmware version read from the memory cache that was non-empty and not "FAIL". It keeps
     * its value across resumes even when the cache later holds a failed read.
     */
    private String Current;

    private String current_Fw;
    public String gid;
    /**
     * Installs the live video fragment only on a fresh start, because after recreation the
     * FragmentManager restores the previous one. The gid from the cache is replaced by
     * "notificationGid" when present, and that new gid is written back so other screens see it.
     * itemEvent "35" starts DB20CallActivity; any other value goes to the live tab. The overlay
     * permission check runs last, once the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wdb70Ctrl.isDB20Auth=false;
        this.setContentView(R.layout.db20_activity_main);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity, not just while it is visible.
        registerHomeKeyReceiver(this);
        context=this;
        ftm = getSupportFragmentManager();
        Intent intent = getIntent();
        isCall = intent.getBooleanExtra("isCall", false);
        if (savedInstanceState == null) {
            currIndex=ID_DB20_LIVEVIDEO;
            liveVide = new DB20LiveVideoFragment();
            // The fragment receives the call flag before its transaction is committed, so it is
            // set before the fragment is attached.
            liveVide.setCallLive(isCall);
            ftm.beginTransaction().replace(R.id.db20_frame, liveVide, "DB20LiveVideoFragmentTag").commit();
        }
        gid=wdb70Ctrl.getCache().getWDB70Gid();
        initView();
        deviceIDNotif = intent.getStringExtra("notificationGid");
        db20TimeStamp = intent.getLongExtra("timeStamp", 0);
        // Both null and empty extras leave the cached gid in place. For example, an intent with
        // notificationGid "" and itemEvent "35" does not start a call.
        if (deviceIDNotif!=null && deviceIDNotif.length()!=0) {
            gid = deviceIDNotif;
            wdb70Ctrl.getCache().setWDB70Gid(gid);
            String itemEvent = intent.getStringExtra("itemEvent");
            if (!TextUtils.isEmpty(itemEvent) && "35".equals(itemEvent)) {
                startCallFragment();
            } else {
                startFragment(ID_DB20_LIVEVIDEO);
            }
        }
        checkPermission();
    }
    /**
     * Handles a notification that reaches the running activity. Unlike onCreate, an empty
     * notificationGid still replaces gid, and the timestamp comes from the extras bundle.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            deviceIDNotif = extras.getString("notificationGid");
            if (deviceIDNotif!=null) {
                gid = deviceIDNotif;
                wdb70Ctrl.getCache().setWDB70Gid(gid);
                String itemEvent = intent.getStringExtra("itemEvent");
                db20TimeStamp = extras.getLong("timeStamp");
                if (!TextUtils.isEmpty(itemEvent) && "35".equals(itemEvent)) {
                    startCallFragment();
                } else {
                    startFragment(ID_DB20_LIVEVIDEO);
                }
            }
        }

        // isCall comes from the new intent (a call accepted in DB20CallActivity) or stays as set
        // by onCreate or armPushMsg. currIndex becomes ID_DB20_AUTH so no tab matches, and the
        // next tab tap always replaces the fragment.
        isCall = isCall || intent.getBooleanExtra("isCall", false);
        // An existing fragment is told to switch to its call view before it is re-added. A new one
        // gets the flag through setCallLive after the commit is queued, which still runs before
        // the asynchronous commit attaches it.
        if(isCall){
            currIndex=ID_DB20_AUTH;
            if(liveVide==null){
                liveVide = new DB20LiveVideoFragment();
            }else {
                liveVide.startCallView();
            }
            ftm.beginTransaction().replace(R.id.db20_frame, liveVide,"DB20LiveVideoFragmentTag").commit();
            liveVide.setCallLive(true);
        }
    }
    /**
     * Stores the gid again before the launch, so DB20CallActivity finds the same device in the
     * cache as in its "gid" extra.
     */
    private void startCallFragment() {
        wdb70Ctrl.getCache().setWDB70Gid(gid);
        Intent intent = new Intent(this, DB20CallActivity.class);
        intent.putExtra("gid",gid);
        intent.putExtra("timeStamp", db20TimeStamp);
        startActivity(intent);

    }



    /**
     * Looks up the tab buttons into static fields, so the last created instance owns them. Tab
     * taps go through checkChangelisten rather than the buttons' own listeners. A missing nickname
     * is replaced with "app" so later code reading it gets a value.
     */
    private void initView(){
        actionBackground=(RelativeLayout) findViewById(R.id.db20_action_title_background);
        actionBackground.setBackgroundResource(R.color.db20_title_main);
        ftm = getSupportFragmentManager();
        db20livevideoBtn = (RadioButton) findViewById(R.id.db20livevideo);
        db20historyBtn = (RadioButton) findViewById(R.id.db20history);
        db20albumBtn = (RadioButton) findViewById(R.id.db20album);
        db20settingBtn = (RadioButton) findViewById(R.id.db20setting);
        db20mainRadioGroup = (PPCamRadioGroup) findViewById(R.id.db20mainRadioGroup);
        db20mainRadioGroup.setOnClickListener(checkChangelisten);
        db20mainRadioGroup.setVisibility(View.VISIBLE);
        if(wdb70Ctrl.getCache().getUserNickname()==null){
            wdb70Ctrl.getCache().setUserNickname("app");
        }
        history_bg = (RelativeLayout) findViewById(R.id.bottom_history_bg);
    }



    /**
     * These show/hide helpers only toggle visibility of the bottom history bar, the title bar and
     * the tab bar; they change no fragment state. showBottomHistory ignores its text argument.
     */
    public void hideBottomHistory(){
        history_bg.setVisibility(View.GONE);
    }

    public void showBottomHistory(String text){
        history_bg.setVisibility(View.VISIBLE);
    }

    public void hideActionTitle() {
        actionBackground.setVisibility(View.GONE);
    }
    public void showActionTitle() {
        actionBackground.setVisibility(View.VISIBLE);
    }
    public void hideMainBottom(){
        db20mainRadioGroup.setVisibility(View.GONE);
    }
    public void showMainBotton(){
        db20mainRadioGroup.setVisibility(View.VISIBLE);
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on every return to the foreground. It clears all of the app's notifications, since the
     * user is now in the app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Observers are added with observeForever, which has no lifecycle owner, so onStop must
        // remove them or they would keep firing while the screen is hidden.
        onLiveDataEventForever();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
        isShow=true;
        appStart = true;
        // Reconnects unless a call is already live. That means skipping when the live fragment
        // reports both home-key-down and call status, or when this screen was opened for a call
        // and the device's P2P link is already up. For example, isCall true with a connected
        // account skips onConnect.
        if ((!DB20LiveVideoFragment.onHomeKeyDown || DB20LiveVideoFragment.isCallStatus==false)
                && !(isCall && wdb70Ctrl.getAcMger().getAccount(gid)!=null
                && wdb70Ctrl.getAcMger().getAccount(gid).isP2PConnect()==true)) {
            NativeAgent.getInstance().onConnect(gid, 0);
        }

        // The memory cache key is gid plus "fw_version"; a value of "FAIL" or "" keeps the earlier
        // Current.
        current_Fw = wdb70Ctrl.getMemoryCache().get(gid+"fw_version");
        if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL") && current_Fw.length() != 0) {
            Current = current_Fw;
        }

        // The request is sent only when a version of at least two characters is known and the
        // device has an account. The reply comes back through LateFwObserver.
        if(Current!=null && Current.length()>1 && wdb70Ctrl.getAcMger().getAccount(gid)!=null) {
            getLatestfw(Current);
        }
        checkPhoneSDPermissionsIsOpen();
    }


    private void checkPhoneSDPermissionsIsOpen(){
    }

    Dialog SDPermissionsDialog=null;
    /**
     * Full-screen dialog that can't be dismissed by back or an outside touch, and its cancel
     * button is hidden. The only way out is OK, which opens the all-files-access settings page
     * with request code 11 and then closes the dialog. Any earlier copy is dismissed first, so at
     * most one is on screen.
     */
    private void showPhoneSDPermissionsDialog(){
        if(SDPermissionsDialog!=null){
            SDPermissionsDialog.dismiss();
        }
        SDPermissionsDialog = new Dialog(this, R.style.dialog);
        SDPermissionsDialog.show();
        Window window = SDPermissionsDialog.getWindow();
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.pt180_formatsd_dialog);
        SDPermissionsDialog.setCanceledOnTouchOutside(false);
        SDPermissionsDialog.setCancelable(false);
        Button sd_cancel = (Button) SDPermissionsDialog.findViewById(R.id.custom_dialog_cancel_1);
        Button sd_ok = (Button) SDPermissionsDialog.findViewById(R.id.custom_dialog_ok_1);
        TextView sd_title = (TextView) SDPermissionsDialog.findViewById(R.id.prv_warning);
        TextView sd_tv = (TextView) SDPermissionsDialog.findViewById(R.id.dialog_tv);
        sd_ok.setText(R.string.selnevik_ok);
        sd_cancel.setVisibility(View.GONE);

        sd_title.setText(R.string.selnevik_reminder);
        sd_tv.setText(R.string.open_storage);
        sd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDPermissionsDialog.dismiss();
            }
        });
        sd_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 11);
                SDPermissionsDialog.dismiss();
            }
        });

    }

    /**
     * createConfirmDeviceCredentialIntent returns null when no secure lock screen is set, in which
     * case nothing is started. Otherwise the result arrives under
     * REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS.
     */
    @SuppressLint("NewApi")
    private void showAuthenticationScreen() {
        Intent intent = mKeyManager.createConfirmDeviceCredentialIntent(
                getString(R.string.app_name), getString(R.string.app_name));
        if (intent != null)
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);

    }


    /**
     * Only passes results to the superclass. Neither request code 0 nor 11 is handled here, so
     * returning from settings has no effect beyond the next onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


        /**
         * Maps the tapped button's view id to its tab handler; an id matching none of the four
         * buttons does nothing.
         */
        PPCamRadioGroup.OnClickListener checkChangelisten =new PPCamRadioGroup.OnClickListener() {
            @Override
            public void onClick(View parent, int checkedId) {

            if (db20livevideoBtn.getId() == checkedId) {
                PPCamRadioButtonLiveVideo();
            } else if (db20historyBtn.getId() == checkedId) {
                PPCamRadioButtonHistory();
            } else if (db20albumBtn.getId() == checkedId) {
                PPCamRadioButtonAlbum();
            } else if (db20settingBtn.getId() == checkedId) {
                PPCamRadioButtonSetting();
            }
            }
        };
    /**
     * Button states are set before the early return, so tapping the current tab still re-checks
     * its button. The fragment is found by tag and replaced only when it is not already visible.
     * This avoids re-adding a fragment that is on screen.
     */
    public void PPCamRadioButtonLiveVideo() {
        db20livevideoBtn.setChecked(true);
        db20historyBtn.setChecked(false);
        db20albumBtn.setChecked(false);
        db20settingBtn.setChecked(false);
        if(currIndex==ID_DB20_LIVEVIDEO)
            return;
        liveVide = (DB20LiveVideoFragment) ftm.findFragmentByTag("DB20LiveVideoFragmentTag");
        if (liveVide == null) {
            liveVide = new DB20LiveVideoFragment();
            ftm.beginTransaction().replace(R.id.db20_frame, liveVide,"DB20LiveVideoFragmentTag").commit();
        } else{
            if(!liveVide.isVisible()) {
                ftm.beginTransaction().replace(R.id.db20_frame, liveVide,"DB20LiveVideoFragmentTag").commit();
            }
        }
        currIndex=ID_DB20_LIVEVIDEO;
    }


    /**
     * Same pattern as the live tab, using the "DB20HistoryFragmentTag" fragment; currIndex is
     * updated only after the transaction is queued.
     */
    private void PPCamRadioButtonHistory() {
        db20livevideoBtn.setChecked(false);
        db20historyBtn.setChecked(true);
        db20albumBtn.setChecked(false);
        db20settingBtn.setChecked(false);
        if(currIndex==ID_DB20_HISTORY)
            return;
        DB20HistoryFragment PPCamHistory = (DB20HistoryFragment) ftm.findFragmentByTag("DB20HistoryFragmentTag");
        if (PPCamHistory == null) {
            PPCamHistory = new DB20HistoryFragment();
            ftm.beginTransaction().replace(R.id.db20_frame, PPCamHistory,"DB20HistoryFragmentTag").commit();
        } else{
            if(!PPCamHistory.isVisible()) {
                ftm.beginTransaction().replace(R.id.db20_frame, PPCamHistory,"DB20HistoryFragmentTag").commit();
            }
        }
        currIndex=ID_DB20_HISTORY;
    }


    //相册
    private void PPCamRadioButtonAlbum() {
        // Same pattern as the other tabs, using the "DB20AlbumFragmentTag" fragment.
        db20livevideoBtn.setChecked(false);
        db20historyBtn.setChecked(false);
        db20albumBtn.setChecked(true);
        db20settingBtn.setChecked(false);
        if(currIndex==ID_DB20_ALBUM)
            return;
        DB20AlbumFragment PPCamAlbum = (DB20AlbumFragment) ftm.findFragmentByTag("DB20AlbumFragmentTag");
        if (PPCamAlbum == null) {
            PPCamAlbum = new DB20AlbumFragment();
            ftm.beginTransaction().replace(R.id.db20_frame, PPCamAlbum,"DB20AlbumFragmentTag").commit();
        } else{

            if(!PPCamAlbum.isVisible()) {
                ftm.beginTransaction().replace(R.id.db20_frame, PPCamAlbum,"DB20AlbumFragmentTag").commit();
            }
        }
        currIndex=ID_DB20_ALBUM;
    }


    /**
     * If the device has no account, the method returns after checking the button but before
     * touching currIndex. That leaves the old fragment shown, and the next tap tries again.
     */
    private void PPCamRadioButtonSetting() {
        db20livevideoBtn.setChecked(false);
        db20historyBtn.setChecked(false);
        db20albumBtn.setChecked(false);
        db20settingBtn.setChecked(true);
        if(currIndex==ID_DB20_SETTING)
            return;

        Account account = wdb70Ctrl.getAcMger().getAccount(gid);
        if(account ==null){
            return;
        }
        // Accounts with auth 2 get DB20ShareSettingFragment and others DB20SettingFragment. Both
        // are stored under the same tag "DB20SettingFragmentTag".
        if(account.getAuth() ==2){
            DB20ShareSettingFragment PPCamsetting = (DB20ShareSettingFragment) ftm.findFragmentByTag("DB20SettingFragmentTag");
            if (PPCamsetting == null) {
                PPCamsetting = new DB20ShareSettingFragment();
                ftm.beginTransaction().replace(R.id.db20_frame, PPCamsetting,"DB20SettingFragmentTag").commit();
            } else{
                if(!PPCamsetting.isVisible()) {
                    ftm.beginTransaction().replace(R.id.db20_frame, PPCamsetting,"DB20SettingFragmentTag").commit();
                }
            }
        }else{
            DB20SettingFragment PPCamsetting = (DB20SettingFragment) ftm.findFragmentByTag("DB20SettingFragmentTag");
            if (PPCamsetting == null) {
                PPCamsetting = new DB20SettingFragment();
                ftm.beginTransaction().replace(R.id.db20_frame, PPCamsetting,"DB20SettingFragmentTag").commit();
            } else{
                if(!PPCamsetting.isVisible()) {
                    ftm.beginTransaction().replace(R.id.db20_frame, PPCamsetting,"DB20SettingFragmentTag").commit();
                }
            }
        }


        currIndex=ID_DB20_SETTING;
    }



    /**
     * Varargs entry point: args[0] picks the screen and args[1] is read only for the album. Null
     * or empty args do nothing. Live, history and setting reuse the tab handlers, so their buttons
     * and currIndex follow.
     */
    public void startFragment(int... args) {
        if(args==null || args.length==0)
            return;
        int id = args[0];
        if(id == ID_DB20_LIVEVIDEO){
            wdb70Ctrl.isDB20Auth=false;
            PPCamRadioButtonLiveVideo();
        }else if(id == ID_DB20_HISTORY){
            PPCamRadioButtonHistory();
        }else if (id == ID_DB20_ALBUM){
            // The album branch swaps fragments itself and changes neither the tab buttons nor
            // currIndex.
            DB20AlbumFragment recordFragment = (DB20AlbumFragment) ftm.findFragmentByTag("DB20AlbumFragmentTag");
            //按跳过或全部点击，不考虑之前有没有fragment
            if(args.length>1 && (args[1] == 0 ||args[1] == 1)){
                if(recordFragment!=null){
                    FragmentTransaction trx = ftm.beginTransaction();
                    trx.remove(recordFragment);
                    trx.commit();
                }

                recordFragment = new DB20AlbumFragment();
                Bundle pb = new Bundle();
                pb.putInt("",args[1]);
                recordFragment.setArguments(pb);
                ftm.beginTransaction().replace(R.id.db20_frame, recordFragment, "DB20AlbumFragmentTag").commit();
            }else if(recordFragment == null) {
                recordFragment = new DB20AlbumFragment();
                ftm.beginTransaction().replace(R.id.db20_frame, recordFragment, "DB20AlbumFragmentTag").commit();
            } else {
                if(!recordFragment.isVisible()) {
                    ftm.beginTransaction().replace(R.id.db20_frame, recordFragment, "DB20AlbumFragmentTag").commit();
                }
            }
        }else if (id == ID_DB20_SETTING){
            PPCamRadioButtonSetting();

        }else if(id == ID_DB20_AUTH ){
            // The auth screen goes on the back stack and reuses one DB20AuthFragment instance, and
            // sets the shared isDB20Auth flag. currIndex is left unchanged.
            wdb70Ctrl.isDB20Auth=true;
            if(DB20Auth==null) {
                DB20Auth = new DB20AuthFragment();
            }
            FragmentTransaction transaction = ftm.beginTransaction();
            transaction.replace(R.id.db20_frame,DB20Auth);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }


    // back键返回逻辑处理接口
    private OnFragmentBackListener mOnFragmentBackListener;

    // 用于保存需要响应事件的Fragment
    public void setOnFragmentBackListener(OnFragmentBackListener listener) {
        // Only one listener is held, and each call replaces the previous one.
        this.mOnFragmentBackListener = listener;
    }

    /**
     * A registered fragment can consume back by returning true. Otherwise the task goes to the
     * background instead of finishing, so the activity and its connection state stay alive.
     */
    @Override
    public void onBackPressed() {
        if (mOnFragmentBackListener != null && mOnFragmentBackListener.onBack()) {
            return;
        }
        moveTaskToBack(false);
    }

    /**
     * Disconnects unless a call is in progress: skipped when the live fragment reports both call
     * status and home-key-down, or when this screen was opened for a call. The uploading dialog is
     * closed here too, and appStart is cleared so late firmware replies are ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onLiveDataEventRemove();
        if ((!DB20LiveVideoFragment.isCallStatus || DB20LiveVideoFragment.onHomeKeyDown==false) && isCall==false
                 ){
            NativeAgent.getInstance().avDisConnect();
        }
        SelnevikDialog.showUploading.close();
        appStart = false;
    }


    @Override
    protected void onDestroy() {
        // isCall is cleared here because onNewIntent ORs the old value with the new extra.
        super.onDestroy();
        isCall=false;
        unregisterHomeKeyReceiver(this);
    }

    /**db20的推送消息*/
    private Observer<String> alarmEventObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // "LOGOUT_USER" shows the delete-account dialog, with this activity as the callback
            // that runs onClickDialog. Any other string is parsed into an AlarmInfo and routed by
            // armPushMsg. The arrival time in seconds is recorded first.
            if(s!=null && s.equals("LOGOUT_USER")){
                DeviceAlarmPopupDialogDialog.INSTANCE.showDeleteUserDialog(context,
                        getString(R.string.user_delete_account), "LOGOUT_USER", DB20MainActivity.this);
            }else {
                db20PhoneTime = System.currentTimeMillis() / 1000;
                AlarmInfo alarmInfo = DeviceAlarmPopupDialogDialog.INSTANCE.disMantlingMessang(s);
                armPushMsg(alarmInfo);
            }
        }
    };

    /**
     * Any value posted on "key_get_device_list" triggers a device list request for the cached
     * username; the posted string itself is ignored.
     */
    private Observer<String> deviceListObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            String un = wdb70Ctrl.getCache().getUsername();
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(),CGI.getUacToken(),un);
        }
    };


    /**推送消息*/
    public void armPushMsg(AlarmInfo alarmInfo){
        // Dispatches one push by device type. Shared devices (auth 2) whose access date check
        // fails are dropped silently. A push for a device with no account still goes on, with an
        // empty nickname.
        String alarmDeviceGid=alarmInfo.getDeviceID();

        Account account = wdb70Ctrl.getAcMger().getAccount(alarmDeviceGid);
        if(account !=null){
            if(account.getAuth() ==2){
                if(DateUtils.myChecAuthDate(account)==false) {
                    return;
                }
            }
        }

        String nickName = account != null ? account.getNickName() : "";
        if(CGI.isAW1Device(alarmDeviceGid)) {
            // itemEvent is parsed as an integer. For example, "13" falls in 12..14 and is
            // suppressed when notifications for the device are "0" or the push's user is the
            // current user. "15" is always shown.
            int iEventType = Integer.valueOf(alarmInfo.getItemEvent());


            //报警没有打开，不显示，或设备分享者，自己的设备移动侦测报警不用显示
            if ((wdb70Ctrl.getCache().getDeviceNotifyEn(alarmDeviceGid).equals("0")  ||
                    (alarmInfo.getUsr()!=null && wdb70Ctrl.getCache().getUsername().equals(alarmInfo.getUsr()))
            ) && iEventType>=12 && iEventType<=14){
                return;
            }

            DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this,alarmInfo,wdb70Ctrl.getCache().getUsername(),
                    nickName);

        }else if ( CGI.isH4sDevice(alarmDeviceGid)) {
            // Same suppression rule as the branch above, applied to the other device type.
            int iEventType = Integer.valueOf(alarmInfo.getItemEvent());

            //报警没有打开，不显示，或设备分享者，自己的设备移动侦测报警不用显示
            if ((wdb70Ctrl.getCache().getDeviceNotifyEn(alarmDeviceGid).equals("0") || (alarmInfo.getUsr()!=null && wdb70Ctrl.getCache().getUsername().equals(alarmInfo.getUsr())))
                    && iEventType>=12 && iEventType<=14 ){
                return;
            }
            DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this,alarmInfo,wdb70Ctrl.getCache().getUsername(),
                    nickName);
        }else if (CGI.isWDB70Device(alarmDeviceGid)){

            // The push timestamp overwrites db20TimeStamp before the event check, so even a plain
            // alarm changes what the next startCallFragment sends.
            String sItemEvent = alarmInfo.getItemEvent();
            db20TimeStamp = alarmInfo.getTimeStamp();

            if(!TextUtils.isEmpty(sItemEvent) && "35".equals(sItemEvent)){
                wdb70Ctrl.getCache().setWDB70Gid(alarmDeviceGid);

                // Switching to a different device first opens its native connection, with 200 ms
                // pauses before and after. These block the calling thread for about 400 ms before
                // the call screen starts.
                if(!TextUtils.equals(gid,alarmDeviceGid)){
                    SystemClock.sleep(200);
                    NativeAgent.getInstance().onConnect(alarmDeviceGid, 0);
                    SystemClock.sleep(200);
                }
                gid=alarmDeviceGid;
                isCall=true;

                startCallFragment();
            }else {
                DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this,alarmInfo,wdb70Ctrl.getCache().getUsername(),
                        nickName);
            }
        }else if (CGI.isWDB80Device(alarmDeviceGid)){
            String sItemEvent = alarmInfo.getItemEvent();
            //现在的时间，时间戳(10位)
            long curTimeStamp = System.currentTimeMillis()/1000;
            //消息中的时间戳，APP要跟时间戳转换成时间
            long pushSvrTimeStamp=alarmInfo.getTimeStamp();
            String timeZone = alarmInfo.getTimeZone();
            String dst = alarmInfo.getDst();


            // The call screen opens only if the push came within 39 seconds of the recorded
            // arrival time. Reached from alarmEventObserver, db20PhoneTime was set just before, so
            // the gap is 0 and the check passes. With db20PhoneTime 1000, a current time of 1038
            // opens the call screen and 1039 shows the dialog instead.
            if(!TextUtils.isEmpty(sItemEvent) && "35".equals(sItemEvent) && (db20PhoneTime==0 || curTimeStamp-db20PhoneTime<39)){
                wdb70Ctrl.getCache().setWDB80Gid(alarmDeviceGid);
                Bundle bundle=new Bundle();
                bundle.putString("gid",alarmDeviceGid);
                bundle.putString("itemEvent",sItemEvent);
                bundle.putLong("timeStamp",pushSvrTimeStamp);
                bundle.putString("timeZone",timeZone);
                bundle.putString("dst",dst);

                // The call screen is in another module and is started by route name, with the push
                // fields passed in the bundle; return skips the dialog below.
                StartModuleActivity.turn2Acitivity(this,"module_syraLin/CallActivity",alarmDeviceGid,bundle);
                return;
            }

            //默认是为接听的，弹出对话框
            DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this,alarmInfo,wdb70Ctrl.getCache().getUsername(),
                    nickName);
        }
        else {
            DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this,alarmInfo,wdb70Ctrl.getCache().getUsername(),
                    nickName);
        }
    }



    /**
     * Fire-and-forget request; the answer is delivered on "AM_key_get_late_fw" and handled by
     * LateFwObserver only while observers are registered.
     */
    public void getLatestfw(String fw_value){
        AMpubReq.INSTANCE.sendGetLateFw(CGI.getUacIp(), gid, fw_value);
    }
    private Observer<LateFwBean> LateFwObserver = new Observer<LateFwBean>() {
        @Override
        public void onChanged(@Nullable LateFwBean lateFwBean) {
            // The uploading dialog is closed on every reply, even one that leads to no update
            // prompt.
            SelnevikDialog.showUploading.close();
            String new_fwVer = lateFwBean.getFwVer();
            String latest_url = lateFwBean.getLatestUrl();
            String forceUpdate = lateFwBean.getForceUpdate();
            lateFwBean.getDeviceId();
            lateFwBean.getCurVer();
            String current_Fw2 = DB20MainActivity.this.current_Fw;
            // The reply is used only if every field is present and the activity is started;
            // current_Fw is the raw cached value read in onResume, not Current.
            if(new_fwVer!=null && appStart && latest_url!=null && current_Fw2!=null && forceUpdate!=null) {
                if (current_Fw2 == null) {
                    return;
                }
                long cv = FCI.compareVersion(current_Fw2, new_fwVer);
                // A result of -1 or lower starts an update prompt. forceUpdate "1" shows the
                // dialog whose cancel closes the activity. Other values show the optional dialog
                // only once per gid, because the gid is added to the static mAuthDeviceUpdateList
                // for the life of the process.
                if (cv <= -1) {
                    if (forceUpdate.equals("1")) {
                        upDateFw(new_fwVer, latest_url);
                    } else {
                        if (!MemoryCache.mAuthDeviceUpdateList.contains(DB20MainActivity.this.gid)) {
                            MemoryCache.mAuthDeviceUpdateList.add(DB20MainActivity.this.gid);
                            ShowUpdateDevice(new_fwVer, latest_url);
                        } else {
                            return;
                        }

                    }
                    return;
                }
            }
        }
    };

    /**
     * Forced-update dialog. Its cancel finishes the activity, so the user can't keep using the
     * screen without updating. OK starts the update only when the cached power type for the WDB70
     * gid is "AC"; otherwise it asks the user to connect power.
     */
    private void upDateFw(String fw_version2, String latest_url){
        if(isUpdating){
            return;
        }
        // Each firmware dialog shares the buildFw field, and the previous one is dismissed before
        // a new one is made, so at most one is shown.
        if (buildFw != null) {
            buildFw.dismiss();
        }
        buildFw = new Dialog(this, R.style.dialog);
        buildFw.show();
        Window window = buildFw.getWindow();
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.pt180_formatsd_dialog);
        buildFw.setCanceledOnTouchOutside(false);
        Button normal_cancel = (Button) buildFw.findViewById(R.id.custom_dialog_cancel_1);
        Button normal_ok = (Button)  buildFw.findViewById(R.id.custom_dialog_ok_1);
        TextView time_title = (TextView)  buildFw.findViewById(R.id.prv_warning);
        TextView time_tv = (TextView)  buildFw.findViewById(R.id.dialog_tv);
        normal_ok.setText(R.string.selnevik_update);
        normal_cancel.setText(R.string.selnevik_cancel);
        time_title.setText(R.string.selnevik_reminder);
        time_tv.setText(R.string.selnevik_main_update);
        normal_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildFw.dismiss();
                DB20MainActivity.this.finish();
            }
        });
        normal_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Power type is keyed by the WDB70 gid from the cache, not by the gid field,
                // though the two are normally kept equal by onCreate, onNewIntent and armPushMsg.
                String power_type = wdb70Ctrl.getMemoryCache().get(wdb70Ctrl.getCache().getWDB70Gid() + "power_type");
                if (power_type != null && power_type.equals("AC")) {
                    FragmentTransaction trx = ftm.beginTransaction();
                    // The "fw_up" message is sent before the progress fragment is committed. The
                    // fragment goes on the back stack so back returns to the previous tab.
                    sendSetFirmwareUpdate_H(latest_url);
                    DB20FirmwareUpdateFragment dbFirmwareUpdateFragment = new DB20FirmwareUpdateFragment();
                    trx.replace(R.id.db20_frame,dbFirmwareUpdateFragment);
                    trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    trx.addToBackStack(null);
                    trx.commit();
                    buildFw.dismiss();
                }else{
                    connectedPword(latest_url);
                }
            }
        });
    }


    /**
     * Optional-update dialog: same OK flow as upDateFw, but cancel only closes the dialog, and it
     * uses its own layout with a blue OK button.
     */
    private void ShowUpdateDevice(String fw_version2, String latest_url){
        if(isUpdating){
            return;
        }
        if (buildFw != null) {
            buildFw.dismiss();
        }
        buildFw = new Dialog(this, R.style.dialog);
        buildFw.show();
        Window window = buildFw.getWindow();
        buildFw.setCanceledOnTouchOutside(false);
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        window.setContentView(com.module.prisaTec.R.layout.selnevik_formatsd_device_update_dialog);
        Button normal_cancel = (Button) buildFw.findViewById(R.id.custom_dialog_cancel_1);
        Button normal_ok = (Button) buildFw.findViewById(R.id.custom_dialog_ok_1);
        normal_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildFw.dismiss();
            }
        });
        normal_ok.setBackgroundResource(R.drawable.db20_button_blue_selector);
        normal_ok.setTextColor(getResources().getColor(R.color.white));
        normal_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String power_type = wdb70Ctrl.getMemoryCache().get(wdb70Ctrl.getCache().getWDB70Gid() + "power_type");
                if (power_type != null && power_type.equals("AC")) {
                    FragmentTransaction trx = ftm.beginTransaction();
                    sendSetFirmwareUpdate_H(latest_url);
                    DB20FirmwareUpdateFragment dbFirmwareUpdateFragment = new DB20FirmwareUpdateFragment();
                    trx.replace(R.id.db20_frame,dbFirmwareUpdateFragment);
                    trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    trx.addToBackStack(null);
                    trx.commit();
                    buildFw.dismiss();
                }else{
                    connectedPword(latest_url);
                }
            }
        });
    }


    /**设备升级*/
    public void sendSetFirmwareUpdate_H(String latest_url) {

        // Builds a "fw_up" action carrying the firmware URL, addressed with the account's client
        // id, and sends it to the device over the native message channel. No reply is awaited
        // here.
        if (gid == null) {
            return;
        }

        String nickName = wdb70Ctrl.getAcMger().getAccount(gid).getClientId();

        Bundle dataBundle = new Bundle();
        dataBundle.putString("action","fw_up");
        dataBundle.putString("fw_url", latest_url);

        String s = BcpMessage.buildActionMessage_H(nickName, gid, dataBundle);
        LOG.i("--message+"+s.toString());
        doSendChat(gid, s);

    }

    /**
     * Null device id or message is dropped without sending.
     */
    protected void doSendChat(String dstId, String msg) {
        if (dstId == null || msg == null)
            return;

        NativeSendMsg.getInstance().SendMessage(dstId, msg);
    }

    /**
     * Asks the user to connect power. OK re-reads the power type and either starts the update or
     * calls this method again. That dismisses the current dialog and builds a fresh one, so the
     * prompt repeats until the device reports "AC" or the user cancels.
     */
    private void connectedPword(String latest_url){
        if (buildFw != null) {
            buildFw.dismiss();
        }
        buildFw = new Dialog(this, R.style.dialog);
        buildFw.show();
        Window window = buildFw.getWindow();
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.pt180_formatsd_dialog);
        buildFw.setCanceledOnTouchOutside(false);
        Button normal_cancel = (Button) buildFw.findViewById(R.id.custom_dialog_cancel_1);
        Button normal_ok = (Button)  buildFw.findViewById(R.id.custom_dialog_ok_1);
        TextView time_title = (TextView)  buildFw.findViewById(R.id.prv_warning);
        TextView time_tv = (TextView)  buildFw.findViewById(R.id.dialog_tv);
        normal_ok.setText(getString(R.string.selnevik_connected));
        normal_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_btn_share_yellow_selector));
        normal_ok.setTextColor(getResources().getColor(R.color.K1_wifiselection_eye));

        normal_cancel.setText(getString(R.string.selnevik_cancle));
        normal_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
        normal_cancel.setTextColor(getResources().getColor(R.color.toggle_offColor));

        time_title.setText(getString(R.string.selnevik_reminder));
        time_tv.setText(getString(R.string.selnevik_main_update_power));
        normal_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildFw.dismiss();
            }
        });
        normal_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String power_type = wdb70Ctrl.getMemoryCache().get(wdb70Ctrl.getCache().getWDB70Gid() + "power_type");
                if (power_type != null && power_type.equals("AC")) {
                    FragmentTransaction trx = ftm.beginTransaction();
                    sendSetFirmwareUpdate_H(latest_url);
                    DB20FirmwareUpdateFragment dbFirmwareUpdateFragment = new DB20FirmwareUpdateFragment();
                    trx.replace(R.id.db20_frame,dbFirmwareUpdateFragment);
                    trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    trx.addToBackStack(null);
                    trx.commit();
                    buildFw.dismiss();
                }else{
                    connectedPword(latest_url);
                }
            }
        });
    }


    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean mReceiveTag = false;

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are closed, such as on a home
     * press. The receiver is kept in a static field, so it is shared by all instances of this
     * activity.
     */
    private void registerHomeKeyReceiver(Context context) {
        if(!mReceiveTag) {
            mReceiveTag = true;
            Log.e("db20MainActivity", "registerHomeKeyReceiver");
            mHomeKeyReceiver = new HomeWatcherReceiver();
            final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mHomeKeyReceiver, homeFilter);
        }
    }

    /**
     * Exceptions from unregisterReceiver are caught, such as when the receiver is not registered
     * with this context. In that case the static field stays set.
     */
    private void unregisterHomeKeyReceiver(Context context) {
        if (mReceiveTag) {
            mReceiveTag = false;
            Log.i("db20MainActivity", "unregisterHomeKeyReceiver");
            if (null != mHomeKeyReceiver) {
                try {
                    unregisterReceiver(mHomeKeyReceiver);
                    mHomeKeyReceiver = null;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }



    private static HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * Marks the live tab as current without any fragment transaction, for use when the live
     * fragment is already shown by another path.
     */
    public void setCheckedLive(){
        db20livevideoBtn.setChecked(true);
        db20historyBtn.setChecked(false);
        db20albumBtn.setChecked(false);
        db20settingBtn.setChecked(false);
        currIndex = ID_DB20_LIVEVIDEO;
    }


    /**
     * Only on Android 6.0 and later, and only when overlay permission is missing, a dialog is
     * shown. The user can dismiss it; nothing checks again until the next onCreate.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission( ){
        if (Build.VERSION.SDK_INT >=23){
            if (!Settings.canDrawOverlays(this)) {//Android 6.0以上，通过intent跳转到权限设置界面
                permissionDialog();
            }
        }
    }


    /**
     * OK opens the system overlay-permission page for this package with request code 11; the
     * result is not handled in onActivityResult.
     */
    private void permissionDialog(){
        final Dialog build = new Dialog(this, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.db20_dialog_custom);
        RelativeLayout layout = (RelativeLayout) build.findViewById(R.id.dialog_background);

        TextView mtitle = (TextView) build.findViewById(R.id.remind_text);
        mtitle.setText(R.string.selnevik_open_permission);

        TextView mtext = (TextView) build.findViewById(R.id.content_text);
        mtext.setVisibility(View.GONE);

        Button mcancel = (Button) build.findViewById(R.id.custom_dialog_cancel);

        Button mok = (Button) build.findViewById(R.id.custom_dialog_ok);

        mcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        mok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动Activity让用户授权
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 11);
                build.dismiss();
            }
        });


    }

    /**
     * Must pair with onLiveDataEventRemove, since the same observer objects are added here and
     * removed there.
     */
    private void onLiveDataEventForever(){
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).observeForever(LateFwObserver);
        LiveDataBus.get("key_alarm_event",String.class).observeForever(alarmEventObserver);
        LiveDataBus.get("key_get_device_list", String.class).observeForever(deviceListObserver);
    }

    private void onLiveDataEventRemove(){
        LiveDataBus.get("AM_key_get_late_fw",LateFwBean.class).removeObserver(LateFwObserver);
        LiveDataBus.get("key_alarm_event",String.class).removeObserver(alarmEventObserver);
        LiveDataBus.get("key_get_device_list", String.class).removeObserver(deviceListObserver);
    }

    /**
     * Runs when the user confirms the delete-account dialog. It deletes the cached avatar file if
     * it exists, clears the stored username and password, and opens the configured login screen.
     */
    @Override
    public void onClickDialog() {
        String accountImageURI = wdb70Ctrl.getCache().getAccountImageURI(wdb70Ctrl.getCache().getUsername());
        if (accountImageURI != null && !accountImageURI.isEmpty()) {
            File targetFile = new File(accountImageURI);
            if (targetFile.exists()) {
                targetFile.delete();
            }
        }
        wdb70Ctrl.getCache().setUsername("");
        wdb70Ctrl.getCache().setPassword("");
        StartModuleActivity.turn2Acitivity(this, appConfig.getLoginActivity(),"");

    }


}
