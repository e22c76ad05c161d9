/*
 * Tests the doorbell's home screen: HomeFragment's pull-to-refresh list of cloud records, each
 * played in a JCVideoPlayerStandard row, and its dialogs. Each test starts from Doorbell80.open
 * and uses waitFor for the asynchronous cloud loads. Row counts are compared against the list's
 * headers plus footers, because the adapter that ListView holds counts them, and the row helper
 * skips the headers to reach the n-th record. The forced-update test follows intents by hand from
 * home to FirmwareUpdateFragment, built as an activity, and on to FirmwareUpdateActivity.
 */
package com.syraLin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norreria.Flow;
import com.base.jninative.CMCache;

import com.base.am.mode.HistoryCloudBean;
import com.base.utils.FCI;
import com.module.syraLin.R;
import com.syraLin.activity.FirmwareUpdateActivity;
import com.syraLin.activity.WDB80MainActivity;
import com.syraLin.fragment.FirmwareUpdateFragment;
import com.syraLin.fragment.HomeFragment;
import com.view.jcview.JCVideoPlayerStandard;
import com.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doorbell's home screen from the device list: its records, the cloud-plan prompt, share, delete; the forced update. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void close() {
        Doorbell80.close();
    }

    @Test
    public void homeShowsTheRecordsSharesAndDeletesThem() throws Exception {
        WDB80MainActivity home = Doorbell80.open().get();
        // main_frame must already hold HomeFragment right after setup.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);
        PullToRefreshListView lv = home.findViewById(R.id.PullToRefresh_lv);
        ListView list = lv.getRefreshableView();
        // rows0 is the headers plus footers, so counts above it are records: with one header and
        // one footer, rows0 is 2, and a first page of 50 gives 52.
        int rows0 = list.getHeaderViewsCount() + list.getFooterViewsCount();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows0);
        // Waits for the cloud-plan prompt to be showing; it is left open.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        });
        // play keeps the clip; share sends it
        JCVideoPlayerStandard player = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.videoplayer);
        player.thumbImageView.performClick();
        // Playing stores the clip in OX/cloud under FCI's folder; the wait asks for exactly one
        // file, ending in .mp4.
        File clips = new File(FCI.getDir(), "OX/cloud");
        waitFor(() -> {
            String[] f = clips.list();
            return f != null && f.length == 1 && f[0].endsWith(".mp4");
        });
        // The player's last child is taken as the share control.
        player.getChildAt(player.getChildCount() - 1).performClick();
        Intent chooser = null;
        // Reads all started activities and keeps the last ACTION_CHOOSER among them.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) chooser = i;
        }
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and its EXTRA_STREAM must
        // carry the clip.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // long press, tick, delete, confirm: the cloud drops it and the list reloads without it
        int deleted = row(list, 0).getId();
        player.performLongClick();
        // The row is built again for its check box after the long press has put the list into
        // selecting.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.cb_alarm_video_item).performClick();
        home.findViewById(R.id.selDel_IBtn).performClick();
        Dialog del = ShadowDialog.getLatestDialog();
        del.findViewById(R.id.deleteAccountContinue_btn).performClick();
        // After the delete, the list holds one full page of 50 again, not 49, and its first record
        // has a different id.
        waitFor(() -> list.getAdapter().getCount() == rows0 + 50 && row(list, 0).getId() != deleted);
    }

    /** A long press on the playing record redraws the list; the video stays shown, not the thumbnail over it. */
    @Test
    public void longPressWhilePlayingKeepsTheVideoShown() throws Exception {
        WDB80MainActivity home = Doorbell80.open().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.PullToRefresh_lv)).getRefreshableView();
        int rows0 = list.getHeaderViewsCount() + list.getFooterViewsCount();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows0 && list.getChildCount() > list.getHeaderViewsCount());
        // getChildAt counts only on-screen children, so the first record's adapter position, equal
        // to the header count, is shifted by the first visible position.
        JCVideoPlayerStandard player = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.videoplayer);
        player.thumbImageView.performClick();
        // A hidden thumbnail marks playback as started.
        waitFor(() -> player.thumbImageView.getVisibility() == View.GONE);
        player.performLongClick();
        // Runs the list's posted redraw before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The same player object must still sit in the first record's row, and the selection bar
        // must be showing.
        assertTrue(home.findViewById(R.id.sel_rt).getVisibility() == View.VISIBLE && list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.videoplayer) == player);
        assertEquals(View.GONE, player.thumbImageView.getVisibility());
    }

    /**
     * Record i, counted past the headers; the cast relies on the adapter's items being RowsBean.
     */
    private static HistoryCloudBean.RowsBean row(ListView list, int i) {
        return (HistoryCloudBean.RowsBean) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    /** The doorbell's 55 records come 50 at a time; a pull at the list's end appends the older five. */
    @Test
    public void pullUpLoadsTheOlderRecords() throws Exception {
        WDB80MainActivity home = Doorbell80.open().get();
        PullToRefreshListView lv = home.findViewById(R.id.PullToRefresh_lv);
        ListView list = lv.getRefreshableView();
        int rows0 = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // Exactly one page of 50 must be in before the pull.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows0 + 50);
        waitFor(com.cloud.CloudApp::fuelIdle); // the first page's other loads are in
        // Selecting the last item puts the list at its end, where a pull up loads more.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A synthetic drag, with each event 20 ms after the one before: down at y 400, moves to
        // 380 and then 150, and up at 150, so the finger rises 250 pixels at the list's bottom.
        float[] ys = {400, 380, 150, 150};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        waitFor(() -> list.getAdapter().getCount() == rows0 + 55);
        // 55 distinct ids show the older page was appended without repeating records.
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (int i = 0; i < 55; i++) ids.add(row(list, i).getId());
        assertEquals(55, ids.size());
    }

    @Test
    public void forcedUpdateConfirmedUpdatesTheDoorbell() throws Exception {
        WDB80MainActivity home = Doorbell80.open().get();
        // The mandatory-upgrade text is what tells the forced-update dialog's button apart.
        String now = home.getString(R.string.wdb80MainActivity_mandatoryUpgrade);
        // the server marks the doorbell's firmware as forced: its dialog (under the cloud-plan prompt)
        TextView[] ok = new TextView[1];
        waitFor(() -> {
            // getShownDialogs lists every dialog shown, so the one under the prompt is found too.
            for (Dialog x : ShadowDialog.getShownDialogs()) {
                TextView b = x.findViewById(R.id.apEnterWiFiPwdOK_btn);
                if (x.isShowing() && b != null && now.contentEquals(b.getText())) ok[0] = b;
            }
            return ok[0] != null;
        });
        ok[0].performClick();
        // Confirming sets FCI's static wdb80ForceUpdate flag to "1".
        assertEquals("1", FCI.wdb80ForceUpdate);
        // FirmwareUpdateFragment is started as an activity, so it is built with buildActivity;
        // newfwurl names the 2.2.1 image.
        Intent up = Flow.started(home, FirmwareUpdateFragment.class);
        assertTrue(up.getStringExtra("newfwurl").endsWith("-2.2.1.bin"));
        FirmwareUpdateFragment u = Doorbell80.keep(Robolectric.buildActivity(FirmwareUpdateFragment.class, up).setup()).get();
        u.findViewById(R.id.firmware_btn).performClick();
        // Only checks that the button started FirmwareUpdateActivity; that activity is not built
        // here, and the new version must still reach the cache.
        Flow.started(u, FirmwareUpdateActivity.class);
        waitFor(() -> "2.2.1".equals(CMCache.getMemoryCache().get(Doorbell80.GID + "fw_version")));
    }
}
