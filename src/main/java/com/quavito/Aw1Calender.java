/*
 * Builds a full-screen popup date picker. Each month is a grid page in a ViewPager of 1000 pages
 * that starts at page 500. Page p shows the month that is p-500 months away from calStartDate.
 * Tapping a day stores that day and rebuilds the pager around it, and OK passes the stored day to
 * the callback. Internally, day, month and year follow java.util.Date rules: the month is
 * zero-based and the year is stored minus 1900. The constructor and the OK button convert between
 * this form and the caller's one-based month and full year.
 */
package com.quavito;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.appConfig;
import com.module.quavito.R;
import com.drataLor.view.CalendarGridView;
import com.quavito.view.MyViewPager;
import com.quavito.view.CalendarSingleGridViewAdapter;
import com.view.ICalendarCallback;

import java.util.Calendar;
import java.util.Date;

public class Aw1Calender extends PopupWindow  {

	private View mMenuView;
	private Activity mContext;
	/**
	 * The base date for page 500. It is reset in the constructor and again after each day tap.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * Set to the year and month of the visible page when a page is selected. The day comes from
	 * calStartDate, adjusted by Calendar.add.
	 */
	private Calendar calSelectDate = Calendar.getInstance();

	// Week-day title row
	private GridView title_gView;

	private String[] weekList, monthList;

	private TextView mYearTx;
	private LinearLayout mCalendarLayout;

	private ImageView mPreImg;

	private ImageView mNextImg;

	private TextView mSelectedMonthTx;
	private Button mCancel, mSubmit;

	private ICalendarCallback callback;

	/**
	 * Takes a one-based month and a full year and stores them as a zero-based month and the year
	 * minus 1900, so month 3 is stored as 2. A beginDay of -1 means no preset day.
	 */
	public Aw1Calender(final Activity context, ICalendarCallback call,
			int beginDay, int beginmonth, int beginYear) {
		super(context);
		this.beginDay = beginDay;
		this.beginmonth = beginmonth - 1;
		this.beginYear = beginYear - 1900;
		Calendar calendar = Calendar.getInstance();
		// Today's date is kept in the same form as the begin fields: year minus 1900 and
		// zero-based month.
		c_beginYear = calendar.get(Calendar.YEAR) - 1900;
		c_beginmonth = calendar.get(Calendar.MONTH);
		c_Day = calendar.get(Calendar.DAY_OF_MONTH);
		this.mContext = context;
		this.callback = call;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.aw1_share_date_set_popwind, null);

