/*
 * Covers the hub's settings pages under Robolectric: My hub, siren, delay, time, Others with test
 * mode and version, and the Wi-Fi pages. Each value written is the opposite of what the page
 * shows, so the save always changes something whatever a previous run left. A flag from
 * HubApp.hubReport is taken before each save; reopen waits for it on the settings list, opens the
 * row again and polls until the page shows the new value. The wheel popups, the latest dialog and
 * the view lookups go through small helpers.
 */
package com.norreria.hub;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.jninative.MemoryCache;
import com.base.utils.acMger;
import com.chuango.aw1ip116.R;
import com.norreria.activity.Aw1NetConfActivity;
import com.norreria.activity.MainActivity;
import com.norreria.aw1.object.Aw1SSIDInfoSeri;
import com.norreria.aw1fragment.AW1SettingFragment;
import com.norreria.aw1fragment.Aw1SettingDelayFragment;
import com.norreria.aw1fragment.Aw1SettingMyHubFragment;
import com.norreria.aw1fragment.Aw1SettingNetworkFragment;
import com.norreria.aw1fragment.Aw1SettingOthersFragment;
import com.norreria.aw1fragment.Aw1SettingSirenFragment;
import com.norreria.aw1fragment.Aw1SettingTimeFragment;
import com.norreria.aw1fragment.Aw1SettingWifiFragment;
import com.norreria.aw1fragment.Aw1SettingWifiOtherFragment;
import com.norreria.aw1fragment.Aw1SettingWifiSecurityFragment;
import com.view.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static com.norreria.hub.HubApp.click;
import static com.norreria.hub.HubApp.shown;
import static com.norreria.hub.HubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The hub's settings pages. */
@RunWith(RobolectricTestRunner.class)
public class HubSettingsTest {

    /**
     * Runs after every test, pass or fail.
     */
    @After
    public void close() {
        HubApp.close();
    }

