package com.norreria.hub;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.base.jninative.MemoryCache;
import com.base.jninative.NativeAgent;
import com.base.utils.acMger;
import com.chuango.aw1ip116.R;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.Aw1sUpdateProgressFragment;
import com.view.JazzyViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.CameraDevice;

import static com.norreria.hub.HubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The hub's home screen. */
@RunWith(RobolectricTestRunner.class)
public class HubHomeTest {
    private static final String CAMERA = "0001a1b2c3d4e502";

    @After
    public void close() {
        HubApp.close();
    }

    /** Disarm, home, arm and SOS go to the hub; the screen shows the state the hub reports back. */
    @Test
    public void modesAndSosShowTheHubsReply() throws Exception {
        MainActivity main = HubApp.home();
        int[][] modes = {{R.id.aw1_h_home, R.id.aw1_h_home_icon}, {R.id.aw1_h_arm, R.id.aw1_h_arm_icon},
                {R.id.aw1_h_disarm, R.id.aw1_h_disarm_icon}};
        for (int[] mode : modes) {
            HubApp.click(main, mode[0]);
            waitFor(() -> main.findViewById(mode[1]).getAlpha() == 1f);
            for (int[] other : modes) if (other != mode) assertEquals(0.5f, main.findViewById(other[1]).getAlpha(), 0f);
        }
        HubApp.click(main, R.id.aw1_h_sos);
        waitFor(() -> main.findViewById(R.id.aw1_h_sos_icon).getAlpha() == 1f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sos_psBar).getVisibility());
        HubApp.click(main, R.id.aw1_h_disarm); // leaves the hub calm
        waitFor(() -> main.findViewById(R.id.aw1_h_disarm_icon).getAlpha() == 1f);
        assertEquals(View.GONE, main.findViewById(R.id.sos_psBar).getVisibility());
    }

    /** The home screen asks for the latest firmware, offers it once, and the update runs on the progress page. */
    @Test
    public void firmwareUpdateFromHome() throws Exception {
        MemoryCache.mAuthDeviceUpdateList.clear(); // as at the program's start
        MainActivity main = HubApp.home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1).performClick();
        HubApp.shown(main, Aw1sUpdateProgressFragment.class);
        // the hub installs the firmware and reports the new version; the page reads its ota_up
        waitFor(() -> "3".equals(MemoryCache.getInstance().get(HubApp.HUB + "ota_up")));
        assertEquals("v2.1.0", MemoryCache.getInstance().get(HubApp.HUB + "fw_ver"));
    }

    /** The pager has the hub's page and one for each of the account's cameras, whose video goes to the native player. */
    @Test
    public void pagerPlaysTheAccountsCamera() throws Exception {
        View page = cameraPage(HubApp.home());
        assertSame(page.findViewById(R.id.aw1_main_glsurface_gl), NativeAgent.getInstance().mGLSurfaceViewHMap.get(CAMERA));
        page.findViewById(R.id.aw1_video_play_imgb).performClick();
        // the camera connects and streams: the buffering gives way to the picture, sound starts muted
        waitFor(() -> page.findViewById(R.id.aw1_video_buffing_pBar).getVisibility() == View.GONE
                && page.findViewById(R.id.aw1_video_play_imgb).getVisibility() == View.GONE);
        assertTrue(CameraDevice.muted(CAMERA));
    }

    /** The camera's page: privacy on after one question (the switch shows it), then off with a tap. */
    @Test
    public void cameraPagePrivacyOnAndOff() throws Exception {
        View page = cameraPage(HubApp.home());
        CompoundButton priv = page.findViewById(R.id.aw1_home_priv_sbtn);
        waitFor(priv::isChecked); // privacy off, as the camera reports
        priv.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.prv_dialog_ok).performClick();
        waitFor(() -> "1".equals(MemoryCache.getInstance().get(CAMERA + "priv_mode")));
        shadowMainLooper().idle();
        assertFalse(priv.isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.aw1_video_hint_tv).getVisibility());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("no second question", d.isShowing() && d.findViewById(R.id.prv_dialog_ok) != null);
        }
        priv.performClick();
        waitFor(() -> "0".equals(MemoryCache.getInstance().get(CAMERA + "priv_mode")));
        shadowMainLooper().idle();
        assertTrue(priv.isChecked());
    }

    /** The pager (the hub's page and the account's camera's) turned to the camera's page, once it is online. */
    private static View cameraPage(MainActivity main) throws Exception {
        waitFor(() -> acMger.getAcMger().getAccount(CAMERA).getOnline() == 1);
        ViewGroup frame = main.findViewById(R.id.aw1_h_sensorctrl);
        JazzyViewPager pager = (JazzyViewPager) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        return pager.findViewFromObject(1);
    }
}
