/*
 * Presents the device types that can be added and routes each choice by the clicked view's id.
 * Three rows each start a separate setup activity, and the code image puts a CaptureFragment into
 * content_frame on the back stack. The fragment manager is captured in onCreate, which runs before
 * any click can arrive. onCreateView restyles the activity's shared title bar and hides the main
 * bottom bar, and onResume shows the title bar again.
 */
package com.selnevik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.activity.Aw1NetConfActivity;
import com.selnevik.db20.activity.DB20APWifiActivity;
import com.selnevik.ip116s.IP116sNetConfActivity;

public class AddDevicesFragment extends SelnevikBaseFragment implements View.OnClickListener {

	private View view;

	/**
	 * Set in onCreate and used by every onClick to begin a transaction.
	 */
	private FragmentManager ftm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ftm = getActivity().getSupportFragmentManager();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_add_devicestype, null);
		initActionTitle();
		hideMainBottom();
		// Local names differ from the ids: add_db20_device_rl opens Aw1NetConfActivity and
		// add_db20_device_rl2 opens DB20APWifiActivity, as routed in onClick.
		RelativeLayout add_aw1_device_rl = (RelativeLayout) view.findViewById(R.id.add_db20_device_rl);
		RelativeLayout add_aw2_device_rl = (RelativeLayout) view.findViewById(R.id.add_db20_device_rl2);
		RelativeLayout add_ip116_device_rl = (RelativeLayout) view.findViewById(R.id.add_ip116_device_rl);
		ImageView imageBarCode = (ImageView) view.findViewById(R.id.addDeviceTDC);
		add_aw1_device_rl.setOnClickListener(this);
		add_aw2_device_rl.setOnClickListener(this);
		add_ip116_device_rl.setOnClickListener(this);
		imageBarCode.setOnClickListener(this);
		return view;
	}

	private void initActionTitle() {
		setActionTitle();
		((RelativeLayout) getActivity().findViewById(R.id.action_title_background))
				.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton imageBtnBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		imageBtnBack.setImageResource(R.drawable.smanso_ic_back);
		imageBtnBack.setColorFilter(getResources().getColor(R.color.white));
		imageBtnBack.setOnClickListener(this);
		TextView action_title = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		action_title.setVisibility(View.VISIBLE);
		action_title.setText(R.string.selnevik_main_add_device);
		action_title.setTextColor(getResources().getColor(R.color.white));
		// This image gets a listener but is hidden with GONE; while hidden it takes no clicks, and
		// once visible its clicks share the back arrow's branch.
		ImageButton imageBtnNext = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
		imageBtnNext.setImageResource(R.drawable.aw1_net_delete_close);
		imageBtnNext.setVisibility(View.GONE);
		imageBtnNext.setColorFilter(getResources().getColor(R.color.white));
		imageBtnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every click goes to the base class first and is then dispatched on its id.
		super.onClick(v);

		// A transaction is begun on every click, but only the addDeviceTDC branch fills and
		// commits it.
		FragmentTransaction ftt = ftm.beginTransaction();
		switch (v.getId()) {
		case R.id.action_menuAndback:
		case R.id.action_right_right_image:
			showToggle();
            break;
		case R.id.addDeviceTDC:
			ftt.replace(R.id.content_frame, new CaptureFragment());
			ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// The back stack entry lets a back press return here from the capture screen.
			ftt.addToBackStack(null);
			ftt.commit();
			break;
		case R.id.add_db20_device_rl:
			startActivity(new Intent(getActivity(), Aw1NetConfActivity.class));
			break;
		case R.id.add_db20_device_rl2:
            startActivity(new Intent(getActivity(), DB20APWifiActivity.class));
            break;
		case R.id.add_ip116_device_rl:
			startActivity(new Intent(getActivity(), IP116sNetConfActivity.class));
			break;
		}
	}

	@Override
	public boolean onBack() {
		this.showToggle();
		return super.onBack();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title bar is shown again on each resume, because screens such as AlexaHelpFragment
		// hide it.
		showActionTitle();
		this.setTouchModeAboveNone();
	}
}
