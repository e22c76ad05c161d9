/*
 * A screen that lists the device's timed arm and disarm schedule entries and lets the user edit
 * them. On resume it reads a JSON array from mMemoryCache under the device id plus "timer" and
 * turns each object into a TimeGroup. MyAdaped draws each TimeGroup as one row with an enable
 * switch, an action, a time and seven weekday boxes, and its listeners write edits back into
 * mTimeGroupList. Posting message 1 to handler refreshes the adapter and resizes the list. A
 * device message that mentions "timer" reloads the list, and confirming or going back sends the
 * whole list as one JSON array, but only when isCheck records an edit.
 */
package com.norreria.aw1fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.DateUtils;
import com.norreria.SelectModePopupWindow;
import com.norreria.aw1Ctrl;
import com.norreria.aw1SetGroupTimeWheelPopupWindow;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;
import com.view.SwitchButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aw1TimedGroupFragment extends SelnevikBaseFragment implements View.OnClickListener {
	/**
	 * Shared by the parser, the adapter and every edit listener; its order sets each row's
	 * position, which also picks the row name from groupList.
	 */
	private List<TimeGroup> mTimeGroupList = new ArrayList<TimeGroup>();
	private static final LogCtrl LOG = LogCtrl.getLog();
	public ListView mListview ;//记录列表
	private aw1SetGroupTimeWheelPopupWindow DeviceWindow;
	private SelectModePopupWindow menuWindowSelectPic;
	private MyAdaped myAdaped;
	
	private View view;
	private ImageButton actionBack;	//关闭
	private TextView menuLeftName;
	private RelativeLayout mTitlt_rl;	
	/**
	 * Position of the row last touched; the time popup, the mode popup and the weekday updates all
	 * write into the entry at this index.
	 */
	private int groupIndex;
	
	/**
	 * Set by the edit listeners and cleared on each load, so sendSetSeneTime sends nothing when
	 * the user only looked.
	 */
	private boolean isCheck;
	
	/**
	 * Row titles by position; there are six, so the list may hold at most six entries before
	 * getView indexes past the end.
	 */
	private String[] groupList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Reloads from the cache on every resume, drops any unsent edits, and registers the bus
	 * observer that onStop removes, so the two calls stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mTimeGroupList.clear();
		updateTimeGroup();
		isCheck = false;
		onLiveDataEventForever();
	}
	
	/**
	 * 移除信息推送
	 */
	private void onLiveDataEventRemove() {
		// Undoes the observeForever call made in onResume; without it, the observer would keep
		// receiving messages after this fragment stops.
		LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
	}
	
	/**
	 * Kept in a field so that the same instance is passed to both observeForever and
	 * removeObserver.
	 */
	private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
		@Override
		public void onChanged(@Nullable ResqMsg resqMsg) {
			deviceInfoMsg(resqMsg);
		}
	};
	
	/**
	 * 信息推送
	 */
	private void onLiveDataEventForever() {
		// observeForever ignores lifecycle state, so removal is left to onStop.
		LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
	}
	
	/**
	 * Rebuilds mTimeGroupList from the cached JSON text, then posts message 1 so the adapter and
	 * list height update.
	 */
	private void updateTimeGroup() {
		String aw1Gid = aw1Ctrl.getCache().getAW1Gid();
		String info = mMemoryCache.get(aw1Gid+"timer");
		JSONArray jsonArray;
		JSONObject jsonObject;
		String timer;
		// No cached text gives an empty list, which still gets a refresh so old rows disappear.
		if(info==null || info.length()==0){
			mTimeGroupList.clear();
			handler.sendEmptyMessage(1);
			return;
		}
		try {
			jsonArray = new JSONArray(info);
			int timerCount = jsonArray.length();

			for(int i=0;i<timerCount;i++){
				timer = jsonArray.getString(i);
				jsonObject = new JSONObject(timer);
				// Keys are matched by name, so any order is accepted, and keys other than time,
				// en, action and cycle are ignored.
				Iterator it = jsonObject.keys();
				TimeGroup tempTimeGroup = new TimeGroup();
				// The id is just the array index as text, so the first entry gets "0".
				tempTimeGroup.setSTMId(i+"");
				while(it.hasNext()){
					String key = it.next().toString();
					Object value = jsonObject.get(key);
					if(key.equals("time")){
						// A numeric time such as 815 is kept as the text "815"; setTimeFormat
						// later pads it to "0815" for display.
						tempTimeGroup.setSTMTime(value+"");
						continue;
					}
					if(key.equals("en")){
						tempTimeGroup.setSTMTm_En(value+"");
						continue;
					}
					if(key.equals("action")){
						tempTimeGroup.setSTMAction(value+"");
						continue;
					}
					if(key.equals("cycle")){
						// The cast assumes the parser returned an Integer for cycle, as it does
						// for a plain JSON whole number.
						tempTimeGroup.setSTMCycle((Integer)value);
					}
				}
				mTimeGroupList.add(tempTimeGroup);
				System.out.println(i+":"+tempTimeGroup.toString());
			}
			// Sent only after every entry parsed without error.
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			// On a parse error, entries added before the bad one stay in the list and no refresh
			// message is posted.
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied from a
		// container.
		view = inflater.inflate(R.layout.aw1_fragment_timedgroup, null);
		itinView();
		initActionTitle();
		return view;
	}
	
	/**
	 * 监听 设备信息
	 * @param resqMsg
	 */
	private void deviceInfoMsg(ResqMsg resqMsg) {

		// Handles bus messages; only the currently cached device's messages matter here.
		String did = resqMsg.getDeviceId();
		
		String aw1Gid = aw1Ctrl.getCache().getAW1Gid();
		
		// The message must come from a device that CGI.isAW1Device accepts and must match the
		// cached id, so messages for other devices are ignored.
		if (CGI.isAW1Device(did) && did.equals(aw1Gid)) {
			String msg = resqMsg.getMsg();
			if (msg != null && msg.contains("timer")) {
				// Same reload as onResume, and it also clears isCheck, so a device-side change
				// discards unsent edits.
				mTimeGroupList.clear();
				updateTimeGroup();
				isCheck = false;
			}
		}
	
	}
	
	/***
	 * 初始化头部
	 */
	private void initActionTitle(){
		
		// The title views belong to the host activity rather than this fragment's layout, so this
		// needs getActivity() to be non-null.
		mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
		
		actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		
		TextView centerTitleName_tv = (TextView)getActivity().findViewById(R.id.action_center_title_name);
		centerTitleName_tv.setVisibility(View.VISIBLE);
		centerTitleName_tv.setTextColor(getResources().getColor(R.color.white));
		centerTitleName_tv.setText(R.string.aw1s_text_timed_armdisarm);
		actionBack.setImageResource(R.drawable.aw1c_close);
		actionBack.setColorFilter(getResources().getColor(R.color.white));
		
		// Close pops back without sending, unlike the confirm button.
		actionBack.setOnClickListener(this);
		
		ImageButton actionRight = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
		
		actionRight.setImageResource(R.drawable.aw1s_sure);
		
		actionRight.setVisibility(View.VISIBLE);
		
		// Confirm routes through onClick, which sends and then pops.
		actionRight.setOnClickListener(this);
	}
	
	private void itinView(){
		
		// Built before the adapter is set, because getView reads these names.
		groupList = new String[]{getString(R.string.aw1_set_timed_group1),
				getString(R.string.aw1_set_timed_group2),
				getString(R.string.aw1_set_timed_group3),
				getString(R.string.aw1_set_timed_group4),
				getString(R.string.aw1_set_timed_group5),
				getString(R.string.aw1_set_timed_group6)};
		
		myAdaped = new MyAdaped();
		mListview = (ListView) view.findViewById(R.id.list_record);
		mListview.setBackgroundColor(getResources().getColor(R.color.k1_set_bg));
		mListview.setAdapter(myAdaped);
	}

	/**
	 * 标题栏按钮点击
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Close leaves without saving, while confirm calls sendSetSeneTime first; that method
		// itself skips sending if nothing was edited.
		int id = v.getId();
		if (id == R.id.action_menuAndback) {//回退键
			getFragmentManager().popBackStack();
		} else if (id == R.id.action_right_right_image) {
			sendSetSeneTime();
			getFragmentManager().popBackStack();
		}
	}
	
	/**
	 * Back also saves, sending when isCheck is set, before popping the fragment and deferring to
	 * the base result.
	 */
	@Override
	public boolean onBack() {
		sendSetSeneTime();
		getFragmentManager().popBackStack();
		return super.onBack();
	}
	
	private void sendSetSeneTime() {
		// Nothing was edited since the last load, so no request is sent.
		if(!isCheck) return;

		JSONArray timeAry = new JSONArray();
		try {
			for(int index=0; index < mTimeGroupList.size(); index++) {
				JSONObject json = new JSONObject();
				TimeGroup group = mTimeGroupList.get(index);
				String time = group.getSTMTime();
				String em = group.getSTMTm_En();
				String action = group.getSTMAction();
				int cycle = group.getSTMCycle();
				// Missing fields get defaults so every object has all four keys: time 0, en 0 and
				// action "disarm".
				if(time == null) {
					time = "0";
				}
				if(em == null) {
					em = "0";
				}
				if(action == null) {
					action = "disarm";
				}
				// Time and en are sent as numbers, so "0815" goes out as 815.
				json.put("time", Integer.valueOf(time));
				json.put("cycle", Integer.valueOf(cycle));
				json.put("action", action);
				json.put("en", Integer.valueOf(em));
				timeAry.put(json);
			}
			// The first argument is the current time in milliseconds narrowed to int, which keeps
			// only its low 32 bits.
			sendSetTimed((int)System.currentTimeMillis(),DateUtils.getCurrentTimeZone(),"timer",timeAry);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes any open popup and detaches the bus observer before the base class stops.
	 */
	@Override
	public void onStop() {
		if(menuWindowSelectPic!=null){
			menuWindowSelectPic.dismiss();
		}
		if(DeviceWindow!=null){
			DeviceWindow.dismiss();
		}
		onLiveDataEventRemove();
		super.onStop();
	}
	
	/***
	 * 更新选择
	 * @param index
	 * @param isCheck
	 */
	private void UpdateWeekList(int index,boolean isCheck) {
		
		// Stores one weekday bit in the entry at groupIndex, not at a row position; setCheckResult
		// recomputes its cycle, and the posted message redraws the list.
		if(isCheck == true) {
			mTimeGroupList.get(groupIndex).setCheckResult(index,isCheck);
		}else {
			mTimeGroupList.get(groupIndex).setCheckResult(index,isCheck);
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * 选择时间
	 * @param hour
	 * @param min
	 */
	public void onBirthCallBack(String hour, String min) {// 返回值
		// Joins hour and minute text, so "08" and "15" become "0815", the same digit form that
		// setTimeFormat splits back and that is sent as 815.
		mTimeGroupList.get(groupIndex).setSTMTime(hour+min);
		myAdaped.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(mListview);
	}

	
	/**
	 * One schedule entry: time as digit text, en as "1" for enabled, action as arm, disarm or
	 * home, and cycle as a seven-bit weekday mask.
	 */
	class TimeGroup {
		private String STMId;
		private String STMTime;
		private String STMTm_En;
		/**
		 * One 0 or 1 per weekday in bit order: index 0 is Saturday, the highest bit, and index 6
		 * is Sunday, bit 0.
		 */
		private int[] checkResult = new int[7];
		private String STMAction;//arm / disarm / home
		/**
		 * The "HH:MM" text last shown by setTimeFormat, read back when the time popup opens.
		 */
		private String STMFormatTime;
		private int STMCycle;
		
		public String getSTMFormatTime() {
			return STMFormatTime;
		}

		public void setSTMFormatTime(String STMFormatTime) {
			this.STMFormatTime = STMFormatTime;
		}

		/**
		 * Rebuilds the whole mask from all seven flags, so flags {1,0,0,0,0,0,1} give "1000001"
		 * and a cycle of 65.
		 */
		public void setCheckResult(int index, boolean check) {
			if(check) {
				checkResult[index] = 1;
			}else {
				checkResult[index] = 0;;
			}
			String arrayTwoStr = arrayTwoStr(checkResult);
			STMCycle = twoToTen(arrayTwoStr);
		}
		
		public int[] getCheckResult() {
			return checkResult;
		}
		
		public String getSTMId() {
			return STMId;
		}
		public void setSTMId(String sTMId) {
			STMId = sTMId;
		}
		public String getSTMTime() {
			return STMTime;
		}
		public void setSTMTime(String sTMTime) {
			STMTime = sTMTime;
		}
		public String getSTMAction() {
			return STMAction;
		}
		public void setSTMAction(String sTMAction) {
			STMAction = sTMAction;
		}
		
		public int getSTMCycle() {
			return STMCycle;
		}
		
		/**
		 * Does not touch checkResult; the two come back into step only when getView walks the
		 * cycle bits.
		 */
		public void setSTMCycle(int STMCycle) {
			this.STMCycle = STMCycle;
		}
		
		public String getSTMTm_En() {
			return STMTm_En;
		}
		public void setSTMTm_En(String sTMTm_En) {
			STMTm_En = sTMTm_En;
		}

		@Override
		public String toString() {
			return "TimeGroup [STMId=" + STMId + ", STMTime=" + STMTime
					+ ", STMAction=" + STMAction + ", STMCycle=" + STMCycle
					+ "]";
		}
		
	}
	
	/**
	 * Shares mTimeGroupList, groupIndex and isCheck with the fragment, so every edit listener
	 * writes straight into the fragment's state.
	 */
	class MyAdaped extends BaseAdapter{
		/**
		 * Holds the last formatted time from setTimeFormat, and the time click reuses it.
		 */
		private String mTime;

		@Override
		public int getCount() {
			return mTimeGroupList.size();
		}

		@Override
		public TimeGroup getItem(int position) {
			return mTimeGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per inflated row and cached in the tag; recycled rows
			// rebind only data and listeners.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_fragment_set_timed_group,null);
				holder.group_switvhBtn = (SwitchButton) convertView.findViewById(R.id.group_switvhBtn_01);
				holder.modes_icon = (ImageView) convertView
						.findViewById(R.id.group_mode_iv_01);
				holder.modes_name = (TextView) convertView
						.findViewById(R.id.group_mode_name_01);
				holder.modes_time = (TextView) convertView
						.findViewById(R.id.group_mode_time_01);
				holder.group_mode_ly = (LinearLayout) convertView
						.findViewById(R.id.group_time_ly_01);
				holder.group_mode_rl = (RelativeLayout) convertView.findViewById(R.id.group_mode_01);
				holder.modes_itme_rl = (RelativeLayout) convertView.findViewById(R.id.modes_itme_rl);
				
				holder.sun_chBox = (CheckBox) convertView.findViewById(R.id.sun_checkBox);
				holder.mon_chBox = (CheckBox) convertView.findViewById(R.id.mon_checkBox);
				holder.tue_chBox = (CheckBox) convertView.findViewById(R.id.tue_checkBox);
				holder.wed_chBox = (CheckBox) convertView.findViewById(R.id.wed_checkBox);
				holder.thu_chBox = (CheckBox) convertView.findViewById(R.id.thu_checkBox);
				holder.fri_chBox = (CheckBox) convertView.findViewById(R.id.fri_checkBox);
				holder.sat_chBox = (CheckBox) convertView.findViewById(R.id.sat_checkBox);
				
				holder.sun_tv = (TextView) convertView.findViewById(R.id.sun_tv);
				holder.mon_tv = (TextView) convertView.findViewById(R.id.mon_tv);
				holder.tue_tv = (TextView) convertView.findViewById(R.id.tue_tv);
				holder.wed_tv = (TextView) convertView.findViewById(R.id.wed_tv);
				holder.thu_tv = (TextView) convertView.findViewById(R.id.thu_tv);
				holder.fri_tv = (TextView) convertView.findViewById(R.id.fri_tv);
				holder.sat_tv = (TextView) convertView.findViewById(R.id.sat_tv);
				holder.group_name = (TextView) convertView.findViewById(R.id.group);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TimeGroup mTimeGroup = mTimeGroupList.get(position);
			// This needs position to be below six, the length of groupList.
			holder.group_name.setText(groupList[position]);
			// A null entry is drawn as disabled, with both panels hidden.
			if(mTimeGroup == null) {
				holder.group_switvhBtn.setChecked(false);
				holder.group_mode_ly.setVisibility(View.GONE);
				holder.group_mode_rl.setVisibility(View.GONE);
				return convertView;
			}
			
			String STMTm_En = mTimeGroup.getSTMTm_En();
			int STMCycle = mTimeGroup.getSTMCycle();
			String STMTime = mTimeGroup.getSTMTime();
			
			System.out.println(position+".time:"+STMTime);
			String STMAction = mTimeGroup.getSTMAction();
			
			System.out.println(position+"--state:"+STMTm_En);
			
			// Only the text "1" counts as enabled; null and any other value show the row as off.
			if(STMTm_En != null && STMTm_En.equals("1")) {
				holder.group_switvhBtn.setChecked(true);
				holder.group_mode_ly.setVisibility(View.VISIBLE);
			}else {
				holder.group_switvhBtn.setChecked(false);
				holder.group_mode_ly.setVisibility(View.GONE);
				holder.group_mode_rl.setVisibility(View.GONE);
			}
			
			// Arrays run from Saturday to Sunday, so character i of the binary text drives box i;
			// for example, a cycle of 3 gives "0000011", which checks Monday and Sunday.
			CheckBox[] checkBoxAry = {holder.sat_chBox,holder.fri_chBox,holder.thu_chBox,holder.wed_chBox,holder.tue_chBox,holder.mon_chBox,holder.sun_chBox};
			TextView[] textViewAry = {holder.sat_tv,holder.fri_tv,holder.thu_tv,holder.wed_tv,holder.tue_tv,holder.mon_tv,holder.sun_tv};
			// For a cycle of 128 or more the text is empty, so the loop leaves every box as it
			// was.
			String cycleStr = tenTotwo(STMCycle)+"";
			for(int i = 0; i < cycleStr.length(); i++) {
				if(TextUtils.equals(cycleStr.charAt(i)+"", "1")) {
					checkBoxAry[i].setChecked(true);
					textViewAry[i].setTextColor(getResources().getColor(R.color.white));
					// Writing each bit back keeps checkResult in step with the cycle; after all
					// seven calls the cycle equals its original value.
					mTimeGroup.setCheckResult(i, true);
					continue;
				}else {
					checkBoxAry[i].setChecked(false);
					textViewAry[i].setTextColor(getResources().getColor(R.color.k1_set_text1));
					mTimeGroup.setCheckResult(i, false);
				}
			}
			
			// A missing time shows as 00:00.
			setTimeFormat(holder,mTimeGroup,STMTime == null ? "0" : STMTime);
			
			// The mode panel is hidden and only the icon and label change; an unknown action
			// leaves whatever the reused row showed.
			if(STMAction != null) {
				holder.group_mode_rl.setVisibility(View.GONE);
				switch (STMAction) {
				case "arm":
					holder.modes_icon.setImageResource(R.drawable.aw1s_arm);
					holder.modes_name.setText(getString(R.string.aw1_h_arm));
					break;
					
				case "disarm":
					holder.modes_icon.setImageResource(R.drawable.aw1s_disarm);
					holder.modes_name.setText(getString(R.string.aw1_h_disarm));
					break;
					
				case "home":
					holder.modes_icon.setImageResource(R.drawable.aw1s_home);
					holder.modes_name.setText(getString(R.string.aw1s_timed_group_home_arm));
					break;
					
				default:
					break;
				}
			}
			
			// Opens the time wheel for this row, starting from the shown "HH:MM", or from 12:00
			// when none is stored.
			holder.modes_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isCheck = true;
					groupIndex = position;
					mTime = mTimeGroupList.get(groupIndex).getSTMFormatTime();
					String hour = "12";
					String min = "00";
					
					if(mTime == null || mTime.length() == 0) {
						hour = "12";
						min = "00";
					}else {
						// Splits at the first colon, so "09:30" gives 9 and 30; an hour above 24
						// becomes 24 and a minute above 59 becomes 00.
						hour = mTime.substring(0, mTime.indexOf(":"));
						min = mTime.substring(mTime.indexOf(":")+1, mTime.length());
						if(Integer.valueOf(hour)>24){
							hour = "24";
						}
						if (Integer.valueOf(min)>59) {
							min = "00";
						}
					}
					
					// The popup gets this fragment as well as the start hour and minute.
					DeviceWindow = new aw1SetGroupTimeWheelPopupWindow(getActivity(),Aw1TimedGroupFragment.this,Integer.valueOf(hour),Integer.valueOf(min));
					DeviceWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			
			// A final copy that the anonymous listeners below can capture.
			final ViewHolder holder2 = holder;
			// Records the row in groupIndex and opens the mode popup with the current label; the
			// choice returns through itemsOnClick.
			holder.modes_itme_rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isCheck = true;
					groupIndex = position;
					menuWindowSelectPic = new SelectModePopupWindow(getActivity(), itemsOnClick,holder2.modes_name.getText().toString());
					menuWindowSelectPic.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			
			holder.group_switvhBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any value other than "1", including null, switches to "1", so a group with
					// no "en" field becomes enabled on the first tap.
					if ("1".equals(mTimeGroupList.get(position).getSTMTm_En())) {
						mTimeGroupList.get(position).setSTMTm_En("0");
					}else {
						mTimeGroupList.get(position).setSTMTm_En("1");
					}
				}
			});
			
			// Marks an edit, shows or hides the row's time panel, and posts a redraw.
			holder.group_switvhBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheck = true;
					if (!isChecked) {
						holder2.group_mode_ly.setVisibility(View.GONE);
						holder2.group_mode_rl.setVisibility(View.GONE);
					}else {
						holder2.group_mode_rl.setVisibility(View.VISIBLE);
						holder2.group_mode_ly.setVisibility(View.VISIBLE);
						holder2.group_mode_rl.setVisibility(View.GONE);
					}
					handler.sendEmptyMessage(1);
				}
			});
			
			// CompoundButton toggles the box, running the checked-change listener that sets
			// groupIndex, before this click handler runs, so UpdateWeekList gets the right row;
			// Sunday is flag index 6.
			holder.sun_chBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UpdateWeekList(6,holder2.sun_chBox.isChecked());
				}
			});
			
			// Calling setChecked with the state the box already has does not notify again, so this
			// listener does not recurse.
			holder.sun_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
					isCheck = true;
					if (isChecked) {
						holder2.sun_chBox.setChecked(true);
						holder2.sun_tv.setTextColor(getResources().getColor(R.color.white));
				    } else {
				    	holder2.sun_chBox.setChecked(false);
				    	holder2.sun_tv.setTextColor(getResources().getColor(R.color.k1_set_text1));
				    }
					groupIndex = position;
				}
			});
			
			// Monday is flag index 5.
			holder.mon_chBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UpdateWeekList(5,holder2.mon_chBox.isChecked());
				}
			});
			
			holder.mon_chBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
							isCheck = true;
							if (isChecked) {
								holder2.mon_chBox.setChecked(true);
								holder2.mon_tv
										.setTextColor(getResources().getColor(R.color.white));
							} else {
								holder2.mon_chBox.setChecked(false);
								holder2.mon_tv
										.setTextColor(getResources().getColor(R.color.k1_set_text1));
							}
							groupIndex = position;
						}
					});

			// Tuesday is flag index 4.
			holder.tue_chBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UpdateWeekList(4,holder2.tue_chBox.isChecked());
				}
			});
			holder.tue_chBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
							isCheck = true;
							if (isChecked) {
								holder2.tue_chBox.setChecked(true);
								holder2.tue_tv
										.setTextColor(getResources().getColor(R.color.white));
							} else {
								holder2.tue_chBox.setChecked(false);
								holder2.tue_tv
										.setTextColor(getResources().getColor(R.color.k1_set_text1));
							}
							groupIndex = position;
						}
					});

			// Wednesday is flag index 3.
			holder.wed_chBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UpdateWeekList(3,holder2.wed_chBox.isChecked());
				}
			});
			holder.wed_chBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
							isCheck = true;
							if (isChecked) {
								holder2.wed_chBox.setChecked(true);
								holder2.wed_tv
										.setTextColor(getResources().getColor(R.color.white));
							} else {
								holder2.wed_chBox.setChecked(false);
								holder2.wed_tv
										.setTextColor(getResources().getColor(R.color.k1_set_text1));
							}
							groupIndex = position;
						}
					});
			// Thursday is flag index 2.
			holder.thu_chBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UpdateWeekList(2,holder2.thu_chBox.isChecked());
				}
			});
			holder.thu_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
							isCheck = true;
							if (isChecked) {
								holder2.thu_chBox.setChecked(true);
								holder2.thu_tv
										.setTextColor(getResources().getColor(R.color.white));
							} else {
								holder2.thu_chBox.setChecked(false);
								holder2.thu_tv
										.setTextColor(getResources().getColor(R.color.k1_set_text1));
							}
							groupIndex = position;
						}
					});
			// Friday is flag index 1.
			holder.fri_chBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UpdateWeekList(1,holder2.fri_chBox.isChecked());
				}
			});
			holder.fri_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
							isCheck = true;
							if (isChecked) {
								holder2.fri_chBox.setChecked(true);
								holder2.fri_tv
										.setTextColor(getResources().getColor(R.color.white));
							} else {
								holder2.fri_chBox.setChecked(false);
								holder2.fri_tv
										.setTextColor(getResources().getColor(R.color.k1_set_text1));
							}
							groupIndex = position;
						}
					});
			// Saturday is flag index 0, the highest bit of the cycle.
			holder.sat_chBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UpdateWeekList(0,holder2.sat_chBox.isChecked());
				}
			});
			holder.sat_chBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
							isCheck = true;
							if (isChecked) {
								holder2.sat_chBox.setChecked(true);
								holder2.sat_tv
										.setTextColor(getResources().getColor(R.color.white));
							} else {
								holder2.sat_chBox.setChecked(false);
								holder2.sat_tv
										.setTextColor(getResources().getColor(R.color.k1_set_text1));
							}
							groupIndex = position;
						}
					});

			return convertView;
		}
		
		/**
		 * Turns digit text into "HH:MM" by taking the first two digits as the hour and the rest as
		 * minutes, then stores the result in the row view and in the entry.
		 */
		private void setTimeFormat(ViewHolder holder, TimeGroup mTimeGroup, String STMTime) {
			String temp = "";
			String hour = "";
			String min = "";
			// Left-pads to four digits, so "930" becomes "0930" and reads as 09:30; text longer
			// than four digits is not cut.
			for(int i=0; i<4-STMTime.length(); i++) {
				temp += "0";
			}
			
			STMTime = temp + STMTime;
			hour = STMTime.substring(0, 2);
			min = STMTime.substring(2, STMTime.length());
			
			// An hour above 24 shows as 24, and minutes above 59, such as "345" from "12345", show
			// as 00.
			if(hour.length() == 0 || (Integer.valueOf(hour)>24 || hour.length() <= 1)) {
				hour = "24";
			}
			
			if (min.length() == 0 || (Integer.valueOf(min)>59 || min.length() <= 1)) {
				min = "00";
			}
			// Also kept in mTime, which the time click reads later.
			mTime = hour+":"+min;
			holder.modes_time.setText(mTime);
			mTimeGroup.setSTMFormatTime(mTime);
		}

		/**
		 * Caches one row's views; the comments on its fields name each part of the row.
		 */
		class ViewHolder {
			private SwitchButton group_switvhBtn;//组开关
			private ImageView modes_icon;//图标
			private TextView modes_name;//类型 arm\disarm\home
			private TextView modes_time;//时间
			private LinearLayout group_mode_ly;//总布局
			private RelativeLayout group_mode_rl;//模式布局
			private RelativeLayout modes_itme_rl;
			
			private CheckBox sun_chBox;
			private CheckBox mon_chBox;
			private CheckBox tue_chBox;
			private CheckBox wed_chBox;
			private CheckBox thu_chBox;
			private CheckBox fri_chBox;
			private CheckBox sat_chBox;
			
			private TextView sun_tv;
			private TextView mon_tv;
			private TextView tue_tv;
			private TextView wed_tv;
			private TextView thu_tv;
			private TextView fri_tv;
			private TextView sat_tv;
			
			private TextView group_name;//组名
		}
		
	}
	
	/**
	 * Concatenates the digits in order, so {0,0,0,0,0,1,1} gives "0000011".
	 */
	public String arrayTwoStr(int[] result) {
		String tempStr = "";
		for(int i = 0; i<result.length; i++) {
			tempStr+=result[i];
		}
		
		return tempStr;
	}
	
	// 不足 8 位时补零到 7 位，否则返回空串
	private String tenTotwo(int i) {
		// Digit 0 of the result pairs with Saturday in getView; for example, 65 gives "1000001".
		String mi = Integer.toBinaryString(i);
		String result = "";
		if(mi.length()<8){
			String temp = "";
			for(int j=0; j<7-mi.length(); j++) {
				temp+="0";
			}
			result=temp+mi;
		}
		return result;
	}
	
	/**
	 * Parses base-2 text, so "1000001" gives 65; checkResult always gives it seven digits, never
	 * empty text.
	 */
	private int twoToTen(String two) {
		return Integer.valueOf(two,2);
		
	}
	
	// 动态刷新列表
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the only message handled; it refreshes the rows and recomputes the
			// height, and the no-argument Handler runs this on the looper of the thread that
			// created the fragment.
			if (msg.what == 1) {
				myAdaped.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(mListview);
			}
		}
	};
	
	
	/**
	 * Sizes a ListView to show every row at once by measuring each row built fresh from the
	 * adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a new row for each measurement.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight() + 15;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds 15 per row plus the dividers between rows; three 100-pixel rows with a 2-pixel
		// divider give 3×115 + 2×2 = 349, while an empty list gives minus one divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	/**
	 * Receives the mode popup's buttons and writes the choice into the entry at groupIndex, which
	 * the mode click set.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {//menuWindowSelectPic
		@Override
		public void onClick(View v) {
			// Closed first, so the popup goes away even when the id matches no button; in that
			// case the action stays the same but the list still redraws.
			menuWindowSelectPic.dismiss();
			int id = v.getId();
			if (id == R.id.btn_arm) {
				mTimeGroupList.get(groupIndex).setSTMAction("arm");
			} else if (id == R.id.btn_disarm) {
				mTimeGroupList.get(groupIndex).setSTMAction("disarm");
			} else if (id == R.id.btn_homearm) {
				mTimeGroupList.get(groupIndex).setSTMAction("home");
			}
			myAdaped.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(mListview);
		}
	};
}
