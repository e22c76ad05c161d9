/*
 * Adds picker styling to TosGallery's layout. After each layout pass, each child's alpha is set
 * from its offset, and after the children are drawn, two lines mark the centre slot.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * TosGallery drawn as a picker wheel: two lines frame the centre (selected) item, and items fade
 * the further they are from it.
 */
public class WheelView extends TosGallery {

    private final Paint mPaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#B4B4B4"));
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            // Example: offsets 0, 1 and 2 give alpha 1, 0.7 and 0.4, and from 3 on it stays at
            // 0.2. Drags request a layout, so the fade follows the finger.
            getChildAt(i).setAlpha(Math.max(0.2f, 1f - 0.3f * Math.abs(offset(i))));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float c = getHeight() / 2f;
        float half = itemHeight() / 2f;
        // Drawn after super.dispatchDraw so the lines sit over the items, half an item height
        // above and below the centre.
        canvas.drawLine(0, c - half, getWidth(), c - half, mPaint);
        canvas.drawLine(0, c + half, getWidth(), c + half, mPaint);
    }
}
