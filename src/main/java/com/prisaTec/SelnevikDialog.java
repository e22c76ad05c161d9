/*
 * Shows a one-button message dialog and a timed loading dialog, both kept in static fields so each
 * exists once per process. A call to showUploading.show or showNoDialog starts an AsyncTask that
 * sleeps for the given milliseconds and then closes the loading dialog, and show also finishes the
 * stored activity. Closing the message dialog also closes the loading dialog, and close clears the
 * flag that the timer checks, so an early close stops the timed finish.
 */
package com.prisaTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.prisaTec.R;

/**
 * 提示语
 *
 */
public class SelnevikDialog {
	public static String TAG = "Dialog-->";
	/**
	 * Shared across calls; a dialog still showing is reused, and its content is rebuilt on each
	 * call.
	 */
	private static AlertDialog customDialog;
	private static android.app.AlertDialog.Builder builder;

	public static void showMessageDialog(Context ctx, String msg) {
		showDialog(ctx, -1, msg);
	}

	public static void showMessageDialog(Context ctx, int msg) {
		showDialog(ctx, msg, null);
	}

	private static void showDialog(Context ctx, int msg, String strMsg) {
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new AlertDialog.Builder(ctx).create();
			customDialog.show();
		}

		customDialog.setCanceledOnTouchOutside(true);
		Window window = customDialog.getWindow();
		window.setContentView(R.layout.selnevik_dialog_warning);
		Button bt = (Button) window.findViewById(R.id.custom_dialog_ok);
		TextView text = (TextView) window.findViewById(R.id.remind_text);

		// -1 marks "no resource id", so the string argument is used instead; if both are absent
		// the text stays as in the layout.
		if (msg != -1) {
			text.setText(msg);
		} else if (strMsg != null) {
			text.setText(strMsg);
		}

		RelativeLayout remind_dialog = (RelativeLayout) window
				.findViewById(R.id.remind_dialog);
		remind_dialog.setVisibility(View.GONE);

		window.findViewById(R.id.view_2).setVisibility(View.GONE);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing OK closes any loading dialog before dismissing this one.
				showUploading.close();
				customDialog.dismiss();
			}
		});
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showUploading.close();
			}
		});
	}

	public static class showUploading {

		private static Dialog dialog;
		public static boolean boolTishi = false;
		public static AsyncTask<Void, Void, Void> thread;
		public static Activity act;

		/**
		 * Tears down any previous dialog and cancels its timer before building a new one; a null
		 * context leaves dialog null.
		 */
		private static void init(Context ctx) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			if (thread != null) {
				thread.cancel(true);
			}
			if (ctx == null) {
				return;
			}
			dialog = new Dialog(ctx, R.style.myDialog);
			dialog.addContentView(LayoutInflater.from(ctx).inflate(
					R.layout.selnevik_dialog_uploading, null),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// Consumes every key event, and Back alone dismisses, even though setCancelable(false)
			// blocks normal cancelling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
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

		/**
		 * Finishes act after time milliseconds unless close ran first, which clears boolTishi.
		 */
		public static void show(Context ctx, final int time) {
			if (ctx == null) {
				return;
			}
			init(ctx);
			dialog.show();
			boolTishi = true;
			thread = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the UI thread; both checks must hold, so a dialog closed or replaced
					// in the meantime is left alone.
					if (dialog.isShowing() && boolTishi) {
						close();
						if (act != null) {
							act.finish();
						}
					}
				}
			}.execute();
		}

		/**
		 * Same timer as show, but it never finishes an activity.
		 */
		public static void showNoDialog(Context ctx, final int time) {
			if (ctx == null) {
				return;
			}
			init(ctx);
			dialog.show();
			boolTishi = true;
			thread = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(time);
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
		 * Clears the flag first so a pending timer does nothing; the timer is cancelled only when
		 * the dialog was still showing.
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
