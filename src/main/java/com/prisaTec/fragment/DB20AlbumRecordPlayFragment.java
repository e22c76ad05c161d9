/*
 * Plays a list of recorded album clips one after another in a resizable video view, with a
 * portrait control bar and a landscape control bar that mirror each other. The clip list and start
 * index come from the fragment arguments, and each entry's file path has its last three characters
 * swapped for "mp4" to get the video. When a clip is prepared its duration picks a seek-bar unit
 * of seconds, minutes or hours, and a runnable posted on the handler once a second copies the
 * position into both bars and labels and moves on to the next clip at the end. Horizontal swipes
 * on the video switch clips, vertical swipes in the right fifth change music volume and in the
 * left fifth change window brightness. Rotation toggles fullscreen and resizes the video from the
 * thumbnail or video aspect ratio.
 */
package com.prisaTec.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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

import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.bean.AlbumRecord;
import com.selnevik.custom.fullvideoview.FullVideoView;
import com.selnevik.custom.fullvideoview.VideoListBean;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DB20AlbumRecordPlayFragment extends DB20BaseFragment implements OnTouchListener,
        OnGestureListener, OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child view through it.
     */
    private View v;

    private static final LogCtrl LOG = LogCtrl.getLog();

    /**
     * Message code that makes the handler reload the current path through setVideo.
     */
    private static final int handKey = 123;

    /**
     * Message code sent 200 ms after a swipe switches clips; it clears isChangeVideo so the next
     * swipe can switch again.
     */
    private static final int RESET_VALUE = 100;

    private RelativeLayout selnevikLogo;

    /**
     * Thumbnail size in pixels, used only to compute ratio.
     */
    private int bWidth, bHeight;

    /**
     * Size given to the video view itself by initVideoWindowLayout.
     */
    private int mVideoWidth, mVideoHeight;

    private WindowManager wm;

    private FullVideoView mFullVideoView;

    /**
     * Size of the box the video is placed in, before setAView trims the container height.
     */
    private int mVideoViewHeight, mVideoViewWidth;

    private AudioManager mAudioManager;

    /**
     * Both limits are compared with the clip duration in seconds: above 24 hours the seek bar
     * counts minutes, above 10 days it counts hours.
     */
    private static int hour_length_max = 24 * 60 * 60;// 24小时的最大值：s
    private static int day_length_max = 10 * 24 * 60 * 60;// 10天的最大值：s

    private LinearLayout linearLayoutCenterSeed;// 滑动进度条

    private SeekBar mSeekBar;

    private SeekBar mSeekBar_play;

    private ImageButton img_start;// 播放后控制者开始、暂停

    private ImageButton img_start_play;// 横屏视频播放后控制者开始、暂停

    private TextView txt_current_time_play;// 横屏当前播放时间

    private TextView txt_max_time_play;// 横屏视频总时间

    private TextView txt_current_time;// 当前播放时间

    private TextView txt_max_time;// 视频播放总时长

    private TextView seekTime;// 滑动时显示的时间

    private TextView stopTime;// 滑动时显示的总时长

    private ImageView img_center_speed;// 快进、后退图标

    private RelativeLayout video_relative_play;// 横屏时视频view

    private RelativeLayout video_relative_buttom;// 竖屏底部控制bar

    private RelativeLayout shareanddel;// 竖屏删除、分享

    private ImageView delBtn;

    private RelativeLayout mWMvideoView;// 视频view

    private ImageView mVideoViewImage;

    /** 音量最大值 **/
    private int mMaxVolume;

    /** 当前声音 **/
    private int mVolume = -1;

    /** 当前亮度 **/
    private float mBrightness = -1f;

    /**
     * Screen width and height in pixels; swipe distances are divided by them, and changeLayout
     * refreshes both on rotation.
     */
    private int width;

    private int height;

    /**
     * Position of the finger-down event of the current scroll, copied from the first event
     * onScroll receives.
     */
    private float downX = 0;

    private float downY = 0;

    private float moveY = 0;

    /**
     * Latest finger position reported to onScroll.
     */
    private float moveX = 0;

    /**
     * Last position a swipe step was applied from, so each step uses only the distance since the
     * previous one; 0 means no step yet, and endGesture resets it.
     */
    private float OldMoveX = 0;

    private float OldMoveY = 0;

    /**
     * Counts setVoiceNum calls; the volume moves only on even counts, so it changes one step for
     * every two scroll events.
     */
    private int evens = 0;

    /**
     * Also decides whether taps on the video show or hide the landscape control bar; portrait taps
     * do nothing.
     */
    private boolean isVH = true;// true为横屏，false为竖屏

    /**
     * These three flags lock a scroll to one kind of gesture until the finger is lifted, so a
     * swipe that starts as volume cannot turn into a clip switch.
     */
    private boolean isVideo = false;// 滑动切换视频

    private boolean isVoice = false;// 声音

    private boolean isBright = false;// 亮度

    /**
     * True while playing; the runnable only reschedules itself while this is set, and startPlay
     * uses it to decide between pause and play.
     */
    private boolean isStart = false;// 开始

    /**
     * Fed every touch from onTouch; it calls back into onDown, onScroll and the other gesture
     * methods below.
     */
    private GestureDetector detector = new GestureDetector(this);

    /**
     * Path of the clip now shown; share and delete act on this path.
     */
    private String mUrl = "";

    /**
     * Seek-bar maximum in the unit chosen by hour_precision; onCompletion sets both bars to it.
     */
    private int length = 60;// 进度条最大值

    private int hour_precision = 0;// 0代表s,1代表min,2代表h

    /**
     * Current position converted into seek-bar units by the runnable.
     */
    private int progress_stride = 0;// 精度跨度,将超过本身精度的显示

    /**
     * Timestamps of the latest finger down and up, recorded in onTouch.
     */
    private long actionDown = 0;

    private long actionUp = 0;

    /**
     * Holds the path that setVideo hands to the video view.
     */
    private VideoListBean bean;

    /**
     * Target position in milliseconds, derived from the dragged seek-bar progress.
     */
    protected long mSeekLength = 0;// 将要seek的偏移量

    /**
     * Last polled playback position in milliseconds, clamped to the total.
     */
    private long mVideo_current_length;// 当前进度

    /**
     * Clip duration in milliseconds, raised to at least 1000 once playback starts.
     */
    private long mVideo_total_length;// 片段总长

    /**
     * True after the user pauses, so the next play press resumes without rebuilding the seek bars.
     */
    private boolean isStop = false;

    /**
     * Refreshed by changeLayout and passed to initVideoWindowLayout.
     */
    private int wmHeight, wmWidth;// 设备物理高宽

    /**
     * Toggled by taps while in landscape to show or hide the landscape bar.
     */
    private boolean isCross_screen = true;// 横屏时是否显示控制栏

    private DB20MainActivity main;

    private FragmentManager ftm;

    /**
     * Clips from the arguments; position indexes into it, and listSize is used only for the first
     * title, later titles use listHash.size().
     */
    private ArrayList<AlbumRecord> listHash;

    private int position;

    private int listSize;

    private TextView actionTitle;

    /**
     * Shared by both seek bars, so dragging either one drives the same seek state.
     */
    private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clamp the target into 0..total before seeking so a drag past either end stays inside
            // the clip.
            if (mSeekLength >= mVideo_total_length) {
                mSeekLength = mVideo_total_length;
            } else if (mSeekLength <= 0) {
                mSeekLength = 0;
            }
            mSeekBar.setClickable(true);
            mSeekBar_play.setClickable(true);
            // Seek first, then restart polling at once so both bars and labels jump to the new
            // position.
            mFullVideoView.seekTo((int) mSeekLength);
            handler.postDelayed(runnable, 0);
            linearLayoutCenterSeed.setVisibility(View.GONE);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Show the centre panel and stop polling so the runnable cannot overwrite the bar
            // while the user drags; startProgress goes back to 0 for the first comparison.
            linearLayoutCenterSeed.setVisibility(View.VISIBLE);
            handler.removeCallbacks(runnable);
            startProgress = 0;
        }

        // Progress seen at the previous drag event, used to pick the forward or backward icon.
        private int startProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags count; the runnable's own setProgress calls arrive with fromUser
            // false and leave mSeekLength alone.
            if (fromUser) {
                LOG.i("progress=" + progress);

                // Converts progress in the current unit to milliseconds; with minutes as the unit,
                // progress 30 gives 30 * 1000 * 60 = 1,800,000 ms.
                if (hour_precision == 1) {
                    mSeekLength = progress * 1000 * 60;// ms
                } else if (hour_precision == 2) {
                    mSeekLength = progress * 1000 * 60 * 60;// ms
                } else if (hour_precision == 0) {
                    mSeekLength = progress * 1000;// ms
                }
                // Forward icon when the progress grew since the last event, backward icon when it
                // shrank or stayed the same.
                if (progress - startProgress > 0) {
                    img_center_speed.setImageResource(R.drawable.pt180_ic_replay_speed);
                } else {
                    img_center_speed.setImageResource(R.drawable.pt180_ic_repaly_retreat);
                }
                seekTime.setText(length2Htime(mSeekLength));
                startProgress = progress;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case handKey:
                    setVideo();
                    break;

                case RESET_VALUE:
                    isChangeVideo = false;
                    break;

                default:
                    break;
            }
        }
    };

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Clamping the polled position to the total lets the difference below reach exactly
            // zero at the end of a clip.
            mVideo_current_length = mFullVideoView.getCurrentPosition();

            if (mVideo_current_length >= mVideo_total_length) {
                mVideo_current_length = mVideo_total_length;
            }

            txt_current_time.setText(length2time(mVideo_current_length));
            txt_current_time_play.setText(length2time(mVideo_current_length));

            // Converts milliseconds to seek-bar units; 125,000 ms gives 125 in seconds mode or 2
            // in minutes mode.
            if (hour_precision == 0) {// s
                progress_stride = (int) (mVideo_current_length / 1000);
            } else if (hour_precision == 1) {// min
                progress_stride = (int) (mVideo_current_length / 1000 / 60);
            } else if (hour_precision == 2) {// h
                progress_stride = (int) (mVideo_current_length / 1000 / 60 / 60);
            }
            LOG.e("DDDmVideo_current_length  === " + mVideo_current_length);
            LOG.e("DDD 222222 === " + length2Htime(mVideo_current_length));
            LOG.e("DDD progress_stride  === " + progress_stride);
            mSeekBar.setProgress(progress_stride);
            mSeekBar_play.setProgress(progress_stride);
            // Keeps the centre panel's time current, so it starts from the right value when a drag
            // begins.
            seekTime.setText(length2Htime(mVideo_current_length));

            // Removing before reposting keeps only one pending copy of the runnable.
            if (isStart) {
                handler.removeCallbacks(runnable);
                // When the position reaches the clamped total, the next clip in the list starts.
                // After the last clip the position stays on it and nothing more plays.
                if (mVideo_total_length - mVideo_current_length == 0) {
                    if (position + 1 < listHash.size()) {
                        position++;
                        mUrl = listHash.get(position).getFilePath();
                        // The file path must have at least three characters, since the last three
                        // are cut off before "mp4" is added.
                        mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                        startNextVideo(mUrl);
                        actionTitle.setText((position + 1) + "/" + listHash.size());
                    }
                }
                LOG.e("runnable ============= " + position);

                // Polls again one second later for as long as isStart stays true.
                handler.postDelayed(runnable, 1000);
                // Re-enables the seek bars, which endGesture disables when a finger lifts off the
                // video.
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
            }

        }
    };

    /**
     * listHash, position and listSize travel in the fragment arguments, so the system can rebuild
     * the fragment through the empty constructor. position must be a valid index into listHash.
     */
    public DB20AlbumRecordPlayFragment() {
    }

    /**
     * Values go into the argument bundle instead of fields, so onCreate reads them the same way
     * after the fragment is recreated.
     */
    public DB20AlbumRecordPlayFragment(ArrayList<AlbumRecord> listHash, int position, int listSize) {
        Bundle args = new Bundle();
        args.putSerializable("listHash", listHash);
        args.putInt("position", position);
        args.putInt("listSize", listSize);
        setArguments(args);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back what the constructor stored; getArguments must not be null here.
        listHash = (ArrayList<AlbumRecord>) getArguments().getSerializable("listHash");
        position = getArguments().getInt("position");
        listSize = getArguments().getInt("listSize");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mContext comes from the base fragment and must be a DB20MainActivity.
        main = (DB20MainActivity) mContext;
        ftm = getActivity().getSupportFragmentManager();
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        v = inflater.inflate(R.layout.db20_frag_albumrecordplay, null);
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Upper bound for setVoiceNum's clamp on the music stream.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 音量最大值
        // The title bar is set up before initView, so actionTitle exists by the time playback
        // callbacks update it.
        initActionTitle();
        initView();
        hideMainBottom();

        return v;
    }

    /**
     * Looks up the views, picks the clip at position, starts loading it and installs the seek,
     * prepare, completion and click listeners.
     */
    private void initView() {
        img_start = (ImageButton) v.findViewById(R.id.db20_video_start);
        video_relative_play = (RelativeLayout) v.findViewById(R.id.db20_videorelativebuttom1);

        // The landscape bar starts hidden; changeLayout below shows it if the screen is already
        // landscape.
        video_relative_play.setVisibility(View.GONE);
        img_start_play = (ImageButton) v.findViewById(R.id.db20_videostart1);
        img_start_play.setOnClickListener(this);
        txt_current_time_play = (TextView) v.findViewById(R.id.db20_videotxtcurrenttime1);
        txt_max_time_play = (TextView) v.findViewById(R.id.db20_videotxtmaxtime1);
        mSeekBar_play = (SeekBar) v.findViewById(R.id.db20_seekbar1);

        txt_current_time = (TextView) v.findViewById(R.id.db20_video_txt_current_time);
        txt_max_time = (TextView) v.findViewById(R.id.db20_video_txt_max_time);
        mSeekBar = (SeekBar) v.findViewById(R.id.db20_seekbar);

        img_center_speed = (ImageView) v.findViewById(R.id.db20_video_img_center_speed);

        video_relative_buttom = (RelativeLayout) v.findViewById(R.id.db20_video_relative_buttom);
        shareanddel = (RelativeLayout) v.findViewById(R.id.db20_shareanddel);

        mWMvideoView = (RelativeLayout) v.findViewById(R.id.db20_mWMvideoView);
        mWMvideoView.setOnClickListener(this);
        mFullVideoView = (FullVideoView) v.findViewById(R.id.db20_video_VideoView);
        mVideoViewImage = (ImageView) v.findViewById(R.id.db20_video_img);

        linearLayoutCenterSeed = (LinearLayout) v
                .findViewById(R.id.db20_linearLayout_center_speed);
        seekTime = (TextView) v.findViewById(R.id.db20_seekTime);
        stopTime = (TextView) v.findViewById(R.id.db20_stopTime);
        shareanddel.setVisibility(View.VISIBLE);
        mFullVideoView.setOnTouchListener(this);
        mFullVideoView.requestFocus();
        // Initial screen size; changeLayout overwrites these with the same display values.
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        selnevikLogo = (RelativeLayout) v.findViewById(R.id.db20_selnevik_logo);
        selnevikLogo.setVisibility(View.GONE);
        delBtn = (ImageView) v.findViewById(R.id.db20_del_btn);
        delBtn.setOnClickListener(this);
        delBtn.setColorFilter(getResources().getColor(R.color.textcolot));

        // Starting clip; position must be a valid index into listHash.
        mUrl = listHash.get(position).getFilePath();

        mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";

        bean = new VideoListBean();
        ImageView db20_share_btn = (ImageView) v.findViewById(R.id.db20_share_btn);
        db20_share_btn.setOnClickListener(this);
        startVideo(mUrl);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mSeekBar_play.setOnSeekBarChangeListener(onSeekBarChangeListener);
        img_start.setOnClickListener(this);
        // Applies the current orientation once, so bars and fullscreen flags match before any
        // rotation happens.
        changeLayout(getResources().getConfiguration());
        // This listener replaces the fragment listener set on mWMvideoView above, so clicks on
        // that container never reach onClick.
        mWMvideoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In portrait taps do nothing; in landscape each tap flips the landscape bar.
                if (!isVH) {
                    return;
                }
                isCross_screen = !isCross_screen;
                if (isCross_screen) {
                    video_relative_play.setVisibility(View.VISIBLE);
                } else {
                    video_relative_play.setVisibility(View.GONE);
                }
            }
        });
        mFullVideoView.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Prepared callback for every clip loaded into the view: sets the ratio if needed,
                // sizes the seek bars, starts playing and begins polling.
                mVideo_total_length = mp.getDuration();
                // Only when no thumbnail gave a ratio, the video's own size sets it once and the
                // view is laid out again.
                if (ratio == 0 && mp.getVideoHeight() > 0) {
                    ratio = (float) mp.getVideoWidth() / mp.getVideoHeight();
                    initVideoWindowLayout(wmHeight, wmWidth);
                }
                isStart = true;
                img_start.setImageResource(R.drawable.pt180_ic_24hour_stop);
                img_start_play.setImageResource(R.drawable.pt180_ic_24hour_stop);// 横屏
                mVideoViewImage.setVisibility(View.GONE);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
                // Duration is read again from the view; both reads describe the same prepared
                // clip.
                mVideo_total_length = mFullVideoView.getDuration();
                int hour_lenth = (int) (mVideo_total_length / 1000);
                LOG.i("LiveVideo hour_lenth value = " + hour_lenth);
                // Unit choice by duration in seconds: a 90-minute clip (5400 s) stays in seconds
                // with max 5400, a 2-day clip (172,800 s) uses minutes with max 2880, and above
                // 864,000 s hours are used.
                if (hour_lenth > day_length_max) {
                    hour_precision = 2;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_lenth / 60 / 60;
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
                // A clip shorter than one second gives hour_lenth 0, so the bars fall back to a
                // maximum of 60.
                if (hour_lenth > 0) {
                    mSeekBar.setMax(length);
                    mSeekBar_play.setMax(length);
                } else {
                    mSeekBar.setMax(60);
                    mSeekBar_play.setMax(60);
                }
                // The total is at least 1000 ms so subtracting one second below never goes
                // negative; a 61,500 ms clip shows 01:00 as its end.
                if (mVideo_total_length < 1000) {
                    mVideo_total_length = 1000;
                }
                txt_max_time.setText(length2time(mVideo_total_length - 1000));
                txt_max_time_play.setText(length2time(mVideo_total_length - 1000));
                stopTime.setText(" / " + length2Htime(mVideo_total_length - 1000));
                mFullVideoView.start();

                // First poll half a second after playback starts.
                handler.postDelayed(runnable, 500);
            }
        });

        mFullVideoView.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops polling, disables the bars and shows the end state before possibly moving
                // on.
                handler.removeCallbacks(runnable);
                mSeekBar.setClickable(false);
                mSeekBar_play.setClickable(false);
                // isStop goes false so a play press after the list ends takes the first-play
                // branch and rebuilds the seek bars.
                isStop = false;
                isStart = false;
                txt_current_time.setText(length2time(mVideo_total_length - 1000));
                txt_current_time_play.setText(length2time(mVideo_total_length - 1000));
                seekTime.setText(length2Htime(mVideo_total_length - 1000));
                mSeekBar.setProgress(length);
                mSeekBar_play.setProgress(length);
                linearLayoutCenterSeed.setVisibility(View.GONE);
                img_start.setImageResource(R.drawable.pt180_ic_24hour_play);
                img_start_play.setImageResource(R.drawable.pt180_ic_24hour_play);// 横屏
                // Moves to the next clip when one remains; its prepared callback restarts
                // playback, and after the last clip nothing more plays.
                if (position + 1 < listHash.size()) {
                    position++;
                    mUrl = listHash.get(position).getFilePath();
                    mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                    startNextVideo(mUrl);
                    actionTitle.setText((position + 1) + "/" + listHash.size());
                }
                LOG.e("onCompletion ============= " + position);
            }
        });
    }

    /**
     * Loads the clip at mUrl after a swipe or at the end of a clip, taking the aspect ratio from
     * its thumbnail and resizing the view.
     */
    private void startNextVideo(String mUrl) {
        // The name is the same for every clip; only the path changes.
        bean.setVideo_name("1.mp4");
        bean.setVideo_path(mUrl);
        Bitmap b = ThumbnailUtils.createVideoThumbnail(mUrl,
                MediaStore.Video.Thumbnails.MINI_KIND);
        // Without a thumbnail the method stops here: mUrl holds the new path but the view keeps
        // the old clip.
        if (b == null) {
            return;
        }
        bWidth = b.getWidth();
        bHeight = b.getHeight();
        // A 320x240 thumbnail gives a ratio of 1.333.
        ratio = (float) bWidth / bHeight;// 视频宽高比率
        setVideo();
        // Relays out now because the prepared callback only sets the ratio while it is still 0.
        initVideoWindowLayout(wmHeight, wmWidth);
    }

    @SuppressWarnings("deprecation")
    private void startVideo(final String mUrl) {
        bean.setVideo_name("1.mp4");
        bean.setVideo_path(mUrl);

        Bitmap b = ThumbnailUtils.createVideoThumbnail(mUrl,
                MediaStore.Video.Thumbnails.MINI_KIND);
        // Unlike startNextVideo, the first clip loads even without a thumbnail; ratio then stays 0
        // until onPrepared reads the video size.
        if (b == null) {
            setVideo();
            return;
        }
        bWidth = b.getWidth();
        bHeight = b.getHeight();
        ratio = (float) bWidth / bHeight;// 视频宽高比率
        setVideo();
    }

    private void initActionTitle() {
        // setActionTitle comes from the base fragment; the views below belong to the activity's
        // shared title bar.
        setActionTitle();
        RelativeLayout actionTitle_bg = (RelativeLayout) getActivity().findViewById(
                R.id.db20_action_title_background);
        ImageButton actionTitle_menu = (ImageButton) getActivity().findViewById(
                R.id.db20_action_menuAndback);
        actionTitle_menu.setImageResource(R.drawable.pt180_ic_left_back);
        actionTitle = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        // One-based clip number over the list size, for example "3/10" when position is 2.
        actionTitle.setText((position + 1) + "/" + listSize);
        actionTitle.setVisibility(View.VISIBLE);
        actionTitle_menu.setOnClickListener(this);
    }

    @Override
    public boolean onBack() {
        ftm.popBackStack();
        ((DB20MainActivity) mContext).startFragment(DB20MainActivity.ID_DB20_ALBUM, 0);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; both play buttons and R.id.videostart1 toggle play and pause.
        int id = v.getId();
        if (id == R.id.db20_action_menuAndback) {
            onBack();
        } else if (id == R.id.db20_videostart1 || id == R.id.db20_video_start) {
            startPlay();
        } else if (id == R.id.db20_del_btn) {
            delVideo();
        } else if (id == R.id.videostart1) {
            startPlay();
        } else if (id == R.id.db20_share_btn) {
            // Sharing needs a path; with an empty one the click is ignored.
            if (mUrl == null || (mUrl.length() == 0)) {
                return;
            }
            // Playback pauses before sharing and isStop is set, so the next play press resumes
            // where it stopped.
            if (isStart) {
                isStart = false;
                isStop = true;
                mFullVideoView.pause();
                handler.removeCallbacks(runnable);
                img_start.setImageResource(R.drawable.pt180_ic_24hour_play);
                img_start_play.setImageResource(R.drawable.pt180_ic_24hour_play);
            }
            shareSingleImage(mUrl, SHARE_TYPE_VODE);
        }
    }

    /**
     * Toggles playback: pause stops polling; play either resumes after a pause or, for a clip not
     * yet paused, sizes the seek bars like the prepared callback.
     */
    private void startPlay() {
        if (isStart) {
            isStart = false;
            isStop = true;
            mFullVideoView.pause();
            handler.removeCallbacks(runnable);
            img_start.setImageResource(R.drawable.pt180_ic_24hour_play);
            img_start_play.setImageResource(R.drawable.pt180_ic_24hour_play);// 横屏
        } else {
            isStart = true;
            img_start.setImageResource(R.drawable.pt180_ic_24hour_stop);
            img_start_play.setImageResource(R.drawable.pt180_ic_24hour_stop);// 横屏
            // Resume path: polling restarts at once and the view continues from where it paused.
            if (isStop) {// 播放过的再播放
                handler.postDelayed(runnable, 0);
                mFullVideoView.start();
            } else {// 第一次播放
                mVideoViewImage.setVisibility(View.GONE);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
                // First-play path repeats the duration and unit setup of onPrepared, so the bars
                // are right even when play is pressed after a clip ended.
                mVideo_total_length = mFullVideoView.getDuration();
                int hour_lenth = (int) (mVideo_total_length / 1000);
                LOG.i("LiveVideo hour_lenth value = " + hour_lenth);
                if (hour_lenth > day_length_max) {
                    hour_precision = 2;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_lenth / 60 / 60;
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
                txt_max_time.setText(length2time(mVideo_total_length - 1000));
                txt_max_time_play.setText(length2time(mVideo_total_length - 1000));
                stopTime.setText(" / " + length2Htime(mVideo_total_length - 1000));
                mFullVideoView.start();

                // First poll 300 ms after starting.
                handler.postDelayed(runnable, 300);
            }

        }
    }

    /**
     * Confirms deletion of the current clip in a full-window dialog; cancelling resumes playback,
     * confirming deletes the video and its companion image and leaves the screen.
     */
    private void delVideo() {
        // Calling startPlay while playing pauses the clip during the dialog.
        if ((mFullVideoView != null) && (isStart)) {
            startPlay();
        }

        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.db20_dialog_custom);
        RelativeLayout dialog_background = (RelativeLayout) dialog
                .findViewById(R.id.dialog_background);
        TextView title = (TextView) dialog.findViewById(R.id.remind_text);
        TextView content = (TextView) dialog.findViewById(R.id.content_text);
        content.setText(R.string.db20_delete_describe);
        title.setText(R.string.ip116s_archive_album_delete2);
        Button btnCancel = (Button) dialog.findViewById(R.id.custom_dialog_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.custom_dialog_ok);

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resumes only if the clip is paused now, which the pause above arranged.
                if ((mFullVideoView != null) && (!isStart)) {
                    startPlay();
                }

            }
        });
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                File file;
                // The length check keeps the extension cut below within the string.
                if ((mUrl != null) && (mUrl.length() > 3)) {
                    file = new File(mUrl);
                    deleteFile(file);
                    // The companion image shares the base name with a "png" ending.
                    String filePic = mUrl.subSequence(0, mUrl.length() - 3) + "png";
                    file = new File(filePic);
                    deleteFile(file);
                }

                // onBack runs before dismiss, so the album screen opens while the dialog is still
                // closing.
                onBack();
                dialog.dismiss();
            }
        });

        // Back key or outside touch also resumes playback, the same as the cancel button.
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if ((mFullVideoView != null) && (!isStart)) {
                    startPlay();
                }
            }
        });
    }

    /**
     * Removes the file only when it exists; a missing file is ignored.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
            file.delete();
        }
    }

    @Override
    public void onResume() {
        // While this screen is shown the orientation follows the sensor; onStop locks it to
        // portrait again.
        super.onResume();
        // 屏幕可以随手机重力感应旋转
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Video width divided by height. It is 0 until a thumbnail or the prepared clip gives a size.
     */
    private float ratio;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-lays out the bars and video for the new orientation.
        changeLayout(newConfig);
    }

    private void changeLayout(final Configuration newConfig) {
        // Screen size is read again because width and height swap on rotation.
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        width = wmWidth;
        height = wmHeight;
        // Landscape hides the title and portrait bar, shows the landscape bar and makes the window
        // fullscreen with no layout limits.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            selnevikLogo.setPadding(0, 0, 0, 0);
            hideActionTitle();
            isVH = true;
            video_relative_buttom.setVisibility(View.GONE);
            video_relative_play.setVisibility(View.VISIBLE);

            shareanddel.setVisibility(View.GONE);

            // 全屏设置
            android.view.WindowManager.LayoutParams attrs = getActivity().getWindow()
                    .getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the title bar and portrait controls, offsets the logo 70 dp down
            // and clears both fullscreen flags.
            selnevikLogo.setPadding(0, dip2px(mContext, (float) 70), 0, 0);
            showActionTitle();
            isVH = false;
            video_relative_buttom.setVisibility(View.VISIBLE);
            video_relative_play.setVisibility(View.GONE);
            shareanddel.setVisibility(View.VISIBLE);

            // 取消全屏设置
            android.view.WindowManager.LayoutParams attrs = getActivity().getWindow()
                    .getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (mFullVideoView != null) {
            initVideoWindowLayout(wmHeight, wmWidth);
        }
    }

    private void initVideoWindowLayout(int wmHeight, int wmWidth) {
        // Without a known aspect ratio the layout is left as it is.
        if (ratio == 0) {
            return;
        }
        // Portrait uses a square box of the screen width with the video at full width; 1080 wide
        // at ratio 1.778 gives a video height of 607.
        if (wmHeight > wmWidth) {
            mVideoViewWidth = wmWidth;
            mVideoViewHeight = wmWidth;
            mVideoWidth = wmWidth;
            mVideoHeight = (int) (wmWidth / ratio);
        } else {
            // Landscape fills the screen height and scales the width; a screen 1080 high at ratio
            // 1.333 gives a video width of 1440.
            mVideoViewHeight = wmHeight;
            mVideoViewWidth = wmWidth;
            mVideoWidth = (int) (wmHeight * ratio);
            mVideoHeight = wmHeight;
        }
        setAView(mVideoViewWidth, mVideoViewHeight, mVideoWidth, mVideoHeight);
    }

    /**
     * 动态设定视频窗口大小
     */
    private void setAView(int viewWidth, int viewHigth, int iniWidth, int iniHigth) {
        // 动态设定view大小
        RelativeLayout.LayoutParams layout = (android.widget.RelativeLayout.LayoutParams) mWMvideoView
                .getLayoutParams();
        // The container gets the video height plus a quarter of the spare height; box 1080, video
        // 607 gives 1080 - 473 * 3 / 4 = 726.
        layout.height = viewHigth - (viewHigth - iniHigth) * 3 / 4;
        layout.width = viewWidth;
        mWMvideoView.setLayoutParams(layout);
        RelativeLayout.LayoutParams imgParams = (android.widget.RelativeLayout.LayoutParams) mFullVideoView
                .getLayoutParams();
        imgParams.height = iniHigth;
        imgParams.width = iniWidth;
        // Centres the video horizontally and puts a quarter of the spare height above it; a 1920
        // box with a 1440 video gets a left margin of 240.
        imgParams.leftMargin = (viewWidth - iniWidth) / 2;
        imgParams.topMargin = (viewHigth - iniHigth) / 4;

        mFullVideoView.setLayoutParams(imgParams);
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by the screen density and rounds half up; 70 dp at density 2.75 gives 192.5 +
        // 0.5, which truncates to 193.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (isVH) {// 横屏
            isCross_screen = !isCross_screen;
            if (isCross_screen) {
                video_relative_play.setVisibility(View.VISIBLE);
            } else {
                video_relative_play.setVisibility(View.GONE);
            }
        }
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Timestamps and gesture cleanup happen here because the detector has no callback for the
        // finger lifting.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDown = System.currentTimeMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            actionUp = System.currentTimeMillis();
            linearLayoutCenterSeed.setVisibility(View.GONE);
            endGesture();
        }
        // The detector's result is returned, so a handled finger-down keeps the rest of the touch
        // stream coming to this view.
        return detector.onTouchEvent(event);
    }

    /**
     * Clears the gesture locks and the last-step position so the next swipe starts fresh; the seek
     * bars stay disabled until the runnable re-enables them.
     */
    private void endGesture() {
        isVideo = false;
        isVoice = false;
        isBright = false;
        OldMoveX = 0;
        OldMoveY = 0;
        mSeekBar.setClickable(false);
        mSeekBar_play.setClickable(false);
        linearLayoutCenterSeed.setVisibility(View.GONE);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e1 is the finger-down event of this scroll, e2 the latest move.
        downX = e1.getX();// 按下位置
        downY = e1.getY();
        moveX = e2.getX();// 拖动后所在位置
        moveY = e2.getY();

        // First step of a scroll measures from the finger-down point.
        if (OldMoveX == 0) {
            OldMoveX = downX;
            OldMoveY = downY;
        }

        // A mostly horizontal move while playing switches clips; a move to the left gives a
        // positive value, which onVideoSpeed treats as the previous clip.
        if (Math.abs(moveY - downY) < Math.abs(moveX - downX) && !isVoice && !isBright
                && (isStart)) {// 切换视频
            handler.removeCallbacks(runnable);
            onVideoSpeed((OldMoveX - moveX) / width);
            OldMoveX = moveX;
            isVideo = true;
        } else if ((downX > (width * 4 / 5)) && !isVideo && !isBright) {// 声音
            // 右侧改变声音大小
            setVoiceNum((OldMoveY - moveY) / height);
            OldMoveY = moveY;
            isVoice = true;
        } else if ((downX < (width / 5)) && !isVideo && !isVoice) {// 亮度
            // 左侧改变屏幕亮度
            onBrightnessSlide((OldMoveY - moveY) / height);
            OldMoveY = moveY;
            isBright = true;

        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the polling runnable and any pending swipe-lock reset so nothing runs while the
        // fragment is stopped.
        handler.removeCallbacksAndMessages(null);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        // The title view belongs to the activity, so it is hidden here or it would stay on the
        // next screen.
        actionTitle.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // 长按监听
    }

    /**
     * Flings and single taps are consumed without doing anything.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return true;
    }

    private void setVideo() {
        // Giving the view a path starts preparation, which ends in the prepared callback that
        // starts playback.
        mFullVideoView.setVideoPath(bean.getVideo_path());
        mFullVideoView.requestFocus();
    }

    /**
     * 根据滑动值设置声音
     * 
     * @param delta
     */
    private void setVoiceNum(float delta) {
        // Only the sign of delta matters: each call moves the volume at most one step, and only on
        // even counts.
        evens++;
        // Reads the current system volume every time, so changes made elsewhere are respected;
        // four calls with a negative delta lower it by 2.
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mVolume < 0) {
            mVolume = 0;
        }
        if ((delta < 0) && (evens % 2 == 0)) {
            mVolume -= 1;
        } else if ((delta > 0) && (evens % 2 == 0)) {
            mVolume += 1;
        }
        // Keeps the volume within 0..mMaxVolume.
        if (mVolume > mMaxVolume) {
            mVolume = mMaxVolume;
        } else if (mVolume < 0) {
            mVolume = 0;
        }

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
    }

    /**
     * Lock so one swipe switches at most one clip until the RESET_VALUE message clears it 200 ms
     * later.
     */
    private boolean isChangeVideo = false;

    private void onVideoSpeed(float f) {
        handler.removeCallbacks(runnable);
        if (isChangeVideo) {
            return;
        }
        isChangeVideo = true;
        handler.sendEmptyMessageDelayed(RESET_VALUE, 200);
        // Previous clip, clamped at index 0; swiping back on the first clip reloads that same
        // clip.
        if (f > 0) {// 上一个视频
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

        } else if (f < 0) {// 下一个视频
            // Next clip, clamped at the last index; swiping forward on the last clip reloads that
            // same clip.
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

    }

    @SuppressLint("DefaultLocale")
    private String length2time(long time) {
        // 转换成秒
        time = time / 1000;

        long minute = time / 60;
        long hour = minute / 60;
        long second = time % 60;
        minute %= 60;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {

            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * 将毫秒转换为 时:分:秒
     * 
     * @param time
     * @return
     */
    private String length2Htime(long time) {
        // 转换成秒
        time = time / 1000;

        long minute = time / 60;
        long hour = minute / 60;
        long second = time % 60;
        minute %= 60;

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 根据值设置屏幕亮度
     * 
     * @param f
     */
    private void onBrightnessSlide(float f) {

        // Changes only this window's brightness, not the system setting.
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window brightness is -1 when no override is set, so the first slide from there
        // starts from the system brightness. For example, 0.5 plus 0.1 gives 0.6.
        mBrightness = lp.screenBrightness;
        if (mBrightness < 0) {
            // The system setting is read on a 0..255 scale and 255 is used when it is absent,
            // which gives full brightness.
            mBrightness = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        lp.screenBrightness = mBrightness + f;
        // Clamped to 0.01..1.0 so the screen never goes fully dark.
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        window.setAttributes(lp);
    }
}
