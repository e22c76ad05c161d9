/*
 * Checks the device list and menu that MainActivity's LeftFragment shows after signing in. open
 * signs in through Flow, finds the list in menu_frame and waits until it has the expected number
 * of rows, devices and menu rows together. row and texts read rows the way the adapter draws them,
 * and content reports the fragment currently in content_frame. Tests check the order of rows,
 * opening devices through their activities, deleting a device, the back key, and the add-device
 * screens. Every test starts with a fresh cache and ends with all screens closed.
 */
package com.norreria;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.drataLor.activity.IP116sNetConfActivity;
import com.module.aw1s.R;
import com.norreria.activity.Aw1NetConfActivity;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.AW1MainFragment;
import com.norreria.fragment.AddDevicesFragment;
import com.norreria.fragment.LeftFragment;
import com.norreria.fragment.MoreFragment;
import com.prisaTec.activity.DB20APWifiActivity;
import com.prisaTec.activity.DB20MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device list and menu (MainActivity's LeftFragment) after signing in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * Both fields are set by open, which each test calls first.
     */
    private MainActivity main;
    private ListView list;

    @Before
    public void fresh() {
        Flow.freshCache();
    }

    @After
    public void close() {
        Flow.closeAll();
    }

    /**
     * rows counts devices and menu rows together: the demo account's 8 are four devices plus four
     * menu rows.
     */
    private void open(String email, String password, int rows) throws Exception {
        main = Flow.signInToMain(email, password);
        LeftFragment left = (LeftFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        list = left.getView().findViewById(R.id.aw1_left_fastListView);
        waitFor(() -> list.getAdapter().getCount() == rows);
    }

    /** Row i as the list draws it. */
    private View row(int i) {
        // A null convertView makes the adapter build a new row view each time instead of reusing
        // one.
        return list.getAdapter().getView(i, null, list);
    }

    private List<String> texts(int id) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView t = row(i).findViewById(id);
            // Rows hide the views that are not theirs, so only visible texts are kept; device
            // names and menu labels therefore come out as separate lists.
            if (t.getVisibility() == View.VISIBLE) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void devicesAreListedInOrderAndOpenThroughTheirRoutes() throws Exception {
        List<String> hub = new ArrayList<>();
        // Only messages from the hub's id are recorded.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(m -> {
            if ("0000a1b2c3d4e501".equals(m.getDeviceId())) hub.add(m.getMsg());
        });
        open("demo@example.com", "demo1234", 8);
        // the list's LAN scans reach the devices it names: the hub answers each with its state, beyond coming online
        Flow.settled("0000a1b2c3d4e501");
        // Messages with "\"cmd\":1001" count as state replies, and those containing "\"online\""
        // as coming online.
        long states = hub.stream().filter(m -> m.contains("\"cmd\":1001")).count();
        long online = hub.stream().filter(m -> m.contains("\"online\"")).count();
        // At least one online message and more state replies than those, since each LAN scan draws
        // a state reply.
        assertTrue(states + " states, online " + online, online > 0 && states > online);
        // in the server's device order, then the menu rows
        assertEquals(Arrays.asList("Hub", "Camera", "Front door", "Back door"), texts(R.id.device_name_tv));
        assertEquals(Arrays.asList(main.getString(R.string.selnevik_cloud), main.getString(R.string.selnevik_amazonAlexa),
                main.getString(R.string.selnevik_more), main.getString(R.string.selnevik_main_left_help)), texts(R.id.alexa_tv));

        // the hub opens in this activity, the doorbell (once online) through module_prisaTec's route
        row(0).findViewById(R.id.item_rlt).performClick();
        // Clicking the hub stores its id as the current AW1 gateway.
        assertEquals("0000a1b2c3d4e501", aw1Ctrl.getCache().getAW1Gid());
        waitFor(() -> content() instanceof AW1MainFragment);
        // Row 2 is "Front door" in the order above; the click waits until that row's account
        // reports online, 1.
        waitFor(() -> ((Account) list.getAdapter().getItem(2)).getOnline() == 1); // the row shows it online
        row(2).findViewById(R.id.item_rlt).performClick();
        Flow.started(main, DB20MainActivity.class);
        assertEquals("000aa1b2c3d4e503", aw1Ctrl.getCache().getWDB70Gid());
    }

    @Test
    public void deletedDeviceLeavesTheList() throws Exception {
        open("owner@example.com", "owner1234", 6);
        List<Integer> reloads = new ArrayList<>();
        // Each reload's list size is recorded, so the wait below can see the list shrink to a
        // single device.
        LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class).observeForever(l -> reloads.add(l.size()));
        row(0).findViewById(R.id.aw1_leftmenu_del).performClick();
        Flow.showing(R.id.custom_dialog_ok_1, null).findViewById(R.id.custom_dialog_ok_1).performClick();
        // the list is reloaded once the server has deleted the device, and it agrees
        waitFor(() -> reloads.contains(1));
        // The owner account's 6 rows were two devices and four menu rows; one device left gives 5.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Yard camera"), texts(R.id.device_name_tv));
    }

    @Test
    public void backKeyReachesTheOpenPage() throws Exception {
        open("demo@example.com", "demo1234", 8);
        // Rows 0 to 3 are devices, so 4, 5 and 6 are Cloud, Alexa and More.
        row(6).findViewById(R.id.alexa_tv).performClick(); // "More"
        waitFor(() -> content() instanceof MoreFragment);
        main.onBackPressed(); // MoreFragment.onBack: back to the hub page with the menu open
        waitFor(() -> content() instanceof AW1MainFragment);
        // Back from More also leaves the sliding menu open.
        assertTrue(main.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void addDeviceRowsOpenTheirPairingScreens() throws Exception {
        open("demo@example.com", "demo1234", 8);
        // The add button is in the menu fragment, not on the content page.
        main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.add_dev).performClick();
        waitFor(() -> content() instanceof AddDevicesFragment);
        // The same page view is used for all three clicks, since each click starts a new activity
        // rather than replacing the page.
        View page = content().getView();
        page.findViewById(R.id.add_db20_device_rl).performClick(); // the hub
        Flow.started(main, Aw1NetConfActivity.class);
        page.findViewById(R.id.add_db20_device_rl2).performClick(); // WDB70, through module_prisaTec
        Flow.started(main, DB20APWifiActivity.class);
        page.findViewById(R.id.add_ip116_device_rl).performClick(); // IP116, through module_ip116s
        Flow.started(main, IP116sNetConfActivity.class);
    }
}
