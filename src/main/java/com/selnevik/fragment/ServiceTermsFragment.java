/*
 * Shows a screen with two tappable rows that each open SeviceTermsActivity, one for terms and one
 * for privacy. onCreateView inflates the layout, then initActionTitle restyles the host activity's
 * action bar and wires the back button and both rows to this fragment's onClick. Each row passes
 * an "isService" string extra, "1" or "2", to say which entry was tapped. The back button pops the
 * fragment back stack through onBack.
 */
package com.selnevik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.activity.SeviceTermsActivity;

public class ServiceTermsFragment extends SelnevikBaseFragment implements View.OnClickListener{
	
	private View view;
	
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
		setActionTitle();
		// The view field must be set here before initActionTitle runs, because that method finds
		// the two rows inside it; inflating with a null parent leaves the root's layout params
		// unset.
		view = inflater.inflate(R.layout.selnevik_frag_more_serviceterms, null);
		initActionTitle();
		hideMainBottom();
		return view;
	}
	
	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		return super.onBack();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTouchModeAboveNone();
	}
	
	/**
	 * init ActionBar
	 */
	private void initActionTitle() {
		setActionTitle();
		// The action bar widgets belong to the host activity, not to this fragment's view, so they
		// are found through getActivity(); the colour, icon, title and click listener set here
		// replace whatever the previous screen put on the same widgets.
		RelativeLayout actionBar = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
		actionBar.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton btn = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		btn.setImageResource(R.drawable.smanso_ic_back);
		btn.setColorFilter(getResources().getColor(R.color.white));
		btn.setOnClickListener(this);
		TextView iv_title = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		iv_title.setVisibility(View.VISIBLE);
		iv_title.setText(R.string.selnevik_main_left_about_more);
		iv_title.setTextColor(getResources().getColor(R.color.white));
		
		
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		RelativeLayout Terms_and_conditions = (RelativeLayout) view.findViewById(R.id.more_terms_and_conditions);
		Terms_and_conditions.setOnClickListener(this);
		RelativeLayout Privacy_policy = (RelativeLayout) view.findViewById(R.id.more_privacy_policy);
		Privacy_policy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback:
			onBack();
			break;
		case R.id.more_terms_and_conditions:
			// The extra is stored as a String, not an int, so the receiving activity has to read
			// it with getStringExtra.
			Intent intent = new Intent(getActivity(),SeviceTermsActivity.class);
			intent.putExtra("isService", "1");
			startActivity(intent);
			break;
		case R.id.more_privacy_policy:
			Intent intent2 = new Intent(getActivity(),SeviceTermsActivity.class);
			intent2.putExtra("isService", "2");
			startActivity(intent2);
			break;
		}
	}
}
