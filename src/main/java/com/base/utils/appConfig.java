package com.base.utils;

import android.content.Context;

import com.base.utils.task.MODULE;

/**
 * The app variant, chosen from the package name by initApp: 1 AW1PLUS (the default), 2 H4PLUS,
 * 3 H4PLUS_ERA (dwcx/OX), 4 OV2, 5 AWV, 6 AW1PLUS_AGL. Everything else here follows from it.
 */
public class appConfig {
    private static final String[] PACKAGES = {"com.chuango.aw1ip116", "com.chuango.h4plus",
            "com.chuango.ox", "com.chuango.ov2", "com.chuango.awv", "com.agl.awplus"};
    private static final String[] APP_NAMES = {"aw1_plus", "h4_plus", "oxp", "ov2", "awv", "awplus_agl"};

    public static int APP_PACKAGT_NAME = 1;
    /** Client type sent to the account and push servers. */
    public static String APP_TYPE = "dc";
    /** File name of the account photo under FCI.getDir(). */
    public static String PHOTO_FILE_NAME = "head.jpg";
    private static String packageName = PACKAGES[0];

    public static void initApp(String pkg) {
        packageName = pkg;
        APP_PACKAGT_NAME = 1;
        for (int i = 0; i < PACKAGES.length; i++) {
            if (PACKAGES[i].equals(pkg)) {
                APP_PACKAGT_NAME = i + 1;
            }
        }
    }

    /** App name the servers know this variant by. */
    public static String returnAPPName() {
        return APP_NAMES[APP_PACKAGT_NAME - 1];
    }

    /** Route of the variant's login screen, for StartModuleActivity. */
    public static String getLoginActivity() {
        switch (APP_PACKAGT_NAME) {
            case 2:
                return MODULE.H4_LoginActivity;
            case 3:
                return MODULE.H4ERA_LoginActivity;
            case 4:
                return MODULE.ov2_LoginActivity;
            case 6:
                return MODULE.DORMERIA_LoginActivity;
            default:
                return MODULE.AW1S_LoginActivity;
        }
    }

    /** Authority of the app's FileProvider (manifest: package + ".fileprovider"). */
    public static String getFileProvider() {
        return packageName + ".fileprovider";
    }

    /** Activity a notification tap opens when the app is not running. */
    public static String getTargetActiveLogin() {
        return "com.norreria.activity.LoginActivity";
    }

    /** Activity a notification tap opens while the app is in the background. */
    public static String getTargetActiveMain() {
        return "com.norreria.activity.MainActivity";
    }

    /**
     * Whether this variant handles the device (same table as ShareActivity.isCheckDevice); ctx is
     * not needed for it.
     */
    public static boolean isCheckDevice(String gid, Context ctx) {
        switch (APP_PACKAGT_NAME) {
            case 1:
                return CGI.isAW1Device(gid) || CGI.isIP116Device(gid) || CGI.isWDB70Device(gid) || CGI.isWDB80Device(gid);
            case 2:
                return CGI.isH4sDevice(gid) || CGI.isIP116Device(gid) || CGI.isWDB70Device(gid) || CGI.isWDB80Device(gid);
            case 3:
                return CGI.isH4sDevice(gid) || CGI.isIP116Device(gid);
            case 4:
                return CGI.isOV2Device(gid) || CGI.isIP116Device(gid) || CGI.isWDB80Device(gid);
            case 6:
                return CGI.isAW1Device(gid) || CGI.isIP116Device(gid) || CGI.isWDC560(gid);
            default:
                return false;
        }
    }
}
