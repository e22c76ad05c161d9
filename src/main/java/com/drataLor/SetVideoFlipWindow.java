/*
 * Builds a full-screen popup with four buttons, labelled normal, mirror, flip and flip + mirror.
 * All four go to the caller's one click listener, which must tell them apart by view id. The
 * button whose index equals video_flip gets the accent colour, and a value outside 0..3 leaves all
 * four black. A release above the panel closes it.
 */
package com.drataLor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.base.utils.appConfig;
import com.module.drataLor.R;

/**
 * Full-screen popup offering normal, mirror, flip and flip + mirror; video_flip (0..3) is shown in
 * the accent colour.
 */
public class SetVideoFlipWindow extends PopupWindow {

	public SetVideoFlipWindow(Context context, View.OnClickListener listener, int video_flip) {
		super(context);
		final View mMenuView = LayoutInflater.from(context).inflate(R.layout.ip116s_set_popwind, null);
		int[] ids = {R.id.ip116s_popwind_one_btn, R.id.ip116s_popwind_two_btn, R.id.ip116s_popwind_three_btn, R.id.ip116s_popwind_four_btn};
		int[] texts = {R.string.ip116_flip_tv_normal, R.string.ip116_flip_tv_mirror, R.string.ip116_flip_tv_flip, R.string.ip116_flip_tv_flip_mirror};
		// A build whose APP_PACKAGT_NAME is 6 uses color_F6B027; every other build uses
		// color_36A6EB.
		int accent = appConfig.APP_PACKAGT_NAME == 6 ? R.color.color_F6B027 : R.color.color_36A6EB;
		for (int i = 0; i < ids.length; i++) {
			Button button = (Button) mMenuView.findViewById(ids[i]);
			// Each of the four buttons is made visible, whatever the layout's default.
			button.setVisibility(View.VISIBLE);
			button.setText(texts[i]);
			// For example, video_flip 2 colours the third button (flip) and leaves the other three
			// black.
			button.setTextColor(context.getResources().getColor(i == video_flip ? accent : R.color.color_000000));
			button.setOnClickListener(listener);
		}
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// a release above the choice panel closes the popup
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < mMenuView.findViewById(R.id.ip116s_popwind_llt).getTop()) {
					dismiss();
				}
				// Consumes every touch, so the popup closes only on a release above the panel.
				return true;
			}
		});
	}
}
