package com.view.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down refresh around one scrolling child: pulling the child down from its top shows a
 * spinner and calls OnRefreshListener.onRefresh; setRefreshing(false) hides the spinner.
 */
public class SqqPullToRefreshView extends SwipeRefreshLayout {

    public SqqPullToRefreshView(Context context) {
        super(context);
    }

    public SqqPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
