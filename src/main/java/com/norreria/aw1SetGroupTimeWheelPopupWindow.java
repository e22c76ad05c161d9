/*
 * Shows a full-screen popup with two wheels for choosing an hour (00–23) and a minute (00–59),
 * each listing zero-padded two-digit labels. The label lists are filled in the constructor and
 * back both the wheel adapters and the submit handler, so a wheel position maps directly to a
 * label. Submit passes the selected hour and minute strings to the fragment's onBirthCallBack and
 * closes the popup, while Cancel or a tap above the content only closes it. The starting selection
 * comes from the constructor's hour and minute arguments.
 */
package com.norreria;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norreria.aw1fragment.Aw1TimedGroupFragment;
import com.module.aw1s.R;
import com.view.TosGallery;
import com.view.WheelView;

import java.util.ArrayList;

public class aw1SetGroupTimeWheelPopupWindow extends PopupWindow {
    WheelView hourWheel = null;
    WheelView minuteWheel = null;
    View mDecorView = null;
    boolean mStart = false;
    private TextView mSubmit, mCancel;
    private View mMenuView;
    private Context context;
    private String dayTime;

    /**
     * The hour and minute arguments are wheel positions used for the initial selection, and the
     * fragment receives the chosen labels on submit.
     */
    public aw1SetGroupTimeWheelPopupWindow(Context context, Aw1TimedGroupFragment mMotionSeneorFragment, int hour, int minute) {
        super(context);
        this.context = context;
        mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.selnevik_dialog_devicetime, null);
        mCancel = (TextView) mMenuView.findViewById(R.id.sd_device_cancel);
        mSubmit = (TextView) mMenuView.findViewById(R.id.sd_device_submit);
        // The list fields are declared below the constructor, but Java runs field initializers
        // before the constructor body, so these lists already exist here.
        yearMonthShowViewList.clear();
        for (int i = 0; i < 24; i++) {
            // Single digits get a leading zero, so 7 becomes "07" while 12 stays "12", giving 24
            // labels at positions 0–23.
            if (i < 10) {
                hourShowViewList.add("0" + i);
            } else {
                hourShowViewList.add(i + "");
            }
        }
        // Same padding for minutes: 60 labels, "00" through "59", at positions 0–59.
        minuteShowViewList.clear();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteShowViewList.add("0" + i);
            } else {
                minuteShowViewList.add(i + "");
            }
        }
        this.setContentView(mMenuView);
        // Matching the parent in both directions makes the window cover the whole screen, so the
        // area above the content can receive the dismissing tap.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // A zero-alpha colour gives the popup a fully transparent background.
        ColorDrawable dw = new ColorDrawable(0x0000000);
        this.setBackgroundDrawable(dw);
        // Tapping above the popup content dismisses the window
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The content's top edge is the threshold; an ACTION_UP whose y lies above it
                // counts as a tap outside the content.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including those that do
                // not dismiss.
                return true;
            }
        });
        hourWheel = (WheelView) mMenuView.findViewById(R.id.format_day);
        minuteWheel = (WheelView) mMenuView.findViewById(R.id.format_Math);
        minuteWheel.setVisibility(View.VISIBLE);

        hourWheel.setScrollCycle(true);
        hourAdapter mhourAdapter = new hourAdapter();
        hourWheel.setAdapter(mhourAdapter);

        minuteWheel.setScrollCycle(true);
        minuteAdapter mminuteAdapter = new minuteAdapter();
        minuteWheel.setAdapter(mminuteAdapter);

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Selected positions index the same lists the adapters display, so position 9 on
                // the minute wheel yields "09".
                int hourPos = hourWheel.getSelectedItemPosition();
                int minits = minuteWheel.getSelectedItemPosition();
                String hour = hourShowViewList.get(hourPos);
                String min = minuteShowViewList.get(minits);
                mMotionSeneorFragment.onBirthCallBack(hour, min);
                dismiss();
            }
        });

        // Values past the top end are clamped: hour 25 becomes 23 and minute 75 becomes 59;
        // negative values are passed through unchanged.
        hour = (hour < 24) ? hour : 23;
        minute = (minute < 60) ? minute : 59;
        hourWheel.setSelection(hour);
        minuteWheel.setSelection(minute);
    }

    /**
     * Filled only by the constructor's clear calls; no label is ever added to it.
     */
    private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();
    private ArrayList<String> hourShowViewList = new ArrayList<String>();
    private ArrayList<String> minuteShowViewList = new ArrayList<String>();

    /**
     * Supplies the hour labels to the wheel. Item height starts at 50 and is passed through
     * MyUtil.dpToPixel.
     */
    private class hourAdapter extends BaseAdapter {
        private int mHeight = 50;

        public hourAdapter() {
            mHeight = (int) MyUtil.dpToPixel(context, mHeight);
        }

        @Override
        public int getCount() {
            // The size is 24 once the constructor has filled the list, and 0 if the list is null.
            return hourShowViewList != null ? hourShowViewList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return hourShowViewList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView textview = null;
            // A recycled view is reused as is; only a new view gets the fixed row height, a 16dp
            // text size, the theme colour and centered text.
            if (view == null) {
                textview = new TextView(context);
                ViewGroup.LayoutParams itemParams = new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
                textview.setLayoutParams(itemParams);
                view = textview;
                textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textview.setTextColor(context.getResources().getColor(R.color.k1_set_text));
                textview.setGravity(Gravity.CENTER);
            } else {
                textview = (TextView) view;
            }
            String text = hourShowViewList.get(i);
            if ((textview == null))
                ((TextView) view).setText(text);
            else
                textview.setText(text);
            return view;
        }
    }

    /**
     * Mirrors hourAdapter, but reads the 60 minute labels instead of the hour labels.
     */
    private class minuteAdapter extends BaseAdapter {
        private int mHeight = 50;

        public minuteAdapter() {
            mHeight = (int) MyUtil.dpToPixel(context, mHeight);
        }

        @Override
        public int getCount() {
            return minuteShowViewList != null ? minuteShowViewList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return minuteShowViewList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // As in hourAdapter, styling is applied only when a new TextView is created, and
            // recycled rows only get new text.
            TextView textview = null;
            if (view == null) {
                textview = new TextView(context);
                ViewGroup.LayoutParams itemParams = new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
                textview.setLayoutParams(itemParams);
                view = textview;
                textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textview.setTextColor(context.getResources()
                        .getColor(R.color.k1_set_text));
                textview.setGravity(Gravity.CENTER);
            } else {
                textview = (TextView) view;
            }
            String text = minuteShowViewList.get(i);
            if ((textview == null))
                ((TextView) view).setText(text);
            else
                textview.setText(text);
            return view;
        }
    }
}
