/*
 * Shows the cloud alarm history for the current device (gid) as a pull-to-refresh list, with a
 * date-range filter, multi-select share and delete, and a playback screen for each item.
 * sendGetHistroy asks AMpubReq for a page using the cursor cur_time, the range startTime..endTime
 * and the isCheckTime flag. The reply arrives later as a JSON string on a LiveDataBus key, and
 * cloudHistroyObserver handles it. The observer parses the JSON with Gson, sorts the rows newest
 * first, and either replaces or extends history_data according to cur_page_index. refreshEnd then
 * binds one HistoryAdapter to both the normal list and the edit list. Deleting goes from row flags
 * to del_list, then to a confirm dialog and delCloudAlarm, and a "200" reply posts DEL to remove
 * the rows locally. Both observers are registered in onResume and removed in onStop, so replies
 * are handled only between those two calls.
 */
package com.prisaTec.fragment;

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
import android.view.WindowManager;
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
import com.base.utils.LogCtrl;
import com.google.gson.Gson;
import com.module.prisaTec.R;
import com.prisaTec.DateUtils;
import com.prisaTec.SelnevikDialog;
import com.prisaTec.ToastUtil;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.adapter.HistoryAdapter;
import com.prisaTec.bean.DB20HistoryCloudInterfaceBean;
import com.prisaTec.inter.OnHistoryDeleteListener;
import com.prisaTec.view.DB20Calender;
import com.prisaTec.view.ICalenderCallback;
import com.prisaTec.wdb70Ctrl;
import com.view.slipview.PullToRefreshBase;
import com.view.slipview.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * The ICalenderCallback side receives the range picked in DB20Calender through onBirthCallBack.
 * The OnHistoryDeleteListener side receives onSuccess from the playback fragment this screen
 * opens.
 */
public class DB20HistoryFragment extends DB20BaseFragment implements ICalenderCallback,OnHistoryDeleteListener {
    private static final LogCtrl LOG = LogCtrl.getLog();

    private TextView actionTv;
    private TextView title_tv;
    private TextView time_tv;
    private TextView no_record;
    private TextView nametitle;

    private ImageButton actionBack;
    private ImageButton actionTime;
    private ImageButton actionEdit;
    private ImageButton del_ib;
    private ImageButton share_ib;
    private ImageButton warn_close;

    private ImageView time_iv;

    private Handler mHandler = new Handler();

    private View view;
    private FragmentManager ftm;

    private ListView edit_lv;
    private ListView mListView;

    private String date;
    private String email;
    private String pwd;

    private int index;
    private int cur_AlarmCount;
    private int AlarmCount;
    private int yearMonthIndex = 0;
    /**
     * Data index of the first visible row in the pull list, kept by its scroll listener. The edit
     * button uses it so the edit list opens at the same place.
     */
    private int cur_position = 0;
    /**
     * Number of rows whose flag is set. checkSelectPicure compares it with the adapter's count to
     * decide whether every row is selected.
     */
    private int checkNum=0;
    private ArrayList<Integer> alarmList;

    byte event  = 0x00;
    byte status = 0x00;


    /**
     * Blocks a second pull from starting while one is in progress. It is set in onRefresh and
     * cleared in refreshEnd, in the NO_RECORD handler, in onResume and in each early exit of
     * onRefresh.
     */
    private boolean isPulltoRefresh = false;
    private boolean is_warning = false, startThread;
    private boolean isEdit = false;
    /**
     * True while "select all" is in effect. ActionRightText toggles it, and checkSelectPicure
     * recomputes it after single taps.
     */
    private boolean isSelect=false;
    /**
     * True while a pull-up (load more) request is pending. Only then does a reply with count "0"
     * post NO_RECORD.
     */
    private boolean isGetMoreRecord = false;

    private RelativeLayout warnin_rl;
    private RelativeLayout time_rl;
    private RelativeLayout title_rl;
    private RelativeLayout shareanddel;

    /**
     * True while a calendar range is active. It is passed with each request, set in
     * onBirthCallBack, and cleared when the range bar is closed or in onResume.
     */
    private Boolean isCheckTime = false;

    private AlarmManager mDreamcatcherManager;
    private PullToRefreshListView refreshListView;
    private ProgressBar progressBar;
    private Toast toast;
    private Dialog build;

    /**
     * Fragment tag used to find an already-added playback fragment before creating a new one.
     */
    private static final String CLOUD_HISTORY = "cloud_history";

