/*
 * Shows and edits a list of timed arm/disarm groups, each with an on/off flag, a time, an action
 * and a set of weekdays. updateTimeGroup parses the JSON cached under the gateway id plus "timer"
 * into mTimeGroupList, and a handler message 1 refreshes the adapter and resizes the list.
 * MyAdaped binds each TimeGroup to a row, and the row listeners write edits straight back into the
 * same objects, record the touched row in groupIndex and set the isCheck flag. On the OK button or
 * onBack, sendSetSeneTime serializes the whole list and sends it under "timer", but only when
 * isCheck is set. Resuming, or any response message mentioning "timer", reloads the list and
 * clears the flag, so unsent edits are dropped.
 */
package com.selnevik.aw1fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.custom.view.SelectModePopupWindow;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.custom.view.aw1SetGroupTimeWheelPopupWindow;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * aw1-Timed group
 * 
 */
public class Aw1TimedGroupFragment extends SelnevikBaseFragment implements View.OnClickListener {
    // ----------------Property----------------
    private static final Log LOG = Log.getLog();
    /**
     * Root of the inflated layout; itinView looks up the list inside it, so it must be set before
     * itinView runs.
     */
    private View view;
    public ListView mListview;
    private MyAdaped myAdaped;
    /**
     * The single model shared by loading, the row listeners and sending. The list index is the row
     * position, the STMId and the index into groupList.
     */
    private List<TimeGroup> mTimeGroupList = new ArrayList<Aw1TimedGroupFragment.TimeGroup>();
    private RelativeLayout mTitlt_rl;
    private SelectModePopupWindow menuWindowSelectPic;// mode popupwindow
    private ImageButton actionBack;
    private TextView menuLeftName;
    private aw1SetGroupTimeWheelPopupWindow DeviceWindow;// time popupwindow
    /**
     * Row last touched by the user. UpdateWeekList, onBirthCallBack and itemsOnClick all edit
     * mTimeGroupList.get(groupIndex), so a listener must set it before any of these run.
     */
    private int groupIndex;// set group which
    private String[] groupList;// group name
    /**
     * Dirty flag. Edit listeners set it, and reloading clears it; sendSetSeneTime does nothing
     * while it is false.
     */
    private boolean isCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two calls, onEventMainThread
        // receives ResponseMessageEvent posts.
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateTimeGroup appends to the list, so it is cleared first to avoid duplicate rows;
        // resetting isCheck afterwards marks the reloaded data as unedited.
        mTimeGroupList.clear();
        updateTimeGroup();
        isCheck = false;
    }

    /**
     * Reloads when a response message text contains "timer". A null message or any other text
     * leaves the list and pending edits untouched.
     */
    public void onEventMainThread(ResponseMessageEvent event) {
        String responseMsg = event.getMsg();
        if (responseMsg != null && responseMsg.contains("timer")) {
            mTimeGroupList.clear();
            updateTimeGroup();
            isCheck = false;
        }
    }

    /**
     * Rebuilds mTimeGroupList from the cached JSON array, one TimeGroup per element, and then asks
     * the handler to refresh. An empty or missing cache entry gives an empty list.
     */
    private void updateTimeGroup() {
        String aw1Gid = getCache().getAW1Gid();
        String SubTimeSetInfo = mMemoryCache.get(aw1Gid + "timer");
        JSONArray jsonArray = null;
        if (SubTimeSetInfo != null && SubTimeSetInfo.length() != 0) {
            try {
                jsonArray = new JSONArray(SubTimeSetInfo);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    String string = jsonArray.getString(i);
                    // Each array element is read as a string and parsed again as an object. Keys
                    // other than time, en, action and cycle are ignored, and a missing key leaves
                    // that field null or 0.
                    JSONObject json = new JSONObject(string);
                    Iterator<?> it = json.keys();
                    TimeGroup timeGroup = new TimeGroup();
                    // The id is only the element's position in the array, so element 0 gets "0".
                    timeGroup.setSTMId(i + "");
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        Object value = json.get(key);
                        if (key.equals("time")) {
                            // time and en are kept as strings; a JSON number 830 becomes "830"
                            // through string concatenation.
                            timeGroup.setSTMTime(value + "");
                        } else if (key.equals("en")) {
                            timeGroup.setSTMTm_En(value + "");
                        } else if (key.equals("action")) {
                            timeGroup.setSTMAction(value + "");
                        } else if (key.equals("cycle")) {
                            // The cast requires cycle to be a JSON integer, the 7-bit weekday mask
                            // that getView decodes.
                            timeGroup.setSTMCycle((Integer) value);
                        }
                    }
                    mTimeGroupList.add(timeGroup);
                    System.out.println(i+":" + timeGroup.toString());
                }
                // The refresh is queued as message 1 rather than done inline, so the adapter is
                // notified when the handler runs.
                handler.sendEmptyMessage(1);
            } catch (JSONException e1) {
                // On a parse error, any groups added before the bad element stay in the list and
                // no refresh message is sent.
                e1.printStackTrace();
            }

        } else {
            mTimeGroupList.clear();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Message 1 is the only refresh signal. It renotifies the adapter and recomputes the list
     * height, because the height is set by hand and does not follow data changes by itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                myAdaped.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(mListview);
            }
        };
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be stored before itinView, which finds the ListView through it.
        view = inflater.inflate(R.layout.aw1_fragment_timedgroup, null);
        itinView();
        initActionTitle();
        return view;
    }

    /**
     * Configures the host activity's shared title bar, so the fragment must already be attached to
     * an activity whose layout has these ids. Both buttons use this fragment as their listener,
     * and onClick tells them apart by id.
     */
    private void initActionTitle() {
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        TextView actionTitle = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        actionTitle.setVisibility(View.VISIBLE);
        actionTitle.setTextColor(getResources().getColor(R.color.white));
        actionTitle.setText(R.string.aw1s_text_timed_armdisarm);
        actionBack.setImageResource(R.drawable.aw1c_close);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionBack.setOnClickListener(this);
        ImageButton ok_ibtn = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        ok_ibtn.setImageResource(R.drawable.aw1s_sure);
        ok_ibtn.setVisibility(View.VISIBLE);
        ok_ibtn.setOnClickListener(this);

    }

    /**
     * init view
     */
    private void itinView() {

        // Row names, indexed by list position in getView, so the list can show at most six rows.
        groupList = new String[] { getString(R.string.aw1_set_timed_group1), getString(R.string.aw1_set_timed_group2),
                getString(R.string.aw1_set_timed_group3),
                getString(R.string.aw1_set_timed_group4),
                getString(R.string.aw1_set_timed_group5), getString(R.string.aw1_set_timed_group6) };
        // The adapter reads mTimeGroupList directly, so it is empty here until updateTimeGroup
        // fills the list in onResume.
        myAdaped = new MyAdaped();
        mListview = (ListView) view.findViewById(R.id.list_record);
        mListview.setBackgroundColor(getResources().getColor(R.color.k1_set_bg));
        mListview.setAdapter(myAdaped);

    }

    @Override
    public void onClick(View v) {
        // The close button leaves without sending anything; the OK button sends (when isCheck is
        // set) and then leaves.
        switch (v.getId()) {
        case R.id.action_menuAndback:
            getFragmentManager().popBackStack();
            break;
        case R.id.action_right_right_image:
            sendSetSeneTime();
            getFragmentManager().popBackStack();
            break;
        }
    }

    @Override
    public boolean onBack() {
        // The hardware back path sends pending edits like the OK button does, then defers to the
        // base class for its return value.
        sendSetSeneTime();
        getFragmentManager().popBackStack();
        return super.onBack();
    }

    /**
     * send the timed group settings if anything changed
     */
    private void sendSetSeneTime() {
        // Nothing is sent unless a listener has marked an edit since the last load.
        if (!isCheck) {
            return;
        }
        // Every group is sent, not only the edited one, in the same key layout that
        // updateTimeGroup reads.
        JSONArray jArray = new JSONArray();

        try {
            for (int i = 0; i < mTimeGroupList.size(); i++) {
                JSONObject json = new JSONObject();
                TimeGroup timeGroup = mTimeGroupList.get(i);
                String formatTime = timeGroup.getSTMTime();
                String selectState = timeGroup.getSTMTm_En();
                String action = timeGroup.getSTMAction();
                int cycle = timeGroup.getSTMCycle();
                // Missing values fall back to time 0, en 0 and action "disarm" so that each object
                // has all four keys.
                if (formatTime == null) {
                    formatTime = 0 + "";
                }

                if (selectState == null) {
                    selectState = 0 + "";
                }

                if (action == null) {
                    action = "disarm";
                }
                // Integer.valueOf drops leading zeros: a time of "0830" set by onBirthCallBack is
                // sent as 830. A non-numeric string throws NumberFormatException, which is not
                // caught here.
                json.put("time", Integer.valueOf(formatTime));
                json.put("cycle", cycle);
                json.put("action", action);
                json.put("en", Integer.valueOf(selectState));
                jArray.put(json);
            }
            // The first argument is the current time in milliseconds narrowed to int, which keeps
            // only its low 32 bits.
            sendSetTimed((int) System.currentTimeMillis(), DateUtils.getCurrentTimeZone(), "timer", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        // Both popups are kept in fields only so they can be closed here, so neither stays on
        // screen after the fragment stops.
        if(menuWindowSelectPic !=null){
            menuWindowSelectPic.dismiss();
        }
        if(DeviceWindow !=null){
            DeviceWindow.dismiss();
        }
        super.onStop();
    }

    /**
     * Update the selected weekday of the current group
     */
    private void UpdateWeekList(int index, boolean isCheck) {
        // Both branches make the same call. setCheckResult stores the day's bit and recomputes the
        // group's cycle, and the refresh redraws the rows from that cycle.
        if (isCheck) {
            mTimeGroupList.get(groupIndex).setCheckResult(index, isCheck);
        } else {
            mTimeGroupList.get(groupIndex).setCheckResult(index, isCheck);
        }

        handler.sendEmptyMessage(1);
    }

    /**
     * set group time
     */
    public void onBirthCallBack(String hoursStr, String minutesStr) {
        // Stores the hour and minute strings concatenated, so "08" and "30" become "0830", which
        // setTimeFormat later shows as 08:30. isCheck was already set when the time field was
        // tapped.
        String Time = hoursStr + "" + minutesStr;
        mTimeGroupList.get(groupIndex).setSTMTime(Time);
        myAdaped.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(mListview);
    }

    /**
     * Operation Timed group Arm
     */
    class TimeGroup {
        /**
         * Per-row model. STMId, STMTime, STMAction and STMTm_En mirror the JSON keys as strings,
         * and STMCycle is the weekday mask.
         */
        private String STMId;
        private String STMTime;
        private String STMAction;
        private String STMTm_En;
        private int STMCycle;
        /**
         * Display form "HH:MM", written by setTimeFormat during binding and read back when the
         * time field is tapped.
         */
        private String STMFormatTime;
        /**
         * One 0/1 slot per weekday. Slot 0 is Saturday and slot 6 is Sunday, matching the checkbox
         * arrays in getView.
         */
        private int[] checkResult = new int[7];

        public String getSTMFormatTime() {
            return STMFormatTime;
        }

        public void setSTMFormatTime(String STMFormatTime) {
            this.STMFormatTime = STMFormatTime;
        }

        /**
         * Keeps STMCycle in step with the slots by reading them as binary, with slot 0 as the high
         * bit: slots 1,0,0,0,0,0,1 give "1000001", which is 65 (Saturday and Sunday).
         */
        public void setCheckResult(int index, boolean isCheck) {
            if (isCheck) {
                checkResult[index] = 1;
            } else {
                checkResult[index] = 0;
            }
            String arrayTwoStr = arrayTwoStr(checkResult);
            STMCycle = twoToTen(arrayTwoStr);

        }

        public int[] getCheckResult() {
            return checkResult;
        }

        public String getSTMId() {
            return STMId;
        }

        public void setSTMId(String sTMId) {
            STMId = sTMId;
        }

        public String getSTMTime() {
            return STMTime;
        }

        public void setSTMTime(String sTMTime) {
            STMTime = sTMTime;
        }

        public String getSTMAction() {
            return STMAction;
        }

        public void setSTMAction(String sTMAction) {
            STMAction = sTMAction;
        }

        public int getSTMCycle() {
            return STMCycle;
        }

        public void setSTMCycle(int sTMCycle) {
            STMCycle = sTMCycle;
        }

        public String getSTMTm_En() {
            return STMTm_En;
        }

        public void setSTMTm_En(String sTMTm_En) {
            STMTm_En = sTMTm_En;
        }

        @Override
        public String toString() {
            return "TimeGroup [STMId=" + STMId + ", STMTime=" + STMTime + ", STMAction=" + STMAction + ", STMCycle=" + STMCycle + "]";
        }
    }

    /**
     * Timed group list adapter
     */
    class MyAdaped extends BaseAdapter {
        /**
         * Shared between setTimeFormat and the time-field listener. The listener reloads it from
         * the tapped group before use, so the value left by the last bound row is not used.
         */
        private String mTime;

        @Override
        public int getCount() {
            return mTimeGroupList.size();
        }

        @Override
        public TimeGroup getItem(int position) {
            return mTimeGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Standard view-holder reuse: child views are found once per inflated row and cached
            // in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_fragment_set_timed_group, null);
                holder.group_switvhBtn = (SwitchButton) convertView.findViewById(R.id.group_switvhBtn_01);
                holder.modes_icon = (ImageView) convertView.findViewById(R.id.group_mode_iv_01);
                holder.modes_name = (TextView) convertView.findViewById(R.id.group_mode_name_01);
                holder.modes_time = (TextView) convertView.findViewById(R.id.group_mode_time_01);
                holder.group_mode_ly = (LinearLayout) convertView.findViewById(R.id.group_time_ly_01);
                holder.group_mode_rl = (RelativeLayout) convertView.findViewById(R.id.group_mode_01);
                holder.modes_itme_rl = (RelativeLayout) convertView.findViewById(R.id.modes_itme_rl);
                holder.sun_chBox = (CheckBox) convertView.findViewById(R.id.sun_checkBox);
                holder.mon_chBox = (CheckBox) convertView.findViewById(R.id.mon_checkBox);
                holder.tue_chBox = (CheckBox) convertView.findViewById(R.id.tue_checkBox);
                holder.wed_chBox = (CheckBox) convertView.findViewById(R.id.wed_checkBox);
                holder.thu_chBox = (CheckBox) convertView.findViewById(R.id.thu_checkBox);
                holder.fri_chBox = (CheckBox) convertView.findViewById(R.id.fri_checkBox);
                holder.sat_chBox = (CheckBox) convertView.findViewById(R.id.sat_checkBox);
                holder.sun_tv = (TextView) convertView.findViewById(R.id.sun_tv);
                holder.mon_tv = (TextView) convertView.findViewById(R.id.mon_tv);
                holder.tue_tv = (TextView) convertView.findViewById(R.id.tue_tv);
                holder.wed_tv = (TextView) convertView.findViewById(R.id.wed_tv);
                holder.thu_tv = (TextView) convertView.findViewById(R.id.thu_tv);
                holder.fri_tv = (TextView) convertView.findViewById(R.id.fri_tv);
                holder.sat_tv = (TextView) convertView.findViewById(R.id.sat_tv);
                holder.group_name = (TextView) convertView.findViewById(R.id.group);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TimeGroup timeGroup = mTimeGroupList.get(position);
            // The position must stay below six, the length of groupList.
            holder.group_name.setText(groupList[position]);
            // A null entry shows as switched off with both detail panels hidden.
            if (timeGroup == null) {
                holder.group_switvhBtn.setChecked(false);
                holder.group_mode_ly.setVisibility(View.GONE);
                holder.group_mode_rl.setVisibility(View.GONE);
                return convertView;
            }

            String TmEn = timeGroup.getSTMTm_En();
            int cycle = timeGroup.getSTMCycle();
            String time = timeGroup.getSTMTime();
            System.out.println(position + ".time:" + time);

            String actionName = timeGroup.getSTMAction();

            System.out.println(position + "--state:" + TmEn);
            // 设置开关按钮
            if (TmEn != null && TmEn.equals("1")) {
                holder.group_switvhBtn.setChecked(true);
                // Only en equal to "1" counts as on; null or any other text shows the row as off.
                holder.group_mode_ly.setVisibility(View.VISIBLE);
            } else {
                holder.group_switvhBtn.setChecked(false);
                holder.group_mode_ly.setVisibility(View.GONE);
                holder.group_mode_rl.setVisibility(View.GONE);
            }

            // set week true and false
            CheckBox[] cb_weekArr = { holder.sat_chBox, holder.fri_chBox, holder.thu_chBox, holder.wed_chBox, holder.tue_chBox, holder.mon_chBox, holder.sun_chBox };
            // Both arrays run from Saturday to Sunday, so character i of the 7-digit cycle string
            // drives day i: cycle 65 is "1000001", which checks Saturday and Sunday.
            TextView[] tv_weekArr = { holder.sat_tv, holder.fri_tv, holder.thu_tv, holder.wed_tv, holder.tue_tv, holder.mon_tv, holder.sun_tv };
            // Only values whose binary form has fewer than 8 digits get padded to 7 digits; 2
            // becomes "10" and then "0000010".
            String cyclebinary = tenTotwo(cycle);

            // Besides drawing the days, this writes each bit into the group's checkResult. A later
            // single-day edit then rebuilds the cycle from all seven days rather than from the
            // all-zero starting array.
            for (int i = 0; i < cyclebinary.length(); i++) {
                if (TextUtils.equals(cyclebinary.charAt(i) + "", "1")) {
                    cb_weekArr[i].setChecked(true);
                    tv_weekArr[i].setTextColor(getResources().getColor(R.color.white));
                    timeGroup.setCheckResult(i, true);
                } else {
                    cb_weekArr[i].setChecked(false);
                    tv_weekArr[i].setTextColor(getResources().getColor(R.color.k1_set_text1));
                    timeGroup.setCheckResult(i, false);
                }
            }
            // 设置时间格式
            setTimeFormat(holder, timeGroup, time);
            // The same three action strings are written by itemsOnClick; any other non-null value
            // hides the mode panel but keeps the icon and name already in the row.
            if (actionName != null) {
                holder.group_mode_rl.setVisibility(View.GONE);
                switch (actionName) {
                case "arm":// set arm
                    holder.modes_icon.setImageResource(R.drawable.aw1s_arm);
                    holder.modes_name.setText(getString(R.string.aw1_h_arm));
                    break;
                case "disarm":// set disarm
                    holder.modes_icon.setImageResource(R.drawable.aw1s_disarm);
                    holder.modes_name.setText(getString(R.string.aw1_h_disarm));
                    break;
                case "home":// set home arm
                    holder.modes_icon.setImageResource(R.drawable.aw1s_home);
                    holder.modes_name.setText(getString(R.string.aw1s_timed_group_home_arm));
                    break;
                }
            }

            // Opens the time wheel for this row. Setting isCheck and groupIndex here ensures the
            // time chosen later is stored in this row and sent.
            holder.modes_time.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    isCheck = true;
                    // init mTime
                    groupIndex = position;
                    // 12:00 is the fallback when the group has no formatted time yet.
                    String hours = "12";
                    String minutes = "00";

                    mTime = mTimeGroupList.get(groupIndex).getSTMFormatTime();
                    if (mTime != null && mTime.length() != 0) {
                        hours = mTime.substring(0, mTime.indexOf(":"));
                        minutes = mTime.substring(mTime.indexOf(":") + 1, mTime.length());
                        int hours_int = Integer.valueOf(hours);
                        int minutes_int = Integer.valueOf(minutes);
                        // Out-of-range values are clamped the same way setTimeFormat clamps them:
                        // hours above 24 become "24" and minutes above 59 become "00".
                        if (hours_int > 24) {
                            hours = "24";
                        }
                        if (minutes_int > 59) {
                            minutes = "00";
                        }
                    }

                    // Instantiate the popupwindow implementation
                    DeviceWindow = new aw1SetGroupTimeWheelPopupWindow(getActivity(), Aw1TimedGroupFragment.this, Integer.valueOf(hours), Integer.valueOf(minutes));
                    // This fragment is passed in alongside the starting hour and minute.
                    DeviceWindow.showAtLocation(getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

            // Opens the mode chooser preselected with the row's current mode name. The chosen
            // button is handled by itemsOnClick, which edits the row stored in groupIndex.
            holder.modes_itme_rl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isCheck = true;
                    groupIndex = position;
                    // Instantiate the popupwindow implementation
                    menuWindowSelectPic = new SelectModePopupWindow(getActivity(), itemsOnClick, holder.modes_name.getText().toString());
                    menuWindowSelectPic.showAtLocation(getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
            // Flips this row's en between "0" and "1"; any other value, including null, becomes
            // "1".
            holder.group_switvhBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch toggles en between "0" and "1". Any value other than "1",
                    // including null, becomes "1".
                    String time = mTimeGroupList.get(position).getSTMTm_En();
                    if ("1".equals(time)) {
                        mTimeGroupList.get(position).setSTMTm_En("0");
                    } else {
                        mTimeGroupList.get(position).setSTMTm_En("1");
                    }
                }
            });
            /**
             * operation SwitchButton
             */
            holder.group_switvhBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Marks the list dirty and updates the panels. group_mode_rl ends GONE in both
                    // branches, so only group_mode_ly follows the switch, and the refresh then
                    // rebinds the rows from en.
                    isCheck = true;
                    if (!isChecked) {
                        holder.group_mode_ly.setVisibility(View.GONE);
                        holder.group_mode_rl.setVisibility(View.GONE);
                    } else {
                        holder.group_mode_rl.setVisibility(View.VISIBLE);
                        holder.group_mode_ly.setVisibility(View.VISIBLE);
                        holder.group_mode_rl.setVisibility(View.GONE);
                    }

                    handler.sendEmptyMessage(1);
                }
            });

            // A CompoundButton changes its state and fires the checked-change listener before the
            // click listener. groupIndex is therefore already this row when UpdateWeekList reads
            // it. Sunday is index 6, the lowest bit, value 1.
            holder.sun_chBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateWeekList(6, holder.sun_chBox.isChecked());
                }
            });
            holder.sun_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The setChecked calls repeat the state the box already has, so they do not
                    // trigger this listener again; the real work is the dirty flag, the label
                    // colour and groupIndex.
                    isCheck = true;
                    if (isChecked) {
                        holder.sun_chBox.setChecked(true);
                        holder.sun_tv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.sun_chBox.setChecked(false);
                        holder.sun_tv.setTextColor(getResources().getColor(R.color.k1_set_text1));
                    }
                    groupIndex = position;
                }
            });

            // Monday is index 5, bit value 2.
            holder.mon_chBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateWeekList(5, holder.mon_chBox.isChecked());
                }
            });
            holder.mon_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCheck = true;
                    if (isChecked) {
                        holder.mon_chBox.setChecked(true);
                        holder.mon_tv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.mon_chBox.setChecked(false);
                        holder.mon_tv.setTextColor(getResources().getColor(R.color.k1_set_text1));
                    }
                    groupIndex = position;
                }
            });
            // Tuesday is index 4, bit value 4.
            holder.tue_chBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateWeekList(4, holder.tue_chBox.isChecked());
                }
            });
            holder.tue_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCheck = true;
                    if (isChecked) {
                        holder.tue_chBox.setChecked(true);
                        holder.tue_tv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.tue_chBox.setChecked(false);
                        holder.tue_tv.setTextColor(getResources().getColor(R.color.k1_set_text1));
                    }
                    groupIndex = position;
                }
            });
            // Wednesday is index 3, bit value 8.
            holder.wed_chBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateWeekList(3, holder.wed_chBox.isChecked());

                }
            });
            holder.wed_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCheck = true;
                    if (isChecked) {
                        holder.wed_chBox.setChecked(true);
                        holder.wed_tv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.wed_chBox.setChecked(false);
                        holder.wed_tv.setTextColor(getResources().getColor(R.color.k1_set_text1));
                    }
                    groupIndex = position;
                }
            });
            // Thursday is index 2, bit value 16.
            holder.thu_chBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UpdateWeekList(2, holder.thu_chBox.isChecked());

                }
            });
            holder.thu_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCheck = true;
                    if (isChecked) {
                        holder.thu_chBox.setChecked(true);
                        holder.thu_tv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.thu_chBox.setChecked(false);
                        holder.thu_tv.setTextColor(getResources().getColor(R.color.k1_set_text1));
                    }
                    groupIndex = position;
                }
            });
            // Friday is index 1, bit value 32.
            holder.fri_chBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateWeekList(1, holder.fri_chBox.isChecked());
                }
            });
            holder.fri_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCheck = true;
                    if (isChecked) {
                        holder.fri_chBox.setChecked(true);
                        holder.fri_tv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.fri_chBox.setChecked(false);
                        holder.fri_tv.setTextColor(getResources().getColor(R.color.k1_set_text1));
                    }
                    groupIndex = position;
                }
            });
            // Saturday is index 0, the highest of the seven bits, value 64.
            holder.sat_chBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateWeekList(0, holder.sat_chBox.isChecked());

                }
            });
            holder.sat_chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCheck = true;
                    if (isChecked) {
                        holder.sat_chBox.setChecked(true);
                        holder.sat_tv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.sat_chBox.setChecked(false);
                        holder.sat_tv.setTextColor(getResources().getColor(R.color.k1_set_text1));
                    }
                    groupIndex = position;
                }
            });

            return convertView;
        }

        /**
         * set Time Format
         */
        private void setTimeFormat(ViewHolder holder, TimeGroup timeGroup, String time) {
            // Pads the stored time to four digits and splits it into HH and MM, so "830" becomes
            // "0830" and shows as 08:30; a null time shows as 00:00.
            String timeBuf = "";
            if (time == null) {
                time = "0";
            }
            // Strings of four or more characters get no padding. For "12345", the hours are "12"
            // and the minutes are "345", which the clamp below turns into "00".
            for (int j = 0; j < 4 - time.length(); j++) {
                timeBuf += "0";
            }
            time = timeBuf + time;

            String hoursAdnMinutesStr = time.substring(0, 2);
            String hoursAdnMinutesStrDate = time.substring(2, time.length());
            // Hours above 24 show as 24, and minutes above 59 show as 00. Non-numeric digits throw
            // NumberFormatException from Integer.valueOf.
            if (hoursAdnMinutesStr.length() == 0 || Integer.valueOf(hoursAdnMinutesStr) > 24|| hoursAdnMinutesStr.length()<=1) {
                hoursAdnMinutesStr = "24";
            }
            if (hoursAdnMinutesStrDate.length() == 0 || Integer.valueOf(hoursAdnMinutesStrDate) > 59|| hoursAdnMinutesStrDate.length()<=1) {
                hoursAdnMinutesStrDate = "00";
            }

            mTime = hoursAdnMinutesStr + ":" + hoursAdnMinutesStrDate;

            holder.modes_time.setText(mTime);
            // The display form is saved on the group so the time-field listener can preset the
            // wheel with it.
            timeGroup.setSTMFormatTime(mTime);
        }

        /**
         * Caches one row's child views so recycled rows skip the findViewById calls.
         */
        class ViewHolder {
            private RelativeLayout group_mode_rl;
            private LinearLayout group_mode_ly;
            private SwitchButton group_switvhBtn;
            private RelativeLayout modes_itme_rl;
            private ImageView modes_icon;
            private TextView modes_name;
            private TextView modes_time;
            private CheckBox sun_chBox;
            private CheckBox mon_chBox;
            private CheckBox tue_chBox;
            private CheckBox wed_chBox;
            private CheckBox thu_chBox;
            private CheckBox fri_chBox;
            private CheckBox sat_chBox;
            private TextView sun_tv;
            private TextView mon_tv;
            private TextView tue_tv;
            private TextView wed_tv;
            private TextView thu_tv;
            private TextView fri_tv;
            private TextView sat_tv;
            private TextView group_name;
        }
    }

    /**
     * Joins the 0/1 slots into a binary digit string, so 0,0,0,0,0,1,0 gives "0000010".
     */
    public String arrayTwoStr(int[] arr1) {
        String st = "";
        for (int i = 0; i < arr1.length; i++) {
            st = st + arr1[i];
        }
        return st;
    }

    /**
     * Produces the 7-digit, Saturday-first day string that getView walks. A value whose binary
     * form has 8 or more digits gives an empty string, and the day loop then changes nothing.
     */
    private String tenTotwo(int result) {
        String resultstr = Integer.toBinaryString(result);
        String resultstr1 = "";
        if (resultstr.length() < 8) {
            String zero = "";
            int add_zero = 7 - resultstr.length();
            for (int i = 0; i < add_zero; i++) {
                zero += "0";
            }
            resultstr1 += zero + resultstr;
        }
        return resultstr1;
    }

    /**
     * Parses a base-2 string, so "0000010" gives 2 and "1111111" gives 127.
     */
    private int twoToTen(String result) {
        int resultInt = Integer.valueOf(result, 2);
        return resultInt;
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate, so events stop reaching this fragment once it is
        // destroyed.
        EventBusFactory.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles the mode chooser's buttons by setting the action of the row in groupIndex. An
     * unknown id only closes the popup and refreshes.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is closed first, whichever button was pressed.
            menuWindowSelectPic.dismiss();
            switch (v.getId()) {
            case R.id.btn_arm:// arm
                mTimeGroupList.get(groupIndex).setSTMAction("arm");
                break;
            case R.id.btn_homearm:
                mTimeGroupList.get(groupIndex).setSTMAction("home");
                break;
            case R.id.btn_disarm:// disarm
                mTimeGroupList.get(groupIndex).setSTMAction("disarm");
                break;
            default:
                break;
            }
            // Refreshes directly instead of through the handler, then resizes the list to the
            // rebuilt rows.
            myAdaped.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(mListview);
        }
    };

    /**
     * Sets the ListView's height to the sum of its rows so that every row is shown at once. A null
     * view or adapter leaves it unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view, so this calls getView once per row on
            // top of the normal drawing.
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both measure specs measures the row unconstrained (UNSPECIFIED),
            // giving its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            // Adds 15 pixels per row on top of the measured height.
            totalHeight += 15;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, six rows of 100 px with a 2 px
        // divider give 6 × (100 + 15) + 2 × 5 = 700.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }
}
