/*
 * Only the last child moves, through its translationX, between 0 for closed and minus the first
 * child's width for fully open. onInterceptTouchEvent records the down and claims the gesture once
 * it turns mostly sideways past the touch slop. onTouchEvent then moves the top child with the
 * finger and snaps it on release. With fewer than two children nothing slides and touches pass
 * through.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Row that slides its top (last) child left to uncover the child under it (the first child, laid
 * at the right edge), for example a delete button. Releasing past half that child's width leaves
 * it open.
 */
public class SwipeLayout extends FrameLayout {

    private final int mSlop;
    private float mDownX, mDownY, mStartX;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View surface() {
        // FrameLayout draws later children on top, so the last child is the one that covers the
        // menu.
        return getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        // This is the laid-out width, so it is 0 until the first layout pass.
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    boolean isOpen() {
        // Any nonzero translation, even part-way through a drag, counts as open.
        return getChildCount() > 1 && surface().getTranslationX() != 0;
    }

    /** Slides the top child back over the menu, smoothly or at once. */
    public void close(boolean smooth) {
        if (getChildCount() == 0) {
            return;
        }
        if (smooth) {
            surface().animate().translationX(0).start();
        } else {
            surface().setTranslationX(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(0);
            int w = right - left;
            // The menu is pinned to the right edge at its measured width, overriding FrameLayout's
            // own placement.
            menu.layout(w - menu.getMeasuredWidth(), 0, w, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            // The offset at the down, so a drag on an open row continues from -menuWidth rather
            // than from 0.
            mStartX = surface().getTranslationX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
                // Stops a scrolling parent such as a list from taking the sideways gesture away.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        // The offset follows the finger within -menuWidth..0: with menu width 200, a start of 0
        // and 80 px left it is -80; moving right from closed stays at 0.
        float x = Math.max(-menuWidth(), Math.min(0, mStartX + ev.getX() - mDownX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                surface().setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release snaps: -80 is under half of 200, so it closes to 0; -150 would open
                // to -200.
                surface().setTranslationX(-x > menuWidth() / 2f ? -menuWidth() : 0);
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
