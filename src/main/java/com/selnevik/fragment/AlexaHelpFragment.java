/*
 * Plays a bundled help video and offers replay, a second video and a finish step. onCreateView
 * hides the shared title and bottom bars, wires the page's views and starts the first video; when
 * a video completes, the end overlay selnevik_play_end_rlt appears. Replay reloads whatever
 * videoPath holds at that moment, the skills text switches videoPath to the second video and
 * reveals the finish button, and finish calls startDevicesListFragment. Back shows the title bar
 * again before popping the activity's back stack.
 */
package com.selnevik.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.custom.fullvideoview.FullVideoView;

public class AlexaHelpFragment extends SelnevikBaseFragment {
    private FullVideoView videoView;
    private FrameLayout contentframe;
    /**
     * Path the replay button plays; first set in onActivityCreated, then switched by the skills
     * click.
     */
    private String videoPath;
    private RelativeLayout selnevik_play_end_rlt;
    private TextView cloudTime, cloudExpDay;
    private View view;
    private Button alexaHelp;
    private FragmentManager ftm;
    private Button selnevik_alexa_finish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ftm = getActivity().getSupportFragmentManager();
        // onActivityCreated runs after onCreateView, so videoPath is still unset when onCreateView
        // starts the first video; that is why onCreateView builds the same URI itself.
        videoPath = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131558400")
                .toString();//本地视频读取
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_ attributes are ignored.
        view = inflater.inflate(R.layout.selnevik_frag_amazonalexa_help, null);
        initActionTitle();
        hideActionTitle();
        hideMainBottom();
        // Must run before playback starts, because onCompletion uses selnevik_play_end_rlt, which
        // initView sets.
        initView();
        videoView = (FullVideoView) view.findViewById(R.id.alexa_videoView);
        String uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131558400")
                .toString(); //直接播放本地文件
        videoView.setVideoPath(uri);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Shows the replay and skills overlay once a video ends; the replay and skills
                // branches hide it again.
                selnevik_play_end_rlt.setVisibility(View.VISIBLE);
            }
        });
        // Seeking to 0 before start makes each playback begin at the start of the video.
        videoView.seekTo(0);
        videoView.requestFocus();
        videoView.start();
        return view;
    }

    private void initActionTitle() {
        setActionTitle();
        ImageButton imageBtnBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        imageBtnBack.setImageResource(R.drawable.pt180h_icback);
        RelativeLayout action_menu = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        imageBtnBack.setOnClickListener(this);
        contentframe = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        contentframe.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_main_background));
    }

    private void initView() {
        ImageView selnevik_alexa_back = (ImageView) view.findViewById(R.id.selnevik_alexa_back);
        ImageView selnevik_alexa_back2 = (ImageView) view.findViewById(R.id.selnevik_alexa_back2);
        ImageView selnevik_replay_imgv = (ImageView) view.findViewById(R.id.selnevik_replay_imgv);
        selnevik_play_end_rlt = (RelativeLayout) view.findViewById(R.id.selnevik_play_end_rlt);
        TextView selnevik_alexa_skills = (TextView) view.findViewById(R.id.selnevik_alexa_skills);
        selnevik_alexa_back.setOnClickListener(this);
        selnevik_alexa_skills.setOnClickListener(this);
        selnevik_alexa_back2.setOnClickListener(this);
        selnevik_replay_imgv.setOnClickListener(this);
        selnevik_play_end_rlt.setOnClickListener(this);
        TextView selnevik_alexa_skills_1 = (TextView) view.findViewById(R.id.selnevik_alexa_skills);
        selnevik_alexa_finish = (Button) view.findViewById(R.id.selnevik_alexa_finish);
        selnevik_alexa_finish.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setTouchModeAboveNone();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selnevik_alexa_back:
            case R.id.selnevik_alexa_back2:
                // Both back images go through onBack, so the title bar is shown again before the
                // pop.
                onBack();
                break;
            case R.id.selnevik_replay_imgv:
                // Example: after the skills text has been clicked, videoPath points at the second
                // video, so replay restarts that one rather than the first.
                videoView.setVideoPath(videoPath);
                videoView.seekTo(0);
                videoView.requestFocus();
                videoView.start();
                selnevik_play_end_rlt.setVisibility(View.GONE);

                break;
            case R.id.selnevik_alexa_skills:
                videoPath = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131558401")
                        .toString();//更新skill教程视频
                videoView.setVideoPath(videoPath);
                videoView.seekTo(0);
                videoView.requestFocus();
                videoView.start();

                // The finish button becomes visible only after the skills video is chosen, and no
                // branch here hides it again.
                selnevik_alexa_finish.setVisibility(View.VISIBLE);
                selnevik_play_end_rlt.setVisibility(View.GONE);
                break;
            case R.id.selnevik_alexa_finish:
                startDevicesListFragment();
                break;
        }

    }

    @Override
    public boolean onBack() {
        // Undoes the hideActionTitle call made in onCreateView before leaving.
        this.showActionTitle();
        // Pops the activity's back stack and returns true without calling the base onBack.
        ftm.popBackStack();
        return true;
    }

}
