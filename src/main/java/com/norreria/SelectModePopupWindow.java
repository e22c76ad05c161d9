/*
 * Builds a full-screen popup that offers three mode choices, highlights the one named by the mode
 * argument and passes every choice click to the caller's listener. The constructor inflates the
 * layout, wires the three rows, sets the content view and window options, then adds a touch
 * handler that closes the popup when a touch is released above the panel.
 */
package com.norreria;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.aw1s.R;

/**
 * 弹窗
 */
public class SelectModePopupWindow extends PopupWindow {

	private View mMenuView;
	private RelativeLayout btn_take_photo, btn_pick_photo, btn_cancel;
	private TextView arm_text,disarm_text,homearm_text;

	/**
	 * The same itemsOnClick gets clicks from all three rows, so it must tell them apart by view id
	 * (R.id.btn_arm, btn_disarm, btn_homearm); the popup does not dismiss itself on these clicks.
	 */
	public SelectModePopupWindow(Context context, View.OnClickListener itemsOnClick, String mode) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.aw1_timed_group_dialog, null);
		btn_take_photo = (RelativeLayout) mMenuView.findViewById(R.id.btn_arm);
		btn_pick_photo = (RelativeLayout) mMenuView.findViewById(R.id.btn_disarm);
		btn_cancel = (RelativeLayout) mMenuView.findViewById(R.id.btn_homearm);
		arm_text = (TextView) mMenuView.findViewById(R.id.arm_text);
		disarm_text = (TextView) mMenuView.findViewById(R.id.disarm_text);
		homearm_text = (TextView) mMenuView.findViewById(R.id.homearm_text);
		btn_cancel.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		setContentView(mMenuView);
		// Matching is exact and case-sensitive, so any other string leaves all three labels in
		// their layout color; a null mode throws NullPointerException because a String switch
		// calls hashCode.
		switch (mode){
			case "Arm":
				arm_text.setTextColor(Color.parseColor("#36A6EB"));
				break;
			case "Disarm":
				disarm_text.setTextColor(Color.parseColor("#36A6EB"));
				break;
			case "Home Arm":
				homearm_text.setTextColor(Color.parseColor("#36A6EB"));
				break;
		}
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// A color value of 0 makes the window background transparent, so only the inflated layout
		// is drawn.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);

		// Only ACTION_UP with a y above the top edge of pop_layout dismisses: with the panel top
		// at 800, a release at y 300 closes the popup and one at 900 does not. Returning true
		// consumes every touch on the root view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
