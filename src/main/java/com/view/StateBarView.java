/*
 * Selection is kept as the state value, not an index, and onDraw finds it by comparing that value
 * with each entry of mStates. The number of dots is the smaller of mNum and the length of mStates.
 * x(i) spreads the dots evenly, and both drawing and touch use it, so what is drawn and what a
 * touch picks agree.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picker drawn as a line with one dot per state and its label under it. A touch selects the
 * state nearest to it; the selected dot is larger and coloured. Base of StatePealLenghtView and
 * StateVolumeView.
 */
abstract class StateBarView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNum;
    private String[] mStrs = new String[0];
    private int[] mStates = new int[0];
    /** Selected state value, not index. */
    int mState;

    StateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setStateNum(int num) {
        mNum = num;
        invalidate();
    }

    public void setStateStrs(String[] strs) {
        mStrs = strs;
        invalidate();
    }

    public void setStates(int[] states) {
        mStates = states;
        invalidate();
    }

    private int count() {
        // Extra labels or a larger mNum are ignored; only as many dots as both allow are shown.
        return Math.min(mNum, mStates.length);
    }

    private float x(int i) {
        float pad = getWidth() / (2f * Math.max(1, count()));
        // Each dot sits in the centre of an equal slot: width 400 with 4 states gives pad 50 and
        // dots at 50, 150, 250 and 350; one state is centred.
        return count() < 2 ? getWidth() / 2f : pad + i * (getWidth() - 2 * pad) / (count() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float cy = getHeight() / 3f;
        mPaint.setColor(Color.parseColor("#B4B4B4"));
        mPaint.setStrokeWidth(2 * d);
        if (count() > 1) {
            canvas.drawLine(x(0), cy, x(count() - 1), cy, mPaint);
        }
        for (int i = 0; i < count(); i++) {
            // If mState matches no entry, no dot is highlighted.
            boolean sel = mStates[i] == mState;
            mPaint.setColor(sel ? Color.parseColor("#4A90E2") : Color.parseColor("#B4B4B4"));
            canvas.drawCircle(x(i), cy, (sel ? 8 : 5) * d, mPaint);
            if (i < mStrs.length) {
                mPaint.setColor(Color.parseColor("#565D66"));
                canvas.drawText(mStrs[i], x(i), getHeight() - 8 * d, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no states the touch is not consumed.
        if (count() == 0) {
            return false;
        }
        int best = 0;
        // Every touch action re-picks, so dragging a finger moves the selection; on a tie the
        // lower index wins.
        for (int i = 1; i < count(); i++) {
            if (Math.abs(event.getX() - x(i)) < Math.abs(event.getX() - x(best))) {
                best = i;
            }
        }
        mState = mStates[best];
        invalidate();
        return true;
    }
}
