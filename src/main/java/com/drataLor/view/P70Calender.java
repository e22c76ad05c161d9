/*
 * Shows a full-screen popup calendar where the user picks one date or a date range, and reports
 * the choice through ICalenderCallback when OK is pressed. The constructors store the given dates
 * in java.util.Date form (0-based month, year minus 1900) and inflate the layout. They then build
 * a 1000-page month pager centred on page 500, which shows the month of calStartDate. Each page is
 * a grid whose click handler updates the begin and end fields, usually moves calStartDate to the
 * clicked day and rebuilds the pager through initData. The submit button converts the stored
 * fields back to 1-based months and full years before calling the callback.
 */
package com.drataLor.view;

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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.view.MyViewPager;

import java.util.Calendar;
import java.util.Date;

public class P70Calender extends PopupWindow {

    /**
     * Same activity as mContext; used here only to resolve the submit button's text colour.
     */
    private Activity context;
    /**
     * 当前日期
     */
    private Calendar calStartDate = Calendar.getInstance();
    /**
     * 当前选中的日期
     */
    private Calendar calSelectDate = Calendar.getInstance();
    /**
     * Stored for callers through setTag and getTag; the popup itself never reads it.
     */
    private int tag;
    /**
     * Weekday header labels from list_week_c, one per cell of the seven-column title grid.
     */
    private String[] weekList;
    /**
     * Month names indexed by the 0-based Calendar.MONTH, so the array needs at least 12 entries.
     */
    private String[] monthList;
    /**
     * 星期的标题
     */
    private GridView title_gView;
    private LinearLayout mCalendarLayout;
    private Button mCancel;
    private Button mSubmit;

    private ICalenderCallback callback;

    private Activity mContext;
    private View mMenuView;
    public MyViewPager viewPager = null;
    public MyPagerAdapter pagerAdapter = null;
    private ImageView mPreImg;
    private ImageView mNextImg;
    private TextView mSelectedMonthTx;

    /**
     * Index of the page being shown; starts at 500, the page that displays calStartDate's month,
     * and is updated by onPageSelected and the arrow buttons.
     */
    private int currPager = 500;
    /**
     * -1 in beginDay or endDay means that end of the range is not chosen; while stored here,
     * months are 0-based and years are counted from 1900, matching the java.util.Date getters used
     * in the click handler.
     */
    private int endDay = -1;
    private int beginDay = -1;
    private int beginmonth = -1;
    private int endmonth = -1;
    private int beginYear = -1;
    private int endYear = -1;
    private TextView mYearTx;
    /**
     * Set only by the first constructor; selects the single-date adapter and the single-date click
     * branch.
     */
    private boolean isSingleChooseCalendar = false;
    /**
     * 1-based month of the page last selected in the pager.
     */
    private int month = -1;
    /**
     * When false, clicks on days later than the current moment are ignored.
     */
    private boolean canChooseLatterDay = false;

    /**
     * Single-date mode: the end values arrive as -1, which initCalendarData turns into endmonth -2
     * and endYear -1901, so submitting after a day is chosen reports -1 for end day, month and
     * year. initCalendarData must run before initView because it inflates mMenuView, where
     * initView looks up its widgets.
     */
    public P70Calender(Activity context, ICalenderCallback callback, int beginday, int beginmonth, int bothYear) {
        super(context);
        this.context = context;
        this.callback = callback;
        isSingleChooseCalendar = true;
        initCalendarData(context, beginday, beginmonth, bothYear, -1, -1, -1);
        initView(callback);
        initData();
    }


    /**
     * Range mode: takes 1-based months and full years for both ends; passing -1 as beginday leaves
     * the pager on the current month.
     */
    public P70Calender(Activity context, ICalenderCallback callback, int beginday, int beginmonth, int beginYear, int endDay, int endmonth, int endYear) {
        super(context);
        this.context = context;
        this.callback = callback;
        initCalendarData(context, beginday, beginmonth, beginYear, endDay, endmonth, endYear);
        initView(callback);
        initData();
    }

