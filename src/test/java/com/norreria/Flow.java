package com.norreria;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.am.mode.UibReturn;
import com.base.jninative.CMCache;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.FCI;
import com.module.aw1s.R;
import com.norreria.activity.ClipHeaderActivity;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the account tests share: opening screens (closed again after each test, so that their bus
 * observers do not answer the next test's replies), waiting for a screen to be started, signing in.
 */
public final class Flow {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    private static final Set<ActivityController<?>> STOPPED = new HashSet<>();

    private Flow() {
    }

    /** Opens a screen over the others, which stop as they do when a screen covers them. */
    public static <T extends Activity> T build(Class<T> cls, Intent intent) {
        for (ActivityController<?> c : OPEN) {
            stop(c);
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(c);
        return c.get();
    }

    private static void stop(ActivityController<?> c) {
        if (STOPPED.add(c)) {
            try {
                c.pause().stop();
            } catch (RuntimeException ignored) {
                // a screen that finished before it was shown
            }
        }
    }

    /** Back on screen: it restarts, as when the screen over it closes. */
    public static void resume(Activity screen) {
        ActivityController<?> c = controller(screen);
        if (STOPPED.remove(c)) {
            c.restart().resume();
        }
    }

    /**
     * A fresh install's cache. CMCache keeps the first Cache it made (with that test's Application)
     * for the whole JVM, so remember me, the password or a log-out would pass into later tests.
     */
    public static void freshCache() {
        Application app = RuntimeEnvironment.getApplication();
        for (String prefs : new String[]{"CACHE", "HISTORY"}) {
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        try {
            Field cache = CMCache.class.getDeclaredField("mCache");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CMCache.initCache(app);
        FCI.aw1IsLogOut = false;
    }

    /** Stops and destroys the screens the test opened, newest first; leaves a fresh cache. */
    public static void closeAll() {
        endScreens();
        freshCache();
    }

    /** The system ends the app's screens, newest first. */
    public static void endScreens() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            ActivityController<?> c = OPEN.get(i);
            try {
                stop(c);
                c.destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself
            }
        }
        OPEN.clear();
        STOPPED.clear();
    }

    /** Waits until activity starts one of cls (earlier starts of other screens are passed over). */
    public static Intent started(Activity activity, Class<?> cls) throws InterruptedException {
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

    /** Taps gid's row in the device list once it shows the device online: the intent of the route it starts. */
    public static Intent pick(MainActivity main, String gid, Class<?> route) throws InterruptedException {
        ListView rows = main.findViewById(R.id.aw1_left_fastListView);
        int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Account ac = (Account) rows.getAdapter().getItem(i);
                if (gid.equals(ac.getGid()) && ac.getOnline() == 1) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        rows.getAdapter().getView(row[0], null, rows).findViewById(R.id.item_rlt).performClick();
        return started(main, route);
    }

    /** Waits until gid's answers to the connections of the sign-in are in (none for 1.5 s): a late one still names the old state. */
    public static void settled(String gid) throws InterruptedException {
        long[] last = {System.currentTimeMillis()};
        Observer<ResqMsg> seen = m -> last[0] = gid.equals(m.getDeviceId()) ? System.currentTimeMillis() : last[0];
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(seen);
        try {
            waitFor(() -> System.currentTimeMillis() - last[0] > 1500);
        } finally {
            LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(seen);
        }
    }

    /** The login screen as the program opens it, with the sign-in form filled and sent. */
    public static LoginActivity signIn(String email, String password) throws InterruptedException {
        return signIn(email, password, false);
    }

    /**
     * The login screen once its registration with the server is answered (a sign-in tapped before
     * that only registers again), as when a user starts typing.
     */
    public static LoginActivity opened() throws InterruptedException {
        return registered(() -> build(LoginActivity.class, null));
    }

    /** What login opens (the login screen or its controller), once that screen's registration is answered. */
    public static <T> T registered(Supplier<T> login) throws InterruptedException {
        List<UibReturn> reg = new ArrayList<>();
        Observer<UibReturn> answered = reg::add;
        LiveDataBus.get("AM_key_user_reg_data", UibReturn.class).observeForever(answered);
        try {
            T opened = login.get();
            waitFor(() -> !reg.isEmpty());
            return opened;
        } finally {
            LiveDataBus.get("AM_key_user_reg_data", UibReturn.class).removeObserver(answered);
        }
    }

    /** Signs in, with "remember me" ticked when remember. */
    public static LoginActivity signIn(String email, String password, boolean remember) throws InterruptedException {
        LoginActivity login = opened();
        login.findViewById(R.id.wel_signIn_btn).performClick();
        ((EditText) login.findViewById(R.id.loginEditEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginEditPass)).setText(password);
        if (remember) {
            login.findViewById(R.id.loginSaveCheckbox).performClick();
        }
        login.findViewById(R.id.loginBtnLogin).performClick();
        return login;
    }

    /** Signs in and opens the device list the login screen starts. */
    public static MainActivity signInToMain(String email, String password) throws InterruptedException {
        return signInToMain(email, password, false);
    }

    public static MainActivity signInToMain(String email, String password, boolean remember) throws InterruptedException {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        Intent main = started(signIn(email, password, remember), MainActivity.class);
        return build(MainActivity.class, main);
    }

    /** The colour of the picture choosePhoto picks from the gallery. */
    public static final int PHOTO = 0xff2060c0;

    public static Uri choosePhoto(Activity host) throws Exception {
        return choosePhoto(host, PHOTO);
    }

    /**
     * After a tap on a head icon: agrees to the photo service (asked the first time), picks a picture
     * of colour from the gallery and crops it in ClipHeaderActivity, whose result (the crop) goes
     * back to host.
     */
    public static Uri choosePhoto(Activity host, int colour) throws Exception {
        Dialog consent = showing(R.id.custom_dialog_ok_1, null);
        if (consent != null) {
            consent.findViewById(R.id.custom_dialog_ok_1).performClick();
        }
        PopupWindow chooser = shadowOf(host.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        File picture = new File(host.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap chosen = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
            chosen.eraseColor(colour);
            chosen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ClipHeaderActivity.class.getName(), crop.getComponent().getClassName());
        ClipHeaderActivity clip = build(ClipHeaderActivity.class, crop);
        clip.findViewById(R.id.clip_ok).performClick();
        assertTrue(clip.isFinishing());
        ActivityController<?> back = controller(host);
        STOPPED.remove(back);
        back.restart(); // the result arrives before the host resumes
        shadowOf(host).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        back.resume();
        return shadowOf(clip).getResultIntent().getData();
    }

    /** The newest dialog on screen whose view id is shown (with text, when text is given), or null. */
    public static Dialog showing(int id, String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null && v.isShown() && (text == null || text.equals(((TextView) v).getText().toString()))) {
                return d;
            }
        }
        return null;
    }

    /** The controller of a screen the test opened. */
    public static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> c : OPEN) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalArgumentException(activity + " was not opened through Flow");
    }

    /** The user leaves the app: its process drops out of the foreground and its open screens stop. */
    public static void background() {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            stop(OPEN.get(i));
        }
    }

    /** The user comes back to screen: the process is in the foreground again and screen restarts. */
    public static void foreground(Activity screen) {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        resume(screen);
    }

    private static void setImportance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        p.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }
}
