package com.norreria.hub;

import android.widget.TextView;

import com.base.am.APIURL;
import com.base.utils.CGI;
import com.chuango.aw1ip116.R;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.Aw1AuthFragment;
import com.norreria.aw1fragment.Aw1SettingAccessoryFragment;
import com.norreria.aw1fragment.Aw1SettingSharedFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.norreria.hub.HubApp.HUB;
import static com.norreria.hub.HubApp.click;
import static com.norreria.hub.HubApp.shown;
import static com.norreria.hub.HubApp.waitFor;
import static org.junit.Assert.assertEquals;

/** The hub shared with another account for a period. */
@RunWith(RobolectricTestRunner.class)
public class HubSharedTest {
    private static final String FRIEND = "friend@example.com";
    private static final String API = "https://" + System.getProperty("api.host");

    @After
    public void close() {
        HubApp.close();
    }

    /** Within the period the shared user gets the shared settings, with read-only accessories; past it, the access page. */
    @Test
    public void sharedUserWithinAndPastThePeriod() throws Exception {
        String owner = new JSONObject(owner(APIURL.INSTANCE.AM_userLogin_URL(API, "demo@example.com", "", "", "", "", "", ""))).getString("token");
        try {
            share(owner, "20200101-20991231");
            MainActivity main = HubApp.signIn(FRIEND, "friend1234");
            HubApp.pick(main, HUB);
            waitFor(() -> main.findViewById(R.id.aw1_h_arm) != null && main.findViewById(R.id.aw1_h_arm).isClickable());
            HubApp.settings(main); // the shared settings page
            shown(main, Aw1SettingSharedFragment.class);
            click(main, R.id.accessory_rl);
            shown(main, Aw1SettingAccessoryFragment.class);
            click(main, R.id.action_right_right_image); // adding is the owner's
            assertEquals(main.getString(R.string.aw1s_text_accessory_shared),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
            click(main, R.id.action_menuAndback);
            shown(main, Aw1SettingSharedFragment.class);
            HubApp.close();

            share(owner, "20200101-20200131"); // the owner ends the period; the friend opens the app later
            MainActivity later = HubApp.relaunch();
            HubApp.pick(later, HUB);
            shown(later, Aw1AuthFragment.class);
        } finally {
            owner(APIURL.INSTANCE.AM_delDevice(API, owner, FRIEND, HUB));
        }
    }

    /** The owner shares the hub with the friend for every day and hour of period, from the owner's phone. */
    private static void share(String ownerToken, String period) throws Exception {
        owner(APIURL.INSTANCE.AM_addDevice_URL(API, ownerToken, FRIEND, HUB, "Europe-Berlin", CGI.AM_AUTH_GENERAL,
                period, "0000-2359", "1234567"));
    }

    /** A request from the owner's phone (demo@example.com). */
    private static String owner(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("dcsn", "demo1234");
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
