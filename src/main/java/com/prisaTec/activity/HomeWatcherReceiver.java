package com.prisaTec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.livebus.LiveDataBus;

/**
 * Registered at run time for ACTION_CLOSE_SYSTEM_DIALOGS. A press of the home key (reason
 * "homekey") is posted on "key_phone_home_event", so a call going on can move to the overlay.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) && "homekey".equals(reason)) {
            LiveDataBus.get("key_phone_home_event", String.class).post(reason);
        }
    }
}
