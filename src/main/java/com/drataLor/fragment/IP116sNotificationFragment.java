/*
 * Shows a device's alarm notification history as a pull-to-refresh list grouped by day, and opens
 * an alarm's recorded video in a playback fragment when it is tapped. Requests go out through
 * NativeAgent.avNotificationHistory with a page index and a yyyymmdd range picked in a calendar
 * popup, or -1 for both ends when none is picked. Replies arrive as strings on a LiveData bus, are
 * parsed on a worker thread into alarmInfoListTmp, then copied into alarmInfoList on the UI thread
 * by refreshEnd. The bus observers are added in onResume and removed in onStop, which also resets
 * the page and the date range. A TIME_OUT message on the Handler ends a refresh that gets no
 * reply, and isPulltoRefresh blocks overlapping refreshes and item taps until the refresh ends.
 */
package com.drataLor.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.am.AMpubReq;
import com.base.jninative.Cache;
import com.base.jninative.NativeAgent;
import com.base.jninative.NativeCallBackMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.bean.IP116sAlarm;
import com.drataLor.view.ICalenderCallback;
import com.drataLor.view.P70Calender;
import com.view.slipview.PullToRefreshBase;
import com.view.slipview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as the calendar's callback (ICalenderCallback), so the range chosen in P70Calender comes
 * back through onBirthCallBack.
 */
public class IP116sNotificationFragment extends IP116sSettingBaseFragment implements ICalenderCallback {

    private static final Log LOG = Log.getLog();
    private View customView;
    private Cache cache;
    /**
     * Device id read once in onCreate. It also prefixes the keys of the per-alarm "history" marks
     * in cache.
     */
    private String gid;
    protected final static String ALARM_BACK = "alarm_back";
    private PullToRefreshListView mPullToRefresh;
    private ListView mListview;
    private RelativeLayout title_rl;
    private TextView title_tv;
    private ProgressBar progressBar;
    private TextView noRecords;
    private RelativeLayout warning_prompt_rl;
    private ImageButton warning_prompt_btn;
    /**
     * Number of alarms shown after the last refreshEnd. From 200 up, the too-many-records warning
     * may be shown.
     */
    private int AlarmCount = 0;
    private Handler mHandler = new Handler();
    private int yearMonthIndex = 0;
    /**
     * Page requested from the device. Pull-down resets it to 0 and pull-up increments it up to 19.
     */
    private int cur_page_index = 0;
    private FragmentManager ftm;
    private Toast toast;
    protected static final int TIME_OUT = 0;
    /**
     * Cleared when the user closes the warning banner, so it stays hidden for the rest of this
     * fragment's life.
     */
    protected boolean is_warning = true;
    /**
     * Raw entry count of the last reply, counted before entries are filtered out, so it can be
     * larger than the number added.
     */
    private int cur_AlarmCount = 0;
    /**
     * Filled by parseMsg on a worker thread. A reply for page 0 clears it first and later pages
     * append to it.
     */
    private ArrayList<IP116sAlarm> alarmInfoListTmp = new ArrayList<IP116sAlarm>();
    /**
     * List the adapter and the click and scroll handlers read. refreshEnd only changes it in
     * place, so the adapter's reference stays valid.
     */
    private ArrayList<IP116sAlarm> alarmInfoList = new ArrayList<IP116sAlarm>();
    private AccountAdapter mAccountAdapter;
    /**
     * True while a refresh is in flight. Cleared by refreshEnd, by the TIME_OUT message, on resume
     * and on stop.
     */
    private boolean isPulltoRefresh = false;
    /**
     * Date-format selector parsed from the device time setting. 1 gives month/day/year, 2 gives
     * day/month/year, and any other value gives year/month/day. It is also passed to each
     * IP116sAlarm.
     */
    private int index = 0;
    private String mNickName;
    private ImageButton actionBack;
    private ImageButton actionTime;
    private TextView actionCenterTitleName;
    private P70Calender menuWindow;
    private int cur_position = -1;
    private int mBeginDay = -1;
    private int mBeginYear = -1;
    private int mEndDay = -1;
    private int mBeginMonth = -1;
    private int mEndMonth = -1;
    private int mEndYear = -1;
    /**
     * Range bounds as yyyymmdd integers, -1 when no range is chosen. onStop resets them.
     */
    private int startTime = -1;
    private int endTime = -1;
    /**
     * Set in onStop and cleared in onResume, so the MQTT connect observer does nothing while the
     * fragment is stopped.
     */
    private boolean isShowFemt;
    /**
     * Device id passed in the arguments. An MQTT connect event for this id triggers a reload while
     * the list is empty.
     */
    private String deviceIDNotif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = getCache();
        gid = getCache().getIP116Gid();
        // A date format held in the memory cache is copied into the persistent device time first,
        // so the read below sees the newest value.
        String deviceTime = getMemoryCache().get(gid + "date_format");
        if (deviceTime != null && !deviceTime.isEmpty()) {
            getCache().setDeviceTime(gid, deviceTime);
        }
        String mDeviceTime = IP116sCtrl.getCache().getDeviceTime(gid);
        if (mDeviceTime != null && mDeviceTime.length() > 0) {
            // Integer.valueOf throws NumberFormatException if the stored text is not a number.
            index = Integer.valueOf(mDeviceTime);
        }
        if (getArguments() != null)
            deviceIDNotif = getArguments().getString("notificationDeviceID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customView = inflater.inflate(R.layout.ip116s_frag_new_notification, null);
        // The activity's support FragmentManager is used to pop back and to add the playback
        // fragment into R.id.content_frame.
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        showActionTitle();
        initView();
        Account mAccount = IP116sCtrl.getAcMger().getAccount(gid);
        if (mAccount != null && mAccount.getNickName() != null) {
            mNickName = mAccount.getNickName();
        }
        // Falls back to a string resource when there is no account or it has no nickname. Each row
        // shows this name.
        if (mNickName == null) {
            mNickName = getString(R.string.selnevik_ip116);
        }
        return customView;
    }

