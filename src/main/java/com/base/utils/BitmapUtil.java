package com.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.jninative.CMCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Accessory pictures: downloaded once per accessory type into the app's cache folder, and the file
 * path kept in the cache under that type (read back with getAccessPicpath).
 */
public class BitmapUtil {

    /** Blocking: call off the main thread. Returns null when the download or decode fails. */
    public static Bitmap getBitmap(Activity activity, String url, String type) {
        File file = new File(activity.getCacheDir(), "access_" + type + ".png");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            CMCache.getCache().setAccessPicpath(type, file.getPath());
        }
        return bitmap;
    }
}
