package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker for the siren peal length; the states are the length values.
 */
public class StatePealLenghtView extends StateBarView {

    public StatePealLenghtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPealState() {
        return mState;
    }

    public void setPealState(int state) {
        mState = state;
        invalidate();
    }
}
