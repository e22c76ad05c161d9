/*
 * Shows a device's event history in a pull-to-refresh list, with one title tab for the "all" type,
 * one for the "alarm" type, and a title button that opens a date-range calendar. Requests go out
 * through inherited getHistoryInfo and getCalendarHistoryInfo overloads, with either a page number
 * or a start/end pair. Replies arrive on the event bus in onEventMainThread, which parses cmd 1005
 * his_data entries into RecordsInfo items, appends them to recordsInfos and refreshes MyAdapter.
 * The adapter groups rows under date headers using buffer, stringList and mShowTitle, so those
 * three must be cleared together with recordsInfos whenever the list restarts at page 1. A shared
 * Handler runnable serves as a 15-second reply timeout, and a chosen calendar range sends a period
 * request and swaps in AW1ScreenRecordsFragment.
 */
package com.selnevik.aw1fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.aw1bean.AW1MultipleCalender;
import com.selnevik.aw1bean.IMultipleCalendarCallback;
import com.selnevik.custom.slipview.PullToRefreshBase;
import com.selnevik.custom.slipview.PullToRefreshListView;
import com.selnevik.database.RecordsInfo;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AW1RecordsFragment extends SelnevikBaseFragment implements View.OnClickListener, IMultipleCalendarCallback {
    private static final Log LOG = Log.getLog();
    private RelativeLayout title_rl;
    private TextView title_tv;

    private View view;
    private PullToRefreshListView recordsListView;
    public ListView mListview;
    private MyAdapter adapter;
    private TextView noRecord_tv;

    private ImageButton actionBack;
    private FragmentManager ftm;
    private FragmentTransaction ft;
    private List<RecordsInfo> recordsInfos;

    private RelativeLayout mTitlt_rl;
    private TextView actionAll;
    private TextView actionAlarm;

    private AW1MultipleCalender menuAw1Calender;
    private ImageButton actionRightEdit;

    /**
     * Range last shown in the calendar popup; -1 means unset, and onClick fills any unset part
     * with today's value before opening the popup.
     */
    private int mBeginDay = -1;
    private int mBeginYear = -1;
    private int mBeginMonth = -1;
    private int mEndDay = -1;
    private int mEndMonth = -1;
    private int mEndYear = -1;

    /**
     * Epoch stamps parsed from DateUtils.dateToStamp in onBirthCallBack. They are sent with the
     * period request and passed to the search fragment.
     */
    private int mStartTime;
    private int mEndTime;

    /**
     * Type string passed with every history request; onResume uses it to decide which tab is
     * highlighted and reloaded.
     */
    private String mAlarmType = "all";

    /**
     * Page requested by the next getHistoryInfo call. It restarts at 1 on reload and grows by one
     * per pull-up.
     */
    private int mPageCount = 1;

    private Handler handler;

    private SimpleDateFormat dateFormat;

    /**
     * Date part of dateFormat, chosen by getDateFormat from the cached tm_fm index. Each option is
     * ten characters long, which the response parser relies on when it splits the formatted text.
     */
    private String dataFormat = "yyyy/MM/dd";
    private String mInPage = "all";  //all为历史记录，alarm为警告历史
    /**
     * Header-grouping state for MyAdapter: buffer concatenates every date that already has a
     * header, stringList holds those dates, and mShowTitle holds the list position (as text) where
     * each date's header was first drawn.
     */
    private StringBuffer buffer = new StringBuffer();
    private List<String> stringList = new ArrayList<String>();
    private List<String> mShowTitle = new ArrayList<String>();

    private String currentGid;
    private  String tm_fm;
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusFactory.getInstance().register(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.aw1_records_fragment, null);
        initActionTitle();
        initView();
        // The timeout is posted here and again with each history request, and cancelled by any
        // response event or by onStop. When it fires, it stops the spinner and shows a timeout message.
        handler = new Handler();
        handler.postDelayed(runnable, 15 * 1000);
        return view;
    }

    private void initActionTitle() {
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(AW1RecordsFragment.this.getResources().getColor(R.color.aw1_login_bg));
        RelativeLayout centerLayout = (RelativeLayout) getActivity().findViewById(R.id.action_center2);
        centerLayout.setVisibility(View.GONE);
        LinearLayout cen = (LinearLayout) getActivity().findViewById(R.id.title_conent1);
        cen.setVisibility(View.VISIBLE);
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        actionBack.setImageResource(R.drawable.smanso_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setImageResource(R.drawable.aw1_records_calender);
        actionRightEdit.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setVisibility(View.VISIBLE);

        actionBack.setOnClickListener(this);
        actionAll = (TextView) getActivity().findViewById(R.id.action_menu_conent_Left);
        actionAlarm = (TextView) getActivity().findViewById(R.id.action_menu_conent_right);
        actionAlarm.setAlpha((float) 0.4);
        actionAll.setAlpha((float) 1.0);
        actionAll.setOnClickListener(this);
        actionAlarm.setOnClickListener(this);
        actionRightEdit.setOnClickListener(this);
    }

    private void initView() {
        title_rl = (RelativeLayout) view.findViewById(R.id.indexes_rl);
        title_tv = (TextView) view.findViewById(R.id.indexes_tv);

        recordsListView = (PullToRefreshListView) view.findViewById(R.id.PullToRefresh_lv);
        mListview = recordsListView.getRefreshableView();
        noRecord_tv = (TextView) view.findViewById(R.id.no_record);
        noRecord_tv.setVisibility(View.GONE);
        ftm = getActivity().getSupportFragmentManager();
        ft = ftm.beginTransaction();
        adapter = new MyAdapter();
        mListview.setAdapter(adapter);
        recordsInfos = new ArrayList<RecordsInfo>();

        currentGid = getCache().getAW1Gid();
        // tm_fm is cached per gateway id and must hold numeric text; when it is missing or empty,
        // index 0 (year first) is used.
        tm_fm = mMemoryCache.get(currentGid + "tm_fm");
        if (null != tm_fm && !TextUtils.equals(tm_fm, "")) {
            index = Integer.valueOf(tm_fm);
        } else {
            index = 0;
        }
        getDateFormat(index);
        // The pattern becomes, for example, "yyyy/MM/dd-HH:mm:ss", so characters 0–9 are the date,
        // index 10 is the dash and index 11 onward is the time.
        dateFormat = new SimpleDateFormat(dataFormat + "-HH:mm:ss", Locale.US);
        recordsListView.setRefreshing();
        recordsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // 1: pull down to reload, 2: pull up for the next page
                if (recordsListView.getRefreshType() == 1) {
                    // A reload must clear the grouping state as well as the records; otherwise
                    // dates already in buffer would never get their header again.
                    buffer.delete(0, buffer.length());
                    stringList.clear();
                    mShowTitle.clear();
                    recordsInfos.clear();
                    mPageCount = 1;
                    getHistoryInfo(mAlarmType, mPageCount);
                    // Called before the reply arrives, so on reload it redraws the emptied list;
                    // new rows appear when onEventMainThread appends them.
                    adapter.notifyDataSetChanged();

                } else if (recordsListView.getRefreshType() == 2) {
                    // Page-up keeps the existing rows, and the reply for the next page is appended
                    // after them.
                    mPageCount++;
                    getHistoryInfo(mAlarmType, mPageCount);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Without any records, there is no date to show in the floating header.
                if (recordsInfos == null || recordsInfos.size() <= 0) return;

                // The code treats list position n as record n - 1. At position 0 the floating
                // header is hidden; otherwise it shows the date of the record under the top row.
                if (firstVisibleItem == 0) {
                    title_rl.setVisibility(View.INVISIBLE);
                } else {
                    title_rl.setVisibility(View.VISIBLE);
                    title_tv.setText(recordsInfos.get(firstVisibleItem - 1).getTimeYear());
                }

            }
        });

    }

    /**
     * Maps 0 to year/month/day, 1 to month/day/year and 2 to day/month/year. Any other value
     * leaves dataFormat as it was.
     */
    public void getDateFormat(int index) {
        if (index == 0) {
            dataFormat = "yyyy/MM/dd";
            index = 0;
        }
        if (index == 1) {
            dataFormat = "MM/dd/yyyy";
            index = 1;
        }
        if (index == 2) {
            dataFormat = "dd/MM/yyyy";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        title_rl.setVisibility(View.INVISIBLE);
        // Both branches restore the tab highlight for the current type and reload from page 1, so
        // every return to this screen refetches the list.
        if (mAlarmType.equals("all")) {
            mInPage = "all";
            actionAlarm.setAlpha((float) 0.4);
            actionAll.setAlpha((float) 1.0);
            mAlarmType = "all";
            resetListData();
        } else {
            mInPage = "alarm";
            actionAlarm.setAlpha((float) 1.0);
            actionAll.setAlpha((float) 0.4);
            mAlarmType = "alarm";
            resetListData();
        }

    }

    /**
     * Runs only when no response event arrived within 15 seconds of the last post. It stops the
     * pull spinner and shows the timeout message.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recordsListView.onRefreshComplete();
            SelnevikDialog.showMessageDialog(R.string.chaoshi);
        }
    };

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list reports zero rows.
            if (recordsInfos == null || recordsInfos.size() == 0) {
                return 0;
            } else {
                return recordsInfos.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return recordsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AW1RecordsFragment.Holder holder;
            if (convertView == null) {
                holder = new AW1RecordsFragment.Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aw1_record_list_itme, null);
                holder.indexes_rl = (RelativeLayout) convertView.findViewById(R.id.indexes_rl);
                holder.indexes_tv = (TextView) convertView.findViewById(R.id.indexes_tv);
                holder.records_name = (TextView) convertView.findViewById(R.id.alarm_name);
                holder.records_time = (TextView) convertView.findViewById(R.id.alarm_time);
                holder.records_timezone = (TextView) convertView.findViewById(R.id.aw1_alarm_timezone);
                convertView.setTag(holder);

            } else {
                holder = (AW1RecordsFragment.Holder) convertView.getTag();
            }

            // A date gets its header on the first position bound with it. For example, with
            // positions 0 and 1 on date A and 2 on date B, binding 0 records "0" and appends A,
            // binding 1 finds A in buffer and hides its header, and binding 2 records "2" for B.
            // When 0 is scrolled back into view, it shows its header again because "0" is in
            // mShowTitle.
            RecordsInfo info = recordsInfos.get(position);
            String date = info.getTimeYear();
            String times = info.getTimeDay();
            String name = info.getAlarmName();
            int typ = info.getTyp();
            if (buffer.indexOf(date) == -1) {
                stringList.add(date);
                mShowTitle.add(String.valueOf(position));
            }
            // Records with typ 11 are drawn in red; all others use the dark grey text colour.
            if (typ == 11) {
                holder.records_name.setTextColor(Color.parseColor("#EB3636"));
            } else {
                holder.records_name.setTextColor(Color.parseColor("#3D424D"));

            }
            holder.indexes_tv.setText(date);
            holder.records_name.setText(name);
            holder.records_time.setText(times);
            // When this branch runs, stringList already holds the date, because it was added just
            // above for any date missing from buffer.
            if (stringList.contains(date) && buffer.indexOf(date) == -1) {
                buffer.append(date);
                holder.indexes_rl.setVisibility(View.VISIBLE);

            } else if (stringList.contains(date) && buffer.indexOf(date) != -1 && mShowTitle.contains(String.valueOf(position))) {
                holder.indexes_rl.setVisibility(View.VISIBLE);
            } else {
                holder.indexes_rl.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Restarts the 15-second timeout before delegating, so only the latest request is timed.
     */
    private void getHistoryInfo(String type, int pageCount) {
        long time = System.currentTimeMillis();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 15 * 1000);
        getHistoryInfo(time, type, pageCount);
    }

    private void getCalendarHistoryInfo(String mAlarmType2, int startTime, int endTime) {
        try {
            JSONObject obj = null;
            obj = new JSONObject();
            // A single-day pick (equal stamps) sends start and end both as endTime minus 86400
            // seconds. For example, 90000 and 90000 become 3600 and 3600. Different stamps are
            // sent as given.
            if (startTime == endTime) {
                endTime = endTime - 24 * 60 * 60;
                obj.put("start", endTime);
                obj.put("end", endTime);
            } else {
                obj.put("start", startTime);
                obj.put("end", endTime);
            }
            long time = System.currentTimeMillis();
            getCalendarHistoryInfo(time, "period", obj, mAlarmType2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches one row's views in the row's tag, so recycled rows skip findViewById.
     */
    public class Holder {
        private TextView records_name;
        private TextView records_time;
        public TextView records_timezone;
        private RelativeLayout indexes_rl;
        private TextView indexes_tv;
    }

    /**
     * Every response event cancels the timeout and ends the spinner, even one that is then ignored
     * because it carries no his_data or has a cmd other than 1005.
     */
    public void onEventMainThread(ResponseMessageEvent event) {
        handler.removeCallbacks(runnable);
        recordsListView.onRefreshComplete();
        try {
            String msg = event.getMsg();
            if (!msg.contains("his_data")) return;
            JSONObject jsonObj = null;
            int cmd = 0;
            jsonObj = new JSONObject(msg);
            cmd = jsonObj.getInt("cmd");
            JSONObject json = (JSONObject) jsonObj.get("msg");
            switch (cmd) {
                case 1005://得到历史信息成功

                    JSONArray jsonDatas = json.getJSONArray("his_data");
                    int size = jsonDatas.length();
                    String s;
                    JSONObject js;
                    for (int i = 0; i < size; i++) {
                        // Each his_data element is itself JSON text and is parsed into its own
                        // object.
                        s = jsonDatas.getString(i);
                        js = new JSONObject(s);

                        RecordsInfo info;
                        Iterator<String> it = js.keys();
                        String key;
                        String value;
                        info = new RecordsInfo();
                        // Keys are copied onto the record by name, and keys not listed are
                        // ignored. A non-integer value under an integer key throws, which ends
                        // this whole batch in the catch below; records added before that point
                        // stay, but the adapter is not notified.
                        while (it.hasNext()) {
                            key = it.next().toString();
                            value = js.getString(key);
                            if (key == null) key = "";
                            if (value == null) value = "";
                            if (key.equals("typ")) {
                                info.setTyp(js.getInt(key));

                            } else if (key.equals("text")) {
                                info.setText(value);

                            } else if (key.equals("text_change")) {
                                info.setTextChange(js.getInt(key));

                            } else if (key.equals("trig_type")) {
                                info.setTrigType(js.getInt(key));

                            } else if (key.equals("time")) {

                                info.setTime(js.getLong(key));

                            } else if (key.equals("dst")) {
                                info.setDst(js.getInt(key));

                            } else if (key.equals("timezone")) {
                                info.setTimeZone("GMT" + value);

                            } else if (key.equals("pid")) {
                                info.setPid(js.getInt(key));

                            } else if (key.equals("a_type")) {
                                info.setAType(js.getInt(key));
                            } else if (key.equals("user")) {
                                // Replaces the text "Auto Timer" in the user value with the app's
                                // localized schedule label.
                                info.setuser(value.replace("Auto Timer", getString(R.string.k1_itemname_schedule)));
                            }

                        }
                        // The timezone was stored as "GMT" plus the raw value. The shared
                        // dateFormat is re-zoned for each record before formatting.
                        TimeZone time = TimeZone.getTimeZone(info.getTimeZone());
                        dateFormat.setTimeZone(time);

                        // With dst 1, one hour (3600 seconds) is added. Times are in seconds and
                        // are turned into milliseconds for Date.
                        if (info.getDst() == 1) {
                            info.setTime(info.getTime() + 3600);
                        }
                        Date date = new Date(info.getTime() * 1000L);
                        String time_date = dateFormat.format(date);
                        String year = time_date.substring(0, 10);
                        String day = time_date.substring(11, time_date.length());
                        info.setTimeYear(year);
                        info.setTimeDay(day);
                        recordsInfos.add(info);
                    }
                    // The empty view appears only when this reply is empty and no earlier page
                    // left records. An empty later page keeps the current list.
                    if (size == 0 && recordsInfos.size() == 0) {
                        noRecord_tv.setVisibility(View.VISIBLE);
                        mListview.setVisibility(View.GONE);
                        title_rl.setVisibility(View.INVISIBLE);
                    } else {
                        noRecord_tv.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        title_rl.setVisibility(View.VISIBLE);
                        // The floating header starts out showing the date of the first record in
                        // the list.
                        title_tv.setText(recordsInfos.get(0).getTimeYear());
                    }

                    adapter.notifyDataSetChanged();

                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onBack() {
        // Navigates to the device list before the base class handles back.
        startDevicesListFragment();
        return super.onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_menuAndback:
                startDevicesListFragment();
                break;
            case R.id.action_right_right_image:
                // Unset bounds default to today from DateUtils, so the first opening of the popup
                // starts on today for both ends.
                if (mBeginDay == -1) {
                    mBeginDay = DateUtils.getDay();
                }
                if (mBeginMonth == -1) {
                    mBeginMonth = DateUtils.getMonth();
                }
                if (mBeginYear == -1) {
                    mBeginYear = DateUtils.getYear();
                }
                if (mEndDay == -1) {
                    mEndDay = DateUtils.getDay();
                }
                if (mEndMonth == -1) {
                    mEndMonth = DateUtils.getMonth();
                }
                if (mEndYear == -1) {
                    mEndYear = DateUtils.getYear();
                }

                menuAw1Calender = new AW1MultipleCalender(getActivity()
                        , AW1RecordsFragment.this
                        , mBeginDay
                        , mBeginMonth
                        , mBeginYear
                        , mEndDay
                        , mEndMonth
                        , mEndYear);
                menuAw1Calender.showAtLocation(getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.action_menu_conent_Left:
                // Switching tabs sets the type and highlight, then reloads from page 1 through
                // resetListData.
                mInPage = "all";
                actionAlarm.setAlpha((float) 0.4);
                actionAll.setAlpha((float) 1.0);
                mAlarmType = "all";
                resetListData();

                break;
            case R.id.action_menu_conent_right:
                mInPage = "alarm";

                actionAlarm.setAlpha((float) 1.0);
                actionAll.setAlpha((float) 0.4);
                mAlarmType = "alarm";
                resetListData();
                break;
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Keeps the timeout from showing its dialog after the fragment is no longer visible, and
        // closes any open calendar popup.
        handler.removeCallbacks(runnable);
        if (menuAw1Calender != null) {
            menuAw1Calender.dismiss();
        }

    }

    /**
     * Single restart path for tab changes and onResume. It hides the floating header, clears
     * records and grouping state together, and requests page 1.
     */
    private void resetListData() {
        title_rl.setVisibility(View.INVISIBLE);
        buffer.delete(0, buffer.length());
        stringList.clear();
        recordsInfos.clear();
        mShowTitle.clear();
        mPageCount = 1;
        getHistoryInfo(mAlarmType, mPageCount);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that bus events stop reaching this fragment.
        EventBusFactory.getInstance().unregister(this);
    }

    @Override
    public void onBirthCallBack(int mStartYear, int mEndYear,
                                int mStartMonth, int mEndMonth, int mStartDay, int mEndDay) {
        String time1;
        String time2;
        // Only a picked start date continues; if the start year, month or day is -1, nothing is
        // sent or shown. A missing end year takes the start year.
        if (mStartYear != -1 && mStartMonth != -1 && mStartDay != -1) {
            String Syear = num2String(mStartYear);
            String Smonth = num2String(mStartMonth);
            String Sday = num2String(mStartDay);
            String Eyear = num2String(mEndYear);
            String Emonth = num2String(mEndMonth);
            String Eday = num2String(mEndDay);
            if (mEndYear == -1) {
                Eyear = Syear;
            }
            tm_fm = mMemoryCache.get(currentGid + "tm_fm");
            if (null != tm_fm && !TextUtils.equals(tm_fm, "")) {
                index = Integer.valueOf(tm_fm);
            } else {
                index = 0;
            }
            // Display order by tm_fm index: 2 gives day/month/year, 1 gives month/day/year, any
            // other value gives year/month/day.
            if (index == 2) {
                time1 = Sday + "/" + Smonth + "/" + Syear;
                time2 = Eday + "/" + Emonth + "/" + Eyear;
            } else if (index == 1) {
                time1 = Smonth + "/" + Sday + "/" + Syear;
                time2 = Emonth + "/" + Eday + "/" + Eyear;
            } else {
                time1 = Syear + "/" + Smonth + "/" + Sday;
                time2 = Eyear + "/" + Emonth + "/" + Eday;
            }
            LOG.e("time begin=" + time1);
            LOG.e("time end=" + time2);
            // Stamp inputs are always year, month, day order regardless of the display order. For
            // example, month 3 and day 5 give year + "03" + "05" + "0000" for the start and "2359"
            // at the end, so the end covers the last minute of its day.
            String s2 = String.valueOf(Syear)
                    + String.valueOf(Smonth) + String.valueOf(Sday) + String.valueOf("0000");
            String time_begin = DateUtils.dateToStamp(s2, "yyyyMMddHHmm");
            String s3 = String.valueOf(Eyear)
                    + String.valueOf(Emonth) + String.valueOf(Eday) + String.valueOf("2359");
            String time_end = DateUtils.dateToStamp(s3, "yyyyMMddHHmm");
            // dateToStamp must return integer text, or parseInt throws.
            mStartTime = Integer.parseInt(time_begin);
            mEndTime = Integer.parseInt(time_end);
            LOG.e("mStartTime--" + mStartTime);
            LOG.e("mStartTime--" + mEndTime);
            getCalendarHistoryInfo(mAlarmType, mStartTime, mEndTime);
            final String tag = "history_search";
            // An existing search fragment with this tag is reused and given fresh arguments;
            // otherwise a new one is created.
            AW1ScreenRecordsFragment screenRecordsFragment = (AW1ScreenRecordsFragment) ftm
                    .findFragmentByTag(tag);
            if (screenRecordsFragment == null) {
                screenRecordsFragment = new AW1ScreenRecordsFragment();
            }
            Bundle args = new Bundle();
            // The title argument is a single date when both ends format the same, otherwise
            // "start-end" in the display order chosen above.
            if (time1.equals(time2)) {
                args.putString("TimeDate", time1);
            } else {
                args.putString("TimeDate", time1 + "-" + time2);
            }

            args.putInt("startTime", mStartTime);
            args.putInt("endTime", mEndTime);
            args.putString("mAlarmType", mAlarmType);
            screenRecordsFragment.setArguments(args);
            FragmentTransaction ft = ftm.beginTransaction();
            ft.replace(R.id.content_frame, screenRecordsFragment,
                    tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            // Putting the transaction on the back stack lets back return to this list.
            ft.addToBackStack(null);

            ft.commit();
            // The list is emptied after the swap, so it is empty until the next reload fills it.
            recordsInfos.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Pads single digits with a zero, so 7 gives "07" and 12 stays "12".
     */
    public String num2String(int num) {
        String s = "" + num;
        if (num < 10) {
            s = "0" + num;
        }
        return s;

    }

    public void onEvent(EventMessage message) {
    }

}
