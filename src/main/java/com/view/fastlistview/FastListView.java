/*
 * Watches every touch without consuming it. ACTION_DOWN records where the finger started and
 * whether the list was at its top or bottom at that moment. ACTION_UP compares the vertical
 * distance with the threshold and makes at most one listener call. Every event is still handed on
 * to ListView.
 */
package com.view.fastlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that asks its FreshOrLoadListener for fresh data when pulled down at its top (unless
 * setCanPullDownOrNot(false)), and for more data when pulled up at its bottom. A pull counts when
 * the finger moves at least 60 dp.
 */
public class FastListView extends ListView {

    public interface FreshOrLoadListener {
        void onNeedFresh();

        void onNeedLoad();
    }

    private FreshOrLoadListener mListener;
    private boolean mCanPullDown = true;
    private final int mThreshold;
    private float mDownY;
    private boolean mDownAtTop, mDownAtBottom;

    public FastListView(Context context) {
        this(context, null);
    }

    public FastListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setFreshOrLoadListener(FreshOrLoadListener listener) {
        mListener = listener;
    }

    public void setCanPullDownOrNot(boolean canPullDown) {
        mCanPullDown = canPullDown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            View first = getChildAt(0);
            View last = getChildAt(getChildCount() - 1);
            // At the top means the first row is position 0 and is not scrolled above the edge. An
            // empty list counts as both at the top and at the bottom.
            mDownAtTop = first == null || (getFirstVisiblePosition() == 0 && first.getTop() >= 0);
            mDownAtBottom = last == null || (getLastVisiblePosition() == getCount() - 1
                    && last.getBottom() <= getHeight());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            // Only the start and end points count, and ACTION_CANCEL calls neither listener
            // method. Example at density 3: the threshold is 180 px, so a 200 px pull down that
            // began at the top calls onNeedFresh.
            float dy = ev.getY() - mDownY;
            if (dy >= mThreshold && mDownAtTop && mCanPullDown) {
                mListener.onNeedFresh();
            } else if (-dy >= mThreshold && mDownAtBottom) {
                mListener.onNeedLoad();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
