/*
 * Lets the user change a device's date display format and push the phone's time zone to it.
 * findViews reads the zone name and format index from mMemoryCache under gid-prefixed keys and
 * shows the matching label. The zone row asks for confirmation and then sends the phone's default
 * zone ID. A reply on the LiveDataBus key key_device_info_msg, watched from onResume to onStop,
 * decides whether that ID is cached. onBirthCallBack keeps the chosen format index, which reaches
 * the device only when the title back button is tapped.
 */
package com.prisaTec.fragment;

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

import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.ToastUtil;
import com.prisaTec.view.DB20TimeWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** 时间设置 */
public class DB20TimeFragment extends DB20SettingBaseFragment {
	private static final LogCtrl LOG = LogCtrl.getLog();
    private View  view;
	private FragmentManager ftm;
	private static final String TIMEZONE = "timezone";
	private LinearLayout timeZoneLinear;//选择时区
   private LinearLayout timeLinearDate;//日期格式显示view
	private TextView timeTextFormat;//日期格式
	/**
	 * Zone ID read from the cache or last sent to the device; the observer caches it under
	 * gid+"tz_name" only after an OK reply.
	 */
	private String timeZoneID;
	/**
	 * Format labels in index order: 0 is year/month/day, 1 is month/day/year and 2 is
	 * day/month/year.
	 */
	private List<String> dateList = new ArrayList<>();
	/**
	 * Format index kept as a string; wherever it is parsed it must be 0, 1 or 2, because it
	 * indexes dateList.
	 */
	private String formatType="0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.db20_frag_timezone, null);
    	ftm = getActivity().getSupportFragmentManager();
    	
    	showActionTitle();
		initActionTitle();
		
    	hideMainBottom();
		findViews();
		
		return view;
	}

	/**
	 * observeForever does not follow the fragment lifecycle, so this registration is paired with
	 * the removal in onStop, which stops replies reaching a stopped screen.
	 */
	private void onLiveDataEventForever(){
		LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
	}

	private void onLiveDataEventRemove(){
		LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
	}

	private void findViews() {
		timeZoneLinear = (LinearLayout) view.findViewById(R.id.timeLinearZone);
		timeLinearDate = (LinearLayout) view.findViewById(R.id.timeLinearFormat);
		timeTextFormat = (TextView) view.findViewById(R.id.timeTextFormat);
		timeZoneID = mMemoryCache.get(gid+"tz_name");

		timeZoneLinear.setOnClickListener(this);
		timeLinearDate.setOnClickListener(this);
		
		String year = getResources().getString(R.string.selnevik_year);
		String month = getResources().getString(R.string.selnevik_month);
		String day = getResources().getString(R.string.selnevik_day);
		dateList.add(year+" / "+month+" / "+day);
		dateList.add(month+" / "+day+" / "+year);
		dateList.add(day+" / "+month+" / "+year);
		timeTextFormat.setText(dateList.get(2));
		formatType = mMemoryCache.get(gid+"date_format");
		LOG.e("formatType ============= "+formatType);
		// A missing or empty cached value falls back to index 0; a cached "1", for example, shows
		// month / day / year.
		if(TextUtils.isEmpty(formatType)){
			formatType = "0";
		}
		timeTextFormat.setText(dateList.get(Integer.valueOf(formatType)));
	}

	@Override
	public void onResume(){
		super.onResume();
		onLiveDataEventForever();
	}

	private void initActionTitle() {
		setActionTitle();

		ImageButton ibMenu = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
		RelativeLayout rl_action_bg = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);

        ibMenu.setImageResource(R.drawable.pt180_ic_left_back);

		TextView textTitle = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
		textTitle.setText(R.string.db20_timesetting);
		textTitle.setVisibility(View.VISIBLE);
		
		ibMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.db20_action_menuAndback) {
			// The format is sent on every exit through this button, changed or not, before the
			// back stack pops to the settings list.
			sendSetDeviceTimeFormat(Integer.valueOf(formatType));
			ftm.popBackStack();
		} else if (id == R.id.timeLinearZone) {
			sendTimeZone();
		} else if (id == R.id.timeLinearFormat) {
			DB20TimeWheel dtp = new DB20TimeWheel(getActivity(),
					this);
			dtp.setSelection(Integer.valueOf(formatType));
			dtp.showAtLocation((View) getActivity().findViewById(R.id.db20mainRelayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		onLiveDataEventRemove();
	}

	/**
	 * Only replies whose device id equals gid and whose text contains timezone_set count. If the
	 * text also contains OK, the pending timeZoneID is cached and a success toast shows. Any other
	 * matching reply shows a failure toast and leaves the cached zone as it was.
	 */
	private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
		@Override
		public void onChanged(@Nullable ResqMsg event) {
			LOG.d("DDD event.getMsg() == "+event.getMsg());
			if(event.getDeviceId().equals(gid) && event.getMsg().contains("timezone_set")) {
				if (event.getMsg().contains("OK")) {
					// 本地保存时区
					mMemoryCache.set(gid + "tz_name", timeZoneID);
					ToastUtil.showToast(getActivity(), R.string.db20_time_set_success);
				} else {
					ToastUtil.showToast(getActivity(), R.string.db20_time_set_fail);
				}
			}
		}
	};

	/**
	 * Cancel only closes the full-screen dialog. OK closes it, puts the phone's default zone ID,
	 * such as Europe/Berlin, into timeZoneID and sends it; the outcome arrives later through
	 * deviceInfoMsgObserver.
	 */
	private void sendTimeZone() {
		final Dialog xDialog = new Dialog(getActivity(), R.style.dialog);
		xDialog.show();
		Window window = xDialog.getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.db20_dialog_custom);

		RelativeLayout dialog_background = (RelativeLayout) xDialog.findViewById(R.id.dialog_background);
		TextView  remind_text = (TextView) xDialog.findViewById(R.id.remind_text);
		TextView  content = (TextView) xDialog.findViewById(R.id.content_text);
		content.setText(R.string.db20_set_synchronize_msg);
		remind_text.setText(R.string.selnevik_reminder);
		Button cancel = (Button) xDialog.findViewById(R.id.custom_dialog_cancel);
		Button ok = (Button) xDialog.findViewById(R.id.custom_dialog_ok);

        cancel.setBackgroundResource(R.drawable.db20_bt_left_gray_selector);
        cancel.setTextColor(getResources().getColor(R.color.gray));

        ok.setBackgroundResource(R.drawable.db20_bt_right_blue_selector);
        ok.setTextColor(getResources().getColor(R.color.white));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xDialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xDialog.dismiss();
				TimeZone tz = TimeZone.getDefault();
				timeZoneID = tz.getID();
				TimeZone zone = TimeZone.getTimeZone(timeZoneID);
				zone.getDisplayName(false,TimeZone.SHORT);
				sendSetTimezone(timeZoneID);
			}
		});
	}

	/**
	 * Shows the chosen label, keeps the index in formatType and caches it under gid+"date_format"
	 * so findViews restores it later; the device is updated only on back.
	 */
	public void onBirthCallBack(int select, String text) {
		timeTextFormat.setText(text);
		formatType = select+"";
		mMemoryCache.set(gid+"date_format", select+"");
	}

}
