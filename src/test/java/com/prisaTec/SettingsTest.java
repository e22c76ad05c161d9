/*
 * Walks the DB20 settings pages (general, time, frequency and firmware, motion sensor, network,
 * ringtone, voice message) and checks that each choice reaches the doorbell. Choices are read back
 * from the doorbell's state in CMCache through state. Most tests derive the new value from the
 * current one, so a rerun still makes a change. The home activity is opened lazily by open and
 * reused across pages in a test; popup returns the latest popup window, where the pickers live,
 * and back leaves a page, which for some settings is when the value is sent.
 */
package com.prisaTec;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.jninative.CMCache;
import com.base.livebus.LiveDataBus;
import com.app.Microphone;
import com.base.utils.CGI;
import com.module.prisaTec.R;
import com.norreria.Flow;
import com.norreria.activity.MainActivity;
import com.prisaTec.activity.DB20APWifiActivity;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.fragment.DB20FirmwareUpdateFragment;
import com.prisaTec.fragment.DB20GeneralFragment;
import com.prisaTec.fragment.DB20SettingFragment;
import com.view.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Wdb70Device;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doorbell's settings pages, answered by the doorbell stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set on the first call of open and reused by every later page in the same test.
     */
    private DB20MainActivity home;

    @After
    public void close() {
        Doorbell.close();
    }

    /**
     * Looks up the doorbell's value for key in the memory cache under GID followed by the key;
     * values are compared as strings such as "1".
     */
    private static String state(String key) {
        return CMCache.getMemoryCache().get(Doorbell.GID + key);
    }

    /**
     * Flushes pending transactions, then returns whatever fragment sits in db20_frame, which every
     * settings page replaces.
     */
    private Fragment shown() {
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.db20_frame);
    }

    /** Opens the settings tab (once) and the page of that row. */
    private View open(int row) throws Exception {
        if (home == null) home = Doorbell.open().get();
        if (!(shown() instanceof DB20SettingFragment)) {
            home.findViewById(R.id.db20setting).performClick();
            assertTrue(shown() instanceof DB20SettingFragment);
        }
        // row is the id of a row on the settings page; clicking it replaces the frame with that
        // row's page.
        home.findViewById(row).performClick();
        return shown().getView();
    }

    /**
     * Each call fetches the latest popup, so after a new popup opens it returns the new one rather
     * than an old one.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The flush after the click lets the following shown or open see the page that back returned
     * to.
     */
    private void back() {
        home.findViewById(R.id.db20_action_menuAndback).performClick();
        shown();
    }

    @Test
    public void generalRenamesAndSetsTamperAndNightVision() throws Exception {
        View page = open(R.id.settingLinearGeneral);
        // The next night-vision mode cycles 0 to 1 to 2 to 0; a state of "2" gives 0, so with
        // three modes a change always happens.
        int night = (Integer.parseInt(state("night_on_state")) + 1) % 3;
        int[] modes = {R.string.db20_night_vision_auto, R.string.db20_night_vision_open, R.string.db20_night_vision_off};
        page.findViewById(R.id.db20_night_vision_rl).performClick();
        // The same index chooses the popup button, the expected label in modes, and the expected
        // state.
        popup().findViewById(new int[]{R.id.ip116s_popwind_one_btn, R.id.ip116s_popwind_two_btn, R.id.ip116s_popwind_three_btn}[night]).performClick();
        TextView nightLabel = page.findViewById(R.id.db20_night_vision_value);
        waitFor(() -> home.getString(modes[night]).equals(nightLabel.getText().toString()));
        assertEquals(String.valueOf(night), state("night_on_state"));

        SwitchButton tamper = page.findViewById(R.id.db20_general_tampering_sb);
        // The expected tamper_sw after the toggle, computed before the click: a switch now checked
        // ends at "0", an unchecked one at "1".
        String tamperOn = tamper.isChecked() ? "0" : "1";
        tamper.performClick();
        ((EditText) page.findViewById(R.id.device_username)).setText("Porch");
        List<String> names = new ArrayList<>();
        // Collects the alias of each entry in a device-list answer whose id is this doorbell's
        // GID.
        Observer<com.base.am.mode.DeviceListResp> list = r -> {
            for (com.base.am.mode.DeviceListResp.ListBeanX.ListBean d : r.getList().getList()) {
                if (Doorbell.GID.equals(d.getDeviceID())) names.add(d.getDeviceAlias());
            }
        };
        try {
            home.findViewById(R.id.db20_action_right_right_image).performClick();
            // Leaving the general page is the sign that the save went through.
            waitFor(() -> !(shown() instanceof DB20GeneralFragment)); // left once the server took the name
            waitFor(() -> tamperOn.equals(state("tamper_sw")));
            // The observer is registered before the list request is sent, so the answer is caught.
            LiveDataBus.get("AM_key_get_device_list", com.base.am.mode.DeviceListResp.class).observeForever(list);
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), "demo@example.com");
            waitFor(() -> !names.isEmpty());
            assertEquals("Porch", names.get(0));
        } finally {
            // Runs even when an assertion fails: removes the observer and sets the alias back to
            // "Front door", so other tests see the original name.
            LiveDataBus.get("AM_key_get_device_list", com.base.am.mode.DeviceListResp.class).removeObserver(list);
            AMpubReq.INSTANCE.setDeviceNikeName(CGI.getUacIp(), "demo@example.com", Doorbell.GID, "Front door");
        }
    }

    @Test
    public void timeZoneAndDateFormatGoToTheDoorbell() throws Exception {
        View page = open(R.id.settingLinearTimesyn);
        page.findViewById(R.id.timeLinearZone).performClick();
        // Confirming the dialog sends the zone; the expected tz_name is the JVM's default time
        // zone ID.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        waitFor(() -> home.getString(R.string.db20_time_set_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TimeZone.getDefault().getID(), state("tz_name"));

        // The date format cycles through three values, so "2" becomes 0.
        int format = (Integer.parseInt(state("date_format")) + 1) % 3;
        page.findViewById(R.id.timeLinearFormat).performClick();
        ((NumberPicker) popup().findViewById(R.id.wheel_day)).setValue(format);
        // Submitting only closes the wheel; the format is not sent until the page is left.
        popup().findViewById(R.id.sd_playback_submit).performClick();
        back(); // the format goes out on leaving
        waitFor(() -> String.valueOf(format).equals(state("date_format")));
    }

    @Test
    public void frequencyAndFirmwareUpdate() throws Exception {
        View page = open(R.id.settingLinearOthers);
        // The video frequency flips between the two values: "0" gives 1 and "1" gives 0.
        int hz = 1 - Integer.parseInt(state("video_freq"));
        page.findViewById(R.id.db20_hz).performClick();
        ((NumberPicker) popup().findViewById(R.id.wheel_day)).setValue(hz);
        popup().findViewById(R.id.sd_playback_submit).performClick();
        // As with the date format, leaving the page sends the frequency, so the state is awaited
        // after back.
        back();
        waitFor(() -> String.valueOf(hz).equals(state("video_freq")));

        // After back the settings page is in front, so open clicks only the row.
        page = open(R.id.settingLinearOthers);
        View newer = page.findViewById(R.id.imageView_new_firmware_db20);
        waitFor(() -> newer.getVisibility() == View.VISIBLE); // the server has 1.8.5
        page.findViewById(R.id.db20_update).performClick();
        // Confirming the update dialog replaces the page with the firmware update fragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1).performClick();
        assertTrue(shown() instanceof DB20FirmwareUpdateFragment);
        String done = home.getString(R.string.pt180_set_other_update_success);
        // Polls for a dialog whose login_center text is the success string; null checks cover
        // moments when no dialog, or a dialog without that view, is showing.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView tip = d == null ? null : d.findViewById(R.id.login_center);
            return tip != null && done.equals(tip.getText().toString());
        });
        assertEquals("1.8.5", state("fw_version"));
        // Cancel on the success dialog ends the home activity, which the next line waits for.
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi_other_dialog_CANCEL_1).performClick();
        waitFor(home::isFinishing);
        // Closed by hand so the second user's screen opens without the first activity.
        Doorbell.close();

        // another user's doorbell, still at 1.8.0, is offered its update on its home screen
        ActivityController<MainActivity> list = Doorbell.signIn("cloudfree@example.com", "cloudfree1234");
        // Picks the device with that id from the signed-in list and gives the intent that opens
        // its DB20 home screen.
        Intent side = Flow.pick(list.get(), "000ac1d2e3f4b502", DB20MainActivity.class);
        // The list activity is paused and stopped, as when another screen covers it.
        list.pause().stop();
        Doorbell.keep(Robolectric.buildActivity(DB20MainActivity.class, side).setup());
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog still showing counts, so an old dismissed dialog does not satisfy the
            // wait.
            TextView tip = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_tv);
            return tip != null && "A firmware update is available.".equals(tip.getText().toString());
        });
    }

    @Test
    public void motionSensorWithItsSchedule() throws Exception {
        View page = open(R.id.settingLinearPIR);
        // The sensor settings section must be visible before its rows are used.
        assertEquals(View.VISIBLE, page.findViewById(R.id.db20_sensor_setting_ll).getVisibility());
        page.findViewById(R.id.pirDistanceRelative).performClick();
        ((NumberPicker) popup().findViewById(R.id.wheel_day)).setValue(2);
        popup().findViewById(R.id.sd_playback_submit).performClick();
        // Wheel value 2 is shown as "Far" and later saved as pir_sensitivity "2".
        assertEquals("Far", ((TextView) page.findViewById(R.id.pirTextDistance)).getText().toString());

        SwitchButton timing = page.findViewById(R.id.db20_timming_sb);
        // Clicked only when off, so the schedule is enabled whatever the starting state.
        if (!timing.isChecked()) timing.performClick();
        page.findViewById(R.id.week_time_start).performClick();
        ((NumberPicker) popup().findViewById(R.id.format_day)).setValue(22);
        ((NumberPicker) popup().findViewById(R.id.format_Math)).setValue(30);
        // Submits 22:30 as the start; the end below is 06:15.
        popup().findViewById(R.id.sd_device_submit).performClick();
        page.findViewById(R.id.week_time_end).performClick();
        ((NumberPicker) popup().findViewById(R.id.format_day)).setValue(6);
        ((NumberPicker) popup().findViewById(R.id.format_Math)).setValue(15);
        popup().findViewById(R.id.sd_device_submit).performClick();
        assertEquals("22:30", ((TextView) page.findViewById(R.id.time_start_tv)).getText().toString());

        home.findViewById(R.id.db20_action_right_right_image).performClick();
        // Times are stored as hour and minute without a leading zero on the hour, so 06:15 becomes
        // "615" while 22:30 stays "2230".
        waitFor(() -> "2230".equals(state("pir_start_tm")) && "615".equals(state("pir_end_tm")));
        assertEquals("1", state("pir_tm_state"));
        assertEquals("2", state("pir_sensitivity"));
        // pir_tm_state "1" shows the timing switch was saved on.
        assertEquals("1", state("pir_sn_mode"));
    }

    @Test
    public void networkChangesWifiOrReconfigures() throws Exception {
        View page = open(R.id.settingLinearNetwork);
        page.findViewById(R.id.db20_wifi_rl).performClick();
        View wifi = shown().getView();
        ListView found = wifi.findViewById(R.id.db20_step5_listView);
        // The scan lists three networks before any row is used.
        waitFor(() -> found.getAdapter().getCount() == 3);
        // Alternates between Garage and Guest depending on the current ssid, so every run changes
        // network; Garage sits at row 2 and Guest at row 1, which the next line checks.
        String next = "Garage".equals(state("ssid")) ? "Guest" : "Garage";
        int row = "Garage".equals(next) ? 2 : 1;
        assertEquals(next, found.getAdapter().getItem(row));
        // A row is chosen with performItemClick on that row's view, which opens the password
        // dialog.
        found.performItemClick(found.getAdapter().getView(row, null, found), row, row);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.db20_wifi_pwd_edt)).setText("garage99");
        // OK on the dialog sends the network and password; the ssid state then has to change.
        password.findViewById(R.id.db20_wifi_ok).performClick();
        waitFor(() -> next.equals(state("ssid")));

        // Once the wifi selection page is gone, the network page is in front again and its view is
        // fetched anew.
        waitFor(() -> !(shown() instanceof com.prisaTec.fragment.DB20WifiselectionFragment));
        page = shown().getView();
        page.findViewById(R.id.db20_Reconfiguration_rl).performClick();
        // Reconfiguration starts DB20APWifiActivity, checked through the class name of the next
        // started intent.
        assertEquals(DB20APWifiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringtoneChoiceGoesToTheDoorbell() throws Exception {
        // Tone names indexed by ring_index, so state "1" must show "The Mapmaker".
        String[] chimes = {"Seasons", "The Mapmaker", "Vision in sleep", "Wolves"};
        View page = open(R.id.settingLinearRingtone);
        // The next tone wraps around the four names: ring_index 3 gives 0.
        int was = Integer.parseInt(state("ring_index")), ring = (was + 1) % chimes.length;
        assertEquals(chimes[was], ((TextView) page.findViewById(R.id.ringingshow)).getText().toString());
        page.findViewById(R.id.ringingRelat).performClick();
        ((NumberPicker) popup().findViewById(R.id.wheel_day)).setValue(ring);
        popup().findViewById(R.id.sd_playback_submit).performClick();
        assertEquals(chimes[ring], ((TextView) page.findViewById(R.id.ringingshow)).getText().toString());
        waitFor(() -> String.valueOf(ring).equals(state("ring_index")));
        page.findViewById(R.id.ringingRelat).performClick(); // the wheel opens on the picked tone
        assertEquals(ring, ((NumberPicker) popup().findViewById(R.id.wheel_day)).getValue());
        // Cancel closes the wheel without a new choice, leaving the saved tone as it is.
        popup().findViewById(R.id.sd_playback_cancel).performClick();

        back();
        // Reopening shows the label built from the kept state.
        page = open(R.id.settingLinearRingtone);
        assertEquals(chimes[ring], ((TextView) page.findViewById(R.id.ringingshow)).getText().toString());
    }

    @Test
    public void voiceMessageIsRecordedPlayedAndSent() throws Exception {
        // Installed before the page opens, ahead of any recording.
        Microphone.install();
        View page = open(R.id.settingLinearVoiceMessage);
        String[] delays = {"0 sec", "10 sec", "15 sec", "20 sec", "25 sec", "30 sec"};
        // The next delay wraps around six labels: "5" gives 0, shown as "0 sec".
        int delay = (Integer.parseInt(state("voice_time")) + 1) % delays.length;
        page.findViewById(R.id.voicePlaywhenR).performClick();
        ((NumberPicker) popup().findViewById(R.id.wheel_day)).setValue(delay);
        popup().findViewById(R.id.sd_playback_submit).performClick();
        waitFor(() -> String.valueOf(delay).equals(state("voice_time")));

        page.findViewById(R.id.voiceSwitchBtn).performClick(); // on: record and play
        TextView record = page.findViewById(R.id.voiceTextRecord), play = page.findViewById(R.id.voiceTextPlay);
        // Recording goes to a per-doorbell PCM file in the app's files directory, read later to
        // compare with what the doorbell received.
        File recorded = new File(home.getFilesDir(), "voice_" + Doorbell.GID + ".pcm");
        record.performClick();
        // 16000 bytes is 8000 two-byte samples.
        waitFor(() -> recorded.length() >= 16000); // a second at 8 kHz
        // The second click stops recording, after which the label reads Record again.
        record.performClick();
        waitFor(() -> "Record".equals(record.getText().toString()));
        play.performClick();
        // While playing, the label reads Unplay.
        assertEquals("Unplay", play.getText().toString());
        waitFor(() -> "Play".equals(play.getText().toString())); // played to its end
        page.findViewById(R.id.voiceSwitchBtn).performClick(); // off: the message goes to the doorbell
        // The file is read after the switch is turned off, and must equal byte for byte the
        // message the doorbell holds.
        byte[] message = Files.readAllBytes(recorded.toPath());
        waitFor(() -> Arrays.equals(message, Wdb70Device.voiceMessage(Doorbell.GID)));

        back();
        page = open(R.id.settingLinearVoiceMessage);
        // The reopened page labels the saved delay with the matching text from delays.
        assertEquals(delays[delay], ((TextView) page.findViewById(R.id.voiceTextRing)).getText().toString());
    }
}