    public void onCallback(Date date) {
    }


    /**
     * Converts the inputs to the stored form, so beginmonth 3 and beginYear 2024 become 2 and 124,
     * then inflates the layout and configures the popup window.
     */
    private void initCalendarData(Activity mContext, int beginday, int beginmonth, int beginYear, int endDay, int endmonth, int endYear) {
        this.beginDay = beginday;
        this.beginmonth = beginmonth - 1;
        this.beginYear = beginYear - 1900;
        this.endDay = endDay;
        this.endmonth = endmonth - 1;
        this.endYear = endYear - 1900;
        this.mContext = mContext;
        /*初始化控件*/
        LayoutInflater myLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = myLayoutInflater.inflate(R.layout.p70_alarm_set_popwind, null);
        weekList = mContext.getResources().getStringArray(R.array.list_week_c);
        monthList = this.mContext.getResources().getStringArray(R.array.list_month);
        this.setContentView(mMenuView);
        // 设置弹出窗口的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗口可获得焦点
        this.setFocusable(true);
        // 设置弹出窗口动画
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        /*  点击自定义 pop窗口之外的View，弹出窗口消失*/
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Consumes every touch on the root view and dismisses only on a finger-up above the
            // top edge of the w120_alarm_popwind_llt panel, that is, in the dimmed area.
            public boolean onTouch(View v, MotionEvent event) {
                int popwindHeight = mMenuView.findViewById(R.id.w120_alarm_popwind_llt).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popwindHeight) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // calStartDate anchors page 500; it moves to the begin date only when one was given, with
        // the year converted back to a full year.
        calStartDate = Calendar.getInstance();
        if (this.beginDay > -1) {
            calStartDate.set(this.beginYear + 1900, this.beginmonth, beginDay);
        }
    }


