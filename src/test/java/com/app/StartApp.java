package com.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: boots MainApplication under Robolectric with the API replacement on this
 * machine, starts the manifest's launcher activity and prints what its screen shows (texts and
 * clickable views, dialogs and pop-ups over it, a list's length); saves a screenshot to
 * target/start-screen.png. Run with mvn test -Dtest=StartApp (excluded from the normal test run).
 * -Dstart.actions takes steps, split by ';': click:ID, tap:TEXT, type:ID=TEXT (TEXT {mail}: the code of
 * the last mail the API replacement printed), pick:ID=N (a wheel's
 * value, a list's row N), scroll:ID=N (a list to its row N), touch:ID=X,Y (a tap; X,Y,X2,Y2 a drag),
 * in fractions of the view's size, photo:FILE, wifi:SSID (the phone joins that network in its settings
 * and the user comes back; wifi:SSID=PASSWORD a secured one), back (the Back key), home (the Home key),
 * allow (on the phone's settings page the screen opened, the user turns on drawing over other apps
 * and comes back), wait:SECONDS; the screen is printed after each.
 * ID#N is the N-th view (from 0) of that id; views are looked up in the window on top first, and
 * a step fails at a dialog or pop-up that takes the touches, as on a phone (it is printed). A
 * screen that the shown one starts comes up in its place; one that finishes hands its result back
 * to the screen below it. The phone's microphone is a steady tone (Microphone). Services the app
 * starts run (a window one shows over other apps is shown and searched as a dialog); the app's launch intent
 * in a new task brings its screens back to the front.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** The open screens, the shown one last, each with the intent it was asked for a result with (or null). */
    private final List<Object[]> screens = new ArrayList<>();
    /** The request outside the app (a picture from the gallery) that the shown screen waits on. */
    private Intent asked;
    /** While the phone is on a device's hotspot: the network it was on before (it goes back there when the hotspot closes). */
    private android.net.wifi.WifiInfo before;
    /** The phone's settings page for drawing over other apps that the shown screen opened (or null). */
    private Intent overlayPage;
    /** The task's intent (the launcher's); whether the Home key sent the app to the background. */
    private Intent task;
    private boolean home;
    /** The app's running services by class name, and the starts so far (each start's id). */
    private int starts;
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();

    @Test
    public void start() throws Exception {
        System.out.println("MainApplication up: " + (MainApplication.getInstance() != null));
        Microphone.install();
        com.norreria.ServerConsole.listen(); // the mails the API replacement prints, for type:ID={mail}
        // the screens' sounds play through Robolectric's media player, which wants to know the files
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        // endless animations (a ringing call, a spinning progress) would keep each step's idling from ending
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.animation.ValueAnimator.class, "setDurationScale",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(float.class, 0f));
        // a view that draws itself again on every frame (the WDB80 call's ring) is drawn as the clock goes on
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("The manifest names no launcher activity yet.");
            return;
        }
        // the phone's Wi-Fi, on no network yet: nothing scanned, an empty lease
        android.net.wifi.WifiManager phoneWifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(phoneWifi).setScanResults(new ArrayList<>());
        shadowOf(phoneWifi).setDhcpInfo(new android.net.DhcpInfo());
        task = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        open(main, null);
        show();
        for (String step : System.getProperty("start.actions", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String[] op = step.split(":", 2);
            Activity activity = activity();
            String[] field = op.length > 1 ? op[1].split("=", 2) : op;
            if (op[0].equals("click")) {
                find(op[1]).performClick();
            } else if (op[0].equals("tap")) {
                tap(withText(op[1]));
            } else if (op[0].equals("type")) {
                ((TextView) find(field[0])).setText(!field[1].equals("{mail}") ? field[1]
                        : com.norreria.ServerConsole.last("mail to [^:]*: [a-z -]*code (\\d+)"));
            } else if (op[0].equals("pick") && find(field[0]) instanceof android.widget.NumberPicker) {
                ((android.widget.NumberPicker) find(field[0])).setValue(Integer.parseInt(field[1]));
            } else if (op[0].equals("pick") && find(field[0]) instanceof com.view.WheelView) {
                ((com.view.WheelView) find(field[0])).setSelection(Integer.parseInt(field[1]));
            } else if (op[0].equals("pick")) {
                AdapterView<?> list = list(find(field[0]));
                int row = Integer.parseInt(field[1]);
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            } else if (op[0].equals("scroll")) {
                list(find(field[0])).setSelection(Integer.parseInt(field[1]));
            } else if (op[0].equals("touch")) {
                touch(find(field[0]), field[1].split(","));
            } else if (op[0].equals("photo")) {
                // the user picks the file in the gallery (or camera) that the screen asked for
                shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(op[1]).getAbsoluteFile())));
            } else if (op[0].equals("wifi")) {
                // the user joins the Wi-Fi network op[1] in the phone's settings, then comes back to the screen
                android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) activity.getApplicationContext()
                        .getSystemService(android.content.Context.WIFI_SERVICE);
                wifi.setWifiEnabled(true);
                android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
                boolean hotspot = field[0].startsWith(stubs.CameraDevice.HOTSPOT) || field[0].startsWith(stubs.Wdb70Device.HOTSPOT);
                before = !hotspot ? null : before != null ? before : wifi.getConnectionInfo();
                shadowOf(info).setSSID(field[0]); // the phone reports it in quotes
                shadowOf(wifi).setConnectionInfo(info);
                // its scan shows that network; the lease is this machine's, where the devices answer
                android.net.wifi.ScanResult seen = new android.net.wifi.ScanResult();
                seen.SSID = field[0];
                seen.capabilities = field.length > 1 ? "[WPA2-PSK-CCMP][ESS]" : "[ESS]";
                shadowOf(wifi).setScanResults(java.util.Collections.singletonList(seen));
                android.net.DhcpInfo lease = new android.net.DhcpInfo();
                lease.ipAddress = lease.gateway = lease.dns1 = 0x0100007f; // 127.0.0.1
                lease.netmask = 0xff; // 255.0.0.0
                shadowOf(wifi).setDhcpInfo(lease);
                top().pause().stop().restart().resume();
            } else if (op[0].equals("back")) {
                // the phone's Back key, to the window on top: a dialog, a pop-up or the screen itself
                View top = windows().get(0);
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else if (op[0].equals("home")) {
                // the phone's Home key: system dialogs close (reason "homekey"), the shown screen pauses and stops
                activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                ShadowLooper.idleMainLooper();
                top().pause().stop();
                home = true;
            } else if (op[0].equals("allow")) {
                // on the settings page the screen opened, the user turns on drawing over other apps and comes back
                if (overlayPage == null) {
                    throw new IllegalStateException("no settings page for drawing over other apps is open");
                }
                org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                top().pause().stop().restart();
                shadowOf(activity).receiveResult(overlayPage, Activity.RESULT_CANCELED, null);
                top().resume();
                overlayPage = null;
            }
            long seconds = op[0].equals("wait") ? Long.parseLong(op[1]) : 1;
            for (int i = 0; i < seconds * 10; i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                follow();
                if (before != null && !stubs.DeviceBridge.hotspotOpen()) {
                    // the hotspot the phone is on has closed: the phone goes back to the network it was on
                    shadowOf((android.net.wifi.WifiManager) activity().getApplicationContext()
                            .getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(before);
                    before = null;
                }
            }
            show();
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private Activity activity() {
        return top().get();
    }

    private ActivityController<?> top() {
        return (ActivityController<?>) screens.get(screens.size() - 1)[0];
    }

    /** Starts the screen of intent over the shown one; request: the intent it was asked with for a result. */
    private void open(Intent intent, Intent request) {
        ActivityController<? extends Activity> c;
        try {
            c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<?> below = screens.isEmpty() ? null : top();
        if (below != null) {
            below.pause();
        }
        screens.add(new Object[] {c, request});
        c.setup();
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                screens.remove(screens.size() - 2);
            }
        }
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // its first frame: what it shows at once
    }

    /** Brings up a screen that the shown one started, or the one below when the shown one finished. */
    private void follow() {
        run();
        Activity activity = activity();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            // outside the app (gallery, camera, the phone's settings): a photo or allow step answers it
            if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                overlayPage = next;
            } else {
                asked = next;
            }
            System.out.println("  (the screen opens the phone's " + next.getAction() + ")");
        } else if (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && next.filterEquals(task)) {
            // the app's launch intent in a new task: the phone brings the app's task to the front as it was
            if (home) {
                home = false;
                top().restart().resume();
            }
        } else if (next != null) {
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null
                    && !forResult.intent.filterEquals(next)) {
                // an earlier request outside the app
            }
            open(next, forResult != null ? forResult.intent : null);
        } else if (activity.isFinishing() && screens.size() > 1) {
            Object[] done = screens.remove(screens.size() - 1);
            ActivityController<?> below = top();
            ((ActivityController<?>) done[0]).pause();
            below.restart();
            if (done[1] != null) {
                shadowOf(below.get()).receiveResult((Intent) done[1], shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            below.resume();
            ((ActivityController<?>) done[0]).stop().destroy();
        }
    }

    /** Creates and starts the services the app started; destroys those it stopped. */
    private void run() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), i).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            services.get(name).withIntent(i).startCommand(0, ++starts);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            org.robolectric.android.controller.ServiceController<?> s = services.remove(i.getComponent().getClassName());
            if (s != null) {
                s.destroy();
            }
        }
    }

    /** The windows on screen, the topmost first: dialogs and pop-ups over the activity, a service's window. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        View decor = activity().getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        for (View v : (List<View>) ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews")) {
            if (v != decor && v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE && owner(v) == activity()) {
                shown.add(0, v);
            }
        }
        shown.add(decor);
        return shown;
    }

    /** The screen a window belongs to (a window of a screen below the shown one is not on screen). */
    private Activity owner(View window) {
        for (Object[] screen : screens) {
            if (((ActivityController<?>) screen[0]).get().getWindow().getDecorView() == window) {
                return ((ActivityController<?>) screen[0]).get();
            }
        }
        android.content.Context c = window.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : activity();
    }

    /** The view named ID or ID#N (the N-th, from 0) in the topmost window that holds one. */
    private View find(String name) {
        String[] n = name.split("#");
        int id = activity().getResources().getIdentifier(n[0], "id", activity().getPackageName());
        return reach(v -> v.getId() == id, "has the id " + name).get(n.length > 1 ? Integer.parseInt(n[1]) : 0);
    }

    /** The view showing text in the topmost window that holds one. */
    private View withText(String text) {
        return reach(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()), "shows " + text).get(0);
    }

    /**
     * The views that match in the topmost window that holds one. As on a phone, a window that takes
     * the touches (a dialog, a focusable pop-up) keeps a step from the windows under it.
     */
    private List<View> reach(java.util.function.Predicate<View> match, String what) {
        List<View> found = new ArrayList<>();
        List<View> shown = windows();
        for (View window : shown) {
            collect(window, match, found);
            if (!found.isEmpty()) {
                return found;
            }
            int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
            if (window != shown.get(shown.size() - 1) && (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0) {
                System.out.println("  the window on top, which takes the touches:");
                print(window, "    ");
                throw new IllegalStateException("a window on top covers what " + what + "; answer it first");
            }
        }
        throw new IllegalArgumentException("nothing on screen " + what);
    }

    private static void collect(View view, java.util.function.Predicate<View> match, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }

    /** The list that view is or holds (a pull-to-refresh frame holds one). */
    private static AdapterView<?> list(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** A finger down at the first point, moved through the others, up at the last. */
    private static void touch(View view, String[] xy) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10L, action,
                    view.getWidth() * Float.parseFloat(xy[i]), view.getHeight() * Float.parseFloat(xy[i + 1]), 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + xy.length * 10L, android.view.MotionEvent.ACTION_UP,
                view.getWidth() * Float.parseFloat(xy[xy.length - 2]), view.getHeight() * Float.parseFloat(xy[xy.length - 1]), 0));
    }

    /** Taps a view as a finger would: the clickable view or list row around it takes the tap. */
    private static void tap(View view) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performClick();
    }

    /** The activity with each window over it drawn where its gravity puts it. */
    private Bitmap screenshot() {
        List<View> shown = windows();
        View root = shown.get(shown.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = shown.size() - 1; i >= 0; i--) {
            View w = shown.get(i);
            int gravity = w.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) w.getLayoutParams()).gravity : Gravity.CENTER;
            int x = (bitmap.getWidth() - w.getWidth()) / 2;
            int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? bitmap.getHeight() - w.getHeight()
                    : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (bitmap.getHeight() - w.getHeight()) / 2;
            canvas.save();
            canvas.translate(w == root ? 0 : x, w == root ? 0 : y);
            w.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private void show() {
        System.out.println("Screen: " + activity().getClass().getName());
        if (shadowOf(activity()).isTaskMovedToBack() || home) {
            System.out.println("  (the app went to the background: the phone shows its home screen)");
        }
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (i < shown.size() - 1) {
                System.out.println("  over it, a window:");
            }
            print(shown.get(i), i < shown.size() - 1 ? "    " : "  ");
        }
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  (toast) " + toast);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() != View.NO_ID && view.getId() > 0 ? idName(view) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof android.widget.EditText ? "[field] " : view.isClickable() ? "[button] " : "";
            System.out.println(indent + kind + "\"" + ((TextView) view).getText() + "\" " + name);
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            System.out.println(indent + "[list of " + ((AdapterView<?>) view).getAdapter().getCount() + "] " + name);
        } else if (view.isClickable()) {
            System.out.println(indent + "[clickable " + view.getClass().getSimpleName() + "] " + name);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            return "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
