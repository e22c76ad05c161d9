/*
 * Runs the live-video screen for one device, identified by gid. It plays the native stream through
 * NativeAgent into a GL surface, toggles speaker mute and microphone, saves snapshots and
 * recordings, handles pan and double-tap reset on the surface, and lists the newest three cloud
 * history events fetched over HTTP. onCreateView builds the views and lays them out for the
 * current orientation. It then either enters call mode, which auto-plays 500 ms later through the
 * PHONECALL message, or requests history. One main-thread Handler serialises buffering display and
 * timeouts, while the onEventMainThread handlers feed in player, connection and device-status
 * events. The static isCallStatus and onHomeKeyDown flags decide whether onStop tears playback
 * down through onStopView.
 */
package com.selnevik.db20.fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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

import com.chuango.aw1ip116.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.DB20MainActivity;
import com.selnevik.database.Account;
import com.selnevik.db20.activity.FxService;
import com.selnevik.db20.bean.DB20HistoryBean;
import com.selnevik.db20.inter.OnHistoryDeleteListener;
import com.selnevik.event.EventMessage;
import com.selnevik.event.OnConnectCallbackDIB;
import com.selnevik.event.OnDisconnectCallbackDIB;
import com.selnevik.event.OnHomeKeyDownEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.event.StartRecordEvent;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MyUtil;
import com.selnevik.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Acts as touch listener and gesture listener for the video surface, and as the history-delete
 * callback handed to the history player. Its onClick serves the play button, the quality label and
 * the quality popup rows, because initView registers this as their listener.
 */
