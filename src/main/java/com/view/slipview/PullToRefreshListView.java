/*
 * Fits a ListView into the frame where both ends can be pulled, but makes the top indicator the
 * list's first, non-selectable header row instead of a view above it, so it scrolls with the rows.
 * atTop therefore checks the header row. The footer stays below the list.
 */
package com.view.slipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView whose top indicator is the list's header row, so adapter rows start
 * at list position 1. The bottom indicator sits below the list.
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
        return new ListView(context);
    }

    @Override
    protected void addViews(ListView view) {
        // Height 0 keeps the header closed until setIndicator changes the height in these params.
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        view.addHeaderView(mHeader, null, false);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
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
