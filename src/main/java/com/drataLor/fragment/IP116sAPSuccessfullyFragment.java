/*
 * Shows the success screen after access-point setup. It hides the host activity's title and back
 * icon and tints the start button and image when APP_PACKAGT_NAME is 6 or 3. The start button
 * requests the device list, sets success flags on IP116sCtrl and FCI, finishes the current
 * activity and opens IP116sMainActivity.
 */
package com.drataLor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.activity.IP116sNetConfActivity;

/**
 * 功能：Ap设置成功界面
 *
 */
public class IP116sAPSuccessfullyFragment extends Fragment implements View.OnClickListener{
    private Button retry;
    private Button cancel;
    private FragmentManager ftm;
    IP116sNetConfActivity main;
    private Button start;
    private String mGid;
    private ImageView successImv;

    /**
     * Log对象
     */
    private static final Log LOG = Log.getLog();

    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116s_frag_ap_successfully, null);
        ftm = getActivity().getSupportFragmentManager();
        // The cast needs this fragment to be hosted by IP116sNetConfActivity. The title and back
        // views below are looked up in that activity's layout, not in this fragment's.
        main = (IP116sNetConfActivity) getActivity();

        TextView title_tv = (TextView) main.findViewById(R.id.ip116s_ap_title_tv);
        ImageView mImvBack = (ImageView) main.findViewById(R.id.ip116s_ap_back_imgv);
        successImv = (ImageView)view.findViewById(R.id.successImv);
        title_tv.setVisibility(View.GONE);
        mImvBack.setVisibility(View.INVISIBLE);

        start = (Button)view.findViewById(R.id.star_tbtn);
        start.setOnClickListener(this);
        // The start button gets its own background only for value 6; for value 3 only the success
        // image changes.
        if(appConfig.APP_PACKAGT_NAME == 6) {    //agl
            start.setBackgroundResource(R.drawable.agl_ip116s_btn_short_nor);
            successImv.setBackgroundResource(R.drawable.ip116s_ip116_0_agl);
        } else {
            if (appConfig.APP_PACKAGT_NAME == 3) // dwcx
                successImv.setBackgroundResource(R.drawable.era_ip116_0);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.star_tbtn) {
            String userName = IP116sCtrl.getCache().getUsername();
            IP116sCtrl.getCache().getPassword();
            // The device-list request is only sent here; nothing waits for its result before the
            // activity is finished below.
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), userName);

            // These flags are set before the activity change so that later code can read them once
            // the main activity opens.
            IP116sCtrl.getMemoryCache().isAddSuccess = true;
            IP116sCtrl.is_from_Ap_set = true;
            FCI.Ap_set_succ = true;//Ap设置成功标志
            getActivity().finish();
            startActivity(new Intent(getActivity(), IP116sMainActivity.class));
        }
    }
}
