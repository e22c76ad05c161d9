/*
 * Shows short or custom-length toasts from a string or resource id, either at the default position
 * or centred. Each full method is synchronized and prints and swallows any exception from building
 * or showing the toast.
 */
package com.prisaTec;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * toast提示类
 */
public class ToastUtil {

	public static final String TAG = "ToastUtil";

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToastCenter(Context context, String text) {
		showToastCenter(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Errors such as a bad context are printed and swallowed, so the call never throws.
	 */
	public static synchronized void showToast(final Context context, final String text,
			final int duration) {
		try {
			Toast.makeText(context, text, duration).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static synchronized void showToastCenter(final Context context, final String text,
			final int duration) {
		try {
			Toast toast = Toast.makeText(context, text, duration);
			// Gravity.CENTER with zero offsets puts the toast in the middle of the screen.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static synchronized void showToast(final Context context, final int resId,
			final int duration )
	{
		try
		{
			Toast.makeText(context, resId, duration).show();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
