/*
 * Plays one cloud-recorded alarm video, using a local copy when one exists and can be decoded, and
 * otherwise asking for a download. Creating the view builds the local file path and then either
 * prepares the MediaPlayer on that file or calls getCloudVideo. A LiveDataBus event later delivers
 * the downloaded path. onPrepared starts playback, sizes both seek bars to the duration and starts
 * a 200 ms timer. That timer reads the position and posts UPDATE_TIME to the handler. The flags
 * isStop, isSeeking and play_complete are shared by the timer, the seek bars and the play buttons.
 * After onStop, the next play or seek resets and re-prepares the player at the saved position.
 * Rotation swaps between the portrait controls and an auto-hiding landscape control bar. Delete
 * sends a request, and its "200" reply closes the screen and removes the entry from the caller's
 * list.
 */
package com.drataLor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.FCI;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.SelnevikDialog;
import com.drataLor.ToastUtil;
import com.drataLor.bean.DB20HistoryCloudInterfaceBean;
import com.drataLor.inter.OnHistoryDeleteListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs setUrl, setTitle and setAlarmVideoPlayData called before the view is created, because
 * onCreateView and initPlay read those fields. setItemAlarmId and setHistoryData are only needed
 * before a delete.
 */
public class IP116sCloudHistoryPlayFragment extends IP116sSettingBaseFragment implements SurfaceHolder.Callback,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Handler message codes: PLAY_END is posted 300 ms after completion, HIDE_BOTTOM 3000 ms after
     * entering landscape, and CHANGE_LAYOUT 2500 ms after back is pressed in landscape. TIME_OUT
     * does nothing when handled.
     */
    private static final int TIME_OUT = 0;
    private static final int UPDATE_TIME = 1;
    private static final int PLAY_END = 3;
    private static final int HIDE_BOTTOM = 4;
    private static final int HIDE_IMAGE_BUFFER = 5;
    private static final int CHANGE_LAYOUT = 10;
    private SurfaceView mSurfaceView;
    private SurfaceHolder holder;
    private MediaPlayer player;
    private Timer mTimer;
    private SeekBar seekBar;
    private ImageButton play, del_ib, share_ib;
    private TextView current_time_tv, max_time_tv;
    private TextView current_time_tv_cross, max_time_tv_cross;
    private RelativeLayout bottom_rl, bottom_rl_cross;
    private ProgressBar pb;
    private ImageView buffer_iv;
    /**
     * Playback position in milliseconds. The timer, the seek bars and onPrepared all use it. When
     * isStop is true, onPrepared seeks here so playback resumes where it was.
     */
    private int currentTime;
    private int mAViewWidth;
    private int mAViewHeight;
    private Display currDisplay;
    /**
     * True while the user drags either seek bar, so the timer does not move the thumb away from
     * the user's finger.
     */
    private boolean isSeeking;
    private RelativeLayout play_rl;
    private SeekBar seekBar_cross;
    private ImageView play_cross;
    private FragmentManager ftm;
    private String gid;
    private Dialog build;

    /**
     * The path that was last accepted by setDataSource. It is assigned only after that call
     * succeeds, and play() and the seek listener pass it again after reset().
     */
    private String filePath;
    private String title;
    /**
     * Remote address handed to getCloudVideo when no usable local copy exists.
     */
    private String url;
    /**
     * Becomes part of the local file name. If it is null, string concatenation puts the word
     * "null" into the name.
     */
    private String thingName;
    private String itemEvent;
    private String timeStamp;
    private OnHistoryDeleteListener onHistoryDeleteListener;

    private View view;
    private int itemAlarmId;

    /**
     * One listener serves both the portrait and the landscape seek bar, so seeking behaves the
     * same in either orientation.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing the flag here lets the timer resume updating the thumb and time text.
            isSeeking = false;
            // After onStop the player is stopped and cannot seek. It is reset and prepared again,
            // and currentTime is set to the thumb position. Because isStop is still true,
            // onPrepared seeks to that point before starting.
            if (isStop) {
                try {
                    player.reset();
                    player.setDataSource(filePath);
                    currentTime = seekBar.getProgress();
                    player.prepareAsync();
                    play.setImageResource(R.drawable.pt180_ic_24hour_stop);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // A paused player is started first and then sought, so dropping the thumb always
                // leaves playback running.
                if (player.isPlaying()) {
                    player.seekTo(seekBar.getProgress());
                } else {
                    player.start();
                    player.seekTo(seekBar.getProgress());
                }
            }
        }
    };
    /**
     * Set to true when initPlay finds a decodable local copy and prepares it, rather than
     * requesting a download.
     */
    private boolean isTure = false;
    private int wmHeight;
    private int wmWidth;
    private String path;
    private String fileSaveName;
    private String fileSavePath;

    /**
     * Must be set before onCreateView, because initPlay passes it to the download request.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Shown in the activity's title bar by initActionTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置报警视频名称(播放使用)
     */
    public void setAlarmVideoPlayData(String url) {
        this.thingName = url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the screen on during playback. The unspecified orientation lets the device rotate,
        // which triggers onConfigurationChanged.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The file path is built before initPlay runs, because isCheckFileExists, sharing and the
        // thumbnail check all read PackagePath.
        fileSavePath = FCI.getCloudPathDir(IP116sCtrl.getCache().getIP116Gid(), IP116sCtrl.getCache().getUsername());
        fileSaveName = "IP116Plus_" + thingName + ".mp4";
        PackagePath = fileSavePath + "/" + fileSaveName;

        view = inflater.inflate(R.layout.pt180_history_play, null);
        getCache().getIP116Gid();
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        initView();
        initPlay();
        // The system calls onConfigurationChanged only on later changes. Calling it here applies
        // the layout for the starting orientation and sizes the video area.
        onConfigurationChanged(getResources().getConfiguration());
        // The observers are bound to this fragment's lifecycle through observe(this, ...), so they
        // stop delivering events once it is destroyed.
        onLiveDataEvent();
        return view;
    }

    private void onLiveDataEvent() {

        LiveDataBus.get("AM_key_cloud_del_alarm", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Only the "200" reply counts as success. Any other value leaves the screen and
                // the list unchanged.
                if(s.equals("200")){
                    ftm.popBackStack();
                    // The list is the same reference passed to setHistoryData, so the caller sees
                    // the entry at mPos removed.
                    historyData.remove(mPos);
                    ToastUtil.showToast(getActivity(),getString(R.string.cloud_delete_video_success));
                }
            }
        });
        // Delivers the path of the downloaded video. The player gets it here only if it still
        // exists and the value is non-null.
        LiveDataBus.get("AM_key_cloud_video_file", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (player != null) {
                    if(null != s){
                        try {
                            // If the path cannot be opened, the spinner is hidden and a toast is
                            // shown. filePath stays unset, so play() has nothing valid to reuse.
                            player.setDataSource(s);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pb.setVisibility(View.GONE);
                            ToastUtil.showToast(getActivity(), "Video playback failed!");
                            return;
                        }
                        filePath = s;
                        // Preparation runs asynchronously, and playback begins in onPrepared.
                        player.prepareAsync();
                        // The thumbnail is used only as a check that the file at PackagePath
                        // decodes. If it does not, the media-scanner broadcast is skipped.
                        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(PackagePath, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (videoThumbnail == null) {
                            return;
                        }
                        Uri data = Uri.parse(PackagePath);
                        // Asks the media scanner to index the saved file so it appears in the
                        // gallery.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(data);
                        getActivity().sendBroadcast(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private View above_v;
    private View below_v;
    private RelativeLayout shareanddel;

    /**
     * Portrait and landscape controls share the same listeners. All four play and seek controls
     * start disabled and are enabled only in onPrepared.
     */
    private void initView() {
        above_v = view.findViewById(R.id.db20_history_play_above_v);
        below_v = view.findViewById(R.id.db20_history_play_below_v);

        shareanddel = view.findViewById(R.id.db20_shareanddel);
        share_ib = view.findViewById(R.id.db20_share_btn);
        del_ib = view.findViewById(R.id.db20_del_btn1);
        share_ib.setOnClickListener(this);
        del_ib.setOnClickListener(this);

        mSurfaceView = view.findViewById(R.id.db20_history_play_sv);
        mSurfaceView.setOnClickListener(this);
        play_rl = view.findViewById(R.id.history_play_rl);
        pb = view.findViewById(R.id.db20_history_play_pb);

        //竖屏时的底部布局控件
        seekBar = view.findViewById(R.id.db20_seekbar);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        play = view.findViewById(R.id.db20_video_start);
        current_time_tv = view.findViewById(R.id.db20_video_txt_current_time);
        max_time_tv = view.findViewById(R.id.db20_video_txt_max_time);
        play.setOnClickListener(this);
        bottom_rl = view.findViewById(R.id.db20_video_relative_buttom);

        buffer_iv = view.findViewById(R.id.db20_his_play_buffer_iv);
        buffer_iv.setVisibility(View.GONE);

        //横屏时的底部布局控件
        bottom_rl_cross = view.findViewById(R.id.db20_video_relative_buttom_cross);
        seekBar_cross = view.findViewById(R.id.db20_seekbar_cross);

        play_cross = view.findViewById(R.id.db20_video_start_cross);
        current_time_tv_cross = view.findViewById(R.id.db20_video_txt_current_time_cross);
        max_time_tv_cross = view.findViewById(R.id.db20_video_txt_max_time_cross);

        play_cross.setOnClickListener(this);

        seekBar_cross.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Disabling these prevents start or seek calls before the player is prepared, which
        // MediaPlayer does not allow.
        seekBar.setEnabled(false);
        seekBar_cross.setEnabled(false);
        play.setEnabled(false);
        play_cross.setEnabled(false);
    }

    /**
     * In portrait, the video fills the width with a 720:1280 height ratio. For example, width 1080
     * gives 0.5625 × 1080 = 607.5, truncated to 607. In landscape it fills the whole display.
     */
    private void initVideoWindowLayout() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        if (wmHeight > wmWidth) {
            float v = (float) 720 / (float) 1280;
            float v1 = v * wmWidth;
            mAViewHeight = (int) v1;
            mAViewWidth = wmWidth;
        } else {
            mAViewHeight = wmHeight;
            mAViewWidth = wmWidth;
        }
        setAView(mAViewWidth, mAViewHeight);
    }

    /**
     * play_rl's layout params must be RelativeLayout.LayoutParams, or the cast throws.
     */
    private void setAView(int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) play_rl.getLayoutParams();
        params.height = height;
        params.width = width;
        play_rl.setLayoutParams(params);
    }

    /**
     * The title and back button live in the host activity's layout. Back pops this fragment and
     * locks the activity to portrait.
     */
    private void initActionTitle() {
        setActionTitle();
        ImageButton backBtn = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        TextView titleTv = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.pt180_ic_left_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftm.popBackStack();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void initPlay() {
        //设置SurfaceHolder
        holder = mSurfaceView.getHolder();
        // The display is attached in the callbacks once the surface exists, because preparation
        // may finish earlier.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //初始化播放器
        player = new MediaPlayer();
        player.setOnSeekCompleteListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        //获取屏幕显示类
        currDisplay = getActivity().getWindowManager().getDefaultDisplay();
        // A decodable local copy is prepared immediately. Otherwise the download is requested, and
        // its result arrives through the "AM_key_cloud_video_file" observer.
        if (isCheckFileExists()) {
            isTure = true;
        } else {
            //调接口下载视频
            AMpubReq.INSTANCE.getCloudVideo(url, fileSavePath, fileSaveName);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface replaced after a rotation is reattached, so video keeps rendering.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        player.setDisplay(holder);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        // The display is attached again after each seek. The stop icon marks the playing state.
        this.player.setDisplay(mSurfaceView.getHolder());
        play.setImageResource(R.drawable.pt180_ic_24hour_stop);
        play_cross.setImageResource(R.drawable.pt180_ic_24hour_stop);

    }

    /**
     * onStop stops the player only after at least one successful preparation.
     */
    private boolean havePrepare = false;

    @Override
    public void onPrepared(MediaPlayer player) {
        // On the first preparation isStop is false, so playback starts from 0. After a stop, it
        // resumes at currentTime.
        if (isStop) {
            this.player.seekTo(currentTime);
        }
        havePrepare = true;
        isStop = false;
        // Duration in milliseconds becomes the seek bar maximum, so progress units match
        // getCurrentPosition.
        maxTime = this.player.getDuration();
        String string = time2String(maxTime);
        max_time_tv.setText(string);
        max_time_tv_cross.setText(string);
        seekBar.setMax(maxTime);
        seekBar_cross.setMax(maxTime);
        play.setImageResource(R.drawable.pt180_ic_24hour_stop);
        play_cross.setImageResource(R.drawable.pt180_ic_24hour_stop);
        //隐藏进度条
        pb.setVisibility(View.GONE);
        this.player.start();
        // Only one timer is created. Later re-preparations reuse it, and it is cancelled in
        // onDestroy.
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
     * Converts milliseconds to "mm:ss", and minutes are not capped at 60. For example, 125000
     * gives 125 s, minute 2, second 5, so "02:05". 3725000 gives "62:05".
     */
    private String time2String(int time) {
        time = time / 1000;
        int minute = time / 60;
        int second = time - minute * 60 * 1000 / 1000;
        return num2String(minute) + ":" + num2String(second);
    }

    /**
     * Values below 10 get a leading zero, so 5 becomes "05".
     */
    private String num2String(int num) {
        String tmp = num + "";
        if (num < 10) {
            tmp = "0" + num;
        }
        return tmp;
    }

    private String SET_DELETE = "set_rm";

    /**
     * Both play buttons act the same. Tapping the video toggles the control bar only in landscape.
     * Share and delete both pause a playing video.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.db20_video_start_cross) {
            if (player == null)
                return;
            play();
        } else if (id == R.id.db20_video_start) {
            if (player == null)
                return;
            play();
        } else if (id == R.id.db20_history_play_sv) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isCrossBottomVisible) {
                    bottom_rl_cross.setVisibility(View.GONE);
                } else {
                    bottom_rl_cross.setVisibility(View.VISIBLE);
                }
                isCrossBottomVisible = !isCrossBottomVisible;
            }
        } else if (id == R.id.db20_share_btn) {//分享
            shareMultipleHistory();
            if (player != null && player.isPlaying()) {
                startStopPlay();
            }
        } else if (id == R.id.db20_del_btn1) {//删除
            if (player != null && player.isPlaying()) {
                startStopPlay();
            }
            delVideo();
        }
    }

    /**
     * Expected local location of the video, built in onCreateView from the cloud directory and the
     * file name.
     */
    private String PackagePath;

    /**
     * 分享
     */
    public void shareMultipleHistory() {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getActivity(), appConfig.getFileProvider(), new File(PackagePath));
        } else {
            imageUri = Uri.fromFile(new File(PackagePath));
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM,imageUri);
        intent.setType("video/*");
        startActivity(Intent.createChooser(intent, ""));
        // Runs a media scan on the file after the chooser has been launched.
        Uri videoUri = Uri.parse(PackagePath);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, videoUri);
        getActivity().sendBroadcast(scanIntent);
    }

    /**
     * When stopped, the player is reset and prepared from filePath. If the video had finished, it
     * restarts at 0, otherwise at the last position the timer read. When not stopped, it only
     * toggles pause and play.
     */
    private void play() {
        if (isStop) {
            try {
                player.reset();
                player.setDataSource(filePath);
                if (play_complete) {
                    currentTime = 0;
                }
                player.prepareAsync();
                play.setImageResource(R.drawable.pt180_ic_24hour_stop);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            startStopPlay();
        }
    }


    /**
     * An existing file whose thumbnail cannot be decoded is deleted and reported as missing, so a
     * fresh download is requested. If setDataSource fails, it also returns false and the download
     * is triggered.
     */
    private boolean isCheckFileExists() {
        File file = new File(PackagePath);
        if (file.exists()) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(PackagePath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null) {
                file.delete();
                return false;
            }
            try {
                player.setDataSource(PackagePath);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            filePath = PackagePath;
            player.prepareAsync();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set in onStop and cleared in onPrepared. While it is true, the timer does nothing, and play
     * or seek re-prepares the player.
     */
    private boolean isStop = false;

    /**
     * 暂停开始
     */
    private void startStopPlay() {
        if (player.isPlaying()) {
            player.pause();
            play.setImageResource(R.drawable.pt180_ic_24hour_play);
            play_cross.setImageResource(R.drawable.pt180_ic_24hour_play);
        } else {
            player.start();
            play.setImageResource(R.drawable.pt180_ic_24hour_stop);
            play_cross.setImageResource(R.drawable.pt180_ic_24hour_stop);
        }
    }

    /**
     * Handler() binds to the creating thread's looper. The timer thread posts here so that text
     * and icon updates run on that thread rather than on the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    current_time_tv.setText(time2String(currentTime));
                    current_time_tv_cross.setText(time2String(currentTime));
                    break;
                // At the end, the full duration is written as the current time, because the last
                // 200 ms tick may have stopped short of it.
                case PLAY_END:
                    play.setImageResource(R.drawable.pt180_ic_24hour_play);
                    play_cross.setImageResource(R.drawable.pt180_ic_24hour_play);

                    if (player == null) {
                        return;
                    }
                    maxTime = player.getDuration();
                    String string = time2String(maxTime);
                    current_time_tv.setText(string);
                    current_time_tv_cross.setText(string);
                    break;
                case TIME_OUT:
                    break;
                case HIDE_BOTTOM:
                    // Auto-hides the landscape control bar. The flag is kept in step so the next
                    // tap on the video shows the bar again.
                    bottom_rl_cross.setVisibility(View.GONE);
                    isCrossBottomVisible = false;
                    break;
                case HIDE_IMAGE_BUFFER:
                    buffer_iv.setVisibility(View.GONE);
                case CHANGE_LAYOUT:
                    // Unlocks the orientation again after back has forced portrait, so the sensor
                    // can rotate the screen.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
            }
        }
    };
    private int maxTime;
    //是否播放完成
    private boolean play_complete = false;
    /**
     * Runs on the Timer's own thread every 200 ms. It skips while stopped or dragging. After
     * completion, play_complete stays true until playback restarts, which freezes the thumb and
     * the time text.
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

    @Override
    public void onCompletion(MediaPlayer mp) {
        // PLAY_END is delayed 300 ms so the end-of-video text is written after any last timer
        // update.
        play_complete = true;
        handler.sendEmptyMessageDelayed(PLAY_END, 300);
    }

    private boolean isCrossBottomVisible = false;

    @Override
    public boolean onBack() {
        if (getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            handler.sendEmptyMessageDelayed(CHANGE_LAYOUT, 2500);
            return true;
        } else {
            ftm.popBackStack();
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            handler.removeCallbacksAndMessages(null);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            bottom_rl_cross.setVisibility(View.VISIBLE);
            isCrossBottomVisible = true;
            handler.sendEmptyMessageDelayed(HIDE_BOTTOM, 3000);

            shareanddel.setVisibility(View.GONE);
            bottom_rl.setVisibility(View.GONE);
            above_v.setVisibility(View.GONE);
            below_v.setVisibility(View.GONE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showActionTitle();
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            bottom_rl.setVisibility(View.VISIBLE);

            bottom_rl_cross.setVisibility(View.GONE);

            shareanddel.setVisibility(View.VISIBLE);
            above_v.setVisibility(View.VISIBLE);
            below_v.setVisibility(View.VISIBLE);

        }
        initVideoWindowLayout();
    }


    /**
     * 获取当前帧画面
     *
     * @param filePath Mp4文件路径
     * @return Bitmap
     */
    private Bitmap getViewFrame(MediaPlayer player, String filePath, long mTimeVideoEdit) {
        // Returns a frame only while playing and when mTimeVideoEdit is positive, otherwise null.
        // getFrameAtTime takes the time in microseconds, not milliseconds.
        Bitmap bitmap = null;
        if (player != null && player.isPlaying()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long videoTotalTime = Long.parseLong(time);
            if (mTimeVideoEdit > 0) {
                bitmap = retriever.getFrameAtTime(mTimeVideoEdit, MediaMetadataRetriever.OPTION_CLOSEST);
            }
        }
        return bitmap;
    }

    @Override
    public void onStop() {
        if (player != null && havePrepare) {
            player.stop();
            play.setImageResource(R.drawable.pt180_ic_24hour_play);
            isStop = true;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before release so no further ticks are scheduled against the
        // released player.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * 删除视频确认对话框
     */
    @SuppressLint("ResourceAsColor")
    private void delVideo() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        Button btn_cancel = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button btn_ok = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
        TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
        dialog_tv.setText(R.string.db20_delete_describe);
        // Picks one of two button backgrounds depending on appConfig.APP_PACKAGT_NAME.
        if (appConfig.APP_PACKAGT_NAME == 6) {
            btn_ok.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            btn_ok.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        prv_warning.setText(R.string.db20_history_delete_this);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delSelnevikCloudAlarm();
                build.dismiss();
            }
        });
    }

    /**
     * 删除
     */
    private void delSelnevikCloudAlarm() {
        // Shows a progress dialog, then sends a one-element id list with the token stored under
        // "Cloud_token" in the memory cache. The result comes back through the bus, not from this
        // call.
        SelnevikDialog.showUploading.show(getContext(), 10000);
        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(itemAlarmId);
        String cloud_token = IP116sCtrl.getMemoryCache().get("Cloud_token");
        AMpubReq.INSTANCE.delCloudAlarm(cloud_token,integers);
    }


    public void setItemEvent(String itemEvent) {
        this.itemEvent = itemEvent;
    }

    /**
     * The single id sent by the delete request. It keeps its default of 0 if this is never called.
     */
    public void setItemAlarmId(int itemAlarmId) {
        this.itemAlarmId = itemAlarmId;
    }
    private List<DB20HistoryCloudInterfaceBean.RowsBean> historyData;
    private int mPos;

    /**
     * The list is kept by reference, and position is the index removed after a successful delete,
     * so it must match the shown video.
     */
    public void setHistoryData(List<DB20HistoryCloudInterfaceBean.RowsBean> historyData, int position){
        this.historyData = historyData;
        this.mPos = position;
    }
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setOnHistoryDeleteListener(OnHistoryDeleteListener onHistoryDeleteListener) {
        this.onHistoryDeleteListener = onHistoryDeleteListener;
    }
}
