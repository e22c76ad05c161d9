/*
 * Picker for the mains frequency with two localised labels. Submit passes position 0 for 50 Hz or
 * 1 for 60 Hz, together with its label, to the other-settings page.
 */
package com.prisaTec.view;

import android.app.Activity;

import com.module.prisaTec.R;
import com.prisaTec.fragment.DB20OtherFragment;

/**
 * Mains frequency picker of the video: 0 is 50 Hz, 1 is 60 Hz.
 */
public class OthersHzWheel extends ListWheel {
    private final DB20OtherFragment fragment;

    public OthersHzWheel(Activity context, DB20OtherFragment fragment, int selection) {
        super(context, new String[]{context.getString(R.string.db20_set_frequence_50hz),
                context.getString(R.string.db20_set_frequence_60hz)}, selection);
        this.fragment = fragment;
    }

    @Override
    void onPick(int position, String label) {
        fragment.onBirthCallBack(position, label);
    }
}
