/*
 * Runs the network settings screen, which has two rows and a title bar with only a back button.
 * The Wi-Fi row swaps Aw1SettingWifiFragment into content_frame and adds it to the back stack, so
 * back returns here. The reconfigure row starts Aw1NetConfActivity. Both the title back button and
 * onBack pop this fragment.
 */
package com.norreria.aw1fragment;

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

import com.norreria.activity.Aw1NetConfActivity;
import com.norreria.fragment.SelnevikBaseFragment;
import com.module.aw1s.R;

public class Aw1SettingNetworkFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private FragmentManager fm;
    private FragmentTransaction ft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        // This transaction is never committed; onClick starts a new one for each navigation,
        // because a committed transaction cannot be reused.
        ft = fm.beginTransaction();
        View view = inflater.inflate(R.layout.aw1_fragment_setting_network, null);
        initView(view);
        initActionTitle();
        return view;
    }

    private void initActionTitle(){
        RelativeLayout title_background = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        title_background.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton actionRight = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        TextView mCenterTitle = (TextView) getActivity().findViewById(R.id.action_center_title_name);

        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterTitle.setTextColor(getResources().getColor(R.color.white));
        mCenterTitle.setText(R.string.aw1_ip116_network_configur);
        actionBack.setImageResource(R.drawable.smanso_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        // The right action button is hidden because this screen has nothing to confirm.
        actionRight.setVisibility(View.GONE);
        actionBack.setOnClickListener(this);
    }

    private void initView(View view){
        ((RelativeLayout) view.findViewById(R.id.rl_wifi_sele)).setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.rl_reconfig)).setOnClickListener(this);
    }
    @Override
    public boolean onBack(){
        fm.popBackStack();
        // Returning true marks the back press as handled after popping this fragment.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
                fm.popBackStack();
        } else if (id == R.id.rl_wifi_sele) {
                Aw1SettingWifiFragment selectWifiFragment = new Aw1SettingWifiFragment();
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, selectWifiFragment);
                ft.addToBackStack(null);
                ft.commit();
        } else if (id == R.id.rl_reconfig) {
                Intent intent = new Intent(getActivity(), Aw1NetConfActivity.class);
                startActivity(intent);
        }
    }
}
