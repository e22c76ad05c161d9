/*
 * Inflates the launch selection layout into its container without attaching it, since the fragment
 * manager attaches the view itself; the fragment has no behaviour beyond this.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chuango.aw1ip116.R;

public class LaunchUIFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	return inflater.inflate(R.layout.selnevik_frag_selection_launch, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
