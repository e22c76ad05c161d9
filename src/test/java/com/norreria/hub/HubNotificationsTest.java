/*
 * Robolectric tests for the hub's notification settings and its alarm popups. They toggle the push
 * and e-mail switches, change the alert tone, and add an e-mail with the code read from
 * ServerConsole. After each change they leave and reopen the page, checking the values the API
 * returns. Replies are caught with HubApp.next, whose observer is registered before the action
 * that triggers the reply so that the posted value is not missed.
 */
package com.norreria.hub;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.am.mode.UserEmailInfoBean;
import com.chuango.aw1ip116.R;
import com.norreria.Flow;
import com.norreria.ServerConsole;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.AW1AddEmailFragment;
import com.norreria.aw1fragment.AW1AlertToneFragment;
import com.norreria.aw1fragment.AW1NotificationsFragment;
import com.norreria.aw1fragment.AW1SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.norreria.hub.HubApp.click;
import static com.norreria.hub.HubApp.shown;
import static com.norreria.hub.HubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hub's notifications and its alarms. */
@RunWith(RobolectricTestRunner.class)
public class HubNotificationsTest {
    /**
     * The address that is added and then deleted, and that mailedCode matches in the server's mail
     * log.
     */
    private static final String MAIL = "alerts@example.com";

    @After
    public void close() {
        HubApp.close();
    }

    /** Push and e-mail switches, the alert tone, and an e-mail added with its code then deleted: the API keeps them. */
    @Test
    public void switchesToneAndEmails() throws Exception {
        MainActivity main = HubApp.home();
        open(main, true);
        assertFalse("opened with push on: no reminder", reminder(main));
        // The values each switch should hold after one tap, which is the opposite of the current
        // state.
        boolean push = !checked(main, R.id.armdisarmSwitchBtn), email = !checked(main, R.id.emailSwitchBtn);

        // flow is true when the current tone is flow; the tone page then picks wave and expects
        // classic, and otherwise picks silk and expects flow.
        boolean flow = main.getString(R.string.aw1_ip116_flow).equals(text(main, R.id.prompt_tone_tv));
        click(main, R.id.prompt_tone_rl); // the row shows below Android 8, where the channel does not set the sound
        shown(main, AW1AlertToneFragment.class);
        click(main, flow ? R.id.wave_rl : R.id.silk_rl);
        click(main, R.id.action_right_right_image);
        shown(main, AW1NotificationsFragment.class);
        String tone = main.getString(flow ? R.string.aw1_ip116_classic : R.string.aw1_ip116_flow);
        waitFor(() -> tone.equals(text(main, R.id.prompt_tone_tv)));

        click(main, R.id.add_email_rl);
        shown(main, AW1AddEmailFragment.class);
        ((EditText) main.findViewById(R.id.add_email_et)).setText(MAIL);
        String code = mailedCode(main);
        ((EditText) main.findViewById(R.id.number_code_et)).setText(code);
        click(main, R.id.send_add_email_btn);
        shown(main, AW1NotificationsFragment.class);
        waitFor(() -> emails(main).contains(MAIL));

        click(main, R.id.armdisarmSwitchBtn);
        // The reminder must show exactly when the tap turned push on.
        assertEquals("the reminder only when turned on", push, reminder(main));
        // Dismisses the reminder so that later clicks reach the page.
        if (push) ShadowDialog.getLatestDialog().findViewById(R.id.wifi_other_dialog_CANCEL_1).performClick();
        click(main, R.id.emailSwitchBtn);
        // Registered before leaving, so the reply to the save that leaving sends is caught.
        AtomicReference<String> sent = HubApp.next("AM_key_add_push_email_info_status", String.class);
        click(main, R.id.action_menuAndback); // leaving sends the settings
        shown(main, AW1SettingFragment.class);
        waitFor(() -> sent.get() != null);
        // Opened from the settings page, where the test now is, rather than from home.
        open(main, false);
        assertEquals(push, checked(main, R.id.armdisarmSwitchBtn));
        assertEquals(email, checked(main, R.id.emailSwitchBtn));
        assertEquals(tone, text(main, R.id.prompt_tone_tv));
        assertTrue(emails(main).contains(MAIL));

        ListView list = main.findViewById(R.id.email_lv);
        // The row index comes from emails, which lists the adapter's items in order.
        list.getAdapter().getView(emails(main).indexOf(MAIL), null, list).findViewById(R.id.aw1_setaccess_del).performClick();
        click(main, R.id.action_menuAndback);
        shown(main, AW1SettingFragment.class);
        open(main, false);
        assertFalse(emails(main).contains(MAIL));
    }

