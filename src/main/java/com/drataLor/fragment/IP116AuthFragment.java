/*
 * Shows the device picture on the authorization screen, with the background and image chosen by
 * the build flag, and sets the shared title bar to show only the back button. Both the back button
 * and the system back path call IP116Finish before handing on to the base class.
 */
package com.drataLor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.utils.appConfig;
import com.module.drataLor.R;

public class IP116AuthFragment extends IP116sSettingBaseFragment implements View.OnClickListener {
	
	private View view;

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
    	setActionTitle();
        view = inflater.inflate(R.layout.aw1_auth_home, null);
        initActionTitle();
        ImageView bindImage = (ImageView) view.findViewById(R.id.imageView1);
        bindImage.setImageResource(R.drawable.ip116s_ip116_0);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.auth_back);
        // Default background colour, which is overwritten when the build flag is 3. The image set
        // above stays for every flag, and only the ImageView background differs per flag.
        ll.setBackgroundColor(getResources().getColor(R.color.color_2c2a2f));
        
        if (appConfig.APP_PACKAGT_NAME == 6) {

	        	bindImage.setBackgroundResource(R.drawable.agl_ip116s_0);
	        }else if (appConfig.APP_PACKAGT_NAME == 3) {
	        	ll.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
	        	bindImage.setBackgroundResource(R.drawable.era_ip116_0);
	        	
	        }  else {
	        	bindImage.setBackgroundResource(R.drawable.ip116s_ip116_0);
	        }
        return view;
    }
    
    private void initActionTitle() {
    	setActionTitle();
    
		ImageView ip116_center_imgv = (ImageView) getActivity().findViewById(R.id.ip116s_title_center_imgv);
		ImageButton left_title_ib = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		ImageButton right_title_ib = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		// These title views belong to the activity and are shared with other setting fragments, so
		// each fragment sets which of them are shown.
		right_title_ib.setVisibility(View.GONE);
		ip116_center_imgv.setVisibility(View.GONE);
		left_title_ib.setVisibility(View.VISIBLE);
		left_title_ib.setOnClickListener(this);
		
	}
    

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ip116s_title_left_imgb) {
			IP116Finish();
		}
		// Runs for every click. When the back button was tapped, it runs after IP116Finish.
		super.onClick(v);
	}
	
	@Override
	public boolean onBack() {
		IP116Finish();
		return super.onBack();
	}
  
    @Override
    public void onResume() {
        super.onResume();
    }
 
}
