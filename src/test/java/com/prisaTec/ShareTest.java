/*
 * Shares the doorbell with a guest account at the general level for a chosen period of dates, then
 * signs in as the guest and opens it. shareAndOpen makes the share as the owner, waits for the add
 * event, and opens the guest's home screen. One test uses a period that covers today and checks
 * the reduced settings the guest gets. The other uses a past period and checks that the auth
 * screen shows and that a ring starts no call screen. After each test the guest's share is
 * deleted, and teardown waits for that event.
 */
package com.prisaTec;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norreria.Flow;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.module.prisaTec.R;
import com.norreria.LoginTest;
import com.norreria.activity.MainActivity;
import com.prisaTec.activity.DB20CallActivity;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.fragment.DB20AuthFragment;
import com.prisaTec.fragment.DB20GeneralFragment;
import com.prisaTec.fragment.DB20ShareSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.Wdb70Device;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doorbell shared with guest@example.com ("general": auth 2) inside and outside its access period. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String GUEST = "guest@example.com";

    @After
    public void close() throws Exception {
        // Closes the activity, then deletes the guest's share and waits for the delete event, so
        // the next test starts with no share.
        Doorbell.close();
        List<String> left = new ArrayList<>();
        // Observed before the delete is sent, so the event is not missed.
        LiveDataBus.get("AM_key_del_device", String.class).observeForever(left::add);
        AMpubReq.INSTANCE.onDelDevice(CGI.getUacIp(), CGI.getUacToken(), GUEST, Doorbell.GID); // the guest leaves the share
        waitFor(() -> !left.isEmpty());
    }

    /** demo@example.com shares the doorbell with the guest for period yyyyMMdd-yyyyMMdd, then the guest signs in and opens it. */
    private static DB20MainActivity shareAndOpen(String period) throws Exception {
        // Signs in as the owner and waits for MainActivity before sending the share.
        Flow.started(LoginTest.signIn("demo@example.com", "demo1234"), MainActivity.class);
        List<String> added = new ArrayList<>();
        LiveDataBus.get("AM_key_add_device_status_deviceid", String.class).observeForever(added::add);
        // Arguments: guest, doorbell id, zone, auth level "general", date period, daily window all
        // day, all seven week days, and an empty last value.
        AMpubReq.INSTANCE.addDevice(CGI.getUacIp(), CGI.getUacToken(), GUEST, Doorbell.GID, "Europe-Berlin", "general",
                period, "0000-2359", "1234567", "");
        // The share is in place once this doorbell's id arrives on the add-status bus.
        waitFor(() -> added.contains(Doorbell.GID));
        // The guest signs in through Doorbell.pick, and the activity built from the intent it
        // returns is handed to Doorbell.keep.
        return Doorbell.keep(Robolectric.buildActivity(DB20MainActivity.class, Doorbell.pick(GUEST, "guest1234")).setup()).get();
    }

    private static Fragment shown(DB20MainActivity home) {
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.db20_frame);
    }

    @Test
    public void guestGetsTheShareSettings() throws Exception {
        // A period that runs past today keeps the guest inside it.
        DB20MainActivity home = shareAndOpen("20200101-20991231");
        home.findViewById(R.id.db20setting).performClick();
        // A guest gets DB20ShareSettingFragment in place of the owner's settings fragment.
        assertTrue(shown(home) instanceof DB20ShareSettingFragment);
        home.findViewById(R.id.settingLinearGeneral).performClick();
        View general = shown(home).getView();
        assertTrue(shown(home) instanceof DB20GeneralFragment);
        // The guest's general page hides the motion-sensor and night-vision rows.
        assertEquals(View.GONE, general.findViewById(R.id.pirLinear).getVisibility());
        assertEquals(View.GONE, general.findViewById(R.id.db20_night_vision_rl).getVisibility());
    }

    @Test
    public void outsideItsPeriodTheGuestSeesTheAuthScreenAndNoCall() throws Exception {
        // A period wholly in the past puts today outside it.
        DB20MainActivity home = shareAndOpen("20200101-20200131");
        assertTrue(shown(home) instanceof DB20AuthFragment);
        // The tab bar is hidden along with the auth screen.
        assertEquals(View.GONE, home.findViewById(R.id.db20mainRadioGroup).getVisibility());

        List<String> alarms = new ArrayList<>();
        LiveDataBus.get("key_alarm_event", String.class).observeForever(alarms::add);
        // Rings the doorbell and waits for the alarm event, so any call screen would already have
        // been asked for.
        Wdb70Device.ring(Doorbell.GID);
        waitFor(() -> !alarms.isEmpty());
        // Drains every started intent; none may target DB20CallActivity, and intents without a
        // component are skipped.
        for (android.content.Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !DB20CallActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }
}
