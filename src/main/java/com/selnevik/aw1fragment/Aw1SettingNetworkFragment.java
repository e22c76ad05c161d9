/*
 * Shows the hub's network settings screen. It restyles the activity's title bar with a back button
 * and hides the right button. Its two rows lead on: Wi-Fi selection replaces the content with
 * Aw1SettingWifiFragment on the back stack, and reconfiguration starts Aw1NetConfActivity. The
 * back button and onBack both pop the back stack.
 */
package com.selnevik.aw1fragment;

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

import com.chuango.aw1ip116.R;
import com.selnevik.activity.Aw1NetConfActivity;
import com.selnevik.fragment.SelnevikBaseFragment;

public class Aw1SettingNetworkFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private FragmentManager fm;
    /**
     * Holds the most recent transaction; onClick begins a new one for each navigation, because a
     * committed transaction cannot be reused.
     */
    private FragmentTransaction ft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();

        ft = fm.beginTransaction();

        View view = inflater.inflate(R.layout.aw1_fragment_setting_network, null);
        initView(view);
        initActionTitle();
        return view;
    }

    private void initActionTitle() {
        RelativeLayout actionBg;
        ImageButton actionBack, actionRightEdit;
        TextView mTitleTV;

        // 标题栏
        actionBg = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        actionBg.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        mTitleTV = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        mTitleTV.setVisibility(View.VISIBLE);
        mTitleTV.setTextColor(getResources().getColor(R.color.white));
        mTitleTV.setText(R.string.aw1_ip116_network_configur);

        actionBack.setImageResource(R.drawable.smanso_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setVisibility(View.GONE);

        actionBack.setOnClickListener(this);
    }

    /**
     * One local variable serves both rows; each row is wired to onClick, which tells them apart by
     * view id.
     */
    private void initView(View view) {
        RelativeLayout wifiSele;

        wifiSele = (RelativeLayout) view.findViewById(R.id.rl_wifi_sele);
        wifiSele.setOnClickListener(this);

        wifiSele = (RelativeLayout) view.findViewById(R.id.rl_reconfig);
        wifiSele.setOnClickListener(this);

    }

    /**
     * Always reports the back press as handled after popping this screen.
     */
    @Override
    public boolean onBack() {
        fm.popBackStack();
        return true;
    }

    @Override
    public void onClick(View v) {
        SelnevikBaseFragment fragment;

        switch (v.getId()) {
            case R.id.action_menuAndback:
                fm.popBackStack();
                break;

            // Adding to the back stack lets back return to this screen from the Wi-Fi screen.
            case R.id.rl_wifi_sele:
                fragment = new Aw1SettingWifiFragment();
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();

                break;

            // Opens a separate activity; this fragment stays where it is underneath.
            case R.id.rl_reconfig:
                Intent intent = new Intent(getActivity(), Aw1NetConfActivity.class);
                startActivity(intent);
                break;

        }
    }
}
