/*
 * Drives SD-card playback of one device's recordings for a chosen day, with two time wheels
 * (portrait and landscape), pinch-zoom and pan on a GL view, speed control, snapshots and local
 * MP4 recording. The day's recorded segments are requested from NativeAgent; the reply comes back
 * on the "key_p2p_playback_sd_time" bus key, is turned into IP116sSdTime entries on a worker
 * thread, and PlayBackMsg then places the wheels, optionally starts playback and runs MyTask to
 * paint per-minute markers. Wheel drags end in a SEEK_TIME message that videoHandler maps onto a
 * segment start before seeking. Bus observers are registered in onResume and removed in onStop.
 * Flags such as isPlay, isPausePlayback, isTimeRange, isSpeed and isStartRecord are shared by all
 * listeners and decide which native call each button makes.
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
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.PlayBackEvent;
import com.base.ResqMsg;
import com.base.VideoSizeEvent;
import com.base.jninative.GLRenderer;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.FCI;
import com.base.utils.Log;
import com.base.utils.MyUtil;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.ToastUtil;
import com.drataLor.bean.IP116sSdTime;
import com.drataLor.view.PlaybackWheelPopupWindow;
import com.view.IWheelCalendarCallback;
import com.view.TuneWheel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(17)
public class IP116sPlayBackFragment extends IP116sSettingBaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener, IWheelCalendarCallback {
    /**
     * Message codes handled by videoHandler. SHOW_BUFFERING is posted with a 2-second delay and
     * cancelled by livingObserver, so a short stall never shows the spinner.
     */
    private static final int SHOW_BUFFERING=0;
    private static final int HIDE_BUFFERING=1;
    private static final int SEEK_TIME=2;
    private static final int SHOW_PTS=3;
    private static final int PLAYWAIT=4;
    private static final Log LOG = Log.getLog();
    private MediaPlayer mediaPlayer;
    /**
     * Timestamp in "yyyyMMdd_HHmmss" form shared by the PNG preview and the MP4 of the current
     * recording, so stopRecord can rebuild both file names.
     */
    private String recordDate;
    private RelativeLayout fullview_rlt;

    private GLSurfaceView glSurfaceView;
    private RelativeLayout scale_rlt;
    private TextView scale_tv;
    private RelativeLayout rec_rlt;
    private ImageButton actionBack,gettime_imgb;
    private TextView actionTime;
    private WindowManager wm;
    private LinearLayout ctrl_down_llt,ctrl_seekHor_llt;
    private ImageView snapshot_down_imgv,record_down_imgv,play_down_imgv,play_imgb,playCross_imgv,recordCross_imgv,snapshotCross_imgv,
            speed_down_imgv,speedCross_imgv,rec_imgv;
    private ProgressBar buffer_pbar;
    private TextView playback_speed_tv,time_down_tv,timeHor_tv,rectiming_tv,speed_cross_tv;
    private View shootback_v;
    private String titleDay;
    private TuneWheel seekbar_down_twh_c,seekBarHor_twh_c;
    private int wmHeight, wmWidth;
    private int mAViewWidth,mAViewHeight;
    private String deviceId;
    private View view;
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    /**
     * Segments of the selected day, each with a device time and a record type "01" or "02".
     * sdTimeObserver replaces the list object, while onCalendarCallBack and the play button clear
     * it in place; PlayBackMsg, SEEK_TIME, the play button and MyTask all read it.
     */
    private ArrayList<IP116sSdTime> sdTimeList = new ArrayList<>();
    private ArrayList<IP116sSdTime> sdTimeListTmp = new ArrayList<>();
    private boolean isStartRecord = false;
    /**
     * True after the play button paused playback, so the next press resumes the native player
     * instead of starting again from a segment.
     */
    private boolean isPausePlayback=false;
    /**
     * True while a fresh time range is expected (set in onCreateView and onCalendarCallBack).
     * While it is set, pressing play requests the range again rather than playing; PlayBackMsg
     * clears it.
     */
    private boolean isTimeRange=false;
    private boolean Translate=false;
    private boolean isPlay=false;
    private boolean zoom_picture=false;
    private boolean isShowSeekbar=false;
    private String sdEnable;
    private FragmentManager ftm;
    /**
     * Playback speed multiplier: 1, 2 or 4. Recording and snapshots are only offered at 1.
     */
    private int isSpeed=1;
    private String month;
    private String day;
    /**
     * Receives every touch on the GL view first; only its onScroll callback does work, panning the
     * zoomed picture.
     */
    private GestureDetector detector = new GestureDetector(this);
    private LinearLayout haveSD,noSD;
    /**
     * Current wheel value. SEEK_TIME treats each unit as 60 seconds of device time, matching
     * MyTask's 1440 slots for one day.
     */
    private int position;
    private Timer timer = null;
    /**
     * Serialises record start and stop in record_oClickListener.
     */
    private byte[] lock = new byte[0];
    private byte[] lockShoot = new byte[100];
    /**
     * Time of the last ACTION_DOWN. An ACTION_UP within 100 ms of it counts as a tap that toggles
     * the landscape seek bar.
     */
    private long t0 = 0;
    /**
     * zoomDis is the finger distance at the previous pinch event; count counts ACTION_UPs for
     * double-tap detection and is also reset by PlayBackMsg.
     */
    private int zoomDis, count;
    private PlaybackWheelPopupWindow menuWindow;
    /**
     * Zoom factor passed to GLRenderer.zoom. The pinch code keeps it at 1 or above and stops
     * growing it once it reaches SCALE_MAX.
     */
    private float currentRatio = 1.0f;
    /**
     * Pan offsets passed to GLRenderer.zoom, clamped by onScroll to plus or minus (currentRatio -
     * 1) so the picture cannot be dragged off the view.
     */
    private float translationY = 0;
    private float translationX = 0;
    /**
     * Pan offsets captured at a one-finger ACTION_DOWN; onScroll adds the drag distance to these.
     */
    private float  mTempX,mTempY;
    private float mTmpX = 0f;
    private float mTmpY = 0f;
    /**
     * Timer ticks since recording started, one per second. stopRecord deletes the files when it is
     * below 4.
     */
    private int recordNum = 0;
    /**
     * Device time last sought to. The play button only uses it as a start time when it exceeds
     * 1000000, so the 0 set by PlayBackMsg and onCalendarCallBack means "start from the first
     * segment".
     */
    private int seektime;
    /**
     * Set when the last seek was clamped to the final segment. The next seek then restarts
     * playback with onPlayBack instead of avSeekPlayback.
     */
    private boolean isSeekMax=false;
    /**
     * Passed unchanged to every onPlayBack call; no code in this class assigns it after its
     * declaration.
     */
    private int sd_Type = -1;
    private long firClick,secClick;
    private Calendar calendar;
    /**
     * Set by the first wheel change of a drag so a pending SEEK_TIME is cancelled only once;
     * cleared when the drag finishes.
     */
    private boolean isSeeking=false;
    private int startPosition=0;
    /**
     * Wheel position at which playback started. motionZoneObserver adds the playback offset
     * reported by the native side to it.
     */
    private int onStartTime;
    /**
     * Latest MyTask. It is cancelled before a new one starts, so a stale marker list is never
     * pushed to the wheels.
     */
    private  AsyncTask<Void, Void, ArrayList<String>> onStartTask;
    /**
     * A pinch only grows the zoom while it is below SCALE_MAX. A pinch only shrinks it while it is
     * at least SCALE_MID, and any result under 1 snaps back to 1.
     */
    public static final float SCALE_MAX = 10.0f;
    private static final float SCALE_MID = 0.8f;
    /**
     * Cached date-format index read by getTitleTime; it must be loaded before the title is built.
     */
    private String date;
    /**
     * One entry per minute of the day: "0" for no recording, otherwise the record type digit. It
     * is filled by MyTask.
     */
    private ArrayList<String> sdList = new ArrayList<>();

    private Observer<ResqMsg> seekObserver=new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            // The bus is shared by all devices, so replies for another deviceId are ignored.
            if (resqMsg.getDeviceId().equals(deviceId)){
                videoHandler.sendEmptyMessageDelayed(SHOW_PTS,0);
            }
        }
    };
    /**
     * Once the stream reports it is live, any still-pending SHOW_BUFFERING is dropped and the
     * spinner is hidden, but only while playing.
     */
    private Observer<String> livingObserver=new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (isPlay) {
                videoHandler.removeMessages(SHOW_BUFFERING);
                videoHandler.sendEmptyMessage(HIDE_BUFFERING);
            }
        }
    };
    /**
     * The spinner appears only if no live event cancels this message within 2000 ms.
     */
    private Observer<String> buffingObserver=new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (isPlay) {
                videoHandler.sendEmptyMessageDelayed(SHOW_BUFFERING, 2000);
            }
        }
    };

    /**
     * Moves both wheels to the playback point, e.g. onStartTime 600 plus a reported offset of 5
     * places them at 605.
     */
    private Observer<Integer> motionZoneObserver=new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            position = onStartTime + integer;
            seekbar_down_twh_c.setPosition(position);
            seekBarHor_twh_c.setPosition(position);
        }
    };
    /**
     * Converts the native reply into IP116sSdTime entries off the UI thread. State 0 becomes type
     * "01" and any other state becomes "02". The field is replaced, and PlayBackMsg is then posted
     * to the UI thread. If the fragment is already detached, the list is stored but nothing is
     * shown.
     */
    private Observer<PlayBackEvent> sdTimeObserver=new Observer<PlayBackEvent>() {
        @Override
        public void onChanged(@Nullable final PlayBackEvent bean) {
            new Thread(){
                @Override
                public void run() {
                    int[] time = bean.getTime();
                    int[] state = bean.getState();
                    int count = bean.getCount();
                    final ArrayList<IP116sSdTime> sdTimeListTmp = new ArrayList<>();
                    // Assumes the time and state arrays each hold at least count entries.
                    for (int i=0;i<count;i++){
                        IP116sSdTime sdTime=new IP116sSdTime();
                        sdTime.setTime(time[i]);
                        if (state[i] == 0){
                            sdTime.setRecdType("01");
                        } else {
                            sdTime.setRecdType("02");
                        }
                        sdTimeListTmp.add(sdTime);
                    }
                    sdTimeList=sdTimeListTmp;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PlayBackMsg(sdTimeList);
                            }
                        });
                    }
                }
            }.start();
        }
    };
    private Observer<String> mediaMsgObserver=new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {

        }
    };
    private boolean isTouch=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts on today's date. Month and day are zero-padded, e.g. month 3 becomes "03", so
        // titleDay is "yyyy/MM/dd".
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DATE);
        if (currentMonth < 10) {
            month = "0" + currentMonth;
        } else {
            month = currentMonth +"";
        }
        if (currentDay < 10) {
            day = "0" + currentDay;
        } else {
            day = currentDay +"";
        }
        titleDay = currentYear + "/" + month +"/" + day;
        // The device id is fixed for this fragment's life. Every native call and bus filter below
        // uses it.
        deviceId = getCache().getIP116Gid();
        NativeAgent.getInstance().onConnect(deviceId, 0);
        initSnapSound();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.ip116s_frag_playback, null);
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        initView();
        changeLayout(getResources().getConfiguration());
        // Starts with 1440 empty minute slots, so the wheels have a full marker list before any
        // range arrives.
        for (int i=0;i<1440;i++){
            sdList.add("0");
        }
        changeLayout(getResources().getConfiguration());
        Account account=null;
        if (deviceId !=null){
             account= IP116sCtrl.getAcMger().getAccount(deviceId);
        }
        // Without an account, neither SD panel nor the title date and calendar button are shown,
        // and no range is requested.
        if (account==null){
            noSD.setVisibility(View.GONE);
            haveSD.setVisibility(View.GONE);
            actionTime.setVisibility(View.GONE);
            gettime_imgb.setVisibility(View.GONE);
        } else {
            isTimeRange=true;
            sdEnable=mMemoryCache.get(deviceId+"sd_card_state");
            // Any cached SD state other than "0" counts as a card being present. The empty-range
            // tips dialog in PlayBackMsg only appears for state "1".
            if (sdEnable !=null && !sdEnable.equals("0")){
                noSD.setVisibility(View.GONE);
                haveSD.setVisibility(View.VISIBLE);
                // For an offline device the offline picture is shown, and PLAYWAIT runs 500 ms
                // later to reset the controls if no segments have arrived.
                if (account.getOnline()!=1){
                    play_imgb.setImageResource(R.drawable.ip116_offline_pic);
                    videoHandler.sendEmptyMessageDelayed(PLAYWAIT,500);
                }
                // The day is encoded as a yyyymmdd integer, e.g. year Y, month 3, day 7 gives
                // Y*10000+307.
                NativeAgent.getInstance().avGetPlaybackTimeRange(currentYear*10000+currentMonth*100+currentDay);
            } else {
                actionTime.setVisibility(View.GONE);
                noSD.setVisibility(View.VISIBLE);
                haveSD.setVisibility(View.GONE);
                gettime_imgb.setVisibility(View.GONE);
            }
        }
        // Puts the controls into the "loading" state: spinner shown, stop icons, normal speed.
        resume();
        return view;
    }
    /**
     * Must mirror onLiveDataEventForever key for key. Forever observers stay active regardless of
     * lifecycle until removed here in onStop.
     */
    private void onLiveDataEventRemove(){
        LiveDataBus.get("key_p2p_playback_seek", ResqMsg.class).removeObserver(seekObserver);
        LiveDataBus.get("key_p2p_play_living",String.class).removeObserver(livingObserver);
        LiveDataBus.get("key_p2p_play_buffing",String.class).removeObserver(buffingObserver);
        LiveDataBus.get("key_p2p_playback_pts",Integer.class).removeObserver(motionZoneObserver);
        LiveDataBus.get("key_p2p_playback_sd_time",PlayBackEvent.class).removeObserver(sdTimeObserver);
        LiveDataBus.get("key_p2p_media_msg",String.class).removeObserver(mediaMsgObserver);
    }
    /**
     * Registered in onResume, so events are only handled while the fragment is between onResume
     * and onStop.
     */
    private void onLiveDataEventForever(){
        LiveDataBus.get("key_p2p_playback_seek", ResqMsg.class).observeForever(seekObserver);
        LiveDataBus.get("key_p2p_play_living",String.class).observeForever(livingObserver);
        LiveDataBus.get("key_p2p_play_buffing",String.class).observeForever(buffingObserver);
        LiveDataBus.get("key_p2p_playback_pts",Integer.class).observeForever(motionZoneObserver);
        LiveDataBus.get("key_p2p_playback_sd_time",PlayBackEvent.class).observeForever(sdTimeObserver);
        LiveDataBus.get("key_p2p_media_msg",String.class).observeForever(mediaMsgObserver);
    }
    /**
     * The title widgets belong to the activity layout, not to this fragment's view. Their clicks
     * are routed to this fragment's onClick.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        gettime_imgb = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
        actionTime = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        gettime_imgb.setImageResource(R.drawable.ip116s_replay_time);
        date=getMemoryCache().get(deviceId+"date_format");
        actionTime.setText(getTitleTime(currentYear,currentMonth,currentDay));
        actionBack.setOnClickListener(this);
        gettime_imgb.setOnClickListener(this);
        actionBack.setVisibility(View.VISIBLE);
        actionTime.setVisibility(View.VISIBLE);
        gettime_imgb.setVisibility(View.VISIBLE);
    }

    /**
     * Index 0 gives "Y / M / D", 1 gives "M / D / Y" and 2 gives "D / M / Y". A missing, empty or
     * -1 format falls back to "Y/M/D" without spaces. For example, format 1 with year Y, month 3
     * and day 7 gives "3 / 7 / Y". Month and day are not zero-padded here.
     */
    private String getTitleTime(int currentYear,int currentMonth, int currentDay){
        String change = (currentYear + "/" + currentMonth + "/" + currentDay);
        List<String> list= new ArrayList<>();
        list.add(currentYear + " / "+currentMonth +" / " + currentDay);
        list.add(currentMonth +" / "+currentDay + " / " + currentYear);
        list.add(currentDay + " / " + currentMonth + " / "+currentYear);
        if (date!=null&&!date.isEmpty()){
            int dateFormat=Integer.valueOf(date);
            if (dateFormat!=-1)
                change = list.get(dateFormat);
        }
        return change;
    }
    @SuppressLint("NewApi")
    private void initView() {
        speed_cross_tv=view.findViewById(R.id.speed_cross_tv);
        noSD = (LinearLayout) view.findViewById(R.id.noSD);
        haveSD = (LinearLayout) view.findViewById(R.id.haveSD);
        playback_speed_tv = (TextView) view.findViewById(R.id.ip116_playback_speed_tv);
        fullview_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_fullview_rlt);
        glSurfaceView = (GLSurfaceView)view.findViewById(R.id.ip116s_playback_gl);
        rec_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_rec_rlt);
        rectiming_tv = (TextView) view.findViewById(R.id.ip116s_playback_rectiming_tv);
        shootback_v = view.findViewById(R.id.ip116s_playback_shootback_v);
        scale_tv = (TextView) view.findViewById(R.id.ip116s_playback_scale_tv);
        rec_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_rec_imgv);
        scale_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_scale_rlt);
        ctrl_down_llt = (LinearLayout) view.findViewById(R.id.ip116s_playback_ctrl_down_llt);
        ctrl_seekHor_llt = (LinearLayout) view.findViewById(R.id.ip116s_playback_seekHor_llt);
        snapshotCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_snapshotCross_imgv);
        speed_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_speed_down_imgv);
        speedCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_speedCross_imgv);
        recordCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_recordCross_imgv);
        playCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_playCross_imgv);
        play_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_play_down_imgv);
        play_imgb = (ImageView) view.findViewById(R.id.ip116s_playback_play_imgb);
        buffer_pbar = (ProgressBar) view.findViewById(R.id.ip116s_playback_buffer_pbar);
        snapshot_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_snapshot_down_imgv);
        record_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_record_down_imgv);
        time_down_tv = (TextView) view.findViewById(R.id.ip116s_playback_time_down_tv);
        seekbar_down_twh_c = (TuneWheel) view.findViewById(R.id.ip116s_playback_seekbar_down_twh_c);
        timeHor_tv =  (TextView) view.findViewById(R.id.ip116s_playback_timeHor_tv);
        seekBarHor_twh_c =  (TuneWheel) view.findViewById(R.id.ip116s_playback_seekBarHor_twh_c);
        seekbar_down_twh_c.setValueChangeListener(onValueChangeListener);
        seekBarHor_twh_c.setValueChangeListener(onValueChangeListener);
        seekbar_down_twh_c.setValueFinishChangeListener(onValueFinishChangeListener);
        seekBarHor_twh_c.setValueFinishChangeListener(onValueFinishChangeListener);
        //controlBtn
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
        // The native agent renders this device's video into glSurfaceView.
        NativeAgent.getInstance().initOneABView(deviceId,glSurfaceView);
        // Marks that the user, not setPosition, is moving the wheel, so onValueChange can stop a
        // recording. Returning false leaves the touch to the wheel itself.
        seekBarHor_twh_c.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouch=true;
                return false;
            }
        });
        seekbar_down_twh_c.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouch=true;
                return false;
            }
        });
    }

    /**
     * Enables or disables both snapshot buttons together.
     */
    private void setSnapshot(boolean ba){
        snapshot_down_imgv.setEnabled(ba);
        snapshotCross_imgv.setEnabled(ba);
    }
    /**
     * Used when fast playback starts: greys out snapshot and record, and stops a running recording
     * first.
     */
    private void stopSnapRecord(){
        snapshot_down_imgv.setImageResource(R.drawable.ip116_btn_snap_default_gray);
        snapshotCross_imgv.setImageResource(R.drawable.ip116_btn_snap_default_gray);
        record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor_gray);
        recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor_gray);
        if (isStartRecord) {
            stopRecord();
        }
        snapshot_down_imgv.setClickable(false);
        snapshotCross_imgv.setClickable(false);
        record_down_imgv.setClickable(false);
        recordCross_imgv.setClickable(false);
    }
    /**
     * Reverses stopSnapRecord when playback returns to normal speed.
     */
    private void initSnapRecord(){
        snapshot_down_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
        snapshotCross_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
        record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
        recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
        snapshot_down_imgv.setClickable(true);
        snapshotCross_imgv.setClickable(true);
        record_down_imgv.setClickable(true);
        recordCross_imgv.setClickable(true);
    }
    // Recordings shorter than 4 seconds are discarded together with their preview image
    private void stopRecord() {
        // The paths are rebuilt from recordDate. recordNum below 4 means fewer than four timer
        // ticks, i.e. about three seconds of recording.
        if (recordDate!= null&&recordNum<4) {
            String fileMP4Name = FCI.IP116Plus_VIDEO_FILE_NAME +recordDate+".mp4";
            String mp4Path=FCI.getRecordPath(deviceId,fileMP4Name,IP116sCtrl.getCache().getUsername());
            File recordFileMP4 = new File(mp4Path);
            FCI.deleteFile(recordFileMP4);
            String filePNGName = FCI.IP116Plus_VIDEO_FILE_NAME +recordDate + ".png";
            String pngPath=FCI.getRecordPath(deviceId,filePNGName,IP116sCtrl.getCache().getUsername());
            File recordFilePNG = new File(pngPath);
            FCI.deleteFile(recordFilePNG);
        }
        record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
        recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
        rec_rlt.setVisibility(View.GONE);
        isStartRecord = false;
        // Cancels the tick timer so rectiming_tv and recordNum stop changing.
        if (timer != null) {
            timer.cancel();
        }
        NativeAgent.getInstance().onStopRecordMP4();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The left title button leaves the fragment. The right one opens a date wheel popup whose
        // choice comes back through onCalendarCallBack.
        if (id == R.id.ip116s_title_left_imgb) {
            onBack();
        } else if (id == R.id.ip116s_title_right_imgb) {
            menuWindow = new PlaybackWheelPopupWindow(getActivity(), this, currentYear, currentMonth, currentDay);
            menuWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
       // Re-registers the bus observers removed in onStop.
       onLiveDataEventForever();
        // Orientation follows the sensor again after onStop locked it to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Resets zoom and seek flags, matches the control bar to the current orientation, returns to
     * normal speed and shows the spinner with stop icons while playback data is awaited.
     */
    private void resume(){
        zoom_picture=false;
        isSeeking=false;
        setSnapshot(false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            hideActionTitle();
            ctrl_down_llt.setVisibility(View.GONE);
            ctrl_seekHor_llt.setVisibility(View.VISIBLE);
            isShowSeekbar=true;
        } else {
            showActionTitle();
            ctrl_seekHor_llt.setVisibility(View.GONE);
            ctrl_down_llt.setVisibility(View.VISIBLE);
            isShowSeekbar=false;
        }
        // Taken from the actual visibility, so the tap toggle in onTouch starts from the real
        // state.
        isShowSeekbar=ctrl_seekHor_llt.getVisibility()==View.VISIBLE;
        isSpeed=1;
        playback_speed_tv.setText("");
        speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
        speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
        play_imgb.setVisibility(View.GONE);
        buffer_pbar.setVisibility(View.VISIBLE);
        play_down_imgv.setImageResource(R.drawable.ip116s_ic_stop);
        playCross_imgv.setImageResource(R.drawable.ip116s_ic_stop);
        initVideoWindowLayout();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }
    /**
     * Landscape hides the title, shows the overlay seek bar and makes the window fullscreen;
     * portrait reverses all of this. Any other orientation only resizes the video.
     */
    private void changeLayout(Configuration newConfig){
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();
            ctrl_down_llt.setVisibility(View.GONE);
            ctrl_seekHor_llt.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params=getActivity().getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(params);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            isShowSeekbar=true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showActionTitle();
            ctrl_seekHor_llt.setVisibility(View.GONE);
            ctrl_down_llt.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params=getActivity().getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(params);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            isShowSeekbar=false;
        }
        initVideoWindowLayout();
    }
    /**
     * Portrait gives a 16:9 video box from the screen width, e.g. width 1080 gives 1080*720/1280 =
     * 607. Landscape fills the screen. Multiplying before dividing keeps integer precision.
     */
    private void initVideoWindowLayout(){
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        if(wmHeight>wmWidth){//竖屏
            mAViewHeight = wmWidth*720/1280;
            mAViewWidth = wmWidth;
        }else{
            //横屏
            mAViewHeight = wmHeight;
            mAViewWidth = wmWidth;
        }
        setAView(mAViewWidth, mAViewHeight);
    }
    /**
     * Also moves the recording badge: margins 90/30 when the screen is wider than it is tall, 45/2
     * otherwise.
     */
    private void setAView(int width,int height){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fullview_rlt.getLayoutParams();
        lp.height = height;
        lp.width = width;
        fullview_rlt.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp_rec = (RelativeLayout.LayoutParams) rec_rlt.getLayoutParams();
        if (wmHeight<wmWidth) {
            lp_rec.topMargin=90;
            lp_rec.leftMargin=30;
        }
        else {
            lp_rec.topMargin=45;
            lp_rec.leftMargin=2;
        }
        rec_rlt.setLayoutParams(lp_rec);
    }
    /**
     * Runs on the UI thread once a day's segments arrive. With segments, the wheels move to the
     * first segment's start and the PLAYWAIT timeout is dropped. Playback starts only if play was
     * already requested, from the first segment time to the last segment time + 59, the end of the
     * last minute. Otherwise the play button is shown. With no segments, everything resets to 0.
     * In both cases MyTask repaints the markers.
     */
    public void PlayBackMsg(ArrayList<IP116sSdTime> sdTimeList){
        this.sdTimeList=sdTimeList;
        count=0;
        seektime=0;
        isTimeRange=false;
        if (this.sdTimeList.size()>0){
            position=this.sdTimeList.get(0).getStartPosition();
            seekbar_down_twh_c.setPosition(position);
            seekBarHor_twh_c.setPosition(position);
            videoHandler.removeMessages(PLAYWAIT);
            if (isPlay){
                int timeStart=this.sdTimeList.get(0).getTime();
                int timeEnd=this.sdTimeList.get(this.sdTimeList.size()-1).getTime();
                NativeAgent.getInstance().onPlayBack(sd_Type,deviceId,timeStart,timeEnd+59);
            }
            else{
                play_imgb.setVisibility(View.VISIBLE);
                buffer_pbar.setVisibility(View.GONE);
                play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
            }
            // Negative start positions clamp to 0. The value becomes the base that
            // motionZoneObserver adds offsets to.
            position=this.sdTimeList.get(0).getStartPosition();
            if (position<0){
                position=0;
            }
            onStartTime=position;
            startPosition=position;
            seekBarHor_twh_c.setPosition(position);
            seekbar_down_twh_c.setPosition(position);
        }
        else{
            position=0;
            onStartTime=position;
            startPosition=position;
            play_imgb.setVisibility(View.VISIBLE);
            play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
            playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
            buffer_pbar.setVisibility(View.GONE);
            if (sdEnable!=null&&sdEnable.equals("1")){
                showBuild();
            }
        }
        isTimeRange=false;
        // A cancelled AsyncTask does not reach onPostExecute, so only the newest task updates the
        // wheels.
        if (onStartTask!=null&&onStartTask.getStatus()!=AsyncTask.Status.FINISHED){
            onStartTask.cancel(true);
        }
        onStartTask=new MyTask().execute();
    }

    @Override
    public void onCalendarCallBack(String currentYear_str, String currentMonth_str, String currentDay_str) {
        sdTimeList.clear();
        NativeAgent.getInstance().stopPlayer();
        if (onStartTask!=null&&onStartTask.getStatus()!=AsyncTask.Status.FINISHED){
            onStartTask.cancel(true);
        }
        onStartTask=new MyTask().execute();
        position=0;
        seekBarHor_twh_c.setPosition(position);
        seekbar_down_twh_c.setPosition(position);
        currentYear=Integer.valueOf(currentYear_str);
        currentMonth=Integer.valueOf(currentMonth_str);
        currentDay=Integer.valueOf(currentDay_str);
        actionTime.setText(getTitleTime(currentYear,currentMonth,currentDay));
        titleDay = currentYear_str +"/" + currentMonth_str+"/" + currentDay_str;
        isTimeRange=true;
        isPausePlayback=false;
        seektime=0;
        videoHandler.sendEmptyMessageDelayed(PLAYWAIT,10000);
        if (isPlay){
            play_imgb.setVisibility(View.GONE);
            play_down_imgv.setImageResource(R.drawable.ip116s_ic_stop);
            playCross_imgv.setImageResource(R.drawable.ip116s_ic_stop);
        } else {
            play_imgb.setVisibility(View.VISIBLE);
            play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
            playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
        }
        buffer_pbar.setVisibility(View.VISIBLE);
        NativeAgent.getInstance().avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
    }
    /**
     * Takes the rendered picture's size and translation offsets and places the zoom label against
     * them.
     */
    public void onEventMainThread(VideoSizeEvent Event) {
        int h = Event.getH();
        int w = Event.getW();
        int tranH = Event.getTranH();
        int tranW = Event.getTranW();
        setAViewRecord(tranW,tranH,h,w);
    }
    /**
     * A fixed 300x200 box anchored bottom-right, inset 5 and 10 pixels beyond the picture's
     * vertical and horizontal offsets.
     */
    private void setAViewRecord(int tranW,int tranH,int h,int w){
        RelativeLayout.LayoutParams lp_scale = (RelativeLayout.LayoutParams) scale_rlt.getLayoutParams();
        lp_scale.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_scale.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_scale.height = 200;
        lp_scale.width = 300;
        lp_scale.bottomMargin = tranH+5;
        lp_scale.rightMargin = tranW+10;
        scale_rlt.setLayoutParams(lp_scale);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Observers go before the handler is cleared, so no late bus event can post new messages
        // afterwards.
        onLiveDataEventRemove();
        videoHandler.removeCallbacksAndMessages(null);
        // Leaving playback forces portrait. onResume unlocks the orientation again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isPlay = false;
        setSnapshot(false);
        isPausePlayback=false;
        buffer_pbar.setVisibility(View.GONE);
        videoHandler.removeCallbacksAndMessages(SHOW_BUFFERING);
        videoHandler.removeCallbacksAndMessages(HIDE_BUFFERING);
        play_imgb.setVisibility(View.VISIBLE);
        playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
        play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
        // Stopping here also applies the short-recording deletion rule in stopRecord.
        if (isStartRecord){
            stopRecord();
        }
        NativeAgent.getInstance().stopPlayer();
        showActionTitle();
        isSpeed=1;
        initSnapRecord();
        // The marker task is cancelled so it cannot touch the wheels after the fragment stops.
        if (onStartTask!=null&&onStartTask.getStatus()!=AsyncTask.Status.FINISHED){
            onStartTask.cancel(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event first; onScroll returns false, so panning never
        // ends the handling here.
        if(detector.onTouchEvent(event)) return true;
        int action = event.getAction();
        for(int i=0; i<event.getPointerCount(); i++) {
            float x = event.getX(i);
            float y = event.getY(i);
        }
        // Any second finger switches to pinch mode and cancels panning for this event.
        if(event.getPointerCount()<2){
            zoom_picture =false;
        }else {
            zoom_picture= true;
            Translate = false;
        }
        switch (action) {
            // Saves the pan offsets at the start of a one-finger gesture as the base for onScroll.
            case MotionEvent.ACTION_DOWN:
                t0 = System.currentTimeMillis();
                if(event.getPointerCount()==1){
                    mTempY = translationY;
                    mTempX = translationX;
                }
                break;
            // Second finger down: records the starting distance for the pinch.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                zoomDis = getDistance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount()==1){
                    Translate = true;
                }else {
                    Translate = false;
                }
                // Each move event compares the finger distance with the previous event. A shrink
                // of more than 5 pixels multiplies the zoom by 0.98, and a growth of more than 5
                // pixels multiplies it by 1.02.
                if(zoom_picture){//双指
                    int move = getDistance (event);
                    if(move - zoomDis < -5 ) {
                        if (currentRatio>=SCALE_MID){
                            currentRatio *= 0.98f;
                            // The label keeps three characters of the float text and drops a
                            // trailing ".0": 1.0404 gives "1.0" and then "1x", while 1.2 gives
                            // "1.2x".
                            String a = currentRatio + "";
                            a = a.substring(0, 3);
                            if (a.substring(2, 3).equals("0"))
                                a = a.substring(0, 1);
                            scale_tv.setText(a+"x");
                            scale_tv.setVisibility(View.VISIBLE);
                            GLRenderer.zoom(currentRatio, 0, 0);
                            // A zoom-out that falls below 1, e.g. 1.01*0.98 = 0.9898, snaps back
                            // to 1x.
                            if (currentRatio<1){
                                currentRatio=1.0f;
                                scale_tv.setText("1x");
                                GLRenderer.zoom(currentRatio,0,0);
                            }
                        }else{
                            currentRatio=1.0f;
                            scale_tv.setText("1x");
                        }
                    }
                    else if(move - zoomDis > 5) {
                        // Growth stops once the zoom reaches 10, so the largest value is just over
                        // it, e.g. 9.99*1.02 = 10.19.
                        if (currentRatio<SCALE_MAX){
                            currentRatio *= 1.02f;
                            String a = currentRatio + "";
                            a = a.substring(0, 3);
                            if (a.substring(2, 3).equals("0"))
                                a = a.substring(0, 1);
                            // For values of 10 or more the three characters end with a dot, e.g.
                            // "10.", which is trimmed to "10".
                            if (a.endsWith("."))
                                a = a.substring(0, a.length() - 1);
                            GLRenderer.zoom(currentRatio, 0, 0);
                            scale_tv.setText(a+"x");
                            scale_tv.setVisibility(View.VISIBLE);
                        }
                    }
                    // Updated every move, so the zoom follows incremental finger motion rather
                    // than total spread.
                    zoomDis = move;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                break;
            case MotionEvent.ACTION_UP:
                // Two ups within 500 ms without panning reset zoom and pan. After every second up
                // the counter restarts, however slow it was.
                count++;
                if (count==1){
                    firClick = System.currentTimeMillis();
                }else if (count==2){
                    secClick = System.currentTimeMillis();
                    if (secClick-firClick<500){
                        if(Translate==false){
                            currentRatio = 1.0f;
                            translationX = 0;
                            translationY = 0;
                            GLRenderer.zoom(currentRatio, 0, 0);
                            scale_tv.setText("1x");
                            scale_tv.setVisibility(View.GONE);
                        }
                    }
                    count=0;
                    firClick=0;
                    secClick=0;
                }
                // A press shorter than 100 ms in landscape, without a second finger, toggles the
                // overlay seek bar.
                if (System.currentTimeMillis() - t0 < 100) {
                    if (!zoom_picture) {
                        if (mContext.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
                            if (isShowSeekbar) {
                                ctrl_seekHor_llt.setVisibility(View.GONE);
                            } else {
                                ctrl_seekHor_llt.setVisibility(View.VISIBLE);
                            }
                            isShowSeekbar = !isShowSeekbar;
                        }
                    }
                }
                if(event.getPointerCount()==1){
                    Translate = false;
                }
                break;
            default:
                LOG.w("Unknown action " + action);
                break;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Pans only with one finger and when zoomed in. The drag is converted to a share of the
        // view times 2. For example, at zoom 2 on a 1000-pixel-wide view, dragging 250 pixels
        // right adds 0.5 to translationX, within the ±1 limit. The vertical offset uses start
        // minus current, the opposite sign to the horizontal one.
        if (!zoom_picture && Translate && currentRatio>1){
            float offsetY = e1.getY() - e2.getY();
            float offsetX = e2.getX() - e1.getX();
            translationY = mTempY + offsetY/mAViewHeight*2;
            translationX = mTempX + offsetX/mAViewWidth*2;
            mTmpX = currentRatio-1;
            mTmpY = currentRatio-1;
            if(translationX > mTmpX)translationX = mTmpX;
            if(translationX < -mTmpX)translationX = -mTmpX;
            if(translationY >mTmpY)translationY = mTmpY;
            if(translationY < -mTmpY)translationY = -mTmpY;
            GLRenderer.zoom(currentRatio, translationX, translationY);
        }
        return  false;
    }
    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    /**
     * With only one pointer, getX(1) throws IllegalArgumentException and the distance is 0. Each
     * delta is truncated to int before squaring.
     */
    private int getDistance(MotionEvent event) {
        try {
            //两点之间距离的公式
            int x = (int) (event.getX(0) - event.getX(1));
            int y = (int) (event.getY(0) - event.getY(1));
            return (int) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Shows the SD recording tips dialog; tapping outside or its button closes it.
     */
    private void showBuild(){
        final Dialog build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_tips);
        build.setCanceledOnTouchOutside(true);
        TextView tips_tv = (TextView) build.findViewById(R.id.tips_tv);
        tips_tv.setText(R.string.selnevik_sd_record_tips);
        Button tips_btn = (Button) build.findViewById(R.id.selnevik_tips_btn);
        tips_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }
    @Override
    public boolean onBack() {
        ftm.popBackStack();
        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMedia();
    }
    /**
     * Rebuilds the 1440-slot marker list off the UI thread from sdTimeList. A segment with start
     * position 61 and type "02" sets slot 60 to "2". Start positions below 1 are skipped.
     */
    class MyTask extends AsyncTask<Void,Void,ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            sdList.clear();
            for (int i=0;i<1440;i++){
                sdList.add("0");
            }
            for (int i = 0;i<sdTimeList.size();i++){
                IP116sSdTime ta = sdTimeList.get(i);
                String recdType = ta.getRecdType();
                int startPosition=ta.getStartPosition();
                if (startPosition<1){
                    continue;
                }
                if(recdType.equals("01")){
                    sdList.set(startPosition-1,"1");
                }else if(recdType.equals("02")){
                    sdList.set(startPosition-1,"2");
                }
            }
            return sdList;
        }
        @Override
        protected void onPostExecute(ArrayList<String> strings) {
            if (seekbar_down_twh_c!=null&&strings!=null&&strings.size()>0){
                seekbar_down_twh_c.setRecordIndex(strings,appConfig.APP_PACKAGT_NAME);
            }
            if (seekBarHor_twh_c!=null&&strings!=null&&strings.size()>0){
                seekBarHor_twh_c.setRecordIndex(strings,appConfig.APP_PACKAGT_NAME);
            }
        }
    }
    TuneWheel.OnValueFinishChangeListener onValueFinishChangeListener = new TuneWheel.OnValueFinishChangeListener() {
        @Override
        public void onValueFinishChange(float value) {
            isTouch=false;
            int total1=(int) value;
            int hour1 = (total1 / 60);
            int second1 = total1 % 60;
            String second = "";
            if (second1 < 10) second = "0" + second1;
            else second = "" + second1;
            String hour = "";
            if (hour1 < 10) hour = "0" + hour1;
            else hour = "" + hour1;
            int seekPos=hour1*60+second1;
            position=seekPos;
            videoHandler.removeMessages(SEEK_TIME);
            videoHandler.sendEmptyMessageDelayed(SEEK_TIME,2000);
            isSeeking=false;
        }
    };
    TuneWheel.OnValueChangeListener onValueChangeListener = new TuneWheel.OnValueChangeListener() {
        @Override
        public void onValueChange(float value) {
            // A user drag during a recording ends the recording, because the recording would
            // otherwise jump in time.
            if (isStartRecord&&isTouch) {
                stopRecord();
                isTouch=false;
                if (isSpeed!=1){
                    isSpeed=1;
                    playback_speed_tv.setText("");
                    speed_cross_tv.setText("");
                    speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                    speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                    NativeAgent.getInstance().avPlaybackQuick(isSpeed);
                    initSnapRecord();
                }
            }
                // Shows the value as "HH:MM" on both time labels, e.g. 605 becomes "10:05".
                int total1 = (int) value;
                int hour1 = (total1 / 60);
                int second1 = total1 % 60;
                String second = "";
                if (second1 < 10) second = "0" + second1;
                else second = "" + second1;
                String hour = "";
                if (hour1 < 10) hour = "0" + hour1;
                else hour = "" + hour1;
                String total = hour + ":" + second;
                time_down_tv.setText(total);
                timeHor_tv.setText(total);
                // Only the first change of a drag cancels a pending seek; onValueFinishChange
                // clears the flag.
                if (!isSeeking) {
                    isSeeking = true;
                    videoHandler.removeMessages(SEEK_TIME);
                }
        }
    };
    View.OnClickListener play_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no segments for the day, the tips dialog opens instead of playback.
            if (sdTimeList.size() < 1) {
                showBuild();
                return;
             }
            if (!isPlay) {
                isPlay = true;
                setSnapshot(true);
                play_imgb.setVisibility(View.GONE);
                play_down_imgv.setImageResource(R.drawable.ip116s_ic_stop);
                playCross_imgv.setImageResource(R.drawable.ip116s_ic_stop);
                buffer_pbar.setVisibility(View.VISIBLE);
                // While a new range is expected, playback starts from PlayBackMsg once the range
                // arrives, with a 10-second PLAYWAIT fallback.
                if (isTimeRange){
                    sdTimeList.clear();
                    NativeAgent.getInstance().avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
                    videoHandler.sendEmptyMessageDelayed(PLAYWAIT,10000);
                } else {
                    isPlay=true;
                    if (isPausePlayback){
                        NativeAgent.getInstance().avResumePlayback();
                        buffer_pbar.setVisibility(View.GONE);
                    } else {
                        int timeStart=sdTimeList.get(0).getTime();
                        int timeEnd=sdTimeList.get(sdTimeList.size()-1).getTime();
                        // Start time is the last sought time if one is set, otherwise the first
                        // segment. Either way playback runs to the last segment's time + 59.
                        if (seektime>1000000){
                            onStartTime = position+1;
                            NativeAgent.getInstance().onPlayBack(sd_Type,deviceId,seektime,timeEnd+59);
                        } else {
                            onStartTime=sdTimeList.get(0).getStartPosition()+1;
                            NativeAgent.getInstance().onPlayBack(sd_Type,deviceId,timeStart,timeEnd+59);
                        }
                    }
                }
            } else {
                // Pausing also ends a recording and returns to normal speed, so the next resume
                // plays at 1x with snapshot and record enabled.
                isPlay = false;
                setSnapshot(false);
                play_imgb.setVisibility(View.VISIBLE);
                videoHandler.removeMessages(SHOW_BUFFERING);
                videoHandler.removeMessages(HIDE_BUFFERING);
                playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                buffer_pbar.setVisibility(View.GONE);
                if (isStartRecord) {
                    stopRecord();
                }
                if (isSpeed!=1){
                    isSpeed=1;
                    playback_speed_tv.setText("");
                    speed_cross_tv.setText("");
                    speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                    speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                    NativeAgent.getInstance().avPlaybackQuick(isSpeed);
                    initSnapRecord();
                }
                isPausePlayback = true;
                NativeAgent.getInstance().avPausePlayback();
            }
        }
    };
    View.OnClickListener record_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Recording is only allowed while playing at normal speed.
            if (!isPlay) return;
            if (isSpeed!= 1){
                ToastUtil.showToast(getActivity(),getString(R.string.ip116_speed_zantingzhuangtai));
                return;
            }
            synchronized (lock){
                if (!isStartRecord) {//开始录像
                    // A PNG snapshot and the MP4 share one timestamp in the recording directory,
                    // so stopRecord can find both.
                    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                    recordDate = mDateFormat.format(new Date());
                    String picPath=FCI.getRecordPathDir(deviceId,IP116sCtrl.getCache().getUsername());
                    String filePNGName =FCI.IP116Plus_VIDEO_FILE_NAME+recordDate+".png";
                    NativeAgent.getInstance().startYUV2snapshot(picPath, filePNGName);
                    String fileMP4Name = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate +".mp4";
                    recordNum = 0;
                    NativeAgent.getInstance().startYUV2Mp4(picPath ,fileMP4Name);
                    isStartRecord=true;
                    record_down_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
                    recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
                    // Daemon timer ticking every second, starting immediately. Each tick runs on
                    // the UI thread, shows recordNum formatted by MyUtil.num2time, then increments
                    // it.
                    timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    if (isStartRecord) {
                                        String a = MyUtil.num2time(recordNum);
                                        rectiming_tv.setText(a);
                                        recordNum++;
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
                    rec_rlt.setVisibility(View.VISIBLE);
                }
                else/*停止录像*/{
                   stopRecord();
                }
            }
        }
    };
    View.OnClickListener speed_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only while playing and not recording. Presses cycle 1, 2, 4, 1; any other value goes
            // to 2. Snapshot and record are disabled at 2 and 4 and restored at 1.
            if (!isPlay) return;
            if (isStartRecord){
                ToastUtil.showToast(getActivity(),getString(R.string.ip116_live_zantingzhuangtai));
                return;
            }
            if (isSpeed==2){
                isSpeed=4;
                playback_speed_tv.setText("x4");
                speed_cross_tv.setText("x4");
                speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
                speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
                NativeAgent.getInstance().avPlaybackQuick(isSpeed);
                stopSnapRecord();
            }
            else if (isSpeed==4){
                isSpeed=1;
                playback_speed_tv.setText("");
                speed_cross_tv.setText("");
                speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                NativeAgent.getInstance().avPlaybackQuick(isSpeed);
                initSnapRecord();
            }
            else{
                isSpeed=2;
                playback_speed_tv.setText("x2");
                speed_cross_tv.setText("x2");
                speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
                speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
                NativeAgent.getInstance().avPlaybackQuick(isSpeed);
                stopSnapRecord();
            }
        }
    };
    View.OnClickListener snapshot_oClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The snapshot is written on a new thread under the snapshot directory with a
            // timestamped name. The lock only covers starting that thread.
            if(isPlay == false)return;
            synchronized (lockShoot) {
                new Thread() {
                    public void run() {
                        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                        String date = mDateFormat.format(new Date());
                        String filePNGName = FCI.IP116Plus_PIC_FILE_NAME+date+".png";
                        String picPath=FCI.getSnapshotPathDir(deviceId,IP116sCtrl.getCache().getUsername());
                        NativeAgent.getInstance().startYUV2snapshot(picPath,filePNGName);
                    }
                }.start();
            }
            // Flash effect: the overlay fades from 0.3 alpha to 0 over 300 ms.
            ObjectAnimator oa = ObjectAnimator.ofFloat(shootback_v, "alpha", 0.3f, 0);
            oa.setDuration(300);
            oa.start();
            Capture();
        }
    };
    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that
     * constructs the fragment.
     */
    private Handler videoHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_BUFFERING:
                    play_imgb.setVisibility(View.GONE);
                    buffer_pbar.setVisibility(View.VISIBLE);
                    break;
                case HIDE_BUFFERING:
                    play_imgb.setVisibility(View.GONE);
                    buffer_pbar.setVisibility(View.GONE);
                    break;
                // Target time = first segment time + (position - first start position) * 60.
                // Before the first segment's minute it clamps to the first segment. Inside the
                // range it snaps to the start of the segment preceding the first one that begins
                // later. At or past the last segment's minute it clamps to the last segment and
                // sets isSeekMax. For example, with the first segment at T and position 480,
                // segments at T, T+3600, T+7200 and T+10800, and position 605: the target is
                // T+7500, and T+10800 is the first later time, so the seek goes to T+7200 at that
                // segment's position.
                case SEEK_TIME:
                    int count=sdTimeList.size();
                    if (count>0){
                        int startTime=sdTimeList.get(0).getTime();
                        int startLen=sdTimeList.get(0).getStartPosition();
                        seektime=startTime+(position-startLen)*60;
                        IP116sSdTime ta2 = sdTimeList.get(count-1);
                        if (startTime/60>seektime/60){
                            seektime=startTime;
                            position=startLen;
                            if (!isSeekMax){
                                NativeAgent.getInstance().avSeekPlayback(deviceId,seektime);
                            } else {
                                NativeAgent.getInstance().onPlayBack(sd_Type,deviceId,seektime,ta2.getTime()+59);
                            }
                            isSeekMax=false;
                        } else if (ta2.getTime()/60>seektime/60){
                            for (int j=1;j<sdTimeList.size();j++){
                                IP116sSdTime ta3 = sdTimeList.get(j);
                                IP116sSdTime ta4 = sdTimeList.get(j-1);
                                if (ta3.getTime()>seektime){
                                    seektime=ta4.getTime();
                                    position=ta4.getStartPosition();
                                    break;
                                }
                            }

                            // After a clamp to the end the stream is restarted with onPlayBack
                            // instead of seeking.
                            if (!isSeekMax){
                                NativeAgent.getInstance().avSeekPlayback(deviceId,seektime);
                            } else {
                                NativeAgent.getInstance().onPlayBack(sd_Type,deviceId,seektime,ta2.getTime()+59);
                            }
                            isSeekMax=false;
                        } else {
                            seektime=ta2.getTime();
                            position=ta2.getStartPosition();
                            if (!isSeekMax){
                                NativeAgent.getInstance().avSeekPlayback(deviceId,seektime);
                            } else {
                                NativeAgent.getInstance().onPlayBack(sd_Type,deviceId,seektime,ta2.getTime()+59);
                            }
                            isSeekMax=true;
                        }
                        // Both wheels show the snapped position before the stored value is lowered
                        // by one.
                        seekbar_down_twh_c.setPosition(position);
                        seekBarHor_twh_c.setPosition(position);
                        position--;
                    }
                    break;
                // Timeout after a range request: if no segments have arrived, the controls return
                // to the stopped state. The offline picture is shown whenever the account reports
                // the device offline.
                case PLAYWAIT:
                    if (sdTimeList.size()<1){
                        play_imgb.setVisibility(View.VISIBLE);
                        playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                        play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                        buffer_pbar.setVisibility(View.GONE);
                        isPlay=false;
                        setSnapshot(false);
                    }
                    Account account = IP116sCtrl.getAcMger().getAccount(deviceId);
                    if (account!=null&&account.getOnline() != 1) {
                        play_imgb.setImageResource(R.drawable.ip116_offline_pic);
                    }
                    break;
            }
        }
    };
}
