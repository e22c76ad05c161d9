/*
 * Plays videos bundled with the app that explain voice-assistant control. The control video starts
 * as soon as the view is built. When it ends, an overlay with a replay button appears. The skills
 * link switches to the skills-enable video and shows a finish button that opens the device list.
 * Back restores the action bar hidden at start and pops the back stack.
 */
package com.norreria.fragment;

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

import com.module.aw1s.R;
import com.selnevik.custom.fullvideoview.FullVideoView;

public class AlexaHelpFragment extends SelnevikBaseFragment {
    private RelativeLayout selnevik_play_end_rlt;
    private View view;
    private FragmentManager ftm;
    private TextView cloudTime, cloudExpDay;
    private FrameLayout contentframe;
    private Button alexaHelp, selnevik_alexa_finish;
    private FullVideoView videoView;
    /**
     * The video replayed by the replay button. It is first set in onActivityCreated and then
     * replaced when the skills link is tapped, so replay always plays the last video chosen.
     */
    private String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ftm = getActivity().getSupportFragmentManager();
        // An android.resource URI of the form package plus raw resource id, which VideoView can
        // open. onActivityCreated runs after onCreateView, so the field is set once the first
        // video is already playing.
        videoPath = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.alexa_skill_control)
                .toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.selnevik_frag_amazonalexa_help, null);
        initActionTitle();
        // The action bar was configured just above, but stays hidden while this screen is showing.
        // onBack makes it visible again.
        hideActionTitle();
        hideMainBottom();
        initView();
        videoView = (FullVideoView) view.findViewById(R.id.alexa_videoView);
        // A local with the same value as the field. The field is not set yet at this point in the
        // lifecycle.
        String videoPath = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.alexa_skill_control).toString();
        videoView.setVideoPath(videoPath);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the overlay holding the replay control is shown. The replay
                // and skills branches hide it again.
                selnevik_play_end_rlt.setVisibility(View.VISIBLE);
            }
        });
        // seekTo(0) and requestFocus come before start so each playback begins from the first
        // frame.
        videoView.seekTo(0);
        videoView.requestFocus();
        videoView.start();
        return view;
    }

    private void initActionTitle() {
        ImageButton action_menuAndback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        action_menuAndback.setImageResource(R.drawable.pt180h_icback);
        RelativeLayout action_title_background = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);

        action_menuAndback.setOnClickListener(this);
        contentframe = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        // Changes the host activity's content frame background. Nothing in this fragment puts it
        // back.
        contentframe.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_main_background));
    }

    private void initView() {
        ImageView amazon_alexa_action_back = (ImageView) view.findViewById(R.id.selnevik_alexa_back);
        ImageView alexa_fi4_action_back = (ImageView) view.findViewById(R.id.selnevik_alexa_back2);
        ImageView selnevik_replay_imgv = (ImageView) view.findViewById(R.id.selnevik_replay_imgv);
        selnevik_play_end_rlt = (RelativeLayout) view.findViewById(R.id.selnevik_play_end_rlt);

        TextView amazon_alexa_skills = (TextView) view.findViewById(R.id.selnevik_alexa_skills);
        amazon_alexa_action_back.setOnClickListener(this);
        amazon_alexa_skills.setOnClickListener(this);
        alexa_fi4_action_back.setOnClickListener(this);
        selnevik_replay_imgv.setOnClickListener(this);
        selnevik_play_end_rlt.setOnClickListener(this);

        TextView amazon_alexa_skills_text_2nd = (TextView) view.findViewById(R.id.selnevik_alexa_skills);
        selnevik_alexa_finish = (Button) view.findViewById(R.id.selnevik_alexa_finish);
        selnevik_alexa_finish.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.selnevik_alexa_back) {
            onBack();
        } else if (id == R.id.selnevik_alexa_back2) {
            onBack();
        } else if (id == R.id.selnevik_replay_imgv) {
            // Reloads the path before seeking, so the video plays again even after it has
            // completed.
            videoView.setVideoPath(videoPath);
            videoView.seekTo(0);
            videoView.requestFocus();
            videoView.start();
            selnevik_play_end_rlt.setVisibility(View.GONE);
        } else if (id == R.id.selnevik_alexa_skills) {
            videoPath = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.alexa_skills_enable).toString();
            videoView.setVideoPath(videoPath);
            videoView.seekTo(0);
            videoView.requestFocus();
            videoView.start();
            // The finish button appears only after the skills video has been chosen.
            selnevik_alexa_finish.setVisibility(View.VISIBLE);
            selnevik_play_end_rlt.setVisibility(View.GONE);
        } else if (id == R.id.selnevik_alexa_finish) {
            startDevicesListFragment();
        }
    }

    @Override
    public boolean onBack() {
        showActionTitle();
        // Pops through the activity's fragment manager and returns true, telling the caller the
        // back event was handled here.
        ftm.popBackStack();
        return true;
    }

}
