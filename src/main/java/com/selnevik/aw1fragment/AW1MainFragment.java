/*
 * Drives the main screen for the selected alarm hub: it shows the hub's mode, SOS and alarm flags
 * on four mode buttons and a central status page, sends button taps as device commands, and checks
 * for newer hub firmware. State passes through the app memory cache under keys made of the gid
 * plus "mode", "sos_status" and "alarm_status". ResponseMessageEvent writes these keys, and
 * initView, onResume and updateViewHsensor read them back into onUpdateView, which sets aw1Status
 * and index and then calls updateHomeIndex to redraw the centre page. onCreate registers the
 * fragment on the event bus, the onEventMainThread methods receive its events, and onDestroy
 * unregisters it. The firmware check runs ResponseMessageEvent, getDeviceLates, getLatestfw, then
 * upDateFw or ShowUpdateDevice, and a forced update sends later button taps to upDateFw.
 */
package com.selnevik.aw1fragment;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.BcpMessage;
import com.selnevik.MainApplication;
import com.selnevik.SystemUtility;
import com.selnevik.aw1bean.Aw1HomeSensors;
import com.selnevik.database.Account;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.DialogFinishEvent;
import com.selnevik.event.EventMessage;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.event.SelectDeviceEvent;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves the title bar buttons, the pop-up menu items and the four mode
 * buttons, all dispatched in onClick.
 */
