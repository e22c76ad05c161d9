/*
 * Holds the rows' data and an optional tap listener; getItemCount reads the list, and a tap is
 * resolved to an item when it happens, not when the row was bound.
 */
package com.base.mvpbase.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list the caller owns (setData keeps the list itself). Subclasses
 * make and fill the rows; calling super.onBindViewHolder makes the row report taps.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> dataList = new ArrayList<>();
    private OnItemClickListener<T> mItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> list) {
        // The list is kept, not copied, and may be null; a null list counts as zero rows.
        dataList = list;
        notifyDataSetChanged();
    }

    public void setMItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The position is read at tap time through getAdapterPosition, so it is right even after
        // rows have moved since binding; NO_POSITION, for a row being removed or awaiting layout,
        // is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(dataList.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against the null that setData accepts.
        return dataList == null ? 0 : dataList.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
