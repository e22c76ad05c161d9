/*
 * Lays out one child view per adapter item in a vertical column and shifts the whole column so the
 * fractional position mPos sits at the view's vertical centre. setAdapter and data-set changes
 * rebuild the children through fill. Drags change mPos and request a new layout, and release
 * rounds mPos to the nearest item through setSelection. offset turns mPos into each child's
 * distance from the centre, and onLayout multiplies that distance by the first child's height. In
 * cycle mode the distance wraps round the item count.
 */
package com.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Vertical strip of adapter items with one selected item held at the centre. Dragging moves the
 * strip; on release the item nearest the centre becomes selected. With scroll cycle on, the last
 * item is followed by the first again.
 */
public class TosGallery extends ViewGroup {

    /** Layout size of one item view. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private Adapter mAdapter;
    private boolean mCycle;
    /** Centre position in items: the selection plus the part of an item dragged so far. */
    float mPos;
    private float mLastY;

    /**
     * Any adapter change rebuilds every child, and getView is given no old view to reuse.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    public int getSelectedItemPosition() {
        int n = getChildCount();
        // Rounds to the nearest item and wraps into 0..n-1, which matters only when cycling lets
        // mPos leave that range. For example, with 5 items mPos 6.6 rounds to 7 and gives 2, and
        // mPos -1.6 rounds to -2 and gives 3.
        return n == 0 ? 0 : ((Math.round(mPos) % n) + n) % n;
    }

    public void setSelection(int position) {
        mPos = position;
        // clamp pulls an out-of-range position back inside the items unless cycling is on.
        clamp();
        requestLayout();
    }

    /** One child per adapter item. */
    private void fill() {
        removeAllViewsInLayout();
        // Views that come without layout params get the full width and their own height.
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            View v = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            addViewInLayout(v, -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
        }
        // Clamping after the rebuild pulls mPos back in when the new data has fewer items.
        clamp();
        requestLayout();
        invalidate();
    }

    private void clamp() {
        if (!mCycle) {
            // Without cycling, mPos stays in 0..n-1, and at 0 when there are no children.
            mPos = Math.max(0, Math.min(Math.max(0, getChildCount() - 1), mPos));
        }
    }

    int itemHeight() {
        // Every item is taken to have the first child's measured height. With no children this is
        // 0, which stacks children at the centre and makes drags do nothing.
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    /** Distance in items from the centre to item i, the nearest way round when cycling. */
    float offset(int i) {
        float d = i - mPos;
        int n = getChildCount();
        if (mCycle && n > 0) {
            // Example with 5 items and mPos 0: item 4 gives d 4, which is more than 2.5, so it
            // becomes -1 and is laid out just above the centre item.
            d = ((d % n) + n) % n;
            if (d > n / 2f) {
                d -= n;
            }
        }
        return d;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int lh = c.getLayoutParams().height;
            // Children get the full width. A fixed layout height is used as it is, while
            // MATCH_PARENT and WRAP_CONTENT (negative values) let the child pick its own height.
            c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), lh >= 0
                    ? MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // Asks for five item heights, so two items show above the selected one and two below it.
        setMeasuredDimension(w, resolveSize(itemHeight() * 5, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int ih = itemHeight();
        float centre = (b - t) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            // Example: a 500 px tall gallery with 100 px items puts offset 0 at 200..300 and
            // offset 1 at 300..400. A fractional offset during a drag places a child between
            // slots.
            int top = (int) (centre + offset(i) * ih - ih / 2f);
            getChildAt(i).layout(0, top, r - l, top + ih);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to this view's own onTouchEvent, so child views receive none.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ih = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (ih > 0) {
                    // Dragging down lowers mPos, which brings earlier items toward the centre.
                    // With 100 px items, a 50 px drag moves mPos by 0.5.
                    mPos -= (event.getY() - mLastY) / ih;
                    mLastY = event.getY();
                    clamp();
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest item. When cycling, this also wraps mPos back into 0..n-1.
                setSelection(getSelectedItemPosition());
                return true;
            default:
                return true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any non-null params are accepted, so adapter views keep whatever params they came with.
        return p != null;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
