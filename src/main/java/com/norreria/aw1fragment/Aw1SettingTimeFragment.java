/*
 * Shows the time settings screen for the AW1 device whose Gid is read from aw1Ctrl's cache, where
 * the user picks a date format and can push the phone's time zone to the device. onCreateView
 * reads the cached tz_name and tm_fm values for that Gid, then builds the view and the shared
 * title bar. onResume subscribes to the "key_device_info_msg" bus, and onStop unsubscribes and
 * closes any open dialog or popup. The chosen format is held in index until the title's confirm
 * button sends it. A time zone is sent as soon as its dialog is confirmed, and a cmd 2002 reply
 * then caches that zone and shows a toast.
 */
package com.norreria.aw1fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.DeviceTimeWheelPopupWindow;
import com.norreria.ToastUtil;
import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.module.aw1s.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingTimeFragment extends SelnevikBaseFragment implements
		View.OnClickListener {
	private String currentGid;
	private String tz_name;
	private FragmentManager fm;
	private RelativeLayout mTitlt_rl;
	private RelativeLayout mSyncTimeRl;
	private TextView mSyncTime;
	private RelativeLayout mDateFormatRl;
	private TextView mDateFormat;
	private String dataFormat = "yyyy/MM/dd";
	/**
	 * Labels for the three format choices, added in initView in year-month-day, month-day-year and
	 * day-month-year order; positions match the values of index.
	 */
	private List<String> dateList = new ArrayList<String>();
	private Dialog build;
	/**
	 * Zone ID last sent from the time zone dialog, kept so that a successful cmd 2002 reply can
	 * cache it under the Gid.
	 */
	private String timeZoneID;
	/**
	 * Selected position in dateList, from 0 to 2 after initView; only the confirm button sends it.
	 */
	private int index;
	private DeviceTimeWheelPopupWindow DeviceWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		View view = inflater.inflate(R.layout.aw1_fragment_setting_time, null);
		currentGid = aw1Ctrl.getCache().getAW1Gid();// 得到智能天线设备Gid
		// Per-device values are cached under the Gid followed by a key suffix, the same scheme
		// used for tm_fm and for the write in deviceInfoMsg.
		tz_name = mMemoryCache.get(currentGid + "tz_name");
		initView(view);
		initActionTitle();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// observeForever is not tied to a lifecycle owner, so it is paired with the removal in
		// onStop and replies reach this screen only while it is started.
		onLiveDataEventForever();
	}

	private void onLiveDataEventRemove() {
		LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
	}

	private void onLiveDataEventForever() {
		LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
	}

	private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
		@Override
		public void onChanged(@Nullable ResqMsg resqMsg) {
			String gid = resqMsg.getDeviceId();
			String currentGid = aw1Ctrl.getCache().getAW1Gid();// 得到智能天线设备Gid
			// Messages on the shared bus for other devices are dropped, and the Gid is reread from
			// the cache on each message rather than taken from the field.
			if (CGI.isAW1Device(gid) && gid.equals(currentGid)) {
				deviceInfoMsg(resqMsg.getMsg());
			}
		}
	};

	private void initActionTitle() {
		mTitlt_rl = (RelativeLayout) getActivity().findViewById(
				R.id.action_title_background);
		mTitlt_rl.setBackgroundColor(this.getResources().getColor(
				R.color.aw1_login_bg));
		ImageButton back = (ImageButton) getActivity().findViewById(
				R.id.action_menuAndback);
		ImageButton right = (ImageButton) getActivity().findViewById(
				R.id.action_right_right_image);
		TextView mTitle_name = (TextView) getActivity().findViewById(
				R.id.action_center_title_name);
		mTitle_name.setVisibility(View.VISIBLE);
		mTitle_name.setTextColor(getResources().getColor(R.color.white));
		mTitle_name.setText(R.string.aw1s_ip116_time);
		back.setImageResource(R.drawable.aw1c_close);
		back.setColorFilter(getResources().getColor(R.color.white));
		right.setImageResource(R.drawable.aw1s_sure);
		right.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		mSyncTimeRl = (RelativeLayout) view.findViewById(R.id.rl_sync_time);
		mSyncTimeRl.setOnClickListener(this);
		mSyncTime = (TextView) view.findViewById(R.id.text_sync_time_value);
		// The label gets the cached zone name but stays hidden.
		mSyncTime.setText(tz_name);
		mSyncTime.setVisibility(View.GONE);

		mDateFormatRl = (RelativeLayout) view.findViewById(R.id.rl_date_format);
		mDateFormatRl.setOnClickListener(this);
		mDateFormat = (TextView) view
				.findViewById(R.id.text_date_format_value);
		this.getResources().getString(R.string.selnevik_year);
		this.getResources().getString(R.string.selnevik_month);
		this.getResources().getString(R.string.selnevik_day);

		dateList.add(mContext.getResources().getString(
				R.string.db20_set_year_month_day));
		dateList.add(mContext.getResources().getString(
				R.string.db20_set_month_day_year));
		dateList.add(mContext.getResources().getString(
				R.string.db20_set_day_month_year));
		// tm_fm is stored as a decimal string index: "2" selects the day-month-year label, and any
		// value of 3 or above falls back to 0 so that dateList.get stays in range.
		String tm_fm = mMemoryCache.get(currentGid + "tm_fm");
		if (tm_fm != null && !TextUtils.equals(tm_fm, "")) {
			index = Integer.valueOf(tm_fm);
			if (index >= 3){
				index = 0;
			}
			mDateFormat.setText(dateList.get(index));
		}else{
			index = 0;
		}

	}

	/**
	 * onLiveDataEventRemove- "key_device_info_msg"
	 */
	@Override
	public void onStop() {
		// The observer is removed first, so no reply can show a toast once the screen is stopped;
		// the dialog and popup are then closed if they were ever opened.
		onLiveDataEventRemove();
		super.onStop();
		if (build != null) {
			build.dismiss();
		}
		if (DeviceWindow != null) {
			DeviceWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.action_menuAndback) {
			fm.popBackStack();
		} else if (id == R.id.action_right_right_image) {
			// Only this path sends the chosen format; the close button and onBack leave without
			// sending it.
			sendSetDeviceTimeFormat(index);
			fm.popBackStack();
		} else if (id == R.id.rl_sync_time) {
			sendTimeZone();
		} else if (id == R.id.rl_date_format) {
			// A new popup is built on each tap, starting at the current index; the field keeps the
			// latest one so that onStop can dismiss it.
			DeviceWindow = new DeviceTimeWheelPopupWindow(getActivity(), this, index);
			DeviceWindow.showAtLocation(
					(View) getActivity().findViewById(R.id.RelativeLayout01),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void sendTimeZone() {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.aw1s_dialog_format);
		LinearLayout mLinearDelete = (LinearLayout) build
				.findViewById(R.id.prv_background);
		mLinearDelete.setVisibility(View.VISIBLE);
		LinearLayout mLinearBackground = (LinearLayout) build
				.findViewById(R.id.dialog_back);
		mLinearBackground.setVisibility(View.GONE);
		Button btn_left = (Button) build.findViewById(R.id.btn_left);
		Button btn_right = (Button) build.findViewById(R.id.btn_right);
		TextView text_title = (TextView) build.findViewById(R.id.text_title);
		TextView text_content = (TextView) build
				.findViewById(R.id.text_content);
		text_title.setText(R.string.selnevik_reminder);
		text_content.setText(R.string.aw1s_time_dialog_content);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the phone's default zone ID, such as "Asia/Shanghai", with action 1 and
				// keeps it in the field for the reply handler.
				TimeZone tz = TimeZone.getDefault();
				timeZoneID = tz.getID();
				sendGetAW1Action(1, timeZoneID);
				build.dismiss();
			}
		});
	}

	public void onBirthCallBack(int index, String item) {
		// Changes only the in-memory choice and its label; nothing reaches the device until
		// confirm.
		this.index = index;
		mDateFormat.setText(dateList.get(this.index));
	}
	public void deviceInfoMsg(String jsonData) {
		try {
			try {
				JSONObject json = new JSONObject(jsonData);
				int cmd = json.getInt("cmd");
				JSONObject content = json.getJSONObject("msg");
				// Only cmd 2002 changes state: a result equal to "success" caches timeZoneID and
				// shows the success toast, and any other result shows the failure toast.
				switch (cmd) {
					case 1001:
						String timefm = content.getString("tm_fm");
						break;
					case 2002:
						String result = content.getString("result");
						if (TextUtils.equals(result, "success")) {
							mMemoryCache.set(currentGid + "tz_name", timeZoneID);
							ToastUtil.showToast(getActivity(), R.string.ip116_time_set_success);
						} else {
							ToastUtil.showToast(getActivity(), R.string.ip116_time_set_fail);
						}
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
		}
	}
	@Override
	public boolean onBack() {
		// Leaves this screen and returns true to mark the back press as handled.
		fm.popBackStack();
		return true;
	}

}
