/*
 * Drives the WDB80 settings screen, opened through Doorbell80.settings or settingsScreen, through
 * its Wi-Fi, notification e-mail and about pages. Pages are fragments swapped in
 * settingsMain_frame: shown reads the current one, and the tests wait for the expected class
 * before tapping on. The doorbell state the tests check lives in CMCache's memory cache under the
 * GID plus a key, and dialogs are reached through ShadowDialog's latest dialog. Steps that depend
 * on timing drive the main looper by hand with ShadowLooper. The time-zone test restores the JVM
 * default zone in a finally block.
 */
package com.syraLin;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norreria.Flow;
import com.base.jninative.CMCache;
import com.base.am.mode.UserEmailInfoBean;
import com.base.livebus.LiveDataBus;
import com.module.syraLin.R;
import com.syraLin.activity.CallActivity;
import com.syraLin.activity.FirmwareUpdateActivity;
import com.syraLin.activity.SettingsActivity;
import com.syraLin.fragment.ChangeWiFiFragment;
import com.syraLin.fragment.DeviceSettingsFragment;
import com.syraLin.fragment.NetworkFragment;
import com.syraLin.fragment.SettingsAboutFragment;
import com.syraLin.fragment.SettingsAddOtherEmailFragment;
import com.syraLin.fragment.SettingsNotificationFragment;
import com.norreria.ServerConsole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import stubs.Wdb80Device;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings screen from the call screen: change Wi-Fi (scan and join over MQTT), notification e-mails, about (firmware update, time zone, reset). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void pauseFrames() {
        // Paused for the ring animation of the call screen that opens settings.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void close() {
        Doorbell80.close();
    }

    /**
     * Whichever fragment fills the settings frame now, or null before any is added.
     */
    private static Fragment shown(SettingsActivity s) {
        return s.getSupportFragmentManager().findFragmentById(R.id.settingsMain_frame);
    }

    /** Opens Network, then Change Wi-Fi, and waits for the doorbell's two networks and the blank "other network" row. */
    private static RecyclerView changeWiFiPage(SettingsActivity s) throws Exception {
        s.findViewById(R.id.settingNetworkConfiguration_rl).performClick();
        waitFor(() -> shown(s) instanceof NetworkFragment);
        s.findViewById(R.id.netWorkChangeWifi_rl).performClick();
        waitFor(() -> shown(s) instanceof ChangeWiFiFragment);
        RecyclerView list = s.findViewById(R.id.apWiFi_listView);
        // The list counts as ready once it is visible and holds all three rows.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 3);
        return list;
    }

    @Test
    public void changeWiFiListsTheNetworksTheDoorbellSees() throws Exception {
        SettingsActivity s = Doorbell80.settings();
        // Settings opens on the device settings page.
        assertTrue(shown(s) instanceof DeviceSettingsFragment);
        RecyclerView list = changeWiFiPage(s);
        // the open one: the doorbell joins it and comes back online on it
        com.cloud.CloudApp.row(list, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.apEnterWiFiPwdOK_btn).performClick();
        String joined = s.getString(R.string.wdb80DeviceSettingNetworkChangeWiFi_success);
        // The success text appears in the latest dialog's content once the doorbell reports back.
        waitFor(() -> {
            TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.changeWiFiContent_tv);
            return t != null && joined.contentEquals(t.getText());
        });
        assertEquals("Guest", CMCache.getMemoryCache().get(Doorbell80.GID + "ssid"));
        // a second change in the same visit reports its result too
        ShadowDialog.getLatestDialog().findViewById(R.id.changeWiFiOK_btn).performClick();
        com.cloud.CloudApp.row(list, 0).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.apEnterWiFiPwd_et)).setText("secret12");
        // Row 0 asks for a password, which is typed before OK.
        password.findViewById(R.id.apEnterWiFiPwdOK_btn).performClick();
        // The latest dialog must also still be showing: a result dialog that had opened and then
        // closed would not pass.
        waitFor(() -> {
            TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.changeWiFiContent_tv);
            return t != null && joined.contentEquals(t.getText()) && ShadowDialog.getLatestDialog().isShowing();
        });
        // The progress bar is hidden once the join has ended.
        assertEquals(View.GONE, s.findViewById(R.id.apConnect_pbar).getVisibility());
        assertEquals("Home-2G", CMCache.getMemoryCache().get(Doorbell80.GID + "ssid"));
    }

    @Test
    public void changeWiFiLeftDuringTheJoinStillTimesOut() throws Exception {
        // settingsScreen hands back the controller, which the test needs to stop and restart the
        // screen.
        ActivityController<SettingsActivity> c = Doorbell80.settingsScreen();
        SettingsActivity s = c.get();
        RecyclerView list = changeWiFiPage(s);
        com.cloud.CloudApp.row(list, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.apEnterWiFiPwdOK_btn).performClick();
        // Home at once: the doorbell is back online (after 1 s) while the screen is stopped
        c.pause().stop();
        // Fifteen rounds of 200 ms real sleep and 100 ms of looper time give about 3 s of wall
        // clock and 1.5 s of looper time, past the doorbell's 1 s return.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        c.restart().resume();
        // The reconnect seen while the screen was stopped does not end the join: the bar still
        // shows.
        assertEquals(View.VISIBLE, s.findViewById(R.id.apConnect_pbar).getVisibility());
        // back on the page, the join still ends: after its 60 s, as a time-out
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(View.GONE, s.findViewById(R.id.apConnect_pbar).getVisibility());
        assertEquals(s.getString(R.string.wdb80DeviceSettingNetworkChangeWiFi_timeOut), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for the notification page and its view, then for count rows. For count 0, an empty
     * adapter cannot be told from one not yet loaded, so the wait is on CloudApp.fuelIdle instead.
     */
    private static RecyclerView emails(SettingsActivity s, int count) throws InterruptedException {
        waitFor(() -> shown(s) instanceof SettingsNotificationFragment && shown(s).getView() != null);
        RecyclerView list = shown(s).getView().findViewById(R.id.userEmail_listView);
        waitFor(() -> count == 0 ? com.cloud.CloudApp.fuelIdle() : list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void notificationEmailsAreAddedWithTheirCodeShownAndDeletedOnOk() throws Exception {
        // Called before anything is sent; ServerConsole.last later matches the mail line that
        // carries the code.
        ServerConsole.listen();
        SettingsActivity s = Doorbell80.settings();
        boolean[] loaded = {false};
        // The observer sets loaded once any value arrives on the bus key, and it is removed right
        // after, so it only lives across this one wait.
        Observer<UserEmailInfoBean> serverSettings = info -> loaded[0] = true;
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).observeForever(serverSettings);
        s.findViewById(R.id.settingNotification_rl).performClick();
        waitFor(() -> loaded[0]); // the user turns the switch on once the page shows the server's settings
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).removeObserver(serverSettings);
        emails(s, 0);
        shown(s).getView().findViewById(R.id.sendEmailBtn).performClick();
        String[] mails = {"porch@example.com", "a.very.long.address.for.the.doorbell.alerts@example-household.com"};
        for (int n = 0; n < mails.length; n++) {
            shown(s).getView().findViewById(R.id.AddOtherEmailBtn).performClick();
            waitFor(() -> shown(s) instanceof SettingsAddOtherEmailFragment && shown(s).getView() != null);
            View v = shown(s).getView();
            ((EditText) v.findViewById(R.id.user_email_et)).setText(mails[n]);
            v.findViewById(R.id.sendCode_btn).performClick();
            String[] code = new String[1];
            // Pattern.quote keeps the address's dots literal in the regex; group 1 captures the
            // code's digits.
            String to = Pattern.quote(mails[n]);
            waitFor(() -> (code[0] = ServerConsole.last("mail to " + to + ": code (\\d+)")) != null);
            ((EditText) v.findViewById(R.id.email_code_et)).setText(code[0]);
            v.findViewById(R.id.sendAddPushEmailBtn).performClick();
            // Each verified address adds one row: n + 1 after the n-th.
            emails(s, n + 1);
        }
        // each address has its own row on the phone's screen
        View page = s.getWindow().getDecorView();
        RecyclerView list = emails(s, 2);
        waitFor(() -> { // once the adapter's change reaches the list
            // With frames paused, nothing else lays the page out; a manual measure and layout at
            // 320 by 470 makes the RecyclerView create its row views.
            page.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 320, 470);
            return list.getChildCount() == 2;
        });
        // the dialog's Cancel keeps the address, its OK deletes it (on the server too: reopened)
        list.getChildAt(0).findViewById(R.id.del_email_ll).performClick();
        // Cancel comes first; the count of 2 on reopening shows the address was kept.
        com.cloud.CloudApp.inDialog("Cancel").performClick();
        // Leaving and reopening the page reloads its list, so the counts reflect the server's
        // list.
        s.findViewById(R.id.settingsBack_rl).performClick();
        waitFor(() -> shown(s) instanceof DeviceSettingsFragment);
        s.findViewById(R.id.settingNotification_rl).performClick();
        com.cloud.CloudApp.row(emails(s, 2), 0).findViewById(R.id.del_email_ll).performClick();
        // OK on the first row deletes that address.
        com.cloud.CloudApp.inDialog("OK").performClick();
        s.findViewById(R.id.settingsBack_rl).performClick();
        waitFor(() -> shown(s) instanceof DeviceSettingsFragment);
        s.findViewById(R.id.settingNotification_rl).performClick();
        // One row is left, holding the second address.
        RecyclerView left = emails(s, 1);
        assertEquals(mails[1], ((TextView) com.cloud.CloudApp.row(left, 0).findViewById(R.id.userEmail)).getText().toString());
    }

    /**
     * Taps About and returns its fragment once the fragment's view exists.
     */
    private static SettingsAboutFragment about(SettingsActivity s) throws InterruptedException {
        s.findViewById(R.id.settingAbout_rl).performClick();
        waitFor(() -> shown(s) instanceof SettingsAboutFragment && shown(s).getView() != null);
        return (SettingsAboutFragment) shown(s);
    }

    /**
     * A view's text inside the fragment, as a String for equals and contains.
     */
    private static String text(Fragment f, int id) {
        return String.valueOf(((TextView) f.getView().findViewById(id)).getText());
    }

    @Test
    public void aboutShowsTheFirmwareAndUpdatesTheDoorbell() throws Exception {
        SettingsActivity s = Doorbell80.settings();
        SettingsAboutFragment f = about(s);
        // The current firmware, 2.1.0, shows before the newer one is offered.
        waitFor(() -> text(f, R.id.deviceFwVersion_tv).contains("2.1.0"));
        // the server's newer firmware (checked over HTTP) is offered
        waitFor(() -> f.getView().findViewById(R.id.deviceFwNew_tv).getVisibility() == View.VISIBLE);
        f.getView().findViewById(R.id.deviceUpdateFw_rl).performClick();
        // The confirmation dialog reuses the OK button id of the password dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.apEnterWiFiPwdOK_btn).performClick();
        Intent up = Flow.started(s, FirmwareUpdateActivity.class);
        FirmwareUpdateActivity p = Doorbell80.keep(Robolectric.buildActivity(FirmwareUpdateActivity.class, up).setup()).get();
        // the doorbell downloads it, installs, comes back with it: the progress screen ends
        waitFor(() -> "2.2.1".equals(CMCache.getMemoryCache().get(Doorbell80.GID + "fw_version")) && p.isFinishing());
    }

    @Test
    public void aboutSyncsTheTimeZoneAndResetsTheDoorbell() throws Exception {
        TimeZone phone = TimeZone.getDefault();
        // The phone's zone is saved, then set to America/Chicago, so the doorbell starts on a zone
        // different from the phone's.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            SettingsActivity s = Doorbell80.settings();
            SettingsAboutFragment f = about(s);
            waitFor(() -> "Europe/Berlin".equals(text(f, R.id.aboutDeviceZone_tv)));
            // the device time is the doorbell's own wall clock
            java.text.SimpleDateFormat hour = new java.text.SimpleDateFormat("HH:");
            hour.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
            waitFor(() -> text(f, R.id.aboutDeviceZoneTime_tv).contains(" " + hour.format(new Date())));
            f.getView().findViewById(R.id.aboutDeviceZoneTime_tv).performClick();
            // Sync sets the doorbell to the phone's zone.
            ShadowDialog.getLatestDialog().findViewById(R.id.synchronizeYes_btn).performClick();
            waitFor(() -> "America/Chicago".equals(text(f, R.id.aboutDeviceZone_tv)));
            hour.setTimeZone(TimeZone.getTimeZone("America/Chicago")); // and its clock goes with it
            waitFor(() -> text(f, R.id.aboutDeviceZoneTime_tv).contains(" " + hour.format(new Date())));
            // a ring now carries the doorbell's zone
            Wdb80Device.ring(Doorbell80.GID);
            Intent call = Flow.started(s, CallActivity.class);
            // -06:00 is Chicago's standard offset, and DST is carried apart in the dst extra ("1"
            // while daylight time holds), so timeZone stays -06:00 all year.
            assertEquals("-06:00", call.getStringExtra("timeZone"));
            assertEquals(TimeZone.getTimeZone("America/Chicago").inDaylightTime(new Date()) ? "1" : "0", call.getStringExtra("dst"));
            // factory reset: the doorbell comes back with its factory settings
            f.getView().findViewById(R.id.aboutDeviceReset_rl).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.apModeCancel_btn).performClick();
            // After the reset, the zone goes back to Europe/Berlin.
            waitFor(() -> "Europe/Berlin".equals(text(f, R.id.aboutDeviceZone_tv)));
        } finally {
            // Restored even when a wait fails, so other tests keep the phone's zone.
            TimeZone.setDefault(phone);
        }
    }
}
