/*
 * Shows a full-screen popup with one NumberPicker over the R.array.list_date labels, starting at
 * the given index. OK passes the wheel's current value and the label at that position to the
 * fragment's onBirthCallBack, then closes. Cancel, or a release above the panel, only closes it.
 */
package com.drataLor;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.drataLor.fragment.IP116sDeviceTimeFragment;
import com.module.drataLor.R;

/**
 * Wheel of the camera's date formats (R.array.list_date); OK gives the fragment the position and
 * its label.
 */
public class IP116sTimeWheelPopupWindow extends PopupWindow {

	public IP116sTimeWheelPopupWindow(Activity context, final IP116sDeviceTimeFragment fragment, int index) {
		super(context);
		final View menuView = LayoutInflater.from(context).inflate(R.layout.ip116s_popwin_date_format, null);
		final String[] formats = context.getResources().getStringArray(R.array.list_date);
		final NumberPicker wheel = (NumberPicker) menuView.findViewById(R.id.ip116s_pop_one_wlv_c);
		wheel.setMinValue(0);
		// Values run from 0 to length-1, so each wheel value is also an index into formats; with
		// three labels the range is 0..2, and value 2 shows formats[2].
		wheel.setMaxValue(formats.length - 1);
		wheel.setDisplayedValues(formats);
		// Math.max turns a negative index such as -1 into the first entry.
		wheel.setValue(Math.max(index, 0));
		menuView.findViewById(R.id.ip116s_pop_cancel_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		menuView.findViewById(R.id.ip116s_pop_ok_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fragment.onBirthCallBack(wheel.getValue(), formats[wheel.getValue()]);
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Black with alpha 0xb0 dims the screen behind the panel.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// a release above the wheel closes the popup
		menuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < menuView.findViewById(R.id.ip116s_pop_llt).getTop()) {
					dismiss();
				}
				// Returning true consumes every touch on the root view. The popup only closes on
				// the release, and only when its y lies above the top edge of the panel.
				return true;
			}
		});
	}
}