    /**
     * Looks up the widgets, places the weekday header in the calendar layout and wires the arrow,
     * cancel and submit buttons.
     */
    private void initView(final ICalenderCallback callback) {
        viewPager = (MyViewPager) mMenuView.findViewById(R.id.w120_calendar_viewpager);
        mYearTx = (TextView) mMenuView.findViewById(R.id.w120_year_tv);
        mYearTx.getPaint().setFakeBoldText(true);
        mCalendarLayout = (LinearLayout) mMenuView.findViewById(R.id.w120_calendar_llt);
        mPreImg = (ImageView) mMenuView.findViewById(R.id.w120_pre_month_imgv);
        mNextImg = (ImageView) mMenuView.findViewById(R.id.w120_next_month_imgv);
        mCancel = (Button) mMenuView.findViewById(R.id.w120_popwind_c_btn);
        mSubmit = (Button) mMenuView.findViewById(R.id.w120_popwind_ok_btn);
        mSelectedMonthTx = (TextView) mMenuView.findViewById(R.id.w120_month_tv);

        setTitleGirdView();
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCalendarLayout.addView(title_gView, layoutParams);
        // A package code of 6 selects a different accent colour; the same check picks the
        // selected-day drawable in the grid click handler.
        if (appConfig.APP_PACKAGT_NAME == 6) {
            mSubmit.setTextColor(context.getResources().getColor(R.color.color_F6B027));
        } else {
            mSubmit.setTextColor(context.getResources().getColor(R.color.ip116_share_back));
        }

        mPreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreMonth();
            }
        });

        mNextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextMonth();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The today values overwrite the stored fields in reported form rather than stored
                // form, and the end is set equal to the begin.
                if (beginDay == -1) {
                    // 未选择日期时使用今天（月份、年份已是实际值）
                    Calendar calendar = Calendar.getInstance();
                    beginDay = calendar.get(Calendar.DATE);
                    beginmonth = calendar.get(Calendar.MONTH) + 1;
                    beginYear = calendar.get(Calendar.YEAR);
                    endDay = beginDay;
                    endmonth = beginmonth;
                    endYear = beginYear;
                    Log.e("calendar",".......beginDay === " +beginDay +"...beginYear === " +beginYear +"beginmonth --== " +beginmonth);
                    callback.onBirthCallBack(beginDay, endDay, beginmonth, endmonth, beginYear, endYear);
                } else {
                    // Stored months are 0-based and years count from 1900, so beginmonth 4 and
                    // beginYear 124 are reported as 5 and 2024.
                    callback.onBirthCallBack(beginDay, endDay, beginmonth + 1, endmonth + 1, beginYear + 1900, endYear + 1900);
                }
                dismiss();
            }
        });

    }


    /**
     * Refreshes the month and year labels and installs a new pager adapter, which rebuilds every
     * page around the current calStartDate at page 500.
     */
    private void initData() {
        setDateUI(calStartDate);
        initCalendar();
    }

    private void setDateUI(Calendar calendar) {
        // Calendar.MONTH is 0-based, which matches the monthList index.
        mSelectedMonthTx.setText(monthList[calendar.get(Calendar.MONTH)]);
        mYearTx.setText(String.valueOf(calendar.get(Calendar.YEAR)));
    }

    /**
     * Builds a transparent seven-column grid, used for the weekday header; the transparent
     * selector hides the default press highlight.
     */
    private GridView setGirdView() {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        GridView gridView = new GridView(mContext);
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置去掉默认点击后的背景色
        return gridView;
    }

    private void setTitleGirdView() {
        title_gView = setGirdView();

        // 这个是星期标题
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        title_gView.setLayoutParams(layoutParams);
        title_gView.setVerticalSpacing(1);
        title_gView.setHorizontalSpacing(1);
        TitleGridAdapter adapter = new TitleGridAdapter(mContext);
        title_gView.setAdapter(adapter);
    }


    /**
     * Page 500 of 1000 shows calStartDate's month, leaving about 500 months of scrolling in each
     * direction.
     */
    private void initCalendar() {
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(500);
        viewPager.setPageMargin(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Page p shows calStartDate plus (p - 500) months, so page 502 from 15 January is
                // 15 March; Calendar.add clamps the day, so 31 January moved by one month lands on
                // the last day of February.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(calStartDate.getTime());
                calendar.add(Calendar.MONTH, position - 500);
                month = calendar.get(Calendar.MONTH) + 1;
                mSelectedMonthTx.setText(monthList[month - 1]);
                setDateUI(calendar);
                currPager = position;
                calSelectDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Creates the grid for one page, offsetting calStartDate by pagerId - 500 months, and gives it
     * the single-date or range adapter with the current stored selection.
     */
    private GridView initCalendarView(int pagerId) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.calStartDate.getTime());
        GridView gridView = new CalendarGridView(mContext);

        calendar.add(Calendar.MONTH, pagerId - 500);
        if (isSingleChooseCalendar) {
            gridView.setAdapter(new CalendarSingleGridViewAdapter(mContext, this, calendar, pagerId, beginDay, beginmonth, beginYear));
        } else {
            gridView.setAdapter(new CalendarGridViewAdapter(mContext, this, calendar, pagerId, beginDay, endDay, beginmonth, endmonth, beginYear, endYear));
        }
        final GridView finalGridView = gridView;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View currentView = finalGridView.getChildAt(position);
                RelativeLayout rlayout = (RelativeLayout) currentView.findViewById(R.id.w120_cal_grid_rlt);
                TextView dayTv = (TextView) currentView.findViewById(R.id.w120_cal_day_tv);
                // Adapter items are Date objects, so month is 0-based and year counts from 1900,
                // the same form as the stored fields.
                Date date = (Date) parent.getAdapter().getItem(position);
                int day = date.getDate();
                int month = date.getMonth();
                int year = date.getYear();
                // Compares full timestamps, so any day whose Date is later than the current moment
                // is rejected unless later days are allowed.
                if (!canChooseLatterDay) {
                    Date now = new Date();
                    if (date.getTime() > now.getTime()) {
                        return;
                    }
                }
                // Single mode: the clicked cell is highlighted at once, then initData rebuilds the
                // pager around the new date.
                if (isSingleChooseCalendar) {
                    beginDay = day;
                    beginmonth = month;
                    beginYear = year;
                    calStartDate.set(year + 1900, month, day);
                    if (appConfig.APP_PACKAGT_NAME != 6) {
                        rlayout.setBackgroundResource(R.drawable.aw1_select01);
                    } else {
                        rlayout.setBackgroundResource(R.drawable.aw1_agl_select01);
                    }
                    dayTv.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFFFF));
                    initData();
                } else if (beginDay != -1 && endDay != -1) {
                    beginDay = day;
                    endDay = -1;
                    beginmonth = month;
                    beginYear = year;
                    endmonth = beginmonth;
                    endYear = beginYear;
                    calStartDate.set(year + 1900, month, day);
                    initData();
                } else if (beginDay == -1) {
                    beginDay = day;  //开始时间
                    beginmonth = month;
                    endmonth = beginmonth;
                    beginYear = year;
                    endYear = beginYear;
                    calStartDate.set(year + 1900, month, day);

                    CalendarGridViewAdapter adapter = (CalendarGridViewAdapter) finalGridView.getAdapter();
                    adapter.initCurrentView();
                    if (appConfig.APP_PACKAGT_NAME != 6) {
                        rlayout.setBackgroundResource(R.drawable.aw1_select01);
                    } else {
                        rlayout.setBackgroundResource(R.drawable.aw1_agl_select01);
                    }
                    dayTv.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFFFF));
                } else if (endDay == -1) {
                    // If the clicked day is before the begin date, the two swap so that begin
                    // stays the earlier one; begin 20 May and then a click on 10 May gives begin
                    // 10 May and end 20 May. Clicking the begin day itself sets end equal to
                    // begin.
                    if ((beginDay > day && month == beginmonth && year == beginYear) ||
                            (month < beginmonth && year == beginYear) || (year < beginYear)) {  // 将选择的日期改成开始日期
                        endDay = beginDay;
                        beginDay = day;
                        endmonth = beginmonth;
                        beginmonth = month;
                        endYear = beginYear;
                        beginYear = year;
                    } else {
                        endDay = day;
                        endmonth = month;
                        endYear = year;
                    }
                    // Re-centres the pager on the month of the clicked day.
                    calStartDate.set(year + 1900, month, day);
                    initData();
                }

            }
        });

        return gridView;
    }

    /**
     * Steps currPager back one page, that is, to the previous month, with a smooth scroll.
     */
    private void showPreMonth() {
        viewPager.setCurrentItem(--currPager, true);
    }

    /**
     * Steps currPager forward one page, that is, to the next month.
     */
    private void showNextMonth() {
        viewPager.setCurrentItem(++currPager, true);
    }


    /**
     * Supplies one centred label per weekList entry to the header grid, building a new view on
     * every getView call.
     */
    public class TitleGridAdapter extends BaseAdapter {

        private Context activity;

        public TitleGridAdapter(Context activity) {
            this.activity = activity;
        }

        public int getCount() {
            return weekList.length;
        }

        public Object getItem(int position) {
            return weekList[position];
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout lparent = new LinearLayout(activity);

            TextView title_item = new TextView(activity);
            title_item.setFocusable(false);

            title_item.setBackgroundColor(Color.TRANSPARENT);
            lparent.setOrientation(LinearLayout.HORIZONTAL);
            title_item.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            title_item.setTextColor(0xff000000);
            title_item.setTextSize(18);

            title_item.setText((String) getItem(position));

            lparent.addView(title_item, layoutParams);
            return lparent;
        }
    }

    /**
     * Lets clicks on days after the current moment be accepted; the click handler reads this flag
     * on every tap.
     */
    public void setCanChooseLatterDay(boolean canChooseLatterDay) {
        this.canChooseLatterDay = canChooseLatterDay;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Serves 1000 month pages; initCalendarView creates each page on demand, and it is removed
     * from the container when the pager destroys it.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView view = initCalendarView(position);
            // The page index doubles as the view id.
            view.setId(position);
            container.addView(view);
            return view;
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
}
