package com.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions a screen needs; only those not yet granted are requested.
 * No caller handles the result.
 */
public class PermissionUtils {
    private static final int REQUEST_PERMISSIONS = 10;
    private static final int REQUEST_SD = 11;
    private static final int REQUEST_LOCATION = 12;

    /** Camera, microphone, phone state and storage: live video, talk-back, snapshots. */
    public static void onRequestPermissions(Activity activity) {
        request(activity, REQUEST_PERMISSIONS, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Storage, for pictures, recordings and manuals. */
    public static void onRequestPermissionsSD(Activity activity) {
        request(activity, REQUEST_SD, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Location, which Android requires to read Wi-Fi names during device setup. */
    public static void onRequestPermissionsLocation(Activity activity) {
        request(activity, REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void request(Activity activity, int code, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code);
        }
    }
}
