/*
 * Drives the app's push handling under Robolectric: each test signs in through Flow, hands a data
 * message to MyFirebaseMessagingService, then reads the notification it posts and the intent its
 * tap carries on to the next screen. Flow's shared cache is reset before each test and its screens
 * are closed after, so sign-ins and foreground state do not leak between tests. The last test
 * changes the password from outside the app and checks that returning to the foreground ends in
 * the login screen.
 */
package com.app.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.drataLor.activity.IP116sMainActivity;
import com.module.aw1s.R;
import com.norreria.Flow;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notifications (a data message through the FCM stand-in) and the re-login check when the
 * app comes back to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Runs before every test so no cached sign-in or device data from an earlier test is seen.
     */
    @Before
    public void fresh() {
        Flow.freshCache();
    }

    /**
     * Closes the screens Flow opened, so the next test starts with no activity in the foreground.
     */
    @After
    public void close() {
        Flow.closeAll();
    }

    /** A data message as FCM hands it to the service. */
    private static void push(String gid, String alias, String itemEvent) {
        // The action is the one FCM delivers with; the extras stand for the message's data keys,
        // with timeStamp in seconds.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("deviceID", gid).putExtra("deviceAlias", alias).putExtra("timeZone", "+01:00")
                .putExtra("timeStamp", "1700000000").putExtra("dst", "0").putExtra("itemEvent", itemEvent)
                .putExtra("itemName", "Motion");
        // Creates the service and delivers one start command with startId 1, the way the system
        // hands it a message.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushInTheBackgroundNotifiesAndItsTapOpensTheDevice() throws Exception {
        MainActivity main = Flow.signInToMain("demo@example.com", "demo1234");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(nm);

        // Main is still in the foreground here, so the service shows nothing and the count stays
        // 0.
        push("0001a1b2c3d4e502", "Camera", "10"); // in the foreground: no notification
        assertEquals(0, notifications.size());

        Flow.background();
        push("0001a1b2c3d4e502", "Camera", "10");
        // The shadow looks the notification up by the id it was posted under, R.string.app_name.
        Notification shown = notifications.getNotification(R.string.app_name);
        assertNotNull(shown);
        assertEquals("channel_1", shown.getChannelId());
        assertNotNull(nm.getNotificationChannel("channel_1")); // made by MainActivity when it opened
        assertTrue(shown.extras.getString(Notification.EXTRA_TITLE).startsWith("Camera: "));
        // Worked: 1700000000 mod 86400 = 80000 s, which is 22:13:20 UTC; the +01:00 zone adds an
        // hour, giving 23:13:20, with the zone written as GMT+1.
        assertEquals("23:13:20  GMT+1", shown.extras.getString(Notification.EXTRA_TEXT));

        // the tap: back to the device list, which opens the camera through its route
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // While MainActivity is alive the tap goes straight to it; the device id rides along as
        // notificationDeviceID.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("0001a1b2c3d4e502", tap.getStringExtra("notificationDeviceID"));
        // The tap reaches main as a new intent, and only on coming back to the foreground does
        // main start the camera screen.
        Flow.controller(main).newIntent(tap);
        Flow.foreground(main);
        Intent camera = Flow.started(main, IP116sMainActivity.class);
        assertEquals("0001a1b2c3d4e502", camera.getStringExtra("notificationDeviceID"));
    }

    @Test
    public void pushFromADeviceOnGmtShowsTheZoneOnce() throws Exception {
        Flow.signInToMain("demo@example.com", "demo1234");
        Flow.background();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("deviceID", "0001a1b2c3d4e502").putExtra("deviceAlias", "Camera").putExtra("timeZone", "GMT")
                .putExtra("timeStamp", "1700000000").putExtra("dst", "0").putExtra("itemEvent", "10").putExtra("itemName", "Motion");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(R.string.app_name);
        // With timeZone "GMT" no offset is added, so the text keeps the UTC time 22:13:20 and
        // names the zone once.
        assertEquals("22:13:20  GMT", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tapAfterTheAppClosedSignsInAndCarriesTheDevice() throws Exception {
        Flow.signInToMain("demo@example.com", "demo1234", true);
        Flow.background();
        Flow.endScreens(); // the system ends the app's screens
        push("0001a1b2c3d4e502", "Camera", "10");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification(R.string.app_name).contentIntent).getSavedIntent();
        // With the screens ended, the tap points at LoginActivity instead of the device list.
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());

        // the login screen signs the remembered account in and hands the push on to the device list
        LoginActivity login = Flow.build(LoginActivity.class, tap);
        Intent list = Flow.started(login, MainActivity.class);
        assertEquals("0001a1b2c3d4e502", list.getStringExtra("notificationDeviceID"));
        // The pushed "+01:00" reaches the device list prefixed as "GMT+01:00".
        assertEquals("GMT+01:00", list.getStringExtra("timeZone"));
        MainActivity main = Flow.build(MainActivity.class, list);
        assertEquals("0001a1b2c3d4e502", Flow.started(main, IP116sMainActivity.class).getStringExtra("notificationDeviceID"));
    }

    @Test
    public void passwordChangedElsewhereLogsOutOnReturn() throws Exception {
        MainActivity main = Flow.signInToMain("moved@example.com", "moved1234", true);
        Flow.background();
        // another phone changes the password meanwhile
        List<String> changed = new ArrayList<>();
        LiveDataBus.get("AM_key_change_pwd", String.class).observeForever(changed::add);
        // Changes the password on the server as another phone would; the bus key reports "200"
        // once the server has replied, so waitFor holds the test until then.
        AMpubReq.INSTANCE.sendChangePassword(CGI.getUacIp(), "moved@example.com", "moved1234", "moved5678");
        waitFor(() -> changed.contains("200"));

        Flow.foreground(main); // the re-login check: 462 -> LOGOUT_USER
        String text = main.getString(R.string.user_delete_account);
        // The logout dialog shows its text in pushmsg_name; cancelling it must still lead to
        // LoginActivity.
        waitFor(() -> Flow.showing(R.id.pushmsg_name, text) != null);
        Flow.showing(R.id.pushmsg_name, text).findViewById(R.id.dialog_cancel).performClick();
        Flow.started(main, LoginActivity.class);
    }
}
