/*
 * ViewPager that computes its height from its pages instead of taking it from the layout:
 * onMeasure measures each child with unbounded height and fixes the pager to the largest derived
 * value.
 */
package com.quavito.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class MyViewPager extends ViewPager {

    private float scale = 0.0f;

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
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each child report its natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // six rows of the child's height plus 5dip of vertical spacing
            int h = child.getMeasuredHeight() * 6 + (int) Math.ceil(5 * scale);
            if (h > height)
                height = h;
        }
        // With no children the height stays 0; a 40 px child at density 3.0 gives 40 * 6 + 15 =
        // 255 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
