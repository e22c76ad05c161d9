/*
 * Edits one device's sharing rights for one user: full access, time-limited access (a weekly time
 * window on chosen weekdays, or a date range), or stopping the share. onCreate finds the
 * AMShareDevice for AW1Ctrl.SHARE_GID, first in the user's list from AW1Ctrl.getSareList(), then
 * in AW1Ctrl.getForSareUserList(), and otherwise creates an empty one. onCreateView builds the
 * widgets, and onResume loads the device's stored auth, time, day and period into them. The picker
 * popups call back into onBirthCallBackWeek and onBirthCallBack, which keep each start no later
 * than its end. The title-bar OK button runs setShareDevice, which writes the chosen values into
 * the device, sends a delete, update or add request through AMpubReq, updates the shared lists and
 * pops the back stack.
 */
package com.quavito.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.quavito.R;
import com.quavito.AMShareDevice;
import com.quavito.AW1Ctrl;
import com.quavito.Aw1Calender;
import com.quavito.BaseFragment;
import com.quavito.DateUtils;
import com.quavito.ShareAcSetWeekWheelPopupWindow;
import com.quavito.view.ICalenderCallback;
import com.drataLor.view.P70Calender;
import com.view.ICalendarCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for its own views and implements both calendar callback interfaces, so
 * the pickers created in onClick, which are handed this instance, report their results back here.
 */
public class AcessSettingFragment extends  BaseFragment implements View.OnClickListener,ICalendarCallback,ICalenderCallback{

	private View view;
	private  Aw1Calender menuAw1Calender;
	private LogCtrl LOG = LogCtrl.getLog();
	/**
	 * Start of the weekly window as a four-character HHMM string; the default "0000" is shown as
	 * "00:00", and onBirthCallBackWeek parses it as an int to compare it with week_end.
	 */
	private String week_star = "0000";
	/**
	 * Begin and end of the date range as eight-character yyyyMMdd strings; initView sets both to
	 * today, and setShareDevice joins them with '-' into the period.
	 */
	private String date_star = "";
	private String date_end = "";
	private TextView mMon_tv,mTue_tv,mWed_tv,mThu_tv,mFri_tv,mSta_tv,mSun_tv;
	private AMShareDevice shareDevice = null;
	/**
	 * Map from user to the list of devices shared with that user, held by AW1Ctrl; setShareDevice
	 * changes these lists in place and puts them back.
	 */
	private Map<String, List<AMShareDevice>> myShareList;
	private Account ac;
	/**
	 * Progress dialog shown by showBuild() around share requests; the tip dialog built by
	 * showBuild(int) uses its own local Dialog and never touches this field.
	 */
	private Dialog build;
	private ImageView stop_share_iv,admin_full_iv,admin_time_iv;
	private String user ;
	/**
	 * Values stored in SelectIndex to record which picker was opened last; onBirthCallBackWeek
	 * switches on the two week values, and the two date values are also set as the calendar's tag.
	 */
	private static final int WEEK_TIME_STAR = 1;
	private static final int WEEK_TIME_END = 2;
	private static final int DATE_TIME_STAR = 3;
	private static final int DATE_TIME_END = 4;
	private RelativeLayout week_time_star,week_time_end,date_time_star,date_time_end;
	private CheckBox mWeek_checkBox,mDate_checkBox,mSun_checkBox, mMon_checkBox, mTue_checkBox, mWed_checkBox, mThu_checkBox, mFri_checkBox, mSta_checkBox;
	private String mGid;
	/**
	 * End of the weekly window as HHMM; the default "2359" is shown as "23:59".
	 */
	private String week_end = "2359";
	private TextView date_time_end_tv,date_time_star_tv,week_time_star_tv,week_time_end_tv;
	/**
	 * Set in onClick before a picker opens, so the shared onBirthCallBackWeek knows whether the
	 * start or the end time came back.
	 */
	private int SelectIndex;
	private TextView tv;
	/**
	 * Starts empty so the loops in setShareDevice run zero times when no user is set; onCreate
	 * replaces it with the map's own list when a user is present, so changes to it are also
	 * changes to the map entry.
	 */
	private List<AMShareDevice> lShareDevices = new ArrayList<AMShareDevice>();
	private RelativeLayout stop_share_rlt;

	/**
	 * A value of -1 marks a side of the date range as not yet set; the calendar callbacks copy the
	 * other side into it in that case.
	 */
	private  int mEndYear = -1;
	private  int mEndMonth= -1;
	private  int mEndDay = -1;
	private  int mBeginYear=-1 ;
	private  int mBeginMonth= -1;
	private  int mBeginDay= -1;
	/**
	 * Selected option as a string: "0" nothing chosen yet, "1" full access, "2" time-limited, "3"
	 * stop sharing; setShareDevice does nothing while it is "0".
	 */
	private String isAdmin_check = "0";
	/**
	 * Read for its tag and reset to null by the six-argument onBirthCallBack.
	 */
	private P70Calender menuH4Calender;
	
