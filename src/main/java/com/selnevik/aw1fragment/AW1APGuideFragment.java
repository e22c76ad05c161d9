/*
 * Walks the user through joining a device's own access point and sending it home Wi-Fi
 * credentials, using four guide pages in one layout of which only one is visible at a time. One
 * Handler drives the flow through message codes. After the user returns from system settings,
 * APCONAPTIMEOUT checks the SSID, opens a socket to the device and registers Data to parse its
 * replies. The page-4 OK button sends the configuration and starts polling (TIMEOUT_CHECK) and a
 * timeout (CONAPTIMEOUT). Once the phone leaves the device network, addDevice registers the device
 * over HTTPS, and event-bus messages or the periodic WIFI_SUCCESS check switch to a success or
 * problem fragment.
 */
package com.selnevik.aw1fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.Aw1NetConfActivity;
import com.selnevik.adapter.AW1WifiAdapter;
import com.selnevik.adapter.AW1WifiOtherAdapter;
import com.selnevik.aw1.AnalyzeUtil.Aw1AnalyzeUtilly;
import com.selnevik.aw1.Util.Aw1Constant;
import com.selnevik.aw1.Util.Aw1Utility;
import com.selnevik.aw1.core.Aw1Core;
import com.selnevik.aw1.net.Aw1Net;
import com.selnevik.aw1.net.Aw1NetAccept;
import com.selnevik.aw1.object.Aw1SSIDInfoSeri;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.NetworkChangeEvent;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.utils.BroadcastMonitor;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AW1APGuideFragment extends Fragment implements OnClickListener,
		OnFocusChangeListener {

	private static final Log LOG = Log.getLog();
	/**
	 * Handler message code; it must differ from codes 1-9 below because all of them share one
	 * switch.
	 */
	private static final int TIMEOUT_CHECK = 10;

	/**
	 * Handler message codes; delayed posts of them act as timers, and removeMessages cancels them.
	 */
	private final int APCONAPTIMEOUT = 1;
	private final int SEARCHWIFI = 2;
	private final int SEARCNHWIFIOK = 3;
	private final int SETWIFI = 4;
	private final int CHECKAP = 5;
	private final int CHANGEAPFAIL = 6;
	private final int WIFI_SUCCESS = 7;
	private final int CONAPTIMEOUT = 8;
	private final int ADDDEVICE = 9;

	private MainApplication mApp;
	private FragmentManager ftm;
	private FragmentTransaction ft;
	private AW1WifiAdapter wifiAdapter;
	private AW1WifiOtherAdapter wifiSecurityAdapter;

	private ImageView image_aw1_bg2;
	private RelativeLayout ap_guide_page1, ap_guide_page2, ap_guide_page3,
			ap_guide_page4, otherRl;
	private Button mNextBtn_page4, mGetWifiBtn_page4, mGetSecurityBtn_page4,
			mDelImage_page4;

	private LinearLayout ap_layout_page3;
	private ProgressBar ap_pbar_page3, pbar_loading_page4;
	private FrameLayout mFrameLayoutSecurity_page4, mFrameLayoutPwd_page4;
	private EditText mNameEdit_page4, mPwdEdit_page4, mSecurityEdit_page4;
	private ListView mWifiListView;
	private View footview;

	private List<Aw1SSIDInfoSeri> mWifiLists;
	private List<String> mWifiSecurityLists;

	private TextView text_ap_page3, tv_ap_tips_page3;
	private Dialog mHintDialog;
	private View mHintDialogView;
	private TextView hintText;

	private PopupWindow mWifiListPop;
	private Aw1NetConfActivity main;

	/**
	 * name and pwd are read from the page-4 fields when OK is tapped; pwd starts as the cached
	 * account password. email is the account username, sent to the device and used in addDevice.
	 */
	private String name, pwd, security, email;

	/**
	 * True while the password field is masked; the eye button flips it.
	 */
	private boolean isChecked = true;
	/**
	 * False only while a configuration attempt is running: OK and TIMEOUT_CHECK clear it, and the
	 * success and failure paths set it. While false, onResume restarts the timers and
	 * onEventMainThread acts on events.
	 */
	private boolean isStart = true;
	/**
	 * While true, onEvent(NetworkChangeEvent) never schedules ADDDEVICE; only the OK button clears
	 * it.
	 */
	private boolean alreadyAddDevice = true;
	/**
	 * Last connectivity state from NetworkChangeEvent, also set by TIMEOUT_CHECK once the phone is
	 * off the device AP; ADDDEVICE acts only while it is true.
	 */
	private boolean isConnectting = false;

	// 1 once the user has been sent to the system settings to join the device AP
	private int isAP = 0;
	// Currently shown guide page (1-4)
	private int GuidePage = 1;
	public AccountManager acMger;
	/**
	 * Key from the device's cmd 2007 reply with "/" replaced by "_"; addDevice appends it to the
	 * auth string when non-empty.
	 */
	private String passwd_key;
	/**
	 * Guards addDevice so only one request runs at a time; cleared on request failure, by OK and
	 * by onResume while configuring.
	 */
	private boolean isADD = false;

	/**
	 * Every step of the guide is posted here by code, so a step can be delayed, repeated or
	 * cancelled as a whole.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Opens the system Wi-Fi picker so the user can join the device AP; CHECKAP posts it.
			case CHANGEAPFAIL:
				Intent intent = new Intent();
				intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
				startActivity(intent);
				break;
			// Closes any earlier socket before opening one to the device's fixed address and
			// sending the uid/SSID request; replies go to Data, whose cmd 1010 branch schedules
			// SEARCNHWIFIOK.
			case SEARCHWIFI:
				Aw1Net.getClose();
				String uid_ssid = Aw1Core.getInstance().getUidSsid(
						Aw1Constant.AP_CMD, Aw1Constant.SEQ);
				Aw1Net.getStart(Aw1Constant.DEVICE_IP, Aw1Constant.DEVICE_PORT,
						uid_ssid);
				Aw1NetAccept.RevData(Data);
				break;
			// Requests the password key with the email and the Unix time in seconds, e.g.
			// 1700000000123 ms becomes 1700000000.
			case SEARCNHWIFIOK:
				Aw1Net.getSend(Aw1Core.getInstance().configurePasswdFetch(email,
						System.currentTimeMillis() / 1000));
				break;
			// Posted when the Wi-Fi list button is tapped while the current SSID lacks the device
			// prefix.
			case CHECKAP:
				String uid = Aw1Utility.GetCurrentWifi();
				if (!uid.startsWith("WiFi Alarm")) {
					handler.sendEmptyMessage(CHANGEAPFAIL);
				}
				break;
			// Posted 3 s after onResume returns to page 3 from settings. On the device AP it jumps
			// to page 4 and asks for the SSID list again 500 ms later; otherwise it shows the
			// retry dialog. The socket is reopened in both cases.
			case APCONAPTIMEOUT:
				uid = Aw1Utility.GetCurrentWifi();
				if (uid.startsWith("WiFi Alarm")) {
					GuidePage = 4;
					ap_guide_page1.setVisibility(View.GONE);
					ap_guide_page2.setVisibility(View.GONE);
					ap_guide_page3.setVisibility(View.GONE);
					ap_guide_page4.setVisibility(View.VISIBLE);
					pbar_loading_page4.setVisibility(View.GONE);
					handler.sendEmptyMessageDelayed(SEARCHWIFI, 500);
				} else {
					dialogView();
				}
				Aw1Net.getClose();
				uid_ssid = Aw1Core.getInstance().getUidSsid(
						Aw1Constant.AP_CMD, Aw1Constant.SEQ);
				Aw1Net.getStart(Aw1Constant.DEVICE_IP, Aw1Constant.DEVICE_PORT,
						uid_ssid);
				Aw1NetAccept.RevData(Data);
				break;
			case WIFI_SUCCESS:

				// Fallback check, first scheduled 20 s after TIMEOUT_CHECK sees the phone off the
				// device AP; it reposts itself every 10 s until a branch below removes it. An
				// account for the cached device id with online 1 and auth 0 leads to the success
				// page, guarded by main.IsShowNormal so it opens once; online 0 resets the guide
				// to page 1 and shows the problem page; any other state keeps polling.
				String uid1 = mApp.getCache().getAW1Gid();
				final Account acc1 = acMger.getAccount(uid1);
				dismissDialog();
				handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 10 * 1000);
				if (acc1 == null)
					return;

				int auth = acc1.getAuth();
				if (acc1.getOnline() == 1 && auth == 0) {
					if (main.IsShowNormal) {
						isStart = true;
						Aw1APSuccFragment apSuccFragment = new Aw1APSuccFragment();
						ft = ftm.beginTransaction();
						ft.replace(R.id.frame_root_net_config, apSuccFragment);
						ft.addToBackStack(null);
						ft.commit();
						main.IsShowNormal = false;
						handler.removeMessages(CONAPTIMEOUT);
						handler.removeMessages(TIMEOUT_CHECK);
						handler.removeMessages(WIFI_SUCCESS);
					}

				} else if (acc1.getOnline() == 0) {
					isStart = true;
					GuidePage = 1;
					isAP = 0;
					alreadyAddDevice = true;
					handler.removeMessages(WIFI_SUCCESS);
					handler.removeMessages(CONAPTIMEOUT);
					handler.removeMessages(TIMEOUT_CHECK);
					Aw1APWifiProblem aw1ApWifiProblem = new Aw1APWifiProblem();
					ft = ftm.beginTransaction();
					ft.replace(R.id.frame_root_net_config, aw1ApWifiProblem);
					ft.addToBackStack(null);
					ft.commit();
					return;
				}
				break;

			// Sends SSID and password with a null security value; OK uses this path when both name
			// and password are filled.
			case SETWIFI:
				Aw1Net.getSend(Aw1Core.getInstance().configureDevice(
						Aw1Constant.CONFIG_CMD, Aw1Constant.SEQ,
						Aw1Constant.DEV_USER, Aw1Constant.DEV_PW, name, pwd,
						null, email));
				break;
			// Overall timeout: 60 s after OK, or 30 s when onResume resumes an attempt; it shows
			// the problem page.
			case CONAPTIMEOUT:
				isStart = true;
				pbar_loading_page4.setVisibility(View.GONE);
				Aw1APWifiProblem aw1ApWifiProblem = new Aw1APWifiProblem();
				ft = ftm.beginTransaction();
				ft.replace(R.id.frame_root_net_config, aw1ApWifiProblem);
				ft.addToBackStack(null);
				ft.commit();
				break;
			// Posted by onEvent 1 s after connectivity returns; it registers only if still
			// connected and no longer on the device AP.
			case ADDDEVICE:
				if (isConnectting) {
					if (!Aw1Utility.GetCurrentWifi().startsWith("WiFi Alarm")) {
						addDevice(Aw1Utility.getuid());
					}
				}
				break;
			// Polls every 3 s until the SSID no longer starts with "WiFi Alarm", then marks the
			// phone connected, starts the WIFI_SUCCESS check 20 s later and registers the device.
			case TIMEOUT_CHECK:
				if (!Aw1Utility.GetCurrentWifi().startsWith("WiFi Alarm")) {
					isConnectting = true;
					isStart = false;
					handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 20 * 1000);
					addDevice(Aw1Utility.getuid());
				} else {
					handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 3000);
				}
				break;
			}
		}
	};

	/**
	 * Receives each device reply as a JSON string and branches on "cmd". For 1010 it stores the
	 * parsed reply in main.getinfo, which later feeds showWifiPop, caches the uid as the gid used
	 * by WIFI_SUCCESS and the event filter, and asks for the password key 500 ms later. For 2007
	 * it keeps the key. Other commands are ignored, and a JSONException, including a missing
	 * "cmd", is only printed.
	 */
	Aw1NetAccept.Analyze Data = new Aw1NetAccept.Analyze() {
		@Override
		public void analyze(String ret) {
			try {
				JSONObject object = new JSONObject(ret);
				if (object.getInt("cmd") == 1010) {
					Aw1AnalyzeUtilly.getAp_return(main.getinfo, object);
					MainApplication.mApp.getCache().setAW1Gid(
							Aw1Utility.getuid());
					handler.sendEmptyMessageDelayed(SEARCNHWIFIOK, 500);
				} else if (object.getInt("cmd") == 2007) {
					passwd_key = Aw1AnalyzeUtilly.getPasswd_return(object);
					if (passwd_key != null)
						passwd_key = passwd_key.replaceAll("/", "_");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public AW1APGuideFragment() {
	}

	/**
	 * Registers on the event bus here and unregisters in onDestroy, so events arrive even while
	 * stopped; the handlers check isStartFragment to ignore them then. The guide restarts at page
	 * 1 with no key.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusFactory.getInstance().register(this);
		if (mApp == null)
			mApp = (MainApplication) getActivity().getApplication();
		ftm = getActivity().getSupportFragmentManager();
		ft = ftm.beginTransaction();
		isAP = 0;
		passwd_key = null;
		GuidePage = 1;

		email = MainApplication.mApp.getCache().getUsername();
		pwd = MainApplication.mApp.getCache().getPassword();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.aw1_frag_ap_guide, null);
		// The host must be an Aw1NetConfActivity; its getinfo, IsShowNormal and title views are
		// used throughout.
		main = (Aw1NetConfActivity) getActivity();
		((TextView) main.findViewById(R.id.text_aw1_netconf_title))
				.setVisibility(View.VISIBLE);
		((ImageView) main.findViewById(R.id.image_aw1_delete_close))
				.setVisibility(View.VISIBLE);

		ap_guide_page1 = (RelativeLayout) v.findViewById(R.id.ap_guide_1);
		ap_guide_page2 = (RelativeLayout) v.findViewById(R.id.ap_guide_2);
		ap_guide_page3 = (RelativeLayout) v.findViewById(R.id.ap_guide_3);
		ap_guide_page4 = (RelativeLayout) v.findViewById(R.id.ap_guide_list_4);
		Button mNextBtn = (Button) v.findViewById(R.id.btn_aw1_bg_next);

		mNextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Page 2 shows an animated hint, restarted each time it is entered.
				GuidePage = 2;
				ap_guide_page1.setVisibility(View.GONE);
				ap_guide_page2.setVisibility(View.VISIBLE);
				ap_guide_page3.setVisibility(View.GONE);
				ap_guide_page4.setVisibility(View.GONE);
				setAlphaAni();
			}
		});

		image_aw1_bg2 = (ImageView) v.findViewById(R.id.image_aw1_bg2);

		Button left_page2 = (Button) v.findViewById(R.id.aw1_ap_prev_btn);
		Button right_page2 = (Button) v.findViewById(R.id.aw1_ap_next_btn);

		left_page2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuidePage = 1;
				ap_guide_page1.setVisibility(View.VISIBLE);
				ap_guide_page2.setVisibility(View.GONE);
				ap_guide_page3.setVisibility(View.GONE);
				ap_guide_page4.setVisibility(View.GONE);
			}
		});

		right_page2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuidePage = 3;
				ap_guide_page1.setVisibility(View.GONE);
				ap_guide_page2.setVisibility(View.GONE);
				ap_guide_page3.setVisibility(View.VISIBLE);
				ap_guide_page4.setVisibility(View.GONE);
			}
		});

		tv_ap_tips_page3 = (TextView) v.findViewById(R.id.text_aw1_connetting);
		text_ap_page3 = (TextView) v
				.findViewById(R.id.text_aw1_connetting_hint);
		ap_pbar_page3 = (ProgressBar) v.findViewById(R.id.pb_loading);
		ap_layout_page3 = (LinearLayout) v.findViewById(R.id.aw1_ap_layout2);

		Button left_page3 = (Button) v.findViewById(R.id.aw1_ap_prev_btn2);
		Button right_page3 = (Button) v.findViewById(R.id.aw1_ap_next_btn2);

		left_page3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuidePage = 2;
				ap_guide_page1.setVisibility(View.GONE);
				ap_guide_page2.setVisibility(View.VISIBLE);
				ap_guide_page3.setVisibility(View.GONE);
				ap_guide_page4.setVisibility(View.GONE);
				setAlphaAni();
			}
		});

		right_page3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Marks that the user went to settings, so onResume on return starts the
				// APCONAPTIMEOUT check instead of showing the hint again.
				isAP = 1;
				startActivity(new Intent(Settings.ACTION_SETTINGS));

			}
		});

		mNameEdit_page4 = (EditText) v.findViewById(R.id.edit_wifi_name);
		mNameEdit_page4.setOnClickListener(this);
		mPwdEdit_page4 = (EditText) v.findViewById(R.id.edit_wifi_pwd);
		mPwdEdit_page4.setOnFocusChangeListener(this);
		mGetSecurityBtn_page4 = (Button) v
				.findViewById(R.id.btn_get_securitylist);
		mSecurityEdit_page4 = (EditText) v.findViewById(R.id.edit_wifi_security);
		mGetSecurityBtn_page4.setOnClickListener(this);
		mGetWifiBtn_page4 = (Button) v.findViewById(R.id.btn_get_wifilist);
		mGetWifiBtn_page4.setOnClickListener(this);
		mNextBtn_page4 = (Button) v.findViewById(R.id.btn_aw1_ok);
		mNextBtn_page4.setOnClickListener(this);
		mDelImage_page4 = (Button) v.findViewById(R.id.btn_del_pwd);
		mDelImage_page4.setOnClickListener(this);
		mFrameLayoutSecurity_page4 = (FrameLayout) v
				.findViewById(R.id.fl_wifi_security);
		mFrameLayoutPwd_page4 = (FrameLayout) v.findViewById(R.id.fl_wifi_pwd);
		// Shown at first; onFocusChange hides it whenever the password field loses focus.
		mDelImage_page4.setVisibility(View.VISIBLE);

		pbar_loading_page4 = (ProgressBar) v.findViewById(R.id.setwifi_pbar_loading);

		acMger = MainApplication.AccountManager;

		return v;
	}

	/**
	 * Reapplies the visible page from GuidePage after returning from settings; page 4 is left as
	 * it is.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isStartFragment = true;

		if (GuidePage == 1) {
			ap_guide_page1.setVisibility(View.VISIBLE);
			ap_guide_page2.setVisibility(View.GONE);
			ap_guide_page3.setVisibility(View.GONE);
			ap_guide_page4.setVisibility(View.GONE);
		} else if (GuidePage == 2) {
			ap_guide_page1.setVisibility(View.GONE);
			ap_guide_page2.setVisibility(View.VISIBLE);
			ap_guide_page3.setVisibility(View.GONE);
			ap_guide_page4.setVisibility(View.GONE);
			setAlphaAni();
		} else if (GuidePage == 3) {
			// With isAP 0 the user has not visited settings yet, so the hint and buttons are
			// shown; otherwise a progress state is shown and the SSID is checked 3 s later.
			if (isAP == 0) {
				text_ap_page3.setText(R.string.aw1_text_settingwifi_hint);
				text_ap_page3.setVisibility(View.VISIBLE);
				tv_ap_tips_page3.setVisibility(View.GONE);
				ap_pbar_page3.setVisibility(View.GONE);
				ap_layout_page3.setVisibility(View.VISIBLE);
			} else {
				text_ap_page3.setVisibility(View.GONE);
				tv_ap_tips_page3.setVisibility(View.VISIBLE);
				ap_pbar_page3.setVisibility(View.VISIBLE);
				ap_layout_page3.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(APCONAPTIMEOUT, 3000);
			}
		}

		// onStop dropped every pending message, so an attempt still running gets fresh timers
		// here: timeout in 30 s, first poll in 1 s.
		if (!isStart) {
			isADD = false;
			pbar_loading_page4.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(CONAPTIMEOUT, 30 * 1000);
			handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 1000);
		}
	}

	/**
	 * Shared by the page-4 controls, the "others" footer row and the buttons of the showFailHint
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_securitylist:
			showSecurityPop();
			break;
		// Switches to manual entry: the name field becomes editable, the security field appears,
		// and earlier choices are cleared.
		case R.id.foot_rl_others:
			mWifiListPop.dismiss();
			mNameEdit_page4.setFocusableInTouchMode(true);
			mNameEdit_page4.setFocusable(true);
			mNameEdit_page4.requestFocus();
			mFrameLayoutSecurity_page4.setVisibility(View.VISIBLE);
			if (mWifiSecurityLists != null) {
				mWifiSecurityLists.clear();
			}
			mSecurityEdit_page4.setText("");
			mNameEdit_page4.setText("");
			break;
		case R.id.btn_aw1_ok:
			// Hides the keyboard and moves focus to the security field so the name and password
			// fields lose focus before their text is read.
			MyUtil.hideInputMethod(getActivity(), getView());
			mNameEdit_page4.clearFocus();
			mPwdEdit_page4.clearFocus();
			mSecurityEdit_page4.setFocusable(true);
			mSecurityEdit_page4.setFocusableInTouchMode(true);
			mSecurityEdit_page4.requestFocus();
			mSecurityEdit_page4.findFocus();
			name = mNameEdit_page4.getText().toString();
			pwd = mPwdEdit_page4.getText().toString();
			security = mSecurityEdit_page4.getText().toString();
			// Without a uid the SSID list is requested again; with name and password the config is
			// sent via SETWIFI; with name and security but no password it is sent here directly.
			// With a uid but an empty name nothing is sent, yet the timers below still start.
			if (Aw1Utility.getuid().length() == 0) {
				handler.sendEmptyMessage(SEARCHWIFI);
			} else if (name.length() > 0 && pwd.length() > 0) {
				handler.sendEmptyMessage(SETWIFI);

			} else if (name.length() > 0 && security.length() > 0) {

				Aw1Net.getSend(Aw1Core.getInstance().configureDevice(
						Aw1Constant.CONFIG_CMD, Aw1Constant.SEQ,
						Aw1Constant.DEV_USER, Aw1Constant.DEV_PW, name, pwd,
						security, email));
			}

			// Timeout after 60 s and first poll after 15 s; clearing alreadyAddDevice lets
			// network-change events trigger ADDDEVICE.
			pbar_loading_page4.setVisibility(View.VISIBLE);
			mNextBtn_page4.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(CONAPTIMEOUT, 60 * 1000);
			handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 15 * 1000);
			isADD = false;
			BroadcastMonitor.mConnected = false;
			isStart = false;
			alreadyAddDevice = false;
			break;
		case R.id.btn_get_wifilist:
			// On the device AP an empty or missing list triggers a new request in 10 s with no
			// popup; off it, CHECKAP runs 2 s later.
			if (Aw1Utility.GetCurrentWifi().startsWith("WiFi Alarm")) {
				mWifiLists = main.getinfo.getSsid_Info();
				if (mWifiLists == null || mWifiLists.size() == 0) {
					handler.sendEmptyMessageDelayed(SEARCHWIFI, 10000);
					break;
				}
				showWifiPop();
			} else
				handler.sendEmptyMessageDelayed(CHECKAP, 2000);
			break;
		case R.id.btn_del_pwd:
			// Toggles between visible and masked input, then puts the cursor back at the end of
			// the text.
			if (isChecked) {
				mPwdEdit_page4.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				mDelImage_page4.setBackgroundResource(R.drawable.aw1c_eye02);
				isChecked = false;
			} else {
				mPwdEdit_page4.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				mDelImage_page4.setBackgroundResource(R.drawable.aw1c_eye01);
				isChecked = true;
			}
			Editable etable = mPwdEdit_page4.getText();
			Selection.setSelection(etable, etable.length());
			break;
		// btn_quit and btn_reset belong to the dialog built by showFailHint.
		case R.id.btn_quit:
			dismissDialog();
			break;
		case R.id.btn_reset:
			dismissDialog();
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;

		default:
			break;
		}
	}

	/**
	 * The drawable resource must be an AnimationDrawable, or the cast fails.
	 */
	private void setAlphaAni() {
		image_aw1_bg2.setImageResource(R.drawable.aw1_ap_wifi_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable) image_aw1_bg2
				.getDrawable();
		animationDrawable.start();
	}

	@SuppressWarnings("deprecation")
	private void dialogView() {
		if (getActivity() == null) {
			return;
		}
		final Dialog alertDialog = new Dialog(this.getActivity(), R.style.dialog);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		alertDialog.setCanceledOnTouchOutside(false);
		window.setLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		((LinearLayout) alertDialog.findViewById(R.id.prv_background))
				.setVisibility(View.GONE);
		((LinearLayout) alertDialog.findViewById(R.id.dialog_back))
				.setVisibility(View.VISIBLE);
		// The layout's cancel button is used as "OK" and its ok button as "Cancel"
		Button btn_yes = (Button) alertDialog.findViewById(R.id.dialog_cancel);
		Button btn_no = (Button) alertDialog.findViewById(R.id.dialog_ok);
		TextView title = (TextView) alertDialog.findViewById(R.id.dialog_title);
		TextView content = (TextView) alertDialog
				.findViewById(R.id.dialog_content);
		btn_no.setText(R.string.selnevik_cancel);
		btn_yes.setText(R.string.selnevik_ok);
		title.setText(R.string.selnevik_reminder);
		content.setText(R.string.ap_wifi_fail_connection2
				);

		btn_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isAP = 1;
				handler.removeCallbacksAndMessages(null);
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				alertDialog.dismiss();
			}
		});
		btn_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				isAP = 0;
				text_ap_page3.setText(R.string.aw1_text_settingwifi_hint);
				tv_ap_tips_page3.setVisibility(View.GONE);
				ap_pbar_page3.setVisibility(View.GONE);
				ap_layout_page3.setVisibility(View.VISIBLE);
				handler.removeCallbacksAndMessages(null);
			}
		});
	}

	/**
	 * At most one request at a time through isADD. The auth string is the admin role, followed by
	 * ":" and the key when one is known. Success and failure both post GetDeviceList, but only
	 * failure clears isADD, so after a success later calls return at once until OK or onResume
	 * clears it.
	 */
	protected void addDevice(final String gid) {
		if (isADD)
			return;
		isADD = true;

		// The zone id is made path-safe, e.g. "Europe/Oslo" becomes "Europe-Oslo".
		String timezoneid = (TimeZone.getDefault()).getID().replace("/", "-");
		String aut = SystemUtility.AM_AUTH_ADMIN;
		if (passwd_key != null && !passwd_key.isEmpty()) {
			aut += ":" + passwd_key;
		}

		NativeAgent.destroyMqtt(gid);
		String addDevice = SystemUtility.addDevice2(email, gid,
				timezoneid, aut, "", "", "");

		MySSLSocketFactory sslSocketFactory = SystemUtility
				.getMySSLSocketFactory();
		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		mHttpClient.setSSLSocketFactory(sslSocketFactory);
		mHttpClient.get(addDevice, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				@SuppressWarnings("unused")
				String resmsg = new String(responseBody);

				EventBusFactory.postEvent(new GetDeviceList(
						AW1APGuideFragment.this.getActivity(), email,
						MainApplication.mApp.getCache().getPassword()));

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				isADD = false;
				LOG.e("onFailure resmsg=====");

				EventBusFactory.postEvent(new GetDeviceList(
						AW1APGuideFragment.this.getActivity(), email,
						MainApplication.mApp.getCache().getPassword()));
			}
		});
	}

	/**
	 * True between onResume and onStop; both event handlers ignore events while it is false.
	 */
	private boolean isStartFragment = false;

	/**
	 * Acts only while started, while an attempt runs and for events whose device id matches the
	 * cached gid. A "cmd" message with cmd 1001 opens the success page once, guarded by
	 * IsShowNormal; an "online" message whose param is "1" opens it without that guard.
	 */
	public void onEventMainThread(ResponseMessageEvent event) {

		if (!isStartFragment)
			return;

		if (isStart)
			return;
		String gid = mApp.getCache().getAW1Gid();
		String eventGid = event.getDeviceId();
		if (!gid.equals(eventGid))
			return;

		String message = event.getMsg();

		try {
			// The substring checks run on the raw text before parsing, so they pick the branch,
			// not the JSON keys.
			if (message.contains("cmd")) {
				JSONObject jsonObject = new JSONObject(message);
				int cmd = Aw1AnalyzeUtilly.getreturn_cmd(jsonObject);
				if (cmd == 1001) {
					if (main.IsShowNormal) {
						isStart = true;
						pbar_loading_page4.setVisibility(View.GONE);

						Aw1APSuccFragment aw1ApSuccFragment = new Aw1APSuccFragment();
						ft = ftm.beginTransaction();
						ft.replace(R.id.frame_root_net_config,
								aw1ApSuccFragment);
						ft.addToBackStack(null);
						ft.commit();
						main.IsShowNormal = false;
						handler.removeMessages(CONAPTIMEOUT);
						handler.removeMessages(TIMEOUT_CHECK);
					}

				}
			} else if (message.contains("online") && message.contains("param")) {

				JSONObject jsonObject = new JSONObject(message);
				String param = jsonObject.getString("param");

				if (param.equals("1")) {
					isStart = true;
					pbar_loading_page4.setVisibility(View.GONE);

					Aw1APSuccFragment aw1ApSuccFragment = new Aw1APSuccFragment();
					ft = ftm.beginTransaction();
					ft.replace(R.id.frame_root_net_config, aw1ApSuccFragment);
					ft.addToBackStack(null);
					ft.commit();
					main.IsShowNormal = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always records connectivity while started, but schedules ADDDEVICE only after OK, when
	 * connected and when no request runs. Removing the pending message first collapses bursts of
	 * events into one post 1 s after the last.
	 */
	public void onEvent(NetworkChangeEvent event) {

		if (!isStartFragment)
			return;

		isConnectting = event.isConnected;

		if (alreadyAddDevice)
			return;

		if (!isConnectting || isADD)
			return;

		handler.removeMessages(ADDDEVICE);
		handler.sendEmptyMessageDelayed(ADDDEVICE, 1000);
	}

	/**
	 * The eye button is visible only while the password field has focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edit_wifi_pwd:
			if (hasFocus) {
				mDelImage_page4.setVisibility(View.VISIBLE);
			} else {
				mDelImage_page4.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Rereads the list from the host and returns when it is empty. The popup is as wide as the
	 * name field. The list is sorted by signal in descending order, e.g. -70, -40, -55 becomes
	 * -40, -55, -70. The "others" footer is added before setAdapter and is not selectable.
	 */
	private void showWifiPop() {
		mWifiLists = main.getinfo.getSsid_Info();
		if (mWifiLists == null || mWifiLists.size() == 0) {
			return;
		}

		View convertView = main.getLayoutInflater().inflate(
				R.layout.aw1_list_wifilist, null);
		mWifiListPop = new PopupWindow(convertView, mNameEdit_page4.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		mWifiListPop.setTouchable(true);
		mWifiListPop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		mWifiListPop.setBackgroundDrawable(dw);
		mWifiListPop.showAsDropDown(mNameEdit_page4);
		mWifiListView = (ListView) convertView.findViewById(R.id.list_wifilist);
		// Strongest signal first
		Collections.sort(mWifiLists, new Comparator<Aw1SSIDInfoSeri>() {
			public int compare(Aw1SSIDInfoSeri o1, Aw1SSIDInfoSeri o2) {
				if (o1.getSsidSignal() < o2.getSsidSignal())
					return 1;
				else if (o1.getSsidSignal() > o2.getSsidSignal())
					return -1;
				else
					return 0;
			}
		});
		footview = main.getLayoutInflater().inflate(
				R.layout.aw1_setting_wifi_other_footview, null);
		otherRl = (RelativeLayout) footview.findViewById(R.id.foot_rl_others);
		otherRl.setOnClickListener(this);
		mWifiListView.addFooterView(footview, null, false);
		wifiAdapter = new AW1WifiAdapter(main, mWifiLists);
		mWifiListView.setAdapter(wifiAdapter);
		mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a network fills its name, hides the security field and shows the
				// password field; the name stays editable only if the SSID is "others".
				mNameEdit_page4.setText(mWifiLists.get(arg2).getSsidName());
				mWifiListPop.dismiss();
				mFrameLayoutSecurity_page4.setVisibility(View.GONE);
				mFrameLayoutPwd_page4.setVisibility(View.VISIBLE);
				if (!mWifiLists.get(arg2).getSsidName().equals("others")) {
					mNameEdit_page4.setFocusable(false);
				}
			}
		});
	}

	/**
	 * Offers four security choices in the same popup field as the Wi-Fi list; the password field
	 * is hidden only when the chosen text equals "None".
	 */
	private void showSecurityPop() {
		View convertView = main.getLayoutInflater().inflate(
				R.layout.aw1_list_wifilist, null);
		mWifiListPop = new PopupWindow(convertView,
				mSecurityEdit_page4.getWidth(), LayoutParams.WRAP_CONTENT, true);
		mWifiListPop.setTouchable(true);
		mWifiListPop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		mWifiListPop.setBackgroundDrawable(dw);
		mWifiListPop.showAsDropDown(mSecurityEdit_page4);
		mWifiListView = (ListView) convertView.findViewById(R.id.list_wifilist);
		mWifiSecurityLists = new ArrayList<String>();
		mWifiSecurityLists.add(getString(R.string.selnevik_nothing));
		mWifiSecurityLists.add(getString(R.string.selnevik_wep));
		mWifiSecurityLists.add(getString(R.string.selnevik_wpa));
		mWifiSecurityLists.add(getString(R.string.selnevik_wpa2));
		wifiSecurityAdapter = new AW1WifiOtherAdapter(main, mWifiSecurityLists);
		mWifiListView.setAdapter(wifiSecurityAdapter);
		mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mSecurityEdit_page4
						.setText(mWifiSecurityLists.get(arg2));
				mWifiListPop.dismiss();
				if (mWifiSecurityLists.get(arg2).equals("None")) {
					mFrameLayoutPwd_page4.setVisibility(View.GONE);

				} else {
					mFrameLayoutPwd_page4.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Drops every pending message, so timers stop while the user is in settings; onResume
	 * reschedules them.
	 */
	@Override
	public void onStop() {
		super.onStop();
		isStartFragment = false;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Closes the popup and hint dialog and leaves the event bus, matching the registration in
	 * onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBusFactory.getInstance().unregister(this);

		if (mWifiListPop != null) {
			mWifiListPop.dismiss();
		}
		mWifiListPop = null;
		dismissDialog();
	}

	/**
	 * Reuses an existing dialog but inflates new content on each call; its two buttons route to
	 * onClick.
	 */
	private void showFailHint(int msgId) {
		if (mHintDialog == null) {
			mHintDialog = new Dialog(getActivity());
			mHintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		mHintDialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.aw1_dialog_ap_hint, null);
		mHintDialog.setContentView(mHintDialogView);
		hintText = (TextView) mHintDialogView.findViewById(R.id.text_content_2);
		hintText.setText(msgId);
		Button btnBack = (Button) mHintDialogView.findViewById(R.id.btn_quit);
		btnBack.setOnClickListener(this);
		Button btnSetting = (Button) mHintDialogView.findViewById(R.id.btn_reset);
		btnSetting.setOnClickListener(this);
		mHintDialog.show();
	}

	/**
	 * Nulls the field so the next showFailHint builds a new dialog.
	 */
	private void dismissDialog() {
		if (mHintDialog != null && mHintDialog.isShowing()) {
			mHintDialog.dismiss();
		}
		mHintDialog = null;
	}
}
