/*
 * Plays one cloud history video inside a fragment, using a local cache file named after the thing
 * name. If a cached copy exists and a thumbnail can be decoded from it, that copy is played right
 * away; otherwise a download is requested and the finished file path arrives on a LiveData bus
 * key. A MediaPlayer draws onto a SurfaceView, and onPrepared starts playback, enables the
 * controls and starts a 200 ms timer. That timer moves two seek bars and, through the handler, two
 * time labels: one set for portrait and one for the landscape overlay. onStop stops the player and
 * sets isStop, so the next play click or seek prepares the file again from filePath, while delete
 * runs through a confirm dialog, a request and a second bus key whose "200" reply removes the list
 * item and pops back.
 */
package com.prisaTec.fragment;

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
import android.util.Log;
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
import com.module.prisaTec.R;
import com.prisaTec.SelnevikDialog;
import com.prisaTec.ToastUtil;
import com.prisaTec.bean.DB20HistoryCloudInterfaceBean;
import com.prisaTec.inter.OnHistoryDeleteListener;
import com.prisaTec.wdb70Ctrl;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The setters (setAlarmVideoPlayData, setUrl, setTitle and the history setters) are meant to run
 * before the fragment view is created, because onCreateView and initPlay read thingName, title and
 * url directly.
 */
