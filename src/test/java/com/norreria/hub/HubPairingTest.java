/*
 * Drives the hotspot pairing of a new hub under Robolectric. It signs in, opens the add-device
 * page and starts the network setup activity by hand from the intent the main screen fired. It
 * fakes the phone's Wi-Fi by setting the SSID on the shadow WifiManager. It cycles the activity
 * lifecycle to stand for the user leaving for system settings and coming back. The first test goes
 * on to pick the home network, reach the success page, return to the main screen and delete the
 * hub; the second checks that leaving and returning before OK keeps the guide page.
 */
package com.norreria.hub;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.chuango.aw1ip116.R;
import com.norreria.activity.Aw1NetConfActivity;
import com.norreria.activity.MainActivity;
import com.norreria.aw1.object.Aw1SSIDInfoSeri;
import com.norreria.aw1fragment.AW1APGuideFragment;
import com.norreria.aw1fragment.AW1MainFragment;
import com.norreria.aw1fragment.Aw1APSuccFragment;
import com.norreria.aw1fragment.Aw1SettingMyHubFragment;
import com.norreria.fragment.AddDevicesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static com.norreria.hub.HubApp.click;
import static com.norreria.hub.HubApp.shown;
import static com.norreria.hub.HubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Pairing a new hub through its hotspot. */
@RunWith(RobolectricTestRunner.class)
public class HubPairingTest {

    /**
     * JUnit runs this after each test, whether it passed or threw, so HubApp.close is reached even
     * when an assertion fails midway.
     */
    @After
    public void close() {
        HubApp.close();
    }

    /** The new hub joins the home Wi-Fi and the account, shows in the device list, and can be deleted again. */
    @Test
    public void newHubJoinsTheAccount() throws Exception {
        MainActivity main = HubApp.signIn("demo@example.com", "demo1234");
        com.norreria.Flow.settled(HubApp.HUB); // as a user takes a moment: the device list's connections are answered
        click(main, R.id.add_dev);
        shown(main, AddDevicesFragment.class);
        click(main, R.id.add_db20_device_rl);
        // Robolectric records activity starts instead of performing them, so the intent fired by
        // the add-device row is taken here and the setup activity is started from it by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<MainActivity> home = HubApp.controller(main);
        // The main screen is stopped as it would be behind the new activity; its controller is
        // kept so it can be resumed once setup finishes.
        home.pause().stop();
        Aw1NetConfActivity conf = HubApp.start(Aw1NetConfActivity.class, next);

        click(conf, R.id.btn_aw1_bg_next);
        click(conf, R.id.aw1_ap_next_btn);
        click(conf, R.id.aw1_ap_next_btn2); // off to the phone's settings, to join the hub's hotspot
        // The hotspot SSID is set before the lifecycle cycle below, so anything reading the
        // connection info on resume sees the hub's network.
        wifi(conf, "WiFi Alarm");
        ActivityController<Aw1NetConfActivity> c = HubApp.controller(conf);
        // Pause and stop, then restart, start and resume: the order Android follows when the user
        // leaves for settings and returns.
        c.pause().stop().restart().start().resume();
        waitFor(() -> conf.findViewById(R.id.ap_guide_list_4).isShown());
        click(conf, R.id.btn_get_wifilist); // the networks the hub sees
        // The hub's network list opens in a popup window, so the test waits until one exists
        // before looking inside it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView networks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_wifilist);
        // The search below has no upper bound: the list must hold Home-2G, or the index grows past
        // the list's end and reading that item fails.
        int home2g = 0;
        while (!"Home-2G".equals(((Aw1SSIDInfoSeri) networks.getAdapter().getItem(home2g)).getSsidName())) home2g++;
        // The row's view comes from the adapter, and the index is passed as both position and id.
        networks.performItemClick(networks.getAdapter().getView(home2g, null, networks), home2g, home2g);
        ((EditText) conf.findViewById(R.id.edit_wifi_pwd)).setText("home1234");
        click(conf, R.id.btn_aw1_ok);

        wifi(conf, "Home-2G"); // the hub leaves hotspot mode; the phone is back on the home network
        // After the reported SSID changes, this broadcast lets connectivity receivers in the app
        // re-read the connection.
        conf.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> conf.getSupportFragmentManager().findFragmentById(R.id.frame_root_net_config) instanceof Aw1APSuccFragment);
        // The hub's gid is read from the cache before leaving setup, because it is what later
        // finds the hub's row in the list.
        String gid = com.norreria.aw1Ctrl.getCache().getAW1Gid();
        click(conf, R.id.btn_aw1_succ_go);
        assertEquals(MainActivity.class.getName(), shadowOf(conf).getNextStartedActivity().getComponent().getClassName());
        // The setup activity is destroyed and the stopped main screen brought back, as when the
        // started MainActivity takes over.
        c.pause().stop().destroy();
        home.restart().start().resume();

        HubApp.pick(main, gid); // it shows in the list; then My hub, delete
        // The arm button being present and clickable is taken as the sign that the hub's page has
        // loaded.
        waitFor(() -> main.findViewById(R.id.aw1_h_arm) != null && main.findViewById(R.id.aw1_h_arm).isClickable());
        HubApp.settings(main, R.id.my_hub_rl);
        shown(main, Aw1SettingMyHubFragment.class);
        click(main, R.id.btn_delete);
        // Confirms the delete in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        shown(main, AW1MainFragment.class);
        ListView list = main.findViewById(R.id.aw1_left_fastListView);
        // A negative row from rowOf means the gid is no longer listed.
        waitFor(() -> HubApp.rowOf(list, gid) < 0);
    }

    /** On the hub's Wi-Fi page the user steps away (Home) and comes back: nothing was sent, so no problem page follows. */
    @Test
    public void awayAndBackBeforeOk() throws Exception {
        MainActivity main = HubApp.signIn("demo@example.com", "demo1234");
        com.norreria.Flow.settled(HubApp.HUB);
        click(main, R.id.add_dev);
        shown(main, AddDevicesFragment.class);
        click(main, R.id.add_db20_device_rl);
        Intent next = shadowOf(main).getNextStartedActivity();
        // This controller is not kept, because this test never returns to the main screen.
        HubApp.controller(main).pause().stop();
        Aw1NetConfActivity conf = HubApp.start(Aw1NetConfActivity.class, next);
        click(conf, R.id.btn_aw1_bg_next);
        click(conf, R.id.aw1_ap_next_btn);
        click(conf, R.id.aw1_ap_next_btn2);
        wifi(conf, "WiFi Alarm");
        ActivityController<Aw1NetConfActivity> c = HubApp.controller(conf);
        c.pause().stop().restart().start().resume();
        waitFor(() -> conf.findViewById(R.id.ap_guide_list_4).isShown());
        c.pause().stop().restart().start().resume(); // Home, and back
        // Advances the main looper's clock by 90 seconds, running every post delayed within that
        // time, so a delayed switch to another page would have fired before the asserts.
        shadowMainLooper().idleFor(Duration.ofSeconds(90));
        assertTrue(conf.getSupportFragmentManager().findFragmentById(R.id.frame_root_net_config) instanceof AW1APGuideFragment);
        assertTrue(conf.findViewById(R.id.ap_guide_list_4).isShown());
    }

    /** The phone's Wi-Fi network is now ssid. */
    private static void wifi(Context context, String ssid) {
        // A fresh WifiInfo with the given SSID becomes what the shadow WifiManager returns as the
        // connection info, read through the application context as the app would.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }
}
