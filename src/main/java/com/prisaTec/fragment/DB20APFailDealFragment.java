package com.prisaTec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.module.prisaTec.R;

/**
 * Shown when the phone left the doorbell's hotspot but the doorbell never came online. The user
 * picks what its light shows (green flashing, green, off) and reads what to do; retry goes back to
 * the hotspot guide to set the doorbell up again.
 */
public class DB20APFailDealFragment extends Fragment implements View.OnClickListener {
    private TextView describe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.db20_ap_wifi_fail_deal, container, false);
        describe = (TextView) view.findViewById(R.id.ap_fail_tv);
        view.findViewById(R.id.db20_wifi_deal_green_flash).setOnClickListener(this);
        view.findViewById(R.id.db20_wifi_deal_green_iv).setOnClickListener(this);
        view.findViewById(R.id.db20_wifi_deal_black).setOnClickListener(this);
        view.findViewById(R.id.db20_wifi_fail_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.db20_wifi_deal_green_flash) {
            describe.setText(R.string.db20_wifi_deal_green_describe);
        } else if (id == R.id.db20_wifi_deal_green_iv) {
            describe.setText(R.string.db20_wifi_deal_green_detail);
        } else if (id == R.id.db20_wifi_deal_black) {
            describe.setText(R.string.db20_wifi_deal_black_describe);
        } else if (id == R.id.db20_wifi_fail_next) {
            // this page and the Wi-Fi list: back to the guide
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
        }
    }
}
