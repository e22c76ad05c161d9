/*
 * Shows the about screen with the app version, plus a hidden build-info dialog that opens when the
 * logo image is tapped many times in quick succession. initActionTitle styles the shared action
 * bar, fills the version label and attaches the tap counter to the image. When the counter fires,
 * showBuild reads a gid from the app cache, looks up the SSID and WiFi firmware version stored
 * under keys built from it, and shows them in a full-screen dialog.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;

public class SmanoaHomeFragment extends SelnevikBaseFragment implements View.OnClickListener{
	
	private View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setActionTitle();
		view = inflater.inflate(R.layout.selnevik_abount_home, null);
		initActionTitle();
		hideMainBottom();
		return view;
	}
	
	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		return super.onBack();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTouchModeAboveNone();
	}
	
	/**
	 * init ActionBar
	 */
	private void initActionTitle() {
		setActionTitle();
		RelativeLayout actionBar = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
		actionBar.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton btn = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		btn.setImageResource(R.drawable.smanso_ic_back);
		btn.setColorFilter(getResources().getColor(R.color.white));
		btn.setOnClickListener(this);
		TextView iv_title = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		iv_title.setVisibility(View.VISIBLE);
		iv_title.setText(R.string.selnevik_main_left_about_aboutus);
		iv_title.setTextColor(getResources().getColor(R.color.white));
		
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1); 
		TextView VersionName_tv = (TextView) view.findViewById(R.id.selnevik_versionName_tv); 
		VersionName_tv.setText("V " + getResources().getString(R.string.app_version)); 
		imageView1.setOnClickListener(new View.OnClickListener() {
			
			static final int COUNTS = 20;//点击次数
			static final long DURATION = 10 * 1000;//规定规定的时长
			// Sliding window of the last COUNTS tap times in uptime milliseconds, oldest at index
			// 0; each listener instance has its own array, so the count starts over whenever
			// initActionTitle builds a new listener.
			long[] mHits = new long[COUNTS];
			
			@Override
			public void onClick(View v) {
				// Shift every entry one slot left, dropping the oldest, then store this tap at the
				// end; the dialog opens when the oldest of the last 20 taps is no older than
				// DURATION, so 20 taps 0.5 s apart span 9.5 s and pass, while 20 taps over 12 s
				// fail but further tapping keeps sliding the window.
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
					showBuild();
					// Replacing the array clears the history, so another dialog needs a fresh run
					// of taps.
					mHits = new long[COUNTS];
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback:
			onBack();
			break;
		}
		// After the local switch, every click is also forwarded to the base class's handler.
		super.onClick(v);
	}
	
	private void showBuild() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		String SSID = "";
		String version = "";
		String gid = mApp.getCache().getAW1Gid();
		SSID = mApp.getMemoryCache().get(gid+"ssid");
		version = mApp.getMemoryCache().get(gid+"fw_wifi");
		dialog.show();
		Window win = dialog.getWindow();
		// -1 is MATCH_PARENT, so the dialog fills the screen; the window is sized and given its
		// content only after show().
		win.setLayout(-1, -1);
		win.setContentView(R.layout.pt180_wifi_dialog_connecting);
		dialog.setCanceledOnTouchOutside(false);
		// A WiFi connecting layout is reused as a message box: its two progress bars are hidden
		// below and its cancel button is relabelled as OK.
		TextView title = (TextView) dialog.findViewById(R.id.login_wifi_others);
		TextView content_tv= (TextView) dialog.findViewById(R.id.login_center);
		content_tv.setVisibility(View.VISIBLE);
		title.setText(R.string.selnevik_reminder);
		ProgressBar step3_progressbar = (ProgressBar) dialog.findViewById(R.id.step3_progressBar);
		ProgressBar progressBar_conn = (ProgressBar) dialog.findViewById(R.id.progressBar_conn);
		step3_progressbar.setVisibility(View.GONE);
		progressBar_conn.setVisibility(View.GONE);
		// A value missing from the memory cache prints as "null" through string concatenation.
		content_tv.setText("GID: "+gid+"\n SSID: "+SSID+"\n WiFi Version: "+version);
		Button  btn =  (Button) dialog.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		btn.setText(R.string.selnevik_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
