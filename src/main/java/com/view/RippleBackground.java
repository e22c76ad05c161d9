/*
 * Elapsed time alone drives the animation. mStart holds the uptime at which it began, and a
 * runnable invalidates the view every 40 ms. Each onDraw then works out the circle's radius and
 * alpha from the time since mStart. A negative mStart means idle: nothing is drawn and a later
 * start call may begin again. Detaching from the window removes the runnable and sets mStart back
 * to -1.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that, once startRippleAnimation is called, draws a circle growing from its centre and
 * fading out behind its children, over and over (3 s a ripple) until it leaves the window.
 */
public class RippleBackground extends RelativeLayout {

    private static final long DURATION = 3000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mStart = -1;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Reposting itself keeps redraws going until onDetachedFromWindow removes it.
            postDelayed(this, 40);
        }
    };

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this flag is cleared, so without it the circle would
        // never appear.
        setWillNotDraw(false);
        mPaint.setColor(Color.rgb(0x4A, 0x90, 0xE2));
    }

    public void startRippleAnimation() {
        if (mStart < 0) {
            mStart = SystemClock.uptimeMillis();
            postDelayed(mTick, 40);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
        mStart = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStart < 0) {
            return;
        }
        // Position within the current ripple: 4500 ms elapsed gives 4500 % 3000 = 1500, so the
        // fraction is 0.5.
        float fraction = (SystemClock.uptimeMillis() - mStart) % DURATION / (float) DURATION;
        mPaint.setAlpha((int) (160 * (1 - fraction)));
        // The radius grows to half the shorter side; on a 400x300 view at fraction 0.5 it is 0.5 *
        // 300 / 2 = 75, with alpha 80.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, fraction * Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
