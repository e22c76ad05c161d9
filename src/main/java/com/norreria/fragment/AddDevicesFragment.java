/*
 * Lets the user pick a device type to add, and starts that type's network setup. One entry opens a
 * local activity, and the other device rows open activities in other modules through
 * StartModuleActivity route strings. Location permission is requested on creation. Each time the
 * fragment resumes, it checks GPS and offers a dialog that leads to the system location settings.
 * When the shared memory cache reports a successful add, resuming calls showToggle and clears that
 * flag, so it acts once.
 */
package com.norreria.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.activity.Aw1NetConfActivity;
import com.norreria.aw1Ctrl;
import com.base.utils.FCI;
import com.base.utils.PermissionUtils;
import com.base.utils.task.StartModuleActivity;
import com.module.aw1s.R;

public class AddDevicesFragment extends SelnevikBaseFragment implements View.OnClickListener{
	private View view;
	private FragmentManager ftm;
	private Dialog build = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity's support fragment manager, kept for use in onClick.
		ftm = getActivity().getSupportFragmentManager();
		// Requested once in onCreate, before the GPS check that runs in every onResume.
		PermissionUtils.onRequestPermissionsLocation(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_add_devicestype, null);
		initActionTitle();
		hideMainBottom();
		RelativeLayout db20Layout1 = (RelativeLayout) view.findViewById(R.id.add_db20_device_rl);
		RelativeLayout db20Layout2 = (RelativeLayout) view.findViewById(R.id.add_db20_device_rl2);
		RelativeLayout ip116Layout = (RelativeLayout) view.findViewById(R.id.add_ip116_device_rl);
		RelativeLayout wdb80Layout = (RelativeLayout) view.findViewById(R.id.add_wdb80_device_rl);
		// Wired to this fragment's onClick, but no branch there handles its id.
		ImageView addDeviceTDC = (ImageView) view.findViewById(R.id.addDeviceTDC);
		db20Layout1.setOnClickListener(this);
		db20Layout2.setOnClickListener(this);
		ip116Layout.setOnClickListener(this);
		addDeviceTDC.setOnClickListener(this);
		wdb80Layout.setOnClickListener(this);
		return view;
	}

	private void initActionTitle() {
		RelativeLayout action_title_background = (RelativeLayout) getActivity().findViewById(
				R.id.action_title_background);
		action_title_background.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton action_menuAndback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		action_menuAndback.setImageResource(R.drawable.smanso_ic_back);
		action_menuAndback.setColorFilter(getResources().getColor(R.color.white));

		action_menuAndback.setOnClickListener(this);
		TextView action_center_title_name = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		action_center_title_name.setVisibility(View.VISIBLE);
		action_center_title_name.setText(R.string.selnevik_main_add_device);
		action_center_title_name.setTextColor(getResources().getColor(R.color.white));

		ImageButton action_right_right_image = (ImageButton) getActivity().findViewById(
				R.id.action_right_right_image);
		action_right_right_image.setImageResource(R.drawable.aw1_net_delete_close);
		// Hidden, yet still given an icon and click listener. onClick treats it like the back
		// button.
		action_right_right_image.setVisibility(View.GONE);
		action_right_right_image.setColorFilter(getResources().getColor(R.color.white));
		action_right_right_image.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The base class's handler runs first for every click, before the id checks below.
		super.onClick(v);
		ftm.beginTransaction();
		int id = v.getId();
		if (id == R.id.action_menuAndback || id == R.id.action_right_right_image) {
			showToggle();
		} else if (id == R.id.add_db20_device_rl) {
			startActivity(new Intent(getActivity(), Aw1NetConfActivity.class));
		} else if (id == R.id.add_db20_device_rl2) {
			// Route strings of the form "module/ActivityName" go to StartModuleActivity, which
			// opens screens that live outside this module.
			StartModuleActivity.turn2Acitivity(getActivity(), "module_prisaTec/DB20APWifiActivity");
		} else if (id == R.id.add_ip116_device_rl) {
			StartModuleActivity.turn2Acitivity(getActivity(), "module_ip116s/IP116sNetConfActivity");
		} else if (id == R.id.add_wdb80_device_rl) {
			StartModuleActivity.turn2Acitivity(getActivity(), "module_syraLin/AddDeviceActivity");

		}

	}

	/**
	 * Runs on every onResume, so the dialog reappears each time the user comes back with GPS still
	 * off.
	 */
	private void checkPhoneGpsIsOpen() {
		if (!FCI.checkGpsIsOpen(getActivity())) {
			showPhoneGPSDialog();
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so repeated resumes never stack dialogs.
	 */
	private void showPhoneGPSDialog() {
		if (build != null) {
			build.dismiss();
			build = null;
		}

		build = new Dialog(getActivity(), R.style.myDialog);
		// show() comes before getWindow().setLayout and setContentView, so the full-screen size
		// and layout apply to the dialog being shown.
		build.show();

		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.pt180_formatsd_dialog);

		Button custom_dialog_cancel_1 = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button custom_dialog_ok_1 = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
		dialog_tv.setText(R.string.open_gps);
		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		prv_warning.setText(getString(R.string.selnevik_reminder));
		custom_dialog_cancel_1.setText(getString(R.string.selnevik_cancel));
		custom_dialog_ok_1.setText(getString(R.string.selnevik_ok));
		custom_dialog_ok_1.setTextColor(getResources().getColor(R.color.white));
		custom_dialog_cancel_1.setTextColor(getResources().getColor(R.color.toggle_offBorderColor));
		custom_dialog_ok_1.setBackground(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
		custom_dialog_cancel_1.setBackground(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
		dialog_tv.setGravity(Gravity.LEFT);
		custom_dialog_ok_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Called on the activity with request code 200, so the settings result goes to the
				// activity, not this fragment. The GPS check repeats through onResume when the
				// user returns.
				getActivity().startActivityForResult(intent, 200); // 此为设置完成后返回到获取界面
				build.dismiss();
			}
		});
		custom_dialog_cancel_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	@Override
	public boolean onBack() {
		// Calls showToggle, as the back button in onClick does, then returns whatever the base
		// class decides.
		showToggle();
		return super.onBack();
	}

	@Override
	public void onResume() {
		super.onResume();
		showActionTitle();
		setTouchModeAboveNone();
		// A one-shot flag in the shared memory cache. It is reset right after handling, so a later
		// resume does not repeat showToggle.
		if (aw1Ctrl.getMemoryCache().isAddSuccess) {
			showToggle();
			aw1Ctrl.getMemoryCache().isAddSuccess = false;
		}
		checkPhoneGpsIsOpen();
	}

}
