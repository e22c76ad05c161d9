/*
 * Java front for a key/value store held in native code: every operation forwards to a static
 * native method, so the data is shared by all callers of the single instance that getInstance
 * creates on first use.
 */
package com.base.jninative;

import java.util.ArrayList;
import java.util.List;

public class MemoryCache {
    private static MemoryCache instance = null;
    public boolean isAddSuccess = false;
    public static List<String> mAuthDeviceUpdateList = new ArrayList<String>();
    public static MemoryCache getInstance() {
        if (MemoryCache.instance == null) {
            MemoryCache.instance = new MemoryCache();
        }
        return MemoryCache.instance;
    }

    /**
     * Null keys or values are dropped silently rather than passed to native code.
     */
    public void set(String key, String value) {
        if (key != null && value != null) {
            native_set(key, value);
        }
    }
    public void clearMemoryCache() {
        native_clear();
    }
    public String[] getKeyset() {
        return native_get_keys();
    }
    public void removeKey(String key) {
        native_erase(key);
    }
    /**
     * Returns "" both for a null key and when native code returns null, so callers never get null.
     */
    public String get(String key) {
        if (key != null) {
            String value = native_get(key);
            if (value != null) {
                return value;
            }
        }
        return "";
    }
    /**
     * The typed readers pass the key straight through, without the null check that get applies.
     */
    public boolean get_boolean(String key) {
        return native_get_boolean(key);
    }
    public int get_int(String key) {
        return native_get_int(key);
    }
    public double get_double(String key) {
        return native_get_double(key);
    }
    private static native void native_set(String key, String value);
    private static native String native_get(String key);
    private static native String[] native_get_keys();
    private static native void native_clear();
    private static native boolean native_get_boolean(String key);
    private static native int native_get_int(String key);
    private static native double native_get_double(String key);
    private static native void native_erase(String key);
}
