/*
 * Robolectric tests that drive the hub's accessory settings page through HubApp: sign in, open
 * settings, open the accessory row, then act on rows of the swipe list. Rows are the
 * AccesssoryBean items the list adapter holds, and the helpers find them by sensor type, modify
 * type or pid. To tap a row's controls, the helpers build that row's view from the adapter. Each
 * test waits for the hub (waitFor, Flow.settled) before it asserts, and most reopen the page so
 * that the checks read the list the hub sends again.
 */
package com.norreria.hub;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.norreria.AccesssoryBean;
import com.norreria.Flow;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.AW1SettingFragment;
import com.norreria.aw1fragment.Aw1SettingAccessoryFragment;
import com.norreria.aw1fragment.OptionalAccessoriesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.norreria.hub.HubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The hub's accessories, and the optional accessories page. */
@RunWith(RobolectricTestRunner.class)
public class HubAccessoriesTest {
    /**
     * Sensor type values compared with getmSenosrType. REMOTES_HEADER is above 100, so find skips
     * it as not an accessory, while loaded waits for it as the sign that the whole list has
     * arrived.
     */
    private static final int DETECTOR = 0, REMOTE = 1, REMOTES_HEADER = 101;

    /**
     * Runs after each test, so no activity opened by one test keeps running into the next.
     */
    @After
    public void close() {
        HubApp.close();
    }

    /** Learn a detector, rename one, change a zone and an SOS switch, delete the learned one: the hub keeps it all. */
    @Test
    public void learnRenameZoneSosAndDelete() throws Exception {
        MainActivity main = HubApp.home();
        HubApp.settings(main, R.id.accessory_rl);
        ListView list = loaded(main);
        int learnedPid = 0;
        HubApp.click(main, R.id.action_right_right_image); // add: the hub learns the detector the user sets off
        waitFor(() -> dialogSays(main.getString(R.string.aw1s_text_accessory_succ)));
        // Takes the largest detector pid as the newly learned one; if there were no detectors,
        // learnedPid would stay 0.
        for (AccesssoryBean b : rows(list)) if (b.getmSenosrType() == DETECTOR) learnedPid = Math.max(learnedPid, b.getmPid());

        // renamed and zoned are the same row: the first detector whose modify type is 1. The
        // remote may have any modify type, and first throws AssertionError if no row matches.
        AccesssoryBean renamed = first(list, DETECTOR, 1), zoned = renamed, remote = first(list, REMOTE, -1);
        // Picks a name that differs from the current one, so the change is visible: "Porch"
        // becomes "Hall", and any other name becomes "Porch".
        String name = renamed.getmAcName().equals("Porch") ? "Hall" : "Porch";
        // Flips the zone type, so 2 becomes 1 and anything else becomes 2; for an SOS type of 0 or
        // 1, 1 - type gives the other value.
        int zone = zoned.getmAcType() == 2 ? 1 : 2, sos = 1 - remote.getmAcType();
        ((EditText) row(list, renamed).findViewById(R.id.ac_name)).setText(name);
        row(list, zoned).findViewById(R.id.type_rl).performClick();
        // Taps the entry for the chosen zone in the popup that the type row opened.
        popup(zone == 2 ? R.id.rl_home_zone : R.id.rl_normal_zone);
        row(list, remote).findViewById(R.id.type_rl).performClick();
        popup(sos == 1 ? R.id.rl_sos_on : R.id.rl_sos_off);
        Flow.settled(HubApp.HUB); // the hub has answered both changes (a delete tapped before that drops the wrong row)
        // Looked up again by pid after the changes, rather than by an earlier position in the
        // list.
        AccesssoryBean learned = find(list, learnedPid);
        row(list, learned).findViewById(R.id.aw1_btn_del).performClick();
        // A final copy of learnedPid is needed because learnedPid is reassigned, so the lambda
        // cannot capture it.
        int pid = learnedPid;
        waitFor(() -> find(list, pid) == null && !ShadowDialog.getLatestDialog().isShowing());

        HubApp.click(main, R.id.action_menuAndback); // leaving sends the new names
        HubApp.shown(main, AW1SettingFragment.class);
        HubApp.click(main, R.id.accessory_rl);
        // A fresh list, read after reopening the page, so the asserts see what the hub returns
        // rather than the edited rows.
        ListView again = loaded(main);
        assertEquals(name, find(again, renamed.getmPid()).getmAcName());
        assertEquals(zone, find(again, zoned.getmPid()).getmAcType());
        assertEquals(sos, find(again, remote.getmPid()).getmAcType());
        assertNull(find(again, learnedPid));
    }

    /** Deleting the list's last row (a remote) takes it off the page and off the hub. */
    @Test
    public void deleteTheLastRow() throws Exception {
        MainActivity main = HubApp.home();
        HubApp.settings(main, R.id.accessory_rl);
        ListView list = loaded(main);
        List<AccesssoryBean> rows = rows(list);
        // The adapter's last item, whatever its type.
        AccesssoryBean last = rows.get(rows.size() - 1);
        row(list, last).findViewById(R.id.aw1_btn_del).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Exactly one row fewer than before the delete.
        assertEquals(rows.size() - 1, list.getAdapter().getCount());
        HubApp.click(main, R.id.action_menuAndback);
        HubApp.shown(main, AW1SettingFragment.class);
        HubApp.click(main, R.id.accessory_rl);
        // Checked by pid after reopening, so the row is also gone from the hub's list.
        assertNull(find(loaded(main), last.getmPid()));
    }

