/*
 * Shows and edits a device's motion-sensor settings: an on/off mode, an optional daily active
 * window and a detection sensitivity. Values are read on every resume from the shared memory
 * cache, keyed by the device id gid. The user edits them through two switches and two wheel
 * popups, and the popup callbacks write times and sensitivity straight back to the cache. Times
 * are kept as strings in hour*100+minute form, such as "2359" for 23:59, and are formatted for
 * display by minute2Time. Pressing the confirm image caches the mode and timing state, sends all
 * values to the device in one action message when none is empty, then leaves the screen.
 */
package com.prisaTec.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.Account;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.BcpMessage;
import com.prisaTec.DB20SetGroupTimeWheelPopupWindow;
import com.prisaTec.view.MotionSensorWheek;
import com.prisaTec.wdb70Ctrl;
import com.view.IGroupTimeCallback;
import com.view.SwitchButton;

public class DB20MotionSensorFragment extends DB20SettingBaseFragment implements IGroupTimeCallback{

	private static final LogCtrl LOG = LogCtrl.getLog();
	private View view;
	private FragmentManager ftm;
	/**
	 * Tags set on the time wheel popup, so the shared callback knows whether the start or the end
	 * time was picked.
	 */
	private static final int START = 1;
	private static final int END = 2;

	private SwitchButton pirSwitchBtn;
	private RelativeLayout pirDistanceRelative;                   //距离
	private MotionSensorWheek menuWindow;
	private LinearLayout sensor_ll;
	private TextView pirTextDistance;
	String initHourOn = "00";
	String initMinOn = "00";
	String initHourOff = "00";
	String initMinOff = "00";
	int pirState=0;
	private String pirMode_status;
	private int index=1;
	
	//定时
	private SwitchButton db20_timing_sb;
	private RelativeLayout week_time_start;
	private RelativeLayout week_time_end;
	private boolean pirDisable=false;
	private String pir_tm_state;
	/**
	 * These defaults cover the whole day, 00:00 to 23:59, in the hour*100+minute form.
	 */
	private String pir_start_tm="0";
	private String pir_end_tm ="2359";
	private TextView time_start_tv;
	private TextView time_end_tv;
	private DB20SetGroupTimeWheelPopupWindow deviceWindow;
	private String pir_sensitivity;
	
