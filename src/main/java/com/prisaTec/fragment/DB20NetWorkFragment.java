/*
 * Network settings screen for the device: it sets up the shared title bar with a back button and
 * offers two rows. The Wi-Fi row replaces the content of db20_frame with a Wi-Fi selection
 * fragment and records the change on the back stack, so popping returns here. The reconfiguration
 * row opens the AP Wi-Fi setup activity instead.
 */
package com.prisaTec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20APWifiActivity;

public class DB20NetWorkFragment extends DB20SettingBaseFragment implements
		View.OnClickListener {
	private static final LogCtrl LOG = LogCtrl.getLog();
	private View view;

	private RelativeLayout wifi_rl;
	private RelativeLayout reconfiguration_rl;// 重新配置
	private FragmentManager ftm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.db20_frag_network, null);
		ftm = getActivity().getSupportFragmentManager();
		hideMainBottom();
		showActionTitle();
		initActionTitle();
		initView();

		return view;
	}

	private void initActionTitle() {
		setActionTitle();
		ImageButton menuAndback = (ImageButton) getActivity().findViewById(
				R.id.db20_action_menuAndback);
		RelativeLayout title_bg = (RelativeLayout) getActivity()
				.findViewById(R.id.db20_action_title_background);

		menuAndback.setImageResource(R.drawable.pt180_ic_left_back);

		TextView center_title_name = (TextView) getActivity().findViewById(
				R.id.db20_action_center_title_name);
		center_title_name.setText(R.string.db20_networkconfiguration);
		center_title_name.setVisibility(View.VISIBLE);

		// Only the back button is wired here; the two rows get this same listener in initView, and
		// onClick tells them apart by view id.
		menuAndback.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 找出组件的id
	private void initView() {

		wifi_rl = (RelativeLayout) view.findViewById(R.id.db20_wifi_rl);
		wifi_rl.setOnClickListener(this);
		reconfiguration_rl = (RelativeLayout) view
				.findViewById(R.id.db20_Reconfiguration_rl);
		reconfiguration_rl.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun on every click, but only the Wi-Fi branch fills and commits it.
		FragmentTransaction transaction = ftm.beginTransaction();
		int id = v.getId();
		if (id == R.id.db20_action_menuAndback) {// 返回
			ftm.popBackStack();
		} else if (id == R.id.db20_wifi_rl) {// WIFI网络切换

			DB20WifiselectionFragment wifi_frg = new DB20WifiselectionFragment();

			transaction.replace(R.id.db20_frame, wifi_frg);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Recording the replace on the back stack lets a later popBackStack restore this
			// fragment.
			transaction.addToBackStack(null);
			transaction.commit();

		} else if (id == R.id.db20_Reconfiguration_rl) {// 重新配置

			// Hides the main bottom bar again before starting the activity; this fragment is not
			// replaced, so it is still in place when the activity finishes.
			hideMainBottom();
			Intent intent = new Intent(getActivity(), DB20APWifiActivity.class);
			startActivity(intent);
			
		}
	}
}
