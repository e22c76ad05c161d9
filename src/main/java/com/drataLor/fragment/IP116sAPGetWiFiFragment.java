/*
 * Runs a device network-setup step. The phone first asks the device, over the device's own
 * hotspot, for the Wi-Fi networks it can see, and lets the user pick one or type an SSID and auth
 * mode through the "Others" row. The chosen credentials are then sent with NativeAgent.avSetWifi.
 * After that, a Handler message loop and LiveDataBus observers take over: they wait for the phone
 * to leave the hotspot, call addDevice until an add status arrives, check the add on the server,
 * and wait for the device to report online. The step ends by replacing this fragment with a
 * success or a failure fragment. The Countdown, isAdd, deviceId, passwd_key and mWifiLists fields
 * are shared by the handler, the observers and the click code. Observers are registered in
 * onResume, and they are removed in onStop together with every pending message.
 */
package com.drataLor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormeRia.dataProcess.deviceIP116sListDataProcess;
import com.base.am.AMpubReq;
import com.base.am.mode.DeviceListResp;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.activity.IP116sNetConfActivity;
import com.drataLor.adapter.IP116sWifiAdapter;
import com.drataLor.bean.IP116sSSIDInfoSeri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Des 关于手机连接指定设备的wifi,并返回对应热点列表信息
 */
@SuppressLint("NewApi")
public class IP116sAPGetWiFiFragment extends Fragment implements View.OnClickListener{
	private View view;
	private static final LogCtrl LOG = LogCtrl.getLog();
	private Button btn_get_wifilist;
	private ImageButton ip116_ap_pwd_eye_imgbtn;
	private FragmentManager ftm;
	private RelativeLayout ip116s_ap_rlt,ip116s_wifilist_rlt,ip116_ap_other,ip116_pwd_rlt2;
	private ProgressBar ip116s_wifilist_pbar,ip116_connecting_pbar;
	private TextView ip116s_process_set_wifi_tv;
	private EditText ip116s_process_set_pwd_et;
	private ImageView ip116s_process_page_imgv;			
	private ListView ip116s_wifilist_lv;	
	private IP116sWifiAdapter wifiAdapter;
	/**
	 * Backs the list adapter and is rebuilt by parseAPWiFi. A size of 1 or less means only the
	 * "Others" placeholder is present, so no scan result has arrived yet; the polling and the
	 * spinner depend on this test.
	 */
	private List<IP116sSSIDInfoSeri> mWifiLists = new ArrayList<IP116sSSIDInfoSeri>();
	private Button ip116s_next_btn;
	private EditText ip116s_ssid_et2,ip116s_pwd_et2;
	private TextView ip116s_key_tv2;
	private ImageButton ip116_ap_pwd_eye_imgbtn2;
	/**
	 * Countdown is true from the Next tap until DEVICE_ONLINE or TIMEOUT ends the flow, and most
	 * observers and handler cases do nothing while it is false. showListView records whether the
	 * network list panel is expanded.
	 */
	private boolean Countdown = false,isstatus=false,showListView = false;
	/**
	 * Message codes handled by handler; DEVICE_ONLINE is 0, which is also the default what value
	 * of an empty message.
	 */
	private static final int TIMEOUT_GETWIFI = 10,TIMEOUT_CHECK = 11,TIMEOUT=2,WIFI_SUCCESS = 1,DEVICE_ONLINE = 0,CHECK_ADD_DEVICE = 15;

	private WifiManager wifiManager;

