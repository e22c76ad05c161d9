/*
 * Builds the 42 cells of a six-week month grid for a GridView and paints each day according to a
 * selected date range. The constructor rewinds a Calendar from the 1st of the month to that week's
 * Sunday and stores 42 consecutive dates. getView then reads one date per position. It compares
 * that date's year, month and day with mBeginYear, mEndYear, mBeginMonth, mMonth, beginTime and
 * endTime, and picks a background type that initCaleanderView turns into a colour or drawable.
 * Cells outside the shown month are hidden, and the cell painted as today is remembered so
 * initCurrentView can clear its highlight later.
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

public class CalendarGridViewAdapter extends BaseAdapter
{
    private P70Calender mainActivity;
	private Activity activity;
	Resources resources; 
	private LayoutInflater mInflater;
	/**
	 * Replaced in the constructor by the caller's own Calendar, which getDates then moves forward
	 * a day at a time, so the caller's object ends 42 days after the grid's first Sunday.
	 */
	private Calendar calStartDate = Calendar.getInstance();
    private Calendar calDate = Calendar.getInstance();
    private int mDisplayWidth = 0;
    private int mGridWidth = 0; 
    
    /**
     * Holds exactly 42 dates after construction; its size is the grid's cell count.
     */
    private List<Date> mListData = new ArrayList<Date>();
    /**
     * Month (0-based Calendar.MONTH) and full year of the month this grid shows; getView hides
     * every cell whose month differs.
     */
    private int iMonthViewCurrentMonth = 0;
    private int iViewCurrentYear = 0;
    /**
     * Today's day, month and year, read once when the grid is built and used only to find today's
     * cell.
     */
    private int theCurrentDay = 0;
	private int theCurrentMonth = 0;
	private int theCurrentYear = 0;
	
	/**
	 * Day-of-month numbers of the range start and end; -1 means not chosen, and an endTime of -1
	 * with a matching beginTime draws a lone start cell.
	 */
	private int beginTime;
	private int endTime;
	/**
	 * Month values are compared with Calendar.MONTH, so they run 0 to 11; the year values are
	 * compared with Date.getYear, which counts from 1900, so they only match when given on that
	 * scale.
	 */
	private int mBeginMonth,mMonth,mBeginYear,mEndYear;
	/**
	 * Layout and day label last painted as today, kept so initCurrentView can undo that highlight.
	 */
	private RelativeLayout curr_rl;
	private TextView curr_tv;
	
	/**
	 * getDates runs before the range fields are assigned, which works because it reads only
	 * calStartDate; calDate keeps the start time taken before getDates moves calStartDate.
	 */
	public CalendarGridViewAdapter(Activity activity,P70Calender ctivity,
			Calendar startCalendar,int length,int beginTime,int endTime,
			int mBeginMonth,int mMonth,int mBeginYear,int mEndYear)
	{
		mainActivity = ctivity;
		this.activity = activity;
		resources = this.activity.getResources();
		this.calStartDate = startCalendar;
		this.calDate.setTime(calStartDate.getTime());
		getDates();
		mInflater = LayoutInflater.from(activity);
		getGridWidth(); //设置GridView Item的宽度
		this.beginTime= beginTime;
		this.endTime = endTime;
		this.mBeginMonth = mBeginMonth;
		this.mMonth = mMonth;
		this.mBeginYear = mBeginYear;
		this.mEndYear = mEndYear;
	}
	
	 /**
	  *  将开始日期移到本月1号所在周的周日，并记录当前年月日
     */
    private void UpdateStartDateForMonth()
    {
        calStartDate.set(Calendar.DATE, 1); //设置成1号
       
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
        iViewCurrentYear = calStartDate.get(Calendar.YEAR);
      
        // Today's date comes from a fresh Calendar, so it reflects the moment the adapter was
        // built, not when cells are drawn.
        theCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);
        theCurrentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
            
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so iDay counts days since Sunday; e.g.
        // a month starting on Wednesday (4) gives 3 and the start moves back three days.
        int iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        if(iDay < 0) iDay = 6;
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);       
    }
    /**
     * 获得前一个月，后一个月 ,当前月份视图中的日历数据
     */
	private void getDates()
	{
		// Must run first: it anchors on the 1st and rewinds to Sunday, so the first stored date is
		// a Sunday and position % 7 gives the weekday column.
		UpdateStartDateForMonth();

		//保存视图中的42个日期
        for (int i = 1; i <= 42; i++)
        { 
        	// Six rows of seven cover any month however its first day falls; getTime stores a new
        	// Date for each day before the Calendar moves on.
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
        // Reserves 50dp of horizontal space and splits the rest into seven columns with integer
        // division; e.g. a 1080 px display at density 3 gives (1080 - 150) / 7 = 132 px per cell.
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
		// The position doubles as the id, since mListData is filled only once during construction.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// Child views are looked up only for a newly inflated cell; recycled cells reuse the
		// holder stored in their tag.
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
		final Date currDate = (Date)getItem(position);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currDate);
		// Month comes from Calendar, matching the 0-based scale of mBeginMonth and mMonth, while
		// day and year come from the Date getters, with the year counted from 1900.
		int  currMonth=calendar.get(Calendar.MONTH);
		int currDay = currDate.getDate(); //日
		int currYear = currDate.getYear();
		holder.itemDay.setText(String.valueOf(currDay));
		// Both image views are hidden for every cell, so the grid shows only the day number and
		// its background.
		holder.itemPic.setVisibility(View.GONE);
		holder.itemPicMask.setVisibility(View.GONE);
		// Every branch below sets both background and text colour, so a recycled cell never keeps
		// the previous date's styling. This branch covers a range inside one year and splits it by
		// the cell's month against the start and end months.
		if(mBeginYear== mEndYear&&mBeginYear== currYear){
			if(mBeginMonth<currMonth&&currMonth<mMonth){
				// The grid starts on Sunday, so position % 7 == 0 is the first column (type 4) and
				// (position + 1) % 7 == 0 the last (type 3); other in-range cells get type 0.
				if(position%7==0){
					initCaleanderView(holder.itemLayout, 4);
				}else{
					if((position+1)%7==0){
						initCaleanderView(holder.itemLayout, 3);
					}else{
						initCaleanderView(holder.itemLayout, 0);
					}
				}
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
			}else if(mBeginMonth==currMonth&&currMonth<mMonth){
				if(beginTime==currDay){
					if(endTime==-1){
						initCaleanderView(holder.itemLayout, 1);
					}else{
						initCaleanderView(holder.itemLayout, 2);
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
				}else if(beginTime<currDay){
					if(position%7==0){
						initCaleanderView(holder.itemLayout, 4);
					}else{
						if((position+1)%7==0){
							initCaleanderView(holder.itemLayout, 3);
						}else{
							initCaleanderView(holder.itemLayout, 0);
						}
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
				}else{
					holder.itemLayout.setBackgroundResource(0);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
				}
			}else if(mBeginMonth<currMonth&&currMonth==mMonth){
				if(endTime==currDay){
					initCaleanderView(holder.itemLayout, 5);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
				}else if(endTime>currDay){
					if(position%7==0){
						initCaleanderView(holder.itemLayout, 4);
					}else{
						if((position+1)%7==0){
							initCaleanderView(holder.itemLayout, 3);
						}else{
							initCaleanderView(holder.itemLayout, 0);
						}
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
				}else{
					holder.itemLayout.setBackgroundResource(0);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
				}
			}else if(mBeginMonth==currMonth&&currMonth==mMonth){
				if((beginTime<=currDay&&endTime>=currDay)
						||(beginTime==currDay&&endTime==-1)){
					if((beginTime==currDay)||(endTime==currDay)){
						if(beginTime==currDay){
							if(endTime==-1){
								initCaleanderView(holder.itemLayout, 1);
							}else{
								initCaleanderView(holder.itemLayout, 2);
							}
							// A one-day range, e.g. beginTime = endTime = 5, first gets type 2
							// above and is then overwritten with type 1.
							if(beginTime==endTime){
								initCaleanderView(holder.itemLayout, 1);
							}
						}else if(endTime==currDay){
							initCaleanderView(holder.itemLayout, 5);
						}
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
					}else{
						if(position%7==0){
							initCaleanderView(holder.itemLayout, 4);
						}else{
							if((position+1)%7==0){
								initCaleanderView(holder.itemLayout, 3);
							}else{
								initCaleanderView(holder.itemLayout, 0);
							}
						}
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
					}
				}else{
					holder.itemLayout.setBackgroundResource(0);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
				}
			}else{
				holder.itemLayout.setBackgroundResource(0);
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
			}
		}else{
			if(mBeginYear<currYear&&currYear<mEndYear){
				if(position%7==0){
					initCaleanderView(holder.itemLayout, 4);
				}else{
					if((position+1)%7==0){
						initCaleanderView(holder.itemLayout, 3);
					}else{
						initCaleanderView(holder.itemLayout, 0);
					}
				}
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
			}else if(mBeginYear==currYear&&currYear<mEndYear){
				if(mBeginMonth==currMonth){
					if(beginTime==currDay){
						if(endTime==-1){
							initCaleanderView(holder.itemLayout, 1);
						}else{
							initCaleanderView(holder.itemLayout, 2);
						}
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
					}else if(beginTime<currDay){
						if(position%7==0){
							initCaleanderView(holder.itemLayout, 4);
						}else{
							if((position+1)%7==0){
								initCaleanderView(holder.itemLayout, 3);
							}else{
								initCaleanderView(holder.itemLayout, 0);
							}
						}
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
					}else{
						holder.itemLayout.setBackgroundResource(0);
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
					}
				}else if(mBeginMonth<currMonth){
					if(position%7==0){
						initCaleanderView(holder.itemLayout, 4);
					}else{
						if((position+1)%7==0){
							initCaleanderView(holder.itemLayout, 3);
						}else{
							initCaleanderView(holder.itemLayout, 0);
						}
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
				}else{
					holder.itemLayout.setBackgroundResource(0);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
				}
			}else if(mBeginYear<currYear&&currYear==mEndYear){
				if(mMonth==currMonth){
					if(endTime==currDay){
						initCaleanderView(holder.itemLayout, 5);
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
					}else if(endTime>currDay){
						if(position%7==0){
							initCaleanderView(holder.itemLayout, 4);
						}else{
							if((position+1)%7==0){
								initCaleanderView(holder.itemLayout, 3);
							}else{
								initCaleanderView(holder.itemLayout, 0);
							}
						}
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
					}else{
						holder.itemLayout.setBackgroundResource(0);
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
					}
				}else if(mMonth>currMonth){
					if(position%7==0){
						initCaleanderView(holder.itemLayout, 4);
					}else{
						if((position+1)%7==0){
							initCaleanderView(holder.itemLayout, 3);
						}else{
							initCaleanderView(holder.itemLayout, 0);
						}
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
				}else{
					holder.itemLayout.setBackgroundResource(0);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
				}
			}else{
				holder.itemLayout.setBackgroundResource(0);
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_000000));
			}
		}
		Date date = new Date();
		// Days of the previous and next months keep their slot among the 42 but have their layout
		// hidden, leaving blank cells around the month.
		if(currMonth == iMonthViewCurrentMonth)  //判断是否当前月，修改当前月的天数的颜色值 
		{
			holder.itemLayout.setVisibility(View.VISIBLE);
			// Today is highlighted only when neither range end is chosen; the match compares the
			// shown day text with today's day number and also checks month and year.
			if(beginTime==-1&&endTime==-1){
				if((theCurrentMonth == currMonth)&& TextUtils.equals(holder.itemDay.getText(), String.valueOf(theCurrentDay))&&(iViewCurrentYear!=0&&iViewCurrentYear==theCurrentYear)){// 当前天
					curr_rl = holder.itemLayout;
					curr_tv = holder.itemDay;
					initCaleanderView(holder.itemLayout, 1);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.color_FFFFFFFF));
				}
			}
			// Dates later than now take the textwrite_80 colour, overriding any colour set above.
			if(currDate.getTime() > date.getTime()){
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.textwrite_80));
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
		android.widget.LinearLayout.LayoutParams cellParams =  
                    new LinearLayout.LayoutParams(mGridWidth, mGridWidth);
		holder.itemLayout.setLayoutParams(cellParams);
		// The outer cell's height is fixed to mGridWidth as well, so each GridView row is as tall
		// as the square cell is wide.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,mGridWidth)); 
		return convertView;
	}
	
	/**
	 * Maps a background type from getView to a resource: type 0 sets a colour, types 1 to 5 set
	 * drawables, and each type uses a different resource when appConfig.APP_PACKAGT_NAME equals 6.
	 * Any other type leaves the background unchanged.
	 */
	private void initCaleanderView(RelativeLayout RL_select,int mType){
		switch (mType) {
		case 0:
			if(appConfig.APP_PACKAGT_NAME!=6){
				RL_select.setBackgroundColor(activity.getResources().getColor(R.color.aw1s_calendar_bg));
			}else{
				RL_select.setBackgroundResource(R.drawable.aw1_agl_select0);
			}
			break;
		case 1:
			if(appConfig.APP_PACKAGT_NAME!=6){
				RL_select.setBackgroundResource(R.drawable.aw1_select01);
			}else{
				RL_select.setBackgroundResource(R.drawable.aw1_agl_select01);
			}
			break;	
		case 2:
			if(appConfig.APP_PACKAGT_NAME!=6){
				RL_select.setBackgroundResource(R.drawable.aw1_select02);
			}else{
				RL_select.setBackgroundResource(R.drawable.aw1_agl_select02);
			}
			break;
		case 3:
			if(appConfig.APP_PACKAGT_NAME!=6){
				RL_select.setBackgroundResource(R.drawable.aw1_select03);
			}else{
				RL_select.setBackgroundResource(R.drawable.aw1_agl_select03);
			}
			break;
		case 4:
			if(appConfig.APP_PACKAGT_NAME!=6){
				RL_select.setBackgroundResource(R.drawable.aw1_select04);
			}else{
				RL_select.setBackgroundResource(R.drawable.aw1_agl_select04);
			}
			break;
		case 5:
			if(appConfig.APP_PACKAGT_NAME!=6){
				RL_select.setBackgroundResource(R.drawable.aw1_select05);
			}else{
				RL_select.setBackgroundResource(R.drawable.aw1_agl_select05);
			}
			break;
		}
	}
	
	/**
	 * Returns the remembered today cell to a transparent background and black text; does nothing
	 * when no today cell has been painted yet.
	 */
	public void initCurrentView(){
		if(curr_rl!=null){
			curr_rl.setBackgroundColor(0);
		}
		if(curr_tv!=null){
			curr_tv.setTextColor(activity.getResources().getColor(R.color.color_000000));
		}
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
	 * Compares only the DAY_OF_MONTH fields, so 3 March and 3 April give true; month and year are
	 * ignored.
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
