/*
 * Draws a one-day ruler where each minute takes 2 dp, and mValue, the minute under the centre
 * line, decides where everything else lands through x. Drags change mValue through setValue, which
 * clamps it to 0..1439, redraws and calls the change listener. The finish listener gets mValue
 * when the finger lifts or the gesture is cancelled. Record strips are drawn first, then ticks and
 * hour labels, then the red centre line on top.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Horizontal time ruler over one day, value 0..1439 (minute of the day) under a centre line. A
 * drag moves the ruler and reports each new value; releasing reports the final value. Minutes
 * marked in setRecordIndex are drawn as coloured strips ("1" normal recording, "2" alarm
 * recording).
 */
public class TuneWheel extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public interface OnValueFinishChangeListener {
        void onValueFinishChange(float value);
    }

    private static final int MAX = 1439;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel width of one minute, fixed at construction from the display density.
     */
    private final float mMinuteWidth;
    private float mValue;
    private float mLastX;
    private List<String> mRecords;
    private int mPackage;
    private OnValueChangeListener mChangeListener;
    private OnValueFinishChangeListener mFinishListener;

    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mMinuteWidth = 2 * d;
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Label size follows the user's font scale through scaledDensity. Centre alignment puts
        // each label over its tick.
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mChangeListener = listener;
    }

    public void setValueFinishChangeListener(OnValueFinishChangeListener listener) {
        mFinishListener = listener;
    }

    /** Moves the ruler to minute position and reports it to the change listener. */
    public void setPosition(int position) {
        setValue(position);
    }

    /**
     * One entry per minute of the day: "1" and "2" mark recordings, anything else nothing. The app
     * package picks the normal-recording colour (6 uses orange, others blue).
     */
    public void setRecordIndex(List<String> records, int appPackage) {
        mRecords = records;
        mPackage = appPackage;
        invalidate();
    }

    private void setValue(float value) {
        // Clamped before the listener sees it, so a drag past either end keeps reporting 0 or
        // 1439.
        mValue = Math.max(0, Math.min(MAX, value));
        invalidate();
        if (mChangeListener != null) {
            mChangeListener.onValueChange(mValue);
        }
    }

    private float x(float minute) {
        // Example at density 2 (4 px per minute): with mValue 600, minute 610 lands 40 px right of
        // the centre.
        return getWidth() / 2f + (minute - mValue) * mMinuteWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        int h = getHeight();
        if (mRecords != null) {
            // Entries past minute 1439 are ignored. Each marked minute fills the lower half of the
            // view, from its own x to the next minute's x.
            for (int i = 0; i < mRecords.size() && i <= MAX; i++) {
                String r = mRecords.get(i);
                if ("1".equals(r) || "2".equals(r)) {
                    int normal = mPackage == 6 ? Color.parseColor("#F58B0C") : Color.parseColor("#4A90E2");
                    mPaint.setColor("2".equals(r) ? Color.RED : normal);
                    canvas.drawRect(x(i), h / 2f, x(i + 1), h, mPaint);
                }
            }
        }
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(d);
        // Draws a tick every 10 minutes, including 1440, so the ruler ends with a 24:00 mark.
        // Ticks more than 20 dp beyond either edge are skipped.
        for (int m = 0; m <= MAX + 1; m += 10) {
            float x = x(m);
            if (x < -20 * d || x > getWidth() + 20 * d) {
                continue;
            }
            boolean hour = m % 60 == 0;
            // Hour ticks rise half the view height from the bottom edge, and other ticks a
            // quarter.
            canvas.drawLine(x, h, x, h - (hour ? h / 2f : h / 4f), mPaint);
            if (hour) {
                // Locale.US keeps the digits ASCII whatever the device locale is.
                canvas.drawText(String.format(java.util.Locale.US, "%02d:00", m / 60), x, h / 3f, mPaint);
            }
        }
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(2 * d);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, h, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                // Moving the finger right lowers the value: at 4 px per minute, a 40 px drag to
                // the right goes back 10 minutes.
                setValue(mValue - dx / mMinuteWidth);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mFinishListener != null) {
                    // Only the finish listener is called here, because the change listener has
                    // already received each step of the drag.
                    mFinishListener.onValueFinishChange(mValue);
                }
                return true;
            default:
                return true;
        }
    }
}
