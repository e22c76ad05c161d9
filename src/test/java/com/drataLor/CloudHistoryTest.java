/*
 * Opens the cloud alarm history from the live view's popup, plays the first alarm, deletes it from
 * the play page, and checks that the list comes back one row shorter. rows() is the count all the
 * waits rely on. The last step presses Back on the list shown again and checks that the title's
 * calendar button is hidden.
 */
package com.drataLor;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.base.jninative.CMCache;
import com.base.utils.FCI;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.fragment.IP116sCloudAlarmHistoryFragment;
import com.drataLor.fragment.IP116sCloudHistoryPlayFragment;
import com.module.drataLor.R;
import com.view.slipview.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The camera's alarm history in the cloud (the API replacement's alarm events): list, play, delete. */
@RunWith(RobolectricTestRunner.class)
public class CloudHistoryTest {

    /**
     * Runs after each test so the screens it opened are ended before the next test.
     */
    @After
    public void closeScreens() {
        Camera.close();
    }


    /**
     * Counts data rows only. An adapter count of 7 with one header and one footer gives 5. With no
     * adapter it returns 0, so waitFor can poll before the list is filled.
     */
    private static int rows(ListView l) {
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void listsPlaysAndDeletesTheCamerasCloudAlarms() throws Exception {
        IP116sMainActivity live = Camera.open();
        live.findViewById(R.id.ip116s_title_right_imgb).performClick();
        Camera.popup().findViewById(R.id.ip116_live_pir_imgv).performClick();
        IP116sCloudAlarmHistoryFragment history = Camera.shown(live);
        ListView list = ((PullToRefreshListView) history.getView().findViewById(R.id.db20_PullToRefresh_lv)).getRefreshableView();
        waitFor(() -> rows(list) > 0);
        int before = rows(list);

        // The header views come first in the adapter, so the first alarm is at index
        // getHeaderViewsCount().
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        live.getSupportFragmentManager().executePendingTransactions();
        Fragment play = live.getSupportFragmentManager().findFragmentByTag("cloud_history");
        assertTrue(play instanceof IP116sCloudHistoryPlayFragment);
        // The download folder for this camera and the signed-in user.
        File clips = new File(FCI.getCloudPathDir(Camera.GID, CMCache.getCache().getUsername()));
        waitFor(() -> clips.list() != null && clips.list().length > 0); // the clip is downloaded to the phone

        play.getView().findViewById(R.id.db20_del_btn1).performClick();
        // Deleting asks first. The OK button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1).performClick();
        // The success toast marks the end of the delete, since the cloud's reply comes in later.
        waitFor(() -> live.getString(R.string.cloud_delete_video_success).equals(ShadowToast.getTextOfLatestToast()));
        live.getSupportFragmentManager().executePendingTransactions();
        assertTrue(history.isVisible());
        // The list shown again must hold one row fewer than before the play.
        assertEquals(before - 1, rows(list));

        live.onBackPressed(); // the list shown again takes Back: it leaves with its title's calendar button
        live.getSupportFragmentManager().executePendingTransactions();
        // The right-side calendar icon of the title bar must be hidden once the list has handled
        // Back.
        assertEquals(View.GONE, live.findViewById(R.id.action_right_left3_image).getVisibility());
    }
}
