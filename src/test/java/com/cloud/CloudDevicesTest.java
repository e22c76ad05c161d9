package com.cloud;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloud.activity.CloudActivity;
import com.cloud.fragment.DevicesFragment;
import com.cloud.fragment.HistoryFragment;
import com.module.cloud.R;
import com.norreria.Flow;
import com.norreria.activity.MainActivity;
import com.view.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cloud devices grouped by plan, the recording switch, a device's cloud history. */
@RunWith(RobolectricTestRunner.class)
public class CloudDevicesTest {
    private static final String USER = "cloudlist@example.com", PASSWORD = "cloudlist1234";
    private CloudActivity cloud;
    private RecyclerView rows;

    /**
     * Paid plans (given by test code: nothing is paid on this machine) for a Basic and a Premium
     * doorbell; another user shares a camera with a plan (limited access) and a doorbell without one (full access).
     */
    @Before
    public void shares() {
        CloudApp.paidPlan("000ac1d2e3f4a502", 19, 365);
        CloudApp.paidPlan("000pc1d2e3f4a503", 20, 365);
        CloudApp.paidPlan("0001c1d2e3f4a506", 20, 30);
        CloudApp.share("cloudowner@example.com", "cloudowner1234", "0001c1d2e3f4a506", USER, "general", "", "", "");
        CloudApp.share("cloudowner@example.com", "cloudowner1234", "000ac1d2e3f4a507", USER, "advance", "", "", "");
    }

    @After
    public void close() {
        Flow.closeAll();
    }

    /** Signs in, opens Cloud and waits for count rows and for the requests their showing sends. */
    private void open(int count) throws Exception {
        MainActivity main = CloudApp.signIn(USER, PASSWORD);
        // recording on, as another phone may have left it
        CloudApp.cloud("/alerm/cloud/switch", "\"device_ids\":[\"0001c1d2e3f4a501\"],\"cloud_switch\":1");
        cloud = CloudApp.openCloud(main);
        rows = cloud.findViewById(R.id.devicesList_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        CloudApp.row(rows, count - 1);
        waitFor(CloudApp::fuelIdle);
    }

    private String name(int i) {
        View r = CloudApp.row(rows, i);
        return r.findViewById(R.id.deviceHead_rl).getVisibility() == View.VISIBLE
                ? ((TextView) r.findViewById(R.id.deviceName_tv)).getText().toString() : "";
    }

    private boolean shows(int i, int id) {
        return CloudApp.row(rows, i).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private SwitchButton recording() {
        return CloudApp.row(rows, rows.getAdapter().getItemCount() - 1).findViewById(R.id.recording_sb);
    }

    private int serverSwitch() {
        return CloudApp.cloud("/device/cloud/list", "").optInt("cloud_switch", -1);
    }

    private Fragment content() {
        return cloud.getSupportFragmentManager().findFragmentById(R.id.cloud_frame);
    }

    @Test
    public void devicesByPlanRecordingSwitchAndHistory() throws Exception {
        open(10);
        // Free, Basic and Premium each under their header (the hub has no cloud), the shared devices last
        String[] names = {"", "Porch camera", "", "Front bell", "", "Back bell", "", "Gate bell", "Shed camera", ""};
        for (int i = 0; i < names.length; i++) assertEquals("row " + i, names[i], name(i));
        assertTrue(shows(0, R.id.planHead_rl) && shows(2, R.id.planHead_rl) && shows(4, R.id.planHead_rl));
        assertTrue(shows(6, R.id.sharedDevices_tv) && shows(9, R.id.ctrVideo_ll));

        // recording off, after confirming
        assertTrue(recording().isChecked());
        recording().performClick();
        CloudApp.inDialog(cloud.getString(R.string.cloud_yes)).performClick();
        waitFor(() -> CloudApp.fuelIdle() && serverSwitch() == 0);
        assertTrue(!recording().isChecked());

        // the camera's cloud records, newest first; Back returns to the devices
        CloudApp.row(rows, 1).performClick();
        waitFor(() -> content() instanceof HistoryFragment && content().isResumed());
        RecyclerView records = content().getView().findViewById(R.id.list_rv);
        waitFor(() -> records.getAdapter().getItemCount() == 2);
        View newest = CloudApp.row(records, 0);
        assertEquals("Porch camera", ((TextView) newest.findViewById(R.id.tvAlarmVideoName)).getText().toString());
        cloud.onBackPressed();
        waitFor(() -> content() instanceof DevicesFragment && content().isResumed());
    }

    @Test
    public void cancelKeepsRecordingAndRowsWithoutRecordsStay() throws Exception {
        open(10);
        recording().performClick();
        CloudApp.inDialog(cloud.getString(R.string.cloud_cancle)).performClick();
        waitFor(CloudApp::fuelIdle);
        assertTrue(recording().isChecked());
        assertEquals(1, serverSwitch());

        CloudApp.row(rows, 7).performClick(); // shared with full access, no plan
        assertEquals("This device doesn't have a plan", ShadowToast.getTextOfLatestToast());
        CloudApp.row(rows, 4).performClick(); // a plan's header
        cloud.getSupportFragmentManager().executePendingTransactions();
        assertTrue(content() instanceof DevicesFragment);
    }
}
