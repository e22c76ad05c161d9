/*
 * Opens three NumberPickers for year, month and day and returns the chosen date as strings through
 * IWheelCalendarCallback. The year wheel covers the current year and the five before it, and wheel
 * clamps each start value into its range. On submit the day is capped at the length of the chosen
 * month, month and day are zero-padded, and the popup closes. Cancel, or a release above the
 * panel, closes it without a callback.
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

import com.module.drataLor.R;
import com.view.IWheelCalendarCallback;

import java.util.Calendar;

/**
 * Year, month and day wheels for the SD-card playback day; OK gives the callback two-digit month
 * and day ("2024", "03", "05").
 */
public class PlaybackWheelPopupWindow extends PopupWindow {

    public PlaybackWheelPopupWindow(Activity context, final IWheelCalendarCallback callback, int year, int month, int day) {
        super(context);
        final View menuView = LayoutInflater.from(context).inflate(R.layout.ip116s_playback_popupwind, null);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // If the current year is Y, the range is Y-5..Y (six entries); a year before Y-5 starts on
        // Y-5.
        final NumberPicker yearWheel = wheel(menuView, R.id.ip116s_playabck_year_whlv_c, thisYear - 5, thisYear, year);
        final NumberPicker monthWheel = wheel(menuView, R.id.ip116s_playabck_month_whlv_c, 1, 12, month);
        // The day wheel always offers 31 days; the month's real length is applied only on submit.
        final NumberPicker dayWheel = wheel(menuView, R.id.ip116s_playabck_day_whlv_c, 1, 31, day);
        menuView.findViewById(R.id.ip116s_playback_cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        menuView.findViewById(R.id.ip116s_playback_submit_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, hence the -1. The fixed day 1 stops today's day
                // from rolling the date into the next month before getActualMaximum is read.
                c.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
                // a day past the month's end becomes its last day
                int d = Math.min(dayWheel.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH));
                // For example, February of a non-leap year with the wheel on 31 gives d = 28, sent
                // as "02" and "28"; %02d pads 3 to "03".
                callback.onCalendarCallBack(String.valueOf(yearWheel.getValue()),
                        String.format("%02d", monthWheel.getValue()), String.format("%02d", d));
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // a release above the wheels closes the popup
        menuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < menuView.findViewById(R.id.ip116s_playback_llt).getTop()) {
                    dismiss();
                }
                return true;
            }
        });
    }

    private static NumberPicker wheel(View root, int id, int min, int max, int value) {
        NumberPicker wheel = (NumberPicker) root.findViewById(id);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // Clamps before setValue: month 0 becomes 1 and day 40 becomes 31.
        wheel.setValue(Math.max(min, Math.min(value, max)));
        return wheel;
    }
}