	/**
	 * Display labels indexed by the stored sensitivity value, so "0" shows Near and "2" shows Far.
	 */
	private String []sensitivities = {"Near", "Medium", "Far" };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.db20_frag_motionsensor, null);
		ftm = getActivity().getSupportFragmentManager();
		showActionTitle();
		initActionTitle();
		hideMainBottom();
		// findViews must run here, before onResume, because the loaders called there write into
		// the views it looks up.
		findViews();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume so the screen reflects the cache, including values the popup
		// callbacks stored earlier.
		getPirSwitch();
		getPirTimeState();
		getPirSensitity();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	private void initActionTitle() {
		setActionTitle();
		ImageButton menuAndback = (ImageButton) getActivity().findViewById(
				R.id.db20_action_menuAndback);
		RelativeLayout title_bg = (RelativeLayout) getActivity()
				.findViewById(R.id.db20_action_title_background);
		menuAndback.setImageResource(R.drawable.pt180_ic_left_back);
		TextView center_title_name = (TextView) getActivity().findViewById(
				R.id.db20_action_center_title_name);
		ImageView right_right_image = (ImageView) getActivity().findViewById(
				R.id.db20_action_right_right_image);
		right_right_image.setVisibility(View.VISIBLE);
		right_right_image.setImageResource(R.drawable.selnevik_ic_ok);
		center_title_name.setText(R.string.db20_motionsensor);
		center_title_name.setVisibility(View.VISIBLE);
		// This fragment handles clicks for both title-bar items and for the rows in its own
		// layout, and onClick tells them apart by view id.
		menuAndback.setOnClickListener(this);
		right_right_image.setOnClickListener(this);
	}

	private void findViews() {
		sensor_ll = (LinearLayout) view.findViewById(R.id.db20_sensor_setting_ll);
		sensor_ll.setVisibility(View.GONE);
		pirTextDistance = (TextView) view.findViewById(R.id.pirTextDistance);
		pirSwitchBtn = (SwitchButton) view.findViewById(R.id.pirSwitchButton);
		pirDistanceRelative = (RelativeLayout) view.findViewById(R.id.pirDistanceRelative);
		pirDistanceRelative.setOnClickListener(this);
		pirSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(pirDisable)
					return;
				// Only the local mode string and the visibility change here; nothing reaches the
				// cache or the device until the confirm image is pressed.
				if(isChecked) { 
					sensor_ll.setVisibility(View.VISIBLE);//打开是state 是1
					pirMode_status="1";
				} else {
					sensor_ll.setVisibility(View.GONE);
					pirMode_status="0";
				} 
			} 
		});
		
		week_time_start = (RelativeLayout) view.findViewById(R.id.week_time_start);
		week_time_end = (RelativeLayout) view.findViewById(R.id.week_time_end);
		db20_timing_sb = (SwitchButton) view.findViewById(R.id.db20_timming_sb);
		db20_timing_sb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) { 
					pir_tm_state = "1";
					week_time_start.setVisibility(View.VISIBLE);//打开是state 是1
					week_time_end.setVisibility(View.VISIBLE);//打开是state 是1
				} else {
					pir_tm_state = "0";
					week_time_start.setVisibility(View.GONE);
					week_time_end.setVisibility(View.GONE);
				}
			} 
		});
		time_start_tv = (TextView) view.findViewById(R.id.time_start_tv);
		time_end_tv = (TextView) view.findViewById(R.id.time_end_tv);
		week_time_start.setOnClickListener(this);
		week_time_end.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.db20_action_menuAndback) {
			ftm.popBackStack();
		}else if(id == R.id.db20_action_right_right_image) {
			// Mode and timing state are cached only on confirm, while times and sensitivity were
			// cached as soon as they were picked. Leaving with back keeps those picks but not the
			// switch changes.
			mMemoryCache.set(gid+"pir_sn_mode", pirMode_status);
			mMemoryCache.set(gid+"pir_tm_state", pir_tm_state);
			// Nothing is sent if any of the three checked values is empty, and the screen is
			// closed either way.
			setSensorMotion();
			ftm.popBackStack();
		}else if(id == R.id.pirDistanceRelative){
			// Seeds the wheel with the current index, or the first entry if no sensitivity has
			// been loaded yet.
			menuWindow= new MotionSensorWheek(getActivity(), this,TextUtils.isEmpty(pir_sensitivity) ? 0 : Integer.valueOf(pir_sensitivity));
			//显示窗口，设置layout在PopupWindow中显示的位置
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.db20mainRelayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if (id == R.id.week_time_start) {
			showPopWindow(pir_start_tm, START);
		} else if (id == R.id.week_time_end) {
			showPopWindow(pir_end_tm, END);
		}
	}
	
	/**
	 * Turns the stored time into an hour and a minute for the wheel's starting position. For
	 * example, "930" becomes "09:30", then hour 9 and minute 30. Hours of 24 or more are clamped
	 * to 23 and minutes above 59 to 59.
	 */
	private void showPopWindow(String str_time,int index) {
		String minutes = minute2Time(str_time);
		String hour=minutes.substring(0, minutes.indexOf(":"));
		String min=minutes.substring(minutes.indexOf(":")+1, minutes.length());
		if(Integer.valueOf(hour)>=24) {
			hour = "23";
		}
		if (Integer.valueOf(min)>59) {
			min = "59";
		}
		deviceWindow = new DB20SetGroupTimeWheelPopupWindow(getActivity(), this,Integer.valueOf(hour), Integer.valueOf(min));
		// 显示窗口
		deviceWindow.showAtLocation((View) getActivity().findViewById(R.id.db20mainRelayout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The tag is read back in onBirthCallBack(String, String) to decide which time the picked
		// value replaces.
		deviceWindow.setTag(index);
	}
	@Override
	public boolean onBack() {
		ftm.popBackStack();
		return super.onBack();
	}
	/**
	 * Leaves the switch untouched when the cache has no value, or a value other than "0" or "1".
	 */
	private void getPirSwitch() {
		pirMode_status = mMemoryCache.get(gid+"pir_sn_mode");
		if(pirMode_status != null) {
			if(pirMode_status.equals("0")) {
				pirSwitchBtn.setChecked(false);
				sensor_ll.setVisibility(View.GONE);
			}else if(pirMode_status.equals("1")){
				sensor_ll.setVisibility(View.VISIBLE);
				pirSwitchBtn.setChecked(true);
			}
		}
	}
	
	private void getPirTimeState() {
		pir_tm_state = mMemoryCache.get(gid+"pir_tm_state");
		if(TextUtils.isEmpty(pir_tm_state)) {
			return;
		}
		// "0" means timing is off. The times reset to the full-day range 0 to 2359, so the values
		// stored in the cache are ignored. Any other value loads the stored start and end times,
		// keeping the current ones where none is stored.
		if("0".endsWith(pir_tm_state)) {
			db20_timing_sb.setChecked(false);
			pir_start_tm = "0";
			pir_end_tm = "2359";
			week_time_start.setVisibility(View.GONE);
			week_time_end.setVisibility(View.GONE);
		}else{
			db20_timing_sb.setChecked(true);
			String cached_start_tm = mMemoryCache.get(gid+"pir_start_tm");
			String cached_end_tm = mMemoryCache.get(gid+"pir_end_tm");
			if(!TextUtils.isEmpty(cached_start_tm)) {
				pir_start_tm = cached_start_tm;
			}
			if(!TextUtils.isEmpty(cached_end_tm)) {
				pir_end_tm = cached_end_tm;
			}
			week_time_start.setVisibility(View.VISIBLE);
			week_time_end.setVisibility(View.VISIBLE);
		}
		// Both branches reach this point, so the labels show 00:00 and 23:59 whenever timing is
		// off.
		time_start_tv.setText(minute2Time(pir_start_tm));
		time_end_tv.setText(minute2Time(pir_end_tm));
	}

	/**
	 * Splits an hour*100+minute value rather than a minute count: "2359" gives 23 and 59, and "5"
	 * gives 0 and 5, so "00:05". Throws NumberFormatException if the string is not an integer.
	 */
	private String minute2Time(String minute) {
		int value =Integer.valueOf(minute);
		int hour = value/100;
		int min = value%100;
		return formatNumber(hour)+":"+formatNumber(min);
	}

	/**
	 * Pads to two digits: 0 gives "00", 7 gives "07", and 12 stays "12".
	 */
	private String formatNumber(int hour) {
		if(hour == 0) {
			return "00";
		}else if(hour<10) {
			return "0"+hour;
		}
		return ""+hour;
	}
	
	/**
	 * All three strings must be present; the start and end times are not checked because they
	 * always start with defaults.
	 */
	private void setSensorMotion() {
		if(TextUtils.isEmpty(pirMode_status)) {
			return;
		}
		if(TextUtils.isEmpty(pir_tm_state)) {
			return;
		}
		if(TextUtils.isEmpty(pir_sensitivity)) {
			return;
		}
		setPirSwitch();
	}
	
	/**
	 * Each value is sent as an int, so every string here must parse as an integer or
	 * Integer.valueOf throws. The message is built with the device's client id and sent to gid.
	 */
	private void setPirSwitch() {
		if(gid == null) { 
			return;
		}
		Account _dev = wdb70Ctrl.getAcMger().getAccount(gid);
		if (_dev == null) {
			return;
		}
		String _id = _dev.getClientId();
		String chat = null;
		Bundle _args = new Bundle();
		LOG.e("state = "+pirMode_status+"...pir_start_tm = "+pir_start_tm+"....pir_end_tm = "+pir_end_tm);
		_args.putString("action", "pir_sensor_switch");
		_args.putInt("state", Integer.valueOf(pirMode_status));
		_args.putInt("pir_tm_state", Integer.valueOf(pir_tm_state));
		_args.putInt("pir_start_tm", Integer.valueOf(pir_start_tm));
		_args.putInt("pir_end_tm", Integer.valueOf(pir_end_tm));
		_args.putInt("pir_sensitivity", Integer.valueOf(pir_sensitivity));
		chat = BcpMessage.buildActionMessage_H(_id, gid, _args);
		doSendChat(gid, chat);
	}

	/**
	 * The stored value is used directly as an index into sensitivities, so it must be 0, 1 or 2.
	 */
	private void getPirSensitity() {
		pir_sensitivity = mMemoryCache.get(gid+"pir_sensitivity");
		if(TextUtils.isEmpty(pir_sensitivity)) {
			return;
		}
		pirTextDistance.setText(sensitivities[Integer.valueOf(pir_sensitivity)]);
	}

	/**
	 * Picking a sensitivity updates the label and the cache at once. The position is the array
	 * index that setPirSwitch later sends as pir_sensitivity.
	 */
	public void onBirthCallBack(int position, String text) {
		pir_sensitivity = ""+position;
		pirTextDistance.setText(text);
		mMemoryCache.set(gid+"pir_sensitivity", ""+position);
	}

	@Override
	public void onBirthCallBack(String hour, String min) {
		int tag = deviceWindow.getTag();
		LOG.e("hour = "+ hour+",,,,,minute = "+ min);
		if(tag == START) {
			// Re-encodes the picked time: for example, hour "7" and min "5" give 705, which is
			// shown as 07:05 and cached under gid plus "pir_start_tm".
			pir_start_tm = ""+(Integer.valueOf(hour)*100 + Integer.valueOf(min));
			time_start_tv.setText(minute2Time(pir_start_tm));
			mMemoryCache.set(gid+"pir_start_tm", pir_start_tm);
		}else if(tag == END) {
			pir_end_tm = ""+(Integer.valueOf(hour)*100 + Integer.valueOf(min));
			time_end_tv.setText(minute2Time(pir_end_tm));
			mMemoryCache.set(gid+"pir_end_tm", pir_end_tm);
		}
	}
}
