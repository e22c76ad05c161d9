package com.drataLor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drataLor.activity.IP116sMainActivity;
import com.norreria.Flow;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.norreria.Flow.started;
import static com.norreria.LoginTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The way to the camera the tests share: sign in, pick the IP116S in the device list, open its route. */
final class Camera {
    static final String GID = "0001a1b2c3d4e502";
    /** owner@example.com's camera, for the tests that change what the camera keeps */
    static final String YARD = "0001a1b2c3d4e5f2";
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Camera() {
    }

    /** A screen the test opened, ended by close() after the test. */
    static <T extends ActivityController<?>> T keep(T controller) {
        OPEN.add(controller);
        return controller;
    }

    /** The screen the test opened last, to act on it as the system does (recreate it). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> last() {
        return (ActivityController<T>) OPEN.get(OPEN.size() - 1);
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
    }

    /** Signs in on login (built from a launcher or notification intent) and opens the device list it starts. */
    static ActivityController<MainActivity> deviceList(ActivityController<LoginActivity> login, String email, String password)
            throws InterruptedException {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // animations off, as on a test phone (the update screen's endless pulse would hold the paused looper)
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        LoginActivity l = keep(Flow.registered(login::setup)).get();
        l.findViewById(com.chuango.aw1ip116.R.id.wel_signIn_btn).performClick();
        ((android.widget.EditText) l.findViewById(com.chuango.aw1ip116.R.id.loginEditEmail)).setText(email);
        ((android.widget.EditText) l.findViewById(com.chuango.aw1ip116.R.id.loginEditPass)).setText(password);
        l.findViewById(com.chuango.aw1ip116.R.id.loginBtnLogin).performClick();
        return keep(Robolectric.buildActivity(MainActivity.class, started(l, MainActivity.class)).setup());
    }

    static ActivityController<MainActivity> deviceList(String email, String password) throws InterruptedException {
        return deviceList(Robolectric.buildActivity(LoginActivity.class), email, password);
    }

    /** Taps the row of gid in the device list once the camera is online and has told its settings, leaves the list; returns the route's intent. */
    static Intent pick(ActivityController<MainActivity> list, String gid) throws InterruptedException {
        MainActivity main = list.get();
        Flow.settled(gid);
        Intent route = Flow.pick(main, gid, IP116sMainActivity.class);
        list.pause().stop();
        return route;
    }

    /** Opens the screen an intent names, kept for close(). */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return keep(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    /** From the program's start to the camera's live view (route module_ip116s/IP116sMainActivity). */
    static IP116sMainActivity open() throws InterruptedException {
        return open(IP116sMainActivity.class, pick(deviceList("demo@example.com", "demo1234"), GID));
    }

    /** The yard camera's live view, as owner@example.com. */
    static IP116sMainActivity openYard() throws InterruptedException {
        return open(IP116sMainActivity.class, pick(deviceList("owner@example.com", "owner1234"), YARD));
    }

    /** Clicks view id of the activity and returns the screen that then fills content_frame. */
    static <T extends Fragment> T tap(FragmentActivity a, int id) {
        a.findViewById(id).performClick();
        return shown(a);
    }

    /** The screen in content_frame once pending transactions have run. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        return (T) a.getSupportFragmentManager().findFragmentById(com.module.drataLor.R.id.content_frame);
    }

    /** The content view of the popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