    /** My hub, siren, delay and time: each setting sent comes back from the hub, and the page shows it when opened again. */
    @Test
    public void settingsComeBackFromTheHub() throws Exception {
        MainActivity main = HubApp.home();
        HubApp.settings(main, R.id.my_hub_rl);
        shown(main, Aw1SettingMyHubFragment.class);
        // For example, if the page shows "Hub" the new name is "Home hub"; any other name is
        // changed to "Hub".
        String name = "Hub".equals(text(main, R.id.edit_myhub)) ? "Home hub" : "Hub";
        // Each switch is expected to end up the opposite of what it shows now, since it is clicked
        // once below.
        boolean beep = !checked(main, R.id.switch_arm_beep), watch = !checked(main, R.id.switch_arm_detection);
        // The edit icon is clicked before the name is set.
        click(main, R.id.image_edit);
        ((EditText) main.findViewById(R.id.edit_myhub)).setText(name);
        click(main, R.id.switch_arm_beep);
        click(main, R.id.switch_arm_detection);
        // Taken before the save click; reopen waits for this flag before opening the page again.
        AtomicBoolean reply = HubApp.hubReport();
        click(main, R.id.action_right_right_image);
        // The nickname is checked in the account store right after saving, before the page is
        // opened again.
        assertEquals(name, acMger.getAcMger().getAccount(HubApp.HUB).getNickName());
        // Only the beep switch is polled; the detection switch and the name are checked once it
        // matches.
        reopen(main, reply, R.id.my_hub_rl, Aw1SettingMyHubFragment.class, () -> checked(main, R.id.switch_arm_beep) == beep);
        assertEquals(watch, checked(main, R.id.switch_arm_detection));
        assertEquals(name, text(main, R.id.edit_myhub));
        click(main, R.id.action_menuAndback);

        shown(main, AW1SettingFragment.class);
        click(main, R.id.siren_rl);
        shown(main, Aw1SettingSirenFragment.class);
        boolean siren = !checked(main, R.id.switch_volume);
        // The length alternates between 2 and 4 minutes.
        int minutes = "2 min".equals(text(main, R.id.text_peal_length_value)) ? 4 : 2; // the hub's length is shown
        click(main, R.id.switch_volume);
        click(main, R.id.rl_set_peal_length); // the length picker opens
        shadowMainLooper().idle();
        View picker = main.findViewById(R.id.image_peal_lenght_state);
        // The dots sit at 0.1 + 0.2 × (minutes − 1) of the width: 2 minutes lands at 0.3 of the
        // width, 4 at 0.7.
        float x = picker.getWidth() * (0.1f + 0.2f * (minutes - 1)); // the dot of that length
        // Only a down event is dispatched, at a third of the picker's height.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, picker.getHeight() / 3f, 0));
        // The row is clicked again before the shown length is read.
        click(main, R.id.rl_set_peal_length);
        assertEquals(minutes + " min", text(main, R.id.text_peal_length_value));
        reply = HubApp.hubReport();
        click(main, R.id.action_right_right_image);
        reopen(main, reply, R.id.siren_rl, Aw1SettingSirenFragment.class, () -> checked(main, R.id.switch_volume) == siren
                && (minutes + " min").equals(text(main, R.id.text_peal_length_value)));
        click(main, R.id.action_menuAndback);

        shown(main, AW1SettingFragment.class);
        click(main, R.id.delay_rl);
        shown(main, Aw1SettingDelayFragment.class);
        // The exit delay alternates between 20 and 45 seconds.
        int exit = "45s".equals(text(main, R.id.text_exit_delay_time_value)) ? 20 : 45;
        click(main, R.id.rl_exit_delay_time); // DelayTimeWheelPopupWindow
        // The seconds value itself is passed as the wheel position.
        pick(exit);
        assertEquals(exit + "s", text(main, R.id.text_exit_delay_time_value));
        reply = HubApp.hubReport();
        click(main, R.id.action_right_right_image);
        reopen(main, reply, R.id.delay_rl, Aw1SettingDelayFragment.class, () -> (exit + "s").equals(text(main, R.id.text_exit_delay_time_value)));
        click(main, R.id.action_menuAndback);

        shown(main, AW1SettingFragment.class);
        click(main, R.id.time_rl);
        Aw1SettingTimeFragment time = shown(main, Aw1SettingTimeFragment.class);
        String[] formats = {main.getString(R.string.db20_set_year_month_day), main.getString(R.string.db20_set_month_day_year)};
        // Index 0 is year-month-day and 1 month-day-year; the one not shown now is chosen.
        int format = formats[1].equals(text(main, R.id.text_date_format_value)) ? 0 : 1;
        click(main, R.id.rl_date_format); // DeviceTimeWheelPopupWindow
        pick(format);
        click(main, R.id.rl_sync_time); // the phone's time zone to the hub
        // Confirms the time sync in its dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The test goes on only after the success toast.
        waitFor(() -> main.getString(R.string.ip116_time_set_success).equals(ShadowToast.getTextOfLatestToast()));
        reply = HubApp.hubReport();
        click(main, R.id.action_right_right_image);
        reopen(main, reply, R.id.time_rl, Aw1SettingTimeFragment.class, () -> formats[format].equals(text(main, R.id.text_date_format_value)));
    }

    /** Others: the test mode shows the detector the hub reports; the page shows the hub's firmware version. */
    @Test
    public void othersTestModeAndVersion() throws Exception {
        MainActivity main = HubApp.home();
        HubApp.settings(main, R.id.others_rl);
        shown(main, Aw1SettingOthersFragment.class);
        // The version shown must equal the firmware version cached under the hub id followed by
        // fw_ver.
        assertEquals(MemoryCache.getInstance().get(HubApp.HUB + "fw_ver"), text(main, R.id.text_version));
        click(main, R.id.rl_test_mode);
        TextView sensor = ShadowDialog.getLatestDialog().findViewById(R.id.text_sensor_title);
        // The sensor title starts empty and is filled when a detector is reported.
        waitFor(() -> sensor.getText().length() > 0);
        assertTrue(sensor.isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit).performClick();
    }

