/*
 * Builds the same six-week, 42-day grid of Dates for an Android GridView, but highlights a single
 * chosen day instead of a range. The constructor moves the caller's Calendar back to the Sunday on
 * or before the 1st of its month, stores 42 consecutive Dates and computes a square cell size from
 * the screen width. getView recycles cells through a ViewHolder, resets each one, marks the cell
 * matching mBeginDay, mBeginMonth and mBeginYear, hides days outside the shown month and shows
 * today's number in red.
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

import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.quavito.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarSingleGridViewAdapter extends BaseAdapter
{
    private Activity activity;
    Resources resources;
    // 获取日历
    private Calendar calStartDate = Calendar.getInstance();
    private Calendar calDate = Calendar.getInstance();

    private LogCtrl LOG = LogCtrl.getLog();

    private int mDisplayWidth = 0;
    private int mGridWidth = 0;

    private List<Date> mListData = new ArrayList<Date>();

    private LayoutInflater mInflater;

    /**
     * The one highlighted date; the month is zero-based like Calendar.MONTH and the year is
     * compared with Date.getYear().
     */
    private int mBeginDay;
    private int mBeginYear;
    private int mBeginMonth;

    private int iMonthViewCurrentMonth = 0;
    private int iViewCurrentYear = 0;
    private int theCurrentDay = 0;
    private int theCurrentMonth = 0;
    private int theCurrentYear = 0;

    // 构造函数
    public CalendarSingleGridViewAdapter(Activity activity,
                                         Calendar calStartDate, int todayMonthDate, int beginDate,
                                         int beginMonthDate, int beginYear)
    {
        this.activity = activity;
        this.resources = activity.getResources();

        this.calStartDate = calStartDate;
        this.calDate.setTime(calStartDate.getTime());
        // getDates needs only calStartDate, so it can run before the begin-date fields are set;
        // getView reads those fields later.
        getDates();

        mInflater = LayoutInflater.from(activity);

        getGridWidth();

        this.mBeginDay = beginDate;
        this.mBeginMonth = beginMonthDate;
        this.mBeginYear = beginYear;
    }

    /**
     * Moves the Calendar to the 1st, records the shown month and year and today's date, then steps
     * back iDay days; a 1st on a Friday has DAY_OF_WEEK 6, so it moves back five days.
     */
    private void UpdateStartDateForMonth()
    {
        calStartDate.set(Calendar.DATE, 1); // 把当前日期的“日”设置为1

        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);

        iViewCurrentYear = calStartDate.get(Calendar.YEAR);
        theCurrentDay = Calendar.getInstance().get(
                Calendar.DAY_OF_MONTH);
        theCurrentMonth = Calendar.getInstance().get(
                Calendar.MONTH);
        theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Step back to the Sunday that starts the first week of the month
        int iDay = 0;
        iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;

        if (iDay < 0)
        {
            iDay = 6;
        }
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
    }

    /**
     * 42 cells cover six full weeks, enough for any month's leading padding plus 31 days.
     */
    private void getDates()
    {
        UpdateStartDateForMonth();

        for (int i = 1; i <= 42; i++)
        {
            mListData.add(calStartDate.getTime());
            // 逐日增加，一天后日期变为明天
            calStartDate.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    // 更改具体单个列表的宽度
    private void getGridWidth()
    {

        // Screen width less 46 dp, split among seven columns with integer division; a 720 px
        // screen at density 2.0 gives (720 - 92) / 7 = 89 px.
        mDisplayWidth = activity.getWindowManager().getDefaultDisplay()
                .getWidth();

        float density = activity.getResources().getDisplayMetrics().density;
        int wListMargin = (int) (density * 46);

        mGridWidth = (mDisplayWidth - wListMargin) / 7;

    }

    @Override
    public int getCount()
    {
        return mListData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Views are recycled, so the background and text color are reset before the selection check.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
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
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Date date = (Date) getItem(position);
        int day = date.getDate();
        int month = date.getMonth();
        // getYear() is the year minus 1900 and is compared directly with mBeginYear.
        int mYear = date.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int posMonth = calendar.get(Calendar.MONTH);

        holder.itemDay.setText(String.valueOf(day));
        holder.itemPic.setVisibility(View.GONE);
        holder.itemPicMask.setVisibility(View.GONE);
        holder.itemLayout.setBackgroundResource(0);
        holder.itemDay.setTextColor(activity.getResources()
                .getColor(R.color.black));
        // Only the cell whose day, month and year all match is highlighted; a padding day with the
        // same number differs in month.
        if (day == mBeginDay && posMonth == mBeginMonth && mYear == mBeginYear)
        {
            // The highlight drawable is chosen by the value of appConfig.APP_PACKAGT_NAME.
            if (appConfig.APP_PACKAGT_NAME != 6)
            {
                holder.itemLayout
                        .setBackgroundResource(R.drawable.aw1_select01);
            }
            else
            {
                holder.itemLayout
                        .setBackgroundResource(R.drawable.aw1_agl_select01);
            }
            holder.itemDay.setTextColor(activity.getResources()
                    .getColor(R.color.white));
        }
        else
        {
            holder.itemLayout.setBackgroundResource(0);
            holder.itemDay.setTextColor(activity.getResources()
                    .getColor(R.color.black));
        }

        Date nowDate = new Date();

        // Padding days from neighboring months stay in the grid but are hidden with GONE.
        if (posMonth == iMonthViewCurrentMonth)
        {
            holder.itemLayout.setVisibility(View.VISIBLE);
            // Today's text turns red after the selection colors are set, so a selected today shows
            // red text on the highlight.
            if (theCurrentMonth == posMonth
                    && TextUtils.equals(holder.itemDay.getText(),
                    String.valueOf(theCurrentDay))
                    && iViewCurrentYear != 0
                    && iViewCurrentYear == theCurrentYear)
            {
                holder.itemDay.setTextColor(activity.getResources()
                        .getColor(R.color.red));
            }
        }
        else
        {
            holder.itemLayout.setVisibility(View.GONE);
        }
        // Square cell of mGridWidth on each side, and the row height below matches it.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                mGridWidth, mGridWidth);
        holder.itemLayout.setLayoutParams(layout);

        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, mGridWidth));

        return convertView;
    }

    /**
     * Caches the four child views, looked up once per inflated cell.
     */
    private class ViewHolder
    {
        public ImageView itemPic;
        public ImageView itemPicMask;
        public TextView itemDay;
        public RelativeLayout itemLayout;

    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Matches on day of month alone; month and year play no part.
     */
    private Boolean equalsDate(Date date1, Date date2)
    {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1.getTime());

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2.getTime());

        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);

        return day1 == day2 ? true : false;
    }

}
