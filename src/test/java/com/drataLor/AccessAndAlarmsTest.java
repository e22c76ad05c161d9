/*
 * Tests the camera live screen's access rules and alarm popups, with motion events sent through
 * CameraDevice. Camera helpers log in, list devices, pick and open a camera; share signs in as the
 * owner, shares the YARD camera through AMpubReq and waits for its device id on LiveDataBus. The
 * tests check that motion shows a popup with a name over the live view, that a shared user outside
 * their period gets IP116AuthFragment and an alarm event on the bus but no new dialog, and that a
 * shared user can rename the camera and delete it from their list. Camera.close runs after each
 * test.
 */
package com.drataLor;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.drataLor.activity.IP116sMainActivity;
import com.base.utils.Account;
import com.base.utils.acMger;
import com.drataLor.fragment.IP116AuthFragment;
import com.drataLor.fragment.IP116sLiveVideoFragment;
import com.drataLor.fragment.IP116sSettingShareFragment;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shared users outside their access period get the access screen; alarms pop up through IP116sCtrl.armPushMsg. */
@RunWith(RobolectricTestRunner.class)
public class AccessAndAlarmsTest {

    @After
    public void closeScreens() {
        Camera.close();
    }

    /** The name on the alarm popup still showing (the firmware prompt may open after it, over it). */
    private static String alarmShown() {
        // Every dialog shown so far is scanned, not only the latest, and the first one still
        // showing with a pushmsg_name view wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView name = d.isShowing() ? d.findViewById(R.id.pushmsg_name) : null;
            if (name != null) return name.getText().toString();
        }
        return null;
    }

    @Test
    public void motionAlarmPopsUpOverTheLiveView() throws Exception {
        IP116sMainActivity live = Camera.open();
        CameraDevice.motion(GID);
        // An empty name does not count as shown.
        waitFor(() -> alarmShown() != null && !alarmShown().isEmpty());
    }

    @Test
    public void sharedUserOutsideTheAccessPeriodGetsTheAccessScreenAndNoAlarms() throws Exception {
        share("yardguest@example.com", "20000101-20000102"); // two days in 2000

        ActivityController<MainActivity> list = Camera.deviceList("yardguest@example.com", "yardguest1234");
        IP116sMainActivity cam = Camera.open(IP116sMainActivity.class, Camera.pick(list, YARD));
        waitFor(() -> Camera.shown(cam) instanceof IP116AuthFragment);

        // the alarm reaches the app (every screen on the bus gets it at once), and no popup follows
        Dialog before = ShadowDialog.getLatestDialog();
        String[] alarm = new String[1];
        Observer<String> seen = s -> alarm[0] = s;
        // observeForever receives events without a lifecycle owner; the observer is removed after
        // the wait so it does not stay registered.
        LiveDataBus.get("key_alarm_event", String.class).observeForever(seen);
        CameraDevice.motion(YARD);
        // The alarm must reach the bus, naming YARD, before the no-popup check means anything.
        waitFor(() -> alarm[0] != null && alarm[0].contains(YARD));
        LiveDataBus.get("key_alarm_event", String.class).removeObserver(seen);
        assertTrue("no alarm outside the period", ShadowDialog.getLatestDialog() == before);

        // left, and picked again in the device list: the access screen again
        cam.findViewById(R.id.ip116s_title_left_imgb).performClick();
        assertTrue(cam.isFinishing());
        // Restart and resume bring the device list back to the front so YARD can be picked again.
        list.restart().resume();
        IP116sMainActivity again = Camera.open(IP116sMainActivity.class, Camera.pick(list, YARD));
        waitFor(() -> Camera.shown(again) instanceof IP116AuthFragment);
    }

    /** The owner shares the yard camera with email (auth general; period "" = always, or yyyymmdd-yyyymmdd). */
    private static void share(String email, String period) throws InterruptedException {
        ActivityController<MainActivity> owner = Camera.deviceList("owner@example.com", "owner1234");
        String[] shared = new String[1];
        Observer<String> done = s -> shared[0] = s;
        // The observer is registered before addDevice so the status event cannot be missed.
        LiveDataBus.get("AM_key_add_device_status_deviceid", String.class).observeForever(done);
        // Shares YARD with email under general authority, a time zone string and the given period,
        // with the last three arguments empty.
        AMpubReq.INSTANCE.addDevice(CGI.getUacIp(), CGI.getUacToken(), email, YARD, "Europe-Berlin",
                CGI.AM_AUTH_GENERAL, period, "", "", "");
        waitFor(() -> YARD.equals(shared[0]));
        LiveDataBus.get("AM_key_add_device_status_deviceid", String.class).removeObserver(done);
        // The owner's list is paused and stopped so the shared user's list opened next is the one
        // in front.
        owner.pause().stop();
    }

    @Test
    public void sharedUserRenamesAndLeavesTheCameraInItsShareSettings() throws Exception {
        share("yardvisitor@example.com", "");
        ActivityController<MainActivity> list = Camera.deviceList("yardvisitor@example.com", "yardvisitor1234");
        IP116sMainActivity cam = Camera.open(IP116sMainActivity.class, Camera.pick(list, YARD));
        IP116sSettingShareFragment settings = Camera.tap(cam, R.id.ip116s_video_set_imgv);
        ((EditText) settings.getView().findViewById(R.id.ip116s_set_share_et)).setText("Porch");
        cam.findViewById(R.id.ip116s_title_left_imgb).performClick();
        waitFor(() -> Camera.shown(cam) instanceof IP116sLiveVideoFragment); // Back pops the back stack
        // Leaving the settings saves the new name as the account's nickname for YARD.
        assertEquals("Porch", acMger.getAcMger().getAccount(YARD).getNickName());

        settings = Camera.tap(cam, R.id.ip116s_video_set_imgv);
        settings.getView().findViewById(R.id.btn_delete).performClick();
        // Confirming the delete dialog finishes the camera screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1).performClick();
        assertTrue(cam.isFinishing());
        list.restart().resume();
        ListView rows = list.get().findViewById(com.chuango.aw1ip116.R.id.aw1_left_fastListView);
        // Passes once no row's gid equals YARD; an empty list passes too.
        waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (YARD.equals(((Account) rows.getAdapter().getItem(i)).getGid())) return false;
            }
            return true;
        });
    }
}
