package com.base.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: the app's file folders, language, version, network checks and text checks,
 * plus a few flags shared between screens.
 */
public class FCI {
    /** File name prefixes of saved snapshots and recordings (album screens filter on them). */
    public static final String IP116Plus_PIC_FILE_NAME = "IP116 Plus_saved picture_";
    public static final String IP116Plus_VIDEO_FILE_NAME = "IP116 Plus_saved video_";
    public static final String WDB70_PIC_FILE_NAME = "WDB70_saved picture_";
    public static final String WDB70_VIDEO_FILE_NAME = "WDB70_saved video_";

    /** "1" while a forced WDB80 firmware update runs, "0" for an optional one, null otherwise. */
    public static String wdb80ForceUpdate = null;
    public static boolean aw1IsLogOut = false;
    public static boolean wdb80IsFirst = false;
    /** Set when an IP116 access-point setup has succeeded. */
    public static boolean Ap_set_succ = false;

    private static String packageName;
    private static String appDir;

    /** Called once at start: keeps the package name and the app's external files folder. */
    public static void initPackageName(Context ctx) {
        packageName = ctx.getPackageName();
        File dir = ctx.getExternalFilesDir(null);
        appDir = (dir != null ? dir : ctx.getFilesDir()).getAbsolutePath();
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    /** The app's own folder (external files dir). */
    public static String getDir() {
        new File(appDir).mkdirs();
        return appDir;
    }

    /** Folder for downloaded manuals. */
    public static String getAppPathDir() {
        return getDir();
    }

    public static String getSnapshotPathDir(String gid, String user) {
        return mkdirs(getDir() + "/" + user + "/Snapshot/" + gid);
    }

    public static String getSnapshotPath(String gid, String name, String user) {
        return getSnapshotPathDir(gid, user) + "/" + name;
    }

    public static String getRecordPathDir(String gid, String user) {
        return mkdirs(getDir() + "/" + user + "/Record/" + gid);
    }

    public static String getRecordPath(String gid, String name, String user) {
        return getRecordPathDir(gid, user) + "/" + name;
    }

    /** Folder for cloud videos saved to the phone. */
    public static String getCloudPathDir(String gid, String user) {
        return mkdirs(getDir() + "/" + user + "/Cloud/" + gid);
    }

    private static String mkdirs(String path) {
        new File(path).mkdirs();
        return path;
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /** Serialized copy of a list of Serializable items. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new ArrayList<T>(src));
        out.close();
        return (ArrayList<T>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /** Language sent to the servers: zh_CN gives "zh", other Chinese locales "cn", else the language code. */
    public static String getLanguage(Context ctx) {
        Locale locale = ctx.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        if ("zh".equals(lang) && !"cn".equalsIgnoreCase(locale.getCountry())) {
            return "cn";
        }
        return lang;
    }

    /** versionName of the installed app, "" if unknown. */
    public static String getAppVersion(Context ctx) {
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The name the servers know this app variant by. */
    public static String getAppName(Context ctx) {
        return appConfig.returnAPPName();
    }

    /** The phone's first non-loopback IPv4 address, "0.0.0.0" when there is none. */
    public static String GetHostIp(Context ctx) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces
        }
        return "0.0.0.0";
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True while the phone's Wi-Fi is joined to a network whose name contains ssid (a device hotspot). */
    public static boolean CheckCurrentSSID(Context ctx, String ssid) {
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null || !wm.isWifiEnabled() ? null : wm.getConnectionInfo();
        return info != null && info.getSSID() != null && info.getSSID().contains(ssid);
    }

    public static boolean checkGpsIsOpen(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Topic segment idx, e.g. the gid at 4 in "00s/01/x/300/<gid>/post/111". */
    public static String getTopicUID(String topic, int idx) {
        return topic.split("/")[idx];
    }

    /** Order of two version strings, part by part and numeric where both parts are numbers: below 0 when oldVer is older than newVer. */
    public static long compareVersion(String oldVer, String newVer) {
        String[] a = oldVer.split("\\.");
        String[] b = newVer.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            long d;
            if (isNumeric(x) && isNumeric(y)) {
                x = x.replaceFirst("^0+(?!$)", "");
                y = y.replaceFirst("^0+(?!$)", "");
                d = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            } else {
                d = x.compareTo(y);
            }
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    public static boolean isCheckEmail(String email) {
        return email != null && email.matches("^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)"
                + "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    }

    /** At least 6 printable characters, starting with a letter or digit, not all digits or all letters. */
    public static boolean getIsSpecialPass(String pwd) {
        return pwd != null && pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z][\\x21-\\x7e\\s*]{5,}$");
    }

    /**
     * Cuts a name to 30 characters, or to 20 units when it has non-ASCII characters (each counts
     * 2), keeping the caret where it was.
     */
    public static void limitEditTextSize(EditText edit) {
        String text = edit.getText().toString();
        boolean wide = false;
        for (int i = 0; i < text.length(); i++) {
            wide |= text.charAt(i) >= 0x80;
        }
        int limit = wide ? 20 : 30;
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            units += text.charAt(i) >= 0x80 ? 2 : 1;
            if (units > limit) {
                int caret = edit.getSelectionEnd();
                edit.setText(text.substring(0, i));
                edit.setSelection(Math.min(caret, i));
                return;
            }
        }
    }
}
