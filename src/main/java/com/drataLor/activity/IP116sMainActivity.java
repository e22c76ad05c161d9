/*
 * Hosts the camera screens as fragments swapped into content_frame: live video at launch, with
 * album, authentication, notification and firmware-update screens opened over it. While in the
 * foreground it listens on the LiveDataBus for alarm and device-list events. It attaches those
 * observers in onResume and removes them in onStop. It also forwards the system's minute tick as a
 * phone-time event. A logout from the delete-user alarm comes back through onClickDialog. A
 * firmware update is requested by sending an fw_up action message to the cached device through the
 * native layer.
 */
package com.drataLor.activity;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daldeVio.DeviceAlarmPopupDialogDialog;
import com.daldeVio.OnAlarmDialogCallBack;
import com.base.am.AMpubReq;
import com.base.jninative.Cache;
import com.base.jninative.NativeAgent;
import com.base.jninative.NativeSendMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.base.utils.task.StartModuleActivity;
import com.module.drataLor.R;
import com.norreria.BcpMessage;
import com.drataLor.IP116sCtrl;
import com.norreria.aw1.OnFragmentBackListener;
import com.drataLor.SelnevikDialog;
import com.drataLor.fragment.IP116AuthFragment;
import com.drataLor.fragment.IP116sAlbumFragment;
import com.drataLor.fragment.IP116sBaseFragment;
import com.drataLor.fragment.IP116sFirewareUpdateFragment;
import com.drataLor.fragment.IP116sLiveVideoFragment;
import com.drataLor.fragment.IP116sNotificationFragment;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class IP116sMainActivity extends FragmentActivity implements  View.OnClickListener, OnAlarmDialogCallBack {

	private static final LogCtrl LOG = LogCtrl.getLog();

	/**
	 * IP116 实时视频
	 */
	public static final int ID_IP116_LIVEVIDEO = 0;
	/**
	 * IP116 文件列表
	 */
	public static final int ID_IP116_ALBUM = 1;
	/**
	 * IP116
	 * 
	 * 	验证身份
	 */
	public static final int ID_IP116_AUTH = 2;

	/**
	 * Static reference to the latest instance, used when showing the delete-user dialog; onDestroy
	 * clears it only if it still points to this instance.
	 */
	public static Context context;
	public boolean isShow =true;
	/**
	 * Soft references let bitmaps be reclaimed when memory runs low; the map is emptied in onStop.
	 */
	public static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Static, so it outlives the instance; reset to 0 only on a fresh start in onCreate.
	 */
	protected static int currIndex = 0;

	protected Dialog build;
	private RelativeLayout actionbar;

	private boolean appStart = false;
	private String deviceId;
	/**
	 * 实时视频---->相册、验证
	 */
	private FragmentManager fragmentManager;

	private IP116sLiveVideoFragment liveVide;

	private IP116AuthFragment IP116Auth;
	public static  IP116sBaseFragment ip116BaseFragmentCtx;
	private OnFragmentBackListener mOnFragmentBackListener;
	private View view;
	private String deviceIDNotif;
	public static int is_EventBusCount=0;
	private String updateDeviceID=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip116s_activity_main);
		actionbar = (RelativeLayout) findViewById(R.id.ip116s_actionBar_rlt);
		context = this;
		IP116sCtrl.initPromptValue(this);
		fragmentManager = getSupportFragmentManager();

		// With a saved state the fragment manager restores the earlier fragments, so adding live
		// video again would duplicate it. The same check below keeps the notification and update
		// screens from reopening after recreation.
		if (savedInstanceState == null) {
			currIndex = 0;
			IP116sCtrl.isIP116Auth = false;
			liveVide = new IP116sLiveVideoFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame,liveVide,"LiveVideoFragmentTag").commit();
		}


		// Cached device ID that onResume connects to.
		deviceId = getCache().getIP116Gid();
		Intent intent=getIntent();
		this.deviceIDNotif=intent.getStringExtra("notificationDeviceID");
		this.updateDeviceID=intent.getStringExtra("updateDeviceID");
		// Both screens are pushed onto the back stack over live video, so Back returns to it.
		if(savedInstanceState == null && deviceIDNotif!=null){
			if(deviceIDNotif.length()!=0){
				startNotificationFragment();
			}
		}
		if(savedInstanceState == null && updateDeviceID!=null){
			if(updateDeviceID.length()!=0){
				Log.i("MainActivity", "startDevice deviceid = "+deviceIDNotif);
				startUpdateFragment();
			}
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK reaches only receivers registered in code and arrives once a minute; it
		// is unregistered in onDestroy.
		registerReceiver(receiver, intentFilter);

		FrameLayout video_rl = (FrameLayout)findViewById(R.id.content_frame);
		if(appConfig.APP_PACKAGT_NAME == 3){
			video_rl.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
			((RelativeLayout)findViewById(R.id.ip116s_actionBar_rlt)).setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
		}
	}
	private void onLiveDataEventRemove(){
		// Mirrors onLiveDataEventForever. observeForever has no lifecycle owner, so without this
		// removal the observers would keep firing and holding this activity after it stops.
		LiveDataBus.get("key_alarm_event", String.class).removeObserver(alarmObserver);
		LiveDataBus.get("key_get_device_list", String.class).removeObserver(deviceListObserver);
	}
	private void onLiveDataEventForever(){
		LiveDataBus.get("key_alarm_event", String.class).observeForever(alarmObserver);
		LiveDataBus.get("key_get_device_list", String.class).observeForever(deviceListObserver);
	}
	private Observer<String> alarmObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String s) {
			// A null value does not match here and goes to alarmEvent.
			if (s != null && s.equals("LOGOUT_USER")){
				// This activity is passed as the callback, so confirming the dialog calls
				// onClickDialog.
				DeviceAlarmPopupDialogDialog.INSTANCE.showDeleteUserDialog(context,
					getString(R.string.user_delete_account), "LOGOUT_USER",
					IP116sMainActivity.this);
			}else {
				alarmEvent(s);
			}
		}
	};
	private long db20PhoneTime=0;
	private void alarmEvent(String alarmInfo) {
		// Seconds since the epoch: 1234567 ms gives 1234.
		db20PhoneTime = System.currentTimeMillis() / 1000;
		IP116sCtrl.armPushMsg(this, DeviceAlarmPopupDialogDialog.INSTANCE.disMantlingMessang(alarmInfo), db20PhoneTime);
	}
	private Observer<String> deviceListObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String s) {
			// 获取设备列表
			String userName = IP116sCtrl.getCache().getUsername();
			// The posted value is ignored; any post triggers a fresh device-list request with the
			// stored username and UAC address and token.
			AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(),
					CGI.getUacToken(),userName);
		}
	};
	public void hideActionTitle() {
		actionbar.setVisibility(View.GONE);
	}
	public void showActionTitle() {
		actionbar.setVisibility(View.VISIBLE);
	}
	public final Cache getCache() {return IP116sCtrl.getCache();}
	@Override
	protected void onResume() {
		super.onResume();
		onLiveDataEventForever();
		isShow=true;
		appStart = true;
		// Connects on every resume, including a return from the background after onBackPressed.
		NativeAgent.getInstance().onConnect(deviceId, 0);
	}
	private void startNotificationFragment(){

		Bundle args = new Bundle();
		args.putString("notificationDeviceID", this.deviceIDNotif);//把数据放到Bundle对象中
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		IP116sNotificationFragment ip116Setting = new IP116sNotificationFragment();
		ip116Setting.setArguments(args);
		transaction.replace(R.id.content_frame, ip116Setting);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	private void startUpdateFragment(){
		// The URL is read from the memory cache under the device ID followed by "latest_url", so
		// ID "abc" uses key "abclatest_url". The update command is sent before the screen is
		// shown.
		String latest_url = IP116sCtrl.getMemoryCache().get(this.updateDeviceID+"latest_url");
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		sendSetFirmwareUpdate_H(latest_url);
		IP116sFirewareUpdateFragment ip116Setting = new IP116sFirewareUpdateFragment();
		transaction.replace(R.id.content_frame, ip116Setting);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	public void setOnFragmentBackListener(OnFragmentBackListener onBackListener) {
		this.mOnFragmentBackListener = onBackListener;
	}
	@Override
	public void onBackPressed() {
		if (mOnFragmentBackListener != null) {
			// A listener that returns true has handled Back itself.
			if (mOnFragmentBackListener.onBack()) {
				return;
			}
		}
		// Moves the whole task to the background instead of finishing, so the activity and its
		// fragments are kept.
		moveTaskToBack(false);
	}
	public void skipMotion(View v){
		// Records the motion guide as seen, then notifies listeners with the value "10".
		IP116sCtrl.getCache().setMotionGuide("1");
		LiveDataBus.get("key_motion_zone_event", String.class).post("10");
	}
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)){
				LiveDataBus.get("key_phone_time_event", String.class).post("1");
			}
		}
	};
	@Override
	public void onClick(View view) {}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Drops cached bitmaps and closes any uploading dialog; its timer is cancelled only if
		// that dialog was still showing.
		cache.clear();
		SelnevikDialog.showUploading.close();
		onLiveDataEventRemove();
		appStart = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IP116sCtrl.clearAlarmInfoList();
		unregisterReceiver(receiver);
		// A newer instance may already have set context, so it is cleared only if it still points
		// to this instance.
		if (context == this) {
			context = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Only the notification extra is handled here; an update extra on an existing instance
			// opens nothing.
			this.deviceIDNotif = bundle.getString("notificationDeviceID");
			if (deviceIDNotif != null) {
				startNotificationFragment();
			}
		}
	}
	public void startFragment(int... args) {
		// With no arguments nothing happens; args[0] picks the screen.
		if (args == null || args.length == 0) {
			return;
		}
		switch (args[0]) {
			case ID_IP116_LIVEVIDEO:
				IP116sCtrl.isIP116Auth=false;
				// Live video is looked up by tag so the existing instance is reused. It is swapped
				// in only when not visible and is never added to the back stack.
				IP116sLiveVideoFragment fragment = (IP116sLiveVideoFragment) fragmentManager.findFragmentByTag("LiveVideoFragmentTag");
				if (fragment==null){
					IP116sLiveVideoFragment liveVideo = new IP116sLiveVideoFragment();
					fragmentManager.beginTransaction().replace(R.id.content_frame,liveVideo,"LiveVideoFragmentTag").commit();
				}else if (!fragment.isVisible()){
					fragmentManager.beginTransaction().replace(R.id.content_frame,fragment, "LiveVideoFragmentTag").commit();
				}
				break;
			case ID_IP116_ALBUM:
				// only the two album categories 5 and 6 open the album
				if (args.length > 1 && (args[1] == 5
						|| args[1] == 6)) {
					IP116sAlbumFragment ip116Album = new IP116sAlbumFragment();
					Bundle data = new Bundle();
					data.putInt("", args[1]);
					ip116Album.setArguments(data);
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.replace(R.id.content_frame, ip116Album);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.addToBackStack(null);
					transaction.commit();
				}
				// Any other category, or a missing second argument, opens nothing.
				break;
			case ID_IP116_AUTH:
				IP116sCtrl.isIP116Auth = true;
				// The auth fragment is created once and reused on later calls, each time pushed
				// onto the back stack.
				if (IP116Auth == null) {
					IP116Auth = new IP116AuthFragment();
				}
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.content_frame, IP116Auth);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
		}
	}


	public void sendSetFirmwareUpdate_H(String fw_url) {
		String gId = IP116sCtrl.getCache().getIP116Gid();
		// Without a cached device ID no message is built or sent.
		if (gId == null)
			return;
		String clientId = IP116sCtrl.getAcMger().getAccount(gId).getClientId();
		Bundle p = new Bundle();
		p.putString("action", "fw_up");
		p.putString("fw_url", fw_url);
		// Builds the fw_up action message from the account's client ID to the device, carrying the
		// firmware URL.
		String message = BcpMessage.buildActionMessage_H(clientId, gId, p);
		LOG.i("--message+" + message.toString());
		doSendChat(gId, message);
		return;
	}
	protected void doSendChat(String gId, String message) {
		if (gId == null || message == null)
			return;
		NativeSendMsg.getInstance().SendMessage(gId, message);
	}

	/**
	 * 登出用户
	 */
	@Override
	public void onClickDialog() {
		// Deletes the stored account image if its file exists, blanks the credentials, then opens
		// the login screen.
		String imageString = getCache().getAccountImageURI(getCache().getUsername());
		if (imageString != null && !imageString.isEmpty()) {
			File file = new File(imageString);
			if (file.exists()) {
				file.delete();
			}
		}
		// Credentials are cleared before the switch, so the login screen does not start with the
		// old account.
		getCache().setUsername("");
		getCache().setPassword("");
		StartModuleActivity.turn2Acitivity(this, appConfig.getLoginActivity(), "");
	}
}
