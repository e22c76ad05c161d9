package com.norreria.hub;

import android.view.View;
import android.view.ViewGroup;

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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 1: the hub's home screen. */
@RunWith(RobolectricTestRunner.class)
public class HubHomeTest {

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
        MainActivity main = HubApp.home();
        String camera = "0001a1b2c3d4e502";
        waitFor(() -> acMger.getAcMger().getAccount(camera).getOnline() == 1);
        ViewGroup frame = main.findViewById(R.id.aw1_h_sensorctrl);
        JazzyViewPager pager = (JazzyViewPager) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        View page = pager.findViewFromObject(1);
        assertSame(page.findViewById(R.id.aw1_main_glsurface_gl), NativeAgent.getInstance().mGLSurfaceViewHMap.get(camera));
        page.findViewById(R.id.aw1_video_play_imgb).performClick();
        // the camera connects and streams: the buffering gives way to the picture, sound starts muted
        waitFor(() -> page.findViewById(R.id.aw1_video_buffing_pBar).getVisibility() == View.GONE
                && page.findViewById(R.id.aw1_video_play_imgb).getVisibility() == View.GONE);
        assertTrue(CameraDevice.muted(camera));
    }
}
