package com.prisaTec;

import android.animation.ValueAnimator;
import android.content.Intent;

import com.cloud.CloudApp;
import com.norreria.Flow;
import com.norreria.LoginTest;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;
import com.prisaTec.activity.DB20MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.norreria.Flow.started;

/** The way to the doorbell the tests share: sign in, pick the WDB70 in the device list, open its route. */
final class Doorbell {
    static final String GID = "000aa1b2c3d4e503";

    private Doorbell() {
    }

    /** Signs in as demo@example.com and taps the doorbell in the device list once it is online. */
    static Intent pick() throws InterruptedException {
        return pick("demo@example.com", "demo1234");
    }

    /** Signs in: the device list (MainActivity) it opens. */
    static ActivityController<MainActivity> signIn(String email, String password) throws InterruptedException {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // animations off, as on a test phone (a repeating fade can keep the paused looper in one frame)
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        LoginActivity login = LoginTest.signIn(email, password);
        Intent main = started(login, MainActivity.class);
        ActivityController<MainActivity> list = keep(Robolectric.buildActivity(MainActivity.class, main).setup());
        CloudApp.session(list.get(), email); // its cloud login, sent alongside
        return list;
    }

    /** Signs in and taps the doorbell in the device list once it is online. */
    static Intent pick(String email, String password) throws InterruptedException {
        ActivityController<MainActivity> list0 = signIn(email, password);
        MainActivity main = list0.get();
        Intent next = Flow.pick(main, GID, DB20MainActivity.class);
        list0.pause().stop();
        return next;
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Remembers a screen a test opened, for close(). */
    static <T extends ActivityController<?>> T keep(T controller) {
        OPEN.add(controller);
        return controller;
    }

    /** Ends the screens the test opened, so that none of them still listens in the next test. */
    static void close() {
        for (ActivityController<?> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended by its own code
            }
        }
        OPEN.clear();
        Flow.closeAll(); // the login screens, and a fresh cache for the next test
    }

    /** From the program's start to the doorbell's home screen (route module_prisaTec/DB20MainActivity). */
    static ActivityController<DB20MainActivity> open() throws InterruptedException {
        ActivityController<DB20MainActivity> home = keep(Robolectric.buildActivity(DB20MainActivity.class, pick()).setup());
        Flow.settled(GID);
        return home;
    }
}