    private DB20Calender menuWindow;
    private long startdate, enddate;

    /**
     * Message code for the handler: remove the deleted rows after the server accepted the delete.
     */
    private static final int DEL = 0;
    //没有历史记录
    protected static final int NO_RECORD = 2;

    /**
     * Paging cursor sent with each request. It is 0 for the first page; for "load more" it becomes
     * the id of the last row, so a list whose last row has id 57 asks for the page after 57.
     */
    private long cur_time;
    /**
     * Zero means the next reply replaces history_data, and any other value means it is appended.
     * Pull-down, the calendar, range reset and onSuccess set it to 0, and each pull-up adds one.
     */
    private int cur_page_index;
    /**
     * Range bounds in seconds since the epoch. initTime sets them to 0 and the current time, and
     * onBirthCallBack sets them to the chosen days.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * These start at -1 and are handed to DB20Calender each time it opens.
     */
    private int mBeginDay = -1;
    private int mBeginYear = -1;
    private int mEndDay = -1;
    private int mBeginMonth = -1;
    private int mEndMonth = -1;
    private int mEndYear = -1;
    private String SET_HAVEREAD = "set_rd";
    private String SET_DELETE = "set_rm";

    /**
     * One adapter shared by mListView and edit_lv, so both lists show the same rows and flags.
     * refreshView sets it to null so that the next refreshEnd builds a fresh one.
     */
    private HistoryAdapter mAccountAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be inflated before initView looks them up. initTime must run before
        // sendGetHistroy so the first request covers 0..now. history_data is still empty at this
        // point, so showActionTitle returns at its first check.
        view = inflater.inflate(R.layout.db20_frag_history, null);
        ftm = getActivity().getSupportFragmentManager();
        email = wdb70Ctrl.getCache().getUsername();
        pwd = wdb70Ctrl.getCache().getPassword();
        showActionTitle();
        showMainBottom();
        initActionTitle();
        initView();
        hideBottomHistory();
        initTime();
        sendGetHistroy();
        return view;
    }

    /**
     * observeForever is not tied to the lifecycle, so each registration must be matched by
     * onLiveDataEventRemove (called from onStop). Otherwise the observers outlive the screen and
     * hold this fragment.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_cloud_del_alarm", String.class).observeForever(cloudDelAlarmObserver);
        LiveDataBus.get("AM_key_cloud_history_string", String.class).observeForever(cloudHistroyObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_cloud_del_alarm", String.class).removeObserver(cloudDelAlarmObserver);
        LiveDataBus.get("AM_key_cloud_history_string", String.class).removeObserver(cloudHistroyObserver);
    }

    private void initTime() {
        // A start of 0 together with an end of "now" is the unfiltered range used for the default
        // list.
        startTime = 0;
        Calendar calendar = Calendar.getInstance();
        this.endTime = calendar.getTimeInMillis() / 1000;
        // Resetting the cursor makes the next request fetch the first page.
        this.cur_time = 0;
    }

    /**
     * Builds the calendar bar text. The date field holds a format index read from the memory
     * cache: 0 gives year/month/day, 1 gives month/day/year, and 2 gives day/month/year. Null,
     * empty or -1 keeps the year/month/day form. Month and day are padded to two digits by
     * num2String.
     */
    private String getTitleTime(int year, int month, int day) {
        String s_month = num2String(month);
        String s_day = num2String(day);
        String format1 = year + "/" + s_month + "/" + s_day;

        List<String> forms = new ArrayList<>();
        forms.add(year + "/" + s_month + "/" + s_day);
        forms.add(s_month + "/" + s_day + "/" + year);
        forms.add(s_day + "/" + s_month + "/" + year);

        if (date != null && !date.isEmpty()) {
            // date must parse as an int, and any index other than -1 must be 0, 1 or 2 for
            // forms.get to succeed.
            int index = Integer.valueOf(date);
            if (index != -1) {
                format1 = forms.get(index);
            }
        }

        return format1;
    }

    /**
     * Pads single-digit values with a leading zero: 7 becomes "07", and 12 stays "12".
     */
    private String num2String(int num) {
        String day;
        day = num + "";
        if (num < 10) {
            day = "0" + day;
        }
        return day;
    }

    /**
     * The bar buttons belong to the activity's shared layout, not this fragment's view. That is
     * why they are looked up through getActivity() and why onHiddenChanged runs this again when
     * the screen returns from playback. Reading date here also keeps the display format in step
     * with the cache.
     */
    private void initActionTitle() {

        date = wdb70Ctrl.getMemoryCache().get(gid + "date_format");
        setActionTitle();
        RelativeLayout actionTitle = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        actionBack = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        actionTime = (ImageButton) getActivity().findViewById(R.id.db20_action_right_left_image);
        nametitle = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);

        nametitle.setText(R.string.db20_history);
        nametitle.setVisibility(View.VISIBLE);

        actionTime.setImageResource(R.drawable.de20_history_calender);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionBack.setVisibility(View.VISIBLE);
        actionTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new calendar is built on every tap with the current bounds. Passing this
                // fragment as the callback routes the chosen range to onBirthCallBack.
                menuWindow = new DB20Calender(getActivity(), DB20HistoryFragment.this, mBeginDay, mBeginMonth, mBeginYear, mEndDay, mEndMonth, mEndYear);
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.db20mainRelayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        actionEdit = (ImageButton) getActivity().findViewById(R.id.db20_action_right_right_image);
        actionEdit.setImageResource(R.drawable.de20_history_edit);
        actionTv = (TextView) getActivity().findViewById(R.id.db20_action_right_right_text);
        actionEdit.setVisibility(View.VISIBLE);
        actionTv.setVisibility(View.GONE);
        actionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                              		/* 编辑按钮点击 */
                // The edit list has no pull header, so cur_position (already a data index) can be
                // used as is. showActionTitle then toggles edit mode.
                edit_lv.setSelection(cur_position);
                showActionTitle();

            }
        });
        actionTv.setTextColor(getResources().getColor(R.color.white));
        actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRightText();
            }
        });
    }

    /*
     * 全选和全不选
     */
    public void ActionRightText() {
        if (history_data != null && history_data.size() != 0) {
            isSelect = !isSelect;
            if(!isSelect){
                actionTv.setText(R.string.pt180_archive_album_select);
                for (int i = 0; i < history_data.size(); i++) {
                    if (history_data.get(i).getFlag()) {
                        history_data.get(i).setFlag(false);
                    }
                }
                checkNum=0;
            }else{
                actionTv.setText(R.string.pt180_archive_album_deselect);
                for (int i = 0; i < history_data.size(); i++) {
                    if (!history_data.get(i).getFlag()) {
                        history_data.get(i).setFlag(true);
                        checkNum++;
                    }
                }
            }

            if(mAccountAdapter!=null){
                mAccountAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void hideActionTitle() {

        if (isEdit) {
            if (mAccountAdapter != null) {
                mAccountAdapter.hideCheckbox();
            }

            isEdit = false;
        }
        del_list.clear();
        showMainBottom();
        hideEditListview();

        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionTime.setVisibility(View.VISIBLE);
        actionEdit.setVisibility(View.VISIBLE);
        actionTv.setVisibility(View.GONE);
        shareanddel.setVisibility(View.GONE);
    }

    /**
     * Shows the edit list in place of the pull list. Because they share one adapter, only the
     * checkboxes differ.
     */
    private void showEditListView() {
        edit_lv.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        if (mAccountAdapter != null) {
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

        // With no rows there is nothing to edit, so neither the mode nor the bar changes.
        if(history_data==null || history_data.size()==0)
            return;
        isEdit = !isEdit;
        for (int i = 0; i < history_data.size(); i++) {
            if(history_data.get(i).getFlag()){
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
        actionTv.setText(R.string.pt180_archive_album_select);
        if(isEdit){
            shareanddel.setVisibility(View.VISIBLE);
            hideMainBottom();
        }
    }

    private void initView() {

        time_rl = (RelativeLayout) view.findViewById(R.id.db20_history_search_time_rl);
        time_tv = (TextView) view.findViewById(R.id.db20_history_search_time_tv);
        time_iv = (ImageView) view.findViewById(R.id.db20_history_search_time_iv);
        time_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the range bar drops the filter. It resets the paging and the 0..now
                // range, shows the spinner in place of the list, then requests the first page.
                time_rl.setVisibility(View.GONE);
                isCheckTime = false;
                cur_page_index = 0;

                initTime();
                refreshView();
                sendGetHistroy();
            }
        });


        edit_lv = (ListView) view.findViewById(R.id.db20_history_lv);
        shareanddel = (RelativeLayout) view.findViewById(R.id.db20_shareanddel);
        share_ib = (ImageButton) view.findViewById(R.id.db20_share_btn);
        del_ib = (ImageButton) view.findViewById(R.id.db20_del_btn1);
        share_ib.setOnClickListener(this);
        del_ib.setOnClickListener(this);

        no_record = (TextView) view.findViewById(R.id.db20_history_no_record);
        title_rl = (RelativeLayout) view.findViewById(R.id.db20_title_rl);
        title_tv = (TextView) view.findViewById(R.id.db20_title_tv);
        title_rl.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) view.findViewById(R.id.db20_progressBar);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.db20_PullToRefresh_lv);
        refreshListView.setVisibility(View.GONE);
        warnin_rl = (RelativeLayout) view.findViewById(R.id.db20_warning_prompt_rl);
        warn_close = (ImageButton) view.findViewById(R.id.db20_cloes_btn);
        warn_close.setColorFilter(getResources().getColor(R.color.black));
        warn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                is_warning = false;
                warnin_rl.setVisibility(View.GONE);
            }
        });
        mListView = refreshListView.getRefreshableView();
        // Taps stay disabled until the first reply reaches refreshEnd or NO_RECORD, so rows cannot
        // be opened while the list is loading.
        mListView.setClickable(false);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Position 0 is the pull header, so data index = position - 1. Positions past the
                // data (such as a footer) are ignored.
                if (position == 0 || position > history_data.size()) {
                    return;
                }

                DB20HistoryCloudInterfaceBean.RowsBean item = history_data
                        .get(position - 1);
                String videofileName = item.getVideoUrl();
                String sensorType = item.getItemEvent();
                String timeStamp = item.getTimeStamp();
                int alarmId = item.getId();

                String title = item.getAlarmDay() + " " + item.getAlarmTime();
                // Taps on rows whose item event is "16", "20" or "21" do nothing. Other rows open
                // playback only when they have both a video URL and an image URL.
                if (!"16".equals(sensorType) && !"20".equals(sensorType) && !"21".equals(sensorType)) {
                    if (item != null && videofileName != null && item.getImgUrl() != null) {

                        FragmentTransaction fragmentTransaction = ftm.beginTransaction();
                        // An already-added playback fragment is reused. In that case only
                        // setAlarmVideoPlayData is applied and no transaction is committed.
                        DB20CloudHistoryPlayFragment fragment = (DB20CloudHistoryPlayFragment) ftm.findFragmentByTag(CLOUD_HISTORY);
                        if (fragment == null || !fragment.isAdded()) {
                            fragment = new DB20CloudHistoryPlayFragment();
                            fragment.setTitle(title);
                            fragment.setUrl(videofileName);
                            fragment.setTimeStamp(timeStamp);
                            fragment.setItemEvent(sensorType);
                            fragment.setItemAlarmId(alarmId);
                            fragment.setHistoryData(history_data, position - 1);
                        }

                        fragment.setAlarmVideoPlayData(item.getCloudDay());
                        if (!fragment.isAdded()) {
                            fragment.setTitle(title);
                            fragment.setUrl(videofileName);
                            fragment.setTimeStamp(timeStamp);
                            fragment.setItemEvent(sensorType);
                            fragment.setItemAlarmId(alarmId);
                            fragment.setHistoryData(history_data, position - 1);
                            fragment.setOnHistoryDeleteListener(DB20HistoryFragment.this);
                            // Hiding this fragment instead of replacing it keeps the list and
                            // scroll state. Back pops the transaction, and onHiddenChanged(false)
                            // then restores the action bar.
                            fragmentTransaction.hide(DB20HistoryFragment.this);
                            // Registering this fragment as the delete listener lets a delete in
                            // playback call onSuccess, which reloads the list.
                            fragmentTransaction.add(R.id.db20_frame, fragment, CLOUD_HISTORY);
                            fragmentTransaction
                                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // 下边这句使用后，按back返回。
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    } else {
                        // One Toast instance is reused, so repeated taps show a single toast
                        // instead of queuing many.
                        if (toast == null) {
                            toast = Toast.makeText(getActivity(), R.string.db20_no_alarm_video, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                        }
                        toast.show();
                    }
                }
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A second pull while one is in progress returns at once and leaves the running
                // request alone.
                if (isPulltoRefresh) {
                    return;
                }

                isPulltoRefresh = true;
                mListView.setClickable(false);
                // Refresh type 1 (pull down) reloads from the first page. The adapter is created
                // or refreshed right away with the current rows, and the reply later replaces them
                // through refreshEnd.
                if (refreshListView.getRefreshType() == 1) {
                    cur_page_index = 0;
                    cur_time = 0;
                    sendGetHistroy();
                    warnin_rl.setVisibility(View.GONE);

                    if (mAccountAdapter == null) {
                        mAccountAdapter = new HistoryAdapter(getActivity(), history_data);
                        mListView.setAdapter(mAccountAdapter);
                        edit_lv.setAdapter(mAccountAdapter);
                    } else {
                        mAccountAdapter.update(history_data);
                        mAccountAdapter.notifyDataSetChanged();
                    }

                    if (!TextUtils.isEmpty(date)) {
                        mAccountAdapter.setIndex(Integer.valueOf(date));
                    }

                    isGetMoreRecord = false;
                } else if (refreshListView.getRefreshType() == 2) {
                    isGetMoreRecord = true;
                    if (history_data.size() > 0) {

                        // A last row without a timestamp ends the pull without sending a request.
                        if (TextUtils.isEmpty(history_data.get(history_data.size() - 1).getTimeStamp())) {
                            refreshListView.onRefreshComplete();
                            isPulltoRefresh = false;
                            return;
                        }

                        cur_time = history_data.get(history_data.size() - 1).getId();

                        // Loading stops at 200 rows. With 200 or more, the spinner ends and no
                        // request is sent; refreshEnd shows the warning banner at the same size.
                        // cur_page_index still increases in both cases.
                        if (history_data.size() < 200) {
                            sendGetHistroy();
                        } else {
                            refreshListView.onRefreshComplete();
                            isPulltoRefresh = false;
                        }

                        cur_page_index++;
                    } else {
                        refreshListView.onRefreshComplete();
                        isPulltoRefresh = false;
                    }
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The date bar is hidden while the header (firstVisibleItem 0) is on screen, and
                // otherwise shows the day of the top row.
                if (history_data != null && history_data.size() > 0) {
                    if (firstVisibleItem == 0) {
                        title_rl.setVisibility(View.INVISIBLE);
                    } else {
                        title_rl.setVisibility(View.VISIBLE);
                        // firstVisibleItem counts the pull header as well, so firstVisibleItem - 1 is the data
                        // index. When firstVisibleItem is 0 the header is showing and the date bar is hidden.
                        title_tv.setText(history_data.get(firstVisibleItem - 1).getAlarmDay());
                        cur_position = firstVisibleItem - 1;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

        });

        edit_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The edit list has no header, so firstVisibleItem is the data index itself and
                // the date bar always shows.
                if (history_data != null && history_data.size() > 0) {
                    title_rl.setVisibility(View.VISIBLE);
                    title_tv.setText(history_data.get(firstVisibleItem).getAlarmDay());
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });


        // Positions map straight to history_data because this list has no header. Toggling the
        // holder's checkbox, then mirroring it in the row flag and checkNum, keeps the selection
        // consistent after recycling. Alpha 1 or 0 shows or hides the box.
        edit_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryAdapter.ViewHolder holderss = (HistoryAdapter.ViewHolder) view.getTag();
                holderss.videosCheckbox.toggle();

                if (holderss.videosCheckbox.isChecked()) {
                    history_data.get(position).setFlag(true);
                    checkNum++;
                    holderss.videosCheckbox.setAlpha(1f);
                } else {
                    history_data.get(position).setFlag(false);
                    checkNum--;
                    holderss.videosCheckbox.setAlpha(0f);
                }
                // Re-evaluates the select/deselect label after each tap, so ticking the last
                // unticked row turns the action into "deselect".
                checkSelectPicure();
                mAccountAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Every row counts as selected when checkNum equals the adapter's count. For example, 3 ticked
     * out of 3 sets isSelect and shows "deselect", and 2 out of 3 shows "select".
     */
    public void checkSelectPicure() {

        if (mAccountAdapter != null) {
            if (checkNum == (mAccountAdapter.getCount())) {
                isSelect = true;
                actionTv.setText(R.string.pt180_archive_album_deselect);
            } else {
                actionTv.setText(R.string.pt180_archive_album_select);
                isSelect = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.db20_share_btn) {
            getChoosedList();
            if (del_list.size() == 0)
                return;

            shareMultipleHistory(del_list, SHARE_TYPE_VODE);
        } else if (id == R.id.db20_del_btn1) {
            getChoosedList();
            if (del_list.size() == 0)
                return;
            delVideo();
        }

    }

    /**
     * 分享多选历史记录
     *
     * @param chooseList 已选项列表
     * @param shareType  分享类型
     */
    public void shareMultipleHistory(List<DB20HistoryCloudInterfaceBean.RowsBean> chooseList, String shareType) {

        int count = chooseList.size();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < count; i++) {
            DB20HistoryCloudInterfaceBean.RowsBean dbHistoryItemBean = chooseList.get(i);
            if (dbHistoryItemBean.getVideoUrl() != null) {
                sb.append(dbHistoryItemBean.getVideoUrl() + "\n");
            }
        }

            Intent mIntentBase = new Intent();
            mIntentBase.setAction(Intent.ACTION_SEND);
            mIntentBase.setType("text/plain");
            mIntentBase.putExtra(Intent.EXTRA_TEXT, sb.toString());
            startActivity(Intent.createChooser(mIntentBase, ""));

    }

    /**
     * 获取已选项列表
     */
    private void getChoosedList() {
        del_list.clear();

        if(history_data==null || history_data.size()==0){
            return;
        }

        int count = history_data.size();
        for (int i = 0; i < count; i++) {
            DB20HistoryCloudInterfaceBean.RowsBean dbHistoryItemBean = history_data.get(i);
            if (dbHistoryItemBean.getFlag()) {
                del_list.add(dbHistoryItemBean);
            }
        }
    }

    /**
     * The rows in display order. The adapter and the playback fragment are given this same list
     * object, and replies replace or extend it in place.
     */
    private List<DB20HistoryCloudInterfaceBean.RowsBean> history_data = new ArrayList<>();
    /**
     * Rows picked for sharing or deleting. getChoosedList fills it, delVideo and sendSetHistory
     * read it, and the DEL handler removes these rows from history_data.
     */
    private List<DB20HistoryCloudInterfaceBean.RowsBean> del_list = new ArrayList<>();

    /**
     * Handles the delayed messages on the main thread. DEL removes the deleted rows using each
     * row's equals, leaves edit mode and redraws. NO_RECORD ends a load-more that returned nothing
     * and shows the "no more records" toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEL:
                    history_data.removeAll(del_list);
                    hideActionTitle();
                    mAccountAdapter.notifyDataSetChanged();
                    break;
                case NO_RECORD:
                    LOG.e("DDDD selnevik_sd_record_tips===");
                    refreshListView.onRefreshComplete();
                    isPulltoRefresh = false;
                    isGetMoreRecord = false;
                    mListView.setClickable(true);
                    ToastUtil.showToast(getActivity(), R.string.db20_history_no_more_records);
                    break;
            }
        }
    };

    /**
     * Shows the uploading dialog, then sends the ids of the given rows to delCloudAlarm with the
     * cached cloud token. The result arrives later on "AM_key_cloud_del_alarm", and only a "200"
     * there closes the dialog.
     */
    private void sendSetHistory(String ops, List<DB20HistoryCloudInterfaceBean.RowsBean> del_list) {
        SelnevikDialog.showUploading.show(getContext(), 10000);

        ArrayList<Integer> idLst = new ArrayList<>();
        for (int i = 0; i < del_list.size(); i++) {
            int id = del_list.get(i).getId();
            idLst.add(id);
        }
        String Cloud_token = wdb70Ctrl.getMemoryCache().get("Cloud_token");
        AMpubReq.INSTANCE.delCloudAlarm(Cloud_token, idLst);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and keeps the first ten digits of the
     * millisecond value, which turns 1600000000000 into "1600000000" seconds. It returns null when
     * parsing fails.
     */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long l;
        try {
            l = sdfs.parse(user_time).getTime();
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
            showMainBottom();

            if (mAccountAdapter != null) {
                mAccountAdapter.update(history_data);
                mAccountAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Applies a finished history reply to the screen. The getActivity() check drops replies that
     * arrive after the fragment has left its activity. An empty list switches to the no-record
     * view.
     */
    private void refreshEnd() {
        if (getActivity() == null) {
            return;
        }

        isPulltoRefresh = false;
        mListView.setClickable(true);
        refreshListView.onRefreshComplete();
        int si = history_data.size();
        if (si == 0) {
            showNoRecord();
            return;
        }

        // 更新cache里面最新一条记录的时间
        String start_stamp = history_data.get(0).getTimeStamp();
        // history_data is sorted newest first, so index 0 holds the latest timestamp that is
        // stored for this device.
        wdb70Ctrl.getCache().setHistoryRecord(gid + "history", start_stamp);

        // The adapter is null on first load and after refreshView, so a new one is built and
        // attached to both lists. Otherwise it is only given the rows again.
        if (mAccountAdapter == null) {
            mAccountAdapter = new HistoryAdapter(getActivity(), history_data);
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

        // A list of 200 or more rows shows the warning banner; that is also the size at which
        // pull-up stops asking for more.
        if (si >= 200) {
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
        isPulltoRefresh = false;
        isCheckTime = false;
        onLiveDataEventForever();
    }


    /**
     * Only sends the request. The rows arrive asynchronously through cloudHistroyObserver, which
     * reads cur_page_index to decide whether to replace or append.
     */
    private void sendGetHistroy() {
        String cloudToken = wdb70Ctrl.getMemoryCache().get("Cloud_token");
        AMpubReq.INSTANCE.sendGetHistroyString(cloudToken, cur_time, startTime, endTime, gid, isCheckTime);
    }


    /**
     * Hides the list, the spinner, the banner and the date bar, then shows the "no record" text.
     * It is used when the list is empty and when a reply status is not 200.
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
     * Sorts the given list in place, newest timestamp first. A null or empty list is left
     * unchanged. Only the rows of a single reply are sorted here, before they are added to
     * history_data.
     */
    public synchronized void sortSensorList(
            List<DB20HistoryCloudInterfaceBean.RowsBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        Collections.sort(list, new Comparator<DB20HistoryCloudInterfaceBean.RowsBean>() {
            @Override
            public int compare(DB20HistoryCloudInterfaceBean.RowsBean lhs,
                               DB20HistoryCloudInterfaceBean.RowsBean rhs) {
                String lhsTimeStamp = lhs.getTimeStamp();
                String rhsTimeStamp = rhs.getTimeStamp();
                if (!TextUtils.isEmpty(lhsTimeStamp) && !TextUtils.isEmpty(rhsTimeStamp)) {
                    // Timestamps are numeric strings compared as longs. A later timestamp sorts
                    // before an earlier one, and equal timestamps compare as 0. Rows without a
                    // timestamp sort after rows that have one.
                    return Long.valueOf(rhsTimeStamp).compareTo(Long.valueOf(lhsTimeStamp));
                }
                // Reached when one or both timestamps are empty: two empty values compare as 0,
                // and an empty lhs sorts after a non-empty rhs.
                return TextUtils.isEmpty(lhsTimeStamp) ? (TextUtils.isEmpty(rhsTimeStamp) ? 0 : 1) : -1;

            }
        });
    }


    /**
     * 筛选查询
     */

    @Override
    public void onBirthCallBack(int startDay, int endDay, int startMonth, int endMonth, int startYear, int endYear) {
        // Without a full start date nothing changes. A missing end day falls back to the start
        // day.
        if (startDay == -1 || startMonth == -1 || startYear == -1) {
            return;
        }

        Calendar current_time = Calendar.getInstance();
        LOG.e("current_time = " + current_time.getTimeInMillis() / 1000);

        if (endDay == -1) {
            endDay = startDay;
        }

        // 加时区
        current_time.setTimeZone(TimeZone.getDefault());
        current_time.clear();
        current_time.set(startYear, startMonth - 1, startDay);
        startTime = current_time.getTimeInMillis() / 1000;

        current_time.clear();
        // endDay + 1 relies on Calendar's lenient rollover, so the last day of a month moves into
        // the first day of the next. If IsToday throws, endTime keeps its previous value.
        current_time.set(endYear, endMonth - 1, endDay + 1);
        String currentTime = endYear + "-" + endMonth + "-" + endDay;
        try {
            if (DateUtils.IsToday(currentTime)) {
                endTime = System.currentTimeMillis() / 1000;
            } else {
                endTime = current_time.getTimeInMillis() / 1000 - 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String startTitle = getTitleTime(startYear, startMonth, startDay);
        String endTitle = getTitleTime(endYear, endMonth, endDay);

        time_rl.setVisibility(View.VISIBLE);
        // A one-day range shows a single date; otherwise the bar shows start-end.
        if (TextUtils.equals(startTitle, endTitle)) {
            time_tv.setText(startTitle);
        } else {
            time_tv.setText(startTitle + "-" + endTitle);
        }

        // Resets paging so the reply replaces the list, and marks the range as active. refreshView
        // swaps in the spinner and drops the adapter until the reply arrives.
        cur_page_index = 0;
        cur_time = 0;
        isCheckTime = true;
        sendGetHistroy();
        refreshView();
    }


    /**
     * Puts the screen into the loading state. Setting the adapter to null makes the next
     * refreshEnd build a new one.
     */
    private void refreshView() {
        warnin_rl.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        title_rl.setVisibility(View.INVISIBLE);
        mAccountAdapter = null;
        no_record.setVisibility(View.GONE);
    }

    private String numberFormate(int time) {
        String s_time;
        s_time = time + "";
        if (time < 10) {
            s_time = "0" + s_time;
        }
        return s_time;
    }

    @SuppressLint("ResourceAsColor")
    private void delVideo() {
        if (del_list == null || del_list.size() == 0)
            return;
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, //宽度
                WindowManager.LayoutParams.MATCH_PARENT);//高度
        window.setContentView(R.layout.db20_dialog_custom);

        RelativeLayout rl_bg = (RelativeLayout) build.findViewById(R.id.dialog_background);
        TextView remind_tv = (TextView) build.findViewById(R.id.remind_text);
        if (del_list.size() == 1) {
            remind_tv.setText(R.string.db20_history_delete_this);
        } else {
            remind_tv.setText(R.string.db20_history_delete_title);
        }
        TextView content_tv = (TextView) build.findViewById(R.id.content_text);
        content_tv.setText(R.string.db20_delete_describe);
        rl_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
        Button cancel = (Button) build.findViewById(R.id.custom_dialog_cancel);
        Button ok = (Button) build.findViewById(R.id.custom_dialog_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                build.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSetHistory(SET_DELETE, del_list);
                build.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        hideActionTitle();
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only "200" closes the uploading dialog and posts DEL 200 ms later. Any other value is
     * ignored here.
     */
    private Observer<String> cloudDelAlarmObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String data) {
            String status = data;
            if (status.equals("200")) {
                SelnevikDialog.showUploading.close();
                handler.sendEmptyMessageDelayed(DEL, 200);
            }
        }
    };
    @Override
    public boolean onBack() {
       ((DB20MainActivity)getActivity()).startFragment(DB20MainActivity.ID_DB20_LIVEVIDEO);
        return true;
    }

    /**
     * Handles a history reply. With status 200, page 0 clears the old rows before the sorted rows
     * are appended. Any other status shows the no-record view.
     */
    private Observer<String> cloudHistroyObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String data) {
            LOG.e("-----cloudHistroyObserver--gid-"+gid+"---data---"+data);
            if (data != null) {
                Gson gson = new Gson();
                DB20HistoryCloudInterfaceBean historyCloudInterfaceBean = gson.fromJson(data, DB20HistoryCloudInterfaceBean.class);
                int status = historyCloudInterfaceBean.getStatus();
                String count = historyCloudInterfaceBean.getCount();
                if (200 == status) {
                    if (cur_page_index == 0) {
                        history_data.clear();
                    }
                    // An empty page during load-more posts NO_RECORD 500 ms later, which shows the
                    // toast; refreshEnd still runs right away on the unchanged rows.
                    if (count.equals("0") && isGetMoreRecord) {
                        handler.sendEmptyMessageDelayed(NO_RECORD, 500);
                    }
                    List<DB20HistoryCloudInterfaceBean.RowsBean> rows = historyCloudInterfaceBean.getRows();
                    sortSensorList(rows);
                    history_data.addAll(rows);
                    refreshEnd();
                } else {
                    showNoRecord();
                }
            } else {
                refreshEnd(); // a failed request (null): the pull's spinner ends, the rows stay
            }
        }
    };
    @Override
    public void onSuccess() {
        // Called by OnHistoryDeleteListener, for example after a delete in the playback screen:
        // reloads the first page of the current range, as a pull-down does, so the reply replaces
        // the list.
        cur_page_index = 0;
        cur_time = 0;
        sendGetHistroy();
    }
}
