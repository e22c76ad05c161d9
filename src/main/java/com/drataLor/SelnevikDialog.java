/*
 * Shows a one-button message dialog and a timed "uploading" dialog, each held in static fields so
 * only one of each exists for the whole app. showMessageDialog reuses the current alert while it
 * is still on screen and puts the new text into it. Closing that alert by any route also closes
 * the uploading dialog. showUploading.show and showNoDialog build a new dialog through init and
 * start a background timer that closes it when time runs out, unless close ran first. When that
 * timer closes the dialog, show also finishes the act activity if one is set.
 */
package com.drataLor;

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

import com.module.drataLor.R;

public class SelnevikDialog{
	public static String TAG="Dialog-->";
	private static AlertDialog.Builder builder;
	private static  AlertDialog customDialog;
	public static void showMessageDialog(Context context,String message) {
		// -1 means "no resource", so showDialog uses the string; the int overload passes null text
		// so showDialog uses the resource instead.
		showDialog(context, -1, message);
	}
	public static void showMessageDialog(Context context,int message) {
		showDialog(context, message, null);
	}
	private static void showDialog(Context context,int textRes,String textMessage){
		// An alert still on screen is reused, so a second message replaces the first text instead
		// of opening another window.
		if(customDialog==null||!customDialog.isShowing()){
			customDialog = new AlertDialog.Builder(context).create();
			customDialog.show();
		}
		customDialog.setCanceledOnTouchOutside(true);
		Window window = customDialog.getWindow();
		// The content is set again on every call, which rebuilds the views, so the text and
		// listeners below must be applied each time.
		window.setContentView(R.layout.selnevik_dialog_warning);
		Button ip116s_custom_dialog_ok = (Button) window.findViewById(R.id.custom_dialog_ok);
		TextView remind_text = (TextView) window.findViewById(R.id.remind_text);
		if(textRes!=-1){
			remind_text.setText(textRes);
		}else if(textMessage!=null){
			remind_text.setText(textMessage);
		}
		// Hiding the cancel area and its divider leaves only the OK button.
		RelativeLayout custom_dialog_cancel = (RelativeLayout) window.findViewById(R.id.remind_dialog);
		custom_dialog_cancel.setVisibility(View.GONE);
		View view_2 = (View)window.findViewById(R.id.view_2);
		view_2.setVisibility(View.GONE);
		ip116s_custom_dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUploading.close();
				customDialog.dismiss();

			}
		});
		// Also covers an outside touch, which skips the OK handler, so the uploading dialog is
		// closed either way.
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showUploading.close();
			}
		});
	}

	public static class showUploading
	{
		/**
		 * Shared by every show call; init replaces it, so at most one uploading dialog and one
		 * timer are live at a time.
		 */
		private static Dialog dialog = null;
		public static boolean boolTishi = false;  // 是否提示动画
		public static Activity act=null;
		public static AsyncTask<Void, Void, Void> thread=null;
		private static void init(Context context){

			// The old timer is cancelled first so it cannot close the newly built dialog when it
			// fires.
			if(thread!=null){thread.cancel(true);}
			if (dialog!=null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = null;
			if (null == context)
			{
				return;
			}
			dialog = new Dialog(context,R.style.myDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.selnevik_dialog_uploading, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK)
					{
						dialog.dismiss();
					}

					// Returning true consumes every key, so Back dismisses and no other key does
					// anything; with setCancelable(false) this is the user's only way out.
					return true;
				}
			});

			dialog.setCancelable(false);
		}
		public static void show(final Context context,final int time)
		{
			if (null == context)
			{
				return;
			}
			init(context);
			dialog.show();
			boolTishi = true;
			thread=new AsyncTask<Void,Void,Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					try{
						// time is in milliseconds. cancel(true) interrupts this sleep and the
						// exception is printed; AsyncTask then skips onPostExecute.
						Thread.sleep(time);
					}catch(Exception e){
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// If Back already dismissed the dialog, or close cleared boolTishi, the
					// timer's end does nothing.
					if (dialog.isShowing()&&boolTishi)
					{
						showUploading.close();
						// Only this variant finishes act; showNoDialog just closes the dialog.
						if(act!=null){act.finish();}
					}
				}
			};
			thread.execute();
		}
		public static void showNoDialog(final Context context,final int time)
		{
			if (null == context)
			{
				return;
			}
			init(context);
			dialog.show();
			boolTishi = true;
			thread=new AsyncTask<Void,Void,Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					try{
						Thread.sleep(time);
					}catch(Exception e){
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (dialog.isShowing()&&boolTishi)
					{
						showUploading.close();
					}
				}
			};
			thread.execute();
		}
		public static void close(){
			boolTishi = false;
			if (dialog!=null&&dialog.isShowing())
			{
				dialog.dismiss();
				// The timer is cancelled only while the dialog is showing. After a Back dismissal
				// the timer keeps running, but its end check finds nothing showing.
				if(thread!=null){thread.cancel(true);}
			}
		}
	}
}
