package com.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.utils.appConfig;
import com.base.utils.task.MODULE;
import com.base.utils.task.StartModuleActivity;
import com.drataLor.activity.IP116sMainActivity;
import com.norreria.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Routing: a path through StartModuleActivity reaches its module's Taskimp handler, which starts the screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    @Test
    public void routesReachTheirModulesScreens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // the login route other modules take on LOGOUT_USER (module_aw1s -> TaskimpAw1s)
        StartModuleActivity.turn2Acitivity(from, appConfig.getLoginActivity());
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(MODULE.AW1S_LoginActivity, appConfig.getLoginActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // the device list's route to a camera, with the bundle a notification carries
        Bundle bundle = new Bundle();
        bundle.putString("notificationDeviceID", "0001a1b2c3d4e502");
        StartModuleActivity.turn2Acitivity(from, MODULE.IP116S_IP116sMainActivity, "0001a1b2c3d4e502", bundle);
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(IP116sMainActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("0001a1b2c3d4e502", camera.getStringExtra("notificationDeviceID"));
    }
}
