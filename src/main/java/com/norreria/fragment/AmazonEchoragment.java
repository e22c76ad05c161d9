/*
 * Help screen opened from AmazonAlexaFragment. It restyles the shared title bar and has a button
 * that replaces content_frame with AlexaHelpFragment and adds that to the back stack. On back it
 * pops the activity's back stack and then hands over to the base class.
 */
package com.norreria.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.aw1s.R;

public class AmazonEchoragment extends SelnevikBaseFragment implements
		 View.OnClickListener {

	private View				view;
	private TextView 			actionTitle;
	private FragmentManager 	ftm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken in onCreate, when the fragment is already attached, so getActivity is available.
		ftm = getActivity().getSupportFragmentManager();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_amazon_echo, null);
		initActionTitle();
		hideMainBottom();
		return view;
	}

	//标题
	private void initActionTitle() {
		RelativeLayout relativeLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.action_title_background);
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton ib = (ImageButton) getActivity().findViewById(
				R.id.action_menuAndback);
		ib.setImageResource(R.drawable.ip116s_ic_back);
		ib.setColorFilter(getResources().getColor(R.color.white));
		ib.setOnClickListener(this);
		actionTitle = (TextView) getActivity().findViewById(
				R.id.action_center_title_name);
		actionTitle.setVisibility(View.VISIBLE);
		actionTitle.setTextColor(getResources().getColor(R.color.white));
		actionTitle.setText(R.string.selnevik_amazonecho);
		// The video help button is in this fragment's own view, so view must already be inflated
		// when initActionTitle runs.
		Button alexaHelp = (Button) view.findViewById(R.id.alexa_how_video); //观看视频帮助
		alexaHelp.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		FragmentTransaction ft;
		int id = v.getId();
		if (id == R.id.action_menuAndback) {
			onBack();
		} else if (id == R.id.alexa_how_video) { //帮助观看视频
			AlexaHelpFragment selnevikGbReplaceFragment = new AlexaHelpFragment();
			ft = ftm.beginTransaction();
			ft.replace(R.id.content_frame, selnevikGbReplaceFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
		}
		// Passed on to the base class after the local handling, whichever id was clicked.
		super.onClick(v);
	}

	@Override
	public boolean onBack() {
		// Pops the entry that was added when this screen opened, then returns whatever the base
		// class onBack returns.
		ftm.popBackStack();
		return super.onBack();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTouchModeAboveNone();
	}
}
