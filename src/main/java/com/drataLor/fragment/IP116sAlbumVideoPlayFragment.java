/*
 * Plays a list of album recordings one clip at a time in a FullVideoView, with two seek bars and
 * two sets of time labels (a portrait bar and a landscape overlay) kept in step. onCreate reads
 * the list, the index and the count from the arguments. initView turns the current record's file
 * path into an mp4 path, loads it and registers prepared and completion listeners. When a clip is
 * prepared, the seek-bar unit (seconds, minutes or hours) is chosen from its duration, and a
 * handler-posted runnable refreshes progress once a second while isStart holds. Horizontal swipes
 * and clip completion move position through the list, rotation re-sizes the video box, and
 * deletion removes the mp4 together with its png sibling.
 */
package com.drataLor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.bean.AlbumRecord;
import com.selnevik.custom.fullvideoview.FullVideoView;
import com.selnevik.custom.fullvideoview.VideoListBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment that is itself the touch listener of the video view, the callback of its own
 * GestureDetector and the click listener for the share, delete, play and title-back buttons;
 * onClick routes these by view id.
 */
@SuppressLint({"ClickableViewAccessibility", "ValidFragment"})
public class IP116sAlbumVideoPlayFragment extends IP116sBaseFragment implements OnTouchListener, OnGestureListener,
        OnClickListener {
    private static final Log LOG = Log.getLog();
    private FragmentManager ftm;
    // Records to play, taken from the arguments in onCreate; position is the index into it, and
    // each mp4 path is derived from the record's file path.
    ArrayList<AlbumRecord> listHash;
    private View v;
    // Display width captured in initView; onScroll divides the horizontal drag distance by it to
    // get the signed fraction passed to onVideoSpeed.
    private int width;
    private int height;
    // video_relative_buttom is shown only in portrait and video_relative_play only in landscape;
    // shareanddel (share and delete row) is shown in portrait; changeLayout switches all three.
    private RelativeLayout video_relative_buttom, shareanddel, video_relative_play;
    // Box around the video view; setAView sizes it, and in landscape a tap on it toggles the
    // overlay controls.
    private RelativeLayout mWMvideoView;
    private RelativeLayout back_rl;
    private ImageView back_iv, delBtn;
    private TextView back_day, back_time;

    private AudioManager mAudioManager;
    /**
     * 最大声音
     */
    private int mMaxVolume;
    /**
     * 当前声音
     */
    private int mVolume = -1;
    /**
     * 当前亮度
     */
    private float mBrightness = -1f;

    // Built at field initialisation with this fragment as listener; onTouch feeds it every event
    // from the video view, which drives onDown and onScroll.
    private GestureDetector detector = new GestureDetector(this);

    // Each pair of bars and labels is always written together, so whichever set is visible shows
    // the same position.
    private SeekBar mSeekBar;
    private SeekBar mSeekBar_play;
    private TextView txt_current_time;
    private TextView txt_max_time;
    private TextView txt_current_time_play;
    private TextView txt_max_time_play;

    private FullVideoView mFullVideoView;
    // Image over the video, hidden once playback starts in onPrepared or startPlay.
    private ImageView mVideoViewImage;
    ImageButton img_start, img_start_play;
    // Centre overlay shown while a seek bar is dragged: the icon shows direction, seekTime the
    // target in HH:MM:SS and stopTime " / " plus the total.
    private ImageView img_center_speed;
    private LinearLayout linearLayoutCenterSeed;
    private TextView seekTime;
    private TextView stopTime;

    private int mVideoWidth;
    private int mVideoHeight;
    // Thumbnail width divided by height; it stays 0 until a thumbnail has been read, and
    // initVideoWindowLayout divides the width by it in portrait.
    private float ratio;
    // Holds the path of the clip being loaded; setVideo reads the path back from here, so the path
    // must be set before setVideo runs.
    private VideoListBean bean;
    private int bWidth;
    private int bHeight;

    private WindowManager wm;
    // Display size refreshed on every changeLayout, because width and height swap on rotation;
    // startNextVideo reuses the last values.
    private int wmWidth;
    private int wmHeight;
    private int mVideoViewWidth;// 设置VideoView的宽
    private int mVideoViewHeight;// 设置VideoView的高

    // Message code on which the handler reloads the current path through setVideo.
    private static final int handKey = 123;

    // Call counter for setVoiceNum; the volume moves only on even calls, so two calls make one
    // step.
    private int evens = 0;

    // 触屏手势
    private float downX = 0;
    private float downY = 0;
    private float moveY = 0;
    private float moveX = 0;
    private float OldMoveX = 0;
    private float OldMoveY = 0;

    // 横屏/竖屏
    private boolean isVH = true;
    // 进度触屏
    private boolean isVideo = false;
    // 声音触屏
    private boolean isVoice = false;
    // 亮度触屏
    private boolean isBright = false;

    //播放状态
    private boolean isStart = false;
    // Duration thresholds in seconds: 86,400 (24 h) and 864,000 (240 h). A clip longer than the
    // first uses minute units on the seek bar, one longer than the second uses hour units.
    private static int hour_length_max = 60 * 60 * 24;
    private static int day_length_max = 60 * 60 * 240;

    private long mVideo_current_length;
    // Clip duration in ms, floored to 1000 once a clip is prepared or started; the runnable and
    // onStopTrackingTouch clamp positions to it.
    private long mVideo_total_length;
    private String mUrl = "";
    //进度条时间长度
    private int length = 60;
    //进度条刻度精度（0：秒，1：分，2：时）
    private int hour_precision = 0;

    // Current position converted to seek-bar units by the runnable.
    private int progress_stride = 0;
    // Progress at the previous drag callback; comparing against it picks the fast-forward or
    // rewind icon.
    private int startProgress;
    private long actionDown = 0;
    private long actionUp = 0;
    // Target position in ms while a bar is dragged; it is set from progress and applied in
    // onStopTrackingTouch.
    protected long mSeekLength = 0;
    // Set by a user pause so the next start only resumes; cleared at completion so the next start
    // runs the full setup in startPlay.
    private boolean isStop = false;
    // Overlay visibility in landscape, flipped by onDown and by taps on the video box.
    private boolean isCross_screen = true;
    private static final int CHANGE_LAYOUT = 10;
    private static final int RESET_VALUE = 100;

    // Shared by both seek bars, so dragging either one moves playback and updates the same fields.
    private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clamp into [0, total] before seeking; seekTo takes an int in ms.
            if (mSeekLength >= mVideo_total_length)
                mSeekLength = mVideo_total_length;
            else if (mSeekLength <= 0) {
                mSeekLength = 0;
            }
            mSeekBar.setClickable(true);
            mSeekBar_play.setClickable(true);
            mFullVideoView.seekTo((int) mSeekLength);
            // Restart the progress runnable with no delay; onStartTrackingTouch removed it so it
            // would not overwrite the bar during the drag.
            handler.postDelayed(runnable, 0);
            linearLayoutCenterSeed.setVisibility(View.GONE);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            linearLayoutCenterSeed.setVisibility(View.VISIBLE);
            // Stop the once-a-second refresh so it does not move the thumb under the user's
            // finger.
            handler.removeCallbacks(runnable);
            mSeekLength = mFullVideoView.getCurrentPosition();
            // Reset so the first move of a drag counts as forward unless it lands on 0.
            startProgress = 0;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser == true) {
                LOG.i("progress=" + progress);
                // Progress converts to ms by the current unit; e.g. with minute units, progress 90
                // gives 90 × 60,000 = 5,400,000 ms, shown as 01:30:00.
                if (hour_precision == 1)
                    mSeekLength = progress * 1000 * 60;
                else if (hour_precision == 2)
                    mSeekLength = progress * 1000 * 60 * 60;
                else if (hour_precision == 0)
                    mSeekLength = progress * 1000;
                // Direction comes from the change since the previous callback, not from the drag's
                // starting point.
                if (progress - startProgress > 0) {
                    img_center_speed.setImageResource(R.drawable.pt180_ic_replay_speed);// 快进图片)
                } else {
                    img_center_speed.setImageResource(R.drawable.pt180_ic_repaly_retreat);// 倒退图片
                }
                seekTime.setText(length2Htime(mSeekLength));
                startProgress = progress;
            }
        }
    };

    // position indexes listHash and is changed as clips are switched. listSize is used only for
    // the first title. They travel in the arguments, so the system can rebuild the fragment
    // through the empty constructor.
    public IP116sAlbumVideoPlayFragment() {
    }

    public IP116sAlbumVideoPlayFragment(ArrayList<AlbumRecord> listHash, int position, int listSize) {
        Bundle args = new Bundle();
        args.putSerializable("listHash", listHash);
        args.putInt("position", position);
        args.putInt("listSize", listSize);
        setArguments(args);
    }
    private int position,listSize;


    // Arguments are required: each field is read from getArguments(), which the second constructor
    // fills.
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listHash = (ArrayList<AlbumRecord>) getArguments().getSerializable("listHash");
        position = getArguments().getInt("position");
        listSize = getArguments().getInt("listSize");
    }

    // The window and audio services are fetched before initView because initView ends in
    // changeLayout, which reads wm.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ftm = getActivity().getSupportFragmentManager();
        v = inflater.inflate(R.layout.ip116s_frag_videoplay, null);
        wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        mAudioManager = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initActionTitle();
        initView();
        return v;
    }


    // Binds all views, derives and loads the first clip, wires the seek and play controls, applies
    // the current orientation's layout and registers the prepared and completion listeners.
    private void initView() {
        back_rl = (RelativeLayout) v.findViewById(R.id.ip116_full_play_rl);
        back_iv = (ImageView) v.findViewById(R.id.ip116_full_play_back);
        back_day = (TextView) v.findViewById(R.id.ip116_full_play_day);
        back_time = (TextView) v.findViewById(R.id.ip116_full_play_time);
        // The day and time labels are set only here, from the record at the starting position.
        back_day.setText(listHash.get(position).getDay());
        back_time.setText(listHash.get(position).getTime());
        back_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The landscape back arrow forces portrait; 2.5 s later CHANGE_LAYOUT sets the
                // orientation back to unspecified so the sensor can rotate the screen again.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handler.sendEmptyMessageDelayed(CHANGE_LAYOUT, 2500);
            }
        });
        ((ImageView) v.findViewById(R.id.playshare_btn)).setOnClickListener(this);
        img_start = (ImageButton) v.findViewById(R.id.video_start);
        video_relative_play = (RelativeLayout) v.findViewById(R.id.videorelativebuttom1);
        video_relative_play.setVisibility(View.GONE);
        img_start_play = (ImageButton) v.findViewById(R.id.videostart1);
        img_start_play.setOnClickListener(this);
        txt_current_time_play = (TextView) v.findViewById(R.id.videotxtcurrenttime1);
        txt_max_time_play = (TextView) v.findViewById(R.id.videotxtmaxtime1);

        mSeekBar_play = (SeekBar) v.findViewById(R.id.seekbar1);
        txt_current_time = (TextView) v.findViewById(R.id.video_txt_current_time);
        txt_max_time = (TextView) v.findViewById(R.id.video_txt_max_time);

        mSeekBar = (SeekBar) v.findViewById(R.id.seekbar);

        img_center_speed = (ImageView) v.findViewById(R.id.video_img_center_speed);
        video_relative_buttom = (RelativeLayout) v
                .findViewById(R.id.video_relative_buttom);
        shareanddel = (RelativeLayout) v
                .findViewById(R.id.shareanddel);
        mWMvideoView = (RelativeLayout) v
                .findViewById(R.id.mWMvideoView);
        mWMvideoView.setOnClickListener(this);
        mFullVideoView = (FullVideoView) v
                .findViewById(R.id.video_VideoView);
        mVideoViewImage = (ImageView) v.findViewById(R.id.video_img);
        linearLayoutCenterSeed = (LinearLayout) v
                .findViewById(R.id.linearLayout_center_speed);
        seekTime = (TextView) v.findViewById(R.id.seekTime);
        stopTime = (TextView) v.findViewById(R.id.stopTime);
        shareanddel.setVisibility(View.VISIBLE);

        mFullVideoView.setOnTouchListener(this);
        mFullVideoView.requestFocus();
        // Display width kept for onScroll's drag fraction.
        width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        height = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();
        delBtn = (ImageView) v.findViewById(R.id.del_btn);
        delBtn.setOnClickListener(this);
        if(appConfig.APP_PACKAGT_NAME == 3){
            shareanddel.setBackgroundColor(getResources().getColor(R.color.ip116_setting));
            mWMvideoView.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
        }
        delBtn.setColorFilter(getResources().getColor(R.color.color_dcdcdc));
        // The mp4 path replaces the last three characters of the record's path, e.g. "rec_01.xyz"
        // becomes "rec_01.mp4"; a path shorter than three characters would throw.
        mUrl = listHash.get(position).getFilePath();
        mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
        // Must exist before startVideo, which writes the path into it.
        bean = new VideoListBean();
        startVideo(mUrl);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mSeekBar_play.setOnSeekBarChangeListener(onSeekBarChangeListener);
        img_start.setOnClickListener(this);
        // Applies landscape or portrait visibility, window flags and the video box size for the
        // orientation the fragment starts in.
        changeLayout(getResources().getConfiguration());
        //全屏显示控制
        mWMvideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isVH) {
                    return;
                }
                isCross_screen = !isCross_screen;
                if (isCross_screen) {
                    video_relative_play.setVisibility(View.VISIBLE);
                    back_rl.setVisibility(View.VISIBLE);
                } else {
                    video_relative_play.setVisibility(View.GONE);
                    back_rl.setVisibility(View.GONE);
                }
            }
        });
        // Fires when the loaded clip is ready; it starts playback and scales the seek bars to the
        // clip's length.
        mFullVideoView.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideo_total_length = mp.getDuration();
                isStart = true;
                img_start.setImageResource(R.drawable.ip116s_ic_24hour_stop);
                img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_stop);
                mVideoViewImage.setVisibility(View.GONE);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
                // Re-read from the view; this value overwrites the one taken from the MediaPlayer
                // just above.
                mVideo_total_length = mFullVideoView.getDuration();
                int hour_lenth = (int) (mVideo_total_length / 1000);
                LOG.i("LiveVideo hour_lenth value = " + hour_lenth);
                // Example: a 2 h clip is 7,200 s, below 86,400, so it uses seconds with max 7,200;
                // a 30 h clip is 108,000 s and uses minutes with max 1,800.
                if (hour_lenth > day_length_max) {
                    hour_precision = 2;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_lenth / 3600;
                } else if (hour_lenth > hour_length_max) {
                    hour_precision = 1;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_lenth / 60;
                } else {
                    hour_precision = 0;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_lenth;
                }
                // A clip under one second gives 0 here, so the bars fall back to a maximum of 60.
                if (hour_lenth > 0) {
                    mSeekBar.setMax(length);
                    mSeekBar_play.setMax(length);
                } else {
                    mSeekBar.setMax(60);
                    mSeekBar_play.setMax(60);
                }
                // Floored after the bar maximum is set, so the labels show at least "00:01"; e.g.
                // a 400 ms clip shows a total of 00:01.
                if (mVideo_total_length < 1000) {
                    mVideo_total_length = 1000;
                }
                txt_max_time.setText(length2time(mVideo_total_length));
                txt_max_time_play.setText(length2time(mVideo_total_length));
                stopTime.setText(" / " + length2Htime(mVideo_total_length));
                mFullVideoView.start();
                // Uptime 0 is already past, so the runnable runs as soon as the handler gets to
                // it.
                handler.postAtTime(runnable, 0);
            }

        });
        // Stops the refresh, pins the display at the full duration, then advances to the next
        // record if there is one.
        mFullVideoView.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(runnable);
                mSeekBar.setClickable(false);
                mSeekBar_play.setClickable(false);
                // Clearing isStop makes the next play tap take the full-setup branch of startPlay.
                isStop = false;
                isStart = false;
                txt_current_time.setText(length2time(mVideo_total_length));
                txt_current_time_play.setText(length2time(mVideo_total_length));
                seekTime.setText(length2Htime(mVideo_total_length));
                mSeekBar.setProgress(length);
                mSeekBar_play.setProgress(length);
                linearLayoutCenterSeed.setVisibility(View.GONE);
                img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
                img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
                // Example: with 3 records, completing index 2 gives 3, which is reset to 2 with no
                // reload, so playback stops on the last clip.
                position++;
                if (position < listHash.size()) {
                    mUrl = listHash.get(position).getFilePath();
                    mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                    startNextVideo(mUrl);
                    // The title shows a 1-based index over the list size.
                    actionTitle.setText((position + 1) + "/" + listHash.size());
                } else {
                    position = listHash.size() - 1;
                }
            }

        });
    }

    // Used when switching clips: it loads the new path even without a thumbnail and, when one
    // exists, re-sizes the video box to the new aspect ratio using the display size from the last
    // changeLayout.
    private void startNextVideo(String mUrls) {
        bean.setVideo_name("1.mp4");
        bean.setVideo_path(mUrls);
        // If no thumbnail can be made, the path is still loaded, but the ratio and the layout stay
        // as they were.
        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(mUrls, 1);
        if (videoThumbnail == null) {
            setVideo();
            return;
        }
        bWidth = videoThumbnail.getWidth();
        bHeight = videoThumbnail.getHeight();
        // Example: a 1280 × 720 thumbnail gives 1.777…, and initVideoWindowLayout divides the
        // width by it for the height in portrait.
        ratio = 1.0f * bWidth / bHeight;// 设置视频宽高常量值

        setVideo();
        initVideoWindowLayout(wmHeight, wmWidth);
    }

    // Used for the first clip; when no thumbnail can be made it returns before setVideo, so the
    // path is not handed to the video view.
    private void startVideo(String mUrls) {
        bean.setVideo_name("1.mp4");
        bean.setVideo_path(mUrls);

        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(mUrls, 1);
        if (videoThumbnail == null) {
            return;
        }
        bWidth = videoThumbnail.getWidth();
        bHeight = videoThumbnail.getHeight();
        ratio = 1.0f * bWidth / bHeight;// 设置视频宽高常量值
        setVideo();
    }

    // Takes over the activity's title bar: the back image is routed to onClick, and the centre
    // text shows the 1-based index over listSize.
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionTitle = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionTitle.setText((position + 1) + "/" + listSize);
        actionTitle.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);
    }

    private ImageButton actionBack;
    private TextView actionTitle;

    // Both play buttons toggle through startPlay; share pauses a playing clip first, with the same
    // steps as startPlay's pause branch, then shares mUrl.
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_start) {
            startPlay();
        } else if (id == R.id.del_btn) {
            delVideo();
        } else if (id == R.id.videostart1) {
            startPlay();
        } else if (id == R.id.playshare_btn) {
            if (mUrl != null && mUrl.length() != 0) {
                if (isStart) {
                    isStart = false;
                    isStop = true;
                    mFullVideoView.pause();
                    handler.removeCallbacks(runnable);
                    img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
                    img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
                }
                shareSingleImage(mUrl, SHARE_TYPE_VODE);
            }
        } else if (id == R.id.ip116s_title_left_imgb) {
            onBack();
        }
    }

    // Toggles playback. Pausing stops the runnable; resuming after a pause only restarts it and
    // the view. Otherwise (first start, or after completion) it repeats the sizing done in
    // onPrepared before starting.
    private void startPlay() {
        if (isStart) {
            isStart = false;
            isStop = true;
            mFullVideoView.pause();
            handler.removeCallbacks(runnable);
            img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
            img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
        } else {
            isStart = true;
            img_start.setImageResource(R.drawable.ip116s_ic_24hour_stop);
            img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_stop);
            // isStop is true only after a user pause, so this branch continues the current clip
            // without recomputing the bar scale.
            if (isStop) {
                handler.postDelayed(runnable, 0);
                mFullVideoView.start();
            } else {
                mVideoViewImage.setVisibility(View.GONE);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
                mVideo_total_length = mFullVideoView.getDuration();
                int hour_lenth = (int) (mVideo_total_length / 1000);
                LOG.i("LiveVideo hour_lenth value = " + hour_lenth);
                if (hour_lenth > day_length_max) {
                    hour_precision = 2;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_lenth / 3600;
                } else if (hour_lenth > hour_length_max) {
                    hour_precision = 1;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_lenth / 60;
                } else {
                    hour_precision = 0;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_lenth;
                }
                if (hour_lenth > 0) {
                    mSeekBar.setMax(length);
                    mSeekBar_play.setMax(length);
                } else {
                    mSeekBar.setMax(60);
                    mSeekBar_play.setMax(60);
                }
                if (mVideo_total_length < 1000) {
                    mVideo_total_length = 1000;
                }
                txt_max_time.setText(length2time(mVideo_total_length));
                txt_max_time_play.setText(length2time(mVideo_total_length));
                stopTime.setText(" / " + length2Htime(mVideo_total_length));
                mFullVideoView.start();
                handler.postAtTime(runnable, 0);
            }
        }
    }

    // Pauses a playing clip through startPlay, then shows a confirm dialog. Cancel and
    // back-dismiss resume playback through startPlay, while OK deletes the clip files and leaves
    // through onBack.
    private void delVideo() {
        if (mFullVideoView != null && isStart) {
            startPlay();
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.pt180_dialog_custom);
        RelativeLayout backL = (RelativeLayout) dialog
                .findViewById(R.id.dialog_background);
        TextView note_text = (TextView) dialog.findViewById(R.id.remind_text);

        TextView content_text = (TextView) dialog
                .findViewById(R.id.content_text);
        content_text.setText(R.string.ip116s_archive_album_delete2);
        note_text.setText(R.string.selnevik_note);
        backL.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pt180_replay_dialog));
        Button cancelBtn = (Button) dialog
                .findViewById(R.id.custom_dialog_cancel);
        Button okBtn = (Button) dialog
                .findViewById(R.id.custom_dialog_ok);
        okBtn.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.aw1_selector_btn_prev_bg));
        okBtn.setTextColor(getResources().getColor(R.color.color_a0a0a0));
        cancelBtn.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.aw1_selector_btn_next_bg));
        cancelBtn
                .setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mFullVideoView != null && !isStart) {
                    startPlay();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mUrl2 = "";
                // The length check keeps subSequence valid; "clip.mp4" gives "clip.png", the
                // sibling image removed with the video.
                if (mUrl != null && mUrl.length() > 3) {
                    mUrl2 = mUrl;
                    File vFile = new File(mUrl);
                    deleteFile(vFile);
                    mUrl2 = mUrl2.subSequence(0, mUrl2.length() - 3) + "png";
                    File pFile = new File(mUrl2);
                    deleteFile(pFile);
                }
                onBack();
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mFullVideoView != null && !isStart) {
                    startPlay();
                }
            }
        });
    }

    // Deletes the file if it exists and ignores the result. For a regular file the second delete
    // finds nothing left; for a directory only that second call runs, and File.delete removes a
    // directory only when it is empty.
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
            file.delete();
        }
    }

    // Unlocks orientation so rotating the device switches between the landscape and portrait
    // layouts.
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    // Re-lays out on rotation without rebuilding the view, keeping the loaded clip and its
    // position.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    // Reads the display size fresh, since it swaps on rotation. Landscape hides the title and
    // portrait controls, shows the overlay and goes fullscreen with no layout limits; portrait
    // reverses each of these.
    private void changeLayout(Configuration newConfig) {
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();

            isVH = true;
            video_relative_buttom.setVisibility(View.GONE);
            video_relative_play.setVisibility(View.VISIBLE);
            back_rl.setVisibility(View.VISIBLE);
            shareanddel.setVisibility(View.GONE);
            WindowManager.LayoutParams lp = getActivity().getWindow()
                    .getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showActionTitle();

            isVH = false;
            video_relative_buttom.setVisibility(View.VISIBLE);
            video_relative_play.setVisibility(View.GONE);
            back_rl.setVisibility(View.GONE);
            shareanddel.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attr = getActivity().getWindow()
                    .getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Re-sizes the video box for the new display size.
        if (mFullVideoView != null) {
            initVideoWindowLayout(wmHeight, wmWidth);
        }
    }

    // Parameters come as (height, width). In portrait the box is a square of the display width and
    // the video is width / ratio tall, e.g. 1080 × 1920 at 16:9 gives a 1080 box and a 1080 × 607
    // video; in landscape both fill the display.
    private void initVideoWindowLayout(int height, int width) {

        if (height > width) {
            mVideoViewWidth = width;
            mVideoViewHeight = width;
            mVideoWidth = width;
            mVideoHeight = (int) (width / ratio);

        } else {
            mVideoViewWidth = width;
            mVideoViewHeight = height;
            mVideoWidth = width;
            mVideoHeight = height;
        }
        setAView(mVideoViewWidth, mVideoViewHeight, mVideoWidth, mVideoHeight);

    }

    // The box is the video height plus a quarter of the leftover height, and the video sits that
    // quarter down and is centred horizontally; e.g. a 1080 box and 607 video leave 473, so the
    // top margin is 118 and the box 725 tall.
    private void setAView(int mVideoViewWidth, int mVideoViewHeight, int width, int height) {

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mWMvideoView
                .getLayoutParams();
        linearParams.height = height + (mVideoViewHeight - height) / 4;
        linearParams.width = mVideoViewWidth;

        mWMvideoView.setLayoutParams(linearParams);

        RelativeLayout.LayoutParams VideoParams = (RelativeLayout.LayoutParams) mFullVideoView
                .getLayoutParams();
        VideoParams.height = height;
        VideoParams.width = width;
        int lb = (mVideoViewWidth - width) / 2;
        VideoParams.leftMargin = lb;
        VideoParams.topMargin = (mVideoViewHeight - height) / 4;

        mFullVideoView.setLayoutParams(VideoParams);
    }

    // Multiplies by the display density and adds 0.5 so the int cast rounds, e.g. density 3 and 10
    // give 30.5, then 30.
    public static int dip2px(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    // Logs down and up times, hides the seek overlay on release, then returns the detector's
    // result; onDown returns true, so the view keeps getting the rest of each gesture.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                actionDown = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                actionUp = System.currentTimeMillis();
                linearLayoutCenterSeed.setVisibility(View.GONE);
                break;
        }
        return detector.onTouchEvent(event);

    }

    // Every touch-down on the video flips the landscape overlay; in portrait nothing changes.
    @Override
    public boolean onDown(MotionEvent e) {
        if (isVH) {
            isCross_screen = isCross_screen ? false : true;
            if (isCross_screen) {
                video_relative_play.setVisibility(View.VISIBLE);
                back_rl.setVisibility(View.VISIBLE);
            } else {
                video_relative_play.setVisibility(View.GONE);
                back_rl.setVisibility(View.GONE);
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    // Only the gesture's start point and its current point are compared. A mostly horizontal drag
    // more than 150 px from the start switches clips: rightward is positive, e.g. from x=100 to
    // x=300 gives +200 / width, which selects the previous clip.
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        downX = e1.getX();
        downY = e1.getY();
        moveX = e2.getX();
        moveY = e2.getY();
        OldMoveX = downX;
        if (OldMoveX == 0) {
            OldMoveY = downY;
        }

        if (Math.abs(moveY - downY) < Math.abs(moveX - downX)) {
            if (!isVoice && !isBright) {

                if (Math.abs(OldMoveX - moveX) > 150) {
                    handler.removeCallbacks(runnable);
                    LOG.e("oldMOvex == " + OldMoveX + "...moveX = " + moveX);
                    onVideoSpeed((moveX - OldMoveX) / width);
                }
                isVideo = true;
            }
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    // Resets the gesture flags and drag origin, hides the centre overlay and makes both bars
    // unclickable.
    private void endGesture() {

        // 手势结束后隐藏显示条
        isVideo = false;
        isVoice = false;
        isBright = false;
        OldMoveX = 0;
        OldMoveY = 0;

        mSeekBar.setClickable(false);
        mSeekBar_play.setClickable(false);
        linearLayoutCenterSeed.setVisibility(View.GONE);
    }

    // Hands the bean's path to the view; playback begins from the prepared listener.
    private void setVideo() {
        mFullVideoView.setVideoPath(bean.getVideo_path());
        mFullVideoView.requestFocus();
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    private void setVoiceNum(float percent) {

        evens++;
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mVolume < 0) {
            mVolume = 0;
        }
        if (percent < 0 && evens % 2 == 0) {
            mVolume--;

        } else if (percent > 0 && evens % 2 == 0) {
            mVolume++;
        }

        if (mVolume > mMaxVolume) {
            mVolume = mMaxVolume;
        } else if (mVolume < 0) {
            mVolume = 0;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
    }

    // Blocks further switches until RESET_VALUE clears it 200 ms later, so one long drag that
    // keeps passing the threshold switches once per window.
    private boolean isChangeVideo = false;

    /**
     * 滑动切换上一个/下一个视频
     *
     * @param percent
     */
    private void onVideoSpeed(float percent) {
        handler.removeCallbacks(runnable);
        if (isChangeVideo) {
            return;
        }
        isChangeVideo = true;
        handler.sendEmptyMessageDelayed(RESET_VALUE, 200);
        if (percent > 0) {
            position--;
            if (position < 0) {
                position = 0;
            }
            if (position >= 0) {
                mUrl = listHash.get(position).getFilePath();
                mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                startNextVideo(mUrl);
                actionTitle.setText((position + 1) + "/" + listHash.size());
            }
        } else if (percent < 0) {
            position++;
            if (position >= listHash.size()) {
                position = listHash.size() - 1;
            }
            if (position < listHash.size()) {
                mUrl = listHash.get(position).getFilePath();
                mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                startNextVideo(mUrl);
                actionTitle.setText((position + 1) + "/" + listHash.size());
            }
        }
        handler.postDelayed(runnable, 1000);

    }

    @SuppressLint("DefaultLocale")
    private String length2time(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long hour = (ms) / hh;
        long minute = (ms - hour * hh) / mi;
        long second = (ms - hour * hh - minute * mi) / ss;
        String hou = String.format("%02d", hour);
        String min = String.format("%02d", minute);
        String sec = String.format("%02d", second);
        if (hour > 0) {
            return hou + ":" + min + ":" + sec;
        } else {
            return min + ":" + sec;
        }
    }

    // Always three fields, and hours do not wrap at 24; e.g. 65,000 gives "00:01:05" and
    // 90,000,000 gives "25:00:00".
    private String length2Htime(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long hour = (ms) / hh;
        long minute = (ms - hour * hh) / mi;
        long second = (ms - hour * hh - minute * mi) / ss;
        String hou = String.format("%02d", hour);
        String min = String.format("%02d", minute);
        String sec = String.format("%02d", second);
        return hou + ":" + min + ":" + sec;

    }

    /**
     * 滑动改变亮度
     *
     * @param percent
     */
    private void onBrightnessSlide(float percent) {
        WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
        mBrightness = lpa.screenBrightness;
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = (float) 0.01;
        }
        getActivity().getWindow().setAttributes(lpa);
    }

    // A null token removes every pending callback and message: the refresh runnable, CHANGE_LAYOUT
    // and RESET_VALUE. The activity is then locked to portrait.
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // The title view belongs to the activity, so it is hidden here rather than left showing the
    // clip counter.
    @Override
    public void onDestroy() {
        actionTitle.setVisibility(View.GONE);
        super.onDestroy();
    }


    // Created at field initialisation, so it binds to the looper of the thread that builds the
    // fragment; it handles the orientation unlock, the swipe debounce reset and reloads.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_LAYOUT: {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                }
                case RESET_VALUE: {
                    isChangeVideo = false;
                    break;
                }
                case handKey: {
                    setVideo();
                    break;
                }
                default:
                    break;
            }
        }
    };

    // Polls the view's position, clamps it to the total, updates every label and both bars, and
    // re-posts itself every 1000 ms while isStart holds.
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            mVideo_current_length = mFullVideoView.getCurrentPosition();
            if (mVideo_current_length >= mVideo_total_length) {
                mVideo_current_length = mVideo_total_length;
            }

            txt_current_time.setText(length2time(mVideo_current_length));
            txt_current_time_play.setText(length2time(mVideo_current_length));
            seekTime.setText(length2Htime(mVideo_current_length));

            // Converts to bar units, e.g. 125,000 ms in minute units gives progress 2.
            if (hour_precision == 0) {
                progress_stride = (int) (mVideo_current_length / 1000);
            } else if (hour_precision == 1) {
                progress_stride = (int) (mVideo_current_length / 1000 / 60);
            } else if (hour_precision == 2) {
                progress_stride = (int) (mVideo_current_length / 1000 / 60 / 60);
            }

            mSeekBar.setProgress(progress_stride);
            mSeekBar_play.setProgress(progress_stride);

            // Pausing or completion clears isStart and removes the callback, which ends the
            // polling loop.
            if (isStart) {
                handler.postDelayed(runnable, 1000);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
            }

        }
    };

    // Navigation is handed to the host activity, which is cast to IP116sMainActivity and started
    // with the fixed arguments shown; the back press is always reported as handled.
    @Override
    public boolean onBack() {

        ((IP116sMainActivity) mContext)
                .startFragment(1, 5);
        return true;
    }
}
