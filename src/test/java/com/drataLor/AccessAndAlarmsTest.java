package com.drataLor;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.fragment.IP116AuthFragment;
import com.module.drataLor.R;
import com.norreria.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.CameraDevice;

import static com.drataLor.Camera.GID;
import static com.drataLor.Camera.YARD;
import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertTrue;

/** Job 7: shared users outside their access period get the access screen; alarms pop up through IP116sCtrl.armPushMsg. */
@RunWith(RobolectricTestRunner.class)
public class AccessAndAlarmsTest {

    @After
    public void closeScreens() {
        Camera.close();
    }

    private static String alarmShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView name = d == null || !d.isShowing() ? null : d.findViewById(R.id.pushmsg_name);
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void motionAlarmPopsUpOverTheLiveView() throws Exception {
        IP116sMainActivity live = Camera.open();
        CameraDevice.motion(GID);
        waitFor(() -> alarmShown() != null && !alarmShown().isEmpty());
    }

    @Test
    public void sharedUserOutsideTheAccessPeriodGetsTheAccessScreenAndNoAlarms() throws Exception {
        // the owner shares the yard camera with the guest for two days in 2000
        ActivityController<MainActivity> owner = Camera.deviceList("owner@example.com", "owner1234");
        String[] shared = new String[1];
        Observer<String> done = s -> shared[0] = s;
        LiveDataBus.get("AM_key_add_device_status_deviceid", String.class).observeForever(done);
        AMpubReq.INSTANCE.addDevice(CGI.getUacIp(), CGI.getUacToken(), "guest@example.com", YARD, "Europe-Berlin",
                CGI.AM_AUTH_GENERAL, "20000101-20000102", "", "", "");
        waitFor(() -> YARD.equals(shared[0]));
        LiveDataBus.get("AM_key_add_device_status_deviceid", String.class).removeObserver(done);
        owner.pause().stop();

        IP116sMainActivity cam = Camera.open(IP116sMainActivity.class, Camera.pick(Camera.deviceList("guest@example.com", "guest1234"), YARD));
        waitFor(() -> Camera.shown(cam) instanceof IP116AuthFragment);

        // the alarm reaches the app (every screen on the bus gets it at once), and no popup follows
        Dialog before = ShadowDialog.getLatestDialog();
        String[] alarm = new String[1];
        Observer<String> seen = s -> alarm[0] = s;
        LiveDataBus.get("key_alarm_event", String.class).observeForever(seen);
        CameraDevice.motion(YARD);
        waitFor(() -> alarm[0] != null && alarm[0].contains(YARD));
        LiveDataBus.get("key_alarm_event", String.class).removeObserver(seen);
        assertTrue("no alarm outside the period", ShadowDialog.getLatestDialog() == before);
    }
}
