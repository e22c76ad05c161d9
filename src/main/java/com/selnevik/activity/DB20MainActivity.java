/*
 * Hosts a bottom radio group whose four tabs swap fragments inside R.id.db20_frame, and records
 * the active tab in the static currIndex so that repeated taps do nothing. It also picks the
 * device gid from the cache, from launch or new intents, or from alarm events posted on the
 * EventBus. For a ringing event it hands that gid and its timestamp to DB20CallActivity.
 * NativeAgent is connected in onResume and disconnected in onStop, except while a call or home-key
 * state is active. onResume can also request the device credential and query the firmware
 * endpoint, which may lead to update dialogs and a fw_up message sent through the EventBus.
 * onCreate registers the EventBus subscriber and the home-key receiver, and onDestroy unregisters
 * both.
 */
package com.selnevik.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.AppManager;
import com.selnevik.BcpMessage;
import com.selnevik.Cache;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.OnFragmentBackListener;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.PPCamRadioGroup;
import com.selnevik.database.Account;
import com.selnevik.db20.activity.DB20CallActivity;
import com.selnevik.db20.activity.FxService;
import com.selnevik.db20.activity.HomeWatcherReceiver;
import com.selnevik.db20.fragment.DB20AlbumFragment;
import com.selnevik.db20.fragment.DB20AuthFragment;
import com.selnevik.db20.fragment.DB20FirmwareUpdateFragment;
import com.selnevik.db20.fragment.DB20HistoryFragment;
import com.selnevik.db20.fragment.DB20LiveVideoFragment;
import com.selnevik.db20.fragment.DB20SettingFragment;
import com.selnevik.db20.fragment.DB20ShareSettingFragment;
import com.selnevik.event.DB20PushEvent;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnDeleteUserMsgEvent;
import com.selnevik.event.SendMessage;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.mqttServer.alarmAnalyzeMsg;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View.OnClickListener is implemented, but its onClick is empty; tab clicks arrive through
 * checkChangelisten instead.
 */
public class DB20MainActivity extends FragmentActivity implements View.OnClickListener{
	private static final Log LOG = Log.getLog();
	/**
	 * onResume sets this to true, and onStop reads it together with the touch setting to decide
	 * whether to call MainApplication.isBackground.
	 */
	public boolean isShow = true;
	protected MainApplication mApp;

	private RelativeLayout history_bg, actionBackground;
	/**
	 * These are static, so they hold the views from whichever instance last ran initView;
	 * checkChangelisten compares their ids against the id it is given.
	 */
	private static RadioButton db20livevideoBtn, db20historyBtn, db20albumBtn, db20settingBtn;
	private FragmentManager ftm;
	private String deviceIDNotif;

	private static PPCamRadioGroup db20mainRadioGroup;
	
	private OnFragmentBackListener mOnFragmentBackListener;
	
	/**
	 * Tab ids are accepted by startFragment and stored in currIndex; ID_DB20_AUTH doubles as a
	 * marker meaning a call screen is pending.
	 */
	public static final int ID_DB20_LIVEVIDEO = 0;
	public static final int ID_DB20_HISTORY = 1;
	public static final int ID_DB20_ALBUM = 2;
	public static final int ID_DB20_SETTING = 3;
	public static final int ID_DB20_AUTH=4;
	/**
	 * Being static, this value outlives a single instance, and every tab handler returns early
	 * when it already equals that handler's id.
	 */
	public static int currIndex = 0;
	
	private DB20LiveVideoFragment liveVide;
	private Dialog build2, buildFw;
	private DB20AuthFragment DB20Auth;
	
	/**
	 * It starts as the cached DB20 gid and is replaced by a notificationGid extra or by the
	 * deviceId of a ringing alarm event.
	 */
	public String gid;// 进入的视频ID

	/**
	 * It is true only between onResume and onStop, and it gates the push dialogs and firmware
	 * prompts that arrive asynchronously.
	 */
	private boolean appStart = false;// APP是否启动
	private String current_Fw, Current;
	/**
	 * It is taken from the "timeStamp" intent extra or from the alarm event, and startCallFragment
	 * forwards it to DB20CallActivity.
	 */
	private long db20TimeStamp;
	private Handler handler = new Handler();
	/**
	 * Guards the home-key receiver so that it is registered once and unregistered once per
	 * instance.
	 */
	private boolean mReceiveTag = false;
	private static HomeWatcherReceiver mHomeKeyReceiver;
	public static Context context;
	/**
	 * Both fields are static; onDestroy resets isCall, and getLatestfw skips every update prompt
	 * while isCall is true.
	 */
	public static boolean isCall = false, isUpdating = false; // 是否是地址呼出过来的。默认不是

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The EventBus is registered before any fragment exists, so the onEventMainThread handlers
		// can fire while the first transaction is still pending.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db20_activity_main);
		EventBusFactory.getInstance().register(this);
		registerHomeKeyReceiver(this);
		if (mApp == null) {
			mApp = (MainApplication) getApplication();
		}
		context = this;
		SystemUtility.context = this;
		ftm = getSupportFragmentManager();
		// A missing "isCall" extra reads as false.
		isCall = getIntent().getBooleanExtra("isCall", false);
		
