/*
 * Robolectric tests of the doorbell's cloud alarm history tab. openHistory opens the home screen,
 * waits for its recent-events list, switches to the history tab and waits for the first page of 50
 * rows. It also stores the activity, the page view and the inner ListView, which count, row,
 * pullUp and play all read, so every test calls openHistory first. The tests cover paging with a
 * pull-up, filtering by a date range, sharing and deleting events picked in edit mode, and playing
 * and deleting a clip from its player.
 */
package com.prisaTec;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.module.prisaTec.R;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.bean.DB20HistoryCloudInterfaceBean.RowsBean;
import com.prisaTec.fragment.DB20CloudHistoryPlayFragment;
import com.view.slipview.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doorbell's cloud alarm history (the API replacement's events of the WDB70). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The three fields are null until openHistory sets them; every helper below dereferences them.
     */
    private DB20MainActivity home;
    private View page;
    private ListView rows;

    @After
    public void close() {
        Doorbell.close();
    }

    /** Opens the history tab and waits for its first page. */
    private void openHistory() throws Exception {
        home = Doorbell.open().get();
        // The history tab is opened only after the home screen's own event request has come back.
        ListView recent = home.findViewById(R.id.db20_live_history_lv); // the home screen's last three first
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getCount() > 0);
        home.findViewById(R.id.db20history).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        page = home.getSupportFragmentManager().findFragmentByTag("DB20HistoryFragmentTag").getView();
        // The pull-to-refresh widget wraps a ListView; that inner list's adapter includes the pull
        // header, which count and row subtract.
        rows = ((PullToRefreshListView) page.findViewById(R.id.db20_PullToRefresh_lv)).getRefreshableView();
        // The first request is expected to return exactly one page of 50 rows.
        waitFor(() -> count() == 50);
    }

    /** Rows shown (the pull header is row 0). */
    private int count() {
        // Returns 0 while the adapter is not yet set, so waitFor can poll before the first reply
        // arrives; with one header and 51 adapter items it returns 50.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getHeaderViewsCount();
    }

    private RowsBean row(int i) {
        // Shifts the index past the headers, so row(0) is adapter item 1 when there is a single
        // pull header.
        return (RowsBean) rows.getAdapter().getItem(i + rows.getHeaderViewsCount());
    }

    /** Drags the list up past its end, as a finger does. */
    private void pullUp() {
        // Scrolls to the last item so that the drag starts with the list at its end; the main
        // looper is then idled so the selection takes effect before the touches.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View list = page.findViewById(R.id.db20_PullToRefresh_lv);
        long t = SystemClock.uptimeMillis();
        // Four events sharing one down time, 20 ms apart, at x = 100: down at y 400, then moves to
        // 380 and 150, then up at 150, which is an upward drag of 250 px.
        float[] ys = {400, 380, 150, 150};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void loadsPagesOf50() throws Exception {
        openHistory();
        assertEquals(50, count());
        pullUp();
        waitFor(() -> count() > 50);
        for (int i = 1; i < count(); i++) {
            // Timestamps must never increase down the list, including across the boundary between
            // the first page and the loaded one, so the rows stay newest first.
            assertTrue(Long.parseLong(row(i - 1).getTimeStamp()) >= Long.parseLong(row(i).getTimeStamp()));
        }
    }

    @Test
    public void dateRangeOfTodayAndBack() throws Exception {
        openHistory();
        // Today's local midnight; milliseconds are not cleared, but getTimeInMillis()/1000 drops
        // them, and the row timestamps are compared in seconds.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        int today = 0;
        for (int i = 0; i < count(); i++) {
            // Counts only the rows already loaded, that is, the first 50, that fall on or after
            // midnight.
            if (Long.parseLong(row(i).getTimeStamp()) >= midnight.getTimeInMillis() / 1000) today++;
        }
        int all = count();
        // The left action icon opens the calendar popup; pressing OK with no day picked filters to
        // today.
        home.findViewById(R.id.db20_action_right_left_image).performClick();
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        calendar.findViewById(R.id.w120_popwind_ok_btn).performClick(); // no day picked: today
        assertEquals(View.VISIBLE, page.findViewById(R.id.db20_history_search_time_rl).getVisibility());
        // Copied to a local that is never reassigned, so the lambdas below can use it.
        int expected = today;
        // An empty result shows the no-record view instead of the list, so each outcome is waited
        // for in its own way.
        if (expected == 0) {
            waitFor(() -> page.findViewById(R.id.db20_history_no_record).getVisibility() == View.VISIBLE);
        } else {
            waitFor(() -> page.findViewById(R.id.db20_PullToRefresh_lv).getVisibility() == View.VISIBLE && count() == expected);
        }
        page.findViewById(R.id.db20_history_search_time_iv).performClick(); // clear the range
        // Clearing the range must bring back the same number of rows shown before filtering.
        waitFor(() -> count() == all);
    }

    @Test
    public void sharesAndDeletesPickedEvents() throws Exception {
        openHistory();
        home.findViewById(R.id.db20_action_right_right_image).performClick(); // edit
        // Edit mode uses its own list, db20_history_lv, whose positions have no pull header, so
        // positions 0 and 1 are the same events as row(0) and row(1).
        ListView edit = page.findViewById(R.id.db20_history_lv);
        assertEquals(View.VISIBLE, edit.getVisibility());
        RowsBean first = row(0), second = row(1);
        edit.performItemClick(edit.getAdapter().getView(0, null, edit), 0, 0);
        edit.performItemClick(edit.getAdapter().getView(1, null, edit), 1, 1);
        page.findViewById(R.id.db20_share_btn).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text is each picked event's video URL followed by a newline, in the order the
        // events were picked.
        assertEquals(first.getVideoUrl() + "\n" + second.getVideoUrl() + "\n", share.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping a picked row again unpicks it, so only the first event is deleted.
        edit.performItemClick(edit.getAdapter().getView(1, null, edit), 1, 1); // keep only the first
        page.findViewById(R.id.db20_del_btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        // Waits until the top row changes, then requires that the second event has moved up into
        // the deleted one's place.
        waitFor(() -> row(0).getId() != first.getId());
        assertEquals(second.getId(), row(0).getId());

        home.findViewById(R.id.db20livevideo).performClick(); // the server no longer has it
        home.findViewById(R.id.db20history).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // The list is reloaded after leaving the tab and coming back, so the deleted event must be
        // gone on the server's side too.
        waitFor(() -> count() > 0 && row(0).getId() == second.getId());
    }

    /** Taps row i: its clip player, once the clip is downloaded and playing. */
    private DB20CloudHistoryPlayFragment play(int i) throws InterruptedException {
        // i is a position in the header-wrapped adapter, so play(1) opens row(0) when there is one
        // pull header.
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        home.getSupportFragmentManager().executePendingTransactions();
        // The player is a fragment added under the tag "cloud_history"; the pending transaction is
        // run first so the lookup finds it.
        DB20CloudHistoryPlayFragment player = (DB20CloudHistoryPlayFragment) home.getSupportFragmentManager().findFragmentByTag("cloud_history");
        View loading = player.getView().findViewById(R.id.db20_history_play_pb);
        waitFor(() -> loading.getVisibility() == View.GONE); // downloaded and playing
        return player;
    }

    @Test
    public void playsAClipAndDeletesIt() throws Exception {
        openHistory();
        pullUp(); // all of the server's clips
        waitFor(() -> count() > 50);
        // Held so the test can later check that the newest page no longer starts with the deleted
        // clip.
        RowsBean first = row(0);
        play(1);
        home.onBackPressed(); // Back: the list again, the app stays in front
        home.getSupportFragmentManager().executePendingTransactions(); // the player fades out
        // After Back the history list must be showing again, and the task must not have been moved
        // to the back.
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("DB20HistoryFragmentTag").isHidden());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        DB20CloudHistoryPlayFragment player = play(1); // again, while the old player fades out

        player.getView().findViewById(R.id.db20_del_btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        // Confirming the delete removes the player fragment from the activity.
        waitFor(() -> !player.isAdded());
        waitFor(() -> count() == 50 && row(0).getId() != first.getId()); // the newest page again
        Set<Integer> ids = new HashSet<>();
        // Set.add returns false for an id already present, so a row listed twice fails the test
        // with its id.
        for (int i = 0; i < count(); i++) assertTrue("shown twice: " + row(i).getId(), ids.add(row(i).getId()));
    }
}
