/*
 * Shows the More screen: when its view is created it restyles the host activity's title bar with a
 * white back arrow and the More title, hides the main bottom area, and wires the about-us and
 * service-terms rows. Those rows replace content_frame with SmanoaHomeFragment or
 * ServiceTermsFragment using a fade and add the change to the back stack, so back returns here.
 * The back arrow calls showToggle, and onBack pops the back stack before doing the same.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;

public class MoreFragment extends SelnevikBaseFragment implements OnClickListener {
	private View view;

	public MoreFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setActionTitle();
		view = inflater.inflate(R.layout.selnevik_frag_more, null);
		// Must follow inflation, because initActionTitle looks up the two rows inside view; the
		// title bar views come from the host activity's layout.
		initActionTitle();
		hideMainBottom();
		return view;
	}

	private void initActionTitle() {
		setActionTitle();
		((RelativeLayout) getActivity().findViewById(R.id.action_title_background))
				.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		// The back button belongs to the activity, not this fragment; its listener is replaced
		// with this fragment's onClick.
		ImageButton mLeftBtn = (ImageButton) getActivity().findViewById(
				R.id.action_menuAndback);
		mLeftBtn.setImageResource(R.drawable.smanso_ic_back);
		mLeftBtn.setColorFilter(getResources().getColor(R.color.white));
		mLeftBtn.setOnClickListener(this);
		TextView mText = (TextView) getActivity().findViewById(
				R.id.action_center_title_name);
		mText.setVisibility(View.VISIBLE);
		mText.setText(R.string.selnevik_more);
		mText.setTextColor(getResources().getColor(R.color.white));

		ImageView img_about_us = (ImageView)view.findViewById(R.id.imageView1);
	    ((RelativeLayout)view.findViewById(R.id.more_aboutus)).setOnClickListener(this);
	    ((RelativeLayout)view.findViewById(R.id.more_service_terms)).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback:
			showToggle();
			break;

        case R.id.more_aboutus:
            FragmentManager mFrgmanager = getFragmentManager();
            SmanoaHomeFragment homeFrag = new SmanoaHomeFragment();
            FragmentTransaction rt = mFrgmanager.beginTransaction();
            rt.replace(R.id.content_frame, homeFrag);
            rt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Recording the transaction lets back return to this screen instead of leaving it.
            rt.addToBackStack(null);
            rt.commit();
            break;
        case R.id.more_service_terms:
            FragmentManager frgmanager = getFragmentManager();
            ServiceTermsFragment frag = new ServiceTermsFragment();
            FragmentTransaction transaction = frgmanager.beginTransaction();
            transaction.replace(R.id.content_frame, frag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();
            break;
        default:
            break;
		}
	}


	/**
	 * Pops the top back-stack entry, reopens the menu through showToggle, then returns the base
	 * result.
	 */
	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		showToggle();
		return super.onBack();
	}


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the about or terms screens.
        setTouchModeAboveNone();
    }
}
