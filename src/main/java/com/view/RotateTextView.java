package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.module.view.R;

/**
 * A TextView drawn turned by a number of degrees about its centre (the corner ribbons of the
 * cloud plan tiles). The angle comes from the "degree" attribute or setDegrees.
 */
public class RotateTextView extends TextView {
    private int degrees;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        degrees = a.getInt(R.styleable.RotateTextView_degree, 0);
        a.recycle();
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
