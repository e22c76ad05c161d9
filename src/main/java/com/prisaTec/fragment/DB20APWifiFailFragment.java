package com.prisaTec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.module.prisaTec.R;

/**
 * Shown when the doorbell did not take the Wi-Fi in time while the phone still sat on its
 * hotspot. Retry returns to the Wi-Fi list of the hotspot.
 */
public class DB20APWifiFailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.db20_ap_wifi_fail, container, false);
        view.findViewById(R.id.db20_wifi_fail_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
