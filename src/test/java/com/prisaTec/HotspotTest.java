/*
 * Robolectric test of adding a new doorbell through its hotspot. The phone's Wi-Fi connection is
 * set through ShadowWifiInfo, and the test signs in, chooses add device, walks the guide pages and
 * goes to the settings screen. It then opens the hotspot of the device NEW with Wdb70Device, joins
 * it, picks the home network and types its password, and waits for the success page. That page's
 * button opens the new doorbell's home screen, and the device list is expected to show it. The
 * @After step removes NEW from the account again and waits for the deletion event, so that every
 * run starts from the same account.
 */
package com.prisaTec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norreria.Flow;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.acMger;
import com.module.prisaTec.R;
import com.norreria.activity.MainActivity;
import com.prisaTec.activity.DB20APWifiActivity;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.fragment.DB20APGuideFragment;
import com.prisaTec.fragment.DB20APWifiFragment;
import com.prisaTec.fragment.DB20SetWifiSuccessfullyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import stubs.Wdb70Device;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new doorbell is added through its hotspot (DB20APWifiActivity), joins the account and shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {
    /**
     * The GID of the doorbell being added, distinct from Doorbell.GID, the doorbell that is
     * already in the account.
     */
    private static final String NEW = "000ab0c1d2e3f406";

    @After
    public void close() throws Exception {
        Doorbell.close();
        // the account as it was: the new doorbell leaves it
        List<String> deleted = new ArrayList<>();
        // The observer is registered before the delete request is sent, so the "AM_key_del_device"
        // reply cannot be missed; waitFor then blocks until a value has arrived.
        LiveDataBus.get("AM_key_del_device", String.class).observeForever(deleted::add);
        AMpubReq.INSTANCE.onDelDevice(CGI.getUacIp(), CGI.getUacToken(), "demo@example.com", NEW);
        waitFor(() -> !deleted.isEmpty());
    }

    /** The phone joins the Wi-Fi network ssid. */
    private static void join(String ssid) {
        // Turns Wi-Fi on and sets the connection info that WifiManager reports; Android returns a
        // UTF-8 SSID wrapped in double quotes, so the name is quoted here.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static Fragment shown(DB20APWifiActivity ap) {
        // Runs pending transactions first, so the fragment found in the content container is the
        // page most recently shown.
        ap.getSupportFragmentManager().executePendingTransactions();
        return ap.getSupportFragmentManager().findFragmentById(R.id.ip116s_ap_wifi_content);
    }

    @Test
    public void addsADoorbellThroughItsHotspot() throws Exception {
        // The phone starts on the home network, the one the doorbell is later told to join.
        join("Home-2G");
        ActivityController<MainActivity> list = Doorbell.signIn("demo@example.com", "demo1234");
        MainActivity main = list.get();
        // The add-device controls come from the device list's own module, hence that module's R
        // class.
        main.findViewById(com.chuango.aw1ip116.R.id.add_dev).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(com.chuango.aw1ip116.R.id.add_db20_device_rl2).performClick();
        Intent start = Flow.started(main, DB20APWifiActivity.class);
        // The device list is stopped while the hotspot screens cover it, and it is restarted at
        // the end to check the new entry.
        list.pause().stop();
        ActivityController<DB20APWifiActivity> guide = Doorbell.keep(Robolectric.buildActivity(DB20APWifiActivity.class, start).setup());
        DB20APWifiActivity ap = guide.get();

        // the guide's pages, then the phone's Wi-Fi settings
        ap.findViewById(R.id.ip116s_next_btn).performClick();
        ap.findViewById(R.id.ip116s_next_btn2).performClick();
        ap.findViewById(R.id.ip116s_next_btn2).performClick();
        ap.findViewById(R.id.ip116s_next_btn2).performClick();
        // After the guide pages, the last next button opens the system settings screen, where the
        // user changes networks.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(ap).getNextStartedActivity().getAction());
        // the user puts the doorbell in pairing mode and joins its hotspot
        Wdb70Device.openHotspot(NEW);
        join(Wdb70Device.HOTSPOT + "-F406");
        // Stop, restart and resume, as when the user comes back from the settings screen, now
        // connected to the doorbell's hotspot.
        guide.pause().stop().restart().resume();
        waitFor(() -> ap.findViewById(R.id.ip116_process_ly1).getVisibility() == View.VISIBLE);
        ap.findViewById(R.id.ip116s_next_btn).performClick();
        // Next on the connected-guide page must show the Wi-Fi list fragment.
        assertTrue(shown(ap) instanceof DB20APWifiFragment);
        // the Back key on the Wi-Fi list: the page before, then on to the list again
        ap.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ap.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> shown(ap) instanceof DB20APGuideFragment && ap.findViewById(R.id.ip116_process_ly1).getVisibility() == View.VISIBLE);
        ap.findViewById(R.id.ip116s_next_btn).performClick();
        DB20APWifiFragment wifi = (DB20APWifiFragment) shown(ap);

        // the networks the doorbell sees, and the home one with its password
        ListView networks = wifi.getView().findViewById(R.id.db20_step5_listView);
        // The network list fills in asynchronously from what the doorbell reports.
        waitFor(() -> networks.getAdapter().getCount() == 4); // three and "Others..."
        // Position 0 is the home network; tapping it opens the password dialog.
        networks.performItemClick(networks.getAdapter().getView(0, null, networks), 0, 0);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.db20_wifi_pwd_edt)).setText("home1234");
        password.findViewById(R.id.db20_wifi_ok).performClick();
        join("Home-2G"); // the phone goes back to the home network

        // the server takes the doorbell into the account, it comes online, the success page opens it
        waitFor(() -> shown(ap) instanceof DB20SetWifiSuccessfullyFragment);
        Account added = acMger.getAcMger().getAccount(NEW);
        assertEquals(1, added.getOnline());
        assertEquals(0, added.getAuth());
        shown(ap).getView().findViewById(R.id.btn_start).performClick();
        Intent home = Flow.started(ap, DB20MainActivity.class);
        // The start button opens home for the new doorbell, and the shared doorbell cache must now
        // point at NEW.
        assertEquals(NEW, com.prisaTec.wdb70Ctrl.getCache().getWDB70Gid());
        Doorbell.keep(Robolectric.buildActivity(DB20MainActivity.class, home).setup());

        // back in the device list, the new doorbell is listed
        list.restart().resume();
        ListView rows = main.findViewById(com.chuango.aw1ip116.R.id.aw1_left_fastListView);
        // The device list reloads on its own, so its adapter is polled until an Account with NEW's
        // GID appears among its rows.
        waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (NEW.equals(((Account) rows.getAdapter().getItem(i)).getGid())) return true;
            }
            return false;
        });
    }
}
