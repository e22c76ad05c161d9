package com.syraLin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.base.jninative.CMCache;
import com.norreria.Flow;
import com.base.utils.Account;
import com.module.syraLin.R;
import com.syraLin.activity.AddDeviceActivity;
import com.syraLin.activity.WDB80MainActivity;
import com.syraLin.fragment.ApGuideFragment;
import com.syraLin.fragment.ApSuccessFullyFragment;
import com.syraLin.fragment.ApWiFiFragment;
import com.syraLin.fragment.ApXmSdkGuideFragment;
import com.syraLin.fragment.ApxmSdkWifiFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stubs.Wdb80Device;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new doorbell is set up from home's add button (AP configuration), joins the account and comes online. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static final String NEW_GID = "000pa1b2c3d4e599", AP_GID = "000pa1b2c3d4e598";
    private static final TimeZone PHONE = TimeZone.getDefault();

    @After
    public void close() {
        Doorbell80.close();
        TimeZone.setDefault(PHONE);
    }

    private static Fragment shown(AddDeviceActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.addDeviceMain_frame);
    }

    /** From home's add button to the page that sends the home network to the doorbell (phone's Wi-Fi); pairing: the doorbell in pairing mode, or null. */
    private static AddDeviceActivity networkPage(String pairing) throws Exception {
        WDB80MainActivity home = Doorbell80.open().get();
        waitFor(() -> home.findViewById(R.id.addDeviceBtn_iv) != null);
        home.findViewById(R.id.addDeviceBtn_iv).performClick();
        Intent add = Flow.started(home, AddDeviceActivity.class);
        AddDeviceActivity a = Doorbell80.keep(Robolectric.buildActivity(AddDeviceActivity.class, add).setup()).get();
        if (pairing != null) Wdb80Device.openPairing(pairing);
        // the phone is on the home network
        WifiManager wifi = (WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ScanResult home2g = new ScanResult();
        home2g.SSID = "Home-2G";
        home2g.capabilities = "[WPA2-PSK-CCMP]";
        shadowOf(wifi).setScanResults(Collections.singletonList(home2g));
        DhcpInfo dhcp = new DhcpInfo();
        shadowOf(wifi).setDhcpInfo(dhcp);
        a.findViewById(R.id.smartConfig_ll).performClick();
        waitFor(() -> shown(a) instanceof ApXmSdkGuideFragment && shown(a).getView() != null);
        a.findViewById(R.id.apxmsdkConfirm_btn).performClick();
        waitFor(() -> shown(a) instanceof ApxmSdkWifiFragment && shown(a).getView() != null);
        return a;
    }

    @Test
    public void apConfigurationAddsTheDoorbell() throws Exception {
        AddDeviceActivity a = networkPage(NEW_GID);
        // no network name: the page says so and sends nothing
        ((EditText) a.findViewById(R.id.apxmsdkWifiSsid_et)).setText("");
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.apxmsdkok_btn).performClick();
        assertEquals(a.getString(R.string.wdb80FragApxmsdk_networkname), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        ((EditText) a.findViewById(R.id.apxmsdkWifiSsid_et)).setText("Home-2G");
        ((EditText) a.findViewById(R.id.apxmsdkWifipwd_et)).setText("secret12");
        TimeZone.setDefault(TimeZone.getTimeZone("America/Halifax")); // the phone's zone
        a.findViewById(R.id.apxmsdkok_btn).performClick();
        waitFor(() -> shown(a) instanceof ApSuccessFullyFragment);
        Account added = CM.INSTANCE.getAccountMger().getAccount(NEW_GID);
        assertNotNull(added);
        assertEquals(1, added.getOnline());
        // the doorbell took the phone's zone over the setup link
        waitFor(() -> "America/Halifax".equals(CMCache.getMemoryCache().get(NEW_GID + "tz_name")));
    }

    @Test
    public void backDuringTheSetupThenItsTimeRunsOut() throws Exception {
        AddDeviceActivity a = networkPage(null); // no doorbell in pairing mode answers
        ((EditText) a.findViewById(R.id.apxmsdkWifiSsid_et)).setText("Home-2G");
        ((EditText) a.findViewById(R.id.apxmsdkWifipwd_et)).setText("secret12");
        a.findViewById(R.id.apxmsdkok_btn).performClick();
        ShadowDialog.getLatestDialog().cancel(); // Back closes the progress dialog
        a.onBackPressed(); // and then the page
        waitFor(() -> shown(a) instanceof ApXmSdkGuideFragment);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // past the setup's 60 s
        assertTrue(shown(a) instanceof ApXmSdkGuideFragment);
    }

    /** The phone joins the Wi-Fi network ssid. */
    private static void join(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Set up through the doorbell's own hotspot (AP mode): the networks it sees, the home one, it joins the account and comes online. */
    @Test
    public void hotspotAddsTheDoorbell() throws Exception {
        WDB80MainActivity home = Doorbell80.open().get();
        waitFor(() -> home.findViewById(R.id.addDeviceBtn_iv) != null);
        home.findViewById(R.id.addDeviceBtn_iv).performClick();
        Intent add = Flow.started(home, AddDeviceActivity.class);
        AddDeviceActivity a = Doorbell80.keep(Robolectric.buildActivity(AddDeviceActivity.class, add).setup()).get();
        // the user puts the doorbell in AP mode and joins its hotspot
        Wdb80Device.openPairing(AP_GID);
        join("Smart WiFi Doorbell");
        a.findViewById(R.id.apModeConfig_ll).performClick();
        waitFor(() -> shown(a) instanceof ApGuideFragment && shown(a).getView() != null);
        a.findViewById(R.id.apPage1Next_btn).performClick();
        waitFor(() -> shown(a) instanceof ApWiFiFragment && shown(a).getView() != null);
        RecyclerView networks = a.findViewById(R.id.apWiFi_listView);
        waitFor(() -> networks.getAdapter().getItemCount() == 3); // the doorbell's two and "other network"
        com.cloud.CloudApp.row(networks, 0).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.apEnterWiFiPwd_et)).setText("secret12");
        password.findViewById(R.id.apEnterWiFiPwdOK_btn).performClick();
        join("Home-2G"); // the phone goes back to the home network
        waitFor(() -> shown(a) instanceof ApSuccessFullyFragment);
        Account added = CM.INSTANCE.getAccountMger().getAccount(AP_GID);
        assertEquals(1, added.getOnline());
    }
}
