/*
 * Shows a swipeable set of pages: page 0 is a home page that the fragment fills, and each later
 * page is a live-video view for the device id at the same index in the sensor list. The
 * constructor builds the indicator dots and the pager through ViewLiveSensorEvent, and a page
 * change stops any stream on the page being left, restores its idle look and applies the cached
 * privacy values to the new page. Playback, mute, push-to-talk, snapshots and recording all go
 * through the NativeAgent singleton, steered by flags shared between this object and its adapter.
 * Tapping play may also start a firmware check that uses cached values or fetches them over HTTPS,
 * then shows a forced or an optional update dialog.
 */
package com.selnevik.aw1bean;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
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

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.aw1fragment.AW1MainFragment;
import com.selnevik.custom.view.JazzyViewPager;
import com.selnevik.custom.view.OutlineContainer;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.database.Account;
import com.selnevik.ip116s.IP116sMainActivity;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.Log;
import com.selnevik.utils.MyUtil;
import com.selnevik.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public methods act on the page at mPosition and look it up through mJazzy, which the
 * constructor always creates, so they can be called at any time after construction.
 */
public class Aw1HomeSensors {
	private static final Log LOG = Log.getLog();
	private Activity mActivity;
	private View mView;
	private MainApplication mApp;
	/**
	 * Device ids indexed by page position; the adapter reads a device only for positions above 0.
	 */
	private ArrayList<String> mSensorList;
	private SensorCtrlAdapter pagerAdapter;
	public JazzyViewPager mJazzy;
	private RelativeLayout pageLayout;
	private DisplayMetrics dm = new DisplayMetrics();
	private ImageView imageView;
	/**
	 * One indicator dot per page; the array is rebuilt only when the page count changes.
	 */
	private ImageView[] imageViews;
	private AW1MainFragment ftm;
	private ViewGroup viewPoints;
	/**
	 * Page count the dots were last built for; the starting 0 forces the first build unless zero
	 * pages are requested.
	 */
	private int imgCount = 0;
	/**
	 * Page now shown; 0 is the home page, so the live-video actions check mPosition > 0 first.
	 */
	protected int mPosition = 0;
	protected int mPosPressed = -1;
	protected String uid_pressed = "";
	protected Toast toast;
	/**
	 * Set by a play tap and cleared by a page change, stopPlay or the Cancel button of an update
	 * dialog; showBuffing and hideBuffing do nothing while it is false.
	 */
	boolean isPlay = false;
	/**
	 * The three firmware fields hold the last values read from the memory cache or from the HTTP
	 * response, and both getDeviceLates and the response handler in getLatestfw read and write
	 * them.
	 */
	private String latest_url = "";
	private String latestFw = "";
	private String forceUpdate = "";
	/**
	 * In portrait the video box is full width with a 720:1280 height; e.g. a 1080-pixel width
	 * gives 1080 * 720 / 1280 = 607 after integer division.
	 */
	private int wmHeight;
	private int wmWidth;
	private int mCountPage;
	private int mAViewHeight;
	private int mAViewWidth;
	/**
	 * Bound to the thread that builds this object; it delays the start of push-to-talk.
	 */
	protected Handler handler = new Handler();

	/**
	 * Indexed by the cached "date_format" value in setPrivMode; e.g. "1" selects "MM/dd/yyyy
	 * HH:mm:ss".
	 */
	private String[] dateFormate = new String[] { "yyyy/MM/dd HH:mm:ss",
			"MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss" };
	/**
	 * Holds the current update dialog so that showing a new one first dismisses the old; showBuild
	 * and privacyVideo use their own local dialogs instead.
	 */
	private Dialog build;
	/**
	 * Device of the live page last selected, played or switched; snapshot and record paths and the
	 * update dialogs read it at the time they run.
	 */
	public String deviceid;

	public Aw1HomeSensors(MainApplication app, Activity activity,
			AW1MainFragment ftm, View v, ViewGroup viewPoints,
			ArrayList<String> sensorList, int countPage) {
		this.mActivity = activity;
		this.mView = v;
		mApp = app;
		mSensorList = sensorList;
		this.ftm = ftm;
		this.viewPoints = viewPoints;
		this.mCountPage = countPage;
		this.mPosPressed = -1;
		this.uid_pressed = "";
		// dm must be filled before ViewLiveSensorEvent, because setupJazziness sizes the pager
		// from it.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// ViewLiveSensorEvent sets the dot row visibility again, so this only matters until that
		// call returns.
		if (mCountPage == 1) {
			this.viewPoints.setVisibility(View.GONE);
		}
		ViewLiveSensorEvent(mSensorList, mCountPage);
		WindowManager wm = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		// Only the portrait case is stored here; instantiateItem recomputes both cases for each
		// live page it builds.
		if (wmHeight > wmWidth) {
			mAViewHeight = (wmWidth * 720) / 1280;
			mAViewWidth = wmWidth;
		}
	}

	/**
	 * Must run after setupJazziness, since it places the pager that method creates into the page
	 * container; ViewLiveSensorEvent calls it only once, while pageLayout is still null.
	 */
	private void initSensorCtrlView() {
		pageLayout = (RelativeLayout) mView.findViewById(R.id.aw1_h_sensorctrl);
		pageLayout.addView(mJazzy);
	}

