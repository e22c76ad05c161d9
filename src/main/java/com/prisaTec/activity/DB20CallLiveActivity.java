/*
 * Runs the live-video screen of an answered doorbell call. It plays the device's stream into a
 * GLSurfaceView through NativeAgent, turns sound and microphone on, and offers snapshots, MP4
 * recording, quality switching, pan zoom and hang-up. onCreate reads the device id from the shared
 * cache, binds the views and posts PHONECALL, so play, startAudio and startMute run 500 ms later.
 * Playback state then moves through the Handler: play arms a 30 s timeout, the LiveDataBus
 * "living" event cancels it and hides the spinner, and a "buffing" event shows the spinner again
 * after 2 s and re-arms the timeout, which ends in onStopView. Signal, quality and battery
 * indicators read per-device keys (gid plus a suffix) from MemoryCache and are refreshed on resume
 * and on matching device-info events.
 */
package com.prisaTec.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.jninative.GLRenderer;
import com.base.jninative.MemoryCache;
import com.base.jninative.NativeAgent;
import com.base.jninative.NativeSendMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.MyUtil;
import com.module.prisaTec.R;
import com.prisaTec.ToastUtil;
import com.prisaTec.inter.OnHistoryDeleteListener;
import com.prisaTec.server.FxService;
import com.prisaTec.wdb70Ctrl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Activity for the in-call live view. It is its own click, touch and gesture listener, so
 * glSurfaceView touches reach onTouch, and the GestureDetector calls back into onScroll and the
 * other gesture methods below.
 */
