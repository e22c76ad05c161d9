/*
 * Shows the live video of one camera, chosen by gid, in a GLSurfaceView fed by NativeAgent, with
 * controls for sound, hold-to-talk, snapshots, MP4 recording, pinch-and-drag zoom, a privacy
 * switch and menu links to other pages. Tapping play calls play(), which starts the player and
 * arms a 10-second TIME_OUT. LiveDataBus events for buffering and living then post handler
 * messages that flip isPlaying, and the sound, talk, snapshot and record controls refuse to act
 * until it is true. The observers are registered in onResume and removed in onStop, which also
 * runs onStopPlay to stop the player and reset playback, recording and zoom state. A firmware
 * check runs from deviceInfoMsg through getDeviceLates and getLatestfw, and its reply comes back
 * via lateFwObserver into fwUpData, which may open an update dialog.
 */
package com.drataLor.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.am.mode.LateFwBean;
import com.base.jninative.GLRenderer;
import com.base.jninative.MemoryCache;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.Log;
import com.base.utils.MyUtil;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.DateUtils;
import com.drataLor.IP116sCtrl;
import com.drataLor.SelnevikDialog;
import com.drataLor.ToastUtil;
import com.drataLor.activity.IP116sMainActivity;
import com.view.SwitchButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is also the OnTouchListener of the video surface and the GestureDetector's
 * listener, so onTouch handles taps and pinches while onScroll handles one-finger panning once the
 * picture is zoomed in.
 */
