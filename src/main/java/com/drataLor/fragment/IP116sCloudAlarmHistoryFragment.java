/*
 * Shows a device's cloud alarm history as a pull-to-refresh list, fetched page by page through
 * AMpubReq. Replies come back on LiveDataBus keys: each page is sorted newest first and merged
 * into history_data, and one P70HistoryAdapter draws that list for both the normal list and the
 * edit list. A range picked in P70Calender sets startTime and endTime and restarts the query. Edit
 * mode flags rows so their video URLs can be shared or the rows deleted in the cloud, and local
 * removal waits for the server's reply. Tapping a row hides this fragment behind a playback
 * fragment, which can call onSuccess to make this list reload.
 */
package com.drataLor.fragment;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.appConfig;
import com.google.gson.Gson;
import com.module.drataLor.R;
import com.drataLor.DateUtils;
import com.drataLor.IP116sCtrl;
import com.drataLor.SelnevikDialog;
import com.drataLor.adapter.P70HistoryAdapter;
import com.drataLor.bean.DB20HistoryCloudInterfaceBean;
import com.drataLor.inter.OnHistoryDeleteListener;
import com.drataLor.view.ICalenderCallback;
import com.drataLor.view.P70Calender;
import com.view.slipview.PullToRefreshBase;
import com.view.slipview.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class IP116sCloudAlarmHistoryFragment extends IP116sSettingBaseFragment implements ICalenderCallback, OnHistoryDeleteListener {

    /**
     * Tag under which the playback fragment is added and looked up, so repeated taps reuse one
     * instance instead of stacking new ones.
     */
    private static final String CLOUD_HISTORY = "cloud_history";
    private String gid;

    private String email;
    private String pwd;
    private View view;
    private ListView mListView;
    private P70HistoryAdapter mAccountAdapter;
    private ProgressBar progressBar;
    private Handler mHandler = new Handler();
    private ImageButton actionBack;

    private ImageButton actionTime;
    private TextView nametitle;
    private FragmentManager ftm;
    private int yearMonthIndex = 0;
    byte event = 0;
    byte status = 0;

    private String date;
    private AlarmManager mDreamcatcherManager;

    private int AlarmCount;// 总报警次数
    private int cur_AlarmCount;// 当前报警次数
    private ArrayList<Integer> alarmList;
    private PullToRefreshListView refreshListView;

    private boolean isPulltoRefresh = false;
    private RelativeLayout title_rl;
    private TextView title_tv;
    private int cur_position = 0;
    private P70Calender menuWindow;
    private RelativeLayout time_rl;
    private ImageView time_iv;
    private TextView time_tv;
    private TextView no_record;
    private boolean startThread;
    /**
     * Zero tells the history observer to replace history_data with the reply; any other value
     * makes it append the reply as an older page.
     */
    private int cur_page_index;
    private int index;
    private Toast toast;
    private boolean is_warning = false;
    private RelativeLayout warnin_rl;
    private ImageButton warn_close;
    /**
     * Message code posted to handler once the cloud confirms a delete, so local removal happens
     * only after the server accepts it.
     */
    private static final int DEL = 0;
    /**
     * Rows in display order. The adapter, the edit list and the playback fragment all use this
     * same list object, so any change here shows in all of them.
     */
    private List<DB20HistoryCloudInterfaceBean.RowsBean> history_data = new ArrayList<DB20HistoryCloudInterfaceBean.RowsBean>();
    /**
     * Rows flagged in edit mode; getChoosedList rebuilds it before each share or delete, and
     * hideActionTitle empties it.
     */
    private List<DB20HistoryCloudInterfaceBean.RowsBean> del_list = new ArrayList<DB20HistoryCloudInterfaceBean.RowsBean>();

    private TextView actionTv;
    private ImageButton actionEdit;
    private Dialog build;
    private ListView edit_lv;

    /**
     * Passed to P70Calender each time it opens; nothing in this class assigns these range fields,
     * so they stay at -1.
     */
    private int mBeginDay = -1;
    private int mBeginYear = -1;
    private int mEndDay = -1;
    private int mBeginMonth = -1;
    private int mEndMonth = -1;
    private int mEndYear = -1;
    /**
     * Query bounds in epoch seconds; initTime resets them to 0 through now, and onBirthCallBack
     * narrows them to the chosen days.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long startdate;
    private long enddate;
    /**
     * Paging cursor sent with every request: 0 asks for the newest rows, otherwise it holds the id
     * of the oldest row already loaded.
     */
    private long cur_time;
    private RelativeLayout shareanddel;
    private ImageButton share_ib;
    private ImageButton del_ib;

    private String SET_HAVEREAD = "set_rd";
    private String SET_DELETE = "set_rm";
    private boolean isSelect = false;
    /**
     * Count of flagged rows, kept in step with the flags so checkSelectPicure can compare it with
     * the adapter's row count.
     */
    private int checkNum = 0;
    private boolean isEdit = false;
    /**
     * True while a calendar range is in force; passed with each request and cleared when the range
     * is closed or the fragment resumes.
     */
    private Boolean isCheckTime = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gid is read before any view exists because initActionTitle keys the cached date format
        // on it.
        gid = IP116sCtrl.getCache().getIP116Gid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pt180_frag_history, null);
        ftm = getActivity().getSupportFragmentManager();
        email = IP116sCtrl.getCache().getUsername();
        pwd = IP116sCtrl.getCache().getPassword();
        // The title bar comes first so date is loaded before any adapter index is set; initTime
        // must run before sendGetHistroy so the first request spans 0 through now.
        initActionTitle();
        initView();
        initTime();
        sendGetHistroy();
        onLiveDataEvent();
        return view;
    }

    private void onLiveDataEvent() {
        // Only the reply "200" closes the uploading dialog and schedules DEL 200 ms later; any
        // other reply leaves the rows as they are.
        LiveDataBus.get("AM_key_cloud_del_alarm", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s.equals("200")) {
                    SelnevikDialog.showUploading.close();
                    handler.sendEmptyMessageDelayed(DEL, 200);
                }
            }
        });

        LiveDataBus.get("AM_key_cloud_history_string", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s != null) {
                    // The reply is JSON; only a status of 200 is treated as a page of rows.
                    DB20HistoryCloudInterfaceBean bean = new Gson().fromJson(s, DB20HistoryCloudInterfaceBean.class);
                    if (bean.getStatus() == 200) {
                        // Page index 0 means a fresh query (first load, pull for newest, new range
                        // or onSuccess), so old rows are dropped first.
                        if (cur_page_index == 0) {
                            history_data.clear();
                        }
                        List<DB20HistoryCloudInterfaceBean.RowsBean> data = bean.getRows();
                        // Each page is sorted on its own before it is appended, so the order
                        // across pages rests on the cursor returning only older rows.
                        sortSensorList(data);
                        history_data.addAll(data);
                        refreshEnd();
                    } else if (isPulltoRefresh && history_data.size() > 0) {
                        refreshEnd();
                    } else {
                        isPulltoRefresh = false;
                        showNoRecord();
                    }
                } else {
                    refreshEnd(); // a failed request (null): the pull's spinner ends, the rows stay
                }
            }
        });
    }

    private void initTime() {
        startTime = 0;
        // Milliseconds are divided down to whole seconds to match startTime; for example
        // 12_345_678 ms becomes 12_345.
        endTime = Calendar.getInstance().getTimeInMillis() / 1000;
        cur_time = 0;
    }

    /**
     * Builds the same day in three orders, and the cached date index picks one; month 3, day 5
     * with date "1" gives "03/05/" followed by the year. With no cached index, or -1, the
     * year-first form is used.
     */
    private String getTitleTime(int mBeginYear, int mBeginMonth, int mBeginDay) {
        String monthText = num2String(mBeginMonth);
        String dayText = num2String(mBeginDay);
        String res = mBeginYear + "/" + monthText + "/" + dayText;
        List<String> mLists = new ArrayList<>();
        mLists.add(mBeginYear + "/" + monthText + "/" + dayText);
        mLists.add(monthText + "/" + dayText + "/" + mBeginYear);
        mLists.add(dayText + "/" + monthText + "/" + mBeginYear);
        if (date != null && !date.isEmpty()) {
            // A stored value other than -1 must be "0", "1" or "2", since it indexes the
            // three-entry list directly.
            int intDate = Integer.valueOf(date);
            if (intDate != -1) {
                res = mLists.get(intDate);
            }
        }
        return res;
    }

    /**
     * Zero-pads one-digit values: 7 gives "07", while 12 stays "12".
     */
    private String num2String(int initV) {
        String res = initV + "";
        if (initV < 10) {
            res = "0" + initV;
        }
        return res;
    }

    /**
     * The title views belong to the host activity and other fragments change them, so this runs
     * again from onHiddenChanged each time this fragment comes back into view.
     */
    private void initActionTitle() {
        date = getMemoryCache().get(gid + "date_format");
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionTime = (ImageButton) getActivity().findViewById(R.id.action_right_left3_image);
        nametitle = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        nametitle.setText(R.string.ip116_left_history);
        nametitle.setVisibility(View.VISIBLE);
        actionTime.setImageResource(R.drawable.de20_history_calender);
        actionTime.setVisibility(View.VISIBLE);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The calendar popup reports the picked range through onBirthCallBack on this
                // fragment.
                menuWindow = new P70Calender(getActivity(), IP116sCloudAlarmHistoryFragment.this, mBeginDay, mBeginMonth, mBeginYear, mEndDay, mEndMonth, mEndYear);
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        actionBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In edit mode, back only closes edit mode; outside it, the fragment pops itself.
                if (isEdit) {
                    hideActionTitle();
                } else {
                    actionTime.setVisibility(View.GONE);
                    onBack();
                }
            }
        });

        actionEdit = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
        actionEdit.setImageResource(R.drawable.de20_history_edit);
        actionTv = (TextView) getActivity().findViewById(R.id.ip116s_title_right_tv);
        actionEdit.setVisibility(View.VISIBLE);
        actionTv.setVisibility(View.GONE);
        actionEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the edit list at the row that was on top of the normal list, tracked in
                // cur_position by its scroll listener.
                edit_lv.setSelection(cur_position);
                showActionTitle();
            }
        });
        actionTv.setTextColor(getResources().getColor(R.color.color_7F7F7F));
        actionTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionRightText();
            }
        });
    }

    /**
     * actionbar右侧
     */
    public void ActionRightText() {
        // Toggles select-all; an empty list leaves the label and the flags alone.
        if (history_data == null || history_data.size() == 0) {
            return;
        }
        isSelect = !isSelect;
        if (!isSelect) {
            actionTv.setText(R.string.ip116_archive_album_select);
            for (int i = 0; i < history_data.size(); i++) { // 全选/取消全选
                if (history_data.get(i).getFlag()) {
                    history_data.get(i).setFlag(false);
                }
            }
            checkNum = 0;
        } else {
            actionTv.setText(R.string.ip116_archive_album_deselect);
            for (int i = 0; i < history_data.size(); i++) { // 全选/取消全选
                if (!history_data.get(i).getFlag()) {
                    history_data.get(i).setFlag(true);
                    // Only rows that were not yet flagged are counted, so after a partial
                    // selection checkNum ends equal to the row count.
                    checkNum += 1;
                }
            }
        }
        if (mAccountAdapter != null) {
            mAccountAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void hideActionTitle() {
        if (isEdit) {
            if (mAccountAdapter != null) {
                // 隐藏CheckBox,正常显示
                mAccountAdapter.hideCheckbox();
            }
            isEdit = false;
        }
        del_list.clear();
        hideEditListview();
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionTime.setVisibility(View.VISIBLE);
        actionEdit.setVisibility(View.VISIBLE);
        actionTv.setVisibility(View.GONE);
        shareanddel.setVisibility(View.GONE);
    }

    private void showEditListView() {
        edit_lv.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        if (mAccountAdapter != null) {
            // 显示CheckBox
            mAccountAdapter.showCheckbox();
        }
    }

    private void hideEditListview() {
        edit_lv.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
        if (mAccountAdapter != null) {
            mAccountAdapter.hideCheckbox();
        }
    }

    @Override
    public void showActionTitle() {
        // With no rows there is nothing to edit, so the title bar stays as it is.
        if (history_data == null || history_data.size() == 0) {
            return;
        }
        isEdit = !isEdit;
        // Every flag is cleared when entering, so a selection never carries over from an earlier
        // edit session.
        for (int i = 0; i < history_data.size(); i++) { // 默认全不选
            if (history_data.get(i).getFlag()) {
                history_data.get(i).setFlag(false);
            }
        }
        checkNum = 0;
        isSelect = false;
        if (mAccountAdapter != null) {
            mAccountAdapter.notifyDataSetChanged();
        }
        showEditListView();
        actionBack.setImageResource(R.drawable.de20_history_close);
        actionTime.setVisibility(View.GONE);
        actionEdit.setVisibility(View.GONE);
        actionTv.setVisibility(View.VISIBLE);
        actionTv.setText(R.string.ip116_archive_album_select);
        // isEdit was just toggled; the share/delete bar shows only when it turned on.
        if (isEdit) {
            shareanddel.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        time_rl = (RelativeLayout) view.findViewById(R.id.db20_history_search_time_rl);
        time_tv = (TextView) view.findViewById(R.id.db20_history_search_time_tv);
        time_iv = (ImageView) view.findViewById(R.id.db20_history_search_time_iv);
        // Closing the range banner drops the filter and reloads from page 0 over 0 through now;
        // refreshView shows the spinner and drops the adapter so the reply builds a new one.
        time_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                time_rl.setVisibility(View.GONE);
                isCheckTime = false;
                cur_page_index = 0;
                initTime();
                refreshView();
                sendGetHistroy();

            }
        });
        // The edit list has no pull header, so its positions index history_data directly, unlike
        // mListView.
        edit_lv = (ListView) view.findViewById(R.id.db20_history_lv);
        shareanddel = (RelativeLayout) view.findViewById(R.id.db20_shareanddel);
        share_ib = (ImageButton) view.findViewById(R.id.db20_share_btn);
        del_ib = (ImageButton) view.findViewById(R.id.db20_del_btn1);
        // Both buttons go to this fragment's onClick, which tells them apart by view id.
        share_ib.setOnClickListener(this);
        del_ib.setOnClickListener(this);
        no_record = (TextView) view.findViewById(R.id.db20_history_no_record);
        title_rl = (RelativeLayout) view.findViewById(R.id.db20_title_rl);
        title_tv = (TextView) view.findViewById(R.id.db20_title_tv);
        title_rl.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) view.findViewById(R.id.db20_progressBar);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.db20_PullToRefresh_lv);
        // The list stays hidden until the first reply; refreshEnd or showNoRecord decides what
        // appears.
        refreshListView.setVisibility(View.GONE);
        warnin_rl = (RelativeLayout) view.findViewById(R.id.db20_warning_prompt_rl);
        warn_close = (ImageButton) view.findViewById(R.id.db20_cloes_btn);
        warn_close.setColorFilter(getResources().getColor(R.color.color_FFFFFFFF));
        warn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                is_warning = false;
                warnin_rl.setVisibility(View.GONE);
            }
        });
        // Inner list of the pull-to-refresh view; its position 0 is the refresh header, so data
        // row i sits at position i + 1.
        mListView = refreshListView.getRefreshableView();
        mListView.setClickable(false);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header and any position past the end are ignored; position 3, for example,
                // opens history_data[2].
                if (position == 0 || position > history_data.size()) {
                    return;
                }
                DB20HistoryCloudInterfaceBean.RowsBean item = history_data.get(position - 1);
                String url = item.getVideoUrl(); // 录像地址
                String itemEvent = item.getItemEvent(); // 事件
                String timeStamp = item.getTimeStamp(); // 时间戳
                String title = item.getAlarmDay() + " " + item.getAlarmTime(); // 时间
                int alarmId = item.getId(); // id
                // Rows with these event values never open playback. Other rows need both a video
                // URL and an image URL, or the toast is shown.
                if ("16".equals(itemEvent) || "20".equals(itemEvent) || "21".equals(itemEvent)) {
                    // 这些事件不播放
                } else if (item != null && url != null && item.getImgUrl() != null) {
                    FragmentTransaction ft = ftm.beginTransaction();
                    // An existing playback fragment found by tag is reused; it only gets the new
                    // cloud day, because all further setup runs only when it is not yet added.
                    IP116sCloudHistoryPlayFragment mAlarmVideoPlayFragment = (IP116sCloudHistoryPlayFragment) ftm
                            .findFragmentByTag(CLOUD_HISTORY);
                    if (mAlarmVideoPlayFragment == null) {
                        mAlarmVideoPlayFragment = new IP116sCloudHistoryPlayFragment(); // 视频播放界面

                    }
                    mAlarmVideoPlayFragment.setAlarmVideoPlayData(item.getCloudDay());

                    if (!mAlarmVideoPlayFragment.isAdded()) {
                        mAlarmVideoPlayFragment.setTitle(title);
                        mAlarmVideoPlayFragment.setUrl(url);
                        mAlarmVideoPlayFragment.setTimeStamp(timeStamp);
                        mAlarmVideoPlayFragment.setItemEvent(itemEvent);
                        mAlarmVideoPlayFragment.setItemAlarmId(alarmId);
                        // The playback fragment gets the shared list and the index so it can move
                        // between rows, and it reports deletions back through onSuccess.
                        mAlarmVideoPlayFragment.setHistoryData(history_data, position - 1);
                        actionTime.setVisibility(View.GONE);
                        mAlarmVideoPlayFragment.setOnHistoryDeleteListener(IP116sCloudAlarmHistoryFragment.this);
                        // This fragment is hidden rather than replaced, so its list and scroll
                        // position survive; the back-stack entry lets a pop bring it back.
                        ft.hide(IP116sCloudAlarmHistoryFragment.this);
                        ft.add(R.id.content_frame, mAlarmVideoPlayFragment, CLOUD_HISTORY);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        ft.addToBackStack(null);

                        ft.commit();
                    }

                } else {
                    // One toast is built and reused, so repeated taps do not queue up copies.
                    if (toast == null) {
                        toast = Toast.makeText(getActivity(), R.string.selnevik_sd_record_tips, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    toast.show();
                }
            }

        });

        // 设置PullRefreshListView下拉和上拉监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops overlapping loads; refreshEnd, the failure path in the observer and
                // onResume clear the flag.
                if (isPulltoRefresh) {
                    return;
                }
                isPulltoRefresh = true;
                mListView.setClickable(false);
                // Type 1 reloads the newest rows from page 0. The adapter is bound at once with
                // the current rows, and the reply then refills them.
                if (refreshListView.getRefreshType() == 1) { // 获取最新的数据
                    cur_page_index = 0;
                    cur_time = 0;
                    sendGetHistroy();
                    warnin_rl.setVisibility(View.GONE);

                    if (mAccountAdapter == null) {
                        mAccountAdapter = new P70HistoryAdapter(getActivity(), history_data);
                        mListView.setAdapter(mAccountAdapter);
                        edit_lv.setAdapter(mAccountAdapter);
                    } else {
                        mAccountAdapter.update(history_data);
                        mAccountAdapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(date)) {
                        mAccountAdapter.setIndex(Integer.valueOf(date));
                    }
                } else if (refreshListView.getRefreshType() == 2) {// 下拉查看历史数据
                    if (history_data.size() > 0) {
                        // When the oldest row has no timestamp, no further page is requested and
                        // the pull ends at once.
                        if (TextUtils.isEmpty(history_data.get(history_data.size() - 1).getTimeStamp())) {
                            refreshListView.onRefreshComplete();
                            mListView.setClickable(true);
                            isPulltoRefresh = false;
                            return;
                        }
                        // Cursor becomes the id of the last, oldest row, so the next page starts
                        // after it.
                        cur_time = history_data.get(history_data.size() - 1).getId();
                        // Loading stops at 200 rows, the same count at which refreshEnd shows the
                        // warning banner.
                        if (history_data.size() < 200) {
                            sendGetHistroy();
                        } else {
                            refreshListView.onRefreshComplete();
                            isPulltoRefresh = false;
                        }
                        // The index is raised right after the request is sent; the reply comes
                        // later, sees a nonzero index, and appends.
                        cur_page_index += 1;
                    }
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // 重写滚动监听器的顶部可见标题栏自动刷新监听。
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The sticky header shows the day of the top visible row; position 0 is the pull
                // header, so the row index is one less, and the header hides at the very top.
                if (history_data != null && history_data.size() > 0) {
                    if (firstVisibleItem == 0) {
                        title_rl.setVisibility(View.INVISIBLE);

                    } else {
                        title_rl.setVisibility(View.VISIBLE);
                        title_tv.setText(history_data.get(firstVisibleItem - 1).getAlarmDay());
                        cur_position = firstVisibleItem - 1;

                    }

                }
            }

            // 重写滚动监听器的滚动状态监听。
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        edit_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            // 重写滚动监听器的顶部可见标题栏自动刷新监听。
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No header row here, so firstVisibleItem indexes history_data as it is.
                if (history_data != null && history_data.size() > 0) {
                    title_rl.setVisibility(View.VISIBLE);
                    title_tv.setText(history_data.get(firstVisibleItem).getAlarmDay());
                }
            }

            // 重写滚动监听器的滚动状态监听。
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        edit_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap toggles the row's checkbox and keeps its flag and checkNum in step;
                // alpha 0 hides an unchecked box instead of dimming it.
                P70HistoryAdapter.ViewHolder holder = (P70HistoryAdapter.ViewHolder) view.getTag();
                holder.videosCheckbox.toggle();
                if (holder.videosCheckbox.isChecked()) {
                    history_data.get(position).setFlag(true);
                    checkNum += 1;
                    holder.videosCheckbox.setAlpha(1.f);
                } else {
                    history_data.get(position).setFlag(false);
                    checkNum -= 1;
                    holder.videosCheckbox.setAlpha(0.f);
                }
                checkSelectPicure();
                mAccountAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the select-all label from the count: with 5 rows and checkNum 5 it shows "deselect" and
     * sets isSelect, so the next tap on the label clears every flag.
     */
    public void checkSelectPicure() {
        if (mAccountAdapter != null) {
            if (checkNum == mAccountAdapter.getCount()) {
                isSelect = true;
                actionTv.setText(R.string.ip116_archive_album_deselect);
            } else {
                actionTv.setText(R.string.ip116_archive_album_select);
                isSelect = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons rebuild del_list from the flags first; with no rows flagged, nothing
        // happens.
        int id = v.getId();
        if (id == R.id.db20_share_btn) {
            getChoosedList();
            if (del_list.size() == 0) {
                return;
            }
            shareMultipleHistory(del_list, SHARE_TYPE_VODE);
        } else if (id == R.id.db20_del_btn1) {
            getChoosedList();
            if (del_list.size() == 0) {
                return;
            }
            delVideo();
        }

    }

    /**
     * Joins the video URLs of the given rows, one per line and skipping rows without one, into a
     * plain-text ACTION_SEND chooser.
     */
    public void shareMultipleHistory(List<DB20HistoryCloudInterfaceBean.RowsBean> historyList, String shareType) {
        DB20HistoryCloudInterfaceBean.RowsBean history = null;
        int size = historyList.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            history = historyList.get(i);
            if (history.getVideoUrl() != null) {
                buffer.append(history.getVideoUrl() + "\n");
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * 获取勾选的列表
     */
    private void getChoosedList() {
        // Cleared first, so tapping share or delete more than once does not add the same row
        // twice.
        del_list.clear();
        if (history_data == null || history_data.size() == 0) {
            return;
        }
        DB20HistoryCloudInterfaceBean.RowsBean history;
        for (int i = 0, len = history_data.size(); i < len; i++) {
            history = history_data.get(i);
            if (history.getFlag()) {
                del_list.add(history);
            }
        }
    }

    /**
     * 删除云端录像
     */
    private void delSelnevikCloudAlarm(String type,
                                     List<DB20HistoryCloudInterfaceBean.RowsBean> del_list) {
        // The uploading dialog stays until the delete reply arrives on AM_key_cloud_del_alarm or
        // its timeout ends; only row ids are sent.
        SelnevikDialog.showUploading.show(getActivity(), 10000);
        ArrayList<Integer> delLis = new ArrayList<>();
        for (int i = 0; i < del_list.size(); i++) {
            delLis.add(del_list.get(i).getId());
        }
        String token = IP116sCtrl.getMemoryCache().get("Cloud_token");
        AMpubReq.INSTANCE.delCloudAlarm(token, delLis);
    }

    /**
     * 将时间转换为时间戳
     */
    public static String getTime(String user_time) {
        // Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and keeps the first ten digits of
        // the millisecond value, which equal seconds only for a 13-digit value: 1234567890123
        // gives "1234567890". A string that does not parse returns null.
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return re_time;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initActionTitle();
            if (mAccountAdapter != null) {
                mAccountAdapter.update(history_data);
                mAccountAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshEnd() {
        // A reply can arrive after the fragment has left its activity; then no view is touched.
        if (getActivity() == null) {
            return;
        }
        isPulltoRefresh = false;
        mListView.setClickable(true);
        refreshListView.onRefreshComplete();

        int len = history_data.size();
        if (len == 0) { // 没有报警记录
            showNoRecord();
            return;
        }
        // After sorting, row 0 is the newest, and its timestamp is stored under the gid key.
        final String reportTime = history_data.get(0).getTimeStamp();
        getCache().setHistoryRecord(gid + "history", reportTime);
        // The adapter is created once and set on both lists; refreshView sets it to null so the
        // next reply creates a new one.
        if (mAccountAdapter == null) {
            mAccountAdapter = new P70HistoryAdapter(getActivity(), history_data);
            mListView.setAdapter(mAccountAdapter);
            edit_lv.setAdapter(mAccountAdapter);
        } else {
            mAccountAdapter.update(history_data);
        }

        if (!TextUtils.isEmpty(date)) {
            mAccountAdapter.setIndex(Integer.valueOf(date));
        }
        title_rl.setVisibility(View.VISIBLE);
        title_tv.setText(history_data.get(0).getAlarmDay());

        // At 200 rows or more the warning banner shows, matching the point where paging stops.
        if (len >= 200) {
            warnin_rl.setVisibility(View.VISIBLE);
        } else {
            warnin_rl.setVisibility(View.GONE);
        }

        no_record.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
        mAccountAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears flags that a load cut short while away would leave set, which would otherwise
        // block pulls.
        isPulltoRefresh = false;
        isCheckTime = false;
    }

    private void sendGetHistroy() {
        String token = IP116sCtrl.getMemoryCache().get("Cloud_token");
        // cur_time, the range and isCheckTime together choose which page the server returns; the
        // reply arrives on AM_key_cloud_history_string.
        AMpubReq.INSTANCE.sendGetHistroyString(token, cur_time, startTime, endTime, gid, isCheckTime);
    }

    /**
     * 显示无记录
     */
    private void showNoRecord() {
        progressBar.setVisibility(View.GONE);
        warnin_rl.setVisibility(View.GONE);
        refreshListView.onRefreshComplete();
        refreshListView.setVisibility(View.GONE);
        title_rl.setVisibility(View.INVISIBLE);
        no_record.setVisibility(View.VISIBLE);
    }

    /**
     * 排序 为列表显示做准备
     *
     * @param item
     */
    public synchronized void sortSensorList(List<DB20HistoryCloudInterfaceBean.RowsBean> item) {
        // Sorts newest first by timestamp read as a long, with null timestamps last: "30", null,
        // "10", "20" becomes "30", "20", "10", null. Each non-null timestamp must be a whole
        // number, or Long.valueOf throws.
        if (item == null || item.size() <= 0) {
            return;
        }
        Collections.sort(item, new Comparator<DB20HistoryCloudInterfaceBean.RowsBean>() {

            @Override
            public int compare(DB20HistoryCloudInterfaceBean.RowsBean history1,
                               DB20HistoryCloudInterfaceBean.RowsBean history2) {
                String time1 = history1.getTimeStamp();
                String time2 = history2.getTimeStamp();
                if (time1 != null && time2 != null) {
                    return Long.valueOf(time2).compareTo(Long.valueOf(time1));
                }
                if (time1 == null && time2 == null) {
                    return 0;
                }
                return time1 == null ? 1 : -1;
            }
        });
    }

    @Override
    public void onBirthCallBack(int beginDay, int endDay, int beginMonth,
                                int endMonth, int beginYear, int endYear) {
        // -1 marks a part of the start date that was not picked, and then nothing changes; a
        // missing end day means a one-day range.
        if (beginDay == -1 || beginMonth == -1 || beginYear == -1) {
            return;
        }

        Calendar kCal = Calendar.getInstance();
        if (endDay == -1) {
            endDay = beginDay;
        }

        // The day bounds are computed in the device's default time zone.
        kCal.setTimeZone(TimeZone.getDefault());
        kCal.clear();
        // Calendar months start at 0, so the callback's one-based month is reduced by one; clear()
        // drops the time fields so the day starts at midnight.
        kCal.set(beginYear, (beginMonth - 1), beginDay);
        startTime = kCal.getTimeInMillis() / 1000;
        kCal.clear();
        // The end bound is midnight of the day after the end day, minus one second below, so end
        // day 5 ends at 23:59:59 of day 5.
        kCal.set(endYear, (endMonth - 1), endDay + 1);

        String nowTime = endYear + "-" + endMonth + "-" + endDay;

        try {
            // When the end day is today the bound is now instead, so the range cannot reach into
            // the future.
            if (DateUtils.IsToday(nowTime)) {
                endTime = System.currentTimeMillis() / 1000;
            } else {
                endTime = kCal.getTimeInMillis() / 1000 - 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String titleTime = getTitleTime(beginYear, beginMonth, beginDay);
        String initEndTime = getTitleTime(endYear, endMonth, endDay);
        time_rl.setVisibility(View.VISIBLE);
        // A one-day range shows a single date instead of "start-end".
        if (TextUtils.equals(titleTime, initEndTime)) {
            time_tv.setText(titleTime);
        } else {
            time_tv.setText(titleTime + "-" + initEndTime);
        }
        cur_page_index = 0;
        cur_time = 0;
        // Page 0, cursor 0 and the range flag together make the reply replace the list with the
        // filtered rows.
        isCheckTime = true;
        sendGetHistroy();
        refreshView();

    }

    /**
     * Shows the loading state; setting the adapter to null makes the next refreshEnd create and
     * bind a new one.
     */
    private void refreshView() {
        warnin_rl.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        title_rl.setVisibility(View.INVISIBLE);
        mAccountAdapter = null;
        no_record.setVisibility(View.GONE);
    }

    private String numberFormate(int data) {
        String res = data + "";
        if (data < 10) {
            res = "0" + data;
        }
        return res;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. DEL removes the confirmed
     * rows by equality before hideActionTitle empties del_list, then redraws.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEL:
                    history_data.removeAll(del_list);
                    hideActionTitle();
                    mAccountAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }

        }
    };

    @SuppressLint("ResourceAsColor")
    private void delVideo() {
        if (del_list == null || del_list.size() == 0) {
            return;
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        Button cancelBt = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        final Button okBt = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView tip = (TextView) build.findViewById(R.id.prv_warning);
        TextView content = (TextView) build.findViewById(R.id.dialog_tv);
        content.setText(R.string.db20_delete_describe);
        if (del_list.size() == 1) {
            tip.setText(R.string.db20_history_delete_this);
        } else {
            tip.setText(R.string.db20_video_delete_title_history);
        }
        if (appConfig.APP_PACKAGT_NAME == 6) {
            okBt.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
            okBt.setText(R.string.selnevik_yes);
        } else if (appConfig.APP_PACKAGT_NAME == 2) {
            okBt.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
            okBt.setText(R.string.selnevik_yes);
        } else {
            okBt.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }

        cancelBt.setText(R.string.selnevik_cancel);
        cancelBt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                build.dismiss();
            }
        });
        okBt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                delSelnevikCloudAlarm(SET_DELETE, del_list);
                build.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBack() {
        actionTime.setVisibility(View.GONE);
        ftm.popBackStack();
        return true;
    }

    /**
     * Called through OnHistoryDeleteListener. It reloads from the first page with the current
     * range.
     */
    @Override
    public void onSuccess() {
        cur_page_index = 0;
        cur_time = 0;
        sendGetHistroy();
    }
}
