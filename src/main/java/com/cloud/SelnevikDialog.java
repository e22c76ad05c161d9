/*
 * Shows a single reusable warning dialog with one OK button, and a separate full-screen progress
 * dialog that closes itself after a timeout. Both are held in static fields, so at most one of
 * each exists per process and each new call replaces or reuses the previous one. The warning
 * dialog is tied to the progress dialog: dismissing the warning dialog in any way also closes the
 * progress dialog. Timeouts run on an AsyncTask whose result is checked on the UI thread before
 * anything is closed.
 */
package com.cloud;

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

import com.module.cloud.R;

public class SelnevikDialog {

    private static AlertDialog.Builder builder;
    private static AlertDialog customDialog = null;
    public static String TAG = "Dialog-->";

    public static void showMessageDialog(Context context, String str) {

        showDialog(context, -1, str);
    }

    public static void showMessageDialog(Context context, int strRecId) {

        showDialog(context, strRecId, null);
    }

    /**
     * Pass strRecId = -1 to use str instead; if str is also null, the text view keeps whatever
     * text the layout defines.
     */
    private static void showDialog(Context context, int strRecId, String str) {
        // If a warning dialog is already on screen, it is reused and only its text and listeners
        // are replaced, so repeated calls never stack dialogs.
        if (customDialog == null || !customDialog.isShowing()) {
            customDialog = new AlertDialog.Builder(context).create();
            customDialog.show();
        }
        customDialog.setCanceledOnTouchOutside(true);
        Window window = customDialog.getWindow();
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the AlertDialog's default views.
        window.setContentView(R.layout.selnevik_dialog_warning);
        Button okBtn = (Button) window.findViewById(R.id.custom_dialog_ok);
        TextView tv = (TextView) window.findViewById(R.id.remind_text);
        if (strRecId != -1) {
            tv.setText(strRecId);
        } else {
            if (str != null) {
                tv.setText(str);
            }
        }
        // The layout's extra reminder section and the view_2 view are hidden, leaving only the
        // message and the OK button.
        RelativeLayout rl = (RelativeLayout) window.findViewById(R.id.remind_dialog);
        rl.setVisibility(View.GONE);
        window.findViewById(R.id.view_2).setVisibility(View.GONE);
        // OK closes the progress dialog as well as this one, so the message ends any pending
        // upload wait.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploading.close();
                customDialog.dismiss();
            }
        });
        // Also covers dismissal by an outside touch, which is enabled above, so the progress
        // dialog closes on every path.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showUploading.close();
            }
        });

    }


    /**
     * Progress dialog whose fields are all static: the dialog, the flag that lets a timer close
     * it, an optional Activity to finish on timeout, and the running timer task.
     */
    public static class showUploading {

        private static Dialog dialog = null;
        public static boolean boolTishi;
        public static Activity act;
        public static AsyncTask<Void, Void, Void> thread;

        /**
         * Always discards the previous dialog first. With a null context it returns with dialog
         * left null.
         */
        private static void init(Context context) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;

            if (context == null) {
                return;
            }

            dialog = new Dialog(context, R.style.myDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.selnevik_dialog_uploading,
                    null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));


            // Every key is consumed because the listener returns true; only Back has an effect,
            // dismissing the dialog even though it is not cancelable.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            dialog.setCancelable(false);
        }

        /**
         * For example, show(ctx, 3000) displays the dialog; if nothing closes it within 3000 ms,
         * the timer dismisses it and finishes act when act is set.
         */
        public static void show(Context context, final int time) {

            if (context == null) {
                return;

            }
            // A cancelled AsyncTask skips onPostExecute, so an earlier timer cannot close this new
            // dialog.
            if (thread != null) {
                thread.cancel(true);
            }
            init(context);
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

                    // Runs on the UI thread. boolTishi is false once close() has run, so a dialog
                    // that was already closed does not also finish act.
                    if (dialog.isShowing() && boolTishi) {
                        showUploading.close();
                        if (act != null) act.finish();
                    }
                }


            };
            thread.execute();
        }

        /**
         * Same timed dialog as show, but the timeout only dismisses it and never finishes act.
         */
        public static void showNoDialog(Context context, final int time) {

            if (context == null) {
                return;
            }
            if (thread != null) {
                thread.cancel(true);
            }
            init(context);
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
                    }
                }

            };
            thread.execute();
        }

        /**
         * Clearing the flag first stops a pending timer from acting. The timer is cancelled only
         * if the dialog was still showing.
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
