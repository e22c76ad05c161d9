package com.drataLor;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norreria.Flow;
import com.base.utils.Account;
import com.base.utils.acMger;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.activity.IP116sNetConfActivity;
import com.drataLor.bean.IP116sSSIDInfoSeri;
import com.drataLor.fragment.IP116sAPFailedFragment;
import com.drataLor.fragment.IP116sAPGetWiFiFragment;
import com.drataLor.fragment.IP116sAPGuideFragment;
import com.drataLor.fragment.IP116sAPSuccessfullyFragment;
import com.module.drataLor.R;
import com.norreria.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;

import stubs.CameraDevice;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A new camera is added through its hotspot, joins the account and shows in the device list. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
    static final String NEW = "0001cafe5a1e0c01";

    @After
    public void closeScreens() {
        Camera.close();
    }

    /** The phone joins the Wi-Fi network ssid. */
    private static void join(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static Fragment shown(IP116sNetConfActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.ip116s_ap_config);
    }

    /** On the wizard's networks (those the camera sees, and "Others"), picks the home one and sends it with key. */
    private static void home(IP116sNetConfActivity a, String key) throws InterruptedException {
        View wifi = shown(a).getView();
        ListView networks = wifi.findViewById(R.id.ip116s_wifilist_lv);
        waitFor(() -> networks.getAdapter() != null && networks.getAdapter().getCount() == 4);
        int home = -1;
        for (int i = 0; i < networks.getAdapter().getCount(); i++) {
            String ssid = ((IP116sSSIDInfoSeri) networks.getAdapter().getItem(i)).getWifiSsid();
            if ("Home-2G".equals(ssid)) home = i;
            View lock = networks.getAdapter().getView(i, null, networks).findViewById(R.id.ip116s_wifi_lock_imagv);
            if ("Guest".equals(ssid)) assertEquals("the open network shows no lock", View.GONE, lock.getVisibility());
        }
        networks.performItemClick(networks.getAdapter().getView(home, null, networks), home, home);
        ((EditText) wifi.findViewById(R.id.ip116s_process_set_pwd_et)).setText(key);
        wifi.findViewById(R.id.ip116s_next_btn).performClick();
    }

    @Test
    public void addsACameraThroughItsHotspot() throws Exception {
        join("Home-2G");
        ActivityController<MainActivity> list = Camera.deviceList("demo@example.com", "demo1234");
        MainActivity main = list.get();
        main.findViewById(com.chuango.aw1ip116.R.id.add_dev).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(com.chuango.aw1ip116.R.id.add_ip116_device_rl).performClick();
        Intent start = Flow.started(main, IP116sNetConfActivity.class);
        list.pause().stop();
        ActivityController<IP116sNetConfActivity> wizard = Camera.keep(Robolectric.buildActivity(IP116sNetConfActivity.class, start).setup());
        IP116sNetConfActivity a = wizard.get();

        // the guide's pages, then the phone's Wi-Fi settings
        a.findViewById(R.id.ip116s_next_btn).performClick();
        a.findViewById(R.id.ip116s_next_btn2).performClick();
        a.findViewById(R.id.ip116s_next_btn).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // the user resets the camera (it opens its hotspot) and joins the hotspot
        CameraDevice.openHotspot(NEW);
        join(CameraDevice.HOTSPOT + " 0C01");
        wizard.pause().stop().restart().resume();
        waitFor(() -> shown(a) instanceof IP116sAPGetWiFiFragment);

        // a wrong key: the camera stays in its hotspot, the phone goes back home; the server takes
        // the camera, which does not come online, and the wizard fails after 60 s
        home(a, "home9999");
        join("Home-2G");
        waitFor(() -> acMger.getAcMger().getAccount(NEW) != null);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitFor(() -> shown(a) instanceof IP116sAPFailedFragment);
        // Retry: the user joins the hotspot again, the guide's last page leads to the networks
        shown(a).getView().findViewById(R.id.ip116s_fail_retry_btn).performClick();
        join(CameraDevice.HOTSPOT + " 0C01");
        waitFor(() -> shown(a) instanceof IP116sAPGuideFragment);
        a.findViewById(R.id.ip116s_next_btn).performClick();
        waitFor(() -> shown(a) instanceof IP116sAPGetWiFiFragment);

        home(a, "home1234");
        join("Home-2G"); // the camera leaves its hotspot, the phone goes back home

        // the server takes the camera into the account, it comes online, the success page opens it
        waitFor(() -> shown(a) instanceof IP116sAPSuccessfullyFragment);
        Account added = acMger.getAcMger().getAccount(NEW);
        assertEquals(1, added.getOnline());
        assertEquals(0, added.getAuth());
        shown(a).getView().findViewById(R.id.star_tbtn).performClick();
        Flow.started(a, IP116sMainActivity.class);
        assertEquals(NEW, IP116sCtrl.getCache().getIP116Gid());

        // back in the device list, the new camera is listed
        list.restart().resume();
        ListView rows = main.findViewById(com.chuango.aw1ip116.R.id.aw1_left_fastListView);
        waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (NEW.equals(((Account) rows.getAdapter().getItem(i)).getGid())) return true;
            }
            return false;
        });
    }
}
