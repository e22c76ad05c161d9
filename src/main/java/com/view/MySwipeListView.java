/*
 * On each ACTION_DOWN, closes any open SwipeLayout in the attached rows other than the one under
 * the finger. The event then goes on to RecyclerView's own interception, so this step never takes
 * the touch for itself.
 */
package com.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView of SwipeLayout rows: a touch down closes every open row except the touched one.
 */
public class MySwipeListView extends RecyclerView {

    public MySwipeListView(Context context) {
        super(context);
    }

    public MySwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // This is null when the touch lands between rows; then every row gets closed.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != touched) {
                    closeAll(getChildAt(i));
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    private static void closeAll(View v) {
        // The search stops at the first SwipeLayout on each branch, so a SwipeLayout nested inside
        // another one is never reached.
        if (v instanceof SwipeLayout) {
            if (((SwipeLayout) v).isOpen()) {
                ((SwipeLayout) v).close(true);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                closeAll(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