		weekList = context.getResources().getStringArray(R.array.list_week_c);
		monthList = mContext.getResources().getStringArray(R.array.list_month);
		initView();
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Fills the whole popup with a translucent black, so the screen behind it is dimmed.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		// A finger lifted above the top of the picker panel dismisses the popup. Returning true
		// consumes every touch, so the views underneath never receive them.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.aw1_alarm_popwind_llt).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// Starts from today unless the caller passed a day. The stored year and month are
		// converted back with +1900 before being passed to Calendar.set.
		calStartDate = Calendar.getInstance();
		if (beginDay > -1) {
			calStartDate.set(this.beginYear + 1900, this.beginmonth, beginDay);
		}
		initData();
	}

	public MyViewPager viewPager = null;
	public MyPagerAdapter pagerAdapter = null;
	/**
	 * Tracks the current page index for the previous and next arrows. It starts at 500 to match
	 * the page set in initCalendar.
	 */
	private int currPager = 500;

	private RelativeLayout mitemLayout;

	private TextView mitemDay;

	private int tag;

	private void initView() {
		viewPager = (MyViewPager)mMenuView.findViewById(R.id.aw1_calendar_viewpager);
		mYearTx = (TextView)mMenuView.findViewById(R.id.aw1_year_tv);
		mYearTx.getPaint().setFakeBoldText(true);
		mCalendarLayout = (LinearLayout)mMenuView.findViewById(R.id.aw1_calendar_llt);
		mPreImg = (ImageView)mMenuView.findViewById(R.id.aw1_pre_month_imgv);
		mNextImg = (ImageView)mMenuView.findViewById(R.id.aw1_next_month_imgv);
		mCancel = (Button)mMenuView.findViewById(R.id.aw1_popwind_c_btn);
		mSubmit = (Button)mMenuView.findViewById(R.id.aw1_popwind_ok_btn);
		mSelectedMonthTx = (TextView)mMenuView.findViewById(R.id.aw1_month_tv);
		
		setTitleGirdView();
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The app config value 6 selects a different OK-button color. Every other value uses the
		// default.
		if (appConfig.APP_PACKAGT_NAME == 6) {
			mSubmit.setTextColor(mContext.getResources().getColor(R.color.color_F6B027));
		} else {
			mSubmit.setTextColor(mContext.getResources().getColor(R.color.ip116_share_back));
		}
		
		// The weekday header grid is added to the calendar layout here.
		mCalendarLayout.addView(title_gView, scrollParams);
		mPreImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreMonth();
				
			}
		});

		mNextImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextMonth();
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mSubmit
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Converts back to the caller's form by adding 1 to the month and 1900 to
						// the year. If no day was tapped and the constructor got -1, the callback
						// receives day -1.
						callback.onBirthCallBack(beginDay, beginmonth + 1, beginYear + 1900);
						dismiss();
					}

				});
	}

	/**
	 * These initializers run right after super(), before the constructor body. The assignments
	 * made in the constructor therefore win over the -1 defaults.
	 */
	private int beginDay = -1, beginmonth = -1, beginYear = -1, c_Day = -1,
			c_beginmonth = -1, c_beginYear = -1, month = -1;

	/**
	 * Called from the constructor and again after every day tap. It refreshes the month and year
	 * titles and then replaces the pager adapter, centred on calStartDate.
	 */
	private void initData() {
		setDateUI(calStartDate);
		initCalendar();
	}

	private void setDateUI(Calendar date) {

		// monthList is indexed by the zero-based Calendar.MONTH, so it needs at least 12 entries.
		mSelectedMonthTx.setText(monthList[date.get(Calendar.MONTH)]);
		mYearTx.setText(String.valueOf(date.get(Calendar.YEAR)));
	}

	/**
	 * Seven columns give one column per weekday. The transparent selector hides the default press
	 * highlight.
	 */
	private GridView setGirdView() {
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		GridView gView = new GridView(mContext);
		gView.setLayoutParams(scrollParams);
		gView.setNumColumns(7);
		gView.setGravity(Gravity.CENTER_VERTICAL);
		gView.setVerticalSpacing(1);
		gView.setHorizontalSpacing(1);
		gView.setBackgroundColor(Color.TRANSPARENT);
		gView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gView;
	}

	private void setTitleGirdView() {
		title_gView = setGirdView();
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		title_gView.setLayoutParams(scrollParams);
		title_gView.setVerticalSpacing(1);
		title_gView.setHorizontalSpacing(1);
		TitleGridAdapter gridAdapter = new TitleGridAdapter(mContext);
		title_gView.setAdapter(gridAdapter);

	}

	/**
	 * A new adapter is created on each call, so pages built earlier are thrown away and rebuilt
	 * from the current calStartDate.
	 */
	private void initCalendar() {
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Opening at the middle page leaves 500 pages going back and 499 going forward.
		viewPager.setCurrentItem(500);
		viewPager.setPageMargin(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(calStartDate.getTime());
				// The page number becomes a month offset. For example, page 502 is two months
				// after calStartDate and page 498 is two months before it.
				calendar.add(Calendar.MONTH, position - 500);
				month = calendar.get(Calendar.MONTH)+1;
				mSelectedMonthTx.setText(monthList[month-1]);
				setDateUI(calendar);
				currPager = position;
				// Calendar.add keeps the day within the target month. A start day of 31 moved into
				// a 30-day month becomes 30.
				calSelectDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * getCount of 1000 limits the pages to 0 through 999. Each page's view is created when the
	 * pager asks for it and removed when it is destroyed.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView calendar = null;
			calendar = initCalendarView(position);
			// The page index becomes the view id, so every page has its own id inside the
			// container.
			calendar.setId(position);
			container.addView(calendar);
			return calendar;
		}

		@Override
		public int getCount() {
			return 1000;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
		}

	}

	private GridView initCalendarView(int page) {
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(calStartDate.getTime());
		final GridView gView;
		gView = new CalendarGridView(mContext);
		// Uses the same page-500 offset as onPageSelected, so the grid and the title show the same
		// month.
		dateCalendar.add(Calendar.MONTH, page - 500);
		// The adapter receives the selected day, month and year, all in Date form, so it can mark
		// the chosen cell.
		gView.setAdapter(new CalendarSingleGridViewAdapter(mContext, dateCalendar, page, beginDay, beginmonth, beginYear));
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				view = gView.getChildAt(position);
				RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.w120_cal_grid_rlt);
				TextView itemDay = (TextView) view.findViewById(R.id.w120_cal_day_tv);
				
				// The adapter's items are java.util.Date objects. Their getters return the day,
				// the zero-based month and the year minus 1900, which matches the form of the
				// fields.
				Date beginDate = (Date) parent.getAdapter().getItem(position);
				int beginDay = beginDate.getDate();
				int beginmonth = beginDate.getMonth();
				int beginYear = beginDate.getYear();
				// When later days are turned off, a tap on a date after the current moment is
				// ignored and nothing is stored.
				if(!canChooseLatterDay){
					Date currentDate = new Date();
					if(beginDate.getTime()>currentDate.getTime()){
						return;
					}
				}
					

				Aw1Calender.this.beginDay = beginDay;
				Aw1Calender.this.beginmonth = beginmonth;
				Aw1Calender.this.beginYear = beginYear;
				// The tapped date becomes the new base for page 500. The +1900 is needed because
				// Calendar.set expects the full year.
				calStartDate.set(beginYear + 1900, beginmonth, beginDay);
				if (appConfig.APP_PACKAGT_NAME != 6) {
					itemLayout.setBackgroundResource(R.drawable.aw1_select01);
				} else {
					itemLayout.setBackgroundResource(R.drawable.aw1_agl_select01);
				}
				itemDay.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFFFF));
				// Rebuilds the pager and titles around the chosen date right after the tapped cell
				// has been styled.
				initData();
				
			}
		});
		return gView;

	}

	/**
	 * Moves currPager first and then animates to it. onPageSelected also sets currPager when the
	 * page settles.
	 */
	private void showPreMonth() {
		viewPager.setCurrentItem(--currPager, true);
	}

	private void showNextMonth() {
		viewPager.setCurrentItem(++currPager, true);
	}
	
	/**
	 * Only stores the given value for getTag. Nothing else in this class reads it.
	 */
	public void setTag(int position) {
		this.tag = position;
	}
	
	public int getTag() {
		return tag;
	}
	
	/**
	 * Defaults to true, so future dates can be chosen unless setCanChooseLatterDay(false) is
	 * called.
	 */
	private boolean canChooseLatterDay = true;

	public void setCanChooseLatterDay(boolean can){
		this.canChooseLatterDay = can;
	}
	
	
	public void onCallback(Date date) {
		
	}



	/**
	 * Supplies the weekday header with one centred cell per weekList entry. A new view is built on
	 * every call and convertView is ignored.
	 */
	public class TitleGridAdapter extends BaseAdapter {
		private Context activity;

		public TitleGridAdapter(Context context) {
			activity = context;
		}

		@Override
		public int getCount() {
			return weekList.length;
		}

		@Override
		public Object getItem(int position) {

			return weekList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	
			LinearLayout layout = new LinearLayout(activity);
			TextView textView = new TextView(activity);
			textView.setFocusable(false);
			textView.setBackgroundColor(Color.TRANSPARENT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(18f);
			textView.setText((String) getItem(position));
			
 
			layout.addView(textView, layoutParams);

			return layout;
		}

		

	}
}
