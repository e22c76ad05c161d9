/*
 * Shows hour and minute wheels of zero-padded labels, starting at the given time. Submit passes
 * the two picked values to the fragment's onBirthCallBack as two-digit strings and closes. Both
 * wheels are built by wheel, whose values match their labels, so the value read back is the number
 * itself. Cancel, or a release above the panel, closes without a callback.
 */
package com.drataLor.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.drataLor.fragment.IP116sMotionSeneorFragment;
import com.module.drataLor.R;

/**
 * Hour and minute wheels for the motion-detection schedule; Submit gives the fragment two-digit
 * strings ("07", "05").
 */
public class SetPirTimingWheelPopupWindow extends PopupWindow {
    /**
     * Set and read only by callers; nothing in this class reads it.
     */
    private String tag;

    public SetPirTimingWheelPopupWindow(Activity context, final IP116sMotionSeneorFragment fragment, int hour, int minute) {
        super(context);
        final View menuView = LayoutInflater.from(context).inflate(R.layout.pt180_dialog_devicetime, null);
        // A count of 24 gives hour values 0..23, and 60 gives minute values 0..59.
        final NumberPicker hourWheel = wheel(menuView, R.id.format_day, 24, hour);
        final NumberPicker minuteWheel = wheel(menuView, R.id.format_Math, 60, minute);
        menuView.findViewById(R.id.sd_device_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        menuView.findViewById(R.id.sd_device_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fragment.onBirthCallBack(String.format("%02d", hourWheel.getValue()), String.format("%02d", minuteWheel.getValue()));
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // ColorDrawable(0) is fully transparent, so this popup does not dim the screen behind it.
        setBackgroundDrawable(new ColorDrawable(0));
        // a release above the wheels closes the popup
        menuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < menuView.findViewById(R.id.pop_layout).getTop()) {
                    dismiss();
                }
                return true;
            }
        });
    }

    /** a cycling wheel of "00".."count-1", starting at value (clamped to the last one) */
    static NumberPicker wheel(View root, int id, int count, int value) {
        NumberPicker wheel = (NumberPicker) root.findViewById(id);
        // One label per value: count 24 gives "00" to "23", with value i showing label i.
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format("%02d", i);
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(count - 1);
        wheel.setDisplayedValues(labels);
        // Wrapping lets the wheel roll from the last label straight back to "00".
        wheel.setWrapSelectorWheel(true);
        // A value above the range starts on the last label; for example, 75 on the minute wheel
        // starts at 59.
        wheel.setValue(Math.min(value, count - 1));
        return wheel;
    }

    /**
     * A free label for callers that handle more than one popup.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
