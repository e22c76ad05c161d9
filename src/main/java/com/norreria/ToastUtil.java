/*
 * Static helpers that show a short or given-length toast from a string or a string resource,
 * optionally centered. Display calls are serialized on the class, and any exception is printed
 * instead of thrown.
 */
package com.norreria;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 显示Toast信息的工具类
 *
 */
public class ToastUtil {
    public static final String TAG = "ToastUtil";
    
    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }
    
    public static void showToast(Context context, int res) {
        showToast(context, res, Toast.LENGTH_SHORT);
    }

    /** 显示Toast信息, 居中显示 */
    public static void showToastCenter(Context context, String msg) {
        showToastCenter(context, msg, Toast.LENGTH_SHORT);
    }
    
    /** 显示Toast信息 */
    public static synchronized void showToast(Context context, String msg, int duration) {
        // Exceptions, such as a call from a thread without a Looper, are printed and swallowed, so
        // a failed toast never reaches the caller.
        try {
            Toast.makeText(context, msg, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** 显示Toast信息, 居中显示 */
    public static synchronized void showToastCenter(Context context, String msg, int duration) {
        try {
            Toast t = Toast.makeText(context, msg, duration);
            // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead
            // of its default position.
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 显示Toast信息 */
    public static synchronized void showToast(Context context, int res, int duration) {
        try {
            // res is a string resource id that Toast.makeText resolves.
            Toast.makeText(context, res, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
