/*
 * Popup wheel for the date format. Its three labels are built from the localised year, month and
 * day words, and Submit passes the picked position and label to the time page. The wheel always
 * opens on position 0.
 */
package com.prisaTec.view;

import android.app.Activity;

import com.module.prisaTec.R;
import com.prisaTec.fragment.DB20TimeFragment;

/**
 * Date format picker of the time settings: 0 year/month/day, 1 month/day/year, 2 day/month/year.
 */
public class DB20TimeWheel extends ListWheel {
    private final DB20TimeFragment fragment;

    public DB20TimeWheel(Activity context, DB20TimeFragment fragment) {
        super(context, formats(context), 0);
        this.fragment = fragment;
    }

    private static String[] formats(Activity c) {
        String y = c.getString(R.string.selnevik_year), m = c.getString(R.string.selnevik_month),
                d = c.getString(R.string.selnevik_day);
        // The array order sets the position codes: 0 puts the year first, 1 the month first, 2 the
        // day first.
        return new String[]{y + " / " + m + " / " + d, m + " / " + d + " / " + y, d + " / " + m + " / " + y};
    }

    @Override
    void onPick(int position, String label) {
        fragment.onBirthCallBack(position, label);
    }
}
