package com.norreria.hub;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.chuango.aw1ip116.R;
import com.norreria.Flow;
import com.norreria.LoginTest;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;
import com.norreria.aw1fragment.AW1SettingFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Drives the program from its start to the hub's screens: sign in, then pick the hub in the device list. */
final class HubApp {
    /** demo@example.com's hub. */
    static final String HUB = "0000a1b2c3d4e501";

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private HubApp() {
    }

    /** Signs in and opens the main screen the login starts; the login screen, covered by it, stops. */
    static MainActivity signIn(String email, String password) throws Exception {
        return launch(login -> {
            login.findViewById(R.id.wel_signIn_btn).performClick();
            ((EditText) login.findViewById(R.id.loginEditEmail)).setText(email);
            ((EditText) login.findViewById(R.id.loginEditPass)).setText(password);
            login.findViewById(R.id.loginBtnLogin).performClick();
        });
    }

    /** Starts the app again: the account it remembers signs in by itself. */
    static MainActivity relaunch() throws Exception {
        return launch(login -> { });
    }

    private static MainActivity launch(Consumer<LoginActivity> typing) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<LoginActivity> login = Flow.registered(() -> Robolectric.buildActivity(LoginActivity.class).setup());
        typing.accept(login.get());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login.get()).getNextStartedActivity()) != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        login.pause().stop();
        OPEN.add(main);
        OPEN.add(login);
        return main.get();
    }

    /** The controller of an activity this class opened, to move it through its life as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> c : OPEN) if (c.get() == activity) return (ActivityController<T>) c;
        throw new IllegalArgumentException("not opened here");
    }

    /** Opens the activity of intent, on top of those open. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(0, c);
        shadowMainLooper().idle(); // its first page
        return c.get();
    }

    /** Ends the activities a test opened (as leaving the app does), so that none keeps running. */
    static void close() {
        for (ActivityController<?> c : OPEN) {
            if (c.get().isDestroyed()) continue;
            if (!(c.get() instanceof LoginActivity)) c.pause().stop(); // the login screen stopped when covered
            c.destroy();
        }
        OPEN.clear();
    }

    /** Signs in as demo and picks the hub: its home screen, once it shows the hub online. */
    static MainActivity home() throws Exception {
        MainActivity main = signIn("demo@example.com", "demo1234");
        pick(main, HUB);
        waitFor(() -> main.findViewById(R.id.aw1_h_arm) != null && main.findViewById(R.id.aw1_h_arm).isClickable());
        Flow.settled(HUB);
        return main;
    }

    /** Taps the device list's row of gid. */
    static void pick(MainActivity main, String gid) throws Exception {
        ListView list = main.findViewById(R.id.aw1_left_fastListView);
        int[] row = {-1};
        waitFor(() -> (row[0] = rowOf(list, gid)) >= 0);
        list.getAdapter().getView(row[0], null, list).findViewById(R.id.item_rlt).performClick();
        shadowMainLooper().idle();
    }

    static int rowOf(ListView list, String gid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (gid.equals(((Account) list.getAdapter().getItem(i)).getGid())) return i;
        }
        return -1;
    }

    /** Waits for the content frame to show a fragment of type, and returns it. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                && main.getSupportFragmentManager().findFragmentById(R.id.content_frame).isResumed());
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Opens a settings page from the hub's home: menu, settings, then the row. */
    static void settings(MainActivity main, int row) throws Exception {
        settings(main);
        shown(main, AW1SettingFragment.class);
        click(main, row);
    }

    /** The settings from the hub's home: its menu, then settings. */
    static void settings(MainActivity main) {
        click(main, R.id.action_right_right_image);
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setting_iv).performClick();
        shadowMainLooper().idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowMainLooper().idle();
    }

    /** The next value the program posts on the bus key (null until it comes). */
    static <T> AtomicReference<T> next(String key, Class<T> type) {
        AtomicReference<T> got = new AtomicReference<>();
        LiveDataBus.get(key, type).observeForever(new Observer<T>() {
            @Override
            public void onChanged(T value) {
                got.set(value);
                LiveDataBus.get(key, type).removeObserver(this);
            }
        });
        return got;
    }

    /** Becomes true when the hub next reports its state (1001) to the program. */
    static AtomicBoolean hubReport() {
        AtomicBoolean got = new AtomicBoolean();
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(new Observer<ResqMsg>() {
            @Override
            public void onChanged(ResqMsg m) {
                if (!HUB.equals(m.getDeviceId()) || !m.getMsg().contains("\"cmd\":1001")) return;
                got.set(true);
                LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(this);
            }
        });
        return got;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        LoginTest.waitFor(done);
    }
}