public class AW1MainFragment extends SelnevikBaseFragment implements

		OnClickListener {
	private static final Log LOG = Log.getLog();
	/**
	 * Handler message codes: SHOW_BUFFERING is posted 5 s after playback starts buffering, and
	 * HIDE_BUFFERING is sent when buffering ends.
	 */
	private static final int SHOW_BUFFERING = 0;
	private static final int HIDE_BUFFERING = 1;

	private RelativeLayout mTitlt_rl;

	private ImageButton actionBack, actionRightEdit;
	private TextView titleName, home_ic, arm_ic, disarm_ic, menuLeftName;
	/**
	 * Holds one of "offline", "sos", "disarm", "home" or "arm", set by onUpdateView;
	 * updateHomeIndex uses it to pick icons and onClick uses it to refuse history and pick a
	 * settings screen.
	 */
	private String aw1Status = "offline";
	private View contxtView;

	private ImageView setting_iv, history_iv;

	/**
	 * The update or power dialog now on screen; each dialog method dismisses the previous one
	 * before making a new one, so only one is open at a time.
	 */
	private Dialog build;

	/**
	 * ft is begun once in initView, and every replace in onClick and in the dialog buttons uses
	 * that same transaction.
	 */
	private FragmentManager ftm;
	private FragmentTransaction ft;

	/**
	 * List given to Aw1HomeSensors; its first entry is the current gid when that gid is an IP116
	 * device and an empty string otherwise, followed by the IP116 gids found in accountsList.
	 */
	private ArrayList<String> ip116DevicesList = new ArrayList<String>();
	private View view;
	private String gid;
	private Aw1HomeSensors sensorCtl;
	/**
	 * Set through statPlay; while it is true, device selection and device list events skip
	 * rebuilding the sensor pages.
	 */
	private boolean isPlay = false;
	/**
	 * True while the hub is offline or has no account, which makes taps on the four mode buttons
	 * return before anything is sent.
	 */
	private boolean isCheck = false;

	/**
	 * "1" when the hub reported an active alarm, otherwise "0"; updateHomeIndex then shows a
	 * progress bar in place of the centre icon.
	 */
	private String alarmStatus = "0";

	/**
	 * Last privacy mode applied by updateViewDevice; it starts as "-1" so the first non-null mode
	 * is applied, and onResume resets it so the next event applies the mode again.
	 */
	private String last_priv_mode = "-1";// 隐私模式

	private PopupWindow popupWindow;
	private ViewGroup viewPoints;

	/**
	 * Set in onStop, so a view that is rebuilt after the fragment was stopped fills the sensor
	 * pages during initView.
	 */
	private boolean isStarted = false;
	private ImageView sos_ic;
	private RelativeLayout sos_rl, disarm_rl, home_rl, arm_rl;
	private ImageView[] imageViews;
	private ImageView imageView;
	/**
	 * Selected mode button passed to setButtonBack: 0 none (offline), 1 disarm, 2 home, 3 arm, 4
	 * SOS.
	 */
	private int index;

	/**
	 * Registers for bus events before any view exists and preloads the shutter sound that Capture
	 * plays.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusFactory.getInstance().register(this);
		initSnapSound();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.aw1_main_fragment, null);
		// gid has to be read before initView, because initView's onUpdateView call builds the
		// cache keys from it.
		gid = mApp.getCache().getAW1Gid();
		initView();
		initActionTitle();
		showActionTitle();

		// Checks shared-account authorization at once, which may switch to the auth or device list
		// fragment.
		updateTime();
		return view;
	}

	/**
	 * 显示标题
	 * 
	 */
	private void initActionTitle() {

		((RelativeLayout) getActivity().findViewById(R.id.action_center2)).setVisibility(View.VISIBLE);
		((LinearLayout) getActivity().findViewById(R.id.title_conent1)).setVisibility(View.GONE);

		// Restyles the activity's shared title bar rather than this fragment's view, so it needs
		// the fragment attached; both side buttons report to this fragment's onClick.
		mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
		mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_main_bg));

		actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
		titleName = (TextView) getActivity().findViewById(R.id.action_center_title_name);

		titleName.setVisibility(View.VISIBLE);
		titleName.setTextColor(getResources().getColor(R.color.white));
		titleName.setText(R.string.app_name);

		actionBack.setImageResource(R.drawable.aw1_h_menu);
		actionBack.setColorFilter(getResources().getColor(R.color.white));

		actionRightEdit.setVisibility(View.VISIBLE);
		actionRightEdit.setImageResource(R.drawable.aw1_h_nav);
		actionRightEdit.setVisibility(View.VISIBLE);
		actionRightEdit.setColorFilter(getResources().getColor(R.color.white));
		actionRightEdit.setOnClickListener(this);

		actionBack.setOnClickListener(this);
		// 加号隐藏
		
		ImageButton actionPlus = (ImageButton) getActivity().findViewById(R.id.action_right_left2_image);
		actionPlus.setVisibility(View.GONE);
	}

	public void onEventMainThread(UpdateTimeEvent event) {
		updateTime();
	}

	/**
	 * Acts only for accounts whose auth value is 2. It opens the auth fragment when
	 * DateUtils.myChecAuthDate rejects the account and mApp.isAW1Auth is false, and it opens the
	 * device list when the date check passes and isAW1Auth is true. Other accounts and a missing
	 * account do nothing.
	 */
	private void updateTime() {
		String gid = mApp.getCache().getAW1Gid();
		Account account = mApp.AccountManager.getAccount(gid);
		if (account != null && account.getAuth() == 2) {
			if (!DateUtils.myChecAuthDate(account)) {
				if (!mApp.isAW1Auth) {
					startAw1AuthFragment();
				}
			} else {
				if (mApp.isAW1Auth) {
					startDevicesListFragment();
				}
			}

		}
	}

	/**
	 * Builds the pop-up menu view and binds the mode buttons, then creates Aw1HomeSensors with a
	 * one-item list holding an empty placeholder. It ends by painting the buttons from cached hub
	 * state, so the last known mode shows before any server reply arrives.
	 */
	@SuppressWarnings("unchecked")
	private void initView() {

		contxtView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_home_title_menu, null);
		history_iv = (ImageView) contxtView.findViewById(R.id.history_iv);
		history_iv.setOnClickListener(this);

		setting_iv = (ImageView) contxtView.findViewById(R.id.setting_iv);
		setting_iv.setOnClickListener(this);

		ftm = getActivity().getSupportFragmentManager();
		ft = ftm.beginTransaction();

		sos_rl = (RelativeLayout) view.findViewById(R.id.aw1_h_sos);
		sos_ic = (ImageView) view.findViewById(R.id.aw1_h_sos_icon);
		disarm_rl = (RelativeLayout) view.findViewById(R.id.aw1_h_disarm);
		disarm_ic = (TextView) view.findViewById(R.id.aw1_h_disarm_icon);
		home_rl = (RelativeLayout) view.findViewById(R.id.aw1_h_home);
		home_ic = (TextView) view.findViewById(R.id.aw1_h_home_icon);
		arm_rl = (RelativeLayout) view.findViewById(R.id.aw1_h_arm);
		arm_ic = (TextView) view.findViewById(R.id.aw1_h_arm_icon);

		sos_rl.setOnClickListener(this);
		disarm_rl.setOnClickListener(this);
		home_rl.setOnClickListener(this);
		arm_rl.setOnClickListener(this);

		viewPoints = (ViewGroup) view.findViewById(R.id.viewPoints);

		ip116DevicesList.clear();
		ip116DevicesList.add("");
		sensorCtl = new Aw1HomeSensors(mApp, getActivity(), this, view, viewPoints, ip116DevicesList,
				ip116DevicesList.size());
		// After onStop has run, the rebuilt view reloads the real device list here.
		if (isStarted) {
			updateViewHsensor();
		}
		onUpdateView(mApp.getMemoryCache().get(gid + "mode"), mApp.getMemoryCache().get(gid + "sos_status"),
				mApp.getMemoryCache().get(gid + "alarm_status"));
	}

	/**
	 * Only messages whose text contains "1001" are parsed. The outer JSON carries a "msg" string
	 * that is itself JSON with mode, sos_status and alarm_status; these are cached under the
	 * current gid and drawn. A missing key throws JSONException, which skips the caching but not
	 * the firmware check below.
	 */
	public void onEventMainThread(ResponseMessageEvent event) {
		if (event.getMsg().contains("1001")) {
			try {
				JSONObject json = new JSONObject(event.getMsg());
				String msg = json.getString("msg");

				JSONObject j1 = new JSONObject(msg);
				String mode = j1.getString("mode");
				String sosStatus = j1.getString("sos_status");
				String alarmStatus = j1.getString("alarm_status");
				gid = mApp.getCache().getAW1Gid();

				mApp.getMemoryCache().set(gid + "mode", mode);
				mApp.getMemoryCache().set(gid + "sos_status", sosStatus);
				mApp.getMemoryCache().set(gid + "alarm_status", alarmStatus);
				onUpdateView(mode, sosStatus, alarmStatus);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The firmware check runs only while current_Fw is null or empty, the gid is set, the
			// account is online (getOnline 1) and its auth is not 2. Once getDeviceLates stores a
			// non-empty fw_ver, later status messages skip the check.
			mGid = mApp.getCache().getAW1Gid();
			if (current_Fw == null || current_Fw.length() == 0) {

				if (mGid == null || mGid.length() == 0) {
					return;
				}
				Account account = mApp.AccountManager.getAccount(mGid);
				if (account == null || account.getOnline() != 1) {
					return;
				}

				if (account != null && (account.getAuth() != 2)) {
					getDeviceLates(mGid);
				}
			}
		}
	}

	/**
	 * Set to false when no gid is selected and set from DeviceListEvent; when false,
	 * updateHomeIndex shows the no-device text instead of the offline text.
	 */
	private boolean isDevice = true;

	

	/**
	 * 进入AW1页面，联网获取设备状态，判断用户拥有的设备类型
	 * 
	 */
	public void onUpdateView(String mode, String sos_status, String alarm_status) {

		// An online account lights one mode button. sos_status "1" takes priority over mode, and
		// "disarm", "home" and "arm" map to index 1, 2 and 3; for example mode "home" with
		// sos_status "0" gives index 2 and aw1Status "home". An unknown mode leaves index and
		// aw1Status as they were. An offline or missing account, or isDevice false, disables all
		// four buttons and dims them with index 0.
		String s_gid = mApp.getCache().getAW1Gid();
		Account account = acMger.getAccount(s_gid);

		if (account != null && isDevice) {
			if (account.getOnline() == 1) {
				sos_rl.setClickable(true);
				disarm_rl.setClickable(true);
				home_rl.setClickable(true);
				arm_rl.setClickable(true);
				isCheck = false;
				// Any alarm_status other than "1", null included, counts as no alarm.
				if (alarm_status != null && alarm_status.equals("1")) {
					alarmStatus = "1";
				} else {
					alarmStatus = "0";
				}
				if (sos_status != null && sos_status.equals("1")) {

					index = 4;
					setButtonBack(index);
					aw1Status = "sos";

				} else if (mode != null && mode.equals("disarm")) {
					index = 1;
					setButtonBack(index);
					aw1Status = "disarm";

				} else if (mode != null && mode.equals("home")) {
					index = 2;
					setButtonBack(index);
					aw1Status = "home";

				} else if (mode != null && mode.equals("arm")) {
					index = 3;
					setButtonBack(index);

					aw1Status = "arm";

				}
			} else {// 离线
				isCheck = true;
				index = 0;
				sos_rl.setClickable(false);
				disarm_rl.setClickable(false);
				home_rl.setClickable(false);
				arm_rl.setClickable(false);
				setButtonBack(index);

				aw1Status = "offline";
			}

		} else {
			isCheck = true;
			index = 0;
			sos_rl.setClickable(false);
			disarm_rl.setClickable(false);
			home_rl.setClickable(false);
			arm_rl.setClickable(false);
			setButtonBack(index);
			aw1Status = "offline";
		}
		// Redraws the centre page from the aw1Status just chosen.
		updateHomeIndex(null);
	}

	/**
	 * Sets the centre page's icon, its offline text and the two progress bars from aw1Status and
	 * alarmStatus. Without a view argument it asks sensorCtl for the page at position 0, and it
	 * returns if that page doesn't exist yet.
	 */
	public void updateHomeIndex(View v) {

		if (v == null) {
			v = sensorCtl.mJazzy.findViewFromObject(0);
		}
		if (v == null) {
			return;
		}

		String s_gid = mApp.getCache().getAW1Gid();
		Account account = acMger.getAccount(s_gid);
		accountsList = acMger.getAccountList();
		ImageView ivCenter = (ImageView) v.findViewById(R.id.center_icon);
		TextView tvView = (TextView) v.findViewById(R.id.dev_offline);

		ProgressBar pbSos = (ProgressBar) v.findViewById(R.id.sos_psBar);
		ProgressBar pwArm = (ProgressBar) v.findViewById(R.id.arm_psBar);

		if ((aw1Status != null) && (aw1Status.equals("offline"))) {
			// No selected gid or no account shows the no-device text when the account list is
			// empty and the offline text otherwise.
			if (s_gid == null || account == null) {
				if (accountsList.size() == 0) {
					tvView.setText(R.string.selnevik_no_device);
				} else {
					tvView.setText(R.string.selnevik_main_device_list_offline);
				}
			} else {
				tvView.setText(R.string.selnevik_main_device_list_offline);

			}
			// While the upload indicator's boolTishi flag is set, the offline text stays hidden.
			if (SelnevikDialog.showUploading.boolTishi) {
				tvView.setVisibility(View.GONE);
			} else {
				tvView.setVisibility(View.VISIBLE);
			}
			ivCenter.setVisibility(View.GONE);
		}
		if (aw1Status != null && aw1Status.equals("disarm")) {
			tvView.setVisibility(View.GONE);
			// A known mode closes the upload indicator that onResume may have opened.
			SelnevikDialog.showUploading.close();
			ivCenter.setVisibility(View.VISIBLE);
			pbSos.setVisibility(View.GONE);
			pwArm.setVisibility(View.GONE);
			ivCenter.setImageResource(R.drawable.aw1_h_disarmstatus);
		} else if (aw1Status != null && aw1Status.equals("home")) {
			tvView.setVisibility(View.GONE);
			SelnevikDialog.showUploading.close();
			ivCenter.setVisibility(View.VISIBLE);
			pbSos.setVisibility(View.GONE);
			pwArm.setVisibility(View.GONE);
			ivCenter.setImageResource(R.drawable.aw1_h_homestatus);
		} else if (aw1Status != null && aw1Status.equals("arm")) {
			tvView.setVisibility(View.GONE);
			SelnevikDialog.showUploading.close();
			pbSos.setVisibility(View.GONE);
			pwArm.setVisibility(View.GONE);
			ivCenter.setVisibility(View.VISIBLE);
			ivCenter.setImageResource(R.drawable.aw1_h_armstatus);
		} else if (aw1Status != null && aw1Status.equals("sos")) {
			// SOS shows the SOS progress bar in place of the centre icon and leaves the upload
			// indicator open.
			tvView.setVisibility(View.GONE);
			ivCenter.setVisibility(View.GONE);
			pbSos.setVisibility(View.VISIBLE);
			pwArm.setVisibility(View.GONE);
		} else if (aw1Status != null || aw1Status.equals("offline")) {
			if (SelnevikDialog.showUploading.boolTishi) {
				tvView.setVisibility(View.GONE);
			} else {
				tvView.setVisibility(View.VISIBLE);
			}
			ivCenter.setVisibility(View.GONE);

			// isDevice chooses between the offline text and the no-device text, and with no device
			// the title becomes the AW1 name.
			if (isDevice) {
				tvView.setText(getString(R.string.selnevik_main_device_list_offline));
			} else {
				tvView.setText(getString(R.string.aw1_main_no_device));
				titleName.setText(getString(R.string.selnevik_aw1));
			}
		}

		// An active alarm overrides the mode display: the icon and text are hidden, and the SOS
		// bar shows when aw1Status is "sos" while the arm bar shows otherwise.
		if (alarmStatus != null && alarmStatus.equals("1")) {
			tvView.setVisibility(View.GONE);
			ivCenter.setVisibility(View.GONE);
			if (aw1Status.equals("sos")) {
				pbSos.setVisibility(View.VISIBLE);
				pwArm.setVisibility(View.GONE);
			} else {
				pwArm.setVisibility(View.VISIBLE);
				pbSos.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the device pages, resets last_priv_mode so the next privacy event is applied, sets
	 * the title from the nickname or the device type, and repaints the buttons from cache.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateViewHsensor();

		last_priv_mode = "-1";

		Account account = mApp.getAW1Account();
		if (account != null) {
			String nickName = account.getNickName();
			if (nickName == null || nickName.length() == 0) {
				if (SystemUtility.isAW1Device(gid)) {
					titleName.setText(getString(R.string.selnevik_aw1));
				} else if (SystemUtility.isIP116Device(gid)) {
					titleName.setText(getString(R.string.selnevik_ip116));
				}
			} else {
				titleName.setText(nickName);
			}
		}
		setTouchModeAboveNone();
		onUpdateView(mApp.getMemoryCache().get(
				gid + "mode"),
				mApp.getMemoryCache().get(
						gid + "sos_status"),
				mApp.getMemoryCache().get(
						gid + "alarm_status"));
		// The 3000 ms upload indicator appears only while mApp.mAuthDeviceLoading is false;
		// setting the flag here stops later resumes from showing it.
		if (!mApp.mAuthDeviceLoading) {
			SelnevikDialog.showUploading.showNoDialog(3000);
			mApp.mAuthDeviceLoading = true;
		}
	}

	/**
	 * Rebuilds ip116DevicesList and the title, then repaints from cached state. An empty gid sets
	 * isDevice to false. An empty nickname falls back to the AW1 or IP116 name. Aw1HomeSensors is
	 * created if it is missing, and otherwise it is updated with the new list and its size.
	 */
	public void updateViewHsensor() {
		ip116DevicesList.clear();
		String gid = mApp.getCache().getAW1Gid();

		if (gid == null || gid.length() == 0) {
			isDevice = false;
		}
		if (SystemUtility.isIP116Device(gid)) {
			ip116DevicesList.add(mApp.getCache().getAW1Gid());
		} else {
			ip116DevicesList.add("");
		}
		Account account = mApp.getAW1Account();
		String nickName = null;
		if (account != null) {
			nickName = account.getNickName();
		}

		if (nickName == null || nickName.length() == 0) {
			if (SystemUtility.isAW1Device(gid)) {
				titleName.setText(getString(R.string.selnevik_aw1));
			} else if (SystemUtility.isIP116Device(gid)) {
				titleName.setText(getString(R.string.selnevik_ip116));
			}
		} else {
			titleName.setText(nickName);
		}

		// accountsList is refreshed from acMger.getAccountList() in updateHomeIndex.
		for (int i = 0; i < accountsList.size(); i++) {
			if (SystemUtility.isIP116Device(accountsList.get(i).getGid())) {
				ip116DevicesList.add(accountsList.get(i).getGid());
			}
		}

		if (sensorCtl == null) {
			sensorCtl = new Aw1HomeSensors(mApp, getActivity(), this, view, viewPoints, ip116DevicesList,
					ip116DevicesList.size());
		} else {
			sensorCtl.updateHomeSensors(ip116DevicesList, ip116DevicesList.size());
		}
		onUpdateView(mApp.getMemoryCache().get(gid + "mode"), mApp.getMemoryCache().get(gid + "sos_status"),
				mApp.getMemoryCache().get(gid + "alarm_status"));
	}

	/**
	 * A device switch reloads the gid, runs the authorization check again and, unless statPlay
	 * marked playback active, rebuilds the pages.
	 */
	public void onEventMainThread(SelectDeviceEvent event) {
		gid = mApp.getCache().getAW1Gid();
		updateTime();
		if (!isPlay) {
			updateViewHsensor();
		}
	}

	public void onEventMainThread(DeviceListEvent event) {
		// isDevice is taken from the event first, so the redraw below uses the new value.
		isDevice = event.isAW1Device();
		updateTime();
		if (!isPlay) {
			updateViewHsensor();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Buffering 1 schedules the spinner for 5000 ms later, and buffering 0 cancels any pending
	 * show and hides it, so a stall shorter than 5 s never shows the spinner. Other values are
	 * ignored.
	 */
	public void onEventMainThread(PlayerEvent event) {
		int buffring = event.getBuffering();
		if (buffring == 0) {
			handler.removeMessages(SHOW_BUFFERING);
			handler.sendEmptyMessage(HIDE_BUFFERING);
		} else if (buffring == 1) {
			handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 5000);
		}
	}

	public void onEventMainThread(VideoSizeEvent event) {
		int wv = event.getW();
		int hv = event.getH();

		int ww = event.getTranW();
		int hw = event.getTranH();

		if (sensorCtl != null) {
			// Only the event's tran width and height are passed on, to size the video view.
			sensorCtl.setAViewRecord(ww, hw);
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this fragment;
	 * both messages only reach sensorCtl and do nothing when it is null.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_BUFFERING:
				if (sensorCtl != null) {
					sensorCtl.showBuffing();
				}
				break;
			case HIDE_BUFFERING:
				if (sensorCtl != null) {
					sensorCtl.hideBuffing();
				}
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Highlights the button matching mode (1 disarm, 2 home, 3 arm, 4 SOS) with its solid colour
	 * at full opacity, and gives the other three the shared background at 0.5 opacity; mode 0 dims
	 * all four. SOS and arm share the aw1_h_arm colour. Nothing happens once the fragment is
	 * detached.
	 */
	private void setButtonBack(int mode) {
		if (getActivity() == null) {
			return;
		}
		if (mode == 4) {
			sos_rl.setBackgroundColor(getActivity().getResources().getColor(R.color.aw1_h_arm));
			sos_ic.setAlpha(1f);
		} else {
			sos_rl.setBackground(getActivity().getResources().getDrawable(R.drawable.aw1_home_buttom_bg));
			sos_ic.setAlpha(0.5f);
		}

		if (mode == 1) {
			disarm_rl.setBackgroundColor(getActivity().getResources().getColor(R.color.aw1_h_disarm));
			disarm_ic.setAlpha(1f);
		} else {
			disarm_rl.setBackground(getActivity().getResources().getDrawable(R.drawable.aw1_home_buttom_bg));
			disarm_ic.setAlpha(0.5f);
		}

		if (mode == 2) {
			home_rl.setBackgroundColor(getActivity().getResources().getColor(R.color.aw1_h_home));
			home_ic.setAlpha(1f);
		} else {
			home_rl.setBackground(getActivity().getResources().getDrawable(R.drawable.aw1_home_buttom_bg));
			home_ic.setAlpha(0.5f);
		}

		if (mode == 3) {
			arm_rl.setBackgroundColor(getActivity().getResources().getColor(R.color.aw1_h_arm));
			arm_ic.setAlpha(1f);
		} else {
			arm_rl.setBackground(getActivity().getResources().getDrawable(R.drawable.aw1_home_buttom_bg));
			arm_ic.setAlpha(0.5f);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback: // Menu
			// Returns the sensor pager to its first page before toggling the side menu.
			sensorCtl.setCurrentItem(0);
			onlyShowToggle();
			break;
		case R.id.action_right_right_image: // PopupWindow
			// A forced update (forceUpdate "1" from getLatestfw) turns this button and every mode
			// button into a shortcut to the update dialog.
			if (forceUpdate != null && forceUpdate.equals("1")) {
				upDateFw(latestFw, latest_url);
				return;
			}
			// The pop-up is created once from the contxtView built in initView, and it is shown
			// under the right title button shifted 40 px to the left.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(contxtView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				popupWindow.setTouchable(true);
			}
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return false;
				}
			});
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			popupWindow.showAsDropDown(actionRightEdit, -40, 0);

			break;
		case R.id.history_iv: // 通知记录
			// History is refused with a toast while the hub is offline.
			if (aw1Status.equals("offline")) {
				ToastUtil.showToast(R.string.selnevik_main_device_list_offline);
				popupWindow.dismiss();
				return;
			}
			setTouchModeAboveNone();

			AW1RecordsFragment aw1Records = new AW1RecordsFragment();
			ft.replace(R.id.content_frame, aw1Records);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();

			popupWindow.dismiss();
			break;
		case R.id.setting_iv: // Setting
			setTouchModeAboveNone();
			Account account = mApp.AccountManager.getAccount(mApp.getCache().getAW1Gid());
			if (account == null) {
				return;
			}

			// Auth value 2 or an offline hub opens the shared settings screen, and otherwise the
			// full settings screen opens. A missing account returns above without dismissing the
			// pop-up.
			if ((account.getAuth() == 2) || (aw1Status.equals("offline"))) {
				Aw1SettingSharedFragment aw1SettingShared = new Aw1SettingSharedFragment();
				ft.replace(R.id.content_frame, aw1SettingShared);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
			} else {
				AW1SettingFragment aw1Setting = new AW1SettingFragment();
				ft.replace(R.id.content_frame, aw1Setting);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
			}

			popupWindow.dismiss();

			break;
		case R.id.aw1_h_arm:
			if (forceUpdate != null && forceUpdate.equals("1")) {
				upDateFw(latestFw, latest_url);
				return;
			}
			// Mode taps are dropped while onUpdateView has set isCheck; otherwise the mode goes
			// out with the current time and time zone.
			if (isCheck) {
				return;
			}
			sendSetDevice("arm", (int) System.currentTimeMillis(), DateUtils.getCurrentTimeZone());
			break;
		case R.id.aw1_h_disarm:
			if (forceUpdate != null && forceUpdate.equals("1")) {
				upDateFw(latestFw, latest_url);
				return;
			}
			if (isCheck) {
				return;
			}
			sendSetDevice("disarm", (int) System.currentTimeMillis(), DateUtils.getCurrentTimeZone());
			break;
		case R.id.aw1_h_home:
			if (forceUpdate != null && forceUpdate.equals("1")) {
				upDateFw(latestFw, latest_url);
				return;
			}
			if (isCheck) {
				return;
			}
			sendSetDevice("home", (int) System.currentTimeMillis(), DateUtils.getCurrentTimeZone());
			break;
		case R.id.aw1_h_sos:
			if (forceUpdate != null && forceUpdate.equals("1")) {
				upDateFw(latestFw, latest_url);
				return;
			}
			if (isCheck) {
				return;
			}
			// SOS sends sendSetSos(1) instead of a mode.
			sendSetSos(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the upload indicator, clears isPlay, returns the pager to page 0 and stops playback,
	 * then sets isStarted so a later initView reloads the device list. It uses sensorCtl directly,
	 * so initView must have run first.
	 */
	@Override
	public void onStop() {
		super.onStop();
		SelnevikDialog.showUploading.close();
		isPlay = false;
		sensorCtl.setCurrentItem(0);
		sensorCtl.stopPlay();
		isStarted = true;
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Leaves the bus before releasing the sound player, so no events reach the fragment
	 * afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
		releaseMedia();
	}

	/**
	 * Sets isPlay, which SelectDeviceEvent and DeviceListEvent check before rebuilding the pages;
	 * onStop clears it.
	 */
	public void statPlay(boolean isStatPlay) {
		isPlay = isStatPlay;
	}

	public void onEventMainThread(ResponseMessageIP116Event event) {
		// IP116 replies lead only to a privacy-mode check.
		updateViewDevice();
	}

	public void onEventMainThread(DialogFinishEvent event) {
		// A finished dialog repaints the centre page.
		updateHomeIndex(null);
	}

	/**
	 * Reads the IP116 device's priv_mode from mMemoryCache and passes it, with its date_format and
	 * priv_on_sec, to sensorCtl.setPrivMode, but only when it differs from last_priv_mode. A null
	 * mode or a missing sensorCtl returns without recording the mode, so the next event tries
	 * again.
	 */
	private void updateViewDevice() {

		String deviceId = MainApplication.mApp.getCache().getIP116DeviceId();
		String priv_mode = mMemoryCache.get(deviceId + "priv_mode");
		if (last_priv_mode.equals(priv_mode)) {
			return;
		}
		if (priv_mode == null || sensorCtl == null) {
			return;
		}
		last_priv_mode = priv_mode;
		last_priv_mode = priv_mode;
		String date_format = mApp.getMemoryCache().get(deviceId + "date_format");
		String priv_on_sec = mApp.getMemoryCache().get(deviceId + "priv_on_sec");
		sensorCtl.setPrivMode(priv_mode, date_format, priv_on_sec);
	}

	/**
	 * 构建一个BCP指令，给往指定的GID设备发送设置隐私模式
	 * 
	 * @param gid
	 * @param state
	 */
	public void sendSetPrivMode(String gid, int state) {
		// A null gid sends nothing. A non-null gid must have an account, whose client id becomes
		// the sender of the BCP action message carrying action "priv_mode" and the state, which
		// doSendChat sends.
		if (gid == null) {
			return;
		}
		String authId = mApp.AccountManager.getAccount(gid).getClientId();
		Bundle data = new Bundle();
		data.putString("action", "priv_mode");
		data.putInt("state", state);
		doSendChat(gid, BcpMessage.buildActionMessage_H(authId, gid, data));
	}

	/** Handle Capturelistener events */

	public void onCapture() {
		Capture();
	}

	/**
	 * Plays the preloaded camera sound, and does nothing if loading failed or the player has been
	 * released.
	 */
	public void Capture() {
		if (mediaPlayer != null)
			mediaPlayer.start(); // 如果加载成功了则开始播放

	}

	private MediaPlayer mediaPlayer = null;

	/**
	 * Loads the raw camera sound into a single MediaPlayer and prepares it synchronously, so
	 * Capture can start it at once. Loading is skipped when the fragment is detached or the player
	 * already exists, and an IOException leaves mediaPlayer null.
	 */
	@SuppressWarnings("static-access")
	public void initSnapSound() {
		if (getActivity() == null) {
			return;
		}
		AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
		mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			AssetFileDescriptor afd = getActivity().getResources().openRawResourceFd(R.raw.camera);
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				// Left channel at 0, right channel at 0.6.
				mediaPlayer.setVolume(0, 0.6f);
				mediaPlayer.prepare();

			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Stops, frees and nulls the player so that Capture becomes a no-op; onDestroy calls it.
	 */
	public void releaseMedia() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * current_Fw is the hub firmware version without "-debug", Current is the same value with dots
	 * and "v" removed, latest_url is the server's download URL, and mGid is the gid whose firmware
	 * is checked, which the dialog buttons use for hub_state.
	 */
	private String current_Fw, Current, latest_url, mGid;
	/**
	 * Keeps the last forceUpdate value the server sent; "1" marks a forced update.
	 */
	String forceUpdate = "0";
	String latestFw = null;

	/**
	 * Requests firmware info for the gid and current version, then reads fwVer, forceUpdate and
	 * url from the "mcuFW" object in the reply. If fwVer contains a dot and compares newer, a
	 * forced update opens upDateFw at once; otherwise ShowUpdateDevice is shown only if the gid
	 * isn't yet in mApp.mAuthDeviceUpdateList, and the gid is then added. An HTTP failure changes
	 * nothing, and a JSON error stops processing.
	 */
	public void getLatestfw(final String mGid) {
		String url = SystemUtility.getfwInfo(mGid, current_Fw);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				String json = new String(response);

				try {
					JSONObject json1 = new JSONObject(json);
					String mcuFW = json1.getString("mcuFW");
					JSONObject json2 = new JSONObject(mcuFW);

					Iterator iterator = json2.keys();
					while (iterator.hasNext()) {
						String key = iterator.next().toString();
						if (key.equals("fwVer")) {
							latestFw = json2.getString(key);
						} else if (key.equals("description")) {
							json2.getString(key);
						} else if (key.equals("forceUpdate")) {
							forceUpdate = json2.getString(key);
						} else if (key.equals("url")) {
							latest_url = json2.getString(key);
						}
					}

					// latestFw2 serves only as a marker that fwVer contained a dot.
					String latestFw2 = null;
					int latest = 0;
					int current = 0;
					if (latestFw != null && latestFw.contains(".")) {
						latestFw2 = latestFw.replaceAll("\\.", "").replaceAll("v", "").trim();
						// Example: latestFw "v1.2.10" and current "1.2.9" are compared part by
						// part, so 10 > 9 offers the update. latest is 1 when the latest version
						// is newer than the current one.
						latest = compareFw(latestFw, Current != null ? current_Fw : null);
					}

					// current stays 0, so the test means compareFw returned 1. When Current is
					// null because fw_ver was missing or "FAIL", compareFw gets null and treats
					// the current version as all zeros, so "v1.0" yields 1 and the update is
					// offered.
					if (latestFw2 != null && (latest > current)) {
						if (forceUpdate.equals("1")) {
							upDateFw(latestFw, latest_url);
						} else {
							if (!mApp.mAuthDeviceUpdateList.contains(mGid)) {
								ShowUpdateDevice();
								mApp.mAuthDeviceUpdateList.add(mGid);
							}
						}
					}
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			}

		});
	}

	/**
	 * Compares dotted versions part by part after removing every "v", returning 1 if a is newer,
	 * -1 if it is older and 0 if they are equal. Missing parts count as 0, so "1.2" equals
	 * "1.2.0", and a null b compares as all zeros. A part that isn't an integer makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static int compareFw(String a, String b) {
		String[] pa = a.replaceAll("v", "").trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.replaceAll("v", "").trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Reads the cached fw_ver for the gid; a null, empty or "FAIL" value skips normalising and
	 * leaves Current unset. For example "v1.2.9-debug" becomes current_Fw "v1.2.9" and Current
	 * "129". The server request is made in every case.
	 */
	private void getDeviceLates(String mGid) {
		current_Fw = mApp.getMemoryCache().get(mGid + "fw_ver");
		if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL") && current_Fw.length() != 0) {
			current_Fw = current_Fw.replaceAll("-debug", "").trim();
			Current = current_Fw.replaceAll("\\.", "").replaceAll("v", "").trim();
		}
		getLatestfw(mGid);
	}

	/**
	 * Shows the update prompt. Confirming with hub_state "0" or empty opens the progress fragment
	 * and calls sendGetAW1fw_up(1, latest_url); any other state, a missing value included,
	 * switches to the power prompt in connectedPword.
	 */
	private void upDateFw(String latestFw, final String latest_url) {
		if (build != null) {
			build.dismiss();
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();

		Window window = build.getWindow();
		// 设置布局
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		build.setCanceledOnTouchOutside(false);

		Button mCancel_bt = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button mOk_bt = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prvWarning = (TextView) build.findViewById(R.id.prv_warning);
		TextView format_dialog = (TextView) build.findViewById(R.id.dialog_tv);
		mOk_bt.setText(getString(R.string.selnevik_update));
		mCancel_bt.setText(getString(R.string.selnevik_cancel));
		prvWarning.setText(getString(R.string.selnevik_reminder));
		format_dialog.setText(getString(R.string.selnevik_main_update));

		// 取消按钮
		mCancel_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		// 确定按钮
		mOk_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hub_state is read for the mGid field set while handling the status message, not
				// for the getLatestfw parameter.
				String mHubState = mApp.getMemoryCache().get(mGid + "hub_state");
				if (mHubState != null && (mHubState.equals("0") || mHubState.equals(""))) {
					Aw1sUpdateProgressFragment aw1sUpdateProgress = new Aw1sUpdateProgressFragment();
					ft.replace(R.id.content_frame, aw1sUpdateProgress);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.addToBackStack(null);
					ft.commit();
					sendGetAW1fw_up(1, latest_url);
					build.dismiss();

				} else {
					connectedPword();
				}
			}
		});

	}

	/**
	 * Asks the user to connect power before updating. Confirming continues only when hub_state is
	 * exactly "0", since an empty value isn't accepted here; otherwise the dialog opens itself
	 * again, so it repeats until the state is "0" or the user cancels.
	 */
	private void connectedPword() {
		if (build != null) {
			build.dismiss();
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();

		Window window = build.getWindow();
		// 设置布局
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		build.setCanceledOnTouchOutside(false);
		Button mCancel_bt = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button mOk_bt = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prvWarning = (TextView) build.findViewById(R.id.prv_warning);
		TextView format_dialog = (TextView) build.findViewById(R.id.dialog_tv);
		mOk_bt.setText(getString(R.string.selnevik_connected));
		mCancel_bt.setText(getString(R.string.selnevik_cancel));
		prvWarning.setText(getString(R.string.selnevik_reminder));
		format_dialog.setText(getString(R.string.selnevik_main_update_power));

		// 取消按钮
		mCancel_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});

		// 确定按钮
		mOk_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mHubState = mApp.getMemoryCache().get(mGid + "hub_state");
				if (mHubState != null && mHubState.equals("0")) {
					Aw1sUpdateProgressFragment aw1sUpdateProgress = new Aw1sUpdateProgressFragment();
					ft.replace(R.id.content_frame, aw1sUpdateProgress);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.addToBackStack(null);
					ft.commit();
					sendGetAW1fw_up(1, latest_url);
					build.dismiss();

				} else {
					connectedPword();
				}
			}
		});

	}

	/**
	 * Offers an optional update using its own layout; confirming follows the same hub_state rule
	 * as upDateFw, and cancelling only closes the dialog.
	 */
	private void ShowUpdateDevice() {
		if (build != null) {
			build.dismiss();
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();

		Window window = build.getWindow();
		// 设置布局
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_device_update_dialog);
		Button cancel = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button mOk_bt = (Button) build.findViewById(R.id.custom_dialog_ok_1);

		// 取消按钮
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});

		// 确定按钮
		mOk_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mHubState = mApp.getMemoryCache().get(mGid + "hub_state");
				if (mHubState != null && (mHubState.equals("0") || mHubState.equals(""))) {
					Aw1sUpdateProgressFragment aw1sUpdateProgress = new Aw1sUpdateProgressFragment();
					ft.replace(R.id.content_frame, aw1sUpdateProgress);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.addToBackStack(null);
					ft.commit();
					sendGetAW1fw_up(1, latest_url);
					build.dismiss();
				} else {
					connectedPword();
				}
			}
		});

	}

	public void onEvent(EventMessage event) {

	}

}
