/*
 * Tests three chime settings flows, each reached through Doorbell80.settings, which rings the
 * doorbell and opens settings from the call screen. The page on show is read from the fragment in
 * settingsMain_frame, and waitFor polls for the expected fragment class before the next tap.
 * Results are checked on screen or in CMCache's memory cache, where doorbell values are keyed by
 * the GID followed by a field name.
 */
package com.syraLin;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.base.jninative.CMCache;
import com.module.syraLin.R;
import com.syraLin.activity.SettingsActivity;
import com.syraLin.fragment.AddNewChimeFragment;
import com.syraLin.fragment.ChimeSettingFragment;
import com.syraLin.fragment.ChimeTonesFragment;
import com.syraLin.fragment.DeviceSettingsFragment;
import com.syraLin.fragment.DoNotDisturbFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;

/** The external chime: its tone is set on the doorbell; do-not-disturb shows the doorbell's hours; adding a chime. */
@RunWith(RobolectricTestRunner.class)
public class ChimeTest {

    @Before
    public void pauseFrames() {
        // Paused for the ring animation of the call screen passed on the way to settings.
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

    /**
     * Opens settings and taps the chime row; it returns only once the chime page is the shown
     * fragment.
     */
    private static SettingsActivity chime() throws InterruptedException {
        SettingsActivity s = Doorbell80.settings();
        s.findViewById(R.id.settingChime_rl).performClick();
        waitFor(() -> shown(s) instanceof ChimeSettingFragment);
        return s;
    }

    @Test
    public void toneChosenBecomesTheDoorbellsTone() throws Exception {
        SettingsActivity s = chime();
        s.findViewById(R.id.chimeTones_rl).performClick();
        waitFor(() -> shown(s) instanceof ChimeTonesFragment);
        s.findViewById(R.id.chimeTone03_rl).performClick();
        // The third tone row is expected to be stored as "2" under the GID plus ext_dr_tone; a
        // wait, not an assertion, because the value arrives asynchronously.
        waitFor(() -> "2".equals(CMCache.getMemoryCache().get(Doorbell80.GID + "ext_dr_tone")));
    }

    @Test
    public void doNotDisturbShowsTheDoorbellsHours() throws Exception {
        SettingsActivity s = chime();
        s.findViewById(R.id.doNotDisturb_rl).performClick();
        // The view is awaited too: the fragment can be found before its view exists.
        waitFor(() -> shown(s) instanceof DoNotDisturbFragment && shown(s).getView() != null);
        View v = shown(s).getView();
        // Both times are compared as text, so the check depends on the 24-hour HH:mm form shown.
        assertEquals("22:00", String.valueOf(((TextView) v.findViewById(R.id.chime_time_start_tv)).getText()));
        assertEquals("07:00", String.valueOf(((TextView) v.findViewById(R.id.chime_time_end_tv)).getText()));
    }

    @Test
    public void addNewChimeShowsHowToPairItAndGoesBack() throws Exception {
        // Adding a chime is on the device settings page itself, so chime() is not used here.
        SettingsActivity s = Doorbell80.settings();
        s.findViewById(R.id.settingAddNewChime_rl).performClick();
        waitFor(() -> shown(s) instanceof AddNewChimeFragment && shown(s).getView() != null);
        // The title bar belongs to the activity and is shared by all settings pages; it must
        // switch to the add-chime title.
        assertEquals(s.getString(R.string.wdb80DeviceSettingFrag_addNewChime),
                String.valueOf(((TextView) s.findViewById(R.id.settingsTitle_tv)).getText()));
        s.findViewById(R.id.settingsBack_rl).performClick();
        // Back returns to the device settings fragment, inside the same activity.
        waitFor(() -> shown(s) instanceof DeviceSettingsFragment);
    }
}
