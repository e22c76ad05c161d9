/*
 * Picker for the voice message delay. Submit passes the index with its label, so position 2
 * arrives with label "15", meaning 15 seconds.
 */
package com.prisaTec.view;

import android.app.Activity;

import com.prisaTec.fragment.DB20VoiceMessageFragment;

/**
 * Voice message delay picker, in seconds (the page adds " sec").
 */
public class RingWheel extends ListWheel {
    private final DB20VoiceMessageFragment fragment;

    public RingWheel(Activity context, DB20VoiceMessageFragment fragment, int selection) {
        super(context, new String[]{"0", "10", "15", "20", "25", "30"}, selection);
        this.fragment = fragment;
    }

    @Override
    void onPick(int position, String label) {
        fragment.onBirthCallBack(position, label);
    }
}
