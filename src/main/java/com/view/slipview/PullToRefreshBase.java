package com.view.slipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh with one listener for both ends: getRefreshType() tells which end was pulled,
 * 1 for pull down (refresh) and 2 for pull up (load more). Both ends can be pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends com.view.pulltorefresh.PullToRefreshBase<T> {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private int mRefreshType = 1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.BOTH);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 1 when the last refresh came from the top, 2 when from the bottom. */
    public int getRefreshType() {
        return mRefreshType;
    }

    /** Shows the top indicator as refreshing until onRefreshComplete; no listener is called. */
    public void setRefreshing() {
        mRefreshType = 1;
        showRefreshing(START);
    }

    @Override
    protected void onRefresh(int direction) {
        mRefreshType = direction == START ? 1 : 2;
        if (mListener != null) {
            mListener.onRefresh();
        }
    }
}
