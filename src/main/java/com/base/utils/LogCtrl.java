/*
 * Wraps android.util.Log and drops any message whose level is above one global threshold.
 * Instances carry a "homeLog/" tag built from a class or a string, while the static overloads take
 * a raw tag and apply the same threshold.
 */
package com.base.utils;

import android.util.Log;

public class LogCtrl {
    /**
     * Shared by all instances and static calls: a message is written when LOG_LEVEL is at least
     * its level, so the default 1 lets only errors through, 5 lets everything through, and 0 or
     * less silences all.
     */
    public static int LOG_LEVEL = 1;
    private static final int ERROR = 1;
    private static final int WARN = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;

    private final String TAG;

    public static LogCtrl getLog(final Class<?> clazz) {
        return new LogCtrl(shortClassName(clazz));
    }

    /**
     * Index 1 of a fresh stack trace is the method that called getLog(), so the tag is the
     * caller's simple class name; a nested class yields a name like "Outer$Inner".
     */
    public static LogCtrl getLog() {
        StackTraceElement[] traces = new RuntimeException().getStackTrace();
        String className = traces[1].getClassName();
        className = className.substring(className.lastIndexOf('.') + 1).trim();
        return getLog(className);
    }

    public static LogCtrl getLog(final String tag) {
        return new LogCtrl(tag);
    }

    protected LogCtrl(final String tag) {
        // Every instance tag gets the same prefix, so "CGI" logs as "homeLog/CGI".
        TAG = "homeLog/" + tag;
    }

    public void v(final String message) {
        if (LOG_LEVEL >= VERBOSE)
            Log.v(TAG, message);
    }

    public void v(final String message, final Throwable t) {
        if (LOG_LEVEL >= VERBOSE)
            Log.v(TAG, message, t);
    }

    public void d(final String message) {
        if (LOG_LEVEL >= DEBUG)
            Log.d(TAG, message);
    }

    public void d(final String message, final Throwable t) {
        if (LOG_LEVEL >= DEBUG)
            Log.d(TAG, message, t);
    }

    public void i(final String message) {
        if (LOG_LEVEL >= INFO)
            Log.i(TAG, message);
    }

    public void i(final String message, final Throwable t) {
        if (LOG_LEVEL >= INFO)
            Log.i(TAG, message, t);
    }

    public void w(final String message) {
        if (LOG_LEVEL >= WARN)
            Log.w(TAG, message);
    }

    public void w(final String message, final Throwable t) {
        if (LOG_LEVEL >= WARN)
            Log.w(TAG, message, t);
    }

    public void e(final String message) {
        if (LOG_LEVEL >= ERROR)
            Log.e(TAG, message);
    }

    public void e(final String message, final Throwable t) {
        if (LOG_LEVEL >= ERROR)
            Log.e(TAG, message, t);
    }

    /**
     * The static variants use tag as given, without the "homeLog/" prefix.
     */
    public static void e(String tag, final String message) {
        if (LOG_LEVEL >= ERROR)
            android.util.Log.e(tag, message);
    }

    public static void w(String tag, final String message) {
        if (LOG_LEVEL >= WARN)
            Log.w(tag, message);
    }

    public static void i(String tag, final String message) {
        if (LOG_LEVEL >= INFO)
            Log.i(tag, message);
    }

    public static void d(String tag, final String message) {
        if (LOG_LEVEL >= DEBUG)
            Log.d(tag, message);
    }

    public static void v(String tag, final String message) {
        if (LOG_LEVEL >= VERBOSE)
            Log.v(tag, message);
    }

    /**
     * Drops the package: "com.base.utils.CGI" becomes "CGI".
     */
    private static String shortClassName(final Class<?> clazz) {
        String className = clazz.getName();
        return className.substring(className.lastIndexOf('.') + 1).trim();
    }
}
