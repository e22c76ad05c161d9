/*
 * Shows a menu with three rows, each opening another screen in the activity's content frame:
 * SmanoaHomeFragment, ServiceTermsFragment or FeedbackFragment. initActionTitle restyles the
 * activity's title bar and routes the back icon and the rows to onClick. onClick either opens the
 * toggle menu or swaps the chosen fragment in on the back stack.
 */
package com.norreria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.aw1s.R;

public class MoreFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private View view;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The view is stored before initActionTitle runs, because that method looks the rows up in
        // it.
        view = inflater.inflate(R.layout.selnevik_frag_more, null);
        initActionTitle();
        hideMainBottom();
        return view;
    }

    /**
     * Changes views owned by the activity rather than this fragment; the other fragments in this
     * package set the same views when they create their own views.
     */
    private void initActionTitle() {
        RelativeLayout bg =
            (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        bg.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));

        ImageButton actionbarRight =
            (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionbarRight.setImageResource(R.drawable.smanso_ic_back);
        actionbarRight.setColorFilter(getResources().getColor(R.color.white));
        actionbarRight.setOnClickListener(this);

        ImageButton actionbarRightright =
            (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        actionbarRightright.setVisibility(View.GONE);

        TextView right_title =
            (TextView) getActivity().findViewById(R.id.action_center_title_name);
        right_title.setVisibility(View.VISIBLE);
        right_title.setText(R.string.selnevik_more);
        right_title.setTextColor(getResources().getColor(R.color.white));

        ImageView icon = (ImageView) view.findViewById(R.id.imageView1);
        RelativeLayout aboutus = (RelativeLayout) view.findViewById(R.id.more_aboutus);
        RelativeLayout service = (RelativeLayout) view.findViewById(R.id.more_service_terms);
        RelativeLayout feedback = (RelativeLayout) view.findViewById(R.id.more_feedback);



        aboutus.setOnClickListener(this);
        service.setOnClickListener(this);
        feedback.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_menuAndback) {
            showToggle();
        } else if (id == R.id.more_aboutus) {
            startFragment(new SmanoaHomeFragment());
        } else if (id == R.id.more_service_terms) {
            startFragment(new ServiceTermsFragment());
        } else if (id == R.id.more_feedback) {
            startFragment(new FeedbackFragment());
        }
    }

    /**
     * Replaces whatever fills content_frame with a fade and records the change on the back stack,
     * so for ServiceTermsFragment and SmanoaHomeFragment, whose onBack pops the stack, going back
     * returns here.
     */
    private void startFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Pops the back stack, opens the toggle menu, then returns whatever the base class's onBack
     * returns.
     */
    @Override public boolean onBack() {
        getFragmentManager().popBackStack();
        showToggle();
        return super.onBack();
    }

    @Override public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }
}
