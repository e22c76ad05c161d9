/*
 * Shows the settings menu reached through sharing, which offers only the general settings row.
 * onCreateView inflates the share layout and takes the activity's support FragmentManager. It then
 * sets up the shared title and bottom bars and makes this fragment the row's click listener. A tap
 * opens DB20GeneralFragment with an isFromShare flag, and onBack sends the activity to the live
 * video screen.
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
public class DB20ShareSettingFragment extends DB20BaseFragment implements View.OnClickListener {
    private static final LogCtrl LOG = LogCtrl.getLog();
    private FragmentManager ftm;

    private LinearLayout settingLinearGeneral;

    View.OnClickListener onclick1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.db20_frag_share_setting, container, false);

        this.ftm = getActivity().getSupportFragmentManager();

        showActionTitle();
        initActionTitle();
        showMainBottom();

        settingLinearGeneral = (LinearLayout) view.findViewById(R.id.settingLinearGeneral);

        settingLinearGeneral.setOnClickListener(this);

        return view;
    }

    /**
     * Reuses the activity-owned title bar, setting the settings title and a left-back icon whose
     * tap calls DB20Finish, in place of the handler the previous screen left there.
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
     * Opens the general settings in db20_frame on the back stack with a true isFromShare argument,
     * which that fragment can read to know this share menu opened it. DB20SettingFragment opens
     * the same class without arguments.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction ftt = ftm.beginTransaction();
        if (v.getId() == R.id.settingLinearGeneral) {
            DB20GeneralFragment fragment = new DB20GeneralFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromShare", true);
            fragment.setArguments(bundle);
            ftt.replace(R.id.db20_frame, fragment);
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftt.addToBackStack(null);
            ftt.commit();
        }
    }


    /**
     * Returns true after asking DB20MainActivity to switch to the live video screen, so back does
     * not pop the stack.
     */
    @Override
    public boolean onBack() {
        ((DB20MainActivity)getActivity()).startFragment(DB20MainActivity.ID_DB20_LIVEVIDEO);
        return true;
    }
}
