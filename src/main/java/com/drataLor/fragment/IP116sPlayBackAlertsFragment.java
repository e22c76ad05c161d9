/*
 * Plays back a device's SD-card recordings for one chosen day and lists that day's alarm history
 * next to the player. onCreate picks today's date and the device date-format index, and
 * onCreateView asks NativeAgent for the day's recording range. LiveDataBus observers then deliver
 * the segment list to PlayBackMsg, playback positions to the two TuneWheels, buffering notices to
 * videoHandler, and history JSON to parseMsg, which fills the alarm list. The portrait and
 * landscape controls share the same listeners, and seeks are debounced through videoHandler. The
 * shared state they all read and write is sdTimeList, position, onStartTime, seektime and the
 * isPlay, isPausePlayback, isTimeRange, isSpeed and isStartRecord flags.
 */
package com.drataLor.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.base.PlayBackEvent;
import com.base.ResqMsg;
import com.base.jninative.Cache;
import com.base.jninative.GLRenderer;
import com.base.jninative.NativeAgent;
import com.base.jninative.NativeCallBackMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.FCI;
import com.base.utils.Log;
import com.base.utils.LogCtrl;
import com.base.utils.MyUtil;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.ToastUtil;
import com.drataLor.bean.IP116sAlarm;
import com.drataLor.bean.IP116sSdTime;
import com.drataLor.view.ICalenderCallback;
import com.drataLor.view.P70Calender;
import com.view.TuneWheel;
import com.view.slipview.PullToRefreshBase;
import com.view.slipview.PullToRefreshListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment screen that also acts as the GL view's touch and gesture listener for pinch-zoom and
 * one-finger panning, and as the calendar popup's callback for choosing another day.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class IP116sPlayBackAlertsFragment extends IP116sSettingBaseFragment implements OnTouchListener,
		OnGestureListener,ICalenderCallback {
	private static final LogCtrl LOG = LogCtrl.getLog();
	/**
	 * Messages for videoHandler: the record click sends STOP_CLICK at once and START_CLICK 3000 ms
	 * later, so the record buttons can't be toggled again during the first three seconds.
	 */
	private static final int START_CLICK = 6;
	private static final int STOP_CLICK = 7;
	/**
	 * Recording segments of the selected day, ordered as received, each with a time and a record
	 * type of "01" or "02"; the sd_time observer replaces the whole list rather than editing it.
	 */
	private ArrayList<IP116sSdTime> sdTimeList = new ArrayList<IP116sSdTime>();// 录像区间
	private ArrayList<IP116sSdTime> sdTimeListTmp = new ArrayList<IP116sSdTime>();
	/**
	 * Per-minute record map for the wheels, with one "0", "1" or "2" entry per minute;
	 * onCreateView seeds 1440 zeros and MyTask rebuilds it from sdTimeList.
	 */
	private ArrayList<String> sdList = new ArrayList<String>();
	private Calendar calendar;
	private View view;
	private WindowManager wm;
	private GLSurfaceView glSurfaceView;
	private ImageView logo_rlt;
	private String gid;
	private Cache cache;
	// 单击事件需要的变量
	private int count;
	/**
	 * firClick and secClick time the two taps that the count field tallies in onTouch; count drops
	 * back to 0 after the second tap, and PlayBackMsg also writes the segment count into it.
	 */
	private long firClick;
	private long secClick;
	private P70Calender menuWindow;
	private FragmentManager ftm;

	// 标题栏
	private ImageButton actionBack;//返回按钮
	private TextView actionCenterTitleName;
	private TextView actionTime;
	private ImageButton gettime_imgb;

	private boolean isStartRecord = false;// 是否开启录制状态
	private boolean isPausePlayback = false;// 是否是暂停了回放
	/**
	 * Set true in onCreateView and after a calendar choice, and false once PlayBackMsg has run;
	 * play_oClickListener reads it to choose between re-requesting the range and starting
	 * playback.
	 */
	private boolean isTimeRange = false;// 是否获取回放时间成功
	private boolean Translate = false;
	private boolean isPlay = false;// 正在回放播放

	/**
	 * Zoom bounds: pinch-out keeps growing only while the ratio is below SCALE_MAX, and pinch-in
	 * shrinks only while the ratio is at least SCALE_MID, after which it is clamped back to 1.
	 */
	public static final float SCALE_MAX = 10.0f;
	private static final float SCALE_MID = 0.8f;

	private boolean zoom_picture = false;
	private boolean isShowSeekbar = false;
	private boolean isSeeking = false;

	/**
	 * onTouch feeds every event here first; of the gesture callbacks, only onScroll does any work
	 * (panning).
	 */
	private GestureDetector detector = new GestureDetector(this);
	private Timer timer = null;

	private static final int SHOW_BUFFERING = 0;// 缓冲
	private static final int HIDE_BUFFERING = 1;// 正在播放
	private static final int SEEK_TIME = 2;
	private static final int SHOW_PTS = 3; // 拖动条
	private static final int PLAYWAIT = 4; // 播放页面，出现黑色或者灰色界面
	/**
	 * REFRESH_TIMEOUT and NO_RECORD share the values 1 and 2 with HIDE_BUFFERING and SEEK_TIME,
	 * but they are posted to the separate alarm handler, so the two sets never mix.
	 */
	protected static final int REFRESH_TIMEOUT = 1;// 刷新超时
	protected static final int NO_RECORD = 2;// 已无更多记录
	/**
	 * Monitors held by the record toggle (lock) and the snapshot thread start (lockShoot).
	 */
	private byte[] lock = new byte[0];
	private byte[] lockShoot = new byte[100];
	/**
	 * Timestamp used as the base name of the last recording's .mp4 and .png; it stays set after
	 * recording stops, and onStop checks it.
	 */
	private String recordDate;
	/**
	 * Seconds counted by the record timer, which ticks from 0 every 1000 ms; onStop reads it to
	 * find too-short recordings.
	 */
	private int recordNum = 0;
	// 竖版
	private ImageView play_down_imgv;
	private ImageView play_imgb;
	private ImageView snapshot_down_imgv;
	private ImageView speed_down_imgv;
	private ImageView record_down_imgv;
	private TextView time_down_tv;
	private TuneWheel seekbar_down_twh_c;
	private RelativeLayout fullview_rlt;
	private LinearLayout ctrl_down_llt;
	private LinearLayout ctrl_seekHor_llt;

	// 横版
	private TextView timeHor_tv;
	private TuneWheel seekBarHor_twh_c;
	private RelativeLayout full_edit_rl;
	private TextView playback_speed_tv;
	private ImageView snapshotCross_imgv;
	private ImageView speedCross_imgv;
	private ImageView recordCross_imgv;
	private ImageView playCross_imgv;

	// 共有
	private TextView scale_tv;
	private ImageView rec_imgv;
	private RelativeLayout scale_rlt;
	private RelativeLayout rec_rlt;
	private TextView rectiming_tv;
	private View shootback_v;
	private RelativeLayout playBack_rl;
	private LinearLayout notification_show;
	private LinearLayout notification_hine;
	private LinearLayout notification_llt;
	private boolean isAlarmFlags = false;
	private View customView;
	private String deviceId;

	private ArrayList<IP116sAlarm> alarmInfoListTmp = new ArrayList<IP116sAlarm>();
	private int yearMonthIndex = 0;
	/**
	 * Alarm-history page last requested: a full refresh resets it to 0, and load-more increments
	 * it up to 19.
	 */
	private int cur_page_index = 0;
	/**
	 * ALarmIP116Event shows the 200-alarm prompt only while this is true; closing the prompt
	 * clears it.
	 */
	protected boolean is_warning = true;

	private TextView speed_cross_tv;
	private TextView noRecords;
	private ProgressBar progressBar;

	private RelativeLayout title_rl;
	private TextView title_tv;
	private ListView mListview;
	private PullToRefreshListView mPullToRefresh;
	private RelativeLayout warning_prompt_rl;
	private ImageButton warning_prompt_btn;
	private int AlarmCount = 0;
	private AccountAdapter mAccountAdapter;
	private ArrayList<IP116sAlarm> alarmInfoList = new ArrayList<IP116sAlarm>();
	private boolean isPulltoRefresh = false;
	private boolean isGetMoreRecord = false;

	protected static final String ALARM_BACK = "alarm_back";
	/**
	 * Wheel position that each playback pts update is added to when the wheels are moved.
	 */
	protected int onStartTime;
	/**
	 * Device date-format index from the cache; each IP116sAlarm is built with it.
	 */
	private int index = 0;
	private Toast toast;
	private String month;
	private String day;
	private String date;
	private LinearLayout noSD;
	private LinearLayout haveSD;
	private String sdEnable;
	private String mNickName;
	private String titleDay;
	private AsyncTask<Void, Void, ArrayList<String>> onStartTask;
	private int currentYear = -1; // 当前选择的年
	private int currentMonth = -1; // 当前选择的月，获取到的是calendar月份加一
	private int currentDay = -1; // 当前选择的日
	/**
	 * Seek target in the same units as IP116sSdTime.getTime(). It is 0 when no seek has been made,
	 * and playback starts from it only when it exceeds 1000000.
	 */
	private int seektime;
	/**
	 * Current wheel position. SEEK_TIME scales differences in it by 60 to get seektime, so one
	 * position step equals 60 time units.
	 */
	private int position;
	private int scrolledX;
	private int scrolledY;
	/**
	 * List row last opened; onResume restores the selection to it, and onBack resets it to -1.
	 */
	private int cur_position = -1;
	/**
	 * Passed unchanged to every onPlayBack call; nothing here assigns it after its initial -1.
	 */
	private int sd_Type = -1;
	/**
	 * Playback speed factor, cycled 1 → 2 → 4 → 1 by the speed button. Snapshot and record run
	 * only at 1.
	 */
	private int isSpeed = 1;
	/**
	 * Set when a seek lands on the last segment. The next seek then restarts playback with
	 * onPlayBack instead of calling avSeekPlayback.
	 */
	private boolean isSeekMax = false;
	private int cur_AlarmCount = 0;
	private int mBeginDay = -1;
	private int mBeginYear = -1;
	private int mEndDay = -1;
	private int mBeginMonth = -1;
	private int mEndMonth = -1;
	private int mEndYear = -1;
	/**
	 * Alarm-history query range, each as year*10000 + month*100 + day; both cover the same day,
	 * and onBack resets them to -1.
	 */
	private int startTime = -1;
	private int endTime = -1;
	private ProgressBar buffer_pbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calendar.getInstance() starts at the current moment, so the screen opens on today.
		calendar = Calendar.getInstance(); // 获取当前日期
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; everything below uses months 1..12.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Zero-padding for titleDay, e.g. month 3 → "03" and day 7 → "07".
		if (currentMonth < 10) {
			month = "0" + currentMonth;
		} else {
			month = "" + currentMonth;
		}
		if (currentDay < 10) {
			day = "0" + currentDay;
		} else {
			day = "" + currentDay;
		}
		titleDay = currentYear + "/" + month + "/" + day;
		cache = getCache();
		gid = getCache().getIP116Gid();
		// A date-format index found in the memory cache is first written to the persistent cache,
		// so the value read back just below reflects it. Integer.valueOf throws
		// NumberFormatException if the stored text is not numeric.
		date = IP116sCtrl.getMemoryCache().get(gid + "date_format");
		if (date != null && !date.isEmpty()) {
			IP116sCtrl.getCache().setDeviceTime(gid, date);
		}
		String DeviceTime = IP116sCtrl.getCache().getDeviceTime(gid);
		if (DeviceTime != null && DeviceTime.length() > 0) {
			index = Integer.valueOf(DeviceTime);
		}
		// The observers use this fragment as lifecycle owner, so they stop delivering once it is
		// destroyed.
		LiveDateEvent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sc_frag_playback_cloud, null);
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		ftm = getActivity().getSupportFragmentManager();
		deviceId = getCache().getIP116Gid();
		// 1440 entries, one per minute of a day, so the wheels have a full map even before any
		// segment data arrives.
		for (int i = 0; i < 1440; i++) {
			sdList.add("0");
		}
		initActionTitle();
		initView();
		// mNickName is assigned only when the account has no nickname; list rows show it as each
		// alarm's sender label.
		Account ac = IP116sCtrl.getAcMger().getAccount(gid);
		if (ac != null) {
			if (ac.getNickName() == null) {
				mNickName = getString(R.string.selnevik_cloud_alarm_sensor);
				ac.setNickName(mNickName);
			}
		}
		// Applies the orientation layout before the first draw; onConfigurationChanged repeats
		// this on every rotation.
		changeLayout(getResources().getConfiguration());
		isTimeRange = true;// 时间区间是否成功只是标志是否进入时间区间
		// A null or "0" card state shows the no-SD view. PlayBackMsg's empty-range dialog needs
		// exactly "1".
		sdEnable = mMemoryCache.get(deviceId + "sd_card_state");
		if (sdEnable != null && !sdEnable.equals("0")) {
			noSD.setVisibility(View.GONE);
			haveSD.setVisibility(View.VISIBLE);
			// 获取的接口①
			videoHandler.sendEmptyMessageDelayed(PLAYWAIT, 10000);
			// The day is sent as year*10000 + month*100 + day, so month 3 day 7 ends in 0307. The
			// PLAYWAIT message posted just before resets the play controls after 10 s if no
			// segments came back, and PlayBackMsg cancels it when they do.
			NativeAgent.getInstance().avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
		} else {
			noSD.setVisibility(View.VISIBLE);
			haveSD.setVisibility(View.GONE);
			// With no card, the calendar button is made unclickable, so no other day can be
			// chosen.
			gettime_imgb.setClickable(false);
		}
		return view;
	}

	/**
	 * LiveData delivers each onChanged on the main thread, so these handlers may touch views
	 * directly; only the sd_time handler moves work to a background thread.
	 */
	private void LiveDateEvent() {
		LiveDataBus.<ResqMsg> get("key_p2p_playback_seek", ResqMsg.class).observe(this, new Observer<ResqMsg>() {
			@Override
			public void onChanged(@Nullable ResqMsg resqMsg) {
				// Seek notices for other devices are ignored; the SHOW_PTS case in videoHandler
				// does nothing.
				if (resqMsg.getDeviceId().equals(gid)) {
					videoHandler.sendEmptyMessageDelayed(SHOW_PTS, 0);
				}
			}
		});
		LiveDataBus.<String> get("key_p2p_play_buffing", String.class).observe(this,
				new Observer<String>() {
					@Override
					public void onChanged(@Nullable String s) {
						if (isPlay) {
							// Buffering is shown only after a 2 s delay, and the "living" notice
							// below removes that pending message, so stalls shorter than 2 s never
							// show the spinner.
							videoHandler.sendEmptyMessageDelayed(SHOW_BUFFERING, 2000);
						}
					}
				});
		LiveDataBus.<String> get("key_p2p_play_living", String.class).observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				if (isPlay) {
					videoHandler.removeMessages(SHOW_BUFFERING);
					videoHandler.sendEmptyMessage(HIDE_BUFFERING);
				}
			}
		});
		LiveDataBus.<String> get("key_p2p_media_msg", String.class).observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				LOG.d("onP2pMsgCallBack  playbackCloud:" + s);
				parseMsg(s);
			}
		});
		LiveDataBus.<Integer> get("key_p2p_playback_pts", Integer.class).observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(@Nullable Integer integer) {
				int pts = integer;
				// Both wheels follow playback as onStartTime + pts, so onStartTime must be set
				// before playback starts, as PlayBackMsg and the play button do.
				position = onStartTime + pts;
				seekbar_down_twh_c.setPosition(position);
				seekBarHor_twh_c.setPosition(position);
			}
		});
		LiveDataBus.<PlayBackEvent> get("key_p2p_playback_sd_time", PlayBackEvent.class)
				.observe(this, new Observer<PlayBackEvent>() {
					@Override
					public void onChanged(@Nullable final PlayBackEvent bean) {
						// The arrays are converted on a worker thread, and only the finished list
						// is handed to the UI thread. A state of 0 becomes record type "01"; any
						// other value becomes "02".
						new Thread() {
							public void run() {
								int[] time = bean.getTime();
								int[] state = bean.getState();
								int count = bean.getCount();
								final ArrayList<IP116sSdTime> newList = new ArrayList<IP116sSdTime>();
								for (int i = 0; i < count; i++) {
									IP116sSdTime sdTime = new IP116sSdTime();
									sdTime.setTime(time[i]);
									int state1 = state[i];
									if (state1 == 0) {
										sdTime.setRecdType("01");
									} else {
										sdTime.setRecdType("02");
									}
									newList.add(sdTime);
								}
								// On the UI thread both fields are set to the same list object.
								// Any later clear() or add() on either one changes what the UI
								// thread reads through sdTimeList.
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											sdTimeListTmp = newList;
											sdTimeList = newList;
											PlayBackMsg(sdTimeList);
										}
									});
								}
							};
						}.start();
					}
				});
	}

	private void initActionTitle() {
		setActionTitle();
		// The title-bar views belong to the activity's layout, not this fragment's view; their
		// clicks go to this fragment's onClick, which tells them apart by id.
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		gettime_imgb = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		actionTime = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionBack.setImageResource(R.drawable.pt180_ic_left_back);
		gettime_imgb.setImageResource(R.drawable.ip116s_replay_time);
		actionTime.setText(getTitleTime(currentYear, currentMonth, currentDay));
		actionBack.setOnClickListener(this);
		gettime_imgb.setOnClickListener(this);
		actionBack.setVisibility(View.VISIBLE);
		actionTime.setVisibility(View.VISIBLE);
		gettime_imgb.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds three zero-padded orderings of the day and picks one by the device date-format index:
	 * 0 → Y/MM/DD, 1 → MM/DD/Y, 2 → DD/MM/Y. With month 3, day 7 and index 1 the result starts
	 * "03/07/". When no index is stored, or it is -1, the unpadded y/m/d form is kept.
	 */
	private String getTitleTime(int currentYear2, int currentMonth2, int currentDay2) {
		String titleTime = currentYear2 + "/" + currentMonth2 + "/" + currentDay2;
		List<String> data_format = new ArrayList<String>();
		String strmon = currentMonth2 + "";
		String strday = currentDay2 + "";
		if (currentMonth2 < 10) {
			strmon = "0" + currentMonth2;
		}
		if (currentDay2 < 10) {
			strday = "0" + currentDay2;
		}
		data_format.add(currentYear2 + "/" + strmon + "/" + strday);
		data_format.add(strmon + "/" + strday + "/" + currentYear2);
		data_format.add(strday + "/" + strmon + "/" + currentYear2);
		if (date != null && !date.isEmpty()) {
			int valueInt = Integer.valueOf(date);
			if (valueInt != -1) {
				titleTime = data_format.get(valueInt);
			}
		}
		return titleTime;
	}


	/**
	 * Binds the portrait and landscape control sets to the same listeners, so both orientations
	 * act on the same playback state.
	 */
	@SuppressLint("NewApi") private void initView() {
		noSD = (LinearLayout) view.findViewById(R.id.noSD);
		haveSD = (LinearLayout) view.findViewById(R.id.haveSD);
		fullview_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_fullview_rlt);
		glSurfaceView = (GLSurfaceView) view.findViewById(R.id.ip116s_playback_gl);
		logo_rlt = (ImageView) view.findViewById(R.id.ip116s_playback_logo_rlt);
		rec_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_rec_rlt);
		rectiming_tv = (TextView) view.findViewById(R.id.ip116s_playback_rectiming_tv);
		playback_speed_tv = (TextView) view.findViewById(R.id.ip116_playback_speed_tv);
		shootback_v = (View) view.findViewById(R.id.ip116s_playback_shootback_v);
		scale_tv = (TextView) view.findViewById(R.id.ip116s_playback_scale_tv);
		rec_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_rec_imgv);
		scale_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_scale_rlt);
		ctrl_down_llt = (LinearLayout) view.findViewById(R.id.ip116s_playback_ctrl_down_llt);
		ctrl_seekHor_llt = (LinearLayout) view.findViewById(R.id.ip116s_playback_seekHor_llt);
		full_edit_rl = (RelativeLayout) view.findViewById(R.id.ip116_full_play_edit_rl);
		snapshotCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_snapshotCross_imgv);
		speed_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_speed_down_imgv);
		speedCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_speedCross_imgv);
		recordCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_recordCross_imgv);
		playCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_playCross_imgv);
	
		// 底部
		play_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_play_down_imgv);
		play_imgb = (ImageView) view.findViewById(R.id.ip116s_playback_play_imgb);
		buffer_pbar = (ProgressBar) view.findViewById(R.id.ip116s_playback_buffer_pbar);
		snapshot_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_snapshot_down_imgv);
		record_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_record_down_imgv);
		time_down_tv = (TextView) view.findViewById(R.id.ip116s_playback_time_down_tv);
		seekbar_down_twh_c = (TuneWheel) view.findViewById(R.id.ip116s_playback_seekbar_down_twh_c);
		// 横屏
		timeHor_tv = (TextView) view.findViewById(R.id.ip116s_playback_timeHor_tv);
		seekBarHor_twh_c = (TuneWheel) view.findViewById(R.id.ip116s_playback_seekBarHor_twh_c);
		speed_cross_tv = (TextView) view.findViewById(R.id.speed_cross_tv);
		// 两个seekbar的监听
		seekbar_down_twh_c.setValueChangeListener(onValueChangeListener);
		// Both wheels share the change and finish listeners; every wheel change runs the same seek
		// logic.
		seekBarHor_twh_c.setValueChangeListener(onValueChangeListener);
		seekbar_down_twh_c.setValueFinishChangeListener(onValueFinishChangeListener);
		seekBarHor_twh_c.setValueFinishChangeListener(onValueFinishChangeListener);
		snapshot_down_imgv.setOnClickListener(snapshot_oClickListener);
		snapshotCross_imgv.setOnClickListener(snapshot_oClickListener);
		speed_down_imgv.setOnClickListener(speed_oClickListener);
		speedCross_imgv.setOnClickListener(speed_oClickListener);
		record_down_imgv.setOnClickListener(record_oClickListener);
		recordCross_imgv.setOnClickListener(record_oClickListener);
		play_down_imgv.setOnClickListener(play_oClickListener);
		play_imgb.setOnClickListener(play_oClickListener);
		playCross_imgv.setOnClickListener(play_oClickListener);
		glSurfaceView.setOnTouchListener(this);
		fullview_rlt.setOnClickListener(this);
		glSurfaceView.setFocusable(true);
		glSurfaceView.setClickable(true);
		rec_rlt.setVisibility(View.GONE);
		// Connects the native renderer for this gid to the GL surface; GLRenderer.zoom calls later
		// act on that surface.
		NativeAgent.getInstance().initOneABView(gid, glSurfaceView);
		// Any touch on a wheel sets isTouch, and onValueChange stops recording or resets speed
		// only while it is set, then clears it. Returning false leaves the touch for the wheel to
		// handle.
		seekBarHor_twh_c.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouch = true;
				return false;
			}
		});
		seekbar_down_twh_c.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouch = true;
				return false;
			}
		});
		// 警信提示 框架
		notification_show = (LinearLayout) view.findViewById(R.id.notification_show);
		notification_hine = (LinearLayout) view.findViewById(R.id.notification_hine);
		notification_llt = (LinearLayout) view.findViewById(R.id.notification_llt);
		playBack_rl = (RelativeLayout) view.findViewById(R.id.playBack_rl);
		// ALarm 的初始化布局
		initViewAlarm();
		// Opening the alarm panel hides the playback area and locks the screen to portrait.
		notification_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				notification_llt.setVisibility(View.VISIBLE);
				notification_show.setVisibility(View.GONE);
				mPullToRefresh.setVisibility(View.VISIBLE);
				haveSD.setVisibility(View.GONE);
				isAlarmFlags = true;
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		// Closing the panel reapplies the SD/no-SD choice and lets the orientation follow the
		// sensor again.
		notification_hine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				notification_llt.setVisibility(View.GONE);
				notification_show.setVisibility(View.VISIBLE);
				haveSD.setVisibility(View.VISIBLE);
				mPullToRefresh.setVisibility(View.GONE);
				isAlarmFlags = false;
				if (sdEnable != null && !sdEnable.equals("0")) {
					noSD.setVisibility(View.GONE);
					haveSD.setVisibility(View.VISIBLE);
				} else {
					noSD.setVisibility(View.VISIBLE);
					haveSD.setVisibility(View.GONE);
				}
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});
		//部分app屏蔽了告警相关信息
		if (appConfig.APP_PACKAGT_NAME == 6
				||  appConfig.APP_PACKAGT_NAME == 3) {
			notification_llt.setVisibility(View.GONE);
			notification_show.setVisibility(View.GONE);
			notification_hine.setVisibility(View.GONE);
		}
	}
	private void initViewAlarm() {
		title_rl = (RelativeLayout) view.findViewById(R.id.ip116_title_rl);
		title_tv = (TextView) view.findViewById(R.id.ip116_title_tv);
		// Sticky day header for the list, kept invisible until alarms arrive.
		title_rl.setVisibility(View.INVISIBLE);
		mPullToRefresh = (PullToRefreshListView) view.findViewById(R.id.ip116_PullToRefresh_lv);
		mListview = mPullToRefresh.getRefreshableView();
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		noRecords = (TextView) view.findViewById(R.id.noRecords);
		warning_prompt_rl = (RelativeLayout) view.findViewById(R.id.warning_prompt_rl);
		warning_prompt_btn = (ImageButton) view.findViewById(R.id.cloes_btn);
		warning_prompt_btn.setColorFilter(getResources().getColor(R.color.color_000000));
		warning_prompt_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				is_warning = false;
				warning_prompt_rl.setVisibility(View.GONE);
			}
		});

		// Row positions map to alarmInfoList index position - 1, the same one-row offset onScroll
		// uses. Taps are ignored while a refresh is in progress.
		mListview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isPulltoRefresh) {
					if (alarmInfoList.size() >= position && mListview.getCount() != 0) {
						cur_position = position;
						IP116sAlarm alarmInfo = alarmInfoList.get(position - 1);
						String alarmDay = alarmInfo.getAlarmDay();
						int recState = alarmInfo.getRecState();
						int recOffset = alarmInfo.getRecOffset();
						// 告警件有视频
						if (recOffset != 0 && recState != 0) {
							// Only alarms with a nonzero recOffset and recState open the clip
							// player, which is pushed on the back stack so back returns here.
							FragmentTransaction ft = ftm.beginTransaction();
							IP116sAlarmPlaybackFragment frag = new IP116sAlarmPlaybackFragment(alarmInfo, alarmDay);
							ft.replace(R.id.content_frame, frag);
							ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
							ft.addToBackStack(null);
							ft.commit();
							// 标记为已查看
							int rechourtime = alarmInfo.getRecTime();
							// Storing a value under gid + recTime marks the alarm as viewed;
							// getView hides the unread dot for any key that has a value.
							cache.setHistoryRecord(gid + rechourtime, "history");
							mAccountAdapter.notifyDataSetChanged();
						} else {
							// The toast is created once and reused, so repeated taps on alarms
							// without video show the same toast again instead of stacking new
							// ones.
							if (toast == null) {
								toast = Toast.makeText(getActivity(), R.string.ip116_no_alarm_video,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
							}
							toast.show();
						}
					}
				}

			}
		});
		mListview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The scroll offset is saved only when scrolling stops; onResume scrolls back to
				// it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view == null) {
						return;
					}
					scrolledX = mListview.getScrollX();
					scrolledY = mListview.getScrollY();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (alarmInfoList != null && alarmInfoList.size() > 0) {
					// The header shows the day of the first visible alarm, read from index
					// firstVisibleItem - 1.
					if (firstVisibleItem == 0) {
						title_rl.setVisibility(View.INVISIBLE);
					} else {
						title_rl.setVisibility(View.VISIBLE);
						title_tv.setText(alarmInfoList.get(firstVisibleItem - 1).getAlarmDay());
					}
				}

			}

		});
		mListview.setDivider(null);
		mListview.setDividerHeight(0);
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The 5 s timeout is posted before the busy check, so even an ignored pull
				// schedules one. When it fires, REFRESH_TIMEOUT ends the spinner if no response
				// has arrived.
				handler.sendEmptyMessageDelayed(REFRESH_TIMEOUT, 5000);
				if (isPulltoRefresh == true) {
					return;
				}
				isPulltoRefresh = true;
				mListview.setClickable(false);
				// Refresh type 1 reloads from page 0 and rebinds the adapter to the current list;
				// type 2 asks for the next page.
				if (mPullToRefresh.getRefreshType() == 1) {
					isGetMoreRecord = false;
					cur_page_index = 0;
					NativeAgent.getInstance().avNotificationHistory(cur_page_index, startTime, endTime);
					warning_prompt_rl.setVisibility(View.GONE);
					if (mAccountAdapter == null) {
						mAccountAdapter = new AccountAdapter(getActivity(), alarmInfoList);
						mListview.setAdapter(mAccountAdapter);
					} else {
						mAccountAdapter.update(alarmInfoList);
						mAccountAdapter.notifyDataSetChanged();
					}
				} else if (mPullToRefresh.getRefreshType() == 2) {
					isGetMoreRecord = true;
					// Page indexes stop at 19, so at most 20 pages are requested; past that the
					// spinner is simply closed.
					if (cur_page_index == 19) {
						isPulltoRefresh = false;
						mPullToRefresh.onRefreshComplete();
					} else {
						cur_page_index++;
						NativeAgent.getInstance().avNotificationHistory(cur_page_index, startTime, endTime);
					}

				}
			}
		});

	}


	/**
	 * Expects an outer object whose message.response field holds a second JSON string with an
	 * action. A failed history_record_req during load-more cancels the timeout and posts NO_RECORD
	 * after 500 ms. A JSONException anywhere drops the whole message.
	 */
	protected void parseMsg(String msgContent) {
		try {
			JSONObject msgJson = new JSONObject(msgContent);
			String strMessage = msgJson.getJSONObject("message").getString("response");
			JSONObject messageJson = new JSONObject(strMessage);
			String mAction = messageJson.getString("action");
			if (msgContent.contains("result") && msgContent.contains("history_record_req")) {
				if (messageJson.getString("result").equalsIgnoreCase("FAIL")) {
					if (isGetMoreRecord) {
						handler.removeMessages(REFRESH_TIMEOUT);
						handler.sendEmptyMessageDelayed(NO_RECORD, 500);
					}
				}
			}
			if (mAction != null && mAction.equals("history_record_resp")) {
				if (msgContent.contains("page_index")) {
					// Page 0 starts a new list; later pages append to alarmInfoListTmp, so the
					// list grows page by page until a refresh or a new day.
					if (messageJson.getInt("page_index") == 0) {// 如果当前页数为0，则清空列表
						alarmInfoListTmp.clear();
					}
					int mContentNum = messageJson.getInt("content_num");
					int mTotalNum = messageJson.getInt("total_num");
					int mFinsPage = messageJson.getInt("final_page");
					JSONArray messageGroup = messageJson.getJSONArray("his_array");
					cur_AlarmCount = messageGroup.length();
					for (int i = 0; i < cur_AlarmCount; i++) {
						String temp = messageGroup.getString(i);
						JSONObject item = new JSONObject(temp);
						Iterator<String> keys = item.keys();
						// Each alarm starts with the date-format index and takes only the listed
						// keys, ignoring any others; updateTime then derives the day and time
						// strings that the 1970 check reads.
						IP116sAlarm alarmInfo = new IP116sAlarm(index);
						while (keys.hasNext()) {
							String key = keys.next().toString();
							if (key.equals("index")) {
								alarmInfo.setIndex(item.getInt(key));
							} else if (key.equals("zone_dst")) {
								alarmInfo.setZoneDst(item.getInt(key));
							} else if (key.equals("zone_hour")) {
								alarmInfo.setZoneHour(item.getInt(key));
							} else if (key.equals("zone_minute")) {
								alarmInfo.setZoneMinute(item.getInt(key));
							} else if (key.equals("rec_time")) {
								alarmInfo.setRecTime(item.getInt(key));
							} else if (key.equals("rec_state")) {
								alarmInfo.setRecState(item.getInt(key));
							} else if (key.equals("rec_offset")) {
								alarmInfo.setRecOffset(item.getInt(key));
							}
						}
						alarmInfo.updateTime();
						if (!alarmInfo.getAlarmDay().contains("1970")) // 等于1970 说明时间信息未获取。
							alarmInfoListTmp.add(alarmInfo);
					}
					// The whole accumulated list is re-sorted after every page, so appended pages
					// merge into recTime order.
					sortSensorList(alarmInfoListTmp);
					ALarmIP116Event(alarmInfoListTmp);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//时间排序
	public synchronized void sortSensorList(ArrayList<IP116sAlarm> alarmInfoList) {
		// Sorts newest first: the comparator returns 1 when o1's recTime is earlier.
		// Collections.sort is stable, so equal times keep their received order.
		if (alarmInfoList != null && alarmInfoList.size() > 0)
			Collections.sort(alarmInfoList, new Comparator<IP116sAlarm>() {
				public int compare(IP116sAlarm o1, IP116sAlarm o2) {
					if (o1.getRecTime() < o2.getRecTime()) {
						return 1;
					}
					if (o1.getRecTime() > o2.getRecTime()) {
						return -1;
					}
					return 0;
				}
			});
	}

	/**
	 * Copies the sorted list into alarmInfoList in place, so an adapter already holding that list
	 * sees the new rows. The copy happens even when the fragment is detached; the view updates are
	 * then skipped.
	 */
	public void ALarmIP116Event(ArrayList<IP116sAlarm> alarmInfoListTmp) {
		alarmInfoList.clear();
		alarmInfoList.addAll(alarmInfoListTmp);
		if (getActivity() == null)
			return;
		// 刷新完成
		mPullToRefresh.onRefreshComplete();
		// Clearing the busy flag here lets the next pull or row tap go through.
		isPulltoRefresh = false;
		mListview.setClickable(true);
		AlarmCount = alarmInfoList.size();
		// Both the page just parsed and the accumulated list are empty, so the no-records text
		// replaces the list.
		if (cur_AlarmCount == 0 && AlarmCount == 0) {
			progressBar.setVisibility(View.GONE);
			warning_prompt_rl.setVisibility(View.GONE);
			mPullToRefresh.setVisibility(View.GONE);
			noRecords.setVisibility(View.VISIBLE);
			title_rl.setVisibility(View.INVISIBLE);
			return;
		}
		if (mAccountAdapter == null) {
			mAccountAdapter = new AccountAdapter(getActivity(), alarmInfoList);
			mListview.setAdapter(mAccountAdapter);
		} else {
			mAccountAdapter.update(alarmInfoList);
			mAccountAdapter.notifyDataSetChanged();
		}
		// At 200 or more alarms the prompt appears, but only if the user has not closed it before.
		if (AlarmCount >= 200) {
			if(is_warning)
			warning_prompt_rl.setVisibility(View.VISIBLE);
		} else {
			warning_prompt_rl.setVisibility(View.GONE);
		}
		progressBar.setVisibility(View.GONE);
		noRecords.setVisibility(View.GONE);
		mPullToRefresh.setVisibility(View.VISIBLE);
		title_rl.setVisibility(View.VISIBLE);
		title_tv.setText(alarmInfoList.get(0).getAlarmDay());
		mAccountAdapter.notifyDataSetChanged();
	}

	/**
	 * Only called while isStartRecord is true, and the record click creates the timer whenever it
	 * sets that flag, so timer is non-null here.
	 */
	private void stopRecord() {
		rectiming_tv.setVisibility(View.GONE);
		rec_rlt.setVisibility(View.GONE);
		record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
		recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
		timer.cancel();
		isStartRecord = false;
		NativeAgent.getInstance().onStopRecordMP4();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back arrow pops this fragment off the back stack. The calendar button stops any
		// recording first, then opens P70Calender at the bottom of the activity's root layout; the
		// chosen day comes back through onBirthCallBack.
		if (id == R.id.ip116s_title_left_imgb) {
			ftm.popBackStack();
		} else if (id == R.id.ip116s_title_right_imgb) {
			// 正在录像时先停止录像，关闭timer计时器，关闭logo和时间
			if (isStartRecord) {
				stopRecord();
			}
			menuWindow = new P70Calender(getActivity(), this, mBeginDay, mBeginMonth, mBeginYear);
			//显示窗口
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), //要显示的父视图
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the play, speed and buffering views to the stopped look, matching the isPlay =
		// false that onStop leaves.
		zoom_picture = false;
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
			ctrl_down_llt.setVisibility(View.GONE);
			ctrl_seekHor_llt.setVisibility(View.VISIBLE);
			full_edit_rl.setVisibility(View.VISIBLE);
			isShowSeekbar = true;
		} else {
			showActionTitle();
			full_edit_rl.setVisibility(View.GONE);
			ctrl_seekHor_llt.setVisibility(View.GONE);
			ctrl_down_llt.setVisibility(View.VISIBLE);
			isShowSeekbar = false;

		}
		// isShowSeekbar ends up false in both orientations, whatever the branch above set.
		isShowSeekbar = false;
		play_imgb.setVisibility(View.VISIBLE);
		play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
		playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
		isSpeed = 1;
		playback_speed_tv.setText("");
		speed_cross_tv.setText("");
		speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
		speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
		buffer_pbar.setVisibility(View.GONE);
		initVideoWindowLayout();
		// Alarms come from the list IP116sCtrl keeps. If it is non-empty, the adapter is rebound
		// and the last row and scroll offset are restored; if it is empty, page cur_page_index is
		// requested for the selected day.
		alarmInfoList = IP116sCtrl.getAlarmInfoList();
		AlarmCount = alarmInfoList.size();
		if (alarmInfoList.size() > 0) {
			if (mAccountAdapter == null) {
				mAccountAdapter = new AccountAdapter(getActivity(), alarmInfoList);
				mListview.setAdapter(mAccountAdapter);
			} else {
				mListview.invalidate();
				mAccountAdapter.update(alarmInfoList);
				mListview.setAdapter(mAccountAdapter);
				mListview.setSelection(cur_position);
				mListview.scrollTo(scrolledX, scrolledY);
			}
			if (AlarmCount >= 200) {
				warning_prompt_rl.setVisibility(View.VISIBLE);
			} else {
				warning_prompt_rl.setVisibility(View.GONE);
			}
			progressBar.setVisibility(View.GONE);
		} else {
			// The start and end of the query are the same day, e.g. month 3 day 7 gives ...0307
			// for both.
			startTime = currentYear * 10000 + currentMonth * 100 + currentDay;
			endTime = currentYear * 10000 + currentMonth * 100 + currentDay;
			NativeAgent.getInstance().avNotificationHistory(cur_page_index, startTime, endTime);
		}
		// Reapplies the alarm-panel state, including the portrait lock, after the layout reset
		// above.
		if (isAlarmFlags) {
			notification_llt.setVisibility(View.VISIBLE);
			notification_show.setVisibility(View.GONE);
			haveSD.setVisibility(View.GONE);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//部分app屏蔽了告警相关信息
		if (appConfig.APP_PACKAGT_NAME == 6
				||  appConfig.APP_PACKAGT_NAME == 3) {
			notification_llt.setVisibility(View.GONE);
			notification_show.setVisibility(View.GONE);
			notification_hine.setVisibility(View.GONE);
			playBack_rl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}

	/**
	 * Landscape hides the title, shows the overlay controls, goes fullscreen with no layout limits
	 * and dismisses any open calendar; portrait reverses each step. Both then resize the video
	 * area.
	 */
	private void changeLayout(Configuration configuration) {
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
			ctrl_down_llt.setVisibility(View.GONE);
			ctrl_seekHor_llt.setVisibility(View.VISIBLE);
			full_edit_rl.setVisibility(View.VISIBLE);
			notification_show.setVisibility(View.GONE);
			WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(attrs);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			isShowSeekbar = true;
			if (menuWindow != null) {
				menuWindow.dismiss();
			}
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showActionTitle();
			full_edit_rl.setVisibility(View.GONE);
			ctrl_seekHor_llt.setVisibility(View.GONE);
			ctrl_down_llt.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attrs);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			if (!isAlarmFlags) {
				notification_show.setVisibility(View.VISIBLE);
			}
			isShowSeekbar = false;
		}
		initVideoWindowLayout();

	}

	/**
	 * In portrait the video keeps a 1280×720 shape, e.g. a width of 1080 gives a height of
	 * 1080*720/1280 = 607. In landscape it fills the whole display.
	 */
	private void initVideoWindowLayout() {
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		if (wmHeight > wmWidth) {
			mAViewHeight = wmWidth * 720 / 1280;
			mAViewWidth = wmWidth;

		} else {
			mAViewHeight = wmHeight;
			mAViewWidth = wmWidth;
		}
		setAView(mAViewWidth, mAViewHeight);
	}

	/**
	 * Logo and record overlays use fixed pixel margins per orientation; the record badge sits 41
	 * px below the logo top in landscape (90) and 17 px below in portrait (45).
	 */
	private void setAView(int w, int h) {
		LayoutParams lp = (LayoutParams) fullview_rlt.getLayoutParams();
		lp.height = h;
		lp.width = w;
		fullview_rlt.setLayoutParams(lp);
		// 录像标志和计时 以及 logo
		LayoutParams lp_rec = (LayoutParams) rec_rlt.getLayoutParams();
		LayoutParams lp_logo = (LayoutParams) logo_rlt.getLayoutParams();
		lp_logo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (wmHeight < wmWidth) {
			lp_logo.topMargin = 49;
			lp_logo.rightMargin = 49;
			lp_logo.height = 50;
			lp_logo.width = 350;
			lp_rec.topMargin = lp_logo.topMargin + 41;
			lp_rec.leftMargin = 40;
		} else {
			lp_logo.topMargin = 28;
			lp_logo.rightMargin = 30;
			lp_logo.height = 32;
			lp_logo.width = 248;
			lp_rec.topMargin = lp_logo.topMargin + 17;
			lp_rec.leftMargin = 20;
		}
		logo_rlt.setLayoutParams(lp_logo);
		rec_rlt.setLayoutParams(lp_rec);
	}

	/**
	 * Takes a new segment list and resets the seek state. Non-empty lists move the wheels to the
	 * first segment, clamped to 0, and keep that as the base for pts updates. Empty lists zero the
	 * wheels and may show the no-records dialog. Either way the minute map is rebuilt.
	 */
	public void PlayBackMsg(ArrayList<IP116sSdTime> sdTimeList2) {
		this.sdTimeList = sdTimeList2;
		// 获得录像区间初始position
		count = sdTimeList.size();
		// Clearing seektime makes the next play start from the first segment rather than from an
		// earlier seek.
		seektime = 0;
		isTimeRange = false;
		if (sdTimeList.size() > 0) {
			position = sdTimeList.get(0).getStartPosition();
			seekbar_down_twh_c.setPosition(position);
			seekBarHor_twh_c.setPosition(position);
			// Segments arrived, so the pending 10 s PLAYWAIT reset is no longer needed.
			videoHandler.removeMessages(PLAYWAIT);
			// isPlay is already true here when play was pressed while the range was still loading,
			// so playback starts at once. The local startTime and endTime shadow the alarm-query
			// fields of the same name, which stay unchanged.
			if (isPlay) {
				int startTime = sdTimeList.get(0).getTime();
				int endTime = sdTimeList.get(sdTimeList.size() - 1).getTime();
				// The request ends 59 past the last segment's time; SEEK_TIME's restart uses the
				// same +59.
				NativeAgent.getInstance().onPlayBack(sd_Type, gid, startTime, endTime + 59);
			} else {
				play_imgb.setVisibility(View.VISIBLE);
				buffer_pbar.setVisibility(View.GONE);
				play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
				playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
			}
			position = sdTimeList.get(0).getStartPosition();
			if (position < 0) {
				position = 0;
			}
			onStartTime = position;
			seekBarHor_twh_c.setPosition(position);
			seekbar_down_twh_c.setPosition(position);
		} else {
			position = 0;
			onStartTime = position;
			play_imgb.setVisibility(View.VISIBLE);
			play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
			playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
			buffer_pbar.setVisibility(View.GONE);
			if (sdEnable != null && sdEnable.equals("1")) {
				showBuild();
			}
		}
		isTimeRange = false;
		// Cancels a map build still running, so an older list's result can't overwrite this one. A
		// cancelled AsyncTask gets onCancelled instead of onPostExecute.
		if (onStartTask != null) {
			if (onStartTask.getStatus() != AsyncTask.Status.FINISHED) {
				onStartTask.cancel(true);
			}
		}
		onStartTask = new MyTask().execute();
	}

	// 1个功能
	// 1：返回
	@Override
	public boolean onBack() {
		// Resets the alarm paging state and clears IP116sCtrl's alarm list, so the next time this
		// screen opens, onResume finds it empty and requests history again.
		ftm.popBackStack();
		cur_position = -1;
		isPulltoRefresh=false;
		cur_page_index=0;
		startTime = -1;
		endTime = -1;
		mAccountAdapter=null;
		IP116sCtrl.clearAlarmInfoList();
		return true;
	}

	/**
	 * Places the record badge, logo and scale label at fixed sizes, offset from the given left and
	 * top.
	 */
	private void setAViewRecord(int left, int top) {
		LayoutParams lp_rec = (LayoutParams) rec_rlt.getLayoutParams();
		lp_rec.height = 300;
		lp_rec.width = 700;
		lp_rec.topMargin = top + 30;
		lp_rec.leftMargin = left + 10;
		rec_rlt.setLayoutParams(lp_rec);
		LayoutParams lp_logo = (LayoutParams) logo_rlt.getLayoutParams();
		lp_logo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_logo.height = 300;
		lp_logo.width = 700;
		lp_logo.topMargin = top + 5;
		lp_logo.rightMargin = left + 10;
		logo_rlt.setLayoutParams(lp_logo);
		LayoutParams lp_scale_rlt = (LayoutParams) scale_rlt.getLayoutParams();
		lp_scale_rlt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_scale_rlt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_scale_rlt.height = 200;
		lp_scale_rlt.width = 300;
		lp_scale_rlt.bottomMargin = top + 5;
		lp_scale_rlt.rightMargin = left + 10;
		scale_rlt.setLayoutParams(lp_scale_rlt);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops every pending videoHandler message, including the PLAYWAIT, SEEK_TIME and
		// record-button messages.
		videoHandler.removeCallbacksAndMessages(null);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (recordDate != null && recordNum < 4) {
			// 删除少于3s的录制文件
			String strFileName = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".mp4";
			// The timer ticks at 0, 1, 2, 3 s, so recordNum < 4 means the last recording lasted
			// under about three seconds; its .mp4 and its first-frame .png, which share
			// recordDate, are both deleted.
			String path = FCI.getRecordPath(deviceId, strFileName, IP116sCtrl.getCache().getUsername());
			FCI.deleteFile(new File(path));
			String strPicName = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".png";
			String pathPic = FCI.getRecordPath(deviceId, strPicName, IP116sCtrl.getCache().getUsername());
			FCI.deleteFile(new File(pathPic));
		}
		isPlay = false;
		isPausePlayback = false;
		videoHandler.removeCallbacksAndMessages(SHOW_BUFFERING);
		videoHandler.removeCallbacksAndMessages(HIDE_BUFFERING);
		if (isStartRecord) {
			record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
			recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
			rec_rlt.setVisibility(View.GONE);
			isStartRecord = false;
			if (null != timer) {
				timer.cancel();
			}
			NativeAgent.getInstance().onStopRecordMP4();
		}
		// The native player is stopped on every onStop, and isPlay is cleared above, so onResume
		// starts from a stopped state.
		NativeAgent.getInstance().stopPlayer();
		showActionTitle();
		if (onStartTask != null) {
			if (onStartTask.getStatus() != AsyncTask.Status.FINISHED) {
				onStartTask.cancel(true);
			}
		}
		isSpeed = 1;
	}

	/**
	 * Start time of the last ACTION_DOWN; an ACTION_UP within 100 ms of it counts as a tap that
	 * toggles the landscape controls.
	 */
	private long t0 = 0L;
	/**
	 * Current zoom factor. The pan offsets are kept within ±(currentRatio - 1), so at 1.0 no
	 * panning is possible.
	 */
	private float currentRatio = 1.0f;// 当前视频的缩放比例
	private float translationY = 0;// 平移值
	private float translationX = 0;// 平移值
	private float mTmpX = 0, mTmpY = 0;
	/**
	 * Pan offsets when the single-finger gesture began; onScroll adds the drag delta to these.
	 */
	private float mTempX;
	private float mTempY;
	private int mAViewWidth;
	private int mAViewHeight;
	private int wmHeight;
	private int wmWidth;
	/**
	 * Finger distance at the previous pinch event. Each move compares against it and then replaces
	 * it, so zoom steps depend on per-event change, not on the total pinch.
	 */
	private int zoomDis;
	private boolean isTouch = false;

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Events the GestureDetector consumes skip the handling below; since onScroll returns
		// false, move events still reach it.
		if (detector.onTouchEvent(ev))
			return true;
		int action = ev.getAction();
		int pointerCount = ev.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			ev.getX(i);
			ev.getY(i);
		}
		// Two or more fingers mean pinch mode, which cancels panning for this gesture.
		if (ev.getPointerCount() < 2) {
			zoom_picture = false;
		} else {
			zoom_picture = true;
			Translate = false;
		}
		switch (action) {
		// ACTION_POINTER_2_DOWN is the second finger going down; getAction() keeps the
		// pointer-index bits, so this case matches it and records the starting distance.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			zoomDis = getDistance(ev);
			break;
		case MotionEvent.ACTION_DOWN:
			t0 = System.currentTimeMillis();
			if (ev.getPointerCount() == 1) {
				mTempY = translationY;
				mTempX = translationX;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() == 1) {
				Translate = true;
			} else {
				Translate = false;
			}
			// action_move 会持续触发，这里设置缩放的值
			if (zoom_picture) {
				// Changes of 5 px or less are ignored. Beyond that, each move scales the ratio by
				// 0.98 or 1.02. The label keeps the first three characters and drops a trailing
				// ".0" or ".": 1.02 → "1.0" → "1x", 1.12 → "1.1x", 10.4 → "10." → "10x".
				int returnValue = getDistance(ev) - zoomDis;
				if (returnValue < -5) {
					// Shrinking is allowed only from SCALE_MID up, and any result below 1 is
					// clamped back to 1, e.g. 1.0*0.98 = 0.98 → 1x; the video never shows smaller
					// than its normal size.
					if (currentRatio >= SCALE_MID) {
						// 手势做缩小操作
						currentRatio = currentRatio * 0.98f;
						String result = currentRatio + "";
						result = result.substring(0, 3);// 得到前3位
						if (result.substring(2, 3).equals("0")) {
							result = result.substring(0, 1);
						}
						scale_tv.setText(result + "x");
						scale_tv.setVisibility(View.VISIBLE);
						GLRenderer.zoom(currentRatio, 0, 0);
						if (currentRatio < 1) {
							currentRatio = 1.0f;
							scale_tv.setText("1x");
							GLRenderer.zoom(currentRatio, 0, 0);
						}
					} else {
						currentRatio = 1.0f;
						scale_tv.setText("1x");
					}
				} else if (returnValue > 5) {
					if (currentRatio < SCALE_MAX) {
						// 手势做放大操作
						currentRatio = currentRatio * 1.02f;
						String result = currentRatio + "";
						result = result.substring(0, 3);
						if (result.substring(2, 3).equals("0")) {
							result = result.substring(0, 1);
						}
						if (result.endsWith(".")) {
							result = result.substring(0, result.length() - 1);
						}
						GLRenderer.zoom(currentRatio, 0, 0);
						scale_tv.setText(result + "x");
						scale_tv.setVisibility(View.VISIBLE);
					}
				}
				zoomDis = getDistance(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A second ACTION_UP within 500 ms of the first, when it was not a pan, resets zoom
			// and pan to 1x and centre. The counter is cleared after every second tap, fast or
			// slow.
			count++;
			if (count == 1) {
				firClick = System.currentTimeMillis();// 记录第一次点击时间
			} else if (count == 2) {
				secClick = System.currentTimeMillis();// 记录第二次点击时间
				if (secClick - firClick < 500) {
					if (!Translate) {
						currentRatio = 1.0f;
						translationX = 0;// 平移值
						translationY = 0;// 平移值
						GLRenderer.zoom(currentRatio, 0, 0);
						scale_tv.setText("1x");
						scale_tv.setVisibility(View.GONE);
					}
				}
				count = 0;
				firClick = 0;
				secClick = 0;
			}
			// A short tap without pinching toggles the landscape overlay controls; in portrait it
			// does nothing.
			if (((System.currentTimeMillis() - t0) < 100) && !zoom_picture) {
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (isShowSeekbar) {
						ctrl_seekHor_llt.setVisibility(View.GONE);
						full_edit_rl.setVisibility(View.GONE);
					} else {
						ctrl_seekHor_llt.setVisibility(View.VISIBLE);
						full_edit_rl.setVisibility(View.VISIBLE);
					}
					isShowSeekbar = isShowSeekbar ? false : true;
				}
			}
			if (ev.getPointerCount() == 1) {
				Translate = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			LOG.w("Unknown action " + action);
			break;
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Pans only with one finger and only when zoomed above 1x. A drag across the full view
		// height or width changes the offset by 2, and upward drags raise translationY.
		if (zoom_picture || !Translate)
			return false;
		if (Translate && currentRatio > 1.0f) {// 图片在拖动过程2只有一根手指时,图片要放大才进行平移,并计算偏移值
			float touchMoveY = e1.getY() - e2.getY();// 向上增大，向下减小
			float touchMoveX = e2.getX() - e1.getX();// 向左x增大，向右X减小
			translationY = mTempY + (touchMoveY / mAViewHeight * 2);// 新的偏移值
			translationX = mTempX + (touchMoveX / mAViewWidth * 2);
			// //设置平移值的范围
			mTmpX = currentRatio - 1;
			mTmpY = currentRatio - 1;
			// Clamps each offset to ±(currentRatio - 1), e.g. at 1.5x the offset stays within
			// -0.5..0.5, so panning can't move the picture past its edge.
			if (translationX > mTmpX) {
				translationX = mTmpX;
			}
			if (translationX < -mTmpX) {
				translationX = -mTmpX;
			}
			if (translationY > mTmpY) {
				translationY = mTmpY;
			}
			if (translationY < -mTmpY) {
				translationY = -mTmpY;
			}
			GLRenderer.zoom(currentRatio, translationX, translationY);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Integer distance between the first two pointers. It returns 0 when getX(1) or getY(1) throws
	 * IllegalArgumentException because there is no second pointer.
	 */
	private int getDistance(MotionEvent event) {
		try {
			int x = (int) (event.getX(0) - event.getX(1));
			int y = (int) (event.getY(0) - event.getY(1));
			return (int) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void showBuild() {
		// The dialog is shown first and its window content is set afterwards; a tap outside closes
		// it.
		final Dialog dlg = new Dialog(mContext, R.style.dialog);
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 为确认对话框设置内容
		window.setContentView(R.layout.selnevik_tips);
		// 设置内容之后在查找控件
		dlg.setCanceledOnTouchOutside(true);
		TextView tips = (TextView) dlg.findViewById(R.id.tips_tv);
		tips.setText(R.string.selnevik_toast_meiyoujilu);
		Button btn = (Button) dlg.findViewById(R.id.selnevik_tips_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// click snapshot
	View.OnClickListener snapshot_oClickListener = new View.OnClickListener() {
		// Snapshots need active playback at speed 1. The icon flashes for 200 ms, and the frame is
		// saved on a new thread under a timestamp file name in the device's snapshot folder. The
		// lock only covers starting that thread.
		@Override
		public void onClick(View v) {
			if (!isPlay) {
				ToastUtil.showToast(getActivity(), R.string.live_video_not_showing);
			} else if (isSpeed != 1) {
				ToastUtil.showToast(getActivity(), getString(R.string.ip116_speed_zhangtingzhuangtai));
			} else {
				snapshot_down_imgv.setImageResource(R.drawable.ip116_btn_snap_click);
				snapshotCross_imgv.setImageResource(R.drawable.ip116_btn_snap_click);
				videoHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						snapshot_down_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
						snapshotCross_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
					}
				}, 200);
				synchronized (lockShoot) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							String pathName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
							String strFileName = FCI.IP116Plus_PIC_FILE_NAME + pathName + ".png";
							String PATH = FCI.getSnapshotPathDir(deviceId, IP116sCtrl.getCache().getUsername());
							NativeAgent.getInstance().startYUV2snapshot(PATH, strFileName);
						}
					}).start();
				}
				// Fades the white overlay from 0.3 to 0 alpha over 300 ms as a shutter flash.
				ObjectAnimator alpha = ObjectAnimator.ofFloat(shootback_v, "alpha", 0.3f, 0);
				alpha.setDuration(300);
				alpha.start();
				Capture(); 
			}
		}
	};


	// click speed
	View.OnClickListener speed_oClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When not playing, this shows the not-playing toast and returns without changing
			// speed.
			if (!isPlay) {
				if (!(!isPausePlayback && isPlay)) {
					ToastUtil.showToast(getActivity(), R.string.live_video_not_showing);
				}
				return;
			}
			// The speed can't change while recording; otherwise it cycles 1 → 2 → 4 → 1, updating
			// both labels and icons and telling the native player the new factor.
			if (isStartRecord) {
				ToastUtil.showToast(getActivity(), getString(R.string.ip116_live_zhangtingzhuangtai));
			} else {
				if (isSpeed == 1) {
					isSpeed = 2;
					playback_speed_tv.setText("x2");
					speed_cross_tv.setText("x2");
					speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
					speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
					NativeAgent.getInstance().avPlaybackQuick(2);
				} else if(isSpeed == 2) {
					isSpeed = 4;
					playback_speed_tv.setText("x4");
					speed_cross_tv.setText("x4");
					speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
					speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
					NativeAgent.getInstance().avPlaybackQuick(4);
				}else if(isSpeed == 4){
					isSpeed = 1;
					playback_speed_tv.setText("");
					speed_cross_tv.setText("");
					speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
					speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
					NativeAgent.getInstance().avPlaybackQuick(1);
				}
			}
		}
	};

	// click record 录制视频
	View.OnClickListener record_oClickListener = new View.OnClickListener() {

		// Recording needs active playback at speed 1. The lock keeps one toggle at a time between
		// start and stop.
		@Override
		public void onClick(final View v) {
			if (!isPlay) {
				ToastUtil.showToast(getActivity(), R.string.live_video_not_showing);
				return;
			}
			if (isSpeed != 1) {
				ToastUtil.showToast(getActivity(), getString(R.string.ip116_speed_zhangtingzhuangtai));
				return;
			}
			synchronized (lock) {
				if (!isStartRecord) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
					Date now = new Date();
					recordDate = formatter.format(now);
					String PATH = FCI.getRecordPathDir(deviceId, IP116sCtrl.getCache().getUsername());
					String strPicName = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".png";
					// 首先第一帧buf 截屏
					NativeAgent.getInstance().startYUV2snapshot(PATH, strPicName);
					// 然后再录制视频
					String strFileName = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".mp4";
					// A first-frame .png is saved before the .mp4 under the same recordDate base
					// name, and recordNum restarts at 0 for the new recording.
					recordNum = 0;
					NativeAgent.getInstance().startYUV2Mp4(PATH, strFileName);
					isStartRecord = true;
					videoHandler.sendEmptyMessage(STOP_CLICK);
					videoHandler.sendEmptyMessageDelayed(START_CLICK, 3000);
					record_down_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
					recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
					// The daemon timer fires at once and then every 1000 ms; each tick moves to
					// the UI thread and, while still recording, shows recordNum as elapsed time
					// and then increments it.
					timer = new Timer(true);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							getActivity().runOnUiThread(new Runnable() { // UI thread
								@Override
								public void run() {
									if (isStartRecord) {
										int s = recordNum;
										String time = MyUtil.num2time(s);
										rectiming_tv.setText(time);
										rectiming_tv.setVisibility(View.VISIBLE);
										recordNum++;
									}
								}
							});
						}
					}, 0, 1000);
					rec_rlt.setVisibility(View.VISIBLE);
				} else {
					stopRecord();
				}
			}
		}
	};

	TuneWheel.OnValueFinishChangeListener onValueFinishChangeListener = new TuneWheel.OnValueFinishChangeListener() {
		@Override
		public void onValueFinishChange(float floatValue) {
			// For non-negative values minutes*60 + seconds equals temp, so position becomes the
			// wheel value truncated to an int.
			int temp = (int) floatValue;
			int minutes = temp / 60;
			int seconds = temp % 60;
			String secondStr = "";
			if (seconds < 10) {
				secondStr = "0" + seconds;
			} else {
				secondStr = seconds + "";
			}
			String minuteStr = "";
			if (minutes < 10) {
				minuteStr = "0" + minutes;
			} else {
				minuteStr = minutes + "";
			}
			int pts = minutes * 60 + seconds;
			position = pts;
			// Seeks are debounced: each finished drag reschedules SEEK_TIME for 1 s later, so
			// several releases within a second give only one seek.
			videoHandler.removeMessages(SEEK_TIME);
			videoHandler.sendEmptyMessageDelayed(SEEK_TIME, 1000);
			isSeeking = false;
		}
	};

	View.OnClickListener play_oClickListener = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// With no segments loaded the button does nothing; the PLAYWAIT reset handles that
			// case after a range request.
			if (sdTimeList.size() < 1) {
				return;
			}
			isSeeking = false;
			if (!isPlay) {
				isPlay = true;
				play_imgb.setVisibility(View.GONE);
				play_down_imgv.setImageResource(R.drawable.ip116s_ic_stop);
				playCross_imgv.setImageResource(R.drawable.ip116s_ic_stop);
				buffer_pbar.setVisibility(View.VISIBLE);
				// The range for this day hasn't been processed yet, so it is requested again;
				// PlayBackMsg then sees isPlay set and starts playback itself.
				if (isTimeRange) {
					sdTimeList.clear();
					NativeAgent.getInstance()
							.avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
					videoHandler.sendEmptyMessageDelayed(PLAYWAIT, 10000);
				} else {
					isPlay = true;
					if (isPausePlayback) {
						NativeAgent.getInstance().avResumePlayback();
					} else {
						int startTime = sdTimeList.get(0).getTime();
						int endTime = sdTimeList.get(sdTimeList.size() - 1).getTime();
						// A past seek larger than 1000000 is used as the start time, with the pts
						// base set to position + 1; otherwise playback starts from the first
						// segment.
						if (seektime > 1000000) {
							onStartTime = position + 1;
							NativeAgent.getInstance().onPlayBack(sd_Type, gid, seektime, endTime + 59);
						} else {
							onStartTime = sdTimeList.get(0).getStartPosition() + 1;
							NativeAgent.getInstance().onPlayBack(sd_Type, gid, startTime, endTime + 59);
						}
					}
				}
			} else {
				// Stopping pauses the native playback rather than ending it, so the next press
				// resumes. Any recording is ended with it.
				isPlay = false;
				play_imgb.setVisibility(View.VISIBLE);
				videoHandler.removeMessages(SHOW_BUFFERING);
				videoHandler.removeMessages(HIDE_BUFFERING);
				playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
				play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
				buffer_pbar.setVisibility(View.GONE);
				if (isStartRecord) {
					record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
					recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
					rec_rlt.setVisibility(View.GONE);
					isStartRecord = false;
					if (null != timer) {
						timer.cancel();
					}
					NativeAgent.getInstance().onStopRecordMP4();
				}
				isPausePlayback = true;
				NativeAgent.getInstance().avPausePlayback();
			}
		}
	};

	/**
	 * Runs on the looper of the thread that creates the fragment, so delayed view updates and
	 * seeks run in order with the LiveData callbacks.
	 */
	private Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_BUFFERING:
				play_imgb.setVisibility(View.GONE);
				buffer_pbar.setVisibility(View.VISIBLE);
				break;
			case HIDE_BUFFERING:
				play_imgb.setVisibility(View.GONE);
				buffer_pbar.setVisibility(View.GONE);
				logo_rlt.setVisibility(View.VISIBLE);
				break;
			case SEEK_TIME:
				int listSize = sdTimeList.size();
				if (listSize > 0) {
					if (isPlay) {
						play_imgb.setVisibility(View.GONE);
					}
					int startTime = sdTimeList.get(0).getTime();
					int startTimePosition = sdTimeList.get(0).getStartPosition();
					// Maps the wheel position to a time, 60 units per step from the first segment:
					// first segment time T at position 120 and wheel 150 gives T + 1800.
					seektime = startTime + (position - startTimePosition) * 60;
					IP116sSdTime lastSdTIme = sdTimeList.get(listSize - 1);
					// A target before the first segment's minute snaps to the first segment. A
					// target before the last segment's minute snaps back to the start of the
					// segment that contains or precedes it: with segments at T, T+600 and T+1200,
					// a seek to T+900 picks T+600. Anything later goes to the last segment.
					if (startTime / 60 > seektime / 60) { // 第一段就滑过头了
						seektime = startTime;
						position = startTimePosition;
						NativeAgent.getInstance().avSeekPlayback(deviceId, seektime);
					} else if ((lastSdTIme.getTime()) / 60 > seektime / 60) {
						for (int m = 1; m < sdTimeList.size(); m++) {
							IP116sSdTime cuSdTime = sdTimeList.get(m);
							IP116sSdTime preSdTime = sdTimeList.get(m - 1);
							if (cuSdTime.getTime() > seektime) {
								seektime = preSdTime.getTime();
								position = preSdTime.getStartPosition();
								break;
							}
						}
						if (!isSeekMax) {
							NativeAgent.getInstance().avSeekPlayback(deviceId, seektime);
						} else {
							NativeAgent.getInstance().onPlayBack(sd_Type, gid, seektime, lastSdTIme.getTime() + 59);
						}
						isSeekMax = false;
					} else {
						seektime = lastSdTIme.getTime();
						position = lastSdTIme.getStartPosition();
						if (!isSeekMax) {
							NativeAgent.getInstance().avSeekPlayback(deviceId, seektime);
						} else {
							NativeAgent.getInstance().onPlayBack(sd_Type, gid, seektime, lastSdTIme.getTime() + 59);
						}
						isSeekMax = true;
					}
					seekbar_down_twh_c.setPosition(position);
					seekBarHor_twh_c.setPosition(position);
					// The decrement is undone when play_oClickListener adds 1 back as it turns
					// position into onStartTime.
					--position;
				}
				break;
			case SHOW_PTS:
				break;
			case PLAYWAIT:
				// Ten seconds after a range request with still no segments, the play controls
				// return to stopped.
				if (sdTimeList.size() < 1) {
					play_imgb.setVisibility(View.VISIBLE);
					playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
					play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
					buffer_pbar.setVisibility(View.GONE);
					isPlay = false;
				}
				break;
			case START_CLICK:
				recordCross_imgv.setClickable(true);
				record_down_imgv.setClickable(true);
				break;
			case STOP_CLICK:
				recordCross_imgv.setClickable(false);
				record_down_imgv.setClickable(false);
				break;
			default:
				break;
			}
		}
	};

	TuneWheel.OnValueChangeListener onValueChangeListener = new TuneWheel.OnValueChangeListener() {
		@SuppressWarnings("deprecation") @Override
		public void onValueChange(float progress) {
			// Only user-driven changes, where isTouch is set, stop recording or drop the speed
			// back to 1.
			if (isStartRecord) {
				if (isTouch) {
					stopRecord();
				}
			}
			if (isSpeed != 1) {
				if (isTouch) {
					isSpeed = 1;
					playback_speed_tv.setText("");
					speed_cross_tv.setText("");
					speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
					speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
					NativeAgent.getInstance().avPlaybackQuick(1);
				}
			}
			isTouch = false;
			// Shows the wheel value split by 60, e.g. 605 → "10:05", on both the portrait and
			// landscape labels.
			int temp = (int) progress;
			int minutes = temp / 60;
			int seconds = temp % 60;
			String secondStr = "";
			if (seconds < 10) {
				secondStr = "0" + seconds;
			} else {
				secondStr = seconds + "";
			}
			String minuteStr = "";
			if (minutes < 10) {
				minuteStr = "0" + minutes;
			} else {
				minuteStr = minutes + "";
			}
			String timePosition = minuteStr + ":" + secondStr;
			time_down_tv.setText(timePosition);
			timeHor_tv.setText(timePosition);
			// The first change of a drag cancels any pending SEEK_TIME; isSeeking keeps later
			// changes from repeating this until the drag finishes.
			if (!isSeeking) {
				videoHandler.removeMessages(SEEK_TIME);
				isSeeking = true;
			}
			Log.e("---","---isTouch-------"+isTouch);
		}
	};

	/**
	 * Rebuilds the per-minute map in the background. A segment at startPosition p marks entry p -
	 * 1 with "1" for type "01" or "2" for type "02", e.g. 61 → index 60, and positions below 1 are
	 * skipped. onPostExecute hands the map to both wheels.
	 */
	class MyTask extends AsyncTask<Void, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			sdList.clear();
			for (int n = 0; n < 1440; n++) {
				sdList.add("0");
			}
			for (int m = 0; m < sdTimeList.size(); m++) {
				IP116sSdTime getcloudSdTime = sdTimeList.get(m);
				String recdType = getcloudSdTime.getRecdType();
				int startPosition = getcloudSdTime.getStartPosition();
				if (startPosition >= 1) {
					if (recdType.equals("01")) {
						sdList.set(startPosition - 1, "1");
					} else if (recdType.equals("02")) {
						sdList.set(startPosition - 1, "2");
					}
				}
			}
			return sdList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			if (seekbar_down_twh_c != null) {
				if (result != null && result.size() > 0) {
					seekbar_down_twh_c.setRecordIndex(result, appConfig.APP_PACKAGT_NAME);
				}
			}
			if (seekBarHor_twh_c != null) {
				if (result != null && result.size() > 0) {
					seekBarHor_twh_c.setRecordIndex(result, appConfig.APP_PACKAGT_NAME);
				}
			}
		}
	}

	/**
	 * The flag arguments are ignored, and any -1 among day, month or year means nothing was
	 * chosen. Otherwise playback stops, both lists are emptied, the wheels are cleared, and the
	 * new day's range and first alarm page are requested.
	 */
	@Override
	public void onBirthCallBack(int beginDay,int yearFlag, int beginMonth,int monthFlag, int beginYear,int dayFlag) {
		if(beginDay == -1 || beginMonth == -1 || beginYear == -1){
			return;
		}else {
			NativeAgent.getInstance().stopPlayer();
			sdTimeList.clear();
			alarmInfoListTmp.clear();
			if (onStartTask != null) {
				if (onStartTask.getStatus() != AsyncTask.Status.FINISHED) {
					onStartTask.cancel(true);
				}
			}
			// Runs on the emptied segment list, so the wheels show a blank day until the new range
			// arrives.
			onStartTask = new MyTask().execute();
			position = 0;
			seekBarHor_twh_c.setPosition(position);
			seekbar_down_twh_c.setPosition(position);
			currentYear = beginYear;// 获取选择的年份 月份 时间
			currentMonth = beginMonth;
			currentDay = beginDay;
			actionTime.setText(getTitleTime(currentYear, currentMonth, currentDay));
			isTimeRange = true;
			isPausePlayback = false;
			seektime = 0;
			videoHandler.sendEmptyMessageDelayed(PLAYWAIT, 10000);
			NativeAgent.getInstance().avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
			startTime = currentYear * 10000 + currentMonth * 100 + currentDay;
			endTime = currentYear * 10000 + currentMonth * 100 + currentDay;
			cur_page_index = 0;
			NativeAgent.getInstance().avNotificationHistory(cur_page_index, startTime, endTime);
			warning_prompt_rl.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps a reference to the caller's list, not a copy. update only swaps that reference, so
	 * callers must call notifyDataSetChanged afterwards, as each one here does.
	 */
	public class AccountAdapter extends BaseAdapter {
		// Declare Variables
		private ArrayList<IP116sAlarm> mList = new ArrayList<IP116sAlarm>();
		private LayoutInflater mInflater;

		public AccountAdapter(Context context, ArrayList<IP116sAlarm> list) {
			super();
			mList = list;
			mInflater = LayoutInflater.from(context);
		}

		public void update(ArrayList<IP116sAlarm> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private ViewHolder viewHolder = null;

		/**
		 * Recycled rows carry their ViewHolder as a tag. Rows without video get the placeholder
		 * icon and no unread dot; the others load a thumbnail keyed by recTime and show the dot
		 * until the alarm is marked as viewed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ip116s_item_new_notification, null);
				viewHolder.data = (TextView) convertView.findViewById(R.id.date_title);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time_text);
				viewHolder.pic = (ImageView) convertView.findViewById(R.id.ip116_pic_imagv);
				viewHolder.date_rlt = (RelativeLayout) convertView.findViewById(R.id.ip116_date_rlt);
				viewHolder.date_tv = (TextView) convertView.findViewById(R.id.ip116_date_tv);
				viewHolder.circle = (ImageView) convertView.findViewById(R.id.ip116_have_read_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			IP116sAlarm alarmInfoMsg = mList.get(position);
			String alarmDayTime = alarmInfoMsg.getAlarmDay();
			String alarmTime = alarmInfoMsg.getAlarmTime();
			int rechourtime = alarmInfoMsg.getRecTime();
			// 时间标题
			viewHolder.date_tv.setText(alarmDayTime);

			viewHolder.data.setText(mNickName);
			viewHolder.time.setText(alarmTime);
			// The list is sorted newest first, so the day header shows only on the first row of
			// each day: if rows 0 and 1 share a day, row 1's header is hidden.
			if (position != 0 && alarmDayTime.equalsIgnoreCase(mList.get(position - 1).getAlarmDay())) {
				viewHolder.date_rlt.setVisibility(View.GONE);
			} else {
				viewHolder.date_rlt.setVisibility(View.VISIBLE);
			}

			int recOffset = alarmInfoMsg.getRecOffset();
			int recState = alarmInfoMsg.getRecState();
			if (recOffset == 0 || recState == 0) {
				viewHolder.pic.setBackgroundResource(R.drawable.ip116_ic_notificon_pic);
				viewHolder.circle.setVisibility(View.GONE);
			} else {
				// loader_key 先用告警产生时间代替
				NativeCallBackMsg.getInstance().DisplayImage(viewHolder.pic, rechourtime + "");
				String isHistory = cache.getHistoryRecord(gid + rechourtime);
				if (!TextUtils.isEmpty(isHistory)) {
					viewHolder.circle.setVisibility(View.GONE);
				} else {
					viewHolder.circle.setVisibility(View.VISIBLE);
				}

			}
			return convertView;
		}

		class ViewHolder {
			TextView data;
			TextView time;
			ImageView pic;
			RelativeLayout date_rlt;
			TextView date_tv;
			ImageView circle;
		}
	}

	/**
	 * Ends a pull refresh. REFRESH_TIMEOUT fires 5 s after a pull with no reply; NO_RECORD follows
	 * a failed load-more, re-enables the list and shows a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_TIMEOUT:
				mPullToRefresh.onRefreshComplete();
				isPulltoRefresh = false;
				break;
			case NO_RECORD:
				mPullToRefresh.onRefreshComplete();
				isPulltoRefresh = false;
				isGetMoreRecord = false;
				mListview.setClickable(true);
				ToastUtil.showToast(getActivity(), R.string.selnevik_sd_record_tips);
				break;
			}

		}
	};

}
