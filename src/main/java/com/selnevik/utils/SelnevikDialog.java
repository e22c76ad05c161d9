/*
 * Static helpers that show one shared AlertDialog for messages on SystemUtility.activity, plus a
 * nested showUploading class that holds a single non-cancellable progress dialog and an optional
 * timeout task. Each message method reuses customDialog while it is showing and replaces its
 * content view, so a second message overwrites the first instead of stacking. Every message dialog
 * closes the progress dialog on OK and on dismiss. Each timed progress variant closes itself after
 * its delay, and most of them then open a timeout message through showMessageDialog, which ties
 * the two parts together. All state is static and touches views, so calls belong on the main
 * thread.
 */
package com.selnevik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.SystemUtility;
import com.selnevik.activity.LoginActivity;
import com.selnevik.event.DialogFinishEvent;

public class SelnevikDialog {

	public static String TAG = "ChuangoDialog-->";

	/**
	 * Shared by every show method; whichever method ran last decides the content, listeners and
	 * cancel behaviour of the one dialog.
	 */
	private static AlertDialog.Builder builder;
	private static AlertDialog customDialog;
	// ===================================================================//

	public static void showMessageDialog(String message) {
		// Goes to the overload that sets only the message text and hides both view_2 and
		// remind_dialog.
		showDialog(SystemUtility.activity, R.string.selnevik_note, message);
	}

	public static void showMessageDialog(int message) {
		showDialog(SystemUtility.activity, R.string.selnevik_note, message);
	}