@TargetApi(Build.VERSION_CODES.O)
public class DB20CallLiveActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener, OnHistoryDeleteListener {
    /**
     * Built with this activity as its listener. onTouch feeds it every event first and stops there
     * if it reports the event as consumed.
     */
    private GestureDetector detector = new GestureDetector(this);
    private static final LogCtrl LOG = LogCtrl.getLog();
    private static final float SCALE_MAX = 10.0F;
    /**
     * Zoom ratio 1 is the unzoomed view. onStopView and a double tap reset currentRatio to this
     * value.
     */
    private static final float SCALE_MID = 1.0F;
    private RelativeLayout videoFullView, battery_rl, signal_flip_rl, rec_rl, talk_bg, Cross_screen_rlt, scaleRelayout;
    private ImageView fvImageThumb, fvImageFail, fvImagePlay, db20ImageMic,
            db20ImageAudio, db20ImageSnap, db20ImageRecode, rec_tv, stop_Cross_screen, snapshot_CrossScreen, mic_CrossScreen, audio_CrossScreen, record_CrossScreen;
    private View mClick;
    private TextView battery_tv, rec_time_tv, quality_tv, quality_low, quality_medium, Scale_tv, quality_high;
    private TextView[] quality_arr;
    private ImageView live_play_pic_imagv;
    private ProgressBar fvbuffing;
    private ImageView signal_iv, stop_screen;
    private long lastClickBackf = 0L;
    private long press_time;
    private GLSurfaceView glSurfaceView;
    private ImageButton actionBack;
    private boolean isRecode = false, isPlay = false;
    private PowerManager pm = null;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Time in ms of the last ACTION_DOWN. ACTION_UP compares against it to tell a quick tap (under
     * 300 ms) from a hold.
     */
    private long t0 = 0;
    private float currentRatio = SCALE_MID;  // 当前放大倍数
    /**
     * Pan offsets passed to GLRenderer.zoom, in units where 1 equals half the video area. onScroll
     * keeps each one within ±(currentRatio − 1).
     */
    private float translationY = 0f;
    private float translationX = 0f;
    /**
     * Pan limits, recomputed in onScroll as currentRatio − 1.
     */
    private float mTmpX = 0f;
    private float mTmpY = 0f;
    /**
     * Translation captured at a one-finger ACTION_DOWN. onScroll adds the drag to these, so a new
     * drag continues from where the previous one ended.
     */
    private float mTempX;
    private float mTempY;
    /**
     * Size of the video area as set by initVideoWindowLayout. onScroll divides the drag distance
     * by it.
     */
    private int mAViewHeight;
    private int mAViewWidth;
    private int wmWidth;
    private int wmHeight;
    /**
     * Monitor for the record toggle, so a start and a stop cannot interleave.
     */
    private byte[] lock = new byte[0];
    /**
     * Monitor held only while the snapshot thread is started; the capture itself runs outside it.
     */
    private byte[] lockShoot = new byte[100];
    private Timer timer;
    /**
     * Incremented once per timer tick. The stop branch and onStopView keep the files only when it
     * has reached 4.
     */
    private int recordNum = 0;  // 录制时长（秒）
    /**
     * True while two or more pointers are down. It blocks the tap toggle and panning.
     */
    private boolean zoom_picture = false;
    private View quality_item_view;
    /**
     * True in landscape. Only then does a quick tap toggle Cross_screen_rlt.
     */
    private boolean isCrossScreen = false;
    /**
     * True means the landscape control bar is hidden and the next tap shows it. False means the
     * bar is showing.
     */
    private boolean isVisible = true;
    private PopupWindow popupWindow;
    /**
     * True while device sound is unmuted through onAudioMute(0). The audio button toggles on this
     * flag.
     */
    private boolean audioIsClick = false;
    /**
     * isPlaying tracks the stream from LiveDataBus: livingObserver sets it and buffingObserver
     * clears it. onScroll pans only while it is set.
     */
    private boolean isLongPressMode = false, Translate = false, isPlaying = false;
    /**
     * Finger distance in pixels at the moment the second pointer went down, taken from
     * getDistance.
     */
    private int zoomDis;
    /**
     * recordDate is the yyyyMMdd_HHmmss stamp shared by the current recording's .mp4 and .png, so
     * both files can be rebuilt by name and deleted later.
     */
    private String gid, recordDate;
    private MemoryCache mMemoryCache;
    /**
     * Counts ACTION_UP events toward a double tap; it is reset to 0 after the second one.
     */
    private int count = 0;
    private long up_time;
    private static final String CLOUD_HISTORY = "cloud_history";
    /**
     * Cleared when the call view starts and set by HIDE_BUFFERING when the first live frame
     * arrives.
     */
    private boolean haveOpenAudio = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.db20_frag_live);
        // The doorbell of the call: DB20CallActivity stores it as the current WDB70 on accept.
        gid = wdb70Ctrl.getCache().getWDB70Gid();
        // MemoryCache holds per-device values keyed by gid plus a suffix. setBattery, setQuality
        // and setSignal read from it.
        mMemoryCache = wdb70Ctrl.getMemoryCache();
        mMemoryCache.get(gid + "date_format");
        // Views must be bound before startCallView and changeLayout touch them.
        initActionTitle();
        initView();
        // Posts PHONECALL. Playback then starts 500 ms later on the main looper.
        startCallView();
        Configuration config = getResources().getConfiguration();
        // Applies the current orientation once here, because onConfigurationChanged fires only on
        // a later change.
        changeLayout(config);
    }

    /**
     * 进入通话界面，延时开始播放
     */
    public void startCallView() {
        haveOpenAudio = false;
        // PHONECALL calls play, startAudio and startMute unless isPlay is already set.
        handler.sendEmptyMessageDelayed(PHONECALL, 500);
        // During a call the back button is hidden and the hang-up buttons are shown. The call is
        // therefore left through stopCall_oClickListener or the Back key.
        actionBack.setVisibility(View.GONE);
        actionBack.setVisibility(View.GONE);
        stop_screen.setVisibility(View.VISIBLE);
        stop_Cross_screen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    /**
     * 转屏
     *
     * @param newConfig
     */
    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            hideActionTitle();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The fullscreen flag together with LAYOUT_NO_LIMITS lets the video area span the
            // whole display.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // The overlay controls are shown only while playing; isVisible false records that they
            // are showing.
            if (isPlay) {
                Cross_screen_rlt.setVisibility(View.VISIBLE);
                isVisible = false;
            }
            stop_screen.setVisibility(View.GONE);
            stop_Cross_screen.setVisibility(View.VISIBLE);
            isCrossScreen = true;
            // Closes the quality popup so it does not stay over the rotated layout.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Pushes the REC indicator 20 dp down in landscape.
            rec_rl.setPadding(0, FCI.dip2px(this, 20), 0, 0);
            battery_rl.setVisibility(View.GONE);
            signal_flip_rl.setVisibility(View.GONE);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            rec_rl.setPadding(0, 0, 0, 0);
            signal_flip_rl.setVisibility(View.VISIBLE);
            // setBattery may show the low-battery banner again, which was hidden in landscape. If
            // no power value is cached it returns early and the banner stays hidden.
            setBattery();
            showActionTitle();
            actionBack.setVisibility(View.GONE);
            stop_screen.setVisibility(View.VISIBLE);
            stop_Cross_screen.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            Cross_screen_rlt.setVisibility(View.GONE);
            isCrossScreen = false;
        }
        // The video size depends on the new display size, so it is recomputed after either branch.
        initVideoWindowLayout();
    }


    /**
     * 刷新视频布局
     */
    private void initVideoWindowLayout() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Display size in pixels in the current orientation.
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        // In portrait the area takes the full width with a 16:9 height. For example, a width of
        // 1080 gives 1080*720/1280 = 607 with integer division. In landscape the area takes the
        // whole display.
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
     * 设置视频区域大小
     */
    private void setAView(int width, int height) {
        // Requires videoFullView's layout params to be RelativeLayout.LayoutParams; the cast
        // throws otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullView.getLayoutParams();
        params.height = height;
        params.width = width;
        videoFullView.setLayoutParams(params);
    }

    /**
     * 初始化标题栏
     */
    private void initActionTitle() {
        actionBack = (ImageButton) findViewById(R.id.db20_action_menuAndback);
        RelativeLayout actionTitleBackground = (RelativeLayout) findViewById(R.id.db20_action_title_background);
        actionBack.setImageResource(R.drawable.ip116_btn_main);
        actionBack.setVisibility(View.VISIBLE);

        // Closes the activity directly. During a call startCallView hides this button.
        actionBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.db20_action_center_title_name);
        title.setText(R.string.db20_live);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * 打开声音
     */
    private void startMute() {
        audioIsClick = true;
        audio_CrossScreen.setImageResource(R.drawable.db20_ic_live_voice_open);
        db20ImageAudio.setImageResource(R.drawable.db20_ic_live_voice_open);
        // Passing 0 unmutes sound. audioIsClick and both the portrait and landscape icons are set
        // to match.
        NativeAgent.getInstance().onAudioMute(0);
    }

    /**
     * 开启语音对讲
     */
    private void startAudio() {
        db20ImageMic.setImageResource(R.drawable.db20_ic_live_micro_open);
        mic_CrossScreen.setImageResource(R.drawable.db20_ic_live_micro_open);
        // Starts the microphone. isMicTalking records this so StopVideo and the mic button can
        // turn it off.
        NativeAgent.getInstance().onStartAudio();
        isMicTalking = true;
    }

    /**
     * 静音
     */
    private void stopMute() {
        db20ImageAudio.setImageResource(R.drawable.db20_ic_live_voice_close);
        audio_CrossScreen.setImageResource(R.drawable.db20_ic_live_voice_close);
        // Passing 1 mutes sound again and clears audioIsClick.
        NativeAgent.getInstance().onAudioMute(1);
        audioIsClick = false;
    }

    /**
     * True while onStartAudio is active. StopVideo uses it to stop the microphone before playback
     * ends.
     */
    private boolean isMicTalking = false;

    /**
     * 停止语音对讲
     */
    private void stopAudio() {
        db20ImageMic.setImageResource(R.drawable.db20_ic_live_micro_close);
        mic_CrossScreen.setImageResource(R.drawable.db20_ic_live_micro_close);
        NativeAgent.getInstance().onStopAudio();
        isMicTalking = false;
    }

    /**
     * 初始化视频
     */
    @SuppressLint("InvalidWakeLockTag")
    private void initView() {
        battery_rl = (RelativeLayout) findViewById(R.id.db20_battery_below_rl);
        battery_tv = (TextView) findViewById(R.id.db20_battery_below_tv);

        signal_flip_rl = (RelativeLayout) findViewById(R.id.db20_live_signal_flip);
        signal_iv = (ImageView) findViewById(R.id.db20_live_signal_iv);
        quality_tv = (TextView) findViewById(R.id.db20_live_quality_tv);
        quality_tv.setOnClickListener(this);

        // The quality menu is inflated once without a parent; onClick later wraps it in
        // popupWindow.
        quality_item_view = LayoutInflater.from(this).inflate(R.layout.db20_live_quality_item, null);
        quality_low = quality_item_view.findViewById(R.id.db20_quality_low_tv);
        quality_medium = quality_item_view.findViewById(R.id.db20_quality_medium_tv);
        quality_high = quality_item_view.findViewById(R.id.db20_quality_high_tv);
        quality_high.setOnClickListener(this);
        quality_low.setOnClickListener(this);
        quality_medium.setOnClickListener(this);
        // Indexes 0..2 match the quality label array and the video_mode values sent to the device.
        quality_arr = new TextView[]{quality_low, quality_medium, quality_high};

        videoFullView = (RelativeLayout) findViewById(R.id.db20_fragVideo);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.db20_glSurfaceView);
        db20ImageMic = (ImageView) findViewById(R.id.db20_mic_imageview);
        live_play_pic_imagv = (ImageView) findViewById(R.id.live_play_pic_imagv);
        rec_tv = (ImageView) findViewById(R.id.db20_REC_tv);
        rec_rl = (RelativeLayout) findViewById(R.id.db20_rec_rl);
        talk_bg = (RelativeLayout) findViewById(R.id.db20_talk_bg_imgv);
        // The REC indicator stays hidden until recording starts.
        rec_rl.setVisibility(View.GONE);
        rec_time_tv = (TextView) findViewById(R.id.db20_rec_timing);
        mClick = findViewById(R.id.click_back);
        db20ImageAudio = (ImageView) findViewById(R.id.db20_audio_imageview);
        db20ImageSnap = (ImageView) findViewById(R.id.db20_snapshot_imageview1);
        db20ImageRecode = (ImageView) findViewById(R.id.db20_record_imageview1);

        fvImageThumb = (ImageView) findViewById(R.id.fvImageThumb);
        fvImageFail = (ImageView) findViewById(R.id.fvImageFail);
        fvImagePlay = (ImageView) findViewById(R.id.fvImagePlay);
        fvbuffing = (ProgressBar) findViewById(R.id.fvbuffing);


        stop_Cross_screen = (ImageView) findViewById(R.id.db20_stop_Cross_screen);
        stop_screen = (ImageView) findViewById(R.id.db20_stop_screen);
        Cross_screen_rlt = (RelativeLayout) findViewById(R.id.db20_Cross_screen_rlt);

        stop_screen = (ImageView) findViewById(R.id.db20_stop_screen);
        mic_CrossScreen = (ImageView) findViewById(R.id.db20_mic_Cross_screen);
        audio_CrossScreen = (ImageView) findViewById(R.id.db20_audio_Cross_screen);
        snapshot_CrossScreen = (ImageView) findViewById(R.id.db20_snapshot_Cross_screen);
        record_CrossScreen = (ImageView) findViewById(R.id.db20_record_Cross_screen);

        scaleRelayout = (RelativeLayout) findViewById(R.id.Scale_Relayout);
        Scale_tv = (TextView) findViewById(R.id.Scale_tv);

        // Binds the native player to this device and GL surface before any play call.
        NativeAgent.getInstance().initOneABView(gid, glSurfaceView);

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Creates a full wake lock object with a fixed tag.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");

        // Each action has one listener shared by its portrait and landscape buttons, so state and
        // both icons stay in step.
        db20ImageMic.setOnClickListener(mic_onClickListener);
        mic_CrossScreen.setOnClickListener(mic_onClickListener);

        db20ImageAudio.setOnClickListener(audio_oClickListener);
        audio_CrossScreen.setOnClickListener(audio_oClickListener);

        db20ImageSnap.setOnClickListener(snapshot_oClickListener);
        snapshot_CrossScreen.setOnClickListener(snapshot_oClickListener);

        db20ImageRecode.setOnClickListener(record_oClickListener);
        record_CrossScreen.setOnClickListener(record_oClickListener);

        stop_Cross_screen.setOnClickListener(stopCall_oClickListener);
        stop_screen.setOnClickListener(stopCall_oClickListener);

        fvImagePlay.setOnClickListener(this);
        // The surface takes both clicks and touches. onTouch always returns true, so it consumes
        // the whole touch stream.
        glSurfaceView.setOnClickListener(this);
        glSurfaceView.setOnTouchListener(this);
        glSurfaceView.setFocusable(true);
        glSurfaceView.setClickable(true);
    }

    private void sendSetHaveRead(String Evt, String Evf, String Evf_t) {
        // Reads the cloud token from the shared cache and marks the alarm identified by Evf and
        // Evf_t as read for this device.
        String Cloud_token = wdb70Ctrl.getMemoryCache().get("Cloud_token");
        AMpubReq.INSTANCE.setReadCloudAlarm(Cloud_token, gid, Evf, Evf_t);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fvImagePlay) {
            play();
        } else if (id == R.id.db20_live_quality_tv) {
            // The popup is created lazily and then reused. The constructor's true makes it
            // focusable, and together with setOutsideTouchable a touch outside dismisses it.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(quality_item_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Shows the popup 5 dp below quality_tv.
            popupWindow.showAsDropDown(v, 0, FCI.dip2px(this, 5));
        } else if (id == R.id.db20_quality_low_tv) {
            // Selecting a level only sends the request. quality_tv changes only when setQuality
            // runs again from the cached video_mode, on resume or on a device-info event for this
            // gid.
            sendSetVideoQuality(0);
            popupWindow.dismiss();
        } else if (id == R.id.db20_quality_medium_tv) {
            sendSetVideoQuality(1);
            popupWindow.dismiss();
        } else if (id == R.id.db20_quality_high_tv) {
            popupWindow.dismiss();
            sendSetVideoQuality(2);
        }
    }


    View.OnClickListener audio_oClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Requires an active stream; otherwise it shows a toast and nothing changes.
            if (!isPlay) {
                ToastUtil.showToastCenter(DB20CallLiveActivity.this, getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            if (audioIsClick) {
                stopMute();
            } else {
                startMute();
            }
        }
    };


    View.OnClickListener mic_onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isPlay) {
                ToastUtil.showToastCenter(DB20CallLiveActivity.this, getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            // Toggles the microphone on isMicTalking. Both mic icons are updated inside startAudio
            // and stopAudio.
            if (isMicTalking) {
                stopAudio();
            } else {
                startAudio();
            }
        }
    };

    /**
     * 停止播放 并且退出页面
     */
    View.OnClickListener stopCall_oClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A running recording is stopped first, so onStopRecordMP4 runs before avAnswer(0) and
            // finish. The short-clip deletion of the record button's stop branch does not apply
            // here.
            if (isRecode) {
                timer.cancel();
                isRecode = false;
                NativeAgent.getInstance().onStopRecordMP4();
            }
            // Passes 0 to avAnswer and then closes this screen.
            NativeAgent.getInstance().avAnswer(0);
            finish();
        }
    };


    /**
     * 开始录像，结束录像
     */
    View.OnClickListener record_oClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isPlay) {
                ToastUtil.showToastCenter(DB20CallLiveActivity.this, getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            // Start and stop both run under lock, and isRecode decides which branch runs.
            synchronized (lock) {
                if (!isRecode) {
                    //获取系统年月日时分秒作为文件命名规则
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                    recordDate = dateFormat.format(new Date());
                    String rootRecordDir = FCI.getRecordPathDir(gid, wdb70Ctrl.getCache().getUsername());
                    // The .png and the .mp4 share the same stamp, so the stop branch can rebuild
                    // both paths.
                    String pngName = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".png";
                    // Writes a still .png of the current frame into the record directory before
                    // the MP4 starts.
                    NativeAgent.getInstance().startYUV2snapshot(rootRecordDir, pngName);
                    String name = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".mp4";
                    // Resets the tick counter before the first tick runs.
                    recordNum = 0;
                    NativeAgent.getInstance().startYUV2Mp4(rootRecordDir, name);
                    isRecode = true;
                    db20ImageRecode.setImageResource(R.drawable.db20_ic_video_record_stop);
                    record_CrossScreen.setImageResource(R.drawable.db20_ic_video_record_stop);
                    // Creates a daemon timer. Its task ticks every 1000 ms, starting at once, and
                    // posts its work to the UI thread.
                    timer = new Timer(true);
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each tick fades the REC dot from full to 0.3 alpha over 1.2
                                    // s.
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(rec_tv, "alpha", 1f, 0.3F);
                                    animator.setDuration(1200);
                                    animator.start();
                                    // isRecode is checked again on the UI thread, because a tick
                                    // can already be queued when recording stops.
                                    if (isRecode) {
                                        // The value is shown first and then incremented. The first
                                        // tick shows 0, and after ticks at 0, 1, 2 and 3 s
                                        // recordNum is 4.
                                        String recTime = MyUtil.num2time(recordNum);
                                        rec_time_tv.setText(recTime);
                                        recordNum++;
                                    }
                                }
                            });
                        }
                    };
                    timer.schedule(task, 0, 1000);
                    rec_rl.setVisibility(View.VISIBLE);
                } else {
                    rec_rl.setVisibility(View.GONE);
                    db20ImageRecode.setImageResource(R.drawable.db20_ic_video_record_default);
                    record_CrossScreen.setImageResource(R.drawable.db20_ic_video_record_default);
                    timer.cancel();
                    isRecode = false;
                    NativeAgent.getInstance().onStopRecordMP4();
                    // Clips with 4 or more ticks are kept. Shorter ones have their .mp4 and .png
                    // deleted; for example, stopping after two ticks leaves recordNum at 2 and
                    // removes both files.
                    if (recordDate == null || recordNum >= 4) {
                        return;
                    }
                    String mp4Name = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".mp4";
                    String mp4Path = FCI.getRecordPath(gid, mp4Name, wdb70Ctrl.getCache().getUsername());
                    FCI.deleteFile(new File(mp4Path));
                    String pngName = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".png";
                    String pngPath = FCI.getRecordPath(gid, pngName, wdb70Ctrl.getCache().getUsername());
                    FCI.deleteFile(new File(pngPath));
                }
            }
        }
    };

    /**
     * 截图
     */
    View.OnClickListener snapshot_oClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isPlay) {
                ToastUtil.showToastCenter(DB20CallLiveActivity.this, getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            // Only the start of the worker thread is guarded. The capture and file write happen on
            // that thread.
            synchronized (lockShoot) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                        String name = FCI.WDB70_PIC_FILE_NAME + dateFormat.format(new Date()) + ".png";
                        String rootPicDir = FCI.getSnapshotPathDir(gid, wdb70Ctrl.getCache().getUsername());
                        NativeAgent.getInstance().startYUV2snapshot(rootPicDir, name);
                    }
                }).start();
            }
            // Flashes the mClick overlay from 0.3 to 0 alpha over 300 ms as capture feedback.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mClick, "alpha", 0.3F, 0F);
            animator.setDuration(300);
            animator.start();
            Capture();
        }
    };

    /**
     * 长按对讲：打开麦克风并关闭声音
     */
    private Runnable two_way_speaker = new Runnable() {
        @Override
        public void run() {
            // Long-press talk mutes sound (1) and starts the microphone, so audioIsClick is
            // cleared to match the sound icon.
            isLongPressMode = true;
            audioIsClick = false;
            talk_bg.setVisibility(View.GONE);
            db20ImageMic.setImageResource(R.drawable.db20_ic_live_micro_open);
            db20ImageAudio.setImageResource(R.drawable.db20_ic_live_voice_close);
            NativeAgent.getInstance().onAudioMute(1);
            NativeAgent.getInstance().onStartAudio();
        }
    };

    /**
     * Handler message codes. The values 0, 1, 5, 8 and 10 are distinct, so one switch handles all
     * of them.
     */
    private final static int HIDE_BUFFERING = 1, SHOW_BUFFERING = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending PHONECALL, timeout or buffering message, so none of them runs after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers are added here and removed in onStop. observeForever has no lifecycle owner,
        // so the removal must be done by hand.
        onLiveDataEventForever();
        // Clears the flag that onBack or the phone-home event set.
        onHomeKeyDown = false;
        // Shows the play button and hides the spinner, whatever the current stream state is.
        fvImageThumb.setImageBitmap(null);
        fvImagePlay.setVisibility(View.VISIBLE);
        fvbuffing.setVisibility(View.GONE);
        // The indicators are keyed by gid, so they are skipped when there is no device id.
        if (!TextUtils.isEmpty(gid)) {
            setSignal();
            setQuality();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
    }

    public static boolean onHomeKeyDown = false;

    private void onStopView() {
        // Runs on the 30 s play timeout. It resets the zoom values without calling GLRenderer.zoom
        // and stops a recording under the same four-tick rule as the record button. StopVideo then
        // cancels the timer and ends playback.
        onHomeKeyDown = false;
        currentRatio = SCALE_MID;
        translationX = 0f;
        translationY = 0f;
        if (isRecode) {
            NativeAgent.getInstance().onStopRecordMP4();
            db20ImageRecode.setImageResource(R.drawable.db20_ic_video_record_default);
            record_CrossScreen.setImageResource(R.drawable.db20_ic_video_record_default);
            if (!(recordDate == null || recordNum >= 4)) {
                String mp4Name = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".mp4";
                String mp4Path = FCI.getRecordPath(gid, mp4Name, wdb70Ctrl.getCache().getUsername());
                FCI.deleteFile(new File(mp4Path));
                String pngName = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".png";
                String pngPath = FCI.getRecordPath(gid, pngName, wdb70Ctrl.getCache().getUsername());
                FCI.deleteFile(new File(pngPath));
            }
            isRecode = false;
        }
        recordNum = 0;
        StopVideo();
    }

    private void play() {
        // isPlay is set before native playback starts, because the action buttons check it.
        // Playback begins muted; PHONECALL's startMute then turns sound on right after.
        isPlay = true;
        NativeAgent.getInstance().onPlayYUV(gid);
        NativeAgent.getInstance().onAudioMute(1);
        fvImagePlay.setVisibility(View.GONE);
        fvbuffing.setVisibility(View.VISIBLE);
        if (isCrossScreen) {
            Cross_screen_rlt.setVisibility(View.VISIBLE);
            isVisible = false;
        }
        // If no live event cancels it within 30 s, PLAY_TIME_OUT ends playback through onStopView.
        handler.sendEmptyMessageDelayed(PLAY_TIME_OUT, 30 * 1000);
    }


    /**
     * 停止视频播放
     */
    public void StopVideo() {
        // Mic and sound are turned off only if they are on, so both flags and all icons end in the
        // off state.
        if (isMicTalking) {
            stopAudio();
        }
        if (audioIsClick) {
            stopMute();
        }
        isPlay = false;
        fvImagePlay.setVisibility(View.VISIBLE);
        fvbuffing.setVisibility(View.GONE);
        // timer is null until the first recording starts.
        if (timer != null) {
            timer.cancel();
        }
        rec_rl.setVisibility(View.GONE);
        talk_bg.setVisibility(View.GONE);
        // Ending playback locks the screen to portrait before the native player is stopped.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        NativeAgent.getInstance().stopPlayer();
    }

    private void refreshLayout() {
        // Called for device-info events whose device id matches gid.
        setSignal();
        setQuality();
        setBattery();
    }

    /**
     * 设置电量
     */
    private void setBattery() {
        // Reads the gid + "power_value" key. A non-empty value must be a decimal integer, or
        // Integer.parseInt throws.
        String memoryValue = mMemoryCache.get(gid + "power_value");
        if (TextUtils.isEmpty(memoryValue)) {
            return;
        }
        int power = Integer.parseInt(memoryValue);
        // At or below 20 the banner shows; for example, 15 gives "Battery Below 15%". Above 20 the
        // banner is hidden.
        if (power <= 20) {
            battery_rl.setVisibility(View.VISIBLE);
            battery_tv.setText("Battery Below " + power + "%");
        } else {
            battery_rl.setVisibility(View.GONE);
        }
    }

    private void setQuality() {
        // Out-of-range video_mode values are clamped: 5 shows 1080P and -1 shows 360P. With no
        // cached value, index 0 is used.
        String memoryValue = mMemoryCache.get(gid + "video_mode");
        if (!TextUtils.isEmpty(memoryValue)) {
            int quality = Integer.parseInt(memoryValue);
            if (quality > 2) {
                quality = 2;
            }
            if (quality < 0) {
                quality = 0;
            }
            setQuality(quality);
        } else {
            setQuality(0);
        }

    }

    /**
     * Labels indexed by video_mode 0..2, in the same order as quality_arr.
     */
    String quality[] = {"360P", "720P", "1080P"};

    private void setQuality(int list) {
        // list must be 0..2. Every item's highlight is cleared first, then the selected item is
        // marked blue with white text.
        quality_tv.setText(quality[list]);
        for (TextView quality : quality_arr) {
            quality.setBackground(null);
            quality.setTextColor(getResources().getColor(R.color.db20_live_quality));
        }
        quality_arr[list].setBackgroundResource(R.color.db20_button_blue);
        quality_arr[list].setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 设置信号强度
     */
    private void setSignal() {
        // Buckets the cached rssi number in steps of 20. Values 0–20 show signal05, down to
        // signal01 above 80; for example, 35 picks signal04. Negative values leave the icon
        // unchanged.
        String memoryValue = mMemoryCache.get(gid + "rssi");
        if (!TextUtils.isEmpty(memoryValue)) {
            int rssi = Integer.parseInt(memoryValue);
            if (rssi >= 0 && rssi <= 20) {
                signal_iv.setImageResource(R.drawable.de20_live_signal05);
            } else if (rssi > 20 && rssi <= 40) {
                signal_iv.setImageResource(R.drawable.de20_live_signal04);
            } else if (rssi > 40 && rssi <= 60) {
                signal_iv.setImageResource(R.drawable.de20_live_signal03);
            } else if (rssi > 60 && rssi <= 80) {
                signal_iv.setImageResource(R.drawable.de20_live_signal02);
            } else if (rssi > 80) {
                signal_iv.setImageResource(R.drawable.de20_live_signal01);
            }
        }
    }

    /**
     * startCallView posts PHONECALL, while play and SHOW_BUFFERING post PLAY_TIME_OUT.
     * HIDE_HOLD_TALK has no action.
     */
    private final static int PLAY_TIME_OUT = 5, PHONECALL = 8, HIDE_HOLD_TALK = 10;

    /**
     * Created on the main thread with no Looper argument, so it uses that thread's looper and
     * every case runs on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_BUFFERING:
                    fvbuffing.setVisibility(View.VISIBLE);
                    // Buffering again re-arms the 30 s timeout.
                    handler.sendEmptyMessageDelayed(PLAY_TIME_OUT, 30 * 1000);
                    break;
                case PLAY_TIME_OUT:
                    onStopView();
                    break;
                case HIDE_BUFFERING:
                    // The first frame has arrived, so the timeout is cancelled and the spinner and
                    // placeholder are hidden.
                    handler.removeMessages(PLAY_TIME_OUT);
                    fvbuffing.setVisibility(View.GONE);
                    live_play_pic_imagv.setVisibility(View.GONE);
                    if (!haveOpenAudio) {
                        haveOpenAudio = true;
                    }
                    break;
                case PHONECALL:
                    Log.e("tag", "pnhonecall ==== " + isPlay);
                    // The guard stops a second PHONECALL from restarting playback that is already
                    // running.
                    if (!isPlay) {
                        play();
                        startAudio();
                        startMute();
                    }
                    break;
                case HIDE_HOLD_TALK:
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * 当用户触屏时，将调用此方法
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector.onTouchEvent(event))  //先让手势识别尝试是否检测为滑动或拖动。
            return true;  //若是滑动，则不再交由此类处理

        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            event.getX(i);
            event.getY(i);
        }
        // Two or more fingers mark a zoom gesture and end any pan.
        if (event.getPointerCount() < 2) {
            zoom_picture = false;
        } else {
            zoom_picture = true;
            Translate = false;

        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 手指压下屏幕
                t0 = System.currentTimeMillis();
                if (event.getPointerCount() == 1) {
                    // Records the pan origin that onScroll adds the drag to.
                    mTempY = translationY;
                    mTempX = translationX;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                // Stores the starting finger distance for the pinch.
                zoomDis = getDistance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                break;
            case MotionEvent.ACTION_UP:
                //抬起
                count++;
                if (count == 1) {
                    // In a double tap, the first ACTION_UP stamps firClick and the second stamps
                    // secClick.
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    // 双击恢复原始大小
                    if ((secClick - firClick) < 500 && !Translate) {
                        // For example, ups at 1000 and 1350 ms are 350 ms apart, under 500, so
                        // zoom and pan reset to 1x. Ups 700 ms apart reset only the counter.
                        currentRatio = 1f;
                        translationX = 0f;
                        translationY = 0f;
                        GLRenderer.zoom(currentRatio, translationX, translationY);
                        Scale_tv.setText("1x");
                        Scale_tv.setVisibility(View.GONE);
                    }

                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }

                // Quick-tap test: under 300 ms from ACTION_DOWN with no zoom gesture toggles the
                // landscape controls.
                long time = System.currentTimeMillis() - t0;
                if (time < 300 && !zoom_picture) {
                    LOG.e("isVisiable ====== " + isVisible + "....t =========" + time);
                    if (isCrossScreen) {
                        if (isVisible) {
                            Cross_screen_rlt.setVisibility(View.VISIBLE);
                        } else {
                            Cross_screen_rlt.setVisibility(View.GONE);
                        }
                        isVisible = !isVisible;
                    }
                }
                // Lifting the last finger ends pan mode.
                if (event.getPointerCount() == 1) {
                    Translate = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:

                break;
            default:
                LOG.w("Unknown action " + action);
        }
        // The touch is always consumed, so the surface's OnClickListener does not receive it.
        return true;
    }

    /**
     * Timestamps of the first and second ACTION_UP in a double-tap attempt.
     */
    private long firClick, secClick;

    private void Capture() {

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
        // Pans only while streaming, with one finger, with Translate set and with the view zoomed
        // above 1x.
        if (!isPlaying) return false;
        if (!zoom_picture && Translate) {
            if (currentRatio <= 1.0f) {
                return false;
            }
            // Limits the pan to ±(ratio − 1); at 3x the view can move by up to 2 in either
            // direction.
            mTmpX = currentRatio - 1.0f;
            mTmpY = currentRatio - 1.0f;
            float dy = e1.getY() - e2.getY();
            float dx = e2.getX() - e1.getX();
            translationY = mTempY + (dy / mAViewHeight) * 2f;//*2：因为上1/2屏到下1/2屏移动translationY为1；
            // The drag is measured from the gesture start e1, not per step, and added to the
            // origin saved at ACTION_DOWN. For example, a 540 px drag right on a 1080 px wide view
            // adds 1.0 to translationX. dy is e1 − e2, so an upward drag raises translationY.
            translationX = mTempX + (dx / mAViewWidth) * 2f;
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
        // Returning false leaves the event unconsumed by the detector, so onTouch goes on to its
        // own switch.
        return false;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * 获取放大缩小的距离
     *
     * @param event
     */
    private int getDistance(MotionEvent event) {
        // Pointer differences are cut to int before squaring. For example, 30.7 and 40.2 become 30
        // and 40 and give a distance of 50. If pointer 1 is absent, getX(1) throws
        // IllegalArgumentException and 0 is returned.
        double distance = 0;
        try {
            int x = (int) (event.getX(0) - event.getX(1));
            int y = (int) (event.getY(0) - event.getY(1));
            distance = Math.sqrt(x * x + y * y); //两点间距离公式
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0;
        }
        return (int) distance;
    }

    /**
     * 放大图片，
     *
     * @param bitmap 需要放大的图片
     * @param width  放大多少宽
     * @param heigth 放大多少高
     */
    public static Bitmap bigBmp(Bitmap bitmap, float width, float heigth) {
        // Scales both axes uniformly by width / w, except that a square source with a wider target
        // uses height / h. So 100x100 into 200x150 scales by 1.5 to 150x150, while 200x100 into
        // 400x300 scales by 2 to 400x200. The source is recycled whenever a new bitmap is
        // returned, so callers must not use it afterwards. A null input gives null.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleWidth = width / w;
        float scaleHeight = heigth / h;
        if (w == h && width > heigth) {
            scaleWidth = scaleHeight;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        if (bitmap != resizeBmp) {
            bitmap.recycle();
        }
        return resizeBmp;
    }


    private void hideActionTitle() {
    }

    private void showActionTitle() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the call. onBack sends the task to the background, and false is
        // returned without calling super, so the default Back handling is skipped.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                break;
            case KeyEvent.KEYCODE_BACK:
                onBack();
                return false;
            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 执行返回操作
     */
    private void onBack() {
        // Sets the static flag that onResume clears.
        onHomeKeyDown = true;
        // On Android 6 and later FxService starts only when overlay drawing is permitted, and as a
        // foreground service on 8 and later. Below 6 it always starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //先判断有没有开启悬浮窗权限
            if (Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(this, FxService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        } else {
            Intent intent = new Intent(this, FxService.class);
            startService(intent);
        }
        // Moves the whole task to the back; the activity and the call stay alive.
        moveTaskToBack(true);
    }

    private void onLiveDataEventForever() {
        // Listens for device info, buffering, living and phone-home events. LiveData delivers each
        // of them on the main thread.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoObserver);
        LiveDataBus.get("key_p2p_play_buffing", String.class).observeForever(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).observeForever(livingObserver);
        LiveDataBus.get("key_phone_home_event", String.class).observeForever(phoneHomeObserver);
    }

    private void onLiveDataEventRemove() {
        // Must mirror onLiveDataEventForever with the same observer instances, or the observers
        // stay registered.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoObserver);
        LiveDataBus.get("key_p2p_play_buffing", String.class).removeObserver(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).removeObserver(livingObserver);
        LiveDataBus.get("key_phone_home_event", String.class).removeObserver(phoneHomeObserver);
    }

    private Observer<String> phoneHomeObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String data) {
            // Starts the service the same way as onBack, but does not move the task back.
            DB20CallLiveActivity.onHomeKeyDown = true;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                //先判断有没有开启悬浮窗权限
                if (Settings.canDrawOverlays(DB20CallLiveActivity.this)) {
                    Intent intent = new Intent(DB20CallLiveActivity.this, FxService.class);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                }
            } else {
                Intent intent = new Intent(DB20CallLiveActivity.this, FxService.class);
                startService(intent);
            }
        }
    };

    private Observer<ResqMsg> deviceInfoObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resq) {
            String getdevId = resq.getDeviceId();
            // Only events for this call's device refresh the indicators.
            if (getdevId.equals(gid)) {
                refreshLayout();
            }
        }
    };

    private Observer<String> livingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String data) {
            LOG.e("KEY_P2P_PLAY_LIVING==>>");
            // Acts only on the change from buffering to live; repeated live events are ignored.
            if (!isPlaying) {
                isPlaying = true;
                handler.removeMessages(SHOW_BUFFERING);
                handler.sendEmptyMessage(HIDE_BUFFERING);
                // Writes live.png into the snapshot directory on a worker thread, replacing it on
                // each such change.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String dirName = FCI.getSnapshotPathDir(gid, wdb70Ctrl.getCache().getUsername());
                        NativeAgent.getInstance().startYUV2snapshot(dirName, "live.png");
                    }
                }).start();
            }

        }
    };

    private Observer<String> buffingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String data) {
            // The spinner shows 2 s after buffering starts. A live event inside that window
            // removes SHOW_BUFFERING, so no spinner appears.
            if (isPlaying) {
                isPlaying = false;
                handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 2000);
            }
        }
    };

    /**
     * @param quality list列表点选的画质
     *                手机端向设备端请求视频质量切换
     */
    public void sendSetVideoQuality(int quality) {
        // Goes to this call's doorbell, as DB20BaseFragment.sendSetVideoQuality does. quality uses
        // the same 0..2 indexes as the quality labels. The resulting text is
        // {"message":{"request":{"action":"video_switch","video_mode":q},"subject":"video"}}.
        if (gid == null) return;
        // Exceptions from put are dropped, and the message is sent with whatever fields were set.
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", "video_switch");
            obj.put("video_mode", quality);
        } catch (Exception e) {

        }
        String msg = buildMessage(obj);
        doSendChat(gid, msg);
    }


    /**
     * 打包数据
     *
     * @param request
     */
    private String buildMessage(JSONObject request) {
        // Any request object gets the same wrapper; toString gives compact JSON with no
        // whitespace.
        JSONObject root = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            message.put("request", request);
            message.put("subject", "video");
            root.put("message", message);
        } catch (Exception e) {
        }
        return root.toString();
    }

    protected void doSendChat(String devId, String message) {
        // Drops the send without notice when the device id or the message is null.
        if (devId != null && message != null) {
            NativeSendMsg.getInstance().SendMessage(devId, message);
        }
    }

    @Override
    public void onSuccess() {
    }
}
