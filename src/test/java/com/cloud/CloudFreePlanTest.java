/*
 * Checks what happens after sign-in for an account whose devices have no plan yet: opening the
 * cloud screen shows the upgrade prompt over the no-server layout. open signs in, opens the cloud
 * activity, waits for the prompt's "upgrade now" button and confirms the no-server layout is
 * visible. Each test then taps one of the prompt's buttons and checks both the screen and the
 * server's order and device lists. Flow.closeAll runs after every test so screens from one test do
 * not remain open into the next.
 */
package com.cloud;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloud.activity.CloudActivity;
import com.module.cloud.R;
import com.norreria.Flow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Devices without a plan get the Free plan through "Upgrade now". */
@RunWith(RobolectricTestRunner.class)
public class CloudFreePlanTest {
    /**
     * Set only by open, so each test must call open before it touches this field.
     */
    private CloudActivity cloud;

    @After
    public void close() {
        Flow.closeAll();
    }

    private void open(String user, String password) throws Exception {
        cloud = CloudApp.openCloud(CloudApp.signIn(user, password));
        // The prompt is found by its button text from the app's strings, so the lookup follows the
        // active locale; the layout check below runs only once the prompt is showing.
        waitFor(() -> CloudApp.inDialog(cloud.getString(R.string.cloudFragDevice_upgrade_now)) != null);
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.noServer_ll).getVisibility());
    }

    @Test
    public void upgradeNowGivesEachDeviceTheFreePlan() throws Exception {
        open("cloudfree@example.com", "cloudfree1234");
        CloudApp.inDialog(cloud.getString(R.string.cloudFragDevice_upgrade_now)).performClick();

        RecyclerView rows = cloud.findViewById(R.id.devicesList_rv);
        // Both conditions must hold at once: four adapter items and the server layout shown. The
        // two device names are then read from positions 1 and 2, not 0.
        waitFor(() -> rows.getAdapter().getItemCount() == 4 && cloud.findViewById(R.id.yesServer_ll).isShown());
        assertEquals("Attic camera", ((TextView) CloudApp.row(rows, 1).findViewById(R.id.deviceName_tv)).getText().toString());
        assertEquals("Side bell", ((TextView) CloudApp.row(rows, 2).findViewById(R.id.deviceName_tv)).getText().toString());
        // one free order, paid (nothing to pay), for both devices
        JSONArray orders = CloudApp.cloud("/order/app/list", "").getJSONArray("orderList");
        // A single order covers both devices, shown by planList having two entries; status "1" is
        // what the comment above calls paid.
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        assertEquals("Free", order.getString("plan_name"));
        assertEquals("1", order.getString("status"));
        assertEquals(2, order.getJSONArray("planList").length());
    }

    @Test
    public void upgradeLaterOrdersNothing() throws Exception {
        open("cloudlater@example.com", "cloudlater1234");
        CloudApp.inDialog(cloud.getString(R.string.cloudFragDevice_upgrade_later)).performClick();
        // Waiting for idle lets any request started by the tap finish first, so zero orders means
        // none were made rather than none made yet.
        waitFor(CloudApp::fuelIdle);
        assertEquals(0, CloudApp.cloud("/order/app/list", "").getJSONArray("orderList").length());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.noServer_ll).getVisibility());
        // Only the first device in the server's list is checked, and only for the absence of a
        // "plan" key.
        assertFalse(CloudApp.cloud("/device/cloud/list", "").getJSONArray("deviceList").getJSONObject(0).has("plan"));
    }
}
