/*
 * Shows a full-screen popup with hour (0-23) and minute (0-59) wheels, each labelled with two
 * digits. Submit passes both wheel values to the callback as two-digit strings and closes. Cancel,
 * or a release above the panel, closes without a call. The tag is only stored for the caller to
 * read back.
 */
package com.prisaTec;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.module.prisaTec.R;
import com.view.IGroupTimeCallback;

import java.util.Locale;

/**
 * Hour and minute wheels from the bottom; submit reports two-digit strings such as "07" and "05".
 * The tag tells the caller which time (start or end) is being set.
 */
public class DB20SetGroupTimeWheelPopupWindow extends PopupWindow {
    /**
     * Set by the caller through setTag; the popup itself never reads it.
     */
    private int tag;

    public DB20SetGroupTimeWheelPopupWindow(Activity context, final IGroupTimeCallback callback, int hour, int minute) {
        super(context);
        final View menuView = LayoutInflater.from(context).inflate(R.layout.pt180_dialog_devicetime, null);
        // The hour wheel holds 24 values and the minute wheel 60, each starting at the given
        // value.
        final NumberPicker hourWheel = wheel(menuView, R.id.format_day, 24, hour);
        final NumberPicker minuteWheel = wheel(menuView, R.id.format_Math, 60, minute);
        menuView.findViewById(R.id.sd_device_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        menuView.findViewById(R.id.sd_device_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Locale.US keeps ASCII digits whatever the device language; values 7 and 5 give
                // "07" and "05".
                callback.onBirthCallBack(String.format(Locale.US, "%02d", hourWheel.getValue()),
                        String.format(Locale.US, "%02d", minuteWheel.getValue()));
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x80141519));
        menuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top edge of pop_layout counts as a tap on the dimmed area
                // outside the panel.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < menuView.findViewById(R.id.pop_layout).getTop()) {
                    dismiss();
                }
                // Returning true consumes every touch on the root, so none pass through to the
                // views beneath.
                return true;
            }
        });
    }

    /** Wheel of "00".."count-1" starting at value, clamped to the last one. */
    private static NumberPicker wheel(View root, int id, int count, int value) {
        NumberPicker wheel = (NumberPicker) root.findViewById(id);
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format(Locale.US, "%02d", i);
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(count - 1);
        wheel.setDisplayedValues(labels);
        // Only the upper end is clamped: an hour of 25 starts at 23, a minute of 75 at 59.
        wheel.setValue(Math.min(value, count - 1));
        return wheel;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
