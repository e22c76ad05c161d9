/*
 * Ringtone picker with four fixed names. Each wheel move sends the position to the ringtone page,
 * and Submit sends the final position and name.
 */
package com.prisaTec.view;

import android.app.Activity;

import com.prisaTec.fragment.DB20RingtongFragment;

/**
 * Doorbell ringtone picker; turning the wheel plays the tone under it.
 */
public class RingtongWheel extends ListWheel {
    private final DB20RingtongFragment fragment;

    public RingtongWheel(Activity context, DB20RingtongFragment fragment, int selection) {
        super(context, new String[]{"Seasons", "The Mapmaker", "Vision in sleep", "Wolves"}, selection);
        this.fragment = fragment;
    }

    @Override
    void onPick(int position, String label) {
        fragment.onBirthCallBack(position, label);
    }

    @Override
    void onScroll(int position) {
        // Runs on every value change, not only on Submit, so each position passed while the wheel
        // turns is sent.
        fragment.onPositionBirthCallBack(position);
    }
}
