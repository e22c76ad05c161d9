package com.drataLor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.base.utils.Account;
import com.drataLor.activity.IP116sMainActivity;
import com.norreria.LoginTest;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.norreria.LoginTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The way to the camera the tests share: sign in, pick the IP116S in the device list, open its route. */
final class Camera {
    static final String GID = "0001a1b2c3d4e502";
    /** owner@example.com's camera, for the tests that change what the camera keeps */
    static final String YARD = "0001a1b2c3d4e5f2";

    private Camera() {
    }

    /** Waits until activity starts one of cls (earlier starts of other screens are passed over). */
    static Intent started(Activity activity, Class<?> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Signs in and opens the device list (MainActivity) it starts. */
    static MainActivity deviceList(String email, String password) throws InterruptedException {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        LoginActivity login = LoginTest.signIn(email, password);
        return Robolectric.buildActivity(MainActivity.class, started(login, MainActivity.class)).setup().get();
    }

    /** Taps the row of gid in the device list once the camera is online; returns the intent its route starts. */
    static Intent pick(MainActivity main, String gid) throws InterruptedException {
        ListView list = main.findViewById(com.chuango.aw1ip116.R.id.aw1_left_fastListView);
        int[] row = {-1};
        waitFor(() -> {
            ListAdapter a = list.getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                Account ac = (Account) a.getItem(i);
                if (gid.equals(ac.getGid()) && ac.getOnline() == 1) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.getAdapter().getView(row[0], null, list).findViewById(com.chuango.aw1ip116.R.id.item_rlt).performClick();
        return started(main, IP116sMainActivity.class);
    }

    /** From the program's start to the camera's live view (route module_ip116s/IP116sMainActivity). */
    static ActivityController<IP116sMainActivity> open() throws InterruptedException {
        return Robolectric.buildActivity(IP116sMainActivity.class, pick(deviceList("demo@example.com", "demo1234"), GID)).setup();
    }

    /** The yard camera's live view, as owner@example.com. */
    static IP116sMainActivity openYard() throws InterruptedException {
        return Robolectric.buildActivity(IP116sMainActivity.class, pick(deviceList("owner@example.com", "owner1234"), YARD)).setup().get();
    }

    /** Clicks view id of the activity and returns the screen that then fills content_frame. */
    @SuppressWarnings("unchecked")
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
