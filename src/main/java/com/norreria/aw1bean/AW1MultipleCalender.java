/*
 * Keeps the picked range with 0-based months, converting from 1-12 in the constructor and back to
 * 1-12 on OK. An endDay of -1 marks that only a begin day is picked; refresh then rebuilds the
 * grid adapter for the shown month with the end equal to the begin. Taps alternate between picking
 * a new begin and picking an end. The arrows move the shown month, OK reports the range, and
 * cancel only closes.
 */
package com.norreria.aw1bean;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.module.aw1s.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date-range picker of the records page. The first tap picks the begin day, the second the end
 * day; OK hands both back (months 1-12, full years) to the callback.
 */
public class AW1MultipleCalender extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final Activity activity;
    private final IMultipleCalendarCallback callback;
    private final GridView grid;
    private final TextView monthTv;
    /**
     * The month on display; only its year and month are used.
     */
    private final Calendar shown = Calendar.getInstance();
    /**
     * Months held here are 0-11, as Calendar uses them.
     */
    private int beginDay, beginMonth, beginYear, endDay, endMonth, endYear;

    /** Months 1-12 and full years, as the records page keeps them. */
    public AW1MultipleCalender(Activity activity, IMultipleCalendarCallback callback, int beginDay, int beginMonth,
                               int beginYear, int endDay, int endMonth, int endYear) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.beginDay = beginDay;
        this.beginMonth = beginMonth - 1;
        this.beginYear = beginYear;
        this.endDay = endDay;
        this.endMonth = endMonth - 1;
        this.endYear = endYear;
        View view = LayoutInflater.from(activity).inflate(R.layout.aw1_multiple_calendar_popwind, null);
        grid = (GridView) view.findViewById(R.id.aw1_calendar_grid);
        monthTv = (TextView) view.findViewById(R.id.aw1_month_tv);
        grid.setOnItemClickListener(this);
        view.findViewById(R.id.aw1_pre_month_imgv).setOnClickListener(this);
        view.findViewById(R.id.aw1_next_month_imgv).setOnClickListener(this);
        view.findViewById(R.id.aw1_popwind_c_btn).setOnClickListener(this);
        view.findViewById(R.id.aw1_popwind_ok_btn).setOnClickListener(this);
        // endMonth here is the 1-12 parameter, so subtracting one gives Calendar's month; a 3
        // shows March of endYear.
        shown.set(endYear, endMonth - 1, 1);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        refresh();
    }

    private void refresh() {
        monthTv.setText(String.format("%04d/%02d", shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1));
        boolean single = endDay == -1;
        // the adapter compares years as Date.getYear() gives them (year - 1900)
        grid.setAdapter(new CalendarGridViewAdapter(activity, this, (Calendar) shown.clone(), 0, beginDay, endDay,
                beginMonth, single ? beginMonth : endMonth, beginYear - 1900, (single ? beginYear : endYear) - 1900));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Calendar c = Calendar.getInstance();
        c.setTime((Date) parent.getItemAtPosition(position));
        Calendar begin = Calendar.getInstance();
        begin.set(beginYear, beginMonth, beginDay);
        // A tap starts a new range when a range is already complete or the tapped day is before
        // the begin; otherwise it closes the range. With begin 10 March and no end, tapping 5
        // March makes that the begin, while tapping 20 March makes it the end; the next tap then
        // starts over.
        if (endDay != -1 || c.before(begin)) {
            beginDay = c.get(Calendar.DAY_OF_MONTH);
            beginMonth = c.get(Calendar.MONTH);
            beginYear = c.get(Calendar.YEAR);
            endDay = -1;
        } else {
            endDay = c.get(Calendar.DAY_OF_MONTH);
            endMonth = c.get(Calendar.MONTH);
            endYear = c.get(Calendar.YEAR);
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aw1_pre_month_imgv || id == R.id.aw1_next_month_imgv) {
            // Calendar.add rolls the year, so going back from January shows December of the
            // previous year.
            shown.add(Calendar.MONTH, id == R.id.aw1_pre_month_imgv ? -1 : 1);
            refresh();
            return;
        }
        if (id == R.id.aw1_popwind_ok_btn) {
            // With only a begin picked, the end day is reported as -1 and the end month and year
            // equal the begin's.
            boolean single = endDay == -1;
            // in the order AW1RecordsFragment reads them: days, months, years, each begin then end
            callback.onBirthCallBack(beginDay, endDay, beginMonth + 1,
                    (single ? beginMonth : endMonth) + 1, beginYear, single ? beginYear : endYear);
        }
        // Cancel and OK both close the popup; only OK calls back.
        dismiss();
    }
}
