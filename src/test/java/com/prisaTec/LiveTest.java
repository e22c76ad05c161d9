/*
 * Robolectric tests of the doorbell's home screen and live view. They start playback and check
 * that a snapshot saves one file, that a recording shows its bar and saves a picture and a video,
 * and that stopping it at once keeps neither file. They also switch the stream quality, whose
 * choice ends up in CMCache under the GID plus "video_mode". Before any picture is playing, the
 * snapshot and record controls only show a toast or do nothing, and a tap on a recent event opens
 * the cloud clip player.
 */
package com.prisaTec;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.jninative.CMCache;
import com.base.utils.FCI;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.fragment.DB20CloudHistoryPlayFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doorbell's home screen and live view. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @After
    public void close() {
        Doorbell.close();
    }

    /**
     * The account whose snapshot and record folders FCI builds; it has to be the account
     * Doorbell.open signs in with.
     */
    private static final String USER = "demo@example.com";

    /**
     * Counts the files in dir whose names start with prefix; File.list returns null when the
     * folder is missing or cannot be read, which counts as 0.
     */
    private static int saved(File dir, String prefix) {
        String[] names = dir.list((d, n) -> n.startsWith(prefix));
        return names == null ? 0 : names.length;
    }

    @Test
    public void playsRecordsAndSwitchesQuality() throws Exception {
        DB20MainActivity home = Doorbell.open().get();
        ListView recent = home.findViewById(R.id.db20_live_history_lv);
        // Playback is started only after the home screen's event request has come back.
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getCount() > 0);

        home.findViewById(R.id.fvImagePlay).performClick();
        View buffering = home.findViewById(R.id.fvbuffing);
        // Buffering hides once frames arrive, and the play button must then be gone as well.
        waitFor(() -> buffering.getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.fvImagePlay).getVisibility());

        File shots = new File(FCI.getSnapshotPathDir(Doorbell.GID, USER)), videos = new File(FCI.getRecordPathDir(Doorbell.GID, USER));
        home.findViewById(R.id.db20_snapshot_imageview1).performClick();
        // The snapshot is saved asynchronously, so the test polls until exactly one picture file
        // exists.
        waitFor(() -> saved(shots, FCI.WDB70_PIC_FILE_NAME) == 1);

        home.findViewById(R.id.db20_record_imageview1).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.db20_rec_rl).getVisibility());
        // While the recording runs, its folder holds two files with the video prefix.
        assertEquals(2, saved(videos, FCI.WDB70_VIDEO_FILE_NAME)); // its picture and video
        home.findViewById(R.id.db20_record_imageview1).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.db20_rec_rl).getVisibility());
        // Stopping right after starting removes both files, the picture as well as the video.
        assertEquals(0, saved(videos, FCI.WDB70_VIDEO_FILE_NAME)); // under 4 s: not kept

        TextView quality = home.findViewById(R.id.db20_live_quality_tv);
        // Picks the quality that is not showing now: a label of "1080P" leads to "360P", and
        // anything else leads to "1080P".
        String next = "1080P".equals(quality.getText().toString()) ? "360P" : "1080P";
        quality.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById("360P".equals(next) ? R.id.db20_quality_low_tv : R.id.db20_quality_high_tv).performClick();
        waitFor(() -> next.equals(quality.getText().toString()));
        // The chosen mode is stored in CMCache under the GID plus "video_mode", as "0" after
        // choosing 360P and "2" after choosing 1080P.
        assertEquals("360P".equals(next) ? "0" : "2", CMCache.getMemoryCache().get(Doorbell.GID + "video_mode"));
    }

    @Test
    public void controlsWaitForThePicture() throws Exception {
        DB20MainActivity home = Doorbell.open().get();
        home.findViewById(R.id.db20_snapshot_imageview1).performClick();
        // Before playback, the snapshot button shows the pt180_toast_zhangtingzhuangtai toast
        // instead of saving a file.
        assertEquals(home.getString(R.string.pt180_toast_zhangtingzhuangtai), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.db20_record_imageview1).performClick();
        // The record button must not show the recording bar while there is no picture.
        assertEquals(View.GONE, home.findViewById(R.id.db20_rec_rl).getVisibility());
    }

    @Test
    public void recentEventOpensItsClip() throws Exception {
        DB20MainActivity home = Doorbell.open().get();
        ListView recent = home.findViewById(R.id.db20_live_history_lv);
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getCount() > 0);
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        // Tapping the first recent event adds the clip player fragment under the tag
        // "cloud_history".
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("cloud_history") instanceof DB20CloudHistoryPlayFragment);
    }
}