	/**
	 * Creates the adapter and pager together; the pager is four fifths of the screen width, e.g.
	 * 864 pixels on a 1080-pixel screen, and the offscreen limit equal to the page count keeps
	 * every page built so findViewFromObject can find any of them.
	 */
	private void setupJazziness(JazzyViewPager.TransitionEffect mode, int count) {
		pagerAdapter = new SensorCtrlAdapter(count);
		mJazzy = new JazzyViewPager(mActivity);
		mJazzy.setTransitionEffect(mode);
		mJazzy.setAdapter(pagerAdapter);
		mJazzy.setPageMargin(5);
		mJazzy.setOffscreenPageLimit(count);
		mJazzy.setClipChildren(false);
		mJazzy.setLayoutParams(new WindowManager.LayoutParams(dm.widthPixels * 4 / 5,
				dm.heightPixels));
		mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Reads the current item rather than the index argument, and dims every dot except the
			// current one to 0.5.
			@Override
			public void onPageSelected(int index) {
				// 获取当前View的位置
				int cindex = mJazzy.getCurrentItem();
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i].setAlpha(1.0f);
					if (cindex != i) {
						imageViews[i].setAlpha(0.5f);
					}
				}
				// The fragment is told that play is off on every page change, whether or not a
				// stream was running.
				ftm.statPlay(false);
				// Leaving a live page: stop the stream and restore the page's idle state
				if (isPlay && mPosition > 0) {
					NativeAgent.getInstance().stopPlayer();
					NativeAgent.getInstance().onDisConnect();
					isPlay = false;
					
					// Looks up the view that instantiateItem registered for this position with
					// setObjectForPosition.
					View viewPg = mJazzy.findViewFromObject(mPosition);
					
					GLSurfaceView renderView = (GLSurfaceView) viewPg.findViewById(R.id.aw1_main_glsurface_gl);
					ImageView playImg = (ImageView) viewPg.findViewById(R.id.aw1_video_play_imgb);
					ProgressBar buffing = (ProgressBar) viewPg.findViewById(R.id.aw1_video_buffing_pBar);
					RelativeLayout rec_rlt = (RelativeLayout) viewPg.findViewById(R.id.aw1_video_rec_rlt);
					TextView rectiming_tv = (TextView) viewPg.findViewById(R.id.aw1_video_rectiming_tv);
					LinearLayout video_page_llt = (LinearLayout) viewPg.findViewById(R.id.ip116s_video_page_llt);
					ImageView live_img = (ImageView) viewPg.findViewById(R.id.ip116s_live_pic_imgb);
					ImageView talk_loading = (ImageView) viewPg.findViewById(R.id.ip116s_talk_loading);
					talk_loading.setVisibility(View.GONE);
					buffing.setVisibility(View.GONE);
					playImg.setVisibility(View.VISIBLE);
					video_page_llt.setVisibility(View.GONE);
					rec_rlt.setVisibility(View.GONE);
					rectiming_tv.setVisibility(View.GONE);
					renderView.requestRender();
					// The last live.png saved by hideBuffing is shown as a still image over the
					// stopped video surface.
					String snapshot_path = SystemUtility
							.getIP116sSnapshotPath(mSensorList.get(mPosition),
									"live.png");
					if (new File(snapshot_path).exists()) {
						Bitmap avatarBitmap = BitmapFactory
								.decodeFile(snapshot_path);
						live_img.setBackground(new BitmapDrawable(avatarBitmap));
						live_img.setVisibility(View.VISIBLE);
					}

				}
				mPosition = cindex;
				// For a live page, makes it the current device and applies its cached priv_mode,
				// date_format and priv_on_sec values through setPrivMode.
				if (mPosition > 0) {
					View vpg = mJazzy.findViewFromObject(mPosition);
					ImageView playImg2 = (ImageView) vpg
							.findViewById(R.id.aw1_video_play_imgb);
					deviceid = mSensorList.get(cindex);
					MainApplication.mApp.getCache().setIP116DeviceId(deviceid);
					String mode = mApp.getMemoryCache().get(
							deviceid + "priv_mode");
					String ff = mApp.getMemoryCache().get(
							deviceid + "date_format");
					String tt = mApp.getMemoryCache().get(
							deviceid + "priv_on_sec");
					setPrivMode(mode, ff, tt);
					Account acc = mApp.AccountManager.getAccount(deviceid);
					// A null account falls to the play image here, while instantiateItem shows the
					// offline image for it.
					if (acc != null && acc.getOnline() != 1) {
						playImg2.setImageResource(R.drawable.ip116_offline_pic);
					} else {
						playImg2.setImageResource(R.drawable.ip116_btn_play_nor);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Information dialog with a single OK button; the privacy switch shows it when the switch is
	 * turned off during a recording.
	 */
	private void showBuild() {
		final Dialog build = new Dialog(mActivity, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);

		TextView heard_Tv = (TextView) build
				.findViewById(R.id.login_wifi_others);
		ProgressBar stepBar = (ProgressBar) build
				.findViewById(R.id.step3_progressBar);
		ProgressBar progressBar_conn = (ProgressBar) build
				.findViewById(R.id.progressBar_conn);
		stepBar.setVisibility(View.GONE);
		progressBar_conn.setVisibility(View.GONE);
		heard_Tv.setText(R.string.ip116s_live_mode);

		Button ok_login = (Button) build
				.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		ok_login.setText(R.string.selnevik_ok);
		ok_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	/**
	 * Confirmation dialog for turning the switch off; the caller has already reset the switch to
	 * checked, so Cancel or Back keep it checked and only OK unchecks it.
	 */
	private void privacyVideo(final SwitchButton priv_sbtn,
			final TextView hint_tv) {
		final Dialog build = new Dialog(mActivity, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.aw1_h_dialog_privmode);
		Button prv_dialog_cancel = (Button) build
				.findViewById(R.id.prv_dialog_cancel);
		Button prv_dialog_ok = (Button) build.findViewById(R.id.prv_dialog_ok);

		prv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
				priv_sbtn.setChecked(true);
			}
		});

		prv_dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				priv_sbtn.setChecked(false);
				build.dismiss();
				// Mode 1 matches the cached "priv_mode" value "1", for which setPrivMode shows the
				// hint and hides the controls.
				ftm.sendSetPrivMode(deviceid, 1);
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
	 * Same work as ViewLiveSensorEvent with a new list and page count.
	 */
	public void updateHomeSensors(ArrayList<String> mSensorList2,
			int countPage) {
		ViewLiveSensorEvent(mSensorList2, countPage);
	}

	/**
	 * Rebuilds the dots when the count changes, with a home icon first and circles after it; then
	 * it re-adds them, creates the pager on the first call, and refreshes the adapter.
	 */
	public void ViewLiveSensorEvent(ArrayList<String> sensorList,
			int countSensor) {
		mSensorList = sensorList;
		if (imgCount != countSensor) {
			imageViews = new ImageView[countSensor];
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < countSensor; i++) {
				imageView = new ImageView(mActivity);
				imageView.setLayoutParams(lp);
				imageView.setPadding(5, 0, 5, 0);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i]
							.setImageDrawable(mActivity
									.getResources()
									.getDrawable(R.drawable.aw1_h_focushome));
					// The home dot is dimmed to 0.8 when not current, other dots to 0.5.
					if (mPosition != i)
						imageViews[i].setAlpha(0.8f);
				} else {
					imageViews[i]
							.setImageDrawable(mActivity
									.getResources()
									.getDrawable(R.drawable.aw1_h_focuscircle));
					if (mPosition != i)
						imageViews[i].setAlpha(0.5f);
				}
				imageViews[i].setVisibility(View.VISIBLE);
			}
		}

		// The same dots are removed and re-added even when the count is unchanged, so no dot is
		// added twice.
		viewPoints.removeAllViews();

		if (pagerAdapter == null || pageLayout == null) {
			setupJazziness(JazzyViewPager.TransitionEffect.Standard, countSensor);
			initSensorCtrlView();
		}

		for (int i = 0; i < countSensor; i++) {
			viewPoints.addView(imageViews[i]);
		}
		// A single page needs no dots, so the row is hidden.
		if (countSensor == 1) {
			viewPoints.setVisibility(View.GONE);
		} else {
			viewPoints.setVisibility(View.VISIBLE);
		}

		// count must be set before notifyDataSetChanged, since the override copies getCount into
		// mChildCount.
		pagerAdapter.count = countSensor;
		imgCount = countSensor;
		pagerAdapter.notifyDataSetChanged();

	}

	/**
	 * One adapter instance builds all pages, so its playback and recording flags are shared by
	 * every live page rather than kept per page.
	 */
	private class SensorCtrlAdapter extends PagerAdapter {
		private int count = 0;
		/**
		 * Last page inflated; each instantiateItem call overwrites it.
		 */
		private RelativeLayout view;

		public SensorCtrlAdapter(int countSensor) {
			this.count = countSensor;
		}

		@Override
		public int getCount() {
			return count;
		}

		/**
		 * Number of coming getItemPosition calls that must answer POSITION_NONE.
		 */
		private int mChildCount = 0;

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The pager may wrap pages in OutlineContainer, so for a wrapper the match is its
			// first child.
			if (arg0 instanceof OutlineContainer) {
				return ((OutlineContainer) arg0).getChildAt(0) == arg1;
			} else {
				return arg0 == arg1;
			}
		}

		@Override
		public float getPageWidth(int position) {
			return 1.0f;
		}

		/**
		 * Loading image of the most recently built live page; startLoadingAnim casts its drawable
		 * to AnimationDrawable, so that image must use one.
		 */
		private ImageView talk_loading;

		private void startLoadingAnim() {
			AnimationDrawable draw = (AnimationDrawable) talk_loading
					.getDrawable();
			draw.start();
		}

		/**
		 * Shared stem of the .png and .mp4 names of one recording, so the cleanup for short
		 * recordings can find both files.
		 */
		protected String recordDate;
		/**
		 * Tick count of the recording timer, raised once per second on the UI thread.
		 */
		protected int recordNum;
		protected Timer timer;
		protected boolean audioIsClick = true;
		protected boolean isClosed = false;
		protected boolean isPlayStatus = false;
		protected boolean is_mic = false;
		/**
		 * Set by startTask after an 800 ms hold; on release it tells the mic listener that two-way
		 * audio must be stopped.
		 */
		private boolean isLongPress;
		/**
		 * Monitors for the record toggle and for starting the snapshot thread.
		 */
		private byte[] lock = new byte[0];
		private byte[] lockShoot = new byte[100];
		protected boolean isStartRecord = false;
		protected boolean isShowFlags = false;
		/**
		 * Views of the page whose mic was last touched; startTask runs later through the handler
		 * and updates them.
		 */
		private ImageView m_audio_imgv;
		private View m_talk_loading;
		private View m_hold_talk_tv;

		/**
		 * Page 0 inflates the home layout and lets the fragment fill it; other positions inflate
		 * the live layout and bind it to the device at that index. Each page is added to the
		 * container and registered with the pager so that findViewFromObject can return it.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			if (position == 0) {
				view = (RelativeLayout) inflater.inflate(
						R.layout.aw1_main_itme_page, null);

				ftm.updateHomeIndex(view);

			} else {
				view = (RelativeLayout) inflater.inflate(
						R.layout.aw1_main_live_item, null);
				RelativeLayout fullvideo = (RelativeLayout) view
						.findViewById(R.id.aw1_video_fullvideo_rlt);
				GLSurfaceView renderView = (GLSurfaceView) view
						.findViewById(R.id.aw1_main_glsurface_gl);
				RelativeLayout top_rlt = (RelativeLayout) view
						.findViewById(R.id.aw1_main_top_rlt);
				final ImageView play_imgb = (ImageView) view
						.findViewById(R.id.aw1_video_play_imgb);
				final ProgressBar buffing_pBar = (ProgressBar) view
						.findViewById(R.id.aw1_video_buffing_pBar);
				final RelativeLayout rec_rlt = (RelativeLayout) view
						.findViewById(R.id.aw1_video_rec_rlt);
				final TextView hint_tv = (TextView) view
						.findViewById(R.id.aw1_video_hint_tv);
				final View clickback_v = view
						.findViewById(R.id.aw1_video_clickback_v);
				final TextView rectiming_tv = (TextView) view
						.findViewById(R.id.aw1_video_rectiming_tv);
				final ImageView mic_imgv = (ImageView) view
						.findViewById(R.id.ip116s_video_mic_imgv);
				final ImageView audio_imgv = (ImageView) view
						.findViewById(R.id.ip116s_video_audio_imgv);
				final ImageView snapshot_imgv = (ImageView) view
						.findViewById(R.id.ip116s_video_snapshot_imgv);
				final ImageView record_imgv = (ImageView) view
						.findViewById(R.id.ip116s_video_record_imgv);
				final ImageView rec_imgv = (ImageView) view
						.findViewById(R.id.aw1_video_rec_imgv);
				final LinearLayout video_page_llt = (LinearLayout) view
						.findViewById(R.id.ip116s_video_page_llt);
				TextView nickname_tv = (TextView) view
						.findViewById(R.id.aw1_home_name_tv);
				final SwitchButton priv_sbtn = (SwitchButton) view
						.findViewById(R.id.aw1_home_priv_sbtn);
				ImageView live_img = (ImageView) view
						.findViewById(R.id.ip116s_live_pic_imgb);
				talk_loading = (ImageView) view
						.findViewById(R.id.ip116s_talk_loading);
				// The animation starts when the page is built; its visibility is set separately by
				// the push-to-talk code.
				startLoadingAnim();
				final TextView hold_talk_tv = (TextView) view
						.findViewById(R.id.ip116_live_hold_talk_tv);
				WindowManager wm = (WindowManager) mActivity
						.getSystemService(mActivity.WINDOW_SERVICE);
				wmHeight = wm.getDefaultDisplay().getHeight();
				wmWidth = wm.getDefaultDisplay().getWidth();
				// Landscape uses the full window; portrait uses the 720:1280 box worked out in the
				// constructor.
				if (wmHeight > wmWidth) {
					mAViewHeight = (wmWidth * 720) / 1280;
					mAViewWidth = wmWidth;
				} else {
					mAViewHeight = wmHeight;
					mAViewWidth = wmWidth;
				}
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullvideo
						.getLayoutParams();
				layoutParams.height = mAViewHeight;
				layoutParams.width = mAViewWidth;
				fullvideo.setLayoutParams(layoutParams);
				// Captured per page for the listeners below, while the deviceid field changes as
				// pages are used.
				final String mDeviceid = mSensorList.get(position);

				// Binds the render surface to the device before any playback starts.
				NativeAgent.getInstance().initDevicesABView(mDeviceid,
						renderView);

				final Account ac = mApp.AccountManager.getAccount(mDeviceid);
				if (ac != null && ac.getNickName() != null) {
					nickname_tv.setText(ac.getNickName());
					// Accounts with auth 2 get no privacy switch, and the play listener skips the
					// firmware and date checks for them.
					if (ac.getAuth() == 2) {
						priv_sbtn.setVisibility(View.GONE);
					}
				}
				// Checked stands for mode "0" and unchecked for any other cached value; with no
				// cached value the layout default is kept.
				String mode = mApp.getMemoryCache().get(mDeviceid + "priv_mode");
				if (mode != null) {
					if (mode.equals("0")) {
						priv_sbtn.setChecked(true);
					} else {
						priv_sbtn.setChecked(false);
					}
				}
				// Online 0 or no account shows the offline image, online 1 the play image; other
				// values keep the layout default.
				if (ac == null || ac.getOnline() == 0) {
					play_imgb.setImageResource(R.drawable.ip116_offline_pic);
				} else if (ac.getOnline() == 1) {
					play_imgb.setImageResource(R.drawable.ip116_btn_play_nor);
				}
				
				String snapshot_path = SystemUtility.getIP116sSnapshotPath(
						mDeviceid, "live.png");
				if (new File(snapshot_path).exists()) {
					Bitmap avatarBitmap = BitmapFactory
							.decodeFile(snapshot_path);
					live_img.setBackground(new BitmapDrawable(avatarBitmap));
					live_img.setVisibility(View.VISIBLE);
				}
				// Page taps act only while playing and toggle the control bar; with cached mode
				// "1" isShowFlags is first forced true, so the toggle hides the bar and leaves the
				// flag false.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isPlay) {
							String mode = mApp
									.getMemoryCache().get(
											mDeviceid
													+ "priv_mode");
							if (mode != null) {
								if (mode.equals("1")) {
									priv_sbtn.setChecked(false);
									isShowFlags = true;
									hint_tv.setVisibility(View.VISIBLE);
									video_page_llt
											.setVisibility(View.GONE);
								}
							}
							if (!isShowFlags) {
								video_page_llt.setVisibility(View.VISIBLE);
							} else {
								video_page_llt.setVisibility(View.GONE);
							}
							isShowFlags = !isShowFlags;
						}
					}
				});

				// The firmware check runs before the offline and date checks, and statPlay(true)
				// is called even when the tap then returns without playing.
				play_imgb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String fw_version = mApp
								.getMemoryCache().get(
										mDeviceid
												+ "fw_version");
						if (mDeviceid != null
								&& mDeviceid.length() != 0) {
							// mAuthDeviceUpdateList holds devices already offered an optional
							// update, so each is checked once while that list keeps it.
							if (!mApp.mAuthDeviceUpdateList
									.contains(mDeviceid)) {
								if (ac != null
										&& ac.getAuth() != 2) {
									getDeviceLates(mDeviceid,
											fw_version);
								}
							}
						}
						ftm.statPlay(true);
						deviceid = mSensorList.get(position);
						MainApplication.mApp.getCache().setIP116DeviceId(deviceid);
						Account acc = mApp.AccountManager
								.getAccount(deviceid);
						if (acc != null && acc.getOnline() != 1) {
							return;
						}
						// Accounts other than auth 2 must pass DateUtils.myChecAuthDate, or a
						// toast is shown and nothing plays.
						if (acc != null && acc.getAuth() != 2
								&& !DateUtils.myChecAuthDate(acc)) {
							ToastUtil.showToast(mActivity
									.getString(R.string.aw1_period));
							return;
						}
						isPlayStatus = true;
						isClosed = false;
						// Playback starts muted with the sound01 icon; audioIsClick false makes
						// the first audio tap unmute.
						audioIsClick = false;
						isPlay = true;
						NativeAgent.getInstance()
								.onConnectAndStartPlayer(deviceid);
						NativeAgent.getInstance().setAudioMute(1);
						audio_imgv
								.setImageResource(R.drawable.w020_h_sound01);
						play_imgb.setVisibility(View.GONE);
						buffing_pBar.setVisibility(View.VISIBLE);
						video_page_llt.setVisibility(View.VISIBLE);
						// isShowFlags true means the first page tap hides the control bar shown
						// here.
						isShowFlags = true;
					}
				});

				final ImageView audioToggle = audio_imgv;
				audio_imgv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// audioIsClick true means the next tap mutes (sound01, mute 1); false
						// means it unmutes (sound02, mute 0).
						if (audioIsClick) {
							audioToggle
									.setImageResource(R.drawable.w020_h_sound01);
							NativeAgent.getInstance().setAudioMute(1);
						} else {
							audioToggle
									.setImageResource(R.drawable.w020_h_sound02);
							NativeAgent.getInstance().setAudioMute(0);
						}
						audioIsClick = !audioIsClick;
					}
				});
				mic_imgv.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// These fields are set on every touch so that the delayed startTask
						// updates this page's views.
						m_audio_imgv = audioToggle;
						m_talk_loading = talk_loading;
						m_hold_talk_tv = hold_talk_tv;
						// Returning false before play ignores the gesture; returning true below
						// keeps the later events of the gesture coming here.
						if (!isPlayStatus) {
							return false;
						}
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							mic_imgv.setImageResource(R.drawable.w020_h_mic02);
							m_hold_talk_tv.setVisibility(View.VISIBLE);
							// Holding for 800 ms runs two_way_speaker; releasing sooner removes
							// it, so nothing is sent.
							handler.postDelayed(two_way_speaker, 800);

						} else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							handler.removeCallbacks(two_way_speaker);
							// After a long press, release stops two-way audio and unmutes playback
							// with the sound02 icon; audioIsClick true then makes the next audio
							// tap mute.
							if (isLongPress) {
								isLongPress = false;
								NativeAgent.getInstance().onStopAudio();
								audioIsClick = true;
								audioToggle
										.setImageResource(R.drawable.w020_h_sound02);
								NativeAgent.getInstance().setAudioMute(0);
								m_audio_imgv
										.setImageResource(R.drawable.w020_h_sound02);
								m_talk_loading.setVisibility(View.GONE);
								m_hold_talk_tv.setVisibility(View.GONE);
							} else {
								hold_talk_tv.setVisibility(View.VISIBLE);
							}
							mic_imgv.setImageResource(R.drawable.w020_h_mic01);
							hold_talk_tv.setVisibility(View.GONE);
							m_hold_talk_tv.setVisibility(View.GONE);
							talk_loading.setVisibility(View.GONE);
						}
						return true;
					}
				});

				snapshot_imgv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Snapshots need a started stream and isClosed false.
						if (!isPlayStatus || isClosed) {
							return;
						}
						// The lock covers only starting the thread; the native snapshot runs
						// outside it.
						synchronized (lockShoot) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Named PIC_FILE_NAME plus a local timestamp, e.g. a name
									// ending in "20240101_120000.png", in the snapshot folder of
									// the device in deviceid when the thread runs.
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyyMMdd_HHmmss", Locale.US);
									String date = format.format(new Date());
									String imgName = SystemUtility.PIC_FILE_NAME
											+ date + ".png";
									String path = SystemUtility
											.getIP116sSnapshotPath(deviceid);
									NativeAgent.getInstance().snapshot(path,
											imgName);
								}
							}).start();
						}
						// Flashes the overlay from alpha 0.3 to 0 over 300 ms as capture feedback.
						ObjectAnimator anim = ObjectAnimator.ofFloat(
								clickback_v, "alpha", new float[] { 0.3f, 0f });
						anim.setDuration(300);
						anim.start();
						ftm.onCapture();
					}
				});
				record_imgv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isPlayStatus) {
							return;
						}
						// When isClosed is set, a tap only ends a running recording and never
						// starts one.
						if (isClosed) {
							if (isStartRecord) {
								record_imgv
										.setImageResource(R.drawable.w020_h_video01);
								if (timer != null) {
									timer.cancel();
								}
								rec_rlt.setVisibility(View.GONE);
								isStartRecord = false;
								NativeAgent.getInstance().stopSave();
							}
							return;
						}

						synchronized (lock) {
							if (!isStartRecord) {
								// A thumbnail .png is written before the .mp4 starts, both with
								// the recordDate stem in the device's record folder.
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyyMMdd_HHmmss", Locale.US);
								recordDate = format.format(new Date());
								String path = SystemUtility
										.getIP116sRecordPath(deviceid);
								String pic_Name = SystemUtility.VIDEO_FILE_NAME
										+ recordDate + ".png";
								NativeAgent.getInstance().snapshot(path,
										pic_Name);
								String record_Name = SystemUtility.VIDEO_FILE_NAME
										+ recordDate + ".mp4";
								recordNum = 0;
								NativeAgent.getInstance().startSave(path,
										record_Name);
								isStartRecord = true;
								record_imgv
										.setImageResource(R.drawable.w020_h_video02);
								// A daemon timer ticks every second from time 0; each tick posts
								// to the UI thread and shows num2time of the count before raising
								// it.
								timer = new Timer(true);
								timer.schedule(new TimerTask() {

									@Override
									public void run() {
										mActivity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (isStartRecord) {
													String recTiming = MyUtil
															.num2time(recordNum);
													LOG.i("recording-time:"
															+ recTiming);
													recordNum++;
													rectiming_tv
															.setText(recTiming);
												}
											}
										});
									}
								}, 0, 1000);
								rectiming_tv.setVisibility(View.VISIBLE);
								rec_rlt.setVisibility(View.VISIBLE);

							} else {
								// Recordings shorter than four seconds are discarded
								if (recordDate != null && recordNum < 4) {
									String video_name = SystemUtility.VIDEO_FILE_NAME
											+ recordDate + ".mp4";
									String video_path = SystemUtility
											.getIP116sRecordPath(deviceid,
													video_name);
									SystemUtility.deleteFile(new File(
											video_path));
									String pic_name = SystemUtility.VIDEO_FILE_NAME
											+ recordDate + ".png";
									String pic_path = SystemUtility
											.getIP116sRecordPath(deviceid,
													pic_name);
									SystemUtility
											.deleteFile(new File(pic_path));
								}
								rectiming_tv.setVisibility(View.GONE);
								rec_rlt.setVisibility(View.GONE);
								record_imgv
										.setImageResource(R.drawable.w020_h_video01);
								// Clearing isStartRecord also stops UI updates from ticks already
								// posted before the cancel.
								timer.cancel();
								isStartRecord = false;
								NativeAgent.getInstance().stopSave();
							}
						}
					}
				});

				final SwitchButton button1 = priv_sbtn;
				button1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The switch always works on the device of its own page, and sets deviceid
						// to it.
						deviceid = mSensorList.get(position);
						Account acc = mApp.AccountManager
								.getAccount(deviceid);
						// An offline device cannot change mode; the switch is forced back to
						// checked.
						if (acc != null && acc.getOnline() != 1) {
							button1.setChecked(true);
							return;
						}
						if (!isChecked) {
							// Turning the switch off during a recording is refused and explained
							// with showBuild.
							if (isStartRecord){
								button1.setChecked(true);
								showBuild();
								return;
							}
							// The switch goes back to checked until the confirmation dialog
							// decides.
							button1.setChecked(true);
							privacyVideo(button1, hint_tv);
						} else {
							// Turning the switch on sends mode 0, clears isClosed and hides the
							// hint.
							ftm.sendSetPrivMode(deviceid, 0);
							isClosed = false;
							hint_tv.setVisibility(View.GONE);
						}
					}
				});
			}
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mJazzy.setObjectForPosition(view, position);
			return view;
		}

		/**
		 * Posted by the mic listener on touch-down and run by the handler 800 ms later.
		 */
		private Runnable two_way_speaker = new Runnable() {

			@Override
			public void run() {
				startTask();
			}
		};

		/**
		 * Marks the long press, updates the page views on the UI thread, mutes playback and starts
		 * sending audio.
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
			NativeAgent.getInstance().setAudioMute(1);
			NativeAgent.getInstance().onStartAudio();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view registered for the position rather than the given object.
			container.removeView(mJazzy.findViewFromObject(position));
		}

		// Forces the pager to rebuild its pages after notifyDataSetChanged
		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

	}

	/**
	 * Does nothing before the pager exists; a page change then goes through onPageSelected.
	 */
	public void setCurrentItem(int position) {
		if (mJazzy != null) {
			mJazzy.setCurrentItem(position);
		}
	}

	public void setAViewRecord(int height, int width) {
	}

	/**
	 * Connects the device in deviceid only when a live page is shown.
	 */
	public void connect() {
		if (mPosition > 0) {
			NativeAgent.getInstance().onConnect(deviceid);
		}

	}

	/**
	 * isPlay is cleared always; the native stop calls run only on a live page, and the page views
	 * are left as they are.
	 */
	public void stopPlay() {
		isPlay = false;
		if (mPosition > 0) {
			NativeAgent.getInstance().onStopAudio();
			NativeAgent.getInstance().stopPlayer();
			NativeAgent.getInstance().onDisConnect();
		}
	}

	/**
	 * Shows the spinner in place of the play button on the current page while a stream is on.
	 */
	public void showBuffing() {
		if (isPlay) {
			View viewPg = mJazzy.findViewFromObject(mPosition);
			ImageView playImg = (ImageView) viewPg.findViewById(R.id.aw1_video_play_imgb);
			ProgressBar buffing = (ProgressBar) viewPg
					.findViewById(R.id.aw1_video_buffing_pBar);
			buffing.setVisibility(View.VISIBLE);
			playImg.setVisibility(View.GONE);
		}
	}

	/**
	 * When frames arrive, it hides the overlays and saves the current frame as live.png, which
	 * page changes and page builds show later as the still image.
	 */
	public void hideBuffing() {
		if (isPlay) {
			View viewPg = mJazzy.findViewFromObject(mPosition);
			ImageView playImg = (ImageView) viewPg.findViewById(R.id.aw1_video_play_imgb);
			ProgressBar buffing = (ProgressBar) viewPg.findViewById(R.id.aw1_video_buffing_pBar);
			ImageView live_pic_imgb = (ImageView) viewPg
					.findViewById(R.id.ip116s_live_pic_imgb);
			playImg.setVisibility(View.GONE);
			buffing.setVisibility(View.GONE);
			live_pic_imgb.setVisibility(View.GONE);
			String ip116s_path = SystemUtility.getIP116sSnapshotPath(mSensorList.get(mPosition));
			NativeAgent.getInstance().snapshot(ip116s_path, "live.png");
		}
	}

	/**
	 * Needs a non-null mode and a live page; it returns if that page's view or hint is not found,
	 * and mode values other than "0" and "1" change nothing.
	 */
	public void setPrivMode(String mode, String ff, String tt) {
		if (mode != null && mPosition >= 1) {
			SwitchButton priv_mode1;
			TextView hint_tv1;
			View viewPg = mJazzy.findViewFromObject(mPosition);
			if (viewPg == null) {
				return;
			}
			hint_tv1 = (TextView) viewPg.findViewById(R.id.aw1_video_hint_tv);
			priv_mode1 = (SwitchButton) viewPg
					.findViewById(R.id.aw1_home_priv_sbtn);
			LinearLayout video_page_llt1;
			video_page_llt1 = (LinearLayout) viewPg
					.findViewById(R.id.ip116s_video_page_llt);
			if (hint_tv1 == null) {
				return;
			}
			if (mode.equals("0")) {
				hint_tv1.setVisibility(View.GONE);
				priv_mode1.setChecked(true);
			} else if (mode.equals("1")) {
				hint_tv1.setVisibility(View.VISIBLE);
				priv_mode1.setChecked(false);
				video_page_llt1.setVisibility(View.GONE);
				// ff must be "0" to "2" and tt a count of seconds; e.g. ff "0" and tt "60" give
				// "1970/01/01 00:01:00" in GMT.
				if (!ff.isEmpty() && !tt.isEmpty()) {
					SimpleDateFormat format = new SimpleDateFormat(
							dateFormate[Integer.valueOf(ff)]);
					format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
					String formatOnTime = format.format(new Date(Long
							.valueOf(tt) * 1000));
					hint_tv1.setText(mActivity
							.getString(R.string.ip116s_live_camera_hint)
							+ "\n" + formatOnTime);
				}
			}
		}
	}

	/**
	 * Strips "-debug" and spaces from the current version unless it is null, empty or "FAIL". It
	 * decides from the cache when all three values are present, else it fetches them. A positive
	 * compareFw result opens the forced dialog when forceUpdate is "1", otherwise the optional
	 * dialog once per device.
	 */
	private void getDeviceLates(String deviceId, String fw_v) {
		String current_Fw = fw_v;
		int current_number = 0;
		int latest_number = 0;
		String replace_number = null;
		String latest_version = null;
		if (fw_v != null && !fw_v.equalsIgnoreCase("FAIL")
				&& fw_v.length() != 0) {
			current_Fw = fw_v.replaceAll("-debug", "");
			current_Fw = current_Fw.trim();
		}
		latestFw = mApp.getMemoryCache().get(deviceId + "fwVer");
		forceUpdate = mApp.getMemoryCache().get(deviceId + "forceUpdate");
		latest_url = mApp.getMemoryCache().get(deviceId + "latest_url");
		// The server is asked only when one of the three cached values is missing or empty.
		if (latestFw != null && latestFw.length() != 0
				&& forceUpdate != null && forceUpdate.length() != 0
				&& latest_url != null && latest_url.length() != 0) {
			if (latestFw != null) {
				latest_version = latestFw;
			}
			// A latest version with no dot skips the comparison, so latest_number stays 0 and no
			// dialog opens.
			if (latest_version != null && latestFw.contains(".")) {
				// Versions are compared part by part; e.g. a latest "1.0.10" is newer than a
				// current "1.0.9", so latest_number is 1 and an update is offered.
				if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL")
						&& current_Fw.trim().length() != 0) {
					latest_number = AW1MainFragment.compareFw(latestFw, current_Fw);
				} else {
					// A missing or failed current version is compared as null.
					latest_number = AW1MainFragment.compareFw(latestFw, null);
				}
			}
			// current_number stays 0, so any positive compareFw result counts as newer.
			if (latest_version != null && latest_number > current_number) {
				if (forceUpdate.equals("1")) {
					upDateFw(latestFw, latest_url);
				} else {
					if (!mApp.mAuthDeviceUpdateList.contains(deviceId)) {
						ShowUpdateDevice();
						mApp.mAuthDeviceUpdateList.add(deviceId);
					}
				}
			}
		} else {
			getLatestfw(deviceId, current_Fw);
		}
	}

	/**
	 * The URL is built from the device id and current version, and the request uses the app's own
	 * SSL socket factory. Values found in the response are stored in the memory cache, so the next
	 * getDeviceLates can decide without a request.
	 */
	public void getLatestfw(final String deviceId, final String current_Fw) {
		String url = SystemUtility.getfwInfo(deviceId, current_Fw);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(url, new AsyncHttpResponseHandler() {
			private String replace_number = null;
			private int latest_number = 0;
			private int current_number = 0;

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Decoded with the platform default charset.
				String str = new String(arg2);
				try {
					JSONObject object = new JSONObject(str);
					String mcuFW = object.getString("mcuFW");
					// The "mcuFW" value is itself a JSON string and is parsed a second time.
					object = new JSONObject(mcuFW);
					@SuppressWarnings("unchecked")
					Iterator<String> keys = object.keys();
					while (keys.hasNext()) {
						String key = keys.next().toString();
						if (key.equals("fwVer")) {
							latestFw = object.getString(key);
							mApp.getMemoryCache().set(deviceId + "fwVer",
									latestFw);
						} else if (key.equals("summary")) {
							// The summary is read but not kept.
							object.getString(key);
						} else if (key.equals("forceUpdate")) {
							forceUpdate = object.getString(key);
							mApp.getMemoryCache().set(
									deviceId + "forceUpdate", forceUpdate);
						} else if (key.equals("url")) {
							latest_url = object.getString(key);
							mApp.getMemoryCache().set(
									deviceId + "latest_url", latest_url);
						}
					}
					// Values missing from the response keep whatever getDeviceLates last read from
					// the cache.
					String latest_version = null;
					if (latestFw != null) {
						latest_version = latestFw;
					}
					if (latest_version != null && latestFw.contains(".")) {
						// Dots are removed only to test whether the current version is blank; e.g.
						// "." becomes "" and is compared as null.
						replace_number = current_Fw.replaceAll("\\.", "");
						replace_number = replace_number.trim();
						// Compared part by part, so latest_number is 1 when the latest version is
						// newer. An empty current version counts as 0, so any dotted latest
						// version is newer.
						if (replace_number.equals("")
								|| replace_number.length() == 0) {
							latest_number = AW1MainFragment.compareFw(latestFw, null);
						} else {
							latest_number = AW1MainFragment.compareFw(latestFw, current_Fw);
						}
					}
					// Same decision as in getDeviceLates: forced dialog for "1", otherwise the
					// optional dialog once per device.
					if (latest_version != null && latest_number > current_number) {
						if (forceUpdate.equals("1")) {
							upDateFw(latestFw, latest_url);
						} else {
							if (!mApp.mAuthDeviceUpdateList.contains(deviceId)) {
								ShowUpdateDevice();
								mApp.mAuthDeviceUpdateList.add(deviceId);
							}
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	/**
	 * Forced-update dialog that touches outside cannot close. Cancel stops the stream and restores
	 * the idle page as a page change does; Update opens IP116sMainActivity for deviceid with the
	 * "updateDeviceID" extra.
	 */
	private void upDateFw(String latestFw, final String latest_url2) {
		if (build != null) {
			build.dismiss();
		}
		build = new Dialog(mActivity, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		build.setCanceledOnTouchOutside(false);

		Button cancel = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button ok = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
		ok.setText(R.string.selnevik_update);
		cancel.setText(R.string.selnevik_cancel);
		prv_warning.setText(R.string.selnevik_reminder);
		dialog_tv.setText(R.string.selnevik_main_update);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NativeAgent.getInstance().stopPlayer();
				NativeAgent.getInstance().onDisConnect();
				isPlay = false;

				View viewPg = mJazzy.findViewFromObject(mPosition);

				GLSurfaceView renderView = (GLSurfaceView) viewPg
						.findViewById(R.id.aw1_main_glsurface_gl);
				ImageView playImg = (ImageView) viewPg
						.findViewById(R.id.aw1_video_play_imgb);
				ProgressBar buffing = (ProgressBar) viewPg
						.findViewById(R.id.aw1_video_buffing_pBar);
				RelativeLayout rec_rlt = (RelativeLayout) viewPg
						.findViewById(R.id.aw1_video_rec_rlt);
				TextView rectiming_tv = (TextView) viewPg
						.findViewById(R.id.aw1_video_rectiming_tv);
				LinearLayout video_page_llt = (LinearLayout) viewPg.findViewById(R.id.ip116s_video_page_llt);
				ImageView live_img = (ImageView) viewPg.findViewById(R.id.ip116s_live_pic_imgb);
				ImageView talk_loading = (ImageView) viewPg
						.findViewById(R.id.ip116s_talk_loading);
				talk_loading.setVisibility(View.GONE);
				buffing.setVisibility(View.GONE);
				playImg.setVisibility(View.VISIBLE);
				video_page_llt.setVisibility(View.GONE);
				rec_rlt.setVisibility(View.GONE);
				rectiming_tv.setVisibility(View.GONE);
				renderView.requestRender();
				String snapshot_path = SystemUtility.getIP116sSnapshotPath(
						mSensorList.get(mPosition),
						"live.png");
				if (new File(snapshot_path).exists()) {
					Bitmap avatarBitmap = BitmapFactory
							.decodeFile(snapshot_path);
					live_img.setBackground(new BitmapDrawable(avatarBitmap));
					live_img.setVisibility(View.VISIBLE);
				}
				build.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Account acc = mApp.AccountManager.getAccount(deviceid);
				// The account and device id are stored in the application before the activity
				// starts, so it can read them.
				mApp.setIP116Account(acc);
				mApp.getCache().setIP116DeviceId(deviceid);
				Intent intent = new Intent(mActivity, IP116sMainActivity.class);
				intent.putExtra("updateDeviceID", deviceid);
				mActivity.startActivity(intent);
				build.dismiss();
			}
		});
	}

	/**
	 * Optional-update dialog with the same Cancel and OK steps as upDateFw, but with no setting
	 * that stops a touch outside from closing it.
	 */
	private void ShowUpdateDevice() {
		if (build != null) {
			build.dismiss();
		}
		build = new Dialog(mActivity, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_device_update_dialog);
		Button cancel = (Button) build
				.findViewById(R.id.custom_dialog_cancel_1);
		Button ok = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NativeAgent.getInstance().stopPlayer();
				NativeAgent.getInstance().onDisConnect();
				isPlay = false;

				// Restores the page at mPosition, which is the page where play was tapped unless
				// the page changed before the response arrived.
				View viewPg = mJazzy.findViewFromObject(mPosition);

				GLSurfaceView renderView = (GLSurfaceView) viewPg
						.findViewById(R.id.aw1_main_glsurface_gl);
				ImageView playImg = (ImageView) viewPg
						.findViewById(R.id.aw1_video_play_imgb);
				ProgressBar buffing = (ProgressBar) viewPg
						.findViewById(R.id.aw1_video_buffing_pBar);
				RelativeLayout rec_rlt = (RelativeLayout) viewPg
						.findViewById(R.id.aw1_video_rec_rlt);
				TextView rectiming_tv = (TextView) viewPg
						.findViewById(R.id.aw1_video_rectiming_tv);
				LinearLayout video_page_llt = (LinearLayout) viewPg
						.findViewById(R.id.ip116s_video_page_llt);
				ImageView live_img = (ImageView) viewPg
						.findViewById(R.id.ip116s_live_pic_imgb);
				ImageView talk_loading = (ImageView) viewPg
						.findViewById(R.id.ip116s_talk_loading);
				talk_loading.setVisibility(View.GONE);
				buffing.setVisibility(View.GONE);
				playImg.setVisibility(View.VISIBLE);
				video_page_llt.setVisibility(View.GONE);
				rec_rlt.setVisibility(View.GONE);
				rectiming_tv.setVisibility(View.GONE);
				renderView.requestRender();
				String snapshot_path = SystemUtility.getIP116sSnapshotPath(
						mSensorList.get(mPosition),
						"live.png");
				if (new File(snapshot_path).exists()) {
					Bitmap avatarBitmap = BitmapFactory
							.decodeFile(snapshot_path);
					live_img.setBackground(new BitmapDrawable(avatarBitmap));
					live_img.setVisibility(View.VISIBLE);
				}
				build.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same hand-off as the Update button in upDateFw.
				Account acc = mApp.AccountManager.getAccount(deviceid);
				mApp.setIP116Account(acc);
				mApp.getCache().setIP116DeviceId(deviceid);
				Intent intent = new Intent(mActivity, IP116sMainActivity.class);
				intent.putExtra("updateDeviceID", deviceid);
				mActivity.startActivity(intent);
				build.dismiss();
			}
		});
	}
}
