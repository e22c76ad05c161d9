/*
 * Shows toasts from a string or a string resource, either at the default position or centred.
 * Overloads without a duration use Toast.LENGTH_SHORT. Each full overload catches any exception
 * from building or showing the toast and only prints it, so callers never see a failure.
 */
package com.drataLor;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast Util
 */
public class ToastUtil {

	public static final  String TAG = "ToastUtil";



	public static void showToast(final Context context,final String content) {
		showToast(context, content, Toast.LENGTH_SHORT);
	}
	public static void showToast(final Context context,final int resId)
	{
		showToast(context, resId, Toast.LENGTH_SHORT);
	}
	public static void showToastCenter(final Context context,final String content) {
		showToastCenter(context, content, Toast.LENGTH_SHORT);
	}

	/**
	 * Being static and synchronized, these overloads lock the ToastUtil class, so toasts are built
	 * one at a time.
	 */
	public static synchronized void showToast(final Context context,final String content,
		final int duration)
	{
		try{
			Toast.makeText(context, content, duration).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static synchronized void showToastCenter(final Context context,final String content,
		final int duration) {
		try{
			Toast toast = Toast.makeText(context, content, duration);
			// Centred on screen with no x or y offset.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static synchronized void showToast(final Context context,final int resId,
		final int duration)
	{
		try{
			Toast.makeText(context, resId, duration).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
