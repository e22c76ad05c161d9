/*
 * Supplies the 42 day cells of a Sunday-first month grid and paints a selected date range over
 * them. The constructor rewinds the passed Calendar to the Sunday on or before the 1st of its
 * month and records 42 consecutive dates. It then sizes each square cell from the screen width.
 * getView paints every cell by comparing it with beginTime/endTime (days of the month),
 * mBeginMonth/mMonth and mBeginYear/mEndYear. Start, end and inner cells get different
 * backgrounds, and an endTime of -1 marks a range that has only a start day. Cells outside the
 * shown month are hidden and later dates are greyed. When nothing is selected, today is
 * highlighted and remembered for initCurrentView.
 */
package com.cloud;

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

import com.module.cloud.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * MonthView 的GridView的 adapter for 月份日期GridView
 */
public class CloudCalendarGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * This is the caller's own object, not a copy. getDates moves it to the grid start and then 42
	 * days past that, so the caller sees it changed.
	 */
	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
	/**
	 * Keeps the date as it was passed in, captured before getDates moves calStartDate.
	 */
	private Calendar calDate = Calendar.getInstance();// 当前显示的日历
	private Activity activity;
	private CloudCalender mainActivity;
	private int mDisplayWidth = 0;
	private int mGridWidth = 0;
	Resources resources;
	private RelativeLayout curr_rl;
	private TextView curr_tv;
	/**
	 * One Date per grid cell, 42 in all, starting on a Sunday; getView reads the cells by
	 * position.
	 */
	private List<Date> mListData = new ArrayList<Date>();

	// 获取当前显示年份
	private int iViewCurrentYear = 0;
	// 显示的月份
	private int iMonthViewCurrentMonth = 0;
	// 当前的日
	private int theCurrentDay = 0;
	// 当前的月份
	private int theCurrentMonth = 0;
	// 当前的年份
	private int theCurrentYear = 0;

	/**
	 * getView treats endTime -1 as a start-only selection, and beginTime and endTime both -1 as no
	 * selection.
	 */
	private int beginTime;
	private int endTime;
	private int mBeginMonth;
	/**
	 * The end month of the range (the constructor's mEndMonth), a 0-based Calendar month like
	 * mBeginMonth.
	 */
	private int mMonth;
	/**
	 * Compared in getView against Date.getYear(), which counts years since 1900.
	 */
	private int mBeginYear;
	private int mEndYear;

	public CloudCalendarGridViewAdapter(Activity activity, CloudCalender mainActivity,
			Calendar calStartDate,int show_type,
								   int beginTime,int endTime,int mBeginMonth,int mEndMonth,int mBeginYear,int mEndYear) {

		super();

		this.mainActivity = mainActivity;
		this.activity = activity;
		resources = this.activity.getResources();
		this.calStartDate = calStartDate;
		calDate.setTime(calStartDate.getTime());
		// Must run before anything reads mListData: it mutates calStartDate and fills the cells.
		// It does not use the range fields, which are only set further down.
		getDates();
		mInflater = LayoutInflater.from(activity);
		getGridWidth();

		this.beginTime = beginTime;
		this.endTime = endTime;
		this.mBeginMonth = mBeginMonth;
		this.mMonth = mEndMonth;
		this.mBeginYear = mBeginYear;
		this.mEndYear = mEndYear;
	}

	// 显示对应月时，调整日历日期，一定显示42天
	// 开始是星期天
	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// Today's month, day and year, used later to highlight today when no range is selected.
		theCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);
		theCurrentDay = Calendar.getInstance().get(Calendar.DATE);
		theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
		// 星期1~日 转化为 0 ~ 6
		int iDay = 0;
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so iDay is how many days the 1st falls
		// after Sunday. For example, a 1st on a Wednesday (4) gives 3, and the grid starts 3 days
		// earlier.
		iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;
		if (iDay < 0) {
			iDay = 6;
		}
		// Stepping back iDay days lands on a Sunday, which is why column 0 is Sunday in getView.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private void getDates() {

		UpdateStartDateForMonth();

		// 显示7*6，42
		for (int i = 1; i <= 42; i++) {
			// Six Sunday-first weeks always cover a whole month. mListData is appended to, never
			// cleared, so this runs only once per adapter.
			mListData.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	// 计算每个格子宽度
	private void getGridWidth() {
		int iStartPicWidth = 0;
		iStartPicWidth = mDisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		int iTempDimen = 0;

		Resources mResources = activity.getResources();
		float fDensity = mResources.getDisplayMetrics().density;
		int iTmpDimenId = 46;

		// Subtracts 46dp, converted to pixels, from the screen width and splits the rest into 7
		// columns. For example, 1080px at density 3 gives (1080 - 138) / 7 = 134px per cell.
		iTempDimen = iStartPicWidth - (int) (iTmpDimenId * fDensity);
		mGridWidth = iTempDimen / 7;
	}

	public int getCount() {
		return mListData.size();
	}

	public Object getItem(int position) {
		return mListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cloud_calendar_grid_item, null);
			mHolder = new ViewHolder();
			mHolder.itemPic = (ImageView) convertView.findViewById(R.id.w120_cal_grid_pic_imgv);
			mHolder.itemPicMask = (ImageView) convertView.findViewById(R.id.w120_cal_grid_mask_imgv);
			mHolder.itemDay = (TextView) convertView.findViewById(R.id.w120_cal_day_tv);
			mHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.w120_cal_grid_rlt);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		Date date = (Date) getItem(position);

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);

		// month is the 0-based Calendar month and day is the day of the month. year comes from
		// Date.getYear(), which counts years since 1900, and that raw value is what gets compared
		// with mBeginYear and mEndYear.
		int month = mCalendar.get(Calendar.MONTH);
		int day = date.getDate();
		int year = date.getYear();
		// 设置日期
		mHolder.itemDay.setText(String.valueOf(day));
		mHolder.itemPic.setVisibility(View.GONE);
		mHolder.itemPicMask.setVisibility(View.GONE);

		// Every path below sets both the background and the text color, because a recycled view
		// would otherwise keep the previous cell's highlight. The cases are, in order: start and
		// end in one year, a year strictly between them, the start year, and the end year.
		if(mBeginYear== mEndYear && year == mBeginYear){

			// Months strictly between the start and end months lie wholly inside the range.
			if (mBeginMonth< month && month< mMonth){
				// Column 0 is Sunday and column 6 (positions 6, 13, ...) is Saturday. The row
				// edges therefore get select04 and select03, and the inner columns get a flat
				// fill.
				if(position % 7 == 0){
					mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select04);
				}else if((position+1) % 7 == 0){
					mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select03);
				}else{
					mHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_D7EDFB));
				}
				mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
			}else if (mBeginMonth== month && month < mMonth){
				// In the start month, the start day gets select01 when no end is set (endTime -1)
				// and select02 otherwise. Later days are inside the range.
				if (beginTime == day){
					if (endTime==-1){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select01);
					}else{
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select02);
					}
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}
				else if (beginTime < day){
					if(position % 7 == 0){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select04);
					}else if((position+1) % 7 == 0){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select03);
					}else{
						mHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_D7EDFB));
					}
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}else{
					mHolder.itemLayout.setBackgroundResource(0);
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}
			}else if (mBeginMonth< month && month == mMonth){
				// In the end month, the end day gets select05 and earlier days are inside the
				// range.
				if (endTime == day){
					mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select05);
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}
				else if (endTime > day){
					if(position % 7 == 0){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select04);
					}else if((position+1) % 7 == 0){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select03);
					}else{
						mHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_D7EDFB));
					}
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}else{
					mHolder.itemLayout.setBackgroundResource(0);
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}
			}else if (mBeginMonth== month && month == mMonth){

				// Start and end fall in the same month. For example, beginTime 3 with endTime 8
				// highlights days 3 to 8, while beginTime 3 with endTime -1 highlights only day 3.
				if ((beginTime <= day && endTime>= day )
						|| (beginTime == day && endTime == -1)){
					if (beginTime == day || endTime == day ){
						if (beginTime == day){
							if (endTime==-1){
								mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select01);
							}else{
								mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select02);
							}
						}else if (endTime == day)
							mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select05);
						mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
					}else{
						if(position % 7 == 0){
							mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select04);
						}else if((position+1) % 7 == 0){
							mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select03);
						}else{
							mHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_D7EDFB));
						}
						mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
					}
				}else{
					mHolder.itemLayout.setBackgroundResource(0);
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}
			}else{
				mHolder.itemLayout.setBackgroundResource(0);
				mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
			}
		}
		else if (mBeginYear< year && year< mEndYear){
			if(position % 7 == 0){
				mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select04);
			}else if((position+1) % 7 == 0){
				mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select03);
			}else{
				mHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_D7EDFB));
			}
			mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
		}
		else if (mBeginYear == year && year< mEndYear){
			// In the start year, the start month is covered from beginTime on, and every later
			// month is covered in full.
			if (mBeginMonth == month){
				if (beginTime == day){
					if (endTime==-1){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select01);
					}else{
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select02);
					}
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}
				else if (beginTime < day){
					if(position % 7 == 0){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select04);
					}else if((position+1) % 7 == 0){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select03);
					}else{
						mHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_D7EDFB));
					}
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}else{
					mHolder.itemLayout.setBackgroundResource(0);
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}
			}else if (mBeginMonth< month){
				if(position % 7 == 0){
					mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select04);
				}else if((position+1) % 7 == 0){
					mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select03);
				}else{
					mHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_D7EDFB));
				}
				mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
			}else{
				mHolder.itemLayout.setBackgroundResource(0);
				mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
			}
		} else if (mBeginYear< year && year == mEndYear){

			// In the end year, mMonth is covered up to endTime, and every earlier month is covered
			// in full.
			if (mMonth == month){
				if (endTime == day){
					mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select05);
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}
				else if (endTime > day){
					if(position % 7 == 0){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select04);
					}else if((position+1) % 7 == 0){
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select03);
					}else{
						mHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_D7EDFB));
					}
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}else{
					mHolder.itemLayout.setBackgroundResource(0);
					mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}
			}else if (mMonth > month){
				if(position % 7 == 0){
					mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select04);
				}else if((position+1) % 7 == 0){
					mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select03);
				}else{
					mHolder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_D7EDFB));
				}
				mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
			}else{
				mHolder.itemLayout.setBackgroundResource(0);
				mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
			}
		}else{
			// Outside the span of years nothing is highlighted.
			mHolder.itemLayout.setBackgroundResource(0);
			mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
		}
		Date todayDate = new Date();
		// Cells from the neighbouring months, which pad out the 42-cell grid, hide their content,
		// but the grid still lays out the cell so the columns stay aligned.
		if (month == iMonthViewCurrentMonth) {
			mHolder.itemLayout.setVisibility(View.VISIBLE);
			if(beginTime == -1 && endTime == -1) {
				// Matches today by comparing the displayed day text with today's day, and only for
				// the shown month and year. The matched views are kept so that initCurrentView can
				// clear this highlight.
				if (theCurrentMonth == month && TextUtils.equals(mHolder.itemDay.getText(), String.valueOf(theCurrentDay))
						&& iViewCurrentYear != 0 && iViewCurrentYear == theCurrentYear) {
						curr_rl = mHolder.itemLayout;
						curr_tv = mHolder.itemDay;
						mHolder.itemLayout.setBackgroundResource(R.drawable.cloud_select01);
						mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
					}
			}

			// Dates later than the current moment are greyed, and this overrides the text colors
			// set above, even inside a highlighted range.
			if (date.getTime() > todayDate.getTime()) {
				mHolder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_CCCCCC));
			}
		} else {
			mHolder.itemLayout.setVisibility(View.GONE);
		}

		// Cells are square, mGridWidth on each side, and the list-level params fix the row height
		// to the same value.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mGridWidth, mGridWidth);
		mHolder.itemLayout.setLayoutParams(lp);

		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mGridWidth));

		return convertView;
	}

	private class ViewHolder {

		public ImageView itemPic;
		public ImageView itemPicMask;
		public TextView itemDay;
		public RelativeLayout itemLayout;

	}

	public void initCurrentView() {
		if (curr_rl != null) {
			// Clears only the today highlight that getView remembered.
			curr_rl.setBackgroundColor(0);
		}
		if (curr_tv != null) {
			curr_tv.setTextColor(activity.getResources().getColor(R.color.black));
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Compares only the day of the month, so the 5th of two different months counts as equal.
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		// 获取时间
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(date1.getTime());

		Calendar calendar2 = Calendar.getInstance();

		calendar2.setTimeInMillis(date2.getTime());

		// 判断两个日期的日是否相等
		if (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) {
			return true;
		}
		return false;
	}
}
