/*
 * Shows a device's history records in a pull-to-refresh list grouped under date headers, fed by
 * messages on the LiveDataBus channel "key_device_info_msg". onCreateView sets up the activity's
 * shared action bar and the list, starts the refresh spinner and arms a 15-second timeout.
 * onResume clears recordsInfos and subscribes the observer; onStop unsubscribes and cancels the
 * timeout. Each matching message goes through historyMsg, which parses every entry into a
 * RecordsInfo, splits its formatted timestamp into date and time, appends it to recordsInfos and
 * refreshes MyAdapter. The adapter and the scroll listener both read recordsInfos, and the
 * floating header above the list shows the date of the topmost visible row.
 */
package com.norreria.aw1fragment;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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

import com.norreria.RecordsInfo;
import com.norreria.SelnevikDialog;
import com.norreria.aw1Ctrl;
import com.norreria.aw1bean.Aw1Calender;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;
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

public class AW1ScreenRecordsFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private static final LogCtrl LOG = LogCtrl.getLog();

    private View view;
    private RelativeLayout mTitlt_rl;
    private ImageButton actionBack;
    private TextView actionName;

    private RelativeLayout title_rl;
    private TextView title_tv;
    private PullToRefreshListView recordsListView;
    private TextView noRecords_tv;
    public ListView mListview;
    private MyAdapter adapter;
    private Aw1Calender menuAw1Calender;
    private FragmentTransaction ft;
    private FragmentManager ftm;
    private String currentGid;
    /**
     * Raw date-order setting read from the memory cache under the current gid plus "tm_fm"; index
     * holds its parsed value.
     */
    private String tm_fm;
    private SimpleDateFormat dateFormat;

    private int index;
    private int mBeginDay = -1;
    private int mBeginYear = -1;
    private int mEndDay = -1;
    private int mBeginMonth = -1;
    private int mEndMonth = -1;
    private int mEndYear = -1;
    private String mAlarmType = "all";
    private int mStartTime;
    private int mEndTime;
    private int mPageCount = 1;
    /**
     * Date part of the display pattern, chosen by getDateFormat; each of its three choices is ten
     * characters long, which historyMsg relies on when it cuts the formatted string.
     */
    private String dataFormat = "yyyy/MM/dd";
    private String mInPage = "all";
    /**
     * Section-header bookkeeping for MyAdapter: buffer concatenates every date already given a
     * header, stringList lists the dates seen, and mShowTitle the list positions where each date
     * first appeared.
     */
    private StringBuffer buffer = new StringBuffer();
    private List<String> stringList = new ArrayList<String>();
    private List<String> mShowTitle = new ArrayList<String>();
    /**
     * Null until the first onResume; getCount and onScroll check for null so the list can bind
     * before any record arrives.
     */
    private List<RecordsInfo> recordsInfos;
    private Handler handler;
    /**
     * Timeout action: stops the spinner and shows the timeout dialog. Posted in onCreateView,
     * cancelled by any message for the current device in historyMsg and by onStop.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            recordsListView.onRefreshComplete();
            SelnevikDialog.showMessageDialog(getContext(), R.string.chaoshi);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.aw1_records_fragment, null);
        // initActionTitle configures views owned by the host activity, so it does not need the
        // inflated layout; initView does.
        initActionTitle();
        initView();
        handler = new Handler();
        // 15 * 1000 ms gives 15 seconds for the device to answer before the timeout dialog
        // appears.
        handler.postDelayed(runnable, 15 * 1000);
        return view;
    }

    private void initActionTitle() {
        // The action bar views belong to the host activity and are shared with other fragments, so
        // this screen sets each of them explicitly.
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        RelativeLayout center2 = (RelativeLayout) getActivity().findViewById(R.id.action_center2);
        center2.setVisibility(View.VISIBLE);
        LinearLayout centerContent = (LinearLayout) getActivity().findViewById(R.id.title_conent1);
        centerContent.setVisibility(View.GONE);
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionBack.setImageResource(R.drawable.smanso_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionBack.setOnClickListener(this);
        actionName = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        // The arguments must be present and carry "TimeDate"; a null Bundle here throws a
        // NullPointerException.
        Bundle b = getArguments();
        actionName.setText(b.getString("TimeDate"));
        actionName.setVisibility(View.VISIBLE);
        actionName.setTextColor(getResources().getColor(R.color.k1_actionbar_text));
        ImageButton center_image_four = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        center_image_four.setVisibility(View.VISIBLE);
        center_image_four.setImageResource(R.drawable.pt180_replay_time);
        // The right-hand image ends up hidden on this screen.
        center_image_four.setVisibility(View.GONE);
    }

    private void initView() {
        title_rl = (RelativeLayout) view.findViewById(R.id.indexes_rl);
        title_tv = (TextView) view.findViewById(R.id.indexes_tv);
        recordsListView = (PullToRefreshListView) view.findViewById(R.id.PullToRefresh_lv);
        mListview = recordsListView.getRefreshableView();
        ftm = getActivity().getSupportFragmentManager();
        ft = ftm.beginTransaction();
        adapter = new MyAdapter();
        mListview.setAdapter(adapter);
        noRecords_tv = (TextView) view.findViewById(R.id.no_record);
        currentGid = mCache.getAW1Gid();
        tm_fm = mMemoryCache.get(currentGid + "tm_fm");
        // Null or empty falls back to 0; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if (tm_fm != null && !TextUtils.equals(tm_fm, "")) {
            index = Integer.valueOf(tm_fm);
        } else {
            index = 0;
        }
        // A value outside 0 to 2 leaves dataFormat at its initial "yyyy/MM/dd".
        getDateFormat(index);
        // For index 1 the pattern becomes "MM/dd/yyyy-HH:mm:ss". The dash at position 10 separates
        // date from time, and historyMsg splits on it.
        dateFormat = new SimpleDateFormat(dataFormat + "-HH:mm:ss", Locale.US);
        // The spinner stays until historyMsg or the timeout runnable calls onRefreshComplete.
        recordsListView.setRefreshing();

        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Leaves the header untouched until records exist, so an empty list never reads
                // recordsInfos.
                if (recordsInfos != null && recordsInfos.size() > 0) {
                    if (firstVisibleItem == 0) {
                        title_rl.setVisibility(View.INVISIBLE);
                    } else {
                        title_rl.setVisibility(View.VISIBLE);
                        // List positions are one ahead of recordsInfos indexes here: with
                        // firstVisibleItem 3 the header shows the date of recordsInfos.get(2).
                        title_tv.setText(recordsInfos.get(firstVisibleItem - 1).getTimeYear());
                    }
                }
            }
        });

    }

    /**
     * get my time display format
     */
    public void getDateFormat(int index) {
         // Maps 0 to year-first, 1 to month-first and 2 to day-first; any other value keeps the
         // previous pattern. It only sets dataFormat, so the caller must build dateFormat
         // afterwards, as initView does.
         if (index==0) {
         dataFormat = "yyyy/MM/dd";
         index=0;
         } if (index==1) {
         dataFormat = "MM/dd/yyyy";
         index=1;
         } if (index==2) {
         dataFormat = "dd/MM/yyyy";
         }
    }

    @Override
    public void onResume() {
        super.onResume();
        // observeForever is not tied to the fragment lifecycle, so the observer must be removed
        // explicitly in onStop.
        onLiveDataEventForever();
        // A fresh list on every resume drops the records shown before; historyMsg appends into
        // this list.
        recordsInfos = new ArrayList<RecordsInfo>();
        adapter.notifyDataSetChanged();
        title_rl.setVisibility(View.INVISIBLE);
    }

    private void getHistoryInfo(String gid, int pageIndex) {
        // Passes the current time in milliseconds, the gid and the page index to the
        // three-argument overload.
        getHistoryInfo(System.currentTimeMillis(), gid, pageIndex);
    }

    @Override
    public void onStop() {
        // Cancelling the timeout here keeps the timeout dialog from appearing after the fragment
        // has stopped.
        handler.removeCallbacks(runnable);
        onLiveDataEventRemove();
        super.onStop();
    }

    private void onLiveDataEventRemove() {
        // Removal needs the same observer instance that onLiveDataEventForever registered.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg respMsg) {
            LOG.d("KEY_DEVICE_INFO_MSG  ===>>>");
            String device_gid = respMsg.getDeviceId();
            String current_gid = aw1Ctrl.getCache().getAW1Gid();
            // Messages from devices that CGI.isIP116Device accepts are ignored on this screen.
            if (CGI.isIP116Device(device_gid)) {
                return;
            }
            // Only messages for the currently selected gid reach historyMsg; a null current gid
            // drops them all.
            if (current_gid != null && current_gid.equals(device_gid)) {
                historyMsg(respMsg.getMsg());
            }
        }
    };

    public void historyMsg(String msg) {
        try {
            // Any message for the current device cancels the timeout and spinner, even one that
            // turns out to hold no history.
            handler.removeCallbacks(runnable);
            recordsListView.onRefreshComplete();
            // A cheap text check skips parsing for messages that cannot carry history data.
            if (!msg.contains("his_data")) {
                return;
            }
            JSONObject jo = new JSONObject(msg);
            int cmd = jo.getInt("cmd");
            JSONObject jo_msg = (JSONObject) jo.get("msg");
            // Only cmd 1005 is handled; any other cmd leaves the list and views unchanged.
            if (cmd == 1005) { // history data
                int i = 0;
                JSONArray jArrMsgs = jo_msg.getJSONArray("his_data");
                int len = jArrMsgs.length();
                i = 0;
                while (i < len) {
                    // Each array element is read as text and parsed into its own JSONObject.
                    String ti = jArrMsgs.getString(i++);
                    JSONObject js_text = new JSONObject(ti);
                    Iterator keys = js_text.keys();
                    RecordsInfo records = new RecordsInfo(getContext());
                    while (keys.hasNext()) {
                        String ky = keys.next().toString();
                        String vl = js_text.getString(ky);
                        if (ky == null) {
                            ky = "";
                        }
                        if (vl == null) {
                            vl = "";
                        }

                        // Unknown keys are ignored. Numeric fields read with getInt or getLong
                        // throw JSONException on non-numeric values, which ends processing of the
                        // whole message in the catch.
                        if (ky.equals("typ")) {
                            records.setTyp(js_text.getInt(ky));
                        } else if (ky.equals("text")) {
                            records.setText(vl);
                        } else if (ky.equals("text_change")) {
                            records.setTextChange(js_text.getInt(ky));
                        } else if (ky.equals("trig_type")) {
                            records.setTrigType(js_text.getInt(ky));
                        } else if (ky.equals("time")) {
                            records.setTime(js_text.getLong(ky));
                        } else if (ky.equals("dst")) {
                            records.setDst(js_text.getInt(ky));
                        } else if (ky.equals("timezone")) {
                            // A device value of "+8" becomes "GMT+8", a custom ID that TimeZone
                            // accepts.
                            String timeZone = "GMT" + vl;
                            records.setTimeZone(timeZone);
                        } else if (ky.equals("pid")) {
                            records.setPid(js_text.getInt(ky));
                        } else if (ky.equals("a_type")) {
                            records.setAType(js_text.getInt(ky));
                        } else if (ky.equals("user")) {
                            records.setuser(vl);
                        }
                    }

                    // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
                    TimeZone time_zone = TimeZone.getTimeZone(records.getTimeZone());
                    dateFormat.setTimeZone(time_zone);
                    // The record time is in seconds; multiplying by 1000 gives the milliseconds
                    // Date expects.
                    Date date = new Date((long) records.getTime() * 1000);
                    String dateString = dateFormat.format(date);
                    // Characters 0 to 9 are the date for all three patterns, index 10 is the dash,
                    // and the rest from index 11 is the "HH:mm:ss" time.
                    String datePart = dateString.substring(0, 10);
                    String timePart = dateString.substring(11, dateString.length());
                    records.setTimeYear(datePart);
                    records.setTimeDay(timePart);
                    // Records are appended after those already present, so repeated batches
                    // accumulate until the next onResume.
                    recordsInfos.add(records);
                }
                // The empty view appears only when this batch is empty and nothing is shown yet;
                // an empty batch after earlier records keeps the list.
                if (len == 0 && recordsInfos.size() == 0) {
                    noRecords_tv.setVisibility(View.VISIBLE);
                    mListview.setVisibility(View.GONE);
                    title_rl.setVisibility(View.INVISIBLE);
                } else {
                    noRecords_tv.setVisibility(View.GONE);
                    mListview.setVisibility(View.VISIBLE);
                    title_rl.setVisibility(View.VISIBLE);
                    // Whenever the list has records, the header starts with the first record's
                    // date.
                    title_tv.setText(recordsInfos.get(0).getTimeYear());
                }
                adapter.notifyDataSetChanged();

            }
        } catch (JSONException e) {
            // On malformed JSON the rest of the message is dropped. Records appended before the
            // failure stay in recordsInfos, but the adapter is not notified.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onBack() {
        // Pops this screen off the activity's back stack before returning the base class result.
        ftm.popBackStack();
        return super.onBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_menuAndback) {
            ftm.popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds recordsInfos to list rows and shows a row's date header only on the first row of each
     * date.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null or empty both give 0, so the list can bind before any data exists.
            return (recordsInfos == null || recordsInfos.size() == 0) ? 0 : recordsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return recordsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids change whenever the list contents shift.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            Holder holder;
            RecordsInfo recordsInfo = null;
            // Inflates a row only when the list has no recycled view; the holder stored in the tag
            // saves repeated findViewById lookups.
            if (convertView == null) {
                holder = new Holder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aw1_record_list_itme, null);
                holder.indexes_rl = (RelativeLayout) view.findViewById(R.id.indexes_rl);
                holder.indexes_tv = (TextView) view.findViewById(R.id.indexes_tv);
                holder.records_name = (TextView) view.findViewById(R.id.alarm_name);
                holder.records_time = (TextView) view.findViewById(R.id.alarm_time);
                holder.records_timezone = (TextView) view.findViewById(R.id.aw1_alarm_timezone);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }
            recordsInfo = recordsInfos.get(position);
            String time_year = recordsInfo.getTimeYear();
            String time_day = recordsInfo.getTimeDay();
            String alarm_name = recordsInfo.getAlarmName();
            int recoodType = recordsInfo.getTyp();
            // The first time any getView call sees a date, that date and the current position are
            // recorded as the start of its section.
            if (buffer.indexOf(time_year) == -1) {
                stringList.add(time_year);
                mShowTitle.add(String.valueOf(position));
            }
            // Records of type 11 are drawn in #EB3636, all others in #8b8d96.
            if (recoodType == 11) {
                holder.records_name.setTextColor(Color.parseColor("#EB3636"));
            } else {
                holder.records_name.setTextColor(Color.parseColor("#8b8d96"));
            }
            holder.indexes_tv.setText(time_year);
            holder.records_name.setText(alarm_name);
            holder.records_time.setText(time_day);
            // Trace with positions 0 and 1 on date A and 2 on date B. Position 0 first appends A
            // to buffer and shows the header, position 1 finds A already in buffer and no "1" in
            // mShowTitle, so its header is GONE, and position 2 shows B's header. Re-binding
            // position 0 later shows the header again through mShowTitle.
            if (stringList.contains(time_year) && buffer.indexOf(time_year) == -1) {
                buffer.append(time_year);
                holder.indexes_rl.setVisibility(View.VISIBLE);
            } else if (stringList.contains(time_year) && buffer.indexOf(time_year) != -1
                    && mShowTitle.contains(String.valueOf(position))) {
                holder.indexes_rl.setVisibility(View.VISIBLE);
            } else {
                holder.indexes_rl.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * Cached child views of one list row, stored in the row's tag by getView.
     */
    public class Holder {
        private RelativeLayout indexes_rl;
        private TextView indexes_tv;
        private TextView records_name;
        private TextView records_time;
        public TextView records_timezone;
    }

}
