/*
 * Builds a six-week month grid for an Android GridView and colors each day cell to show a date
 * range from a start date to an end date. The constructor moves the given Calendar back to the
 * Sunday on or before the 1st of its month, stores 42 consecutive Dates, then computes a square
 * cell size from the screen width. getView recycles cells through a ViewHolder, writes the day
 * number and picks a background and text color by comparing the cell's year, month and day with
 * the range bounds. Days outside the shown month are hidden, and today and later days get their
 * own text colors last, over the range colors.
 */
package com.quavito.view;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drataLor.view.P70Calender;
import com.module.quavito.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Nothing in the class changes the date list or the range bounds after construction; only the
 * constructor fills mListData and sets the range fields.
 */
public class CalendarGridViewAdapter extends BaseAdapter {

    private Activity activity;
    Resources resources;
    /**
     * Replaced in the constructor by the caller's own Calendar, which getDates then moves in
     * place, so the caller's object ends one day past the grid's last cell.
     */
    private Calendar calStartDate = Calendar.getInstance();
    private Calendar calDate = Calendar.getInstance();

    private int mDisplayWidth = 0;
    /**
     * Side length in pixels of one square day cell, set once by getGridWidth.
     */
    private int mGridWidth = 0;

    /**
     * The 42 cell dates in Sunday-first rows of seven, filled once by getDates.
     */
    private List<Date> mListData = new ArrayList<Date>();

    private LayoutInflater mInflater;


    private int mBeginYear;
    private int mBeginMonth;
    /**
     * beginTime and endTime are day-of-month numbers for the range ends; an endTime of -1 means
     * only a start day is chosen.
     */
    private int beginTime;
    private int mEndYear;
    /**
     * mMonth is the end month, compared with zero-based Calendar.MONTH values.
     */
    private int mMonth;
    private int endTime;

    /**
     * Month and year of the shown grid, read after the Calendar is set to the 1st but before it
     * steps back to Sunday.
     */
    private int iMonthViewCurrentMonth = 0;
    private int iViewCurrentYear = 0;
    /**
     * Today's date, read once when the grid is built.
     */
    private int theCurrentDay = 0;
    private int theCurrentMonth = 0;
    private int theCurrentYear = 0;

    private P70Calender mainActivity;

    private RelativeLayout curr_rl;
    private TextView curr_tv;

