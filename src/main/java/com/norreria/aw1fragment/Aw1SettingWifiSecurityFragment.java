/*
 * Lists the four security choices for the manual network screen and reports the tapped one through
 * the static Aw1SettingWifiOtherFragment.index before popping the back stack. Popping restores the
 * Other fragment, whose onResume maps 0 NONE, 1 WEP, 2 WPA, 3 WPA2 into its security field. Back,
 * from the title bar or onBack, pops without writing index, so any earlier choice stays in force.
 */
package com.norreria.aw1fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.fragment.SelnevikBaseFragment;
import com.module.aw1s.R;

public class Aw1SettingWifiSecurityFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private TextView noneEdit;
    private TextView wepEdit;
    private TextView wpaEdit;
    private TextView wpa2Edit;

    private FragmentManager fm;
    private FragmentTransaction ft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's support manager, so popBackStack returns to the Other fragment that added
        // this screen to content_frame.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        View view = inflater.inflate(R.layout.aw1_fragment_setting_wifi_security, null);
        initView(view);
        initActionTitle();
        return view;
    }

    /**
     * Takes over the activity's shared title bar: sets the title, tints the back icon white and
     * hides the right button.
     */
    private void initActionTitle() {
        RelativeLayout action_title_background = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        action_title_background.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton actionback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton action_right_image = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);

        TextView action_center_title_name = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        action_center_title_name.setVisibility(View.VISIBLE);
        action_center_title_name.setTextColor(getResources().getColor(R.color.white));
        action_center_title_name.setText(getString(R.string.aw1_text_choosewifi_sec_hint));
        actionback.setImageResource(R.drawable.smanso_ic_back);

        actionback.setColorFilter(getResources().getColor(R.color.white));
        action_right_image.setVisibility(View.GONE);

        // Routes the shared back button here until the next screen sets its own listener.
        actionback.setOnClickListener(this);
    }

    private void initView(View view) {
        noneEdit = view.findViewById(R.id.text_none);
        wepEdit = view.findViewById(R.id.text_wep);
        wpaEdit = view.findViewById(R.id.text_wpa);
        wpa2Edit = view.findViewById(R.id.text_wpa2);

        noneEdit.setOnClickListener(this);
        wepEdit.setOnClickListener(this);
        wpaEdit.setOnClickListener(this);
        wpa2Edit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each option stores its code and pops at once. For example, tapping text_wpa stores 2,
        // and the Other screen then shows "WPA" with the password box visible.
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            // Leaves index untouched, so the Other screen keeps whatever it showed before.
            fm.popBackStack();
        } else if (id == R.id.text_none) {
            Aw1SettingWifiOtherFragment.index = 0;
            fm.popBackStack();
        } else if (id == R.id.text_wep) {
            Aw1SettingWifiOtherFragment.index = 1;
            fm.popBackStack();
        } else if (id == R.id.text_wpa) {
            Aw1SettingWifiOtherFragment.index = 2;
            fm.popBackStack();
        } else if (id == R.id.text_wpa2) {
            Aw1SettingWifiOtherFragment.index = 3;
            fm.popBackStack();
        }
    }

    @Override
    public boolean onBack() {
        fm.popBackStack();
        return true;
    }

    /**
     * Places a new Other fragment into content_frame on the back stack, rather than popping to the
     * existing one.
     */
    private void setSec(String security){
        Aw1SettingWifiOtherFragment ip116SettingWifiOtherFragment = new Aw1SettingWifiOtherFragment();
        ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, ip116SettingWifiOtherFragment);
        ft.addToBackStack(null);
        ft.commit();

    }
}
