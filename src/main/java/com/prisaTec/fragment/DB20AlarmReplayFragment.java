/*
 * Shows an alarm replay screen: it binds a GLSurfaceView to the native renderer for gid, creates a
 * 16 kHz mono 16-bit streaming AudioTrack, and sizes the video area for the current orientation
 * while switching the title bar, bottom bar and fullscreen flags. The back button pops the
 * fragment back stack. onStop stops the audio track and locks the screen to portrait, and
 * onDestroy releases the track.
 */
package com.prisaTec.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.jninative.NativeAgent;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;

public class DB20AlarmReplayFragment extends DB20BaseFragment{
    int AVIOCTRL_RECORD_PLAY_PAUSE              = 0;    // 开始暂停录像回放
    int AVIOCTRL_RECORD_PLAY_STOP               = 1;    // 停止录像回放
    int AVIOCTRL_RECORD_PLAY_STEPFORWARD        = 2;    // 逐帧播放
    int AVIOCTRL_RECORD_PLAY_STEPBACKWARD		= 3;    // 倒帧播放
    int AVIOCTRL_RECORD_PLAY_FORWARD            = 4;    // 快进播放
    int AVIOCTRL_RECORD_PLAY_BACKWARD           = 5;    // 快退播放
    int AVIOCTRL_RECORD_PLAY_SEEKTIME           = 6;    // 按时间播放录像
    int AVIOCTRL_RECORD_PLAY_END                = 7;    // 录像回放结束
    int AVIOCTRL_RECORD_PLAY_START              = 16;   // 开始播放录像

    private RelativeLayout videoFullView;

    private View view;
    private GLSurfaceView glSurfaceView;
    private int wmHeight;
    private int wmWidth;
    private int mAViewHeight;
    private int mAViewWidth;
    private FragmentManager ftm;

    private static final LogCtrl LOG = LogCtrl.getLog();


    private AudioTrack audioTrack;

    private long lastClickBack = 0;//初始化点击返回的时间
    private long lastClickBackf = 0;//初始化返回的的前一次的时间
    private boolean isPlay = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.db20_alarm_replay, null);
        ftm = getActivity().getSupportFragmentManager();
        // Allows rotation while this screen is shown; onStop locks it back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        showActionTitle();//显示状态栏

        initActionTitle();//初始化顶部的状态栏
        // In portrait, changeLayout later calls showMainBottom, so this hide lasts only in
        // landscape.
        hideMainBottom();//隐藏底部
        findViews();

        int sampleRateInHz =16000;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // The smallest buffer the platform accepts for 16 kHz mono 16-bit PCM is used as the size
        // of the streaming buffer.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // If the view is created again for the same fragment instance, the earlier track is
        // released before it is replaced so its native resources are freed.
        if (audioTrack != null) {
            audioTrack.release();
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,  AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);

        changeLayout(getResources().getConfiguration());

        return view;
    }

    private void findViews() {

        glSurfaceView = (GLSurfaceView) view.findViewById(R.id.glSurfaceView);
        // Attaches the surface to the native renderer for this fragment's gid.
        NativeAgent.getInstance().initOneABView(gid,glSurfaceView);

        videoFullView = (RelativeLayout) view.findViewById(R.id.viewVideo);


    }


    /**
     * 初始化标题
     */
    private void initActionTitle() {
        setActionTitle();
        ImageButton DB20ClickMenu = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        RelativeLayout db20ActionBackground = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);

        DB20ClickMenu.setImageResource(R.drawable.pt180_ic_left_back);
        TextView actionCenterTitleName = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        actionCenterTitleName.setVisibility(View.VISIBLE);

        // Back presses reach onClick, which pops the back stack.
        DB20ClickMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.db20_action_menuAndback) {
            ftm.popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the play flag and stops audio output, but keeps the track so onDestroy can
        // release it.
        isPlay = false;
        audioTrack.stop();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏显示
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            hideActionTitle();
            hideMainBottom();

            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
            showActionTitle();
            showMainBottom();

            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }

        initVideoWindowLayout();
    }

    /**
     * In portrait the height is the width scaled by 720/1280 (a 720-pixel width gives 405); in
     * landscape the video area fills the display.
     */
    private void initVideoWindowLayout() {

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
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

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullView.getLayoutParams();
        params.height = aViewHeight;
        params.width = aViewWidth;
        videoFullView.setLayoutParams(params);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after release means no later path releases the same track
        // twice.
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }


}
