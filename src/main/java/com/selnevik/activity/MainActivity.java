/*
 * Main screen. It shows the device list or the AW1 authorization fragment in content_frame, with a
 * LeftFragment in a sliding menu, and sends alarm notifications to the right device screen.
 * Notification extras (device ID, item event, timestamp) arrive in the launching intent in
 * onCreate or through onNewIntent, and startNotification chooses a screen by device type. Between
 * onResume and onStop, events from the event bus (registered in onCreate, unregistered in
 * onDestroy) open push dialogs or a DB20 call screen. The activity also shares itself through
 * static fields and SystemUtility.
 */
package com.selnevik.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.chuango.aw1ip116.R;
import com.selnevik.AppManager;
import com.selnevik.Cache;
import com.selnevik.MainApplication;
import com.selnevik.OnFragmentBackListener;
import com.selnevik.SystemUtility;
import com.selnevik.aw1fragment.AW1MainFragment;
import com.selnevik.aw1fragment.AW1RecordsFragment;
import com.selnevik.aw1fragment.Aw1AuthFragment;
import com.selnevik.custom.SlidingMenu.SlidingFragmentActivity;
import com.selnevik.custom.SlidingMenu.SlidingMenu;
import com.selnevik.database.Account;
import com.selnevik.db20.activity.DB20CallActivity;
import com.selnevik.event.HavedAw1Event;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnDeleteUserMsgEvent;
import com.selnevik.event.OnUserMsgEvent;
import com.selnevik.fragment.LeftFragment;
import com.selnevik.ip116s.IP116sMainActivity;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.mqttServer.alarmAnalyzeMsg;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
	private static final Log LOG = Log.getLog();
	/**
	 * Static, so fragment instances outlive a single MainActivity. startDevicesListFragment and
	 * startAw1AuthFragment create them only when null, while a fresh onCreate always replaces
	 * aw1MainFragment.
	 */
	public static Aw1AuthFragment aw1AuthFragment;
	public static AW1MainFragment aw1MainFragment;
	private LeftFragment leftFragment;
	private SlidingMenu sm;
	private View v;// 左侧的视图
	public static Context context;
	public ArrayList<Account> accountsList = new ArrayList<Account>();
	protected MainApplication mApp;
	private FragmentManager fragmentManager;
	protected Dialog build;
	private OnFragmentBackListener mOnFragmentBackListener;
	private String deviceIDNotif;
	/**
	 * True from onResume until onStop; the event handlers ignore events while it is false.
	 */
	private boolean appStart = false;
	private String itemEvent;
	/**
	 * Timestamp from the notification intent; it is 0 when the intent has no timeStamp extra.
	 */
	private long db20TimeStamp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppManager.getAppManager().finishNotSpecifiedActivity(LoginActivity.class);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.selnevik_activity_main);
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		if (mApp == null) {
			mApp = (MainApplication) getApplication();
		}
		// The static context must be set before initSlidingMenu, which inflates the menu layout
		// from it.
		context = this;
		SystemUtility.context = this;
		initSlidingMenu(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		// Runs only on a fresh start; after a restore the fragment manager re-adds the content
		// fragment, and the static isAW1Auth keeps its previous value.
		if (savedInstanceState == null) {
			MainApplication.isAW1Auth = false;
			aw1MainFragment = new AW1MainFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, aw1MainFragment, "DevicesListFragmentTag").commit();
		}
		Intent intent = getIntent();
		deviceIDNotif = intent.getStringExtra("notificationDeviceID");
		itemEvent = intent.getStringExtra("itemEvent");
		db20TimeStamp = intent.getLongExtra("timeStamp", 0);
		// Only a non-empty device ID triggers the notification screen, and the field is cleared
		// after use.
		if (deviceIDNotif != null && deviceIDNotif.length() != 0) {
			startNotification(deviceIDNotif);
			deviceIDNotif = null;
		}
		fragmentManager = getSupportFragmentManager();
		initView();
		AppManager.getAppManager().addActivity(this);
		mApp.isSendGCMNotifiaction = "1";
		EventBusFactory.getInstance().register(this);
		checkCreateNotificationChannel();
	}

	private void checkCreateNotificationChannel() {
		// Notification channels exist only from Android 8.0 (API 26); on older versions no channel
		// is created.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			String channelId = "channel_1";
			String channelName = "channel_name_1";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			createNotificationChannel(channelId, channelName, importance);
		}
	}

	private void createNotificationChannel(String channelId, String channelName, int importance) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

			String packageName = this.getPackageName();
			// The channel sound is an android.resource URI built from this package name and a
			// fixed numeric path.
			Uri soundUri = Uri.parse("android.resource://" + packageName + "/" + "2131558407");

			AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setFlags(256)
					.setUsage(AudioAttributes.USAGE_MEDIA).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
			notificationChannel.setSound(soundUri, audioAttributes);
			// Once a channel exists, creating it again with the same ID does not change its sound,
			// so a different sound needs a new channel ID.
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	private void initView() {
		// -1 is MATCH_PARENT for both width and height, so the custom title fills the action bar.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(-1, -1, Gravity.CENTER);
		View actionBarViewTitle = getLayoutInflater().inflate(R.layout.selnevik_action_bartitle, null);
		getActionBar().setCustomView(actionBarViewTitle, lp);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		fragmentManager = getSupportFragmentManager();
		// Replaces a missing nickname with an empty string, so later readers of the cache never
		// get null.
		if (getCache().getUserNickname() == null) {
			getCache().setUserNickname("");
		}
	}

	public void hideActionTitle() {
		getActionBar().hide();
	}

	public void showActionTitle() {
		getActionBar().show();
	}

	public void startmenu(View view) {
		showToggle();
	}

	/**
	 * Puts the device list back into content_frame before toggling the menu, so the menu always
	 * closes onto that list.
	 */
	public void showToggle() {
		startDevicesListFragment();
		toggle();
	}

	public void onlyShowToggle() {
		toggle();
	}

	public final Cache getCache() {
		return mApp.getCache();
	}

	public void setOnFragmentBackListener(OnFragmentBackListener onFragmentBackListener) {
		this.mOnFragmentBackListener = onFragmentBackListener;
	}

	@Override
	public void onBackPressed() {
		// A registered fragment listener can consume Back by returning true. Otherwise the task
		// moves to the background and this activity is not finished.
		if (mOnFragmentBackListener != null) {
			if (mOnFragmentBackListener.onBack()) {
				return;
			}
		}
		moveTaskToBack(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PushMsgService.pushActivity = "MainActivity";
		SystemUtility.activity = this;
		appStart = true;
		if (leftFragment != null) {
			leftFragment.findViews();
		}
		// After a return from AP setup, this flag asks once for the device list and the menu; it
		// is reset so that later resumes do not repeat it.
		if (MainApplication.mApp.is_from_Ap_set) {
			showToggle();
			MainApplication.mApp.is_from_Ap_set = false;
		}
	}

	private void startNotification(String deviceIDNotif) {
		// Closes the sliding menu first so the target screen is not hidden behind it.
		if (sm.isMenuShowing()) {
			sm.showContent(true);
		}
		AppManager.getAppManager().finishNotSpecifiedActivity(MainActivity.class);
		Account account = MainApplication.AccountManager.getAccount(deviceIDNotif);
		// Dispatches by device type. AW1 shows its records in this activity's content_frame, with
		// menu swiping turned off. IP116 and WDB70 each start their own activity, and an ID that
		// matches none of them opens no screen.
		if (SystemUtility.isAW1Device(deviceIDNotif)) {
			mApp.setAW1Account(account);
			mApp.getCache().setAW1Gid(deviceIDNotif);
			setTouchModeAboveNone();
			AW1RecordsFragment fragment = new AW1RecordsFragment();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content_frame, fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (SystemUtility.isIP116Device(deviceIDNotif)) {
			mApp.setIP116Account(account);
			mApp.getCache().setIP116DeviceId(deviceIDNotif);
			Intent intent = new Intent(MainActivity.this, IP116sMainActivity.class);
			intent.putExtra("notificationDeviceID", deviceIDNotif);
			startActivity(intent);
		} else if (SystemUtility.isWDB70Device(deviceIDNotif)) {
			// A WDB70 event of type 35 opens the call screen only while
			// alarmAnalyzeMsg.db20Ringing is set. Any other case, including event 35 after ringing
			// has stopped, opens the DB20 main screen with the event and timestamp.
			if (!TextUtils.isEmpty(itemEvent) && "35".equals(itemEvent) && alarmAnalyzeMsg.db20Ringing) {
				Intent intent = new Intent(this, DB20CallActivity.class);
				intent.putExtra("gid", deviceIDNotif);
				intent.putExtra("timeStamp", db20TimeStamp);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, DB20MainActivity.class);
				intent.putExtra("notificationGid", deviceIDNotif);
				intent.putExtra("itemEvent", itemEvent);
				intent.putExtra("timeStamp", db20TimeStamp);
				startActivity(intent);
			}
		}
	}

	private void initSlidingMenu(Bundle savedInstanceState) {
		v = LayoutInflater.from(context).inflate(R.layout.selnevik_menu_frame_left, null);
		// 设置左侧布局文件
		setBehindContentView(v);
		leftFragment = new LeftFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftFragment).commit();
		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(null);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindScrollScale(0.0f);
		// Opening the menu also swaps the device list into content_frame.
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				startDevicesListFragment();
			}
		});
	}

	/**
	 * TOUCHMODE_NONE stops a swipe on the content from opening the menu. startNotification sets it
	 * while AW1 records are shown, and setTouchModeAboveFull turns swiping back on.
	 */
	public void setTouchModeAboveNone() {
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	public void setTouchModeAboveFull() {
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	public void switchConent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}

	/**
	 * Does nothing once the activity is finishing. Otherwise it clears isAW1Auth, reuses the
	 * static fragment, and records each swap on the back stack with a fade.
	 */
	public void startDevicesListFragment() {
		if (isFinishing()) {
			return;
		}
		MainApplication.isAW1Auth = false;
		if (aw1MainFragment == null) {
			aw1MainFragment = new AW1MainFragment();
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, aw1MainFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Same steps as startDevicesListFragment, but it sets isAW1Auth to true and shows the
	 * authorization fragment.
	 */
	public void startAw1AuthFragment() {
		if (isFinishing()) {
			return;
		}
		MainApplication.isAW1Auth = true;
		if (aw1AuthFragment == null) {
			aw1AuthFragment = new Aw1AuthFragment();
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, aw1AuthFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@SuppressWarnings("static-access")
	public void onEventMainThread(HavedAw1Event havedAw1Event) {
		havedAw1Event.getAw1();
	}

	/**
	 * Acts only while appStart is true. AW1 devices get the AW1 dialog. A WDB70 event 35 stores
	 * the gid in the cache and opens the call screen directly, without the ringing check used in
	 * startNotification. Other WDB70 events and all other devices get the generic dialog.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent onAlarmPushMsgEvent) {
		if (appStart == true) {
			String time = onAlarmPushMsgEvent.getTime();
			String name = onAlarmPushMsgEvent.getName();
			String deviceId = onAlarmPushMsgEvent.getDeviceId();
			if (SystemUtility.isAW1Device(deviceId)) {
				PushMsgService.showAW1Build(deviceId, time, name, MainActivity.this);
			} else if (SystemUtility.isWDB70Device(deviceId)) {
				String itemEvent = onAlarmPushMsgEvent.getItemEvent();
				long db20TimeStamp = onAlarmPushMsgEvent.getDb20TimeStamp();
				LOG.e("itemEvent =======3333====" + itemEvent + "deviceId = " + deviceId);
				if (!TextUtils.isEmpty(itemEvent) && "35".equals(itemEvent)) {
					mApp.getCache().setDB20Gid(deviceId);
					Intent intent = new Intent(this, DB20CallActivity.class);
					intent.putExtra("gid", deviceId);
					intent.putExtra("timeStamp", db20TimeStamp);
					startActivity(intent);
				} else {
					PushMsgService.showBuild(deviceId, time, name, MainActivity.this);
				}
			} else {
				PushMsgService.showBuild(deviceId, time, name, MainActivity.this);
			}
		}
	}

	/**
	 * Shown only while appStart is true; an event that arrives after onStop is dropped, not
	 * queued.
	 */
	public void onEventMainThread(OnDeleteUserMsgEvent onDeleteUserMsgEvent) {
		if (appStart == true) {
			PushMsgService.showDeleteUserBuild(MainActivity.this);
		}
	}

	public void onEventMainThread(OnUserMsgEvent onUserMsgEvent) {
		if (appStart == true) {
			PushMsgService.showUserBuild(MainActivity.this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reads all three notification extras again from the new intent; Bundle.getLong gives 0
		// when timeStamp is absent.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			deviceIDNotif = bundle.getString("notificationDeviceID");
			itemEvent = bundle.getString("itemEvent");
			db20TimeStamp = bundle.getLong("timeStamp");
			if (deviceIDNotif != null) {
				startNotification(deviceIDNotif);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		appStart = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so a destroyed instance no longer receives
		// events.
		EventBusFactory.getInstance().unregister(this);
	}

	/**
	 * A message whose what equals FINISH ends this activity through the handler below.
	 */
	private static final int FINISH = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FINISH) {
				finish();
			}
		}

	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * Opens the menu from a custom title view in the same way as showToggle, after first putting
	 * the device list in place.
	 */
	View.OnClickListener actionbarLeftTitleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showToggle();
		}
	};

}
