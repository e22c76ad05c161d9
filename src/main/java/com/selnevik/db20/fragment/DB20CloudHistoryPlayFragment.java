/*
 * Plays a recorded cloud history video by downloading it from the given url into the app cache and
 * handing the local file to a MediaPlayer drawn on a SurfaceView. The host calls setUrl, setTitle,
 * setItemEvent and setTimeStamp before the view is created, because onCreateView reads url and
 * title right away. onPrepared starts playback and a 200 ms Timer that feeds the position through
 * a Handler to two sets of seek bar and time labels, one for portrait and one for landscape.
 * onStop stops the player and sets isStop, so the next play press or seek prepares the cached file
 * again and resumes at currentTime. The delete button posts a JSON command and pops the fragment
 * when the server answers with success.
 */
package com.selnevik.db20.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.selnevik.SystemUtility;
import com.selnevik.db20.inter.OnHistoryDeleteListener;
import com.selnevik.utils.Log;
import com.selnevik.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class DB20CloudHistoryPlayFragment extends DB20BaseFragment implements
		SurfaceHolder.Callback, OnSeekCompleteListener, OnPreparedListener,
		OnCompletionListener {
	/**
	 * Message codes for handler; only PLAY_END, UPDATE_TIME, HIDE_BOTTOM and HIDE_IMAGE_BUFFER
	 * have a case there.
	 */
	private static final int TIME_OUT = 0;
	private static final int UPDATE_TIME = 1;
	private static final int PLAY_END = 3;
	private static final int HIDE_BOTTOM = 4;
	private static final int HIDE_IMAGE_BUFFER = 5;
	private View view;
	private SurfaceView mSurfaceView;
	private SurfaceHolder holder;
	private MediaPlayer player;
	private SeekBar seekBar;
	private SeekBar seekBar_cross;
	private ImageButton play;
	private ImageView play_cross;
	private TextView max_time_tv;
	private TextView current_time_tv;
	private TextView max_time_tv_cross;
	private TextView current_time_tv_cross;
	private String path;
	private Display currDisplay;
	/**
	 * Both are in milliseconds: maxTime is the clip duration from getDuration, and currentTime is
	 * the last polled or released seek position, which is also where playback resumes after a
	 * stop.
	 */
	private int maxTime;
	private int currentTime;
	private RelativeLayout bottom_rl;
	private RelativeLayout bottom_rl_cross;
	private ImageButton share_ib ;
	private ImageButton del_ib ;
	private RelativeLayout shareanddel;
	private View above_v;
	private View below_v;
	private String title;
	/**
	 * Size given to play_rl by setAView, derived from the window size in initVideoWindowLayout.
	 */
	private int mAViewWidth,mAViewHeight;
	private int wmHeight,wmWidth;
	private RelativeLayout play_rl;
	private Timer mTimer;
	private ProgressBar pb;
	private Dialog build;
	private OnHistoryDeleteListener onHistoryDeleteListener;
	private String itemEvent;
	private String timeStamp;
	
	/**
	 * Must be set before the view is created, since initPlay downloads from this url; sharing also
	 * sends it as plain text.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Shown in the action bar by initActionTitle, so it too must be set before onCreateView.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	private FragmentManager ftm;
	private String url;
	private ImageView buffer_iv;
	/**
	 * True while either seek bar is being dragged; the timer task skips its updates so the thumb
	 * is not moved under the finger.
	 */
	private boolean isSeeking;
	
	/**
	 * One listener serves both the portrait and the landscape seek bar, so the player follows
	 * whichever was dragged.
	 */
	private OnSeekBarChangeListener onSeekBarChangeListener=new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isSeeking = false;
			// A stopped player is prepared again through the play button, and onPrepared then
			// seeks to the released position.
			if (isStop) {
				currentTime = seekBar.getProgress();
				play.performClick();
				return;
			}
			// A paused player is started before seeking, so releasing the thumb also resumes
			// playback; onSeekComplete then shows the playing icon.
			if (player.isPlaying()) {
				player.seekTo(seekBar.getProgress());
			} else {
				player.start();
				player.seekTo(seekBar.getProgress());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isSeeking = true;
		}

		// Progress changes are ignored here; the position is only applied when the thumb is
		// released.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		// Keeps the screen on during playback and lets the activity rotate, which drives
		// onConfigurationChanged.
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		view = inflater.inflate(R.layout.db20_cloud_history_play, null);
		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		initView();
		initPlay();
		// Applies the current orientation's layout once at start; it touches views, so it must run
		// after initView.
		onConfigurationChanged(getResources().getConfiguration());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		hideMainBottom();
	}

	private void initView() {
		
		above_v = view.findViewById(R.id.db20_history_play_above_v);
		below_v = view.findViewById(R.id.db20_history_play_below_v);
		shareanddel = (RelativeLayout) view.findViewById(R.id.db20_shareanddel);
		share_ib = (ImageButton) view.findViewById(R.id.db20_share_btn); 
		del_ib  = (ImageButton) view.findViewById(R.id.db20_del_btn1);  
		share_ib.setOnClickListener(this); 
		del_ib.setOnClickListener(this);
		mSurfaceView = (SurfaceView) view
				.findViewById(R.id.db20_history_play_sv);
		mSurfaceView.setOnClickListener(this);
		play_rl = (RelativeLayout) view.findViewById(R.id.history_play_rl);
		pb = (ProgressBar) view.findViewById(R.id.db20_history_play_pb);
		seekBar = (SeekBar) view.findViewById(R.id.db20_seekbar);
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

		play = (ImageButton) view.findViewById(R.id.db20_video_start);
		current_time_tv = (TextView) view
				.findViewById(R.id.db20_video_txt_current_time);
		max_time_tv = (TextView) view.findViewById(R.id.db20_video_txt_max_time);
		play.setOnClickListener(this);

		bottom_rl = (RelativeLayout) view
				.findViewById(R.id.db20_video_relative_buttom);

		buffer_iv = (ImageView) view.findViewById(R.id.db20_his_play_buffer_iv);
		buffer_iv.setVisibility(View.GONE);
		// 横向
		bottom_rl_cross = (RelativeLayout) view
				.findViewById(R.id.db20_video_relative_buttom_cross);

		seekBar_cross = (SeekBar) view.findViewById(R.id.db20_seekbar_cross);
		play_cross = (ImageButton) view.findViewById(R.id.db20_video_start_cross);
		current_time_tv_cross = (TextView) view
				.findViewById(R.id.db20_video_txt_current_time_cross);
		max_time_tv_cross = (TextView) view
				.findViewById(R.id.db20_video_txt_max_time_cross);
		play_cross.setOnClickListener(this);
		seekBar_cross.setOnSeekBarChangeListener(onSeekBarChangeListener);;
		
		// Controls stay disabled until onPrepared enables them, so no press or seek reaches the
		// player before it has a data source.
		seekBar.setEnabled(false);
		seekBar_cross.setEnabled(false);
		play.setEnabled(false);
		play_cross.setEnabled(false);

	}

	private void initVideoWindowLayout() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		// In portrait the box gets a 1280:720 shape across the full width, e.g. a 1080x1920 window
		// gives 1080 wide and 1080*720/1280 = 607 high; in landscape it takes the whole window.
		if (wmHeight>wmWidth) {
			mAViewHeight = wmWidth*720/1280;
			mAViewWidth = wmWidth;
		}else{
			mAViewHeight = wmHeight; 
			mAViewWidth = wmWidth;
		}
		setAView(mAViewWidth, mAViewHeight);
	}
	/**
	 * 设置Window画面大小和位置
	 * @param width
	 * @param height
	 */
	private void setAView(int width,int height) {
			// Rewrites play_rl's existing layout params in place, so the view must already be
			// attached to its RelativeLayout parent.
			RelativeLayout.LayoutParams wLayoutParams = (RelativeLayout.LayoutParams) play_rl.getLayoutParams();
			wLayoutParams.height = height;
			wLayoutParams.width = width;
			play_rl.setLayoutParams(wLayoutParams);
	}

	private void initActionTitle() {
		setActionTitle();
		RelativeLayout backgroundRl = (RelativeLayout) getActivity().findViewById(
				R.id.db20_action_title_background);
		ImageButton actionMenuBack = (ImageButton) getActivity().findViewById(
				R.id.db20_action_menuAndback);
		TextView titleTV = (TextView) getActivity().findViewById(
				R.id.db20_action_center_title_name);
		titleTV.setText(title);
		titleTV.setVisibility(View.VISIBLE);
		actionMenuBack
				.setImageResource(R.drawable.pt180_ic_left_back);
		actionMenuBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow in the shared action bar pops this fragment.
				ftm.popBackStack();
			}
		});
	}

	private String filePath;

	/**
	 * The player is only given a data source after the download finishes. The target name is
	 * fixed, so every download overwrites the same file in the app's private cache.
	 */
	private void initPlay() {
		holder = mSurfaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		player = new MediaPlayer();
		player.setOnSeekCompleteListener(this);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		currDisplay = getActivity().getWindowManager().getDefaultDisplay();
		AsyncHttpClient mAhc = new AsyncHttpClient();
	    mAhc.setURLEncodingEnabled(true);
	    String fileAbsolutePath = getActivity().getCacheDir()
				.getAbsolutePath();
	    // The target name is fixed, so filePath in later steps always points at this one cache
	    // file.
	    File targetFile = new File(fileAbsolutePath, "test.mp4");
	    
		mAhc.get(url, new FileAsyncHttpResponseHandler(targetFile) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				// A toast is shown only when there is a throwable to report.
				if (throwable!=null) {
					ToastUtil.showToast("Video download failed!");
					Log.e("tag", "OnFail........................."+throwable.getMessage());
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				try {
					Log.e("tag", "success == file = "+file.getAbsolutePath());
					path = file.getAbsolutePath();
					// onDestroy releases the player and sets it to null, so a download finishing
					// after the fragment is gone is dropped here.
					if (player != null) {
						 // Kept for re-preparing after a stop in onClick and for deleting the file
						 // in onDestroy.
						 filePath = file.getAbsolutePath();
						player.setDataSource(filePath);
						player.prepareAsync();
					}
				} catch (IOException e) {
					e.printStackTrace();
					pb.setVisibility(View.GONE);
					ToastUtil.showToast("Video playback failed!");
				}
			}
		});

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The display is attached on every surface create and change, so the video keeps drawing
		// after the surface is rebuilt.
		player.setDisplay(holder);// 把视频显示在surface上
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		player.setDisplay(holder);// 把视频显示在surface上
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Re-attaches the surface after a seek and shows the playing icon on both buttons.
		player.setDisplay(mSurfaceView.getHolder());
		play.setImageResource(R.drawable.pt180_ic_24hour_stop);
		play_cross.setImageResource(R.drawable.pt180_ic_24hour_stop);
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// When this prepare follows a stop, playback jumps back to the saved position; isStop is
		// cleared below so the timer task resumes polling.
		if (isStop) {
			this.player.seekTo(currentTime);
		}
		havePrepare = true;
		isStop = false;

		// The seek bar max is the duration, so progress values are milliseconds and can go
		// straight to seekTo.
		maxTime = this.player.getDuration();
		String t = time2String(maxTime);
		max_time_tv.setText(t);
		max_time_tv_cross.setText(t);
		seekBar.setMax(maxTime);
		seekBar_cross.setMax(maxTime);
		play.setImageResource(R.drawable.pt180_ic_24hour_stop);
		play_cross.setImageResource(R.drawable.pt180_ic_24hour_stop);

		pb.setVisibility(View.GONE);
		this.player.start();
		// The timer is created only on the first prepare; later prepares after a stop reuse it.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 0, 200);
		}
		seekBar.setEnabled(true);
		seekBar_cross.setEnabled(true);
		play.setEnabled(true);
		play_cross.setEnabled(true);

	}

	/**
	 * The timer task and completion callback post codes here so the time labels and bars are
	 * changed from this Handler's thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_END:
				play.setImageResource(R.drawable.pt180_ic_24hour_play);
				play_cross.setImageResource(R.drawable.pt180_ic_24hour_play);
				if (player==null) {
					return;
				}
				// At the end the current label shows the full duration instead of the last polled
				// position.
				maxTime = player.getDuration();
				String m = time2String(maxTime);
				current_time_tv.setText(m);// 播放完毕时，当前时间显示为总时长
				current_time_tv_cross.setText(m);// 播放完毕时，当前时间显示为总时长
				break;
			case UPDATE_TIME:
				// The labels never show a position past the total duration.
				if (currentTime>maxTime) {
					return;
				}

				String c = time2String(currentTime); // 把当前进度毫秒数换成时间
				current_time_tv.setText(c);
				current_time_tv_cross.setText(c);
				break;
			// Auto-hide of the landscape control bar, posted 3 s after entering landscape.
			case HIDE_BOTTOM:
				bottom_rl_cross.setVisibility(View.GONE);
				isCrossBottomVisible = false;
				break;

			case HIDE_IMAGE_BUFFER:
				buffer_iv.setVisibility(View.GONE);
				break;
			}
		}

	};
	/**
	 * Runs every 200 ms on the Timer thread and does nothing while stopped or while the user is
	 * dragging.
	 */
	private TimerTask mTimerTask = new TimerTask() {
		public void run() {
			if (isStop) {
				return;
			}
			if (isSeeking) {
				return;
			}
			currentTime = player.getCurrentPosition();
			// play_complete is set by onCompletion and cleared once playback runs again; while it
			// stays set, updates stop so the PLAY_END label is not overwritten.
			if (player.isPlaying()) {
				play_complete = false;
			}
			if (!play_complete) {
				handler.sendEmptyMessage(UPDATE_TIME);
				seekBar.setProgress(currentTime);
				seekBar_cross.setProgress(currentTime);
			}
		}
	};

	/**
	 * Formats milliseconds as two fields split on minutes: 125000 gives hour = 2 and second = 5,
	 * so "02:05"; 3725000 gives "62:05".
	 */
	private String time2String(int i) {
		int hour = i / 1000 / 60;
		int second = (i - hour * 60 * 1000) / 1000;
		String second_s = num2String(second);
		String hour_s = num2String(hour);
		return hour_s + ":" + second_s;
	}

	/**
	 * Pads values below 10 with a leading zero, e.g. 7 becomes "07"; larger values are left as
	 * they are.
	 */
	private String num2String(int m) {
		String a = m + "";
		if (m < 10) {
			a = "0" + m;
		}
		return a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db20_video_start:
		case R.id.db20_video_start_cross:
			if (player == null) {
				return;
			}
			// After stop, reset returns the player to idle so the cached file can be set again;
			// onPrepared then seeks to currentTime and starts.
			if (isStop) {
				try {
					player.reset();
					player.setDataSource(filePath);
					player.prepareAsync();
					play.setImageResource(R.drawable.pt180_ic_24hour_stop);
					Log.e("cloud", "currenttime ============== "+currentTime);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (player.isPlaying()) {
				player.pause();
				play.setImageResource(R.drawable.pt180_ic_24hour_play);
				play_cross.setImageResource(R.drawable.pt180_ic_24hour_play);
			} else {
				player.start();
				play.setImageResource(R.drawable.pt180_ic_24hour_stop);
				play_cross.setImageResource(R.drawable.pt180_ic_24hour_stop);
			}
			break;
		case R.id.db20_history_play_sv:
			// Tapping the video toggles the landscape control bar; in portrait the tap does
			// nothing.
			if (getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			
				if (isCrossBottomVisible) {
					bottom_rl_cross.setVisibility(View.GONE);
				} else {
					bottom_rl_cross.setVisibility(View.VISIBLE);
				}
				isCrossBottomVisible = !isCrossBottomVisible;
			}
			break;
		case R.id.db20_share_btn:
			// Shares the remote url, not the downloaded file.
			shareMultipleHistory(url);
			break;
		case R.id.db20_del_btn1:
			delVideo();
			break;
		}
	}

	private boolean play_complete = false;
	private boolean isCrossBottomVisible = false;

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// PLAY_END is posted 300 ms later, after play_complete already blocks the timer's label
		// updates.
		play_complete = true;
		handler.sendEmptyMessageDelayed(PLAY_END, 300);
	}

	@Override
	public boolean onBack() {
		ftm.popBackStack();
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape goes fullscreen, hides the title and portrait controls, and shows the
		// landscape bar, which HIDE_BOTTOM hides after 3 s.
		if (newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE) {
			hideActionTitle();			
			LayoutParams attrs = getActivity().getWindow()
					.getAttributes();
			attrs.flags |= LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(
					attrs);
			getActivity()
					.getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			bottom_rl_cross.setVisibility(View.VISIBLE);
			isCrossBottomVisible = true;
			handler.sendEmptyMessageDelayed(HIDE_BOTTOM, 3000);
			shareanddel.setVisibility(View.GONE);
			bottom_rl.setVisibility(View.GONE);
			above_v.setVisibility(View.GONE);
			below_v.setVisibility(View.GONE);
		} else if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT) {
			showActionTitle();
			LayoutParams attrs = getActivity().getWindow()
					.getAttributes();
			attrs.flags &= (~LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(
					attrs);
			getActivity()
					.getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			bottom_rl.setVisibility(View.VISIBLE);
			bottom_rl_cross.setVisibility(View.GONE);
			shareanddel.setVisibility(View.VISIBLE);
			above_v.setVisibility(View.VISIBLE);
			below_v.setVisibility(View.VISIBLE);
		}
		hideMainBottom();
		// The video box is resized after every orientation change, using the new window size.
		initVideoWindowLayout();
	}

	/**
	 * Returns null unless the player is playing and pos is positive; pos goes to getFrameAtTime,
	 * which takes microseconds.
	 */
	private Bitmap getViewFrame(MediaPlayer mediaPlayer, String url,
			long pos) {
		Bitmap viewFrame = null;
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			return null;
		}
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(url);
		Long duration = Long.parseLong(media
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		if (pos > 0) {
			viewFrame = media.getFrameAtTime(
					pos,
					MediaMetadataRetriever.OPTION_CLOSEST);
		}
		return viewFrame;
	}
	private boolean isStop = false;

	@SuppressLint("NewApi")
	@Override
	public void onStop() {
		// havePrepare makes sure stop is only called once a prepare has completed.
		if (player != null && havePrepare) {
			player.stop();
			play.setImageResource(R.drawable.pt180_ic_24hour_play);
			isStop = true;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled before the player is released and set to null, so no further
		// polling is scheduled against it.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		// Removes the downloaded clip from the cache when the fragment is destroyed.
		if (filePath != null) {
			new File(filePath).delete();
		}
		super.onDestroy();
	}
	private boolean havePrepare = false;
	/**
	 * Command value sent to the server by the delete confirmation.
	 */
	private String SET_DELETE = "set_rm";
	
	@SuppressLint("ResourceAsColor")
	private void delVideo(){
		// Full-screen confirmation dialog: the button with id custom_dialog_cancel only dismisses,
		// the one with custom_dialog_ok sends the delete command.
		build = new Dialog(getActivity(),R.style.dialog);
		build.show();
		Window window = build.getWindow();// 得到对话框
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 设置窗口属性
		window.setContentView(R.layout.db20_dialog_custom);
		RelativeLayout dialog_background_rl = (RelativeLayout) build
				.findViewById(R.id.dialog_background);
		TextView tv_dialog_title = (TextView) build
				.findViewById(R.id.remind_text);
		tv_dialog_title.setText(R.string.db20_video_delete_title);
		TextView describe_tv = (TextView) build.findViewById(R.id.content_text);
		describe_tv.setText(R.string.db20_delete_describe);

		Drawable drawable = getResources().getDrawable(R.drawable.pt180_replay_dialog);
		dialog_background_rl.setBackgroundDrawable(drawable);
		Button okButton = (Button) build
				.findViewById(R.id.custom_dialog_cancel);
		Button exitButton = (Button) build.findViewById(R.id.custom_dialog_ok);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSetHistory(SET_DELETE,itemEvent,timeStamp);
				build.dismiss();
			}
		});
	
	}
	public void setItemEvent(String itemEvent) {
		this.itemEvent = itemEvent;
	}
	
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Posts JSON of the form {amToken, cmd, id, param:[{e, t}]}; only the JSON-object success
	 * callback is handled, which tells the listener and pops this fragment.
	 */
	private void sendSetHistory(String cmd,String e,String t) {
		String sendSetHistoryUrl = SystemUtility.getHistroySetAlarmInfoUrl();
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setURLEncodingEnabled(true);

		StringEntity stringEntity = null;
		JSONObject post_data = new JSONObject();
		try {
			post_data.put("amToken", SystemUtility.AMToken);
			post_data.put("cmd", cmd);
			post_data.put("id", gid);
			JSONArray jsonArray=new JSONArray();
			JSONObject param = new JSONObject();
			param.put("e", e);
			param.put("t", t);
			jsonArray.put(param);
			post_data.put("param", jsonArray);
			stringEntity = new StringEntity(post_data.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.e("", "cmd = " + cmd + ",,url = "
				+ sendSetHistoryUrl);
		// If building the JSON or entity threw, stringEntity stays null and nothing is sent.
		if (stringEntity != null) {
			Log.e("", "entity = " + stringEntity.toString());
			mAsyncHttpClient.post(mContext, sendSetHistoryUrl, stringEntity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.e("DB20CloudHistory", "onSuccess..........."
									+ response.toString());
							if (onHistoryDeleteListener!=null) {
								onHistoryDeleteListener.onSuccess();
							}
							ftm.popBackStack();
						}
					});
		}
	}
	
	/**
	 * Opens the system chooser with an empty title so the user picks an app to receive the url
	 * text.
	 */
	public void shareMultipleHistory(String url) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		startActivity(Intent.createChooser(shareIntent, ""));
	}
	/**
	 * Told after a successful delete, before the fragment pops, so the host can refresh its
	 * history list.
	 */
	public void setOnHistoryDeleteListener(OnHistoryDeleteListener onHistoryDeleteListener) {
		this.onHistoryDeleteListener = onHistoryDeleteListener;
	}
	
	
}
