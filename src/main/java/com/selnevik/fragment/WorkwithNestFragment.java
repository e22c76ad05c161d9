/*
 * Shows a static layout under the shared action bar, whose back button calls showToggle instead of
 * popping the back stack as the other screens do.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.chuango.aw1ip116.R;

public class WorkwithNestFragment extends SelnevikBaseFragment{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selnevik_frag_workwithnest, null);
		// initActionTitle only touches the activity's widgets, not the inflated view, so it can
		// run before the view is returned.
		initActionTitle();
		hideMainBottom();
		return view;
	}
	
	/**
	 * init ActionBar
	 */
	private void initActionTitle() {
		setActionTitle();
		ImageButton btn = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		btn.setImageResource(R.drawable.ip116s_ic_back);
		btn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTouchModeAboveNone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback:
			// Only the action_menuAndback id is handled; clicks on any other view do nothing.
			showToggle();
			break;
		}
	}
}
