/*
 * Tests the camera's SD alarm list, reached through a notification-style login intent, and the SD
 * playback screen, reached from the live view's popup menu. The camera side is read from
 * CameraDevice: the time it plays from and at, its speed, and whether it is paused. The screen
 * side is read from the views. drag() and minute() act on and read the playback timeline, and
 * find() walks the calendar popup's view tree for its month grids. Every activity goes through
 * Camera, and closeScreens ends them after each test.
 */
package com.drataLor;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norreria.Flow;
import com.base.jninative.CMCache;
import com.base.jninative.NativeCallBackMsg;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.bean.IP116sAlarm;
import com.drataLor.fragment.IP116sAlarmPlaybackFragment;
import com.drataLor.fragment.IP116sNotificationFragment;
import com.drataLor.fragment.IP116sPlayBackAlertsFragment;
import com.module.drataLor.R;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;
import com.view.slipview.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.CameraDevice;

import static com.drataLor.Camera.GID;
import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The alarm clips on the camera's SD card (opened from an alarm notification) and SD playback by day. */
@RunWith(RobolectricTestRunner.class)
public class CameraAlarmsTest {

    /**
     * Runs after every test so none of the activities it opened keeps listening during the next
     * one.
     */
    @After
    public void closeScreens() {
        Camera.close();
    }


    /** Taps the camera's alarm notification (it opens the login screen with the camera's id) and signs in. */
    private static IP116sMainActivity fromNotification() throws InterruptedException {
        // The extras on the login intent name the camera. Signing in from it lets the device list
        // start IP116sMainActivity by itself, and Flow.started returns that intent, where
        // Camera.pick would tap a row instead.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("notificationDeviceID", GID).putExtra("itemEvent", "30");
        ActivityController<MainActivity> list = Camera.deviceList(Robolectric.buildActivity(LoginActivity.class, tap), "demo@example.com", "demo1234");
        Intent route = Flow.started(list.get(), IP116sMainActivity.class);
        // The device list is paused and stopped, as in Camera.pick, so only the camera screen
        // stays resumed.
        list.pause().stop();
        return Camera.open(IP116sMainActivity.class, route);
    }

    @Test
    public void notificationOpensTheSdAlarmsAndPlaysAClip() throws Exception {
        IP116sMainActivity a = fromNotification();
        IP116sNotificationFragment alarms = Camera.shown(a);
        ListView list = ((PullToRefreshListView) alarms.getView().findViewById(R.id.ip116_PullToRefresh_lv)).getRefreshableView();
        // The adapter needs at least two items, because position 0 is not an alarm.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // one row ahead of the alarms (the pull header), then the newest alarm: it has a clip
        IP116sAlarm newest = (IP116sAlarm) list.getAdapter().getItem(1);
        // The thumbnail cache is keyed by the record time written as a decimal string, which this
        // concatenation builds.
        String thumb = "" + newest.getRecTime();
        // its day and time as the camera's own zone tells them
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        // The zone is the one stored in the memory cache under GID + "timezone". Record times are
        // seconds since the epoch, hence the * 1000L when making a Date.
        day.setTimeZone(TimeZone.getTimeZone(CMCache.getMemoryCache().get(GID + "timezone")));
        View row = list.getAdapter().getView(1, null, list);
        // The row splits date and time over two TextViews. Joined with a space, they must match
        // "yyyy/MM/dd HH:mm:ss" exactly.
        assertEquals(day.format(new Date(newest.getRecTime() * 1000L)), ((TextView) row.findViewById(R.id.ip116_date_tv)).getText()
                + " " + ((TextView) row.findViewById(R.id.time_text)).getText());
        // The thumbnail arrives after the row is built, so its key is polled.
        waitFor(() -> NativeCallBackMsg.getInstance().imageCache.containsKey(thumb));

        // Position 3 is an alarm with a record offset of 0, which the app treats as having no
        // clip. Tapping it must show the toast and not open playback.
        IP116sAlarm noClip = (IP116sAlarm) list.getAdapter().getItem(3);
        assertEquals(0, noClip.getRecOffset());
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals(a.getString(R.string.ip116_no_alarm_video), ShadowToast.getTextOfLatestToast());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        a.getSupportFragmentManager().executePendingTransactions();
        // The playback page is looked up by its tag, alarm_back, after the pending transactions
        // have run.
        IP116sAlarmPlaybackFragment clip = (IP116sAlarmPlaybackFragment) a.getSupportFragmentManager().findFragmentByTag("alarm_back");
        assertNotNull(clip);
        // The camera must be asked to play from exactly the newest alarm's record time.
        waitFor(() -> CameraDevice.playingFrom(GID) == newest.getRecTime());
        View ended = clip.getView().findViewById(R.id.clase_play_rl);
        waitFor(() -> ended.getVisibility() == View.VISIBLE); // the camera reports the clip's end
    }

