/*
 * Drives the yard camera's settings screens under Robolectric and checks both what the pages show
 * and what the app keeps in CMCache's memory cache under keys that start with YARD. Each test
 * opens the camera with Camera.openYard and uses tap to reach a settings fragment. It then acts on
 * views, dialogs or popups and polls with waitFor, because the simulated CameraDevice answers
 * asynchronously. Some tests also push traffic from the camera's side (CameraDevice.motion,
 * command) or read the server's log through ServerConsole. Camera.close after every test lets the
 * next one open its own activity.
 */
package com.drataLor;

import android.arch.lifecycle.Observer;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.jninative.CMCache;
import com.base.livebus.LiveDataBus;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.bean.IP116sSSIDInfoSeri;
import com.drataLor.fragment.IP116sChangeWiFiFragment;
import com.drataLor.fragment.IP116sDeviceTimeFragment;
import com.drataLor.fragment.IP116sFirewareUpdateFragment;
import com.drataLor.fragment.IP116sMotionSeneorFragment;
import com.drataLor.fragment.IP116sMotionZoneFragment;
import com.drataLor.fragment.IP116sPushMessFragment;
import com.drataLor.fragment.IP116sSdCardManageFragment;
import com.drataLor.fragment.IP116sSettingFragment;
import com.drataLor.fragment.Ip116AddEmailFragment;
import com.module.drataLor.R;
import com.norreria.Flow;
import com.norreria.ServerConsole;
import com.view.SwitchButton;
import com.view.fastlistview.FastListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CameraDevice;

