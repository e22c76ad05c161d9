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
 * by ';': click:ID, type:ID=TEXT, back, wait:SECONDS; the screen is printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        {
            System.out.println("MainApplication up: " + (MainApplication.getInstance() != null));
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
                if (op[0].equals("click")) {
                    activity.findViewById(id(activity, op[1])).performClick();
                } else if (op[0].equals("type")) {
                    String[] field = op[1].split("=", 2);
                    ((TextView) activity.findViewById(id(activity, field[0]))).setText(field[1]);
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

    private static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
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