    /** Network: the hub's Wi-Fi list, a pick with its key, another network by name and security, and re-configuring. */
    @Test
    public void wifiPickOtherAndReconfigure() throws Exception {
        MainActivity main = HubApp.home();
        HubApp.settings(main, R.id.others_rl);
        shown(main, Aw1SettingOthersFragment.class);
        click(main, R.id.rl_network_dia);
        shown(main, Aw1SettingNetworkFragment.class);
        click(main, R.id.rl_wifi_sele);
        shown(main, Aw1SettingWifiFragment.class);
        ListView list = main.findViewById(R.id.list_wifilist);
        // Waits for four rows: three networks and the footer.
        waitFor(() -> list.getAdapter().getCount() == 4); // three networks and "other"
        String current = text(main, R.id.text_curren_wifi);
        assertEquals("Home-2G", ((Aw1SSIDInfoSeri) list.getAdapter().getItem(0)).getSsidName()); // strongest first
        // Row 2 is picked when Guest is current, otherwise row 1.
        int pick = "Guest".equals(current) ? 2 : 1;
        String ssid = ((Aw1SSIDInfoSeri) list.getAdapter().getItem(pick)).getSsidName();
        list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_pwd)).setText("office99");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor(() -> ssid.equals(text(main, R.id.text_curren_wifi)));
        // dialogText reads the message view of the latest dialog.
        assertEquals(main.getString(R.string.selnevik_toast_wangluoqiehuangchenggong), dialogText());

        // The footer is the last row; its Others area opens the page for a network entered by
        // name.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.foot_rl_others).performClick();
        shown(main, Aw1SettingWifiOtherFragment.class);
        ((EditText) main.findViewById(R.id.edit_ssid)).setText("Attic");
        click(main, R.id.edit_security);
        shown(main, Aw1SettingWifiSecurityFragment.class);
        click(main, R.id.text_wpa2);
        shown(main, Aw1SettingWifiOtherFragment.class);
        assertEquals("WPA2", text(main, R.id.edit_security));
        ((EditText) main.findViewById(R.id.edit_pwd)).setText("attic123");
        click(main, R.id.btn_aw1_ok);
        shown(main, Aw1SettingWifiFragment.class);
        waitFor(() -> "Attic".equals(text(main, R.id.text_curren_wifi)));

        click(main, R.id.action_menuAndback);
        shown(main, Aw1SettingNetworkFragment.class);
        click(main, R.id.rl_reconfig);
        // Re-configuring starts the setup activity, checked by the intent it fires.
        assertEquals(Aw1NetConfActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A key the network refuses leaves the hub where it was, and the page says the switch failed. */
    @Test
    public void wrongWifiKeyFails() throws Exception {
        MainActivity main = HubApp.home();
        HubApp.settings(main, R.id.others_rl);
        shown(main, Aw1SettingOthersFragment.class);
        click(main, R.id.rl_network_dia);
        shown(main, Aw1SettingNetworkFragment.class);
        click(main, R.id.rl_wifi_sele);
        shown(main, Aw1SettingWifiFragment.class);
        ListView list = main.findViewById(R.id.list_wifilist);
        waitFor(() -> list.getAdapter().getCount() == 4);
        String current = text(main, R.id.text_curren_wifi);
        // Row 0 is picked unless Office is current, then row 2.
        int pick = "Office".equals(current) ? 0 : 2;
        list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_pwd)).setText("wrong-key");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor(() -> main.getString(R.string.network_switch_fail).equals(dialogText()));
        // After the failure the shown network must be the one from before.
        assertEquals(current, text(main, R.id.text_curren_wifi));
    }

    /** Back on the settings list once the hub has answered, then the row again: the page as the hub reports it. */
    private static void reopen(MainActivity main, AtomicBoolean reply, int row,
                               Class<? extends Fragment> page, BooleanSupplier shows) throws Exception {
        shown(main, AW1SettingFragment.class);
        // The flag must be set before the row is clicked again, so the page is built from the
        // hub's answer.
        waitFor(reply::get);
        click(main, row);
        shown(main, page);
        waitFor(shows);
    }

    /** Picks position in the open wheel popup and submits it. */
    private static void pick(int position) {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) menu.findViewById(R.id.format_day)).setSelection(position);
        menu.findViewById(R.id.sd_device_submit).performClick();
        // Idling runs the submit's follow-up work before the caller reads the page.
        shadowMainLooper().idle();
    }

    private static String dialogText() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.pushmsg_time);
        // Null when the latest dialog has no message view.
        return t == null ? null : t.getText().toString();
    }

    private static boolean checked(MainActivity main, int id) {
        // The view must be a CompoundButton, or the cast fails.
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    private static String text(MainActivity main, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
