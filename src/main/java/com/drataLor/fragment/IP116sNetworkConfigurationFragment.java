/*
 * Shows a network settings screen with two rows: one starts IP116sNetConfActivity, and the other
 * replaces the content_frame container with IP116sChangeWiFiFragment. onCreateView inflates the
 * layout and stores the activity's support fragment manager in ftm. It then fills in the host
 * activity's shared title bar and wires the rows. ftm must be assigned before initActionTitle and
 * initView run, because the back button and the Wi-Fi row listener both use it.
 */
package com.drataLor.fragment;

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

import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.activity.IP116sNetConfActivity;

public class IP116sNetworkConfigurationFragment extends IP116sSettingBaseFragment{
    private View view;
    private FragmentManager ftm;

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
        view = inflater.inflate(R.layout.ip116s_network_configuration_fragment, null);
        // The activity's manager is used rather than the child manager, so pops and replacements
        // act on the same content_frame back stack that the settings screens share.
        ftm = getActivity().getSupportFragmentManager();
        showActionTitle();
        initActionTitle();
        initView();
        return view;
    }

    private void initActionTitle() {
        setActionTitle();
        // The title bar views are looked up in the activity, not in this fragment's view. Each
        // screen that reuses the bar overwrites its text, icon and click listener when it creates
        // its view.
        ImageButton backBtn = getActivity().findViewById(R.id.ip116s_title_left_imgb);
        TextView title=getActivity().findViewById(R.id.ip116s_title_center_tv);
        title.setText(R.string.aw1_ip116_network_configur);
        backBtn.setImageResource(R.drawable.pt180_ic_left_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping removes the most recent back-stack entry, which returns to the screen
                // that was showing before this one.
                ftm.popBackStack();
            }
        });
        title.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
    }

    private void initView(){
        final FragmentTransaction ft = ftm.beginTransaction();
        RelativeLayout  Reconfiguration_rl=  (RelativeLayout) view.findViewById(R.id.ip116s_Reconfiguration_rl);
        RelativeLayout  change_WiFi_rl    =  (RelativeLayout) view.findViewById(R.id.ip116s_change_WiFi_rl);

        // The alternate row background applies only when APP_PACKAGT_NAME is 3. With any other
        // value the rows keep the layout's default background.
        if (appConfig.APP_PACKAGT_NAME == 3) {
            Reconfiguration_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            change_WiFi_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
        }

        Reconfiguration_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), IP116sNetConfActivity.class));
            }
        });
        change_WiFi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = ftm.beginTransaction();
                ft.replace(R.id.content_frame, new IP116sChangeWiFiFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Adding the transaction to the back stack lets the title bar's back button, which
                // calls popBackStack, return to this screen.
                ft.addToBackStack(null);
                ft.commit();
            }
        });

    }

}
