/*
 * Shows a full-screen popup with two action buttons routed to the caller's listener and a cancel
 * button that just dismisses it; a touch released above the button panel also closes it.
 */
package com.norreria;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.module.aw1s.R;

/**
 * 弹窗
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.selnevik_frag_headicon_dialog, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// Cancel is handled here and never reaches itemsOnClick, so the caller's listener only
		// sees the take and pick buttons.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// This color fills the whole area around the panel, because the popup is MATCH_PARENT in
		// both directions.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		setBackgroundDrawable(dw);

		// Only ACTION_UP with y above pop_layout's top dismisses: with the top at 600, a release
		// at y 200 closes the popup. Returning true consumes all touches.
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
