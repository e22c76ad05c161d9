package com.prisaTec.server;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.module.prisaTec.R;

/**
 * Service that shows a full-width overlay bar and, on tap, brings back the call screen that started
 * it (the WDB70 live page or the WDB80 call). The overlay stays on screen until onDestroy removes it.
 */
public class FxService extends Service {

	private static final String TAG = "FxService";
	/** 定义浮动窗口布局 */
	LinearLayout mFloatLayout;
	/** 创建浮动窗口设置布局参数的对象 */
	LayoutParams wmParams;
	WindowManager mWindowManager;

	TextView mFloatView;

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Notification notification = new Notification();
		// From Android 8 a foreground notification needs a channel and a small icon, or the app
		// crashes. A low channel of its own, so that the bar's notification makes no sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("channel_fx", "channel_name_fx", NotificationManager.IMPORTANCE_LOW));
			notification = new Notification.Builder(this, "channel_fx").setSmallIcon(getApplicationInfo().icon).build();
		}
		// Running in the foreground with id 2 keeps the service, and so the overlay, alive in the
		// background.
		startForeground(2, notification);
		createFloatView();
	}
	@SuppressLint("InflateParams")
	private void createFloatView() {
		wmParams = new LayoutParams();

		Application application = getApplication();
		mWindowManager = (WindowManager) application.getSystemService(
				getApplication().WINDOW_SERVICE);

		// From Android O, overlays must use TYPE_APPLICATION_OVERLAY; earlier releases use
		// TYPE_PHONE. Either type needs the draw-over-other-apps permission, or addView fails.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			wmParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			wmParams.type = LayoutParams.TYPE_PHONE;
		}
		wmParams.format = PixelFormat.RGBA_8888;

		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		// Not focusable, so key input keeps going to the window underneath.
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(
				R.layout.db20_doorbell_float_window, null);
		mWindowManager.addView(mFloatLayout, wmParams);

		mFloatView = (TextView) mFloatLayout.findViewById(R.id.db20_doorbell_float_bt);

		/**
		 * 注意，必须要设置布局参数的 width、height、type、flag、format 这5个属性，否则浮动窗口是无法显示的
		 */

		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		mFloatView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				// started from a non-activity context, so a new task is required; the app's task
				// comes back as it was, with the call screen on top
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}

}
