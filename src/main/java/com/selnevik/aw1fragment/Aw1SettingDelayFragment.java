package com.selnevik.aw1fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.custom.view.DelayTimeWheelPopupWindow;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the exit and entry delay times in seconds and their tone flags, stored as a JSON entry in
 * the app's memory cache. Fields are filled from the entry keyed by gid plus "SysPara" on every
 * resume and whenever a response event whose message contains "SysPara" arrives. Tapping a delay
 * row opens a wheel popup that reports the chosen value through callback. The confirm button sends
 * all four values with sendSet and pops the back stack. Registration on the event bus spans
 * onCreate to onDestroy.
 */
public class Aw1SettingDelayFragment extends SelnevikBaseFragment implements View.OnClickListener{
		
	private FragmentManager fm;
	private RelativeLayout mEntryDelayRl;
	public TextView	mEntryDelayValue;
	private RelativeLayout mExitDelayRl;
	public TextView	mExitDelayValue;
	private DelayTimeWheelPopupWindow mDelayTimePopWin;
	private SwitchButton exit_delay_switchBtn,entry_delay_switchBtn;
	private ImageButton actionBack,actionRightEdit;
	/**
	 * -1 means no value loaded yet; while it is -1 updateTime leaves the label untouched, and the
	 * popup is still opened with -1.
	 */
	private int mEntryDelay =-1;//单位 秒
	private int mExitDelay =-1;//单位 秒
	/**
	 * Kept in step with the switches by their listeners, so sendJsonString always sends the switch
	 * state last set.
	 */
	private int mEntryTone =0;//0：关闭  1：打开
	private int mExitTone=0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so events still arrive while the view is torn
		// down and rebuilt.
		EventBusFactory.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		View view = inflater.inflate(R.layout.aw1_fragment_setting_delay, null);
		initView(view);
		initActionTitle();
		return view;
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionTitle() {
		((RelativeLayout) getActivity().findViewById(R.id.action_title_background)).setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);		
		TextView centerTitle = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		centerTitle.setVisibility(View.VISIBLE);
		centerTitle.setTextColor(getResources().getColor(
				R.color.white));
		centerTitle.setText(R.string.aw1_set_delay);
		
		actionBack.setImageResource(R.drawable.aw1c_close);
		actionBack.setColorFilter(getResources().getColor(R.color.white));
		
		actionRightEdit.setImageResource(R.drawable.aw1s_sure);
		actionRightEdit.setVisibility(View.VISIBLE);
		
