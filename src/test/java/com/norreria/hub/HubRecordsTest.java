/*
 * Checks the hub's records pages. The hub is first sent 14 commands as if from another phone,
 * through the device bridge stub, and the app then arms the hub itself. The history is opened from
 * the overflow popup, and the tests check the paging (10 rows, then 15 after a synthetic drag up),
 * the alarms-only tab and a search for a day picked in the calendar popup. Rows are read through
 * the adapter behind any header wrapper, so positions count records only.
 */
package com.norreria.hub;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.norreria.RecordsInfo;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.AW1RecordsFragment;
import com.norreria.aw1fragment.AW1ScreenRecordsFragment;
import com.view.slipview.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.DeviceBridge;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static com.norreria.hub.HubApp.click;
import static com.norreria.hub.HubApp.shown;
import static com.norreria.hub.HubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The hub's history. */
@RunWith(RobolectricTestRunner.class)
public class HubRecordsTest {

    /**
     * Runs after every test, pass or fail.
     */
    @After
    public void close() {
        HubApp.close();
    }

    /** Another phone of the account (Friend) sends the hub a command, as the app does. */
    private static void otherPhone(int cmd, String msg) {
        // The hub id appears twice in the topic, and msg is spliced in raw, so it must already be
        // JSON: cmd 2002 with {"sos_alarm":1,...} gives {"cmd":2002,"msg":{"sos_alarm":1,...}}.
        DeviceBridge.onMqttPublishMsg(HubApp.HUB, "00s/01/x/300/" + HubApp.HUB + "/get/100", "{\"cmd\":" + cmd + ",\"msg\":" + msg + "}");
    }

    /** Pages of the hub's records (what it saw: 15 commands, from two phones), the alarms tab, and a day picked in the calendar. */
    @Test
    public void pagesAlarmsAndCalendarSearch() throws Exception {
        String[] modes = {"home", "arm", "disarm"};
        // i % 3 cycles through the modes: i = 0 home, 1 arm, 2 disarm, 3 home, and so on, giving
        // 12 mode commands.
        for (int i = 0; i < 12; i++) {
            otherPhone(2000, "{\"mode\":\"" + modes[i % 3] + "\",\"usr\":\"friend@example.com\",\"nickname\":\"Friend\",\"time_zone\":\"+02:00\"}");
        }
        // With the SOS and a final disarm, Friend has sent 14 commands; the app's own arm below
        // makes 15.
        otherPhone(2002, "{\"sos_alarm\":1,\"usr\":\"friend@example.com\",\"nickname\":\"Friend\"}");
        otherPhone(2000, "{\"mode\":\"disarm\",\"usr\":\"friend@example.com\",\"nickname\":\"Friend\",\"time_zone\":\"+02:00\"}");
        MainActivity main = HubApp.home();
        // In seconds, because record times are compared in seconds further down.
        long armed = System.currentTimeMillis() / 1000;
        click(main, R.id.aw1_h_arm); // the hub records who armed it, now
        waitFor(() -> main.findViewById(R.id.aw1_h_arm_icon).getAlpha() == 1f);
        click(main, R.id.action_right_right_image);
        menu(R.id.history_iv);
        AW1RecordsFragment records = shown(main, AW1RecordsFragment.class);
        // The first page holds 10 rows, and the app's arm, the latest, is at the top.
        waitFor(() -> rows(records.mListview) == 10); // the first page
        assertTrue(record(records.mListview, 0).getAlarmName().startsWith("Armed by "));
        pullUp(main.findViewById(R.id.PullToRefresh_lv)); // the next page: 15 records in all, the app's arm and 14 of Friend's
        waitFor(() -> rows(records.mListview) == 15);
        // Every row after the first, 14 of them, came from Friend.
        for (int i = 1; i < 15; i++) assertEquals("friend@example.com", record(records.mListview, i).getuser());

        click(main, R.id.action_menu_conent_right); // alarms only: Friend's SOS
        waitFor(() -> rows(records.mListview) == 1 && record(records.mListview, 0).getAlarmName().equals("SOS alarm by Friend"));
        // Back to all records, which shows the first page of 10 again.
        click(main, R.id.action_menu_conent_Left);
        waitFor(() -> rows(records.mListview) == 10);

        click(main, R.id.action_right_right_image); // AW1MultipleCalender: today, then OK
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = pop.findViewById(R.id.aw1_calendar_grid);
        // The calendar cell for today, found by date rather than by a fixed position.
        int today = today(grid);
        grid.performItemClick(grid.getAdapter().getView(today, null, grid), today, today);
        pop.findViewById(R.id.aw1_popwind_ok_btn).performClick();
        AW1ScreenRecordsFragment search = shown(main, AW1ScreenRecordsFragment.class);
        waitFor(() -> rows(search.mListview) > 0);
        Calendar day = Calendar.getInstance();
        // Only the hour and minute are cleared, so start may be up to a minute past midnight; the
        // hour of slack below absorbs this.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long start = day.getTimeInMillis() / 1000;
        boolean found = false;
        for (int i = 0; i < rows(search.mListview); i++) {
            RecordsInfo r = record(search.mListview, i);
            // The window runs from an hour before midnight to an hour after the next: with
            // midnight at 1,700,000,000 it accepts 1,699,996,400 up to 1,700,089,999.
            assertTrue(r.getTime() >= start - 3600 && r.getTime() < start + 24 * 3600 + 3600);
            // The app's own arm must be among the results and timed no earlier than 5 seconds
            // before it was clicked.
            found |= r.getAlarmName().startsWith("Armed by ") && r.getTime() >= armed - 5;
        }
        assertTrue(found);
        // The title shows the year of the first result.
        assertEquals(record(search.mListview, 0).getTimeYear(), ((TextView) main.findViewById(R.id.action_center_title_name)).getText().toString());
    }

    private static void menu(int id) {
        // Clicks a view in the latest popup, then idles the main looper so work the click posts
        // runs before the caller reads the screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowMainLooper().idle();
    }

    private static ListAdapter rowsOf(ListView list) {
        ListAdapter a = list.getAdapter();
        // A pull-to-refresh list can wrap its adapter to add header rows; unwrapping makes counts
        // and positions refer to records only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(ListView list) {
        return rowsOf(list).getCount();
    }

    private static RecordsInfo record(ListView list, int i) {
        return (RecordsInfo) rowsOf(list).getItem(i);
    }

    /** A finger drags the list up from its end, far enough to load more. */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // The list is moved to its last row first, and 100 ms of looper time lets the layout
        // settle.
        list.setSelection(list.getCount() - 1);
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px above the bottom edge, at mid-width.
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        float[] ys = {y, y - 40, y - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are 20 ms apart: down, a 40 px move, a 400 px move, and an up, which Math.min
            // keeps at the last point.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[Math.min(i, 2)], 0));
        }
        shadowMainLooper().idle();
    }

    private static int today(GridView grid) {
        Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell's item is expected to be a Date, and a cell matches when its year and day
            // of year equal today's.
            c.setTime((Date) grid.getAdapter().getItem(i));
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) return i;
        }
        throw new AssertionError("today is not in the calendar");
    }
}
