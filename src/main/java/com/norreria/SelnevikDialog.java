/*
 * Shows two kinds of modal feedback held in static fields: one reusable warning dialog with an OK
 * button, and a timed waiting dialog that closes itself after a delay. The two are linked, because
 * pressing OK or any other dismissal of the warning calls showUploading.close(). The waiting
 * dialog is rebuilt on every show call, and a background timer task decides when it closes.
 */
package com.norreria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.aw1s.R;

public class SelnevikDialog {

	public static String TAG = "Dialog-->";

	/**
	 * Shared across calls, so a warning still on screen is reused and its text replaced instead of
	 * a second dialog being stacked.
	 */
	private static AlertDialog customDialog;

	public static void showMessageDialog(Context context, String message) {
		showDialog(context, -1, message);
	}

	public static void showMessageDialog(Context context, int content) {
		showDialog(context, content, null);
	}

	/**
	 * A content of -1 means no resource id, so the string message is used instead; if message is
	 * also null, the text keeps its layout default.
	 */
	private static void showDialog(Context context, int content, String message) {
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new AlertDialog.Builder(context).create();
			// show() runs before setContentView on the window, so the custom layout replaces the
			// dialog's content on every call, including when the existing dialog is reused.
			customDialog.show();
		}
		customDialog.setCanceledOnTouchOutside(true);
		Window window = customDialog.getWindow();
		window.setContentView(R.layout.selnevik_dialog_warning);
		Button ok = (Button) window.findViewById(R.id.custom_dialog_ok);
		TextView txt = (TextView) window.findViewById(R.id.remind_text);
		if (content != -1)
			txt.setText(content);
		else if (message != null)
			txt.setText(message);
		RelativeLayout reaSearch = (RelativeLayout) window
				.findViewById(R.id.remind_dialog);
		reaSearch.setVisibility(View.GONE);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUploading.close();
				customDialog.dismiss();
			}
		});
		// Runs on any dismissal, including a touch outside, so the waiting dialog never outlives
		// the warning.
		customDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						showUploading.close();
					}
				});
	}

	public static class showUploading {
		public static Activity act;
		private static Dialog dialog;
		/**
		 * Set to true when a timed dialog starts and to false by close(); the timer acts only
		 * while it is true, so a manual close stops a pending finish.
		 */
		public static boolean boolTishi = false;
		public static AsyncTask<Void, Void, Void> thread;

		/**
		 * Any dialog still showing is dismissed and the reference cleared before building, so only
		 * one waiting dialog exists; a null ctx leaves dialog null.
		 */
		private static void init(Context ctx) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;

			if (ctx == null) {
				return;
			}
			dialog = new Dialog(ctx, R.style.myDialog);
			View contentView = LayoutInflater.from(ctx).inflate(
					R.layout.selnevik_dialog_uploading, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Back dismisses the dialog even though it is not cancelable, and returning true
			// swallows every other key.
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
					}
					return true;
				}

			});
			dialog.setCancelable(false);

		}

		/** 弹出消息。有等待标志。 */
		public static void show(Context c, final int time) {
			// Cancelling the previous timer keeps its onPostExecute from running, so an older
			// delay cannot close this new dialog. time is in milliseconds, and SystemClock.sleep
			// is not interruptible, so a cancelled task still sleeps out its time.
			if (c == null) {
				return;
			}
			if (thread != null) {
				thread.cancel(true);
			}
			init(c);
			dialog.show();
			boolTishi = true;
			thread = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						SystemClock.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// After time ms, for example 3000, the dialog closes and act, if set, is
					// finished, unless close() has already run.
					if (dialog.isShowing() && boolTishi) {
						close();
						if (act != null) {
							act.finish();
						}
					}

				}
			}.execute();

		}

		/** 弹出消息。 */
		public static void showNoDialog(Context c, final int time) {
			// Unlike show, the previous timer is cancelled before the null check, and on expiry
			// only the dialog closes; no activity is finished.
			if (thread != null) {
				thread.cancel(true);
			}
			if (c == null) {
				return;
			}
			init(c);
			dialog.show();
			boolTishi = true;
			thread = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						SystemClock.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (dialog.isShowing() && boolTishi) {
						close();
					}
				}
			}.execute();
		}

		/**
		 * The timer is cancelled only when a dialog was still showing; boolTishi is cleared in
		 * every case.
		 */
		public static void close() {
			boolTishi = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				if (thread != null) {
					thread.cancel(true);
				}
			}
		}
	}
}