import static com.drataLor.Camera.YARD;
import static com.drataLor.Camera.popup;
import static com.drataLor.Camera.tap;
import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The camera's settings, sent to it and shown from its replies. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit runs this after each test, passed or failed, so screens opened by a failing test are
     * closed too.
     */
    @After
    public void closeScreens() {
        Camera.close();
    }

    /**
     * The key is the YARD prefix joined to the setting's name, so cached("timezone") reads what
     * the app stored for this camera's time zone.
     */
    private static String cached(String key) {
        return CMCache.getMemoryCache().get(YARD + key);
    }

    /**
     * The id must name a TextView, or a subclass of it, under root; anything else fails the cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog shown last says text. */
    private static boolean saying(String text) {
        // Only the dialog shown last is checked, so a matching dialog hidden behind a newer one
        // gives false.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.login_wifi_others);
        // False when no dialog has been shown or the dialog has no login_wifi_others view;
        // otherwise the text must match exactly, not just contain text.
        return t != null && text.equals(t.getText().toString());
    }

    @Test
    public void timeZoneAndPictureFlipGoToTheCamera() throws Exception {
        IP116sMainActivity a = Camera.openYard();
        // tap clicks the view and returns the fragment that then shows, typed by the variable it
        // is assigned to.
        IP116sSettingFragment settings = tap(a, R.id.ip116s_video_set_imgv);
        View v = settings.getView();
        v.findViewById(R.id.ip116s_video_flip_rlt).performClick();
        popup().findViewById(R.id.ip116s_popwind_four_btn).performClick();
        // The click alone does not change the label; it reads flip-and-mirror only once the
        // camera's reply has been applied.
        waitFor(() -> a.getString(R.string.ip116_flip_tv_flip_mirror).equals(text(v, R.id.ip116s_video_flip_tv))); // from the reply

        // the phone's zone goes to the camera, whose alarms then carry it
        java.util.TimeZone phone = java.util.TimeZone.getDefault();
        // A zone with a half-hour offset gives the alarm's time the suffix " GMT+5:30", which the
        // loop below looks for.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            IP116sDeviceTimeFragment time = tap(a, R.id.ip116s_time_setting_rlt);
            time.getView().findViewById(R.id.timeZone).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            waitFor(() -> a.getString(R.string.ip116_time_set_success).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Asia/Kolkata", cached("timezone"));
        } finally {
            // Restores the phone's default zone even if an assertion above fails, so later tests
            // in the same run see the usual zone.
            java.util.TimeZone.setDefault(phone);
        }
        // A simulated motion event on the camera, which the app shows as a push-message dialog
        // carrying its time.
        CameraDevice.motion(YARD);
        waitFor(() -> {
            // Every dialog shown is scanned, not only the latest, because another dialog may have
            // been opened after the alarm's.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs are skipped, so only an alarm still on screen counts.
                TextView at = d.isShowing() ? d.findViewById(R.id.pushmsg_time) : null;
                if (at != null && at.getText().toString().endsWith(" GMT+5:30")) return true;
            }
            return false;
        });
    }

    @Test
    public void frequencySetFromAnotherPhoneIsShown() throws Exception {
        IP116sMainActivity a = Camera.openYard();
        View v = ((IP116sSettingFragment) tap(a, R.id.ip116s_video_set_imgv)).getView();
        // Picks whichever frequency is not cached now: "0" gives "1", and any other value gives
        // "0".
        String other = "0".equals(cached("video_freq")) ? "1" : "0";
        // the account's other phone sets the other frequency; the camera's reply reaches this one
        new CameraDevice().command(YARD, "{\"message\":{\"request\":{\"action\":\"video_freq\",\"state\":" + other + "}}}");
        waitFor(() -> other.equals(cached("video_freq")));
        // Runs the main thread's pending tasks, so a label update posted after the cache changed
        // has happened before the assertion.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // "1" must show as 60 Hz and "0" as 50 Hz.
        assertEquals(a.getString("1".equals(other) ? R.string.ip116_frequency_60hz : R.string.ip116_frequency_50hz),
                text(v, R.id.ip116s_video_standard_tv));
    }

    @Test
    public void sdCardShowsItsSpaceAndFormats() throws Exception {
        IP116sMainActivity a = Camera.openYard();
        tap(a, R.id.ip116s_video_set_imgv);
        View v = ((IP116sSdCardManageFragment) tap(a, R.id.ip116s_sd_card_rlt)).getView();
        // Both sizes come from the camera's report; a missing or non-numeric value makes parseLong
        // throw.
        long cap = Long.parseLong(cached("sd_card_cap")), rest = Long.parseLong(cached("sd_card_rest"));
        // The used figure is capacity minus free space, e.g. 100 and 40 give formatFileSize of 60.
        assertEquals(Formatter.formatFileSize(a, cap - rest), text(v, R.id.ip116s_setting_usage_info_used_tv));

        v.findViewById(R.id.ip116s_setting_format_sdcard_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1).performClick();
        waitFor(() -> a.getString(R.string.ipc_sd_formatted_succ).equals(ShadowToast.getTextOfLatestToast()));
        // After formatting, the available label shows the whole capacity as free.
        assertEquals(Formatter.formatFileSize(a, cap), text(v, R.id.ip116s_setting_usage_info_available_tv));
    }

    @Test
    public void motionScheduleAndZoneAreSentOnTheWayBack() throws Exception {
        IP116sMainActivity a = Camera.openYard();
        View s = ((IP116sSettingFragment) tap(a, R.id.ip116s_video_set_imgv)).getView();
        SwitchButton motion = s.findViewById(R.id.ip116_motion_SwitchBtn);
        // Waits until the switch shows the camera's motion state, so the click below is tested
        // against a known state.
        waitFor(motion::isChecked);
        motion.performClick(); // only shows the camera's state
        // The click did not flip the switch.
        assertTrue(motion.isChecked());
        View v = ((IP116sMotionSeneorFragment) tap(a, R.id.ip116_motion_rlt)).getView();
        assertTrue(((SwitchButton) v.findViewById(R.id.NightVisionSwitchBtn)).isChecked());
        v.findViewById(R.id.MotionTimingSwitchBtn).performClick();
        v.findViewById(R.id.pir_set_star).performClick();
        View wheel = popup();
        ((NumberPicker) wheel.findViewById(R.id.format_day)).setValue(22);
        ((NumberPicker) wheel.findViewById(R.id.format_Math)).setValue(30);
        // Hour 22 and minute 30 on the wheels show as "22:30".
        wheel.findViewById(R.id.sd_device_submit).performClick();
        assertEquals("22:30", text(v, R.id.pir_set_star_tv));

        IP116sMotionZoneFragment zone = tap(a, R.id.Distance_rl);
        // The schedule is cached only after the motion page has been left for the zone page: the
        // start time as "2230" with no colon, and the timing state as "1".
        waitFor(() -> "2230".equals(cached("pir_start_tm")) && "1".equals(cached("pir_tm_state")));
        View z = zone.getView();
        // The progress bar hides once the zone page has loaded, and only then is a zone added.
        waitFor(() -> z.findViewById(R.id.ip116s_video_buffing_pBar).getVisibility() == View.GONE);
        z.findViewById(R.id.ip116_add_sensor_zone).performClick();
        // The title's back button leaves the zone page, which sends the regions to the camera.
        a.findViewById(R.id.ip116s_title_left_imgb).performClick();
        // A cached array starting with "[{" holds at least one region object.
        waitFor(() -> cached("motion_region_array").startsWith("[{"));
        // Exactly one region is kept, the one just added.
        assertEquals(1, new JSONArray(cached("motion_region_array")).length());
        assertEquals("1", cached("pir_sensitivity")); // the camera's own, sent back as the page read it
    }

    @Test
    public void firmwareUpdateRunsToTheNewVersion() throws Exception {
        IP116sMainActivity a = Camera.openYard();
        View v = ((IP116sSettingFragment) tap(a, R.id.ip116s_video_set_imgv)).getView();
        // The badge appears once the camera reports that a newer firmware exists.
        waitFor(() -> v.findViewById(R.id.ip116s_new_firmware_imgv).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.ip116s_fireware_update_rlt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1).performClick();
        // Confirming opens the update page at once, without waiting.
        assertTrue(Camera.shown(a) instanceof IP116sFirewareUpdateFragment);
        waitFor(() -> saying(a.getString(R.string.ip116_set_other_update_success)));
        assertEquals("3.0.2", cached("fw_version"));
    }

    @Test
    public void changesTheCamerasWifi() throws Exception {
        // each message of the camera counts as a check of the new network: let its connect reports come in first
        long[] last = {System.currentTimeMillis()};
        Observer<ResqMsg> heard = m -> last[0] = System.currentTimeMillis();
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(heard);
        IP116sMainActivity a = Camera.openYard();
        tap(a, R.id.ip116s_video_set_imgv);
        tap(a, R.id.ip116s_network_config_rlt);
        IP116sChangeWiFiFragment wifi = tap(a, R.id.ip116s_change_WiFi_rl);
        ListView list = wifi.getView().findViewById(R.id.ip116s_listview_wifi);
        // Waits for three networks in the list and for more than a second without a message from
        // the camera.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && System.currentTimeMillis() - last[0] > 1000);
        // The observer is removed once the list has settled, so later messages no longer move the
        // time.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(heard);
        assertEquals("Home-2G", text(wifi.getView(), R.id.ip116s_wifi_tv));
        int guest = 0;
        while (!"Guest".equals(((IP116sSSIDInfoSeri) list.getAdapter().getItem(guest)).getWifiSsid())) guest++;
        // Clicks the Guest row with its own view, position and id, as a user's tap would.
        list.performItemClick(list.getAdapter().getView(guest, null, list), guest, guest);
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi_login_dialog_ok_1).performClick();
        waitFor(() -> saying(a.getString(R.string.selnevik_toast_wangluoqiehuangchenggong)));
        assertEquals("Guest", cached("ssid"));
    }

    @Test
    public void pushEmailGetsAddedWithItsCode() throws Exception {
        // Listening starts before the camera opens, so the server's log line with the mail code is
        // captured.
        ServerConsole.listen();
        IP116sMainActivity a = Camera.openYard();
        tap(a, R.id.ip116s_video_set_imgv);
        IP116sPushMessFragment push = tap(a, R.id.ip116s_push_message_rlt);
        // the alert-tone row is for phones before Android 8 (later ones set the sound per channel)
        assertEquals(View.GONE, push.getView().findViewById(R.id.prompt_tone_rl).getVisibility());
        SwitchButton mail = push.getView().findViewById(R.id.emailSwitchBtn);
        // Turning e-mails on shows a reminder, which is cancelled; if they are already on, no
        // reminder appears.
        if (!mail.isChecked()) {
            mail.performClick();
            reminder().findViewById(R.id.wifi_other_dialog_CANCEL_1).performClick(); // shown on turning e-mails on
        }

        View v = ((Ip116AddEmailFragment) tap(a, R.id.add_email_rl)).getView();
        ((EditText) v.findViewById(R.id.add_email_et)).setText("porch@example.com");
        v.findViewById(R.id.send_btn).performClick();
        String[] code = new String[1];
        // The assignment inside the lambda keeps the digits of the regex's capture group, and
        // stays null until the server logs the code.
        waitFor(() -> (code[0] = ServerConsole.last("mail to porch@example\\.com: code (\\d+)")) != null);
        ((EditText) v.findViewById(R.id.number_code_et)).setText(code[0]);
        v.findViewById(R.id.send_add_email_btn).performClick();
        // Adding the address returns to the push-message page.
        waitFor(() -> Camera.shown(a) instanceof IP116sPushMessFragment);
        FastListView mails = ((IP116sPushMessFragment) Camera.shown(a)).getView().findViewById(R.id.email_lv);
        waitFor(() -> mails.getAdapter() != null && mails.getAdapter().getCount() == 1);
        assertEquals("porch@example.com", mails.getAdapter().getItem(0));
        assertNull("back with e-mails on: no reminder", reminder());
    }

    /**
     * The dialog Flow.showing finds holding the reminder's cancel button, or null when none is
     * shown.
     */
    private static android.app.Dialog reminder() {
        return Flow.showing(R.id.wifi_other_dialog_CANCEL_1, null);
    }
}
