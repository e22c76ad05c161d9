/*
 * Shows one device's firmware update as a timed progress ring and ends it with a success or
 * timeout dialog that closes the activity. The ring is advanced by progressRunnable on a Handler
 * rather than reported by the device: it climbs on a fixed schedule and, from 50 on, also requests
 * the device list. Device-info events for the current device make updateViewDevice read the cached
 * download state, and once that state shows the install has finished, the ring runs quickly to
 * 100. A second runnable blinks an image, and onDestroy clears every pending post.
 * DB20MainActivity.isUpdating is raised when the view is created and lowered when the result
 * dialog appears.
 */
package com.prisaTec.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.wdb70Ctrl;
import com.view.RoundProgressBar;

public class DB20FirmwareUpdateFragment extends DB20SettingBaseFragment {
	private static final LogCtrl LOG = LogCtrl.getLog();
	private View view;
	private FragmentManager ftm;
	private RoundProgressBar  roundProgressBar;
	private     String currentGid;

	/**
	 * Ring value from 0 to 100, raised by one on each progressRunnable run.
	 */
	private int progress = 0 ;
	/**
	 * Latched true once the cached download percentage reaches 100; it picks the installing or
	 * downloading label and is required for success.
	 */
	private boolean isInstall = false;
	private boolean isOnline = false;
	private RelativeLayout group;
	private TextView menu_tv;
	private TextView insta_tv;
	private ImageButton actionok;
	private int indexMax;
	private String mdownloading;
	private String minstalling;
	private String inprogress;
	private String old_Fw;
	/**
	 * Gate for device-info handling and for the finish step; set in onResume and cleared once the
	 * ring reaches 100, so LEARN_Finish is sent only once.
	 */
	private boolean isCheck;

