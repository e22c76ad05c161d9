/*
 * Draws up to two selection rectangles over the view and turns touch gestures into moves and
 * corner resizes of whichever one is selected. Measurement builds a bounding rectangle for each
 * (mDefaultRect, mDefaultRect2), which moves and edge drags are checked against. addView or
 * updateView make a rectangle visible, and onDraw shades the area outside the selected one and
 * draws borders and corner handles. ACTION_DOWN picks the rectangle and handle under the finger,
 * ACTION_MOVE applies step offsets, and ACTION_UP reports both rectangles to the listener in
 * 0..10000 units of the view width and height. Rectangle state is shared by the touch, draw and
 * setter methods, so measurement must run before dragging and a listener must be set before
 * touches or addView, which call it directly.
 */
package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.module.view.R;

import java.util.ArrayList;

public class CutImageView extends View {

    /**
     * Fallback for mColor when the floatColor attribute is absent; it is the color painted outside
     * the selected rectangle.
     */
    private final int mDefaultColor = Color.parseColor("#a0000000");
    /**
     * Drawn inside the rectangle clip in onDrawOne and onDrawTwo; with alpha 00 it leaves the
     * pixels under the rectangle as they were.
     */
    private final int mIntDefaultColor = Color.parseColor("#00000000");

    /**
     * Shade color from the layout attribute, used by onDraw for the area around a selected
     * rectangle.
     */
    private int mColor;
    /**
     * Visibility of the first and second rectangle; addView, updateView, delView and delAllView
     * change them, and onDraw and onTouchEvent read them.
     */
    private boolean isShow1 = false;
    private boolean isShow2 = false;
    /**
     * Which rectangle is selected; every setter and hit test keeps at most one of the two true,
     * and only a selected rectangle gets the shade, the handles and ACTION_MOVE changes.
     */
    private boolean isEdit1 = false;
    private boolean isEdit2 = false;
    /**
     * Results of the last hit test for each rectangle: true when the touch missed the rectangle
     * body and all four corner handles.
     */
    private boolean isClickOtherArea = true;
    private boolean isClickOtherArea2 = true;
    /**
     * Picks one of two colors for borders and outer handle circles in updateMotionColor.
     */
    private boolean AGL_IP116_MOTION = false;

    /**
     * Last and current touch positions, one pair per rectangle, though onTouchEvent writes the
     * same event coordinates into both.
     */
    private float mTouchX, mTouchY, mMoveX, mMoveY, mTouchX2, mTouchY2, mMoveX2, mMoveY2;
    /**
     * mChangeType holds MOVE or BOTHSIDE from the last ACTION_DOWN and mTouch the corner grabbed;
     * the second pair does the same for the second rectangle, and all four are reset to 0 on
     * ACTION_UP while a rectangle is selected.
     */
    private int mChangeType, mTouch, mChangeType2, mTouch2;
    /**
     * Gesture codes for the first rectangle; the second rectangle uses 17..22 in its own fields,
     * so the two sets are never compared with each other.
     */
    private static final int TOPLEFT = 1, TOPRIGHT = 2, BOTTOMLEFT = 3, BOTTOMRIGHT = 4, BOTHSIDE = 5, MOVE = 6;
    private static final int TOPLEFT2 = 17, TOPRIGHT2 = 18, BOTTOMLEFT2 = 19, BOTTOMRIGHT2 = 20, BOTHSIDE2 = 21, MOVE2 = 22;

    /**
     * mFloatRect and mFloatRect2 are the user rectangles in view pixels; mDefaultRect and
     * mDefaultRect2 are the bounds their moves and edge drags are checked against.
     */
    private RectF mFloatRect, mDefaultRect, mFloatRect2, mDefaultRect2;
    /**
     * Content size the rectangles are fitted to; onMeasure sets it to the view size, replacing
     * values from setImageBitmap or setHW.
     */
    private int mBitmapWidth, mBitmapHeight;
    private int mWidth, mHeight;
    /**
     * Uniform fit factor from setScale; every branch there assigns both fields the same value.
     */
    private double mScaleX, mScaleY;

    /**
     * Minimum width and height kept during corner drags, 50 dp in pixels; field initializers run
     * after the View constructor, so getContext() is already available here.
     */
    private int limitSize = dip2px(getContext(), 50);

    private OnCheckedListener mOnCheckedListener;

    public CutImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Only changes the color picked on the next draw; it does not invalidate by itself.
     */
    public void setMotionFlag(boolean AGL_IP116_MOTION) {
        this.AGL_IP116_MOTION = AGL_IP116_MOTION;
    }