    /** A detector renamed past a newly learned one and its zone changed, then the new one deleted at once: only that one goes. */
    @Test
    public void deleteJustAfterAChange() throws Exception {
        MainActivity main = HubApp.home();
        HubApp.settings(main, R.id.accessory_rl);
        ListView list = loaded(main);
        HubApp.click(main, R.id.action_right_right_image); // add: the hub learns the detector the user sets off
        waitFor(() -> dialogSays(main.getString(R.string.aw1s_text_accessory_succ)));
        AccesssoryBean deleted = null, changed = first(list, DETECTOR, 1);
        // The detector with the highest pid, which is the one just learned.
        for (AccesssoryBean b : rows(list)) if (b.getmSenosrType() == DETECTOR && (deleted == null || b.getmPid() > deleted.getmPid())) deleted = b;
        // The changed row must sort before the deleted one, so that the rename below moves it past
        // that row.
        assertTrue(rows(list).indexOf(changed) < rows(list).indexOf(deleted));
        List<Integer> kept = new ArrayList<>();
        // Every other detector's pid, each of which must still be listed at the end.
        for (AccesssoryBean b : rows(list)) if (b.getmSenosrType() == DETECTOR && b != deleted) kept.add(b.getmPid());
        ((EditText) row(list, changed).findViewById(R.id.ac_name)).setText(deleted.getmAcName() + "~"); // now sorts right after it
        row(list, changed).findViewById(R.id.type_rl).performClick();
        // The opposite zone change to the first test: type 2 picks normal zone, and any other type
        // picks home zone.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(changed.getmAcType() == 2 ? R.id.rl_normal_zone : R.id.rl_home_zone).performClick();
        row(list, deleted).findViewById(R.id.aw1_btn_del).performClick(); // before the hub has answered the change
        Flow.settled(HubApp.HUB);
        assertNull(find(list, deleted.getmPid()));
        for (int pid : kept) assertTrue("detector " + pid + " still listed", find(list, pid) != null);
    }

    /** The optional accessories page lists the brochure the API gives. */
    @Test
    public void optionalAccessoriesFromTheApi() throws Exception {
        MainActivity main = HubApp.home();
        HubApp.settings(main, R.id.accessory_rl);
        // Waits for the full accessories list before tapping the link to the optional page.
        loaded(main);
        HubApp.click(main, R.id.OptinalAccessories_tv);
        HubApp.shown(main, OptionalAccessoriesFragment.class);
        ListView list = main.findViewById(R.id.access_listView);
        waitFor(() -> list.getAdapter().getCount() >= 4);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins the names with '|', so the check below needs the four names in this order and
            // next to each other, as in "Motion sensor|Door contact|…".
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ac_name)).getText()).append('|');
        }
        assertTrue(names.toString(), names.toString().contains("Motion sensor|Door contact|Remote control|Outdoor siren|"));
    }

    /** The accessories page once the hub has sent every page of its list (the remotes come last). */
    static ListView loaded(MainActivity main) throws Exception {
        HubApp.shown(main, Aw1SettingAccessoryFragment.class);
        ListView list = main.findViewById(R.id.swipeMenuListView);
        // Polls until a remotes header row is in the adapter.
        waitFor(() -> {
            for (AccesssoryBean b : rows(list)) if (b.getmSenosrType() == REMOTES_HEADER) return true;
            return false;
        });
        return list;
    }

    /**
     * A copy of the adapter's items at this moment; later changes to the list do not alter it.
     */
    static List<AccesssoryBean> rows(ListView list) {
        List<AccesssoryBean> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((AccesssoryBean) list.getAdapter().getItem(i));
        return rows;
    }

    /** The first row of that type (and modify type, unless -1). */
    static AccesssoryBean first(ListView list, int type, int modify) {
        // A modify value below 0, such as -1, matches any modify type.
        for (AccesssoryBean b : rows(list)) if (b.getmSenosrType() == type && (modify < 0 || b.getModifyType() == modify)) return b;
        throw new AssertionError("no accessory of type " + type);
    }

    static AccesssoryBean find(ListView list, int pid) {
        // Returns null when no accessory row has the pid; header rows (type 100 or more) never
        // match.
        for (AccesssoryBean b : rows(list)) if (b.getmSenosrType() < 100 && b.getmPid() == pid) return b;
        return null;
    }

    static View row(ListView list, AccesssoryBean b) {
        // Builds a new view for b's position from the adapter instead of using an on-screen child,
        // so that the row can be reached even when it is scrolled out of view.
        return list.getAdapter().getView(rows(list).indexOf(b), null, list);
    }

    static void popup(int id) {
        // Clicks an item in the latest popup, then idles the main looper so the work the click
        // posts runs before the test goes on.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowMainLooper().idle();
    }

    static boolean dialogSays(String text) {
        // A null text view (no dialog, or a dialog without text_content) makes the result false.
        TextView t = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.text_content);
        return t != null && text.contentEquals(t.getText());
    }
}
