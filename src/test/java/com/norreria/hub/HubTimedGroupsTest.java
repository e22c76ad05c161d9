/*
 * Tests the timed arm and disarm groups page, which lists six groups. It picks the first enabled
 * group to edit and the first disabled one to add. The added group gets a time, a mode and two
 * days, and the edited group gets a new time. After saving it waits for the hub report flag, opens
 * the page again and checks both groups. Rows are rebuilt from the adapter each time they are
 * read, and the helpers idle the main looper after every tap.
 */
package com.norreria.hub;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.AW1SettingFragment;
import com.norreria.aw1fragment.Aw1TimedGroupFragment;
import com.view.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.norreria.hub.HubApp.click;
import static com.norreria.hub.HubApp.shown;
import static com.norreria.hub.HubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The hub's timed arm/disarm groups. */
@RunWith(RobolectricTestRunner.class)
public class HubTimedGroupsTest {

    @After
    public void close() {
        HubApp.close();
    }

    /** Add a group (enable an unused one, its time, mode and days), change another's time, save: the hub keeps them. */
    @Test
    public void addEditEnableAndSave() throws Exception {
        MainActivity main = HubApp.home();
        HubApp.settings(main, R.id.arm_rl);
        ListView list = groups(main);
        // -1 marks "none found": the test needs at least one enabled and one disabled group.
        int added = -1, edited = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            boolean on = ((CompoundButton) row(list, i).findViewById(R.id.group_switvhBtn_01)).isChecked();
            // The first enabled row is edited, and the first disabled row is added.
            if (on && edited < 0) edited = i;
            if (!on && added < 0) added = i;
        }
        // The time alternates, so saving always changes it.
        String editedTime = "21:30".equals(text(row(list, edited), R.id.group_mode_time_01)) ? "20:15" : "21:30";

        // Enabling the unused group is what adds it.
        tap(row(list, added).findViewById(R.id.group_switvhBtn_01));
        setTime(list, added, 6, 45);
        tap(row(list, added).findViewById(R.id.modes_itme_rl));
        tap(popup().findViewById(R.id.btn_homearm));
        tap(row(list, added).findViewById(R.id.mon_checkBox));
        tap(row(list, added).findViewById(R.id.wed_checkBox));
        // "20:15" parses to hour 20 and minute 15 from characters 0 to 1 and 3 onward.
        setTime(list, edited, Integer.parseInt(editedTime.substring(0, 2)), Integer.parseInt(editedTime.substring(3)));
        // Obtained before saving, then waited on from the settings list.
        AtomicBoolean reply = HubApp.hubReport();
        click(main, R.id.action_right_right_image); // save
        shown(main, AW1SettingFragment.class);
        waitFor(reply::get);
        click(main, R.id.arm_rl);
        ListView again = groups(main);
        // Final copies, because the lambdas below cannot capture the reassigned indices.
        int a = added, e = edited;
        waitFor(() -> "06:45".equals(text(row(again, a), R.id.group_mode_time_01)));
        View row = row(again, a);
        assertTrue(((CompoundButton) row.findViewById(R.id.group_switvhBtn_01)).isChecked());
        assertEquals(main.getString(R.string.aw1s_timed_group_home_arm), text(row, R.id.group_mode_name_01));
        assertTrue(((CompoundButton) row.findViewById(R.id.mon_checkBox)).isChecked());
        assertTrue(((CompoundButton) row.findViewById(R.id.wed_checkBox)).isChecked());
        // Only Monday and Wednesday were ticked, so Sunday stays clear.
        assertTrue(!((CompoundButton) row.findViewById(R.id.sun_checkBox)).isChecked());
        assertEquals(editedTime, text(row(again, e), R.id.group_mode_time_01));
    }

    private static ListView groups(MainActivity main) throws Exception {
        shown(main, Aw1TimedGroupFragment.class);
        ListView list = main.findViewById(R.id.list_record);
        // The page is ready once all six groups are listed.
        waitFor(() -> list.getAdapter().getCount() == 6);
        return list;
    }

    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new view, so each call shows the data as it
        // is now; that is why rows are fetched again after every tap.
        return list.getAdapter().getView(i, null, list);
    }

    /** The group's time through aw1SetGroupTimeWheelPopupWindow. */
    private static void setTime(ListView list, int i, int hour, int minute) {
        tap(row(list, i).findViewById(R.id.group_mode_time_01));
        View menu = popup();
        ((WheelView) menu.findViewById(R.id.format_day)).setSelection(hour);
        ((WheelView) menu.findViewById(R.id.format_Math)).setSelection(minute);
        tap(menu.findViewById(R.id.sd_device_submit));
    }

    private static void tap(View v) {
        // Each tap is followed by idling the main looper so its posted work runs before the next
        // step.
        v.performClick();
        shadowMainLooper().idle();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
