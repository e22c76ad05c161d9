/*
 * Settings menu for the AW1 device: eight rows each open their own settings fragment in
 * content_frame, and the shared action bar's back button pops the back stack. onCreateView
 * inflates the layout, wires the rows in initView, then configures the activity's action bar.
 * onResume writes the title again each time the screen reappears. Every row goes through
 * switchFragments, which pushes onto the back stack so that back returns to this menu.
 */
package com.norreria.aw1fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.fragment.SelnevikBaseFragment;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;

public class AW1SettingFragment extends SelnevikBaseFragment implements View.OnClickListener{
    private static final LogCtrl LOG = LogCtrl.getLog();

    private View view;
    private RelativeLayout mTitlt_rl;
    private FragmentTransaction ft;
    private FragmentManager ftm;
    private RelativeLayout myHub_rl;
    private RelativeLayout accessory_rl;
    private RelativeLayout siren_rl;
    private RelativeLayout arm_rl;
    private RelativeLayout delay_rl;
    private RelativeLayout time_rl;
    private RelativeLayout others_rl;
    private RelativeLayout push_message_rl;
    private ImageButton actionBack;
    private ImageButton actionRightEdit;
    private  TextView menuLeftName;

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
        // initView runs first because it looks up the rows inside the inflated view.
        view = inflater.inflate(R.layout.aw1_setting_fragment, null);
        initView();
        initActionTitle();
        return view;
    }

    private void initActionTitle() {
        // These action bar views belong to the host activity and are shared with other screens, so
        // this fragment sets their state itself.
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
	
		TextView action_center_title_name = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		action_center_title_name.setVisibility(View.VISIBLE);
		action_center_title_name.setTextColor(getResources().getColor(R.color.white));
		action_center_title_name.setText(R.string.aw1_ip116_set_setting);
		actionBack.setImageResource(R.drawable.smanso_ic_back);
		actionBack.setColorFilter(getResources().getColor(R.color.white));
		// The right-hand edit image is hidden on this screen.
		actionRightEdit.setVisibility(View.GONE);
		actionBack.setOnClickListener(this);
    }

    private void initView() {
        ftm = getActivity().getSupportFragmentManager();
        ft = ftm.beginTransaction();
        myHub_rl = (RelativeLayout) view.findViewById(R.id.my_hub_rl);
        accessory_rl = (RelativeLayout) view.findViewById(R.id.accessory_rl);
        siren_rl = (RelativeLayout) view.findViewById(R.id.siren_rl);
        arm_rl = (RelativeLayout) view.findViewById(R.id.arm_rl);
        delay_rl = (RelativeLayout) view.findViewById(R.id.delay_rl);
        time_rl = (RelativeLayout) view.findViewById(R.id.time_rl);
        others_rl = (RelativeLayout) view.findViewById(R.id.others_rl);
        push_message_rl=(RelativeLayout) view.findViewById(R.id.push_message_rl);
        push_message_rl.setOnClickListener(this);
        myHub_rl.setOnClickListener(this);
        accessory_rl.setOnClickListener(this);
        siren_rl.setOnClickListener(this);
        arm_rl.setOnClickListener(this);
        delay_rl.setOnClickListener(this);
        time_rl.setOnClickListener(this);
        others_rl.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
		// The title view belongs to the activity, so it is set again on every resume, including
		// after a sub-screen is popped.
		TextView action_center_title_name = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		action_center_title_name.setVisibility(View.VISIBLE);
		action_center_title_name.setTextColor(getResources().getColor(R.color.white));
		action_center_title_name.setText(R.string.aw1_ip116_set_setting);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	// Dispatches on the clicked view's id; ids not listed here do nothing.
    	if (id == R.id.action_menuAndback) {
            ftm.popBackStack();
    	} else if (id == R.id.my_hub_rl) {
            switchFragments(new Aw1SettingMyHubFragment());
    	} else if (id == R.id.accessory_rl) {
            switchFragments(new Aw1SettingAccessoryFragment());
    	} else if (id == R.id.siren_rl) {
            switchFragments(new Aw1SettingSirenFragment());
    	} else if (id == R.id.arm_rl) {
            // The arm row opens Aw1TimedGroupFragment.
            switchFragments(new Aw1TimedGroupFragment());
    	} else if (id == R.id.delay_rl) {
            switchFragments(new Aw1SettingDelayFragment());
    	} else if (id == R.id.time_rl) {
            switchFragments(new Aw1SettingTimeFragment());
    	} else if (id == R.id.others_rl) {
            switchFragments(new Aw1SettingOthersFragment());
    	} else if (id == R.id.push_message_rl) {
            switchFragments(new AW1NotificationsFragment());
    	}
    }

	private void switchFragments(Fragment fragment) {
		// A new transaction is started for each switch because a FragmentTransaction can be
		// committed only once.
		ft = ftm.beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		// Adding to the back stack makes popBackStack in the opened screen return to this menu.
		ft.addToBackStack(null);
		ft.commit();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
	@Override
	public boolean onBack() {
	    // Pops this screen off the back stack and returns false.
	    ftm.popBackStack();
		return false;
	}

}
