package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker for the hub volume; the states are the volume values.
 */
public class StateVolumeView extends StateBarView {

    public StateVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVolumeState() {
        return mState;
    }

    public void setVolumeState(int state) {
        mState = state;
        invalidate();
    }
}
