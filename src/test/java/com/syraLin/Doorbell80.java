package com.syraLin;

import android.animation.ValueAnimator;
import android.content.Intent;

import com.cloud.CloudApp;
import com.norreria.LoginTest;
import com.norreria.Flow;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;
import com.syraLin.activity.CallActivity;
import com.syraLin.activity.SettingsActivity;
import com.syraLin.activity.WDB80MainActivity;
import android.view.View;

import stubs.Wdb80Device;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.norreria.Flow.started;
import static com.norreria.LoginTest.waitFor;

/** The way to the WDB80 the tests share: sign in, tap "Back door" in the device list, open its route. */
final class Doorbell80 {
    static final String GID = "000pa1b2c3d4e504";
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Doorbell80() {
    }

    static <T extends ActivityController<?>> T keep(T controller) {
        OPEN.add(controller);
        return controller;
    }

    /** Ends the screens the test opened. */
    static void close() {
        for (ActivityController<?> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended by its own code
            }
        }
        OPEN.clear();
    }

    /** Signs in as demo@example.com and taps the WDB80 once it is online: the route's intent. */
    static Intent pick() throws InterruptedException {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        LoginActivity login = LoginTest.signIn("demo@example.com", "demo1234");
        Intent mainIntent = started(login, MainActivity.class);
        ActivityController<MainActivity> list0 = keep(Robolectric.buildActivity(MainActivity.class, mainIntent).setup());
        MainActivity main = list0.get();
        CloudApp.session(main, "demo@example.com");
        Intent next = Flow.pick(main, GID, WDB80MainActivity.class);
        list0.pause().stop();
        return next;
    }

    /** Rings the doorbell while home is open: the call screen it opens (frames paused: the ring animation). */
    static CallActivity call(ActivityController<WDB80MainActivity> home) throws InterruptedException {
        Wdb80Device.ring(GID);
        Intent call = started(home.get(), CallActivity.class);
        home.pause().stop();
        return keep(Robolectric.buildActivity(CallActivity.class, call).setup()).get();
    }

    /** Home, a ring, the doorbell's picture, then the call screen's settings button: the settings screen. */
    static SettingsActivity settings() throws InterruptedException {
        return settingsScreen().get();
    }

    /** The same, as its controller (to leave it and come back). */
    static ActivityController<SettingsActivity> settingsScreen() throws InterruptedException {
        CallActivity c = call(open());
        waitFor(() -> c.findViewById(com.module.syraLin.R.id.icon_iv).getVisibility() == View.GONE);
        c.findViewById(com.module.syraLin.R.id.callMenuSetting_iv).performClick();
        Intent s = started(c, SettingsActivity.class);
        return keep(Robolectric.buildActivity(SettingsActivity.class, s).setup());
    }

    /** From the program's start to the doorbell's home screen (route module_syraLin/WDB80MainActivity). */
    static ActivityController<WDB80MainActivity> open() throws InterruptedException {
        return keep(Robolectric.buildActivity(WDB80MainActivity.class, pick()).setup());
    }
}
