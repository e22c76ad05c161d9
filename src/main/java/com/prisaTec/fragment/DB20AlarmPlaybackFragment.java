/*
 * Plays an alarm recording from the native player into a GLSurfaceView and sizes the video area
 * for the current orientation. It also lets the user pinch to zoom, drag with one finger to pan
 * and double-tap to reset, all through GLRenderer.zoom. setAlarmInfo must run before onResume,
 * because onResume builds the playback range from the fields it fills. Playback status arrives on
 * three LiveDataBus keys, and observers turn each one into a message on videoHandler, which shows
 * or hides the progress bar and the clase_selnevik_rl overlay. A PLAY_END message stops the player
 * and sets isStop, so every later message is dropped until onResume clears it; onStop removes the
 * observers, stops the player and empties the queue.
 */
package com.prisaTec.fragment;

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
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.bean.DB20Alarm;

public class DB20AlarmPlaybackFragment extends DB20BaseFragment
        implements View.OnTouchListener,GestureDetector.OnGestureListener {
    private GLSurfaceView glSurfaceView;
    private View view;
    private int count;

    private WindowManager wm;
    private int mAViewHeight;
    private int mAViewWidth;
    private FragmentManager ftm;

    private int mTime;//报警录像时间
    private int recState;//录像模式
    private int offset;//录像时长

    private DB20Alarm  alarmInfo;//报警消息

    private ImageButton actionBack;
    private String actionTitle;
    private TextView actionCenterTitleName;
    private RelativeLayout clase_selnevik_rl;

    /**
     * Time of the first ACTION_UP in the current pair, used with secClick and count to detect a
     * double tap within 500 ms.
     */
    private long firClick;
    private long secClick;//为计算双击时间

    static final float BIGGER = 1.07f;
    static final float SMALLER = 0.93f;
    public static final float SCALE_MAX = 10.0f;
    private static final float SCALE_MID = 0.8f;
    private ProgressBar progressBar;
    /**
     * Distance between the first two fingers at the last pinch step; onTouch compares each new
     * distance against it and then replaces it.
     */
    private int zoomDis;
    private boolean zoom_picture;
    /**
     * Current zoom factor. The pinch code never leaves it below 1, and it grows only while it is
     * under SCALE_MAX, so one step can carry it just past 10 (9.9 × 1.02 = 10.098).
     */
    private float currentRatio = 1.0f;
    /**
     * Feeds onScroll for panning. Every listener method in this class returns false, so the
     * detector never consumes an event and onTouch always goes on to its own handling.
     */
    private GestureDetector detector = new GestureDetector(this);
    /**
     * True while a single finger is moving. It enables panning in onScroll and stops a drag from
     * counting as a double tap.
     */
    private boolean Translate = false;
    /**
     * Pan offsets sent to GLRenderer.zoom, each clamped in onScroll to ±(currentRatio − 1).
     */
    private float translationY = 0.0f;
    private float translationX = 0.0f;
    private float mTmpX = 0.0f;
    private float mTmpY = 0.0f;
    /**
     * Pan offsets taken at ACTION_DOWN; onScroll adds the whole drag distance to these, not to the
     * running offsets.
     */
    private float mTempY;
    private float mTempX;


    /**
     * 开启缓冲
     * 取消缓冲
     * 超时
     * 播放结束
     **/
    private static final int SHOW_BUFFERING  = 0x00;
    /**
     * Handled by videoHandler: HIDE_BUFFERING comes from livingObserver, TIMEOUT is sent 10 s
     * after playback starts, and PLAY_END is sent 30 s after start or 100 ms after a finish
     * notice.
     */
    private static final int HIDE_BUFFERING  = 0x01;
    private static final int TIMEOUT         = 0x02;
    private static final int PLAY_END        = 0x03;

    private static final LogCtrl LOG = LogCtrl.getLog();
    private RelativeLayout scaleRelayout;
    /**
     * Once PLAY_END has run, videoHandler ignores every message until onResume sets this back to
     * false.
     */
    protected  boolean isStop = false;
    /**
     * Passed as the first argument of onPlayBack and left at 0 by this class.
     */
    private int recOffset = 0;


    @SuppressLint("ValidFragment")
    public DB20AlarmPlaybackFragment() {

    }

    /**
     * Must be called before onResume, which requests playback from mTime to mTime + offset. A null
     * alarm throws NullPointerException here.
     */
    public void setAlarmInfo(DB20Alarm alarm ) {
        this.alarmInfo = alarm;

        mTime = alarm.getRecTime();//报警录像的开始时间
        recState = alarm.getRecState();//报警录像的存储方式
        offset = alarm.getRecOffset();
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.db20_frag_new_alarmplayback, null);
        // Kept so that initVideoWindowLayout can read the display size on every layout change.
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();//初始化顶部的状态栏

        initView();

        // Applies the fullscreen flags and the video size for the starting orientation, because
        // onConfigurationChanged only fires on later rotations.
        changeLayout(getResources().getConfiguration());
        return view;
    }

    @SuppressLint("NewApi") 
    private void initView() {
        recordFullView = (RelativeLayout) view.findViewById(R.id.record_FullView);
        glSurfaceView = (GLSurfaceView) view.findViewById(R.id.pt180_glSurfaceView);
        // Attaches the GL surface to the native renderer for this fragment's gid; the player
        // started in onResume draws into it.
        NativeAgent.getInstance().initOneABView(gid,glSurfaceView);
        scaleRelayout = (RelativeLayout) view.findViewById(R.id.Scale_Relayout);
        Scale_tv = (TextView) view.findViewById(R.id.alarm_Scale_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        clase_selnevik_rl = (RelativeLayout) view.findViewById(R.id.clase_play_rl);

        clase_selnevik_rl.setOnClickListener(this);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.leftMargin=0;
        params.topMargin=0;
        // All touches go to onTouch, which passes them to the gesture detector first.
        glSurfaceView.setOnTouchListener(this);
        glSurfaceView.setFocusable(true);
        glSurfaceView.setClickable(true);
        count = 0;

    }

    private TextView Scale_tv;
    private RelativeLayout recordFullView;
    private int wmHeight;
    private int wmWidth;

    /**
     * 初始化状态栏
     */
    private void initActionTitle() {
        setActionTitle();
        RelativeLayout actionTitleBackground = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);

        ImageButton DB20ClickMenu = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        TextView actionCenterTitleName = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);

        // Shows the title that setActionTitle(String) stored; it must be set before the view is
        // created.
        actionCenterTitleName.setText(actionTitle);//返回的tittle
        actionCenterTitleName.setVisibility(View.VISIBLE);
        DB20ClickMenu.setImageResource(R.drawable.pt180_ic_left_back);
        DB20ClickMenu.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DB20Finish ();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // observeForever keeps the observers active whatever the lifecycle state, so onStop must
        // remove them.
        onLiveDataEventForever();
        // Lets the screen rotate during playback; onStop locks it back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//旋转屏幕时候的判断
            hideActionTitle();
        } else {
            showActionTitle();
        }
        progressBar.setVisibility(View.VISIBLE);

        initVideoWindowLayout();
        // Drops any TIMEOUT or PLAY_END left from an earlier run, so it cannot end or flag the new
        // session.
        videoHandler.removeCallbacksAndMessages(null);
        // The range runs from the alarm start to start plus duration; for example, mTime 1000 and
        // offset 20 request 1000 to 1020.
        NativeAgent.getInstance().onPlayBack(recOffset, gid, mTime, mTime + offset);
        // If no livingObserver event cancels it within 10 s, TIMEOUT hides the progress bar and
        // shows the overlay.
        videoHandler.sendEmptyMessageDelayed(TIMEOUT,10*1000);//10秒后超时
        isStop=false;
        // Ends playback 30 s after start unless onStop clears it first. livingObserver does not
        // remove this message.
        videoHandler.sendEmptyMessageDelayed(PLAY_END, 30000);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    /**
     * In landscape, hides the title and goes fullscreen without layout limits; in portrait,
     * reverses both. Any other orientation value keeps the current flags but still resizes the
     * video.
     */
    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            hideActionTitle();

            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
            showActionTitle();

            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        initVideoWindowLayout();
    }

    /**
     * In portrait the video area gets a 720:1280 height from the width (a 1080-pixel width gives
     * 1080*720/1280 = 607); in landscape it fills the display. Multiplying before dividing keeps
     * the integer result from being truncated early.
     */
    private void initVideoWindowLayout() {
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        if (wmHeight > wmWidth) {//竖屏
            mAViewHeight = wmWidth * 720/1280;
            mAViewWidth = wmWidth;
        } else {//横屏
            mAViewHeight = wmHeight;
            mAViewWidth = wmWidth;
        }
        setAView(mAViewWidth, mAViewHeight);
    }

    private void setAView(int aViewWidth, int aViewHeight) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordFullView.getLayoutParams();
        params.height = aViewHeight;
        params.width = aViewWidth;
        recordFullView.setLayoutParams(params);
    }

    /**
     * Places a fixed 300×200 box at the bottom right, pushed in from the right by aViewWidth + 10
     * and from the bottom by aViewHeight + 10.
     */
    private void setAViewRecord(int aViewWidth, int aViewHeight){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scaleRelayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.height = 200;
        params.width = 300;
        params.bottomMargin = aViewHeight + 10;
        params.rightMargin = aViewWidth + 10;
        scaleRelayout.setLayoutParams(params);
    }


    /**
     * Only the translated width and height decide where the scale box goes.
     */
    public void onEventMainThread(VideoSizeEvent event) {
        int h = event.getH();
        int w = event.getW();
        int tranW = event.getTranW();
        int tranH = event.getTranH();
        setAViewRecord(tranW,tranH);

    }

    @Override
    public void onClick(View v) {

    }

    /* (non-Javadoc)
       * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
       */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        if (detector.onTouchEvent(event)){
            return true;
        }
        int action = event.getAction();
        // 两根及以上手指时为缩放，不平移
        if (event.getPointerCount() < 2) {
            zoom_picture = false;
        } else {
            zoom_picture = true;
            Translate = false;
        }
        switch (action){
            // A second finger has gone down, so record the starting distance for the pinch.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                zoomDis = getDistance(event);
                break;
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount()==1){
                    mTempY = translationY;
                    mTempX = translationX;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1){
                    Translate = true;
                }else {
                    Translate = false;
                }
                if (zoom_picture){
                    int newDistance = getDistance(event);
                    // Each sample must move at least 5 px to count, and each step changes the
                    // ratio by 2%. The label keeps three characters: 1.47 becomes "1.4", and a
                    // third character '0' cuts it to one digit, so 2.03 becomes "2x".
                    if (newDistance - zoomDis < -5){                       //两手指捏在一起时
                        if (currentRatio >= 0.8f){
                            currentRatio = currentRatio * 0.98f;

                            //截取字符串防止显示错误的情况
                            String ratioText = (currentRatio+"").substring(0, 3);
                            String substring = ratioText.substring(2,3);
                            if(substring.equals("0"))
                            {
                                ratioText = ratioText.substring(0, 1);
                            }

                            Scale_tv.setText(ratioText + "x");
                            Scale_tv.setVisibility(View.VISIBLE);

                            // The zoom is applied before the clamp, so a step from 1.0 gives
                            // zoom(0.98) and then zoom(1).
                            GLRenderer.zoom(currentRatio, 0, 0 );
                            if (currentRatio < 1){
                                currentRatio = 1;
                                Scale_tv.setText("1x");
                                GLRenderer.zoom(currentRatio, 0, 0 );
                            }
                        }else{
                            currentRatio = 1;
                            Scale_tv.setText("1x");
                        }
                    }else if(newDistance - zoomDis > 5){                        //两手指分开时
                        // For the label, a third character of '.' means a two-digit whole part, so
                        // 10.09 becomes "10x"; 1.02 becomes "1x" through the '0' rule.
                        if (currentRatio < SCALE_MAX){
                            currentRatio = currentRatio * 1.02f;

                            //截取字符串防止显示错误的情况
                            String ratioText = (currentRatio+"").substring(0, 3);
                            String substring = ratioText.substring(2, 3);
                            if(substring.equals("0"))
                            {
                                ratioText = ratioText.substring(0, 1);
                            }
                            else if(substring.equals("."))
                            {
                                ratioText = ratioText.substring(0, 2);
                            }

                            GLRenderer.zoom(currentRatio, 0, 0);
                            Scale_tv.setText(ratioText + "x");
                            Scale_tv.setVisibility(View.VISIBLE);

                        }
                    }
                    // Updating the base each move makes the ±5 px test compare consecutive
                    // samples, not the start of the gesture.
                    zoomDis = newDistance;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                break;
            case MotionEvent.ACTION_UP:
                // Counts lifts to detect a double tap: ups at 0 ms and 300 ms with no drag reset
                // zoom and pan, and ups at 0 ms and 700 ms do not. Either way the counter returns
                // to 0 after the second lift, so the next lift starts a new pair.
                if(++count==1){
                    firClick=System.currentTimeMillis();//记录第一次点击时间
                }else if(count==2){
                    secClick=System.currentTimeMillis();//记录第二次点击时间
                    if(secClick-firClick<500&&Translate==false){
                        //执行双击事件
                        currentRatio = 1;
                        translationX = 0;
                        translationY = 0;
                        GLRenderer.zoom(currentRatio, 0, 0);
                        Scale_tv.setText("1x");
                        Scale_tv.setVisibility(View.GONE);
                    }
                    count=0;
                    firClick=0;
                    secClick=0;
                }
                // Lifting a single finger ends panning, so a later double tap can still reset.
                if (event.getPointerCount()==1){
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
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!zoom_picture && Translate) {
            if (currentRatio > 1) {
                float endY = e1.getY();
                float startY = e2.getY();
                float ed = endY - startY;
                float endX = e2.getX();
                float startX = e1.getX();
                float transX = endX-startX;

                translationY = mTempY +(ed / mAViewHeight * 2);
                translationX = mTempX + (transX / mAViewWidth * 2);
                mTmpX = currentRatio-1;
                mTmpY = currentRatio-1;
                if (translationX > mTmpX){
                    translationX = mTmpX;
                }if (translationX < -mTmpX){
                    translationX = -mTmpX;
                }if (translationY > mTmpY){
                    translationY = mTmpY;
                }if (translationY < -mTmpY){
                    translationY = -mTmpY;
                }
                GLRenderer.zoom(currentRatio, translationX, translationY);
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * 计算距离
     * @param event
     */

    private int getDistance(MotionEvent event) {
        int distance = 0;
        try {
            int x = (int) (event.getX(0) - event.getX(1));
            int y = (int) (event.getY(0) - event.getY(1));
            distance = (int) Math.sqrt(x * x + y * y);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }

        return distance;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Observers are removed before the player stops and the queue is cleared, so no status
        // event can queue new messages afterwards.
        onLiveDataEventRemove();
        NativeAgent.getInstance().stopPlayer();
        this.videoHandler.removeCallbacksAndMessages(null);//页面stop移除所有消息
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏显示
    }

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

    private Observer<String> buffingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // The progress bar appears only if buffering lasts 5 s with no living event to cancel
            // it. Repeated events queue several messages, and livingObserver removes all of them.
            videoHandler.sendEmptyMessageDelayed(SHOW_BUFFERING, 5000);
        }
    };

    private Observer<String> livingObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // Frames are arriving: cancel pending buffering and timeout messages and hide the
            // progress bar.
            videoHandler.removeMessages(SHOW_BUFFERING);
            videoHandler.removeMessages(TIMEOUT);
            videoHandler.sendEmptyMessage(HIDE_BUFFERING);
        }
    };

    private Observer<String> mediaObserver= new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (s.contains("playback_finish")) {
                // The short delay sends the finish through the same PLAY_END path as the 30 s
                // limit.
                videoHandler.sendEmptyMessageDelayed(PLAY_END, 100);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Handler videoHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // After PLAY_END every message is dropped until onResume resets isStop.
            if (isStop) return;

            switch (msg.what){
                case HIDE_BUFFERING:
                    progressBar.setVisibility(View.GONE);
                    clase_selnevik_rl.setVisibility(View.GONE);
                    break;
                case SHOW_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    clase_selnevik_rl.setVisibility(View.GONE);
                    break;
                case TIMEOUT:
                    clase_selnevik_rl.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case PLAY_END://播放结束
                    // Stops the player and clears the queue, including the other pending PLAY_END,
                    // then shows the overlay.
                    NativeAgent.getInstance().stopPlayer();
                    isStop = true;
                    videoHandler.removeCallbacksAndMessages(null);
                    clase_selnevik_rl.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