public class DB20CloudHistoryPlayFragment extends DB20BaseFragment implements SurfaceHolder.Callback, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Size in pixels applied to play_rl by initVideoWindowLayout on every orientation change.
     */
    private int mAViewHeight;
    private int mAViewWidth;
    private RelativeLayout play_rl;
    private String title;

    private SurfaceView mSurfaceView;
    private SurfaceHolder holder;

    private String url;
    private String path;
    private SeekBar seekBar;
    private ProgressBar pb;
    private RelativeLayout bottom_rl;
    private RelativeLayout bottom_rl_cross;
    /**
     * Clip duration in milliseconds, read in onPrepared and used both as the seek bar maximum and
     * for the "max" label.
     */
    private int maxTime;
    /**
     * Last position in milliseconds sampled by the timer; after onStop it is also the position
     * that onPrepared seeks back to.
     */
    private int currentTime;

    private TextView current_time_tv;
    private TextView current_time_tv_cross;

    private TextView max_time_tv;
    private TextView max_time_tv_cross;
    private Timer mTimer;
    /**
     * True while a finger is on either seek bar, so the timer stops overwriting the bar the user
     * is dragging.
     */
    private boolean isSeeking;
    private int wmHeight;
    private MediaPlayer player;
    /**
     * Set once onPrepared has run; onStop only calls stop() after this, since MediaPlayer.stop is
     * not valid before preparation.
     */
    private boolean havePrepare;
    private ImageButton play;
    private ImageView play_cross;
    private int wmWidth;
    private View view;
    private String fileSavePath;
    private String fileSaveName;
    private View below_v;
    private View above_v;
    private ImageButton share_ib;
    private ImageButton del_ib;
    private RelativeLayout shareanddel;
    private FragmentManager ftm;
    private String SET_DELETE = "set_rm";
    /**
     * Built on the thread that creates the fragment, so text updates requested from the timer
     * thread run here rather than on the timer thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_OUT:
                    break;
                case UPDATE_TIME:
                    current_time_tv.setText(time2String(currentTime));
                    current_time_tv_cross.setText(time2String(currentTime));
                    break;
                // Posted 300 ms after completion: it resets both icons to "play" and writes the
                // full duration into the current label, e.g. a 65000 ms clip ends showing "01:05"
                // instead of the last 200 ms sample.
                case PLAY_END:
                    play.setImageResource(R.drawable.pt180_ic_24hour_play);
                    play_cross.setImageResource(R.drawable.pt180_ic_24hour_play);
                    // The delayed message can arrive after onDestroy has released and nulled the
                    // player.
                    if (player == null) return;
                    maxTime = player.getDuration();
                    String a = time2String(maxTime);
                    current_time_tv.setText(a);
                    current_time_tv_cross.setText(a);
                    break;
                // Posted 3 s after the screen turns to landscape, so the landscape control overlay
                // fades out on its own.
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
    private ImageView buffer_iv;
    /**
     * Receives the local path of a finished download; setting the data source and calling
     * prepareAsync hands control on to onPrepared.
     */
    private Observer<String> cloudVideoFileeObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (player != null && s != null) {
                try {
                    player.setDataSource(s);
                } catch (IOException e) {
                    e.printStackTrace();
                    pb.setVisibility(View.GONE);
                    ToastUtil.showToast(getActivity(), "Video playback failed!");
                    return;
                }
                filePath = s;
                player.prepareAsync();
                // The thumbnail of PackagePath serves as a check that the saved file decodes as
                // video; only then is the media scanner asked to index it.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(PackagePath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    return;
                }

                Uri uri = Uri.parse(PackagePath);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
            }

        }
    };
    private String PackagePath;

    /**
     * thingName forms the cache file name in onCreateView, so it has to be set before the view is
     * created.
     */
    public void setAlarmVideoPlayData(String thingName) {
        this.thingName = thingName;
    }

    private String thingName;
    private String filePath;
    /**
     * Runs every 200 ms on the Timer thread once onPrepared schedules it; it reads the player
     * position and skips updates while stopped or while the user is seeking.
     */
    private TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            if (isStop) {
                return;
            }
            if (isSeeking) {
                return;
            }
            currentTime = player.getCurrentPosition();
            // play_complete is set by onCompletion and cleared here once playback resumes, so
            // after the end the labels keep the final value written by PLAY_END.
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
     * True between the end of playback and the next time the player reports isPlaying.
     */
    private boolean play_complete;
    private SeekBar seekBar_cross;
    private boolean isCrossBottomVisible;
    /**
     * Message codes for handler; TIME_OUT is accepted but does nothing.
     */
    private static final int TIME_OUT = 0;
    private static final int UPDATE_TIME = 1;
    private static final int PLAY_END = 3;
    private static final int HIDE_BOTTOM = 4;
    private static final int HIDE_IMAGE_BUFFER = 5;
    private Display currDisplay;

    private boolean isStop;
    private Dialog build;
    private List<DB20HistoryCloudInterfaceBean.RowsBean> historyData;
    private int mPos;
    private int itemAlarmId;
    private String timeStamp;
    private String itemEvent;
    private OnHistoryDeleteListener onHistoryDeleteListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen stays on while watching, and an unspecified orientation lets the sensor
        // rotate between the portrait and landscape layouts.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        fileSavePath = FCI.getCloudPathDir(wdb70Ctrl.getCache().getWDB70Gid(), wdb70Ctrl.getCache().getUsername());
        // One cache file per thing name, e.g. thingName "abc" gives "<cloud dir>/WDB70_abc.mp4",
        // so reopening the same item reuses the earlier download.
        fileSaveName = "WDB70_" + thingName + ".mp4";
        PackagePath = fileSavePath + "/" + fileSaveName;
        view = inflater.inflate(R.layout.db20_cloud_history_play, null);
        ftm = getActivity().getSupportFragmentManager();
        // Order matters: the title needs title, initPlay needs mSurfaceView from initView, and the
        // orientation pass below needs the views that initView found.
        initActionTitle();
        initView();
        initPlay();

        // Applies the current orientation once at creation, which also sizes the video area; later
        // rotations come in through the same method.
        onConfigurationChanged(getResources().getConfiguration());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideMainBottom();
        // observeForever is not tied to the lifecycle, so onStop removes the same two observers to
        // keep this pairing balanced.
        onLiveDataEventForever();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Both control sets share the fragment as click listener and one seek listener; seek bars and
     * play buttons stay disabled until onPrepared enables them.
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

        seekBar = view.findViewById(R.id.db20_seekbar);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        play = view.findViewById(R.id.db20_video_start);
        current_time_tv = view.findViewById(R.id.db20_video_txt_current_time);

        max_time_tv = view.findViewById(R.id.db20_video_txt_max_time);
        play.setOnClickListener(this);
        bottom_rl = view.findViewById(R.id.db20_video_relative_buttom);

        buffer_iv = view.findViewById(R.id.db20_his_play_buffer_iv);
        buffer_iv.setVisibility(View.GONE);
        bottom_rl_cross = view.findViewById(R.id.db20_video_relative_buttom_cross);
        seekBar_cross = view.findViewById(R.id.db20_seekbar_cross);

        play_cross = view.findViewById(R.id.db20_video_start_cross);
        current_time_tv_cross = view.findViewById(R.id.db20_video_txt_current_time_cross);

        max_time_tv_cross = view.findViewById(R.id.db20_video_txt_max_time_cross);
        play_cross.setOnClickListener(this);
        seekBar_cross.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBar.setEnabled(false);
        seekBar_cross.setEnabled(false);
        play.setEnabled(false);
        play_cross.setEnabled(false);
    }

    /**
     * In portrait the area gets a 1280:720 shape from the screen width, e.g. width 1080 gives
     * height 1080*720/1280 = 607; in landscape it fills the whole display.
     */
    private void initVideoWindowLayout() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wmHeight = wm.getDefaultDisplay().getHeight();//手机屏幕的高度
        wmWidth = wm.getDefaultDisplay().getWidth();//手机屏幕的宽度
        if (wmHeight > wmWidth) {
            mAViewHeight = wmWidth * 720 / 1280;
            mAViewWidth = wmWidth;
        } else {
            mAViewHeight = wmHeight;
            mAViewWidth = wmWidth;
        }

        setAView(mAViewWidth, mAViewHeight);
    }

    private void setAView(int width, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) play_rl.getLayoutParams();
        lp.height = height;
        lp.width = width;
        play_rl.setLayoutParams(lp);
    }

    private void initActionTitle() {
        setActionTitle();
        RelativeLayout layoutBack = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        ImageButton btnMenu = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        TextView titleName = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        titleName.setText(title);
        titleName.setVisibility(View.VISIBLE);
        btnMenu.setImageResource(R.drawable.pt180_ic_left_back);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftm.popBackStack();
            }
        });
    }

    /**
     * The surface callback attaches the display whenever the surface exists, so it does not matter
     * whether preparation finishes before or after the surface is created.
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
        // A usable cached file is already being prepared, so no download request is sent.
        if (isCheckFileExists()) {
            return;
        }
        AMpubReq.INSTANCE.getCloudVideo(url, fileSavePath, fileSaveName);
    }

    /**
     * Returns true only if the file exists, yields a thumbnail and is accepted as data source; a
     * file without a thumbnail is deleted so the caller downloads it again.
     */
    private boolean isCheckFileExists() {
        File file = new File(PackagePath);
        if (file.exists()) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(PackagePath, MediaStore.Video.Thumbnails.MINI_KIND);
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
        }
        return false;

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // setDisplay is allowed in any player state, so calling it here works before or after
        // prepareAsync.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The "stop" drawable marks the playing state; a seek started from a paused player also calls
     * start(), so both icons switch to it here.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        player.setDisplay(mSurfaceView.getHolder());
        play.setImageResource(R.drawable.pt180_ic_24hour_stop);
        play_cross.setImageResource(R.drawable.pt180_ic_24hour_stop);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // isStop means this is a second preparation after onStop; seeking to the saved currentTime
        // resumes where the user left off.
        if (isStop) {
            player.seekTo(currentTime);
        }
        havePrepare = true;
        isStop = false;
        maxTime = player.getDuration();
        String a = time2String(maxTime);
        max_time_tv.setText(a);
        max_time_tv_cross.setText(a);
        seekBar.setMax(maxTime);
        seekBar_cross.setMax(maxTime);
        play.setImageResource(R.drawable.pt180_ic_24hour_stop);
        play_cross.setImageResource(R.drawable.pt180_ic_24hour_stop);
        pb.setVisibility(View.GONE);
        player.start();
        // The same TimerTask instance cannot be scheduled twice (Timer throws
        // IllegalStateException), so the timer is created only on the first preparation.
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
     * Only records the end; the UI reset is delayed through PLAY_END.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        play_complete = true;
        handler.sendEmptyMessageDelayed(PLAY_END, 300);
    }

    /**
     * Milliseconds to "mm:ss", e.g. 125000 gives m = 2 and s = (125000 - 120000) / 1000 = 5, so
     * "02:05"; minutes are not wrapped into hours, so 3700000 gives "61:40".
     */
    private String time2String(int time) {
        int m = time / 1000 / 60;
        int s = (time - m * 60 * 1000) / 1000;
        return num2String(m) + ":" + num2String(s);
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" and 42 stays "42".
     */
    private String num2String(int num) {
        String result = "" + num;
        if (num < 10) {
            result = "0" + num;
        }
        return result;

    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
        }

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
            // From a paused player, start() comes before seekTo so that the release point also
            // resumes playback.
            if (player.isPlaying()) {
                player.seekTo(seekBar.getProgress());
            } else {
                player.start();
                player.seekTo(seekBar.getProgress());
            }
        }
    };

    /**
     * Each play button acts in three ways: stopped means prepare again, playing means pause, and
     * paused means start. Tapping the video only toggles the landscape overlay, and only while in
     * landscape.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.db20_video_start_cross || id == R.id.db20_video_start) {
            if (player == null) {
                return;
            }
            if (isStop) {
                // reset() puts the player back into the idle state, which setDataSource needs;
                // isStop is still true, so onPrepared seeks to currentTime.
                try {
                    player.reset();
                    player.setDataSource(filePath);
                    player.prepareAsync();
                    play.setImageResource(R.drawable.pt180_ic_24hour_stop);
                    Log.e("cloud", "currenttime ============== " + currentTime);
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
        } else if (id == R.id.db20_history_play_sv) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isCrossBottomVisible) {
                    bottom_rl_cross.setVisibility(View.GONE);
                } else {
                    bottom_rl_cross.setVisibility(View.VISIBLE);
                }
                isCrossBottomVisible = !isCrossBottomVisible;
            }
        } else if (id == R.id.db20_share_btn) {
            shareMultipleHistory();
        } else if (id == R.id.db20_del_btn1) {
            delVideo();
        }
    }


    /**
     * Always pops the back stack and returns true (handled: the list shows again, the app stays in front).
     */
    @Override
    public boolean onBack() {
        ftm.popBackStack();
        return true;
    }

    /**
     * Landscape hides the title and portrait panels, goes fullscreen and shows the overlay for 3
     * s; portrait reverses this. Both end by hiding the main bottom bar and resizing the video
     * area.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // FLAG_FULLSCREEN is set through the window attributes and cleared in the portrait
            // branch with a bitwise AND of its complement.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(params);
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
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(params);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            bottom_rl.setVisibility(View.VISIBLE);
            bottom_rl_cross.setVisibility(View.GONE);

            shareanddel.setVisibility(View.VISIBLE);
            above_v.setVisibility(View.VISIBLE);
            below_v.setVisibility(View.VISIBLE);

        }
        hideMainBottom();
        initVideoWindowLayout();
    }

    /**
     * Returns a frame only while the player is playing and time is above 0; MediaMetadataRetriever
     * reads time in microseconds. In every other case it returns null.
     */
    private Bitmap getViewFrame(MediaPlayer player, String src, long time) {
        Bitmap bitmap = null;
        if (player != null && player.isPlaying()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(src);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (time > 0) {
                bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
            }
        }

        return bitmap;
    }

    @Override
    public void onStop() {
        // The player is stopped but not released, so filePath can be prepared again on return;
        // isStop pauses the timer task and sends play and seek actions through the prepare path.
        if (player != null && havePrepare) {
            player.stop();
            play.setImageResource(R.drawable.pt180_ic_24hour_play);
            isStop = true;

        }
        onLiveDataEventRemove();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before release so no later scheduled run reads the released
        // player.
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
     * The confirm button sends the delete request and dismisses the dialog right away; the outcome
     * comes back later through histroyAlarmInfoObserver.
     */
    @SuppressLint("ResourceAsColor")
    private void delVideo() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.db20_dialog_custom);
        RelativeLayout relativeLayout = (RelativeLayout) build.findViewById(R.id.dialog_background);
        TextView remindTv = (TextView) build.findViewById(R.id.remind_text);
        TextView contentTv = (TextView) build.findViewById(R.id.content_text);
        remindTv.setText(R.string.db20_video_delete_title);
        contentTv.setText(R.string.db20_delete_describe);
        relativeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
        Button cancleBtn = (Button) build.findViewById(R.id.custom_dialog_cancel);
        Button confirmBtn = (Button) build.findViewById(R.id.custom_dialog_ok);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delSelnevikCloudAlarm();
                build.dismiss();
            }
        });
    }

    /**
     * The list belongs to the caller; on a successful delete the entry at mpos is removed from
     * this same list object.
     */
    public void setHistoryData(List<DB20HistoryCloudInterfaceBean.RowsBean> mlist, int mpos) {
        this.historyData = mlist;
        this.mPos = mpos;
    }

    public void setItemAlarmId(int alarmId) {
        this.itemAlarmId = alarmId;
    }

    public void setItemEvent(String event) {
        this.itemEvent = event;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    private void delSelnevikCloudAlarm() {
        // The upload spinner stays up until the delete reply observer closes it.
        SelnevikDialog.showUploading.show(getContext(), 10000);
        String acctoken = wdb70Ctrl.getMemoryCache().get("Cloud_token");
        AMpubReq.INSTANCE.delCloudAlarm(acctoken, itemAlarmId);
    }

    public void shareMultipleHistory() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), appConfig.getFileProvider(), new File(PackagePath));
        } else {
            uri = Uri.fromFile(new File(PackagePath));
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        startActivity(Intent.createChooser(intent, ""));
        Uri scanUri = Uri.parse(PackagePath);
        Intent scanIntent;
        scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(scanUri);
        getActivity().sendBroadcast(scanIntent);
    }

    /**
     * Any reply closes the spinner; only "200" counts as success, which notifies the listener,
     * drops the entry and returns to the list.
     */
    private Observer<String> histroyAlarmInfoObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {

            SelnevikDialog.showUploading.close();

            if (s.equals("200")) {
                //删除历史报警
                if (onHistoryDeleteListener != null) {
                    onHistoryDeleteListener.onSuccess();
                }
                // The bounds check leaves the list untouched if it is missing or already shorter
                // than mPos.
                if (historyData != null && historyData.size() > mPos) {
                    historyData.remove(mPos);
                }
                ftm.popBackStack();
            }
        }
    };


    public void setOnHistoryDeleteListener(OnHistoryDeleteListener onHistoryDeleteListener) {
        this.onHistoryDeleteListener = onHistoryDeleteListener;
    }

    /**
     * Two bus keys: the downloaded file path feeds playback, and the delete result feeds the list
     * update.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_cloud_video_file", String.class).observeForever(cloudVideoFileeObserver);
        LiveDataBus.get("AM_key_cloud_del_alarm", String.class).observeForever(histroyAlarmInfoObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_cloud_video_file", String.class).removeObserver(cloudVideoFileeObserver);
        LiveDataBus.get("AM_key_cloud_del_alarm", String.class).removeObserver(histroyAlarmInfoObserver);
    }
}
