package com.syraLin;

import android.app.Dialog;
import android.widget.ListView;

import com.module.syraLin.R;
import com.syraLin.activity.WDB80MainActivity;
import com.syraLin.fragment.HomeFragment;
import com.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertTrue;

/** Job 1: the doorbell's home screen from the device list: its records and the cloud-plan prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void close() {
        Doorbell80.close();
    }

    @Test
    public void homeShowsTheRecordsAndTheCloudPrompt() throws Exception {
        WDB80MainActivity home = Doorbell80.open().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);
        PullToRefreshListView lv = home.findViewById(R.id.PullToRefresh_lv);
        ListView list = lv.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        });
    }
}
