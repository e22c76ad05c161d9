/*
 * Shows the device settings menu and sends each tapped row to its own settings screen.
 * onCreateView inflates the list and takes the activity's support FragmentManager. It then
 * prepares the shared title and bottom bars and makes this fragment the click listener for all
 * eight rows. onClick swaps the matching child fragment into the activity's db20_frame container
 * and adds it to the back stack. The title bar's back button and onBack leave the settings area in
 * other ways.
 */
package com.prisaTec.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20MainActivity;

/** 设置Fragment */
public class DB20SettingFragment extends DB20BaseFragment implements View.OnClickListener {
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Activity's support fragment manager, set in onCreateView before any row gets its listener,
     * so onClick always finds it set.
     */
    private FragmentManager ftm;

    /**
     * Rows of the settings list, found in the inflated layout; each is wired to this fragment's
     * onClick and told apart there by its view id.
     */
    private LinearLayout settingLinearGeneral;
    private LinearLayout settingLinearVoiceMessage;
    private LinearLayout settingLinearRingtone;
    private LinearLayout settingLinearPIR;
    private LinearLayout settingLinearNetwork;
    private LinearLayout settingLinearTimesyn;
    private LinearLayout settingLinearOthers;
    private LinearLayout setting_notification;

    View.OnClickListener onclick1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.db20_frag_setting, container, false);

        // The activity's manager is used rather than a child manager, so the screens opened from
        // onClick replace content in the activity-level db20_frame container.
        this.ftm = getActivity().getSupportFragmentManager();

        // The title bar belongs to the activity, so it is made visible first and then restyled for
        // this screen by initActionTitle.
        showActionTitle();
        initActionTitle();
        showMainBottom();

        settingLinearGeneral = (LinearLayout) view.findViewById(R.id.settingLinearGeneral);
        settingLinearVoiceMessage = (LinearLayout) view.findViewById(R.id.settingLinearVoiceMessage);
        settingLinearRingtone = (LinearLayout) view.findViewById(R.id.settingLinearRingtone);
        settingLinearPIR = (LinearLayout) view.findViewById(R.id.settingLinearPIR);
        settingLinearNetwork = (LinearLayout) view.findViewById(R.id.settingLinearNetwork);
        settingLinearTimesyn = (LinearLayout) view.findViewById(R.id.settingLinearTimesyn);
        settingLinearOthers = (LinearLayout) view.findViewById(R.id.settingLinearOthers);
        setting_notification=(LinearLayout)view.findViewById(R.id.setting_notification);

        settingLinearGeneral.setOnClickListener(this);
        settingLinearVoiceMessage.setOnClickListener(this);
        settingLinearNetwork.setOnClickListener(this);
        settingLinearRingtone.setOnClickListener(this);
        settingLinearPIR.setOnClickListener(this);
        settingLinearTimesyn.setOnClickListener(this);
        settingLinearOthers.setOnClickListener(this);
        setting_notification.setOnClickListener(this);

        return view;
    }

    /**
     * Sets up the activity-owned title bar: after setActionTitle it sets the settings title and a
     * left-back icon whose tap calls DB20Finish. These views come from getActivity(), so each
     * fragment that shows this bar overwrites the title and click handler left by the previous
     * screen.
     */
    private void initActionTitle() {
        setActionTitle();

        RelativeLayout rl_action_bg = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        ImageButton ibMenu = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        TextView textTitle = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        textTitle.setText(R.string.db20_setting);
        textTitle.setVisibility(View.VISIBLE);
        ibMenu.setImageResource(R.drawable.pt180_ic_left_back);
        ibMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB20Finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each branch replaces the db20_frame content with a new fragment, fades it in and adds the
     * transaction to the back stack, so a back press pops to this list. A view id that matches no
     * branch leaves the begun transaction uncommitted, and nothing changes.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction ftt = ftm.beginTransaction();
        int id = v.getId();
        if (id == R.id.settingLinearGeneral) {
            ftt.replace(R.id.db20_frame, new DB20GeneralFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.settingLinearVoiceMessage) {
            ftt.replace(R.id.db20_frame, new DB20VoiceMessageFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.settingLinearRingtone) {
            ftt.replace(R.id.db20_frame, new DB20RingtongFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.setting_notification) {
            ftt.replace(R.id.db20_frame,new DB20NotificationFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.settingLinearPIR) {
            ftt.replace(R.id.db20_frame,new DB20MotionSensorFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.settingLinearNetwork) {
            ftt.replace(R.id.db20_frame, new DB20NetWorkFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.settingLinearTimesyn) {
            ftt.replace(R.id.db20_frame, new DB20TimeFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.settingLinearOthers) {
            ftt.replace(R.id.db20_frame, new DB20OtherFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftt.addToBackStack(null);
            ftt.commit();
        }
    }


    /**
     * Back from this menu does not pop the stack; it asks DB20MainActivity to show the live video
     * screen and returns true.
     */
    @Override
    public boolean onBack() {
        ((DB20MainActivity)getActivity()).startFragment(DB20MainActivity.ID_DB20_LIVEVIDEO);
        return true;
    }
}
