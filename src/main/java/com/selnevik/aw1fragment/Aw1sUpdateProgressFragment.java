/*
 * Shows an update's progress as a round bar that counts from 0 to 100, then reports success or
 * failure in a dialog. The fragment registers with the event bus in onCreate and unregisters in
 * onDestroy. While it is registered, each response with cmd 1001 caches the device's ota_up value
 * and starts a worker thread whose step delay depends on that value. At 100 the result dialog
 * reads the cached value back, and its OK button leaves the screen. A handler started in onResume
 * keeps fading an image until onDestroy removes its callback.
 */
package com.selnevik.aw1fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.custom.view.RoundProgressBar;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.EventBusFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Aw1sUpdateProgressFragment extends SelnevikBaseFragment {
	private TextView insta_tv;
	private Dialog build;
	private RoundProgressBar roundProgressBar;
	/**
	 * Percent shown on the bar, from 0 to 100. It is shared by every thread started from
	 * updateProgress and only ever grows.
	 */
	private int progress = 0;
	private View view;
	private ImageButton actionok;
	private FragmentManager ftm;
	private TextView menu_tv;
	private String currentGid;
	private int indexMax;
	private RelativeLayout group;
	private Handler handler;
	private String mdownloading;
	private String minstalling;
	private ImageView mImageView;

	// fades the image out and back in every 3 seconds
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The lookup uses the view field, so this runnable depends on onCreateView having run
			// before onResume posts it.
			mImageView = (ImageView) view.findViewById(R.id.imageView1);
			// Each run fades alpha from 1 to 0 and back to 1 over 3000 ms, then reposts itself
			// after 3000 ms, so the fades run back to back.
			ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "alpha", 1.0f, 0.0f, 1.0f);
			animator.setDuration(3000);
			animator.start();
			handler.postDelayed(this,3000);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusFactory.getInstance().register(this);
		// Keeps the display awake while the update runs, so it does not sleep before the result
		// dialog appears.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.aw1_fragment_update_progress, null);
		
		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		initView();
		return view;
	}
	
	private void initActionTitle() {
		hideActionTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
		currentGid = getCache().getAW1Gid();
		handler = new Handler();
		// The first fade starts 1000 ms after resume. The handler created here is the one
		// onDestroy later clears.
		handler.postDelayed(runnable,1000);
		mdownloading = getResources().getString(R.string.ip116_set_other_update_downloading);
		minstalling = getResources().getString(R.string.ip116_set_other_update_installing);
	}

	private void initView() {
		LinearLayout rootll = (LinearLayout)view.findViewById(R.id.root_ll);
		rootll.setBackgroundColor(Color.parseColor("#171C2E"));
		insta_tv = (TextView) view.findViewById(R.id.textView3);
		roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		roundProgressBar.setOnClickListener(this);
		roundProgressBar.setProgress(progress);
		roundProgressBar.setRoundWidth(6f);
		insta_tv.setText(getResources().getString(R.string.selnevik_process_connecting));

		TextView title_tv = (TextView) view.findViewById(R.id.textView1);
		title_tv.setText(getResources().getString(R.string.aw1s_other_update_progress));
	}



	/**
	 * The event bus calls this on the main thread for each response. Messages are JSON with an int
	 * cmd and an object msg, and only cmd 1001 is handled. A malformed message or a missing key
	 * throws JSONException, which is only printed.
	 */
	public void onEventMainThread(ResponseMessageEvent  event) {
		String message = event.getMsg();
		try {
			JSONObject jobj = new JSONObject(message);
			int cmd = jobj.getInt("cmd");
			JSONObject data = (JSONObject) jobj.get("msg");
			if (cmd == 1001) {
				String deviceId = event.getDeviceId();
				int ota_up = data.getInt("ota_up");
				// The value is stored as text under the device id followed by "ota_up", so the
				// completion check can read it later.
				mApp.getMemoryCache().set(deviceId + "ota_up",ota_up + "");
				// ota_up picks the step delay. 2 gives 1200 ms per percent, about 120 s from 0 to
				// 100. 3 gives 200 ms, about 20 s. Any other value gives 300 ms, about 30 s.
				if(ota_up == 2){
					updateProgress(1200);
				}else if (ota_up == 3){
					updateProgress(200);
				}else{
					updateProgress(300);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateProgress(final int pt){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass adds one percent, updates the bar and sleeps pt ms. An interrupt only
				// cuts the current sleep short.
				while (progress < 100) {
					progress = progress+1;
					roundProgressBar.setProgress(progress);
					try {
						Thread.sleep(pt);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The dialog is posted to the UI thread, and only while the fragment is still
				// attached to an activity.
				if(progress == 100 && getActivity() != null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The result is looked up under getAW1Gid() plus "ota_up", not under
							// the event's device id. A missing value or "3" counts as complete;
							// anything else counts as failed.
							String str = mApp.getMemoryCache().get(mApp.getCache().getAW1Gid() + "ota_up");
							String finalTxt;
							if (str == null || str.equals("3")){
								finalTxt = getString(R.string.aw1s_other_update_result_complete);
							}else{
								finalTxt = getString(R.string.aw1s_other_update_result_failed);
							}
							showBuild(finalTxt);
						}
					});
				}
			}
		}).start();

	}

	private void showBuild(String strFinalTxt){
		// Dismissing any earlier dialog first keeps at most one result dialog open.
		if (build != null) {
			build.dismiss();
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		TextView lgTexttView = (TextView) build
				.findViewById(R.id.login_wifi_others);
		ProgressBar step3_progressbar = (ProgressBar) build
				.findViewById(R.id.step3_progressBar);
		ProgressBar progressBar_conn = (ProgressBar) build
				.findViewById(R.id.progressBar_conn);

		// Both spinners in the shared connecting layout are hidden, since only the result text and
		// the OK button are used.
		step3_progressbar.setVisibility(View.GONE);
		progressBar_conn.setVisibility(View.GONE);

		lgTexttView.setText(strFinalTxt);
		Button OKButton = (Button) build
				.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		OKButton.setText(R.string.selnevik_ok);
		OKButton.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View arg0) {
				build.dismiss();
				// onDestroy is called directly, so the fade callback is removed and the event-bus
				// registration ends before this screen is popped.
				Aw1sUpdateProgressFragment.this.onDestroy();
				getFragmentManager().popBackStack();
			}
		});

	}

	public void onEvent(EventMessage event) {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.roundProgressBar:

				break;

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The result dialog is dismissed when the fragment stops, so it does not stay over the
		// window after the user leaves.
		if (build != null) {
			build.dismiss();
		}
	}
	@Override
	public void onDestroy(){
		handler.removeCallbacks(runnable);
		EventBusFactory.getInstance().unregister(this);
		super.onDestroy();
	}


}
