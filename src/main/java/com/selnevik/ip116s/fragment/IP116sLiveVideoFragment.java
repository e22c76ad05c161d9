/*
 * Shows one device's live video stream, reading the device id from the cache and handing a GL
 * surface to the native agent, with play, talk, sound, snapshot and record controls plus pan and
 * pinch zoom. Tapping play starts the player. PlayerEvent messages from the event bus then pass
 * through the handler, which toggles the buffering spinner and sets isPlaying, the flag every
 * media control checks first. Touches on the surface go through onTouch and the gesture detector,
 * which change currentRatio and the translation fields and pass them to GLRenderer.zoom.
 * changeLayout and initVideoWindowLayout size the video area for portrait or landscape, and
 * updateViewDevice copies cached name, signal and privacy values into the views. A device response
 * event can start a one-time firmware version lookup over HTTP that may open an update dialog, and
 * onStop tears down playback, audio, zoom and any short recording.
 */
package com.selnevik.ip116s.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.database.Account;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.EventMessage;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.ip116s.IP116sMainActivity;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;
import com.selnevik.utils.MyUtil;
import com.selnevik.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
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
 * Serves as click listener (via the base class), touch listener for the video surface and gesture
 * listener for its GestureDetector, so one instance handles title, menu and video-surface input.
 */
public class IP116sLiveVideoFragment extends IP116sSettingBaseFragment implements OnTouchListener, OnGestureListener {

	private static final Log LOG = Log.getLog();

	/**
	 * Root view inflated in onCreateView; every findViewById in initView searches it.
	 */
	private View view;
	private LinearLayout page_llt;
	private TextView hold_talk_tv, hold_talk_tv2, rectiming_tv, hint_tv, scale_tv;
	private View top_v;
	private ImageView live_pic_imgb;

	private RelativeLayout fullvideo_rlt, scale_rlt, rec_rlt, priv_name_rlt;

	private GLSurfaceView glsurface_gl;

	private ImageView play_imgb, logo_rlt, mic_imgv, audio_imgv, snapshot_imgv, record_imgv, ip116_live_pir_imgv,
			history_imgv, replay_imgv, set_imgv;

	private ProgressBar buffing_pBar;

	private ImageButton actionBack, actionRightEdit, actionWifi;

	protected ImageView talk_loading;

	private ImageView micCross_imgv, audioCross_imgv, snapshotCross_imgv, recordCross_imgv;

	private RelativeLayout Cross_rlt;

	private SwitchButton priv_sbtn;

	private TextView name_tv;

	private MemoryCache mMemoryCache;

	/**
	 * Gets this fragment as its listener; onTouch feeds it every surface event so onScroll can
	 * pan.
	 */
	private GestureDetector detector = new GestureDetector(this);;

	/**
	 * True while two or more pointers are down; blocks panning and selects the pinch branch in
	 * ACTION_MOVE.
	 */
	private boolean zoom_picture = false;

	/**
	 * Set when play is tapped; only while it is true does the first rendered frame get saved as
	 * live.png.
	 */
	private boolean isPlayStatus = false;

	/**
	 * Becomes true only when the handler processes HIDE_BUFFERING, i.e. after the player reports a
	 * frame; the mic, sound, snapshot and record controls refuse to act while it is false.
	 */
	private boolean isPlaying = false;

	/**
	 * True in landscape; picks which hold-to-talk hint is used and lets short taps toggle the
	 * landscape control bar.
	 */
	private boolean isCrossScreen = false;

	/**
	 * Toggle state for the landscape bar: when true the next short tap shows Cross_rlt, when false
	 * it hides it.
	 */
	private boolean isVisible = true;

	private boolean isStartRecord = false;

	/**
	 * True means playback sound is on: a sound tap while it is true mutes, and the talk flow sets
	 * it true so the sound-on icon returns after release.
	 */
	private boolean audioIsClick = false;

	/**
	 * Set by two_way_speaker once the mic has been held 800 ms; tells the release handler that
	 * talk audio was started and must be stopped.
	 */
	private boolean isLongPressMode = false;

	/**
	 * True while a single finger is moving; onScroll pans only while it is set and a double tap
	 * resets zoom only while it is clear.
	 */
	private boolean Translate = false;

	private boolean is_mic = false;

	/**
	 * While true the snapshot button is refused and the record button only stops and cleans up;
	 * playing and turning privacy off set it back to false.
	 */
	private boolean isClosed = false;

	private String deviceId;

	/**
	 * firClick, secClick and count pair up finger releases to detect a double tap within 500 ms.
	 */
	private long firClick;

	private long secClick;

	private int count;

	/**
	 * Time of the last ACTION_DOWN; a release within 100 ms of it counts as a short tap.
	 */
	private long t0 = 0;

	/**
	 * Monitor held by the record listener so starting and stopping a recording do not interleave.
	 */
	private byte[] lock = new byte[0];

	private byte[] lockShoot = new byte[100];

	/**
	 * Zoom factor sent to GLRenderer.zoom; pinching keeps it between SCALE_MID and about
	 * SCALE_MAX, and a double tap or onStop resets it to SCALE_MID.
	 */
	private float currentRatio = SCALE_MID;

	/**
	 * translationX and translationY are the pan offsets sent with currentRatio, each clamped to
	 * plus or minus (currentRatio - SCALE_MID) by onScroll.
	 */
	private float translationY = 0;

	private float translationX = 0;

	/**
	 * Two-finger distance from the previous pinch event; each ACTION_MOVE compares against it and
	 * then replaces it.
	 */
	private int zoomDis;

	/**
	 * Video area size from initVideoWindowLayout; onScroll divides drag distances by it so panning
	 * is independent of screen size.
	 */
	private int mAViewHeight;

	private int mAViewWidth;

	/**
	 * Pan limits computed in onScroll from the current zoom factor.
	 */
	private float mTmpX = 0;

	private float mTmpY = 0;

	/**
	 * Translation saved at single-finger ACTION_DOWN; onScroll measures the drag from this
	 * starting point rather than adding up small steps.
	 */
	private float mTempX;

	private float mTempY;

	private int wmHeight;

	private int wmWidth;

	/**
	 * Pinch-out keeps multiplying the ratio by 1.02 only while it is below this value, so the
	 * final ratio can slightly overshoot it.
	 */
	private static final float SCALE_MAX = 10.0f;

	/**
	 * Message codes handled by the handler below; SHOW_BUFFERING is sent with a delay and can be
	 * cancelled by a later HIDE_BUFFERING.
	 */
	private static final int HIDE_BUFFERING = 1;

	private static final int SHOW_BUFFERING = 0;

	private static final int GET_DISPLAYMODE = 3;

	private static final int STOP_MIC = 5;

	private PopupWindow popupWindow;

	private View mTitleMenuView;

	/**
	 * Timer ticks since recording started, one per second; recordings stopped before it reaches 4
	 * are deleted as too short.
	 */
	private int recordNum = 0;