    private void onLiveDataEventRemove() {
        // Observers registered with observeForever are not tied to a lifecycle, so they must be
        // removed here or they keep running after the fragment stops.
        LiveDataBus.get("key_p2p_media_msg", String.class).removeObserver(mediaObserver);
        LiveDataBus.get("key_get_device_list", String.class).removeObserver(deviceListObserver);
        LiveDataBus.get("key_mqtt_msg_connect_event", String.class).removeObserver(mqttConnectMsgObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_p2p_media_msg", String.class).observeForever(mediaObserver);
        LiveDataBus.get("key_get_device_list", String.class).observeForever(deviceListObserver);
        LiveDataBus.get("key_mqtt_msg_connect_event", String.class).observeForever(mqttConnectMsgObserver);
    }

    /*********************************************
     * 设置导航栏样式
     **********************************************/
    private void initActionTitle() {

        // The title bar views are looked up on the activity, not on this fragment's layout, so
        // their icons, text and listeners are shared and must be set again whenever this fragment
        // shows.
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);

        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);

        actionCenterTitleName.setOnClickListener(this);
        actionCenterTitleName.setText(R.string.ip116_alerts_notifications);

        actionTime = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
        actionTime.setImageResource(R.drawable.ip116s_replay_time);
        actionTime.setVisibility(View.VISIBLE);

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftm.popBackStack();
            }
        });
        actionTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, seeded with the stored begin/end fields. A
                // chosen range returns through onBirthCallBack.
                menuWindow = new P70Calender(getActivity(), IP116sNotificationFragment.this, mBeginDay, mBeginMonth, mBeginYear, mEndDay, mEndMonth, mEndYear);
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            }
        });

    }

    private void initView() {
        title_rl = (RelativeLayout) customView.findViewById(R.id.ip116_title_rl);
        title_tv = (TextView) customView.findViewById(R.id.ip116_title_tv);
        mPullToRefresh = (PullToRefreshListView) customView.findViewById(R.id.ip116_PullToRefresh_lv);
        mListview = mPullToRefresh.getRefreshableView();
        progressBar = (ProgressBar) customView.findViewById(R.id.progressBar);
        noRecords = (TextView) customView.findViewById(R.id.noRecords);
        warning_prompt_rl = (RelativeLayout) customView.findViewById(R.id.warning_prompt_rl);
        warning_prompt_btn = (ImageButton) customView.findViewById(R.id.cloes_btn);
        warning_prompt_btn.setColorFilter(getResources().getColor(R.color.color_000000));

        if (appConfig.APP_PACKAGT_NAME == 3)
            ((RelativeLayout) customView.findViewById(R.id.ip116_title_rl)).setBackgroundResource(R.drawable.ip116s_set_selector_era);

        warning_prompt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_warning = false;
                warning_prompt_rl.setVisibility(View.GONE);
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The pull-to-refresh list puts a header at position 0, so row n maps to
                // alarmInfoList index n-1. With 3 alarms, position 3 opens index 2 and position 4
                // is ignored.
                if (isPulltoRefresh || alarmInfoList.size() < position) {
                    return;
                }
                cur_position = position;
                IP116sAlarm mIP116sAlarm = alarmInfoList.get(position - 1);
                String alarmIdM = mIP116sAlarm.getAlarmDay();
                int recOffset = mIP116sAlarm.getRecOffset();
                int recState = mIP116sAlarm.getRecState();
                // Only an alarm with both a nonzero rec offset and a nonzero rec state has a
                // video. Otherwise a single Toast, created once and reused, is shown again.
                if (!(recOffset != 0 && recState != 0)) {
                    if (toast == null) {
                        toast = Toast.makeText(getActivity(), R.string.ip116_no_alarm_video, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    toast.show();
                    return;
                }
                // Drops a pending refresh timeout before leaving for playback.
                IP116sNotificationFragment.this.handler.removeMessages(TIME_OUT);
                // An existing playback fragment found by tag is reused and given the new alarm. It
                // is added, and this fragment hidden, only if it is not attached yet.
                IP116sAlarmPlaybackFragment backFragment = (IP116sAlarmPlaybackFragment) ftm.findFragmentByTag(ALARM_BACK);
                if (backFragment == null) {
                    backFragment = new IP116sAlarmPlaybackFragment(mIP116sAlarm, alarmIdM);
                } else {
                    backFragment.setTitle(alarmIdM);
                    backFragment.setAlarmInfo(mIP116sAlarm);
                }
                if (!backFragment.isAdded()) {
                    FragmentTransaction transaction = ftm.beginTransaction();
                    transaction.add(R.id.content_frame, backFragment, ALARM_BACK);
                    transaction.hide(IP116sNotificationFragment.this);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                int recTime = mIP116sAlarm.getRecTime();
                // Marks this recording as seen under gid+recTime. getView then hides the unread
                // dot, and notifyDataSetChanged redraws the rows.
                cache.setHistoryRecord(gid + recTime, "history");
                if (mAccountAdapter != null) {
                    mAccountAdapter.notifyDataSetChanged();
                }
            }
        });

        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The 4-second timeout is posted before the busy check, so even an ignored pull
                // ends the spinner if no reply arrives.
                IP116sNotificationFragment.this.handler.sendEmptyMessageDelayed(TIME_OUT, 4 * 1000);
                if (isPulltoRefresh) {
                    return;
                }
                isPulltoRefresh = true;
                mListview.setClickable(false);
                // refresh type 1: pull down to reload, 2: pull up to load more
                if (mPullToRefresh.getRefreshType() == 1) {
                    // Pull-down starts again from page 0. The reply for page 0 clears the temp
                    // list in parseMsg.
                    cur_page_index = 0;
                    NativeAgent.getInstance().avNotificationHistory(cur_page_index,startTime,endTime);
                    warning_prompt_rl.setVisibility(View.GONE);
                    if (mAccountAdapter == null) {
                        mAccountAdapter = new AccountAdapter(getActivity(), alarmInfoList);
                        mListview.setAdapter(mAccountAdapter);
                    } else {
                        mAccountAdapter.update(alarmInfoList);
                        mAccountAdapter.notifyDataSetChanged();

                    }
                } else if (mPullToRefresh.getRefreshType() == 2) {
                    Log.e("tag", "current_page = " + cur_page_index);
                    // Pull-up stops after page 19, so at most 20 pages (0 to 19) are requested. At
                    // the limit the spinner is closed right away and no request is sent.
                    if (cur_page_index == 19) {
                        isPulltoRefresh = false;
                        mPullToRefresh.onRefreshComplete();
                        return;
                    }
                    cur_page_index++;
                    NativeAgent.getInstance().avNotificationHistory(cur_page_index, startTime,endTime);
                }
            }
        });

        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (alarmInfoList == null || alarmInfoList.size() <= 0) {
                    return;
                }

                // Item 0 is the list header, so the floating day title is hidden there. Otherwise
                // it shows the day of the top visible alarm at index firstVisibleItem-1.
                if (firstVisibleItem == 0) {
                    title_rl.setVisibility(View.INVISIBLE);
                } else {
                    title_rl.setVisibility(View.VISIBLE);
                    String dateTxt = alarmInfoList.get(firstVisibleItem - 1).getAlarmDay();
                    title_tv.setText(dateTxt);
                    cur_position = firstVisibleItem;
                }
            }
        });
    }

    @Override
    public void onBirthCallBack(int beginDay, int endDay, int beginMonth, int endMonth, int beginYear, int endYear) {
        // A range needs a full begin date. A missing end day means a single day, but endMonth and
        // endYear are used as given.
        if (beginDay == -1 || beginMonth == -1 || beginYear == -1) {
            return;
        }

        if (endDay == -1) {
            endDay = beginDay;
        }
        String begin_d = numberFormate(beginDay);
        String begin_m = numberFormate(beginMonth);
        String end_d = numberFormate(endDay);
        String end_m = numberFormate(endMonth);
        String beginTimeText = "";
        String endTimeText = "";

        // index picks the display order. For example, month 3, day 9 with index 1 shows 03/09
        // before the year, and with index 2 shows 09/03 before the year.
        if (index == 1) {
            beginTimeText = begin_m + "/" + begin_d + "/" + beginYear;
            endTimeText = end_m + "/" + end_d + "/" + endYear;

        } else if (index == 2) {
            beginTimeText = begin_d + "/" + begin_m + "/" + beginYear;
            endTimeText = end_d + "/" + end_m + "/" + endYear;

        } else {
            beginTimeText = beginYear + "/" + begin_m + "/" + begin_d;
            endTimeText = endYear + "/" + end_m + "/" + end_d;
        }
        // Year, padded month and padded day are joined as text and then parsed. With month 3 and
        // day 9 the number is the year's digits followed by 0309, so later days compare higher.
        startTime = Integer.valueOf(beginYear + begin_m + begin_d);
        endTime = Integer.valueOf(endYear + end_m + end_d);
        if (TextUtils.equals(beginTimeText, endTimeText)) {
            actionCenterTitleName.setText(beginTimeText);
        } else {
            actionCenterTitleName.setText(beginTimeText + "-" + endTimeText);
        }

        // A new range always starts again from page 0. The list is hidden behind the progress bar
        // until refreshEnd handles the reply.
        cur_page_index = 0;
        NativeAgent.getInstance().avNotificationHistory(cur_page_index, startTime,endTime);
        warning_prompt_rl.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        noRecords.setVisibility(View.GONE);
        mPullToRefresh.setVisibility(View.GONE);
        title_rl.setVisibility(View.INVISIBLE);
    }


    /**
     * Left-pads values under 10 with one zero, so 7 gives "07" and 12 stays "12".
     */
    private String numberFormate(int count) {
        String childCount = "" + count;
        if (count < 10) {
            childCount = "0" + count;
        }
        return childCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers are registered before any request, so the reply is not missed.
        onLiveDataEventForever();
        title_rl.setVisibility(View.INVISIBLE);
        isShowFemt = false;
        isPulltoRefresh = false;
        // Alarms already loaded are shown as they are. Only an empty list makes this connect to
        // the device and request page cur_page_index with no date range.
        if (alarmInfoList.size() > 0) {
            mPullToRefresh.setVisibility(View.VISIBLE);
        } else {
            mPullToRefresh.setVisibility(View.GONE);
            String ip116Gid = getCache().getIP116Gid();
            if (!TextUtils.isEmpty(ip116Gid)) {
                NativeAgent.getInstance().onConnect(ip116Gid, 0);
            }
            NativeAgent.getInstance().avNotificationHistory(cur_page_index, -1, -1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Portrait is forced on every hide or show, and the shared title bar is rebuilt when this
        // fragment becomes visible again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (!hidden) {
            initActionTitle();
        }
    }


    /**
     * Runs on a worker thread started by mediaObserver. It is synchronized with refreshEnd, so the
     * temp list is not changed while it is being copied.
     */
    protected synchronized void parseMsg(String msg) {
        try {
            JSONObject mJsonObject = new JSONObject(msg);
            // The reply is nested: the top object holds "message", whose "response" field is
            // itself JSON text, parsed again to reach "action".
            JSONObject m = mJsonObject.getJSONObject("message");
            String response = m.getString("response");
            JSONObject allJson = new JSONObject(response);
            String mAction = allJson.getString("action");
            if (mAction == null) {
                return;
            }
            // Any other action is ignored and leaves the refresh state alone.
            if (mAction.equals("history_record_resp")) {
                // A reply for page 0 starts a new result set, and later pages append to it.
                if (allJson.getInt("page_index") == 0) {
                    alarmInfoListTmp.clear();
                }

                // getInt throws JSONException when a field is missing, and the catch below then
                // ends the refresh through TIME_OUT.
                int content_num = allJson.getInt("content_num");
                int total_num = allJson.getInt("total_num");
                int final_page = allJson.getInt("final_page");

                JSONArray mJSONArray = allJson.getJSONArray("his_array");
                cur_AlarmCount = mJSONArray.length();
                for (int i = 0; i < cur_AlarmCount; i++) {
                    String str = mJSONArray.getString(i);
                    // Each array element is read as a string and parsed as its own JSON object.
                    // Only the keys listed below are copied, and unknown keys are skipped.
                    JSONObject itemJSONObject = new JSONObject(str);
                    Iterator iter = itemJSONObject.keys();
                    IP116sAlarm mIP116sAlarm = new IP116sAlarm(index);
                    while (iter.hasNext()) {
                        String key = iter.next().toString();
                        if (key.equals("index")) {
                            int ind = itemJSONObject.getInt(key);
                            mIP116sAlarm.setIndex(ind);
                        } else if (key.equals("zone_dst")) {
                            int zone_dst = itemJSONObject.getInt(key);
                            mIP116sAlarm.setZoneDst(zone_dst);
                        } else if (key.equals("zone_hour")) {
                            int zone_hour = itemJSONObject.getInt(key);
                            mIP116sAlarm.setZoneHour(zone_hour);
                        } else if (key.equals("zone_minute")) {
                            int zone_minute = itemJSONObject.getInt(key);
                            mIP116sAlarm.setZoneMinute(zone_minute);
                        } else if (key.equals("rec_time")) {
                            int rec_time = itemJSONObject.getInt(key);
                            mIP116sAlarm.setRecTime(rec_time);
                        } else if (key.equals("rec_state")) {
                            int rec_state = itemJSONObject.getInt(key);
                            mIP116sAlarm.setRecState(rec_state);
                        } else if (key.equals("rec_offset")) {
                            int rec_offset = itemJSONObject.getInt(key);
                            mIP116sAlarm.setRecOffset(rec_offset);
                        }
                    }
                    // The day and time texts are derived from the collected fields before the day
                    // is checked.
                    mIP116sAlarm.updateTime();
                    String alarmTime = mIP116sAlarm.getAlarmDay();
                    // An entry whose day text contains 1970 is counted in cur_AlarmCount but never
                    // added to the list.
                    if (!alarmTime.contains("1970")) {
                        alarmInfoListTmp.add(mIP116sAlarm);
                    }
                }
                // Views may only be touched on the UI thread. When the fragment is detached, the
                // parsed data stays in the temp list and is not shown.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshEnd();
                        }
                    });
            }
        } catch (JSONException e1) {
            // Ends the pull-to-refresh state at once through the handler, instead of waiting for
            // the 4-second timeout.
            handler.sendEmptyMessage(TIME_OUT);
            e1.printStackTrace();
        }
    }

    private synchronized void refreshEnd() {
        // The displayed list is replaced in place before the detach check, so the adapter's list
        // matches even if the views are not updated.
        alarmInfoList.clear();
        alarmInfoList.addAll(alarmInfoListTmp);
        if (getActivity() == null) return;

        mPullToRefresh.onRefreshComplete();
        isPulltoRefresh = false;
        mListview.setClickable(true);
        AlarmCount = alarmInfoList.size();
        // The no-records text shows only when the reply had no entries and nothing is displayed.
        if (cur_AlarmCount == 0 && AlarmCount == 0) {
            progressBar.setVisibility(View.GONE);
            warning_prompt_rl.setVisibility(View.GONE);
            mPullToRefresh.setVisibility(View.GONE);
            noRecords.setText(getString(R.string.ip116_left_history_norecord));
            noRecords.setVisibility(View.VISIBLE);
            title_rl.setVisibility(View.INVISIBLE);
            return;
        }

        if (mAccountAdapter == null) {
            mAccountAdapter = new AccountAdapter(getActivity(), alarmInfoList);
            mListview.setAdapter(mAccountAdapter);
        } else {
            mAccountAdapter.update(alarmInfoList);
            mAccountAdapter.notifyDataSetChanged();
        }

        // From 200 alarms up, the warning banner shows unless the user has closed it. Below that
        // it is hidden.
        if (AlarmCount >= 200) {
            if (is_warning) {
                warning_prompt_rl.setVisibility(View.VISIBLE);
            }
        } else {
            warning_prompt_rl.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        noRecords.setVisibility(View.GONE);
        title_rl.setVisibility(View.VISIBLE);
        if (!alarmInfoList.isEmpty()) {
            // The floating title starts with the first alarm's day, and onScroll updates it from
            // then on.
            title_tv.setText(alarmInfoList.get(0).getAlarmDay());
        }
        mPullToRefresh.setVisibility(View.VISIBLE);

        mAccountAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBack() {
        // Always handles back by popping the fragment back stack.
        ftm.popBackStack();
        return true;

    }

    /**
     * Handles TIME_OUT only. It ends the spinner and unblocks refreshes. onStop, item taps and
     * every incoming bus message remove pending timeouts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_OUT) {
                mPullToRefresh.onRefreshComplete();
                isPulltoRefresh = false;
            }
        }
    };

    /**
     * Adapter over the alarm list. Each row shows the nickname, time and thumbnail, a day header
     * when the day changes, and an unread dot for recordings not yet opened.
     */
    private class AccountAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ViewHolder vh = null;
        private ArrayList<IP116sAlarm> mList = new ArrayList<IP116sAlarm>();

        public AccountAdapter(Context context, ArrayList<IP116sAlarm> list) {
            // Keeps the caller's list reference and does not copy it, so changes made to
            // alarmInfoList show after notifyDataSetChanged.
            mList = list;
            mInflater = LayoutInflater.from(context);
        }

        public void update(ArrayList<IP116sAlarm> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // vh is a shared field, reset on each call and then either filled from a newly
            // inflated row or taken from the recycled row's tag.
            vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.ip116s_item_new_notification, null);
                vh.main_llt = (LinearLayout) convertView.findViewById(R.id.main_llt);
                vh.data = (TextView) convertView.findViewById(R.id.date_title);
                vh.time = (TextView) convertView.findViewById(R.id.time_text);
                vh.pic = (ImageView) convertView.findViewById(R.id.ip116_pic_imagv);
                vh.date_rlt = (RelativeLayout) convertView.findViewById(R.id.ip116_date_rlt);
                vh.date_tv = (TextView) convertView.findViewById(R.id.ip116_date_tv);
                vh.circle = (ImageView) convertView.findViewById(R.id.ip116_have_read_iv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            if (appConfig.APP_PACKAGT_NAME == 3) {
                vh.main_llt.setBackgroundColor(getResources().getColor(R.color.ip116_setting));
                vh.date_rlt.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
            }

            IP116sAlarm mIP116sAlarm = mList.get(position);
            String alarmIdM = mIP116sAlarm.getAlarmDay();
            String alarmTime = mIP116sAlarm.getAlarmTime();
            int recTime = mIP116sAlarm.getRecTime();
            vh.date_tv.setText(alarmIdM);
            vh.data.setText(mNickName);
            vh.time.setText(alarmTime);
            // Rows arrive in reply order, so a day header shows only on the first row or when the
            // day differs from the row above. Two alarms on the same day show one header.
            if (position == 0) {
                vh.date_rlt.setVisibility(View.VISIBLE);
            } else if (position > 0) {
                String preTime = mList.get(position - 1).getAlarmDay();
                if (alarmIdM.equalsIgnoreCase(preTime)) {
                    vh.date_rlt.setVisibility(View.GONE);
                } else {
                    vh.date_rlt.setVisibility(View.VISIBLE);
                }
            }

            int recOffset = mIP116sAlarm.getRecOffset();
            int recState = mIP116sAlarm.getRecState();
            // Rows with a recording load their thumbnail keyed by recTime. The unread dot shows
            // until the item click stores a history mark for gid+recTime.
            if (recOffset != 0 && recState != 0) {
                NativeCallBackMsg.getInstance().DisplayImage(vh.pic, "" + recTime);
                String isHavehistory = cache.getHistoryRecord(gid + recTime);
                if (TextUtils.isEmpty(isHavehistory)) {
                    vh.circle.setVisibility(View.VISIBLE);
                } else {
                    vh.circle.setVisibility(View.GONE);
                }
            } else {
                // Rows without a recording get a fixed placeholder and never show the unread dot.
                vh.pic.setBackgroundResource(R.drawable.pt180_ic_notificon_pic);
                vh.circle.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView data;
            TextView time;
            ImageView pic;
            ImageView circle;
            RelativeLayout date_rlt;
            LinearLayout main_llt;
            TextView date_tv;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onResume. It removes the forever observers and resets paging, the range and
        // the refresh flags, so the next resume starts clean.
        onLiveDataEventRemove();
        isShowFemt = true;
        startTime = -1;
        endTime = -1;
        mPullToRefresh.onRefreshComplete();
        cur_position = -1;
        isPulltoRefresh = false;
        cur_page_index = 0;
        // Clears every pending TIME_OUT so none fires after the fragment stops.
        handler.removeCallbacksAndMessages(null);
    }

    private Observer<String> mediaObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable final String msg) {
            // Any incoming message cancels a pending timeout. Parsing then runs off the main
            // thread, and parseMsg posts the UI update back to it.
            handler.removeCallbacksAndMessages(null);
            new Thread() {
                @Override
                public void run() {
                    parseMsg(msg);
                }
            }.start();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private Observer<String> deviceListObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String value) {
            // Any device-list event asks the server again for the device list, using the current
            // UAC address, token and cached username.
            String username = IP116sCtrl.getCache().getUsername();
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);
        }
    };

    private Observer<String> mqttConnectMsgObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String value) {
            // While stopped, connect events are ignored. A reload happens only when the event
            // names this notification's device and nothing is loaded yet.
            if (isShowFemt)
                return;
            if (deviceIDNotif != null && deviceIDNotif.equals(value) && (alarmInfoList == null || alarmInfoList.size() <= 0)) {
                mPullToRefresh.setVisibility(View.GONE);
                String ip116Gid = getCache().getIP116Gid();
                if (!TextUtils.isEmpty(ip116Gid)) {
                    NativeAgent.getInstance().onConnect(ip116Gid, 0);
                }
                NativeAgent.getInstance().avNotificationHistory(cur_page_index, -1, -1);
            }
        }
    };
}