public class IP116sLiveVideoFragment extends IP116sSettingBaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private static final Log LOG = Log.getLog();
    /**
     * The handler's case for this code does nothing.
     */
    private static final int GET_DISPLAYMODE = 0X03;
    /**
     * Ratio 1.0 is the unzoomed view; pinching in below it snaps back to it, and onScroll pans
     * only while the ratio is above it.
     */
    private static final float SCALE_MID = 1.0f; // 中等比例
    /**
     * The bound is checked before each ×1.02 pinch step, so the last step can land just past it,
     * e.g. 9.9 × 1.02 ≈ 10.1.
     */
    private static final float SCALE_MAX = 10.0f; // 放大最大比例
    /**
     * Handler message codes: SHOW_BUFFERING and HIDE_BUFFERING come from the buffing and living
     * observers, TIME_OUT from play(), and STOP_MIC from releasing a long press on the mic.
     */
    private static final int SHOW_BUFFERING = 0x000;
    private static final int HIDE_BUFFERING = 0x001;
    private static final int TIME_OUT = 0x004;
    private static final int STOP_MIC = 0x005;

    private View view;
    private FragmentManager ftm;
    private ImageView record_imgv;
    private ImageView history_imgv;
    private ImageView replay_imgv;
    private Timer timer;
    private ImageView live_pic_imgb;
    private ImageView play_imgb;
    private ImageView audio_imgv;
    private ImageView mic_imgv;
    private ImageView audioCross_imgv;
    private TextView hold_talk_tv;
    private TextView hold_talk_tv2;
    private ImageButton actionBack;
    private ImageButton actionWifi;
    private ImageButton actionRightEdit;
    private MemoryCache mMemoryCache;
    private RelativeLayout rec_rlt;
    private TextView rectiming_tv;
    private ImageView set_imgv;
    /**
     * Device id of the camera on screen, read once in onCreate; every observer compares incoming
     * ids against it, and every file path and native call is keyed by it.
     */
    private String gid;
    private TextView hint_tv;
    private LinearLayout page_llt;
    /**
     * True while two or more fingers are down; onScroll ignores drags then, so a pinch never pans.
     */
    private boolean zoom_picture = false;
    private SwitchButton priv_sbtn;
    private ImageView snapshot_imgv;
    private ImageView snapshotCross_imgv;
    private View clickback_v;
    private ProgressBar buffing_pBar;
    private RelativeLayout priv_name_rlt;
    private TextView name_tv;
    private ImageView recordCross_imgv;
    /**
     * Set as soon as play() is called, before any frames arrive; isPlaying only turns true on
     * HIDE_BUFFERING, so the gap between the two is the buffering phase.
     */
    private boolean isPlayStatus = false; // 表示是否在播放状态，和设备连接点播放时的状态也对应，华丽的分界线
    private boolean isPlaying = false; // 表示是否是播放状态，为了方便异常情况的处理
    private boolean isCrossScreen = false; // 是否是横屏状态
    private RelativeLayout fullvideo_rlt;
    private GLSurfaceView glsurface_gl;
    private boolean isVisible = true; // 是否显示控制面板
    private RelativeLayout scale_rlt;
    private TextView scale_tv;
    private ImageView logo_rlt;
    private RelativeLayout Cross_rlt;
    private ImageView micCross_imgv;
    /**
     * True between starting and stopping an MP4 in record_oClickListener; the timer task only
     * advances recordNum while it holds.
     */
    private boolean isStartRecord = false;
    private boolean audioIsClick = false; // 判断是声音的开关情况
    private boolean isLongPressMode = false; // 双向语音的操作(长按是双向语音)
    /**
     * Turns true on a one-finger ACTION_MOVE and is cleared on a one-finger ACTION_UP or when a
     * second finger lands; it gates onScroll panning and blocks the double-tap zoom reset.
     */
    private boolean Translate = false;
    private boolean is_mic = false; // 单向麦克风，开关语音
    /**
     * Set when the user confirms privacy mode in privacyVideo and cleared by play() or by turning
     * the switch back on; while true, snapshots are refused and the record button only stops and
     * cleans up.
     */
    private boolean isClosed = false;
    private ImageView ip116_live_pir_imgv;
    private View top_v;
    protected ImageView talk_loading;

    /**
     * Reads the shared cache, fragment manager and gid before any view exists, since initView and
     * all the observers depend on gid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMemoryCache = IP116sCtrl.getMemoryCache();
        ftm = getActivity().getSupportFragmentManager();
        gid = IP116sCtrl.getCache().getIP116Gid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set on the activity's window, not on this fragment's view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = inflater.inflate(R.layout.ip116s_frag_video, null);
        this.view = view;
        // Lets the sensor rotate the screen while the page is open; onStopPlay locks it back to
        // portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        showActionTitle();
        // initActionTitle must run before initView, because initView attaches click listeners to
        // the menu views that initActionTitle inflates.
        initActionTitle();
        initView();
        // Runs the authorization-date check once at creation; later checks come from
        // updateTimeObserver.
        updateTime();
        return this.view;
    }

    /**
     * Only this camera's reply counts, once its version (Current) is known. The uploading dialog is
     * then closed before the reply is evaluated, whatever the result.
     */
    private void fwUpData(LateFwBean aBean) {
        if (Current == null || !gid.equals(aBean.getDeviceId())) return; // the key carries every page's and device's reply
        SelnevikDialog.showUploading.close();
        String fw_ver = aBean.getFwVer();
        latest_url = aBean.getLatestUrl();
        String force_update = aBean.getForceUpdate(); // 是否强制服务器推送升级
        String device_id = aBean.getDeviceId();
        aBean.getCurVer();
        String new_ver = current_Fw;
        int dev_ver = 0;
        int Dev_Cur = 0;
        // Versions are compared one dot-separated number at a time against current_Fw; dev_ver
        // is 1 when the latest is newer. A version without a dot leaves dev_ver at 0, so no
        // prompt follows.
        if (fw_ver != null && fw_ver.contains(".")) {
            new_ver = fw_ver.replaceAll("\\.", "").trim();
            dev_ver = FCI.compareVersion(fw_ver.trim(), current_Fw) > 0 ? 1 : 0;
        }
        // A newer version with force_update "1" opens the forced-update dialog for any such reply;
        // any other value goes to the optional prompt.
        if (new_ver != null && dev_ver > Dev_Cur) {
            if (force_update.equals("1")) { // 服务器推送
                upDateFw(fw_ver, latest_url);
            } else {
                // mAuthDeviceUpdateList records devices already prompted, so the optional prompt
                // appears once per device id for as long as the shared cache keeps the list;
                // deviceInfoMsg also skips the firmware query for ids on it.
                if (!IP116sCtrl.getMemoryCache().mAuthDeviceUpdateList.contains(device_id)) {
                    ShowUpdateDevice();
                    IP116sCtrl.getMemoryCache().mAuthDeviceUpdateList.add(device_id);
                }
            }
        }
    }

    /**
     * Reacts only to info about this camera: it refreshes the name and privacy views and, the
     * first time a firmware version becomes known, starts the latest-firmware query. Once
     * current_Fw holds a value, later messages only refresh the views.
     */
    private void deviceInfoMsg(ResqMsg aStEvent_ble) {
        if (aStEvent_ble.getDeviceId().equals(gid)) {
            updateViewDevice();
            if (current_Fw == null || current_Fw.length() == 0) {
                // The version comes from the memory cache under gid + "fw_version"; if it is still
                // null or empty, getDeviceLates does not set Current from it and fwUpData ignores
                // the reply.
                current_Fw = getMemoryCache().get(gid + "fw_version");
                if (gid != null && gid.length() != 0) {
                    if (!IP116sCtrl.getMemoryCache().mAuthDeviceUpdateList.contains(gid)) {
                        Account aAccount = IP116sCtrl.getAcMger().getAccount(gid);
                        // Accounts with auth 2 never trigger the firmware query; the same value
                        // also hides the privacy switch and routes the settings button to the
                        // share page.
                        if (aAccount != null && aAccount.getAuth() != 2) {
                            getDeviceLates(gid);
                        }
                    }
                }
            }
        }
    }


    /**
     * Online enables the play button; offline swaps in the offline image, makes it unclickable and
     * unchecks the privacy switch.
     */
    private void setViewStatus(boolean isOnline) {
        if (isOnline) {
            play_imgb.setImageResource(R.drawable.ip116_btn_play_nor);
            play_imgb.setClickable(true);
        } else {
            play_imgb.setImageResource(R.drawable.ip116_offline_pic);
            play_imgb.setClickable(false);
            priv_sbtn.setChecked(false);

        }
    }


    /**
     * These observers are fields so the same instance that onLiveDataEventForever attaches can be
     * found again by removeObserver in onLiveDataEventRemove.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg aStEvent_ble) {
            deviceInfoMsg(aStEvent_ble);
        }

    };
    private Observer<String> buffingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.e("KEY_P2P_PLAY_BUFFING==>>" + s);
            // Buffering is shown only after a one-second delay; if a living event arrives first it
            // removes this pending message, so short stalls never show the spinner.
            handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 1000);
        }

    };
    private Observer<String> livingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.e("KEY_P2P_PLAY_LIVING==>>" + s);
            // Cancels any delayed SHOW_BUFFERING before hiding, so a buffing event just before
            // this one cannot reopen the spinner.
            handler.removeMessages(SHOW_BUFFERING);
            handler.sendEmptyMessage(HIDE_BUFFERING);
            // A frame is saved as live.png on a worker thread; onResume shows that file behind the
            // play button as the last picture seen.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String mFullPath = FCI.getSnapshotPathDir(gid, IP116sCtrl.getCache().getUsername());
                    NativeAgent.getInstance().startYUV2snapshot(mFullPath, "live.png");
                }
            }).start();
        }

    };
    private Observer<String> deviceOnlineState = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (gid.equals(s)) {
                // While a stream plays, HIDE_BUFFERING has hidden the play button, so online and
                // offline changes are applied only when not playing; onResume re-reads the state
                // anyway.
                if (!isPlaying) {
                    setViewStatus(true);
                }
            }
        }
    };
    private Observer<String> deviceOfflineState = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (gid.equals(s)) {
                if (!isPlaying) {
                    setViewStatus(false);
                }
            }
        }
    };
    /**
     * Every reply on the shared key reaches fwUpData, which does its own filtering by device and
     * by Current.
     */
    private Observer<LateFwBean> lateFwObserver = new Observer<LateFwBean>() {
        @Override
        public void onChanged(@Nullable LateFwBean aIos_getLate_fw) {
            fwUpData(aIos_getLate_fw);
        }
    };
    /**
     * Re-runs the authorization-date check whenever a phone time event is posted.
     */
    private Observer<String> updateTimeObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String aEvent) {
            updateTime();
        }

    };

    /**
     * Only accounts with auth 2 are checked: when DateUtils.myChecAuthDate fails and
     * IP116sCtrl.isIP116Auth is false the activity switches to fragment 2, when it passes and the
     * flag is true it switches to fragment 0, and in the other cases nothing changes. The cast
     * requires the host to be an IP116sMainActivity.
     */
    private void updateTime() {
        Account aAccount = IP116sCtrl.getAcMger().getAccount(gid);
        if (aAccount != null && aAccount.getAuth() == 2) {
            if (!DateUtils.myChecAuthDate(aAccount)) {
                if (!IP116sCtrl.isIP116Auth) {
                    ((IP116sMainActivity) mContext).startFragment(2);
                }
            } else {
                if (IP116sCtrl.isIP116Auth) {
                    ((IP116sMainActivity) mContext).startFragment(0);
                }
            }
        }
    }


    /**
     * The title buttons live in the activity's layout, not in this fragment's, so they are found
     * through getActivity(). The dropdown menu view inflated here is later wrapped in the
     * PopupWindow by onClick.
     */
    @SuppressLint("ResourceAsColor")
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
        actionRightEdit.setImageResource(R.drawable.aw1_h_nav);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);

        actionRightEdit.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);

        actionRightEdit.setOnClickListener(this);
        actionBack.setOnClickListener(this);

        mTitleMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.ip116s_live_title_menu, null);

        // Replay, history and alarm entries sit inside the menu view, not on the page; their
        // clicks go to onClick, which dismisses the popup after navigating.
        replay_imgv = (ImageView) mTitleMenuView.findViewById(R.id.ip116_live_replay_imgv);

        history_imgv = (ImageView) mTitleMenuView.findViewById(R.id.ip116_live_history_imgv);
        ip116_live_pir_imgv = (ImageView) mTitleMenuView.findViewById(R.id.ip116_live_pir_imgv);
        if (appConfig.APP_PACKAGT_NAME == 3) {
            LinearLayout main_rlt = (LinearLayout) mTitleMenuView.findViewById(R.id.main_rlt);
            main_rlt.setBackgroundColor(getActivity().getResources().getColor(R.color.ip116_setting));
        }

    }

    /**
     * The talk_loading drawable must be an AnimationDrawable or the cast throws; the animation
     * keeps running while the mic handlers only toggle the view's visibility.
     */
    private void startLoadingAnim() {
        AnimationDrawable animationDrawable = (AnimationDrawable) talk_loading.getDrawable();
        animationDrawable.start();
    }

    /**
     * Binds every view, wires listeners, sizes the video area and hands the surface to the native
     * renderer for gid. Each control has a portrait view and a "Cross" twin in the landscape
     * overlay, and both get the same listener, so every state change has to repaint both images.
     */
    private void initView() {
        page_llt = (LinearLayout) view.findViewById(R.id.ip116s_video_page_llt);
        talk_loading = (ImageView) view.findViewById(R.id.ip116s_talk_loading);
        startLoadingAnim();
        hold_talk_tv = (TextView) view.findViewById(R.id.ip116_hold_to_talk_tv);
        hold_talk_tv2 = (TextView) view.findViewById(R.id.ip116_hold_to_talk_tv2);
        top_v = view.findViewById(R.id.ip116s_video_top_v);
        live_pic_imgb = (ImageView) view.findViewById(R.id.ip116s_live_pic_imgb);
        fullvideo_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_fullvideo_rlt);
        glsurface_gl = (GLSurfaceView) view.findViewById(R.id.ip116s_video_glsurface_gl);
        scale_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_scale_rlt);
        play_imgb = (ImageView) view.findViewById(R.id.ip116s_video_play_imgb);
        rectiming_tv = (TextView) view.findViewById(R.id.ip116s_video_rectiming_tv);
        buffing_pBar = (ProgressBar) view.findViewById(R.id.ip116s_video_buffing_pBar);
        logo_rlt = (ImageView) view.findViewById(R.id.ip116s_video_logo_rlt);
        Cross_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_Cross_rlt);
        micCross_imgv = (ImageView) view.findViewById(R.id.ip116s_video_micCross_imgv);
        audioCross_imgv = (ImageView) view.findViewById(R.id.ip116s_video_audioCross_imgv);
        snapshotCross_imgv = (ImageView) view.findViewById(R.id.ip116s_video_snapshotCross_imgv);
        recordCross_imgv = (ImageView) view.findViewById(R.id.ip116s_video_recordCross_imgv);
        mic_imgv = (ImageView) view.findViewById(R.id.ip116s_video_mic_imgv);
        audio_imgv = (ImageView) view.findViewById(R.id.ip116s_video_audio_imgv);
        snapshot_imgv = (ImageView) view.findViewById(R.id.ip116s_video_snapshot_imgv);
        record_imgv = (ImageView) view.findViewById(R.id.ip116s_video_record_imgv);
        rec_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_rec_rlt);
        scale_tv = (TextView) view.findViewById(R.id.ip116s_video_scale_tv);
        hint_tv = (TextView) view.findViewById(R.id.ip116s_video_hint_tv);
        clickback_v = view.findViewById(R.id.ip116s_video_clickback_v);
        set_imgv = (ImageView) view.findViewById(R.id.ip116s_video_set_imgv);
        priv_name_rlt = (RelativeLayout) view.findViewById(R.id.ip116_live_priv_name_rlt);
        priv_sbtn = (SwitchButton) view.findViewById(R.id.ip116_live_priv_sbtn);
        if (appConfig.APP_PACKAGT_NAME == 6) {
            priv_sbtn.setBackDrawable(getResources().getDrawable(
                    R.drawable.selnevik_accset_agl_witch_back_drawable));
        }
        name_tv = (TextView) view.findViewById(R.id.ip116_live_name_tv);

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
        // Touches on the surface go to onTouch for tap, double-tap, pinch and drag handling.
        glsurface_gl.setOnTouchListener(this); // 触发手势
        glsurface_gl.setFocusable(true);
        glsurface_gl.setClickable(true);
        // Lays out for the orientation the page opens in, which also sizes the video area.
        changeLayout(getResources().getConfiguration());
        // Binds the GL surface to the native agent for this gid; onResume later calls updateGlView
        // with the same gid.
        NativeAgent.getInstance().initOneABView(gid, glsurface_gl);
        Account aAccount = IP116sCtrl.getAcMger().getAccount(gid);
        if (aAccount != null) {
            if (aAccount.getAuth() == 2) {
                priv_sbtn.setVisibility(View.GONE);
            }
        }
        // A checked switch means privacy mode 0 with the video shown, matching updateViewDevice.
        // Unchecking never sticks on its own: the switch is set back to checked and either the
        // recording notice or the privacy confirmation dialog decides, and only that dialog's OK
        // unchecks it and sends mode 1.
        priv_sbtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Account aAccount = IP116sCtrl.getAcMger().getAccount(gid);
                if (aAccount != null) {
                    // Any change while the camera is offline is rejected and the switch left
                    // unchecked.
                    if (aAccount.getOnline() != 1) {
                        ToastUtil.showToast(getActivity(), R.string.device_offline);
                        priv_sbtn.setChecked(false);
                        return;
                    }
                    if (!isChecked) {
                        // Privacy cannot be turned on during a recording; showBuild only informs,
                        // and the switch stays checked.
                        if (isStartRecord == true) {
                            priv_sbtn.setChecked(true);
                            showBuild();
                        } else {
                            priv_sbtn.setChecked(true);
                            privacyVideo(priv_sbtn);
                        }
                    } else {
                        // Turning the switch on sends mode 0 and clears isClosed so snapshot and
                        // record work again.
                        sendSetPrivMode_H(0);
                        isClosed = false;
                    }
                }
            }
        });
    }


    /**
     * Hold-to-talk: a press of at least 800 ms starts two-way audio through two_way_speaker, while
     * releasing earlier only cancels the pending runnable and resets icons. The portrait and
     * landscape branches differ only in which hint text they show.
     */
    View.OnTouchListener mic_onTouchListener = new View.OnTouchListener() {// 定义一个触摸监听
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false on ACTION_DOWN declines the gesture, so the rest of this touch
            // sequence is not delivered here and no talk can start while the stream is not
            // playing.
            if (isPlaying == false && event.getAction() == MotionEvent.ACTION_DOWN) {
                ToastUtil.showToast(getActivity(), getString(R.string.pt180_toast_zhangtingzhuangtai));
                return false;
            }
            if (!isCrossScreen) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Example: releasing after 500 ms removes the callback before it runs, so
                    // isLongPressMode stays false and STOP_MIC is never sent.
                    handler.postDelayed(two_way_speaker, 800);
                    hold_talk_tv.setVisibility(View.VISIBLE);
                    mic_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
                    micCross_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    hold_talk_tv.setVisibility(View.GONE);
                    handler.removeCallbacks(two_way_speaker);
                    if (isLongPressMode == true) {
                        isLongPressMode = false;
                        audioIsClick = true;
                        audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
                        audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
                        // STOP_MIC runs 500 ms later, stopping the outgoing audio and sending
                        // onAudioMute(0); the icons already show sound on to match.
                        handler.sendEmptyMessageDelayed(STOP_MIC, 500);

                    }
                    mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
                    micCross_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
                    talk_loading.setVisibility(View.GONE);

                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(two_way_speaker, 800);
                    hold_talk_tv2.setVisibility(View.VISIBLE);
                    mic_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
                    micCross_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    hold_talk_tv2.setVisibility(View.GONE);
                    handler.removeCallbacks(two_way_speaker);
                    if (isLongPressMode == true) {
                        isLongPressMode = false;
                        audioIsClick = true;
                        audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
                        audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
                        handler.sendEmptyMessageDelayed(STOP_MIC, 500);

                    }
                    mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
                    micCross_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
                    talk_loading.setVisibility(View.GONE);

                }
            }
            // Returning true keeps the later events of the press, including the ACTION_UP that
            // ends the talk.
            return true;
        }
    };

    // 长按麦克风达到延时后开启双向语音
    private Runnable two_way_speaker = new Runnable() {
        // Runs on the main thread through the handler once the hold delay passes. isLongPressMode
        // tells the release branch that a talk is active. Playback is muted with onAudioMute(1)
        // while the mic is open and unmuted only by STOP_MIC after release.
        @Override
        public void run() {
            isLongPressMode = true;
            if (isCrossScreen == true) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            talk_loading.setVisibility(View.VISIBLE);
            hold_talk_tv.setVisibility(View.GONE);// 响应长按表示会话成功
            audioIsClick = true;
            audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
            audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
            NativeAgent.getInstance().onAudioMute(1);
            NativeAgent.getInstance().onStartAudio();
        }
    };

    View.OnClickListener mic_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying == false) {
                ToastUtil.showToast(getActivity(), getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            if (is_mic == true) {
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

    /**
     * Toggles the speaker, where audioIsClick true means sound on. Going off sends onAudioMute(1)
     * with the sound-off icon, going on sends onAudioMute(0) with the sound-on icon, on both the
     * portrait and landscape buttons.
     */
    View.OnClickListener audio_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying == false) {
                ToastUtil.showToast(getActivity(), getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            if (audioIsClick == true) {
                audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
                audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
                NativeAgent.getInstance().onAudioMute(1);
            } else {
                audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
                audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
                NativeAgent.getInstance().onAudioMute(0);
            }
            audioIsClick = !audioIsClick;

        }
    };
    View.OnClickListener snapshot_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Refused unless frames are playing and privacy mode is off.
            if (isPlaying == true && !isClosed) {
                // The native YUV-to-PNG call runs on a new thread so it does not block the UI; the
                // lock is held only while the thread is started.
                synchronized (lockShoot) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Locale.US keeps the timestamp digits ASCII whatever the device
                            // language; two taps within the same second produce the same file
                            // name.
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                            String timeStmap = format.format(new Date());
                            String pictureName = FCI.IP116Plus_PIC_FILE_NAME + timeStmap + ".png";

                            String mFullPath = FCI.getSnapshotPathDir(gid, IP116sCtrl.getCache().getUsername());
                            NativeAgent.getInstance().startYUV2snapshot(mFullPath, pictureName);
                        }
                    }).start();
                }
                // A quick fade of clickback_v from 0.3 alpha to 0 over 300 ms gives visual
                // feedback for the shot.
                ObjectAnimator anim = ObjectAnimator.ofFloat(clickback_v, "alpha", 0.3f, 0.0f);
                anim.setDuration(300);
                anim.start();
                Capture();
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.pt180_toast_zhangtingzhuangtai));
            }
        }
    };
    /**
     * Firmware version of the camera, filled from the memory cache in deviceInfoMsg and stripped
     * of "-debug" in getDeviceLates; it is sent with the latest-firmware query and compared with
     * the reply in fwUpData.
     */
    private String current_Fw = null; // 当前设备版本
    /**
     * Monitor held while a recording is started or stopped.
     */
    private byte[] lock = new byte[0];
    /**
     * Starts or stops an MP4 recording of the live stream. Both files share the recordDate stamp:
     * a PNG thumbnail and the MP4 go to the record directory, and a once-per-second timer shows
     * the elapsed time.
     */
    View.OnClickListener record_oClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying == false) {
                ToastUtil.showToast(getActivity(), getString(R.string.pt180_toast_zhangtingzhuangtai));
                return;
            }
            // In privacy mode nothing new starts; a running recording is stopped and, if short,
            // its files are removed.
            if (isClosed) {
                // recordNum counts timer ticks and the first tick runs at once, so a value under 4
                // means the recording lasted less than about three seconds, and such clips and
                // thumbnails are deleted. E.g. stopped at 2.5 s, ticks at 0, 1 and 2 s give 3, so
                // both files go; stopped at 3.2 s gives 4 and they stay.
                if (recordDate != null && recordNum < 4) {
                    String mp4Name = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".mp4";
                    String mFullPath = FCI.getRecordPath(gid, mp4Name, IP116sCtrl.getCache().getUsername());
                    File videoFile = new File(mFullPath);
                    FCI.deleteFile(videoFile);
                    String pngName = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".png";
                    String pngFullpath = FCI.getRecordPath(gid, pngName, IP116sCtrl.getCache().getUsername());
                    File pngFile = new File(pngFullpath);
                    FCI.deleteFile(pngFile);
                }
                if (isStartRecord) {
                    record_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
                    recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
                    if (timer != null) {
                        timer.cancel();
                    }

                    rec_rlt.setVisibility(View.GONE);
                    isStartRecord = false;
                    NativeAgent.getInstance().onStopRecordMP4();
                }
                return;
            }

            synchronized (lock) {
                if (!isStartRecord) {
                    // The stamp is kept in recordDate so the stop branch and onStopPlay can
                    // rebuild the same .mp4 and .png names for deletion.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                    recordDate = format.format(new Date());
                    String mFullPath = FCI.getRecordPathDir(gid, IP116sCtrl.getCache().getUsername());
                    String pngName = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".png";
                    // The thumbnail is taken before the MP4 starts, under the same stamp as the
                    // video.
                    NativeAgent.getInstance().startYUV2snapshot(mFullPath, pngName);
                    String aud_fql_filename = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".mp4";
                    // Reset before the timer starts so the short-clip check counts from this
                    // recording.
                    recordNum = 0;
                    NativeAgent.getInstance().startYUV2Mp4(mFullPath, aud_fql_filename);
                    isStartRecord = true;
                    recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
                    record_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
                    // A daemon timer, so it does not keep the process alive; its task runs off the
                    // main thread and hops to the UI thread to touch rectiming_tv.
                    timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() { // UI thread
                                @Override
                                public void run() {
                                    // Checked again on the UI thread because a stop may come after
                                    // the tick was queued. Example: the first tick shows
                                    // MyUtil.num2time(0) and leaves recordNum at 1.
                                    if (isStartRecord) {
                                        String recTime = MyUtil.num2time(recordNum);
                                        LOG.i("recording-time:" + recTime);
                                        recordNum++;
                                        rectiming_tv.setText("" + recTime);
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
                    rec_rlt.setVisibility(View.VISIBLE);
                } else {
                    if (recordDate != null && recordNum < 4) {
                        String mp4Name = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".mp4";
                        String mFullPath = FCI.getRecordPath(gid, mp4Name, IP116sCtrl.getCache().getUsername());
                        File videoFile = new File(mFullPath);
                        FCI.deleteFile(videoFile);
                        String pngName = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".png";
                        String pngFullpath = FCI.getRecordPath(gid, pngName, IP116sCtrl.getCache().getUsername());
                        File pngFile = new File(pngFullpath);
                        FCI.deleteFile(pngFile);
                    }
                    rec_rlt.setVisibility(View.GONE);
                    record_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
                    recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
                    timer.cancel();
                    isStartRecord = false;
                    NativeAgent.getInstance().onStopRecordMP4();
                }
            }

        }
    };


    /**
     * Each resume re-registers the bus observers, rebinds the GL view and puts the page back in
     * its stopped state with the play button showing, so the user has to tap play again.
     */
    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
        NativeAgent.getInstance().updateGlView(gid);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        actionRightEdit.setImageResource(R.drawable.aw1_h_nav);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionRightEdit.setVisibility(View.VISIBLE);
        // The surface stays hidden until HIDE_BUFFERING shows it, so the live.png picture is what
        // the user sees until frames arrive.
        glsurface_gl.setVisibility(View.INVISIBLE);
        initVideoWindowLayout();
        isPlayStatus = false;
        isPlaying = false;
        setSnapshot(false);
        is_mic = false;
        mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
        micCross_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
        record_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
        recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);

        if (isPlayStatus == false) {
            play_imgb.setVisibility(View.VISIBLE);
            buffing_pBar.setVisibility(View.GONE);
            logo_rlt.setVisibility(View.GONE);
            audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
        } else {
            play_imgb.setVisibility(View.GONE);
            buffing_pBar.setVisibility(View.VISIBLE);
            if (audioIsClick == true) {
                NativeAgent.getInstance().onAudioMute(0);
                audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
                audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
            } else {
                NativeAgent.getInstance().onAudioMute(1);
                audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
                audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_off);

            }

        }

        updateViewDevice();
        {
            // Shows the last frame saved by livingObserver, if the file exists, behind the play
            // button.
            String path = FCI.getSnapshotPath(gid, "live.png", IP116sCtrl.getCache().getUsername());
            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                live_pic_imgb.setBackground(new BitmapDrawable(bitmap));
                live_pic_imgb.setVisibility(View.VISIBLE);
            }
        }


        // The play button follows the account's online flag; with no account nothing changes.
        Account aAccount = IP116sCtrl.getAcMger().getAccount(gid);
        if (aAccount != null) {
            if (aAccount.getOnline() == 1) {
                setViewStatus(true);
            } else {
                setViewStatus(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        changeLayout(config);

    }


    /**
     * Landscape hides the title, goes full screen and closes the title menu; portrait restores the
     * title, the top spacer and the name row and hides the landscape control overlay. Both end by
     * resizing the video area.
     */
    private void changeLayout(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();
            top_v.setVisibility(View.GONE);
            priv_name_rlt.setVisibility(View.GONE);
            isCrossScreen = true;
            // Clearing this during a talk means the later release no longer takes the branch that
            // schedules STOP_MIC.
            if (isLongPressMode == true) {
                isLongPressMode = false;
            }
            android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showActionTitle();
            top_v.setVisibility(View.VISIBLE);
            priv_name_rlt.setVisibility(View.VISIBLE);
            isCrossScreen = false;
            Cross_rlt.setVisibility(View.GONE);
            android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            // Clears only the fullscreen bit and keeps the window's other flags, such as
            // keep-screen-on.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        initVideoWindowLayout();

    }

    /**
     * Display size and the video area computed from it; onScroll divides drag distances by
     * mAViewWidth and mAViewHeight.
     */
    private int wmHeight;
    private int wmWidth;
    private int mAViewWidth;
    private int mAViewHeight;

    /**
     * Recomputes the video container size from the display each time it is called, from onResume
     * and from every orientation change.
     */
    private void initVideoWindowLayout() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        if (wmHeight > wmWidth) {// 非全屏
            // Portrait keeps a 1280×720 aspect at full width with integer division, e.g. a 1080 px
            // wide screen gives 1080 × 720 / 1280 = 607 px of height.
            mAViewHeight = wmWidth * 720 / 1280;
            mAViewWidth = wmWidth;
            showActionTitle();
        } else {
            mAViewHeight = wmHeight;
            mAViewWidth = wmWidth;
            hideActionTitle();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fullvideo_rlt.getLayoutParams();
        params.height = mAViewHeight;
        params.width = mAViewWidth;
        fullvideo_rlt.setLayoutParams(params);

        RelativeLayout.LayoutParams lp_camera_name = (RelativeLayout.LayoutParams) this.rec_rlt.getLayoutParams();
        RelativeLayout.LayoutParams params_logo = (RelativeLayout.LayoutParams) this.logo_rlt.getLayoutParams();
        params_logo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Logo and recording-indicator sizes and margins are raw pixels, not dp, so they look
        // different across screen densities; landscape gets the larger set.
        if (wmHeight < wmWidth) {
            params_logo.topMargin = 49;
            params_logo.rightMargin = 49;
            params_logo.height = 50;
            params_logo.width = 350;
            lp_camera_name.topMargin = 90;
            lp_camera_name.leftMargin = 30;
        } else {
            params_logo.topMargin = 30;
            params_logo.rightMargin = 30;
            params_logo.height = 32;
            params_logo.width = 248;
            lp_camera_name.topMargin = 45;
            lp_camera_name.leftMargin = 2;
        }
        logo_rlt.setLayoutParams(params_logo);
        rec_rlt.setLayoutParams(lp_camera_name);
    }


    private void setPlaying(boolean playing) {
        isPlaying = playing;
        snapshot_imgv.setEnabled(playing);
        snapshotCross_imgv.setEnabled(playing);
    }

    /**
     * Starts playback; audio always begins muted with audioIsClick false, whatever it was before.
     */
    private void play() {
        // If neither SHOW_BUFFERING nor HIDE_BUFFERING arrives within 10 s, the handler reconnects
        // and calls play() again a second later, re-arming this timeout, so attempts repeat about
        // every 11 s until frames arrive or playback is stopped.
        handler.sendEmptyMessageDelayed(TIME_OUT, 10 * 1000);
        isPlayStatus = true;
        isClosed = false;
        NativeAgent.getInstance().startPlayer(); // 创建和播放器链接成功
        audioIsClick = false;
        NativeAgent.getInstance().onAudioMute(1);
        audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
        audioCross_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
        play_imgb.setVisibility(View.GONE);
        buffing_pBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stops playback and detaches the bus observers whenever the page leaves the screen, pairing
     * with onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        onStopPlay();
        onLiveDataEventRemove();
    }

    /**
     * Tears down playback and returns the state fields to their initial values. The recording
     * timer is cancelled and short recording files deleted; recordDate is cleared only after the
     * short-clip check has used it, so that order must stay.
     */
    public void onStopPlay() {
        if (timer != null) {
            timer.cancel();
        }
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
        // Pushes the reset zoom to the renderer so the next play starts unzoomed.
        GLRenderer.zoom(currentRatio, translationX, translationY);

        NativeAgent.getInstance().onStopAudio();
        isPlayStatus = false;
        isPlaying = false;
        setSnapshot(false);
        NativeAgent.getInstance().stopPlayer();
        // Drops every pending message and runnable, including TIME_OUT, the delayed retry of
        // play(), STOP_MIC and a pending two_way_speaker, so nothing restarts or toggles audio
        // after the stop.
        handler.removeCallbacksAndMessages(null);
        // Locks the activity to portrait; onResume and onCreateView free it again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (recordDate != null && recordNum < 4) {
            String mp4Name = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".mp4";
            String mFullPath = FCI.getRecordPath(gid, mp4Name, IP116sCtrl.getCache().getUsername());
            File videoFile = new File(mFullPath);
            FCI.deleteFile(videoFile);
            String pngName = FCI.IP116Plus_VIDEO_FILE_NAME + recordDate + ".png";
            String pngFullpath = FCI.getRecordPath(gid, pngName, IP116sCtrl.getCache().getUsername());
            File pngFile = new File(pngFullpath);
            FCI.deleteFile(pngFile);
        }
        recordDate = null;
        zoom_picture = false;
        isPlayStatus = false; // 表示是否在播放状态，和设备连接点播放时的状态也对应，华丽的分界线
        isCrossScreen = false; // 是否是横屏状态
        isVisible = true; // 是否显示控制面板
        isStartRecord = false;
        audioIsClick = false; // 判断是声音的开关情况
        isLongPressMode = false; // 双向语音的操作(长按是双向语音)
        Translate = false;
        is_mic = false; // 单向麦克风，开关语音
        isClosed = false;
        mTmpX = 0;
        mTmpY = 0;
        mTempY = 0;
        mTempX = 0;
        recordNum = 0;
        count = 0;
    }


    /**
     * Refreshes the nickname and the privacy display from the memory cache. priv_mode "0" shows
     * the video page with the switch on; any other value shows hint_tv with the time privacy
     * started and hides the page; a null priv_mode changes nothing.
     */
    private void updateViewDevice() {
        mMemoryCache.get(gid + "rssi");

        Account aAccount = IP116sCtrl.getAcMger().getAccount(gid);
        if (aAccount != null) {

            if (aAccount.getNickName() != null) {
                name_tv.setText(aAccount.getNickName());
            }
        }

        {
            if (aAccount != null) {
                if (aAccount.getAuth() == 2) {
                    priv_sbtn.setVisibility(View.GONE);

                }
            }
            String priv_mode = mMemoryCache.get(gid + "priv_mode");
            String mDateFormat = mMemoryCache.get(gid + "date_format");
            String mPriv_on_sec = mMemoryCache.get(gid + "priv_on_sec");
            if (priv_mode != null) {
                if (priv_mode.equals("0")) {
                    priv_sbtn.setChecked(true);
                    hint_tv.setVisibility(View.GONE);
                    page_llt.setVisibility(View.VISIBLE);
                } else {
                    // When priv_mode is not "0", date_format and priv_on_sec must both be present
                    // in the cache, and date_format must be 0, 1 or 2 to index dateFormate.
                    if (!mDateFormat.isEmpty() && !mPriv_on_sec.isEmpty()) {
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormate[Integer.valueOf(mDateFormat)]);
                        // priv_on_sec is seconds since the epoch, shown in GMT+0. Example:
                        // date_format "1" with priv_on_sec "86400" gives "01/02/1970 00:00:00".
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                        String strDate = sdf.format(new Date(Long.valueOf(mPriv_on_sec) * 1000));
                        hint_tv.setText(getString(R.string.ip116s_live_camera_hint) + "\n" + strDate);
                    }
                    priv_sbtn.setChecked(false);
                    hint_tv.setVisibility(View.VISIBLE);
                    page_llt.setVisibility(View.GONE);

                }
            }
        }
    }

    private void setSnapshot(boolean is) {
    }


    /**
     * The title menu popup, created once on the first tap of the right title button around
     * mTitleMenuView and dismissed by the menu entries or on turning to landscape.
     */
    @SuppressWarnings("deprecation")
    private PopupWindow popupWindow;

    /**
     * One click dispatcher for the title buttons, menu entries, play button, settings and hint. A
     * transaction is begun on every click but committed only by the branches that navigate.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = ftm.beginTransaction();
        Account aAccount = IP116sCtrl.getAcMger().getAccount(gid);

        int id = v.getId();
        if (id == R.id.ip116s_title_left_imgb) {
            IP116Finish();
        } else if (id == R.id.ip116s_video_play_imgb) {
            // Play is refused when DateUtils.myChecAuthDate fails for the account.
            if (!DateUtils.myChecAuthDate(aAccount)) {
                ToastUtil.showToast(getActivity(), getString(R.string.aw1_period));
                return;
            }
            play();
        } else if (id == R.id.ip116s_title_right_imgb) {
            LayoutInflater.from(getActivity()).inflate(R.layout.ip116s_live_title_menu, null);

            if (popupWindow == null) {
                popupWindow = new PopupWindow(mTitleMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            ColorDrawable dw = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(dw);
            // Shown under the right title button, shifted 20 dp left and 10 dp down.
            popupWindow.showAsDropDown(actionRightEdit, FCI.dip2px(mContext, -20), FCI.dip2px(mContext,
                    10));

        } else if (id == R.id.ip116_live_history_imgv) {// 本地相册
            if (gid == null || gid.length() == 0) {
                return;
            }
            IP116sAlbumFragment nextFragment = new IP116sAlbumFragment();
            transaction.replace(R.id.content_frame, nextFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();
            // Menu entries can only be tapped while the popup is shown, so popupWindow exists by
            // the time this runs.
            popupWindow.dismiss();
        } else if (id == R.id.ip116_live_pir_imgv) {// 云告警记录
            if (gid == null || gid.length() == 0) {
                return;
            }
            // For APP_PACKAGT_NAME 6 or 3 the entry opens the notification list and needs the
            // camera online; other values open the cloud alarm history without an online check.
            if (appConfig.APP_PACKAGT_NAME == 6 || appConfig.APP_PACKAGT_NAME == 3) {
                if (aAccount != null && aAccount.getOnline() != 1) {
                    ToastUtil.showToast(getActivity(), R.string.device_offline);
                    return;
                }
                IP116sNotificationFragment pir_list_frag = new IP116sNotificationFragment();
                transaction.replace(R.id.content_frame, pir_list_frag);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                IP116sCloudAlarmHistoryFragment nextFragment_pir = new IP116sCloudAlarmHistoryFragment();
                transaction.replace(R.id.content_frame, nextFragment_pir);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
            }
            popupWindow.dismiss();
        } else if (id == R.id.ip116_live_replay_imgv) {
            if (gid == null || gid.length() == 0) {
                return;
            }
            // Playback needs a known account that is online and passes the date check, tested in
            // that order; the missing-account case returns without a message.
            if (aAccount == null) {
                return;
            }
            if (aAccount.getOnline() != 1) {
                ToastUtil.showToast(getActivity(), R.string.device_offline);
                return;
            }
            if (!DateUtils.myChecAuthDate(aAccount)) {
                ToastUtil.showToast(getActivity(), getString(R.string.aw1_period));
                return;
            }
            {
                IP116sPlayBackAlertsFragment nextFragment_repl = new IP116sPlayBackAlertsFragment();
                transaction.replace(R.id.content_frame, nextFragment_repl);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
            }
            popupWindow.dismiss();
        } else if (id == R.id.ip116s_video_set_imgv) {
            if (aAccount == null) {
                IP116sSettingShareFragment nextFragment_share = new IP116sSettingShareFragment();
                transaction.replace(R.id.content_frame, nextFragment_share);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                int auth = aAccount.getAuth();
                int online = aAccount.getOnline();
                // A missing account, auth 2 or an offline camera leads to the share settings page;
                // only an online account with another auth value reaches the full settings page.
                if (auth == 2 || online != 1) {
                    IP116sSettingShareFragment nextFragment_share = new IP116sSettingShareFragment();
                    transaction.replace(R.id.content_frame, nextFragment_share);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    IP116sSettingFragment nextFragment_set = new IP116sSettingFragment();
                    transaction.replace(R.id.content_frame, nextFragment_set);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Monitor taken while snapshot threads are started.
     */
    private byte[] lockShoot = new byte[100];
    /**
     * Created on the main thread as a field initializer, so its messages run there and may touch
     * views; onStopPlay clears everything queued on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DISPLAYMODE:
                    break;
                // The stream has answered, so TIME_OUT is cancelled; playback is marked not
                // playing so the media controls refuse to act, and the spinner replaces the play
                // button.
                case SHOW_BUFFERING:
                    handler.removeMessages(TIME_OUT);
                    isPlaying = false;
                    setSnapshot(false);
                    play_imgb.setVisibility(View.GONE);
                    buffing_pBar.setVisibility(View.VISIBLE);
                    break;
                // First frames: isPlaying turns true, the placeholder picture hides and the GL
                // surface appears.
                case HIDE_BUFFERING:
                    handler.removeMessages(TIME_OUT);
                    isPlaying = true;
                    setSnapshot(true);
                    play_imgb.setVisibility(View.GONE);
                    buffing_pBar.setVisibility(View.GONE);
                    live_pic_imgb.setVisibility(View.GONE);
                    glsurface_gl.setVisibility(View.VISIBLE);
                    break;
                // No frames in time: the native side is asked to reconnect this gid with 0, and
                // play() runs again one second later.
                case TIME_OUT:
                    NativeAgent.getInstance().onConnect(gid, 0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            play();
                        }
                    }, 1000);
                    break;
                // Ends a hold-to-talk session and unmutes playback.
                case STOP_MIC:
                    NativeAgent.getInstance().onStopAudio();
                    NativeAgent.getInstance().onAudioMute(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Times of the first and second ACTION_UP, compared by onTouch to detect a double tap.
     */
    private long firClick; // 控制双击事件的变量
    private long secClick; // 控制双击事件的变量
    /**
     * Stamp of the current or last recording; null when none has started since onStopPlay.
     */
    private String recordDate;
    /**
     * Seconds counted by the recording timer; see the short-clip rule in record_oClickListener.
     */
    private int recordNum = 0;
    /**
     * current_Fw with dots removed; fwUpData ignores every reply while it is null.
     */
    private String Current;
    /**
     * Download address from the last firmware reply, passed to sendSetFirmwareUpdate_H when the
     * user accepts the optional update.
     */
    private String latest_url;
    private Dialog showShare;
    /**
     * Firmware dialog; each new one dismisses the previous, so only one is open at a time.
     */
    private Dialog build;
    private String forceUpdate = "0";
    private String latestFw = null;
    private View mTitleMenuView;
    /**
     * Indexed by the cached date_format value in updateViewDevice: 0 puts the year first, 1 the
     * month, 2 the day.
     */
    private String[] dateFormate = {"yyyy/MM/dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss"};

    @Override
    public boolean onBack() {
        IP116Finish();
        return false;
    }

    /**
     * These callbacks return false so the detector does not mark the event handled and onTouch
     * goes on with its own tap and pinch logic.
     */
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

    /**
     * Pans the zoomed picture with one finger. The offset is the value saved at ACTION_DOWN plus
     * the drag measured from the first event e1, as a fraction of the video area, clamped to
     * ±(ratio − 1).
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!zoom_picture && Translate) {// 脑残部分【当只有1个手指时，同时作用在onTouch和onScroll】
            if (currentRatio > SCALE_MID) {
                // Up and right drags give positive values. Example: at ratio 2 on a 1080 px wide
                // area, a 270 px drag right adds 270 / 1080 × 2 = 0.5 to the start offset, inside
                // the ±1 clamp.
                float downY = e1.getY() - e2.getY();
                float downX = e2.getX() - e1.getX();
                translationY = mTempY + (downY / (float) mAViewHeight) * 2; // 这里*2的操作是：当屏幕放大后不是平移指尖的距离，所以手指在实际区域移动一次，centredX的变化就是手指移动量的“2^n”
                translationX = mTempX + (downX / (float) mAViewWidth) * 2;

                // The clamp bound grows with zoom: 0 at 1x, 1 at 2x, 4 at 5x.
                mTmpX = currentRatio - 1;
                mTmpY = currentRatio - 1;

                // 操作X的平移
                if (translationX > mTmpX) {
                    translationX = mTmpX;
                }
                if (translationX < -mTmpX) {
                    translationX = -mTmpX;
                }

                // 操作Y的平移
                if (translationY > mTmpY) {
                    translationY = mTmpY;
                }
                if (translationY < -mTmpY) {
                    translationY = -mTmpY;
                }
                // Unlike pinching, which renders with zero offset, a pan sends the clamped
                // offsets.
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

    private int count;
    /**
     * Reset to 1 by a double tap and by onStopPlay.
     */
    private float currentRatio = SCALE_MID; // 当前放都的比例（分为1和大于1两部分分析）
    private float translationY = 0.0f; // y轴的移动量
    private float translationX = 0.0f; // x轴的移动量
    private float mTmpX = 0.0f;
    private float mTmpY = 0.0f;
    /**
     * Translation saved at ACTION_DOWN, the base to which onScroll adds the drag.
     */
    private float mTempX;
    private float mTempY;

    /**
     * Handles taps, double taps and pinch zoom on the surface and always consumes the event. The
     * pointer count picks the mode: one finger allows taps and drags, two or more switch to
     * pinching and turn dragging off.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {// 触摸屏幕事件
        // The detector sees every event first so onScroll can pan; it reports handled only when
        // one of its callbacks returns true.
        if (detector.onTouchEvent(event)) // 先让检查者识别是否是拖拽滑行操作
        {
            return true;
        }
        int action = event.getAction();
        float eventX;
        float eventY;

        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            eventX = (event.getX(i));
            eventY = (event.getY(i));
        }

        if (event.getPointerCount() < 2) {// 两个手指以下，此状态支持单击放大和拖拽
            zoom_picture = false;
        } else {// 2个手指以上，此状态支持缩放
            zoom_picture = true;
            Translate = false;// 关闭拖拽
        }

        switch (action) {
            // t0 marks the press so ACTION_UP can recognize a quick tap under 100 ms.
            case MotionEvent.ACTION_DOWN:
                t0 = System.currentTimeMillis();

                if (event.getPointerCount() == 1) {
                    mTempY = translationY;// translationY是当前y的移动量；mTempYL是变化前的值。
                    mTempX = translationX;
                }
                break;

            // Each ACTION_UP counts toward a double tap.
            case MotionEvent.ACTION_UP:
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    // Two releases within 500 ms reset zoom and pan to 1x, unless the second one
                    // ends a drag. The count resets after every second release, even a slow one,
                    // so the next tap starts a new pair.
                    if (secClick - firClick < 500) {// 双击事件
                        if (!Translate) {
                            currentRatio = SCALE_MID; // 当前放都的比例
                            translationX = 0.0f;
                            translationY = 0.0f;
                            GLRenderer.zoom(currentRatio, 0, 0);
                            scale_tv.setText("1x");// 缩放显示
                            scale_tv.setVisibility(View.GONE);// 缩放显示

                        }
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }

                // A release within 100 ms of the press toggles the landscape control overlay; in
                // portrait nothing happens. isVisible true means the next quick tap shows the
                // overlay.
                long t1 = System.currentTimeMillis();
                if (t1 - t0 < 100) {
                    if (!zoom_picture) {
                        if (isCrossScreen == true) {
                            if (isVisible == true) {
                                Cross_rlt.setVisibility(View.VISIBLE);// 显示按钮
                            } else {
                                Cross_rlt.setVisibility(View.GONE);// 隐藏按钮
                            }
                            isVisible = !isVisible;
                        }
                    }
                }

                if (event.getPointerCount() == 1) {
                    Translate = false;// 拖拽关闭
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_2_UP:
                break;
            // A one-finger move turns on dragging for onScroll.
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    Translate = true;// 拖拽开启
                } else {
                    Translate = false;
                }
                if (zoom_picture == true) {// 放大提交

                    int distance = getDistance(event);
                    // The distance is compared with the last sampled value and changes of 5 px or
                    // less are ignored as jitter; each step scales the ratio by 0.98 or 1.02.
                    if (distance - zoomDis < -5) {// 缩小操作-----distance操作当前双点的距离
                        if (currentRatio >= SCALE_MID) {
                            currentRatio = currentRatio * 0.98f;
                            // The label is the first three characters of the float with a trailing
                            // zero dropped: 1.2240001 shows "1.2", 2.04 shows "2".
                            String tmp = (currentRatio + "").substring(0, 3);
                            if (tmp.substring(2, 3).equals("0")) {
                                tmp = tmp.substring(0, 1);
                            }

                            scale_tv.setText(tmp + "x");// 缩放显示
                            scale_tv.setVisibility(View.VISIBLE);// 缩放显示
                            GLRenderer.zoom(currentRatio, 0, 0);
                            // Shrinking stops at 1: a step such as 1.0 × 0.98 = 0.98 is rendered
                            // once and then snapped back to 1x with the label hidden.
                            if (currentRatio < SCALE_MID) { // 操作比例小于1时候，让其中值等于1
                                currentRatio = SCALE_MID;
                                scale_tv.setText("1x");// 缩放显示
                                GLRenderer.zoom(currentRatio, 0, 0);
                                scale_tv.setVisibility(View.GONE);// 缩放显示
                            }
                        } else {// 当出现组合操作时，会出现上述缩放小于1 ==1 的操作，会导致无法继续缩放，在此加入节点，再次缩放时，让currentRatio = 1；
                            currentRatio = SCALE_MID;
                            scale_tv.setText("1x");// 缩放显示
                            scale_tv.setVisibility(View.GONE);// 缩放显示

                        }

                    } else if (distance - zoomDis > 5) {// 缩放操作+++++ distance操作当前双点的距离
                        if (currentRatio < SCALE_MAX) {
                            currentRatio = currentRatio * 1.02f;
                            String tmp = (currentRatio + "").substring(0, 3);
                            if (tmp.substring(2, 3).equals("0")) {
                                tmp = tmp.substring(0, 1);
                            }
                            // At 10 or more the three characters end in a dot, e.g. 10.1 gives
                            // "10.", trimmed to "10".
                            if (tmp.endsWith(".")) {
                                tmp = tmp.substring(0, tmp.length() - 1);
                            }
                            GLRenderer.zoom(currentRatio, 0, 0);
                            scale_tv.setText(tmp + "x");// 缩放显示
                            scale_tv.setVisibility(View.VISIBLE);// 缩放显示
                        }
                    }
                    // zoomDis follows every pinch move, so each step compares with the previous
                    // sample rather than the start of the pinch.
                    zoomDis = distance;
                }
                break;

            // A second finger landing sets the starting pinch distance.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                zoomDis = getDistance(event);
                break;
            default:
                LOG.w("Unknown action " + action);
                break;
        }
        return true;
    }

    /**
     * Time of the last ACTION_DOWN.
     */
    private long t0 = 0;

    /**
     * Built with this fragment as listener, which routes onScroll and the other gesture callbacks
     * here.
     */
    private GestureDetector detector = new GestureDetector(this); // 拖放手势
    private int zoomDis;

    /**
     * Distance in pixels between the first two pointers, from components truncated to int; e.g.
     * offsets of 300 and 400 give 500. If there is no second pointer, getX(1) throws
     * IllegalArgumentException, which is caught, and 0 is returned.
     */
    private int getDistance(MotionEvent event) {
        int xSingle = 0;
        int ySingle = 0;
        double sqrt = 0;
        try {
            float x = event.getX(0) - event.getX(1); // X特征像素
            float y = event.getY(0) - event.getY(1); // Y特征像素
            xSingle = (int) x;
            ySingle = (int) y;

            sqrt = Math.sqrt((xSingle * xSingle + ySingle * ySingle)); // 开根号
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (int) sqrt;
    }

    /**
     * Normalizes current_Fw and sets Current, then sends the query even when the version is null,
     * empty or "FAIL", in which case Current is left unchanged. Example: "1.2.3-debug" becomes
     * current_Fw "1.2.3" and Current "123".
     */
    private void getDeviceLates(String gid) {

        if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL")
                && current_Fw.length() != 0) {
            current_Fw = current_Fw.replaceAll("-debug", "").trim();
            Current = current_Fw.replaceAll("\\.", "").trim();
        }
        getLatestfw(gid);
    }

    /**
     * Sends current_Fw with the query; replies posted on AM_key_get_late_fw arrive in fwUpData
     * through lateFwObserver.
     */
    public void getLatestfw(String gid) {
        AMpubReq.INSTANCE.sendGetLateFw(CGI.getUacIp(), gid, current_Fw);
    }

    /**
     * Forced-update dialog that touches outside do not close. Accepting sends the firmware-update
     * command with the reply's URL and opens the update page on the back stack.
     */
    private void upDateFw(String fw_ver, final String latest_url) {
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_formatsd_dialog);
        build.setCanceledOnTouchOutside(false);
        Button cancel = (Button) build.findViewById(R.id.custom_dialog_cancel_1);// 取消按钮
        Button next = (Button) build.findViewById(R.id.custom_dialog_ok_1);// 下一步按钮
        TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
        TextView tv = (TextView) build.findViewById(R.id.dialog_tv);
        next.setText(R.string.selnevik_update);
        cancel.setText(R.string.selnevik_cancel);
        prv_warning.setText(R.string.selnevik_reminder);
        tv.setText(R.string.selnevik_main_update);
        if (appConfig.APP_PACKAGT_NAME == 6) {
            next.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            next.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        }); // 取消按钮
        /* 确定按钮的点击事件，点击进入设备升级页面 */
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = ftm.beginTransaction();
                sendSetFirmwareUpdate_H(latest_url);
                IP116sFirewareUpdateFragment nextFragment = new IP116sFirewareUpdateFragment();
                transaction.replace(R.id.content_frame, nextFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
                build.dismiss();
            }
        });
    }

    /**
     * Optional update prompt opened by fwUpData, using the latest_url field that fwUpData sets
     * before calling it. Returns early when the fragment has no activity.
     */
    private void ShowUpdateDevice() {
        if (build != null) {
            build.dismiss();
        }
        if (getActivity() == null)
            return;
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_formatsd_device_update_dialog);

        Button cancel = (Button) build.findViewById(R.id.custom_dialog_cancel_1);// 取消按钮
        Button next = (Button) build.findViewById(R.id.custom_dialog_ok_1);// 下一步按钮
        if (appConfig.APP_PACKAGT_NAME == 6) {
            next.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            next.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        }); // 取消按钮
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = ftm.beginTransaction();
                sendSetFirmwareUpdate_H(latest_url);
                IP116sFirewareUpdateFragment nextFragment = new IP116sFirewareUpdateFragment();
                transaction.replace(R.id.content_frame, nextFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
                build.dismiss();
            }
        });
    }

    /**
     * Confirmation for turning privacy on. Cancel and back put the switch back on; only OK sets
     * isClosed, turns the switch off and sends mode 1.
     */
    private void privacyVideo(final SwitchButton priv_sbtn) {
        final Dialog build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.aw1_h_dialog_privmode);
        Button cancle = (Button) build.findViewById(R.id.prv_dialog_cancel);
        Button ok = (Button) build.findViewById(R.id.prv_dialog_ok);

        if (appConfig.APP_PACKAGT_NAME == 6) {
            ok.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            ok.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
                priv_sbtn.setChecked(true);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClosed = true;
                priv_sbtn.setChecked(false);
                build.dismiss();
                sendSetPrivMode_H(1);
            }
        });
        build.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                priv_sbtn.setChecked(true);
            }
        });
    }

    /**
     * Notice shown when privacy is requested during a recording: it shows the ip116s_live_mode
     * text with both spinners hidden, and its one button only closes it.
     */
    private void showBuild() {
        final Dialog build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        TextView login_wifi_others = (TextView) build.findViewById(R.id.login_wifi_others);
        ProgressBar step3_progressBar = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        ProgressBar progressBar_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        step3_progressBar.setVisibility(View.GONE);
        progressBar_conn.setVisibility(View.GONE);
        login_wifi_others.setText(R.string.ip116s_live_mode);
        Button OK = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        if (appConfig.APP_PACKAGT_NAME == 6) {
            OK.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            OK.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        OK.setText(R.string.selnevik_ok);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }

    /****
     * 分接收事件
     ********/
    private void onLiveDataEventRemove() {
        // observeForever is not tied to a lifecycle, so each observer added in
        // onLiveDataEventForever must be removed here with the same key, type and instance, or it
        // keeps firing after the page has stopped.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
        LiveDataBus.get("key_p2p_play_buffing", String.class).removeObserver(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).removeObserver(livingObserver);
        LiveDataBus.get("key_phone_time_event", String.class).removeObserver(updateTimeObserver);
        LiveDataBus.get("key_device_online_state", String.class).removeObserver(deviceOnlineState);
        LiveDataBus.get("key_device_offline_state", String.class).removeObserver(deviceOfflineState);
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).removeObserver(lateFwObserver);

    }

    /**
     * Called from onResume; the matching removal runs in onStop.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
        LiveDataBus.get("key_p2p_play_buffing", String.class).observeForever(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).observeForever(livingObserver);
        LiveDataBus.get("key_phone_time_event", String.class).observeForever(updateTimeObserver);
        LiveDataBus.get("key_device_online_state", String.class).observeForever(deviceOnlineState);
        LiveDataBus.get("key_device_offline_state", String.class).observeForever(deviceOfflineState);
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).observeForever(lateFwObserver);
    }
}
