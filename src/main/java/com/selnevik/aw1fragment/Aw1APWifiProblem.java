/*
 * A two-choice step inside the network configuration activity. On creation it hides the activity's
 * title text and close icon, inflates its own layout and starts an endless fade on a blue light
 * image. Tapping the "slowly" row switches the screen to a hint with previous/next buttons, and
 * "previous" switches it back. Tapping the "constantly" row or "next" replaces the shared
 * configuration frame with another fragment and adds it to the back stack, so Back returns here.
 */
package com.selnevik.aw1fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.activity.Aw1NetConfActivity;

public class Aw1APWifiProblem extends Fragment implements View.OnClickListener{

	private View view;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private TextView title;
	private ImageView process_back;
	/**
	 * Cast in onCreateView, so hosting this fragment in any other activity throws
	 * ClassCastException there.
	 */
	private Aw1NetConfActivity main;
	private TextView mainTitle, subTitle;
	private LinearLayout slowlyLL, slowlyLL_Hint, constantlyLL, btnLL;
	private Button prevBtn, nextBtn;
	private ImageView blueLightImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The support fragment manager kept here is the one used later in onClick to swap
		// fragments into the activity's frame.
		fm = getActivity().getSupportFragmentManager();
		main = (Aw1NetConfActivity) getActivity();
		// These views belong to the host activity, not this layout, so hiding them changes the
		// shared screen chrome while this step is shown.
		title = (TextView) main.findViewById(R.id.text_aw1_netconf_title);
		title.setVisibility(View.GONE);
		((ImageView) main.findViewById(R.id.image_aw1_delete_close)).setVisibility(View.INVISIBLE);

		// Inflated with no parent, so the root's layout parameters are not resolved against a
		// container; the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.aw1_frag_ap_problem, null);
		initView();
		return view;
	}

	private void initView() {
		mainTitle = (TextView) view.findViewById(R.id.aw1_title_main);
		subTitle = (TextView) view.findViewById(R.id.aw1_title_text);
		slowlyText = (TextView) view.findViewById(R.id.aw1_slowly_text);
		slowlyLL = (LinearLayout) view.findViewById(R.id.aw1_ll_slowly);
		slowlyLL.setOnClickListener(this);
		slowlyLL_Hint = (LinearLayout) view.findViewById(R.id.aw1_ll_slowly_hint);
		constantlyLL = (LinearLayout) view.findViewById(R.id.aw1_ll_constantly);
		constantlyLL.setOnClickListener(this);

		btnLL = (LinearLayout) view.findViewById(R.id.aw1_bottom_btn);
		prevBtn = (Button) view.findViewById(R.id.aw1_prev_btn);
		prevBtn.setOnClickListener(this);
		nextBtn = (Button) view.findViewById(R.id.aw1_next_btn);
		nextBtn.setOnClickListener(this);

		blueLightImage = (ImageView) view.findViewById(R.id.aw1_slowly_blue);

		// Blinking blue light: fade in and out endlessly
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(1000);
		aa.setRepeatMode(AlphaAnimation.REVERSE);
		aa.setRepeatCount(AlphaAnimation.INFINITE);
		blueLightImage.setAnimation(aa);
	}

	/**
	 * Declared here but assigned in initView, which must run before any click reaches onClick.
	 */
	private TextView slowlyText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aw1_ll_slowly:
			// These four visibility changes are the exact inverse of the prev-button branch, so
			// the two clicks toggle between the same two states.
			slowlyText.setVisibility(View.GONE);
			slowlyLL_Hint.setVisibility(View.VISIBLE);
			btnLL.setVisibility(View.VISIBLE);
			constantlyLL.setVisibility(View.GONE);
			break;
		case R.id.aw1_prev_btn:
			slowlyText.setVisibility(View.VISIBLE);
			slowlyLL_Hint.setVisibility(View.GONE);
			btnLL.setVisibility(View.GONE);
			constantlyLL.setVisibility(View.VISIBLE);
			
			break;
		case R.id.aw1_ll_constantly:
			Aw1APSuccFragment succFrag = new  Aw1APSuccFragment();
			ft = fm.beginTransaction();
			// Both navigation branches use the same frame id and back-stack entry, differing only
			// in which fragment is shown next.
			ft.replace(R.id.frame_root_net_config, succFrag);
			ft.addToBackStack(null);
			ft.commit();
			
			break;
		case R.id.aw1_next_btn:
			AW1APGuideFragment guideFrag = new AW1APGuideFragment();
			ft = fm.beginTransaction();
			ft.replace(R.id.frame_root_net_config, guideFrag);
			ft.addToBackStack(null);
			ft.commit();
			
			break;
		}
	}

}
