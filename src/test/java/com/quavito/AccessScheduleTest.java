/*
 * Exercises the per-device access page for a user the account shares with: limited by week days
 * and hours, limited by dates, then stopped. Sharing is set up through CloudApp and the Shares
 * helpers, and results are checked against the stored share records from Shares.shareOf. access
 * finds the user and device rows and opens the access page. wheel and pickLastDayOfMonth operate
 * the popups, and weekDay gives the UTC week-day digit that the share's day string uses. A second
 * test checks the page's input rules and ends by viewing the hub from the shared user's phone.
 */
package com.quavito;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.utils.Account;
import com.cloud.CloudApp;
import com.module.quavito.R;
import com.norreria.Flow;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.Aw1AuthFragment;
import com.quavito.activity.ShareActivity;
import com.quavito.fragment.AcessSettingFragment;
import com.quavito.fragment.AddFriendFragment;
import com.quavito.fragment.MySharesFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shared user's access per device: full, limited (week days and hours, or dates), stopped. */
@RunWith(RobolectricTestRunner.class)
public class AccessScheduleTest {
    /**
     * Ordered Monday to Sunday, so index d - 1 matches week-day digit d from weekDay.
     */
    private static final int[] DAY_BOXES = {R.id.checkbox_mon, R.id.checkbox_tue, R.id.checkbox_wed, R.id.checkbox_thu,
            R.id.checkbox_fri, R.id.checkbox_sta, R.id.checkbox_sun};
    private ShareActivity s;

    @After
    public void close() {
        Flow.closeAll();
    }

    /** Opens the access page of device (by its name) for user, from My shares. */
    private View access(String user, String device) throws Exception {
        // When My shares is in front, the user's row is clicked to reach that user's device list;
        // otherwise the device list is already showing.
        waitFor(() -> (Shares.content(s) instanceof AddFriendFragment || Shares.content(s) instanceof MySharesFragment) && Shares.content(s).isResumed());
        if (Shares.content(s) instanceof MySharesFragment) {
            ListView users = Shares.shown(s, MySharesFragment.class).findViewById(R.id.user_share_lv);
            waitFor(() -> users.isShown() && Shares.row(users, R.id.user_email, user) != null);
            Shares.row(users, R.id.user_email, user).findViewById(R.id.access_icon_name_ly).performClick();
        }
        ListView devices = Shares.shown(s, AddFriendFragment.class).findViewById(R.id.selnevik_shares_listView);
        // Finds the device row by its name and opens that device's access setting.
        Shares.row(devices, R.id.access_icon_tv, device).findViewById(R.id.access_itme_set).performClick();
        return Shares.shown(s, AcessSettingFragment.class);
    }

