/*
 * Fills the shared list wheel with 256 labels, "0s" to "255s", so the picked position is the delay
 * in seconds. That position and the exit flag go to the fragment's callback.
 */
package com.norreria;

import android.app.Activity;

import com.norreria.aw1fragment.Aw1SettingDelayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry/exit delay picker: position = seconds (0-255); exit tells which delay it is for.
 */
public class DelayTimeWheelPopupWindow extends ListWheelPopupWindow {
    private final Aw1SettingDelayFragment fragment;
    private final boolean exit;

    public DelayTimeWheelPopupWindow(Activity activity, Aw1SettingDelayFragment fragment, int value, boolean exit) {
        super(activity, seconds(), value);
        this.fragment = fragment;
        this.exit = exit;
    }

    private static List<String> seconds() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i <= 255; i++) {
            // The label at index i is i followed by "s"; index 30 is "30s".
            list.add(i + "s");
        }
        return list;
    }

    @Override
    void onPick(int index, String item) {
        // The label is ignored; only the index reaches the fragment.
        fragment.callback(index, exit);
    }
}
