package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tab buttons. A click on any direct child goes to the group's OnClickListener with the
 * group and the child's id; the listener sets the checked states.
 */
public class PPCamRadioGroup extends LinearLayout {

    public interface OnClickListener {
        void onClick(View parent, int checkedId);
    }

    private OnClickListener mListener;

    public PPCamRadioGroup(Context context) {
        super(context);
    }

    public PPCamRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(PPCamRadioGroup.this, v.getId());
                }
            }
        });
    }
}