@TargetApi(26)
public class DB20LiveVideoFragment extends DB20BaseFragment implements View.OnTouchListener,
        GestureDetector.OnGestureListener, OnHistoryDeleteListener {

    /**
     * Shared logger; calls through this instance go through the project's Log wrapper, while the
     * static Log.e call in the handler uses a tag.
     */
    private static final Log LOG = Log.getLog();
    /**
     * Fragment tag under which the history player is added, so item clicks can find and reuse an
     * existing instance.
     */
    private static final String CLOUD_HISTORY = "cloud_history";
    /**
     * Used both as a Handler message code and as the PlayerEvent buffering value that means frames
     * are arriving.
     */
    private static final int SHOW_BUFFERING = 0;
    private static final int HIDE_BUFFERING = 1;
    /**
     * The detector receives this fragment as its listener. Every callback here returns false, so
     * in onTouch the detector normally lets the fragment's own switch run.
     */
    private GestureDetector detector = new GestureDetector(this);
    /**
     * Sent 15 s after a history request to hide the history spinner if no usable reply has
     * cancelled it.
     */
    private static final int HISTORY_TIME_OUT = 4;
    /**
     * Armed for 30 s by play() and by each SHOW_BUFFERING; unless HIDE_BUFFERING or StopVideo
     * removes it first, it stops playback through onStopView.
     */
    private static final int PLAY_TIME_OUT = 5;
    private static final int HIDE_HOLD_TALK = 10;
    /**
     * Posted 500 ms after startCallView to start playback, microphone and speaker in call mode.
     */
    private static final int PHONECALL = 8;
    private static final int GET_DISPLAYMODE = 3;
    private View view;
    private Timer timer;
    /**
     * Time of the last ACTION_DOWN, used on ACTION_UP to treat a touch shorter than 300 ms as a
     * tap.
     */
    private long t0;
    private Toast toast;
    private FragmentManager ftm;
    private long lastClickBackf = 0;
    /**
     * True between starting and stopping a recording; the record button toggles it under lock, and
     * onStopView clears it.
     */
    private boolean isRecode = false;
    /**
     * True from play() until StopVideo(); the mic, speaker, snapshot and record buttons refuse to
     * act while it is false.
     */
    private boolean isPlay = false;
    private String recordDate;
    private String deviceId;
    private PowerManager pm = null;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * wmHeight and wmWidth hold the display size; the mAView pair holds the computed video box,
     * which onScroll also uses as divisors.
     */
    private int wmHeight;
    private int wmWidth;
    private int mAViewHeight;
    private int mAViewWidth;
    /**
     * Main-thread message loop for buffering display, timeouts and the call-mode auto-start.
     * onDestroy clears it so no queued message touches views after teardown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_BUFFERING:
                    fvbuffing.setVisibility(View.VISIBLE);
                    // Re-arms the 30 s play timeout each time buffering is shown, so a stall that
                    // outlasts it ends playback.
                    handler.sendEmptyMessageDelayed(PLAY_TIME_OUT, 30000);
                    break;
                case HIDE_BUFFERING:
                    // Cancels the timeout first, so a stream that has started delivering frames is
                    // not stopped 30 s after play().
                    handler.removeMessages(PLAY_TIME_OUT);
                    fvbuffing.setVisibility(View.GONE);
                    live_play_pic_imagv.setVisibility(View.GONE);
                    // In call mode this marks audio as opened once per call; startCallView resets
                    // haveOpenAudio to false.
                    if (isCallStatus) {
                        if (!haveOpenAudio) {
                            haveOpenAudio = true;
                        }

                    }
                    break;
                case PLAY_TIME_OUT:
                    onStopView();
                    break;
                case HISTORY_TIME_OUT:
                    history_pb.setVisibility(View.GONE);
                    break;
                case PHONECALL:
                    Log.e("tag", "pnhonecall ==== " + isPlay);
                    // The isPlay guard stops a second start if the user already pressed play
                    // within the 500 ms delay. The call then starts with the mic on and the
                    // speaker unmuted via startMute.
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
    private ImageButton actionBack;
    private long press_time;//longpress begin time
    private long up_time;//longpress end time
    private RelativeLayout videoFullView;
    private GLSurfaceView glSurfaceView;
    private ImageView fvImageThumb;
    private ImageView fvImagePlay;
    private ImageView fvImageFail;
    private ProgressBar fvbuffing;

    private ImageView mic_CrossScreen;
    //全屏状态下按钮图片的设置
    private ImageView stop_Cross_screen;
    private ImageView stop_screen;
    private ImageView audio_CrossScreen;
    private ImageView snapshot_CrossScreen;
    private ImageView record_CrossScreen;

    private RelativeLayout Cross_screen_rlt;
    private RelativeLayout scaleRelayout;

    /**
     * Static, so it is shared by every instance. setCallLive sets it; onStopView and onBackCall
     * clear it. onCreateView, changeLayout, onResume, onStop and onBack all branch on it.
     */
    public static boolean isCallStatus;
    /**
     * Zoom factor passed to GLRenderer.zoom, where 1 (SCALE_MID) means unzoomed. Panning in
     * onScroll only happens above 1.
     */
    private float currentRatio = SCALE_MID;
    /**
     * Pan offsets sent to GLRenderer.zoom; onScroll clamps each to the range from -(currentRatio -
     * 1) to +(currentRatio - 1), and a double tap resets both to 0.
     */
    private float translationY = 0f;
    private float translationX = 0f;
    /**
     * True while two or more fingers are down; it blocks panning and the tap toggle of the
     * landscape controls.
     */
    private boolean zoom_picture = false;
    private boolean isCrossScreen = false;
    private static final float SCALE_MAX = 10f;
    private static final float SCALE_MID = 1f;
    /**
     * Per-axis pan limits computed in onScroll from the zoom factor.
     */
    private float mTmpX = 0f;
    private float mTmpY = 0f;

    /**
     * In landscape, true means the next short tap will show the overlay control bar and false
     * means it will hide it. Code that shows the bar directly also sets it to false.
     */
    private boolean isVisible = true;
    /**
     * Speaker state: true after startMute, false after stopMute. The audio button and StopVideo
     * read it to decide the next action.
     */
    private boolean audioIsClick = false;
    private boolean isLongPressMode = false;
    /**
     * onScroll pans only while this is true; a multi-finger touch and a single-finger release both
     * set it to false, and the double-tap reset requires it to be false.
     */
    private boolean Translate = false;
    /**
     * Set from PlayerEvent: true once frames are reported, false on a buffering report. onScroll
     * ignores drags while it is false.
     */
    private boolean isPlaying = false;

    /**
     * Counts ACTION_UPs toward a double tap; it returns to 0 after every second tap, whether or
     * not the pair was fast enough.
     */
    private int count = 0;
    /**
     * Date-format choice read from the cache in onCreateView and passed to each history bean
     * before it formats its day and time.
     */
    private int index = 0;

    /**
     * Rows the list actually shows: at most the first three entries of history_data_temp.
     */
    private List<DB20HistoryBean.DataBean> history_data = new ArrayList<DB20HistoryBean.DataBean>();
    /**
     * The full data list from the last successful history reply.
     */
    private List<DB20HistoryBean.DataBean> history_data_temp = new ArrayList<DB20HistoryBean.DataBean>();
    private ListView history_lv;
    private ProgressBar history_pb;
    private MyAdapter adapter;

    private View mClick;
    private TextView Scale_tv;
    private ImageView live_play_pic_imagv;
    private float mTempY;
    private float mTempX;
    private ImageView db20ImageMic;
    private ImageView db20ImageSnap;
    private ImageView db20ImageAudio;
    private ImageView db20ImageRecode;
    private ImageView rec_tv;
    private RelativeLayout rec_rl, talk_bg;
    private TextView rec_time_tv;
    private TextView battery_tv;
    private RelativeLayout battery_rl;
    private TextView quality_tv;
    private TextView quality_low;
    private TextView quality_medium;
    private TextView quality_high;
    private PopupWindow popupWindow;
    private View quality_item_view;
    private RelativeLayout signal_flip_rl;
    private ImageView signal_iv;
    private TextView[] quality_arr;
    /**
     * Used only as a monitor object for the record toggle; the array length has no meaning.
     */
    private byte[] lock = new byte[0];
    /**
     * Monitor held while the snapshot thread is started; its length is not read.
     */
    private byte[] lockShoot = new byte[100];
    /**
     * Number of one-second timer ticks seen while recording. On stop, a recording with fewer than
     * 4 ticks has its .mp4 and .png deleted.
     */
    private int recordNum = 0;
    /**
     * Labels indexed by quality mode 0 to 2, in the same order as quality_arr and the values sent
     * by sendSetVideoQuality.
     */
    String[] quality = {"360P", "720P","1080P"};
    private long firClick;//双击事件起始时间
    private long secClick;//双击事件结束时间
    /**
     * Static; set when a call is sent to the background by back or home. While it and isCallStatus
     * are both true, onStop leaves playback running.
     */
    public static boolean onHomeKeyDown = false;
    /**
     * Microphone state: true after startAudio, false after stopAudio.
     */
    private boolean isMicTalking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Per-device values such as date_format, power_value, video_mode and rssi are read from
        // this cache under gid-prefixed keys, so it must be set before onCreateView.
        mMemoryCache = mApp.getMemoryCache();
    }

    /**
     * Must be called before onCreateView to open the screen in call mode; the flag is static, so
     * it affects any instance.
     */
    public void setCallLive(boolean call){
        isCallStatus = call;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the display on while this screen is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        view = inflater.inflate(R.layout.db20_frag_live, null);
        // Releases any orientation lock (StopVideo locks portrait) so rotation reaches
        // onConfigurationChanged and changeLayout.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The value is read as a decimal integer; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException, and an empty or missing one keeps index at 0.
        String format = mMemoryCache.get(gid + "date_format");
        if(!TextUtils.isEmpty(format)){
            index = Integer.valueOf(format);
        }
        // initActionTitle must run before the call-mode branch, because startCallView hides
        // actionBack. initView must run before anything that touches the views below.
        initActionTitle();
        showActionTitle();
        initView();
        if (isCallStatus) {
            startCallView();
        } else {
            showMainBottom();
        }
        // Applies the landscape or portrait layout for the starting orientation, since
        // onConfigurationChanged only fires on later rotations.
        changeLayout(getResources().getConfiguration());
        updateTime();
        // History is only requested outside call mode; startCallView also hides the history list.
        if(!isCallStatus){
            getHistory();
        }
        return view;
    }

    public void onEventMainThread(UpdateTimeEvent event) {
        updateTime();
    }

    /**
     * Runs only for an account whose getAuth() returns 2. If the date check fails while the global
     * isDB20Auth flag is false, the host activity switches to fragment 4; if the check passes
     * while the flag is true, it switches to fragment 0. The cast needs the host to be
     * DB20MainActivity.
     */
    private void updateTime(){
        String curUsergid = mApp.getCache().getDB20Gid();
        Account account = MainApplication.AccountManager.getAccount(curUsergid);
        if(account != null && account.getAuth() == 2){
            //检查一下列表的授权时间，如果有修改设置，重新判断授权
            if (!DateUtils.myChecAuthDate(account)) {
                if (!MainApplication.isDB20Auth) {
                    ((DB20MainActivity)mContext).startFragment(4);
                }
            } else {
                if (MainApplication.isDB20Auth) {
                    ((DB20MainActivity)mContext).startFragment(0);
                }
            }
        }
    }

    /**
     * Switches the screen into call mode: it clears haveOpenAudio, hides the bottom bar, back
     * button and history, shows both stop-call buttons, and queues PHONECALL to start media 500 ms
     * later.
     */
    public void startCallView() {
        haveOpenAudio = false;
        hideMainBottom();
        handler.sendEmptyMessageDelayed(PHONECALL, 500);
        actionBack.setVisibility(View.GONE);
        // The history views come from initView, so they are checked before use.
        if (history_lv != null) {
            history_lv.setVisibility(View.GONE);
            history_pb.setVisibility(View.GONE);
        }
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
     * Rebuilds chrome for the orientation and always finishes by resizing the video box. Landscape
     * hides title, bottom bar, battery and signal row, goes fullscreen, and dismisses the quality
     * popup. Portrait reverses this and shows either the stop-call buttons or the bottom bar
     * depending on call mode.
     */
    private void changeLayout(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();
            hideMainBottom();
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            // Adds FLAG_FULLSCREEN to the existing window flags rather than replacing them; the
            // portrait branch removes it with a mask in the same way.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // If video is already playing, the overlay controls appear at once and isVisible
            // becomes false, so the first tap hides them.
            if (isPlay) {
                Cross_screen_rlt.setVisibility(View.VISIBLE);
                isVisible = false;
            }
            if (isCallStatus) {
                stop_screen.setVisibility(View.GONE);
                stop_Cross_screen.setVisibility(View.VISIBLE);
            } else {
                stop_screen.setVisibility(View.GONE);
                stop_Cross_screen.setVisibility(View.GONE);
            }
            isCrossScreen = true;
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            // Moves the recording indicator 20 dp down in landscape; portrait sets the padding
            // back to zero.
            rec_rl.setPadding(0, SystemUtility.dip2px(mContext, 20f), 0, 0);
            battery_rl.setVisibility(View.GONE);
            signal_flip_rl.setVisibility(View.GONE);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rec_rl.setPadding(0, 0, 0, 0);
            signal_flip_rl.setVisibility(View.VISIBLE);
            // Re-evaluates the low-battery banner, because landscape hid it unconditionally.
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
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            Cross_screen_rlt.setVisibility(View.GONE);
            isCrossScreen = false;
        }
        initVideoWindowLayout();
    }

    /**
     * Sizes the video box from the display. In portrait, width is the screen width and height
     * keeps a 1280:720 ratio with integer division; for example, 1080 wide gives 1080 * 720 / 1280
     * = 607. In landscape the box fills the whole display.
     */
    private void initVideoWindowLayout() {
        final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wmHeight = wm.getDefaultDisplay().getHeight();    // deprecated
        wmWidth = wm.getDefaultDisplay().getWidth();      // deprecated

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
     * Writes the size into the existing RelativeLayout params, so videoFullView must sit inside a
     * RelativeLayout.
     */
    private void setAView(int w, int h) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullView.getLayoutParams();
        params.height = h;
        params.width = w;
        videoFullView.setLayoutParams(params);
    }

    /**
     * Places the recording bar at 700 x 300 px with no left margin, 90 dp from the top in
     * landscape or 30 dp in portrait. It shows the landscape control overlay only in landscape;
     * bOption is not read.
     */
    private void setAViewRecord(int bOption) {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rec_rl.getLayoutParams();
            params.height = 300;
            params.width = 700;
            params.topMargin = SystemUtility.dip2px(getActivity(), 90f);
            params.leftMargin = 0;
            rec_rl.setLayoutParams(params);
            Cross_screen_rlt.setVisibility(View.VISIBLE);
        } else {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rec_rl.getLayoutParams();
            params.height = 300;
            params.width = 700;
            params.topMargin = SystemUtility.dip2px(getActivity(), 30f);
            params.leftMargin = 0;
            rec_rl.setLayoutParams(params);
            Cross_screen_rlt.setVisibility(View.GONE);
        }
    }

    /**
     * Takes over the activity's shared title bar: the menu/back button, which calls DB20Finish,
     * and the centre title. onHiddenChanged calls it again when this fragment returns to view.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        RelativeLayout bgImg = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);

        actionBack.setImageResource(R.drawable.ip116_btn_main);
        actionBack.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DB20Finish();
            }
        });
        final TextView centerTitle = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        centerTitle.setText(R.string.db20_live);
        centerTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Set to true by the first HIDE_BUFFERING in call mode; startCallView resets it for each call.
     */
    private boolean haveOpenAudio = false;

    /**
     * Sets the speaker to its on state: audioIsClick becomes true, both voice icons show open, and
     * 0 is passed to setAudioMute.
     */
    private void startMute() {
        audioIsClick = true;
        audio_CrossScreen.setImageResource(R.drawable.db20_ic_live_voice_open);
        db20ImageAudio.setImageResource(R.drawable.db20_ic_live_voice_open);
        NativeAgent.getInstance().setAudioMute(0);
    }

    /**
     * Switches the microphone on through NativeAgent and updates both mic icons (portrait and
     * landscape) so they stay in step.
     */
    private void startAudio() {
        db20ImageMic.setImageResource(R.drawable.db20_ic_live_micro_open);
        mic_CrossScreen.setImageResource(R.drawable.db20_ic_live_micro_open);
        NativeAgent.getInstance().onStartAudio();
        isMicTalking = true;
    }

    /**
     * Reverse of startMute: both voice icons show closed, setAudioMute receives 1, and
     * audioIsClick returns to false.
     */
    private void stopMute() {
        db20ImageAudio.setImageResource(R.drawable.db20_ic_live_voice_close);
        audio_CrossScreen.setImageResource(R.drawable.db20_ic_live_voice_close);
        NativeAgent.getInstance().setAudioMute(1);
        audioIsClick = false;
    }

    /**
     * Reverse of startAudio; StopVideo calls it when the mic is on.
     */
    private void stopAudio() {
        db20ImageMic.setImageResource(R.drawable.db20_ic_live_micro_close);
        mic_CrossScreen.setImageResource(R.drawable.db20_ic_live_micro_close);
        NativeAgent.getInstance().onStopAudio();
        isMicTalking = false;
    }

    /**
     * Shared by the portrait and landscape speaker buttons. It shows a toast and does nothing
     * unless playing, otherwise it toggles according to audioIsClick.
     */
    View.OnClickListener audio_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isPlay) {
                ToastUtil.showToastCenter(getString(R.string.pt180_toast_zhangtingzhuangtai));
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
     * Shared by both mic buttons. It shows the same toast when not playing, otherwise it toggles
     * according to isMicTalking.
     */
    View.OnClickListener mic_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isPlay) {
                ToastUtil.showToastCenter(getString(R.string.pt180_toast_zhangtingzhuangtai));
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
     * Looks up all views, binds the GL surface to the native renderer, and wires each button to
     * its shared listener. The quality popup content is inflated once here and reused by every
     * popup shown later.
     */
    private void initView() {
        battery_rl = (RelativeLayout) view.findViewById(R.id.db20_battery_below_rl);
        battery_tv = (TextView) view.findViewById(R.id.db20_battery_below_tv);
        signal_flip_rl = (RelativeLayout) view.findViewById(R.id.db20_live_signal_flip);
        signal_iv = (ImageView) view.findViewById(R.id.db20_live_signal_iv);
        quality_tv = (TextView) view.findViewById(R.id.db20_live_quality_tv);
        quality_tv.setOnClickListener(this);
        quality_item_view = LayoutInflater.from(getActivity()).inflate(R.layout.db20_live_quality_item, null);
        quality_low = (TextView) quality_item_view.findViewById(R.id.db20_quality_low_tv);
        quality_medium = (TextView) quality_item_view.findViewById(R.id.db20_quality_medium_tv);
        quality_high = (TextView) quality_item_view.findViewById(R.id.db20_quality_high_tv);
        quality_high.setOnClickListener(this);
        quality_low.setOnClickListener(this);
        quality_medium.setOnClickListener(this);

        // The order low, medium, high is what makes quality index 0 to 2 select the right row in
        // setQuality(int).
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
        // Gives NativeAgent the surface to render into; this has to happen before play() starts
        // the player.
        NativeAgent.getInstance().initABView(glSurfaceView);

        pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");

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
        glSurfaceView.setOnTouchListener(this);
        glSurfaceView.setFocusable(true);
        glSurfaceView.setClickable(true);
        // Taps on history rows open the history player through itemClickListener.
        history_lv.setOnItemClickListener(itemClickListener);

        // Used by the history item click to find or add the history player fragment.
        ftm = getActivity().getSupportFragmentManager();
    }

    /**
     * Both stop-call buttons end the call through onBackCall.
     */
    View.OnClickListener stopCall_oClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            onBackCall();
        }
    };

    /**
     * Toggles recording, and only while playing. Start takes a thumbnail and begins saving an
     * .mp4; both names use the same yyyyMMdd_HHmmss stamp so they can be removed together. A
     * daemon Timer then posts a StartRecordEvent every second. Stop cancels the timer, ends the
     * save and, when fewer than 4 ticks were counted, deletes both files.
     */
    View.OnClickListener record_oClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (!isPlay) {
                ToastUtil.showToastCenter(getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            // Holding lock makes the read and flip of isRecode a single step for this listener.
            synchronized (lock) {

                if (!isRecode) {
                    SimpleDateFormat sDataFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                    recordDate = sDataFormat.format(new Date());
                    String headfile = SystemUtility.getPT180HRecordPath(gid);
                    String imgfilename = SystemUtility.DB20_VIDEO_FILE_NAME
                            + recordDate + ".png";
                    NativeAgent.getInstance().snapshot(headfile, imgfilename);

                    String videofilename = SystemUtility.DB20_VIDEO_FILE_NAME + recordDate + ".mp4";
                    // recordNum is reset before saving starts, so tick counting begins at zero for
                    // each recording.
                    recordNum = 0;
                    NativeAgent.getInstance().startSave(headfile, videofilename);
                    isRecode = true;
                    db20ImageRecode.setImageResource(R.drawable.db20_ic_video_record_stop);
                    record_CrossScreen.setImageResource(R.drawable.db20_ic_video_record_stop);
                    // A daemon timer does not keep the process alive; it starts at once and fires
                    // every 1000 ms.
                    timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            EventBusFactory.getInstance().postDelayed(new StartRecordEvent(rec_time_tv), 0);
                        }
                    }, 0, 1000);
                    rec_rl.setVisibility(View.VISIBLE);
                } else {
                    rec_rl.setVisibility(View.GONE);
                    db20ImageRecode.setImageResource(R.drawable.db20_ic_video_record_default);
                    record_CrossScreen.setImageResource(R.drawable.db20_ic_video_record_default);
                    // timer was created by the start branch, which is the only way isRecode
                    // becomes true here, so it is non-null.
                    timer.cancel();
                    isRecode = false;
                    NativeAgent.getInstance().stopSave();
                    if (recordDate != null) {
                        // Ticks fire at 0 s, 1 s, 2 s and 3 s, so a stop after about 2.5 s sees
                        // recordNum 3 and deletes the clip, while a stop just after the 3 s tick
                        // sees 4 and keeps it.
                        if (recordNum < 4) {
                            String mp4 = SystemUtility.DB20_VIDEO_FILE_NAME + recordDate
                                    + ".mp4";
                            String filename = SystemUtility.getPT180RecordPath(gid,
                                    mp4);
                            SystemUtility.deleteFile(new File(filename));

                            mp4 = SystemUtility.DB20_VIDEO_FILE_NAME + recordDate + ".png";
                            filename = SystemUtility.getPT180RecordPath(gid,
                                    mp4);
                            SystemUtility.deleteFile(new File(filename));
                        }

                    }

                }
            }

        }
    };

    /**
     * Writes a time-stamped .png into the snapshot folder on a new thread, so the native call does
     * not block the main thread. It then fades the mClick overlay from alpha 0.3 to 0 over 300 ms
     * and calls Capture(). The lock only covers starting the thread, not the snapshot itself.
     */
    View.OnClickListener snapshot_oClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (!isPlay) {
                ToastUtil.showToastCenter(getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            synchronized (lockShoot) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                        String imagename_time = s.format(new Date());
                        String imgfilename = SystemUtility.DB20_PIC_FILE_NAME
                                + imagename_time + ".png";
                        String headfile = SystemUtility.getPT180HSnapshotPath(gid);
                        NativeAgent.getInstance().snapshot(headfile, imgfilename);
                    }
                }).start();
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(mClick, "alpha", 0.3f, 0);
            anim.setDuration(300);
            anim.start();
            Capture();   //截图
        }
    };

    /**
     * On becoming visible again, for example after the history player is popped, it restores the
     * GL surface that the item click hid and reclaims the shared title and bottom bar.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            glSurfaceView.setVisibility(View.VISIBLE);
            initActionTitle();
            showMainBottom();
        }
    }

    /**
     * The quality popup is built lazily once and then re-shown 5 dp below the label. It is
     * focusable and touchable outside, so a tap outside dismisses it. The three row cases assume
     * the popup exists, which holds because those rows are only reachable inside it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fvImagePlay:
                play();
                break;
            case R.id.db20_live_quality_tv:
                if(popupWindow == null){
                    popupWindow = new PopupWindow(quality_item_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                }
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                // A background drawable is set because outside-touch dismissal on PopupWindow
                // depends on having one.
                ColorDrawable dw = new ColorDrawable(0);
                popupWindow.setBackgroundDrawable(dw);
                popupWindow.showAsDropDown(v, 0, SystemUtility.dip2px(mContext, 5f));
                break;
            case R.id.db20_quality_low_tv:
                sendSetVideoQuality(0);
                popupWindow.dismiss();
                break;
            case R.id.db20_quality_medium_tv:
                sendSetVideoQuality(1);
                popupWindow.dismiss();
                break;
            case R.id.db20_quality_high_tv:
                popupWindow.dismiss();
                sendSetVideoQuality(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Every return to the foreground clears onHomeKeyDown. In call mode it stops the FxService
     * started when the call was sent to the background; otherwise it resets the surface to the
     * play button. Signal and quality are then reloaded from the cache.
     */
    @Override
    public void onResume() {
        super.onResume();
        onHomeKeyDown = false;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (isCallStatus) {
            Intent intent = new Intent(getActivity(), FxService.class);
            getActivity().stopService(intent);
        } else {
            fvImageThumb.setImageBitmap(null);
            fvImagePlay.setVisibility(View.VISIBLE);
            fvbuffing.setVisibility(View.GONE);
        }
        setSignal();
        setQuality();
    }

    /**
     * Visible history refresh: it shows the spinner, arms the 15 s timeout, and asks for up to 10
     * items in the range from 0 to now, in Unix seconds.
     */
    private void getHistory() {
        String user = mApp.getCache().getUsername();
        String psw = mApp.getCache().getPassword();
        long endTime = Calendar.getInstance().getTimeInMillis() / 1000;
        history_pb.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(HISTORY_TIME_OUT, 15000);
        sendGetHistroy(user, psw, gid, (System.currentTimeMillis() / 1000), 10, 0, endTime);
    }

    /**
     * Same request as getHistory but without showing the spinner.
     */
    public void getHistorySilent() {
        LOG.e("getHistory..........................");
        String user = mApp.getCache().getUsername();
        String psw = mApp.getCache().getPassword();
        long endTime = Calendar.getInstance().getTimeInMillis() / 1000;
        handler.sendEmptyMessageDelayed(HISTORY_TIME_OUT, 15000);
        sendGetHistroy(user, psw, gid, (System.currentTimeMillis() / 1000), 10, 0, endTime);
    }


    /**
     * Builds the request URL from the account credentials, device and time range, then sends a GET
     * with a new client each time. The loopj response handler posts its callbacks to the calling
     * thread's looper, so calling this from the main thread lets dealResponse update views
     * directly.
     */
    private void sendGetHistroy(String username, String password, final String gid, long t,
                                int pageSize, long time1, long time2) {
        String historyUrl = SystemUtility.getHistroyUrl(username, password, gid, t, pageSize, time1, time2);
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.setURLEncodingEnabled(true);
        mAsyncHttpClient.get(historyUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset.
                String gbkEncoding = new String(bytes);
                dealResponse(gbkEncoding);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure that still carries a body is parsed the same way. A failure without a
                // body leaves the spinner to HISTORY_TIME_OUT.
                if (bytes != null) {
                    String gbkEncoding = new String(bytes);
                    dealResponse(gbkEncoding);
                }
            }
        });
    }

    /**
     * Only a reply whose status is the string "200" with a non-null data list replaces
     * history_data_temp. A JSON parse error, a null bean or any other status just hides the
     * spinner and leaves the current rows.
     */
    private void dealResponse(String json) {
        DB20HistoryBean dataBean = null;
        try {
            dataBean = new Gson().fromJson(json, DB20HistoryBean.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        String status1 = dataBean == null ? null : dataBean.getStatus();
        if ("200".equals(status1) && dataBean.getData() != null) {
            List<DB20HistoryBean.DataBean> data = dataBean.getData();
            history_data_temp.clear();
            history_data_temp.addAll(data);
            refreshEnd();
        } else {
            history_pb.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the history timeout and fills the visible list. An empty result hides the bottom
     * history marker and returns before history_data is touched, so earlier rows stay. Otherwise
     * the first item's time stamp is compared with the cached gid + "history" value: equal hides
     * the marker, different shows it. The first three items are copied, so 10 results show 3 and 2
     * results show 2.
     */
    private void refreshEnd() {
        handler.removeMessages(HISTORY_TIME_OUT);
        history_pb.setVisibility(View.GONE);
        int size = history_data_temp.size();
        if (size == 0) {
            hideBottomHistory();
            return;
        } else {
            String temp_timeStamp = history_data_temp.get(0).getTimeStamp();
            if (TextUtils.equals(temp_timeStamp, mApp.getCache().getHistoryRecord(gid + "history"))) {
                hideBottomHistory();
            } else {
                showBottomHistory("");
            }
        }
        history_data.clear();
        if (size < 3) {
            history_data.addAll(history_data_temp);
        } else {
            history_data.add(history_data_temp.get(0));
            history_data.add(history_data_temp.get(1));
            history_data.add(history_data_temp.get(2));
        }
        // The adapter is created and attached once; later replies only notify it.
        if (adapter == null) {
            adapter = new MyAdapter();
            history_lv.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Blocks the main thread for 200 ms, then tears playback down unless both isCallStatus and
     * onHomeKeyDown are true, which is the case of a call sent to the background by back or home.
     */
    @Override
    public void onStop() {
        super.onStop();
        SystemClock.sleep(200);
        if (!isCallStatus || !onHomeKeyDown) {
            onStopView();
        }

    }

    /**
     * Shared teardown for onStop and the 30 s play timeout. It clears the static call flags,
     * resets the zoom and pan fields, and finishes any recording with the same rule as the record
     * button: fewer than 4 ticks deletes the files. It then calls StopVideo, which also cancels
     * the tick timer.
     */
    private void onStopView() {
        isCallStatus = false;
        onHomeKeyDown = false;
        currentRatio = 1f;
        translationX = 0f;
        translationY = 0f;
        if (isRecode) {
            NativeAgent.getInstance().stopSave();
            db20ImageRecode.setImageResource(R.drawable.db20_ic_video_record_default);
            record_CrossScreen.setImageResource(R.drawable.db20_ic_video_record_default);
            if (recordDate != null) {
                if (recordNum < 4) {
                    String mp4 = SystemUtility.DB20_VIDEO_FILE_NAME + recordDate
                            + ".mp4";
                    String filename = SystemUtility.getPT180RecordPath(gid,
                            mp4);
                    SystemUtility.deleteFile(new File(filename));

                    mp4 = SystemUtility.DB20_VIDEO_FILE_NAME + recordDate + ".png";
                    filename = SystemUtility.getPT180RecordPath(gid,
                            mp4);
                    SystemUtility.deleteFile(new File(filename));
                }

            }
            isRecode = false;
        }
        recordNum = 0;
        StopVideo();
    }

    /**
     * Starts the native player with 1 passed to setAudioMute, swaps the play button for the
     * spinner, shows the landscape overlay if rotated, and arms the 30 s timeout that the first
     * HIDE_BUFFERING cancels.
     */
    private void play() {
        isPlay = true;
        NativeAgent.getInstance().startPlayer();
        NativeAgent.getInstance().setAudioMute(1);
        fvImagePlay.setVisibility(View.GONE);
        fvbuffing.setVisibility(View.VISIBLE);
        if (isCrossScreen) {
            Cross_screen_rlt.setVisibility(View.VISIBLE);
            isVisible = false;
        }
        handler.sendEmptyMessageDelayed(PLAY_TIME_OUT, 30000);
    }

    /**
     * Stops media and resets the surface UI. Mic and speaker are turned off only if on, pending
     * buffering and timeout messages are dropped, and the recording tick timer is cancelled. The
     * screen is then locked to portrait, which onResume and onCreateView release.
     */
    public void StopVideo() {
        if (isMicTalking) {
            stopAudio();
        }
        if (audioIsClick) {
            stopMute();
        }
        isPlay = false;
        handler.removeMessages(SHOW_BUFFERING);
        handler.removeMessages(PLAY_TIME_OUT);
        fvImagePlay.setVisibility(View.VISIBLE);
        fvbuffing.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
        rec_rl.setVisibility(View.GONE);
        talk_bg.setVisibility(View.GONE);

        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        NativeAgent.getInstance().stopPlayer();
    }

    /**
     * A value equal to SHOW_BUFFERING (0) means frames are arriving: it sets isPlaying, cancels
     * any delayed spinner, hides it at once, and saves live.png on a background thread. A value
     * equal to HIDE_BUFFERING (1) shows the spinner only after 1 s, so a 0 within that second
     * cancels it and short stalls never flash the spinner.
     */
    public void onEventMainThread(PlayerEvent event){
        int buffering = event.getBuffering();
        if(buffering == SHOW_BUFFERING){
            isPlaying = true;
            handler.removeMessages(SHOW_BUFFERING);
            handler.sendEmptyMessage(HIDE_BUFFERING);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String headfile = SystemUtility.getPT180HSnapshotPath(gid);
                    String imgfilename = "live.png";
                    NativeAgent.getInstance().snapshot(headfile, imgfilename);
                }
            }).start();
        }else if(buffering == HIDE_BUFFERING){
            isPlaying = false;
            handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 1000);
        }
    }

    /**
     * Puts audio into a push-to-talk state: the mic opens and the speaker is muted with 1, and
     * both icons and flags are set to match.
     */
    private Runnable two_way_speaker = new Runnable() {
        @Override
        public void run() {
            isLongPressMode = true;
            audioIsClick = false;
            talk_bg.setVisibility(View.GONE);
            db20ImageMic.setImageResource(R.drawable.db20_ic_live_micro_open);
            db20ImageAudio.setImageResource(R.drawable.db20_ic_live_voice_close);
            NativeAgent.getInstance().setAudioMute(1);
            NativeAgent.getInstance().onStartAudio();
        }
    };

    /**
     * Runs on each timer tick, including ticks queued just after a stop. It pulses the REC marker
     * from alpha 1 to 0.3 over 1.2 s, and while recording it shows recordNum as time before
     * incrementing, so the first tick displays the zero value.
     */
    public void onEventMainThread(StartRecordEvent startRecordEvent) {
        TextView mRec_time_tv = startRecordEvent.getTimingView();
        ObjectAnimator anim = ObjectAnimator.ofFloat(rec_tv, "alpha", 1f, 0.3f);
        anim.setDuration(1200);
        anim.start();
        if (isRecode) {

            mRec_time_tv.setText(MyUtil.num2time(recordNum));
            recordNum++;
        }
    }

    /**
     * Ignores events for other devices, then reloads signal, quality and battery from the cache.
     */
    public void onEventMainThread(ResponseMessageEvent event) {
        String deviceId = event.getDeviceId();
        if (!TextUtils.equals(deviceId, super.gid)) {
            return;
        }
        refreshLayout();
    }

    /**
     * When this device connects, NativeAgent is told, and if the user had pressed play the live
     * stream is restarted on the new connection.
     */
    public void onEventMainThread(OnConnectCallbackDIB call) {
        if (call.getGid().equals(gid)) {
            NativeAgent.getInstance().onConnect(gid);
            if (isPlay) {
                NativeAgent.getInstance().avStartLive();
            }
        }
    }

    /**
     * For this device, an active stream is stopped before the native disconnect.
     */
    public void onEventMainThread(OnDisconnectCallbackDIB call) {
        if (call.getGid().equals(gid)) {

            if (isPlay) {
                NativeAgent.getInstance().avStop();
            }
            NativeAgent.getInstance().onDisConnect();
        }
    }

    private void refreshLayout() {
        setSignal();
        setQuality();
        setBattery();
    }

    /**
     * Reads gid + "power_value" as an integer percentage. At 20 or below the banner shows, for
     * example "Battery Below 15%" for 15; above 20 it is hidden. An empty value leaves the banner
     * as it was, and a non-numeric one throws NumberFormatException.
     */
    private void setBattery() {
        String b_av = mMemoryCache.get(gid + "power_value");
        if(!TextUtils.isEmpty(b_av)){
            int i = Integer.parseInt(b_av);
            if(i <= 20){
                battery_rl.setVisibility(View.VISIBLE);
                battery_tv.setText("Battery Below " + i + "%");
            }else {
                battery_rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clamps the cached gid + "video_mode" into 0 to 2 before indexing, so "5" shows mode 2 and
     * "-1" shows mode 0. A missing value shows mode 0.
     */
    private void setQuality() {
        String qualitystring = mMemoryCache.get(gid + "video_mode");
        if(!TextUtils.isEmpty(qualitystring)){
            int mode = Integer.parseInt(qualitystring);
            if(mode > 2){
                mode = 2;
            }
            if(mode < 0){
                mode = 0;
            }
            setQuality(mode);
        }else {
            setQuality(0);
        }
    }

    /**
     * mode must be 0 to 2 because it indexes both quality and quality_arr. Every row is first
     * reset to the default colour and no background, so only the chosen row is highlighted.
     */
    private void setQuality(int mode) {
        quality_tv.setText(quality[mode]);
        for (TextView textView: quality_arr) {
            textView.setBackground(null);
            textView.setTextColor(getResources().getColor(R.color.db20_live_quality));
        }
        quality_arr[mode].setBackgroundResource(R.color.db20_button_blue);
        quality_arr[mode].setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Maps the cached gid + "rssi" value to one of five icons in buckets of 20: 0 to 20 gives
     * signal05 and 21 to 40 gives signal04, so 35 gives signal04; above 80 gives signal01. A
     * negative value leaves the icon unchanged, and a non-numeric one throws
     * NumberFormatException.
     */
    private void setSignal() {
        String signal = mMemoryCache.get(gid + "rssi");
        if(!TextUtils.isEmpty(signal)) {
            int signalint = Integer.parseInt(signal);
            if ( signalint >= 0 && signalint <= 20) {
                signal_iv.setImageResource(R.drawable.de20_live_signal05);
            } else if (signalint > 20 && signalint <= 40) {
                signal_iv.setImageResource(R.drawable.de20_live_signal04);
            } else if (signalint > 40 && signalint <= 60) {
                signal_iv.setImageResource(R.drawable.de20_live_signal03);
            } else if (signalint > 60 && signalint <= 80) {
                signal_iv.setImageResource(R.drawable.de20_live_signal02);
            } else if (signalint > 80 ) {
                signal_iv.setImageResource(R.drawable.de20_live_signal01);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The gesture detector sees every event first; onScroll is the only callback here that
        // acts.
        if (detector.onTouchEvent(event))
            return true;
        int action = event.getAction();
        int fingerCount = event.getPointerCount();

        for (int p = 0; p < fingerCount; p++) {
            //获得每个按下的手指的x, y坐标
            float x = event.getX(p);
            float y = event.getY(p);
        }
        // Re-evaluated on every event, so lifting back to one finger re-enables tap handling.
        if (event.getPointerCount() < 2) {
            zoom_picture = false;
        } else {
            zoom_picture = true;
            Translate = false;
        }

        // getAction keeps the pointer-index bits, so the second-finger case only matches a pointer
        // with index 1; other pointer events fall to default and are logged.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Records the press time and, for a single finger, the current pan offsets that
                // onScroll adds the drag to.
                t0 = System.currentTimeMillis();
                if (event.getPointerCount() == 1) {
                    mTempY = translationY;
                    mTempX = translationX;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // 双击时恢复原始缩放
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    if (secClick - firClick < 500) {
                        if (!Translate) {
                            currentRatio = SCALE_MID;
                            translationX = 0;
                            translationY = 0;
                            GLRenderer.zoom(currentRatio, translationX, translationY);
                            Scale_tv.setText(
                                    "1x");
                            Scale_tv.setVisibility(View.GONE);
                        }
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }

                // A single-finger touch shorter than 300 ms in landscape shows or hides the
                // overlay controls according to isVisible, then flips it.
                long t = System.currentTimeMillis() - t0;
                if (t < 300 && !zoom_picture) {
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
                if (event.getPointerCount() == 1) {
                    Translate = false;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            // 非主要的手指松开
            case MotionEvent.ACTION_POINTER_UP:

                break;
            // 第二根手指按下
            case MotionEvent.ACTION_POINTER_2_DOWN: {
                // Saves the starting distance between the first two fingers in zoomDis.
                int oldDistance = getDistance(event);
                zoomDis = oldDistance;
                break;
            }
            case MotionEvent.ACTION_POINTER_2_UP:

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
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Pans the zoomed picture only while frames are arriving, with one finger, Translate set and
     * zoom above 1. Each axis offset is the start offset plus the drag as a fraction of the video
     * box, times 2. For example, at zoom 2 in a 1080 px wide box, a 540 px drag right adds 1.0,
     * and the result is clamped to ±(2 - 1) = ±1. The Y difference is start minus current, so
     * dragging up increases translationY.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isPlaying) {
            if (!zoom_picture && Translate) {
                if (currentRatio > SCALE_MID) {
                    float yDiff = e1.getY() - e2.getY();
                    float xDiff = e2.getX() - e1.getX();
                    translationY = mTempY + (yDiff / mAViewHeight) * 2.0f;
                    translationX = mTempX + (xDiff / mAViewWidth) * 2.0f;
                    mTmpX = currentRatio - SCALE_MID;
                    mTmpY = currentRatio - SCALE_MID;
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

            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private int zoomDis;

    /**
     * Distance between pointers 0 and 1, with each difference truncated to int first; for example,
     * dx 30 and dy 40 give 50. If a second pointer is missing, getX(1) throws
     * IllegalArgumentException and 0 is returned.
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

    /**
     * Scales the bitmap uniformly by one factor. A square source with a target wider than tall
     * uses the height ratio; every other case uses the width ratio. For example, 100x100 to
     * 200x150 uses 1.5 and gives 150x150. Whenever a new bitmap is produced the input is recycled,
     * so callers must not use it afterwards; null input returns null.
     */
    public static Bitmap bigBmp(Bitmap bitmap, float w, float h) {
        if (bitmap == null) return null;
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        float scaleW = w / bitmapW;
        float scaleH = h / bitmapH;
        float scale = 1f;
        if (bitmapW == bitmapH && w > h) {
            scale = scaleH;
        } else {
            scale = scaleW;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, m, true);
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * In call mode back does not leave the call. It sets onHomeKeyDown so onStop skips teardown,
     * starts FxService (as a foreground service on O and later, and on 23 and later only with
     * overlay permission), moves the task to the back, and returns true. Outside call mode it
     * calls DB20Finish and returns false.
     */
    @Override
    public boolean onBack() {
        if (isCallStatus) {
            onHomeKeyDown = true;
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(getActivity())) {
                    Intent intent = new Intent(getActivity(), FxService.class);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        getActivity().startForegroundService(intent);
                    }else{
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
            DB20Finish();
            return false;
        }
    }

    /**
     * Ends the call: it clears both call flags, finishes the current activity, opens
     * DB20MainActivity again, and returns the base class's back result.
     */
    public boolean onBackCall() {
        isCallStatus = false;
        DB20MainActivity.isCall = false;
        getActivity().finish();
        startActivity(new Intent(mContext, DB20MainActivity.class));
        return super.onBack();
    }

    /**
     * Callback registered with the history player through setOnHistoryDeleteListener. It reloads
     * history without the spinner, in the same way as getHistorySilent.
     */
    @Override
    public void onSuccess() {
        String user = mApp.getCache().getUsername();
        String psw = mApp.getCache().getPassword();
        long endTime = Calendar.getInstance().getTimeInMillis() / 1000;
        handler.sendEmptyMessageDelayed(HISTORY_TIME_OUT, 15000);
        sendGetHistroy(user, psw, gid, (System.currentTimeMillis() / 1000), 10, 0, endTime);
    }

    /**
     * Same background handling as onBack in call mode, but it does not move the task back; outside
     * call mode it does nothing.
     */
    public void onEventMainThread(OnHomeKeyDownEvent dev){
        if (isCallStatus) {
            onHomeKeyDown = true;
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(getActivity())) {
                    Intent intent = new Intent(getActivity(), FxService.class);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        getActivity().startForegroundService(intent);
                    }else{
                        getActivity().startService(intent);
                    }
                }
            } else {
                Intent intent = new Intent(getActivity(), FxService.class);
                getActivity().startService(intent);
            }
        }
    }

    @Override
    public void onEvent(EventMessage event) {
    }

    /**
     * Shows history_data rows. Thumbnails load through ImageLoader with a placeholder for loading
     * and failure, RGB_565 decoding and memory caching.
     */
    private class MyAdapter extends BaseAdapter {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ip116_ic_notificon_pic)
                .showImageOnFail(R.drawable.ip116_ic_notificon_pic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .build();
        private ViewHolder vh = null;
        public MyAdapter() {
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Standard holder reuse: a new row inflates and tags its holder, and a recycled row
            // reads it back. setIndex must precede updateTime so the bean formats its day and time
            // in the cached date format before they are read.
            vh = null;
            if (view == null) {
                vh = new ViewHolder( );
                view = View.inflate(mContext, R.layout.db20_adapter_item_history, null);
                vh.time = (TextView) view.findViewById(R.id.db20_time_text);
                vh.date_rl = (RelativeLayout) view.findViewById(R.id.db20_date_rlt);
                vh.date_tv = (TextView) view.findViewById(R.id.db20_date_tv);
                vh.divider = view.findViewById(R.id.db20_divider_v);
                vh.type_icon = (ImageView) view.findViewById(R.id.db20_history_icon);
                vh.hasRead = (ImageView) view.findViewById(R.id.db20_hasRead);
                vh.icon = (ImageView) view.findViewById(R.id.db20_history_photo);
                vh.videosCheckbox = (CheckBox) view.findViewById(R.id.videosCheckbox);
                vh.other_title = (TextView) view.findViewById(R.id.db20_history_other_title);
                vh.other_time = (TextView) view.findViewById(R.id.db20_history_other_time);
                vh.his_rl = (RelativeLayout) view.findViewById(R.id.db20_history_rl);
                view.setTag(vh);
            }else{
                vh = (ViewHolder) view.getTag();
            }

            DB20HistoryBean.DataBean bean = history_data.get(i);
            bean.setIndex(index);
            bean.updateTime();
            String date = bean.getAlarmDay();
            String time = bean.getAlarmTime();
            String itemEvent = bean.getItemEvent();
            vh.date_tv.setText(date);
            vh.time.setText(time);
            vh.date_rl.setVisibility(View.GONE);
            vh.divider.setVisibility(View.GONE);

            DB20HistoryBean.DataBean.UrlBean url = bean.getUrl();
            vh.videosCheckbox.setVisibility(View.GONE);

            String state = bean.getStatus();
            vh.hasRead.setVisibility(View.GONE);
            // Each known event code sets every visibility and background the row uses. A row with
            // any other code keeps whatever a recycled view last showed.
            if("A0".equals(itemEvent) || "36".equals(itemEvent)){
                vh.type_icon.setImageDrawable(null);
                vh.type_icon.setBackgroundResource(R.drawable.de20_live_motion);
                vh.other_title.setVisibility(View.GONE);
                vh.other_time.setVisibility(View.GONE);
                vh.time.setVisibility(View.VISIBLE);
                vh.icon.setVisibility(View.VISIBLE);
                vh.his_rl.setBackground(null);
            }else if("35".equals(itemEvent)){
                vh.type_icon.setImageDrawable(null);
                vh.type_icon.setBackgroundResource(R.drawable.de20_live_man);
                vh.other_title.setVisibility(View.GONE);
                vh.other_time.setVisibility(View.GONE);
                vh.time.setVisibility(View.VISIBLE);
                vh.icon.setVisibility(View.VISIBLE);
                vh.his_rl.setBackground(null);
                // For code "35", the unread dot shows only when the bean status is exactly "0"; an
                // empty status hides it.
                if(!TextUtils.isEmpty(state)){
                    if("0".equals(state)){
                        vh.hasRead.setVisibility(View.VISIBLE);
                    }else {
                        vh.hasRead.setVisibility(View.GONE);
                    }
                }else {
                    vh.hasRead.setVisibility(View.GONE);
                }
            }else if("15".equals(itemEvent)){
                vh.type_icon.setImageResource(R.drawable.de20_history_tempering);
                vh.other_time.setText(time);
                vh.other_title.setText(R.string.db20_history_title_temp);
                vh.other_title.setVisibility(View.VISIBLE);
                vh.other_time.setVisibility(View.VISIBLE);
                vh.time.setVisibility(View.GONE);
                vh.icon.setVisibility(View.GONE);
                vh.his_rl.setBackgroundColor(Color.rgb(218, 52, 52));
            }else if("16".equals(itemEvent)){
                vh.type_icon.setImageResource(R.drawable.de20_history_lowbattery);
                vh.other_time.setText(time);
                vh.other_title.setText(R.string.db20_history_title_low);
                vh.other_title.setVisibility(View.VISIBLE);
                vh.other_time.setVisibility(View.VISIBLE);
                vh.time.setVisibility(View.GONE);
                vh.icon.setVisibility(View.GONE);
                vh.his_rl.setBackgroundColor(Color.rgb(218, 52, 52));
                vh.hasRead.setVisibility(View.GONE);
            }else if("20".equals(itemEvent)){
                vh.type_icon.setImageResource(R.drawable.de20_history_poweroff);
                vh.other_time.setText(time);
                vh.other_title.setText(R.string.db20_itemevent_power_disconnect);
                vh.other_title.setVisibility(View.VISIBLE);
                vh.other_time.setVisibility(View.VISIBLE);
                vh.time.setVisibility(View.GONE);
                vh.icon.setVisibility(View.GONE);
                vh.his_rl.setBackgroundColor(Color.rgb(218, 52, 52));
                vh.hasRead.setVisibility(View.GONE);
            }else if("21".equals(itemEvent)){
                vh.type_icon.setImageResource(R.drawable.de20_history_poweron);
                vh.other_time.setText(time);
                vh.other_title.setText(R.string.db20_itemevent_power_connect);
                vh.other_title.setVisibility(View.VISIBLE);
                vh.other_time.setVisibility(View.VISIBLE);
                vh.time.setVisibility(View.GONE);
                vh.icon.setVisibility(View.GONE);
                vh.his_rl.setBackgroundColor(Color.rgb(218, 52, 52));
                vh.hasRead.setVisibility(View.GONE);
            }
            // A bean with a URL loads its jpg into the thumbnail; one without shows the
            // placeholder. This runs for every code, even where the thumbnail view is hidden.
            if (url != null) {
                String jpg = url.getJpg();
                ImageLoader.getInstance().displayImage(jpg, vh.icon, options);
            }else {
                vh.icon.setImageResource(R.drawable.ip116_ic_notificon_pic);
            }
            return view;
        }

        @Override
        public int getCount() {
            return history_data.size();
        }

        @Override
        public Object getItem(int i) {
            return history_data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            TextView time;
            RelativeLayout date_rl, his_rl;
            TextView date_tv;
            View divider;
            ImageView hasRead;
            ImageView icon;
            public CheckBox videosCheckbox;
            TextView other_title;
            TextView other_time;
            ImageView type_icon;
        }
    }

    /**
     * Opens a history item in the player fragment. Codes "16", "20" and "21" do nothing, and an
     * item without a URL shows a reused centred toast. Otherwise the player found by CLOUD_HISTORY
     * (or a new one) gets the title, mp4 URL, time stamp and code. If it is not already added, it
     * is placed in db20_frame on the back stack while this fragment is hidden. The GL surface is
     * hidden until onHiddenChanged restores it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            DB20HistoryBean.DataBean bean = history_data.get(i);
            DB20HistoryBean.DataBean.UrlBean url1 = bean.getUrl();
            String itemEvent = bean.getItemEvent();
            if ("16".equals(itemEvent) || "20".equals(itemEvent) || "21".equals(itemEvent)) {
                return;
            }

            if(url1 == null){
                if (toast == null) {
                    toast = Toast.makeText(getActivity(), R.string.db20_no_alarm_video, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
                return;
            }

            String mp4 = url1.getMp4();
            String time1 = bean.getAlarmDay();
            String time2 = bean.getAlarmTime();
            // The player title joins the formatted day and time with one space.
            final String name = time1 + " " + time2;
            String timeStamp = bean.getTimeStamp();
            FragmentTransaction ft = ftm.beginTransaction();
            DB20CloudHistoryPlayFragment videoPlayFragment = (DB20CloudHistoryPlayFragment) ftm.findFragmentByTag(CLOUD_HISTORY);
            if (videoPlayFragment == null) {
                videoPlayFragment = new DB20CloudHistoryPlayFragment();
            }
            if (!videoPlayFragment.isAdded()) {
                videoPlayFragment.setTitle(name);
                videoPlayFragment.setUrl(mp4);
                videoPlayFragment.setTimeStamp(timeStamp);
                videoPlayFragment.setItemEvent(itemEvent);
                videoPlayFragment.setOnHistoryDeleteListener(DB20LiveVideoFragment.this);
                ft.hide(DB20LiveVideoFragment.this);
                ft.add(R.id.db20_frame, videoPlayFragment, CLOUD_HISTORY);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
            }
            glSurfaceView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    };
}