    /** Sets a bound of the daily window on the wheels. */
    private static void wheel(View bound, int hour, int minute) {
        // Clicking the bound opens a popup whose first child holds the hour and minute wheels and
        // whose second child confirms.
        bound.performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup wheels = (ViewGroup) menu.getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(1)).setValue(minute);
        menu.getChildAt(1).performClick();
    }

    /** Week day digit of a day (1 Monday .. 7 Sunday), in UTC, the shares' time zone here. */
    private static int weekDay(int daysFromToday) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar gives Sunday 1 to Saturday 7; (x + 5) % 7 + 1 maps Monday 2 to 1, Saturday 7 to
        // 6 and Sunday 1 to 7.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    @Test
    public void limitedByDaysOrDatesThenStoppedAndTheSharedUsersScreen() throws Exception {
        String buddy = "sharebuddy@example.com", hub = "0000e1d2e3f4d501", camera = "00aa2008a1b4cd96";
        // Both devices are first shared with full "advance" access and empty period, day and time,
        // so the page starts from full access.
        CloudApp.share("sharetime@example.com", "sharetime1234", hub, buddy, "advance", "", "", "");
        CloudApp.share("sharetime@example.com", "sharetime1234", camera, buddy, "advance", "", "", "");
        s = Shares.open(Shares.signIn("sharetime@example.com", "sharetime1234", camera, 0));

        // the hub: limited to week days other than today and tomorrow, 08:00 to 17:30
        View page = access(buddy, "Shop hub");
        page.findViewById(R.id.admin_time).performClick();
        // Choosing limited access ticks the week-days mode by default.
        assertTrue(((CheckBox) page.findViewById(R.id.by_week_days_checkBox)).isChecked());
        StringBuilder days = new StringBuilder();
        for (int d = 1; d <= 7; d++) {
            CheckBox box = page.findViewById(DAY_BOXES[d - 1]);
            // Wanted days are all but today and tomorrow; with today Tuesday (2) the string
            // becomes "14567".
            boolean wanted = d != weekDay(0) && d != weekDay(1);
            // A box is clicked only when its state differs, since a click toggles it.
            if (box.isChecked() != wanted) box.performClick();
            if (wanted) days.append(d);
        }
        wheel(page.findViewById(R.id.week_time_star), 8, 0);
        wheel(page.findViewById(R.id.week_time_end), 17, 30);
        assertEquals("08:00", ((TextView) page.findViewById(R.id.time_star_tv)).getText().toString());
        page.findViewById(R.id.action_right_right_image).performClick();
        // Saving turns the share into auth "general", which is awaited before the record is read.
        waitFor(() -> "general".equals(Shares.shareOf(buddy, hub).optString("auth")));
        JSONObject limited = Shares.shareOf(buddy, hub);
        // The daily window is stored as HHmm-HHmm.
        assertEquals("0800-1730", limited.getString("time"));
        assertEquals(days.toString(), limited.getString("day"));
        // In week-days mode the period stays empty.
        assertEquals("", limited.getString("period"));

        // the camera: limited to dates from today to the month's last day, then no longer shared
        page = access(buddy, "Shop camera");
        page.findViewById(R.id.admin_time).performClick();
        ((CheckBox) page.findViewById(R.id.by_date_checkBox)).setChecked(true);
        // Ticking the date mode unticks the week-days mode.
        assertTrue(!((CheckBox) page.findViewById(R.id.by_week_days_checkBox)).isChecked());
        page.findViewById(R.id.date_time_end).performClick();
        Calendar end = pickLastDayOfMonth();
        // Builds the zero-padded yyyyMMdd end date; Calendar months start at 0, hence the + 1.
        String until = String.format(Locale.US, "%04d%02d%02d", end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
        // The page shows the same date as yyyy/MM/dd.
        assertEquals(until.substring(0, 4) + "/" + until.substring(4, 6) + "/" + until.substring(6), ((TextView) page.findViewById(R.id.date_end_tv)).getText().toString());
        page.findViewById(R.id.action_right_right_image).performClick();
        // Only the period's end is checked; its start is not.
        waitFor(() -> Shares.shareOf(buddy, camera).optString("period").endsWith("-" + until));
        // In date mode the day string stays empty.
        assertEquals("", Shares.shareOf(buddy, camera).getString("day"));

        page = access(buddy, "Shop camera");
        // The stop row shows for an existing share.
        assertEquals(View.VISIBLE, page.findViewById(R.id.stop_share_rlt).getVisibility());
        page.findViewById(R.id.stop_share_check).performClick();
        page.findViewById(R.id.action_right_right_image).performClick();
        // A null record means the share is gone.
        waitFor(() -> Shares.shareOf(buddy, camera) == null);

        // the shared user's phone: the hub, not shared on this day, shows that access is limited
        Flow.closeAll();
        MainActivity main = Shares.signIn(buddy, "sharebuddy1234", hub, 2); // limited access
        ListView list = main.findViewById(com.module.aw1s.R.id.aw1_left_fastListView);
        // Waits until the hub's row is in the list, since row gives -1 before that.
        waitFor(() -> row(list, hub) >= 0);
        list.getAdapter().getView(row(list, hub), null, list).findViewById(com.module.aw1s.R.id.item_rlt).performClick();
        // Today is outside the hub's days, so opening it shows the auth fragment.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(com.module.aw1s.R.id.content_frame) instanceof Aw1AuthFragment);
    }

    @Test
    public void hoursMustRunForwardAndOneDayStays() throws Exception {
        s = Shares.open(Shares.signIn("sharetime@example.com", "sharetime1234", "00aa2008a1b4cd96", 0));
        // The right action image on My shares opens the device list for a new share.
        Shares.shown(s, MySharesFragment.class).findViewById(R.id.action_right_right_image).performClick();
        ListView devices = Shares.shown(s, AddFriendFragment.class).findViewById(R.id.selnevik_shares_listView);
        Shares.row(devices, R.id.access_icon_tv, "Shop camera").findViewById(R.id.access_itme_set).performClick();
        View page = Shares.shown(s, AcessSettingFragment.class);
        // a new share: nothing to stop, and OK does nothing until an access is chosen
        assertEquals(View.GONE, page.findViewById(R.id.stop_share_rlt).getVisibility());
        // OK with no access chosen must leave the page in front.
        page.findViewById(R.id.action_right_right_image).performClick();
        // Runs posted main-thread work first, so a pending page change would already show before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Shares.content(s) instanceof AcessSettingFragment);

        page.findViewById(R.id.admin_time).performClick();
        TextView start = page.findViewById(R.id.time_star_tv);
        // Sets the end to 09:00 first, so the start can be tried after it and then equal to it.
        wheel(page.findViewById(R.id.week_time_end), 9, 0);
        wheel(page.findViewById(R.id.week_time_star), 10, 0); // after the end
        // A start after the end shows the date notice and leaves the start at 00:00.
        assertTrue(Flow.showing(R.id.tips_tv, s.getString(R.string.ip116_share_date_set_notify)) != null);
        assertEquals("00:00", start.getText().toString());
        wheel(page.findViewById(R.id.week_time_star), 9, 0); // at the end
        // A start equal to the end shows the time notice and also leaves 00:00.
        assertTrue(Flow.showing(R.id.tips_tv, s.getString(R.string.ip116_share_time_set_notify)) != null);
        assertEquals("00:00", start.getText().toString());

        // unticking every day leaves the last one ticked
        int ticked = 0;
        // Each ticked box is clicked; a box still ticked after its click is counted, and only the
        // last one may stay.
        for (int id : DAY_BOXES) {
            CheckBox box = page.findViewById(id);
            if (box.isChecked()) box.performClick();
            if (box.isChecked()) ticked++;
        }
        assertEquals(1, ticked);
    }

    /**
     * Gives the adapter position of the account with that gid, or -1 when none matches.
     */
    private static int row(ListView list, String gid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (gid.equals(((Account) list.getAdapter().getItem(i)).getGid())) return i;
        }
        return -1;
    }

    /** In the open calendar: this month's last day, OK; gives that day. */
    private static Calendar pickLastDayOfMonth() {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the popup's window lays it out
        ViewPager pages = menu.findViewById(R.id.aw1_calendar_viewpager);
        // Pages carry their position as their view id, so the current month's grid is found by the
        // current item index.
        GridView month = pages.findViewById(pages.getCurrentItem());
        // Uses the default time zone, unlike weekDay's UTC.
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < month.getAdapter().getCount(); i++) {
            Date d = (Date) month.getAdapter().getItem(i);
            // Matching month as well as day skips cells from the neighbouring months; grid child i
            // is taken to line up with adapter position i.
            if (d.getDate() == last.get(Calendar.DAY_OF_MONTH) && d.getMonth() == last.get(Calendar.MONTH)) {
                month.performItemClick(month.getChildAt(i), i, i);
            }
        }
        // OK closes the calendar and puts the chosen date in the end label.
        menu.findViewById(R.id.aw1_popwind_ok_btn).performClick();
        return last;
    }
}