		actionBack.setOnClickListener(this);
		actionRightEdit.setOnClickListener(this);
	}


	private void initView(View view){
		mExitDelayRl = (RelativeLayout)view.findViewById(R.id.rl_exit_delay_time);
		mExitDelayRl.setOnClickListener(this);
		mExitDelayValue  = (TextView)view.findViewById(R.id.text_exit_delay_time_value);
		mEntryDelayRl = (RelativeLayout)view.findViewById(R.id.rl_entry_delay_time);
		mEntryDelayRl.setOnClickListener(this);
		mEntryDelayValue  = (TextView)view.findViewById(R.id.text_entry_delay_time_value);
		exit_delay_switchBtn = (SwitchButton)view.findViewById(R.id.switch_exit_delay);
		entry_delay_switchBtn = (SwitchButton)view.findViewById(R.id.switch_entry_delay);
		exit_delay_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					exit_delay_switchBtn.setChecked(true);
					mExitTone =1;
				}else{
					exit_delay_switchBtn.setChecked(false);
					mExitTone =0;
				}
				
			}
		});
		
		entry_delay_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					entry_delay_switchBtn.setChecked(true);
					mEntryTone =1;
				}else{
					entry_delay_switchBtn.setChecked(false);
					mEntryTone =0;
				}
				
			} 
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume overwrites any delay or tone picked but not yet confirmed with
		// the cached values.
		updateTime();
	}
	
	@Override
	public void onStop() {
		// Closes an open wheel popup when the fragment stops, so it is not left on screen without
		// its host.
		if(mDelayTimePopWin != null){
			mDelayTimePopWin.dismiss();
		}
		super.onStop();
	}
	
	public void onEventMainThread(ResponseMessageEvent event) {
		// Events without a message are ignored; any message containing "SysPara" as a substring
		// triggers a refresh.
		if (event.getMsg() == null){
			return;
		}
		if(event.getMsg().contains("SysPara")) {
			updateTime();
		}
	}
	
	/**
	 * 更新出入秒
	 */
	private void updateTime(){
		String gid = mApp.getCache().getAW1Gid();		
		// Key is the gid string followed by "SysPara", e.g. gid "abc" gives "abcSysPara"; if no
		// entry exists all fields keep their previous values.
		String strSysTem = mApp.getMemoryCache().get(gid + "SysPara");
		if (strSysTem == null) {
			return;
		}
		
		try {
			// Each key is read from a fresh parse; a missing key throws and stops the rest, e.g.
			// without "in_tone" the first three fields change but no label or switch is refreshed.
			mExitDelay = (new JSONObject(strSysTem)).getInt("out");
			mEntryDelay = (new JSONObject(strSysTem)).getInt("in");
			mExitTone = (new JSONObject(strSysTem)).getInt("out_tone");
			mEntryTone =(new JSONObject(strSysTem)).getInt("in_tone");
			if(mExitDelay != -1){
				mExitDelayValue.setText(mExitDelay + "s");
			}
			if(mEntryDelay != -1){
				mEntryDelayValue.setText(mEntryDelay + "s");
			}
			if(mEntryTone ==1){
				entry_delay_switchBtn.setChecked(true);
			}else{
				entry_delay_switchBtn.setChecked(false);
			}
			if(mExitTone ==1){
				exit_delay_switchBtn.setChecked(true);
			}else{
				exit_delay_switchBtn.setChecked(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback:
			onBack();		
			break;
		case R.id.action_right_right_image:
			sendJsonString();
			// The screen closes right after sending, without waiting for a response.
			fm.popBackStack();
			break;
		case R.id.rl_exit_delay_time:
			// The fragment is passed so the popup can report back through callback; true marks the
			// exit delay and false the entry delay.
			mDelayTimePopWin = new DelayTimeWheelPopupWindow(
					getActivity(), this,mExitDelay, true);
			mDelayTimePopWin.showAtLocation(getActivity()
					.findViewById(R.id.RelativeLayout01),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_entry_delay_time:
			mDelayTimePopWin = new DelayTimeWheelPopupWindow(
					getActivity(), this,mEntryDelay, false);
			mDelayTimePopWin.showAtLocation(getActivity()
					.findViewById(R.id.RelativeLayout01),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		default:
			break;
		}
	}
	
	/**
	 * The wheel position is used as seconds, e.g. position 30 sets the label to "30s" and the
	 * field to 30; nothing is sent until the confirm button is pressed.
	 */
	public void callback(int position,boolean isExit){
		if(isExit){
			mExitDelayValue.setText(position*1 + "s");
			mExitDelay =position*1;
		}else{
			mEntryDelayValue.setText(position*1+"s");
			mEntryDelay =position*1;
		}
	}
	
	@Override
	public boolean onBack() {
		// Pops this screen without sending, so unconfirmed edits are dropped.
		fm.popBackStack();	
		return super.onBack();
	}

	/**
	 * 发送SysPara的json设置参数
	 */
	private void sendJsonString(){
		JSONObject json = new JSONObject();
		try {
			// Same keys updateTime reads, so a value sent here is parsed back the same way when
			// the cache entry is refreshed.
			json.put("out", mExitDelay);
			json.put("out_tone", mExitTone);
			json.put("in", mEntryDelay);
			json.put("in_tone", mEntryTone);
			
			// The millisecond clock cast to int keeps only its low 32 bits, so this id can be
			// negative.
			sendSet((int)System.currentTimeMillis(), DateUtils.getCurrentTimeZone(), "SysPara", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onDestroy() {
		EventBusFactory.getInstance().unregister(this);
		super.onDestroy();
	}
}
