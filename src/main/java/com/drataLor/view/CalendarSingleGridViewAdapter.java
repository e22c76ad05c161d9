/*
 * Builds a six-week, 42-cell month grid for a GridView and highlights one chosen date. The
 * constructor rewinds the caller's Calendar from the 1st of the month to that week's Sunday and
 * stores 42 consecutive dates. getView reads the date for a position and paints the cell matching
 * mBeginDay, mBeginMonth and mBeginYear. It also colours today and future days and hides cells
 * outside the shown month.
 */
package com.drataLor.view;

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

import com.base.utils.appConfig;
import com.module.drataLor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarSingleGridViewAdapter extends BaseAdapter
{
    private P70Calender mainActivity;
	private Activity activity;
	Resources resources; 
	private LayoutInflater mInflater;
	private Calendar calStartDate = Calendar.getInstance();
    private Calendar calDate = Calendar.getInstance();
    private int mDisplayWidth = 0;
    private int mGridWidth = 0; 
    
    private List<Date> mListData = new ArrayList<Date>();
    private int iMonthViewCurrentMonth = 0;
    private int iViewCurrentYear = 0;
    private int theCurrentDay = 0;
	private int theCurrentMonth = 0;
	private int theCurrentYear = 0;
	
	/**
	 * mBeginMonth is compared with a 0-based Calendar.MONTH and mBeginYear with Date.getYear,
	 * which counts from 1900.
	 */
	private int mBeginMonth,mBeginDay,mBeginYear;
	
	public CalendarSingleGridViewAdapter(Activity activity,P70Calender ctivity,
			Calendar startCalendar,int length,int mBeginDay,int mBeginMonth,int mBeginYear)
	{
		mainActivity = ctivity;
		this.activity = activity;
		resources = this.activity.getResources();
		// The caller's Calendar itself is stored and then advanced by getDates, ending 42 days
		// after the grid's first Sunday.
		this.calStartDate = startCalendar;
		this.calDate.setTime(calStartDate.getTime());
		getDates();
		mInflater = LayoutInflater.from(activity);
		getGridWidth(); //设置GridView Item的宽度
		this.mBeginDay = mBeginDay;
		this.mBeginMonth = mBeginMonth;
		this.mBeginYear = mBeginYear;

	}
	
	 /**
	  *  将开始日期移到本月1号所在周的周日，并记录当前年月日
     */
    private void UpdateStartDateForMonth()
    {
        calStartDate.set(Calendar.DATE, 1); //设置成1号
       
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
        iViewCurrentYear = calStartDate.get(Calendar.YEAR);
      
        // Today's date is read once here, so cells drawn later still use the day the adapter was
        // built.
        theCurrentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        theCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);
        theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
            
        // Days back to Sunday: a month starting on Friday (DAY_OF_WEEK 6) gives 5, so the grid
        // begins five days earlier.
        int iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        if(iDay < 0) iDay = 6;
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);       
    }
	private void getDates()
	{
		UpdateStartDateForMonth();

		//保存视图中的42个日期
        for (int i = 1; i <= 42; i++)
        { 
        	// Six weeks of seven cells cover any month layout; each getTime call stores a separate
        	// Date.
        	mListData.add(calStartDate.getTime());
    		calStartDate.add(Calendar.DAY_OF_MONTH, 1); 
        }
	}
	
	/**
	 * 获取当前GridView Item的宽度
	 */
	private void getGridWidth()
	{
		mDisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		float density = activity.getResources().getDisplayMetrics().density;
        // Reserves 50dp and splits the remaining width into seven integer columns, e.g. (720 -
        // 100) / 7 = 88 px at density 2.
        mGridWidth = (mDisplayWidth - (int)(50*density))/7;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.p70_calendar_grid_item, null);
			holder = new ViewHolder();
			holder.itemPic = (ImageView)convertView.findViewById(R.id.w120_cal_grid_pic_imgv);
			holder.itemPicMask = (ImageView)convertView.findViewById(R.id.w120_cal_grid_mask_imgv);
			holder.itemDay = (TextView) convertView.findViewById(R.id.w120_cal_day_tv);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.w120_cal_grid_rlt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Date currDate = (Date)getItem(position);
		int currDay = currDate.getDate(); //日
		int currMonth = currDate.getMonth(); //月
		int currYear = currDate.getYear();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currDate);
		int  currMonth2=calendar.get(Calendar.MONTH);
		
		
		holder.itemDay.setText(String.valueOf(currDay));

		holder.itemPic.setVisibility(View.GONE);
		holder.itemPicMask.setVisibility(View.GONE);
		// Plain styling is applied first so a recycled view does not carry the previous date's
		// highlight.
		holder.itemLayout.setBackgroundResource(0);
		holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
		// The chosen date needs day, month and year all equal; which drawable marks it depends on
		// appConfig.APP_PACKAGT_NAME.
		if(currDay==mBeginDay&&currMonth2==mBeginMonth&&currYear ==mBeginYear){
			if(appConfig.APP_PACKAGT_NAME!=6){
				holder.itemLayout.setBackgroundResource(R.drawable.aw1_select01);
			}else{
				holder.itemLayout.setBackgroundResource(R.drawable.aw1_agl_select01);
			}
			holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
		}else{
			holder.itemLayout.setBackgroundResource(0);
			holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
		}
		Date date = new Date();
		// Only cells of the shown month stay visible; days of neighbouring months keep their slot
		// but are hidden.
		if(currMonth2 == iMonthViewCurrentMonth)  //判断是否当前月，修改当前月的天数的颜色值 
		{
			holder.itemLayout.setVisibility(View.VISIBLE);
			// Today's cell is found by comparing the shown day text with today's day number, and
			// its text turns red.
			if((theCurrentMonth == currMonth2)&& TextUtils.equals(holder.itemDay.getText(), String.valueOf(theCurrentDay))&&(iViewCurrentYear!=0&&iViewCurrentYear==theCurrentYear)){// 当前天
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_ff0000));
			}
			// Future dates are greyed, overriding the selection and today colours set above.
			if(currDate.getTime() > date.getTime()){
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
			}
		}
		else
		{
			holder.itemLayout.setVisibility(View.GONE);
		}
		
		//修改Item布局
		/*
		 * 直接将布局设置为正方形，即使不在onMeasure函数里设置 宽高比例始终为1：1
		 */
		LinearLayout.LayoutParams cellParams =  
                    new LinearLayout.LayoutParams(mGridWidth, mGridWidth);
		holder.itemLayout.setLayoutParams(cellParams);
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,mGridWidth)); 
		return convertView;
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * Caches the four child views of one grid cell so findViewById runs once per inflated view.
	 */
	private class ViewHolder{
		public ImageView itemPic;
		public RelativeLayout itemLayout;
		public TextView itemDay;
		public ImageView itemPicMask;
	}
	/**
	 * Compares only the DAY_OF_MONTH fields, so 3 March and 3 April give true.
	 */
	private Boolean equalsDate(Date date1, Date date2)  
	{
		   Calendar calendar1 = Calendar.getInstance();
		   calendar1.setTimeInMillis(date1.getTime());
		   Calendar calendar2 = Calendar.getInstance();
		   calendar2.setTimeInMillis(date2.getTime());
		   int year1 = calendar1.get(Calendar.DAY_OF_MONTH);
		   int year2 = calendar2.get(Calendar.DAY_OF_MONTH);
		   if (year1 == year2) {
		    return true;
		   }
		   return false;
	} 
}
