/*
 * Shows a device's history records in a paged pull-to-refresh list, filtered by the "all" or
 * "alarm" title tabs, and opens a calendar popup that hands a date range to a separate search
 * fragment. Requests go out through the base fragment's getHistoryInfo and getCalendarHistoryInfo
 * overloads. Replies arrive later through a LiveDataBus observer that calls historyMsg, which
 * parses cmd 1005 JSON into RecordsInfo rows appended to recordsInfos. A 15 second Handler
 * runnable ends the spinner and shows a timeout dialog unless a reply cancels it first. Observers
 * are added in onResume and removed in onStop. The adapter's date-header state (buffer,
 * stringList, mShowTitle) must be cleared together with recordsInfos whenever loading restarts at
 * page one.
 */
package com.norreria.aw1fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

import com.norreria.DateUtils;
import com.norreria.RecordsInfo;
import com.norreria.SelnevikDialog;
import com.norreria.aw1Ctrl;
import com.norreria.aw1bean.AW1MultipleCalender;
import com.norreria.aw1bean.IMultipleCalendarCallback;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;
import com.view.slipview.PullToRefreshBase;
import com.view.slipview.PullToRefreshListView;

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

/**
 * Listens to clicks on the activity's title bar buttons, and receives the chosen date range from
 * the calendar popup through onBirthCallBack.
 */
public class AW1RecordsFragment extends SelnevikBaseFragment implements View.OnClickListener, IMultipleCalendarCallback {
    private ImageButton actionBack;
    private ImageButton actionRightEdit;
    private static final LogCtrl LOG = LogCtrl.getLog();
    private RelativeLayout title_rl;
    private TextView title_tv;
    /**
     * Filled from the "notificationDeviceID" argument; connect events carrying this id trigger a
     * reload when the list is empty, and while it is null no event matches.
     */
    private String deviceIDNotif = null;
    private TextView actionAlarm;
    private TextView actionAll;
    public ListView mListview;
    private PullToRefreshListView recordsListView;
    private Handler handler;
    private FragmentTransaction ft;
    private FragmentManager ftm;
    private RelativeLayout  mTitlt_rl;
    private AW1MultipleCalender menuAw1Calender;
    private TextView noRecord_tv;
    private MyAdapter adapter;
    private List<RecordsInfo> recordsInfos;
    /**
     * Date-order choice 0, 1 or 2, read from the memory cache under currentGid+"tm_fm"; it picks
     * both dataFormat and the label order in onBirthCallBack.
     */
    private int index;
    /**
     * -1 marks a date field not yet chosen; onClick replaces each -1 with today's value before
     * building the calendar popup.
     */
    private int mBeginDay=-1, mBeginYear = -1, mBeginMonth= -1, mEndDay = -1, mEndMonth=-1, mEndYear=-1;
    /**
     * Either "all" or "alarm"; it is passed as the message of every history request and decides
     * which tab onResume restores.
     */
    private String mAlarmType = "all";
    /**
     * One-based page number: reset to 1 on refresh, tab switch or resume, and incremented by one
     * for each load-more pull.
     */
    private int mPageCount = 1;
    /**
     * All three patterns from getDateFormat are exactly 10 characters, which the fixed substring
     * split in historyMsg depends on.
     */
    private String dataFormat = "yyyy/MM/dd";
    private View view;
    private SimpleDateFormat dateFormat;
    private String currentGid, tm_fm;
    private static final String HISTORY_SEARCH = "history_search";
    /**
     * Grouping state for date headers: buffer concatenates dates that already have a header,
     * stringList holds every date seen, and mShowTitle holds the row positions, as strings, chosen
     * to show each header.
     */
    private StringBuffer buffer = new StringBuffer();
    private List<String> stringList = new ArrayList<>();
    private List<String> mShowTitle = new ArrayList<>();
    /**
     * Row view cache stored as the convertView tag, so recycled rows skip findViewById.
     */
    public class Holder{
        private RelativeLayout indexes_rl;
        public TextView records_timezone;
        private TextView indexes_tv, records_name, records_time;
    }
    /**
     * True between onStop and onResume; while set, the connect observer does nothing and
     * historyMsg still stores rows but does not notify the adapter.
     */
    private boolean isShowFemt = false;
    /**
     * Epoch seconds built in onBirthCallBack and passed both to the range request and to the
     * search fragment.
     */
    private int mStartTime;
    private int mEndTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, so the notification id stays null when none were supplied.
        if (null != getArguments()){
            deviceIDNotif = getArguments().getString("notificationDeviceID");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated before initView runs, because initView looks up its children in
        // this view.
        view = inflater.inflate(R.layout.aw1_records_fragment, null);
        initActionTitle();
        initView();
        // The handler must exist before onResume calls resetListData, since getHistoryInfo reposts
        // the timeout on it.
        handler = new Handler();
        handler.postDelayed(runnable, 15*1000);
        return view;
    }

