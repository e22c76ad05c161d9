/*
 * Guides the user through a three-page setup for connecting the phone to the camera's own Wi-Fi
 * access point, tracked by pageCount, with layout visibility, images and text switched per page in
 * onClick, onBack and onResume. On page 3 the next button proceeds only when AP is 1, by
 * requesting Wi-Fi and time zone from NativeAgent and switching to the Wi-Fi list fragment;
 * otherwise it opens system Settings and sets isSetAp. When the user returns, onResume starts
 * polling through the handler, which checks the current SSID and sets AP to 1 on a match, or to 2
 * after the retries run out and shows a retry dialog.
 */
package com.selnevik.ip116s.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.NativeAgent;
import com.selnevik.ip116s.IP116sNetConfActivity;
import com.selnevik.utils.Log;

import java.util.TimeZone;

@SuppressLint("NewApi")
public class IP116sAPGuideFragment extends IP116sAPBaseFragment implements View.OnClickListener{

	
	
	private FragmentManager fragmentManager;
	
	private View view;
	
	private ImageView ip116s_process_page_imgv;
	private ImageView ip116s_process_imgv;
	private TextView ip116s_process_tv;
	private RelativeLayout ip116_process_ly1,ip116_process_ly2;
	private Button ip116s_next_btn;
	private Button ip116s_back_btn;
	private Button ip116s_next_btn2;
	
	private WifiManager wifiManager;
	
	/**
	 * Set just before opening system Settings so the next onResume knows to start SSID polling;
	 * onResume clears it, so polling starts once per trip to Settings.
	 */
	private boolean isSetAp=false;
	private ProgressBar ip116_ap_connecting_pbar;
	private boolean isAp=false;
	/**
	 * Number of SSID checks already made in the current polling round; the handler retries while
	 * it is below 2.
	 */
	private int count=0;
	/**
	 * Current guide page: pages 1 and 3 use the first layout and page 2 uses the second; onBack
	 * steps from 3 to 2 to 1 and finishes the activity from 1.
	 */
	private int pageCount=1;
	private TextView ip116_s_process_tv_3;
	
	/**
	 * Outcome of SSID polling: 0 after entering page 3, 1 when the connected SSID matched, 2 after
	 * the checks ran out; page 3's next button proceeds only on 1.
	 */
	private int AP = 0;
	
	private static final Log LOG = Log.getLog();
	private static final int START_ANIM = 0;
	private static final int SET_AP_WIFI = 1;
	
