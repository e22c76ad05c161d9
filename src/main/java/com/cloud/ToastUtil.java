/*
 * Thin wrappers around Toast.makeText that default to a short duration and can place the toast at
 * the screen centre. Any exception raised while building or showing a toast is caught and only its
 * stack trace is printed, so callers never see a failure.
 */
package com.cloud;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static final String TAG = "ToastUtil";

    public static void showToast(Context mContext, String mStr) {
        showToast(mContext, mStr, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context mContext, int mResId) {
        showToast(mContext, mResId, Toast.LENGTH_SHORT);
    }

    /**
     * Toast显示在中间
     */
    public static void showToastCenter(Context mContext, String mStr) {
        showToastCenter(mContext, mStr, Toast.LENGTH_SHORT);
    }

    /**
     * Synchronized on the class, so toasts from different threads are created one at a time.
     */
    public static synchronized void showToast(Context mConect, String mStr,
                                              int mDuration) {
        try {
            Toast.makeText(mConect, mStr, mDuration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toast显示在中间
     */
    public static synchronized void showToastCenter(Context mConect, String mStr,
                                                    int mDuration) {
        try {
            Toast mToast = Toast.makeText(mConect, mStr, mDuration);
            // Zero x and y offsets keep the toast exactly at the centre.
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void showToast(Context mConect, int mResId,
                                              int mDuration) {
        try {
            Toast.makeText(mConect, mResId, mDuration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
