/*
 * Builds the six-week day grid for one month of a single-date picker and highlights one chosen
 * day. The constructor records the shown month, fills 42 dates starting on the Sunday on or before
 * the 1st, and sizes square cells from the screen width. getView then marks the chosen day,
 * colours today red and hides days from neighbouring months.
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

public class CalendarSingleGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Resources resources;//资源

    /**
     * Holds the caller's own Calendar; getDates advances it, leaving it 42 days after the grid's
     * first cell.
     */
    private Calendar calStartDate = Calendar.getInstance();//当前显示的日历
    /**
     * Copied before getDates runs, so it keeps the instant that was passed in.
     */
    private Calendar calDate = Calendar.getInstance();//当前选择的日历
    private int mDisplayWidth = 0;//手机屏幕总宽度
    private int mGridWidth = 0;//单个日期控件宽度
    private List<Date> mListData = new ArrayList<>();
    private Activity activity;

    private int iMonthViewCurrentMonth = 0;//当前日历显示的月
    private int iViewCurrentYear = 0;//当前日历显示的年
    private int theCurrentDay = 0;//当前日
    private int theCurrentMonth = 0;//当前月
    private int theCurrentYear = 0;//当前年

    /**
     * The begin fields are compared with the cell's day, its 0-based Calendar month and its
     * Date.getYear() year, which counts from 1900, so the begin year must be given on that scale.
     */
    private int mBeginDay;//起始日
    private int mBeginMonth;//起始月
    private int mBeginYear;//起始年

    private Aw1Calender mainActivity;

    public CalendarSingleGridViewAdapter(Activity activity, Aw1Calender mainActivity, Calendar cal, int width, int beginDay,
                                         int beginMonth, int beginYear) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        resources = this.activity.getResources();
        this.calStartDate = cal;
        calDate.setTime(cal.getTime());
        //添加当前月所有日期对象
        getDates();
        mInflater = LayoutInflater.from(activity);
        //获取单个日期控件宽度
        getGridWidth();

        this.mBeginDay = beginDay;
        this.mBeginMonth = beginMonth;
        this.mBeginYear = beginYear;
    }

    /**
     * Example: when the 1st is a Friday, DAY_OF_WEEK is 6 and iDay is 5, so the grid starts on the
     * Sunday five days earlier.
     */
    private void UpdateStartDateForMonth() {
        //设置成当月第一天
        calStartDate.set(Calendar.DATE, 1);
        //得到当前日历显示的月,Calendar的月默认从0开始
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
        //得到当前日历显示的年
        iViewCurrentYear = calStartDate.get(Calendar.YEAR);
        //当前日
        theCurrentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        //当前月
        theCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);
        //当前年
        theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

        int iDay = 0;
        //DAY_OF_WEEK为当前时间是一周中的哪天（星期日是1），减1得到距星期日的天数
        iDay = (calStartDate.get(Calendar.DAY_OF_WEEK) - 1);
        if (iDay < 0) {
            iDay = 6;
        }
        //calStartDate设置为当月的第一周
        calStartDate.add(Calendar.DATE, -iDay);// 本months的第一周的第一天的日期
    }

    /**
     * Six Sunday-first weeks cover any month; a 31-day month starting on a Saturday uses all six
     * rows.
     */
    private void getDates() {
        UpdateStartDateForMonth();
        //添加42个日期数据对象（7*6=42）
        for (int i = 1; i <= 6 * 7; i++) {
            mListData.add(calStartDate.getTime());
            //增加一天
            calStartDate.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * 获取单个日期控件宽度
     */
    private void getGridWidth() {
        // Example: a 720-pixel screen at density 2 leaves 720 - 92 = 628 pixels, so each cell is
        // 89 pixels after integer division.
        mDisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        float density = activity.getResources().getDisplayMetrics().density;
        //46为左右padding
        mGridWidth = (mDisplayWidth - (int) (46 * density)) / 7;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell has its text, images, background and text colour reset before styling,
        // so nothing from its previous date carries over.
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
            holder = (CalendarSingleGridViewAdapter.ViewHolder) convertView.getTag();
        }
        Date date = (Date) getItem(position);
        int day = date.getDate();
        int month = date.getMonth();
        int year = date.getYear();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // m is the 0-based month that the selection and visibility checks compare against.
        int m = cal.get(Calendar.MONTH);
        holder.itemDay.setText(String.valueOf(day));
        holder.itemPic.setVisibility(View.GONE);
        holder.itemPicMask.setVisibility(View.GONE);

        // Day, month and year must all match, so the same day number in another month or year
        // stays plain.
        if (day == mBeginDay && m == mBeginMonth && year == mBeginYear) {
            holder.itemLayout.setBackgroundResource(R.drawable.aw1_select01);
            holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
        } else {
            holder.itemLayout.setBackgroundResource(0);
            holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
        }
        //根据m判断是否是当月的日期
        if (m == iMonthViewCurrentMonth) {
            //如果是，则显示
            holder.itemLayout.setVisibility(View.VISIBLE);
            // Today turns red only in the shown month and only when the shown year is the current
            // year. This overrides the white text of the selected day when today is also the
            // selected day.
            if (theCurrentMonth == m && TextUtils.equals(holder.itemDay.getText(),
                    String.valueOf(theCurrentDay))) {
                if (iViewCurrentYear != 0 && iViewCurrentYear == theCurrentYear) {
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.red));
                }
            }
        } else {
            //不是则隐藏
            holder.itemLayout.setVisibility(View.GONE);
        }
        // Both the inner layout and the row height use mGridWidth, so cells stay square.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(mGridWidth, mGridWidth);
        holder.itemLayout.setLayoutParams(lParams);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, mGridWidth);
        convertView.setLayoutParams(params);
        return convertView;
    }

    /**
     * Caches the cell's views in its tag so reuse skips findViewById.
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
        // Only DAY_OF_MONTH is compared, so dates in different months with the same day number
        // return true.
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