    /**
     * Month arguments are compared with zero-based Calendar.MONTH values and day arguments with
     * day-of-month numbers.
     */
    public CalendarGridViewAdapter(Activity activity, P70Calender mainActivity,
                                   Calendar calStartDate, int todayMonthDate, int beginTime, int endTime,
                                   int beginMonthDate, int monthDate, int beginYear, int yearDate) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.resources = activity.getResources();
        this.calStartDate = calStartDate;
        // Takes the incoming time before getDates moves the shared Calendar.
        this.calDate.setTime(calStartDate.getTime());
        getDates();
        mInflater = LayoutInflater.from(activity);
        getGridWidth();
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.mBeginYear = beginYear;
        this.mBeginMonth = beginMonthDate;
        this.mEndYear = yearDate;
        this.mMonth = monthDate;
    }

    private void UpdateStartDateForMonth() {
        // Must come first so that MONTH, YEAR and DAY_OF_WEEK below all describe the 1st of the
        // month.
        calStartDate.set(Calendar.DATE, 1);
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
        iViewCurrentYear = calStartDate.get(Calendar.YEAR);
        theCurrentMonth = Calendar.getInstance().get(
                Calendar.MONTH);
        theCurrentDay = Calendar.getInstance().get(
                Calendar.DAY_OF_MONTH);
        theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Step back to the Sunday that starts the first week of the month
        int iDay = 0;
        iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;

        if (iDay < 0) {
            iDay = 6;
        }
        // If the 1st is a Wednesday, DAY_OF_WEEK is 4, so iDay is 3 and the Calendar moves back
        // three days; a 1st on Sunday gives 0 and stays put.
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
    }

    /**
     * 42 cells cover six full weeks, enough for any month: a 31-day month whose 1st is a Saturday
     * needs 6 padding days plus 31, which is 37 cells.
     */
    private void getDates() {
        UpdateStartDateForMonth();
        for (int i = 1; i <= 42; i++) {
            // Calendar.getTime() returns a new Date each time, so the add() below leaves the
            // stored entries unchanged.
            mListData.add(calStartDate.getTime());
            calStartDate.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Splits the screen width, less 46 dp of margin, among seven columns with integer division;
     * 1080 px at density 3.0 gives a 138 px margin and (1080 - 138) / 7 = 134 px per cell.
     */
    private void getGridWidth() {

        mDisplayWidth = activity.getWindowManager().getDefaultDisplay()
                .getWidth();

        float density = activity.getResources().getDisplayMetrics().density;
        int wListMargin = (int) (density * 46);

        mGridWidth = (mDisplayWidth - wListMargin) / 7;

    }

    @Override
    public int getCount() {
        // Always 42 once constructed.
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are recycled, so every path below must set both the background and the day text color;
     * the branches that reset the background to 0 keep a reused cell from showing an earlier day's
     * highlight. Range checks go by year, then month, then day.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.h4_share_calendar_grid_item, null);
            holder = new ViewHolder();
            holder.itemPic = (ImageView) convertView
                    .findViewById(R.id.w120_cal_grid_pic_imgv);
            holder.itemPicMask = (ImageView) convertView
                    .findViewById(R.id.w120_cal_grid_mask_imgv);
            holder.itemDay = (TextView) convertView
                    .findViewById(R.id.w120_cal_day_tv);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.w120_cal_grid_rlt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Date date = (Date) getItem(position);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        // getDate() and getYear() are the Date getters; getYear() is the year minus 1900 and is
        // compared directly with mBeginYear and mEndYear.
        int day = date.getDate();
        int mYear = date.getYear();
        holder.itemDay.setText(String.valueOf(day));
        // The picture views are hidden for every cell.
        holder.itemPic.setVisibility(View.GONE);
        holder.itemPicMask.setVisibility(View.GONE);

        // Range inside one year: months strictly between start and end are filled entirely, the
        // start month from beginTime on and the end month up to endTime.
        if (mBeginYear == mEndYear && mYear == mBeginYear) {
            if (this.mBeginMonth < month && month < this.mMonth) {
                // Column 0 (Sunday) and column 6 (Saturday) of a row get their own drawables and
                // other in-range cells a flat color; position 14 is column 0, and position 20 has
                // (20 + 1) % 7 == 0 so it is column 6.
                if (position % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);

                } else if ((position + 1) % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                } else {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_d8edfa));
                }
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_565a66));
            } else if (this.mBeginMonth == month && month < this.mMonth) {
                if (beginTime == day) {
                    // A start with no end yet (-1) uses a different drawable from a start that has
                    // an end.
                    if (endTime == -1) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select01);
                    } else {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select02);
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
                } else if (beginTime < day) {
                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);

                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_d8edfa));
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_565a66));
                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources()
                            .getColor(R.color.color_565a66));
                }

            } else if (this.mBeginMonth < month && month == this.mMonth) {
                if (endTime == day) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select05);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
                } else if (endTime > day) {
                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);

                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_d8edfa));
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_565a66));

                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources()
                            .getColor(R.color.color_565a66));
                }
            } else if (this.mBeginMonth == month && month == this.mMonth) {
                // Covers beginTime through endTime inclusive, plus the start day alone when
                // endTime is -1; with beginTime 5 and endTime 9, days 5 and 9 are marked and 6
                // through 8 filled.
                if ((this.beginTime <= day && this.endTime >= day) || (this.beginTime == day && this.endTime == -1)) {
                    if (beginTime == day || endTime == day) {
                        if (this.beginTime == day) {
                                // A range whose start and end fall on the same day uses the same
                                // drawable as a start with no end.
                                if (endTime != -1 && beginTime!= endTime) {
                                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select02);
                                } else {
                                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select01);
                                }
                        } else if (endTime == day) {
                                holder.itemLayout.setBackgroundResource(R.drawable.aw1_select05);
                        }
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
                    } else {
                        if (position % 7 == 0) {
                            holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);

                        } else if ((position + 1) % 7 == 0) {
                            holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                        } else {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_d8edfa));
                        }
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_565a66));

                    }
                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources()
                            .getColor(R.color.color_565a66));
                }

            } else {
                holder.itemLayout.setBackgroundResource(0);
                holder.itemDay.setTextColor(activity.getResources()
                        .getColor(R.color.color_565a66));
            }

        } else if (mBeginYear < mYear && mYear < this.mEndYear) {
            if (position % 7 == 0) {
                holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);

            } else if ((position + 1) % 7 == 0) {
                holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
            } else {
                holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_d8edfa));
            }
            holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_565a66));

        } else if (mBeginYear == mYear && mYear < this.mEndYear) {
            if (this.mBeginMonth == month) {
                if (beginTime == day) {
                    if (endTime == -1) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select01);
                    } else {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select02);
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
                } else if (beginTime < day) {
                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);

                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_d8edfa));
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_565a66));
                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources()
                            .getColor(R.color.color_565a66));
                }
            } else if (this.mBeginMonth < month) {
                if (position % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);

                } else if ((position + 1) % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                } else {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_d8edfa));
                }
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_565a66));
            } else {
                holder.itemLayout.setBackgroundResource(0);
                holder.itemDay.setTextColor(activity.getResources()
                        .getColor(R.color.color_565a66));
            }

        } else if (this.mBeginYear < mYear && mYear == mEndYear) {
            if (this.mMonth == month) {
                if (endTime == day) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select05);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
                } else if (endTime > day) {
                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);

                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_d8edfa));
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_565a66));
                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources()
                            .getColor(R.color.color_565a66));
                }
            } else if (this.mMonth > month) {
                if (position % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);

                } else if ((position + 1) % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                } else {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_d8edfa));
                }
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_565a66));
            } else {
                holder.itemLayout.setBackgroundResource(0);
                holder.itemDay.setTextColor(activity.getResources()
                        .getColor(R.color.color_565a66));
            }

        } else {
            holder.itemLayout.setBackgroundResource(0);
            holder.itemDay.setTextColor(activity.getResources()
                    .getColor(R.color.color_565a66));
        }

        Date nowDate = new Date();

        // posMonth only decides visibility; padding days from the previous and next month stay in
        // the grid but are hidden with GONE.
        int posMonth = month;

        // Runs after the range coloring, so the text colors set here replace those chosen above.
        if (posMonth == iMonthViewCurrentMonth) {
            holder.itemLayout.setVisibility(View.VISIBLE);
            // Today is found by comparing the cell's text with today's day number, within the
            // shown month and year.
            if (theCurrentMonth == posMonth
                    && TextUtils.equals(holder.itemDay.getText(),
                    String.valueOf(theCurrentDay))
                    && iViewCurrentYear != 0
                    && iViewCurrentYear == theCurrentYear) {
                // Today's cell gets white text when it is also the start or end day and a separate
                // color otherwise.
                if (!((endTime == day && mMonth == month && mEndYear == mYear)
                        || (beginTime == day && mBeginMonth == month && mBeginYear == mYear))) {
                    holder.itemDay.setTextColor(activity
                            .getResources().getColor(R.color.aw1s_setting_text));
                } else {
                    holder.itemDay.setTextColor(activity
                            .getResources().getColor(R.color.white));
                }

            } else if (date.getTime() > nowDate.getTime()) {
                holder.itemDay.setTextColor(activity.getResources()
                        .getColor(R.color.item_divider));
            }
        } else {
            holder.itemLayout.setVisibility(View.GONE);
        }
        // Forces the inner layout to a square of mGridWidth, and the row height below matches it.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                mGridWidth, mGridWidth);
        holder.itemLayout.setLayoutParams(layout);

        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, mGridWidth));

        return convertView;
    }

    /**
     * Clears the background of curr_rl and sets curr_tv's text to black, skipping whichever is
     * null.
     */
    public void initCurrentView() {
        if (this.curr_rl != null) {
            this.curr_rl.setBackgroundColor(0);
        }
        if (this.curr_tv != null) {
            this.curr_tv.setTextColor(this.activity.getResources().getColor(
                    R.color.black));
        }
    }

    /**
     * Caches the four child views, looked up once per inflated cell and stored as the view's tag.
     */
    private class ViewHolder {
        public ImageView itemPic;
        public ImageView itemPicMask;
        public TextView itemDay;
        public RelativeLayout itemLayout;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Compares only the day of month, so 5 January and 5 March count as equal; month and year play
     * no part.
     */
    private Boolean equalsDate(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1.getTime());

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2.getTime());

        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);

        return day1 == day2 ? true : false;
    }

}