	private String email;
	/**
	 * 30-second timer started on Next; only onFinish does work, prompting the user to switch
	 * networks if no add status has arrived.
	 */
	private MyCountDownTimer mc;
	private String deviceId;
	protected String authMode,index;
	/**
	 * Becomes true once an add-device status arrives; it stops the WIFI_SUCCESS loop and makes
	 * addDevice return early.
	 */
	private boolean isAdd = false;
	/**
	 * isChecked and isChecked2 are true while the matching password field is masked; isOtherFlags
	 * selects the manual SSID panel as the source of credentials.
	 */
	private boolean isChecked = true,isChecked2 = true,isOtherFlags = false;
	protected PopupWindow popupWindow;
	/**
	 * Device password taken from a non-scan media reply; when non-empty it is appended to the
	 * admin credential in addDevice.
	 */
	private String passwd_key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared so that the first scan list shown triggers one password fetch.
		passwd_key = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ftm = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.ip116s_frag_process_set_wifi, null);
		initFindById();
		// 30000 ms total with a 10000 ms tick interval; onTick is empty, so only the 30 s expiry
		// matters.
		mc = new MyCountDownTimer(30000, 10000);
		isChecked = true;
		isChecked2 = true;
		email = IP116sCtrl.getCache().getUsername();
		// mWifiLists is a field and outlives a recreated view, so scan polling starts, after 1 s,
		// only when no real entry exists yet.
		if(mWifiLists.size()<= 1){
			handler.sendEmptyMessageDelayed(TIMEOUT_GETWIFI,1000);
		}
		return view;
	}

	/**
	 * 监听回调注册
	 */
	private void onLiveDataEventForever() {
		// observeForever is not tied to the lifecycle, so every registration here must be matched
		// by the removal in onLiveDataEventRemove, which onStop calls; onResume registers again
		// each time.
		LiveDataBus.get("AM_key_add_device_status_deviceid", String.class).observeForever(addDeviceStatusDeviceId);
		LiveDataBus.get("AM_key_add_device_status", String.class).observeForever(addDeviceFailStatusDeviceId);
        LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class).observeForever(getDeviceList);
        LiveDataBus.get("key_device_online_state", String.class).observeForever(deviceOnlineState);
        LiveDataBus.get("key_p2p_media_msg", String.class).observeForever(mediaObserver);
        LiveDataBus.get("key_network_broadcaset_status", Boolean.class).observeForever(networkBroadcasetStatus);
        LiveDataBus.get("AM_key_checkAddDevic_success", String.class)
				.observeForever(checkAddDeviceSuccessStatusObserver);
		LiveDataBus.get("AM_key_checkAddDevic_fail", String.class).observeForever(checkAddDeviceFailStatusObserver);
		LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class)
				.observeForever(devieListProcessSuccessObserver);
	}

	/**
	 * 监听回调注销
	 */
	private void onLiveDataEventRemove() {
		LiveDataBus.get("AM_key_add_device_status_deviceid", String.class).removeObserver(addDeviceStatusDeviceId);
		LiveDataBus.get("AM_key_add_device_status", String.class).removeObserver(addDeviceFailStatusDeviceId);
		LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class).removeObserver(getDeviceList);
		LiveDataBus.get("key_device_online_state", String.class).removeObserver(deviceOnlineState);
		LiveDataBus.get("key_p2p_media_msg", String.class).removeObserver(mediaObserver);
		LiveDataBus.get("key_network_broadcaset_status", Boolean.class).removeObserver(networkBroadcasetStatus);
		LiveDataBus.get("AM_key_checkAddDevic_success", String.class)
				.removeObserver(checkAddDeviceSuccessStatusObserver);
		LiveDataBus.get("AM_key_checkAddDevic_fail", String.class).removeObserver(checkAddDeviceFailStatusObserver);
		LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class)
				.removeObserver(devieListProcessSuccessObserver);
	}

	/**
	 * 提示用户切换网络,并跳转到系统设置
	 */
	private void showCheckNetworkBroadcasetBuild(){
		// Dialog shown when the 30 s timer expires; its button opens the system settings so the
		// user can change the phone's Wi-Fi connection.
		final Dialog dialog = new Dialog(getActivity(),R.style.dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_tips);
		dialog.setCanceledOnTouchOutside(true);
		TextView tips_tv = (TextView) dialog.findViewById(R.id.tips_tv);
		tips_tv.setText(R.string.AP_phone_add_device_network_tips);
		Button selnevik_tips_btn = (Button) dialog.findViewById(R.id.selnevik_tips_btn);
		if(appConfig.APP_PACKAGT_NAME == 6){
			selnevik_tips_btn.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
		}else {
			selnevik_tips_btn.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
		}
		selnevik_tips_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing isAdd lets a later WIFI_SUCCESS message call addDevice again after the
				// user comes back.
				isAdd = false;
				startActivity(new Intent("android.settings.SETTINGS"));
				dialog.dismiss();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initFindById(){

		ip116s_wifilist_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_wifilist_rlt);
		ip116s_wifilist_pbar = (ProgressBar) view.findViewById(R.id.ip116s_wifilist_pbar);
		ip116_connecting_pbar = (ProgressBar) view.findViewById(R.id.ip116_connecting_pbar);
		ip116s_process_page_imgv = (ImageView) view.findViewById(R.id.ip116s_process_page_imgv);
		ip116s_process_set_wifi_tv = (TextView) view.findViewById(R.id.ip116s_process_set_wifi_tv);
		ip116s_process_set_pwd_et = (EditText) view.findViewById(R.id.ip116s_process_set_pwd_et);
		ip116_ap_pwd_eye_imgbtn  = (ImageButton)view .findViewById(R.id.ip116_ap_pwd_eye_imgbtn);
		ip116_ap_other = (RelativeLayout)view.findViewById(R.id.ip116_ap_other);
		ip116s_ap_rlt = (RelativeLayout)view.findViewById(R.id.ip116s_ap_rlt);
		ip116_pwd_rlt2 = (RelativeLayout)view.findViewById(R.id.ip116_pwd_rlt2);
		ip116s_wifilist_lv = (ListView) view.findViewById(R.id.ip116s_wifilist_lv);			
		ip116s_next_btn = (Button)view.findViewById(R.id.ip116s_next_btn);
		btn_get_wifilist = (Button)view.findViewById(R.id.btn_get_wifilist);					
		ip116s_process_set_wifi_tv.setOnClickListener(this);
		ip116_ap_pwd_eye_imgbtn.setColorFilter(getResources().getColor(R.color.color_5C5C5C));
		ip116_ap_pwd_eye_imgbtn.setOnClickListener(this);
		btn_get_wifilist.setOnClickListener(this);
		ip116s_next_btn.setOnClickListener(this);
		// The placeholder is added only to an empty list, so recreating the view does not add a
		// second "Others" row.
		IP116sSSIDInfoSeri info = new IP116sSSIDInfoSeri();
		info.setWifiSsid("Others");
		info.setWifiSingnal(0);
		info.setWifiAuthMode("");
		if(mWifiLists.isEmpty()){
			mWifiLists.add(info);
		}
		wifiAdapter = new IP116sWifiAdapter(getActivity(),mWifiLists);
		ip116s_wifilist_lv.setAdapter(wifiAdapter);
		ip116_ap_other.setVisibility(View.GONE);
		ip116s_ap_rlt.setVisibility(View.VISIBLE);
		ip116s_ssid_et2 = (EditText) view.findViewById(R.id.ip116s_process_set_ssid_et2);
		ip116s_pwd_et2 = (EditText) view.findViewById(R.id.ip116s_process_set_pwd_et2);
		ip116s_key_tv2 = (TextView) view.findViewById(R.id.ip116s_process_set_key_tv2);
		ip116_ap_pwd_eye_imgbtn2 = (ImageButton) view.findViewById(R.id.ip116_ap_pwd_eye_imgbtn2);
		ip116_ap_pwd_eye_imgbtn2.setOnClickListener(this);
		ip116s_key_tv2.setOnClickListener(this);
		// Inflated once and reused as the content of each auth-mode PopupWindow built when the key
		// label is tapped.
		final View contxtView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_wifi_others_list, null);
		if(appConfig.APP_PACKAGT_NAME == 6){
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.agl_ip116s_step4);
			ip116s_next_btn.setBackgroundResource(R.drawable.agl_ip116s_btn_short_nor);
			ip116s_wifilist_rlt.setBackgroundColor(getResources().getColor(R.color.color_FFA10F));
			ip116s_process_set_wifi_tv.setBackgroundResource(R.drawable.agl_btn_network_nor);
			ip116s_next_btn.setBackgroundResource(R.drawable.agl_ip116s_btn_short_nor);
			ip116_connecting_pbar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.agl_accessory_progress));
		}else{
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step4);
		}
		TextView opne_tv = (TextView) contxtView.findViewById(R.id.opne_tv);
		TextView wep_tv = (TextView) contxtView.findViewById(R.id.wep_tv);
		TextView wpa2_tv = (TextView) contxtView.findViewById(R.id.wpa2_tv);
		TextView wpa_tv = (TextView) contxtView.findViewById(R.id.wpa_tv);
		// Each auth option sets index and the label text; OPEN hides the password row, while the
		// other options show it.
		opne_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = "OPEN";
				ip116s_key_tv2.setText(getString(R.string.selnevik_nothing));
				ip116_pwd_rlt2.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});
		wep_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = "WEP";
				ip116s_key_tv2.setText(getString(R.string.selnevik_wep));
				ip116_pwd_rlt2.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		wpa_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = "WPA";
				ip116s_key_tv2.setText(getString(R.string.selnevik_wpa));
				ip116_pwd_rlt2.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		wpa2_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = "WPA2";
				ip116s_key_tv2.setText(getString(R.string.selnevik_wpa2));
				ip116_pwd_rlt2.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		// Replaces the fragment-level listener set on the key label just above, so tapping the
		// label opens the auth-mode dropdown instead of reaching onClick.
		ip116s_key_tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap, sized to the label's current width and dropped
				// below it.
				popupWindow = new PopupWindow(contxtView, ip116s_key_tv2.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setTouchable(true);
				popupWindow.showAsDropDown(ip116s_key_tv2, 0, 0);
			}
		});
		ip116s_wifilist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// authMode comes from the tapped row. "Others" switches to the manual entry panel.
				// Any other row fills the SSID label, collapses the list and shows the password
				// field again.
				IP116sSSIDInfoSeri seri = mWifiLists.get(position);
				authMode = mWifiLists.get(position).getWifiAuthMode();
				String ssid = seri.getWifiSsid();
				if(ssid.equals("Others")){
					ip116_ap_other.setVisibility(View.VISIBLE);
					ip116s_ap_rlt.setVisibility(View.GONE);
					ip116_pwd_rlt2.setVisibility(View.VISIBLE);
					isOtherFlags = true;
				}else{
					ip116s_process_set_wifi_tv.setText(ssid);
					ip116s_wifilist_rlt.setVisibility(View.GONE);
					ip116s_process_set_pwd_et.setVisibility(View.VISIBLE);
					showListView = false;
					isOtherFlags = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Toggles the list panel; the spinner stays visible while only the placeholder is listed.
		if (id == R.id.ip116s_process_set_wifi_tv) {
			if(!showListView){
				ip116s_wifilist_rlt.setVisibility(View.VISIBLE);
				ip116s_process_set_pwd_et.setVisibility(View.GONE);
				if(mWifiLists.size() > 1){
					ip116s_wifilist_lv.setVisibility(View.VISIBLE);
					ip116s_wifilist_pbar.setVisibility(View.GONE);
				}else{
					ip116s_wifilist_lv.setVisibility(View.VISIBLE);
					ip116s_wifilist_pbar.setVisibility(View.VISIBLE);
				}
				showListView = true;
			}else{
				ip116s_wifilist_rlt.setVisibility(View.GONE);
				ip116s_process_set_pwd_et.setVisibility(View.VISIBLE);
				showListView = false;
			}	
		} else if (id == R.id.ip116s_next_btn) {
			ip116s_process_set_pwd_et.clearFocus();
			ip116s_pwd_et2.setFocusable(true);
			ip116s_pwd_et2.setFocusableInTouchMode(true);
			ip116s_pwd_et2.requestFocus();
			ip116s_pwd_et2.findFocus();
			String ssid,pwd;
			// In manual mode the auth mode sent is the text shown on the key label, not index; in
			// list mode it is the auth mode of the tapped row.
			if(isOtherFlags){
				ssid = ip116s_ssid_et2.getText().toString();
				pwd = ip116s_pwd_et2.getText().toString();
				authMode = ip116s_key_tv2.getText().toString();
			}else{
				ssid = ip116s_process_set_wifi_tv.getText().toString();
				pwd = ip116s_process_set_pwd_et.getText().toString();
			}			
			// Without an SSID the tap does nothing: no request is sent and no timers start.
			if(ssid==null || ssid.equals("")){
				return;
			}
			// An empty password forces OPEN, whatever mode was chosen.
			if(pwd==null || pwd.equals("")){
				authMode = "OPEN";
				pwd = "";
			}
			String username = IP116sCtrl.getCache().getUsername();
			NativeAgent.getInstance().avSetWifi(0,ssid,pwd,authMode,username);
			// Three timeouts start together: TIMEOUT fails the step after 60 s, TIMEOUT_CHECK
			// begins hotspot polling after 5 s, and mc fires at 30 s. If the phone is still on the
			// hotspot at 30 s, mc removes both messages and shows the settings dialog.
			handler.sendEmptyMessageDelayed(TIMEOUT,60000);
			handler.sendEmptyMessageDelayed(TIMEOUT_CHECK,5000);
			if (mc != null)
				mc.start();		
			// Enables the add, check and network observers and the handler cases guarded by
			// Countdown.
			Countdown = true;
			isAdd = false;
			// The Next button stays hidden until DEVICE_ONLINE or TIMEOUT shows it again, which
			// blocks a second send.
			ip116_connecting_pbar.setVisibility(View.VISIBLE);
			ip116s_next_btn.setVisibility(View.GONE);
		} else if (id == R.id.ip116_ap_pwd_eye_imgbtn) {
			String pwd_txt = ip116s_process_set_pwd_et.getText().toString();
			// On an empty password the tap is ignored and isChecked keeps its value.
			if(pwd_txt==null || pwd_txt.length()==0)
				return;
			// setSelection puts the cursor back at the end after the input type changes.
			if(isChecked){
				ip116s_process_set_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				ip116_ap_pwd_eye_imgbtn.setImageResource(R.drawable.aw1c_eye02);
				ip116s_process_set_pwd_et.setSelection(ip116s_process_set_pwd_et.getText().toString().length());
			}else{
				ip116s_process_set_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ip116_ap_pwd_eye_imgbtn.setImageResource(R.drawable.aw1c_eye01);
				ip116s_process_set_pwd_et.setSelection(ip116s_process_set_pwd_et.getText().toString().length());
			}
			isChecked = !isChecked;
		} else if (id == R.id.ip116_ap_pwd_eye_imgbtn2) {
			String pwd_txt2 = ip116s_pwd_et2.getText().toString();
			if(pwd_txt2==null || pwd_txt2.length()==0)
				return;
			if(isChecked2){
				ip116s_pwd_et2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				ip116_ap_pwd_eye_imgbtn2.setImageResource(R.drawable.aw1c_eye02);
				ip116s_pwd_et2.setSelection(ip116s_pwd_et2.getText().toString().length());
			}else{
				ip116s_pwd_et2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ip116_ap_pwd_eye_imgbtn2.setImageResource(R.drawable.aw1c_eye01);
				ip116s_pwd_et2.setSelection(ip116s_pwd_et2.getText().toString().length());
			}
			isChecked2 = !isChecked2;
		} else if (id == R.id.btn_get_wifilist) {
			// Returns from manual entry to the list panel and makes Next read the list selection
			// again.
			ip116_ap_other.setVisibility(View.GONE);
			ip116s_ap_rlt.setVisibility(View.VISIBLE);
			ip116_pwd_rlt2.setVisibility(View.GONE);
			isOtherFlags = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStop dropped every message, so a resumed setup restarts the hotspot check after 2 s
		// and the failure timeout after 40 s. For example, a user who returns from settings at 35
		// s fails at about 75 s.
		if(Countdown) {
			handler.sendEmptyMessageDelayed(TIMEOUT_CHECK,2000);
			handler.sendEmptyMessageDelayed(TIMEOUT,40000);
		}
		// removeMessages keeps a single polling chain alive, even though onCreateView has already
		// posted one for the same resume.
		if(!Countdown && mWifiLists.size()<=1) {
			handler.removeMessages(TIMEOUT_GETWIFI);
			handler.sendEmptyMessageDelayed(TIMEOUT_GETWIFI,1000);
		}
		onLiveDataEventForever();
	}

	/**
	 * p2p 返回参数监听
	 */
	private Observer<String> mediaObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String mediaMsg) {
			LOG.d("-----KEY_P2P_MEDIA_MSG----" + mediaMsg);
			onMediaMsg(mediaMsg);
		}
	};

	/**
	 * 处理根据MediaMsg返回参数
	 * @param mediaMsg
	 */
	public void onMediaMsg(String mediaMsg) {
		String message;
		String response;
		// Replies holding "scan_result_array" are scan lists. Any other reply is read as message,
		// then response, then passwd, each a nested JSON string. Slashes in the password become
		// underscores. On a parse error passwd_key keeps its previous value.
		if (mediaMsg.contains("scan_result_array")) {
			parseAPWiFi(mediaMsg);
		} else {
			try {
				message = new JSONObject(mediaMsg).getString("message");
				response = new JSONObject(message).getString("response");
				passwd_key = new JSONObject(response).getString("passwd");
				if(passwd_key != null){
					passwd_key = passwd_key.replaceAll("/", "_");
				}
			} catch (JSONException e) {

			}
		}
	}

	/**
	 * 解析热点Wifi列表
	 * @param mediaMsg
	 */
	//只解析需要的字段
	public void parseAPWiFi(String mediaMsg){
		try {
			// Each level is a JSON string parsed again. device_id is cached and stored in
			// deviceId, which addDevice and the online observer use.
			String message = new JSONObject(mediaMsg).getString("message");
			String response = new JSONObject(message).getString("response");
			deviceId =  new JSONObject(response).getString("device_id");
			IP116sCtrl.getCache().setIP116Gid(deviceId);
			String sPWList = new JSONObject(response).getString("scan_result_array");
			JSONArray jsonArray = new JSONArray(sPWList);
			// The list is rebuilt from scratch; an entry is kept only if it has a non-empty ssid,
			// and keys other than ssid, rssi and auth_mode are ignored.
			mWifiLists.clear();
			int length = jsonArray.length();
			for(int i=0; i<length; i++) {
				String temp = jsonArray.getString(i);
				JSONObject js = new JSONObject(temp);
				Iterator iter = js.keys();
				IP116sSSIDInfoSeri seri = new IP116sSSIDInfoSeri();
				while(iter.hasNext()) {
					String key = iter.next().toString();
					String value = js.getString(key);
					if(key.equals("ssid")){
						if(value!=null && value.length()!=0)
							seri.setWifiSsid(value);

					}else if(key.equals("rssi")){
						if(value!=null && value.length()!=0)
							seri.setWifiSingnal(Integer.valueOf(value));

					}else if(key.equals("auth_mode")){
						if(value!=null && value.length()!=0)
							seri.setWifiAuthMode(value);
					}
				}
				if(seri.getWifiSsid() == null){
					continue;
				}
				mWifiLists.add(seri);
			}
			// "Others" is appended on every parse, so a size above 1 means at least one real
			// network was found.
			IP116sSSIDInfoSeri seri = new IP116sSSIDInfoSeri();
			seri.setWifiSsid("Others");
			seri.setWifiSingnal(0);
			seri.setWifiAuthMode("");
			mWifiLists.add(seri);
			if(mWifiLists.size() > 1) {
				sortAccountList(mWifiLists);
				// The adapter and views are updated on the UI thread. A password fetch, stamped
				// with the current Unix time in seconds, is requested only while passwd_key is
				// still null.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						wifiAdapter.setData(mWifiLists);
						wifiAdapter.notifyDataSetChanged();
						ip116s_wifilist_lv.setVisibility(View.VISIBLE);
						ip116s_wifilist_pbar.setVisibility(View.GONE);
						if(passwd_key == null){
							NativeAgent.getInstance().avGetPasswdFetch(email,System.currentTimeMillis()/1000);
						}

					}
				});
				// A usable list ends the TIMEOUT_GETWIFI polling.
				handler.removeMessages(TIMEOUT_GETWIFI);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对wifi列表进行排序
	 * @param mWifiList
	 */
	public synchronized void sortAccountList(List<IP116sSSIDInfoSeri> mWifiList){
		if (mWifiList != null && mWifiList.size() > 0) {
			// Sorts by signal in descending order, and Collections.sort keeps ties in place.
			// Signals -40, -70 and 0 ("Others") end up as 0, -40, -70.
			Collections.sort(mWifiList, new Comparator<IP116sSSIDInfoSeri>() {
				@Override
				public int compare(IP116sSSIDInfoSeri o1, IP116sSSIDInfoSeri o2) {
					if(o1.getWifiSingnal() < o2.getWifiSingnal()){
						return 1;
					}
					return o1.getWifiSingnal() > o2.getWifiSingnal() ? -1 : 0;
				}
			});
		}
	}

	/**
	 * 监听设备状态变化(device_id)
	 */
	private Observer<String> addDeviceStatusDeviceId = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String mResponse) {
			// Cancelling mc keeps the settings dialog from appearing, and isAdd stops the
			// WIFI_SUCCESS loop; CHECK_ADD_DEVICE then asks the server to confirm the add.
			if(!Countdown)
				return;
			if(mc != null){
				mc.cancel();
			}
			isAdd = true;
			Countdown = true;
			IP116sNetConfActivity.is_AP_ADD_OK = true;
			LOG.d("AM_KEY_ADD_DEVICE_STATUS:" + deviceId);
			handler.sendEmptyMessage(CHECK_ADD_DEVICE);
		}
	};

	/**
	 * 监听设备状态失败
	 */
	private Observer<String> addDeviceFailStatusDeviceId = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String mResponse) {
			LOG.d("AM_KEY_ADD_DEVICE_STATUS:" + mResponse);
			if(!Countdown)
				return;
			// Only "400" or "401" ends the step as a failure at once; any other value is ignored
			// and the loop keeps running.
			if(mResponse != null){
				if (mResponse.equals("400") || mResponse.equals("401")) {
					handler.sendEmptyMessage(TIMEOUT);
				}
			}
		}
	};

	/**
	 * 监听设备列表处理成功
	 */
	private Observer<ArrayList> devieListProcessSuccessObserver = new Observer<ArrayList>() {
		@Override
		public void onChanged(@Nullable ArrayList arrayList) {
			// After the device list is processed, push subscriptions are renewed for every stored
			// account, with gids and nicknames in matching order, and the account order is sent.
			// The client id is the UUID joined to the package name by a dash. This observer does
			// not check Countdown.
			LOG.e("AM_KEY_DEVICE_LIST_PROCESS_SUCCESS ===》》》");
			String client_id = GetUUID.id(getActivity()) + "-" + FCI.getPackageName(getActivity());
			ArrayList<Account> accountList = IP116sCtrl.getAcMger().getAccountList();
			ArrayList<String> email_list = new ArrayList<>();
			ArrayList<String> nick_name_list = new ArrayList<>();
			if (accountList != null) {
				for (int i = 0; i < accountList.size(); i++) {
					String email = accountList.get(i).getGid();
					String nick_name = accountList.get(i).getNickName();
					email_list.add(email);
					nick_name_list.add(nick_name);
				}
			}
			String lang = FCI.getLanguage(getActivity());
			String pkg = FCI.getPackageName(getActivity());
			String version = FCI.getAppVersion(getActivity());
			String fcmToken = IP116sCtrl.getCache().getFCMToken();
			// email here is the fragment field, because the email declared inside the loop above
			// is out of scope.
			AMpubReq.INSTANCE.psbUserListSub(CGI.getPsbIp(), email, client_id, fcmToken, version, lang,pkg , email_list,
					nick_name_list, appConfig.APP_TYPE);
			AMpubReq.INSTANCE.sendAccountSort(CGI.getPsbIp(), email,appConfig.APP_TYPE,email_list);
		}
	};

	/**
	 * 监听添加设备成功后检测设备是否添加成功
	 */
	private Observer<String> checkAddDeviceSuccessStatusObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String mResponse) {
			if(!Countdown)
				return;
			LOG.d("AM_KEY_CHECK_ADDDEVICE_SUCCESS:"+ mResponse);
			// A confirmed add leads to a device list request, whose response reaches the
			// getDeviceList observer.
			String key = CGI.getUacToken();
			String uacIp = CGI.getUacIp();
			AMpubReq.INSTANCE.getDeviceList(uacIp, key, email);
		}
	};

	/**
	 * 监听添加设备失败后再次检测设备是否添加成功
	 */
	private Observer<String> checkAddDeviceFailStatusObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String mResponse) {
			if(!Countdown)
				return;
			LOG.d("AM_KEY_CHECK_ADDDEVICE_FAIL:"+ mResponse);
			// A failed check is retried after 1 s through CHECK_ADD_DEVICE, and this repeats until
			// a check succeeds or Countdown is cleared.
			handler.sendEmptyMessageDelayed(CHECK_ADD_DEVICE, 1000);
		}
	};

	/**
	 * 获取设备列表
	 */
	private Observer<DeviceListResp> getDeviceList = new Observer<DeviceListResp>() {
		@Override
		public void onChanged(@Nullable DeviceListResp mResponse) {
			LOG.d("KEY_GET_DEVICE_LIST ===》》》");
			deviceIP116sListDataProcess.INSTANCE.dataProcess(mResponse, getActivity());
		}
	};

	/**
	 * 监听添加的设备状态为在线时的状态
	 */
	private Observer<String> deviceOnlineState = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String mgsLoginOnlineResp) {
			// Only the device whose id came from the scan reply counts; a null deviceId ignores
			// every online event.
			if (deviceId != null) {
				if (deviceId.equals(mgsLoginOnlineResp)) {
					LOG.d("KEY_DEVICE_ONLINE_STATE:" + mgsLoginOnlineResp);
					handler.sendEmptyMessageDelayed(DEVICE_ONLINE, 500);
				}

			}
			
		}
	};

	/**
	 * 切换网络广播监听
	 */
	private Observer<Boolean> networkBroadcasetStatus = new Observer<Boolean>(){
		@Override
		public void onChanged(@Nullable Boolean isStatus) {
			if(!Countdown)
				return;
			// A connected network that is not the device hotspot starts the WIFI_SUCCESS loop.
			if(isStatus && !CheckCurrentSSID()) {
				isstatus = true;
				handler.sendEmptyMessage(WIFI_SUCCESS);
			}else{
				isstatus = false;
			}
		}
	};

	 private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what) {

					case DEVICE_ONLINE:

						// The guard lets only the first online event finish the step; clearing
						// every message stops all polling before the success fragment is shown.
						if (!Countdown)
							return;
						Countdown = false;
						handler.removeCallbacksAndMessages(null);
						ip116_connecting_pbar.setVisibility(View.GONE);
						ip116s_next_btn.setVisibility(View.VISIBLE);
						IP116sAPSuccessfullyFragment afterIP116sAPSuccessfullyFragment = new IP116sAPSuccessfullyFragment();
						FragmentTransaction ftm_success = ftm.beginTransaction();
						ftm_success.replace(R.id.ip116s_ap_config,afterIP116sAPSuccessfullyFragment);
						ftm_success.addToBackStack(null);
						ftm_success.commit();
						break;
					case WIFI_SUCCESS:
						// Repeats every 2 s, calling addDevice until isAdd is set or Countdown is
						// cleared; TIMEOUT_CHECK is removed because the phone has left the
						// hotspot. With a null deviceId the loop runs without adding anything
						// until TIMEOUT fires.
						if(!Countdown || isAdd)
							return;
						if(deviceId != null)
							addDevice(deviceId);
						handler.removeMessages(TIMEOUT_CHECK);
						handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 2000);
						break;
					case TIMEOUT:
						if(!Countdown)
							return;
						// Clears the state and timers the same way as DEVICE_ONLINE, but shows the
						// failure fragment instead.
						Countdown = false;
						handler.removeCallbacksAndMessages(null);
						if (mc != null)
							mc.cancel();
						ip116_connecting_pbar.setVisibility(View.GONE);
						ip116s_next_btn.setVisibility(View.VISIBLE);
						IP116sAPFailedFragment afterIP116sAPFailedFragment = new IP116sAPFailedFragment();
						// The local variable hides the field, so the field is reached through the
						// outer instance.
						FragmentTransaction ftm = IP116sAPGetWiFiFragment.this.ftm.beginTransaction();
						ftm.replace(R.id.ip116s_ap_config,afterIP116sAPFailedFragment);
						ftm.addToBackStack(null);
						ftm.commit();
						break;
					case TIMEOUT_CHECK:
						// While the phone is still on the hotspot, the check runs again every 3 s;
						// once it has left, WIFI_SUCCESS follows 1 s later.
						if(!CheckCurrentSSID()){
							handler.sendEmptyMessageDelayed(WIFI_SUCCESS,1000);
						}else{
							handler.sendEmptyMessageDelayed(TIMEOUT_CHECK,3000);
						}
						break;
					case TIMEOUT_GETWIFI:
						// While no network is listed and setup has not started, this asks the
						// device every 2 s for its scan list and sends the phone's time zone id.
						if(mWifiLists.size()<=1 && !Countdown) {
							handler.sendEmptyMessageDelayed(TIMEOUT_GETWIFI,2000);
							String timeZoneId = TimeZone.getDefault().getID();
							NativeAgent.getInstance().avGetWifiAndSetTimeZone("device_ap_all",timeZoneId);
						}
						break;
					case CHECK_ADD_DEVICE:
						// The answer arrives through the check-success and check-fail observers.
						AMpubReq.INSTANCE.onCheckAddDevice(CGI.getPsbIp(),email,deviceId);
						break;
					default:
						break;
				}

		}

	};

	 /**
	 *添加设备
	 */

	 private void addDevice(String uid) {
		 // isAdd blocks further add requests once an add status has arrived.
		 if(isAdd){
			 return;

		 }
		 String email = IP116sCtrl.getCache().getUsername();
		 IP116sCtrl.getCache().getPassword();
		 TimeZone tz = TimeZone.getDefault();
		 String timezone = tz.getID();
		 // Slashes in the zone id become dashes, so "Europe/Berlin" becomes "Europe-Berlin".
		 timezone = timezone.replace("/", "-");
		 String admin = CGI.AM_AUTH_ADMIN;
		 // With passwd_key "ab_c" the admin value becomes AM_AUTH_ADMIN followed by ":ab_c".
		 if(passwd_key != null && !passwd_key.isEmpty()){
			 admin += ":"+passwd_key;
		 }

		 // destroyMqtt is called for the device id before the add request is sent.
		 NativeAgent.getInstance().destroyMqtt(uid);
		 String key = CGI.getUacToken();
		 String uacIp = CGI.getUacIp();
		 AMpubReq.INSTANCE.addDevice(uacIp,key,email,uid, timezone, admin, "","","","");
	 }

	/**
	 * 配网倒计时,结束时仍未添加设备则提示切换网络
	 */
	class MyCountDownTimer extends CountDownTimer{
		public MyCountDownTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish(){
			// Removing TIMEOUT and TIMEOUT_CHECK keeps the step from failing while the user is in
			// settings; onResume arms both again. A pending WIFI_SUCCESS message is left as it is.
			if(!isAdd){
				handler.removeMessages(TIMEOUT);
				handler.removeMessages(TIMEOUT_CHECK);
				showCheckNetworkBroadcasetBuild();
			}
		}

		@Override
		public void onTick(long millisUntilFinished){

		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pending polling and timeout messages are dropped together with the observers; onResume
		// restarts the ones that are still needed.
		handler.removeCallbacksAndMessages(null);
		onLiveDataEventRemove();
	}

	/**
	 * 校验当前连接的热点是否符合
	 * @return
	 */
	private boolean CheckCurrentSSID(){
		// Returns true while the phone is connected to the device hotspot, meaning the SSID, with
		// quotes turned into spaces and trimmed, starts with "WiFi Cam". If that test fails or
		// throws, the configured networks are checked instead.
		try {
			WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (isNetworkAvailable() && wifi.isWifiEnabled()) {
				WifiInfo info = wifi.getConnectionInfo();
				String ssid = info.getSSID();
				if (ssid != null) {
					String wifiName = ssid.replace('"', ' ').trim();
					if(wifiName.indexOf("WiFi Cam") == 0){
						return true;
					}
				}
			}
		} catch (Exception e ){
		}
		//9.0系统
		return CheckCurrentSsidAndroid9();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops onFinish from showing the dialog after the fragment is gone.
		if(mc != null){
			mc.cancel();
		}
	}
	/**
	 * 通过已保存的网络配置校验当前连接的热点名称是否符合
	 * @return
	 */
	private boolean CheckCurrentSsidAndroid9(){
		// Takes the SSID of the configured network whose id matches the current connection. With
		// no match, or on an exception, ssid stays empty and the result is false.
		String ssid = "";
		try {
			WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				int networkId = wifi.getConnectionInfo().getNetworkId();
				for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
					if (config.networkId == networkId) {
						ssid = config.SSID;
						LOG.d("AAAAA ssid===" + ssid);
					}
				}
			}
		}catch (Exception e){

		}
		return ssid != null && ssid.replace('"',' ').trim().indexOf("WiFi Cam") == 0;
	}
	/**
	 * 网络是否可用
	 */
	private boolean isNetworkAvailable() {
		// True only when an active network exists and is connected; any exception gives false.
		boolean flag = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected()) {
						flag = true;
					}
				}
			}
		}
		catch (Exception e) {
		}
		return flag;
	}

}
