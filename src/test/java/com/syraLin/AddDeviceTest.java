package com.syraLin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.norreria.Flow;
import com.base.utils.Account;
import com.module.syraLin.R;
import com.syraLin.activity.AddDeviceActivity;
import com.syraLin.activity.WDB80MainActivity;
import com.syraLin.fragment.ApSuccessFullyFragment;
import com.syraLin.fragment.ApXmSdkGuideFragment;
import com.syraLin.fragment.ApxmSdkWifiFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.Wdb80Device;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a new doorbell is set up from home's add button (AP configuration), joins the account and comes online. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static final String NEW_GID = "000pa1b2c3d4e599";

    @After
    public void close() {
        Doorbell80.close();
    }

    private static Fragment shown(AddDeviceActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.addDeviceMain_frame);
    }

    @Test
    public void apConfigurationAddsTheDoorbell() throws Exception {
        WDB80MainActivity home = Doorbell80.open().get();
        waitFor(() -> home.findViewById(R.id.addDeviceBtn_iv) != null);
        home.findViewById(R.id.addDeviceBtn_iv).performClick();
        Intent add = Flow.started(home, AddDeviceActivity.class);
        AddDeviceActivity a = Doorbell80.keep(Robolectric.buildActivity(AddDeviceActivity.class, add).setup()).get();
        Wdb80Device.openPairing(NEW_GID);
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
        // no network name: the page says so and sends nothing
        ((EditText) a.findViewById(R.id.apxmsdkWifiSsid_et)).setText("");
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.apxmsdkok_btn).performClick();
        assertEquals(a.getString(R.string.wdb80FragApxmsdk_networkname), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        ((EditText) a.findViewById(R.id.apxmsdkWifiSsid_et)).setText("Home-2G");
        ((EditText) a.findViewById(R.id.apxmsdkWifipwd_et)).setText("secret12");
        a.findViewById(R.id.apxmsdkok_btn).performClick();
        waitFor(() -> shown(a) instanceof ApSuccessFullyFragment);
        Account added = CM.INSTANCE.getAccountMger().getAccount(NEW_GID);
        assertNotNull(added);
        assertEquals(1, added.getOnline());
    }
}
