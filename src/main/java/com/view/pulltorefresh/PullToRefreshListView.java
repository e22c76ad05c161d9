/*
 * Fits a ListView into the pull frame, with indicators above and below it. A pull starts only when
 * atTop or atBottom finds the list at that end, and an empty list counts as both.
 */
package com.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView (getRefreshableView); pulling down calls onPullDownToRefresh,
 * pulling up (Mode.BOTH) onPullUpToRefresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes go to the frame only, and the inner list is built without them.
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return atTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return atBottom(getRefreshableView());
    }
}
