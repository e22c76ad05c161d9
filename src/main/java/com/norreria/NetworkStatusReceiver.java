package com.norreria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.livebus.LiveDataBus;

/**
 * Posts on "key_network_broadcaset_status" whether the phone has a connected network, on each
 * connectivity change (registered by the AP pairing activity).
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        LiveDataBus.get("key_network_broadcaset_status", Boolean.class).post(info != null && info.isConnected());
    }
}
