/*
 * Everything follows from mOpen, a fraction from 0 for closed to 1 for open. onLayout turns it
 * into the menu and content positions, and dispatchDraw into the dim over the menu and the shadow
 * edge. setOpen jumps to 0 or 1, tells the listener on each move to fully open, and re-lays out
 * the views. A drag instead changes mOpen continuously in onTouchEvent and snaps it to 0 or 1
 * through setOpen on release. onInterceptTouchEvent decides when a gesture is taken from the
 * children: on a down over the visible content of an open menu, or on a mostly sideways move past
 * the touch slop.
 */
package com.view.SlidingMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A content view lying over a menu view on its left. Opening slides the content right so that
 * behindOffset pixels of it stay visible; the menu moves behindScrollScale times as far as the
 * content, and is dimmed by fadeDegree while covered. With TOUCHMODE_FULLSCREEN a sideways drag
 * anywhere opens or closes it; with TOUCHMODE_NONE only code does, though a tap on the visible
 * content of an open menu still closes it.
 */
public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /** Called each time the menu has become fully open. */
    public interface OnOpenedListener {
        void onOpened();
    }

    private View mContent;
    private View mMenu;
    private int mMode = LEFT;
    private int mTouchMode = TOUCHMODE_FULLSCREEN;
    /**
     * Width in pixels of the content strip left showing when open; the menu gets the rest of the
     * width.
     */
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadow;
    private float mFadeDegree;
    /**
     * Fraction of the content's travel that the menu moves, giving it a slower parallax slide.
     */
    private float mScrollScale = 0.33f;
    private OnOpenedListener mOpenedListener;

    /** 0 closed .. 1 open. */
    private float mOpen;
    /**
     * Touch x, y and mOpen as they were at the start of the gesture; mDownX is moved to the point
     * where a drag begins.
     */
    private float mDownX, mDownY, mDownOpen;
    private boolean mDragging;
    private final int mSlop;

    public SlidingMenu(Context context) {
        super(context);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Only LEFT exists: the menu is on the left. */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
    }

    public void setShadowWidthRes(int dimenRes) {
        mShadowWidth = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    /** Drawn along the left edge of the content; null draws none. */
    public void setShadowDrawable(Drawable shadow) {
        mShadow = shadow;
        invalidate();
    }

    public void setBehindOffsetRes(int dimenRes) {
        mBehindOffset = getResources().getDimensionPixelSize(dimenRes);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        invalidate();
    }

    public void setBehindScrollScale(float scale) {
        mScrollScale = scale;
        requestLayout();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public boolean isMenuShowing() {
        // Exact comparison: a drag that stops at 0.99 is not showing until the release snaps it to
        // 1.
        return mOpen == 1f;
    }

    public void showContent() {
        setOpen(0f);
    }

    /** The move is immediate whether or not animate is set. */
    public void showContent(boolean animate) {
        setOpen(0f);
    }

    void showMenu() {
        setOpen(1f);
    }

    void toggle() {
        setOpen(isMenuShowing() ? 0f : 1f);
    }

    void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(content);
    }

    void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        // Index 0 puts the menu first, so it is drawn under the content.
        addView(menu, 0);
    }

    private void setOpen(float open) {
        // Taken before mOpen changes so the listener fires only on a change to open, not on
        // repeated opens.
        boolean opened = open == 1f && mOpen != 1f;
        mOpen = open;
        requestLayout();
        invalidate();
        if (opened && mOpenedListener != null) {
            mOpenedListener.onOpened();
        }
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w, h);
        int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
        }
        if (mMenu != null) {
            // The menu gets the same width that menuWidth later uses for layout, clamped at 0 when
            // behindOffset exceeds the width.
            mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        int mw = menuWidth();
        // With width 720 and behindOffset 120, mw is 600, so the content's left edge goes from 0
        // when closed to 600 when open.
        int contentLeft = (int) (mOpen * mw);
        if (mMenu != null) {
            // With mw 600 and scale 0.33 the menu starts at -198 when closed and reaches 0 when
            // open, moving a third as far as the content.
            int menuLeft = (int) (-(1 - mOpen) * mw * mScrollScale);
            mMenu.layout(menuLeft, 0, menuLeft + mw, h);
        }
        if (mContent != null) {
            mContent.layout(contentLeft, 0, contentLeft + w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int contentLeft = (int) (mOpen * menuWidth());
        if (mOpen > 0 && mFadeDegree > 0) {
            // The dim lightens as the menu opens: fadeDegree 0.35 at mOpen 0.5 gives 255 * 0.35 *
            // 0.5, or alpha 44, and alpha 0 when fully open.
            int alpha = (int) (255 * mFadeDegree * (1 - mOpen));
            canvas.save();
            // The clip limits the dim to the uncovered menu area left of the content.
            canvas.clipRect(0, 0, contentLeft, getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        if (mShadow != null && mShadowWidth > 0) {
            // The shadow sits just left of the content's edge, so it lies over the menu and moves
            // with the content.
            mShadow.setBounds(contentLeft - mShadowWidth, 0, contentLeft, getHeight());
            mShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture resets the drag state here, since intercept is called for every
                // down.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOpen = mOpen;
                mDragging = false;
                // A touch on the visible content of an open menu belongs to the menu.
                return isMenuShowing() && mDownX >= menuWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // In TOUCHMODE_NONE a drag is still allowed while the menu is fully open, so it
                // can be pushed closed.
                if ((mTouchMode == TOUCHMODE_FULLSCREEN || isMenuShowing())
                        && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // Moving the reference to this point stops the content jumping by the slop
                    // distance when the drag begins.
                    mDownX = ev.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int mw = menuWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the down keeps the rest of the gesture coming here when it was
                // intercepted or no child wanted it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Handles a drag in a gesture that reached this method without being intercepted
                // on a move, for example after the down was taken here.
                if (!mDragging && (mTouchMode == TOUCHMODE_FULLSCREEN || isMenuShowing())
                        && Math.abs(dx) > mSlop) {
                    mDragging = true;
                    mDownX = ev.getX();
                    dx = 0;
                }
                if (mDragging && mw > 0) {
                    // dx is measured from where the drag began: with mw 600, starting closed and
                    // moving 300 px right gives mOpen 0.5; the value is clamped to 0..1.
                    mOpen = Math.max(0f, Math.min(1f, mDownOpen + dx / mw));
                    requestLayout();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // The drag snaps to whichever end is nearer; exactly 0.5 closes.
                    setOpen(mOpen > 0.5f ? 1f : 0f);
                } else if (isMenuShowing() && ev.getX() >= mw) {
                    showContent();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
