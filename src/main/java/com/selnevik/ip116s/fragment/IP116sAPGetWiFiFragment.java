/*
 * Drives the step of phone-side Wi-Fi setup in which the device's own access point is used to push
 * home-network credentials to it. A delayed handler message polls the device through NativeAgent
 * for its scan list every 6 seconds until a scan result arrives as a MediaMsgEvent. That result is
 * parsed, sorted and shown, with an "Others" entry for typing a network by hand. The Next button
 * sends the chosen SSID, password and auth mode, then starts two timers. The page then waits for
 * the phone to leave the device's access point, registers the device over HTTPS, and waits for an
 * online event before switching to the success or failed fragment.
 */
package com.selnevik.ip116s.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.event.EventMessage;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.event.NetworkChangeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.ip116s.IP116sNetConfActivity;
import com.selnevik.ip116s.IP116sSSIDInfoSeri;
import com.selnevik.ip116s.adapter.IP116sWifiAdapter;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lives inside IP116sNetConfActivity, which it casts getActivity() to when switching fragments,
 * and is registered on the event bus from onCreate until onDestroy.
 */
@SuppressLint("NewApi")
public class IP116sAPGetWiFiFragment extends Fragment implements OnClickListener {
	
	
	
	private ImageView ip116s_process_page_imgv;
	private TextView ip116s_process_set_wifi_tv;
	private ImageButton ip116_ap_pwd_eye_imgbtn;
	private ImageButton ip116_ap_pwd_eye_imgbtn2;
	private Button btn_get_wifilist;
	private Button ip116s_next_btn;
	private ListView ip116s_wifilist_lv;
	private ProgressBar ip116_connecting_pbar;
	private EditText ip116s_process_set_pwd_et;
	private View view;
	private FragmentManager ftm;
	/**
	 * True while the scan list panel is open in place of the password field; the SSID text view
	 * toggles it.
	 */
	private boolean showListView = false;
	private IP116sWifiAdapter wifiAdapter;
	/**
	 * Shared with wifiAdapter and only refilled on the UI thread; while it is empty the scan
	 * request keeps being re-sent.
	 */
	private List<IP116sSSIDInfoSeri> mWifiLists = new ArrayList<IP116sSSIDInfoSeri>();
	private ProgressBar ip116s_wifilist_pbar;
	private RelativeLayout ip116s_wifilist_rlt,ip116_pwd_rlt2,ip116s_ap_rlt;
	private RelativeLayout ip116_ap_other;
	private EditText ip116s_ssid_et2,ip116s_pwd_et2;
	private TextView ip116s_key_tv2;
	/**
	 * These five ints are the message codes the handler switches on, not durations.
	 */
	private static final int TIMEOUT = 2;
	private static final int WIFI_SUCCESS = 1;
	private static final int DEVICE_ONLINE = 0;
	private static final int TIMEOUT_CHECK = 11;
	private static final int TIMEOUT_GETWIFI = 10;
	/**
	 * index holds the security type picked in the "Others" popup; authMode is what Next sends,
	 * taken from the tapped scan entry or from the popup label.
	 */
	protected String index,authMode;
	protected PopupWindow popupWindow;
	private WifiManager wifiManager;
	private String deviceId,email,pwd;
	private static final Log LOG = Log.getLog();
	/**
	 * Key fetched for the device, with "/" replaced by "_"; when present it is appended to the
	 * admin token in addDevice.
	 */
	private String passwd_key;
	/**
	 * True from Next until success or timeout; WIFI_SUCCESS, TIMEOUT and the network and device
	 * events do nothing while it is false.
	 */
	private boolean Countdown = false;
	private boolean isstatus = false;
	/**
	 * True while the manual "Others" form is shown, so Next reads its fields instead of the
	 * scan-list fields.
	 */
	private boolean isOtherFlags = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ftm = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.ip116s_frag_process_set_wifi, null);
		initFindById();
		// Both eye buttons start in the "hidden" state, so the first tap reveals the password.
		this.isChecked = true;
		this.isChecked2 = true;
		email = MainApplication.mApp.getCache().getUsername();
		pwd = MainApplication.mApp.getCache().getPassword();
		// Starts the scan-list polling loop; TIMEOUT_GETWIFI keeps re-arming itself until
		// mWifiLists holds data.
		if (mWifiLists.size() == 0){
			handler.sendEmptyMessageDelayed(TIMEOUT_GETWIFI, 6000);
		}
		return view;
	}
	
	private void initFindById(){
		ip116s_wifilist_rlt = (RelativeLayout)view.findViewById(R.id.ip116s_wifilist_rlt);
		ip116s_wifilist_pbar = (ProgressBar)view.findViewById(R.id.ip116s_wifilist_pbar);
		ip116_connecting_pbar = (ProgressBar)view.findViewById(R.id.ip116_connecting_pbar);
		ip116s_process_page_imgv = (ImageView)view.findViewById(R.id.ip116s_process_page_imgv);
		ip116s_process_set_wifi_tv = (TextView)view.findViewById(R.id.ip116s_process_set_wifi_tv);
		ip116s_process_set_pwd_et = (EditText)view.findViewById(R.id.ip116s_process_set_pwd_et);
		ip116_ap_pwd_eye_imgbtn = (ImageButton)view.findViewById(R.id.ip116_ap_pwd_eye_imgbtn);
		ip116_ap_other = (RelativeLayout)view.findViewById(R.id.ip116_ap_other);
		ip116s_ap_rlt = (RelativeLayout)view.findViewById(R.id.ip116s_ap_rlt);
		ip116_pwd_rlt2 = (RelativeLayout)view.findViewById(R.id.ip116_pwd_rlt2);
		ip116s_wifilist_lv = (ListView)view.findViewById(R.id.ip116s_wifilist_lv);
		ip116s_next_btn = (Button)view.findViewById(R.id.ip116s_next_btn);
		btn_get_wifilist = (Button)view.findViewById(R.id.btn_get_wifilist);
		
		ip116s_process_set_wifi_tv.setOnClickListener(this);
		ip116_ap_pwd_eye_imgbtn.setColorFilter(getResources().getColor(R.color.gray));
		ip116_ap_pwd_eye_imgbtn.setOnClickListener(this);
		btn_get_wifilist.setOnClickListener(this);
		ip116s_next_btn.setOnClickListener(this);
		// The adapter is built on mWifiLists itself, so clearing and refilling that list plus
		// notifyDataSetChanged updates the view.
		wifiAdapter = new IP116sWifiAdapter(getActivity(), mWifiLists);
		ip116s_wifilist_lv.setAdapter(wifiAdapter);
		
		// The page opens on the scan-list form; the "Others" form appears only when that entry is
		// tapped.
		ip116_ap_other.setVisibility(View.GONE);
		ip116s_ap_rlt.setVisibility(View.VISIBLE);
		
		ip116s_ssid_et2 = (EditText)view.findViewById(R.id.ip116s_process_set_ssid_et2);
		ip116s_pwd_et2 = (EditText)view.findViewById(R.id.ip116s_process_set_pwd_et2);
		ip116s_key_tv2 = (TextView)view.findViewById(R.id.ip116s_process_set_key_tv2);
		ip116_ap_pwd_eye_imgbtn2 = (ImageButton)view.findViewById(R.id.ip116_ap_pwd_eye_imgbtn2);
		ip116_ap_pwd_eye_imgbtn2.setOnClickListener(this);
		
		// This listener is replaced further down by the one that opens the security-type popup, so
		// onClick never receives this view.
		ip116s_key_tv2.setOnClickListener(this);
		LayoutInflater inflaterContxt = LayoutInflater.from(getActivity());
		// One popup content view is inflated here and reused by every PopupWindow built when
		// ip116s_key_tv2 is tapped.
		final View contxtView = inflaterContxt.inflate(R.layout.selnevik_wifi_others_list, null);
		TextView open_tv = (TextView)contxtView.findViewById(R.id.opne_tv);
		TextView wep_tv = (TextView)contxtView.findViewById(R.id.wep_tv);
		TextView wpa2_tv = (TextView)contxtView.findViewById(R.id.wpa2_tv);
		TextView wpa_tv = (TextView)contxtView.findViewById(R.id.wpa_tv);
		
		open_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An open network needs no key, so the password row is hidden; the other three
				// choices show it.
				index = "OPEN";
				ip116s_key_tv2.setText(getString(R.string.selnevik_nothing));
				ip116_pwd_rlt2.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});
		
		wep_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				index = "WEP";
				ip116s_key_tv2.setText(getString(R.string.selnevik_wep));
				ip116_pwd_rlt2.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		
		wpa_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				index = "WPA";
				ip116s_key_tv2.setText(getString(R.string.selnevik_wpa));
				ip116_pwd_rlt2.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		
		wpa2_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				index = "WPA2";
				ip116s_key_tv2.setText(getString(R.string.selnevik_wpa2));
				ip116_pwd_rlt2.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		
		ip116s_key_tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new window is built on each tap with the anchor's current width; the item
				// handlers dismiss whichever one was built last.
				popupWindow = new PopupWindow(contxtView, ip116s_key_tv2.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setTouchable(true);
				popupWindow.showAsDropDown(ip116s_key_tv2, 0, 0);
			}
		});
		
		ip116s_wifilist_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				IP116sSSIDInfoSeri seri = mWifiLists.get(position);
				// Records the scanned auth mode so Next can send it when the user picks a listed
				// network.
				authMode = mWifiLists.get(position).getWifiAuthMode();
				String ssid = seri.getWifiSsid();
				// "Others" is the synthetic entry added in parseAPWiFi; it switches to the manual
				// SSID form rather than filling the SSID.
				if (ssid.equals("Others")){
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ip116_ap_pwd_eye_imgbtn:
			String str = ip116s_process_set_pwd_et.getText().toString();
			// Ignores taps while the field is empty, so the eye state stays unchanged until there
			// is text to reveal.
			if (str != null && str.length() != 0){
				if (isChecked){
					ip116s_process_set_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);	
					ip116_ap_pwd_eye_imgbtn.setImageResource(R.drawable.aw1c_eye02);
					// Changing the input type moves the cursor, so it is put back at the end of
					// the text.
					ip116s_process_set_pwd_et.setSelection(ip116s_process_set_pwd_et.getText().toString().length());
				}else{
					ip116s_process_set_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ip116_ap_pwd_eye_imgbtn.setImageResource(R.drawable.aw1c_eye01);
					ip116s_process_set_pwd_et.setSelection(ip116s_process_set_pwd_et.getText().toString().length());
				}
				isChecked = !isChecked;
			}else{
				return;
			}
			break;
		case R.id.ip116_ap_pwd_eye_imgbtn2:
			String str2 = ip116s_pwd_et2.getText().toString();
			if (str2 != null && str2.length() != 0){
				if (isChecked2){
					ip116s_pwd_et2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);	
					ip116_ap_pwd_eye_imgbtn2.setImageResource(R.drawable.aw1c_eye02);
					ip116s_pwd_et2.setSelection(ip116s_pwd_et2.getText().toString().length());
				}else{
					ip116s_pwd_et2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ip116_ap_pwd_eye_imgbtn2.setImageResource(R.drawable.aw1c_eye01);
					ip116s_pwd_et2.setSelection(ip116s_pwd_et2.getText().toString().length());
				}
				isChecked2 = !isChecked2;
			}else{
				return;
			}
			break;
		case R.id.btn_get_wifilist:
			// Returns from the manual "Others" form to the scan-list form.
			ip116_ap_other.setVisibility(View.GONE);
			ip116s_ap_rlt.setVisibility(View.VISIBLE);
			ip116_pwd_rlt2.setVisibility(View.GONE);
			isOtherFlags = false;
			break;
		case R.id.ip116s_next_btn:
			// Focus is moved to the second password field, taking it off the first field that may
			// still be in use.
			ip116s_process_set_pwd_et.clearFocus();
			ip116s_pwd_et2.setFocusable(true);
			ip116s_pwd_et2.setFocusableInTouchMode(true);
			ip116s_pwd_et2.requestFocus();  
			ip116s_pwd_et2.findFocus();
			String ssid,pwd;
			if(isOtherFlags){
				ssid = ip116s_ssid_et2.getText().toString();
				pwd = ip116s_pwd_et2.getText().toString();
				// In manual mode the sent auth mode is the label text chosen in the popup, not the
				// index field.
				authMode = ip116s_key_tv2.getText().toString();
			}else{
				ssid = ip116s_process_set_wifi_tv.getText().toString();
				pwd = ip116s_process_set_pwd_et.getText().toString();
			}

			// An empty SSID sends nothing and starts no timers.
			if (ssid == null || ssid.equals(""))
				return;
			// An empty password forces auth mode "OPEN", overriding the scanned or chosen mode.
			if(pwd == null || pwd.equals("")){
				authMode = "OPEN";
				pwd = "";
			}
			String loginName = MainApplication.mApp.getCache().getUsername();
			NativeAgent.getInstance().sendWiFiSet(0, ssid, pwd, authMode,loginName);// 设置wifi
			// Example: Next at t=0 posts TIMEOUT for t=60s and TIMEOUT_CHECK for t=30s; if the
			// phone still sits on the device AP, checks repeat at 35, 40 … 55s, and TIMEOUT at 60s
			// fails the attempt.
			handler.sendEmptyMessageDelayed(TIMEOUT, 60000);// 开始计时
			handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 30000);// 开始计时(检测wifi)
			Countdown = true;
			ip116_connecting_pbar.setVisibility(View.VISIBLE);
			ip116s_next_btn.setVisibility(View.GONE);
			break;
		case R.id.ip116s_process_set_wifi_tv:// 显示wifi列表
			// While the list is empty a progress bar is shown in its place until parseAPWiFi fills
			// it.
			if(!showListView){
				ip116s_wifilist_rlt.setVisibility(View.VISIBLE);
				ip116s_process_set_pwd_et.setVisibility(View.GONE);
				if (mWifiLists.size() > 0) {
					ip116s_wifilist_lv.setVisibility(View.VISIBLE);
					ip116s_wifilist_pbar.setVisibility(View.GONE);
				}else{
					ip116s_wifilist_lv.setVisibility(View.GONE);
					ip116s_wifilist_pbar.setVisibility(View.VISIBLE);
				}
				showListView = true;
			}else{
				ip116s_wifilist_rlt.setVisibility(View.GONE);
				ip116s_process_set_pwd_et.setVisibility(View.VISIBLE);
				showListView = false;
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is needed for the onEvent methods below to receive scan results, passwords,
		// network changes and device updates.
		EventBusFactory.getInstance().register(this);
		passwd_key = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onStop clears every pending message, so polling is restarted here unless a scan list
		// already arrived.
		if (mWifiLists.size() == 0 && !handler.hasMessages(TIMEOUT_GETWIFI)){
			handler.sendEmptyMessageDelayed(TIMEOUT_GETWIFI, 6000);
		}
		// After a pause mid-setup, the check restarts 2s out and the failure deadline is reset to
		// 40s from resume.
		if(Countdown){
			handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 2000);// 开始计时(检测wifi-连接超时)
			handler.sendEmptyMessageDelayed(TIMEOUT, 40 * 1000);// 开始计时
		}
	}
	
		public void onEvent(MediaMsgEvent event) {
			String msg = event.getMsg();
			// Messages holding a scan list go to parseAPWiFi; any other message is tried as a
			// password reply.
			if (msg.contains("scan_result_array")){
				parseAPWiFi(msg);
			}else{
				try {
					// The reply is JSON nested in strings: message → response → passwd. A missing
					// key throws and is ignored, leaving passwd_key as it was.
					String s = new JSONObject(msg).getString("message");
					String s1 = new JSONObject(s).getString("response");
					passwd_key = new JSONObject(s1).getString("passwd");
					if(passwd_key != null){
						passwd_key = passwd_key.replaceAll("/", "_");
					}
				} catch (JSONException e) {
				}
			}
		}
		
		/**
		 * haveSetWifiEnd makes sure only one of the success or failure fragment switches happens;
		 * isAdd keeps one addDevice request in flight at a time.
		 */
		private boolean haveSetWifiEnd = false;
		private boolean isAdd = false;
		private boolean isChecked = true;
		private boolean isChecked2 = true;
		/**
		 * All timers run through this handler on the main thread, so the fragment's state is read
		 * and changed without locking.
		 */
		private Handler handler = new Handler() {// 定时检测wifi连接，实现跳转
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WIFI_SUCCESS: {// 将IP116s添加到服务器
					// Arms itself every 2.5s and retries addDevice until DEVICE_ONLINE or TIMEOUT
					// clears the queue; addDevice skips while a request is pending.
					if (!Countdown){
						return;
					}
					// Once the phone has left the device AP there is nothing more to poll, so
					// pending SSID checks are dropped.
					handler.removeMessages(TIMEOUT_CHECK);
					handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 2500);
					addDevice(deviceId);
					break;
				}
				case TIMEOUT_GETWIFI:{
					// A non-empty list stops the loop because nothing re-posts the message.
					if (mWifiLists.size() == 0){
						handler.sendEmptyMessageDelayed(TIMEOUT_GETWIFI, 6000);
						String tz = TimeZone.getDefault().getID();
						NativeAgent.getInstance().getWifiAndSetTimeZone("device_ap_all", tz);
					}
					break;
				}
				case TIMEOUT_CHECK:{
						// Leaving the device AP is taken as the sign the device joined the home
						// network; success is posted 1s later, otherwise the SSID is checked again
						// in 5s.
						if(!CheckCurrentSSID()){
							Countdown = true;
							handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 1000);
						}else{
							handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 5000);   //连接AP后，每间隔5秒，继续检测WIFI连接，连接AP最长时间为60秒1分钟
						}
					break;
				}
				case DEVICE_ONLINE:{
					if (haveSetWifiEnd){  //已经完成跳转
						return;
					}
					haveSetWifiEnd = true;
					Countdown = false;
					// Clears every pending timer, including WIFI_SUCCESS retries and TIMEOUT,
					// before moving to the success page.
					handler.removeCallbacksAndMessages(null);
					ip116_connecting_pbar.setVisibility(View.GONE);
					ip116s_next_btn.setVisibility(View.VISIBLE);
					((IP116sNetConfActivity) getActivity())
					.switchFrag("IP116sAPSuccessfullyFragment");
					break;
				}
				case TIMEOUT: {// 设置路由超时
					// Ignored if setup is not running or a result page was already shown.
					if (!Countdown){   //没有在配对中
						return;
					}
					if (haveSetWifiEnd){  //已经完成跳转
						return;
					}
					haveSetWifiEnd = true;
					Countdown = false;
					// Only these four codes are removed, so a TIMEOUT_GETWIFI message that is
					// still queued can fire after the failure switch.
					handler.removeMessages(TIMEOUT);
					handler.removeMessages(TIMEOUT_CHECK);
					handler.removeMessages(WIFI_SUCCESS);
					handler.removeMessages(DEVICE_ONLINE);
					ip116_connecting_pbar.setVisibility(View.GONE);
					ip116s_next_btn.setVisibility(View.VISIBLE);
					((IP116sNetConfActivity) getActivity()).switchFrag("IP116sAPFailedFragment");
					break;
				}
				}
			}
		};
		
		/**
		 * Runs from an event callback, so the list is built locally and only copied into
		 * mWifiLists on the UI thread.
		 */
		public void parseAPWiFi(String msg){
			try {
				String s1 = new JSONObject(msg).getString("message");
				String s2 = new JSONObject(s1).getString("response");
				deviceId = new JSONObject(s2).getString("device_id");
				// The device id from the scan reply is cached and later used by addDevice and to
				// match ViewUpdatePageEvent.
				MainApplication.mApp.getCache().setIP116DeviceId(deviceId);
				String s3 = new JSONObject(s2).getString("scan_result_array");
				JSONArray jsonArray = new JSONArray(s3);
				final List<IP116sSSIDInfoSeri> scanList = new ArrayList<IP116sSSIDInfoSeri>();
				int length = jsonArray.length();
				// Each entry is a JSON string; empty ssid, rssi or auth_mode values are skipped,
				// and an entry with no ssid is dropped.
				for (int i = 0;i < length; i++) {
					String s4 = jsonArray.getString(i);
					JSONObject json = new JSONObject(s4);
					Iterator it = json.keys();
					IP116sSSIDInfoSeri seri = new IP116sSSIDInfoSeri();
					while (it.hasNext()) {
						String key = it.next().toString();
						String value = json.getString(key);
						if (key.equals("ssid")) {
							if (value == null || value.length() == 0)
								continue;
							seri.setWifiSsid(value);
						}else if (key.equals("rssi")){
							if (value == null || value.length() == 0)
								continue;
							seri.setWifiSingnal(Integer.valueOf(value));
						}else if (key.equals("auth_mode")){
							if (value == null || value.length() == 0)
								continue;
							seri.setWifiAuthMode(value);
						}
					}
					if(seri.getWifiSsid() != null){
						scanList.add(seri);
					}
				}
				// 添加Others
				IP116sSSIDInfoSeri seri2 = new IP116sSSIDInfoSeri();
				// The "Others" entry gets signal 0, so after sorting it sits below any positive
				// signal and above any negative one.
				seri2.setWifiSsid("Others");
				seri2.setWifiSingnal(0);
				seri2.setWifiAuthMode("");
				scanList.add(seri2);
				if (scanList.size() > 0) {
					sortAccountList(scanList);
					// The adapter and views may only be touched on the main thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWifiLists.clear();
							mWifiLists.addAll(scanList);
							wifiAdapter.setData(mWifiLists);
							wifiAdapter.notifyDataSetChanged();
							ip116s_wifilist_lv.setVisibility(View.VISIBLE);
							ip116s_wifilist_pbar.setVisibility(View.GONE);
							// The device key is requested only once the network list is in and
							// none has been received yet.
							if (passwd_key == null){
								NativeAgent.getInstance().onGetPasswdFetch(email, System.currentTimeMillis() / 1000);
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public void onEvent(EventMessage event) {

		}
		
		public void onEvent(NetworkChangeEvent event) {
			if(!Countdown){
				return;
			}
			// A connected network that is not the device AP triggers success at once instead of
			// waiting for the next SSID check.
			if (event.isConnected && !CheckCurrentSSID()) {
				isstatus = true;
				handler.sendEmptyMessage(WIFI_SUCCESS); 
			}else {
				isstatus = false; 
			}
		}
		
		// 按信号强度从大到小排序
		public synchronized void sortAccountList(List<IP116sSSIDInfoSeri> list) {

			// Sorts in place, strongest first; Collections.sort is stable, so entries with equal
			// signal keep their scan order.
			if (list != null && list.size() > 0) {
				Collections.sort(list, new Comparator<IP116sSSIDInfoSeri>() {

					@Override
					public int compare(IP116sSSIDInfoSeri first,
							IP116sSSIDInfoSeri second) {
						// Orders by signal, highest first. Entries with equal signal compare
						// as equal.
						return ((IP116sSSIDInfoSeri) first).getWifiSingnal() < ((IP116sSSIDInfoSeri) second)
								.getWifiSingnal() ? 1 : (((IP116sSSIDInfoSeri) first).getWifiSingnal() > ((IP116sSSIDInfoSeri) second)
								.getWifiSingnal() ? -1 : 0);
					}
				});
			}

		}
		
		public void onEvent(ViewUpdatePageEvent event) {
			if (!Countdown){
				return;
			}
			// Without a device id from the scan reply there is nothing to match, so events are
			// ignored.
			if(deviceId == null || deviceId.length() == 0){
				return;
			}
			if(event.getAccount().getGid().equals(deviceId)){ 
				int auth = event.getAccount().getAuth();
				// Only an update for this device reporting online == 1 and auth == 0 ends setup,
				// 500ms later.
				if(event.getAccount().getOnline() == 1 && auth == 0){
					handler.sendEmptyMessageDelayed(DEVICE_ONLINE, 500); 
				}
			}
		}
		
		private void addDevice(String gid) {
			// Set before the request and reset only on failure, so after success later
			// WIFI_SUCCESS ticks never resend it.
			if (isAdd)
				return;
			isAdd = true;
			final String loginName = MainApplication.mApp.getCache().getUsername();
			MainApplication.mApp.getCache().getPassword();
			String tz = TimeZone.getDefault().getID();
			// The zone id, e.g. "Europe/Oslo", is sent as "Europe-Oslo", with no slash left in it.
			tz = tz.replace("/", "-");
			String token = SystemUtility.AM_AUTH_ADMIN;
			// Example: with passwd_key "ab_c" the token is AM_AUTH_ADMIN + ":ab_c"; without a key
			// the bare admin token is sent.
			if (null != passwd_key && !passwd_key.isEmpty()){
				token = token + ":" + passwd_key;
			}
			NativeAgent.destroyMqtt(gid);
			String url = SystemUtility.addDevice2(loginName, gid, tz, token, "",
					"", "");
			MySSLSocketFactory factory = SystemUtility.getMySSLSocketFactory();
			AsyncHttpClient client = new AsyncHttpClient();
			client.setSSLSocketFactory(factory);
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// Clearing the flag lets the next 2.5s WIFI_SUCCESS tick try the request
					// again.
					isAdd = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// On success a device-list refresh is posted, whose results are expected to
					// reach this page as ViewUpdatePageEvent.
					IP116sNetConfActivity.is_AP_ADD_OK = true;
					String pwd = MainApplication.mApp.getCache().getPassword();
					GetDeviceList deviceList = new GetDeviceList(getActivity(),
							loginName, pwd);
					EventBusFactory.postEvent(deviceList);
				}
			});
		}
		
		@Override
		public void onStop() {
			super.onStop();
			// Drops all pending timers and polls; onResume rebuilds them from mWifiLists and
			// Countdown.
			handler.removeCallbacksAndMessages(null);
		}
		
		@Override  
		public void onDestroy() {
			super.onDestroy();
			// Pairs with the registration in onCreate, so events stop only when the fragment is
			// destroyed.
			EventBusFactory.getInstance().unregister(this);  
		}
	
		private boolean CheckCurrentSSID(){
			// If WiFi
			try {
				wifiManager = (WifiManager) getActivity().getSystemService(
						Context.WIFI_SERVICE);
				// True only when a network is connected, Wi-Fi is on, and the SSID contains "WiFi
				// Cam"; contains() also matches when Android returns the SSID wrapped in quotes.
				if (isNetworkAvailable() && wifiManager.isWifiEnabled() == true) {
					String ssid = wifiManager.getConnectionInfo().getSSID();
					if (ssid != null && ssid.contains("WiFi Cam")) {
						return true;
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	
		private boolean isNetworkAvailable() {
			ConnectivityManager cm;
			try {
				cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				// Any exception, such as a detached fragment with no activity, counts as no
				// network.
				return info != null && info.isConnected();
			} catch (Exception e) {
				return false;
			}
		}
}