    /**
     * Reads floatColor from the CutView styleable, falling back to mDefaultColor; after recycle
     * the TypedArray must not be read again.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CutView);
        if (typedArray != null) {
            mColor = typedArray.getColor(R.styleable.CutView_floatColor, mDefaultColor);
            typedArray.recycle();
        }
    }

    /**
     * Switches to a software layer and records the bitmap size; the bitmap itself is not kept, and
     * the next onMeasure overwrites this size with the view size.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
    }

    /**
     * Stores h as the width and w as the height, the reverse of the parameter order; like
     * setImageBitmap, the next onMeasure replaces both.
     */
    public void setHW(int w, int h) {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mBitmapWidth = h;
        mBitmapHeight = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec); // 测量的模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec); // 测量的模式
        // 1、如果用户已经设置宽和高则用用户的；
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // With both modes EXACTLY the spec sizes are used as they are, and the measured size
            // already set by super is kept.
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // For AT_MOST or UNSPECIFIED the view takes whatever size each spec carries, filling
            // the space offered.
            super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            mWidth = getMeasuredWidth();
            mHeight = getMeasuredHeight();
        }
        // Copying the view size into the content size makes both ratios in setScale equal 1, so
        // mDefaultRect covers the whole view.
        mBitmapHeight = mHeight;
        mBitmapWidth = mWidth;
        // setScale, and with it the rectangle setup, runs only when the width is non-zero.
        if (mBitmapWidth != 0 && mBitmapWidth != 0) {
            setScale();
        }
    }


    /**
     * Computes one factor that fits the content inside the view while keeping its aspect ratio;
     * every branch takes the smaller of sw and sh. Example: content 1920x1080 in a 960x720 view
     * gives sw 0.5 and sh 0.667, both sides are larger, sw wins, and the content becomes 960x540.
     */
    private void setScale() {
        double sw = (double) mWidth / mBitmapWidth;
        double sh = (double) mHeight / mBitmapHeight;
        if (mBitmapWidth <= mWidth && mBitmapHeight <= mHeight) {
            if (sw > sh) {
                mScaleY = sh;
                mScaleX = sh;
            } else {
                mScaleY = sw;
                mScaleX = sw;
            }
        } else if (mBitmapWidth <= mWidth && mBitmapHeight > mHeight) {
            //图片缩小到新的控件中
            mScaleY = sh;
            mScaleX = sh;
        } else if (mBitmapWidth > mWidth && mBitmapHeight <= mHeight) {
            //图片缩小到新的控件中
            mScaleY = sw;
            mScaleX = sw;
        } else if (mBitmapWidth > mWidth && mBitmapHeight > mHeight) {
            if (sw > sh) {
                mScaleY = sh;
                mScaleX = sh;
            } else {
                mScaleY = sw;
                mScaleX = sw;
            }
        }
        // Passing 0 keeps existing user rectangles and only recomputes the bounds, so a relayout
        // does not reset a rectangle the user has placed.
        setFloatRect(0);
        setFloatRect2(0);
    }

    /**
     * Centers the scaled content in the view to build mDefaultRect; type 1, or a missing
     * rectangle, also resets mFloatRect to the bounds inset by 200 px left and right and 100 px
     * top and bottom. Example: a 1080x720 view at scale 1 gives bounds (0,0,1080,720) and a
     * rectangle (200,100,880,620).
     */
    private void setFloatRect(int type) {
        float width = (float) mBitmapWidth * (float) mScaleX;
        float height = (float) mBitmapHeight * (float) mScaleY;
        float left = (mWidth - width) / 2;
        float top = (mHeight - height) / 2;
        float right = width + left;
        float bottom = height + top;
        if (mFloatRect == null || type == 1) {
            mFloatRect = new RectF(left + 200, top + 100, right - 200, bottom - 100);
        }
        mDefaultRect = new RectF(left, top, right, bottom);
    }

    /**
     * Same as setFloatRect for the second rectangle, with insets 150 left, 50 top, 250 right and
     * 150 bottom; the 1080x720 example gives (150,50,830,570).
     */
    private void setFloatRect2(int type) {
        float width = (float) mBitmapWidth * (float) mScaleX;
        float height = (float) mBitmapHeight * (float) mScaleY;
        float left = (mWidth - width) / 2;
        float top = (mHeight - height) / 2;
        float right = width + left;
        float bottom = height + top;
        if (mFloatRect2 == null || type == 1) {
            mFloatRect2 = new RectF(left + 150, top + 50, right - 250, bottom - 150);
        }
        mDefaultRect2 = new RectF(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a rectangle is shown; both branches below draw the first
        // rectangle before the second, so the second ends up on top.
        if (isShow1 || isShow2) {

            if (isShow1 && isShow2) {
                //绘制蒙版
                if (mFloatRect != null) {
                    // Only the selected rectangle gets the shade around it.
                    if (isEdit1) {
                        canvas.save();
                        // From API 28, clip ops other than INTERSECT and DIFFERENCE throw. The
                        // newer branch therefore uses clipOutRect, which like the XOR branch
                        // shades the area outside the rectangle.
                        if (Build.VERSION.SDK_INT >= 28) {
                            canvas.clipOutRect(mFloatRect);
                        } else {
                            canvas.clipRect(mFloatRect, Region.Op.XOR);
                        }

                        canvas.drawColor(mColor);
                        canvas.restore();
                    }
                    //绘制矩形
                    if (mFloatRect != null) {
                        onDrawOne(canvas);
                    }
                }
                // Drawn after the first rectangle, so when this one is selected its shade also
                // darkens the first rectangle's border, and when the first is selected this border
                // stays on top of that shade.
                if (mFloatRect2 != null) {
                    if (isEdit2) {
                        canvas.save();
                        if (Build.VERSION.SDK_INT >= 28) {
                            canvas.clipOutRect(mFloatRect2);
                        } else {
                            canvas.clipRect(mFloatRect2, Region.Op.XOR);
                        }
                        canvas.drawColor(mColor);
                        canvas.restore();
                    }
                    //绘制矩形
                    if (mFloatRect2 != null) {
                        onDrawTwo(canvas);
                    }
                }

            } else {
                // Exactly one rectangle is shown here, so only one of the two blocks below runs.
                if (isShow1) {
                    //绘制蒙版
                    if (mFloatRect != null) {
                        if (isEdit1) {
                            canvas.save();
                            if (Build.VERSION.SDK_INT >= 28) {
                                canvas.clipOutRect(mFloatRect);
                            } else {
                                canvas.clipRect(mFloatRect, Region.Op.XOR);
                            }

                            canvas.drawColor(mColor);
                            canvas.restore();
                        }
                        //绘制矩形
                        if (mFloatRect != null) {
                            onDrawOne(canvas);
                        }
                    }
                }
                if (isShow2) {
                    if (mFloatRect2 != null) {
                        if (isEdit2) {
                            canvas.save();
                            if (Build.VERSION.SDK_INT >= 28) {
                                canvas.clipOutRect(mFloatRect2);
                            } else {
                                canvas.clipRect(mFloatRect2, Region.Op.XOR);
                            }
                            canvas.drawColor(mColor);
                            canvas.restore();
                        }
                        //绘制矩形
                        if (mFloatRect2 != null) {
                            onDrawTwo(canvas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the first rectangle's border and, when it is selected, a handle at each corner.
     */
    private void onDrawOne(Canvas canvas) {
        Paint floatPaint = new Paint();
        floatPaint.setColor(mColor);
        canvas.save();
        // The 8 px border is centered on the edges, so clipping to the rectangle keeps only its
        // inner 4 px.
        canvas.clipRect(mFloatRect, Region.Op.INTERSECT);
        //绘制线条
        drawFloatRect(canvas);
        canvas.drawColor(mIntDefaultColor);
        canvas.restore();
        // Handles are drawn after restore, outside the clip, so they reach past the edges.
        if (isEdit1) {
            //绘制外圈点
            Paint outPiontPaint = new Paint();
            updateMotionColor(outPiontPaint);
            outPiontPaint.setAntiAlias(true);
            // A radius-20 circle in the motion color under a radius-16 white one leaves a 4 px
            // colored ring at each corner.
            canvas.drawCircle(mFloatRect.left, mFloatRect.top, 20, outPiontPaint);
            canvas.drawCircle(mFloatRect.right, mFloatRect.top, 20, outPiontPaint);
            canvas.drawCircle(mFloatRect.left, mFloatRect.bottom, 20, outPiontPaint);
            canvas.drawCircle(mFloatRect.right, mFloatRect.bottom, 20, outPiontPaint);
            //绘制内圈点
            Paint piontPaint = new Paint();
            piontPaint.setColor(Color.WHITE);
            piontPaint.setAntiAlias(true);
            canvas.drawCircle(mFloatRect.left, mFloatRect.top, 16, piontPaint);
            canvas.drawCircle(mFloatRect.right, mFloatRect.top, 16, piontPaint);
            canvas.drawCircle(mFloatRect.left, mFloatRect.bottom, 16, piontPaint);
            canvas.drawCircle(mFloatRect.right, mFloatRect.bottom, 16, piontPaint);
        }
    }

    /**
     * 根据AGL_IP116来选择不同的模式
     */
    private void updateMotionColor(Paint mPaint) {
        new motionArray();
        // Sets only the color; stroke width and anti-aliasing stay with the caller.
        if (AGL_IP116_MOTION) {
            mPaint.setColor(Color.parseColor("#F6B027"));        //AGL_IP116
        } else {
            mPaint.setColor(Color.parseColor("#008fd6"));  //para motion
        }
    }

    private void onDrawTwo(Canvas canvas) {
        Paint floatPaint = new Paint();
        floatPaint.setColor(mColor);
        canvas.save();
        // Same drawing order as onDrawOne, using mFloatRect2 and isEdit2.
        canvas.clipRect(mFloatRect2, Region.Op.INTERSECT);
        //绘制线条
        drawFloatRect2(canvas);
        canvas.drawColor(mIntDefaultColor);
        canvas.restore();
        if (isEdit2) {
            //绘制外圈点
            Paint outPiontPaint = new Paint();
            updateMotionColor(outPiontPaint);
            outPiontPaint.setAntiAlias(true);
            canvas.drawCircle(mFloatRect2.left, mFloatRect2.top, 20, outPiontPaint);
            canvas.drawCircle(mFloatRect2.right, mFloatRect2.top, 20, outPiontPaint);
            canvas.drawCircle(mFloatRect2.left, mFloatRect2.bottom, 20, outPiontPaint);
            canvas.drawCircle(mFloatRect2.right, mFloatRect2.bottom, 20, outPiontPaint);
            //绘制内圈点
            Paint piontPaint = new Paint();
            piontPaint.setColor(Color.WHITE);
            piontPaint.setAntiAlias(true);
            canvas.drawCircle(mFloatRect2.left, mFloatRect2.top, 16, piontPaint);
            canvas.drawCircle(mFloatRect2.right, mFloatRect2.top, 16, piontPaint);
            canvas.drawCircle(mFloatRect2.left, mFloatRect2.bottom, 16, piontPaint);
            canvas.drawCircle(mFloatRect2.right, mFloatRect2.bottom, 16, piontPaint);
        }
    }

    /**
     * Border lines in the motion color, called inside the clip set by onDrawOne.
     */
    private void drawFloatRect(Canvas canvas) {
        Paint paint = new Paint();
        updateMotionColor(paint);
        paint.setStrokeWidth(8);
        // Four segments of x0,y0,x1,y1 each, 16 floats for drawLines: top, right, bottom and left
        // edges in that order.
        float[] pts = {mFloatRect.left, mFloatRect.top, mFloatRect.right, mFloatRect.top,
                mFloatRect.right, mFloatRect.top, mFloatRect.right, mFloatRect.bottom,
                mFloatRect.right, mFloatRect.bottom, mFloatRect.left, mFloatRect.bottom,
                mFloatRect.left, mFloatRect.bottom, mFloatRect.left, mFloatRect.top};
        canvas.drawLines(pts, paint);
    }

    /**
     * Border lines for the second rectangle, called inside the clip set by onDrawTwo.
     */
    private void drawFloatRect2(Canvas canvas) {
        Paint paint = new Paint();
        updateMotionColor(paint);
        paint.setStrokeWidth(8);
        float[] pts = {mFloatRect2.left, mFloatRect2.top, mFloatRect2.right, mFloatRect2.top,
                mFloatRect2.right, mFloatRect2.top, mFloatRect2.right, mFloatRect2.bottom,
                mFloatRect2.right, mFloatRect2.bottom, mFloatRect2.left, mFloatRect2.bottom,
                mFloatRect2.left, mFloatRect2.bottom, mFloatRect2.left, mFloatRect2.top};
        canvas.drawLines(pts, paint);
    }

    /**
     * Deselects both rectangles but keeps them shown.
     */
    public void setCanclEdite() {
        isEdit2 = isEdit1 = false;
        invalidate();
    }

    /**
     * Type 1 or 2 selects that rectangle and deselects the other; any other value changes nothing
     * but still redraws.
     */
    public void setEditType(int type) {
        if (type == 1) {
            isEdit2 = false;
            isEdit1 = true;
        } else if (type == 2) {
            isEdit1 = false;
            isEdit2 = true;
        }
        invalidate();
    }

    /**
     * Shows the first hidden rectangle, resetting it to its default inset position, then reports
     * both rectangles to the listener.
     */
    public void addView() {
        // With both already shown nothing changes and the listener is not called.
        if (isShow1 && isShow2) {
            return;
        }
        if (!isShow1) {
            setFloatRect(1);
            isShow1 = true;
        } else if (!isShow2) {
            setFloatRect2(1);
            isShow2 = true;
        }
        invalidate();
        // Same conversion as ACTION_UP: pixels times 10000 over the view size, truncated by the
        // int cast; the second rectangle is reported even when hidden.
        int left1 = (int) (mFloatRect.left * 10000 / mWidth);
        int right1 = (int) (mFloatRect.right * 10000 / mWidth);
        int top1 = (int) (mFloatRect.top * 10000 / mHeight);
        int bottom1 = (int) (mFloatRect.bottom * 10000 / mHeight);
        int left2 = (int) (mFloatRect2.left * 10000 / mWidth);
        int right2 = (int) (mFloatRect2.right * 10000 / mWidth);
        int top2 = (int) (mFloatRect2.top * 10000 / mHeight);
        int bottom2 = (int) (mFloatRect2.bottom * 10000 / mHeight);

        // The listener is called directly, so setOnCheckedListener must have run first.
        mOnCheckedListener.onChangeChecked(this, left1, right1, top1, bottom1, left2, right2, top2, bottom2);
    }

    /**
     * Restores rectangles from stored coordinates in 0..10000 units, the reverse of what
     * onChangeChecked reports; entry 0 fills and shows the first rectangle, entry 1 the second,
     * and the listener is not called.
     */
    public void updateView(ArrayList<motionArray> list) {
        int size = list.size();
        // Entries past the second are ignored; an empty list creates missing rectangles but shows
        // nothing new.
        if (size > 2) {
            size = 2;
        }
        // Placeholder rectangles for when measurement has not created them yet; each one is
        // overwritten only if the list has an entry for it.
        if (mFloatRect == null) {
            mFloatRect = new RectF(150, 50, mWidth - 250, 400);
        }
        if (mFloatRect2 == null) {
            mFloatRect2 = new RectF(150, 50, mWidth - 250, 400);
        }

        for (int i = 0; i < size; i++) {
            motionArray motionArray = list.get(i);
            int start_x = motionArray.getStartX();
            int end_x = motionArray.getEndX();
            int start_y = motionArray.getStartY();
            int end_y = motionArray.getEndY();
            if (i == 0) {
                isShow1 = true;
                // The product is divided as a float, so fractions are kept.
                // Example: 1851 * 1080 / 10000 = 199.908, which reports back as 1851.
                mFloatRect.left = start_x * mWidth / 10000f;
                mFloatRect.right = end_x * mWidth / 10000f;
                // Height uses the same rule: start_y 2500 with mHeight 720 gives top 180.
                mFloatRect.top = start_y * mHeight / 10000f;
                mFloatRect.bottom = end_y * mHeight / 10000f;
            } else if (i == 1) {
                isShow2 = true;
                mFloatRect2.left = start_x * mWidth / 10000f;
                mFloatRect2.right = end_x * mWidth / 10000f;
                mFloatRect2.top = start_y * mHeight / 10000f;
                mFloatRect2.bottom = end_y * mHeight / 10000f;
            }
        }
        invalidate();
    }

    /**
     * Changes the size used to convert reported and restored coordinates without remeasuring; the
     * next onMeasure overwrites it.
     */
    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    /**
     * Hides rectangle 1 or 2 and deselects both; any other value only deselects. Coordinates are
     * kept until addView resets them or updateView replaces them.
     */
    public void delView(int delType) {
        if (delType == 1) {
            isShow1 = false;
        } else if (delType == 2) {
            isShow2 = false;
        }
        isEdit1 = isEdit2 = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both coordinate pairs start at the down point, which the hit tests read.
                mTouchX = event.getX();
                mTouchY = event.getY();
                mTouchX2 = event.getX();
                mTouchY2 = event.getY();
                // When both are shown the second test runs last, so a touch inside both rectangles
                // selects the second.
                if (isShow1 && isShow2) {
                    jugmentChangeType();
                    jugmentChangeType2();
                } else if (isShow1) {
                    jugmentChangeType();
                } else if (isShow2) {
                    jugmentChangeType2();
                }
                invalidate();
                // Reports the rectangle now selected; a touch that hit no rectangle body keeps the
                // previous selection and reports it again.
                if (isShow1 || isShow2) {
                    if (isEdit1) {
                        mOnCheckedListener.onChecked(this, 1);
                    } else if (isEdit2) {
                        mOnCheckedListener.onChecked(this, 2);
                    }
                }
                // The outside-area callback fires only when the touch missed every shown rectangle
                // and its handles.
                if (isShow1 && isShow2 && isClickOtherArea && isClickOtherArea2) {
                    //点击空白区域
                    mOnCheckedListener.onClickOtherArea();
                } else if (isShow1 && !isShow2 && isClickOtherArea) {
                    mOnCheckedListener.onClickOtherArea();
                } else if (!isShow1 && isShow2 && isClickOtherArea2) {
                    mOnCheckedListener.onClickOtherArea();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With nothing selected, drags have no effect.
                if (!isEdit1 && !isEdit2) {
                    break;
                }
                mMoveX = event.getX();
                mMoveY = event.getY();
                mMoveX2 = event.getX();
                mMoveY2 = event.getY();
                // Only the selected, shown rectangle changes during a drag.
                if (isEdit1 && isShow1) {
                    setFloatRectChange();
                } else if (isEdit2 && isShow2) {
                    setFloatRectChange2();
                }
                // Making the current point the new reference means each MOVE applies only the
                // distance since the previous event, so a step cut short at an edge is not
                // replayed later.
                mTouchX = mMoveX;
                mTouchY = mMoveY;
                mTouchX2 = mMoveX2;
                mTouchY2 = mMoveY2;
                break;
            case MotionEvent.ACTION_UP:
                // Releasing the finger reports the rectangles only when one is selected.
                if (!isEdit1 && !isEdit2) {
                    break;
                }
                // Clearing the gesture codes ends the drag; a later MOVE without a new DOWN finds
                // neither MOVE nor BOTHSIDE and changes nothing.
                mChangeType = 0;
                mTouch = 0;
                mChangeType2 = 0;
                mTouch2 = 0;
                // Example: top 100 in a 720 px tall view gives 100 * 10000 / 720 = 1388.9,
                // reported as 1388.
                int left1 = (int) (mFloatRect.left * 10000 / mWidth);
                int right1 = (int) (mFloatRect.right * 10000 / mWidth);
                int top1 = (int) (mFloatRect.top * 10000 / mHeight);
                int bottom1 = (int) (mFloatRect.bottom * 10000 / mHeight);
                int left2 = (int) (mFloatRect2.left * 10000 / mWidth);
                int right2 = (int) (mFloatRect2.right * 10000 / mWidth);
                int top2 = (int) (mFloatRect2.top * 10000 / mHeight);
                int bottom2 = (int) (mFloatRect2.bottom * 10000 / mHeight);
                // Both rectangles are reported whichever one was edited.
                mOnCheckedListener.onChangeChecked(this, left1, right1, top1, bottom1, left2, right2, top2, bottom2);
                break;
        }
        // Returning true for every action claims the gesture, so the MOVE and UP events that
        // follow DOWN reach this view.
        return true;
    }

    /**
     * Host callbacks; onChangeChecked gets left, right, top, bottom of each rectangle in 0..10000
     * units, an order that differs from the left, top, right, bottom of onChangeChecked2.
     */
    public interface OnCheckedListener {
        void onClickOtherArea();

        void onChangeChecked(View v, int left1, int right1, int top1, int bottom1, int left2, int right2, int top2, int bottom2);

        void onChangeChecked2(View v, int left, int top, int right, int bottom);

        /**
         * type is 1 or 2 for the rectangle selected after ACTION_DOWN.
         */
        void onChecked(View v, int type);
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.mOnCheckedListener = listener;
    }

    /**
     * Hides and deselects both rectangles; their coordinates are kept.
     */
    public void delAllView() {
        isEdit1 = false;
        isEdit2 = false;
        isShow1 = false;
        isShow2 = false;
        invalidate();
    }

    /**
     * Classifies the down point against the first rectangle: inside the body means a move and
     * selects it, near a corner means a resize from that corner, anything else marks an outside
     * click.
     */
    public void jugmentChangeType() {
        // Cleared first and set again only when the touch misses the body and every handle.
        isClickOtherArea = false;
        // The two test rectangles are the rectangle narrowed by 5 px horizontally and by 5 px
        // vertically; their union is the rectangle minus 5x5 squares at the corners, so a touch
        // right at a corner falls through to the handle test.
        RectF rectF = new RectF(mFloatRect.left + 5, mFloatRect.top, mFloatRect.right - 5,
                mFloatRect.bottom);
        RectF rectF2 = new RectF(mFloatRect.left, mFloatRect.top + 5, mFloatRect.right,
                mFloatRect.bottom - 5);
        if (rectF.contains(mTouchX, mTouchY) || rectF2.contains(mTouchX, mTouchY)) {
            mChangeType = MOVE;
            // A body hit takes the selection from the other rectangle.
            if (isEdit2) {
                isEdit2 = false;
            }
            isEdit1 = true;
        } else {
            // BOTHSIDE is set even when no corner matches; mTouch then keeps its earlier value,
            // which ACTION_UP resets to 0 while a rectangle is selected. A corner hit does not
            // select the rectangle, so handles act only on the one already selected.
            mChangeType = BOTHSIDE;
            // Each handle area is a 100x100 square centered on a corner, reaching 50 px outside
            // the rectangle; corners are tried top-left, top-right, bottom-left, bottom-right, and
            // the first match wins where squares overlap on a small rectangle.
            RectF topLeftRect = new RectF(mFloatRect.left - 50, mFloatRect.top - 50, mFloatRect.left + 50,
                    mFloatRect.top + 50);
            RectF topRightRect = new RectF(mFloatRect.right - 50, mFloatRect.top - 50,
                    mFloatRect.right + 50, mFloatRect.top + 50);
            RectF bottomLeftRect = new RectF(mFloatRect.left - 50, mFloatRect.bottom - 50,
                    mFloatRect.left + 50, mFloatRect.bottom + 50);
            RectF bottomRightRect = new RectF(mFloatRect.right - 50,
                    mFloatRect.bottom - 50, mFloatRect.right + 50, mFloatRect.bottom + 50);
            if (topLeftRect.contains(mTouchX, mTouchY)) {
                mTouch = TOPLEFT;
            } else if (topRightRect.contains(mTouchX, mTouchY)) {
                mTouch = TOPRIGHT;
            } else if (bottomLeftRect.contains(mTouchX, mTouchY)) {
                mTouch = BOTTOMLEFT;
            } else if (bottomRightRect.contains(mTouchX, mTouchY)) {
                mTouch = BOTTOMRIGHT;
            } else {
                //在选择框外部
                isClickOtherArea = true;
            }

        }
    }

    /**
     * Same classification for the second rectangle, writing mChangeType2, mTouch2 and
     * isClickOtherArea2, and taking the selection from the first rectangle on a body hit.
     */
    public void jugmentChangeType2() {
        isClickOtherArea2 = false;
        RectF rectF = new RectF(mFloatRect2.left + 5, mFloatRect2.top, mFloatRect2.right - 5,
                mFloatRect2.bottom);
        RectF rectF2 = new RectF(mFloatRect2.left, mFloatRect2.top + 5, mFloatRect2.right,
                mFloatRect2.bottom - 5);
        if (rectF.contains(mTouchX2, mTouchY2) || rectF2.contains(mTouchX2, mTouchY2)) {
            mChangeType2 = MOVE2;
            if (isEdit1) {
                isEdit1 = false;
            }
            isEdit2 = true;
        } else {
            mChangeType2 = BOTHSIDE2;
            RectF topLeftRect = new RectF(mFloatRect2.left - 50, mFloatRect2.top - 50, mFloatRect2.left + 50,
                    mFloatRect2.top + 50);
            RectF topRightRect = new RectF(mFloatRect2.right - 50, mFloatRect2.top - 50,
                    mFloatRect2.right + 50, mFloatRect2.top + 50);
            RectF bottomLeftRect = new RectF(mFloatRect2.left - 50, mFloatRect2.bottom - 50,
                    mFloatRect2.left + 50, mFloatRect2.bottom + 50);
            RectF bottomRightRect = new RectF(mFloatRect2.right - 50, mFloatRect2.bottom - 50,
                    mFloatRect2.right + 50, mFloatRect2.bottom + 50);
            if (topLeftRect.contains(mTouchX2, mTouchY2)) {
                mTouch2 = TOPLEFT2;
            } else if (topRightRect.contains(mTouchX2, mTouchY2)) {
                mTouch2 = TOPRIGHT2;
            } else if (bottomLeftRect.contains(mTouchX2, mTouchY2)) {
                mTouch2 = BOTTOMLEFT2;
            } else if (bottomRightRect.contains(mTouchX2, mTouchY2)) {
                mTouch2 = BOTTOMRIGHT2;
            } else {
                //在选择框外部
                isClickOtherArea2 = true;
            }
        }
    }

    /**
     * Converts dp to pixels rounded to nearest: 50 dp at density 2.75 is 137.5 + 0.5 = 138.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Replaces the 50 dp minimum, in pixels, for later corner drags.
     */
    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }

    /**
     * Applies one MOVE step to the first rectangle using the offset since the last event; it reads
     * mDefaultRect, which measurement creates.
     */
    private void setFloatRectChange() {
        if (mChangeType == MOVE) {
            //触摸位移
            float offsetX = mMoveX - mTouchX;
            float offsetY = mMoveY - mTouchY;

            // The whole step is taken when both edges stay in the bounds; otherwise the rectangle
            // stops flush with the edge it would cross. If both edges would leave the bounds, no
            // branch applies and it does not move horizontally.
            if (mDefaultRect.left <= mFloatRect.left + offsetX && mDefaultRect.right >= mFloatRect.right + offsetX) {
                //水平平移
                mFloatRect.left += offsetX;
                mFloatRect.right += offsetX;
            } else if (mDefaultRect.left > mFloatRect.left + offsetX && mDefaultRect.right >= mFloatRect.right + offsetX) {
                //左溢出水平平移
                float offsetL = mDefaultRect.left - mFloatRect.left;
                // Example: bounds left 0, rectangle left 10, offset -30: left would be -20, so the
                // rectangle shifts by -10, ending at left 0 with its width unchanged.
                mFloatRect.left = mDefaultRect.left;
                mFloatRect.right = mFloatRect.right + offsetL;
            } else if (mDefaultRect.left <= mFloatRect.left + offsetX && mDefaultRect.right < mFloatRect.right + offsetX) {
                //右溢出水平平移
                float offsetR = mDefaultRect.right - mFloatRect.right;
                mFloatRect.right = mDefaultRect.right;
                mFloatRect.left = mFloatRect.left + offsetR;
            }

            // The vertical axis is handled the same way and separately, so a diagonal drag can
            // slide along an edge.
            if (mDefaultRect.top <= mFloatRect.top + offsetY && mDefaultRect.bottom >= mFloatRect.bottom + offsetY) {
                //垂直平移
                mFloatRect.bottom += offsetY;
                mFloatRect.top += offsetY;
            } else if (mDefaultRect.top > mFloatRect.top + offsetY && mDefaultRect.bottom >= mFloatRect.bottom + offsetY) {
                //上溢出垂直平移
                float offsetT = mDefaultRect.top - mFloatRect.top;
                mFloatRect.top = mDefaultRect.top;
                mFloatRect.bottom = mFloatRect.bottom + offsetT;
            } else if (mDefaultRect.top <= mFloatRect.top + offsetY && mDefaultRect.bottom < mFloatRect.bottom + offsetY) {
                //下溢出垂直平移
                float offsetB = mDefaultRect.bottom - mFloatRect.bottom;
                mFloatRect.bottom = mDefaultRect.bottom;
                mFloatRect.top = mFloatRect.top + offsetB;
            }

        } else if (mChangeType == BOTHSIDE) {
            //触摸位移
            float offsetX = mMoveX - mTouchX;
            // A corner drag moves only the two edges meeting at that corner.
            float offsetY = mMoveY - mTouchY;
            //左右边改变
            //四周溢出判断
            if (mTouch == TOPLEFT) {
                // An edge moves only if it stays inside the bounds and does not pass the opposite
                // edge; otherwise this step leaves it where it was.
                if (mDefaultRect.left <= mFloatRect.left + offsetX && mFloatRect.right >= mFloatRect.left + offsetX) {
                    //左边框改变
                    mFloatRect.left += offsetX;
                }
                if (mDefaultRect.top <= mFloatRect.top + offsetY && mFloatRect.bottom >= mFloatRect.top + offsetY) {
                    //顶边框改变
                    mFloatRect.top += offsetY;
                }
                // The minimum size is then restored by pushing the dragged edge back. Example:
                // limitSize 150, right 500 and left dragged to 380 gives width 120, so left is set
                // to 350.
                if (mFloatRect.right - mFloatRect.left < limitSize) {
                    mFloatRect.left = mFloatRect.right - limitSize;
                }
                if (mFloatRect.bottom - mFloatRect.top < limitSize) {
                    mFloatRect.top = mFloatRect.bottom - limitSize;
                }
            } else if (mTouch == TOPRIGHT) {
                // Top-right: the right edge is checked against the right bound, the top edge as
                // for top-left, and the minimum size is restored by moving right and top.
                if (mDefaultRect.right >= mFloatRect.right + offsetX && mFloatRect.left <= mFloatRect.right + offsetX) {
                    //右边框改变
                    mFloatRect.right += offsetX;
                }
                if (mDefaultRect.top <= mFloatRect.top + offsetY && mFloatRect.bottom >= mFloatRect.top + offsetY) {
                    //顶边框改变
                    mFloatRect.top += offsetY;
                }
                if (mFloatRect.right - mFloatRect.left < limitSize) {
                    mFloatRect.right = mFloatRect.left + limitSize;
                }
                if (mFloatRect.bottom - mFloatRect.top < limitSize) {
                    mFloatRect.top = mFloatRect.bottom - limitSize;
                }
            } else if (mTouch == BOTTOMLEFT) {
                // Bottom-left mirrors this with the left and bottom edges.
                if (mDefaultRect.left <= mFloatRect.left + offsetX && mFloatRect.right >= mFloatRect.left + offsetX) {
                    //左边框改变
                    mFloatRect.left += offsetX;
                }
                if (mDefaultRect.bottom >= mFloatRect.bottom + offsetY && mFloatRect.top <= mFloatRect.bottom + offsetY) {
                    //底边框改变
                    mFloatRect.bottom += offsetY;
                }
                if (mFloatRect.right - mFloatRect.left < limitSize) {
                    mFloatRect.left = mFloatRect.right - limitSize;
                }
                if (mFloatRect.bottom - mFloatRect.top < limitSize) {
                    mFloatRect.bottom = mFloatRect.top + limitSize;
                }
            } else if (mTouch == BOTTOMRIGHT) {
                // Bottom-right moves the right and bottom edges.
                if (mDefaultRect.right >= mFloatRect.right + offsetX && mFloatRect.left <= mFloatRect.right + offsetX) {
                    //右边框改变
                    mFloatRect.right += offsetX;
                }
                if (mDefaultRect.bottom >= mFloatRect.bottom + offsetY && mFloatRect.top <= mFloatRect.bottom + offsetY) {
                    //底边框改变
                    mFloatRect.bottom += offsetY;
                }
                if (mFloatRect.right - mFloatRect.left < limitSize) {
                    mFloatRect.right = mFloatRect.left + limitSize;
                }
                if (mFloatRect.bottom - mFloatRect.top < limitSize) {
                    mFloatRect.bottom = mFloatRect.top + limitSize;
                }
            }
        }
        // Redraws after every step, including steps where nothing changed.
        invalidate();
    }

    /**
     * Same steps as setFloatRectChange, for mFloatRect2 bounded by mDefaultRect2 and driven by
     * mChangeType2 and mTouch2.
     */
    private void setFloatRectChange2() {
        if (mChangeType2 == MOVE2) {
            //触摸位移
            float offsetX = mMoveX2 - mTouchX2;
            float offsetY = mMoveY2 - mTouchY2;

            if (mDefaultRect2.left <= mFloatRect2.left + offsetX && mDefaultRect2.right >= mFloatRect2.right + offsetX) {
                //水平平移
                mFloatRect2.left += offsetX;
                mFloatRect2.right += offsetX;
            } else if (mDefaultRect2.left > mFloatRect2.left + offsetX && mDefaultRect2.right >= mFloatRect2.right + offsetX) {
                //左溢出水平平移
                float offsetL = mDefaultRect2.left - mFloatRect2.left;
                mFloatRect2.left = mDefaultRect2.left;
                mFloatRect2.right = mFloatRect2.right + offsetL;
            } else if (mDefaultRect2.left <= mFloatRect2.left + offsetX && mDefaultRect2.right < mFloatRect2.right + offsetX) {
                //右溢出水平平移
                float offsetR = mDefaultRect2.right - mFloatRect2.right;
                mFloatRect2.right = mDefaultRect2.right;
                mFloatRect2.left = mFloatRect2.left + offsetR;
            }

            if (mDefaultRect2.top <= mFloatRect2.top + offsetY && mDefaultRect2.bottom >= mFloatRect2.bottom + offsetY) {
                //垂直平移
                mFloatRect2.bottom += offsetY;
                mFloatRect2.top += offsetY;
            } else if (mDefaultRect2.top > mFloatRect2.top + offsetY && mDefaultRect2.bottom >= mFloatRect2.bottom + offsetY) {
                //上溢出垂直平移
                float offsetT = mDefaultRect2.top - mFloatRect2.top;
                mFloatRect2.top = mDefaultRect2.top;
                mFloatRect2.bottom = mFloatRect2.bottom + offsetT;
            } else if (mDefaultRect2.top <= mFloatRect2.top + offsetY && mDefaultRect2.bottom < mFloatRect2.bottom + offsetY) {
                //下溢出垂直平移
                float offsetB = mDefaultRect2.bottom - mFloatRect2.bottom;
                mFloatRect2.bottom = mDefaultRect2.bottom;
                mFloatRect2.top = mFloatRect2.top + offsetB;
            }
        } else if (mChangeType2 == BOTHSIDE2) {
            //触摸位移
            float offsetX = mMoveX2 - mTouchX2;
            float offsetY = mMoveY2 - mTouchY2;
            //左右边改变
            //四周溢出判断
            if (mTouch2 == TOPLEFT2) {
                if (mDefaultRect2.left <= mFloatRect2.left + offsetX && mFloatRect2.right >= mFloatRect2.left + offsetX) {
                    //左边框改变
                    mFloatRect2.left += offsetX;
                }
                if (mDefaultRect2.top <= mFloatRect2.top + offsetY && mFloatRect2.bottom >= mFloatRect2.top + offsetY) {
                    //顶边框改变
                    mFloatRect2.top += offsetY;
                }
                if (mFloatRect2.right - mFloatRect2.left < limitSize) {
                    mFloatRect2.left = mFloatRect2.right - limitSize;
                }
                if (mFloatRect2.bottom - mFloatRect2.top < limitSize) {
                    mFloatRect2.top = mFloatRect2.bottom - limitSize;
                }
            } else if (mTouch2 == TOPRIGHT2) {
                if (mDefaultRect2.right >= mFloatRect2.right + offsetX && mFloatRect2.left <= mFloatRect2.right + offsetX) {
                    //右边框改变
                    mFloatRect2.right += offsetX;
                }
                if (mDefaultRect2.top <= mFloatRect2.top + offsetY && mFloatRect2.bottom >= mFloatRect2.top + offsetY) {
                    //顶边框改变
                    mFloatRect2.top += offsetY;
                }
                if (mFloatRect2.right - mFloatRect2.left < limitSize) {
                    mFloatRect2.right = mFloatRect2.left + limitSize;
                }
                if (mFloatRect2.bottom - mFloatRect2.top < limitSize) {
                    mFloatRect2.top = mFloatRect2.bottom - limitSize;
                }
            } else if (mTouch2 == BOTTOMLEFT2) {
                if (mDefaultRect2.left <= mFloatRect2.left + offsetX && mFloatRect2.right >= mFloatRect2.left + offsetX) {
                    //左边框改变
                    mFloatRect2.left += offsetX;
                }
                if (mDefaultRect2.bottom >= mFloatRect2.bottom + offsetY && mFloatRect2.top <= mFloatRect2.bottom + offsetY) {
                    //底边框改变
                    mFloatRect2.bottom += offsetY;
                }
                if (mFloatRect2.right - mFloatRect2.left < limitSize) {
                    mFloatRect2.left = mFloatRect2.right - limitSize;
                }
                if (mFloatRect2.bottom - mFloatRect2.top < limitSize) {
                    mFloatRect2.bottom = mFloatRect2.top + limitSize;
                }
            } else if (mTouch2 == BOTTOMRIGHT2) {
                if (mDefaultRect2.right >= mFloatRect2.right + offsetX && mFloatRect2.left <= mFloatRect2.right + offsetX) {
                    //右边框改变
                    mFloatRect2.right += offsetX;
                }
                if (mDefaultRect2.bottom >= mFloatRect2.bottom + offsetY && mFloatRect2.top <= mFloatRect2.bottom + offsetY) {
                    //底边框改变
                    mFloatRect2.bottom += offsetY;
                }
                if (mFloatRect2.right - mFloatRect2.left < limitSize) {
                    mFloatRect2.right = mFloatRect2.left + limitSize;
                }
                if (mFloatRect2.bottom - mFloatRect2.top < limitSize) {
                    mFloatRect2.bottom = mFloatRect2.top + limitSize;
                }
            }
        }
        invalidate();
    }


    /**
     * drawable转换bitmap
     */
    public Bitmap creatBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap;
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable returns its own bitmap; other drawables are rendered into a new
        // ARGB_8888 bitmap at their intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmd = (BitmapDrawable) drawable;
            return bmd.getBitmap();
        } else {
            // Drawables without an intrinsic size report -1, and createBitmap throws for a width
            // or height below 1.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, since a drawable paints into its bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

   /**
    * Holds one rectangle's start and end x and y in 0..10000 units of the view size, as read by
    * updateView.
    */
   static public class motionArray {
        private int start_x, end_x, start_y, end_y;

        public void setStartX(int start_x) {
            this.start_x = start_x;
        }

        public int getStartX() {
            return start_x;
        }

        public void setEndX(int end_x) {
            this.end_x = end_x;
        }

        public int getEndX() {
            return end_x;
        }

        public void setStartY(int start_y) {
            this.start_y = start_y;
        }

        public int getStartY() {
            return start_y;
        }

        public void setEndY(int end_y) {
            this.end_y = end_y;
        }

        public int getEndY() {
            return end_y;
        }
    }
}
