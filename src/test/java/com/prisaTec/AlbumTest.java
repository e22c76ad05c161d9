/*
 * Robolectric tests of the doorbell's local album. Each test writes three-byte files named like
 * snapshots and recordings into the account's folders from FCI, opens the album tab from the home
 * screen that Doorbell.open reaches, and drives the picture and recording pages with clicks. It
 * then uses waitFor to poll the tab labels, whose trailing "(n)" shows how many files the
 * background scan found. The first test opens, shares and deletes files. The second leaves the
 * album mid-scan and checks that the counts come out right on the next visit.
 */
package com.prisaTec;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.utils.FCI;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20AlbumRecordPlayActivity;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.fragment.DB20AlbumPictureFragment;
import com.prisaTec.fragment.DB20AlbumRecordFragment;
import com.prisaTec.view.ImagePagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local album of snapshots and recordings saved from the live view. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * The account the FCI folder paths are built from; it has to be the account Doorbell.open
     * signs in with, or the album would scan different folders.
     */
    private static final String USER = "demo@example.com";

    /**
     * Runs after every test, so that screens a test opened do not still receive events in the next
     * test.
     */
    @After
    public void close() {
        Doorbell.close();
    }

    /**
     * Creates dir/name, or overwrites it, with three bytes; the tests depend only on a file's name
     * and on whether it exists, never on its content.
     */
    private static File save(String dir, String name) throws Exception {
        File f = new File(dir, name);
        // Try-with-resources closes the stream before the file is returned, so the bytes are
        // written before the album can list the file.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f;
    }

    /**
     * Walks the activity's fragments in manager order and, for each one, its direct children,
     * returning the view of the first instance of kind; deeper nesting is not searched, and the
     * returned view can be null if the fragment has not built one.
     */
    private static View page(DB20MainActivity home, Class<? extends Fragment> kind) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.getView();
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(c)) return c.getView();
            }
        }
        // Fails with the page's class name, rather than with a null pointer further on, when
        // neither level holds a matching fragment.
        throw new AssertionError(kind.getSimpleName() + " not shown");
    }

    @Test
    public void opensSharesAndDeletesSavedFiles() throws Exception {
        String shots = FCI.getSnapshotPathDir(Doorbell.GID, USER), videos = FCI.getRecordPathDir(Doorbell.GID, USER);
        // These two snapshot names differ only in their timestamp suffix, and this second name
        // carries the later one, so it is the file the newest-first list should put on top.
        File older = save(shots, FCI.WDB70_PIC_FILE_NAME + "20240102_101010.png");
        File newer = save(shots, FCI.WDB70_PIC_FILE_NAME + "20240103_090807.png");
        // One recording stored as a picture and a video with the same stem; the video tab is
        // expected to read "(1)", so the pair counts as one entry.
        save(videos, FCI.WDB70_VIDEO_FILE_NAME + "20240102_111111.png");
        save(videos, FCI.WDB70_VIDEO_FILE_NAME + "20240102_111111.mp4");

        DB20MainActivity home = Doorbell.open().get();
        home.findViewById(R.id.db20album).performClick();
        // Runs the tab's fragment transaction now, so findFragmentByTag on the next line can find
        // the album fragment.
        home.getSupportFragmentManager().executePendingTransactions();
        View album = home.getSupportFragmentManager().findFragmentByTag("DB20AlbumFragmentTag").getView();
        TextView videoTab = album.findViewById(R.id.db20_album_videos), pictureTab = album.findViewById(R.id.db20_album_pictures);
        // The scan runs off the click, so the test polls until both labels show the counts written
        // above: one recording, two pictures.
        waitFor(() -> videoTab.getText().toString().endsWith("(1)") && pictureTab.getText().toString().endsWith("(2)"));

        // a recording: row 0 is its day's title
        ListView recordings = page(home, DB20AlbumRecordFragment.class).findViewById(R.id.db20_swipeMenuListView);
        // List position 1 is the first recording because position 0 holds its day's title; the
        // play intent's "position" extra then names recording index 0, so the header is not
        // counted.
        recordings.performItemClick(recordings.getAdapter().getView(1, null, recordings), 1, 1);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(DB20AlbumRecordPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("position", -1));
        // Building the player from that intent checks that it comes up with the extras the album
        // put in.
        Robolectric.buildActivity(DB20AlbumRecordPlayActivity.class, play).setup();

        // the pictures, newest first
        pictureTab.performClick();
        // Looked up only after the tab click, because the picture page is found among whatever
        // fragments exist at that moment.
        View pictures = page(home, DB20AlbumPictureFragment.class);
        ListView shots1 = pictures.findViewById(R.id.db20_swipeMenuListView);
        // Position 1 again skips the day title; "image_index" 0 means the pager opens on the
        // newest snapshot.
        shots1.performItemClick(shots1.getAdapter().getView(1, null, shots1), 1, 1);
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(0, pager.getIntExtra("image_index", -1));
        ImagePagerActivity shown = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        // The indicator text must equal viewpager_indicator formatted with 1 and 2: the first
        // image out of the two snapshots.
        assertEquals(shown.getString(R.string.viewpager_indicator, 1, 2), ((TextView) shown.findViewById(R.id.indicator)).getText().toString());

        // pick the newest in edit mode, share it, delete it
        home.findViewById(R.id.db20_action_right_right_image).performClick();
        // Edit mode shows a different list from the normal one, and it appears asynchronously, so
        // the test waits for it to become visible before picking from it.
        ListView pick = pictures.findViewById(R.id.db20_albumvideo_listView);
        waitFor(() -> pick.getVisibility() == View.VISIBLE);
        // Picks position 1, the newest snapshot under the day title, which makes it the file that
        // share and delete act on.
        pick.performItemClick(pick.getAdapter().getView(1, null, pick), 1, 1);
        pictures.findViewById(R.id.db20_share_btn).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started intent is a chooser; the intent wrapped inside it as EXTRA_INTENT is the
        // ACTION_SEND share.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        pictures.findViewById(R.id.db20_del_btn1).performClick();
        // Deletion only happens after the confirmation dialog's OK button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        // The picture count dropping from two to one shows that the list was rescanned after the
        // delete.
        waitFor(() -> pictureTab.getText().toString().endsWith("(1)"));
        // Only the picked, newer file is gone from disk; the older one is left.
        assertFalse(newer.exists());
        assertTrue(older.exists());
    }

    /** Many saved files: the album is left before its pages have read them, then opened again. */
    @Test
    public void leavingTheAlbumWhileItLoadsKeepsTheAppRunning() throws Exception {
        // Same folders as above, but with many files, so that reading them takes longer than the
        // short idle below.
        String shots = FCI.getSnapshotPathDir(Doorbell.GID, USER), videos = FCI.getRecordPathDir(Doorbell.GID, USER);
        for (int i = 0; i < 2000; i++) {
            // The six-digit index keeps all 2000 names distinct while they share one day;
            // recordings are written only as .png files here, yet the video tab is still expected
            // to count them all.
            save(shots, FCI.WDB70_PIC_FILE_NAME + String.format("20240102_%06d.png", i));
            save(videos, FCI.WDB70_VIDEO_FILE_NAME + String.format("20240102_%06d.png", i));
        }

        DB20MainActivity home = Doorbell.open().get();
        home.findViewById(R.id.db20album).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Idles only 100 ms of main-looper time, so the pages exist but have not finished reading
        // when the album is left.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the pages are laid out and start reading the files
        page(home, DB20AlbumPictureFragment.class); // both pages are up
        home.findViewById(R.id.db20livevideo).performClick(); // the user goes back to the live view at once
        home.getSupportFragmentManager().executePendingTransactions();

        home.findViewById(R.id.db20album).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        View album = home.getSupportFragmentManager().findFragmentByTag("DB20AlbumFragmentTag").getView();
        TextView videoTab = album.findViewById(R.id.db20_album_videos), pictureTab = album.findViewById(R.id.db20_album_pictures);
        // On the second visit both tabs must still reach the full 2000, so a scan cut short by
        // leaving must not stop the next one from completing.
        waitFor(() -> videoTab.getText().toString().endsWith("(2000)") && pictureTab.getText().toString().endsWith("(2000)"));
    }
}
