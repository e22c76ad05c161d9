/*
 * Base of the settings pickers: a full-screen popup with a NumberPicker over fixed labels, in
 * which the wheel value is the label index. Subclasses supply the labels and the first position
 * and implement onPick, which Submit calls before closing. onScroll runs on each wheel change and
 * does nothing unless it is overridden. Cancel and a lift of the finger above the panel close the
 * popup without calling onPick.
 */
package com.prisaTec.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.module.prisaTec.R;

/**
 * Bottom popup with one wheel of labels. Submit hands the chosen position and label to onPick;
 * a touch above the panel closes it.
 */
abstract class ListWheel extends PopupWindow {
    private final NumberPicker wheel;
    private final String[] labels;

    ListWheel(Activity context, String[] labels, int selection) {
        super(context);
        this.labels = labels;
        final View menuView = LayoutInflater.from(context).inflate(R.layout.dialog_popwndwheel, null);
        wheel = (NumberPicker) menuView.findViewById(R.id.wheel_day);
        wheel.setMinValue(0);
        // The range 0 to length-1 makes each wheel value an index into labels.
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        // Set after the range, since setting min or max makes NumberPicker recompute wrapping.
        wheel.setWrapSelectorWheel(false);
        setSelection(selection);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onScroll(newVal);
            }
        });
        menuView.findViewById(R.id.sd_playback_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        menuView.findViewById(R.id.sd_playback_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPick(wheel.getValue(), ListWheel.this.labels[wheel.getValue()]);
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the screen, so touches above the panel reach the touch listener below.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x80141519));
        menuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < menuView.findViewById(R.id.pop_layout).getTop()) {
                    dismiss();
                }
                // Every touch is consumed, so nothing behind the popup receives it.
                return true;
            }
        });
    }

    /** Positions outside the list are clamped to it. */
    public void setSelection(int position) {
        // Clamp example: with 4 labels, 7 becomes 3 and -1 becomes 0.
        wheel.setValue(Math.max(0, Math.min(position, labels.length - 1)));
    }

    abstract void onPick(int position, String label);

    void onScroll(int position) {
    }
}
