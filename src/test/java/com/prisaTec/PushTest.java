/*
 * Drives the push-notification settings of the DB20 home screen under Robolectric while
 * ServerConsole records outgoing mail. The one test opens the notification page from the settings
 * tab. It adds an address through the e-mail verify page, using a code read back from the server
 * log, saves, and reopens the page twice to check what the server kept and that deleting the
 * address turns e-mails off. The field home is set by the test and read by both helpers, so shown
 * and openPush can only run after Doorbell.open has returned.
 */
package com.prisaTec;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.module.prisaTec.R;
import com.norreria.ServerConsole;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.fragment.DB20EmailVerifyFragment;
import com.prisaTec.fragment.DB20NotificationFragment;
import com.prisaTec.fragment.DB20SettingFragment;
import com.view.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push settings of the doorbell (DB20NotificationFragment, DB20EmailVerifyFragment) against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The address added and later deleted; the same text is built into the log pattern that finds
     * its code.
     */
    private static final String MAIL = "porch@example.com";
    private DB20MainActivity home;

    @After
    public void close() {
        // Runs after each test so the next one starts without this test's activity.
        Doorbell.close();
    }

    /**
     * Flushes pending fragment transactions first so a click that swapped fragments is already
     * reflected; returns the first visible fragment in the manager's list, or null when none is
     * visible.
     */
    private Fragment shown() {
        home.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    private View openPush() {
        // The tab is clicked only when settings is not already in front, so the later calls, made
        // after save or back have returned to settings, go straight to the row.
        if (!(shown() instanceof DB20SettingFragment)) home.findViewById(R.id.db20setting).performClick();
        // Called for its executePendingTransactions side effect, so the settings page and its
        // notification row exist before the click.
        shown();
        home.findViewById(R.id.setting_notification).performClick();
        assertTrue(shown() instanceof DB20NotificationFragment);
        // The page's root view is returned and kept by the caller, which reads it again after
        // coming back from the verify page.
        return shown().getView();
    }

    @Test
    public void addsAnEmailWithItsCodeAndSaves() throws Exception {
        // Console listening is started before the home screen opens, ahead of the code mail the
        // test reads later.
        ServerConsole.listen();
        home = Doorbell.open().get();
        View page = openPush();
        SwitchButton email = page.findViewById(R.id.indicatorLightSwitchBtn);
        // Clicked only when off, so the test works whatever state the switch starts in.
        if (!email.isChecked()) email.performClick();
        page.findViewById(R.id.add_email_rl).performClick();
        assertTrue(shown() instanceof DB20EmailVerifyFragment);
        View verify = shown().getView();
        ((EditText) verify.findViewById(R.id.ip116s_email_verify_email)).setText(MAIL);
        verify.findViewById(R.id.ip116_email_verify_send).performClick();
        // Waiting for the code-sent toast comes before reading the log, so the mail line with the
        // code exists by then.
        waitFor(() -> home.getString(R.string.selnevik_toast_codesendok).equals(ShadowToast.getTextOfLatestToast()));
        // The code is taken from the most recent log line for MAIL, through the pattern's digit
        // group.
        String code = ServerConsole.last("mail to " + MAIL + ": code (\\d+)");

        ((EditText) verify.findViewById(R.id.ip116_email_verify_code)).setText("000000".equals(code) ? "111111" : "000000");
        // The line above enters a code that cannot match: 000000, or 111111 when the real code
        // happens to be 000000, so the wrong-code toast is expected here.
        verify.findViewById(R.id.ip116s_email_verify_bt).performClick();
        waitFor(() -> home.getString(R.string.selnevik_toast_status_wrong_code).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.ip116_email_verify_code)).setText(code);
        verify.findViewById(R.id.ip116s_email_verify_bt).performClick();

        // back on the push page, the address is listed and the e-mail switch is on
        waitFor(() -> shown() instanceof DB20NotificationFragment);
        // page is the notification view saved before moving to the verify page, still used once
        // that page is back in front.
        ListView mails = page.findViewById(R.id.email_lv);
        waitFor(() -> mails.getAdapter().getCount() == 1);
        // getView(0, null, mails) builds the first row so its e-mail text can be read.
        assertEquals(MAIL, ((TextView) mails.getAdapter().getView(0, null, mails).findViewById(R.id.email_ed)).getText().toString());
        assertTrue(email.isChecked());

        // The right action image saves; success is a return to settings with the OK toast.
        home.findViewById(R.id.db20_action_right_right_image).performClick(); // save
        waitFor(() -> shown() instanceof DB20SettingFragment);
        assertEquals(home.getString(R.string.selnevik_toast_status_ok), ShadowToast.getTextOfLatestToast());

        // the server keeps it: opened again, e-mails are on with the address; delete it
        View again = openPush();
        ListView mails2 = again.findViewById(R.id.email_lv);
        SwitchButton email2 = again.findViewById(R.id.indicatorLightSwitchBtn);
        // Both conditions are awaited because the reopened page fills its list and switch in from
        // the server.
        waitFor(() -> mails2.getAdapter().getCount() == 1 && email2.isChecked());
        mails2.getAdapter().getView(0, null, mails2).findViewById(R.id.aw1_setaccess_del).performClick();
        // The delete is checked at once against the adapter, without waiting.
        assertEquals(0, mails2.getAdapter().getCount());
        // Leaves with the menu-and-back button rather than save; the third opening then expects
        // the add row GONE and the e-mail switch off.
        home.findViewById(R.id.db20_action_menuAndback).performClick();
        View third = openPush();
        SwitchButton email3 = third.findViewById(R.id.indicatorLightSwitchBtn);
        waitFor(() -> third.findViewById(R.id.add_email_rl).getVisibility() == View.GONE && !email3.isChecked());
    }
}
