/*
 * Builds and drives a horizontally paged home screen. Page 0 is a home panel handed to the
 * fragment, and each later page is a live-video view for the device id at the same index of the
 * sensor list. ViewLiveSensorEvent builds the page indicator dots and, on its first call, the
 * JazzyViewPager and its adapter. The adapter inflates the pages and wires their play, mute,
 * push-to-talk, snapshot, record and privacy controls to the NativeAgent singleton. The shared
 * fields mPosition, deviceid and isPlay tie the outer methods (page change, stopPlay, connect,
 * showBuffing, hideBuffing, setPrivMode, the update dialogs) to whichever page is current.
 */
package com.norreria.aw1bean;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norreria.DateUtils;
import com.norreria.MyUtil;
import com.norreria.ToastUtil;
import com.norreria.aw1Ctrl;
import com.norreria.aw1fragment.AW1MainFragment;
import com.base.jninative.NativeAgent;
import com.base.utils.Account;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.task.StartModuleActivity;
import com.module.aw1s.R;
import com.view.JazzyViewPager;
import com.view.OutlineContainer;
import com.view.SwitchButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Aw1HomeSensors {
	private static final LogCtrl LOG = LogCtrl.getLog();
	private Activity mActivity;
	private ViewGroup viewPoints;
	private View mView;
	private ImageView[] imageViews;
	private ImageView imageView;
	private AW1MainFragment ftm;
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Page count given to the constructor; it is only used there, to hide the dots when there is
	 * exactly one page.
	 */
	private int mCountPage = 0;
	/**
	 * Number of indicator dots currently built; ViewLiveSensorEvent rebuilds the dot array only
	 * when the requested count differs from this.
	 */
	private int imgCount = 0;
	/**
	 * Index of the current page. Index 0 is the home page, so playback, connect and privacy code
	 * act only when this is above 0.
	 */
	protected int mPosition = 0;
	protected int mPosPressed = -1;
	protected String uid_pressed = "";
	/**
	 * Set by the play button and cleared by a page change, stopPlay or an update dialog's cancel;
	 * gates showBuffing, hideBuffing and the tap-to-toggle control bar.
	 */
	boolean isPlay = false;
	private RelativeLayout pageLayout;
	private SensorCtrlAdapter pagerAdapter;
	public JazzyViewPager mJazzy;
	protected Toast toast;
	public String deviceid;
	/**
	 * The one update dialog kept across calls, so upDateFw and ShowUpdateDevice dismiss the
	 * previous one before showing another; privacyVideo and showBuild use local dialogs that
	 * shadow this name.
	 */
	private Dialog build;
	private int wmHeight;
	private int wmWidth;
	/**
	 * Size of the video area on each live page, computed from the screen size (see
	 * instantiateItem).
	 */
	private int mAViewHeight;
	private int mAViewWidth;
	/**
	 * Latest firmware URL, version and force flag, read from the memory cache by getDeviceLates.
	 */
	private String latest_url ="";
	private String latestFw ="";
	private String forceUpdate = "";
	protected Handler handler = new Handler();
	/**
	 * Patterns chosen by the cached date_format value in setPrivMode, by index 0, 1 or 2.
	 */
	private String[] dateFormate={"yyyy/MM/dd HH:mm:ss","MM/dd/yyyy HH:mm:ss","dd/MM/yyyy HH:mm:ss"};
	/**
	 * Device ids by page index; the adapter and page-change code read it only at positions above
	 * 0.
	 */
	private ArrayList<String> mSensorList;
	/**
	 * Stores the references, then builds the pager and dots. The display metrics must be filled in
	 * before ViewLiveSensorEvent runs, because setupJazziness sizes the pager from dm.
	 */
	public Aw1HomeSensors(Activity activity, AW1MainFragment ftm, View view,
			ViewGroup viewPoints, ArrayList<String> mSensorList, int count) {
		this.mActivity = activity;
		this.mView = view;
		this.mSensorList = mSensorList;
		this.ftm = ftm;
		this.viewPoints = viewPoints;
		this.mCountPage = count;
		this.mPosPressed = -1;
		this.uid_pressed = "";
		// Must precede ViewLiveSensorEvent, which reads dm.widthPixels and dm.heightPixels through
		// setupJazziness.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (mCountPage == 1) {
			viewPoints.setVisibility(View.GONE);
		}
		
		ViewLiveSensorEvent(mSensorList, mCountPage);
		
		WindowManager wm=(WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		wmHeight=wm.getDefaultDisplay().getHeight();
		wmWidth=wm.getDefaultDisplay().getWidth();
		// In portrait the video area is the screen width at a 1280:720 ratio; for example, a width
		// of 1080 gives 1080*720/1280 = 607 with integer division. Landscape is left unset here,
		// and instantiateItem recomputes both cases.
		if(wmHeight>wmWidth){
			mAViewWidth=wmWidth;
			mAViewHeight=mAViewWidth*720/1280;
		}
	}
	
	/**
	 * Requires mJazzy to exist already, so it is called only after setupJazziness.
	 */
	private void initSensorCtrlView() {
		pageLayout = (RelativeLayout) mView.findViewById(R.id.aw1_h_sensorctrl);
		pageLayout.addView(mJazzy);
	}
	
	/**
	 * Creates the adapter and pager for count pages. The offscreen limit equals count, so every
	 * page stays instantiated, which lets findViewFromObject reach the view of the page being left
	 * or entered at any time.
	 */
	private void setupJazziness(JazzyViewPager.TransitionEffect effect, int count) {

		pagerAdapter = new SensorCtrlAdapter(count);
		mJazzy = new JazzyViewPager(mActivity);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(pagerAdapter);
		mJazzy.setPageMargin(5);
		mJazzy.setOffscreenPageLimit(count);
		mJazzy.setClipChildren(false);
		// The pager is four fifths of the screen wide and full height; for example, a 1080-pixel
		// width gives 864.
		mJazzy.setLayoutParams(new WindowManager.LayoutParams(
				4 * dm.widthPixels / 5, dm.heightPixels));
		// On a page change, playback on the page being left is torn down and its still image
		// restored. Then mPosition moves to the new page, and a live page gets its device id,
		// cached privacy state and a play or offline icon.
		mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				int position = mJazzy.getCurrentItem();
				// The dot of the selected page gets full alpha and every other dot gets 0.5.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i].setAlpha(1.0f);
					if (position != i) {
						imageViews[i].setAlpha(0.5f);
					}
				}
				ftm.statPlay(false);
				// mPosition still holds the page being left at this point, because it is
				// reassigned only below; that is why teardown has to come first.
				if (isPlay && mPosition > 0) {
					NativeAgent.getInstance().stopPlayer();
					NativeAgent.getInstance().onDisConnect();
					isPlay = false;
					View childView = mJazzy.findViewFromObject(mPosition);
					GLSurfaceView gl_sufaceview = (GLSurfaceView) childView
							.findViewById(R.id.aw1_main_glsurface_gl);
					ImageView video_play_imgb = (ImageView) childView
							.findViewById(R.id.aw1_video_play_imgb);
					ProgressBar video_buffing_pBar = (ProgressBar) childView
							.findViewById(R.id.aw1_video_buffing_pBar);
					RelativeLayout video_rec_rlt=(RelativeLayout) childView
							.findViewById(R.id.aw1_video_rec_rlt);
					TextView video_rectiming_tv=(TextView) childView
							.findViewById(R.id.aw1_video_rectiming_tv);
					final LinearLayout llt = (LinearLayout) childView
							.findViewById(R.id.ip116s_video_page_llt);
					ImageView ip116s_live_pic_imgb=(ImageView) childView.findViewById(R.id.ip116s_live_pic_imgb);
					ImageView ip116s_talk_loading=(ImageView) childView.findViewById(R.id.ip116s_talk_loading);
					ip116s_talk_loading.setVisibility(View.GONE);
					video_buffing_pBar.setVisibility(View.GONE);
					video_play_imgb.setVisibility(View.VISIBLE);
					llt.setVisibility(View.GONE);
					video_rec_rlt.setVisibility(View.GONE);
					video_rectiming_tv.setVisibility(View.GONE);
					gl_sufaceview.requestRender();
					
					
					
					// live.png is written by hideBuffing once video arrives; if it exists, it is
					// shown as a still on the stopped page.
					final String ip116_livedir=FCI.getSnapshotPath(mSensorList.get(mPosition), "live.png", aw1Ctrl.getCache().getUsername());
					File file_livedir=new File(ip116_livedir);
					if(file_livedir.exists()){
						Bitmap image=BitmapFactory.decodeFile(ip116_livedir);
						ip116s_live_pic_imgb.setBackground(new BitmapDrawable(image));
						ip116s_live_pic_imgb.setVisibility(View.VISIBLE);
					}
				}
				mPosition = position;
				if (mPosition > 0) {
					View toChildView = mJazzy.findViewFromObject(mPosition);
					ImageView playImgb = (ImageView) toChildView
							.findViewById(R.id.aw1_video_play_imgb);
					// Updates the shared deviceid so that snapshot, record, connect and the
					// dialogs act on the newly shown device.
					deviceid = mSensorList.get(position);
					aw1Ctrl.getCache().setIP116Gid(deviceid);
					// Memory cache keys are the device id followed by a suffix, for example id +
					// "priv_mode".
					String privMode = aw1Ctrl.getMemoryCache().get(deviceid+"priv_mode");
					String dateFormat = aw1Ctrl.getMemoryCache().get(deviceid+"date_format");
					String privOnSec = aw1Ctrl.getMemoryCache().get(deviceid+"priv_on_sec");
					setPrivMode(privMode, dateFormat, privOnSec);
					Account account = aw1Ctrl.getAcMger().getAccount(deviceid);
					// Only a known account whose online flag is not 1 gets the offline picture; a
					// null account gets the play icon.
					if (account != null && account.getOnline() != 1) {
						playImgb.setImageResource(R.drawable.ip116_offline_pic);
					} else {
						playImgb.setImageResource(R.drawable.ip116_btn_play_nor);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * One adapter serves all pages, so its playback flags (isPlayStatus, isClosed, isStartRecord,
	 * audioIsClick, isShowFlags) and the recording timer are shared across every live page, not
	 * kept per page. ViewLiveSensorEvent writes count directly.
	 */
	private class SensorCtrlAdapter extends PagerAdapter {

		private int count = 0;
		/**
		 * Countdown set by notifyDataSetChanged and consumed by getItemPosition to force pages to
		 * be rebuilt.
		 */
		private int mChildCount = 0;
		/**
		 * Last page inflated; each instantiateItem overwrites it, so the listeners capture their
		 * own final locals instead of this field.
		 */
		private RelativeLayout view;
		protected boolean audioIsClick = true;
		protected boolean isClosed = false;
		protected boolean isPlayStatus = false;
		protected boolean is_mic = false;
		/**
		 * Number of one-second timer ticks since recording started; used for the elapsed time
		 * shown and for the minimum-length check on stop.
		 */
		protected int recordNum;
		protected String recordDate;
		protected Timer timer;
		private byte[] lock = new byte[0];
		private byte[] lockShoot =new byte[100];
		protected boolean isStartRecord = false;
		protected boolean isShowFlags = false;

		protected int c_Position;
		private ImageView talk_loading;
		/**
		 * Views of the page whose mic was last touched; startTask runs from the handler and uses
		 * these rather than any particular page's locals.
		 */
		private View m_talk_loading;
		private View m_hold_talk_tv;
		private ImageView m_audio_imgv;

		public SensorCtrlAdapter(int count) {
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		/**
		 * Sets the countdown to the page count before notifying. For example, with count 3, the
		 * next three getItemPosition calls return POSITION_NONE, and the pager destroys and
		 * recreates those pages.
		 */
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// Pages may be wrapped in an OutlineContainer, so the comparison is made against its
			// first child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		@Override
		public float getPageWidth(int position) {
			// Each page fills the full width of the pager.
			return 1.0f;
		}

		/**
		 * Requires the talk_loading drawable to be an AnimationDrawable; any other drawable makes
		 * the cast throw ClassCastException.
		 */
		private void startLoadingAnim(){
			AnimationDrawable animationDrawable=(AnimationDrawable) talk_loading.getDrawable();
			animationDrawable.start();
		}

		/**
		 * Page 0 inflates the home layout and gives it to the fragment. Any other page inflates
		 * the live layout, sizes the video area, binds its GL surface to the device, fills in the
		 * name, privacy switch, icon and cached still, may request a firmware check, and wires the
		 * controls. Every page is registered with setObjectForPosition, so
		 * findViewFromObject(position) finds it later.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LayoutInflater mInflater = LayoutInflater.from(mActivity);
			if (position == 0) {
				view = (RelativeLayout) mInflater.inflate(
						R.layout.aw1_main_itme_page, null);
				ftm.updateHomeIndex(view);
			} else {
				view = (RelativeLayout) mInflater.inflate(R.layout.aw1_main_live_item,null);
				final RelativeLayout aw1_video_fullvideo_rlt=(RelativeLayout) view.findViewById(R.id.aw1_video_fullvideo_rlt);
				final GLSurfaceView gl_sufaceview = (GLSurfaceView) view.findViewById(R.id.aw1_main_glsurface_gl);
				final RelativeLayout rl_ctrl = (RelativeLayout) view.findViewById(R.id.aw1_main_top_rlt);

				final ImageView video_play_imgb = (ImageView) view.findViewById(R.id.aw1_video_play_imgb);
				final ProgressBar video_buffing_pBar = (ProgressBar) view.findViewById(R.id.aw1_video_buffing_pBar);
				final RelativeLayout video_rec_rlt=(RelativeLayout) view.findViewById(R.id.aw1_video_rec_rlt);
				final TextView hint_tv = (TextView) view.findViewById(R.id.aw1_video_hint_tv);
				final View clickback_v = view.findViewById(R.id.aw1_video_clickback_v);
				final TextView video_rectiming_tv=(TextView) view.findViewById(R.id.aw1_video_rectiming_tv);

				final ImageView mic_imgv = (ImageView) view.findViewById(R.id.ip116s_video_mic_imgv);
				final ImageView audio_imgv = (ImageView) view.findViewById(R.id.ip116s_video_audio_imgv);
				final ImageView snapshot_imgv = (ImageView) view.findViewById(R.id.ip116s_video_snapshot_imgv);
				final ImageView record_imgv = (ImageView) view.findViewById(R.id.ip116s_video_record_imgv);
				final ImageView aw1_video_rec_imgv = (ImageView) view.findViewById(R.id.aw1_video_rec_imgv);
				final LinearLayout video_page_llt = (LinearLayout) view.findViewById(R.id.ip116s_video_page_llt);

				final TextView nameTv = (TextView) view.findViewById(R.id.aw1_home_name_tv);
				final SwitchButton priv_sbtn = (SwitchButton) view.findViewById(R.id.aw1_home_priv_sbtn);
				final ImageView ip116s_live_pic_imgb = (ImageView) view.findViewById(R.id.ip116s_live_pic_imgb);
				talk_loading = (ImageView) view.findViewById(R.id.ip116s_talk_loading);
				startLoadingAnim();
				// A final copy for this page, because the talk_loading field is overwritten when
				// the next page is inflated.
				final ImageView page_talk_loading = talk_loading;
				final TextView hold_talk_tv = (TextView) view.findViewById(R.id.ip116_live_hold_talk_tv);

				WindowManager wm=(WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
				wmHeight=wm.getDefaultDisplay().getHeight();
				wmWidth=wm.getDefaultDisplay().getWidth();
				// Portrait keeps the 1280:720 ratio at full width, while landscape uses the whole
				// screen; for example, a 1920x1080 landscape screen gives a 1920x1080 video area.
				if(wmHeight>wmWidth){
					mAViewWidth=wmWidth;
					mAViewHeight=mAViewWidth*720/1280;
				}else{
					mAViewHeight=wmHeight;
					mAViewWidth=wmWidth;
				}
				RelativeLayout.LayoutParams aw1_video_fullvideo_rlt_lp=(RelativeLayout.LayoutParams) aw1_video_fullvideo_rlt.getLayoutParams();
				aw1_video_fullvideo_rlt_lp.height=mAViewHeight;
				aw1_video_fullvideo_rlt_lp.width=mAViewWidth;
				aw1_video_fullvideo_rlt.setLayoutParams(aw1_video_fullvideo_rlt_lp);
				
				// The list index equals the page index, so the list must hold at least position +
				// 1 entries.
				final String mDeviceid = mSensorList.get(position);
				NativeAgent.getInstance().onInitGlSufaceView(mDeviceid, gl_sufaceview);

				final Account ac = aw1Ctrl.getAcMger().getAccount(mDeviceid);
				if (ac != null && ac.getNickName() != null) {
					nameTv.setText(ac.getNickName());
					// An account whose auth value is 2 has no privacy switch; the play button also
					// skips the firmware and date checks for this value.
					if (ac.getAuth() == 2) {
						priv_sbtn.setVisibility(View.GONE);
					}
				}
				String privMode = aw1Ctrl.getMemoryCache().get(mDeviceid + "priv_mode");
				// A cached mode of "0" checks the switch and any other non-null value unchecks it;
				// null leaves the state set by the layout.
				if(privMode != null){
					if (privMode.equals("0")) {
						priv_sbtn.setChecked(true);
					} else {
						priv_sbtn.setChecked(false);
					}
				}
				
				// A null account or an online value of 0 shows the offline picture, and 1 shows
				// the play button; any other value keeps the layout default.
				if(ac == null || ac.getOnline() == 0){
					video_play_imgb.setImageResource(R.drawable.ip116_offline_pic);
				}else if(ac.getOnline() == 1){
					video_play_imgb.setImageResource(R.drawable.ip116_btn_play_nor);
				}
				
				
				final String ip116_livedir=FCI.getSnapshotPath(mDeviceid, "live.png", aw1Ctrl.getCache().getUsername());
				File file_livedir=new File(ip116_livedir);
				if(file_livedir.exists()){
					Bitmap image=BitmapFactory.decodeFile(ip116_livedir);
					ip116s_live_pic_imgb.setBackground(new BitmapDrawable(image));
					ip116s_live_pic_imgb.setVisibility(View.VISIBLE);
				}
				
				String fwVer = aw1Ctrl.getMemoryCache().get(mDeviceid+"fw_version");
				// A firmware lookup is requested for each device that is not yet in
				// mAuthDeviceUpdateList; getDeviceLates adds a device to that list once its
				// optional update dialog has been shown.
				if(mDeviceid != null && mDeviceid.length()!=0){
					if(!aw1Ctrl.getMemoryCache().mAuthDeviceUpdateList.contains(mDeviceid)){
						ftm.getLatestfw(mDeviceid, fwVer);
					}
				}
				
				// Tapping the video toggles the control bar, but only while playing. When the
				// cached mode is "1", it also shows the privacy hint and sets isShowFlags to true,
				// so the toggle below hides the bar and flips the flag to false; the bar therefore
				// stays hidden on every tap while the mode stays "1".
				gl_sufaceview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isPlay){
							String privMode = aw1Ctrl.getMemoryCache().get(mDeviceid + "priv_mode");
							if(privMode != null){
								if (privMode.equals("1")) {
									priv_sbtn.setChecked(false);
									isShowFlags = true;
									hint_tv.setVisibility(View.VISIBLE);
									video_page_llt.setVisibility(View.GONE);
								}
							}
							
							if(isShowFlags){
								video_page_llt.setVisibility(View.GONE);
							}else{
								video_page_llt.setVisibility(View.VISIBLE);
							}
							isShowFlags = !isShowFlags;
						}
					}
				});
				
				// The play sequence is an optional firmware check, notifying the fragment, and
				// choosing the device. It returns early when the device is offline or its period
				// check fails. Otherwise it starts native playback with the audio muted and shows
				// the buffering spinner and control bar.
				video_play_imgb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String fwVer = aw1Ctrl.getMemoryCache().get(mDeviceid+"fw_version");
						if(mDeviceid != null && mDeviceid.length()!=0){
							if(!aw1Ctrl.getMemoryCache().mAuthDeviceUpdateList.contains(mDeviceid)){
								if(ac != null && ac.getAuth() != 2){
									getDeviceLates(mDeviceid, fwVer);
								}
							}
						}
						ftm.statPlay(true);
						deviceid = mSensorList.get(position);
						aw1Ctrl.getCache().setIP116Gid(deviceid);
						// Looks the account up again, so the online and period checks use the
						// state at tap time rather than at inflation time.
						final Account ac = aw1Ctrl.getAcMger().getAccount(deviceid);
						if(ac != null && ac.getOnline() != 1){
							return;
						}
						if(ac != null && ac.getAuth() != 2 && !DateUtils.myChecAuthDate(ac)){
							ToastUtil.showToast(mActivity,mActivity.getString(R.string.aw1_period));
							return;
						}
						isPlayStatus = true;
						isClosed = false;
						// Playback starts muted with audioIsClick set to false, so the first
						// speaker tap takes the else branch below: it unmutes (0) and shows the
						// sound02 icon.
						audioIsClick = false;
						isPlay = true;
						NativeAgent.getInstance().onPlayYUV(deviceid);
						NativeAgent.getInstance().onAudioMute(1);
						audio_imgv.setImageResource(R.drawable.w020_h_sound01);
						video_play_imgb.setVisibility(View.GONE);
						video_buffing_pBar.setVisibility(View.VISIBLE);
						video_page_llt.setVisibility(View.VISIBLE);
						// Set to true so that the next tap on the video hides the control bar just
						// shown.
						isShowFlags=true;
					}
				});
				final ImageView soundImgv = audio_imgv;
				// Toggles the playback sound. When audioIsClick is true, it mutes (1) with the
				// sound01 icon; otherwise it unmutes (0) with sound02. The flag flips after each
				// tap.
				audio_imgv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (audioIsClick) {
							soundImgv.setImageResource(R.drawable.w020_h_sound01);
							NativeAgent.getInstance().onAudioMute(1);
						} else {
							soundImgv.setImageResource(R.drawable.w020_h_sound02);
							NativeAgent.getInstance().onAudioMute(0);
						}
						audioIsClick =!audioIsClick;
					}
				});

				// Push to talk. Pressing shows the hold hint and schedules two_way_speaker after
				// 800 ms. Releasing before then removes the callback, so talk never starts.
				// Releasing after it fired stops mic audio and unmutes playback. The listener
				// returns false when nothing is playing, so the touch is not consumed.
				mic_imgv.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Stashes this page's views so that startTask, which has no page
						// reference, updates the page being pressed.
						m_audio_imgv = soundImgv;
						m_talk_loading = page_talk_loading;
						m_hold_talk_tv = hold_talk_tv;
						if (!isPlayStatus) {
							return false;
						}
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							mic_imgv.setImageResource(R.drawable.w020_h_mic02);
							m_hold_talk_tv.setVisibility(View.VISIBLE);
							handler.postDelayed(two_way_speaker, 800);
						} else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							handler.removeCallbacks(two_way_speaker);

							if (isLongPress) {
								isLongPress = false;
								NativeAgent.getInstance().onStopAudio();
								audioIsClick = true;
								soundImgv
										.setImageResource(R.drawable.w020_h_sound02);
								NativeAgent.getInstance().onAudioMute(0);
								m_audio_imgv
										.setImageResource(R.drawable.w020_h_sound02);
								m_talk_loading.setVisibility(View.GONE);
								m_hold_talk_tv.setVisibility(View.GONE);
							}else{
								hold_talk_tv.setVisibility(View.VISIBLE);
							}
							mic_imgv.setImageResource(R.drawable.w020_h_mic01);
							hold_talk_tv.setVisibility(View.GONE);
							m_hold_talk_tv.setVisibility(View.GONE);
							m_talk_loading.setVisibility(View.GONE);
						}
						return true;
					}
				});
				
				// snap
				snapshot_imgv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Snapshots are ignored unless playback has started and isClosed is false.
						if (!isPlayStatus || isClosed) {
							return;
						}
						synchronized (lockShoot) {
							// The native capture runs on a new thread, while the flash animation
							// and the fragment's capture callback run at once without waiting for
							// it.
							new Thread(new Runnable() {
								@Override
								public void run() {
									SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
									String dateStr = fmt.format(new Date());
									// The file name is the prefix followed by a local
									// yyyyMMdd_HHmmss timestamp and .png.
									final String pic_Name = FCI.IP116Plus_PIC_FILE_NAME + dateStr + ".png";

									final String ip116_picdir=FCI.getSnapshotPathDir(deviceid, aw1Ctrl.getCache().getUsername());
									NativeAgent.getInstance().startYUV2snapshot(ip116_picdir, pic_Name);
								}
							}).start();

							// Fades an overlay from 0.3 to 0 alpha over 300 ms as a shutter flash.
							ObjectAnimator osa = ObjectAnimator.ofFloat(clickback_v, "alpha", 0.3f, 0f);
							osa.setDuration(300);
							osa.start();
							ftm.onCapture();
						}
					}
				});

				// record
				record_imgv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isPlayStatus ) {
							return;
						}
						// While isClosed is set, a tap only stops a recording in progress and
						// never starts one.
						if(isClosed){
							if((isStartRecord)){
								record_imgv.setImageResource(R.drawable.w020_h_video01);
								if(timer != null){
									timer.cancel();
								}
								video_rec_rlt.setVisibility(View.GONE);
								isStartRecord = false;
								NativeAgent.getInstance().onStopRecordMP4();
							}
							return;
						}
						synchronized (lock) {
							if (isStartRecord == false) {
								final SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
								recordDate = fmt.format(new Date());
								
								// The thumbnail and the mp4 share the same timestamped base name
								// in the record directory, so the stop branch can rebuild both
								// names from recordDate.
								final String ip116_picdir=FCI.getRecordPathDir(deviceid, aw1Ctrl.getCache().getUsername());
								String pngName = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".png";
								NativeAgent.getInstance().startYUV2snapshot(ip116_picdir, pngName);
								
								String mp4Name = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".mp4";
								recordNum = 0;
								NativeAgent.getInstance().startYUV2Mp4(ip116_picdir, mp4Name);
								isStartRecord = true;
								record_imgv.setImageResource(R.drawable.w020_h_video02);
								// A daemon timer ticks every 1000 ms, starting at once. Its first
								// tick shows num2time(0) and raises recordNum to 1.
								timer = new Timer(true);
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										// View updates are posted to the UI thread because the
										// timer runs on its own thread. isStartRecord is checked
										// again because a tick queued before a stop may still run
										// after it.
										mActivity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (isStartRecord) {
													String time = MyUtil.num2time(recordNum);
													LOG.i("recording-time:" + time);
													recordNum = recordNum + 1;
													video_rectiming_tv.setText(time);
												}
											}
										});
									}
								}, 0, 1 * 1000);
								video_rectiming_tv.setVisibility(View.VISIBLE);
								video_rec_rlt.setVisibility(View.VISIBLE);
						
							} else {
								// when actual record time is less than 4s,
								// delete
								// the mp4 and png
								if (recordDate != null && recordNum < 4) {
									String videoName = FCI.IP116Plus_VIDEO_FILE_NAME
											+ recordDate + ".mp4";
									String mp4Path = FCI.getRecordPath(deviceid,
											videoName, aw1Ctrl.getCache().getUsername());
									FCI.deleteFile(new File(mp4Path));
									String pngName = FCI.IP116Plus_VIDEO_FILE_NAME
											+ recordDate + ".png";
									String pngPath = FCI.getRecordPath(
											deviceid, pngName, aw1Ctrl.getCache().getUsername());
									FCI.deleteFile(new File(pngPath));
								}
								video_rectiming_tv.setVisibility(View.GONE);
								video_rec_rlt.setVisibility(View.GONE);
								record_imgv.setImageResource(R.drawable.w020_h_video01);
								timer.cancel();
								isStartRecord=false;
								NativeAgent.getInstance().onStopRecordMP4();
							}
						}
					}
				});
				// Checking the switch sends mode 0, clears isClosed and hides the hint. Unchecking
				// is reverted to checked at once; it then shows a notice if recording is in
				// progress, or asks for confirmation through privacyVideo. While the device is
				// offline, the switch is forced back to checked.
				priv_sbtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						deviceid = mSensorList.get(position);
						final Account ac = aw1Ctrl.getAcMger().getAccount(deviceid);
						if(ac != null && ac.getOnline() != 1){
							priv_sbtn.setChecked(true);
							return;
						}
						if (isChecked) {
							ftm.sendSetPrivMode(deviceid, 0);
							isClosed=false;
							hint_tv.setVisibility(View.GONE);
						} else {
							if(isStartRecord){
								priv_sbtn.setChecked(true);
								showBuild();
								return;
							}
							
							priv_sbtn.setChecked(true);
							privacyVideo(priv_sbtn,hint_tv);
							
						}
					}
				});
			}

			// Pages fill the container in both directions.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Registers the page so that findViewFromObject(position) returns it in destroyItem,
			// the page-change handler and the outer methods.
			mJazzy.setObjectForPosition(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view registered for the position rather than the object argument.
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getItemPosition(Object object) {

			// While the countdown set by notifyDataSetChanged lasts, each page is reported as gone
			// so that it is recreated; after that, the default result applies.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		/**
		 * Posted on handler 800 ms after the mic is pressed; if it runs, the press counts as a
		 * long press.
		 */
		private Runnable two_way_speaker = new Runnable() {

			@Override
			public void run() {
				startTask();
			}

		};
		private boolean isLongPress;
		/**
		 * Marks the long press so that release stops talking. It shows the talk loader and mutes
		 * playback (1) before starting mic audio. audioIsClick is set to true, so after release
		 * the next speaker tap mutes.
		 */
		private void startTask() {
			isLongPress = true;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_audio_imgv.setImageResource(R.drawable.w020_h_sound01);
					m_talk_loading.setVisibility(View.VISIBLE);
					m_hold_talk_tv.setVisibility(View.GONE);
				}
			});
			audioIsClick = true;
			NativeAgent.getInstance().onAudioMute(1);
			NativeAgent.getInstance().onStartAudio();
		}
	}

	/**
	 * Delegates to ViewLiveSensorEvent with the new device list and page count.
	 */
	public void updateHomeSensors(ArrayList<String> list,int size){
		ViewLiveSensorEvent(list, size);
	}
	
	/**
	 * Dots are rebuilt only when the count changes: the first uses the home icon at alpha 0.8 and
	 * the others a circle at 0.5, unless the dot is the current page. The pager is created on the
	 * first call. Dots are hidden for exactly one page, and swiping is disabled below two. For
	 * example, going from 3 to 4 pages builds 4 new dots and rebuilds all 4 pages.
	 */
	public void ViewLiveSensorEvent(ArrayList<String> liveptzlist,
			int liveCount) {
		this.mSensorList = liveptzlist;
		if (imgCount != liveCount) {
			imageViews = new ImageView[liveCount];
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < liveCount; i++) {
				imageView = new ImageView(mActivity);
				imageView.setLayoutParams(lp);
				imageView.setPadding(5, 0, 5, 0);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.aw1_h_focushome));
					if (mPosition != i) {
						imageViews[i].setAlpha(0.8f);
					}
				} else {
					imageViews[i].setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.aw1_h_focuscircle));
					if (mPosition != i) {
						imageViews[i].setAlpha(0.5f);
					}
				}
				imageViews[i].setVisibility(View.VISIBLE);
			}
		}

		// Clearing first lets the same dot views be added again when the count is unchanged,
		// without adding them twice to viewPoints.
		viewPoints.removeAllViews();
		// True only on the first call, since both fields are set by setupJazziness and
		// initSensorCtrlView and never cleared.
		if (pagerAdapter == null || pageLayout == null) {
			setupJazziness(JazzyViewPager.TransitionEffect.Standard, liveCount);
			initSensorCtrlView();
		}
		for (int i = 0; i < liveCount; i++) {
			viewPoints.addView(imageViews[i]);
		}
		if (liveCount == 1) {
			viewPoints.setVisibility(View.GONE);
		} else {
			viewPoints.setVisibility(View.VISIBLE);
		}
		if (liveCount < 2) {
			if (mJazzy != null) {
				mJazzy.setScroll(false);
			}
		} else {
			if (mJazzy != null) {
				mJazzy.setScroll(true);
			}
		}
		// Written before notifying, because notifyDataSetChanged reads getCount to set the rebuild
		// countdown.
		pagerAdapter.count = liveCount;
		imgCount = liveCount;
		pagerAdapter.notifyDataSetChanged();
	}
	
	public void setAViewRecord(int record,int time){
		
	}
	
	/**
	 * Moves the pager to the page at current; 0 is the home page.
	 */
	public void setCurrentItem(int current){
		if(mJazzy != null){
			mJazzy.setCurrentItem(current);
		}
	}
	
	/**
	 * Connects to the current page's device with 0 as the second argument; it does nothing on the
	 * home page.
	 */
	public void connect(){
		if(mPosition > 0){
			NativeAgent.getInstance().onConnect(deviceid, 0);
		}
	}
	
	/**
	 * Clears isPlay on every call, but stops audio, player and connection only when a live page is
	 * current.
	 */
	public void stopPlay(){
		isPlay = false;
		if (mPosition > 0) {
			NativeAgent.getInstance().onStopAudio();
			NativeAgent.getInstance().stopPlayer();
			NativeAgent.getInstance().onDisConnect();
		}
	}
	
	/**
	 * Shows the spinner in place of the play button on the current page while playing; mJazzy must
	 * already exist.
	 */
	public void showBuffing(){
		if(isPlay){
			View childView = mJazzy.findViewFromObject(mPosition);
			ImageView play_imgb = (ImageView)childView.findViewById(R.id.aw1_video_play_imgb);
			ProgressBar video_buffing_pBar = (ProgressBar)childView.findViewById(R.id.aw1_video_buffing_pBar);
			video_buffing_pBar.setVisibility(View.VISIBLE);
			play_imgb.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Once video arrives, hides the play button, spinner and cached still. It then saves a frame
	 * as live.png in the device's snapshot directory; that file is the still shown later when
	 * playback stops.
	 */
	public void hideBuffing(){
		if(isPlay){
			View childView = mJazzy.findViewFromObject(mPosition);
			ImageView play_imgb = (ImageView)childView.findViewById(R.id.aw1_video_play_imgb);
			ProgressBar video_buffing_pBar = (ProgressBar)childView.findViewById(R.id.aw1_video_buffing_pBar);
			ImageView video_live_pic_imgb = (ImageView)childView.findViewById(R.id.ip116s_live_pic_imgb);
			play_imgb.setVisibility(View.GONE);
			video_buffing_pBar.setVisibility(View.GONE);
			video_live_pic_imgb.setVisibility(View.GONE);
			
			final String ip116_picdir = FCI.getSnapshotPathDir(mSensorList.get(mPosition), aw1Ctrl.getCache().getUsername());
			NativeAgent.getInstance().startYUV2snapshot(ip116_picdir, "live.png");
		}
	}
	
	/**
	 * privMode "0" hides the privacy hint and "1" shows it. When privMode is "1", dateFormat and privOnSec
	 * must be non-null, because isEmpty() is called on both.
	 */
	public void setPrivMode(String privMode, String dateFormat, String privOnSec){
		// Ignored on the home page or when privMode is null, and it returns if the page view or
		// its hint view is missing.
		if(privMode != null && mPosition >= 1){
			View childView = mJazzy.findViewFromObject(mPosition);
			if(childView == null){
				return;
			}
			final TextView hint_tv = (TextView)childView.findViewById(R.id.aw1_video_hint_tv);
			SwitchButton priv_sbtn = (SwitchButton)childView.findViewById(R.id.aw1_home_priv_sbtn);
			final LinearLayout llt = (LinearLayout) childView.findViewById(R.id.ip116s_video_page_llt);
			if(hint_tv == null){
				return;
			}
			
			if (privMode.equals("0")){
				hint_tv.setVisibility(View.GONE);
				priv_sbtn.setChecked(true);
			}else if(privMode.equals("1")){
				hint_tv.setVisibility(View.VISIBLE);
				priv_sbtn.setChecked(false);
				llt.setVisibility(View.GONE);
				if(!dateFormat.isEmpty() && !privOnSec.isEmpty()){
					// dateFormat indexes dateFormate, so only "0" to "2" are valid. privOnSec is in
					// seconds, so "90" becomes 90000 ms, formatted in GMT+0.
					SimpleDateFormat formatter = new SimpleDateFormat(dateFormate[Integer.valueOf(dateFormat)]);
					formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
					String str_date = formatter.format(new Date(Long.valueOf(privOnSec)* 1000L));
					hint_tv.setText(mActivity.getString(R.string.ip116s_live_camera_hint) +"\n"+str_date);
				}
			}
		}
	}
	
	/**
	 * Confirms before privacy mode is turned on. Cancel, or backing out of the dialog, leaves the
	 * switch checked; OK unchecks it, sends mode 1 and shows the hint. The local dialog shadows
	 * the build field, so it does not replace the update dialog.
	 */
	private void privacyVideo(final SwitchButton priv_sbtn, final TextView hint_tv) {
		final Dialog build = new Dialog(mActivity, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.aw1_h_dialog_privmode);
		Button dialog_cancel_btn = (Button) build
				.findViewById(R.id.prv_dialog_cancel);
		Button dialog_ok_btn = (Button) build.findViewById(R.id.prv_dialog_ok);

		dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				priv_sbtn.setChecked(true);
			}
		});
		dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				priv_sbtn.setChecked(false);
				build.dismiss();
				ftm.sendSetPrivMode(deviceid,1);
				hint_tv.setVisibility(View.VISIBLE);
			}

		});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				priv_sbtn.setChecked(true);
			}
		});
	}
	
	/**
	 * Strips "-debug" from the current version, then reads the cached latest version, force flag
	 * and URL. If any of them is empty, it asks the fragment to fetch them and returns. An update
	 * that is newer and forced opens upDateFw. An optional update shows ShowUpdateDevice once per
	 * device and records the device in mAuthDeviceUpdateList.
	 */
	private void getDeviceLates(String deviceid,String currentFW){
		
		if(currentFW != null && !currentFW.equalsIgnoreCase("FAIL") && currentFW.length()!=0){
			// For example, "1.0.9-debug" becomes "1.0.9"; a value of "FAIL" or an empty value is
			// left as it is.
			currentFW =currentFW.replaceAll("-debug", "").trim();
		}
		latestFw = aw1Ctrl.getMemoryCache().get(deviceid+"fwVer");
		forceUpdate = aw1Ctrl.getMemoryCache().get(deviceid+"forceUpdate");
		latest_url = aw1Ctrl.getMemoryCache().get(deviceid+"latest_url");
		if (latestFw.length() ==0||forceUpdate.length()==0||latest_url.length()==0) {
			ftm.getLatestfw(deviceid,currentFW);
			return;
		}
		String latestfw_ver = null;
		int latestfw_ver_num =0;
		int currentfw_ver_num =0;
		// Versions are compared part by part. For example, latest "1.0.10" is newer than current
		// "1.0.9", so an update is offered (latestfw_ver_num 1). A current version that is not
		// numeric counts as older.
		if (latestFw != null && latestFw.contains(".")) {
			latestfw_ver = latestFw.replaceAll("\\.", "").trim();
			String currentfw_ver = currentFW.replaceAll("\\.", "").trim();
			latestfw_ver_num = !FCI.isNumeric(currentfw_ver)
					|| FCI.compareVersion(latestFw.trim(), currentFW) > 0 ? 1 : 0;
		}
		// currentfw_ver_num stays 0, so this passes exactly when the comparison above set
		// latestfw_ver_num to 1.
		if (latestfw_ver !=null && latestfw_ver_num > currentfw_ver_num) {
			if(forceUpdate.equals("1")){
				upDateFw(latestFw,latest_url);
			}else{
				if(!aw1Ctrl.getMemoryCache().mAuthDeviceUpdateList.contains(deviceid)){
					ShowUpdateDevice();
					// Adding the device here also stops the firmware lookup in instantiateItem and
					// the play button for this device.
					aw1Ctrl.getMemoryCache().mAuthDeviceUpdateList.add(deviceid);
				}
			}
			
		}
	}
	
	/**
	 * The forced-update dialog cannot be dismissed by touching outside it. Cancel stops playback
	 * and resets the current page's controls and still the way a page change does. Update opens
	 * the module's main activity for the device, passing its id under "updateDeviceID".
	 */
	private void upDateFw(final String newVer,final String url){
		if(build !=null){
			build.dismiss();
		}
		// Replaces the field, so a later update dialog can dismiss this one.
		build = new Dialog(mActivity, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		build.setCanceledOnTouchOutside(false);
		Button dialog_cancel_btn = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button dialog_ok_btn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView dialog_tv_warming = (TextView)build.findViewById(R.id.prv_warning);
		TextView dialog_tv_main = (TextView)build.findViewById(R.id.dialog_tv);
		dialog_ok_btn.setText(R.string.selnevik_update);
		dialog_cancel_btn.setText(R.string.selnevik_cancel);
		dialog_tv_warming.setText(R.string.selnevik_reminder);
		dialog_tv_main.setText(R.string.selnevik_main_update);
		
		dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NativeAgent.getInstance().stopPlayer();
				NativeAgent.getInstance().onDisConnect();
				isPlay = false;
				View childView = mJazzy.findViewFromObject(mPosition);
				GLSurfaceView gl_sufaceview = (GLSurfaceView)childView.findViewById(R.id.aw1_main_glsurface_gl);
				ImageView video_play_imgb = (ImageView)childView.findViewById(R.id.aw1_video_play_imgb);
				ProgressBar video_buffing_pBar = (ProgressBar)childView.findViewById(R.id.aw1_video_buffing_pBar);
				RelativeLayout video_rec_rlt=(RelativeLayout) childView
						.findViewById(R.id.aw1_video_rec_rlt);
				TextView video_rectiming_tv=(TextView) childView
						.findViewById(R.id.aw1_video_rectiming_tv);
				final LinearLayout llt = (LinearLayout) childView
						.findViewById(R.id.ip116s_video_page_llt);
				ImageView ip116s_live_pic_imgb=(ImageView) childView.findViewById(R.id.ip116s_live_pic_imgb);
				ImageView ip116s_talk_loading=(ImageView) childView.findViewById(R.id.ip116s_talk_loading);
				ip116s_talk_loading.setVisibility(View.GONE);
				video_buffing_pBar.setVisibility(View.GONE);
				video_play_imgb.setVisibility(View.VISIBLE);
				llt.setVisibility(View.GONE);
				video_rec_rlt.setVisibility(View.GONE);
				video_rectiming_tv.setVisibility(View.GONE);
				gl_sufaceview.requestRender();
				
				final String ip116_livedir=FCI.getSnapshotPath(mSensorList.get(mPosition), "live.png", aw1Ctrl.getCache().getUsername());
				File file_livedir=new File(ip116_livedir);
				if(file_livedir.exists()){
					Bitmap image=BitmapFactory.decodeFile(ip116_livedir);
					ip116s_live_pic_imgb.setBackground(new BitmapDrawable(image));
					ip116s_live_pic_imgb.setVisibility(View.VISIBLE);
				}
				
				build.dismiss();
			}
		});
		dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vw) {
				aw1Ctrl.getCache().setIP116Gid(deviceid);
				build.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("updateDeviceID", deviceid);
				StartModuleActivity.turn2Acitivity(mActivity, "module_ip116s/IP116sMainActivity", deviceid, bundle);
			}
		});
	}
	
	/**
	 * The same choice as upDateFw, for an optional update. The layout differs, and touching
	 * outside is not disabled; dismissing that way skips both button actions.
	 */
	private void ShowUpdateDevice(){
		if(build !=null){
			build.dismiss();
		}
		build = new Dialog(mActivity, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_device_update_dialog);
		Button dialog_cancel_btn = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button dialog_ok_btn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NativeAgent.getInstance().stopPlayer();
				NativeAgent.getInstance().onDisConnect();
				isPlay = false;
				View childView = mJazzy.findViewFromObject(mPosition);
				GLSurfaceView gl_sufaceview = (GLSurfaceView)childView.findViewById(R.id.aw1_main_glsurface_gl);
				ImageView video_play_imgb = (ImageView)childView.findViewById(R.id.aw1_video_play_imgb);
				ProgressBar video_buffing_pBar = (ProgressBar)childView.findViewById(R.id.aw1_video_buffing_pBar);
				RelativeLayout video_rec_rlt=(RelativeLayout) childView
						.findViewById(R.id.aw1_video_rec_rlt);
				TextView video_rectiming_tv=(TextView) childView
						.findViewById(R.id.aw1_video_rectiming_tv);
				final LinearLayout llt = (LinearLayout) childView
						.findViewById(R.id.ip116s_video_page_llt);
				ImageView ip116s_live_pic_imgb=(ImageView) childView.findViewById(R.id.ip116s_live_pic_imgb);
				ImageView ip116s_talk_loading=(ImageView) childView.findViewById(R.id.ip116s_talk_loading);
				ip116s_talk_loading.setVisibility(View.GONE);
				video_buffing_pBar.setVisibility(View.GONE);
				video_play_imgb.setVisibility(View.VISIBLE);
				llt.setVisibility(View.GONE);
				video_rec_rlt.setVisibility(View.GONE);
				video_rectiming_tv.setVisibility(View.GONE);
				gl_sufaceview.requestRender();
				final String ip116_livedir=FCI.getSnapshotPath(mSensorList.get(mPosition), "live.png", aw1Ctrl.getCache().getUsername());
				File file_livedir=new File(ip116_livedir);
				if(file_livedir.exists()){
					Bitmap image=BitmapFactory.decodeFile(ip116_livedir);
					ip116s_live_pic_imgb.setBackground(new BitmapDrawable(image));
					ip116s_live_pic_imgb.setVisibility(View.VISIBLE);
				}
				
				build.dismiss();
			}
		});
		dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vw) {
				Account ac = aw1Ctrl.getAcMger().getAccount(deviceid);
				aw1Ctrl.getCache().setIP116Gid(deviceid);
				Bundle bundle = new Bundle();
				bundle.putString("updateDeviceID", deviceid);
				StartModuleActivity.turn2Acitivity(mActivity, "module_ip116s/IP116sMainActivity", deviceid, bundle);
				build.dismiss();
			}
		});
	}
	
	/**
	 * Shown when privacy is switched off while recording. It reuses the connecting layout with
	 * both progress bars hidden, sets the message and an OK button that only dismisses it, and
	 * cannot be closed by touching outside.
	 */
	private void showBuild(){
		final Dialog build = new Dialog(mActivity, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		TextView wifi_text_tv = (TextView) build.findViewById(R.id.login_wifi_others);
		ProgressBar step3_progressBar = (ProgressBar) build.findViewById(R.id.step3_progressBar);
		ProgressBar step3_progressBar_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
		step3_progressBar.setVisibility(View.GONE);
		step3_progressBar_conn.setVisibility(View.GONE);
		wifi_text_tv.setText(R.string.ip116s_live_mode);
		Button dialog_ok_btn = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		dialog_ok_btn.setText(R.string.selnevik_ok);
		dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vw) {
				build.dismiss();
			}
		});
	}
}