    /** Two quick taps on the tone row, before the page changes: the tone page opens (each tap begins its own transaction). */
    @Test
    public void toneRowTappedTwice() throws Exception {
        MainActivity main = HubApp.home();
        open(main, true);
        // No looper idle between the taps, so both land before the page changes.
        main.findViewById(R.id.prompt_tone_rl).performClick();
        main.findViewById(R.id.prompt_tone_rl).performClick();
        shown(main, AW1AlertToneFragment.class);
    }

    /** An SOS sets off the hub: its alarm comes in and pops up; the user's own arming does not. */
    @Test
    public void alarmPopsUp() throws Exception {
        MainActivity main = HubApp.home();
        click(main, R.id.aw1_h_arm);
        waitFor(() -> main.findViewById(R.id.aw1_h_arm_icon).getAlpha() == 1f);
        // Arming alone must not bring up an alarm popup.
        assertFalse(alarmShown("Armed by"));
        click(main, R.id.aw1_h_sos);
        waitFor(() -> alarmShown(": SOS alarm by "));
        // Closes the SOS popup; the disarm that follows leaves the hub calm for later tests.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        click(main, R.id.aw1_h_disarm);
        waitFor(() -> main.findViewById(R.id.aw1_h_disarm_icon).getAlpha() == 1f);
    }

    /** Settings, then notifications, once the API has answered with the hub's push settings. */
    private static void open(MainActivity main, boolean fromHome) throws Exception {
        // Subscribed before navigating, so the API's answer is not missed; the page counts as
        // loaded once that answer arrives.
        AtomicReference<UserEmailInfoBean> info = HubApp.next("AM_key_get_psb_info", UserEmailInfoBean.class);
        // From home, the menu route to settings is needed; otherwise the test is already on the
        // settings page.
        if (fromHome) HubApp.settings(main, R.id.push_message_rl);
        else click(main, R.id.push_message_rl);
        shown(main, AW1NotificationsFragment.class);
        waitFor(() -> info.get() != null);
    }

    /** Sends the code to the address and reads it from the mail the API sends. */
    private static String mailedCode(MainActivity main) throws Exception {
        ServerConsole.listen();
        // The wait needs a match that differs from the one found before the send, so a code from
        // an earlier mail to this address is never reused.
        String mailed = "mail to " + MAIL + ": code (\\d+)", before = ServerConsole.last(mailed);
        click(main, R.id.send_btn);
        waitFor(() -> ServerConsole.last(mailed) != null && !ServerConsole.last(mailed).equals(before));
        return ServerConsole.last(mailed);
    }

    private static List<String> emails(MainActivity main) {
        ListView list = main.findViewById(R.id.email_lv);
        List<String> all = new ArrayList<>();
        // Each item's string form, so indexOf and contains work on the address text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.add(String.valueOf(list.getAdapter().getItem(i)));
        return all;
    }

    private static boolean alarmShown(String text) {
        // True only while the latest dialog is showing and its pushmsg_name text contains the
        // given text.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView name = d == null ? null : d.findViewById(R.id.pushmsg_name);
        return d.isShowing() && name != null && name.getText().toString().contains(text);
    }

    /** The reminder that turned-on notifications show shows. */
    private static boolean reminder(MainActivity main) {
        // A non-null result from Flow.showing, for the login-name view holding the on-hint string,
        // counts as the reminder being shown.
        return Flow.showing(R.id.user_login_name, main.getString(R.string.aw1_ip116_arm_disarm_hiti_on)) != null;
    }

    private static boolean checked(MainActivity main, int id) {
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
