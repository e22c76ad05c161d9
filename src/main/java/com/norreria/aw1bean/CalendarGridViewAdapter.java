/*
 * Builds the six-week day grid for one month of a date-range picker and paints each cell by where
 * it falls relative to a start and an end date. The constructor fixes the shown month from the
 * given Calendar. It then fills 42 consecutive dates starting on the Sunday on or before the 1st,
 * and computes a square cell size from the screen width. getView styles each reused cell in turn:
 * range start, range end, inner days with edge drawables in the first and last column, outside
 * days, today and future days. It also hides the days of neighbouring months.
 */
package com.norreria.aw1bean;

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

import com.module.aw1s.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Resources resources;
    /**
     * Assigned the caller's own Calendar in the constructor and advanced day by day by getDates,
     * so after construction it sits 42 days past the grid's first Sunday.
     */
    private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
    /**
     * Copied before getDates moves calStartDate, so it keeps the instant that was passed in.
     */
    private Calendar calDate = Calendar.getInstance();// 当前选择的日历
    private int mDisplayWidth = 0;
    /**
     * Side of each square cell in pixels, from getGridWidth; getView uses it for both the cell
     * width and the row height.
     */
    private int mGridWidth = 0;
    /**
     * The 42 dates in grid order, filled once by getDates; getCount and getItem read it, and
     * nothing here refills it.
     */
    private List<Date> mListData = new ArrayList<Date>();
    private Activity activity;

    /**
     * 0-based Calendar.MONTH of the month being shown; getView hides every cell whose month
     * differs.
     */
    private int iMonthViewCurrentMonth = 0;
    private int iYearViewCurrentYear = 0;
    /**
     * Today's day, month and year are captured once at construction, so a grid left open past
     * midnight keeps the earlier day as today.
     */
    private int theCurrentDay = 0;
    private int theCurrentMonth = 0;
    private int theCurrentYear = 0;
    /**
     * beginTime and endTime hold the day-of-month numbers of the range start and end; an endTime
     * of -1 means no end has been chosen, which switches the start cell to the single-day
     * drawable.
     */
    private int beginTime;
    private int endTime;
    /**
     * Start and end months are 0-based and are compared directly with Calendar.MONTH in getView.
     */
    private int mBeginMonth;
    private int mMonth;
    /**
     * Compared with Date.getYear(), which counts years from 1900, so these must be passed on that
     * scale to match.
     */
    private int mBeginYear;
    private int mEndYear;
    private AW1MultipleCalender mainActivity;

    /**
     * Order matters here: calDate copies the time before getDates shifts calStartDate, and
     * calStartDate is the caller's Calendar object itself. The range bounds are stored last
     * because getDates does not read them.
     */
    public CalendarGridViewAdapter(Activity activity, AW1MultipleCalender mainActivity, Calendar cal, int width, int beginTime,
                                   int endTime, int beginMonth, int month, int beginYear, int endYear) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        resources = this.activity.getResources();
        this.calStartDate = cal;
        calDate.setTime(cal.getTime());
        getDates();
        mInflater = LayoutInflater.from(activity);
        getGridWidth();
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.mBeginMonth = beginMonth;
        this.mMonth = month;
        this.mBeginYear = beginYear;
        this.mEndYear = endYear;
    }

    /**
     * Moves calStartDate to the 1st, records the shown month and year and today's date, then steps
     * back to the Sunday that opens the first row. Example: if the 1st is a Wednesday, DAY_OF_WEEK
     * is 4 and iDay is 3, so the grid starts three days earlier; if the 1st is a Sunday, iDay is 0
     * and nothing moves.
     */
    private void UpdateStartDateForMonth() {
        calStartDate.set(Calendar.DATE, 1); // 设置成当月第一天
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);// 得到当前日历显示的月

        iYearViewCurrentYear = calStartDate.get(Calendar.YEAR);

        theCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);
        theCurrentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        // 星期一是2 星期天是1
        int iDay = 0;
        iDay = (calStartDate.get(Calendar.DAY_OF_WEEK) - 1);
        if (iDay < 0) {
            iDay = 6;
        }
        calStartDate.add(Calendar.DATE, -iDay);// 本months的第一周的第一天的日期
    }

    /**
     * Six Sunday-first weeks cover any month; a 31-day month starting on a Saturday uses all six
     * rows. Each getTime call returns a new Date, so the entries stay distinct while the same
     * Calendar advances.
     */
    private void getDates() {
        UpdateStartDateForMonth();
        for (int i = 1; i <= 6 * 7; i++) {
            mListData.add(calStartDate.getTime());
            calStartDate.add(Calendar.DAY_OF_MONTH, 1);// 增加一天
        }
    }

    /**
     * Splits the screen width, less 46dp of horizontal padding, into seven columns. Example: a
     * 1080-pixel screen at density 3 loses 138 pixels and leaves 942, so each cell is 134 pixels
     * after integer division.
     */
    private void getGridWidth() {
        mDisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        float density = activity.getResources().getDisplayMetrics().density;
        mGridWidth = (mDisplayWidth - (int) (46 * density)) / 7;// 46为左右padding
    }

    @Override
    public int getCount() {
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
     * A recycled cell still carries its previous date's state, so the text is reset and both
     * images are hidden before styling. Three passes run in this order: range position, then
     * today, then future dates, and each can override the text colour set before it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.aw1_calendar_grid_item, null);
            holder = new ViewHolder();
            holder.itemPic = (ImageView) convertView.findViewById(R.id.aw1_cal_grid_pic_imgv);// 图片
            holder.itemPicMask = (ImageView) convertView.findViewById(R.id.aw1_cal_grid_mask_imgv);// 遮罩层背景图片
            holder.itemDay = (TextView) convertView.findViewById(R.id.aw1_cal_day_tv); // 日期
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.aw1_cal_grid_rlt);// 显示日期的布局

            convertView.setTag(holder);
        } else {
            holder = (CalendarGridViewAdapter.ViewHolder) convertView.getTag();
        }
        // 显示周日期
        Date date = (Date) getItem(position);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // month comes from Calendar and is 0-based; day and year come from the deprecated Date
        // getters, with year counted from 1900.
        int month = cal.get(Calendar.MONTH);
        int day = date.getDate();
        int year = date.getYear();
        holder.itemDay.setText(String.valueOf(day));
        holder.itemPic.setVisibility(View.GONE);
        holder.itemPicMask.setVisibility(View.GONE);

        // When the range lies within one year, only cells in that year can be painted, and the
        // checks below compare months first and then days. Cells in any other year fall through to
        // the plain final else.
        if (mBeginYear == mEndYear && mBeginYear == year) {
            // Months strictly between start and end lie fully inside the range. The first and last
            // columns get their own edge drawables so the band looks closed at row ends; for
            // example, position 14 is in column 0 and position 20 is in column 6.
            if (mBeginMonth < month && month < mMonth) {
                if (position % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);
                } else if ((position + 1) % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                } else {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
                }
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
            } else if (mBeginMonth == month && month < mMonth) {
                if (beginTime == day) {
                    // With no end day yet, the start is drawn as a single-day marker rather than
                    // as the opening of a band.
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
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                }
            } else if (mBeginMonth < month && month == mMonth) {
                if (endTime == day) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select05);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
                } else if (endTime > day) {
                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);
                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                }
            } else if (mBeginMonth == month && month == mMonth) {
                if (beginTime <= day && endTime >= day || (beginTime == day && endTime == -1)) {
                    if (beginTime == day || endTime == day) {
                        if (beginTime == day) {
                            if (endTime == -1) {
                                holder.itemLayout.setBackgroundResource(R.drawable.aw1_select01);
                            } else {
                                holder.itemLayout.setBackgroundResource(R.drawable.aw1_select02);
                            }

                            // When start and end are the same day, the single-day drawable
                            // replaces the band opening set just above.
                            if (beginTime == endTime) {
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
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
                        }
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                    }
                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                }
            } else {
                holder.itemLayout.setBackgroundResource(0);
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
            }
        } else {
            if (mBeginYear < year && year < mEndYear) {
                if (position % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);
                } else if ((position + 1) % 7 == 0) {
                    holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                } else {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
                }
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
            } else if (mBeginYear == year && year < mEndYear) {
                if (mBeginMonth == month) {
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
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
                        }
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                    } else {
                        holder.itemLayout.setBackgroundResource(0);
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                    }
                } else if (mBeginMonth < month) {
                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);
                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                }
            } else if (mBeginYear < year && year == mEndYear) {
                if (mMonth == month) {
                    if (endTime == day) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select05);
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
                    } else if (endTime > day) {
                        if (position % 7 == 0) {
                            holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);
                        } else if ((position + 1) % 7 == 0) {
                            holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                        } else {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
                        }
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                    } else {
                        holder.itemLayout.setBackgroundResource(0);
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                    }
                } else if (mMonth > month) {
                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select04);
                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundResource(R.drawable.aw1_select03);
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
                    }
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                } else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
                }
            } else {
                holder.itemLayout.setBackgroundResource(0);
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.aw1_nc_text));
            }
        }
        // Cells from neighbouring months that pad the first and last rows are hidden, while the
        // cell view keeps its slot in the row.
        if (month == iMonthViewCurrentMonth) {
            holder.itemLayout.setVisibility(View.VISIBLE);
            // Today is matched by month and by the shown day text, and only when the shown year is
            // the current year. It keeps white text when it is the range start or end; otherwise
            // it gets its own colour.
            if (theCurrentMonth == month && TextUtils.equals(holder.itemDay.getText(),
                    String.valueOf(theCurrentDay))) {
                if (iYearViewCurrentYear != 0 && iYearViewCurrentYear == theCurrentYear) {
                    if ((endTime == day && mMonth == month && mEndYear == year)
                            || (beginTime == day && mBeginMonth == month && mBeginYear == year)) {
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));

                    } else {
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.k1_set_text));
                    }
                }
            }
        } else {
            holder.itemLayout.setVisibility(View.GONE);
        }
        //今天之后的日期显示为灰色
        Date mDate = new Date();
        // Any cell whose instant is later than now is greyed, overriding every colour set above.
        // Cell instants carry the time of day of the Calendar passed to the constructor.
        if (date.getTime() > mDate.getTime()) {
            holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white_gray));
        }


        // Both the inner layout and the row height are set to mGridWidth, which keeps each cell
        // square whatever the layout file says.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(mGridWidth, mGridWidth);
        holder.itemLayout.setLayoutParams(lParams);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, mGridWidth);
        convertView.setLayoutParams(params);
        return convertView;
    }

    /**
     * Holds the four views looked up once per inflated cell and stored as the view's tag, so reuse
     * skips findViewById.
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
     * 比较是否是同一天
     **/
    private Boolean equalsDate(Date date, Date sDate) {
        // Only DAY_OF_MONTH is compared, so 5 March and 5 April return true; month and year play
        // no part.
        Boolean sign = false;
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date.getTime());
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(sDate.getTime());

        if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
            sign = true;
        }
        return sign;
    }
}
