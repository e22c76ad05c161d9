package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring with the done part drawn over it as an arc from the top,
 * clockwise, and the percentage in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;
    private float mRoundWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoundWidth = 5 * getResources().getDisplayMetrics().density;
    }

    public synchronized void setMax(int max) {
        mMax = max;
        mProgress = Math.max(0, Math.min(mProgress, mMax));
        postInvalidate();
    }

    /** Clamped to 0..max. For example 150 with max 100 draws 100. */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    /** Ring width in pixels. */
    public void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mRoundWidth / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(Color.parseColor("#D4D4D9"));
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(Color.parseColor("#4A90E2"));
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = mMax > 0 ? 360f * mProgress / mMax : 0;
        canvas.drawArc(mOval, -90, sweep, false, mPaint);
        int percent = mMax > 0 ? mProgress * 100 / mMax : 0;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(radius / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(percent + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