		// Only on a fresh start, because after recreation the FragmentManager restores its own
		// fragments and another replace would duplicate the live view.
		if (savedInstanceState == null) {
			DB20MainActivity.currIndex = ID_DB20_LIVEVIDEO;
			mApp.isDB20Auth=false;
			liveVide = new DB20LiveVideoFragment();
			liveVide.setCallLive(isCall);
			ftm.beginTransaction().replace(R.id.db20_frame, liveVide, "DB20LiveVideoFragmentTag").commit();
		}

		this.gid = this.mApp.getCache().getDB20Gid();
		this.initView();
		AppManager.getAppManager().addActivity(this);
		// The shared dialog and button maps of PushMsgService are emptied, so the entries in them
		// start over for this instance.
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		mApp.isSendGCMNotifiaction = "1";
		Intent intent = getIntent();
		deviceIDNotif = intent.getStringExtra("notificationGid");
		db20TimeStamp=intent.getLongExtra("timeStamp", 0);
		// A null or empty notificationGid leaves gid as cached. Otherwise the new gid is stored in
		// the cache before branching. On a fresh start currIndex was just set to
		// ID_DB20_LIVEVIDEO, so the else branch only re-checks the live button and returns.
		if (null != deviceIDNotif && deviceIDNotif.length() != 0) {
			this.gid = deviceIDNotif;
			this.mApp.getCache().setDB20Gid(gid);
			String itemEvent=intent.getStringExtra("itemEvent");
			// All three conditions must hold to open the call screen: a non-empty itemEvent, which
			// must equal "35", and the static ringing flag in alarmAnalyzeMsg.
			if (!TextUtils.isEmpty(itemEvent)&&"35".equals(itemEvent)&&alarmAnalyzeMsg.db20Ringing) {
				startCallFragment();
			}else {
				this.startFragment(DB20MainActivity.ID_DB20_LIVEVIDEO);
			}
		}
		
