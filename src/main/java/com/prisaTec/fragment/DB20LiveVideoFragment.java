package com.prisaTec.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.jninative.GLRenderer;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.MyUtil;
import com.google.gson.Gson;
import com.module.prisaTec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.prisaTec.DateUtils;
import com.prisaTec.ToastUtil;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.activity.HomeWatcherReceiver;
import com.prisaTec.bean.DB20HistoryCloudInterfaceBean;
import com.prisaTec.inter.OnHistoryDeleteListener;
import com.prisaTec.server.FxService;
import com.prisaTec.wdb70Ctrl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view screen that is also its own touch and gesture listener, and that registers itself as
 * the delete listener of each cloud playback fragment it opens.
 */
@TargetApi(Build.VERSION_CODES.O)
public class DB20LiveVideoFragment extends DB20BaseFragment implements View.OnTouchListener
        , GestureDetector.OnGestureListener, OnHistoryDeleteListener {

    /**
     * Shared logger that is used for tracing touch and playback events.
     */
    private static final LogCtrl LOG = LogCtrl.getLog();

    /**
     * Fed from onTouch before any raw handling, so onScroll runs ahead of the switch on the raw
     * action.
     */
    private final GestureDetector detector = new GestureDetector(this);
    private ImageButton actionBack;
    private GLSurfaceView glSurfaceView;
    private ImageView db20ImageRecode, db20ImageAudio, db20ImageMic, db20ImageSnap
            , stop_screen, mic_CrossScreen, audio_CrossScreen, snapshot_CrossScreen
            , record_CrossScreen, stop_Cross_screen;
    /**
     * Play overlay: fvImagePlay is the tap-to-play button, fvImageThumb is cleared on resume, and
     * fvImageFail is bound but not changed by any shown code.
     */
    private ImageView fvImagePlay, fvImageThumb, fvImageFail;
    private HomeWatcherReceiver mHomeKeyReceiver;
    private RelativeLayout videoFullView;
    private TextView rec_time_tv, Scale_tv, quality_tv;
    private RelativeLayout rec_rl, Cross_screen_rlt, scaleRelayout;
    private ImageView live_play_pic_imagv, rec_tv;
    private long lastClickBackf = 0;
    /**
     * isRecode is true between a record start and stop. isPlay is true from play() until
     * StopVideo, so it means playback was requested, not that frames arrived.
     */
    private boolean isRecode = false, isPlay = false;
    /**
     * Set true by the first "living" event and false by a "buffing" event, by onResume and by
     * onStop. It gates panning in onScroll and makes the buffering and living observers act only
     * on changes.
     */
    private boolean isPlaying = false;
    private ProgressBar fvbuffing;
    private RelativeLayout talk_bg;
    private PowerManager pm = null;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * t0 is the time of the last ACTION_DOWN; an ACTION_UP less than 300 ms later counts as a tap.
     */
    private long press_time, up_time, t0 = 0;
    private static final float SCALE_MAX = 10.0f, SCALE_MID = 1.0f;
    // 当前的缩放值
    private float currentRatio = 1, translationY = 0, translationX = 0, mTempX, mTempY, mTmpX = 0,
            mTmpY = 0;
    /**
     * Timestamp stem (yyyyMMdd_HHmmss) shared by the .mp4 and its .png thumbnail, so a short
     * recording can delete both files by the same name.
     */
    private String recordDate;
    /**
     * Monitors for synchronized blocks: lock serialises record start and stop, and lockShoot wraps
     * the launch of the snapshot thread.
     */
    private byte[] lock = new byte[0], lockShoot = new byte[100];
    /**
     * recordNum counts one-second timer ticks of the current recording, and fewer than 4 ticks
     * means the files are deleted. mAViewWidth and mAViewHeight are the video view size used to
     * normalise drags. zoomDis is the two-finger distance when a second finger lands.
     */
    private int recordNum = 0, mAViewHeight, mAViewWidth, wmHeight, wmWidth, zoomDis;
    /**
     * True while two or more pointers are down; it blocks tap toggling and panning during a pinch.
     */
    private boolean zoom_picture = false;
    /**
     * isCrossScreen mirrors landscape layout. isVisible tells the next short tap what to do: true
     * shows the landscape bar, false hides it, and each tap flips it.
     */
    private boolean isCrossScreen = false, isVisible = true;

    private RelativeLayout battery_rl, signal_flip_rl;
    private ListView history_lv;
    private ProgressBar history_pb;
    private TextView no_history_tv, quality_low, quality_medium, quality_high;
    private View view, quality_item_view, mClick;

    private Toast toast;
    private String deviceId;
    /**
     * Indexed 0 = low, 1 = medium, 2 = high, matching the quality label array and the codes sent
     * by sendSetVideoQuality.
     */
    private TextView[] quality_arr;
    private ImageView signal_iv;
    private FragmentManager ftm;

    /**
     * Static, so every instance sees it. It is set when a call is sent to the background by Back
     * or by the home event, and while it and isCallStatus are both true, onStop keeps the call
     * running.
     */
    public static boolean onHomeKeyDown = false;
    /**
     * Static call-mode flag, set through setCallLive. onCreateView reads it to choose the call
     * layout, and onStopView clears it.
     */
    public static boolean isCallStatus = false;

    /**
     * Handler message codes. The timeouts are posted with 15 s (history) and 30 s (play) delays.
     */
    private static final int HISTORY_TIME_OUT = 4;
    private static final int PLAY_TIME_OUT = 5;
    private static final int PHONECALL = 8;
    private static final int HIDE_HOLD_TALK = 10;

    /**
     * SHOW_BUFFERING is posted 2 s after a "buffing" event; HIDE_BUFFERING is sent right away when
     * frames arrive.
     */
    private static final int SHOW_BUFFERING = 0;
    private static final int HIDE_BUFFERING = 1;
    private static final int GET_DISPLAYMODE = 3;
    /**
     * Fragment tag under which the cloud playback fragment is added and later found again for
     * reuse.
     */
    private static final String CLOUD_HISTORY = "cloud_history";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key-value cache whose keys are prefixed with gid, e.g. gid + "rssi", gid + "video_mode"
        // and gid + "power_value".
        mMemoryCache = wdb70Ctrl.getMemoryCache();
        // Registered once per fragment instance here and unregistered in onDestroy; mReceiveTag
        // guards against doing either twice.
        registerHomeKeyReceiver(getActivity());
    }

    /**
     * Must be called before onCreateView to take effect on the layout. Because the field is
     * static, it changes the mode for any instance.
     */
    public void setCallLive(boolean bl) {
        isCallStatus = bl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the display on while this view exists; nothing shown clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Inflated with a null parent, so the root layout params in the XML are not applied.
        view = inflater.inflate(R.layout.db20_frag_live, null);

        // Lets rotation follow the device here; StopVideo later locks the screen to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The cached date-format choice becomes index, which every history row receives through
        // setIndex. Integer.valueOf throws NumberFormatException on a non-numeric value.
        String time = mMemoryCache.get(gid + "date_format");
        if (!TextUtils.isEmpty(time)) {
            index = Integer.valueOf(time);
        }

        // The order matters: initActionTitle sets actionBack and initView binds the views before
        // startCallView and changeLayout touch them.
        initActionTitle();
        showActionTitle();
        initView();
        if (isCallStatus) {
            startCallView();
        } else {
            showMainBottom();
        }
        // Applies the current orientation once, because onConfigurationChanged only reports later
        // changes.
        changeLayout(getResources().getConfiguration());
        updateTime();
        // In call mode no history is requested, and the list stays hidden by startCallView.
        if (!isCallStatus)
            getHistory();
        return view;
    }

    /**
     * Runs only for accounts whose getAuth() is 2. If DateUtils.myChecAuthDate returns false and
     * wdb70Ctrl.isDB20Auth is false, it switches to the auth screen; if it returns true and
     * isDB20Auth is true, it asks the activity to start the live video fragment. mContext must be
     * a DB20MainActivity, or the cast throws.
     */
    private void updateTime() {
        String wdGid = wdb70Ctrl.getCache().getWDB70Gid();
        Account account = wdb70Ctrl.getAcMger().getAccount(wdGid);
        if (null != account && account.getAuth() == 2) {
            if (!DateUtils.myChecAuthDate(account)) {
                if (!wdb70Ctrl.isDB20Auth) {
                    ((DB20MainActivity) mContext).startFragment(DB20MainActivity.ID_DB20_AUTH);
                }
            } else {
                if (wdb70Ctrl.isDB20Auth) {//请求授权成功
                    ((DB20MainActivity) mContext).startFragment(DB20MainActivity.ID_DB20_LIVEVIDEO);

                }
            }
        }
    }

    /**
     * Call layout: bottom bar, back button and history widgets are hidden, and both hang-up
     * buttons are shown. 500 ms later PHONECALL starts playback, microphone and speaker if nothing
     * is playing yet.
     */
    public void startCallView() {
        // Reset so the first HIDE_BUFFERING of this call sets it again.
        haveOpenAudio = false;
        hideMainBottom();
        handler.sendEmptyMessageDelayed(PHONECALL, 500);
        actionBack.setVisibility(View.GONE);
        // Only the list and its spinner are null-checked; no_history_tv is used unconditionally
        // after it.
        if (null != history_lv) {
            history_lv.setVisibility(View.GONE);
            history_pb.setVisibility(View.GONE);
        }
        no_history_tv.setVisibility(View.GONE);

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
     * Landscape goes fullscreen without layout limits, hides title, bottom bar, battery and
     * signal, and closes the quality popup. Portrait restores the title, the bar (or the hang-up
     * button in call mode) and window flags. Other orientation values only resize the video
     * through initVideoWindowLayout.
     */
    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();
            hideMainBottom();

            android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // isVisible is set false so the next short tap hides the bar that was just shown.
            if (isPlay) {
                Cross_screen_rlt.setVisibility(View.VISIBLE);
                isVisible = false;
            }
            // In landscape only the overlay hang-up button can be visible, and only during a call.
            if (isCallStatus) {
                stop_screen.setVisibility(View.GONE);
                stop_Cross_screen.setVisibility(View.VISIBLE);
            } else {
                stop_screen.setVisibility(View.GONE);
                stop_Cross_screen.setVisibility(View.GONE);
            }
            isCrossScreen = true;
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
            setAViewRecord();
            battery_rl.setVisibility(View.GONE);
            signal_flip_rl.setVisibility(View.GONE);
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAViewRecord();
            signal_flip_rl.setVisibility(View.VISIBLE);
            setBattery();
            showActionTitle();
            if (isCallStatus) {
                hideMainBottom();
                actionBack.setVisibility(View.GONE);
                stop_screen.setVisibility(View.VISIBLE);
                stop_Cross_screen.setVisibility(View.VISIBLE);
            } else {
                showMainBottom();
                stop_screen.setVisibility(View.GONE);
                stop_Cross_screen.setVisibility(View.GONE);
            }
            // Clears exactly the bits set in the landscape branch, so switching back and forth
            // does not stack flags.
            android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            Cross_screen_rlt.setVisibility(View.GONE);
            isCrossScreen = false;
        }
        initVideoWindowLayout();
    }

    /**
     * In portrait the view takes the full width and a 720:1280 height, e.g. width 1080 gives
     * 1080*720/1280 = 607 after integer truncation. In landscape it takes the whole display.
     */
    private void initVideoWindowLayout() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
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
     * The cast requires videoFullView to sit inside a RelativeLayout; any other parent throws
     * ClassCastException.
     */
    private void setAView(int vWidth, int vHeight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullView.getLayoutParams();
        params.height = vHeight;
        params.width = vWidth;
        videoFullView.setLayoutParams(params);
    }

    /**
     * The REC badge box is a fixed 700 x 300 px in both orientations, and only its top margin
     * changes: 90 dp in landscape, 30 dp in portrait, converted with FCI.dip2px.
     */
    private void setAViewRecord() {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rec_rl.getLayoutParams();
            params.height = 300;
            params.width = 700;
            params.topMargin = FCI.dip2px(getActivity(), 90);
            params.leftMargin = 0;
            rec_rl.setLayoutParams(params);
            Cross_screen_rlt.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rec_rl.getLayoutParams();
            params.height = 300;
            params.width = 700;
            params.topMargin = FCI.dip2px(getActivity(), 30);
            params.leftMargin = 0;
            rec_rl.setLayoutParams(params);
            Cross_screen_rlt.setVisibility(View.GONE);
        }
    }


    /**
     * Uses views from the activity layout, not this fragment's view. The back button leaves
     * through DB20Finish, and startCallView hides it again in call mode.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        RelativeLayout mViewActionBarBg = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);

        actionBack.setImageResource(R.drawable.ip116_btn_main);
        actionBack.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB20Finish();
            }
        });
        TextView mActionBarTitle = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        mActionBarTitle.setText(R.string.db20_live);
        mActionBarTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Switches device sound on with onAudioMute(0) and the open-speaker icons. audioIsClick
     * records that it is on, so the audio button turns it off next and StopVideo knows to mute.
     */
    private void startMute() {
        audioIsClick = true;
        audio_CrossScreen.setImageResource(R.drawable.db20_ic_live_voice_open);
        db20ImageAudio.setImageResource(R.drawable.db20_ic_live_voice_open);
        NativeAgent.getInstance().onAudioMute(0);
    }

    /**
     * Starts sending microphone audio through onStartAudio; isMicTalking lets the mic button and
     * StopVideo stop it later.
     */
    private void startAudio() {
        db20ImageMic.setImageResource(R.drawable.db20_ic_live_micro_open);
        mic_CrossScreen.setImageResource(R.drawable.db20_ic_live_micro_open);
        NativeAgent.getInstance().onStartAudio();
        isMicTalking = true;
    }

    /**
     * Mutes device sound with onAudioMute(1), the same value play() uses to start muted.
     */
    private void stopMute() {
        db20ImageAudio.setImageResource(R.drawable.db20_ic_live_voice_close);
        audio_CrossScreen.setImageResource(R.drawable.db20_ic_live_voice_close);
        NativeAgent.getInstance().onAudioMute(1);
        audioIsClick = false;
    }

    /**
     * Stops the microphone and resets both mic icons.
     */
    private void stopAudio() {
        db20ImageMic.setImageResource(R.drawable.db20_ic_live_micro_close);
        mic_CrossScreen.setImageResource(R.drawable.db20_ic_live_micro_close);
        NativeAgent.getInstance().onStopAudio();
        isMicTalking = false;
    }

    /**
     * Binds every view once per view creation. The quality popup content is inflated here once and
     * reused by the single PopupWindow created in onClick.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void initView() {

        no_history_tv = (TextView) view.findViewById(R.id.db20_live_no_history);
        no_history_tv.setVisibility(View.GONE);
        battery_rl = (RelativeLayout) view.findViewById(R.id.db20_battery_below_rl);
        battery_tv = (TextView) view.findViewById(R.id.db20_battery_below_tv);

        signal_flip_rl = (RelativeLayout) view.findViewById(R.id.db20_live_signal_flip);
        signal_iv = (ImageView) view.findViewById(R.id.db20_live_signal_iv);
        quality_tv = (TextView) view.findViewById(R.id.db20_live_quality_tv);
        // The fragment itself is the click listener, handled in onClick, which overrides a method
        // from its superclass.
        quality_tv.setOnClickListener(this);
        quality_item_view = LayoutInflater.from(getActivity()).inflate(R.layout.db20_live_quality_item, null);
        quality_low = (TextView) quality_item_view.findViewById(R.id.db20_quality_low_tv);
        quality_medium = (TextView) quality_item_view.findViewById(R.id.db20_quality_medium_tv);
        quality_high = (TextView) quality_item_view.findViewById(R.id.db20_quality_high_tv);
        quality_high.setOnClickListener(this);
        quality_low.setOnClickListener(this);
        quality_medium.setOnClickListener(this);
        // The array order must match the quality labels and codes: low, medium, high.
        quality_arr = new TextView[]{quality_low, quality_medium, quality_high};

        history_lv = (ListView) view.findViewById(R.id.db20_live_history_lv);
        history_pb = (ProgressBar) view.findViewById(R.id.db20_live_history_pb);
        videoFullView = (RelativeLayout) view.findViewById(R.id.db20_fragVideo);
        glSurfaceView = (GLSurfaceView) view.findViewById(R.id.db20_glSurfaceView);
        db20ImageMic = (ImageView) view.findViewById(R.id.db20_mic_imageview);
        live_play_pic_imagv = (ImageView) view.findViewById(R.id.live_play_pic_imagv);
        rec_tv = (ImageView) view.findViewById(R.id.db20_REC_tv);
        rec_rl = (RelativeLayout) view.findViewById(R.id.db20_rec_rl);
        talk_bg = (RelativeLayout) view.findViewById(R.id.db20_talk_bg_imgv);
        rec_rl.setVisibility(View.GONE);
        rec_time_tv = (TextView) view.findViewById(R.id.db20_rec_timing);
        mClick = view.findViewById(R.id.click_back);
        db20ImageAudio = (ImageView) view.findViewById(R.id.db20_audio_imageview);
        db20ImageSnap = (ImageView) view.findViewById(R.id.db20_snapshot_imageview1);
        db20ImageRecode = (ImageView) view.findViewById(R.id.db20_record_imageview1);
        fvImageThumb = (ImageView) view.findViewById(R.id.fvImageThumb);
        fvImageFail = (ImageView) view.findViewById(R.id.fvImageFail);
        fvImagePlay = (ImageView) view.findViewById(R.id.fvImagePlay);
        fvbuffing = (ProgressBar) view.findViewById(R.id.fvbuffing);
        stop_Cross_screen = (ImageView) view.findViewById(R.id.db20_stop_Cross_screen);
        stop_screen = (ImageView) view.findViewById(R.id.db20_stop_screen);
        Cross_screen_rlt = (RelativeLayout) view.findViewById(R.id.db20_Cross_screen_rlt);
        stop_screen = (ImageView) view.findViewById(R.id.db20_stop_screen);
        mic_CrossScreen = (ImageView) view.findViewById(R.id.db20_mic_Cross_screen);
        audio_CrossScreen = (ImageView) view.findViewById(R.id.db20_audio_Cross_screen);
        snapshot_CrossScreen = (ImageView) view.findViewById(R.id.db20_snapshot_Cross_screen);
        record_CrossScreen = (ImageView) view.findViewById(R.id.db20_record_Cross_screen);
        scaleRelayout = (RelativeLayout) view.findViewById(R.id.Scale_Relayout);
        Scale_tv = (TextView) view.findViewById(R.id.Scale_tv);
        // Binds the native renderer for this gid to the surface; onResume refreshes it through
        // updateGlView.
        NativeAgent.getInstance().initOneABView(gid, glSurfaceView);
        pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");

        // The portrait buttons and their landscape twins share one listener each, so both sets
        // always act on the same state.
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
        glSurfaceView.setOnClickListener(this);
        // onTouch gets every touch on the video and feeds the gesture detector first.
        glSurfaceView.setOnTouchListener(this);
        glSurfaceView.setFocusable(true);
        glSurfaceView.setClickable(true);

        history_lv.setOnItemClickListener(itemClickListener);

        // The activity's support FragmentManager, used to add and look up the cloud playback
        // fragment.
        ftm = getActivity().getSupportFragmentManager();
    }


    /**
     * Runs when the playback fragment is popped and this one is shown again. It restores the
     * surface hidden by onItemClick, rebuilds the title and bottom bar, then empties the list
     * before requesting fresh history.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            glSurfaceView.setVisibility(View.VISIBLE);
            initActionTitle();
            showMainBottom();
            if (null != adapter) {
                history_data.clear();
                adapter.notifyDataSetChanged();
            }
            getHistory();
        }
    }

    /**
     * Cleared by startCallView and set by the first HIDE_BUFFERING in call mode.
     */
    private boolean haveOpenAudio = false;

    /**
     * Only messages for this fragment's device (gid) refresh the signal, quality and battery
     * indicators.
     */
    private Observer<ResqMsg> deviceInfoObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg msg) {
            if (msg.getDeviceId().equals(gid)) {
                refreshLayout();
            }
        }
    };

    /**
     * Marks a cloud alarm as read, using the token cached under "Cloud_token", the fragment's gid,
     * the event code and the timestamp.
     */
    private void sendSetHaveRead(String deviceID, String event, String timeStamp) {
        String token = wdb70Ctrl.getMemoryCache().get("Cloud_token");
        AMpubReq.INSTANCE.setReadCloudAlarm(token, gid, event, timeStamp);
    }

    /**
     * The play button starts playback. The quality label opens the popup 5 dp below itself,
     * creating it only once. Each option sends code 0, 1 or 2 through sendSetVideoQuality and
     * closes the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fvImagePlay) {
            play();
        } else if (id == R.id.db20_live_quality_tv) {
            if (popupWindow == null) {
                popupWindow = new PopupWindow(quality_item_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // A transparent background is set because PopupWindow needs one on older Android
            // versions for outside touches to dismiss it.
            ColorDrawable drawable = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(drawable);
            popupWindow.showAsDropDown(v, 0, FCI.dip2px(mContext, 5));
        } else if (id == R.id.db20_quality_low_tv) {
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

    /**
     * Removes every pending handler message, so no timeout or buffering step runs against views of
     * a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterHomeKeyReceiver(getActivity());
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Each resume subscribes the observers that onStop removes and resets the home and playing
     * flags. In call mode it stops the floating FxService started by onBack or the home event;
     * otherwise it shows the play button again.
     */
    @Override
    public void onResume() {
        super.onResume();
        NativeAgent.getInstance().updateGlView(gid);
        onLiveDataEventForever();
        onHomeKeyDown = false;
        isPlaying = false;
        if (isCallStatus) {
            Intent intent = new Intent(getActivity(), FxService.class);
            getActivity().stopService(intent);
        } else {
            fvImageThumb.setImageBitmap(null);
            fvImagePlay.setVisibility(View.VISIBLE);
            fvbuffing.setVisibility(View.GONE);
        }
        // The indicators are read from the cache keyed by gid, so they are skipped when gid is
        // empty.
        if (!TextUtils.isEmpty(gid)) {
            setSignal();
            setQuality();
        }
    }

    /**
     * Acts only on the first "buffing" after frames flowed: it clears isPlaying and shows the
     * spinner after 2 s. A "living" event within those 2 s removes the pending message, so short
     * stalls show nothing.
     */
    private Observer<String> buffingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (isPlaying) {
                isPlaying = false;
                // 弱网
                handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 2000);
            }
        }
    };

    /**
     * Acts only on the change to playing. It cancels any pending spinner, sends HIDE_BUFFERING
     * (which also cancels the play timeout), and saves a "live.png" frame to the snapshot folder
     * on a background thread.
     */
    private Observer<String> livingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String data) {
            LOG.e("KEY_P2P_PLAY_LIVING==>>");
            if (!isPlaying) {
                isPlaying = true;
                handler.removeMessages(SHOW_BUFFERING);
                handler.sendEmptyMessage(HIDE_BUFFERING);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String Path = FCI.getSnapshotPathDir(gid, wdb70Ctrl.getCache().getUsername());
                        NativeAgent.getInstance().startYUV2snapshot(Path, "live.png");
                    }
                }).start();
            }
        }
    };

    /**
     * Time of the first and second ACTION_UP in a double-tap pair; count is how many ups are in
     * the current pair.
     */
    private long firClick;
    private long secClick;
    private int count = 0;
    /**
     * Date-format choice read from the cache in onCreateView and passed to each history row.
     */
    private int index = 0;

    /**
     * Shows the spinner and arms the 15 s HISTORY_TIME_OUT before sending. The reply is handled by
     * cloudHistroyObserver and dealResponse, and refreshEnd cancels the timeout.
     */
    private void getHistory() {
        String username = wdb70Ctrl.getCache().getUsername();
        String password = wdb70Ctrl.getCache().getPassword();
        long lastTime = Calendar.getInstance().getTimeInMillis() / 1000;
        history_pb.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(HISTORY_TIME_OUT, 15000);
        sendGetHistroy();
    }

    /**
     * Sends the request through AMpubReq with the cached cloud token and gid. Replies are handled
     * only while cloudHistroyObserver is registered, from onResume to onStop.
     */
    private void sendGetHistroy() {

        String token = wdb70Ctrl.getMemoryCache().get("Cloud_token");

        AMpubReq.INSTANCE.sendGetHistroyThree(token, gid);

    }

    /**
     * history_data backs the adapter and holds at most three rows; history_data_temp holds every
     * row of the last successful reply.
     */
    private List<DB20HistoryCloudInterfaceBean.RowsBean> history_data = new ArrayList<>();
    private List<DB20HistoryCloudInterfaceBean.RowsBean> history_data_temp = new ArrayList<>();

    /**
     * A status of 200 replaces the temporary rows and runs refreshEnd. Any other status hides the
     * spinner and shows the empty text, but leaves HISTORY_TIME_OUT pending.
     */
    private void dealResponse(String response) {
        Gson gson = new Gson();
        DB20HistoryCloudInterfaceBean bean = gson.fromJson(response, DB20HistoryCloudInterfaceBean.class);
        if (200 == bean.getStatus()) {

            List<DB20HistoryCloudInterfaceBean.RowsBean> rows = bean.getRows();
            history_data_temp.clear();
            history_data_temp.addAll(rows);
            refreshEnd();
        } else {
            history_pb.setVisibility(View.GONE);
            if (!isCallStatus) no_history_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the timeout. If the first row's timestamp equals the one stored under gid +
     * "history", the bottom-bar history badge is hidden; otherwise it is shown. Only the first
     * three rows are kept: 5 rows keep rows 0 to 2, and 2 rows keep both.
     */
    private void refreshEnd() {
        handler.removeMessages(HISTORY_TIME_OUT);
        history_pb.setVisibility(View.GONE);
        int size = history_data_temp.size();
        if (size == 0) {
            hideBottomHistory();
            if (!isCallStatus) no_history_tv.setVisibility(View.VISIBLE);
        } else {

            if (TextUtils.equals(history_data_temp.get(0).getTimeStamp(), wdb70Ctrl.getCache().getHistoryRecord(gid + "history"))) {
                hideBottomHistory();
            } else {
                showBottomHistory("");
            }

            history_data.clear();
            if (size < 3) {

                history_data.addAll(history_data_temp);
            } else {
                history_data.add(history_data_temp.get(0));
                history_data.add(history_data_temp.get(1));
                history_data.add(history_data_temp.get(2));
            }

            // The adapter is created once and then only notified, since it reads history_data
            // directly.
            if (adapter == null) {
                adapter = new MyAdapter();
                history_lv.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private MyAdapter adapter;

    /**
     * Observers are always removed. Playback is torn down unless a call is active and was sent to
     * the background (both isCallStatus and onHomeKeyDown true), which keeps audio and video
     * running behind the floating window.
     */
    @Override
    public void onStop() {
        super.onStop();
        isPlaying = false;
        onLiveDataEventRemove();
        if (!isCallStatus || !onHomeKeyDown) {
            onStopView();
        }

    }

    /**
     * Full teardown shared by onStop and PLAY_TIME_OUT. It leaves call mode, resets zoom fields,
     * stops any recording, deletes it if it ran under 4 ticks, and then calls StopVideo.
     */
    private void onStopView() {
        onHomeKeyDown = false;
        isCallStatus = false;
        currentRatio = 1;
        translationX = 0;
        translationY = 0;

        // Same short-recording rule as the record button: both the .mp4 and the .png with the
        // recordDate stem are deleted.
        if (isRecode) {
            NativeAgent.getInstance().onStopRecordMP4();
            db20ImageRecode.setImageResource(R.drawable.db20_ic_video_record_default);
            record_CrossScreen.setImageResource(R.drawable.db20_ic_video_record_default);
            if (recordDate != null && recordNum < 4) {
                String fileName = FCI.WDB70_VIDEO_FILE_NAME + this.recordDate + ".mp4";
                String nn = FCI.getRecordPath(gid, fileName, wdb70Ctrl.getCache().getUsername());
                FCI.deleteFile(new File(nn));
                String fileNamePic = FCI.WDB70_VIDEO_FILE_NAME + this.recordDate + ".png";
                String nnPic = FCI.getRecordPath(gid, fileNamePic, wdb70Ctrl.getCache().getUsername());
                FCI.deleteFile(new File(nnPic));
            }
            isRecode = false;
        }
        recordNum = 0;
        StopVideo();
    }

    /**
     * Connects to gid with 0 as the second argument, starts the player and mutes sound, so
     * playback always starts silent. The spinner shows until HIDE_BUFFERING; if no frames arrive
     * within 30 s, PLAY_TIME_OUT tears everything down.
     */
    private void play() {
        NativeAgent.getInstance().onConnect(gid, 0);
        isPlay = true;
        NativeAgent.getInstance().startPlayer();
        NativeAgent.getInstance().onAudioMute(1);
        fvImagePlay.setVisibility(View.GONE);
        fvbuffing.setVisibility(View.VISIBLE);
        // In landscape the control bar is shown and isVisible set false, so the next tap hides it.
        if (isCrossScreen) {
            Cross_screen_rlt.setVisibility(View.VISIBLE);
            isVisible = false;
        }
        handler.sendEmptyMessageDelayed(PLAY_TIME_OUT, 30000);
    }

    /**
     * 停止播放
     */
    public void StopVideo() {
        // Turns microphone and speaker off first, so icons and native audio agree with isPlay
        // being false.
        if (isMicTalking) {
            stopAudio();
        }

        if (audioIsClick) {
            stopMute();
        }

        isPlay = false;
        // Cancels a pending spinner and play timeout, which would otherwise run after the stop.
        handler.removeMessages(SHOW_BUFFERING);
        handler.removeMessages(PLAY_TIME_OUT);
        fvImagePlay.setVisibility(View.VISIBLE);
        fvbuffing.setVisibility(View.GONE);
        // The timer exists only after a recording started; cancelling it stops the elapsed-time
        // ticks.
        if (null != timer) {
            timer.cancel();
        }
        rec_rl.setVisibility(View.GONE);
        talk_bg.setVisibility(View.GONE);
        // Locks the screen to portrait; only onCreateView sets the orientation back to
        // unspecified.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        NativeAgent.getInstance().stopPlayer();
    }

    /**
     * Redraws all three indicators from the cached device values.
     */
    private void refreshLayout() {
        setSignal();
        setQuality();
        setBattery();
    }

    private TextView battery_tv;

    /**
     * A level at or below 20 shows the warning, e.g. "15" shows "Battery Below 15%", and 21 or
     * more hides it. An empty value changes nothing, and a non-numeric one makes parseInt throw.
     */
    private void setBattery() {
        String value = mMemoryCache.get(gid + "power_value");
        if (!TextUtils.isEmpty(value)) {
            int level = Integer.parseInt(value);
            if (level <= 20) {
                battery_rl.setVisibility(View.VISIBLE);
                battery_tv.setText("Battery Below " + level + "%");
            } else {
                battery_rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Labels indexed by the device video mode 0..2.
     */
    String[] quality = {"360P", "720P", "1080P"};


    /**
     * Clamps the cached mode into 0..2, e.g. 5 becomes 2 and -1 becomes 0; an empty value selects
     * 0.
     */
    private void setQuality() {
        String value = mMemoryCache.get(gid + "video_mode");
        if (!TextUtils.isEmpty(value)) {
            int level = Integer.parseInt(value);
            if (level > 2) {
                level = 2;
            }
            if (level < 0) {
                level = 0;
            }
            setQuality(level);
        } else {
            setQuality(0);
        }
    }

    /**
     * index must be 0..2, or the array reads throw. All three options are reset before one is
     * highlighted, so exactly one stays blue.
     */
    private void setQuality(int index) {
        quality_tv.setText(quality[index]);
        for (TextView t : quality_arr) {
            t.setBackground(null);
            t.setTextColor(getResources().getColor(R.color.db20_live_quality));
        }
        quality_arr[index].setBackgroundResource(R.color.db20_button_blue);
        quality_arr[index].setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Lower values pick higher-numbered icons: 0..20 gives signal05, 35 gives signal04, 90 gives
     * signal01. Negative values match no branch and leave the icon unchanged.
     */
    private void setSignal() {
        String rssiStr = mMemoryCache.get(gid + "rssi");
        if (!TextUtils.isEmpty(rssiStr)) {
            int rssi = Integer.parseInt(rssiStr);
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
     * Gates both panning in onScroll and the double-tap reset. It is cleared when a second finger
     * touches and when a single-finger gesture ends.
     */
    private boolean Translate = false;

    /**
     * The raw path is reached only when the detector does not consume the event. It always returns
     * true, so the surface view gets no further handling of the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector.onTouchEvent(event)) {
            return true;
        }


        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            event.getX(i);
            event.getY(i);
        }
        // Any event with two or more pointers marks a pinch and clears Translate.
        if (event.getPointerCount() < 2) {
            zoom_picture = false;
        } else {
            zoom_picture = true;
            Translate = false;
        }
        switch (action) {
            // Saves the translation at the start of a drag; onScroll adds the drag offset to this
            // saved value.
            case MotionEvent.ACTION_DOWN:
                t0 = System.currentTimeMillis();
                if (event.getPointerCount() == 1) {
                    mTempY = translationY;
                    mTempX = translationX;
                }
                break;
            // Ups are counted in pairs. If the second comes within 500 ms of the first, zoom and
            // translation reset to 1x. Either way the pair ends: ups at 1000 and 1400 ms reset,
            // ups at 1000 and 1700 ms do not, and the next up starts a new pair.
            case MotionEvent.ACTION_UP:
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    // 双击还原缩放
                    if (secClick - firClick < 500) {
                        if (!Translate) {
                            currentRatio = 1;
                            translationX = 0;
                            translationY = 0;
                            GLRenderer.zoom(currentRatio, translationX, translationY);
                            Scale_tv.setText("1x");
                            Scale_tv.setVisibility(View.GONE);
                        }
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
                // A press shorter than 300 ms with a single pointer flips the landscape control
                // bar; in portrait it does nothing here.
                long t = System.currentTimeMillis() - t0;
                if (t < 300) {
                    if (!zoom_picture) {
                        LOG.e("isVisiable ====== " + isVisible + "....t =========" + t);
                        if (isCrossScreen) {
                            if (isVisible) {
                                Cross_screen_rlt.setVisibility(View.VISIBLE);
                            } else {
                                Cross_screen_rlt.setVisibility(View.GONE);
                            }
                            isVisible = !isVisible;
                        }
                    }
                }
                if (event.getPointerCount() == 1) {
                    Translate = false;
                }
                break;
            // Moves are handled by the detector's onScroll, so nothing else is done for them here.
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:

                break;

            // action is the unmasked getAction(), so this constant matches only when pointer index
            // 1 goes down; the finger distance is stored then.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                zoomDis = getDistance(event);
                break;

            // Other actions are logged, including pointer events with an index bit the cases above
            // do not match.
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
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Returning false keeps ACTION_UP flowing to onTouch for tap and double-tap handling.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Pans only while frames are playing, with one finger, Translate set and zoom above 1x.
     * Offsets are measured from the drag start in units where a full view width or height spans 2.
     * They are clamped to ±(ratio − 1); at ratio 2 in a 1080 px view, an 810 px drag gives 1.5,
     * clamped to 1.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!isPlaying || zoom_picture || !Translate) {
            return false;
        }
        float ratio = currentRatio;
        if (ratio > 1) {
            // Vertical sign is flipped (start minus current), so dragging up gives a positive Y
            // translation.
            float disx = e1.getY() - e2.getY();
            float disX = e2.getX() - e1.getX();
            translationY = mTempY + disx / mAViewHeight * 2;
            translationX = mTempX + disX / mAViewWidth * 2;
            mTmpX = currentRatio - 1;
            mTmpY = currentRatio - 1;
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
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Euclidean distance in pixels between pointers 0 and 1, truncated to int: dx 300 and dy 400
     * give 500. Returns 0 when the event has no second pointer.
     */
    private int getDistance(MotionEvent event) {
        try {
            int x = (int) (event.getX(0) - event.getX(1));
            int y = (int) (event.getY(0) - event.getY(1));
            return (int) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Scales uniformly by the width ratio, except a square source with a wider target uses the
     * height ratio. For example, 100x100 into 400x200 uses 2 and gives 200x200. The input is
     * recycled whenever a new bitmap is returned, so callers must not touch it afterwards; null
     * input returns null.
     */
    public static Bitmap bigBmp(Bitmap bitmap, float width, float height) {
        if (bitmap == null) {
            return null;
        }
        float scaleH, scaleW;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        scaleW = width / bmpWidth;
        scaleH = height / bmpHeight;
        if (bmpWidth == bmpHeight && width > height) {
            scaleW = scaleH;
        }
        Matrix m = new Matrix();
        m.postScale(scaleW, scaleW);
        Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, m, true);
        if (bitmap != newBmp) {
            bitmap.recycle();
        }
        return newBmp;
    }

    /**
     * During a call, Back does not end it: it marks the call as backgrounded, starts the floating
     * FxService and moves the task to the back. On API 23+ this needs overlay permission, and on
     * 26+ it uses a foreground service. Outside a call it leaves through DB20Finish.
     */
    @Override
    public boolean onBack() {
        if (isCallStatus) {
            onHomeKeyDown = true;
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(getActivity())) {
                    Intent intent = new Intent(getActivity(), FxService.class);
                    if (Build.VERSION.SDK_INT >= 26) {
                        getActivity().startForegroundService(intent);
                    } else {
                        getActivity().startService(intent);
                    }
                }
            } else {
                Intent intent = new Intent(getActivity(), FxService.class);
                getActivity().startService(intent);
            }
            getActivity().moveTaskToBack(true);
            return true;
        } else {
            this.DB20Finish();
            return false;
        }
    }

    /**
     * Hang-up path for both stop buttons: answers with 0 through avAnswer, finishes the activity
     * and returns the base class result.
     */
    public boolean onBackCall() {
        NativeAgent.getInstance().avAnswer(0);
        getActivity().finish();
        return super.onBack();
    }

    /**
     * Re-requests history after a delete in the playback fragment, arming the same 15 s timeout
     * but without showing the spinner.
     */
    @Override
    public void onSuccess() {
        String username = wdb70Ctrl.getCache().getUsername();
        String password = wdb70Ctrl.getCache().getPassword();
        long lastTime = Calendar.getInstance().getTimeInMillis() / 1000;
        handler.sendEmptyMessageDelayed(HISTORY_TIME_OUT, 15000);
        sendGetHistroy();
    }

    /**
     * Registered in onResume and removed by onLiveDataEventRemove in onStop, so bus events reach
     * this fragment only while it is started. Each key here must match the one used for removal.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoObserver);
        LiveDataBus.get("key_p2p_play_buffing", String.class).observeForever(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).observeForever(livingObserver);
        LiveDataBus.get("AM_key_cloud_history_string", String.class).observeForever(cloudHistroyObserver);
        LiveDataBus.get("key_phone_home_event", String.class).observeForever(phoneHomeObserver);


    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoObserver);
        LiveDataBus.get("key_p2p_play_buffing", String.class).removeObserver(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).removeObserver(livingObserver);
        LiveDataBus.get("AM_key_cloud_history_string", String.class).removeObserver(cloudHistroyObserver);
        LiveDataBus.get("key_phone_home_event", String.class).removeObserver(phoneHomeObserver);
    }

    /**
     * Null payloads are ignored; anything else is parsed as a history reply.
     */
    private Observer<String> cloudHistroyObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String response) {
            if (response != null) {
                dealResponse(response);
            }
        }
    };

    /**
     * Same backgrounding as onBack during a call, but it leaves moving the task to the system
     * because the home action already does it. Outside call mode the event is ignored.
     */
    private Observer<String> phoneHomeObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (isCallStatus) {
                onHomeKeyDown = true;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.canDrawOverlays(getActivity())) {
                        Intent intent = new Intent(getActivity(), FxService.class);
                        if (Build.VERSION.SDK_INT >= 26) {
                            getActivity().startForegroundService(intent);
                        } else {
                            getActivity().startService(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(getActivity(), FxService.class);
                    getActivity().startService(intent);
                }
            }
        }
    };

    /**
     * Created on the main thread with the no-argument Handler, so every case runs on the UI thread
     * and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // No history reply within 15 s: the spinner is hidden and, outside call mode, the
                // empty text is shown.
                case HISTORY_TIME_OUT:
                    history_pb.setVisibility(View.GONE);
                    if (!isCallStatus) no_history_tv.setVisibility(View.VISIBLE);
                    break;
                // No frames within 30 s of play() or of showing the buffering spinner: full
                // teardown as if stopped.
                case PLAY_TIME_OUT:
                    onStopView();
                    break;
                // A stall lasting over 2 s shows the spinner and gives playback another 30 s to
                // recover.
                case SHOW_BUFFERING:
                    fvbuffing.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(PLAY_TIME_OUT, 30000);
                    break;
                // Frames arrived: the play timeout is cancelled and the spinner and placeholder
                // picture are hidden.
                case HIDE_BUFFERING:
                    handler.removeMessages(PLAY_TIME_OUT);
                    fvbuffing.setVisibility(View.GONE);
                    live_play_pic_imagv.setVisibility(View.GONE);
                    if (isCallStatus) {
                        if (haveOpenAudio == false) {
                            haveOpenAudio = true;
                        }

                    }
                    break;

                // Auto-start for call mode, skipped if playback was already requested: play, open
                // the microphone, then switch sound on.
                case PHONECALL:
                    Log.e("tag", "pnhonecall ==== " + isPlay);
                    if (!isPlay) {
                        play();
                        startAudio();
                        startMute();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * True while device sound is on; flipped by startMute and stopMute.
     */
    private boolean audioIsClick = false;

    /**
     * Requires playback to have been requested, or it only shows a toast. Otherwise it toggles
     * device sound.
     */
    View.OnClickListener audio_oClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isPlay) {
                ToastUtil.showToastCenter(getActivity(),
                        getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            if (audioIsClick) {
                stopMute();
            } else {
                startMute();
            }

        }
    };

    /**
     * True while the microphone is sending; flipped by startAudio and stopAudio.
     */
    private boolean isMicTalking = false;
    private boolean isLongPressMode = false;
    /**
     * Same isPlay guard as the sound button. It toggles the microphone without changing device
     * sound.
     */
    View.OnClickListener mic_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isPlay) {
                ToastUtil.showToastCenter(getActivity(),
                        getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            if (isMicTalking) {
                stopAudio();

            } else {
                startAudio();
            }
        }
    };

    /**
     * Switches to talk-only: device sound is muted with onAudioMute(1) and the microphone started,
     * and only the portrait icons are updated. It sets isLongPressMode and clears audioIsClick.
     */
    private Runnable two_way_speaker = new Runnable() {

        @Override
        public void run() {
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
     * Created for each recording, and cancelled on stop or in StopVideo.
     */
    private Timer timer;

    View.OnClickListener stopCall_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackCall();
        }
    };

    /**
     * Starting writes a .png thumbnail and then an .mp4 under one timestamp stem. A timer ticking
     * every second from 0 blinks the REC badge and shows recordNum before incrementing it.
     * Stopping cancels the timer and finalises the file; under 4 ticks both files are deleted. A
     * stop after 3.5 s has ticks at 0, 1, 2 and 3, so recordNum is 4 and the clip is kept.
     */
    View.OnClickListener record_oClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isPlay) {
                ToastUtil.showToastCenter(getActivity(),
                        getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            synchronized (lock) {
                if (!isRecode) {
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss",
                            Locale.US);
                    recordDate = df.format(new Date());

                    String path = FCI.getRecordPathDir(gid, wdb70Ctrl.getCache().getUsername());

                    String nanmePng = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".png";
                    NativeAgent.getInstance().startYUV2snapshot(path, nanmePng);

                    String nameMp4 = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".mp4";
                    recordNum = 0;
                    NativeAgent.getInstance().startYUV2Mp4(path, nameMp4);
                    isRecode = true;
                    db20ImageRecode.setImageResource(R.drawable.db20_ic_video_record_stop);
                    record_CrossScreen.setImageResource(R.drawable.db20_ic_video_record_stop);
                    timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer threads cannot touch views, so each tick posts its UI work to
                            // the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator ani = ObjectAnimator.ofFloat(rec_tv, "alpha", 1, 0.3f);
                                    ani.setDuration(1200);
                                    ani.start();
                                    if (isRecode) {
                                        String time = MyUtil.num2time(recordNum);
                                        rec_time_tv.setText(time);
                                        recordNum++;
                                    }
                                }
                            });
                        }
                    }, 0, 1000);

                    rec_rl.setVisibility(View.VISIBLE);
                } else {
                    rec_rl.setVisibility(View.GONE);
                    db20ImageRecode.setImageResource(R.drawable.db20_ic_video_record_default);
                    record_CrossScreen.setImageResource(R.drawable.db20_ic_video_record_default);
                    timer.cancel();
                    isRecode = false;
                    NativeAgent.getInstance().onStopRecordMP4();
                    // 录像不足4秒则删除
                    if (recordDate != null && recordNum < 4) {
                        String fileName = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".mp4";
                        String videoPath = FCI.getRecordPath(gid, fileName, wdb70Ctrl.getCache().getUsername());
                        FCI.deleteFile(new File(videoPath));
                        String thumbnailName = FCI.WDB70_VIDEO_FILE_NAME + recordDate + ".png";
                        String thumbnailPath = FCI.getRecordPath(gid, thumbnailName, wdb70Ctrl.getCache().getUsername());
                        FCI.deleteFile(new File(thumbnailPath));
                    }
                }
            }
        }
    };

    /**
     * Saves a .png named WDB70_PIC_FILE_NAME plus a timestamp to the snapshot folder on a
     * background thread, then plays a 300 ms flash on mClick and calls Capture. The synchronized
     * block covers only starting the thread, not the native save.
     */
    View.OnClickListener snapshot_oClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isPlay) {
                ToastUtil.showToastCenter(getActivity(),
                        getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            synchronized (lockShoot) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                        String currTime = df.format(new Date());
                        String name = FCI.WDB70_PIC_FILE_NAME + currTime + ".png";
                        String path = FCI.getSnapshotPathDir(gid, wdb70Ctrl.getCache().getUsername());
                        NativeAgent.getInstance().startYUV2snapshot(path, name);
                    }
                }).start();
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(mClick, "alpha", 0.3f, 0f);
            anim.setDuration(300);
            anim.start();
            Capture();

        }
    };
    /**
     * Created lazily on the first tap of the quality label and reused afterwards.
     */
    private PopupWindow popupWindow;

    /**
     * True while the home receiver is registered, so repeated register or unregister calls do
     * nothing.
     */
    private boolean mReceiveTag = false;

    /**
     * 注册home键监听
     */
    private void registerHomeKeyReceiver(Context context) {
        // The receiver listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends among other
        // times when Home is pressed.
        if (!mReceiveTag) {
            mReceiveTag = true;
            LOG.e("registerHomeKeyReceiver");
            mHomeKeyReceiver = new HomeWatcherReceiver();
            final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mHomeKeyReceiver, homeFilter);
        }
    }

    /**
     * Must receive the same Context that registered the receiver; onCreate and onDestroy both pass
     * getActivity().
     */
    private void unregisterHomeKeyReceiver(Context context) {
        if (mReceiveTag) {
            mReceiveTag = false;
            if (null != mHomeKeyReceiver) {
                context.unregisterReceiver(mHomeKeyReceiver);
                mHomeKeyReceiver = null;
            }
        }

    }

    /**
     * Reads history_data directly, so callers change that list and then call notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return history_data.size();
        }

        @Override
        public Object getItem(int position) {
            return history_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Recycled rows keep their old state, so each event branch sets the visibility of title,
         * time, picture and background again. The unread dot and the checkbox are hidden first.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.db20_adapter_item_history, null);

                holder.time = (TextView) convertView.findViewById(R.id.db20_time_text);
                holder.date_rl = (RelativeLayout) convertView.findViewById(R.id.db20_date_rlt);
                holder.date_tv = (TextView) convertView.findViewById(R.id.db20_date_tv);
                holder.divider = (View) convertView.findViewById(R.id.db20_divider_v);

                holder.type_icon = (ImageView) convertView.findViewById(R.id.db20_history_icon);
                holder.hasRead = (ImageView) convertView.findViewById(R.id.db20_hasRead);
                holder.icon = (ImageView) convertView.findViewById(R.id.db20_history_photo);
                holder.videosCheckbox = (CheckBox) convertView.findViewById(R.id.videosCheckbox);
                holder.other_title = (TextView) convertView.findViewById(R.id.db20_history_other_title);
                holder.other_time = (TextView) convertView.findViewById(R.id.db20_history_other_time);
                holder.his_rl = (RelativeLayout) convertView.findViewById(R.id.db20_history_rl);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }


            DB20HistoryCloudInterfaceBean.RowsBean info = history_data.get(position);
            // The cached date-format index is set before updateTime, and the day and time strings
            // are read after it.
            info.setIndex(index);
            info.updateTime();

            String date = info.getAlarmDay();
            String time = info.getAlarmTime();
            String itemEvent = info.getItemEvent();

            holder.date_tv.setText(date);
            holder.time.setText(time);
            holder.date_rl.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.videosCheckbox.setVisibility(View.GONE);

            int is_read = info.getIs_answer();

            holder.hasRead.setVisibility(View.GONE);
            holder.type_icon.setImageDrawable(null);

            // A0 and 36 use the motion icon, and 35 uses the person icon with an unread dot while
            // is_answer is 0. Codes 15, 16, 20 and 21 use a red banner row with a title and no
            // picture.
            if ("A0".equals(itemEvent) || "36".equals(itemEvent)) {
                holder.type_icon.setBackgroundResource(R.drawable.de20_live_motion);
                holder.other_title.setVisibility(View.GONE);
                holder.other_time.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.his_rl.setBackground(null);
            } else if ("35".equals(itemEvent)) {
                holder.type_icon.setBackgroundResource(R.drawable.de20_live_man);
                holder.other_title.setVisibility(View.GONE);
                holder.other_time.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.his_rl.setBackground(null);

                if (is_read == 0) {
                    holder.hasRead.setVisibility(View.VISIBLE);
                } else {
                    holder.hasRead.setVisibility(View.GONE);
                }
            } else if ("15".equals(itemEvent)) {
                holder.type_icon.setImageResource(R.drawable.de20_history_tempering);

                holder.other_time.setText(time);
                holder.other_title.setText(R.string.db20_history_title_temp);
                holder.other_title.setVisibility(View.VISIBLE);
                holder.other_time.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.his_rl.setBackgroundColor(Color.rgb(218, 52, 52));
            } else if ("16".equals(itemEvent)) {
                holder.type_icon.setImageResource(R.drawable.de20_history_lowbattery);
                holder.other_time.setText(time);
                holder.other_title.setText(R.string.db20_history_title_low);
                holder.other_title.setVisibility(View.VISIBLE);
                holder.other_time.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.his_rl.setBackgroundColor(Color.rgb(218, 52, 52));
                holder.hasRead.setVisibility(View.GONE);
            } else if ("20".equals(itemEvent)) {
                holder.type_icon.setImageResource(R.drawable.de20_history_poweroff);
                holder.other_time.setText(time);
                holder.other_title.setText(R.string.db20_itemevent_power_disconnect);
                holder.other_title.setVisibility(View.VISIBLE);
                holder.other_time.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.his_rl.setBackgroundColor(Color.rgb(218, 52, 52));
                holder.hasRead.setVisibility(View.GONE);
            } else if ("21".equals(itemEvent)) {
                holder.type_icon.setImageResource(R.drawable.de20_history_poweron);
                holder.other_time.setText(time);
                holder.other_title.setText(R.string.db20_itemevent_power_connect);
                holder.other_title.setVisibility(View.VISIBLE);
                holder.other_time.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.his_rl.setBackgroundColor(Color.rgb(218, 52, 52));
                holder.hasRead.setVisibility(View.GONE);
            }


            // Loads the thumbnail asynchronously with the shared options; a null URL shows the
            // placeholder right away.
            String imgUrl = info.getImgUrl();
            if (null != imgUrl) {
                ImageLoader.getInstance().displayImage(imgUrl, holder.icon, options);
            } else {
                holder.icon.setImageResource(R.drawable.ip116_ic_notificon_pic);
            }

            return convertView;
        }

        class ViewHolder {
            public CheckBox videosCheckbox;
            TextView time, date_tv;
            RelativeLayout date_rl;
            View divider;
            ImageView type_icon;
            ImageView icon;
            ImageView hasRead;
            TextView other_title;
            TextView other_time;
            RelativeLayout his_rl;
        }

        /**
         * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT decodes
         * at an integer subsample of full size. Decoded images are kept in the memory cache for
         * reuse.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ip116_ic_notificon_pic)          //设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.ip116_ic_notificon_pic)//设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .build();
    }


    /**
     * Codes 16, 20 and 21 do nothing, and other rows need both a video URL and an image URL or a
     * single reused toast appears. Otherwise it marks the alarm read, locally and in the cloud,
     * and shows the cloud playback fragment over this hidden one with a back-stack entry.
     * onHiddenChanged undoes this on return.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DB20HistoryCloudInterfaceBean.RowsBean bean = history_data.get(position);
            String url = bean.getVideoUrl();
            String itemEvent = bean.getItemEvent();
            String timeStamp = bean.getTimeStamp();
            int alarmId = bean.getId();

            String date = bean.getAlarmDay();
            String time = bean.getAlarmTime();
            String title = date + " " + time;

            if (!"16".equals(itemEvent)
                    && !"20".equals(itemEvent)
                    && !"21".equals(itemEvent)) {
                if (bean != null && url != null && bean.getImgUrl() != null) {
                    FragmentTransaction tm = ftm.beginTransaction();
                    // The player fragment is looked up by tag and reused while it is added (one
                    // still fading out after Back is not). Its data is set again only if it is not
                    // already added, so a second quick tap does not add it twice.
                    DB20CloudHistoryPlayFragment remoteVideoFragment =
                            (DB20CloudHistoryPlayFragment) ftm.findFragmentByTag(CLOUD_HISTORY);
                    if (remoteVideoFragment == null || !remoteVideoFragment.isAdded()) {
                        remoteVideoFragment = new DB20CloudHistoryPlayFragment();
                        remoteVideoFragment.setTitle(title);
                        remoteVideoFragment.setUrl(url);
                        remoteVideoFragment.setTimeStamp(timeStamp);
                        remoteVideoFragment.setItemEvent(itemEvent);
                        remoteVideoFragment.setItemAlarmId(alarmId);
                        remoteVideoFragment.setHistoryData(history_data, position);

                    }
                    // Runs on every tap, including when an added fragment is reused.
                    remoteVideoFragment.setAlarmVideoPlayData(bean.getCloudDay());

                    // The row is flipped to read before the request is sent, so the redraw at the
                    // end already hides its unread dot.
                    if (bean.getIs_answer() == 0) {
                        String deviceID = bean.getDeviceID();
                        bean.setIs_answer(1);
                        sendSetHaveRead(deviceID, itemEvent, timeStamp);
                    }

                    if (!remoteVideoFragment.isAdded()) {
                        remoteVideoFragment.setTitle(title);
                        remoteVideoFragment.setUrl(url);
                        remoteVideoFragment.setTimeStamp(timeStamp);
                        remoteVideoFragment.setItemEvent(itemEvent);
                        remoteVideoFragment.setItemAlarmId(alarmId);
                        remoteVideoFragment.setHistoryData(history_data, position);
                        remoteVideoFragment.setOnHistoryDeleteListener(DB20LiveVideoFragment.this);
                        tm.hide(DB20LiveVideoFragment.this);
                        tm.add(R.id.db20_frame, remoteVideoFragment, CLOUD_HISTORY);
                        tm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        tm.addToBackStack(null);
                        tm.commit();
                    }
                    // The GL surface is hidden while the playback fragment is on top and is made
                    // visible again in onHiddenChanged.
                    glSurfaceView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    if (toast == null) {
                        toast = Toast.makeText(getActivity(), R.string.db20_no_alarm_video, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    toast.show();
                }
            }
        }
    };

}
