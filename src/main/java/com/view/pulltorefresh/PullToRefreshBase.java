package com.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical frame around a refreshable view T. Dragging down while T is at its top (or up while it
 * is at its bottom) opens an indicator by half the drag; releasing it at least 60 dp tall starts a
 * refresh, which lasts until onRefreshComplete. The mode says which ends can be pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull directions: from the start (top) or from the end (bottom). */
    protected static final int START = 1, END = -1;

    private final T mRefreshableView;
    protected final TextView mHeader, mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener2;
    private final int mSlop, mThreshold;
    private float mDownY;
    private int mPulling;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        mHeader = newIndicator();
        mFooter = newIndicator();
        addViews(mRefreshableView);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Places the indicators above and below the refreshable view. */
    protected void addViews(T view) {
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Calls the listener for the end that was pulled. */
    protected void onRefresh(int direction) {
        if (mListener2 != null) {
            if (direction == START) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    /** Ends a refresh: both indicators close. */
    public void onRefreshComplete() {
        mRefreshing = false;
        setIndicator(mHeader, 0, null);
        setIndicator(mFooter, 0, null);
    }

    /** Shows the indicator of that end as refreshing, without calling a listener. */
    protected void showRefreshing(int direction) {
        mRefreshing = true;
        setIndicator(direction == START ? mHeader : mFooter, mThreshold, "Loading…");
    }

    protected boolean canPull(int direction) {
        return direction == START ? mMode != Mode.DISABLED : mMode == Mode.BOTH;
    }

    private TextView newIndicator() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void setIndicator(TextView v, int height, String text) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            v.setLayoutParams(lp);
        }
        v.setText(text);
    }

    /** True once a pull has started with this event. */
    private boolean startPull(MotionEvent ev) {
        if (mRefreshing || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        if (dy > mSlop && canPull(START) && isReadyForPullStart()) {
            mPulling = START;
        } else if (dy < -mSlop && canPull(END) && isReadyForPullEnd()) {
            mPulling = END;
        } else {
            return false;
        }
        mDownY = ev.getY();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = 0;
        }
        return startPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling == 0 && !startPull(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        int height = (int) Math.max(0, (ev.getY() - mDownY) * mPulling / 2);
        TextView indicator = mPulling == START ? mHeader : mFooter;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setIndicator(indicator, height, height >= mThreshold ? "Release to refresh" : "Pull to refresh");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = mPulling;
                mPulling = 0;
                if (height >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    showRefreshing(direction);
                    onRefresh(direction);
                } else {
                    setIndicator(indicator, 0, null);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** True when the list shows its first row from its top edge, or is empty. */
    protected static boolean atTop(AbsListView list) {
        View first = list.getChildAt(0);
        return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
    }

    /** True when the list shows its last row down to its bottom edge, or is empty. */
    protected static boolean atBottom(AbsListView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
