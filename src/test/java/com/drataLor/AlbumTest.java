/*
 * Robolectric tests that take a snapshot and record a clip on the camera's live view, then open
 * the album from the title bar's popup and check its picture and video pages. Every test starts
 * from LiveViewTest.playing() and shares the setup in snapshotClipAndAlbum. The album's pages are
 * found with page(), which searches the album's child fragments before its parent manager's. Every
 * screen opened through Camera goes into Camera's shared list, and closeScreens ends them after
 * each test. The recreate tests depend on Camera.last() returning the live view's controller,
 * because that is the last screen kept.
 */
package com.drataLor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.base.jninative.CMCache;
import com.base.utils.FCI;
import com.base.utils.MyUtil;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.activity.ImagePagerActivity;
import com.drataLor.bean.AlbumRecord;
import com.drataLor.fragment.IP116sAlbumFragment;
import com.drataLor.fragment.IP116sAlbumPictureFragment;
import com.drataLor.fragment.IP116sAlbumVideoPlayFragment;
import com.drataLor.fragment.IP116sAlbumVideosFragment;
import com.module.drataLor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the live view saved (a snapshot, a clip) in the album, opened from the live menu: view, delete, play. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Runs after every test, whether it passed or failed, so the activities the test kept in
     * Camera's list are paused, stopped and destroyed before the next test builds new ones.
     */
    @After
    public void closeScreens() {
        Camera.close();
    }


    /**
     * Returns the first fragment that is an instance of cls. It looks in the album's child
     * fragments first, then in the manager that holds the album, so the lookup works wherever the
     * page was added. Returns null when neither manager has such a fragment.
     */
    private static Fragment page(IP116sAlbumFragment album, Class<?> cls) {
        for (Fragment f : album.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        for (Fragment f : album.getFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        return null;
    }

    /** A snapshot and a clip taken on the live view, then the album opened from the title bar's menu. */
    private static IP116sAlbumFragment snapshotClipAndAlbum(IP116sMainActivity live) throws Exception {
        live.findViewById(R.id.ip116s_video_snapshot_imgv).performClick();
        live.findViewById(R.id.ip116s_video_record_imgv).performClick();
        // The recording timer's text is polled instead of sleeping, so the stop tap below waits on
        // the app's own count of seconds.
        TextView timing = live.findViewById(R.id.ip116s_video_rectiming_tv);
        waitFor(() -> MyUtil.num2time(3).equals(timing.getText().toString())); // a clip of 4 s is kept
        live.findViewById(R.id.ip116s_video_record_imgv).performClick();

        // The title bar's right button opens a popup window, and its history entry puts the album
        // into content_frame.
        live.findViewById(R.id.ip116s_title_right_imgb).performClick();
        Camera.popup().findViewById(R.id.ip116_live_history_imgv).performClick();
        IP116sAlbumFragment album = Camera.shown(live);
        // Callers read the videos page's grid straight away. Before its transaction has run,
        // page() can return null or a fragment without a view, so the wait checks both.
        waitFor(() -> page(album, IP116sAlbumVideosFragment.class) != null && page(album, IP116sAlbumVideosFragment.class).getView() != null);
        return album;
    }

    /**
     * One album, three steps: open the first picture in the pager, delete that picture in edit
     * mode, then open the first clip in the player.
     */
    @Test
    public void snapshotAndClipShowInTheAlbum() throws Exception {
        IP116sMainActivity live = LiveViewTest.playing();
        IP116sAlbumFragment album = snapshotClipAndAlbum(live);

        // The pictures page is looked up only after its tab is tapped, so the lookup finds the
        // fragment the tap added.
        album.getView().findViewById(R.id.album_pictures_ly).performClick();
        IP116sAlbumPictureFragment pictures = (IP116sAlbumPictureFragment) page(album, IP116sAlbumPictureFragment.class);
        GridView grid = pictures.getView().findViewById(R.id.gridView);
        // The adapter is set, and filled, only after the saved files are read. Building row 0
        // before that would fail.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // getView(0, null, grid) builds a fresh row for position 0 instead of using a laid-out
        // child. Clicking its item starts ImagePagerActivity for a result, which the shadow only
        // records.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.albumpic_item).performClick();
        ShadowActivity.IntentForResult shown = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(ImagePagerActivity.class.getName(), shown.intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<AlbumRecord> urls = (ArrayList<AlbumRecord>) shown.intent.getSerializableExtra("image_urls");
        // The pager receives the whole picture list, not just the tapped one, so its size must
        // equal the grid's count.
        assertEquals(grid.getAdapter().getCount(), urls.size());
        // The shadow recorded the start without launching anything, so the pager is built here
        // from the captured intent. An indicator that begins with "1" shows it opened on the first
        // picture.
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, shown.intent).setup().get();
        assertTrue(((TextView) pager.findViewById(R.id.indicator)).getText().toString().startsWith("1"));

        live.findViewById(R.id.ip116s_title_right_imgb).performClick(); // edit, pick the picture, delete it
        // With edit mode on, tapping the same row selects the picture instead of opening the pager
        // again.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.albumpic_item).performClick();
        pictures.getView().findViewById(R.id.del_btn2).performClick();
        // Deleting waits for a confirmation dialog. Its OK button is taken from the latest dialog
        // shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 0);
        // urls was read before the delete, so entry 0 still holds the picture's path. The file
        // must be gone from disk, not only from the grid.
        assertFalse(new java.io.File(urls.get(0).getFilePath()).exists());

        album.getView().findViewById(R.id.album_videos_ly).performClick();
        IP116sAlbumVideosFragment videos = (IP116sAlbumVideosFragment) page(album, IP116sAlbumVideosFragment.class);
        GridView clips = videos.getView().findViewById(R.id.gridView);
        waitFor(() -> clips.getAdapter() != null && clips.getAdapter().getCount() > 0);
        clips.getAdapter().getView(0, null, clips).findViewById(R.id.albumpic_item).performClick();
        // Tapping a clip replaces the album in content_frame with the play page.
        assertTrue(Camera.shown(live) instanceof IP116sAlbumVideoPlayFragment);
    }

    /** A clip is playing when the system builds the screen anew (the app comes back after it was killed in the background). */
    @Test
    public void playingClipComesBackWhenTheScreenIsRecreated() throws Exception {
        IP116sMainActivity live = LiveViewTest.playing();
        IP116sAlbumFragment album = snapshotClipAndAlbum(live);
        GridView clips = page(album, IP116sAlbumVideosFragment.class).getView().findViewById(R.id.gridView);
        // This waits for exactly one clip, the one recorded in the setup, which is why the title
        // checked below reads 1/1.
        waitFor(() -> clips.getAdapter() != null && clips.getAdapter().getCount() == 1);
        clips.getAdapter().getView(0, null, clips).findViewById(R.id.albumpic_item).performClick();
        // Runs the pending transactions so the play page is in content_frame before the activity
        // is recreated. The return value is not needed.
        Camera.shown(live);

        // The controller Camera.last() returns is the live view kept by Camera.open. recreate()
        // destroys the activity and builds a new instance from its saved state.
        IP116sMainActivity again = Camera.<IP116sMainActivity>last().recreate().get();
        assertTrue(Camera.shown(again) instanceof IP116sAlbumVideoPlayFragment);
        // The title shows the clip's position over the total, here the single clip.
        assertEquals("1/1", ((TextView) again.findViewById(R.id.ip116s_title_center_tv)).getText().toString());
    }

    /** The phone is turned while the album still reads many saved pictures and clips. */
    @Test
    public void turningThePhoneWhileTheAlbumLoadsKeepsTheAppRunning() throws Exception {
        IP116sMainActivity live = LiveViewTest.playing();
        String user = CMCache.getCache().getUsername();
        // Writes 2000 empty files for pictures and 2000 for clips, using the prefixes the album
        // lists. The six-digit counter keeps every name distinct.
        for (int i = 0; i < 2000; i++) {
            String name = String.format("20240102_%06d.png", i);
            new File(FCI.getSnapshotPathDir(Camera.GID, user), FCI.IP116Plus_PIC_FILE_NAME + name).createNewFile();
            new File(FCI.getRecordPathDir(Camera.GID, user), FCI.IP116Plus_VIDEO_FILE_NAME + name).createNewFile();
        }
        snapshotClipAndAlbum(live);

        // Recreated right after the album opens, so the new instance comes up while the album may
        // still be reading the files.
        IP116sMainActivity again = Camera.<IP116sMainActivity>last().recreate().get();
        TextView videoTab = again.findViewById(R.id.album_videos_tv), pictureTab = again.findViewById(R.id.album_pictures_tv);
        // Each tab appends its count in parentheses: the 2000 seeded files plus the snapshot or
        // clip from the setup give 2001. This passes only if the recreated screen finishes
        // counting.
        waitFor(() -> videoTab.getText().toString().endsWith("(2001)") && pictureTab.getText().toString().endsWith("(2001)"));
    }

    @Test
    public void deletingTheOnlyClipEmptiesTheVideos() throws Exception {
        IP116sMainActivity live = LiveViewTest.playing();
        IP116sAlbumFragment album = snapshotClipAndAlbum(live);
        IP116sAlbumVideosFragment videos = (IP116sAlbumVideosFragment) page(album, IP116sAlbumVideosFragment.class);
        GridView clips = videos.getView().findViewById(R.id.gridView);
        // A count of exactly 1 makes sure the delete below removes the only clip.
        waitFor(() -> clips.getAdapter() != null && clips.getAdapter().getCount() == 1);

        live.findViewById(R.id.ip116s_title_right_imgb).performClick(); // edit, pick the clip, delete it
        clips.getAdapter().getView(0, null, clips).findViewById(R.id.albumpic_item).performClick();
        videos.getView().findViewById(R.id.del_btn2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        // The adapter count drops to 0 only after the delete has gone through, so this waits
        // instead of asserting at once.
        waitFor(() -> clips.getAdapter().getCount() == 0);
        TextView tab = album.getView().findViewById(R.id.album_videos_tv);
        // With no clips left, the videos tab shows just the plain string resource, with no count
        // in parentheses.
        assertEquals(live.getString(R.string.ip116_archive_videos), tab.getText().toString());
    }
}