	private Observer<String> onlineObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String jpushId) {
			// Only events for the device being updated count, and only during the install phase.
			if(jpushId.equals(currentGid)){
				if(isInstall){
					isOnline = true;
				}
			}
		}
	};
	private Observer<ResqMsg> deviceInfoObserver = new Observer<ResqMsg>() {
		@Override
		public void onChanged(@Nullable ResqMsg deviceInfo) {
			String id = deviceInfo.getDeviceId();
			if(currentGid.equals(id) && isCheck){
				updateViewDevice();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// The keep-screen-on flag is set on the activity window, not on this fragment's view.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
		view = inflater.inflate(R.layout.db20_frag_firmwareupdate, null);
		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		hideMainBottom(); //不显示底部导航栏
		initView();
		DB20MainActivity.isUpdating=true;//正在升级标志
		return view;
	}


	private void initActionTitle() {
		hideActionTitle(); //不显示它的标题栏
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		old_Fw = mMemoryCache.get(currentGid+"fw_version");
	}

	@Override
	public void onResume() {
		super.onResume();
		onLiveDataEventForever();
		// Removing before posting keeps a single blink loop and a single progress loop when
		// onResume runs again.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable,1000);
		mdownloading = getResources().getString(R.string.pt180_set_other_update_downloading);
		minstalling = getResources().getString(R.string.pt180_set_other_update_installing);
		Account ac = wdb70Ctrl.getAcMger().getAccount(currentGid);
		String old = mMemoryCache.get(currentGid+"fw_version");
		if(old != null){
			// A cached firmware version that differs from the one seen at creation, while the
			// device is online during install, marks the device as back online.
			if((!old.equals(old_Fw))  && (old_Fw != null)){
				if(ac.getOnline() == 1 ){
					if(isInstall){
						isOnline = true;
					}
				}
			}
		}
		handler.removeCallbacks(progressRunnable);
		handler.postDelayed(progressRunnable, 500);
		isCheck = true;
	}

	/**
	 * 用于记录安装成功时的进度
	 *
	 */
	private int temp_progress = 0;
	/**
	 * Set by updateViewDevice; switches progressRunnable from the slow timed climb to the fast
	 * finish.
	 */
	private boolean installSuccess = false;

	/**
	 * Each run raises progress by one and posts itself again. In slow mode, on an uninterrupted
	 * run from 0, steps 1–49 come 1 s apart, steps 50–79 come 2 s apart and steps 80–94 come 8 s
	 * apart, each of the later ones with a device-list request, so step 95 arrives about 0.5 + 49
	 * + 60 + 120 = 229.5 s after onResume and reports failure.
	 */
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if(!installSuccess){
				progress += 1;
				if(progress<50){
					handler.postDelayed(progressRunnable, 1000);
				}else if(progress<80){
					sendGetDeviceInfo();
					handler.postDelayed(progressRunnable, 2000);
				}else{
					if(progress<95){
						handler.postDelayed(progressRunnable, 8000);
						sendGetDeviceInfo();
					}else{
						//update失败
						Log.e("tag","progress = "+progress);
						insta_tv.setText("failed");
						// Step 95 posts nothing more, so the loop stops here and the timeout
						// dialog follows.
						handler.sendEmptyMessageDelayed(UPDATE_FAILED, 500);
					}
				}
				// The label changes only below 95, so the "failed" text set above is not
				// overwritten.
				if(isInstall && progress<95){
					insta_tv.setText(minstalling+"...");
				}else if(progress<95){
					insta_tv.setText(mdownloading+"...");
				}
			 roundProgressBar.setProgress(progress);
			}else{
				// The progress at the first fast run is latched so that the step delay stays
				// fixed.
				if(temp_progress == 0){
					temp_progress = progress;
				}
				Log.e("temp", "progress = "+progress+",,temp = "+temp_progress);
				// Spreads the remaining steps over about 3 s: from 40, 3000/60 = 50 ms per step
				// for 60 steps, with the integer division rounding down.
				handler.postDelayed(progressRunnable, 3000/(100-temp_progress));
				progress += 1;
				roundProgressBar.setProgress(progress);
				// The next run is posted before this check, so it is removed here to stop the ring
				// at 100.
				if(progress==100 && isCheck){
					handler.removeCallbacks(progressRunnable);
					roundProgressBar.setProgress(100);
					isCheck = false;
					handler.sendEmptyMessageDelayed(LEARN_Finish, 200);
				}

			}

		}

	};
	private ImageView mImageView;
	/**
	 * Runs both self-reposting runnables and the two end messages; LEARN_Finish resets progress
	 * and shows success, and UPDATE_FAILED shows the timeout text.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LEARN_Finish:
					progress = 0;
					showBuild(getString(R.string.pt180_set_other_update_success),true);
					break;
                case UPDATE_FAILED:
					showBuild(getString(R.string.db20_set_wifi_timeout),false);
					break;
				default:
					break;
			}
		}
	};

	private static final int LEARN_Finish = 6;
	private static final int UPDATE_FAILED = 10;

	/**
	 * Called for device-info events about the current device while isCheck is set.
	 */
	private void updateViewDevice() {
		//刷新界面时，获取设备进度信息，判断是否可以进入安装界面
		String fw_dl_percentage = mMemoryCache.get(currentGid+"fw_dl_percentage");
		inprogress = mMemoryCache.get(currentGid+"fw_dl_inprogress");
		if(fw_dl_percentage != null && fw_dl_percentage.length()!=0 && inprogress!=null){
			// While the device reports a download in progress, isInstall follows whether the
			// percentage has reached 100.
			if(inprogress.equals("1")){
				if(Integer.valueOf(fw_dl_percentage) < 100){
					isInstall = false;
				}else{
					isInstall = true;
				}
			}
		}
		Account ac = wdb70Ctrl.getAcMger().getAccount(gid);
		LOG.e("updateView......ac online =="+".........."+ac.getOnline());
		// Success needs the account for gid to be online, the device to be no longer in progress
		// with its percentage back at "0", and isInstall already latched by an earlier report of
		// 100.
		if((ac.getOnline() == 1) && "0".equals(inprogress) && isInstall && "0".equals(fw_dl_percentage)){
			indexMax = 100;
			if(isInstall){
				installSuccess = true;
				// Drops the pending slow step and restarts progressRunnable in success mode after 1 s.
				handler.removeCallbacks(progressRunnable);
				handler.postDelayed(progressRunnable, 1000);
			}
		}
	}

	private void initView() {
		insta_tv = (TextView) view.findViewById(R.id.textView3);
		roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		roundProgressBar.setOnClickListener(this);
		roundProgressBar.setProgress(progress);
		insta_tv.setText("Connecting...");
		// currentGid is first set here, after onCreate has already run.
		currentGid = getCache().getWDB70Gid();
		old_Fw = mMemoryCache.get(currentGid+"fw_version");
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Fades the image out and back in over 3 s and reposts itself every 3 s, so the pulse
			// repeats until the handler is cleared.
			mImageView = (ImageView) view.findViewById(R.id.imageView1);
			ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "alpha",1f,0f,1f);
			animator.setDuration(3000);
			animator.start();
			handler.postDelayed(this, 3000);
		}
	};

	private void sendGetDeviceInfo() {
		String mid = wdb70Ctrl.getCache().getUsername();
		wdb70Ctrl.getCache().getPassword();
		AMpubReq cgi = AMpubReq.INSTANCE;

		// The device list is requested through the UAC address with the cached account name.
		cgi.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), mid);
	}

	/**
	 * Builds the full-screen result dialog with both progress bars hidden; tip is the message
	 * shown, and success picks what the OK button does.
	 */
	private void showBuild(final String tip, final boolean success) {
		DB20MainActivity.isUpdating=false;// the update has ended: other doorbells are offered theirs again
		final Dialog  build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.pt180_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		ProgressBar pb = (ProgressBar) build.findViewById(R.id.step3_progressBar);
		ProgressBar pb1 = (ProgressBar) build.findViewById(R.id.progressBar_conn);
		pb.setVisibility(View.GONE);
		pb1.setVisibility(View.GONE);
		TextView tv = (TextView) build.findViewById(R.id.login_wifi_others);
		TextView tv1 = (TextView) build.findViewById(R.id.login_center);
		tv.setText(R.string.selnevik_reminder);
		tv1.setVisibility(View.VISIBLE);
		tv1.setText(tip);
		Button but = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		but.setText(R.string.selnevik_ok);
		but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				build.dismiss();
				// Both paths finish the activity 500 ms after OK; the success path first asks for
				// the device list once more.
				if (success) {
					sendGetDeviceInfo();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LOG.e("update success...............................");
							getActivity().finish();
						}
					}, 500);

				} else {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LOG.e("update fail...............................");
							getActivity().finish();
						}
					},500);

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the bus observers are removed here; the handler loops keep running until onDestroy.
		onLiveDataEventRemove();
	}

	private void onLiveDataEventForever() {
		LiveDataBus.get("key_device_online_state", String.class).observeForever(onlineObserver);
		LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoObserver);
	}

	private void onLiveDataEventRemove() {
		LiveDataBus.get("key_device_online_state", String.class).removeObserver(onlineObserver);
		LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoObserver);
	}

	@Override
	public void onDestroy() {
		// A null token removes every callback and message, stopping both self-reposting runnables
		// and any pending end message.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
