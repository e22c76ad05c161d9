/*
 * Shows a camera's microSD card usage, lets the user turn looped recording on or off, and asks for
 * confirmation before sending a format request. Every displayed value comes from the memory cache,
 * under keys made of the device id plus a suffix. updateView reads them on each resume and again
 * on each ResponseMessageIP116Event, so the screen redraws whenever such an event arrives.
 * onCreate registers with the event bus and sets the device id used in every key, so it must run
 * before updateView; onDestroy unregisters.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.custom.view.SwitchButton.OnCheckedChangeListener;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.ToastUtil;

public class IP116sSdCardManageFragment extends IP116sSettingBaseFragment  implements OnClickListener{

    private final static Log LOG = Log.getLog();


    private View view;
    private ImageButton actionBack;
    private TextView actionCenterTitleName;

	/**
	 * Raw cached strings for capacity and free space. They are parsed into sdCardCap and
	 * sdCardRest, whose difference gives usedSize; formatFileSize treats all three as bytes.
	 */
	private String sd_card_cap;
	private String sd_card_rest;
	private long sdCardCap;
	private long sdCardRest;
	private String deviceId;
	private ProgressBar sdcard_pbar;
	private String sdCardCapSize;
	private String sdCardRestSize;
	private long usedSize;

	private TextView used_tv;
	private TextView available_tv;

	private SwitchButton time_SwitchBtn;
	private String sd_record_round;
	/**
	 * Kept in a field so the dialog's button listeners can dismiss it.
	 */
	private Dialog build;
	private TextView format_sdcard_tv;

	private RelativeLayout mReconfigRlt;
	private RelativeLayout mWifiRlt;
	private FragmentManager ftm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_micro_sdcard_setting, null);
		ftm = getActivity().getSupportFragmentManager();
		showActionTitle();
		initActionTitle();
		initView();

		return view;
	}
	private void initActionTitle() {
		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionCenterTitleName.setText(R.string.ip116s_setting_format_sdcard);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionBack.setOnClickListener(this);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);


	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusFactory.getInstance().register(this);
        deviceId = getCache().getIP116DeviceId();
    }


	private void initView() {

		sdcard_pbar = (ProgressBar) view.findViewById(R.id.ip116s_sdcard_pbar);
		format_sdcard_tv = (TextView) view.findViewById(R.id.ip116s_setting_format_sdcard_tv);
		time_SwitchBtn = (SwitchButton) view.findViewById(R.id.ip116s_ac_time_SwitchBtn);
		used_tv = (TextView) view.findViewById(R.id.ip116s_setting_usage_info_used_tv);
		available_tv = (TextView) view.findViewById(R.id.ip116s_setting_usage_info_available_tv);

		format_sdcard_tv.setOnClickListener(this);
		sdcard_pbar.setProgress(0);
		// Sends 1 when the switch turns on and 0 when it turns off. This is the only place in the
		// fragment where the looped-recording setting is sent.
		time_SwitchBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sendSDRecordRound_H(1);
				}else{
					sendSDRecordRound_H(0);
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		updateView();

	}

	private void updateView() {
		// A cached "0" unchecks the switch, any other value checks it, and a missing value leaves
		// the switch as it is.
		sd_record_round = mMemoryCache.get(deviceId+"sd_record_round");
		if (sd_record_round != null) {
			if (sd_record_round.equals("0")) {
				time_SwitchBtn.setChecked(false);
			}else{
				time_SwitchBtn.setChecked(true);
			}
		}
		sd_card_cap = mMemoryCache.get(deviceId+"sd_card_cap");
		sd_card_rest = mMemoryCache.get(deviceId+"sd_card_rest");
		sdCardCap = Long.parseLong(sd_card_cap);
		sdCardRest = Long.parseLong(sd_card_rest);
		// Example: capacity 1000 and 250 free give usedSize 750, so perused is 750/1000*1000000000
		// = 750000000, which is passed to the bar. A capacity of zero or less skips the division
		// and leaves the bar at its earlier progress.
		usedSize = (sdCardCap-sdCardRest);
		available_tv.setText(Formatter.formatFileSize(mContext, sdCardRest));
		used_tv.setText(Formatter.formatFileSize(mContext, usedSize));
		float perused =0;
		if (sdCardCap>0) {
			perused = (float)usedSize/sdCardCap*1000000000;
			sdcard_pbar.setProgress((int)perused);
		}

		// A toast appears only when the cached action is sd_format and the result is exactly OK or
		// FAIL. Because updateView runs on each resume and each event, the toast appears again
		// every time while those cache entries stay unchanged.
		String action = mMemoryCache.get(deviceId+"action");
		if (action!= null) {
			if (action.equals("sd_format")) {
				String  result = mMemoryCache.get(deviceId+"result");// result: "OK" or "FAIL"
				if (result.equals("OK")) {
					ToastUtil.showToast(R.string.ipc_sd_formatted_succ);
				}else if(result.equals("FAIL")){
					ToastUtil.showToast(R.string.ipc_sd_formatted_fail);
				}
			}
		}

	}
	/**
	 * Called for each ResponseMessageIP116Event while the fragment is registered. It only redraws
	 * from the cache, so it shows whatever the cache holds when the event arrives.
	 */
	public void onEventMainThread(ResponseMessageIP116Event event){
		updateView();
	}

	@Override
	public void onClick(View v) {
		ftm.beginTransaction();
		// The format text opens the confirmation dialog, and the title back arrow pops the
		// activity's back stack.
		switch (v.getId()) {
		case R.id.ip116s_setting_format_sdcard_tv:
			delSDVideo();

			break;

		case R.id.ip116s_title_left_imgb:
			ftm.popBackStack();
			break;
		}
	}

	/**
	 * The content view is set after show, and the buttons are looked up only after that because
	 * they live in that layout. Yes sends the format request and then dismisses; No only
	 * dismisses.
	 */
	private void delSDVideo() {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_formatsd_dialog);

		Button nobt = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button yesbt = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);


		yesbt.setText(R.string.selnevik_yes);
		nobt.setText(R.string.selnevik_no);
		prv_warning.setText(R.string.ip116_set_other_micro_sd1);
		dialog_tv.setText(R.string.ip116_set_other_micro_sd2);

		yesbt.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.aw1_selector_btn_prev_bg));
		yesbt.setTextColor(getResources().getColor(R.color.aw1s_bt_gray));
		nobt.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.aw1_selector_btn_next_bg));
		nobt.setTextColor(getResources().getColor(R.color.white));
		nobt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		yesbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSetSDFormat_H();
				build.dismiss();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus stops delivering events to this
		// fragment once it is destroyed.
		EventBusFactory.getInstance().unregister(this);
	}

    public void onEvent(EventMessage event) {
    }
}
