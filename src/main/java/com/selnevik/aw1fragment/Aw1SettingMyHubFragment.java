/*
 * Shows and edits the settings of the current hub: its siren volume, arm beep, detection tone,
 * ring length and nickname. updateTime reads the hub's last known siren settings and detection
 * flag from the app memory cache, keyed by the hub gid, and fills in the switches, the two pickers
 * and the name field. It runs on each resume and whenever a ResponseMessageEvent mentions InSiren;
 * the event bus registration made in onCreate is released in onDestroy. The confirm button calls
 * sure(), which sends the switch and picker values, saves a non-empty name and leaves the screen.
 * The delete button opens a confirmation dialog that removes the hub and returns to
 * AW1MainFragment.
 */
package com.selnevik.aw1fragment;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.AW1PromptTonePopupWindow;
import com.selnevik.custom.view.StatePealLenghtView;
import com.selnevik.custom.view.StateVolumeView;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.database.Account;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingMyHubFragment extends SelnevikBaseFragment implements View.OnClickListener {

	private View view;

	private Button delBtn;
	private SwitchButton arm_beep_switchBtn;
	private SwitchButton switch_detection_switchBtn;
	private MediaPlayer mediaPlayer;
	private EditText mHubNameEdit;
	private RelativeLayout mNameRl;
	private ImageView mEditImage;
	private ImageView mDeleteImage;

	private ImageView actionBack;// 返回按钮
	private ImageButton actionRightEdit; // 编辑按钮
	private RelativeLayout mTitlt_rl;//头部

	private boolean isToneCheck;

	private boolean playBeep;
	private final static float BEEP_VOLUME = 0.10f;
	private AW1PromptTonePopupWindow DeviceWindow;

	private static final Log LOG = Log.getLog();

	/**
	 * Confirmation dialog built by logOut; it stays null until the delete button is first pressed,
	 * and onStop dismisses it if it exists.
	 */
	private Dialog build;

	/**
	 * Activity's support fragment manager, set in onCreateView and used to pop this screen off the
	 * back stack.
	 */
	private FragmentManager fm;
	/**
	 * True while the matching picker row is collapsed. The show and hide methods keep these flags
	 * in step with the row's visibility, and opening one picker from onClick collapses the other,
	 * so at most one picker is open.
	 */
	boolean isVolumeHide = true;
	boolean isPealHide = true;
	RelativeLayout volumeRl;
	RelativeLayout volumeStateRl;
	StateVolumeView mVolumeStateView;
	TextView mVolumeStateText;
	RelativeLayout peallenthRl;
	RelativeLayout peallenthStateRl;
	StatePealLenghtView mPealLengthStateView;
	TextView mPealStateText;
	/**
	 * Must equal the length of mVolumeStates and mVolumeStateStrs, because hideVolume loops up to
	 * this count and indexes both arrays.
	 */
	private int mVolumeStateNum = 3;
	private String[] mVolumeStateStrs;
	private int mPealStateNum = 5;
	private String[] mPealStateStrs;
	/**
	 * State values of the ring-length picker, matched index for index with mPealStateStrs; a
	 * cached time t from 1 to 5 selects index t - 1.
	 */
	private int mPealStates[] = {1, 2, 3, 4, 5};
	/**
	 * Picker state for each cached volume index: vol 0, 1 and 2 select states 0, 1 and 3 and the
	 * labels at the same index.
	 */
	private int mVolumeStates[] = {0, 1, 3};
	/**
	 * 1 or 0, taken from the rf_cmd cache entry or from the detection switch, and passed to
	 * sendSet by sure().
	 */
	private int detectionTone;
	
	//用于临时存储选择
	private int vol = -1;
	/**
	 * Together with vol above, these stay -1 until updateTime parses the cache. tone is also set
	 * by the beep switch and sent by sure(); vol and time only drive the display, since sure()
	 * reads the pickers instead.
	 */
	private int tone = -1;
	private int time = -1;


	/**
	 * Registering here pairs with the unregister in onDestroy, so onEventMainThread receives
	 * events for the fragment's whole lifetime.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册订阅
		EventBusFactory.getInstance().register(this);
	}

	/**
	 * The views are built here and are written by updateTime from onResume, which runs after this
	 * method.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.aw1_fragment_setting_myhub, null);
		initView();
		initActionTitle();
		return view;
	}

	/**
	 * Rereads the cache every time the screen becomes visible, so returning to it shows the latest
	 * known device values.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		updateTime();
	}

	// 收到InSiren响应后刷新显示
	public void onEventMainThread(ResponseMessageEvent event) {
		 if(event.getMsg() != null && event.getMsg().contains("InSiren")){ //消息响应
			 updateTime();
		 }
	 }
	
	/**
	 * Parses the cached InSiren JSON for vol, tone and time and maps each onto its widget. The
	 * detection switch comes from the separate rf_cmd entry, and the name comes from the AW1
	 * account.
	 */
	private void updateTime() {
		String gid = mApp.getCache().getAW1Gid();
		// 从内存缓存中读取当前的数据并显示
		String in_siren = mApp.getMemoryCache().get(gid + "InSiren");
		String dsr_det = mApp.getMemoryCache().get(gid + "rf_cmd");
		try {
			JSONObject obj = new JSONObject(in_siren);
			vol = obj.getInt("vol");
			tone = obj.getInt("tone");
			time = obj.getInt("time");
			// Only a tone of exactly 1 checks the beep switch; 0, -1 or any other value leaves it
			// unchecked.
			if (tone != -1 && tone == 1) { // -1 代表未填充value.
				arm_beep_switchBtn.setChecked(true);
			} else {
				arm_beep_switchBtn.setChecked(false);
			}
			// A missing rf_cmd entry counts as "1", so detection shows as on by default.
			if (dsr_det == null) {
				dsr_det = "1";
			}
			if (dsr_det.equals("1")) {
				detectionTone = 1;
				switch_detection_switchBtn.setChecked(true);
			} else {
				detectionTone = 0;
				switch_detection_switchBtn.setChecked(false);
			}
			
			//判断音量和声音的值
			if (vol > 2) {
				vol = 2;
			}
			if (vol != -1) {
				mVolumeStateText.setText(mVolumeStateStrs[vol]);
				mVolumeStateView.setVolumeState(mVolumeStates[vol]);
			}
			// Same clamp for ring length: time 7 becomes 5, which gives index 4, the fifth label
			// and picker state 5; time 1 gives index 0.
			if (time > 5) {
				time = 5;
			}
			if (time != -1) {
				mPealStateText.setText(mPealStateStrs[time - 1]);
				mPealLengthStateView.setPealState(mPealStates[time - 1]);
			}
			
			//获取名称
            Account aw1Account = mApp.getAW1Account();
            if (aw1Account != null && aw1Account.getNickName() != null) {
                  mHubNameEdit.setText(aw1Account.getNickName());
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title bar belongs to the host activity rather than this fragment's view, so it is looked
	 * up through getActivity() and restyled here. Here the back button becomes a close icon and
	 * the right button becomes a confirm button.
	 */
	private void initActionTitle() {
		mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
		mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
		actionRightEdit.setOnClickListener(this);
		TextView mNameText = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		mNameText.setVisibility(View.VISIBLE);
		mNameText.setTextColor(getResources().getColor(R.color.white));
		mNameText.setText(R.string.aw1_set_myhub);
		actionBack.setImageResource(R.drawable.aw1c_close);
		actionBack.setColorFilter(getResources().getColor(R.color.white));
		// 此按钮代表发送--确认
		actionRightEdit.setImageResource(R.drawable.aw1s_sure);
		actionRightEdit.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);
	}

	/**
	 * The label arrays are built first because the picker views receive them during setup below.
	 */
	private void initView() {
		mPealStateStrs = new String[]{getString(R.string.aw1_ip116_1_min), getString(R.string.aw1_ip116_2_min),
				getString(R.string.aw1_ip116_3_min), getString(R.string.aw1_ip116_4_min),
				getString(R.string.aw1_ip116_5_min)};
		mVolumeStateStrs = new String[]{getString(R.string.aw1_ip116_mute), getString(R.string.aw1_ip116_low),
				getString(R.string.aw1_ip116_high)};

		delBtn = (Button) view.findViewById(R.id.btn_delete);
		delBtn.setOnClickListener(this);

		// name
		mNameRl = (RelativeLayout) view.findViewById(R.id.rl_set_myhub_name);
		mHubNameEdit = (EditText) view.findViewById(R.id.edit_myhub);
		// The name stays read-only until the edit icon is tapped; showEdit toggles this.
		mHubNameEdit.setEnabled(false);
		ByteLimitWatcher watcher = new ByteLimitWatcher(mHubNameEdit);
		mHubNameEdit.addTextChangedListener(watcher);
		mHubNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On Done, focus moves to the name row so the field loses focus, the keyboard is
				// hidden and the field is locked again. Returning false lets the default handling
				// of the action continue.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mNameRl.setFocusable(true);
					mNameRl.setFocusableInTouchMode(true);
					mNameRl.requestFocus();
					mNameRl.findFocus();
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 收起软键盘
					showEdit(false);
				}
				return false;
			}
		});
		mEditImage = (ImageView) view.findViewById(R.id.image_edit);
		mEditImage.setOnClickListener(this);
		mDeleteImage = (ImageView) view.findViewById(R.id.image_delete);
		mDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the field; an empty name is then skipped by sure().
				mHubNameEdit.setText("");
			}

		});
		

		
		volumeRl = (RelativeLayout) view.findViewById(R.id.rl_set_volume);
		volumeRl.setOnClickListener(this);
		mVolumeStateText = (TextView) view.findViewById(R.id.text_volume_state);
		volumeStateRl = (RelativeLayout) view.findViewById(R.id.rl_volume_state);
		mVolumeStateView = (StateVolumeView) view.findViewById(R.id.image_volume_state);
		arm_beep_switchBtn = (SwitchButton) view.findViewById(R.id.switch_arm_beep);
		switch_detection_switchBtn = (SwitchButton) view.findViewById(R.id.switch_arm_detection);
		// volume
		mVolumeStateView.setStateNum(mVolumeStateNum);
		mVolumeStateView.setStateStrs(mVolumeStateStrs);
		mVolumeStateView.setStates(mVolumeStates);
		
		// peal lenght
		peallenthRl = (RelativeLayout) view.findViewById(R.id.rl_set_tip_length);
		peallenthRl.setOnClickListener(this);
		mPealStateText = (TextView) view.findViewById(R.id.text_length_value);
		peallenthStateRl = (RelativeLayout) view.findViewById(R.id.rl_peal_length_state);
		mPealLengthStateView = (StatePealLenghtView) view.findViewById(R.id.image_peal_lenght_state);
		mPealLengthStateView.setStateNum(mPealStateNum);
		mPealLengthStateView.setStateStrs(mPealStateStrs);
		mPealLengthStateView.setStates(mPealStates);
		// Any change locks the name field and collapses any open picker, then records 1 or 0 for
		// sure() to send.
		switch_detection_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showEdit(false);
				if(isPealHide){
					
				}else{
					hidePeal();  //隐藏时间
				}
				if(isVolumeHide){
					
				}else{
					hideVolume();  //隐藏音量
				}
				if (isChecked) {
					detectionTone = 1;
					switch_detection_switchBtn.setChecked(true);
				} else {
					detectionTone = 0;
					switch_detection_switchBtn.setChecked(false);
				}
				
			}
		});
		// Records tone as 1 or 0; sure() sends this value under both the "en" and "tone" keys.
		arm_beep_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showEdit(false);
				if(isPealHide){
					
				}else{
					hidePeal();  //隐藏时间
				}
				
				if(isVolumeHide){
					
				}else{
					hideVolume();  //隐藏音量
				}
				if (isChecked) {
					arm_beep_switchBtn.setChecked(true);
					tone = 1;
				} else {
					arm_beep_switchBtn.setChecked(false);
					tone = 0;
				}
		

			}

		});

		isToneCheck = false;
	}

	/**
	 * Leaves without sending anything; changes made on this screen are dropped. The keyboard is
	 * hidden before popping so it does not stay over the previous screen.
	 */
	@Override
	public boolean onBack() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mHubNameEdit.getWindowToken(), 0); // 收起软键盘
		fm.popBackStack();
		return super.onBack();
	}

	/**
	 * Builds the settings JSON from tone and the current picker states and sends it through the
	 * inherited sendSet, with a time-based id, the current time zone and detectionTone. It then
	 * renames the hub if the field is non-empty, hides the keyboard, pops the back stack and
	 * returns the base onBack result.
	 */
	public boolean sure() {

			JSONObject obj = new JSONObject();
			try {
				obj.put("en", tone);
				obj.put("vol", mVolumeStateView.getVolumeState());
				obj.put("tone", tone);
				obj.put("time", mPealLengthStateView.getPealState());
				// The int cast keeps only the low 32 bits of the millisecond clock, so the id can
				// be negative.
				int id = (int) System.currentTimeMillis();
				String time = DateUtils.getCurrentTimeZone();
				sendSet(id, time, "InSiren", obj, detectionTone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		String newName = mHubNameEdit.getText().toString();
		// An empty name is not sent or saved.
		if ((newName != null) && newName.length() > 0) {
			// The device is told the new name first; the local account is still updated and
			// DeviceListEvent(true) posted even if that call throws JSONException.
			Account aw1Account = mApp.getAW1Account();
			if (aw1Account != null) {
				try {
					SystemUtility.deviceNikeName(newName, aw1Account.getGid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				aw1Account.setNickName(newName);
				acMger.updateAccount(aw1Account.getGid(), aw1Account);
				EventBusFactory.postEvent(new DeviceListEvent(true));
			}
		}
		imm.hideSoftInputFromWindow(mHubNameEdit.getWindowToken(), 0); // 收起软键盘
		fm.popBackStack();
		return super.onBack();
	}

	/**
	 * Every click first locks the name field, so a tap elsewhere ends name editing.
	 */
	@Override
	public void onClick(View v) {
		showEdit(false);
		switch (v.getId()) {
		case R.id.action_menuAndback:
			fm.popBackStack();
			break;
		case R.id.action_right_right_image:
			sure();
			break;
		// Toggles the volume picker; opening it collapses the ring-length picker.
		case R.id.rl_set_volume:
			if (isVolumeHide) {
				showVolume();
				if(isPealHide){
					
				}else{
					hidePeal();  //隐藏时间
				}
				break;
			} else {
				hideVolume();
				break;
			}
		case R.id.rl_set_tip_length:
			if (isPealHide) {
				showPeal();
				if(isVolumeHide){
					
				}else{
					hideVolume();  //隐藏音量
				}
				break;
			} else {
				hidePeal();
				break;
			}
		case R.id.btn_delete:
			logOut();
			break;

		case R.id.image_edit:
			showEdit(true);
			if(isPealHide){
				
			}else{
				hidePeal();  //隐藏时间
			}
			if(isVolumeHide){
				
			}else{
				hideVolume();  //隐藏声音
			}
			// Raises the keyboard for the field that showEdit(true) has just enabled and focused.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}

	/**
	 * Collapses the picker and restores the label whose state matches the picker. For example,
	 * state 3 matches index 2 and shows the third label. If no state matches, the label stays
	 * empty, as showPeal left it.
	 */
	private void hidePeal() {
		peallenthStateRl.setVisibility(View.GONE);
		isPealHide = true;
		for (int i = 0; i < mPealStateNum; i++) {
				if (mPealLengthStateView.getPealState() == mPealStates[i]) {
					mPealStateText.setText(mPealStateStrs[i].toString());
				}
		}
	}

	/**
	 * The label is blanked while the picker is open and is filled in again by hidePeal.
	 */
	private void showPeal() {
		peallenthStateRl.setVisibility(View.VISIBLE);
		mPealStateText.setText("");
		isPealHide = false;
	}
	
	/**
	 * Same as hidePeal for volume: picker state 3 matches index 2 and restores the third label.
	 */
	private void hideVolume() {
		volumeStateRl.setVisibility(View.GONE);
		isVolumeHide = true;
		for (int i = 0; i < mVolumeStateNum; i++) {
			if ( mVolumeStateView.getVolumeState() == mVolumeStates[i]){
				mVolumeStateText.setText(mVolumeStateStrs[i].toString());
			}
		}
	}

	private void showVolume() {
		volumeStateRl.setVisibility(View.VISIBLE);
		mVolumeStateText.setText("");
		isVolumeHide = false;
	}

	/**
	 * With true, enables and focuses the field, puts the cursor at the end of the text and swaps
	 * the edit icon for the clear icon; with false, it reverses this.
	 */
	private void showEdit(boolean isShow) {
		if (isShow) {
			mHubNameEdit.setEnabled(true);
			mHubNameEdit.requestFocus();
			mHubNameEdit.setSelection(mHubNameEdit.getText().length());
			
			mEditImage.setVisibility(View.GONE);
			mDeleteImage.setVisibility(View.VISIBLE);
		} else {
			mHubNameEdit.setEnabled(false);
			mEditImage.setVisibility(View.VISIBLE);
			mDeleteImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Dismisses the confirmation dialog so it does not stay open once the fragment is no longer
	 * visible.
	 */
	@Override
	public void onStop() {
		if (build != null)
			build.dismiss();
		super.onStop();
	}

	/**
	 * Shows a full-width, content-height dialog (layout -1, -2). Cancel only closes it; OK removes
	 * the hub remotely and locally, posts DeviceListEvent(true) and replaces the content with
	 * AW1MainFragment on the back stack.
	 */
	private void logOut() {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(-1, -2);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		((LinearLayout) build.findViewById(R.id.prv_background)).setVisibility(View.GONE);
		((LinearLayout) build.findViewById(R.id.dialog_back)).setVisibility(View.VISIBLE);
		Button dialogcancel = (Button) build.findViewById(R.id.dialog_cancel);
		Button dialogok = (Button) build.findViewById(R.id.dialog_ok);
		TextView tvtitle = (TextView) build.findViewById(R.id.dialog_title);
		TextView tvcontent = (TextView) build.findViewById(R.id.dialog_content);

		dialogok.setText(R.string.selnevik_ok);
		dialogcancel.setText(R.string.selnevik_cancel);
		tvtitle.setText(R.string.selnevik_main_left_log_out_notice);
		tvcontent.setText(R.string.aw1s_btn_myhub_delete_conent);

		dialogcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		dialogok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
				// The gid and user name are read before the account is removed below.
				final String gid = mApp.getCache().getAW1Gid();
				String userId = mApp.getCache().getUsername();
				delDevice(gid, userId);
				NativeAgent.destroyMqtt(gid);
				Account aw1Account = mApp.getAW1Account();
				MainApplication.AccountManager.removeAccount(aw1Account);
				SystemUtility.sendPsbUserRemoveSub(gid);               
				EventBusFactory.postEvent(new DeviceListEvent(true));
				// This local manager shadows the fm field.
				FragmentManager fm = getActivity().getSupportFragmentManager();
				fm.beginTransaction();
				AW1MainFragment fragment = new AW1MainFragment();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.content_frame, fragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}

	/**
	 * Pairs with the register call in onCreate.
	 */
	@Override
	public void onDestroy() {
		// 取消注册
		EventBusFactory.getInstance().unregister(this);
		super.onDestroy();
	}

}