	private Timer timer;

	private FragmentManager ftm;

	/**
	 * The firmware update dialog currently shown; upDateFw and ShowUpdateDevice dismiss it before
	 * making a new one, so only one is open at a time.
	 */
	private Dialog build;

	/**
	 * Timestamp shared by a recording's .mp4 and its .png thumbnail, so cleanup can rebuild both
	 * file names; onStop clears it.
	 */
	private String recordDate;

	/**
	 * Firmware version read from the memory cache; once it is non-empty, later response events
	 * skip the lookup.
	 */
	private String current_Fw = null;

	private static final float SCALE_MID = 1.0f;

	/**
	 * Stays "0" until a server response sets it; "1" makes a newer version open the mandatory
	 * update dialog.
	 */
	private String forceUpdate = "0";

	private String latestFw = null;

	/**
	 * Current firmware version with "-debug" and all dots removed, used as an integer in the
	 * version comparison.
	 */
	private String Current;

	private String latest_url;

	private Dialog showShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The memory cache and fragment manager are fetched before the view exists, because
		// updateViewDevice and onClick rely on them.
		super.onCreate(savedInstanceState);
		mMemoryCache = mApp.getMemoryCache();
		ftm = getActivity().getSupportFragmentManager();
		// Registers for the onEventMainThread and onEvent handlers below; onDestroy undoes it.
		EventBusFactory.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		view = inflater.inflate(R.layout.ip116s_frag_video, null);
		// deviceId must be read before initView and updateTime, which look up the account by it.
		deviceId = getCache().getIP116DeviceId();
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		showActionTitle();
		// Must run before initView: it inflates the title menu that holds replay_imgv,
		// history_imgv and ip116_live_pir_imgv, which initView then gives click listeners.
		initActionTitle();
		initView();
		updateTime();
		return view;
	}
	
	public void onEventMainThread(UpdateTimeEvent event) {
		updateTime();
	}

	/**
	 * Only shared accounts (auth 2) are checked. If DateUtils.myChecAuthDate returns false and
	 * mApp.isIP116Auth is false, the main activity shows fragment 2. If the check passes and
	 * isIP116Auth is true, it shows fragment 0. In every other case nothing changes.
	 */
	private void updateTime() {
		String deviceId = mApp.getCache().getIP116DeviceId();
		Account account = mApp.AccountManager
				.getAccount(deviceId);
		if (account != null) {
				if (account.getAuth() == 2) {
					if (!DateUtils.myChecAuthDate(account)) {
						if (!mApp.isIP116Auth)
							((IP116sMainActivity)mContext).startFragment(2);
					}
					else if (mApp.isIP116Auth)
						((IP116sMainActivity)mContext).startFragment(0);
				}
		}
	}

	public void onEventMainThread(DeviceListEvent event) {
		updateTime();
	}

	@SuppressLint("ResourceAsColor")
	private void initActionTitle() {
		// The title buttons come from the activity layout, not this fragment's view, so they are
		// looked up through getActivity().
		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		actionRightEdit = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_right_imgb);
		actionRightEdit.setImageResource(R.drawable.aw1_h_nav);
		actionBack.setImageResource(R.drawable.ip116_btn_main);
		actionRightEdit.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		actionRightEdit.setOnClickListener(this);
		actionBack.setOnClickListener(this);
		// Menu content is inflated once and kept; onClick builds the popup around this same view,
		// which is why the menu icons' listeners stay valid.
		mTitleMenuView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ip116s_live_title_menu, null);
		replay_imgv = (ImageView) mTitleMenuView
				.findViewById(R.id.ip116_live_replay_imgv);
		history_imgv = (ImageView) mTitleMenuView
				.findViewById(R.id.ip116_live_history_imgv);
		ip116_live_pir_imgv = (ImageView) mTitleMenuView
				.findViewById(R.id.ip116_live_pir_imgv);
	}

	private void startLoadingAnim(){
		// The cast requires the talk_loading image to be an AnimationDrawable; any other drawable
		// raises ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) talk_loading.getDrawable();
		animationDrawable.start();
	}

	private void initView() {
		page_llt = (LinearLayout) view.findViewById(R.id.ip116s_video_page_llt);
		talk_loading = (ImageView) view.findViewById(R.id.ip116s_talk_loading);
		startLoadingAnim();

		hold_talk_tv = (TextView) view
				.findViewById(R.id.ip116_hold_to_talk_tv);
		hold_talk_tv2 = (TextView) view
				.findViewById(R.id.ip116_hold_to_talk_tv2);
		top_v = view.findViewById(R.id.ip116s_video_top_v);
		live_pic_imgb = (ImageView) view.findViewById(R.id.ip116s_live_pic_imgb);
		fullvideo_rlt = (RelativeLayout) view
				.findViewById(R.id.ip116s_video_fullvideo_rlt);
		glsurface_gl = (GLSurfaceView) view
				.findViewById(R.id.ip116s_video_glsurface_gl);
		scale_rlt = (RelativeLayout) view
				.findViewById(R.id.ip116s_video_scale_rlt);
		play_imgb = (ImageView) view.findViewById(R.id.ip116s_video_play_imgb);
		rectiming_tv = (TextView) view
				.findViewById(R.id.ip116s_video_rectiming_tv);
		buffing_pBar = (ProgressBar) view
				.findViewById(R.id.ip116s_video_buffing_pBar);
		logo_rlt = (ImageView) view.findViewById(R.id.ip116s_video_logo_rlt);
		Cross_rlt = (RelativeLayout) view
				.findViewById(R.id.ip116s_video_Cross_rlt);
		micCross_imgv = (ImageView) view
				.findViewById(R.id.ip116s_video_micCross_imgv);
		audioCross_imgv = (ImageView) view
				.findViewById(R.id.ip116s_video_audioCross_imgv);
		snapshotCross_imgv = (ImageView) view
				.findViewById(R.id.ip116s_video_snapshotCross_imgv);
		recordCross_imgv = (ImageView) view
				.findViewById(R.id.ip116s_video_recordCross_imgv);
		mic_imgv = (ImageView) view.findViewById(R.id.ip116s_video_mic_imgv);
		audio_imgv = (ImageView) view
				.findViewById(R.id.ip116s_video_audio_imgv);
		snapshot_imgv = (ImageView) view
				.findViewById(R.id.ip116s_video_snapshot_imgv);
		record_imgv = (ImageView) view
				.findViewById(R.id.ip116s_video_record_imgv);
		rec_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_rec_rlt);
		scale_tv = (TextView) view.findViewById(R.id.ip116s_video_scale_tv);
		hint_tv = (TextView) view.findViewById(R.id.ip116s_video_hint_tv);
		clickback_v = view.findViewById(R.id.ip116s_video_clickback_v);
		set_imgv = (ImageView) view.findViewById(R.id.ip116s_video_set_imgv);
		priv_name_rlt = (RelativeLayout) view
				.findViewById(R.id.ip116_live_priv_name_rlt);
		priv_sbtn = (SwitchButton) view
				.findViewById(R.id.ip116_live_priv_sbtn);
		name_tv = (TextView) view.findViewById(R.id.ip116_live_name_tv);

		// The portrait and landscape bars share the same listeners, so each action keeps both
		// copies of its icon in step.
		mic_imgv.setOnTouchListener(mic_onTouchListener);
		micCross_imgv.setOnTouchListener(mic_onTouchListener);
		audio_imgv.setOnClickListener(audio_oClickListener);
		audioCross_imgv.setOnClickListener(audio_oClickListener);
		snapshot_imgv.setOnClickListener(snapshot_oClickListener);
		snapshotCross_imgv.setOnClickListener(snapshot_oClickListener);
		record_imgv.setOnClickListener(record_oClickListener);
		recordCross_imgv.setOnClickListener(record_oClickListener);
		replay_imgv.setOnClickListener(this);
		history_imgv.setOnClickListener(this);
		ip116_live_pir_imgv.setOnClickListener(this);
		set_imgv.setOnClickListener(this);
		hint_tv.setOnClickListener(this);
		play_imgb.setOnClickListener(this);
		glsurface_gl.setOnClickListener(this);
		glsurface_gl.setOnTouchListener(this);
		glsurface_gl.setFocusable(true); /* can focus for moving origin */
		glsurface_gl.setClickable(true);
		// Runs after every view is bound, because it hides or shows several of them and sizes the
		// video area for the current orientation.
		changeLayout(getResources().getConfiguration());

		// Passes the GL surface to the native agent, so frames can be drawn once startPlayer is
		// called.
		NativeAgent.getInstance().initABView(glsurface_gl);
		Account account = MainApplication.AccountManager
				.getAccount(deviceId);
		if (account != null) {

			// Shared accounts (auth 2) do not get the privacy switch.
			if (account.getAuth() == 2) {
				priv_sbtn.setVisibility(View.GONE);
			}
		}

		priv_sbtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the switch off is not applied directly: it is forced back on, then
				// either an info dialog is shown while recording or privacyVideo asks for
				// confirmation and turns it off itself on OK. Turning it on sends privacy mode 0
				// at once.
				if (!isChecked) {
					if (isStartRecord == true) {
						priv_sbtn.setChecked(true);
						showBuild();
					} else {
						priv_sbtn.setChecked(true);
						privacyVideo(priv_sbtn);
					}
				} else {
					sendSetPrivMode_H(0);
					isClosed = false;
				}
			}
		});
	}

	/**
	 * Informational dialog with one OK button, reusing the connecting-dialog layout with both
	 * progress bars hidden; the local build shadows the field, so upDateFw and ShowUpdateDevice do
	 * not dismiss it.
	 */
	private void showBuild() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		TextView tip = (TextView) build.findViewById(R.id.login_wifi_others);
		ProgressBar p1 = (ProgressBar) build.findViewById(R.id.step3_progressBar);
		ProgressBar p2 = (ProgressBar) build.findViewById(R.id.progressBar_conn);
		p1.setVisibility(View.GONE);
		p2.setVisibility(View.GONE);
		tip.setText(R.string.ip116s_live_mode);
		Button ok_btn = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		ok_btn.setText(R.string.selnevik_ok);
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	/**
	 * Confirmation before privacy mode 1. Cancel, back and the cancel button leave the switch on.
	 * OK turns it off first and then sends mode 1, so the switch matches the request before the
	 * device answers.
	 */
	private void privacyVideo(final SwitchButton sb) {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.aw1_h_dialog_privmode);
		Button prv_dialog_cancel = (Button) build
				.findViewById(R.id.prv_dialog_cancel);
		Button prv_dialog_ok = (Button) build.findViewById(R.id.prv_dialog_ok);

		prv_dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				build.dismiss();
				sb.setChecked(true);

			}
		});
		prv_dialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sb.setChecked(false);
				build.dismiss();
				sendSetPrivMode_H(1);
			}
		});

		build.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				sb.setChecked(true);
			}
		});

	}

	OnTouchListener mic_onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent e) {

			// Returning false on a refused ACTION_DOWN means the view does not receive the rest of
			// that gesture, so no release is handled.
			if (!isPlaying && e.getAction() == MotionEvent.ACTION_DOWN) {
				ToastUtil.showToast(getString(R.string.pt180_toast_zhangtingzhuangtai));
				return false;
			}
			// Press-and-hold talk: ACTION_DOWN schedules two_way_speaker after 800 ms. Releasing
			// sooner removes it and nothing reaches the native agent. Releasing later finds
			// isLongPressMode set, shows sound on and sends STOP_MIC after 500 ms. The two
			// branches differ only in which hint text they show.
			if (!isCrossScreen) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					handler.postDelayed(two_way_speaker, 800);
					hold_talk_tv.setVisibility(View.VISIBLE);
					mic_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
					micCross_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
				} else if (e.getAction() == MotionEvent.ACTION_UP
						|| e.getAction() == MotionEvent.ACTION_CANCEL) {
					hold_talk_tv.setVisibility(View.GONE);
					handler.removeCallbacks(two_way_speaker);
					if (isLongPressMode) {
						isLongPressMode = false;
						audioIsClick = true;
						audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
						audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
						handler.sendEmptyMessageDelayed(STOP_MIC, 500);
					}
					mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
					micCross_imgv
							.setImageResource(R.drawable.ip116_btn_mic_nor);
					talk_loading.setVisibility(View.GONE);
				}
			} else {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					handler.postDelayed(two_way_speaker, 800);
					hold_talk_tv2.setVisibility(View.VISIBLE);
					mic_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
					micCross_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
				} else if (e.getAction() == MotionEvent.ACTION_UP
						|| e.getAction() == MotionEvent.ACTION_CANCEL) {
					hold_talk_tv2.setVisibility(View.GONE);
					handler.removeCallbacks(two_way_speaker);
					if (isLongPressMode) {
						isLongPressMode = false;
						audioIsClick = true;
						audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
						audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
						handler.sendEmptyMessageDelayed(STOP_MIC, 500);
					}
					mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
					micCross_imgv
							.setImageResource(R.drawable.ip116_btn_mic_nor);
					talk_loading.setVisibility(View.GONE);
				}

			}
			// Consuming the event ensures ACTION_UP and ACTION_CANCEL are delivered here to end
			// the talk.
			return true;
		}
	};

	private Runnable two_way_speaker = new Runnable() {
		public void run() {

			// Runs only if the mic is still held after 800 ms. Playback is muted while the phone
			// audio is sent, and audioIsClick is set so that STOP_MIC later unmutes it and the
			// sound icon returns to on.
			isLongPressMode = true;
			if (isCrossScreen) {
				// In landscape the orientation is released to unspecified when talking starts.
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			talk_loading.setVisibility(View.VISIBLE);
			hold_talk_tv.setVisibility(View.GONE);
			audioIsClick = true;
			audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
			audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
			NativeAgent.getInstance().setAudioMute(1);
			NativeAgent.getInstance().onStartAudio();
		}
	};

	OnClickListener mic_oClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isPlaying) {
				ToastUtil
						.showToast(getString(R.string.pt180_toast_zhangtingzhuangtai));
				return;
			}
			if (is_mic) {
				NativeAgent.getInstance().onStopAudio();
				mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
				mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
			} else {
				NativeAgent.getInstance().onStartAudio();
				mic_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
				micCross_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
			}
			is_mic = !is_mic;
		}
	};

	OnClickListener audio_oClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isPlaying) {
				ToastUtil
						.showToast(getString(R.string.pt180_toast_zhangtingzhuangtai));
				return;
			}
			// setAudioMute(1) goes with the sound-off icon and 0 with sound-on; the flag is
			// flipped after the call so it records the new state.
			if (audioIsClick) {
				audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
				audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
				NativeAgent.getInstance().setAudioMute(1);
			} else {
				audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
				audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
				NativeAgent.getInstance().setAudioMute(0);
			}
			audioIsClick = !audioIsClick;
		}
	};

	OnClickListener snapshot_oClickListener = new OnClickListener() {

		public void onClick(View v) {
			// Runs the native snapshot on a worker thread, named PIC_FILE_NAME plus a
			// yyyyMMdd_HHmmss stamp and .png in the device's snapshot folder; a 300 ms alpha flash
			// on clickback_v from 0.3 to 0 gives visual feedback.
			if (isPlaying && !(isClosed)) {

				synchronized (lockShoot) {
					new Thread(new Runnable() {
						public void run() {
							SimpleDateFormat fmt = new SimpleDateFormat(
									"yyyyMMdd_HHmmss", Locale.US);
							String time = fmt.format(new Date());
							String filename = SystemUtility.PIC_FILE_NAME
									+ time + ".png";
							String imgPath = SystemUtility
									.getIP116sSnapshotPath(deviceId);
							NativeAgent.getInstance().snapshot(imgPath,
									filename);
						}
					}).start();
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(clickback_v, "alpha", 0.3f,
						0f);
				animator.setDuration(300);
				animator.start();
				Capture();
			} else {

				ToastUtil.showToast(getString(R.string.pt180_toast_zhangtingzhuangtai));

			}
		}
	};

	OnClickListener record_oClickListener = new OnClickListener() {

		public void onClick(View v) {

			if (!isPlaying) {
				ToastUtil.showToast(getString(R.string.pt180_toast_zhangtingzhuangtai));
				return;
			}
			// With isClosed set, the button can only stop: a recording with fewer than 4 ticks has
			// its .mp4 and .png removed, and an active recording is stopped.
			if (isClosed) {
				if (recordDate != null && recordNum < 4) {
					String name = SystemUtility.VIDEO_FILE_NAME + recordDate
							+ ".mp4";
					String dir = SystemUtility.getIP116sRecordPath(deviceId,
							name);
					File deleteFile = new File(dir);
					SystemUtility.deleteFile(deleteFile);

					String savename = SystemUtility.VIDEO_FILE_NAME
							+ recordDate + ".png";
					String savedir = SystemUtility.getIP116sRecordPath(
							deviceId, savename);
					File saveFile = new File(savedir);
					SystemUtility.deleteFile(saveFile);
				}

				if(isStartRecord){
				recordCross_imgv
						.setImageResource(R.drawable.ip116_btn_video_nor);
				record_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
				if (timer != null) {
					timer.cancel();
				}
				rec_rlt.setVisibility(View.GONE);
					isStartRecord = false;
					NativeAgent.getInstance().stopSave();
				}
			} else {

				synchronized (lock) {
					if (!isStartRecord) {
						// Starting a recording: a .png thumbnail and the .mp4 share the stem
						// VIDEO_FILE_NAME plus recordDate, so cleanup can rebuild both names from
						// recordDate alone.
						SimpleDateFormat fmt = new SimpleDateFormat(
								"yyyyMMdd_HHmmss", Locale.US);
						recordDate = fmt.format(new Date());
						String path = SystemUtility.getIP116sRecordPath(deviceId);
						String Name = SystemUtility.VIDEO_FILE_NAME
								+ recordDate + ".png";
						NativeAgent.getInstance().snapshot(path, Name);
						String nameTemp = SystemUtility.VIDEO_FILE_NAME
								+ recordDate + ".mp4";
						recordNum = 0;
						NativeAgent.getInstance().startSave(path, nameTemp);

						isStartRecord = true;
						recordCross_imgv
								.setImageResource(R.drawable.ip116_btn_video_pre);
						record_imgv
								.setImageResource(R.drawable.ip116_btn_video_pre);
						// Daemon timer with its first tick immediately, then every 1000 ms. Each
						// tick shows num2time(recordNum) on the UI thread and then increments it.
						// Example: stopping about 2.5 s in gives ticks at 0, 1 and 2 s, so
						// recordNum is 3, below 4, and both files are deleted.
						timer = new Timer(true);
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (isStartRecord) {
											String text = MyUtil
													.num2time(recordNum);
											LOG.i("recording-time:" + text);
											recordNum++;
											rectiming_tv.setText("" + text);
										}
									}
								});

							}
						}, 0, 1000);
						rec_rlt.setVisibility(View.VISIBLE);
					} else {
						// Stopping: recordings under 4 ticks are removed before the save is
						// stopped, then the timer is cancelled and the icons reset.
						if (recordDate != null && recordNum < 4) {
							String name = SystemUtility.VIDEO_FILE_NAME
									+ recordDate + ".mp4";
							String dir = SystemUtility.getIP116sRecordPath(
									deviceId, name);
							File deleteFile = new File(dir);
							SystemUtility.deleteFile(deleteFile);

							String savename = SystemUtility.VIDEO_FILE_NAME
									+ recordDate + ".png";
							String savedir = SystemUtility.getIP116sRecordPath(
									deviceId, savename);
							File saveFile = new File(savedir);
							SystemUtility.deleteFile(saveFile);
						}

						rec_rlt.setVisibility(View.GONE);
						recordCross_imgv
								.setImageResource(R.drawable.ip116_btn_video_nor);
						record_imgv
								.setImageResource(R.drawable.ip116_btn_video_nor);
						timer.cancel();
						isStartRecord = false;
						NativeAgent.getInstance().stopSave();
					}
				}
			}
		}
	};

	/**
	 * Bound to the looper of the thread that creates the fragment; PlayerEvent and the talk flow
	 * post here so view updates and the delayed stop run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// Ends talk audio and unmutes playback, undoing two_way_speaker.
			case STOP_MIC:
				NativeAgent.getInstance().onStopAudio();
				NativeAgent.getInstance().setAudioMute(0);
				break;
			case HIDE_BUFFERING:
				// The first frame has arrived: the media controls are enabled and the play button,
				// spinner and still preview are hidden.
				isPlaying = true;
				setSnapshot(true);
				play_imgb.setVisibility(View.GONE);
				buffing_pBar.setVisibility(View.GONE);
				live_pic_imgb.setVisibility(View.GONE);
				break;
			case SHOW_BUFFERING:
				isPlaying = false;
				setSnapshot(false);
				play_imgb.setVisibility(View.GONE);
				buffing_pBar.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// A transaction is begun for every click but committed only in the navigation cases.
		FragmentTransaction transition = ftm.beginTransaction();
		switch (v.getId()) {

		case R.id.ip116s_title_left_imgb:
			IP116Finish();
			break;

		case R.id.ip116s_video_set_imgv:

			// The full settings page needs an online account (online == 1) that is not shared; a
			// missing, shared or offline account gets the share settings page.
			Account account = MainApplication.AccountManager
					.getAccount(deviceId);

			if (account == null) {
				transition.replace(R.id.content_frame,
						new IP116sSettingShareFragment());
				transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transition.addToBackStack(null);
				transition.commit();
			} else {

				int auth = 0;
				int online = 0;
				auth = account.getAuth();
				online = account.getOnline();

				if (auth == 2 || online != 1) {
					transition.replace(R.id.content_frame,
							new IP116sSettingShareFragment());
					transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transition.addToBackStack(null);
					transition.commit();
				} else {
					transition.replace(R.id.content_frame,
							new IP116sSettingFragment());
					transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transition.addToBackStack(null);
					transition.commit();
				}
			}
			break;
		case R.id.ip116_live_replay_imgv:
			// Replay, history and notifications all require a non-empty deviceId and an online
			// account. The popup is non-null here because these icons live inside its content
			// view, which is shown only through it.
			if (deviceId != null && deviceId.length() != 0) {
				Account accounts = MainApplication.AccountManager
						.getAccount(deviceId);
				if (accounts != null) {
					if (accounts.getOnline() != 1) {
						return;
					}
				} else {
					return;
				}
				transition.replace(R.id.content_frame,
						new IP116sPlayBackFragment());
				transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transition.addToBackStack(null);
				transition.commit();
				popupWindow.dismiss();
			}
			break;

		case R.id.ip116_live_history_imgv:
			if (deviceId != null && deviceId.length() != 0) {
				Account accounts = MainApplication.AccountManager
						.getAccount(deviceId);
				if (accounts != null) {
					if (accounts.getOnline() != 1) {
						return;
					}
				} else {
					return;
				}
				transition.replace(R.id.content_frame, new IP116sAlbumFragment());
				transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transition.addToBackStack(null);
				transition.commit();
				popupWindow.dismiss();
			}
			break;

		case R.id.ip116_live_pir_imgv:
			if (deviceId != null && deviceId.length() != 0) {
				Account accounts = MainApplication.AccountManager
						.getAccount(deviceId);
				if (accounts != null) {
					if (accounts.getOnline() != 1) {
						return;
					}
				} else {
					return;
				}
				transition.replace(R.id.content_frame, new IP116sNotificationFragment());
				transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transition.addToBackStack(null);
				transition.commit();
				popupWindow.dismiss();
			}
			break;

		case R.id.ip116s_title_right_imgb:
			LayoutInflater.from(getActivity()).inflate(
					R.layout.ip116s_live_title_menu, null);
			// The popup is created once, focusable, around mTitleMenuView and reused; the
			// transparent background drawable makes outside touches dismiss it.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(mTitleMenuView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);

			}

			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(dw);
			// Anchored under the right title button, shifted 20 dp left and 10 dp down.
			popupWindow.showAsDropDown(actionRightEdit,
					SystemUtility.dip2px(mContext, -20),
					SystemUtility.dip2px(mContext, 10));
			break;
		case R.id.ip116s_video_play_imgb:
			// Playback starts muted with the sound-off icon; the spinner stays until a PlayerEvent
			// with buffering 0 reaches the handler.
			isPlayStatus = true;
			isClosed = false;
			NativeAgent.getInstance().startPlayer();
			audioIsClick = false;
			NativeAgent.getInstance().setAudioMute(1);
			audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
			audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
			play_imgb.setVisibility(View.GONE);
			buffing_pBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void changeLayout(Configuration newConfig) {
		// Landscape hides the title, top bar and name row and goes full screen without layout
		// limits; a pending long-press flag is cleared and the menu popup dismissed. Portrait
		// restores these and hides the landscape control bar. Both cases end by resizing the video
		// area.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
			top_v.setVisibility(View.GONE);
			priv_name_rlt.setVisibility(View.GONE);
			isCrossScreen = true;
			if (isLongPressMode)
				isLongPressMode = false;

			WindowManager.LayoutParams wfl = getActivity().getWindow()
					.getAttributes();
			wfl.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(wfl);
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showActionTitle();
			top_v.setVisibility(View.VISIBLE);
			priv_name_rlt.setVisibility(View.VISIBLE);
			isCrossScreen = false;
			Cross_rlt.setVisibility(View.GONE);
			WindowManager.LayoutParams wfl = getActivity().getWindow()
					.getAttributes();
			wfl.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(wfl);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		initVideoWindowLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-runs the orientation layout when a configuration change reaches this fragment.
		changeLayout(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume returns to idle: orientation unlocked, player flags false, mic and record
		// icons normal, and the play button shown with the spinner hidden.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		actionRightEdit.setImageResource(R.drawable.aw1_h_nav);
		actionBack.setImageResource(R.drawable.ip116_btn_main);
		actionRightEdit.setVisibility(View.VISIBLE);

		initVideoWindowLayout();
		isPlayStatus = false;
		isPlaying = false;
		setSnapshot(false);

		is_mic = false;
		mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
		micCross_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
		record_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
		recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);

		if (!this.isPlayStatus){
			play_imgb.setVisibility(View.VISIBLE);
			buffing_pBar.setVisibility(View.GONE);
			logo_rlt.setVisibility(View.GONE);
		} else {
			play_imgb.setVisibility(View.GONE);
			buffing_pBar.setVisibility(View.VISIBLE);
			if (audioIsClick) {
				NativeAgent.getInstance().setAudioMute(0);
				audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
				audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
			} else {
				NativeAgent.getInstance().setAudioMute(1);
				audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
				audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
			}
		}

		// Device name, signal and privacy state come from the memory cache, so returning here
		// shows the latest cached values.
		updateViewDevice();

		// live.png is written on the first frame of each play session; showing it gives a still
		// preview until HIDE_BUFFERING hides it.
		String imgPath = SystemUtility.getIP116sSnapshotPath(deviceId,
				"live.png");
		File file = new File(imgPath);
		if (file.exists()) {
			Bitmap d = BitmapFactory.decodeFile(imgPath);
			BitmapDrawable bd = new BitmapDrawable(d);
			live_pic_imgb.setBackground(bd);
			live_pic_imgb.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Portrait gives the video area the full width and a height of width * 720 / 1280 in integer
	 * math, e.g. 1080 px wide becomes 1080 * 720 / 1280 = 607 px high; landscape uses the whole
	 * display. These sizes also scale pan distances in onScroll.
	 */
	private void initVideoWindowLayout() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		if (wmHeight > wmWidth) { // Vertical
			mAViewHeight = wmWidth * 720 / 1280;
			mAViewWidth = wmWidth;
			
			showActionTitle();

		} else {// Horizontal
			mAViewHeight = wmHeight;
			mAViewWidth = wmWidth;
			hideActionTitle();
		}

		RelativeLayout.LayoutParams Param = (RelativeLayout.LayoutParams) fullvideo_rlt
				.getLayoutParams();
		Param.height = mAViewHeight;
		Param.width = mAViewWidth;
		fullvideo_rlt.setLayoutParams(Param);

		RelativeLayout.LayoutParams recParam = (RelativeLayout.LayoutParams) rec_rlt
				.getLayoutParams();
		RelativeLayout.LayoutParams logoParam = (RelativeLayout.LayoutParams) logo_rlt
				.getLayoutParams();

		// Logo and recording-badge margins and sizes are raw pixel values, one set for landscape
		// and one for portrait.
		logoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		if (wmHeight < wmWidth) {
			logoParam.topMargin = 49;
			logoParam.rightMargin = 49;
			logoParam.height = 50;
			logoParam.width = 350;

			recParam.topMargin = 75 + 15;
			recParam.leftMargin = 30;

		} else {
			logoParam.topMargin = 30;
			logoParam.rightMargin = 30;
			logoParam.height = 32;
			logoParam.width = 248;

			recParam.topMargin = 30 + 15;
			recParam.leftMargin = 2;
		}
		logo_rlt.setLayoutParams(logoParam);
		rec_rlt.setLayoutParams(recParam);
	}

	public void onEventMainThread(VideoSizeEvent event) {

		int h = event.getH();
		int w = event.getW();

		// Only the transformed width and height are passed on.
		int trH = event.getTranH();// H
		int trW = event.getTranW();// W
		setAViewRecord(trW, trH);
	}

	public void onEventMainThread(ViewUpdatePageEvent event) {
		Account account = MainApplication.AccountManager
				.getAccount(deviceId);
		// An account with online != 1 shows the offline picture on the play button; a missing
		// account keeps the normal play icon.
		if (account != null && account.getOnline() != 1) {
			play_imgb.setImageResource(R.drawable.ip116_offline_pic);
		} else {
			play_imgb.setImageResource(R.drawable.ip116_btn_play_nor);
		}
	}

	public void onEventMainThread(PlayerEvent event) {

		int buffering = event.getBuffering();
		// Buffering 0 cancels any pending SHOW_BUFFERING and hides the spinner at once. Buffering
		// 1 shows it only after 1 s, so a stall that recovers within that second never shows a
		// spinner; e.g. 1 then 0 after 400 ms leaves it hidden.
		if (buffering == 0) {
			handler.removeMessages(SHOW_BUFFERING);
			handler.sendEmptyMessage(HIDE_BUFFERING);
			// After play was tapped, each reported frame overwrites live.png on a worker thread;
			// onResume uses it as the preview.
			if (isPlayStatus) {
				new Thread(new Runnable() {
					public void run() {
						String imgPath = SystemUtility
								.getIP116sSnapshotPath(deviceId);
						NativeAgent.getInstance().snapshot(imgPath, "live.png");
					}
				}).start();
			}
		} else if (buffering == 1) {
			handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 1000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends recording, zoom, talk audio and playback so the next onResume starts from idle.
		if(timer != null)
			timer.cancel();
		if (showShare != null) {
			showShare.dismiss();
			showShare = null;
		}
		rec_rlt.setVisibility(View.GONE);
		isStartRecord = false;
		currentRatio = SCALE_MID;
		translationX = 0.0f;
		translationY = 0.0f;
		play_imgb.setVisibility(View.VISIBLE);
		buffing_pBar.setVisibility(View.GONE);
		actionRightEdit.setVisibility(View.GONE);
		GLRenderer.zoom(currentRatio, translationX, translationY);
		NativeAgent.getInstance().onStopAudio();
		isPlayStatus = false;
		isPlaying = false;
		setSnapshot(false);
		NativeAgent.getInstance().stopPlayer();

		// Removes every queued message and runnable, including a pending STOP_MIC, SHOW_BUFFERING
		// or two_way_speaker, so none runs after the player stops.
		handler.removeCallbacksAndMessages(null);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		{
			// Recordings shorter than 4 ticks are discarded; recordDate is then cleared so later
			// checks in the record listener skip cleanup.
			if (recordDate != null && recordNum < 4) {
				String name = SystemUtility.VIDEO_FILE_NAME + recordDate
						+ ".mp4";
				String dir = SystemUtility.getIP116sRecordPath(deviceId, name);
				File deleteFile = new File(dir);
				SystemUtility.deleteFile(deleteFile);

				String savename = SystemUtility.VIDEO_FILE_NAME + recordDate
						+ ".png";
				String savedir = SystemUtility.getIP116sRecordPath(deviceId,
						savename);
				File saveFile = new File(savedir);
				SystemUtility.deleteFile(saveFile);
			}
		}
		recordDate = null;
	}

	private void setAViewRecord(int mRecImgWidth, int mRecImgHeight) {

	}

	public void onEvent(EventMessage event) {

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Pans only during a single-finger drag while zoomed in. The drag is measured from the
		// gesture start and scaled by 2 over the view size, then clamped to plus or minus (ratio -
		// 1). Example: ratio 2, width 1080, starting from 0, a 540 px drag right gives 2 * 540 /
		// 1080 = 1.0, the limit; a 1080 px drag gives 2.0, clamped to 1.0.
		if (!zoom_picture && Translate) {
			if (currentRatio > SCALE_MID) {
				// Y uses start minus current while X uses current minus start, so the two axes are
				// measured in opposite screen directions.
				float offetY = (e1.getY() - e2.getY());
				float offetX = (e2.getX() - e1.getX());
				translationY = mTempY + 2 * offetY / mAViewHeight;
				translationX = mTempX + 2 * offetX / mAViewWidth;

				// the pan range grows with the zoom factor
				mTmpX = (currentRatio - SCALE_MID);
				mTmpY = (currentRatio - SCALE_MID);
				if (translationX > mTmpX)
					translationX = mTmpX;
				if (translationX < -mTmpX)
					translationX = -mTmpX;
				if (translationY > mTmpY)
					translationY = mTmpY;
				if (translationY < -mTmpY)
					translationY = -mTmpY;

				GLRenderer.zoom(currentRatio, translationX, translationY);
			}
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

	private View clickback_v;

	private void setSnapshot(boolean enabled) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Every detector callback above returns false, so the detector mainly runs onScroll for
		// panning and control usually falls through to the manual handling below.
		if (detector.onTouchEvent(event))
			return true;

		int action = event.getAction();
		for (int i = 0; i < event.getPointerCount(); i++) {
			float x = event.getX(i);
			float y = event.getY(i);
		}
		// Two or more pointers switch to zoom mode and cancel panning for the rest of the gesture.
		if (event.getPointerCount() < 2)
			zoom_picture = false;
		else {
			zoom_picture = true;
			Translate = false;
		}
		int currentDis = 0;
		// getAction() is not masked, so the switch matches the raw value, pointer-index bits
		// included; ACTION_POINTER_2_DOWN is the second pointer going down.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			t0 = System.currentTimeMillis();
			if (event.getPointerCount() == 1) {
				mTempY = translationY;
				mTempX = translationX;
			}
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			// Baseline finger distance for the pinch that follows.
			zoomDis = getDistance(event);
			break;
		case MotionEvent.ACTION_UP:
			// Releases are counted in pairs; the second within 500 ms of the first, with no pan in
			// progress, resets zoom and pan to 1x and hides the zoom label.
			count++;
			if (count == 1)
				firClick = System.currentTimeMillis();
			else if (count == 2) {
				secClick = System.currentTimeMillis();
				// double tap resets the zoom
				if ((secClick - firClick) < 500 && Translate == false) {
					currentRatio = 1f;
					translationX = 0f;
					translationY = 0f;
					GLRenderer.zoom(currentRatio, 0f, 0f);
					scale_tv.setText("1x");
					scale_tv.setVisibility(View.GONE);
				}
				count = 0;
				firClick = 0;
				secClick = 0;
			}
			// a short tap in landscape toggles the control bar
			if ((System.currentTimeMillis() - t0) < 100 && zoom_picture == false
					&& isCrossScreen) {
				if (isVisible) {
					Cross_rlt.setVisibility(View.VISIBLE);
				} else {
					Cross_rlt.setVisibility(View.GONE);
				}
				isVisible = ((!isVisible) ? true : false);

			}
			if (event.getPointerCount() == 1)
				Translate = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A single moving finger marks a pan so onScroll acts; more fingers clear it.
			if (event.getPointerCount() == 1)
				Translate = true;
			else
				Translate = false;

			if (zoom_picture) {
				currentDis = getDistance(event);
				// A pinch step counts only when the distance changes by more than 5 px since the
				// previous move event, and each step changes the ratio by a fixed 2 percent rather
				// than in proportion to the finger movement.
				if ((currentDis - zoomDis) < -5) {

					if (currentRatio >= SCALE_MID) {
						// The label keeps the first three characters of the ratio and drops a
						// trailing ".0"; e.g. 2.5 * 0.98 = 2.45 gives "2.4x". Falling below 1
						// snaps back to 1x and hides the label.
						currentRatio *= 0.98f;
						String s = currentRatio + "";
						s = s.substring(0, 3);
						String s1 = s.substring(2, 3);
						if (s1.equals("0"))
							s = s.substring(0, 1);
						scale_tv.setText(s + "x");
						scale_tv.setVisibility(View.VISIBLE);

						GLRenderer.zoom(currentRatio, 0f, 0f);

						if (currentRatio < SCALE_MID) {
							currentRatio = SCALE_MID;
							scale_tv.setText("1x");
							GLRenderer.zoom(currentRatio, 0f, 0f);
							scale_tv.setVisibility(View.GONE);
						}
					} else {
						currentRatio = SCALE_MID;
						scale_tv.setText("1x");
						scale_tv.setVisibility(View.GONE);
					}
				}

				else if ((currentDis - zoomDis) > 5) {
					if (currentRatio < SCALE_MAX) {
						// The label keeps one decimal and drops it when zero; e.g. 1.0 * 1.02 =
						// 1.02 gives "1.0", shown as "1x", while about five steps later 1.104
						// shows "1.1x".
						currentRatio *= 1.02f;
						String s = currentRatio + "";
						s = s.substring(0, s.indexOf('.') + 2);
						String s1 = s.substring(s.length() - 1);
						if (s1.equals("0"))
							s = s.substring(0, s.indexOf('.'));
						GLRenderer.zoom(currentRatio, 0f, 0f);
						scale_tv.setText(s + "x");
						scale_tv.setVisibility(View.VISIBLE);
					}
				}
				// Storing the new distance makes the 5 px threshold apply to each step, not to the
				// whole pinch.
				zoomDis = currentDis;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			break;
		default:
			LOG.w("Unknown action " + action);
			break;
		}
		return true;
	}

	/**
	 * Coordinates are truncated to int before squaring, e.g. dx 30.7 and dy 40.9 become 30 and 40
	 * for a distance of 50. A call with fewer than two pointers raises IllegalArgumentException
	 * and returns 0.
	 */
	private int getDistance(MotionEvent event) {
		int length = 0;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			int mx = (int) x;
			int my = (int) y;
			length = (int) Math.sqrt(mx * mx + my * my);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return length;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBusFactory.getInstance().unregister(this);
	}

	/**
	 * Views are refreshed on every response, but the firmware lookup runs at most once per
	 * fragment instance: after current_Fw is non-empty the method returns early. If the cache has
	 * no version yet, a later response tries again. Shared accounts (auth 2) are never checked.
	 */
	public void onEventMainThread(ResponseMessageIP116Event event) {
		updateViewDevice();
		if (current_Fw != null && current_Fw.length() != 0)
			return;
		current_Fw = mApp.getMemoryCache().get(deviceId + "fw_version");

		if (deviceId != null && deviceId.length() != 0) {
			Account account = mApp.AccountManager
					.getAccount(deviceId);
			if (account != null) {

				if (account.getAuth() != 2) {
					getDeviceLates(deviceId);
				}
			}
		}
	}
	
	private void updateViewDevice(){
		
		//WIFI info
		String rssiNew = mMemoryCache.get(deviceId+"rssi");
		// Signal strength is drawn only when both the cached rssi value and the title wifi icon
		// are available.
		if(rssiNew != null && actionWifi != null){
			updateViewWireless(rssiNew, actionWifi);
		}
		
		//NAME info
		Account account = mApp.AccountManager
				.getAccount(deviceId);
		if (account != null) {
		
			if((account != null) && (account.getNickName() != null)){
			name_tv.setText(account.getNickName());
			}
		if (account.getAuth() == 2) {
			priv_sbtn.setVisibility(View.GONE);
		}
		}
		
		//PRIVACY info
		final String priv_mode = mMemoryCache.get(deviceId+"priv_mode");
		final String date_format = mMemoryCache.get(deviceId+"date_format");
		final String priv_on_sec = mMemoryCache.get(deviceId+"priv_on_sec");
		// Privacy mode "0" turns the switch on and shows the video page. Any other cached value
		// turns it off, hides the video page and shows the hint. The hint time is updated only
		// when date_format and priv_on_sec are both non-empty; otherwise the previous text stays.
		if( priv_mode != null){
			if(priv_mode.equals("0")){
			priv_sbtn.setChecked(true);
			hint_tv.setVisibility(View.GONE);
			page_llt.setVisibility(View.VISIBLE);
			}
			else{	
				
				if(date_format != null && priv_on_sec != null
						&& !date_format.isEmpty() && !priv_on_sec.isEmpty()){
				// date_format must be "0", "1" or "2", an index into dateFormate; priv_on_sec is
				// seconds since the epoch, multiplied by 1000 and formatted in GMT+0.
				SimpleDateFormat formatter = new SimpleDateFormat(dateFormate[Integer.valueOf(date_format)]);
				formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
				String dateString = formatter.format(new Date(Long.valueOf(priv_on_sec)*1000L));
				hint_tv.setText(getString(R.string.ip116s_live_camera_hint)+"\n"+dateString);
				}
				
				priv_sbtn.setChecked(false);
				page_llt.setVisibility(View.GONE);
				hint_tv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Indexed by the device's date_format value: year-first, month-first and day-first order.
	 */
	private String[] dateFormate = new String[]{"yyyy/MM/dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss"};


	@Override
	public boolean onBack() {
		// Returning false here leaves back handling to the base class.
		IP116Finish();
		return false;
	}

	private void getDeviceLates(String deviceId) {
		// Normalises the current version for comparison: e.g. "1.2.3-debug" becomes "1.2.3" and
		// then Current "123". A missing, empty or "FAIL" version leaves Current unchanged, and the
		// lookup still runs.
		if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL")
				&& current_Fw.length() != 0) {
			current_Fw = current_Fw.replaceAll("-debug", "").trim();
			Current = current_Fw.replaceAll("\\.", "").trim();
		}
		getLatestfw(deviceId);
	}

	public void getLatestfw(final String DeviceId) {

		// The query URL is built from the device id and the raw current version; the client uses
		// the app's own SSL socket factory.
		String myUrl = SystemUtility.getfwInfo(DeviceId, current_Fw);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(myUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mcUart = "";
				String string = new String(responseBody);
				JSONObject jsonObject = null;
				try {
					// The body's "mcuFW" value is itself a JSON string that is parsed again;
					// fwVer, forceUpdate and url are kept in fields and cached under the device
					// id.
					jsonObject = new JSONObject(string);

					String serverResult = jsonObject.getString("mcuFW");
					JSONObject result = new JSONObject(serverResult);

					Iterator<String> it = result.keys();
					while (it.hasNext()) {
						mcUart = it.next().toString();
						if (mcUart.equals("fwVer")) {
							latestFw = result.getString(mcUart);
							mApp.getMemoryCache().set(
									DeviceId + "fwVer", latestFw);
						} else if (mcUart.equals("summary")) {
							String value = result.getString(mcUart);

						} else if (mcUart.equals("forceUpdate")) {
							forceUpdate = result.getString(mcUart);
							mApp.getMemoryCache().set(
									DeviceId + "forceUpdate", forceUpdate);
						} else if (mcUart.equals("url")) {
							latest_url = result.getString(mcUart);
							mApp.getMemoryCache().set(
									DeviceId + "latest_url",
									latest_url);
						}
					}

					// versions are compared as numbers with the dots removed
					String myFw = latestFw;
					String ratesStr = null;
					int Myfw = 0;
					int rateSTar = 0;
					// A comparison happens only when the latest version contains a dot and Current
					// is set. Example: latest "1.2.10" gives 1210, current "1.2.9" gives 129, so
					// an update is offered.
					if (myFw != null && myFw.contains(".") && Current != null) {
						ratesStr = myFw.replaceAll("\\.", "").trim();
						Myfw = Integer.parseInt(ratesStr);
						rateSTar = Integer.parseInt(Current);
					}

					if (ratesStr != null) {
						if (Myfw > rateSTar) {
							// A forced update opens its dialog on every check. An optional one is
							// offered once per device, recorded in mApp.mAuthDeviceUpdateList.
							if (forceUpdate.equals("1")) {
								upDateFw(latestFw, latest_url);
							} else {
								if (!mApp.mAuthDeviceUpdateList
										.contains(DeviceId)) {
									ShowUpdateDevice();
									mApp.mAuthDeviceUpdateList
											.add(DeviceId);
								}
							}
						}
					}
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void upDateFw(final String latestFw2, final String latest_url2) {

		if (build != null) {
			build.dismiss();
		}
		// Returns without a dialog if the fragment has lost its activity, since the callback can
		// arrive after it is detached.
		if (getActivity() == null) {
			return;
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		// Touching outside does not close this dialog; only the two buttons close it.
		build.setCanceledOnTouchOutside(false);
		Button ok_btn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		Button back_btn = (Button) build
				.findViewById(R.id.custom_dialog_cancel_1);

		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
		ok_btn.setText(R.string.selnevik_update);
		back_btn.setText(R.string.selnevik_cancel);
		prv_warning.setText(R.string.selnevik_reminder);
		dialog_tv.setText(R.string.selnevik_main_update);

		back_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				build.dismiss();

			}
		});

		ok_btn.setOnClickListener(new OnClickListener() {

			// The update request goes to the device with the server's URL before the firmware
			// update page is shown.
			public void onClick(View v) {
				FragmentTransaction transition = ftm.beginTransaction();
				sendSetFirmwareUpdate_H(latest_url2);
				transition.replace(R.id.content_frame,
						new IP116sFirewareUpdateFragment());
				transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transition.addToBackStack(null);
				transition.commit();

				build.dismiss();
			}
		});

	}

	/**
	 * Optional update prompt: the layout provides its own text, and OK sends latest_url from the
	 * last successful lookup.
	 */
	private void ShowUpdateDevice() {

		if (build != null) {
			build.dismiss();
		}
		if (getActivity() == null) {
			return;
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_device_update_dialog);
		Button ok_btn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		Button back_btn = (Button) build
				.findViewById(R.id.custom_dialog_cancel_1);

		back_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				build.dismiss();
			}
		});

		ok_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				FragmentTransaction transition = ftm.beginTransaction();

				sendSetFirmwareUpdate_H(latest_url);
				transition.replace(R.id.content_frame,
						new IP116sFirewareUpdateFragment());
				transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transition.addToBackStack(null);
				transition.commit();

				build.dismiss();
			}
		});

	}
	
}
