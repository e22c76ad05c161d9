/*
 * Gives three localized labels to the shared list wheel and forwards each submit, index and label,
 * to the settings fragment. The order of the list fixes which index means which format.
 */
package com.norreria;

import android.app.Activity;

import com.module.aw1s.R;
import com.norreria.aw1fragment.Aw1SettingTimeFragment;

import java.util.Arrays;

/**
 * Hub date-format picker (index as tm_fm: year/month/day, month/day/year, day/month/year).
 */
public class DeviceTimeWheelPopupWindow extends ListWheelPopupWindow {
    private final Aw1SettingTimeFragment fragment;

    public DeviceTimeWheelPopupWindow(Activity activity, Aw1SettingTimeFragment fragment, int index) {
        // An out-of-range index starts the wheel on the first entry, because ListWheelPopupWindow
        // falls back to 0.
        super(activity, Arrays.asList(activity.getString(R.string.db20_set_year_month_day),
                activity.getString(R.string.db20_set_month_day_year), activity.getString(R.string.db20_set_day_month_year)), index);
        this.fragment = fragment;
    }

    @Override
    void onPick(int index, String item) {
        fragment.onBirthCallBack(index, item);
    }
}
