package com.norreria.hub;

import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.utils.CGI;
import com.chuango.aw1ip116.R;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.AW1MainFragment;
import com.norreria.aw1fragment.Aw1AuthFragment;
import com.norreria.aw1fragment.Aw1SettingAccessoryFragment;
import com.norreria.aw1fragment.Aw1SettingSharedFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static com.norreria.hub.HubApp.HUB;
import static com.norreria.hub.HubApp.click;
import static com.norreria.hub.HubApp.shown;
import static com.norreria.hub.HubApp.waitFor;
import static org.junit.Assert.assertEquals;

/** Job 8: the hub shared with another account for a period. */
@RunWith(RobolectricTestRunner.class)
public class HubSharedTest {
    private static final String FRIEND = "friend@example.com";

    @After
    public void close() {
        HubApp.close();
    }

    /** Past its period the shared user gets the access page; within it, the shared settings, where accessories stay read-only. */
    @Test
    public void sharedUserWithinAndPastThePeriod() throws Exception {
        HubApp.signIn("demo@example.com", "demo1234");
        String owner = CGI.getUacToken();
        share(owner, "20200101-20200131"); // a period that is over
        HubApp.close();

        MainActivity main = HubApp.signIn(FRIEND, "friend1234");
        HubApp.pick(main, HUB);
        com.base.utils.Account a = com.base.utils.acMger.getAcMger().getAccount(HUB);
        System.out.println("DBG auth=" + a.getAuth() + " period=" + a.getmPeriod() + " time=" + a.getmTime() + " day=" + a.getmDay() + " tz=" + a.getTimezone() + " ok=" + com.norreria.DateUtils.myChecAuthDate(a) + " frag=" + main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        shown(main, Aw1AuthFragment.class);
        HubApp.close();

        share(owner, "20200101-20991231");
        main = HubApp.signIn(FRIEND, "friend1234");
        HubApp.pick(main, HUB);
        MainActivity m = main;
        waitFor(() -> m.findViewById(R.id.aw1_h_arm) != null && m.findViewById(R.id.aw1_h_arm).isClickable());
        HubApp.settings(main, R.id.accessory_rl); // settings open the shared page, then its accessories row
        shown(main, Aw1SettingAccessoryFragment.class);
        click(main, R.id.action_right_right_image); // adding is the owner's
        assertEquals(main.getString(R.string.aw1s_text_accessory_shared),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();

        click(main, R.id.action_menuAndback);
        shown(main, Aw1SettingSharedFragment.class);
        click(main, R.id.btn_delete); // the friend gives the hub back
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        shown(main, AW1MainFragment.class);
        android.widget.ListView list = main.findViewById(R.id.aw1_left_fastListView);
        waitFor(() -> HubApp.rowOf(list, HUB) < 0);
    }

    /** The owner shares the hub with the friend, for every day and hour of period (the share page's call). */
    private static void share(String ownerToken, String period) throws Exception {
        AtomicReference<String> added = HubApp.next("AM_key_add_device_status_deviceid", String.class);
        AMpubReq.INSTANCE.addDevice(CGI.getUacIp(), ownerToken, FRIEND, HUB, "Europe-Berlin", CGI.AM_AUTH_GENERAL,
                period, "0000-2359", "1234567", "");
        waitFor(() -> HUB.equals(added.get()));
    }
}
