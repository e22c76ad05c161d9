package com.syraLin;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.module.syraLin.R;
import com.syraLin.activity.SettingsActivity;
import com.syraLin.fragment.ChangeWiFiFragment;
import com.syraLin.fragment.DeviceSettingsFragment;
import com.syraLin.fragment.NetworkFragment;
import com.syraLin.fragment.SettingsAboutFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertTrue;

/** Job 3: the settings screen from the call screen: change Wi-Fi (scan over MQTT) and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void close() {
        Doorbell80.close();
    }

    private static Fragment shown(SettingsActivity s) {
        return s.getSupportFragmentManager().findFragmentById(R.id.settingsMain_frame);
    }

    @Test
    public void changeWiFiListsTheNetworksTheDoorbellSees() throws Exception {
        SettingsActivity s = Doorbell80.settings();
        assertTrue(shown(s) instanceof DeviceSettingsFragment);
        s.findViewById(R.id.settingNetworkConfiguration_rl).performClick();
        waitFor(() -> shown(s) instanceof NetworkFragment);
        s.findViewById(R.id.netWorkChangeWifi_rl).performClick();
        waitFor(() -> shown(s) instanceof ChangeWiFiFragment);
        RecyclerView list = s.findViewById(R.id.apWiFi_listView);
        // the doorbell's two networks and the blank "other network" row
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aboutShowsTheDoorbellsFirmware() throws Exception {
        SettingsActivity s = Doorbell80.settings();
        s.findViewById(R.id.settingAbout_rl).performClick();
        waitFor(() -> shown(s) instanceof SettingsAboutFragment);
        waitFor(() -> {
            View v = shown(s).getView();
            return v != null && String.valueOf(((TextView) v.findViewById(R.id.deviceFwVersion_tv)).getText()).contains("2.1.0");
        });
    }
}
