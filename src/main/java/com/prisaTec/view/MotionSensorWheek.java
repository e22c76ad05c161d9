/*
 * Picker for the motion sensor distance with the fixed labels Near, Medium and Far. Submit passes
 * the position, 0 to 2, and its label to the motion sensor page.
 */
package com.prisaTec.view;

import android.app.Activity;

import com.prisaTec.fragment.DB20MotionSensorFragment;

/**
 * Motion sensor distance picker: 0 near, 1 medium, 2 far.
 */
public class MotionSensorWheek extends ListWheel {
    private final DB20MotionSensorFragment fragment;

    public MotionSensorWheek(Activity context, DB20MotionSensorFragment fragment, int selection) {
        super(context, new String[]{"Near", "Medium", "Far"}, selection);
        this.fragment = fragment;
    }

    @Override
    void onPick(int position, String label) {
        fragment.onBirthCallBack(position, label);
    }
}
