package com.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager whose adapter registers each page object by position (setObjectForPosition), so the
 * page view can be found again with findViewFromObject. Paging by swipe can be switched off with
 * setScroll(false).
 */
public class JazzyViewPager extends ViewPager {

    /** Page transition. Standard moves pages side by side with no extra effect. */
    public enum TransitionEffect {
        Standard
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();
    private boolean mScroll = true;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    /** Switches swipe paging on or off; setCurrentItem still works when off. */
    public void setScroll(boolean scroll) {
        mScroll = scroll;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /**
     * The child that the adapter says belongs to the object registered for position, or null
     * when none is registered or the page is not attached.
     */
    public View findViewFromObject(int position) {
        Object o = mObjs.get(position);
        PagerAdapter a = getAdapter();
        if (o == null || a == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (a.isViewFromObject(v, o)) {
                return v;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScroll && super.onTouchEvent(ev);
    }
}