	/**
	 * Holds the weekly and date controls; it is visible only while the time-limited option is
	 * selected.
	 */
	private LinearLayout access_time_ly;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the target user and device id from static fields of AW1Ctrl, so those must be set
		// before this fragment is created.
		user  =  AW1Ctrl.SHARE_USER;
		mGid =  AW1Ctrl.SHARE_GID;
		myShareList = AW1Ctrl.getSareList();
		// Only a non-empty user gets that user's list from the map; the first entry whose device
		// id equals mGid is taken.
		if(user!=null&&user.length()!=0){
			lShareDevices = myShareList.get(user);
			for (int i = 0; i < lShareDevices.size(); i++) {
				if(lShareDevices.get(i).getDeviceId().equals(mGid)){
					shareDevice = lShareDevices.get(i);
					break;
				}
			}
		}
		// When the user's list holds no matching device, the flat list from getForSareUserList is
		// searched the same way, again stopping at the first match.
		if(shareDevice==null){
			List<AMShareDevice> forSareUserList = AW1Ctrl.getForSareUserList();
			for (int i = 0; i < forSareUserList.size(); i++) {
				if(forSareUserList.get(i).getDeviceId().equals(mGid)){
					shareDevice = forSareUserList.get(i);
					break;
				}
			}
		}
		// Guarantees a non-null shareDevice for the rest of the fragment; its id, user and model
		// are filled in later by initView.
		if(shareDevice==null){
			shareDevice = new AMShareDevice();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// initActionTitle and initView both call findViewById on this view, so it must be inflated
		// before they run.
		view = inflater.inflate(R.layout.selnevik_frag_access_setting, null);
		initActionTitle();
		initView();
		return view ;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches every click registered with this listener: back, OK, the three access
		// options, and the four time or date buttons.
		int id = v.getId();
		if (id == R.id.action_menuAndback) {//返回
			onBack();
		} else if (id == R.id.action_right_right_image) {//ok
			setShareDevice();
		} else if (id == R.id.admin_full) { //管理员完全权限
			// Tapping the option that is already selected does nothing; otherwise the time
			// controls are hidden, the icons are updated and the auth is set to
			// CGI.AM_AUTH_ADVANCE.
			if(!isAdmin_check.equals("1")){
				access_time_ly.setVisibility(View.GONE);
				// When appConfig.APP_PACKAGT_NAME is 6 the yell_ drawable set is used; every other
				// value uses the selnevik_ set.
				if(appConfig.APP_PACKAGT_NAME==6){
					admin_full_iv.setImageResource(R.drawable.yell_icon_ac_check);
					admin_time_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
					stop_share_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
				}else{
					admin_full_iv.setImageResource(R.drawable.selnevik_shares_icon_ac_check);
					admin_time_iv.setImageResource(R.drawable.selnevik_checkbox_icon_off);
					stop_share_iv.setImageResource(R.drawable.selnevik_checkbox_icon_off);
				}
				shareDevice.setAuth(CGI.AM_AUTH_ADVANCE);
				isAdmin_check = "1";
			}
		} else if (id == R.id.admin_time) {
			// Selecting time-limited access shows the time controls and sets the auth to
			// CGI.AM_AUTH_GENERAL.
			if(!isAdmin_check.equals("2")){
				access_time_ly.setVisibility(View.VISIBLE);
				shareDevice.setAuth(CGI.AM_AUTH_GENERAL);
				if(appConfig.APP_PACKAGT_NAME==6){
					admin_full_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
					admin_time_iv.setImageResource(R.drawable.yell_icon_ac_check);
					stop_share_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
					}else{
					admin_full_iv.setImageResource(R.drawable.selnevik_checkbox_icon_off);
					admin_time_iv.setImageResource(R.drawable.selnevik_shares_icon_ac_check);
					stop_share_iv.setImageResource(R.drawable.selnevik_checkbox_icon_off);
				}
				// When neither schedule is checked, weekly is checked by default; that fires the
				// week listener, which also enables and preselects the weekday boxes.
				if(!mDate_checkBox.isChecked()&&!mWeek_checkBox.isChecked()){
					mWeek_checkBox.setChecked(true);
					
					week_time_star.setClickable(true);
					week_time_end.setClickable(true);
						if(appConfig.APP_PACKAGT_NAME==6){
							week_time_star.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
							week_time_end.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
						}else{
							week_time_star.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
							week_time_end.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
						}
				}
				isAdmin_check = "2";	
			}
		} else if (id == R.id.stop_share_check) {
			// Stopping the share leaves the auth unchanged; setShareDevice sees state "3" and
			// removes the share instead of saving it.
			if(!isAdmin_check.equals("3")){
				access_time_ly.setVisibility(View.GONE);
				if(appConfig.APP_PACKAGT_NAME==6){
					stop_share_iv.setImageResource(R.drawable.yell_icon_ac_check);
					admin_full_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
					admin_time_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
				}else{
					stop_share_iv.setImageResource(R.drawable.selnevik_shares_icon_ac_check);
					admin_full_iv.setImageResource(R.drawable.selnevik_checkbox_icon_off);
					admin_time_iv.setImageResource(R.drawable.selnevik_checkbox_icon_off);
				}
				isAdmin_check = "3";
			}
		} else if (id == R.id.week_time_star) {
			// The popup is seeded with the current start value and reports back through
			// onBirthCallBackWeek, which reads SelectIndex.
			SelectIndex = WEEK_TIME_STAR;
			ShareAcSetWeekWheelPopupWindow weekTimeStarPopupWindow = new 
					ShareAcSetWeekWheelPopupWindow(getActivity(), AcessSettingFragment.this, week_star);
			weekTimeStarPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (id == R.id.week_time_end) {
			SelectIndex = WEEK_TIME_END;
			ShareAcSetWeekWheelPopupWindow weekTimeEndPopupWindow = new 
			ShareAcSetWeekWheelPopupWindow(getActivity(), AcessSettingFragment.this, week_end);
			weekTimeEndPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (id == R.id.date_time_star) {
			SelectIndex = DATE_TIME_STAR;
			// The calendar opens on the current begin date; setTag lets onBirthCallBack tell
			// whether the begin or the end date was picked.
			menuAw1Calender = new Aw1Calender(getActivity(),AcessSettingFragment.this,mBeginDay,mBeginMonth,mBeginYear);
			menuAw1Calender.setCanChooseLatterDay(true);
			menuAw1Calender.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuAw1Calender.setTag(DATE_TIME_STAR);
		} else if (id == R.id.date_time_end) {
			SelectIndex = DATE_TIME_END;
			// Same as the begin picker, but seeded with the end date and tagged DATE_TIME_END.
			menuAw1Calender = new Aw1Calender(getActivity(),AcessSettingFragment.this,mEndDay,mEndMonth,mEndYear);
			menuAw1Calender.setCanChooseLatterDay(true);
			menuAw1Calender.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuAw1Calender.setTag(DATE_TIME_END);
		}
		
	}
	
	/**
	 * Saves the edited share when OK is tapped; which request is sent depends on isAdmin_check and
	 * on whether the user's list already holds this device.
	 */
	private void setShareDevice(){
		if(isAdmin_check.equals("0")){
			return;
		}
		// Stop-sharing branch: every entry with device id mGid gets a delete request and is
		// removed from the user's list, which is then put back into the map.
		if(isAdmin_check.equals("3")){
			//删除时间
			for (int j = 0; j < lShareDevices.size(); j++) {
				String gid = lShareDevices.get(j).getDeviceId();
				if(gid.equals(mGid)){
					showBuild();
					AMpubReq.INSTANCE.onDelDevice(CGI.getUacIp(), CGI.getUacToken(), user, gid);
					lShareDevices.remove(j);
					build.dismiss();
					AW1Ctrl.getSareList().put(user, lShareDevices);
				}
			}
			// The same device id is also removed from the flat list that onCreate falls back to.
			for (int i = 0; i < AW1Ctrl.getForSareUserList().size(); i++) {
				if(AW1Ctrl.getForSareUserList().get(i).getDeviceId().equals(mGid)){
					AW1Ctrl.getForSareUserList().remove(i);
				}
			}
			getFragmentManager().popBackStack();
		}else{
			/**不需要设置时间点项*/
			if(shareDevice.getAuth().equals(CGI.AM_AUTH_ADVANCE)){
				shareDevice.setTime("");
				shareDevice.setDay("");
				shareDevice.setPeriod("");
			}else{
				// Weekly schedule: an empty start or end aborts the save with no message. The time
				// is stored as start-end, for example "0800-1730".
				if(mWeek_checkBox.isChecked()){
					if(week_star.length()==0){
						return;
					}
					if(week_end.length()==0){
						return;
					}
					shareDevice.setTime(week_star+"-"+week_end);
					// Weekdays are encoded as digits, Monday 1 through Sunday 7, appended in that
					// order; Monday, Wednesday and Sunday give "137".
					String day = "";
					if(mMon_checkBox.isChecked()){
						// day is a String, so + appends the digit as text rather than adding
						// numbers.
						day = day+1;
					}
					if(mTue_checkBox.isChecked()){
						day = day+2+"";
					}
					if(mWed_checkBox.isChecked()){
						day = day+3+"";
					}
					if(mThu_checkBox.isChecked()){
						day = day+4+"";
					}		

					if(mFri_checkBox.isChecked()){
						day = day+5+"";
					}
					if(mSta_checkBox.isChecked()){
						day = day+6+"";
					}
					if(mSun_checkBox.isChecked()){
						day = day+7+"";
					}
					shareDevice.setDay(day);
				}else{
					shareDevice.setTime("");
					shareDevice.setDay("");
				}
				// Date schedule: both ends are required, otherwise the save is aborted; the period
				// is the two yyyyMMdd strings joined by '-'.
				if(mDate_checkBox.isChecked()){
					if(date_end.length()==0){
						return;
					}
					if(date_star.length()==0){
						return;
					}
					shareDevice.setPeriod(date_star+"-"+date_end);
				}else{
					shareDevice.setPeriod("");
				}
			}
			// Existing share: the stored alias is kept, the update is sent through
			// shareUserNikeName, the list entry is replaced by the edited device, and the fragment
			// pops and returns.
			for (int j = 0; j < lShareDevices.size(); j++) {
				String gid = lShareDevices.get(j).getDeviceId();
				if(gid.equals(mGid)){
					showBuild();
					String shareAlias = lShareDevices.get(j).getShareAlias();
					shareDevice.setShareAlias(shareAlias);
					shareUserNikeName(mGid, user, shareDevice);
					lShareDevices.set(j, shareDevice);
					build.dismiss();
					getFragmentManager().popBackStack();
					return ;
				}
			}
			// A new share takes its alias from the user's first listed device when that list
			// holds an entry. The device is added to the flat
			// list even when no user is set.
			if(user!=null&&!user.equals("")&&user.length()!=0){
				if(!lShareDevices.isEmpty()){
					shareDevice.setShareAlias(lShareDevices.get(0).getShareAlias());
				}
				addDevice(mGid, shareDevice.getAuth(), user, shareDevice.getShareAlias(),
						shareDevice.getPeriod(), shareDevice.getTime(),shareDevice.getDay());
				lShareDevices.add(shareDevice);
				myShareList.put(user, lShareDevices);
			}
			AW1Ctrl.getForSareUserList().add(shareDevice);
			getFragmentManager().popBackStack();
			}
	}
	
	@Override
	public boolean onBack() {
	    // Pops this fragment first, then returns whatever the base class's onBack returns.
	    getFragmentManager().popBackStack();
		return super.onBack();
	}
	
	/**
	 * Looks up every view before any listener or value is set, then stamps the device, fills in
	 * the default times and dates, applies the style set, and attaches the listeners.
	 */
	private void initView() {	
		// Uses the account for mGid from AW1Ctrl's account manager; its model is copied onto the
		// device below.
		ac = AW1Ctrl.getAcMger().getAccount(mGid);
		access_time_ly = (LinearLayout) view.findViewById(R.id.ac_time_ly);
		access_time_ly.setVisibility(View.GONE);
		stop_share_rlt = (RelativeLayout) view.findViewById(R.id.stop_share_rlt);
		admin_full_iv = (ImageView) view.findViewById(R.id.admin_full);
		admin_time_iv= (ImageView) view.findViewById(R.id.admin_time);
		stop_share_iv= (ImageView) view.findViewById(R.id.stop_share_check);

		mWeek_checkBox = (CheckBox) view.findViewById(R.id.by_week_days_checkBox);
		mDate_checkBox = (CheckBox) view.findViewById(R.id.by_date_checkBox);
		mSun_checkBox = (CheckBox) view.findViewById(R.id.checkbox_sun);
		mMon_checkBox = (CheckBox) view.findViewById(R.id.checkbox_mon);
		mTue_checkBox = (CheckBox) view.findViewById(R.id.checkbox_tue);
		mWed_checkBox = (CheckBox) view.findViewById(R.id.checkbox_wed);
		mThu_checkBox = (CheckBox) view.findViewById(R.id.checkbox_thu);
		mFri_checkBox = (CheckBox) view.findViewById(R.id.checkbox_fri);
		mSta_checkBox = (CheckBox) view.findViewById(R.id.checkbox_sta);
		mSun_tv = (TextView) view.findViewById(R.id.checkbox_sun_tv);
		mMon_tv = (TextView) view.findViewById(R.id.checkbox_mon_tv);
		mTue_tv = (TextView) view.findViewById(R.id.checkbox_tue_tv);
		mWed_tv = (TextView) view.findViewById(R.id.checkbox_wed_tv);
		mThu_tv = (TextView) view.findViewById(R.id.checkbox_thu_tv);
		mFri_tv = (TextView) view.findViewById(R.id.checkbox_fri_tv);
		mSta_tv = (TextView) view.findViewById(R.id.checkbox_sta_tv);
		week_time_star = (RelativeLayout) view.findViewById(R.id.week_time_star);
		week_time_end = (RelativeLayout) view.findViewById(R.id.week_time_end);
		date_time_star = (RelativeLayout) view.findViewById(R.id.date_time_star);
		date_time_end = (RelativeLayout) view.findViewById(R.id.date_time_end);
		week_time_star_tv = (TextView) view.findViewById(R.id.time_star_tv);
		week_time_end_tv = (TextView) view.findViewById(R.id.time_end_tv);	
		date_time_end_tv = (TextView) view.findViewById(R.id.date_end_tv);
		date_time_star_tv = (TextView) view.findViewById(R.id.date_star_tv);
		
		stop_share_iv.setOnClickListener(this);
		admin_full_iv.setOnClickListener(this);
		admin_time_iv.setOnClickListener(this);
		week_time_star.setOnClickListener(this);
		week_time_end.setOnClickListener(this);
		date_time_end.setOnClickListener(this);
		date_time_star.setOnClickListener(this);

		ac.getNickName();
		String model = ac.getModel();
		// Overwrites the id, user and model on every call, so a device created empty in onCreate
		// carries them when saved.
		shareDevice.setDeviceId(mGid);
		shareDevice.setUsetEmail(user);
		shareDevice.setModeID(model);
		// The stop-share row is shown only when the device already has an auth value.
		if(shareDevice.getAuth()!=null){
			stop_share_rlt.setVisibility(View.VISIBLE);
		}
		// Both dates start as today. The string is split as year in the first four characters,
		// month in the next two and day in the rest, and the same split gives the slash form shown
		// below.
		date_star = DateUtils.getDate() + "";
		date_end = DateUtils.getDate() + "";
		mBeginYear = Integer.valueOf(date_star.substring(0,4));
		mBeginMonth = Integer.valueOf(date_star.substring(4,6));
		mBeginDay = Integer.valueOf(date_star.substring(6,date_star.length()));
		mEndYear = Integer.valueOf(date_end.substring(0,4));
		mEndMonth = Integer.valueOf(date_end.substring(4,6));
		mEndDay = Integer.valueOf(date_end.substring(6,date_end.length()));
		// Inserts a colon after the hour digits, so "0000" is shown as "00:00".
		week_time_star_tv.setText(week_star.substring(0,2)+":"+
				week_star.substring(2,week_star.length()));
		week_time_end_tv.setText(week_end.substring(0,2)+":"+
				week_end.substring(2,week_end.length()));
		
		String d_star = date_star.substring(0,4)+"/"+
				date_star.substring(4,6)+"/"+
				date_star.substring(6,date_star.length());
		
		String d_end = date_end.substring(0,4)+"/"+
				date_end.substring(4,6)+"/"+
				date_end.substring(6,date_end.length());

		date_time_star_tv.setText(d_star);
		date_time_end_tv.setText(d_end);

		// Only value 6 restyles the radio icons and checkboxes; other values keep the layout's own
		// drawables.
		if(appConfig.APP_PACKAGT_NAME==6){
			admin_full_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
			admin_time_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
			stop_share_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
			mWeek_checkBox.setButtonDrawable(R.drawable.yell_time_checkbox_style);
			mDate_checkBox.setButtonDrawable(R.drawable.yell_time_checkbox_style);
			mSun_checkBox.setButtonDrawable(R.drawable.yell_week_checkbox_style);
			mMon_checkBox.setButtonDrawable(R.drawable.yell_week_checkbox_style);
			mTue_checkBox.setButtonDrawable( R.drawable.yell_week_checkbox_style);
			mWed_checkBox.setButtonDrawable( R.drawable.yell_week_checkbox_style);
			mThu_checkBox.setButtonDrawable( R.drawable.yell_week_checkbox_style);
			mFri_checkBox.setButtonDrawable( R.drawable.yell_week_checkbox_style);
			mSta_checkBox.setButtonDrawable( R.drawable.yell_week_checkbox_style);
		}
		//设置监听事件，Week
		mWeek_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(mDate_checkBox.isChecked()){
						mDate_checkBox.setChecked(false);
					}
					// Enables the seven weekday boxes and the two weekly time buttons.
					mSun_checkBox.setClickable(true);
					mMon_checkBox.setClickable(true);
					mTue_checkBox.setClickable(true);
					mWed_checkBox.setClickable(true);
					mThu_checkBox.setClickable(true);
					mFri_checkBox.setClickable(true);
					mSta_checkBox.setClickable(true);
					
					week_time_star.setClickable(true);
					week_time_end.setClickable(true);
					if(appConfig.APP_PACKAGT_NAME==6){
						week_time_star.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
						week_time_end.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
					}else{
						week_time_star.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
						week_time_end.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
					}
					// Restores the weekdays from the device's day string, using the same digit
					// codes as setShareDevice; "135" checks Monday, Wednesday and Friday, and any
					// other character is ignored.
					if(shareDevice!=null){
					String day = shareDevice.getDay();
					if(day!=null&&day.length()!=0){
						for (int i = 0; i < day.length(); i++) {
							char charAt = day.charAt(i);
							if("7".equals(charAt+"")){
								mSun_checkBox.setChecked(true);
							}else if("1".equals(charAt+"")){
								mMon_checkBox.setChecked(true);
							}else if("2".equals(charAt+"")){
								mTue_checkBox.setChecked(true);
							}else if("3".equals(charAt+"")){
								mWed_checkBox.setChecked(true);
							}else if("4".equals(charAt+"")){
								mThu_checkBox.setChecked(true);
							}else if("5".equals(charAt+"")){
								mFri_checkBox.setChecked(true);
							}else if("6".equals(charAt+"")){
								mSta_checkBox.setChecked(true);
							}
						}
					}else{
						// With no stored days, Monday to Friday are preselected.
						mMon_checkBox.setChecked(true);
						mTue_checkBox.setChecked(true);
						mWed_checkBox.setChecked(true);
						mThu_checkBox.setChecked(true);
						mFri_checkBox.setChecked(true);
					}
					}else{
						mMon_checkBox.setChecked(true);
						mTue_checkBox.setChecked(true);
						mWed_checkBox.setChecked(true);
						mThu_checkBox.setChecked(true);
						mFri_checkBox.setChecked(true);
					}
				}else{
					// Unchecking weekly clears all seven days and disables them and the time
					// buttons; the greyed background is the selnevik_ drawable in both style sets.
					mSun_checkBox.setChecked(false);
					mMon_checkBox.setChecked(false);
					mTue_checkBox.setChecked(false);
					mWed_checkBox.setChecked(false);
					mThu_checkBox.setChecked(false);
					mFri_checkBox.setChecked(false);
					mSta_checkBox.setChecked(false);
					week_time_star.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_btn_time_clase));
					week_time_end.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_btn_time_clase));
					week_time_star.setClickable(false);
					week_time_end.setClickable(false);
					mSun_checkBox.setClickable(false);
					mMon_checkBox.setClickable(false);
					mTue_checkBox.setClickable(false);
					mWed_checkBox.setClickable(false);
					mThu_checkBox.setClickable(false);
					mFri_checkBox.setClickable(false);
					mSta_checkBox.setClickable(false);
				}
			}
		});
		//设置监听事件Date
		mDate_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(mWeek_checkBox.isChecked()){
						mWeek_checkBox.setChecked(false);
					}
					date_time_star.setClickable(true);
					date_time_end.setClickable(true);
					if(appConfig.APP_PACKAGT_NAME==6){
						date_time_end.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
						date_time_star.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
					}else{
						date_time_end.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
						date_time_star.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
					}
				 }else{
					 date_time_end.setClickable(false);
					 date_time_star.setClickable(false);
					 date_time_star.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_btn_time_clase));
					 date_time_end.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_btn_time_clase));
				 }
				
			}
		});
		
		//set is can check
		mSun_checkBox.setOnClickListener(checkBoxClickListener);
		mMon_checkBox.setOnClickListener(checkBoxClickListener);
		mTue_checkBox.setOnClickListener(checkBoxClickListener);
		mWed_checkBox.setOnClickListener(checkBoxClickListener);
		mThu_checkBox.setOnClickListener(checkBoxClickListener);
		mFri_checkBox.setOnClickListener(checkBoxClickListener);
		mSta_checkBox.setOnClickListener(checkBoxClickListener);
		
		//set (CheckBox TextColor) listener
		mSun_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setCheckTextColor(mSun_tv, isChecked);
			}
			
		});
		mMon_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setCheckTextColor(mMon_tv, isChecked);
			}	
		});
		mTue_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setCheckTextColor(mTue_tv, isChecked);
			}	
		});
		mWed_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setCheckTextColor(mWed_tv, isChecked);
			}	
		});
		mThu_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setCheckTextColor(mThu_tv, isChecked);
			}	
		});
		mFri_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setCheckTextColor(mFri_tv, isChecked);
			}	
		});
		mSta_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				setCheckTextColor(mSta_tv , isChecked);				
			}
		});
		
	}
	
	  /**
	   * Returns true only when none of the seven weekday boxes is checked.
	   */
	  private boolean isLastCheckBox() {
			return (!mSun_checkBox.isChecked() && !mMon_checkBox.isChecked() && !mTue_checkBox.isChecked()
					&& !mWed_checkBox.isChecked() && !mThu_checkBox.isChecked() && !mFri_checkBox.isChecked() 
					&& !mSta_checkBox.isChecked());
		}
	  
	  /**
	   * Re-checks the box just clicked when it was the last checked day, so at least one weekday
	   * stays selected.
	   */
	  View.OnClickListener checkBoxClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLastCheckBox()) {
					if(v instanceof CheckBox) {
						((CheckBox)v).setChecked(true);
					}
				}
			}
		};
	  
	 
	/**
	 * Called by the week popup with hour and minute strings; joining and parsing them turns "09"
	 * and "30" into 930, which is compared with the other end as an int.
	 */
	public void onBirthCallBackWeek(String hourOfDay, String minute) {
		switch (SelectIndex) {
		case WEEK_TIME_STAR:
			int timeStar = Integer.valueOf( hourOfDay +minute);
			int timeEnd = Integer.valueOf(week_end);
			// A start after the end shows the date notice and an equal start shows the time
			// notice; in both cases week_star keeps its old value, and the label is rewritten from
			// it either way.
			if(timeStar>timeEnd){
				showBuild(R.string.ip116_share_date_set_notify);
			}else if(timeStar==timeEnd){
				showBuild(R.string.ip116_share_time_set_notify);
			}else{
				week_star = hourOfDay+minute;
			}
			week_time_star_tv.setText(week_star.substring(0,2)+":"+
					week_star.substring(2,week_star.length()));
			break;
		case WEEK_TIME_END:
			// timeEnd is the variable declared in the first case; locals declared in one case stay
			// in scope for the rest of the switch block.
			timeEnd = Integer.valueOf(hourOfDay+minute);
			int timeStar1 = Integer.valueOf(week_star);
			// Same checks for the end: it must be strictly after week_star, or the old end is kept
			// and a notice is shown.
			if(timeStar1>timeEnd){
				showBuild(R.string.ip116_share_date_set_notify);
			}else if(timeStar1==timeEnd){
				
				showBuild(R.string.ip116_share_time_set_notify);
			}else{
				week_end = hourOfDay+minute;
			}
			week_time_end_tv.setText(week_end.substring(0,2)+":"+
					week_end.substring(2,week_end.length()));
			break;
		}
	}

	@Override
	public void onBirthCallBack(int day, int month, int year) {
		if(day==-1||month==-1||year==-1){
			return;
		}
		// The calendar's tag says which end was picked. When the end is still unset it copies the
		// new begin.
		if(menuAw1Calender.getTag()==DATE_TIME_STAR){
			mBeginDay = day;
			mBeginMonth = month;
			mBeginYear = year;
			date_star = time2String(mBeginDay,mBeginMonth,mBeginYear);
			date_time_star_tv.setText(timeToString(mBeginDay,mBeginMonth,mBeginYear));
			if(mEndDay==-1){
				mEndDay = mBeginDay;
				mEndMonth = mBeginMonth;
				mEndYear = mBeginYear;
				date_end = time2String(mEndDay,mEndMonth,mEndYear);
				date_time_end_tv.setText(timeToString(mEndDay,mEndMonth,mEndYear));			
			}else if(date_star.compareTo(date_end)>0){
				mBeginDay = mEndDay;
				mBeginMonth = mEndMonth;
				mBeginYear = mEndYear;
				date_star = date_end;
				date_time_star_tv.setText(timeToString(mBeginDay,mBeginMonth,mBeginYear));			
				showBuild(R.string.ip116_share_date_set_notify);
			}
		}else{
			// End date branch: an unset begin copies the end, and an end earlier than the begin is
			// reset to the begin with a notice.
			mEndDay = day;
			mEndMonth = month;
			mEndYear = year;
			date_end = time2String(mEndDay,mEndMonth,mEndYear);
			date_time_end_tv.setText(timeToString(mEndDay,mEndMonth,mEndYear));
			if(mBeginDay==-1){
				mBeginDay = mEndDay;
				mBeginMonth = mEndMonth;
				mBeginYear = mEndYear;
				date_star = date_end;
				date_time_star_tv.setText(timeToString(mBeginDay,mBeginMonth,mBeginYear));
			}else if(date_end.compareTo(date_star)<0){
				mEndDay = mBeginDay;
				mEndMonth = mBeginMonth;
				mEndYear = mBeginYear;
				date_end = time2String(mEndDay,mEndMonth,mEndYear);
				date_time_end_tv.setText(timeToString(mEndDay,mEndMonth,mEndYear));		
				
				showBuild(R.string.ip116_share_date_set_notify);
			}
		}
		// The reference is dropped because a new calendar is created on every date click.
		menuAw1Calender = null;
	}

	/**
	 * Turns a yyyyMMdd string into yyyy/MM/dd by slicing at positions 4 and 6.
	 */
	private String time2String(String date) {
		StringBuffer sb = new StringBuffer();
		String year = date.substring(0, 4);
		sb.append(year).append("/").append(date.substring(4, 6))
		.append("/").append(date.substring(6));
		return sb.toString();
	}
	
	/**
	 * Shows a full-screen tip with the given string resource; the dialog is local, so a progress
	 * dialog held in build is not replaced, and it closes on its button or on a touch outside.
	 */
	private void showBuild(int msg) {
		final Dialog build = new Dialog(mContext, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		window.setLayout(p.MATCH_PARENT, p.MATCH_PARENT);
		build.getWindow().setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(true);
		tv = (TextView) build.findViewById(R.id.tips_tv);
		tv.setText(msg);
		Button btn = (Button) build
		.findViewById(R.id.selnevik_tips_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();

			}
		});
	}

	/**
	 * Label color follows the box state: white when checked, pt180_gray1 when not.
	 */
	private void setCheckTextColor(TextView textView, boolean isChecked) {
		if(isChecked){
			textView.setTextColor(getResources().getColor(R.color.white));
		}else {
			textView.setTextColor(getResources().getColor(R.color.pt180_gray1));
		}
		
	 }
	
	//设置标题
	private void initActionTitle() {
		// The title bar starts with the default color; APP_PACKAGT_NAME values 6, 3 and 2 each
		// replace it with their own color.
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.share_include_title);
		layout.setBackgroundColor(getResources().getColor(R.color.color_2E5596));
		if(appConfig.APP_PACKAGT_NAME==6){
            layout.setBackgroundColor(getResources().getColor(R.color.color_FFA10F));
		}else if(appConfig.APP_PACKAGT_NAME==3){
			layout.setBackgroundColor(getResources().getColor(R.color.era_main_bg));
		}else if(appConfig.APP_PACKAGT_NAME==2){
			layout.setBackgroundColor(getResources().getColor(R.color.color_2D3762));
		}
		// The back button is routed to onClick, which calls onBack.
		ImageButton imgBtn= (ImageButton) view.findViewById(R.id.action_menuAndback);
		imgBtn.setImageResource(R.drawable.share_ic_back);
		imgBtn.setColorFilter(getResources().getColor(R.color.white));
		 imgBtn.setOnClickListener(this);
		 TextView textView = (TextView) view.findViewById(R.id.action_center_title_name);
		 textView.setVisibility(View.VISIBLE);
		 textView.setText(getString(R.string.selnevik_left_share_access_set));
		 textView.setTextColor(getResources().getColor(R.color.white));
		 // The same local is reused for the OK button, whose click runs setShareDevice through
		 // onClick.
		 imgBtn = (ImageButton) view.findViewById(R.id.action_right_right_image);
		 imgBtn.setVisibility(View.VISIBLE);
		 imgBtn.setImageResource(R.drawable.selnevik_ic_ok);
		 imgBtn.setOnClickListener(this);
		 imgBtn.setColorFilter(getResources().getColor(R.color.white));
	}
	
	/**
	 * Static helper that sends the device's auth, alias, period, time, day, time zone and device
	 * alias for this user and gid as one share request.
	 */
	public static void shareUserNikeName(final String gid,final String user,AMShareDevice shareDevice ){
		AMpubReq.INSTANCE.sendShareDevice(CGI.getUacIp(), user, gid,
				shareDevice.getAuth(), shareDevice.getShareAlias(), shareDevice.getPeriod(), shareDevice.getTime(),
				shareDevice.getDay(), shareDevice.getTimeZone(), shareDevice.getDeviceAlias());
	}
	
	/**
	 * Full-screen progress dialog stored in build so setShareDevice can dismiss it. A touch
	 * outside does not close it, but its cancel button does; each call replaces the previous
	 * reference.
	 */
	private void showBuild() {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		window.setLayout(p.MATCH_PARENT, p.MATCH_PARENT);
		build.getWindow().setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		ProgressBar pb = (ProgressBar) build.findViewById(R.id.step3_progressBar);
		ProgressBar pb2 = (ProgressBar) build.findViewById(R.id.progressBar_conn);
		pb.setVisibility(View.VISIBLE);
		pb2.setVisibility(View.GONE);
		Button btn = (Button) build
		.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();

			}
		});
	}
	
	/**
	 * Forwards the new share to AMpubReq.addDevice; the argument order differs from this method's,
	 * with the alias last and an empty string after the gid.
	 */
	public void addDevice(String gid,String auth,String email,String shareNickName,String period,String timeQUantum,String weekSet) {
		AMpubReq.INSTANCE.addDevice(CGI.getUacIp(), CGI.getUacToken(), email, gid, "", auth,
				period, timeQUantum, weekSet, shareNickName);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onCreate leaves shareDevice non-null, so this return only matters if that changes.
		if(shareDevice==null){
			return;
		}
		String auth = shareDevice.getAuth();
		
		// A general auth restores the time-limited state "2", defaulting to weekly when no
		// schedule is checked; an advance auth restores state "1"; any other auth leaves
		// isAdmin_check as it was.
		if(auth!=null&&auth.equals(CGI.AM_AUTH_GENERAL)){
			access_time_ly.setVisibility(View.VISIBLE);
			if(appConfig.APP_PACKAGT_NAME==6){
				admin_full_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
				admin_time_iv.setImageResource(R.drawable.yell_icon_ac_check);
			}else{
				admin_full_iv.setImageResource(R.drawable.selnevik_checkbox_icon_off);
				admin_time_iv.setImageResource(R.drawable.selnevik_shares_icon_ac_check);
			}
			if(!mDate_checkBox.isChecked()&&!mWeek_checkBox.isChecked()){
				mWeek_checkBox.setChecked(true);
				
				week_time_star.setClickable(true);
				week_time_end.setClickable(true);
					if(appConfig.APP_PACKAGT_NAME==6){
						week_time_star.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
						week_time_end.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
					}else{
						week_time_star.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
						week_time_end.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
					}
			}
			isAdmin_check = "2";	
		}else if(auth!=null&&auth.equals(CGI.AM_AUTH_ADVANCE)){
			access_time_ly.setVisibility(View.GONE);
			if(appConfig.APP_PACKAGT_NAME==6){
				admin_full_iv.setImageResource(R.drawable.yell_icon_ac_check);
				admin_time_iv.setImageResource(R.drawable.yell_checkbox_icon_off);
			}else{
				admin_full_iv.setImageResource(R.drawable.selnevik_shares_icon_ac_check);
				admin_time_iv.setImageResource(R.drawable.selnevik_checkbox_icon_off);
			}	
			isAdmin_check = "1";
		}
		String week = shareDevice.getTime();//时间段
		String number = shareDevice.getDay();//星期数字
		String period = shareDevice.getPeriod();//日期段
		// A stored time such as "0800-1730" is split at the first '-' into week_star "0800" and
		// week_end "1730", shown as "08:00" and "17:30"; checking the box also fires the week
		// listener.
		if(week!=null&&week.length()!=0){
			mWeek_checkBox.setChecked(true);
			week_star = week.substring(0,week.indexOf("-"));
			week_end = week.substring(week.indexOf("-")+1,week.length());
			week_time_star_tv.setText(week_star.substring(0,2)+":"+
					week_star.substring(2,week_star.length()));
			week_time_end_tv.setText(week_end.substring(0,2)+":"+
					week_end.substring(2,week_end.length()));
			week_time_star.setClickable(true);
			week_time_end.setClickable(true);
				if(appConfig.APP_PACKAGT_NAME==6){
					week_time_star.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
					week_time_end.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
				}else{
					week_time_star.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
					week_time_end.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
				}
		}
		// Checks weekday boxes from the stored digits, Monday 1 through Sunday 7, on top of any
		// the week listener already checked.
		if(number!=null&&number.length()!=0){
			for (int i = 0; i < number.length(); i++) {
				char charAt = number.charAt(i);
				if("7".equals(charAt+"")){
					mSun_checkBox.setChecked(true);
				}else if("1".equals(charAt+"")){
					mMon_checkBox.setChecked(true);
				}else if("2".equals(charAt+"")){
					mTue_checkBox.setChecked(true);
				}else if("3".equals(charAt+"")){
					mWed_checkBox.setChecked(true);
				}else if("4".equals(charAt+"")){
					mThu_checkBox.setChecked(true);
				}else if("5".equals(charAt+"")){
					mFri_checkBox.setChecked(true);
				}else if("6".equals(charAt+"")){
					mSta_checkBox.setChecked(true);
				}
			}
		}
		// A stored period is split at the first '-' into the two yyyyMMdd ends. Because checking
		// the date box unchecks weekly, a device with both a time and a period ends with the date
		// box selected and the weekdays cleared.
		if(period!=null&&period.length()!=0){
			mDate_checkBox.setChecked(true);
			date_star = period.substring(0,period.indexOf("-"));
			date_end = period.substring(period.indexOf("-")+1,period.length());
			String d_star = date_star.substring(0,4)+"/"+
					date_star.substring(4,6)+"/"+
					date_star.substring(6,date_star.length());
			
			String d_end = date_end.substring(0,4)+"/"+
					date_end.substring(4,6)+"/"+
					date_end.substring(6,date_end.length());
			date_time_star_tv.setText(d_star);
			date_time_end_tv.setText(d_end);
			date_time_star.setClickable(true);
			date_time_end.setClickable(true);
			if(appConfig.APP_PACKAGT_NAME==6){
				date_time_end.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
				date_time_star.setBackground(getResources().getDrawable(R.drawable.yell_accset_time_btn));
			}else{
				date_time_end.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
				date_time_star.setBackground(getResources().getDrawable(R.drawable.selnevik_accset_time_btn));
			}
		}
		

	}
	
	/**
	 * Formats a date for display with zero-padded month and day: day 5 and month 3 give
	 * "<year>/03/05".
	 */
	private String timeToString(int mDay,int mMonth,int mYear){
		
		String month = ""+mMonth;
		String day = ""+mDay;
		month = mMonth<10?"0"+month:month;
		day = mDay<10?"0"+day:day;
		StringBuilder sb = new StringBuilder(mYear+"/");
		sb.append(month).append("/").append(day);
		return sb.toString();
		
	}
	
	/**
	 * Same padding as timeToString but without separators, giving the sortable yyyyMMdd form: day
	 * 5 and month 3 give "<year>0305".
	 */
	private String time2String(int mDay,int mMonth,int mYear){
		String month = ""+mMonth;
		String day = ""+mDay;
		month = mMonth<10?"0"+month:month;
		day = mDay<10?"0"+day:day;
		StringBuilder sb = new StringBuilder(mYear+"");
		sb.append(month).append(day);
		return sb.toString();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBirthCallBack(int beginDay, int endDay, int beginMonth,
			int endMonth, int beginYear, int endYear) {
		if(beginDay==-1||beginMonth==-1||beginYear==-1){
			return;
		}
		menuH4Calender.getTag();

		mBeginDay = beginDay;
		mBeginMonth = beginMonth;
		mBeginYear = beginYear;
		date_star = time2String(mBeginDay,mBeginMonth,mBeginYear);
		date_time_star_tv.setText(timeToString(mBeginDay,mBeginMonth,mBeginYear));
		if(mEndDay==-1){
			mEndDay = endDay;
			mEndMonth = endMonth;
			mEndYear = endYear;
			date_end = time2String(mEndDay,mEndMonth,mEndYear);
			date_time_end_tv.setText(timeToString(mEndDay,mEndMonth,mEndYear));			
		}else if(date_star.compareTo(date_end)>0){
			mBeginDay = mEndDay;
			mBeginMonth = mEndMonth;
			mBeginYear = mEndYear;
			date_star = date_end;
			date_time_star_tv.setText(timeToString(mBeginDay,mBeginMonth,mBeginYear));			
			showBuild(R.string.ip116_share_date_set_notify);
		}
		
		mEndDay = endDay;
		mEndMonth = endMonth;
		mEndYear = endYear;
		date_end = time2String(mEndDay,mEndMonth,mEndYear);
		date_time_end_tv.setText(timeToString(mEndDay,mEndMonth,mEndYear));
		if(mBeginDay==-1){
			mBeginDay = mEndDay;
			mBeginMonth = mEndMonth;
			mBeginYear = mEndYear;
			date_star = date_end;
			date_time_star_tv.setText(timeToString(mBeginDay,mBeginMonth,mBeginYear));
		}else if(date_end.compareTo(date_star)<0){
			mEndDay = mBeginDay;
			mEndMonth = mBeginMonth;
			mEndYear = mBeginYear;
			date_end = time2String(mEndDay,mEndMonth,mEndYear);
			date_time_end_tv.setText(timeToString(mEndDay,mEndMonth,mEndYear));		
			
			showBuild(R.string.ip116_share_date_set_notify);
		}
			
		// Drops the reference after the range is applied.
		menuH4Calender = null;
	}

}
