package com.syraLin;

import android.app.Dialog;

import com.base.livebus.LiveDataBus;
import com.syraLin.activity.CallActivity;
import com.syraLin.activity.WDB80MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** An alarm of the doorbell that is no call (not event 35) shows the alarm popup, not the call screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @After
    public void close() {
        // the alarm popup stays in a static field: closed here, the next test's popup does not close it in an ended run
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        Doorbell80.close();
    }

    @Test
    public void otherEventShowsThePopupNotTheCall() throws Exception {
        WDB80MainActivity home = Doorbell80.open().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // the cloud-plan prompt
        Dialog before = ShadowDialog.getLatestDialog();
        String alarm = new JSONObject().put("deviceID", Doorbell80.GID).put("itemEvent", "36").put("itemID", "1")
                .put("itemName", "Doorbell").put("alarmType", "1").put("timeZone", "+01:00").put("dst", "0")
                .put("timeStamp", System.currentTimeMillis() / 1000).toString();
        LiveDataBus.get("key_alarm_event", String.class).post(alarm);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(CallActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }
    }

    @Test
    public void alarmOfADeviceNotInTheListShowsThePopup() throws Exception {
        Doorbell80.open().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // the cloud-plan prompt
        Dialog before = ShadowDialog.getLatestDialog();
        // a doorbell that was taken out of this account (no account for its id)
        String alarm = new JSONObject().put("deviceID", "000pa1b2c3d4e5ff").put("itemEvent", "36").put("itemID", "1")
                .put("itemName", "Doorbell").put("alarmType", "1").put("timeZone", "+01:00").put("dst", "0")
                .put("timeStamp", System.currentTimeMillis() / 1000).toString();
        LiveDataBus.get("key_alarm_event", String.class).post(alarm);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }
}
