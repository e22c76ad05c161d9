/*
 * ViewPager that sets its own height from its pages instead of wrapping them. Each child is
 * measured at its natural height, and the pager takes six times that plus a small density-scaled
 * margin.
 */
package com.norreria.aw1bean;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class MyViewPager extends ViewPager {
    private float scale = 0;

    public MyViewPager(Context context) {
        super(context);

        scale = context.getResources().getDisplayMetrics().density;
    }
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        scale = context.getResources().getDisplayMetrics().density;

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The largest result over all children is forced as an exact height. Example: at density
        // 3, a child 50 pixels tall gives 15 + 300 = 315 pixels.
        int height = 0;
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int tempHeight = (int)Math.ceil(scale*5) + child.getMeasuredHeight()*6;
            if(tempHeight > height)
                height = tempHeight;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
