package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch. A tap toggles the checked state and calls the listener; setChecked from code
 * does not call it. The track is drawn in the on colour or the off colour with a white thumb on the
 * matching side. setBackDrawable replaces the track with a drawable that gets the checked state.
 */
public class SwitchButton extends CompoundButton {

    /** The CompoundButton listener under this class's name, so Kotlin callers can name it too. */
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
    }

    private static final int ON_COLOR = Color.parseColor("#4A90E2");
    private static final int OFF_COLOR = Color.parseColor("#D4D4D9");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private Drawable mBackDrawable;
    private CompoundButton.OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        // No default style: the switch draws itself instead of a button background.
        super(context, attrs, 0);
        // Clickable unless the layout says android:clickable="false" (a switch that only shows a state).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable});
        setClickable(a.getBoolean(0, true));
        a.recycle();
        setBackground(null);
    }

    public void setBackDrawable(Drawable backDrawable) {
        mBackDrawable = backDrawable;
        invalidate();
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /** A tap (performClick) toggles a clickable switch: only then is the listener called. */
    @Override
    public void toggle() {
        if (!isClickable()) {
            return;
        }
        super.toggle();
        if (mListener != null) {
            mListener.onCheckedChanged(this, isChecked());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mBackDrawable != null && mBackDrawable.isStateful()) {
            mBackDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float r = h / 2;
        if (mBackDrawable != null) {
            mBackDrawable.setBounds((int) left, (int) top, (int) (left + w), (int) (top + h));
            mBackDrawable.draw(canvas);
        } else {
            mPaint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
            mRect.set(left, top, left + w, top + h);
            canvas.drawRoundRect(mRect, r, r, mPaint);
        }
        float cx = isChecked() ? left + w - r : left + r;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
    }
}