	/**
	 * 正常时只显示一个确定按钮
	 * 
	 * @param title
	 * @param message
	 */
	public static void showDialog(Context cxt, String title, String message) {

		// A new dialog is built only when none is showing; the cxt argument is not used, and
		// SystemUtility.activity always owns the dialog.
		if ((customDialog == null || !customDialog.isShowing())) {
			builder = new AlertDialog.Builder(SystemUtility.activity);
			customDialog = builder.create();
			customDialog.show();
		}

		// Unlike the other variants, this one ignores outside touches, sets the title view and
		// shows view_2.
		customDialog.setCanceledOnTouchOutside(false);
		Window window = customDialog.getWindow();

		window.setContentView(R.layout.selnevik_dialog_warning);

		Button btnOK = (Button) window.findViewById(R.id.custom_dialog_ok);

		TextView content = (TextView) window
				.findViewById(R.id.remind_text);

		TextView remind_title=(TextView) window.findViewById(R.id.remind_Title);
		
		content.setText(message);
		remind_title.setText(title);
		// An empty title is replaced by the default note string.
		if(title.equals("")){
			remind_title.setText(SystemUtility.activity.getString(R.string.selnevik_note));
		}

		((RelativeLayout) window.findViewById(R.id.remind_dialog))
				.setVisibility(View.GONE);
		window.findViewById(R.id.view_2)
				.setVisibility(View.VISIBLE);

		// OK also closes the progress dialog, so a message shown over a spinner clears both.
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUploading.close();
				customDialog.dismiss();
			}

		});

		// Covers dismissal without the OK button, such as the back key, which would otherwise
		// leave the spinner up.
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showUploading.close();
			}
		});
	}

	/**
	 * 正常时只显示一个确定按钮
	 * 
	 * @param resourceint
	 * @param message
	 */
	private static void showDialog(Context cxt, int resourceint, String message) {
		if ((customDialog == null || !customDialog.isShowing())) {
			builder = new AlertDialog.Builder(SystemUtility.activity);
			customDialog = builder.create();
			customDialog.show();
		}

		// Outside touches dismiss here, and the dismiss listener below still closes the progress
		// dialog.
		customDialog.setCanceledOnTouchOutside(true);
		Window window = customDialog.getWindow();

		window.setContentView(R.layout.selnevik_dialog_warning);

		Button btnOK = (Button) window.findViewById(R.id.custom_dialog_ok);

		TextView content = (TextView) window
				.findViewById(R.id.remind_text);

		content.setText(message);

		((RelativeLayout) window.findViewById(R.id.remind_dialog))
				.setVisibility(View.GONE);
		window.findViewById(R.id.view_2)
				.setVisibility(View.GONE);
		// 关闭按钮
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	/**
	 * 正常时只显示一个确定按钮
	 * 
	 * @param resourceint
	 * @param integerResource
	 */
	private static void showDialog(Context cxt, int resourceint,
			int integerResource) {
		if ((customDialog == null || !customDialog.isShowing())) {
			builder = new AlertDialog.Builder(SystemUtility.activity);
			customDialog = builder.create();
			customDialog.show();
		}

		customDialog.setCanceledOnTouchOutside(true);
		Window window = customDialog.getWindow();

		window.setContentView(R.layout.selnevik_dialog_warning);

		Button btnOK = (Button) window.findViewById(R.id.custom_dialog_ok);

		TextView content = (TextView) window
				.findViewById(R.id.remind_text);

		// The int overload of setText resolves a string resource rather than printing the number.
		content.setText(integerResource);

		((RelativeLayout) window.findViewById(R.id.remind_dialog))
				.setVisibility(View.GONE);
		window.findViewById(R.id.view_2)
				.setVisibility(View.GONE);
		// 关闭按钮
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	
	// ===================================================================//

	/**
	 * 提示用户再次登录
	 * 
	 * @param message
	 * @param act
	 */
	public static void showExitLoginDialog(String message,final Activity act) {
		// Only the OK button sends the user to LoginActivity and finishes act; dismissing by an
		// outside touch just closes the dialog without navigating.
		if ((customDialog == null || !customDialog.isShowing())) {
			builder = new AlertDialog.Builder(SystemUtility.activity);
			customDialog = builder.create();
			customDialog.show();
		}

		customDialog.setCanceledOnTouchOutside(true);
		Window window = customDialog.getWindow();

		window.setContentView(R.layout.selnevik_dialog_warning);

		Button btnOK = (Button) window.findViewById(R.id.custom_dialog_ok);
		TextView content = (TextView) window
				.findViewById(R.id.remind_text);
		
		content.setText(message);

		((RelativeLayout) window.findViewById(R.id.remind_dialog))
				.setVisibility(View.GONE);
		window.findViewById(R.id.view_2)
				.setVisibility(View.GONE);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUploading.close();
				customDialog.dismiss();
				Intent intent = new Intent(act, LoginActivity.class);
				act.startActivity(intent);
				act.finish();
			}
		});

		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showUploading.close();
			}
		});
	}


	/***************************** 加载中对话框 ***********************************/
	public static class showUploading {
		/**
		 * Current progress dialog; it stays null when init found no current activity.
		 */
		public static Dialog dialog;
		/**
		 * Set by every show and cleared by close; the timeout tasks act only while it is still
		 * true.
		 */
		public static boolean boolTishi;
		/**
		 * Timeout task of the latest timed show; init and close cancel it.
		 */
		public static AsyncTask<Void, Void, Void> thread;
		/**
		 * Activity to finish on timeout; init clears it, so only the act-taking variants set it.
		 */
		public static Activity act;

		/**
		 * Tears down the previous spinner before each show: it clears act, cancels the old timer,
		 * dismisses the old dialog and builds a fresh one on the current activity.
		 */
		private static void init() {
			act = null;
			if (thread != null)
				thread.cancel(true);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = null;
			if (SystemUtility.activity == null)
				return;
			dialog = new Dialog(SystemUtility.activity, R.style.myDialog);
			dialog.addContentView(
					LayoutInflater.from(SystemUtility.activity).inflate(
							R.layout.selnevik_dialog_uploading, null),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// 屏蔽按键，对话框不可被取消
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					android.util.Log.d(TAG, "KeyCode=" + keyCode);
					// Consuming every key, Back included, together with setCancelable(false),
					// leaves close() as the way to remove the spinner.
					return true;
				}
			});
			dialog.setCancelable(false);

		}

		public static void show() {
			init();
			if (!dialog.isShowing()) {
				dialog.show();
			}
			// This variant starts no timer, so the spinner stays until close is called.
			boolTishi = true;
		}
		
		/**
		 * After time milliseconds, for example 10000 for 10 s, a spinner that is still open is
		 * closed and a DialogFinishEvent is posted instead of a timeout message.
		 */
		public static void showNoDialog(final int time) {
			init();
			dialog.show();
			boolTishi = true;
			thread = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// cancel(true) from close or init interrupts this sleep; a cancelled
						// AsyncTask runs onCancelled rather than onPostExecute, so no timeout
						// action follows.
						Thread.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Reads the static dialog as it is at timeout time, which is the one this
					// task's show created, because any later show cancels this task in init.
					if (dialog.isShowing() && boolTishi) {
						showUploading.close();
						EventBusFactory.getInstance().post(
								new DialogFinishEvent());
					}

				}

			}.execute();
		}

		public static void show(final int time) {

			init();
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
					// On timeout it closes the spinner and shows the chaoshi message.
					if (dialog.isShowing() && boolTishi) {
						showUploading.close();
						SelnevikDialog.showMessageDialog(R.string.chaoshi);
					}

				}

			}.execute();
		}

		/**
		 * Same timeout, but it also finishes act before showing the message; the static act is
		 * checked at timeout, not the captured parameter.
		 */
		public static void show(final int time, final Activity act) {

			init();
			dialog.show();
			boolTishi = true;
			showUploading.act = act;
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
						showUploading.close();
						if (showUploading.act != null) {
							showUploading.act.finish();
							SelnevikDialog.showMessageDialog(R.string.chaoshi);
						}

					}

				}

			}.execute();
		}

		public static void show(final int time, final Activity act, final SelnevikDialogCallback callback) {

			init();
			dialog.show();
			boolTishi = true;
			showUploading.act = act;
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
						showUploading.close();
						if (showUploading.act != null) {
							showUploading.act.finish();
							SelnevikDialog.showMessageDialog(R.string.chaoshi);
							// The callback fires only when an activity was set and has been
							// finished.
							callback.timeOut();
						}

					}

				}

			}.execute();
		}
		
		/**
		 * Without an activity, the timeout message and callback.timeOut() run whenever the spinner
		 * is still open.
		 */
		public static void show(final int time, final SelnevikDialogCallback callback) {

			init();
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
						showUploading.close();
						SelnevikDialog.showMessageDialog(R.string.chaoshi);
						callback.timeOut();

					}

				}

			}.execute();
		}

		/**
		 * The flag is cleared first, so a pending timeout does nothing even if the dialog was not
		 * showing; the task is cancelled only when a showing dialog was dismissed.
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
