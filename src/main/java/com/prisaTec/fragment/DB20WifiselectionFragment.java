/*
 * Lets the user move the doorbell to another Wi-Fi network. On resume the page shows the cached
 * current network, starts observing device replies on "key_device_info_msg" and asks for a scan.
 * Each reply for this gid refreshes the current name. A scan reply refills two parallel lists,
 * names and auth modes, that back the list view. Tapping a row opens a password dialog whose OK
 * sends the choice and leaves the page. The observer is removed in onStop, so replies that come
 * while the page is stopped are not seen.
 */
package com.prisaTec.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.module.prisaTec.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings > network > Wi-Fi: asks the doorbell to scan (wifi_scan), lists what it found, and
 * sends the picked network with its password (wifi_config). The current network is the cached
 * gid+"ssid".
 */
public class DB20WifiselectionFragment extends DB20SettingBaseFragment {
    /**
     * The adapter reads this list directly. ssids and auths are kept index for index, so row i of
     * the list pairs with auth i.
     */
    private final List<String> ssids = new ArrayList<>();
    /**
     * An entry is null when the scan item had no auth_mode.
     */
    private final List<String> auths = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView current;
    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.db20_frag_wifiselection, container, false);
        setActionTitle();
        // Title and back button belong to the activity's action bar, not to this page's layout, so
        // they are looked up on the activity.
        TextView title = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        title.setText(R.string.db20_wifiselection);
        title.setVisibility(View.VISIBLE);
        android.widget.ImageButton back = (android.widget.ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        back.setImageResource(R.drawable.pt180_ic_left_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action bar button takes the same onBack path as the activity's back key.
                onBack();
            }
        });
        current = (TextView) view.findViewById(R.id.ap_current_name_tv);
        progress = view.findViewById(R.id.db20_progressbar);
        ListView list = (ListView) view.findViewById(R.id.db20_step5_listView);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ssids);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes both lists, so they must always hold the same count.
                showPassword(ssids.get(position), auths.get(position));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached name at once; the observer refreshes it on each reply for this device.
        current.setText(mMemoryCache.get(gid + "ssid"));
        // The observer is registered before the scan request so that the reply to it reaches this
        // page.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(infoObserver);
        sendGetWiFiList_H();
    }

    @Override
    public void onStop() {
        super.onStop();
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(infoObserver);
    }

    private void showPassword(final String ssid, final String auth) {
        final Dialog build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        build.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        build.getWindow().setContentView(R.layout.db20_dialog_wifi_set);
        ((TextView) build.findViewById(R.id.db20_wifi_name_tv)).setText(ssid);
        final EditText pwd = (EditText) build.findViewById(R.id.db20_wifi_pwd_edt);
        build.findViewById(R.id.db20_wifi_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        build.findViewById(R.id.db20_wifi_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is sent as typed, even when it is empty.
                sendSetWifi(ssid, pwd.getText().toString(), auth);
                build.dismiss();
                // Leaves this page as soon as the request is sent, without waiting for the
                // doorbell's answer.
                getFragmentManager().popBackStack();
            }
        });
    }

    /** The scan reply: message -> response -> scan_result_array of {ssid, rssi, auth_mode}, each a JSON string. */
    private final Observer<ResqMsg> infoObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            // Replies for other devices on the shared bus are ignored.
            if (resqMsg == null || !resqMsg.getDeviceId().equals(gid)) return;
            current.setText(mMemoryCache.get(gid + "ssid"));
            // Replies other than a scan only refresh the current network name.
            if (!resqMsg.getMsg().contains("scan_result_array")) return;
            try {
                // The reply is nested as strings, so each level is parsed anew. The outer JSON has
                // a "message" string, which is itself JSON holding a "response" string, which
                // holds "scan_result_array" as a string again.
                JSONObject response = new JSONObject(new JSONObject(new JSONObject(resqMsg.getMsg())
                        .getString("message")).getString("response"));
                JSONArray array = new JSONArray(response.getString("scan_result_array"));
                ssids.clear();
                auths.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = new JSONObject(array.getString(i));
                    // Entries with an empty or missing ssid are skipped: 5 scan items with one
                    // blank name give 4 rows.
                    if (item.optString("ssid").length() == 0) continue;
                    ssids.add(item.getString("ssid"));
                    auths.add(item.optString("auth_mode", null));
                }
            } catch (Exception e) {
                // On any parse failure the method returns before the progress bar is hidden or the
                // list redrawn.
                return;
            }
            // The spinner goes away only after a scan reply has been parsed.
            progress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    };
}