    /**
     * Drops IP116 device ids and any message whose device id differs from the cached AW1 gid; only
     * the remaining messages reach historyMsg.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            LOG.d("KEY_DEVICE_INFO_MSG  ===>>>");
            String deviceId = resqMsg.getDeviceId();
            String currentDeviceId = aw1Ctrl.getCache().getAW1Gid();
            if (CGI.isIP116Device(deviceId))return;
            if (currentDeviceId == null || !currentDeviceId.equals(deviceId))return;
            AW1RecordsFragment.this.historyMsg(resqMsg.getMsg());
        }
    };

    /**
     * On a connect event for the notification device, page 1 is requested again only when no
     * records are loaded, so a reconnect does not append a duplicate first page.
     */
    private Observer<String> mqttConnectMsgObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (AW1RecordsFragment.this.isShowFemt)return;

            if (deviceIDNotif!=null && deviceIDNotif.equals(s)) {
                if (null == recordsInfos || recordsInfos.size() <= 0) {
                    recordsInfos.clear();
                    mPageCount = 1;
                    getHistoryInfo(mAlarmType, mPageCount);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * observeForever is not tied to the lifecycle, so these removals in onStop are what stop
     * delivery while the fragment is hidden.
     */
    private void onLiveDataEventRemove(){
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
        LiveDataBus.get("key_mqtt_msg_connect_event", String.class).removeObserver(mqttConnectMsgObserver);
    }

    private void onLiveDataEventForever(){
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
        LiveDataBus.get("key_mqtt_msg_connect_event", String.class).observeForever(mqttConnectMsgObserver);
    }
    /**
     * Timeout for the latest request: if no reply cancels it within 15 seconds, it ends the
     * refresh animation and shows the timeout message.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recordsListView.onRefreshComplete();
            SelnevikDialog.showMessageDialog(getContext(), R.string.chaoshi);
        }
    };
    /**
     * Configures the host activity's shared title bar, so those ids must exist in the activity
     * layout; alpha 1.0 marks the selected tab and 0.4 the other one.
     */
    private void initActionTitle() {
        mTitlt_rl =  (RelativeLayout)getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ((RelativeLayout)getActivity().findViewById(R.id.action_center2)).setVisibility(View.GONE);
        ((LinearLayout)getActivity().findViewById(R.id.title_conent1)).setVisibility(View.VISIBLE);
        actionBack = (ImageButton)getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton)getActivity().findViewById(R.id.action_right_right_image);
        actionBack.setImageResource(R.drawable.smanso_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setImageResource(R.drawable.aw1_records_calender);
        actionRightEdit.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);
        actionAll =  (TextView)getActivity().findViewById(R.id.action_menu_conent_Left);
        actionAlarm =  (TextView)getActivity().findViewById(R.id.action_menu_conent_right);
        actionAlarm.setAlpha(0.4f);
        actionAll.setAlpha(1.0f);
        actionAll.setOnClickListener(this);
        actionAlarm.setOnClickListener(this);
        actionRightEdit.setOnClickListener(this);
    }
    @SuppressLint("WrongConstant")
    private void initView() {
        // Floating date header above the list, kept in step with the top visible row by the scroll
        // listener.
        title_rl = (RelativeLayout)view.findViewById(R.id.indexes_rl);
        title_tv = (TextView)view.findViewById(R.id.indexes_tv);
        recordsListView = (PullToRefreshListView)view.findViewById(R.id.PullToRefresh_lv);
        mListview = recordsListView.getRefreshableView();
        noRecord_tv = (TextView)view.findViewById(R.id.no_record);
        noRecord_tv.setVisibility(View.GONE);
        ftm = getActivity().getSupportFragmentManager();
        ft = ftm.beginTransaction();
        adapter = new MyAdapter();
        mListview.setAdapter(adapter);
        recordsInfos = new ArrayList<>();

        currentGid = mCache.getAW1Gid();
        tm_fm = mMemoryCache.get(currentGid+"tm_fm");
        // A missing or empty cached value falls back to index 0, the year-first format.
        if (tm_fm == null || TextUtils.equals(tm_fm, "")){
            index = 0;
        }else {
            index = Integer.valueOf(tm_fm);
        }
        getDateFormat(index);
        // The pattern yields strings such as "2024/03/05-14:07:09": 10 date characters, a dash,
        // then the time.
        dateFormat = new SimpleDateFormat(dataFormat + "-HH:mm:ss", Locale.US);
        recordsListView.setRefreshing();
        recordsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1: pull to refresh, 2: load more
                if (recordsListView.getRefreshType() == 1){
                    // A pull-down clears the header-grouping state along with the rows, because
                    // stale dates left in buffer would hide the headers of the reloaded rows.
                    buffer.delete(0, buffer.length());
                    stringList.clear();
                    mShowTitle.clear();
                    recordsInfos.clear();
                    mPageCount = 1;
                    getHistoryInfo(mAlarmType, mPageCount);
                    adapter.notifyDataSetChanged();
                }else if (recordsListView.getRefreshType() == 2){
                    // Load-more keeps the existing rows and grouping state; historyMsg then
                    // appends the next page.
                    mPageCount +=1;
                    getHistoryInfo(mAlarmType, mPageCount);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }
            @Override
            public void onScroll( AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (null != recordsInfos && recordsInfos.size() > 0){
                    // Row 0 hides the header; any other first visible row shows the date of the
                    // record one position earlier, e.g. a first visible row of 3 shows the date of
                    // recordsInfos entry 2.
                    if (firstVisibleItem == 0){
                        title_rl.setVisibility(View.INVISIBLE);
                    }else {
                        title_rl.setVisibility(View.VISIBLE);
                        title_tv.setText(recordsInfos.get(firstVisibleItem-1).getTimeYear());
                    }
                }
            }
        });
    }

    /**
     * Maps 0 to yyyy/MM/dd, 1 to MM/dd/yyyy and 2 to dd/MM/yyyy; any other value leaves dataFormat
     * as it was.
     */
    public void getDateFormat(int tm_fm){
        if (tm_fm == 0 ){
            dataFormat = "yyyy/MM/dd";
        }
        if (tm_fm == 1 ){
            dataFormat = "MM/dd/yyyy";
        }
        if (tm_fm ==2){
            dataFormat = "dd/MM/yyyy";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
        isShowFemt=false;
        title_rl.setVisibility(View.INVISIBLE);
        if (mAlarmType.equals("all")){
            mInPage = "all";
            actionAlarm.setAlpha(0.4f);
            actionAll.setAlpha(1.0f);
            mAlarmType = "all";
            resetListData();
        }else {
            mInPage = "alarm";
            actionAlarm.setAlpha(1.0f);
            actionAll.setAlpha(0.4f);
            mAlarmType = "alarm";
            resetListData();
        }
    }


    /**
     * Removing the pending timeout before reposting it leaves only one 15 second window, timed
     * from the latest request; the base overload then receives the current time in milliseconds.
     */
    private void getHistoryInfo(String message, int page) {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 15*1000);
        getHistoryInfo(System.currentTimeMillis(),message, page);
    }

    /**
     * When start equals end, both are moved back one day, e.g. 1700000000 becomes 1699913600 for
     * each; otherwise the range is sent unchanged as a "period" request.
     */
    private void getCalendarHistoryInfo(String message, int startTime, int endTime) {
        try {
            JSONObject jsonObjectStr = new JSONObject();
            if (startTime == endTime){
                jsonObjectStr.put("start", (endTime-86400));
                jsonObjectStr.put("end", (endTime-86400));
            }else {
                jsonObjectStr.put("start", startTime);
                jsonObjectStr.put("end", endTime);
            }
            getCalendarHistoryInfo(System.currentTimeMillis(),"period",jsonObjectStr, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every incoming message cancels the timeout and stops the spinner, including ones without
     * "his_data", which then return without changing the list.
     */
    public void historyMsg(String msg){
        try{
            handler.removeCallbacks(runnable);
            recordsListView.onRefreshComplete();
            if (!msg.contains("his_data"))return;
            String strname, strvalues;
            RecordsInfo alarmInfo;
            JSONObject object = new JSONObject(msg);
            int cmd = object.getInt("cmd");
            JSONObject resObj = (JSONObject) object.get("msg");
            // Only cmd 1005 replies are turned into rows; other commands are parsed and ignored.
            if (cmd == 1005) {
                JSONArray array = resObj.getJSONArray("his_data");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object1 = new JSONObject(array.getString(i));
                    Iterator<String> it = object1.keys();
                    alarmInfo = new RecordsInfo(getActivity());
                    // Each key of a record is routed to its matching setter; keys not listed here
                    // are skipped.
                    while (it.hasNext()) {
                        String name = it.next().toString();
                        String values = object1.getString(name);
                        strname = null == name ? "" : name;
                        strvalues = null == values ? "" : values;
                        if (strname.equals("typ")) {
                            alarmInfo.setTyp(object1.getInt(name));
                        } else if (strname.equals("text")) {
                            alarmInfo.setText(strvalues);
                        } else if (strname.equals("text_change")) {
                            alarmInfo.setTextChange(object1.getInt(name));
                        } else if (strname.equals("trig_type")) {
                            alarmInfo.setTrigType(object1.getInt(name));
                        } else if (strname.equals("time")) {
                            alarmInfo.setTime(object1.getLong(name));
                        } else if (strname.equals("dst")) {
                            alarmInfo.setDst(object1.getInt(name));
                        } else if (strname.equals("timezone")) {
                            // A value such as "+08:00" becomes "GMT+08:00" for
                            // TimeZone.getTimeZone, which returns GMT for an id it cannot parse.
                            alarmInfo.setTimeZone("GMT" + strvalues);
                        } else if (strname.equals("pid")) {
                            alarmInfo.setPid(object1.getInt(name));
                        } else if (strname.equals("a_type")) {
                            alarmInfo.setAType(object1.getInt(name));
                        } else if (strname.equals("user")) {
                            alarmInfo.setuser(strvalues);
                        }
                    }
                    TimeZone timeZone = TimeZone.getTimeZone(alarmInfo.getTimeZone());
                    // dateFormat is shared across records, so its time zone is reset for each
                    // record before formatting.
                    dateFormat.setTimeZone(timeZone);
                    // A dst value of 1 adds one hour, in seconds, to the stored time, e.g.
                    // 1700000000 becomes 1700003600, so getTime later returns the shifted value.
                    if (alarmInfo.getDst() == 1) {
                        alarmInfo.setTime(alarmInfo.getTime() + 60 * 60);
                    }
                    // Record times are in seconds, so they are multiplied by 1000 for Date.
                    Date time = new Date(alarmInfo.getTime() * 1000);
                    String formatted = dateFormat.format(time);
                    // For "2024/03/05-14:07:09", characters 0 to 9 give the date and index 11
                    // onward gives the time, skipping the dash.
                    String datePart = formatted.substring(0, 10);
                    String timePart = formatted.substring(11, formatted.length());
                    alarmInfo.setTimeYear(datePart);
                    alarmInfo.setTimeDay(timePart);
                    recordsInfos.add(alarmInfo);
                }
                // The empty view appears only when this reply is empty and no rows are loaded; an
                // empty later page keeps the existing list and puts the first row's date in the
                // header.
                if (length == 0 && recordsInfos.size() == 0){
                    noRecord_tv.setVisibility(View.VISIBLE);
                    mListview.setVisibility(View.GONE);
                    title_rl.setVisibility(View.INVISIBLE);
                }else {
                    noRecord_tv.setVisibility(View.GONE);
                    mListview.setVisibility(View.VISIBLE);
                    title_rl.setVisibility(View.VISIBLE);
                    title_tv.setText(recordsInfos.get(0).getTimeYear());
                }
                if (!isShowFemt){
                    adapter.notifyDataSetChanged();
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onBack() {
        // Back returns to the device list before the base class handles the key.
        startDevicesListFragment();
        return super.onBack();
    }

    /**
     * Tracks the selected tab; onClick and onResume set it together with mAlarmType.
     */
    private String mInPage = "all";
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_menuAndback) {
            startDevicesListFragment();
        } else if (id == R.id.action_right_right_image) {
            // Unchosen begin and end fields default to today, so the first opening shows a one-day
            // range.
            if (mBeginDay == -1){
                mBeginDay = DateUtils.getDay();
            }
            if (mBeginMonth == -1){
                mBeginMonth = DateUtils.getMonth();
            }
            if (mBeginYear == -1){
                mBeginYear = DateUtils.getYear();
            }
            if (mEndDay == -1){
                mEndDay = DateUtils.getDay();
            }
            if (mEndMonth == -1){
                mEndMonth = DateUtils.getMonth();
            }
            if (mEndYear == -1){
                mEndYear = DateUtils.getYear();
            }
            // The popup calls back into onBirthCallBack with the chosen range.
            menuAw1Calender = new AW1MultipleCalender(getActivity(),this,mBeginDay, mBeginMonth, mBeginYear, mEndDay, mEndMonth, mEndYear);
            menuAw1Calender.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
        } else if (id == R.id.action_menu_conent_Left) {
            // Switching tabs updates the alpha highlight and type, then reloads from page 1.
            mInPage = "all";
            actionAlarm.setAlpha(0.4f);
            actionAll.setAlpha(1.0f);
            mAlarmType = "all";
            resetListData();
        } else if (id == R.id.action_menu_conent_right) {
            mInPage = "alarm";
            actionAlarm.setAlpha(1.0f);
            actionAll.setAlpha(0.4f);
            mAlarmType = "alarm";
            resetListData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
        isShowFemt = true;
        handler.removeCallbacks(runnable);
        if (null != menuAw1Calender){
            menuAw1Calender.dismiss();
        }
    }

    /**
     * Clears the rows and all header-grouping state together before requesting page 1; clearing
     * only the rows would leave old dates in buffer and hide headers for the new rows.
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
    }

    @Override
    public void onBirthCallBack(int beginDay, int endDay, int beginMonth, int endMonth, int beginYear, int endYear) {
        if (beginDay == -1 || beginMonth == -1 || beginYear == -1)return;
        String day = num2String(beginDay);
        String month = num2String(beginMonth);
        String year = num2String(beginYear);
        String todayDay = num2String(endDay);
        String todayMonth = num2String(endMonth);
        String todayYear = num2String(endYear);
        if (endDay == -1){
            todayDay = day;
        }
        String begin, end;
        // The format index is read again here rather than reused from initView.
        tm_fm = mMemoryCache.get(currentGid+"tm_fm");
        if (tm_fm == null || TextUtils.equals(tm_fm, "")){
            index = 0;
        }else {
            index = Integer.valueOf(tm_fm);
        }
        // For 2024-3-5 the labels are "2024/03/05" with index 0, "03/05/2024" with index 1 and
        // "05/03/2024" otherwise.
        if (index ==0){
            begin = year+"/"+month+"/"+day;
            end =   todayYear+"/"+todayMonth+"/"+todayDay;
        }else if (index ==1){
            begin = month+"/"+day+"/"+year;
            end =   todayMonth+"/"+todayDay+"/"+todayYear;
        } else {
            begin = day+"/"+month+"/"+year;
            end =   todayDay+"/"+todayMonth+"/"+todayYear;
        }

        LOG.e( "time begin="+begin);
        LOG.e( "time end="+end);
        // The range spans from 00:00 of the begin day to 23:59 of the end day, built as strings
        // such as "202403050000" and parsed into int seconds.
        mStartTime = Integer.parseInt(DateUtils.dateToStamp(year + month + day + "0000", "yyyyMMddHHmm"));
        mEndTime = Integer.parseInt(DateUtils.dateToStamp(todayYear + todayMonth + todayDay + "2359", "yyyyMMddHHmm"));
        LOG.e("mStartTime--"+mStartTime);
        LOG.e("mStartTime--"+mEndTime);
        getCalendarHistoryInfo(mAlarmType, mStartTime, mEndTime);
        // After the range request, the search fragment found under HISTORY_SEARCH is reused if
        // present, or a new one is created.
        AW1ScreenRecordsFragment search = (AW1ScreenRecordsFragment) ftm.findFragmentByTag(HISTORY_SEARCH);
        if (null == search){
            search = new AW1ScreenRecordsFragment();
        }
        Bundle arg = new Bundle();
        // Gives a single date label when begin and end are equal, otherwise "begin-end".
        if (begin.equals(end)){
            arg.putString("TimeDate", begin);
        }else {
            arg.putString("TimeDate", begin+"-"+end);
        }
        arg.putInt("startTime", mStartTime);
        arg.putInt("endTime", mEndTime);
        arg.putString("mAlarmType", mAlarmType);
        search.setArguments(arg);
        FragmentTransaction transaction = ftm.beginTransaction();
        transaction.replace(R.id.content_frame, search, HISTORY_SEARCH);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Added to the back stack, so back returns here and onResume reloads the list.
        transaction.addToBackStack(null);
        transaction.commit();
        // Rows are cleared once the search fragment takes over the content frame.
        recordsInfos.clear();
        adapter.notifyDataSetChanged();
    }
    /**
     * Zero-pads values below 10, e.g. 5 becomes "05", while 12 stays "12".
     */
    public String num2String(int i){
        String day = i+"";
        if (i <10){
            day = "0"+i;
        }
        return day;
    }
    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // An empty list counts as zero rows.
            if (null == recordsInfos || recordsInfos.size() == 0)return 0;
            return recordsInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return recordsInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply list positions.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null){
                holder = new Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aw1_record_list_itme, null);
                holder.indexes_rl = (RelativeLayout)convertView.findViewById(R.id.indexes_rl);
                holder.indexes_tv = (TextView)convertView.findViewById(R.id.indexes_tv);
                holder.records_name = (TextView)convertView.findViewById(R.id.alarm_name);
                holder.records_time = (TextView)convertView.findViewById(R.id.alarm_time);
                holder.records_timezone = (TextView)convertView.findViewById(R.id.aw1_alarm_timezone);
                convertView.setTag(holder);
            }else {
                holder = (Holder)convertView.getTag();
            }
            RecordsInfo recordsInfo = recordsInfos.get(i);
            String timeYear = recordsInfo.getTimeYear();
            String timeDay = recordsInfo.getTimeDay();
            String alarmName = recordsInfo.getAlarmName();
            int typ = recordsInfo.getTyp();
            // The first row rendered for a new date records its position as that date's header
            // row, so headers depend on the order in which rows are drawn.
            if (buffer.indexOf(timeYear) == -1 ){
                stringList.add(timeYear);
                mShowTitle.add(String.valueOf(i));
            }
            // Type 11 rows get red text; all others get dark gray.
            if (typ == 11){
                holder.records_name.setTextColor(Color.parseColor("#EB3636"));
            }else {
                holder.records_name.setTextColor(Color.parseColor("#3D424D"));
            }
            holder.indexes_tv.setText(timeYear);
            holder.records_name.setText(alarmName);
            holder.records_time.setText(timeDay);

            // On a date's first rendering its header shows and the date is appended to buffer; on
            // later renderings the header shows only at a position stored in mShowTitle, so
            // recycled views hide it elsewhere.
            if (stringList.contains(timeYear) && buffer.indexOf(timeYear) == -1){
                buffer.append(timeYear);
                holder.indexes_rl.setVisibility(View.VISIBLE);
            }else {
                if (stringList.contains(timeYear) && buffer.indexOf(timeYear) !=-1){
                    if (mShowTitle.contains(String.valueOf(i))){
                        holder.indexes_rl.setVisibility(View.VISIBLE);
                    }else {
                        holder.indexes_rl.setVisibility(View.GONE);
                    }
                }else {
                    holder.indexes_rl.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