    /** The minute of the day a timeline label "HH:MM" shows. */
    private static int minute(TextView label) {
        String[] t = label.getText().toString().split(":");
        // For a label "07:45" this gives 7 * 60 + 45 = 465. A label without a colon or with
        // non-digits throws.
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    /** A finger drags the timeline to the left, minutes on. */
    private static void drag(View wheel, int minutes) {
        // The distance is converted from dp to px by the screen density and made negative to move
        // the finger left. At density 1, 30 minutes gives dx = -60 px.
        float x = 300, dx = -minutes * 2 * wheel.getResources().getDisplayMetrics().density; // 2 dp a minute
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one downTime and come 20 ms apart, so the view handles them as a
        // single drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 10, 0));
    }

    private static void find(View v, List<GridView> out) {
        // Checking getCount() before getItem(0) keeps empty adapters from being indexed. The Date
        // test separates the day grids from grids of other items.
        if (v instanceof GridView && ((GridView) v).getAdapter().getCount() > 0 && ((GridView) v).getAdapter().getItem(0) instanceof Date) {
            out.add((GridView) v); // a month's days (not the weekday names)
        }
        // Depth-first recursion into every child, so nested grids anywhere in the popup are
        // collected in layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void sdPlaybackOfADayPickedInTheCalendar() throws Exception {
        IP116sMainActivity live = Camera.open();
        live.findViewById(R.id.ip116s_title_right_imgb).performClick();
        Camera.popup().findViewById(R.id.ip116_live_replay_imgv).performClick();
        // The popup's replay entry puts the playback screen into content_frame.
        IP116sPlayBackAlertsFragment replay = Camera.shown(live);
        View v = replay.getView();
        // haveSD being visible shows the screen took the branch for a camera with a card.
        assertEquals(View.VISIBLE, v.findViewById(R.id.haveSD).getVisibility());

        // LocalDate.now() uses the JVM's default zone. The bounds below, though, are computed in
        // the camera's zone.
        LocalDate today = LocalDate.now();
        TextView at = v.findViewById(R.id.ip116s_playback_time_down_tv);
        waitFor(() -> at.getText().length() > 0); // the day's recordings are on the timeline
        v.findViewById(R.id.ip116s_playback_play_down_imgv).performClick();
        java.time.ZoneId zone = java.time.ZoneId.of(CMCache.getMemoryCache().get(GID + "timezone")); // the day is the camera's
        // Today's start in the camera's zone, in epoch seconds. The play position must fall in
        // [midnight, midnight + 86400).
        long midnight = today.atStartOfDay(zone).toEpochSecond();
        waitFor(() -> CameraDevice.playingFrom(GID) >= midnight && CameraDevice.playingFrom(GID) < midnight + 86400);
        // The buffering bar is polled until it turns GONE before the day is changed.
        waitFor(() -> v.findViewById(R.id.ip116s_playback_buffer_pbar).getVisibility() == View.GONE);

        // the day before, in the calendar of the title bar
        LocalDate day = today.minusDays(1);
        // While playback runs, the same title button opens a calendar popup instead of the menu.
        live.findViewById(R.id.ip116s_title_right_imgb).performClick();
        View calendar = Camera.popup();
        List<GridView> grids = new ArrayList<>();
        // The month grids may be filled after the popup shows, so the search repeats until a grid
        // has laid-out children. grids is cleared on each pass so results do not pile up.
        waitFor(() -> {
            grids.clear();
            find(calendar, grids);
            return !grids.isEmpty() && grids.get(0).getChildCount() > 0;
        });
        boolean picked = false;
        for (GridView g : grids) {
            for (int i = 0; i < g.getChildCount() && !picked; i++) {
                Date d = (Date) g.getAdapter().getItem(i);
                // Date counts years from 1900 and months from 0, hence the + 1900 and + 1 before
                // comparing with LocalDate. Only laid-out children are checked.
                if (d.getYear() + 1900 == day.getYear() && d.getMonth() + 1 == day.getMonthValue() && d.getDate() == day.getDayOfMonth()) {
                    g.performItemClick(g.getChildAt(i), i, i);
                    picked = true;
                }
            }
            // Stops after the first match, so the same date in a second grid is not clicked as
            // well.
            if (picked) break;
        }
        assertTrue(picked);
        // The day takes effect only when the popup's OK button is pressed.
        calendar.findViewById(R.id.w120_popwind_ok_btn).performClick();
        String title = ((TextView) live.findViewById(R.id.ip116s_title_center_tv)).getText().toString();
        // The day of the month, padded to two digits, must appear in the title. The title itself
        // is the message if this fails.
        assertTrue(title, title.contains(String.format("%02d", day.getDayOfMonth())));
        // Start of the picked day in the camera's zone, in epoch seconds.
        long from = day.atStartOfDay(zone).toEpochSecond();
        waitFor(() -> CameraDevice.playingFrom(GID) == from); // it records every minute of that day

        // twice the speed; the timeline follows the minutes the camera reports
        v.findViewById(R.id.ip116s_playback_speed_down_imgv).performClick();
        assertEquals("x2", ((TextView) v.findViewById(R.id.ip116_playback_speed_tv)).getText().toString());
        waitFor(() -> CameraDevice.speed(GID) == 2);
        // The label's text is copied now; the wait below passes once the timeline has moved on
        // from it.
        String playing = at.getText().toString();
        waitFor(() -> !playing.equals(at.getText().toString()));

        // pause: the camera holds still, and so does the timeline
        v.findViewById(R.id.ip116s_playback_play_down_imgv).performClick();
        waitFor(() -> CameraDevice.paused(GID));
        long pausedAt = CameraDevice.playingAt(GID);
        // Minute of the day on the label when the camera reported the pause.
        int pausedMinute = minute(at);
        // Ten rounds of 100 ms on both the main looper and the real clock, about one second each.
        // That is enough time for a running timeline to change.
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(pausedMinute, minute(at));

        // the timeline dragged 30 minutes on: the camera goes there and shows it; resumed, it plays on from there
        drag(v.findViewById(R.id.ip116s_playback_seekbar_down_twh_c), 30);
        // 30 minutes is 1800 s past the paused position, and the camera's new position may be off
        // by up to 120 s either way.
        waitFor(() -> Math.abs(CameraDevice.playingAt(GID) - (pausedAt + 30 * 60)) <= 120);
        v.findViewById(R.id.ip116s_playback_play_down_imgv).performClick();
        waitFor(() -> !CameraDevice.paused(GID) && minute(at) > pausedMinute + 30);
        // After resuming, the camera must be past pausedAt + 1680 s. That leaves room below the
        // 1800 s jump for the seek's tolerance.
        assertTrue(CameraDevice.playingAt(GID) > pausedAt + 28 * 60);
    }
}
