/*
 * Full-screen bottom popup with three buttons for night vision. ids and texts are paired by index,
 * and the button whose index equals the given mode gets the accent colour. All three share the
 * caller's click listener, which tells them apart by view id. A click does not close the popup in
 * this code; lifting a finger above the button panel does.
 */
package com.prisaTec.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.module.prisaTec.R;

/**
 * Night vision choice (0 auto, 1 on, 2 off) as three buttons from the bottom; the mode in effect
 * is drawn in the accent colour. The listener gets the button clicks.
 */
public class SetVideoQualityWindow extends PopupWindow {

    public SetVideoQualityWindow(Activity context, View.OnClickListener listener, int index) {
        super(context);
        final View menuView = LayoutInflater.from(context).inflate(R.layout.ip116s_set_popwind, null);
        int[] ids = {R.id.ip116s_popwind_one_btn, R.id.ip116s_popwind_two_btn, R.id.ip116s_popwind_three_btn};
        int[] texts = {R.string.db20_night_vision_auto, R.string.db20_night_vision_open, R.string.db20_night_vision_off};
        for (int i = 0; i < ids.length; i++) {
            Button button = (Button) menuView.findViewById(ids[i]);
            button.setText(texts[i]);
            // An index outside 0 to 2 leaves every button in the plain colour.
            button.setTextColor(context.getResources().getColor(i == index ? R.color.db20_time_blue : R.color.color_000000));
            button.setOnClickListener(listener);
        }
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the screen, so the dimmed area above the panel belongs to it and its
        // touches reach the listener below.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        menuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < menuView.findViewById(R.id.ip116s_popwind_llt).getTop()) {
                    dismiss();
                }
                return true;
            }
        });
    }
}
