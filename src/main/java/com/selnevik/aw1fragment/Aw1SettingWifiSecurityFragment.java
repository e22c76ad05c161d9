/*
 * Lists the four Wi-Fi security options and reports the choice to Aw1SettingWifiOtherFragment
 * through its static index. It then pops the back stack, so that fragment resumes and applies the
 * choice in its onResume. The mapping is NONE 0, WEP 1, WPA 2 and WPA2 3, matching the switch in
 * that fragment. Back from the title bar or the device pops without touching index, so the earlier
 * value, or -1, stays in effect.
 */
package com.selnevik.aw1fragment;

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
import com.selnevik.fragment.SelnevikBaseFragment;

/**
 * AW1 Wifi Security
 */
public class Aw1SettingWifiSecurityFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private FragmentManager fm;
    private FragmentTransaction ft;
    private TextView noneEdit;
    private TextView wepEdit;
    private TextView wpaEdit;
    private TextView wpa2Edit;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        
        // setting layout
        View view = inflater.inflate(R.layout.aw1_fragment_setting_wifi_security, null);
        initView(view);
        initActionTitle();
       
        return view;
    }
    
    /**
     * Both screens restyle the same activity title views, so this one sets white text, a white
     * back icon and the security hint each time its view is created.
     */
    private void initActionTitle() {
		RelativeLayout rl = (RelativeLayout) (getActivity()
				.findViewById(R.id.action_title_background));
		rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		
		ImageButton button_menuAndback = (ImageButton) getActivity()
				.findViewById(R.id.action_menuAndback);
		ImageButton button_right = (ImageButton) getActivity().findViewById(
				R.id.action_right_right_image);
		TextView title = (TextView) getActivity().findViewById(
				R.id.action_center_title_name);
        
		title.setVisibility(View.VISIBLE);
		title.setTextColor(getResources().getColor(R.color.white));
        title.setText(getString(R.string.aw1_text_choosewifi_sec_hint));
        button_menuAndback.setImageResource(R.drawable.smanso_ic_back);
        button_menuAndback.setColorFilter(getResources().getColor(R.color.white));
        button_right.setVisibility(View.GONE);
        button_menuAndback.setOnClickListener(this);
	}
    
    private void initView(View view) {
    	noneEdit = (TextView) view.findViewById(R.id.text_none);
    	wepEdit = (TextView) view.findViewById(R.id.text_wep);
    	wpaEdit = (TextView) view.findViewById(R.id.text_wpa);
    	wpa2Edit = (TextView) view.findViewById(R.id.text_wpa2);

    	// All four option rows share onClick, which tells them apart by view id.
    	noneEdit.setOnClickListener(this);
    	wepEdit.setOnClickListener(this);
    	wpaEdit.setOnClickListener(this);
    	wpa2Edit.setOnClickListener(this);

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.action_menuAndback:
            fm.popBackStack();
            break;
		case R.id.text_none:
			Aw1SettingWifiOtherFragment.index = 0;
			fm.popBackStack();
			break;
		case R.id.text_wep:
			Aw1SettingWifiOtherFragment.index = 1;
			fm.popBackStack();
			break;
		// Example: tapping WPA sets index to 2. After the pop, the other screen's onResume shows
		// WPA and keeps the password field visible.
		case R.id.text_wpa:
			Aw1SettingWifiOtherFragment.index = 2;
			fm.popBackStack();
			break;
		case R.id.text_wpa2:
			Aw1SettingWifiOtherFragment.index = 3;
			fm.popBackStack();
			break;
		default:
			break;
		}
	}
    
    @Override
    public boolean onBack() {
        fm.popBackStack();
        return true;
    }
    
	/**
	 * Unlike the option handlers, which pop back to the existing screen, this pushes a new
	 * Aw1SettingWifiOtherFragment onto the back stack.
	 */
	private void setSec(String sec){
		Aw1SettingWifiOtherFragment mywifi = new Aw1SettingWifiOtherFragment();
        ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, mywifi);
        ft.addToBackStack(null);
        ft.commit();
	}

}
