/*
 * Shows the accessory list of an AW1 device and lets the user add, delete, rename and reconfigure
 * its entries. onCreateView requests sensor pages from page 1. Replies arrive through the observer
 * registered in onResume and go to sensorMsg. sensorMsg fetches the next page until the finish
 * flag is "1", then walks the remote pages the same way. After every reply it re-sorts the sensor
 * and remote lists and flattens them, with header rows, into mDetectorControlList, which the
 * adapter renders. Zone and SOS changes are sent when chosen, while edited names are sent from
 * onBack. Deletions remove the row at once and queue the pid until its reply arrives.
 */
package com.norreria.aw1fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.AccesssoryBean;
import com.norreria.SelectAcControlPopupWindow;
import com.norreria.SelectAccessoryPopupWindow;
import com.norreria.SelnevikDialog;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.Log;
import com.module.aw1s.R;
import com.view.SwipeMenu.SwipeMenu;
import com.view.SwipeMenu.SwipeMenuCreator;
import com.view.SwipeMenu.SwipeMenuItem;
import com.view.SwipeMenu.SwipeMenuListView;
import com.view.pulltorefresh.SqqPullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingAccessoryFragment extends SelnevikBaseFragment implements OnClickListener {
    private static final Log LOG = Log.getLog();
    /**
     * Remote beans, filled from add replies and remote pages. A pid already present is replaced in
     * place.
     */
    private List<AccesssoryBean> mControlList = new ArrayList<>();
    /**
     * Sensor beans, filled from add replies and sensor pages. A pid already present is skipped, so
     * the first name and zone seen for it are kept.
     */
    private List<AccesssoryBean> mDetectorList = new ArrayList<>();
    /**
     * Flattened display list, rebuilt in sensorMsg's finally block and edited in place by delAcc
     * and the name, zone and SOS handlers. Rows with sensor type 100 or 101 are header markers
     * placed in front of each group that is not empty.
     */
    private List<AccesssoryBean> mDetectorControlList = new ArrayList<>();

    private SwipeMenuListView detectorALLListView;

    /**
     * The waiting or shared-setting dialog that closeDialog dismisses. showBuild and
     * SharedSettingDialog each assign a new one, so closeDialog only reaches the most recently
     * assigned dialog.
     */
    private Dialog build;
    private ImageButton actionRightEdit;
    /**
     * Zone value of the sensor whose popup was opened last. It is passed to the popup as the
     * current selection and updated when a zone is picked.
     */
    private int DectorType;

    private FragmentManager fm;
    private ImageView actionBack;
    private int delIndex;
    /**
     * FIFO of pids sent for deletion. delAcc appends to it, and each 2004 reply takes the head.
     * The synchronized wrapper makes each single add or remove atomic.
     */
    private final List<Integer> mPendingDelPids = Collections.synchronizedList(new ArrayList<Integer>());

    private boolean isChangedDector = false;
    private boolean isChangedControl = false;
    private MyDetectorAdpter myDetectorAdapter;
    /**
     * Read from the "isShared" argument. When true, the add button, the zone popup and the SOS
     * popup show the shared-setting dialog instead of sending anything.
     */
    private boolean isShared = false;

    /**
     * One-based page counters for the two fetch chains. Each chain is reset to 1 when it starts
     * and incremented after every reply whose finish flag is not "1".
     */
    private int detectorsPage = 1;
    private int controlsPage = 1;
    /**
     * Maps a pid string to the name last accepted for that pid. onBack compares each row's current
     * name with this map to decide what to send. Entries are written only when a pid is first
     * added, and delAcc removes them.
     */
    private Map<String, String> mDeviceNameMap = new HashMap<>();
    /**
     * Timeout task from showBuild. The field is static, so each showBuild call, from any instance
     * of this class, overwrites it. closeDialog cancels it.
     */
    public static AsyncTask<Void, Void, Void> thread;
    /**
     * cmd of the message parsed most recently. The UI runnable at the end of sensorMsg reads it to
     * skip a refresh when it is 2005.
     */
    int cmd;
    private SqqPullToRefreshView refreshListView;
    private LinearLayout emptyView;
    private RelativeLayout mTitlt_rl;
    private Handler mHandler = new Handler();

    /**
     * Receives messages published under "key_device_info_msg". Messages whose device id passes
     * isIP116Device are dropped first. Of the rest, only those passing isAW1Device reach
     * sensorMsg, and any others are ignored.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            String deviceId = resqMsg.getDeviceId();
            if (CGI.isIP116Device(deviceId)) {
                return;
            }
            if (CGI.isAW1Device(deviceId)) {
                LOG.e("----deviceInfoMsgObserver------");
                sensorMsg(resqMsg.getMsg());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The waiting dialog is shown before the first request, so its 15-second timeout covers
        // the initial fetch. The finally block of sensorMsg closes it after any handled reply.
        showBuild(R.string.aw1s_text_waiting);
        fm = getActivity().getSupportFragmentManager();
        if (getArguments() != null) {
            isShared = getArguments().getBoolean("isShared");
        }
        // A fresh sensor fetch always starts at page 1. Remote pages are requested only after a
        // sensor page arrives with finish "1".
        detectorsPage = 1;
        sendGetAW1AccessorySensor(detectorsPage);
        view = inflater.inflate(R.layout.aw1_fragment_setting_accessory, null);
        initView();
        initActionTitle();
        return view;
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    /**
     * Takes over the activity's shared title bar: it recolours it, sets the title and icons, and
     * routes the back and add buttons to this fragment's onClick.
     */
    private void initActionTitle() {
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));

        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        actionRightEdit.setOnClickListener(this);
        TextView actionLocalTextTitle = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        actionLocalTextTitle.setVisibility(View.VISIBLE);
        actionLocalTextTitle.setTextColor(getResources().getColor(R.color.white));
        actionLocalTextTitle.setText(R.string.aw1_set_accessory);
        actionBack.setImageResource(R.drawable.smanso_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setImageResource(R.drawable.aw1s_add01);
        actionRightEdit.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);
    }

    /**
     * Binds the list, the empty hint and the pull-to-refresh container. It also gives each swipe
     * row a single delete item.
     */
    private void initView() {
        emptyView = ((LinearLayout) view.findViewById(R.id.hint_ll));
        emptyView.setVisibility(View.GONE);

        TextView OptinalAccessories_tv = (TextView) view.findViewById(R.id.OptinalAccessories_tv);
        // The underline flag marks the optional-accessories text as a link. Its click replaces the
        // content frame in onClick.
        OptinalAccessories_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        OptinalAccessories_tv.getPaint().setAntiAlias(true);//抗锯齿
        OptinalAccessories_tv.setOnClickListener(this);
        detectorALLListView = (SwipeMenuListView) view.findViewById(R.id.swipeMenuListView);
        myDetectorAdapter = new MyDetectorAdpter(this);
        detectorALLListView.setAdapter(myDetectorAdapter);

        refreshListView = (SqqPullToRefreshView) view.findViewById(R.id.pull_to_refresh);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Every row gets one red delete item, 60 dp wide. It becomes index 0 in the menu click
            // listener.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                // set item width
                openItem.setWidth(dp2px(60));
                // set a icon
                openItem.setIcon(R.drawable.aw1s_delete);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        detectorALLListView.setMenuCreator(creator);
        // step 2. listener item click event
        detectorALLListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(final int position, SwipeMenu menu,
                                                int index) {
                        // Index 0 is the only menu item created. delAcc itself ignores header
                        // rows, so swiping a header does nothing.
                        switch (index) {
                            case 0: // del
                                delAcc(position);
                                break;
                        }
                    }
                });
        // set SwipeListener（监听按下删除按钮滑出时开始到最后时的动作）
        detectorALLListView
                .setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                    @Override
                    public void onSwipeEnd(int position) {
                    }

                    @Override
                    public void onSwipeStart(int position) {
                    }
                });
        // Refresh restarts the sensor chain at page 1 without clearing the lists. Sensor pages
        // skip pids already held and remote pages replace them, so rows are not duplicated. The
        // spinner is hidden after 2000 ms whether or not a reply has arrived.
        refreshListView.setOnRefreshListener(new SqqPullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                detectorsPage = 1;
                sendGetAW1AccessorySensor(detectorsPage);
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Handles one device reply. 2003 is the result of an add request, 2004 of a delete request,
     * and 1004 is a page of sensors or remotes. The finally block runs for every parsed reply,
     * including the early return on empty parts_num and a JSONException. It re-sorts, rebuilds the
     * display list and updates the UI.
     */
    public void sensorMsg(String msg) {

        // isCheck is true only between onResume and onStop. Replies arriving outside that span are
        // dropped before any parsing or rebuilding.
        if (!isCheck) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            cmd = jsonObject.getInt("cmd");
            Log.e("acc", "cmd:" + cmd);
            AccesssoryBean accesssoryBean;
            AccesssoryBean bean;
            // Every handled command expects a "msg" object. A missing one throws JSONException
            // here, but the finally block still runs.
            JSONObject msgObj = (JSONObject) jsonObject.get("msg");
            switch (cmd) {
                case 2003:

                    String result = msgObj.getString("result");

                    if (TextUtils.equals(result, "success")) {
                        // remote defaults to 0 when the key is absent, so such replies go to the
                        // sensor branch.
                        int remote = 0;
                        if (msgObj.has("remote"))
                            remote = msgObj.getInt("remote");

                        // new_part arrives as a JSON string, not an object, so it is parsed a
                        // second time.
                        String newPart = msgObj.getString("new_part");
                        JSONObject newPartobj = new JSONObject(newPart);

                        if (remote == 1) {
                            int pid = newPartobj.getInt("pid");
                            String name = newPartobj.getString("name");
                            int sos_sw = newPartobj.getInt("sos_sw");
                            // Compares the first 14 characters, the length of "Remote Control".
                            // For example, "Remote Control 3" becomes the localized control label
                            // followed by " 3". Shorter names are kept whole and can never match.
                            String NAme = name.length() < "Remote Control".length() ? name : name.substring(0, "Remote Control".length());
                            if (NAme.equals("Remote Control")) {
                                name = getString(R.string.aw1_set_accessory_control) + name.substring("Remote Control".length());
                            }
                            // sos_sw is passed in the position where the sensor branch passes
                            // attr. getView reads that value as the SOS on/off state for remote
                            // rows.
                            accesssoryBean = new AccesssoryBean(pid, name, sos_sw, TYPE.CTRL);
                            mControlList.add(accesssoryBean);
                            LOG.e("------2003---CTRL-");
                            mDeviceNameMap.put(pid + "", name);
                        } else {
                            int pid = newPartobj.getInt("pid");
                            String name = newPartobj.getString("name");
                            int type = newPartobj.getInt("attr");
                            int acType = newPartobj.getInt("modify");

                            // Same prefix swap with "Detector", 8 characters. "Detector12", for
                            // example, becomes the localized detector label followed by "12".
                            String NAme = name.length() < "Detector".length() ? name : name.substring(0, "Detector".length());
                            if (NAme.equals("Detector")) {
                                name = getString(R.string.aw1_set_accessory_detector) + name.substring("Detector".length());
                            }
                            accesssoryBean = new AccesssoryBean(pid, name, type, TYPE.SENSOR, acType);
                            mDetectorList.add(accesssoryBean);
                            LOG.e("------2003---SENSOR-");
                            mDeviceNameMap.put(pid + "", name);
                        }

                        // showAddResult creates a Dialog, so it is posted to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAddResult(R.string.aw1s_text_accessory_succ);
                            }
                        });

                    } else if (TextUtils.equals(result, "repeat")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAddResult(R.string.aw1s_text_accessory_repeat);
                            }
                        });
                    } else if (TextUtils.equals(result, "over")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAddResult(R.string.aw1s_text_accessory_over);
                            }
                        });
                    }
                    break;
                case 2004:
                    result = msgObj.getString("result");
                    // Replies arrive in request order, so each one belongs to the oldest pending
                    // pid.
                    Integer delPid = mPendingDelPids.isEmpty() ? null : mPendingDelPids.remove(0);
                    if (TextUtils.equals(result, "success")) {
                        if (delPid != null) {
                            // The pid is removed from both source lists because the reply does not
                            // say whether it was a sensor or a remote. If the result is not
                            // success, the source lists keep the pid. The rebuild in finally then
                            // brings back the row that delAcc removed from the display.
                            removeByPid(mDetectorList, delPid);
                            removeByPid(mControlList, delPid);
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myDetectorAdapter.notifyDataSetChanged();
                            }
                        });


                    }
                    break;
                case 1004:

                    String parts_num = msgObj.getString("parts_num");
                    String dev_type = msgObj.getString("dev_type");
                    String isFinish = msgObj.getString("finish");

                    // An empty parts_num returns without requesting another page. This ends the
                    // current fetch chain, but finally still rebuilds and closes the dialog.
                    if (TextUtils.equals(parts_num, "")) {
                        return;
                    }

                    if (TextUtils.equals(dev_type, "sensor")) {
                        String parts_data = msgObj.getString("parts_data");
                        JSONArray jsonArray = new JSONArray(parts_data);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectSub = jsonArray.getJSONObject(i);
                            int pid = objectSub.getInt("pid");
                            String name = objectSub.getString("name");
                            int type = objectSub.getInt("attr");
                            // modify is optional, and -1 marks its absence. getView's type_rl
                            // handler allows zone changes only when this value reaches modifyType
                            // as 1.
                            int mode = -1;
                            if (objectSub.has("modify"))
                                mode = objectSub.getInt("modify");
                            int name_change = objectSub.getInt("name_change");

                            // The prefix swap applies only when name_change is 0. Other values
                            // keep the device name as sent.
                            if (name_change == 0) {
                                String NAme = name.length() < "Detector".length() ? name : name.substring(0, "Detector".length());
                                if (NAme.equals("Detector")) {
                                    name = getString(R.string.aw1_set_accessory_detector) + name.substring("Detector".length());
                                }
                            }
                            boolean isCon = false;
                            for (int i2 = 0; i2 < mDetectorList.size(); i2++) {
                                if (pid == mDetectorList.get(i2).getmPid()) {
                                    isCon = true;//列表里已经包含
                                }
                            }
                            if (!isCon) {
                                accesssoryBean = new AccesssoryBean(pid, name, type, TYPE.SENSOR, mode);
                                mDetectorList.add(accesssoryBean);
                                LOG.e("------1004---SENSOR-");
                                mDeviceNameMap.put(pid + "", name);
                            }
                        }
                        // Any finish value other than "1" requests the next sensor page. "1"
                        // starts the remote chain at page 1, so every completed sensor fetch,
                        // including a refresh, is followed by a remote fetch.
                        if (!TextUtils.equals(isFinish, "1")) {
                            detectorsPage++;
                            sendGetAW1AccessorySensor(detectorsPage);
                        } else {
                            controlsPage = 1;
                            sendGetAW1AccessoryControl(controlsPage);
                        }
                    }
                    if (TextUtils.equals(dev_type, "remote")) {
                        String remotes_data = msgObj.getString("remotes_data");
                        JSONArray jsonArray = new JSONArray(remotes_data);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            bean = new AccesssoryBean();
                            JSONObject objectSub = jsonArray.getJSONObject(i);
                            int pid = objectSub.getInt("pid");
                            bean.setmPid(pid);
                            int sos_sw = objectSub.getInt("sos_sw");
                            bean.setmAcType(sos_sw);
                            // For remotes, name_change is stored as modifyType.
                            int name_change = objectSub.getInt("name_change");
                            bean.setModifyType(name_change);
                            String name = objectSub.getString("name");

                            if (name_change == 0) {
                                String NAme = name.length() < "Remote Control".length() ? name : name.substring(0, "Remote Control".length());
                                if (NAme.equals("Remote Control")) {
                                    name = getString(R.string.aw1_set_accessory_control) + name.substring("Remote Control".length());
                                }
                            }
                            bean.setmAcName(name);
                            bean.setmSenosrType(TYPE.CTRL);
                            // Every entry with this pid is overwritten by the new bean.
                            // mDeviceNameMap is updated only when no entry matched, so an existing
                            // remote keeps the map name from when it was first added.
                            boolean isReplace = false;
                            for (int i2 = 0; i2 < mControlList.size(); i2++) {
                                if (pid == mControlList.get(i2).getmPid()) {
                                    mControlList.set(i2, bean);
                                    isReplace = true;//列表里已经包含
                                }
                            }
                            if (!isReplace) {
                                mControlList.add(bean);
                                LOG.e("------1004---CTRL-");
                                mDeviceNameMap.put(pid + "", name);
                            }
                        }
                        // When finish is "1", no further request is sent and the fetch chain ends.
                        if (!TextUtils.equals(isFinish, "1")) {
                            controlsPage++;
                            sendGetAW1AccessoryControl(controlsPage);
                        }
                    }


                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Sorting happens before the rebuild, so each group appears in name order. Example:
            // sensors "B" and "A" plus remote "R" give the list [header 100, A, B, header 101, R],
            // five rows.
            Collections.sort(mDetectorList, comparator);
            Collections.sort(mControlList, comparator);
            mDetectorControlList.clear();
            final int detectorSize = mDetectorList.size();
            int controlSize = mControlList.size();

            if (detectorSize > 0) {
                // Loop index 0 adds the header, and indexes 1 to detectorSize add
                // mDetectorList.get(i - 1). This gives detectorSize + 1 rows.
                for (int i = 0; i < detectorSize + 1; i++) {
                    if (i == 0) {
                        // The fourth constructor argument is the sensor type, so 100 marks the
                        // detector header and 101 marks the control header. getItemViewType and
                        // getView recognise only these two values.
                        mDetectorControlList.add(new AccesssoryBean(0, "", 0, 100, 0));
                    } else {
                        mDetectorControlList.add(mDetectorList.get(i - 1));
                    }
                }
            }
            if (controlSize > 0) {
                for (int i = 0; i < mControlList.size() + 1; i++) {
                    if (i == 0) {
                        mDetectorControlList.add(new AccesssoryBean(0, "", 0, 101, 0));
                    } else {
                        mDetectorControlList.add(mControlList.get(i - 1));
                    }

                }
            }

            // Runs on the UI thread. It closes the waiting dialog, shows the empty hint only when
            // no rows remain, and refreshes the list. cmd is read when the runnable runs, not when
            // it was posted.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    if (mDetectorControlList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                    }
                    if (2005 != cmd) {
                        myDetectorAdapter.notifyDataSetChanged();
                    }
                }
            });

        }

    }

    /**
     * Uses a local dialog rather than the build field, so closeDialog never dismisses it. Only its
     * button does, and touches outside it are ignored.
     */
    private void showAddResult(int text) {

        final Dialog build = new Dialog(this.mContext, R.style.dialog);
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.aw1s_dialog_shared_setting);
        build.setCanceledOnTouchOutside(false);
        TextView text_content = (TextView) build.findViewById(R.id.text_content);
        text_content.setText(text);
        Button btn = (Button) build.findViewById(R.id.btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != build && build.isShowing()) {
                    build.dismiss();
                }
            }
        });
        build.show();
    }

    /**
     * Uses natural String order, which is case-sensitive, so "Zone" sorts before "alarm". A null
     * name throws NullPointerException during the sort.
     */
    Comparator<AccesssoryBean> comparator = new Comparator<AccesssoryBean>() {
        @Override
        public int compare(AccesssoryBean accesssoryBean, AccesssoryBean t1) {
            return accesssoryBean.getmAcName().compareTo(t1.getmAcName());
        }
    };
    private boolean isCheck;

    /**
     * isCheck is set before the observer is registered, so the first message delivered after
     * registration is not dropped.
     */
    @Override
    public void onResume() {
        isCheck = true;
        super.onResume();
        onLiveDataEventForever();
    }

    /**
     * Converts dp to pixels with the display density and truncates. For example, 60 dp at density
     * 2.0 gives 120 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Renders mDetectorControlList directly. Row positions are indexes into that list, so any
     * change to it must be followed by notifyDataSetChanged.
     */
    class MyDetectorAdpter extends BaseAdapter {
        protected int mposition = -1;
        private Aw1SettingAccessoryFragment fragment;
        View saveView = null;

        public MyDetectorAdpter(Fragment mContext) {
            this.fragment = (Aw1SettingAccessoryFragment) mContext;

        }

        @Override
        public int getCount() {
            return mDetectorControlList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDetectorControlList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Returns 1 for the detector header, 2 for the control header and 0 for accessory rows.
         */
        @Override
        public int getItemViewType(int i) {
//            设置每一行的类型。
            int senosrType = mDetectorControlList.get(i).getmSenosrType();

            if (senosrType == 100) {
                return 1;
            } else if (senosrType == 101) {
                return 2;
            } else {
                return 0;
            }
        }

        /**
         * Uses one layout for every row, which is why each branch sets the visibility of both the
         * header part and the item part. A recycled view may have shown either kind.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final ViewHolder viewHolder;

            if (view != null) {

                viewHolder = (ViewHolder) view.getTag();

            } else {

                view = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_set_access_itme, null);
                viewHolder = new ViewHolder();
                viewHolder.custom_rl_title = (LinearLayout) view.findViewById(R.id.custom_rl_title);
                viewHolder.del = (LinearLayout) view.findViewById(R.id.aw1_setaccess_del);
                viewHolder.del_btn = (ImageView) view.findViewById(R.id.aw1_btn_del);
                viewHolder.title = (TextView) view.findViewById(R.id.detector_tv);
                viewHolder.custom = (LinearLayout) view.findViewById(R.id.custom_rl);
                viewHolder.ac_name_ed = (EditText) view.findViewById(R.id.ac_name);
                viewHolder.type_rl = (RelativeLayout) view.findViewById(R.id.type_rl);
                viewHolder.ac_type = (ImageView) view.findViewById(R.id.type_iv);
                viewHolder.ac_sos =(ImageView) view.findViewById(R.id.type_sos);
                viewHolder.ac_sos.setVisibility(View.GONE);
                view.setTag(viewHolder);
                saveView = view;
            }
            int senosrType = mDetectorControlList.get(i).getmSenosrType();
            // Tapping a header makes its title focusable and requests focus. This pulls focus off
            // any name field being edited.
            if (senosrType != 100 && senosrType != 101) {
                viewHolder.del.setVisibility(View.VISIBLE);
            } else {

                viewHolder.custom_rl_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHolder.custom_rl_title.setFocusable(true);
                        viewHolder.custom_rl_title.setFocusableInTouchMode(true);
                        viewHolder.custom_rl_title.requestFocus();
                        viewHolder.custom_rl_title.findFocus();
                    }
                });

                viewHolder.del.setVisibility(View.GONE);

            }

            // Header rows return here, so no delete, name or type listeners are attached to them.
            if (senosrType == 100) {
                viewHolder.custom.setVisibility(View.GONE);
                viewHolder.custom_rl_title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(R.string.aw1_set_accessory_wireless_detector);
                viewHolder.del.setVisibility(View.GONE);
                return view;
            }
            if (senosrType == 101) {
                viewHolder.custom.setVisibility(View.GONE);
                viewHolder.custom_rl_title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(R.string.aw1_set_accessory_control);
                viewHolder.del.setVisibility(View.GONE);
                return view;
            }
            viewHolder.del.setVisibility(View.VISIBLE);
            viewHolder.custom.setVisibility(View.VISIBLE);
            viewHolder.custom_rl_title.setVisibility(View.GONE);
            // Stores the pid in the holder so a text watcher can check that row i still belongs to
            // this pid before writing a name.
            viewHolder.deviceID = mDetectorControlList.get(i).getmPid() + "";
            String deviceName = mDetectorControlList.get(i).getmAcName();
            int acType = mDetectorControlList.get(i).getmAcType();
            int sensorType = mDetectorControlList.get(i).getmSenosrType();
            int modifyType = mDetectorControlList.get(i).getModifyType();
            // 设备名称设置
            viewHolder.ac_name_ed.setText(deviceName);

            // For a remote, acType 1 shows the SOS-on image and any other value shows SOS-off. For
            // a sensor, acType 0 to 3 selects one of the four zone images.
            if (sensorType == TYPE.CTRL) {
                viewHolder.ac_type.setVisibility(View.GONE);
                viewHolder.ac_sos.setVisibility(View.VISIBLE);
                if (acType == 1) {
                    viewHolder.ac_sos.setImageResource(R.drawable.aw1s_soson);
                } else {
                    viewHolder.ac_sos.setImageResource(R.drawable.aw1s_sosoff);
                }
            } else if (sensorType == TYPE.SENSOR) {
                viewHolder.ac_sos.setVisibility(View.GONE);
                viewHolder.ac_type.setVisibility(View.VISIBLE);
                switch (acType) {
                    case 0:
                        viewHolder.ac_type.setImageResource(R.drawable.aw1s_24zone);
                        break;
                    case 1:
                        viewHolder.ac_type.setImageResource(R.drawable.aw1s_normalzone);
                        break;
                    case 2:
                        viewHolder.ac_type.setImageResource(R.drawable.aw1s_homezone);
                        break;
                    case 3:
                        viewHolder.ac_type.setImageResource(R.drawable.aw1s_delayzone);
                        break;
                }
            }


            // i is the position at bind time. delAcc removes that position from the display list
            // and queues its pid.
            viewHolder.del_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // delAcc queues the pid as well, so the 2004 reply maps back to this accessory.
                    delIndex = i;
                    delAcc(i);
                }
            });
            final View itemView = view;
            // On the Done action, focus moves to the row container and the keyboard is hidden.
            // Returning false lets the default handling of the action continue.
            viewHolder.ac_name_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        viewHolder.custom.setFocusable(true);
                        viewHolder.custom.setFocusableInTouchMode(true);
                        viewHolder.custom.requestFocus();
                        viewHolder.custom.findFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
                    }
                    return false;
                }
            });

            viewHolder.ac_name_ed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.ac_name_ed.setFocusable(true);
                    viewHolder.ac_name_ed.setFocusableInTouchMode(true);
                    viewHolder.ac_name_ed.requestFocus();
                    viewHolder.ac_name_ed.findFocus();
                }
            });
            // Without this removal, a recycled EditText would keep watchers bound to earlier
            // positions.
            if (viewHolder.nameWatcher != null) {
                viewHolder.ac_name_ed.removeTextChangedListener(viewHolder.nameWatcher);
            }
            viewHolder.nameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String name = editable.toString();
                    if (name != null) {
                        if (i < mDetectorControlList.size()) {
                            if (mDetectorControlList.get(i) != null) {
                                // The old watcher is still attached when setText runs above. By
                                // then, however, deviceID already holds the new pid, so the old
                                // watcher's check fails and the name is not written to the old
                                // position.
                                if (viewHolder.deviceID.equals(mDetectorControlList.get(i).getmPid() + ""))
                                    mDetectorControlList.get(i).setmAcName(name);
                            }
                        }
                    }
                }
            };
            viewHolder.ac_name_ed.addTextChangedListener(viewHolder.nameWatcher);
            // In shared mode this only shows the shared dialog. A sensor row opens the zone popup
            // only when its modifyType is 1. A remote row opens the SOS popup, which is created
            // once and reused afterwards.
            viewHolder.type_rl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShared) {
                        SharedSettingDialog();
                    } else {
                        if (mDetectorControlList.get(i).getmSenosrType() == TYPE.SENSOR) {
                            if (modifyType != 1) {
                                return;
                            }
                            dectorIndex = i;
                            DectorType = mDetectorControlList.get(i).getmAcType();
                            menuWindowSelectPic = new SelectAccessoryPopupWindow(getActivity(), dectorItemsOnClick, DectorType);
                            menuWindowSelectPic.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM
                                    | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            controlIndex = i;
                            if (menuWindowSelectCon == null)
                                menuWindowSelectCon = new SelectAcControlPopupWindow(getActivity(), controlItemsOnClick);
                            menuWindowSelectCon.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM
                                    | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            private LinearLayout custom_rl_title;
            private LinearLayout custom;
            private LinearLayout del;
            private ImageView del_btn;
            private TextView title;
            private String deviceID;
            private EditText ac_name_ed;
            private TextWatcher nameWatcher;
            private ImageView ac_type;
            private RelativeLayout type_rl;

            private ImageView ac_sos;

            public void refreshModeImage(int mode){
                ac_type.setImageResource(mode);
            }
        }
    }

    /**
     * Values stored as a bean's sensor type. The header markers 100 and 101 lie outside them.
     */
    public class TYPE {
        public static final int SENSOR = 0;
        public static final int CTRL = 1;
    }

    /**
     * Root view from onCreateView. initView looks its children up, and onBack uses its window
     * token to hide the keyboard.
     */
    private View view;

    private SelectAccessoryPopupWindow menuWindowSelectPic;
    /**
     * Positions of the rows whose popups are open. The popup listeners write to
     * mDetectorControlList at these positions, so the list must not shift between opening a popup
     * and choosing an option.
     */
    private int controlIndex;
    private int dectorIndex;

    /**
     * Maps the chosen option to zone value 0 to 3, stores it on the row and sends the altered bean
     * unless isShared is set. An unrecognised id leaves the zone unchanged but still sends and
     * refreshes.
     */
    private View.OnClickListener dectorItemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {

            menuWindowSelectPic.dismiss();
            int id = v.getId();
            if (id == R.id.rl_hour_zone) {
                mDetectorControlList.get(dectorIndex).setmAcType(0);
                DectorType = 0;
            } else if (id == R.id.rl_normal_zone) {
                mDetectorControlList.get(dectorIndex).setmAcType(1);
                DectorType = 1;
            } else if (id == R.id.rl_home_zone) {
                mDetectorControlList.get(dectorIndex).setmAcType(2);
                DectorType = 2;
            } else if (id == R.id.rl_delay_zone) {
                mDetectorControlList.get(dectorIndex).setmAcType(3);
                DectorType = 3;
            }
            isChangedDector = true;
            if (!isShared) {
                sendSetAW1AlterAccessory(mDetectorControlList.get(dectorIndex));
            }
            myDetectorAdapter.notifyDataSetChanged();
        }
    };
    private SelectAcControlPopupWindow menuWindowSelectCon;
    /**
     * rl_sos_on stores 1 and rl_sos_off stores 0 on the row. Both branches of the detector-size
     * check send the same bean.
     */
    private View.OnClickListener controlItemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {

            menuWindowSelectCon.dismiss();
            int id = v.getId();
            if (id == R.id.rl_sos_on) {
                mDetectorControlList.get(controlIndex).setmAcType(1);
            } else if (id == R.id.rl_sos_off) {
                mDetectorControlList.get(controlIndex).setmAcType(0);
            }
            isChangedControl = true;
            if (!isShared) {
                if (mDetectorList.size() == 0) {
                    sendSetAW1AlterAccessory(mDetectorControlList.get(controlIndex));
                } else {
                    sendSetAW1AlterAccessory(mDetectorControlList.get(controlIndex));
                }
            }
            myDetectorAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The add button sends sendSetAW1AddAccessory(1) and shows a waiting dialog. That dialog's
     * cancel button sends sendSetAW1AddAccessory(0). The optional-accessories link replaces the
     * content frame and pushes the change onto the back stack.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_right_right_image) {
            if (isShared) {
                SharedSettingDialog();
            } else {
                sendSetAW1AddAccessory(1);
                showBuild(R.string.aw1s_text_trigger_acc);
            }
        } else if (id == R.id.action_menuAndback) {
            onBack();

        } else if (id == R.id.OptinalAccessories_tv) {
            Fragment mFragment = null;
            OptionalAccessoriesFragment fragment = new OptionalAccessoriesFragment();
            mFragment = fragment;
            FragmentManager fm = this.fm;
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, mFragment);
            ft.addToBackStack(null);
            ft.commit();


        }

    }

    /**
     * Starts a task that sleeps 15 seconds. If the dialog then held in the build field is still
     * showing, the task dismisses it and shows the timeout message. closeDialog cancels the task
     * with interruption, which ends the sleep early and skips onPostExecute. The task starts
     * before build is reassigned, so it checks whichever dialog is current when it finishes.
     */
    private void showBuild(int textID) {
        thread = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(15000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (build.isShowing() && null != build && build.isShowing()) {
                    build.dismiss();
                    SelnevikDialog.showMessageDialog(getActivity(), R.string.chaoshi);
                    if (thread != null)
                        thread.cancel(true);
                }
            }
        }.execute();
        build = new Dialog(this.mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.aw1s_dialog_progressbar);
        build.setCanceledOnTouchOutside(false);
        TextView text = (TextView) build.findViewById(R.id.login_wifi_others);
        text.setText(textID);
        ProgressBar step3_progressBar = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        step3_progressBar.setVisibility(View.VISIBLE);
        // The cancel button sends sendSetAW1AddAccessory(0) for every waiting dialog, including
        // the ones shown for loading and deleting.
        Button btn = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
                sendSetAW1AddAccessory(0);
            }
        });
    }

    /**
     * Header rows are ignored. For any other row it shows the waiting dialog, removes the row from
     * the display list and drops its map entry. The pid is queued before the request goes out, so
     * the reply always finds it. The source lists change only when a success reply arrives.
     */
    private void delAcc(final int i) {
        int senosrType = mDetectorControlList.get(i).getmSenosrType();
        if (senosrType == 100 || senosrType == 101) {
            return;
        }
        showBuild(R.string.aw1s_text_waiting);
        delIndex = i;
        int pid = mDetectorControlList.get(i).getmPid();
        mDetectorControlList.remove(i);
        myDetectorAdapter.notifyDataSetChanged();
        mDeviceNameMap.remove(pid + "");
        mPendingDelPids.add(pid);
        sendSetAW1DelAccessory(pid);
    }

    /**
     * Iterates backwards so that removing an element does not shift indexes still to be visited.
     * Every match is removed, not just the first.
     */
    private void removeByPid(List<AccesssoryBean> list, int pid) {
        for (int k = list.size() - 1; k >= 0; k--) {
            if (list.get(k).getmPid() == pid) {
                list.remove(k);
            }
        }
    }

    /**
     * Clears isCheck, closes the waiting dialog (which also cancels its timeout task), dismisses
     * the zone popup and unregisters the observer. Replies from this point on are lost.
     */
    @Override
    public void onStop() {
        isCheck = false;
        super.onStop();
        closeDialog();
        if (menuWindowSelectPic != null)
            menuWindowSelectPic.dismiss();
        onLiveDataEventRemove();
    }

    /**
     * The timeout task is cancelled only when a showing dialog is dismissed. An already-hidden
     * dialog leaves the task running.
     */
    private void closeDialog() {
        if (null != build && build.isShowing()) {
            build.dismiss();
            if (thread != null)
                thread.cancel(true);
        }
    }

    /**
     * Assigns into build so that closeDialog, run from its button, dismisses it.
     */
    private void SharedSettingDialog() {
        build = new Dialog(this.mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.aw1s_dialog_shared_setting);
        build.setCanceledOnTouchOutside(false);
        TextView text_content = (TextView) build.findViewById(R.id.text_content);
        text_content.setText(R.string.aw1s_text_accessory_shared);
        Button btn = (Button) build.findViewById(R.id.btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    /**
     * Sends every accessory row whose pid has no map entry, or whose name differs from the mapped
     * one. Example: a row with pid 7 and name "Door", with the map holding "7" mapped to "Front",
     * is sent. It then hides the keyboard, pops the back stack and returns true to mark the back
     * action as handled.
     */
    @Override
    public boolean onBack() {
        if (mDetectorControlList != null) {
            if (mDetectorControlList.size() != 0) {
                for (int i = 0; i < mDetectorControlList.size(); i++) {
                    int senosrType = mDetectorControlList.get(i).getmSenosrType();
                    if (senosrType != 100 && senosrType != 101) {
                        if (mDetectorControlList.get(i) != null && mDetectorControlList.get(i).getmAcName() != null) {
                            if (mDeviceNameMap.get(mDetectorControlList.get(i).getmPid() + "") == null) {
                                sendSetAW1AlterAccessory(mDetectorControlList.get(i));
                            } else if (!mDetectorControlList.get(i).getmAcName().equals(mDeviceNameMap.get(mDetectorControlList.get(i).getmPid() + ""))) {
                                sendSetAW1AlterAccessory(mDetectorControlList.get(i));
                            }
                        }
                    }
                }
            }
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏软键盘

        fm.popBackStack();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
