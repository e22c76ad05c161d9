package com.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start: boots MainApplication under Robolectric with the API replacement on this
 * machine, starts the manifest's launcher activity and prints what its screen shows (texts and
 * clickable views); saves a screenshot to target/start-screen.png. Run with
 * mvn test -Dtest=StartApp (excluded from the normal test run). -Dstart.actions takes steps, split
 * by ';': click:ID, type:ID=TEXT, back, wait:SECONDS, pick:ID=N (a wheel's value, a list's row N),
 * scroll:ID=N (a list to its row N), touch:ID=X,Y (a tap; X,Y,X2,Y2 a drag), in fractions of the
 * view's size; the screen is printed after each step. ID#N is the N-th view (from 0) of that id.
 * A view is looked up in the popup or dialog on top first, then in the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        {
            System.out.println("MainApplication up: " + (MainApplication.getInstance() != null));
            Microphone.install();
            // the screens' sounds play through Robolectric's media player, which wants to know the files
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                    source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                System.out.println("The manifest names no launcher activity yet.");
                return;
            }
            Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
            ShadowLooper.idleMainLooper();
            show(activity);
            for (String step : System.getProperty("start.actions", "").split(";")) {
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("> " + step);
                String[] op = step.split(":", 2);
                String[] field = op.length > 1 ? op[1].split("=", 2) : op;
                View view = op.length > 1 && !op[0].equals("wait") ? find(activity, field[0]) : null;
                if (op[0].equals("click")) {
                    view.performClick();
                } else if (op[0].equals("type")) {
                    ((TextView) view).setText(field[1]);
                } else if (op[0].equals("pick") && view instanceof android.widget.NumberPicker) {
                    ((android.widget.NumberPicker) view).setValue(Integer.parseInt(field[1]));
                } else if (op[0].equals("pick") && view instanceof com.view.WheelView) {
                    ((com.view.WheelView) view).setSelection(Integer.parseInt(field[1]));
                } else if (op[0].equals("pick")) {
                    android.widget.AdapterView<?> list = list(view);
                    int row = Integer.parseInt(field[1]);
                    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                } else if (op[0].equals("scroll")) {
                    list(view).setSelection(Integer.parseInt(field[1]));
                } else if (op[0].equals("touch")) {
                    touch(view, field[1].split(","));
                } else if (op[0].equals("back")) {
                    activity.onBackPressed();
                }
                long seconds = op[0].equals("wait") ? Long.parseLong(op[1]) : 1;
                for (int i = 0; i < seconds * 10; i++) {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(50);
                }
                Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    ShadowLooper.idleMainLooper();
                }
                show(activity);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The view named ID or ID#N in the popup or dialog on top, else in the screen. */
    private static View find(Activity activity, String name) {
        String[] n = name.split("#");
        List<View> found = new java.util.ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, id(activity, n[0]), found);
            if (!found.isEmpty()) {
                break;
            }
        }
        return found.get(n.length > 1 ? Integer.parseInt(n[1]) : 0);
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** What the user sees, the top first: the popup window and the dialog showing, the screen. */
    private static List<View> roots(Activity activity) {
        List<View> roots = new java.util.ArrayList<>();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /** The list that view is or holds (a pull-to-refresh frame holds one). */
    private static android.widget.AdapterView<?> list(View view) {
        if (view instanceof android.widget.AdapterView) {
            return (android.widget.AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.AdapterView<?> list = list(((ViewGroup) view).getChildAt(i));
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

    private static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        List<View> roots = roots(activity);
        for (int i = 0; i < roots.size() - 1; i++) {
            System.out.println("  On top:");
            print(roots.get(i), "    ");
        }
        print(activity.getWindow().getDecorView(), "  ");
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
        } else if (view instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) view).getAdapter() != null) {
            System.out.println(indent + "[list of " + ((android.widget.AdapterView<?>) view).getAdapter().getCount() + "] " + name);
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
