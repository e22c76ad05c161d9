/*
 * Plays back a recorded alarm clip for a camera, identified by the cached gid, on a GLSurfaceView,
 * with pinch zoom, pan and double-tap reset. onResume registers three LiveDataBus observers,
 * starts native playback for the alarm's offset and time, and posts timeout and end messages. The
 * observers and timers all report through videoHandler, which toggles the buffering spinner and
 * the clase_selnevik_rl overlay. The isStop flag makes the handler ignore messages once playback
 * has ended. onStop undoes the observers, the player and the pending messages. Rotation switches
 * between a fullscreen landscape video and a portrait video box sized by width.
 */
package com.drataLor.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.VideoSizeEvent;
import com.base.jninative.GLRenderer;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Log;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.bean.IP116sAlarm;

/**
 * Lint's ValidFragment check is suppressed because the fragment takes its data through a
 * constructor rather than an argument Bundle.
 */
@SuppressLint("ValidFragment")
public class IP116sAlarmPlaybackFragment extends IP116sSettingBaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private static final Log LOG = Log.getLog();
    private GLSurfaceView glSurfaceView;

    private WindowManager wm;
    private FragmentManager ftm;
    private View view;
    /**
     * Copied from the alarm along with recOffset and mTime whenever alarmInfo is set, so the
     * fields always describe the same alarm.
     */
    private int recState = 0;
    /**
     * Upper bound for pinch zoom; a zoom-in step is only applied while currentRatio is below this.
     */
    public static final float SCALE_MAX = 10.0f;
    private static final float SCALE_MID = 0.8f;
    /**
     * Receives every touch first in onTouch, so its onScroll callback can pan the zoomed image.
     */
    private GestureDetector detector = new GestureDetector(this);
    /**
     * Current zoom factor passed to GLRenderer.zoom; 1.0 means unzoomed, and the code keeps it
     * from going below 1.0.
     */
    private float currentRatio = 1.0f;
    private int wmHeight;
    private int wmWidth;
    /**
     * Finger distance in pixels at the previous pinch step; each move is compared against it, then
     * it is overwritten.
     */
    private int zoomDis;
    private boolean zoom_picture;
    static final float BIGGER = 1.07f;
    static final float SMALLER = 0.93f;
    /**
     * True while a single finger is moving; onScroll only pans when it is set, and a double tap
     * only resets zoom when it is clear.
     */
    private boolean Translate = false;
    private float translationY = 0;
    private float translationX = 0;
    private float mTmpX = 0;
    private float mTmpY = 0;
    /**
     * Counts ACTION_UP events for double-tap detection; it goes back to 0 after every second tap.
     */
    private int count;
    private long firClick;
    private long secClick;
    /**
     * Set when playback ends so late handler messages cannot change the overlay; cleared again in
     * onResume.
     */
    protected boolean isStop = false;
    /**
     * Video box size from initVideoWindowLayout, used by onScroll to turn dragged pixels into
     * renderer units.
     */
    private int mAViewHeight;
    private int mAViewWidth;
    /**
     * Pan offset captured on ACTION_DOWN, used as the base that onScroll adds the drag to.
     */
    private float mTempX;
    private float mTempY;
    private ImageButton actionBack;
    private TextView actionCenterTitleName;
    private RelativeLayout scaleRelayout;
    private String gid;
    private IP116sAlarm alarmInfo;
    private String actionTitle;
    private static final int SHOW_BUFFERING = 0;
    private static final int HIDE_BUFFERING = 1;
    private static final int TIMEOUT = 2;
    private static final int PLAY_END = 3;
    private TextView Scale_tv;
    private int recOffset;
    private int mTime;
    private ProgressBar progressBar;
    private RelativeLayout clase_selnevik_rl;

    private RelativeLayout recordFullView;

    private Observer<String> buffingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // The spinner appears only if buffering lasts 5 seconds; livingObserver cancels this
            // pending message when frames start arriving.
            videoHandler.sendEmptyMessageDelayed(SHOW_BUFFERING,5000);
        }
    };
    private Observer<String> livingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            videoHandler.removeMessages(SHOW_BUFFERING);
            videoHandler.removeMessages(TIMEOUT);
            videoHandler.sendEmptyMessage(HIDE_BUFFERING);
        }
    };
    private Observer<String> mediaObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // Any media message whose text contains playback_finish ends playback after a 100 ms
            // delay through the PLAY_END path.
            if (s.contains("playback_finish")) {
                videoHandler.sendEmptyMessageDelayed(PLAY_END,100);
            }
        }
    };
    /**
     * Default-constructed Handler, so it is bound to the thread that creates the fragment and all
     * view updates run there.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once playback has ended, late SHOW_BUFFERING or TIMEOUT messages must not bring the
            // spinner back.
            if (isStop) {
                return;
            }
            switch (msg.what) {
                case SHOW_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    clase_selnevik_rl.setVisibility(View.GONE);
                    break;
                case HIDE_BUFFERING:
                    progressBar.setVisibility(View.GONE);
                    clase_selnevik_rl.setVisibility(View.GONE);
                    break;
                case TIMEOUT:
                    clase_selnevik_rl.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                // Reached either 30 seconds after onResume or after a playback_finish message;
                // stops the player and clears every queued message so nothing fires afterwards.
                case PLAY_END:
                    NativeAgent.getInstance().stopPlayer();
                    isStop = true;
                    videoHandler.removeCallbacksAndMessages(null);
                    clase_selnevik_rl.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * alarmInfo must not be null, because its record time, state and offset are read at once.
     */
    public IP116sAlarmPlaybackFragment(IP116sAlarm alarmInfo, String title) {
        this.alarmInfo = alarmInfo;
        this.actionTitle = title;
        this.mTime = this.alarmInfo.getRecTime();
        this.recState= this.alarmInfo.getRecState();
        this.recOffset=this.alarmInfo.getRecOffset();
    }

    /**
     * Replaces the alarm; the new offset and time only take effect at the next onResume, which is
     * where playback starts.
     */
    public void setAlarmInfo(IP116sAlarm alarmInfo) {
        this.alarmInfo = alarmInfo;
        this.mTime = this.alarmInfo.getRecTime();
        this.recState= this.alarmInfo.getRecState();
        this.recOffset=this.alarmInfo.getRecOffset();
    }

    public void setTitle(String title) {
        this.actionTitle=title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, because initView passes gid to the native view setup.
        this.gid = IP116sCtrl.getCache().getIP116Gid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views before changeLayout runs, since changeLayout sizes recordFullView,
        // which initView looks up.
        this.view = inflater.inflate(R.layout.ip116s_frag_new_alarmplayback, null);
        this.wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        this.ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        initView();
        changeLayout(getResources().getConfiguration());
        return this.view;
    }

    /**
     * The observers are registered with observeForever and so are not tied to a lifecycle; onStop
     * calls this so events stop reaching the handler.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_p2p_play_buffing", String.class).removeObserver(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).removeObserver(livingObserver);
        LiveDataBus.get("key_p2p_media_msg", String.class).removeObserver(mediaObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_p2p_play_buffing", String.class).observeForever(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).observeForever(livingObserver);
        LiveDataBus.get("key_p2p_media_msg", String.class).observeForever(mediaObserver);
    }

    @SuppressLint("NewApi")
    private void initView() {

        this.recordFullView = (RelativeLayout) view.findViewById(R.id.record_FullView);
        this.glSurfaceView = (GLSurfaceView) view.findViewById(R.id.pt180_glSurfaceView);
        LOG.e("DDD gid "+this.gid);

        this.glSurfaceView.setOnTouchListener(this);
        this.glSurfaceView.setFocusable(true);
        this.glSurfaceView.setClickable(true);
        // Binds the native renderer for this camera to the surface; it must happen before onResume
        // starts playback.
        NativeAgent.getInstance().initOneABView(this.gid, glSurfaceView);

        scaleRelayout = (RelativeLayout) view.findViewById(R.id.Scale_Relayout);
        Scale_tv = (TextView) view.findViewById(R.id.alarm_Scale_tv);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Overlay shown on timeout or at the end of playback; its clicks go to the empty onClick
        // at the end of the class.
        clase_selnevik_rl = (RelativeLayout) this.view.findViewById(R.id.clase_play_rl);
        clase_selnevik_rl.setOnClickListener(this);

        RelativeLayout.LayoutParams paramsFull = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsFull.leftMargin = 0;
        paramsFull.topMargin = 0;
        count = 0;
    }

    /**
     * The back button and title live in the activity's layout, not the fragment's, so they are
     * looked up through getActivity.
     */
    private void initActionTitle() {
        setActionTitle();
        this.actionBack = (ImageButton) this.getActivity().findViewById(R.id.ip116s_title_left_imgb);
        this.actionCenterTitleName = (TextView) this.getActivity().findViewById(R.id.ip116s_title_center_tv);

        this.actionBack.setImageResource(R.drawable.pt180_ic_left_back);

        this.actionCenterTitleName.setVisibility(View.VISIBLE);
        this.actionBack.setVisibility(View.VISIBLE);
        this.actionCenterTitleName.setOnClickListener(this);
        this.actionCenterTitleName.setText(actionTitle);

        this.actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * In landscape, back first rotates to portrait and, after 2 seconds, returns control to the
     * sensor so the user can rotate again; only a back in portrait pops the fragment. It always
     * returns true.
     */
    @Override
    public boolean onBack() {
        if (this.getActivity() != null) {
            int orieantation = this.getActivity().getResources().getConfiguration().orientation;
            if (orieantation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }
                }, 2000);
            } else if (orieantation == Configuration.ORIENTATION_PORTRAIT) {
                this.ftm.popBackStack();
            }
        } else {
            this.ftm.popBackStack();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
        // Releases any orientation forced by onStop or onBack, so the device may rotate while the
        // clip plays.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        int orieantation = this.getActivity().getResources().getConfiguration().orientation;
        if (orieantation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();
        } else {
            showActionTitle();
        }
        progressBar.setVisibility(View.VISIBLE);
        initVideoWindowLayout();
        // Starts playback at the alarm's offset, with an end value 30 above the start time;
        // PLAY_END is posted 30 seconds later to match.
        NativeAgent.getInstance().onPlayBack(recOffset, gid, mTime, (mTime+30));
        // If no live frame arrives within 10 seconds, TIMEOUT shows the overlay and hides the
        // spinner.
        videoHandler.sendEmptyMessageDelayed(TIMEOUT,10*1000);
        // Cleared only after the messages are queued; the handler reads the flag when a message
        // runs, not when it is posted.
        isStop = false;
        videoHandler.sendEmptyMessageDelayed(PLAY_END,30*1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    /**
     * Landscape hides the title bar and makes the window fullscreen and unlimited; portrait
     * reverses both flags. Either way the video box is then resized.
     */
    private void changeLayout(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();
            WindowManager.LayoutParams attrs = this.getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getActivity().getWindow().setAttributes(attrs);
            this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showActionTitle();
            WindowManager.LayoutParams attrs = this.getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getActivity().getWindow().setAttributes(attrs);
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        initVideoWindowLayout();
    }

    /**
     * In portrait the box takes the full width and a height of width*720/1280, e.g. 1080 wide
     * gives 607 high; in landscape it fills the whole display.
     */
    private void initVideoWindowLayout() {
        this.wmHeight = wm.getDefaultDisplay().getHeight();
        this.wmWidth = wm.getDefaultDisplay().getWidth();
        if (this.wmHeight > this.wmWidth) {
            this.mAViewHeight= this.wmWidth * 720 / 1280;
            this.mAViewWidth= this.wmWidth;

        } else {
            this.mAViewHeight = this.wmHeight;
            this.mAViewWidth = this.wmWidth;
        }
        setAView(this.mAViewWidth, this.mAViewHeight);
    }

    private void setAView(int width, int height) {
        RelativeLayout.LayoutParams paramsFull = (RelativeLayout.LayoutParams) this.recordFullView.getLayoutParams();
        paramsFull.height = height;
        paramsFull.width = width;
        this.recordFullView.setLayoutParams(paramsFull);
    }

    /**
     * The translation values from the VideoSizeEvent shift the zoom label so it stays 10 px inside
     * the bottom-right corner of the drawn video.
     */
    public void onEventMainThread(VideoSizeEvent event) {
        int h = event.getH();
        int w = event.getW();
        setAViewRecord(event.getTranW(), event.getTranH(), h, w);
    }

    private void setAViewRecord(int tranW, int tranH, int h, int w) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scaleRelayout.getLayoutParams();
        //右对齐
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        //底部对齐
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = tranH + 10;
        //右边留10px的空隙
        layoutParams.rightMargin = tranW + 10;
        scaleRelayout.setLayoutParams(layoutParams);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the gesture detector reports the event handled, the manual zoom and tap handling
        // below is skipped.
        if (this.detector.onTouchEvent(event)) {
            return true;
        }
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            float x = event.getX(i);
            float y = event.getY(i);
        }
        // Two or more fingers mean a pinch, which turns panning off for this event.
        if (event.getPointerCount() < 2) {
            this.zoom_picture = false;
        } else {
            this.zoom_picture = true;
            this.Translate = false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    this.mTempY = this.translationY;
                    this.mTempX = this.translationX;
                }
                break;
            // Double-tap detection: a second ACTION_UP within 500 ms of the first, with no drag in
            // between, resets zoom and pan to 1x.
            case MotionEvent.ACTION_UP:
                this.count++;
                if (this.count == 1) {
                    this.firClick = System.currentTimeMillis();
                } else if (this.count == 2) {
                    this.secClick = System.currentTimeMillis();
                    if (this.secClick - this.firClick < 500 && this.Translate == false) {
                        currentRatio = 1.0f;
                        translationX = 0;
                        translationY = 0;
                        GLRenderer.zoom(this.currentRatio, translationX, translationY);
                        Scale_tv.setText("1x");
                        Scale_tv.setVisibility(View.GONE);
                    }
                    this.count = 0;
                    this.firClick = 0;
                    this.secClick = 0;
                }
                if (event.getPointerCount() == 1) {
                    this.Translate = false;
                }
                break;
            // Records the starting pinch distance when the second finger touches.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                this.zoomDis = this.getDistance(event);
                break;
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    this.Translate = true;
                } else {
                    this.Translate = false;
                }
                // Zoom changes step by step: each move that changes finger distance by more than 5
                // px multiplies the ratio by 1.02 or 0.98, and zoomDis then moves to the new
                // distance. About 35 outward steps take 1.0 to roughly 2.0.
                if (this.zoom_picture) {
                    int num = this.getDistance(event);
                    if (num - this.zoomDis < -5) {
                        // Because the zoom-out step snaps anything below 1.0 back to 1.0,
                        // currentRatio stays at or above 1.0 here.
                        if (this.currentRatio < SCALE_MID) {
                            this.currentRatio = 1.0f;
                            this.Scale_tv.setText("1x");
                            this.Scale_tv.setVisibility(View.GONE);
                        } else {
                            this.currentRatio *= 0.98f;
                            // The label keeps the first three characters of the ratio, e.g. 1.5306
                            // becomes 1.5; when the tenths digit is 0, as in 2.04, only 2 remains.
                            String scale = ("" + this.currentRatio).substring(0, 3);
                            if (scale.substring(2, 3).equals("0")) {
                                scale = scale.substring(0, 1);
                            }
                            this.Scale_tv.setText(scale + "x");
                            this.Scale_tv.setVisibility(View.VISIBLE);
                            // Zooming always resets the pan to the centre, because the allowed pan
                            // range depends on the ratio.
                            this.translationX = this.translationY = 0;
                            GLRenderer.zoom(this.currentRatio, 0.0f, 0.0f);

                            if (this.currentRatio < 1.0f) {
                                this.currentRatio = 1.0f;
                                this.Scale_tv.setText("1x");
                                GLRenderer.zoom(1.0f, 0.0f, 0.0f);
                                this.Scale_tv.setVisibility(View.GONE);
                            }
                        }
                    } else if (num - this.zoomDis > 5) {
                        if (this.currentRatio < SCALE_MAX) {
                            this.currentRatio *= 1.02f;
                            String scale = ("" + this.currentRatio).substring(0, 3);
                            //精度取0.1，小数点后第一位为0，则只取小数点前1位
                            if (scale.substring(2, 3).equals("0")) {
                                scale = scale.substring(0, 1);
                            }
                            // Covers ratios of 10 or more, e.g. 10.2 gives 10. with a trailing
                            // dot, which is cut to 10.
                            if (scale.endsWith(".")) {
                                scale = scale.substring(0, scale.length() - 1);
                            }
                            this.translationX = this.translationY = 0;
                            GLRenderer.zoom(this.currentRatio, 0.0f, 0.0f);
                            this.Scale_tv.setText(scale + "x");
                            this.Scale_tv.setVisibility(View.VISIBLE);
                        }
                    }
                    this.zoomDis = num;
                }
                break;
            default:
                LOG.w("Unknown action " + action);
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
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Pans only on a one-finger drag while zoomed. A drag of the full view width moves by 2.0
        // units, e.g. 270 px on a 1080 px box adds 0.5. The result is clamped to plus or minus
        // (ratio - 1), so at 2x the pan stays within -1 to 1. Y uses first minus current, so an
        // upward drag gives a positive value.
        if (this.zoom_picture == false && this.Translate && this.currentRatio > 1.0f) {
            float y = e1.getY() - e2.getY();
            float X = e2.getX() - e1.getX();
            this.translationY = this.mTempY + (y / this.mAViewHeight) * 2.0f;
            this.translationX = this.mTempX + (X / this.mAViewWidth) * 2.0f;
            mTmpX = this.currentRatio - 1;
            mTmpY = this.currentRatio - 1;
            if (translationX > mTmpX) {
                translationX = mTmpX;
            }
            if (translationX < (-mTmpX)) {
                translationX = -mTmpX;
            }
            if (translationY > mTmpY) {
                translationY = mTmpY;
            }
            if (translationY < (-mTmpY)) {
                translationY = -mTmpY;
            }
            GLRenderer.zoom(this.currentRatio, translationX, translationY);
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

    /**
     * Returns the pinch distance in whole pixels, with each axis truncated to int before squaring.
     * It returns 0 when the event has no second pointer and getX(1) throws.
     */
    private int getDistance(MotionEvent event) {
        try {
            int x = (int) (event.getX(0) - event.getX(1));
            int y = (int) (event.getY(0) - event.getY(1));
            return (int) Math.sqrt((x * x + y * y));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Undoes everything onResume started; since onResume starts playback again, each return to the
     * fragment replays the clip from its offset.
     */
    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
        NativeAgent.getInstance().stopPlayer();
        videoHandler.removeCallbacksAndMessages(null);
        // Leaves the activity in portrait, which onResume releases again.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts the renderer back to 1x with no pan if the user left the image zoomed.
        if (this.currentRatio != 1.0f) {
            GLRenderer.zoom(1.0f, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