		checkPermission();
	}

	/**
	 * setIntent is not called here, so getIntent() still returns the launch intent and isCall
	 * keeps its earlier value.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			this.deviceIDNotif = bundle.getString("notificationGid");
			// Only null is rejected here, unlike onCreate, so an empty notificationGid still
			// replaces gid.
			if (this.deviceIDNotif != null) {
				this.gid = deviceIDNotif;
				this.mApp.getCache().setDB20Gid(this.gid);
				String itemEvent=intent.getStringExtra("itemEvent");
				this.db20TimeStamp=bundle.getLong("timeStamp");
				if (!TextUtils.isEmpty(itemEvent)&&"35".equals(itemEvent)&&alarmAnalyzeMsg.db20Ringing) {
					startCallFragment();
				}else {
					this.startFragment(DB20MainActivity.ID_DB20_LIVEVIDEO);
				}
			}
		}
		// Setting currIndex to ID_DB20_AUTH keeps the next PPCamRadioButtonLiveVideo from
		// returning early. For example, with currIndex 4, a live tap finds the fragment, calls
		// setCallLive(true) and then sets currIndex to 0.
		if (isCall) {
			currIndex=DB20MainActivity.ID_DB20_AUTH;
			// A newly created fragment has not started its call view, while an existing one gets
			// startCallView before it is placed again.
			if (liveVide == null) {
				liveVide = new DB20LiveVideoFragment();
			}else {
				liveVide.startCallView();
			}
			ftm.beginTransaction().replace(R.id.db20_frame, liveVide, "DB20LiveVideoFragmentTag").commit();
			liveVide.setCallLive(true);
		}
	}
	
	/** 来电时启动通话界面 */
	private void startCallFragment() {
		LOG.e("startCallFragment.......................");
		// The cache is written first, so the cached DB20 gid matches the "gid" extra passed to the
		// call activity.
		mApp.getCache().setDB20Gid(gid);
		Intent it = new Intent(this,DB20CallActivity.class);
		it.putExtra("gid", gid);
		it.putExtra("timeStamp", db20TimeStamp);
		startActivity(it);
	}

	private void initView() {
		actionBackground = (RelativeLayout) this.findViewById(R.id.db20_action_title_background);
		actionBackground.setBackgroundResource(R.color.db20_title_main);
		ftm = getSupportFragmentManager();
		db20livevideoBtn = (RadioButton) this.findViewById(R.id.db20livevideo);
		db20historyBtn = (RadioButton) this.findViewById(R.id.db20history);
		db20albumBtn = (RadioButton) this.findViewById(R.id.db20album);
		db20settingBtn = (RadioButton) this.findViewById(R.id.db20setting);
		db20mainRadioGroup = (PPCamRadioGroup) this.findViewById(R.id.db20mainRadioGroup);

		// PPCamRadioGroup delivers the checked id through its own OnClickListener rather than a
		// checked-change listener.
		db20mainRadioGroup.setOnClickListener(this.checkChangelisten);
		db20mainRadioGroup.setVisibility(View.VISIBLE);
		// 进入Main页之后,如果nickName为空,则默认设置为app
		if (getCache().getUserNickname() == null) {
			getCache().setUserNickname("app");
		}

		history_bg = (RelativeLayout) this.findViewById(R.id.bottom_history_bg);
	}

	public void hideBottomHistory() {
		history_bg.setVisibility(View.GONE);
	}

	public void showBottomHistory(String msg) {
		history_bg.setVisibility(View.VISIBLE);
	}

	public void hideActionTitle() {
		actionBackground.setVisibility(View.GONE);
	}

	public void showActionTitle() {
		actionBackground.setVisibility(View.VISIBLE);
	}

	public void hideMainBottom() {
		db20mainRadioGroup.setVisibility(View.GONE);
	}

	public void showMainBotton() {
		db20mainRadioGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * This depends on mApp, which is assigned in onCreate, so calling it earlier would dereference
	 * null.
	 */
	public final Cache getCache() {
		return this.mApp.getCache();
	}

	/**
	 * Only the four tab ids are handled, and any other checkedId is ignored. Each handler checks
	 * its own button itself.
	 */
	PPCamRadioGroup.OnClickListener checkChangelisten = new PPCamRadioGroup.OnClickListener() {
		@Override
		public void onClick(View v, int checkedId) {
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
	
	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// All notifications posted by this app are cleared whenever the activity returns to the
		// foreground.
		notificationManager.cancelAll();
		isShow = true;
		appStart = true;
		SystemUtility.activity = this;
		// Connecting is skipped only when onHomeKeyDown and isCallStatus are both true. In call
		// mode it also waits until the account reports no P2P connection, so an open call link is
		// not reopened.
		if (!DB20LiveVideoFragment.onHomeKeyDown || !DB20LiveVideoFragment.isCallStatus) {
			if (isCall) {
				if (!MainApplication.AccountManager.getAccount(gid).isP2PConnect()) {
					NativeAgent.getInstance().onConnect(gid);
				}
			}else {
				NativeAgent.getInstance().onConnect(gid);
			}
		}
		// The credential screen needs the touch setting "1", MainApplication.isImportance and a
		// secure keyguard. onActivityResult clears isImportance, so the prompt is not repeated.
		if (null != this.mApp.getCache().getTouch() && this.mApp.getCache().getTouch().equals("1") && MainApplication.isImportance) {
			mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			if (mKeyManager.isKeyguardSecure()) {
				showAuthenticationScreen();
			}
		}
		
		// The memory-cache key is gid followed by "fw_version". A value of "FAIL", null or empty
		// leaves Current at its previous value. A remaining length of at least two, such as "1.2",
		// starts the firmware query.
		current_Fw = this.mApp.getMemoryCache().get(gid+"" + "fw_version");
		if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL") && current_Fw.length() != 0) {
			Current = current_Fw;
		} 
		if (Current != null && Current.length() > 1) {
			if (MainApplication.AccountManager.getAccount(gid) != null) {
				getLatestfw(Current);
			}
		}
		
	}

	/**
	 * It is assigned only in onResume, just before showAuthenticationScreen, which reads it.
	 */
	@SuppressLint("NewApi")
	private KeyguardManager mKeyManager;

	@SuppressLint("NewApi")
	private void showAuthenticationScreen() {
		// Create the Confirm Credentials screen. You can customize the title
		// and
		// description. Or
		// we will provide a generic one for you if you leave it null
		Intent intent = mKeyManager.createConfirmDeviceCredentialIntent(getString(R.string.app_name), getString(R.string.app_name));
		// createConfirmDeviceCredentialIntent returns null when no secure lock is set, and in that
		// case nothing is launched.
		if (intent != null) {
			startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
		}
	}

	/**
	 * The overlay-permission request uses code 11, which onActivityResult does not handle.
	 */
	private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
	private static final String TAG = "finger_log";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
			// Both outcomes clear isImportance. A cancel also logs out, blanks the stored password
			// and opens LoginActivity.
			if (resultCode == RESULT_OK) {
				MainApplication.isImportance = false;
			} else if (resultCode == RESULT_CANCELED) {
				MainApplication.isImportance = false;
				mApp.sendLogout();
				mApp.getCache().setPassword("");
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}

	/**
	 * The buttons are set by hand so that a programmatic call shows the same state as a tap. An
	 * existing tagged fragment is reused, and replaced only when it is not visible, which avoids a
	 * redundant transaction. Coming from ID_DB20_AUTH switches the live fragment into call mode.
	 */
	public void PPCamRadioButtonLiveVideo() {
		db20livevideoBtn.setChecked(true);
		db20historyBtn.setChecked(false);
		db20albumBtn.setChecked(false);
		db20settingBtn.setChecked(false);
		if (DB20MainActivity.currIndex == DB20MainActivity.ID_DB20_LIVEVIDEO) {
			return;
		}
		liveVide = (DB20LiveVideoFragment) ftm.findFragmentByTag("DB20LiveVideoFragmentTag");
		if (null == liveVide) {
			liveVide = new DB20LiveVideoFragment();
			ftm.beginTransaction().replace(R.id.db20_frame, liveVide, "DB20LiveVideoFragmentTag").commit();
		} else {
			if (!liveVide.isVisible()) {
				ftm.beginTransaction().replace(R.id.db20_frame, liveVide, "DB20LiveVideoFragmentTag").commit();
			}
		}
		if (currIndex==DB20MainActivity.ID_DB20_AUTH) {
			liveVide.setCallLive(true);
		}
		currIndex = DB20MainActivity.ID_DB20_LIVEVIDEO;

	}

	/**
	 * Works like the live tab: the button state is set first, the method returns if History is
	 * already current, and then the tagged DB20HistoryFragment is reused or created.
	 */
	private void PPCamRadioButtonHistory() {
		db20livevideoBtn.setChecked(false);
		db20historyBtn.setChecked(true);
		db20albumBtn.setChecked(false);
		db20settingBtn.setChecked(false);
		if (DB20MainActivity.currIndex == DB20MainActivity.ID_DB20_HISTORY) {
			return;
		}
		DB20HistoryFragment recordFragment = (DB20HistoryFragment) ftm.findFragmentByTag("DB20HistoryFragmentTag");
		if (null == recordFragment) {
			recordFragment = new DB20HistoryFragment();
			ftm.beginTransaction().replace(R.id.db20_frame, recordFragment, "DB20HistoryFragmentTag").commit();
		} else {
			if (!recordFragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.db20_frame, recordFragment, "DB20HistoryFragmentTag").commit();
			}
		}
		DB20MainActivity.currIndex = DB20MainActivity.ID_DB20_HISTORY;
	}

	/**
	 * Same pattern, using the "DB20AlbumFragmentTag" fragment; startFragment covers the variant
	 * that takes an argument.
	 */
	private void PPCamRadioButtonAlbum() {
		db20livevideoBtn.setChecked(false);
		db20historyBtn.setChecked(false);
		db20albumBtn.setChecked(true);
		db20settingBtn.setChecked(false);
		if (DB20MainActivity.currIndex == DB20MainActivity.ID_DB20_ALBUM) {
			return;
		}
		DB20AlbumFragment manageFragment = (DB20AlbumFragment) ftm.findFragmentByTag("DB20AlbumFragmentTag");
		if (null == manageFragment) {
			manageFragment = new DB20AlbumFragment();
			ftm.beginTransaction().replace(R.id.db20_frame, manageFragment, "DB20AlbumFragmentTag").commit();
		} else {
			if (!manageFragment.isVisible()) {
				ftm.beginTransaction().replace(R.id.db20_frame, manageFragment, "DB20AlbumFragmentTag").commit();
			}
		}

		DB20MainActivity.currIndex = DB20MainActivity.ID_DB20_ALBUM;

	}

	private void PPCamRadioButtonSetting() {
		db20livevideoBtn.setChecked(false);
		db20historyBtn.setChecked(false);
		db20albumBtn.setChecked(false);
		db20settingBtn.setChecked(true);
		if (DB20MainActivity.currIndex == DB20MainActivity.ID_DB20_SETTING) {
			return;
		}
		// A null account returns after the buttons have already been checked, so currIndex keeps
		// its old tab.
		Account account = mApp.getAccount();
		if (account == null) {
			return;
		}
		int auth = account.getAuth();
		// 2 = shared (visitor) account
		if (auth == 2) {
			// Both setting fragments share one tag, so the cast assumes the account's auth value
			// has not changed since the tagged fragment was added.
			DB20ShareSettingFragment shareSet = (DB20ShareSettingFragment) ftm.findFragmentByTag("DB20SettingFragmentTag");
			if (null == shareSet) {
				shareSet = new DB20ShareSettingFragment();
				ftm.beginTransaction().replace(R.id.db20_frame, shareSet, "DB20SettingFragmentTag").commit();
			} else {
				if (!shareSet.isVisible()) {
					ftm.beginTransaction().replace(R.id.db20_frame, shareSet, "DB20SettingFragmentTag").commit();
				}
			}

		} else {
			DB20SettingFragment manageFragment = (DB20SettingFragment) ftm.findFragmentByTag("DB20SettingFragmentTag");
			if (null == manageFragment) {
				manageFragment = new DB20SettingFragment();
				ftm.beginTransaction().replace(R.id.db20_frame, manageFragment, "DB20SettingFragmentTag").commit();
			} else {
				if (!manageFragment.isVisible()) {
					ftm.beginTransaction().replace(R.id.db20_frame, manageFragment, "DB20SettingFragmentTag").commit();
				}
			}
		}

		DB20MainActivity.currIndex = DB20MainActivity.ID_DB20_SETTING;

	}
	
	/**
	 * Only toId[0] selects the target. An empty or null array does nothing. The album case also
	 * reads toId[1].
	 */
	public void startFragment(int... toId) {
		if (null == toId || toId.length == 0) {
			return;
		}
		int id = toId[0];
		if (id == ID_DB20_LIVEVIDEO) {
			// isDB20Auth is cleared when returning to live video and set when opening the auth
			// fragment, so it tracks whether that screen was the last one requested.
			mApp.isDB20Auth=false;
			PPCamRadioButtonLiveVideo();
		} else if (id == ID_DB20_HISTORY) {
			PPCamRadioButtonHistory();
		} else if (id == ID_DB20_ALBUM) {
			DB20AlbumFragment recordFragment = (DB20AlbumFragment) ftm.findFragmentByTag("DB20AlbumFragmentTag");
			// A second value of 0 or 1 discards any existing album fragment and builds a new one
			// with that value as its argument. For example, (ID_DB20_ALBUM, 5) takes the reuse
			// path instead.
			if (toId.length > 1 && (toId[1] == 0 || toId[1] == 1)) {
				if (recordFragment != null) {
					FragmentTransaction ftcd = ftm.beginTransaction();
					ftcd.remove(recordFragment);
					ftcd.commit();
				}
				recordFragment = new DB20AlbumFragment();
				Bundle bd2 = new Bundle();
				bd2.putInt("", toId[1]);
				recordFragment.setArguments(bd2);
				ftm.beginTransaction().replace(R.id.db20_frame, recordFragment, "DB20AlbumFragmentTag").commit();
			} else {
				if (null == recordFragment) {
					recordFragment = new DB20AlbumFragment();
					ftm.beginTransaction().replace(R.id.db20_frame, recordFragment, "DB20AlbumFragmentTag").commit();
				} else {
					if (!recordFragment.isVisible()) {
						ftm.beginTransaction().replace(R.id.db20_frame, recordFragment, "DB20AlbumFragmentTag").commit();
					}
				}
			}
		} else if (id == ID_DB20_SETTING) {
			PPCamRadioButtonSetting();
		}else if (id==ID_DB20_AUTH) {
			// A single DB20AuthFragment instance is kept. It is added without a tag but onto the
			// back stack, so popping the stack returns to the previous fragment.
			mApp.isDB20Auth=true;
			if (DB20Auth==null) {
				DB20Auth=new DB20AuthFragment();
			}
			FragmentTransaction ftf= ftm.beginTransaction();
			ftf.replace(R.id.db20_frame, DB20Auth);
			ftf.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ftf.addToBackStack(null);
			ftf.commit();
		}
	}
	
	public void setOnFragmentBackListener(OnFragmentBackListener onFragmentBackListener) {  
		this.mOnFragmentBackListener = onFragmentBackListener;
	}  
	
	@Override  
	public void onBackPressed() {  
		// The listener returns true when it consumed the back press. Otherwise the task moves to
		// the background and the activity is not finished.
		if (this.mOnFragmentBackListener == null || !this.mOnFragmentBackListener.onBack()) {
			this.moveTaskToBack(false);
		}
	} 

	@Override
	protected void onStop() {
		super.onStop();
		// 切换界面不需要销毁网络
		if ((!DB20LiveVideoFragment.isCallStatus || ! DB20LiveVideoFragment.onHomeKeyDown)&&!isCall) {
			NativeAgent.getInstance().onDisConnect();
		}
		SelnevikDialog.showUploading.close();
		if (null != this.mApp.getCache().getTouch() && this.mApp.getCache().getTouch().equals("1") && isShow) {
			MainApplication.isBackground(this.mApp);
		}
		// Clearing appStart makes the push handlers and firmware responses ignore events while the
		// activity is stopped.
		appStart = false;
		PushMsgService.closePushBuild();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isCall is static, so it is reset here or the next instance would start in call mode.
		isCall=false;
		AppManager.getAppManager().removeActivity(this);
		EventBusFactory.getInstance().unregister(this);
		unregisterHomeKeyReceiver(this);
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		// The FxService started elsewhere is stopped together with this activity.
		this.stopService(new Intent(this, FxService.class));
	}

	public void onEventMainThread(DB20PushEvent event) {
		// This acts only on the live tab. The bottom history bar appears at once, and 5000 ms
		// later the live fragment refreshes silently if it exists at that moment.
		if (currIndex == ID_DB20_LIVEVIDEO) {
			this.showBottomHistory("");
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (liveVide!=null) {
						liveVide.getHistorySilent();
					}
				}
			}, 5000);
		}
	}
	
	public void onEventMainThread(OnDeleteUserMsgEvent event) {
		// The delete-user dialog appears only while the activity is between onResume and onStop.
		if (appStart) {
			PushMsgService.showDeleteUserBuild(this);
		}
	}

	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		if (this.appStart) {
			String time = event.getTime();
			String name = event.getName();
			final String deviceId = event.getDeviceId();
			// K1 devices get their own dialog. A WDB70 device opens the call screen only under the
			// same three ringing conditions as onCreate. Everything else gets the generic alarm
			// dialog.
			if (SystemUtility.isK1Device(deviceId)) {
				PushMsgService.showK1Build(deviceId, time, name, this);
			}else if (SystemUtility.isWDB70Device(deviceId)) {
				String itemEvent=event.getItemEvent();
				db20TimeStamp=event.getDb20TimeStamp();
				if (!TextUtils.isEmpty(itemEvent)&&"35".equals(itemEvent)&&alarmAnalyzeMsg.db20Ringing) {
					LOG.e("gid====== "+gid+"....deviceId ==== "+deviceId);
					// For a different device, the link is dropped and reopened with 200 ms pauses
					// around the reconnect. These sleeps run on the main thread, since this is an
					// onEventMainThread handler.
					if (!TextUtils.equals(gid, deviceId)) {
						mApp.getCache().setDB20Gid(deviceId);
						NativeAgent.getInstance().onDisConnect();
						SystemClock.sleep(200);
						NativeAgent.getInstance().onConnect(deviceId);
						SystemClock.sleep(200);
					}
					gid=deviceId;
					mApp.getCache().setDB20Gid(gid);
					isCall=true;
					startCallFragment();
				}else {
					PushMsgService.showBuild(deviceId,time, name, this);
				}
			} else{
				PushMsgService.showBuild(deviceId,time, name, this);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The response JSON holds "mcuFW" as a string that is itself parsed as JSON, and its fwVer,
	 * forceUpdate and url keys are read. A JSONException drops the response silently. A failure
	 * only logs the body when there is one.
	 */
	public void getLatestfw(final String current_Fw){
		String url = SystemUtility.getNewfwInfo(gid,current_Fw);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] s, Throwable arg3) {
				if (s != null) {
					String MSG = new String(s);
					LOG.e("MSG fal ==" + MSG);
				}
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] s) {
				String MSG = new String(s);
				LOG.e("MSG ==" + MSG);
				String fwVer = null, fwUrl = null, forceUpdate = null;
				try {
		            JSONObject md5UrlJson = new JSONObject(MSG);
		            String fwUrlJson = md5UrlJson.getString("mcuFW");
		    		JSONObject upDateJ= new JSONObject(fwUrlJson);
		    		Iterator<?> json_keys = upDateJ.keys();
	            	while (json_keys.hasNext()) {
	    				String json_key = json_keys.next().toString();
	    				if (json_key.equals("fwVer")) {
	    					 fwVer = upDateJ.getString(json_key);
	    				}
	    				if (json_key.equals("summary")) {
	    					upDateJ.getString(json_key);
	    				}
	    				if (json_key.equals("forceUpdate")) {
	    					 forceUpdate = upDateJ.getString(json_key);
	    				}
						if (json_key.equals("url")) {
	    					 fwUrl = upDateJ.getString(json_key);
	    				}
	    			}
	            	// A prompt needs all three fields, appStart still true when the response
	            	// arrives, a negative compareVersion(current, fwVer) result, and no call in
	            	// progress.
	            	if (fwVer != null && appStart&& fwUrl != null && current_Fw != null && forceUpdate != null) {
	            		if (fwVer != null && current_Fw != null && SystemUtility.compareVersion(current_Fw, fwVer) <= -1) {
	            			if (isCall) {
	            				return;
							}
							// forceUpdate "1" opens the mandatory dialog. Any other value opens
							// the optional dialog once per gid, because the gid is added to
							// mAuthDeviceUpdateList first; a second response for a listed gid
							// shows nothing.
							if (forceUpdate.equals("1")) {
								upDateFw(fwVer,fwUrl);
							} else {
								if (!MainApplication.mAuthDeviceUpdateList.contains(gid)) {
									MainApplication.mAuthDeviceUpdateList.add(gid);
									ShowUpdateDevice(fwVer,fwUrl);
								}
							}
						}
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	
		 /**
		  * Nothing happens while isUpdating is set. Any earlier firmware dialog is dismissed, so
		  * only one buildFw is shown at a time. Cancel here also finishes the activity.
		  */
		 private void upDateFw(String version, final String latest_url) {
			if (isUpdating) {
				return;
			}
			if (buildFw != null) {
				buildFw.dismiss();
			}
			 buildFw = new Dialog(this, R.style.dialog);
			buildFw.show();
			Window window = buildFw.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			window.setContentView(R.layout.pt180_formatsd_dialog);
			buildFw.setCanceledOnTouchOutside(false);
			Button btn_cancel = (Button) buildFw.findViewById(R.id.custom_dialog_cancel_1);
			Button btn_ok = (Button) buildFw.findViewById(R.id.custom_dialog_ok_1);
			TextView prv_warning = (TextView) buildFw.findViewById(R.id.prv_warning);
			TextView msg = (TextView) buildFw.findViewById(R.id.dialog_tv);
			 	btn_ok.setText(R.string.selnevik_update);
				btn_cancel.setText(R.string.selnevik_cancle);
				prv_warning.setText(R.string.selnevik_reminder);
				msg.setText(R.string.selnevik_main_update);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buildFw.dismiss();
					finish();
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The power type is looked up with the cached DB20 gid. "AC" sends fw_up and
					// shows DB20FirmwareUpdateFragment on the back stack. Any other value, or
					// none, opens the connect-power prompt.
					String battern=mApp.getMemoryCache().get(mApp.getCache().getDB20Gid()+ "" + "power_type");
					if (battern != null && battern.equals("AC")) {
						FragmentTransaction ftf= ftm.beginTransaction();
						sendSetFirmwareUpdate_H(latest_url);
						ftf.replace(R.id.db20_frame, new DB20FirmwareUpdateFragment());
						ftf.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ftf.addToBackStack(null);
						ftf.commit();
						buildFw.dismiss();
					}else {
						connectedPword(latest_url);
					}
				}
			});
		}
		
		/**
		 * This is the optional variant: it uses its own layout and a blue OK button, and its
		 * cancel only closes the dialog.
		 */
		private void ShowUpdateDevice(String version, final String latest_url) {
			if (isUpdating) {
				return;
			}
			if (buildFw != null) {
				buildFw.dismiss();
			}
			buildFw = new Dialog(this, R.style.dialog);
			buildFw.show();
			Window window = buildFw.getWindow();
			buildFw.setCanceledOnTouchOutside(false);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			window.setContentView(R.layout.selnevik_formatsd_device_update_dialog);
			Button btn_cancel = (Button) buildFw.findViewById(R.id.custom_dialog_cancel_1);
			Button btn_ok = (Button) buildFw.findViewById(R.id.custom_dialog_ok_1);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buildFw.dismiss();
				}
			});
			btn_ok.setBackgroundResource(R.drawable.db20_button_blue_selector);
			btn_ok.setTextColor(getResources().getColor(R.color.white));
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String battern=mApp.getMemoryCache().get(mApp.getCache().getDB20Gid()+ "" + "power_type");
					if (battern != null && battern.equals("AC")) {
						FragmentTransaction ftf= ftm.beginTransaction();
						sendSetFirmwareUpdate_H(latest_url);
						ftf.replace(R.id.db20_frame, new DB20FirmwareUpdateFragment());
						ftf.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ftf.addToBackStack(null);
						ftf.commit();
						buildFw.dismiss();
					}else {
						connectedPword(latest_url);
					}
				}
			});
		}

		/**
		 * The payload carries action "fw_up" and the firmware url. BcpMessage wraps it with the
		 * account's clientId and the gid, and the result is queued through doSendChat.
		 */
		public void sendSetFirmwareUpdate_H(String url) {
			if (gid == null)
				return;

			Account account = MainApplication.AccountManager.getAccount(gid);
			String clientid = account.getClientId();
			Bundle payload = new Bundle();
			payload.putString("action", "fw_up");
			payload.putString("fw_url", url);
			String message =  BcpMessage.buildActionMessage_H(clientid, gid, payload);
			LOG.i("--message+" + message.toString());
			doSendChat(gid, message);
		}
		/**
		 * A null recipient or message is dropped. Otherwise a SendMessage is posted on the
		 * EventBus after 100 ms.
		 */
		protected void doSendChat(String to, String message) {
			if (null == to || null == message) {
				return;
			}
			SendMessage sendMessage = new SendMessage(to, message);
			EventBusFactory.getInstance().postDelayed(sendMessage, 100L);
		}
		
		/**
		 * Shown while the device is not on AC power. OK checks the cached power type again and, if
		 * it is still not "AC", replaces this dialog with a new copy, so the prompt repeats until
		 * power is confirmed or cancel is pressed.
		 */
		private void connectedPword(final String latest_url) {
			if (buildFw != null) {
				buildFw.dismiss();
			}
			buildFw = new Dialog(this, R.style.dialog);
			buildFw.show();
			Window window = buildFw.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			window.setContentView(R.layout.pt180_formatsd_dialog);
			buildFw.setCanceledOnTouchOutside(false);
			Button btn_cancel = (Button) buildFw.findViewById(R.id.custom_dialog_cancel_1);
			Button btn_ok = (Button) buildFw.findViewById(R.id.custom_dialog_ok_1);
			TextView prv_warning = (TextView) buildFw.findViewById(R.id.prv_warning);
			TextView msg = (TextView) buildFw.findViewById(R.id.dialog_tv);

				btn_ok.setText(getString(R.string.selnevik_connected));
				btn_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_btn_share_yellow_selector));
				btn_ok.setTextColor(getResources().getColor(R.color.K1_wifiselection_eye));
				btn_cancel.setText(getString(R.string.selnevik_cancle));
				btn_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
				btn_cancel.setTextColor(getResources().getColor(R.color.toggle_offColor));
				prv_warning.setText(getString(R.string.selnevik_reminder));
				msg.setText(getString(R.string.selnevik_main_update_power));
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buildFw.dismiss();
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String battern=mApp.getMemoryCache().get(mApp.getCache().getDB20Gid()+ "" + "power_type");
					if (battern != null && battern.equals("AC")) {
						FragmentTransaction ftf= ftm.beginTransaction();
						sendSetFirmwareUpdate_H(latest_url);
						ftf.replace(R.id.db20_frame, new DB20FirmwareUpdateFragment());
						ftf.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ftf.addToBackStack(null);
						ftf.commit();
						buildFw.dismiss();
					}else {
						connectedPword(latest_url);
					}
				}
			});
		}
		
		/**
		 * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the system closes its dialogs, for example
		 * after a Home press. The receiver is stored statically, so a later register replaces the
		 * reference held by an earlier instance.
		 */
		private void registerHomeKeyReceiver(Context context) {
			if (!mReceiveTag) {
				mReceiveTag = true;
				Log.e("db20MainActivity", "registerHomeKeyReceiver");
				mHomeKeyReceiver = new HomeWatcherReceiver();
				final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				registerReceiver(mHomeKeyReceiver, homeFilter);
			}
		}
		
		/**
		 * An exception from unregisterReceiver, such as the one thrown for a receiver that is not
		 * registered, is caught and printed, and in that case the static reference is kept.
		 */
		private void unregisterHomeKeyReceiver(Context context) {
			if (mReceiveTag) {
				mReceiveTag = false;
				Log.i("db20MainActivity", "unregisterHomeKeyReceiver");
				if (null != mHomeKeyReceiver) {
					try {
						unregisterReceiver(mHomeKeyReceiver);
						mHomeKeyReceiver = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	/**
	 * Sets the live button and currIndex without any fragment transaction, so it only syncs the
	 * tab bar with content that is already shown.
	 */
	public void setCheckedLive(){
		db20livevideoBtn.setChecked(true);
		db20historyBtn.setChecked(false);
		db20albumBtn.setChecked(false);
		db20settingBtn.setChecked(false);
		DB20MainActivity.currIndex = DB20MainActivity.ID_DB20_LIVEVIDEO;
	}

	/**
	 * The overlay check applies from API 23; on older versions no dialog is shown.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				permissionDialog();
			}
		}
	}

	/**
	 * OK opens the system overlay-permission screen for this package with request code 11. Cancel
	 * only closes the dialog.
	 */
	private void permissionDialog() {
		final Dialog build = new Dialog(this, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.db20_dialog_custom);
		RelativeLayout rl_dialog_bg = (RelativeLayout) build.findViewById(R.id.dialog_background);
		TextView remind = (TextView) build.findViewById(R.id.remind_text);
		remind.setText(R.string.selnevik_open_permission);
		TextView content = (TextView) build.findViewById(R.id.content_text);
		content.setVisibility(View.GONE);
		Button btn_cancel = (Button) build.findViewById(R.id.custom_dialog_cancel);
		Button btn_ok = (Button) build.findViewById(R.id.custom_dialog_ok);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, 11);
				build.dismiss();
			}
		});

	}
}
