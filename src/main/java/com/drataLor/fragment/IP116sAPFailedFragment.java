/*
 * Shows the network-setup failure screen inside IP116sNetConfActivity, with a failure picture and
 * two help rows. Tapping the first row toggles between the default failure text and a detailed
 * troubleshooting view, and the back button returns to the default view. The other row and the
 * retry button ask the activity to switch to the named success or guide fragment. isCheck records
 * which of the two views is showing.
 */
package com.drataLor.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.activity.IP116sNetConfActivity;

public class IP116sAPFailedFragment extends Fragment implements View.OnClickListener {
    private static final Log LOG = Log.getLog();

    private FragmentManager ftm;
    private View view;
    
    private RelativeLayout fail_bflash_rlt;
    private RelativeLayout fail_constant_rlt;
    
    private LinearLayout process_llt;
    
    private ImageView ip116s_process_failed_imgv;
    
    private TextView failed_tv;
    private TextView ip116s_process_tv;
    
    private Button fail_back_btn;
    private Button fail_retry_btn;
    
    /**
     * True while the troubleshooting view is shown. initView resets it, so a recreated view always
     * starts in the default state.
     */
    private boolean isCheck = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ftm = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.ip116s_frag_process_failed, null);
        initView();
        return view;
    }

    private void initView() {
        fail_bflash_rlt = (RelativeLayout) view.findViewById(R.id.aw1_fail_bflash_rlt);
        fail_constant_rlt = (RelativeLayout) view.findViewById(R.id.aw1_fail_constant_rlt);
        process_llt = (LinearLayout) view.findViewById(R.id.ip116_process_llt);
        
        ip116s_process_failed_imgv = (ImageView) view.findViewById(R.id.ip116s_process_failed_imgv);
        
        failed_tv = (TextView) view.findViewById(R.id.ip116s_process_failed_tv);
        ip116s_process_tv = (TextView) view.findViewById(R.id.ip116s_process_tv);
        
        fail_back_btn = (Button) view.findViewById(R.id.ip116s_fail_back_btn);
        fail_retry_btn = (Button) view.findViewById(R.id.ip116s_fail_retry_btn);

        fail_bflash_rlt.setOnClickListener(this);
        fail_constant_rlt.setOnClickListener(this);
        fail_retry_btn.setOnClickListener(this);
        fail_back_btn.setOnClickListener(this); 
        

        isCheck = false;
        
        setAlphaAni();
    }

    /**
     * For flags other than 3, the image resource must be an animation list, because getDrawable()
     * is cast to AnimationDrawable and started. Flag 3 shows a still image.
     */
    private void setAlphaAni() {
        if (appConfig.APP_PACKAGT_NAME == 6) {
        	 ip116s_process_failed_imgv.setImageResource(R.drawable.agl_ap_fail_anim);
             AnimationDrawable animalDrawable = (AnimationDrawable) ip116s_process_failed_imgv.getDrawable();
             animalDrawable.start();
        }else if (appConfig.APP_PACKAGT_NAME == 3) {
        	ip116s_process_failed_imgv.setImageResource(R.drawable.era_ip116_3);
        	
        } else{
        	ip116s_process_failed_imgv.setImageResource(R.drawable.ip116s_ap_fail_anim);
            AnimationDrawable animalDrawable = (AnimationDrawable) ip116s_process_failed_imgv.getDrawable();
            animalDrawable.start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ip116s_ap_back_imgv) {
            // nothing to do for the back button
        } else if (id == R.id.aw1_fail_bflash_rlt) {
            // Each tap flips the state. The first tap from the default shows the failure text and
            // the process list and hides the other row. The next tap restores the default text and
            // row.
            isCheck = !isCheck;
            if (isCheck) {
                failed_tv.setVisibility(View.VISIBLE);
                process_llt.setVisibility(View.VISIBLE);
                fail_constant_rlt.setVisibility(View.GONE);
                ip116s_process_tv.setText(getString(R.string.aw1_process_problem_line2));
            } else {
                failed_tv.setVisibility(View.GONE);
                process_llt.setVisibility(View.GONE);
                fail_constant_rlt.setVisibility(View.VISIBLE);
                ip116s_process_tv.setText(getString(R.string.ip116s_process_connect_failed_des));
            }
        } else if (id == R.id.aw1_fail_constant_rlt) {
            ((IP116sNetConfActivity) getActivity()).switchFrag("IP116sAPSuccessfullyFragment");
        } else if (id == R.id.ip116s_fail_back_btn) {
            // Restores the same default state as the second toggle branch. It also clears isCheck,
            // so the next row tap opens the troubleshooting view again.
            isCheck = false;
            failed_tv.setVisibility(View.GONE);
            process_llt.setVisibility(View.GONE);
            fail_constant_rlt.setVisibility(View.VISIBLE);
            ip116s_process_tv.setText(getString(R.string.ip116s_process_connect_failed_des));
        } else if (id == R.id.ip116s_fail_retry_btn) {
        	((IP116sNetConfActivity) getActivity()).switchFrag("IP116sAPGuideFragment");
        }
    }
}
