/*
 * Shows toasts through one shared Toast built on the application context, so a new message
 * replaces the text of the current toast instead of queuing another. All three full methods are
 * synchronized on the class and swallow any exception by printing it. Because the Toast is shared,
 * settings applied by one call carry over to later calls.
 */
package com.selnevik.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.selnevik.MainApplication;

/**
 * Selnevik Toast 全局Toast统一管理
 * 
 * @see {@link Toast}， {@link ToastUtil};
 */
public class ToastUtil {
	public static final String TAG = "ToastUtil";
	/**
	 * Created on first use and then reused for every message.
	 */
	public static Toast toast;

	/**
	 * 显示---Toast信息
	 * 
	 * @param text
	 */
	public static void showToast(final String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}
	
	public static void showToast(final int text) {
		showToast(text, Toast.LENGTH_SHORT);
	}
	
	public static void showToastCenter(final String text) {
		showToastCenter(text, Toast.LENGTH_SHORT);
	}
	/**
	 * 当前Toast的显示时长：LENGTH_SHORT & LENGTH_LONG
	 * 
	 * @param text
	 * @param duration
	 */
	public synchronized static void showToast(final String text,
			final int duration) {
		try {
			if (toast != null) {
				toast.setText(text);
				toast.setDuration(duration);
			} else {
				toast = Toast.makeText(MainApplication.getInstance(), text, duration);
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized static void showToastCenter(final String text,
			final int duration) {
		try {
			if (toast != null) {
				toast.setText(text);
				toast.setDuration(duration);
			} else {
				toast = Toast.makeText(MainApplication.getInstance(), text, duration);
			}
			// Gravity is set on the shared toast and never reset, so later showToast calls also
			// appear centred.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized static void showToast(final int resID,
			final int duration) {
		try {
			if (toast != null) {
				// Resolves the string resource id into text on the reused toast.
				toast.setText(resID);
				toast.setDuration(duration);
			} else {
				toast = Toast.makeText(MainApplication.getInstance(), resID, duration);
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
