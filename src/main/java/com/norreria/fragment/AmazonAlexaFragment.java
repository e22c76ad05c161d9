/*
 * Menu screen with three actions. onActivityCreated takes the activity's support fragment manager,
 * which onClick uses to replace content_frame with either AmazonEchoragment or AlexaURLFragment.
 * Each replacement is added to the back stack so that a back press returns here. onCreateView
 * restyles the activity's shared title bar and content frame. onBack puts back a white frame
 * background and shows the shared toggle and title again.
 */
package com.norreria.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class AmazonAlexaFragment extends SelnevikBaseFragment {

    private View           view;
    private ImageButton    alexaUrl;
    private Button         alexaHelp;
    /**
     * Assigned in onActivityCreated, so onClick relies on that having run; it is the activity's
     * manager because content_frame is in the activity's layout.
     */
    private FragmentManager ftm;
    private TextView       cloudTime, cloudExpDay;
    private FrameLayout    contentframe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ftm = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.selnevik_frag_amazonalexa, null);
        initActionTitle();
        hideMainBottom();
        initView();
        return view;
    }

    /**
     * Works on the activity's layout: it hides the right-hand title image and gives the content
     * frame a drawable background, which onBack later replaces with white.
     */
    private void initActionTitle() {

        ImageButton ib = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ib.setImageResource(R.drawable.pt180h_icback);
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        relativeLayout.setBackgroundResource(R.color.alexa_bg);
        ib.setOnClickListener(this);
        ImageButton ibImage = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        ibImage.setVisibility(View.GONE);
        // Kept as a field because onBack repaints it.
        contentframe = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        contentframe.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_main_background));
        TextView tv = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.selnevik_amazonAlexa);
    }

    // 初始化view
    private void initView() {

        alexaUrl = (ImageButton) view.findViewById(R.id.selnevik_alexa_url);
        alexaHelp = (Button) view.findViewById(R.id.selnevik_alexa_help);
        ImageView alexaBack = (ImageView) view.findViewById(R.id.selnevik_alexa_back);
        alexaHelp.setOnClickListener(this);
        alexaUrl.setOnClickListener(this);
        alexaBack.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }

    @Override
    public void onClick(View v) {
        AlexaURLFragment aUrl;
        FragmentTransaction ft;
        int id = v.getId();
        // The title-bar back button and the in-layout back image both go through onBack.
        if (id == R.id.action_menuAndback || id == R.id.selnevik_alexa_back) {
            onBack();
        } else if (id == R.id.selnevik_alexa_help) {
            AmazonEchoragment fe = new AmazonEchoragment();
            ft = ftm.beginTransaction();
            ft.replace(R.id.content_frame, fe);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The back-stack entry lets a later back press bring this screen back.
            ft.addToBackStack(null);
            ft.commit();
        } else if (id == R.id.selnevik_alexa_url) {
            aUrl = new AlexaURLFragment();
            ft = ftm.beginTransaction();
            ft.replace(R.id.content_frame, aUrl);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public boolean onBack() {
        // Resets the frame from the drawable set in initActionTitle and restores the shared toggle
        // and title; this method does not pop the back stack.
        contentframe.setBackgroundColor(getResources().getColor(R.color.white));
        showToggle();
        showActionTitle();
        return true;
    }

}