	/**
	 * Makes the delayed START_ANIM message start the step-1 animation at most once.
	 */
	private boolean haveStartAnim = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSetAp = false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		fragmentManager = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.ip116s_frag_process_guide, null);
		
		initFindById();
		
		return view;
	}

	private void initFindById() {
		ip116s_process_page_imgv = (ImageView) view.findViewById(R.id.ip116s_process_page_imgv);
		ip116s_process_imgv = (ImageView) view.findViewById(R.id.ip116s_process_imgv);
		ip116s_process_tv = (TextView) view.findViewById(R.id.ip116s_process_tv);
		ip116_process_ly1 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly1);
		ip116_process_ly2 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly2);
		ip116s_next_btn = (Button) view.findViewById(R.id.ip116s_next_btn);
		ip116s_back_btn = (Button) view.findViewById(R.id.ip116s_back_btn);
		ip116s_next_btn2 = (Button) view.findViewById(R.id.ip116s_next_btn2);
		
		ip116_process_ly1.setVisibility(View.VISIBLE);
		ip116_ap_connecting_pbar =(ProgressBar) view.findViewById(R.id.ip116_ap_connecting_pbar);
		ip116_process_ly2.setVisibility(View.GONE);
		
		ip116s_next_btn.setOnClickListener(this);
		ip116s_back_btn.setOnClickListener(this);
		ip116s_next_btn2.setOnClickListener(this);
		
		ip116_s_process_tv_3 = (TextView) view.findViewById(R.id.ip116s_process_tv_3);
		ip116_s_process_tv_3.setVisibility(View.GONE);
		
		// Step-1 text plus a smaller grey hint line, built as HTML; the same markup is rebuilt in
		// onClick and onBack when returning to page 1.
		ip116s_process_tv.setText(Html.fromHtml(getString(R.string.ip116s_process_step1)+"<br /><font color=\"#A1A5B3\" size = \"12\">"+getString(R.string.aw1_text_bg_hint_1_tips)+"</font>"));
		
		// Starts the first animation 200 ms later; onDestroyView removes this message if the view
		// goes away first.
		handler.sendEmptyMessageDelayed(START_ANIM, 200);		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from system Settings: show the progress bar, hide the next button and run the first
		// SSID check one second later.
		if(isSetAp){
			
			isSetAp = false;
			
			// Starting at 1 gives two checks in all: the first fails with count 1, count becomes 2
			// and one more check runs a second later; if that also fails the handler gives up.
			count =1;
			ip116_ap_connecting_pbar.setVisibility(View.VISIBLE);
			ip116s_next_btn.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
		}
		
		// Reapplies the page-3 layout on resume, since the trip to Settings starts from page 3.
		if(pageCount ==3){
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step3);
			ip116s_process_imgv.setBackgroundResource(R.drawable.ip116s_phone);
			
			ip116s_process_tv.setVisibility(View.GONE);
			ip116_s_process_tv_3.setVisibility(View.VISIBLE);
		}
	}

	private void setAlphaAni() {
		ip116s_process_imgv.setBackgroundResource(R.drawable.ip116_ap_wifi_anim);
		// The background set above must be an animation-list drawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) ip116s_process_imgv.getBackground();
		animationDrawable.start();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ip116s_next_btn:
			if(pageCount==1){
				ip116_process_ly1.setVisibility(View.GONE);
				ip116_process_ly2.setVisibility(View.VISIBLE);
				ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
				ip116s_process_imgv.setBackgroundResource(R.drawable.ip116s_ip116_2);
				ip116s_process_tv.setText(R.string.ip116s_process_step2);
				
				pageCount =2;
				
				setAlphaAni();
			}else if(pageCount==3){
				// Already on the camera's access point: send the device's time zone ID with the
				// Wi-Fi request, then hand over to the Wi-Fi list fragment.
				if(AP == 1){
					String timeZone = TimeZone.getDefault().getID();
					NativeAgent.getInstance().getWifiAndSetTimeZone("device_ap_all", timeZone);
					((IP116sNetConfActivity)getActivity()).switchFrag("IP116sAPGetWiFiFragment");
					
				}else{
					// Not yet connected (AP is 0 or 2): reset the check count and set isSetAp so
					// onResume polls after the user returns from Settings.
					count = 0;
					isSetAp = true;
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				}
			}
			break;
		case R.id.ip116s_back_btn:
			pageCount =1;
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step1);
			
			startAnim();
			ip116s_process_tv.setText(R.string.ip116s_process_step1);
			
			ip116s_next_btn.setText(R.string.selnevik_next);
			
			ip116s_process_tv.setText(Html.fromHtml(getString(R.string.ip116s_process_step1)+"<br /><font color=\"#A1A5B3\" size = \"12\">"+getString(R.string.aw1_text_bg_hint_1_tips)+"</font>"));
			
			ip116s_process_tv.setVisibility(View.VISIBLE);
			ip116_s_process_tv_3.setVisibility(View.GONE);
			
			break;
		case R.id.ip116s_next_btn2:
			// Resetting AP means that on each entry to page 3 the next button opens Settings until
			// a new SSID check succeeds.
			pageCount = 3;
			AP = 0;
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step3);
			ip116s_process_imgv.setBackgroundResource(R.drawable.ip116s_phone);
			ip116s_next_btn.setText(R.string.aw1_ip116_wifi_list);
			ip116s_process_tv.setVisibility(View.GONE);
			ip116_s_process_tv_3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Shown when polling ends without a match; OK repeats the same Settings round trip as page 3's
	 * next button, and Cancel only closes the dialog, leaving AP at 2.
	 */
	private void showApFailBuild(){
		final Dialog dialogs = new Dialog(getActivity(),R.style.dialog);
		dialogs.show();
		Window window = dialogs.getWindow();
		
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗体大小
		
		
		window.setContentView(R.layout.ap_wifi_fail_connection);
		
		Button okButton = (Button) dialogs.findViewById(R.id.prv_dialog_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				count = 0;
				isSetAp = true;
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			}
		});
		
		Button cancelButton = (Button) dialogs.findViewById(R.id.prv_dialog_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		
	}

	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * handleMessage updates views from there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case START_ANIM:
				if(!haveStartAnim){
					haveStartAnim = true;
					startAnim();
				}
				break;
			case SET_AP_WIFI:			
				// Each message runs one SSID check; on success any pending check is removed and
				// the next button reappears.
				if(CheckCurrentSSID()){
					AP = 1;
					handler.removeMessages(SET_AP_WIFI);
					
					ip116_ap_connecting_pbar.setVisibility(View.GONE);
					ip116s_next_btn.setVisibility(View.VISIBLE);
				}else if(count < 2){					
					count++;
					handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
				}else{
					
					// Both checks failed: restore the next button and offer to open Settings
					// again.
					AP = 2;
					ip116_ap_connecting_pbar.setVisibility(View.GONE);
					ip116s_next_btn.setVisibility(View.VISIBLE);
					showApFailBuild();
				}
				break;

			default:
				break;
			}
		
		}
		
	};
	
	/**
	 * Returns true only when a connected network is active, Wi-Fi is enabled and the current SSID
	 * contains "WiFi Cam"; any exception counts as no match.
	 */
	private boolean CheckCurrentSSID()
	  {
	    try
	    {
	      wifiManager = ((WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE));
	      if (!isNetworkAvailable()) {
	        return false;
	      }
	      if (!this.wifiManager.isWifiEnabled()) {
	    	  return false;
	      }
	      
	      // Android may return the SSID wrapped in quotes; the contains test matches either way.
	      String ssid = this.wifiManager.getConnectionInfo().getSSID();
	      if (ssid == null){
	    	  return false;
	      }
	      
	      if (!ssid.contains("WiFi Cam") ) {
	        return false;
	      }else{
	    	  return true;
	      }
	    }
	    catch (Exception localException) {
	    }
	    return false;
	  }
	
	/**
	 * True only when an active network exists and reports itself connected; a null network or any
	 * exception gives false.
	 */
	private boolean isNetworkAvailable()
	  {
	    try
	    {
	      NetworkInfo localNetworkInfo = ((ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	      if ((localNetworkInfo == null) || (!localNetworkInfo.isConnected()))
	      {
	        boolean bool2 = false;
	        return bool2;
	      }
	      boolean bool1 = true;
	      return bool1;
	    }
	    catch (Exception localException1)
	    {
	      return false;
	    }
	  }

	/**
	 * Steps one page back and always returns true, so the caller treats the back press as handled;
	 * on page 1 the host activity is finished instead.
	 */
	@Override
	public boolean onBack() {
		
		if(pageCount==3){
			ip116_process_ly1.setVisibility(View.GONE);
			ip116_process_ly2.setVisibility(View.VISIBLE);
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
			
			// onDestroyView sets this field to null, so when it is null it is looked up again from
			// the stored view.
			if(ip116s_process_imgv==null){
				ip116s_process_imgv = (ImageView) view.findViewById(R.id.ip116s_process_imgv);
			}
			
			ip116s_process_imgv.setBackgroundResource(R.drawable.ip116s_ip116_2);
			ip116s_process_tv.setText(R.string.ip116s_process_step2);
			
			pageCount =2;
			ip116s_process_tv.setVisibility(View.VISIBLE);
			ip116_s_process_tv_3.setVisibility(View.GONE);
			
			setAlphaAni();
		}else if(pageCount==2){
			pageCount =1;
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step1);
			ip116s_process_tv.setText(R.string.ip116s_process_step1);
			ip116s_process_tv.setText(Html.fromHtml(getString(R.string.ip116s_process_step1)+"<br /><font color=\"#A1A5B3\" size = \"12\">"+getString(R.string.aw1_text_bg_hint_1_tips)+"</font>"));
			
			ip116s_next_btn.setText(R.string.selnevik_next);
			startAnim();
			
		}else if(pageCount==1){
			getActivity().finish();
		}
		return true;
	}
	
	
	private void startAnim() {
		
		ip116s_process_imgv.setBackgroundResource(R.drawable.ap_wifi_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable) ip116s_process_imgv.getBackground();
		animationDrawable.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Drops pending animation and SSID-check messages so they cannot touch views after they
		// are gone.
		handler.removeCallbacksAndMessages(null);
		
		ip116s_process_imgv.setImageDrawable(null);
		ip116s_process_imgv = null;
		System.gc();
		
	}
}
