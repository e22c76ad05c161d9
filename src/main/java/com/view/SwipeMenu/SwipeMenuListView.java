/*
 * Each adapter view is wrapped in a Row. A Row shifts its content and the menu strip by mOffset,
 * which runs from 0 for closed down to minus the menu width for fully open. On each down, touch
 * handling notes which row was hit and closes the open row where needed. startSwipe turns a mostly
 * sideways move past the touch slop into a swipe that moves that row and snaps it on release.
 * mOpenRow, the row left open, is shared by the touch code, the menu click handlers and getView,
 * which drops it when a recycled row is bound to another position.
 */
package com.view.SwipeMenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show a menu made by the SwipeMenuCreator. Releasing past half
 * the menu width leaves the row open; touching another row or the open row's content closes it.
 * A tap on a menu item calls the OnMenuItemClickListener with the row's adapter position and the
 * item index, then closes the row. Each row view carries its content view's tag.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnSwipeListener mSwipeListener;
    private boolean mCanSwipe = true;

    private final int mSlop;
    private float mDownX, mDownY;
    private int mStartOffset;
    /**
     * mTouchRow is the row under the current down, or null; mOpenRow is the row left open, or
     * null.
     */
    private Row mTouchRow, mOpenRow;
    /**
     * mSwiping means the current gesture moves a row; mSwallow means the gesture only closed an
     * open row and its remaining events are eaten.
     */
    private boolean mSwiping, mSwallow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mSwipeListener = listener;
    }

    /** When false, rows cannot be swiped open. */
    public void setCanSwipe(boolean canSwipe) {
        mCanSwipe = canSwipe;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Old rows belong to the previous adapter, so no open row is kept.
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mSwallow = false;
            // pointToPosition returns -1 between or outside rows, and getChildAt then returns
            // null, so mTouchRow becomes null.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof Row ? (Row) child : null;
            if (mOpenRow != null) {
                // A touch on the open row's content only closes it.
                mSwallow = mOpenRow == mTouchRow && mDownX < mOpenRow.getWidth() + mOpenRow.mOffset;
                // A touch on any other row, or on no row, also closes the open row, but that
                // gesture then goes on as usual.
                if (mSwallow || mOpenRow != mTouchRow) {
                    mOpenRow.setOffset(0);
                    mOpenRow = null;
                }
                if (mSwallow) {
                    return true;
                }
            }
        }
        return startSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mSwallow) {
            // Eating continues until the gesture ends, so a swallowed tap never reaches ListView
            // as a click.
            mSwallow = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        if (!mSwiping && startSwipe(ev)) {
            // Once a swipe starts here, ListView's own handling gets a cancel so it drops its
            // pending press or scroll for this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // mDownX was reset at the swipe start, so an open row at -200 moved 50 px right goes
            // to -150; setOffset clamps the result.
            mTouchRow.setOffset(mStartOffset + (int) (ev.getX() - mDownX));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSwiping = false;
            // Integer halves: with a menu of 200, a release at -120 is past 100 and opens to -200,
            // while -100 closes.
            boolean open = -mTouchRow.mOffset > mTouchRow.menuWidth() / 2;
            mTouchRow.setOffset(open ? -mTouchRow.menuWidth() : 0);
            mOpenRow = open ? mTouchRow : null;
            if (mSwipeListener != null) {
                mSwipeListener.onSwipeEnd(mTouchRow.mPosition);
            }
        }
        return true;
    }

    /** Starts a swipe on a sideways move of the touched row; true once swiping. */
    private boolean startSwipe(MotionEvent ev) {
        // Only moves on a touched row that has a menu can start a swipe.
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !mCanSwipe || mTouchRow == null
                || mTouchRow.menuWidth() == 0) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        if (Math.abs(dx) <= mSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        mSwiping = true;
        // Resetting the reference removes the slop distance, so the row does not jump when the
        // swipe begins.
        mDownX = ev.getX();
        // Starting from the current offset lets a swipe on an open row close it smoothly.
        mStartOffset = mTouchRow.mOffset;
        if (mSwipeListener != null) {
            mSwipeListener.onSwipeStart(mTouchRow.mPosition);
        }
        return true;
    }

    /** A list row: the adapter's view with the menu to its right. */
    private class Row extends ViewGroup {
        final View mContent;
        final LinearLayout mMenuView;
        final SwipeMenu mMenu = new SwipeMenu();
        int mPosition;
        int mOffset;

        Row(View content) {
            super(content.getContext());
            mContent = content;
            mMenuView = new LinearLayout(getContext());
            if (mCreator != null) {
                // The creator is called once per Row with no position, so a recycled Row keeps the
                // menu it was built with.
                mCreator.create(mMenu);
            }
            for (int i = 0; i < mMenu.mItems.size(); i++) {
                SwipeMenuItem item = mMenu.mItems.get(i);
                ImageView iv = new ImageView(getContext());
                iv.setBackground(item.mBackground);
                if (item.mIcon != 0) {
                    iv.setImageResource(item.mIcon);
                }
                iv.setScaleType(ImageView.ScaleType.CENTER);
                // Copied into a final local so each click handler reports its own item index.
                final int index = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMenuItemClickListener != null) {
                            // mPosition is the position from this Row's latest getView, so the
                            // callback gets the row's current position.
                            mMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                        setOffset(0);
                        mOpenRow = null;
                    }
                });
                // Each button is as wide as its item's width and as tall as the row.
                mMenuView.addView(iv, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(mMenuView);
        }

        int menuWidth() {
            int w = 0;
            for (SwipeMenuItem item : mMenu.mItems) {
                w += item.mWidth;
            }
            return w;
        }

        void setOffset(int offset) {
            // The offset is clamped to -menuWidth..0: with a menu of 200, -300 becomes -200 and 50
            // becomes 0.
            mOffset = Math.max(-menuWidth(), Math.min(0, offset));
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContent.getLayoutParams();
            // A fixed height in the content's params is used exactly, since MATCH_PARENT and
            // WRAP_CONTENT are negative; otherwise the content picks its own height.
            int hs = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
            int h = mContent.getMeasuredHeight();
            // The menu strip is measured to the content's height so the buttons fill the row.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            mContent.layout(mOffset, 0, mOffset + w, b - t);
            // The menu follows the content's right edge: at offset -200 on width 720 the content
            // spans -200..520 and the menu 520..720.
            mMenuView.layout(w + mOffset, 0, w + mOffset + menuWidth(), b - t);
        }
    }

    /** Wraps the caller's adapter so each row view is a Row. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its data change notifications reach
            // the list.
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            // The Row's content is passed as the convert view, so the wrapped adapter recycles its
            // own view and not the Row.
            View content = mInner.getView(position, row == null ? null : row.mContent, parent);
            // A different view from the wrapped adapter gets a new Row; it is first taken from any
            // old parent, as a view can have only one parent.
            if (row == null || row.mContent != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new Row(content);
            }
            // A recycled open Row now shown at another position must not stay open, so it is no
            // longer the open row and the next step closes it.
            if (row == mOpenRow && row.mPosition != position) {
                mOpenRow = null;
            }
            row.mPosition = position;
            if (row != mOpenRow) {
                row.setOffset(0);
            }
            // Set on every bind, so a tag the wrapped adapter changes shows up on the row.
            row.setTag(content.getTag());
            return row;
        }
    }
}
