/*
 * Bottom popup built in code rather than from a layout: an hour wheel (0 to 23) and a minute wheel
 * (0 to 59) side by side, above an OK button. The start time arrives as "HHmm", and OK sends the
 * fragment both values zero-padded to two digits before closing.
 */
package com.quavito;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.module.quavito.R;
import com.quavito.fragment.AcessSettingFragment;

import java.util.Locale;

/**
 * Hour and minute wheels for one bound of a shared user's daily access window. Starts at the
 * "HHmm" time given; OK hands the fragment two-digit hour and minute.
 */
public class ShareAcSetWeekWheelPopupWindow extends PopupWindow {

	public ShareAcSetWeekWheelPopupWindow(Activity context, final AcessSettingFragment fragment, String time) {
		super(context);
		// The first two characters give the hour and the next two the minute, so "0830" starts the
		// wheels at 8 and 30. A string shorter than four characters throws here.
		final NumberPicker hour = wheel(context, 23, Integer.parseInt(time.substring(0, 2)));
		final NumberPicker minute = wheel(context, 59, Integer.parseInt(time.substring(2, 4)));
		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		wheels.addView(hour);
		wheels.addView(minute);
		Button ok = new Button(context);
		ok.setText(R.string.selnevik_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Padding keeps the "HH" and "mm" shape: hour 8 and minute 5 are sent as "08" and
				// "05".
				fragment.onBirthCallBackWeek(String.format(Locale.US, "%02d", hour.getValue()),
						String.format(Locale.US, "%02d", minute.getValue()));
				dismiss();
			}
		});
		LinearLayout menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setBackgroundColor(0xffffffff);
		menuView.addView(wheels);
		menuView.addView(ok);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Only as tall as its content, and no touch listener closes it from above the panel.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	private static NumberPicker wheel(Activity context, int max, int value) {
		NumberPicker wheel = new NumberPicker(context);
		wheel.setMinValue(0);
		wheel.setMaxValue(max);
		wheel.setValue(value);
		return wheel;
	}
}
