/*
 * Shows and edits the accessories paired with an alarm panel: detectors and remote controls, each
 * in its own headed section of one list. onCreateView opens a waiting dialog and asks for the
 * first sensor page, and onEvent(ResponseMessageEvent) parses JSON replies by cmd. It pages
 * through sensors until finish is "1", then through remotes, and after every reply rebuilds the
 * flat row list mDetectorControlList from mDetectorList and mControlList. The inner adapter draws
 * that flat list, and its rows let the user rename, change the zone or SOS setting, and delete;
 * add and delete replies come back through onEvent. Replies are only acted on between onResume and
 * onStop.
 */
package com.selnevik.aw1fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.custom.fastlistview.FastListView;
import com.selnevik.custom.view.SelectAcControlPopupWindow;
import com.selnevik.custom.view.SelectAccessoryPopupWindow;
import com.selnevik.database.AccesssoryBean;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingAccessoryFragment extends SelnevikBaseFragment implements View.OnClickListener, FastListView.FreshOrLoadListener {
    private View view;
    private RelativeLayout mTitlt_rl;
    private ImageButton actionRightEdit;
    private ImageView actionBack;
    /**
     * Flat row index of the row being deleted, shared by the delete button, delAcc and the cmd
     * 2004 reply, which maps it back into mDetectorList or mControlList.
     */
    private int delIndex;
    private FragmentManager fm;
    /**
     * Remote-control beans gathered from add replies and remote pages. They are kept apart from
     * the detectors so that onEvent can rebuild the flat list with a header in front of each
     * section.
     */
    private List<AccesssoryBean> mControlList = new ArrayList<AccesssoryBean>();
    private List<AccesssoryBean> mDetectorList = new ArrayList<AccesssoryBean>();
    /**
     * Rows the adapter actually shows: an optional detector header, the detectors, an optional
     * control header, then the controls. Positions in this list are what every click handler
     * stores.
     */
    private List<AccesssoryBean> mDetectorControlList = new ArrayList<AccesssoryBean>();
    private MyDetectorAdpter myDetectorAdapter;
    /**
     * Set in onResume and cleared in onStop. onEvent drops every reply while it is false, so no
     * dialogs or view updates happen while the fragment is stopped.
     */
    private boolean isCheck;
    private boolean isChangedDector = false;
    private boolean isChangedControl = false;
    private SelectAccessoryPopupWindow menuWindowSelectPic;
    private SelectAcControlPopupWindow menuWindowSelectCon;
    /**
     * Command code of the last parsed reply. The UI runnable posted from onEvent's finally block
     * reads it to decide whether to refresh the adapter.
     */
    int cmd;
    private Dialog build;
    private boolean isShared = false;
    /**
     * Holds the at most one bean whose name was edited but not yet sent. It is static, so initView
     * resets it on each new view and delAcc clears it.
     */
    private static AccesssoryBean updateDevice;
    /**
     * Row positions saved when a zone or SOS popup opens, so the popup's click listener knows
     * which bean to change.
     */
    private int dectorIndex;
    private int controlIndex;
    /**
     * Page counters for the sensor and remote queries. Each starts at 1 and is advanced in onEvent
     * while the reply's finish flag is not "1".
     */
    private int detectorsPage = 1;
    private int controlsPage = 1;
    private int DectorType;
    private LinearLayout emptyView;
    private FastListView fastListview;
    /**
     * Last edited text keyed by flat row position. It is cleared when the lists are reloaded, and
     * mapRemovePosition shifts its keys when a row is deleted.
     */
    private Map<Integer, String> nameMap = new HashMap<>();
    private Handler mHandler = new Handler();
    /**
     * Static handle on the running 15 second timeout task of the waiting dialog. closeDialog
     * cancels it when the dialog is dismissed early.
     */
    public static AsyncTask<Void, Void, Void> thread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for bus events so that both onEvent overloads are called; onDestroy undoes
        // this.
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The waiting dialog is shown before the first sensor query, so the user sees progress
        // until the reply's finally block closes it or the 15 second timeout fires.
        showBuild(R.string.aw1s_text_waiting);
        fm = getActivity().getSupportFragmentManager();
        if (getArguments() != null)
            isShared = getArguments().getBoolean("isShared");
        // Starts the paged load. The follow-up pages and the switch to remotes are driven from
        // onEvent, not from here.
        sendGetAW1AccessorySensor(detectorsPage);
        view = inflater.inflate(R.layout.aw1_fragment_setting_accessory, null);
        initView();
        initActionTitle();
        return view;
    }

    private void initActionTitle() {
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        actionRightEdit.setOnClickListener(this);
        TextView textView = ((TextView) getActivity().findViewById(R.id.action_center_title_name));
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(R.string.aw1_set_accessory);
        actionBack.setImageResource(R.drawable.aw1s_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setImageResource(R.drawable.aw1s_add01);
        actionRightEdit.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);
    }


    /**
     * Binds the list and its empty-state view. Clearing updateDevice and nameMap first keeps edits
     * made on an earlier view from being sent again or matched to new rows.
     */
    private void initView() {
        updateDevice = null;
        nameMap.clear();
        fastListview = (FastListView) view.findViewById(R.id.aw1_setaccessory_listview);
        emptyView = ((LinearLayout) view.findViewById(R.id.hint_ll));
        emptyView.setVisibility(View.GONE);
        myDetectorAdapter = new MyDetectorAdpter(this);
        fastListview.setAdapter(myDetectorAdapter);
        fastListview.setSupportSwipe(false);
        fastListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        fastListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the touched row in the list view. The row touch and edit listeners in
                // getView do the same, so the list always knows which row is active.
                fastListview.setPosition(position);
            }
        });
        fastListview.setFreshOrLoadListener(this);
    }

    @Override
    public void onNeedFresh() {
        // Pull-to-refresh waits one second, resets both page counters to 1, sends the first sensor
        // query again and empties the cached lists. Pages arriving afterwards therefore rebuild
        // the lists from scratch instead of being skipped as duplicates.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                detectorsPage = 1;
                controlsPage = 1;
                sendGetAW1AccessorySensor(detectorsPage);
                freshData();
            }
        }, 1000);
    }

    @Override
    public void onNeedLoad() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Loading more only reports completion. All paging is driven by the finish flag in
                // the cmd 1004 replies, so a scroll-to-load never asks for more data.
                load_data();
            }
        }, 1000);
    }

    /**
     * 模拟刷新数据
     */
    public void freshData() {
        // Empties both source lists and the edit map before telling the list the refresh is done.
        // The flat row list stays as it is until the next reply rebuilds it.
        nameMap.clear();
        mDetectorList.clear();
        mControlList.clear();
        fastListview.noticeFreshDone(true, false);
    }

    /**
     * 模拟加载数据
     */
    public void load_data() {
        fastListview.noticeLoadDone(true, false);
        new Thread() {
            @Override
            public void run() {
                super.run();
            }
        }.start();
    }

    public void onEvent(ResponseMessageEvent event) {
        // Replies that arrive while the fragment is stopped are dropped entirely, including the
        // rebuild in the finally block.
        if (!isCheck) {
            return;
        }
        String msg = event.getMsg();
        try {
            JSONObject json = new JSONObject(msg);
            // A reply has the shape {"cmd": int, "msg": object}. A missing key or a wrong type
            // throws JSONException, which skips the rest of the switch but still runs the finally
            // block.
            cmd = json.getInt("cmd");
            Log.e("acc", "cmd:" + cmd);
            JSONObject m = (JSONObject) json.get("msg");
            switch (cmd) {
                // Add reply: result is "success", "repeat" or "over". Only "success" adds a bean;
                // any other result value shows no message.
                case 2003://添加accessory 回调
                    // Any add reply may change positions, so edit text keyed by the old positions
                    // is dropped.
                    nameMap.clear();
                    String chenggong = m.getString("result");
                    if (TextUtils.equals(chenggong, "success")) {
                        int remote = 0, pid = 0, modify = 0;
                        String name = "";
                        // remote defaults to 0 when the key is missing, so such a reply is treated
                        // as a detector.
                        if (m.has("remote")) remote = m.getInt("remote");
                        String newpart = m.getString("new_part");
                        // new_part holds a JSON object encoded as a string, so it is parsed a
                        // second time.
                        JSONObject mm = new JSONObject(newpart);
                        if (remote == 1) {
                            pid = mm.getInt("pid");
                            name = mm.getString("name");
                            int sos_sw = mm.getInt("sos_sw");
                            // A default name starting with "Remote Control" has that prefix
                            // replaced by the localized control label. For example, "Remote
                            // Control 2" becomes the label followed by " 2".
                            String s = name.substring(0, 14);
                            if (s.equals("Remote Control")) {
                                name = name.substring(14);
                                name = getString(R.string.aw1_set_accessory_control) + name;
                            }
                            // The fourth argument 1 marks the bean as a control row. Detectors get
                            // 0 below, and the header markers use 100 and 101.
                            mControlList.add(new AccesssoryBean(pid, name, sos_sw, 1));
                        } else {
                            pid = mm.getInt("pid");
                            name = mm.getString("name");
                            int attr = mm.getInt("attr");
                            modify = mm.getInt("modify");
                            String s = name.substring(0, 8);
                            if (s.equals("Detector")) {
                                name = name.substring(8);
                                name = getString(R.string.aw1_set_accessory_detector) + name;
                            }
                            mDetectorList.add(new AccesssoryBean(pid, name, attr, 0, modify));
                        }
                        // Dialogs must be built on the main thread, so the result dialog is posted
                        // with runOnUiThread rather than shown straight from the event handler.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAddResult(R.string.aw1s_text_accessory_succ);
                            }
                        });
                    } else if (TextUtils.equals(chenggong, "repeat")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAddResult(R.string.aw1s_text_accessory_repeat);
                            }
                        });
                    } else if (TextUtils.equals(chenggong, "over")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAddResult(R.string.aw1s_text_accessory_over);
                            }
                        });
                    }
                    break;
                // Delete reply: on success the deleted flat row is mapped back into its source
                // list, using the row layout built in the finally block.
                case 2004://删除accessory 回调
                    String result = m.getString("result");
                    if (TextUtils.equals(result, "success")) {
                        // With D detectors, rows 1..D are detectors and row D+1 is the control
                        // header, so any row above D is a control. For example, with D = 3, row 6
                        // maps to control index 6 - 2 - 3 = 1.
                        if (delIndex > mDetectorList.size()) {
                            if (mDetectorList.size() > 0) {
                                mControlList.remove(delIndex - 2 - mDetectorList.size());
                            } else {
                                mControlList.remove((delIndex - 1));
                            }
                        } else {
                            // Rows 1..D are detectors, so row r is detector r - 1, with the
                            // detector header at row 0.
                            mDetectorList.remove(delIndex - 1);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (delIndex < mDetectorControlList.size()) {
                                    mDetectorControlList.remove(mDetectorControlList.get(delIndex));
                                }
                                myDetectorAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                // Query reply for one page. An empty parts_num means there is nothing to parse on
                // this page, and no further page is requested.
                case 1004: //获取 accessory 回调
                    String num = m.getString("parts_num");
                    String devtype = m.getString("dev_type");
                    String finish = m.getString("finish");
                    if (!TextUtils.equals(num, "")) {
                        if (TextUtils.equals(devtype, "sensor")) {
                            String parts_data = m.getString("parts_data");
                            JSONArray array = new JSONArray(parts_data);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                int pid = jsonObject.getInt("pid");
                                String name = jsonObject.getString("name");
                                int attr = jsonObject.getInt("attr");
                                int modify = -1;
                                // modify defaults to -1 when the key is missing. That value is
                                // neither 1, which the zone popup needs, nor 0.
                                if (jsonObject.has("modify")) modify = jsonObject.getInt("modify");
                                int name_change = jsonObject.getInt("name_change");
                                // name_change 0 marks a default device name. Only then is the
                                // English "Detector" prefix swapped for the localized label, so
                                // names set by the user are kept as typed.
                                if (name_change == 0) {
                                    String df = name.substring(0, 8);
                                    if (df.equals("Detector")) {
                                        name = name.substring(8);
                                        name = getString(R.string.aw1_set_accessory_detector) + name;
                                    }
                                }
                                //首先判断是否重复
                                boolean repeat = false;
                                // Detectors with a known pid are skipped, so the first copy wins.
                                // This matters when a page is delivered again after a refresh.
                                for (int j = 0; j < mDetectorList.size(); j++) {
                                    if (pid == mDetectorList.get(j).getmPid()) {
                                        repeat = true;
                                    }
                                }
                                if (!repeat) {
                                    mDetectorList.add(new AccesssoryBean(pid, name, attr, 0, modify));
                                }
                            }
                            // Any finish value other than "1" asks for the next sensor page. Once
                            // sensors are finished the remote paging starts at controlsPage, so
                            // remotes always load after all detectors.
                            if (!TextUtils.equals(finish, "1")) {
                                detectorsPage++;
                                sendGetAW1AccessorySensor(detectorsPage);
                            } else {
                                sendGetAW1AccessoryControl(controlsPage);
                            }
                        }

                        if (TextUtils.equals(devtype, "remote")) {
                            String remotes_data = m.getString("remotes_data");
                            JSONArray array = new JSONArray(remotes_data);
                            for (int i = 0; i < array.length(); i++) {
                                AccesssoryBean accesssoryBean = new AccesssoryBean();
                                JSONObject jsonObject = array.getJSONObject(i);
                                int pid = jsonObject.getInt("pid");
                                int sos_sw = jsonObject.getInt("sos_sw");
                                // For remotes, name_change is stored as the modify type. It also
                                // decides, as for detectors, whether the default name prefix is
                                // localized.
                                int modify = jsonObject.getInt("name_change");
                                accesssoryBean.setmPid(pid);
                                accesssoryBean.setmAcType(sos_sw);
                                accesssoryBean.setModifyType(modify);
                                String name = jsonObject.getString("name");
                                if (modify == 0) {
                                    String df = name.substring(0, 14);
                                    if (df.equals("Remote Control")) {
                                        name = name.substring(14);
                                        name = getString(R.string.aw1_set_accessory_control) + name;
                                    }
                                }
                                accesssoryBean.setmAcName(name);
                                accesssoryBean.setmSenosrType(1);
                                boolean repeat = false;
                                // Unlike detectors, a remote with a known pid replaces the stored
                                // bean, so the latest SOS setting and name are used.
                                for (int j = 0; j < mControlList.size(); j++) {
                                    if (pid == mControlList.get(j).getmPid()) {
                                        mControlList.set(j, accesssoryBean);
                                        repeat = true;
                                    }
                                }
                                if (!repeat) {
                                    mControlList.add(accesssoryBean);
                                }
                            }
                            // Remote pages continue until finish is "1". Nothing follows the last
                            // page.
                            if (!TextUtils.equals(finish, "1")) {
                                controlsPage++;
                                sendGetAW1AccessoryControl(controlsPage);
                            }
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after every accepted reply, even after a JSON error. The flat rows are rebuilt
            // from both source lists. For example, 2 detectors and 1 control give [header 100, d0,
            // d1, header 101, c0], which is 5 rows.
            final List<AccesssoryBean> rows = new ArrayList<AccesssoryBean>();
            int sizeDecotctor = mDetectorList.size();
            int sizeControl = mControlList.size();
            if (sizeDecotctor > 0) {
                for (int i = 0; i < sizeDecotctor + 1; i++) {
                    if (i == 0) {
                        rows.add(new AccesssoryBean(0, "", 0, 100, 0));
                    } else {
                        rows.add(mDetectorList.get(i - 1));
                    }
                }
            }
            if (sizeControl > 0) {
                for (int i = 0; i < mControlList.size() + 1; i++) {
                    if (i == 0) {
                        rows.add(new AccesssoryBean(0, "", 0, 101, 0));
                    } else {
                        rows.add(mControlList.get(i - 1));
                    }
                }
            }
            // The shared list is swapped on the main thread so the adapter never sees a half-built
            // list. The waiting dialog is closed here, and the empty view replaces the list when
            // there are no rows.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDetectorControlList.clear();
                    mDetectorControlList.addAll(rows);
                    closeDialog();
                    if (mDetectorControlList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        fastListview.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        fastListview.setVisibility(View.VISIBLE);
                    }
                    // The adapter is refreshed after every command except 2005.
                    if (2005 != cmd) {
                        myDetectorAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void showAddResult(int msg) {
        // One-button message dialog used for add results. A tap outside does not close it, so the
        // user must press the button.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        Window window = dialog.getWindow();
        window.setLayout(-1, -2);
        window.setContentView(R.layout.aw1s_dialog_shared_setting);
        dialog.setCanceledOnTouchOutside(false);
        TextView textView = (TextView) dialog.findViewById(R.id.text_content);
        textView.setText(msg);
        ((Button) dialog.findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        // Set before super.onResume so replies are accepted from the moment the fragment resumes.
        isCheck = true;
        super.onResume();
    }

    public void onEvent(final EventMessage event) {
    }

    private int dp2px(int i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics());
    }

    /**
     * Adapter over the flat row list. Marker rows 100 and 101 are drawn as section titles, and
     * every other row is drawn as an editable accessory row with a type icon and a delete button.
     */
    class MyDetectorAdpter extends BaseAdapter {
        ViewHolder viewHolder = null;
        View saveView = null;
        protected int mposition = -1;
        private Aw1SettingAccessoryFragment fragment;

        /**
         * The fragment argument is cast to this fragment type, so passing any other Fragment
         * throws ClassCastException.
         */
        public MyDetectorAdpter(Fragment fragment) {
            this.fragment = (Aw1SettingAccessoryFragment) fragment;
        }

        @Override
        public int getCount() {
            return mDetectorControlList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDetectorControlList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the header markers to view types 1 and 2, and all accessory rows to 0.
            int senosrType = mDetectorControlList.get(position).getmSenosrType();
            if (senosrType == 100) {
                return 1;
            } else if (senosrType == 101) {
                return 2;
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a recycled row brings its holder in its tag, while a new row
            // inflates the layout and looks up each child once.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_set_access_itme, null);
                viewHolder = new ViewHolder();
                viewHolder.custom_rl_title = (LinearLayout) convertView.findViewById(R.id.custom_rl_title);
                viewHolder.del = ((LinearLayout) convertView.findViewById(R.id.aw1_setaccess_del));
                viewHolder.del_btn = (ImageView) convertView.findViewById(R.id.aw1_btn_del);
                viewHolder.title = ((TextView) convertView.findViewById(R.id.detector_tv));
                viewHolder.custom = ((LinearLayout) convertView.findViewById(R.id.custom_rl));
                viewHolder.ac_name_ed = (EditText) convertView.findViewById(R.id.ac_name);
                viewHolder.type_rl = ((RelativeLayout) convertView.findViewById(R.id.type_rl));
                viewHolder.ac_type = (ImageView) convertView.findViewById(R.id.type_iv);
                viewHolder.ac_sos = (ImageView) convertView.findViewById(R.id.type_sos);
                viewHolder.ac_sos.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
                saveView = convertView;
            }
            ByteLimitWatcher byteLimitWatcher = new ByteLimitWatcher(viewHolder.ac_name_ed);
            viewHolder.ac_name_ed.addTextChangedListener(byteLimitWatcher);
            int senosrType = mDetectorControlList.get(position).getmSenosrType();
            // Each touch records this row's position on the list view. It returns false so the
            // touch still reaches normal click handling.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    fastListview.setPosition(position);
                    return false;
                }
            });
            // Header rows show only the section title and hide the editor and delete area, then
            // return early. No listeners are bound to them.
            if (senosrType == 100) {
                viewHolder.custom.setVisibility(View.GONE);
                viewHolder.custom_rl_title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(R.string.aw1_set_accessory_wireless_detector);
                viewHolder.del.setVisibility(View.GONE);
                return convertView;
            } else if (senosrType == 101) {
                viewHolder.custom.setVisibility(View.GONE);
                viewHolder.custom_rl_title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(R.string.aw1_set_accessory_control);
                viewHolder.del.setVisibility(View.GONE);
                return convertView;
            }
            viewHolder.del.setVisibility(View.VISIBLE);
            viewHolder.custom.setVisibility(View.VISIBLE);
            viewHolder.custom_rl_title.setVisibility(View.GONE);
            mDetectorControlList.get(position).getmPid();
            final String acName = mDetectorControlList.get(position).getmAcName();
            final int acType = mDetectorControlList.get(position).getmAcType();
            final int modifyType = mDetectorControlList.get(position).getModifyType();
            final String name = acName;
            // The previous row's watcher is removed before setText. Otherwise filling a recycled
            // EditText would fire onTextChanged and record a rename for a row the user never
            // touched.
            if (viewHolder.nameWatcher != null) {
                viewHolder.ac_name_ed.removeTextChangedListener(viewHolder.nameWatcher);
            }
            viewHolder.ac_name_ed.setText(name);
            // Control rows show only the SOS icon: on when acType is 1, off for any other value.
            if (senosrType == TYPE.CTRL) {//控制器
                viewHolder.ac_type.setVisibility(View.GONE);
                viewHolder.ac_sos.setVisibility(View.VISIBLE);
                if (acType == 1) {
                    //on
                    viewHolder.ac_sos.setImageResource(R.drawable.aw1s_soson);
                } else {
                    //off
                    viewHolder.ac_sos.setImageResource(R.drawable.aw1s_sosoff);
                }
            } else if (senosrType == TYPE.SENSOR) {//探测器
                viewHolder.ac_sos.setVisibility(View.GONE);
                viewHolder.ac_type.setVisibility(View.VISIBLE);
                // Detector zone icons by attr: 1 normal, 2 home, 3 delay, 0 24-hour. Any other
                // value sets no icon, so a recycled row keeps the icon it had before.
                switch (acType) {
                    case 1:
                        viewHolder.ac_type.setImageResource(R.drawable.aw1s_normalzone);
                        break;
                    case 2:
                        viewHolder.ac_type.setImageResource(R.drawable.aw1s_homezone);
                        break;
                    case 3:
                        viewHolder.ac_type.setImageResource(R.drawable.aw1s_delayzone);
                        break;
                    case 0:
                        viewHolder.ac_type.setImageResource(R.drawable.aw1s_24zone);
                        break;
                }
            }
            viewHolder.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // delIndex is set here as well as in delAcc, because the cmd 2004 reply reads
                    // it later to find the source list entry.
                    delIndex = position;
                    delAcc(position);
                }
            });
            final View viewContext = convertView;
            // Records the row and hides the keyboard on the Done action. It returns false so the
            // editor keeps its default handling.
            viewHolder.ac_name_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    fastListview.setPosition(position);
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(viewContext.getWindowToken(), 0);
                    }
                    return false;
                }
            });
            viewHolder.ac_name_ed.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    fastListview.setPosition(position);
                    return false;
                }
            });
            viewHolder.nameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // updateDevice holds at most one pending rename. Typing in a different row
                    // sends the pending rename for the earlier row first. The row's bean is then
                    // renamed in place and remembered, and onBack sends it on leaving.
                    if (updateDevice != null && updateDevice.getmPid() != mDetectorControlList.get(position).getmPid()) {
                        sendSetAW1AlterAccessory(updateDevice);
                        updateDevice = null;
                    }
                    String input = s.toString();
                    mDetectorControlList.get(position).setmAcName(input);
                    updateDevice = mDetectorControlList.get(position);
                    updateDevice.setmAcName(input);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saves the full edited text under this row's position. mapRemovePosition
                    // keeps these keys in line when rows above are deleted.
                    nameMap.put(position, s.toString());
                }
            };
            viewHolder.ac_name_ed.addTextChangedListener(viewHolder.nameWatcher);
            viewHolder.type_rl.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    fastListview.setPosition(position);
                    return false;
                }
            });
            // For rows that are not shared: a detector row opens the zone popup only when its
            // modify type is 1; any other detector does nothing. A control row opens the SOS
            // popup, which is created once and reused.
            viewHolder.type_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fastListview.setPosition(position);
                    if (isShared) {
                        //设置提示
                        SharedSettingDialog();
                    } else {
                        if (mDetectorControlList.get(position).getmSenosrType() == 0) {
                            if (modifyType == 1) {
                                dectorIndex = position;
                                DectorType = mDetectorControlList.get(position).getmAcType();
                                // The popup is created again each time with the row's current
                                // zone, so it can reflect the present setting.
                                menuWindowSelectPic = new SelectAccessoryPopupWindow(getActivity(), dectorItemsOnClick, DectorType);
                                menuWindowSelectPic.showAtLocation(getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        } else {
                            controlIndex = position;
                            if (menuWindowSelectCon == null) {
                                menuWindowSelectCon = new SelectAcControlPopupWindow(getActivity(), controlItemsOnClick);
                            }
                            menuWindowSelectCon.showAtLocation(getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private LinearLayout del;
            private ImageView del_btn;
            private TextView title;
            private LinearLayout custom_rl_title;
            private LinearLayout custom;
            private EditText ac_name_ed;
            private RelativeLayout type_rl;
            private ImageView ac_type;
            private ImageView ac_sos;
            private TextWatcher nameWatcher;

            public void refreshModeImage(int type) {
                ac_type.setImageResource(type);
            }
        }
    }

    /**
     * The pid is read before the row is removed, because the removal shifts later rows. The row
     * disappears at once, and the pending rename is dropped so it cannot be sent for a row that is
     * gone.
     */
    private void delAcc(int position) {
        showBuild(R.string.aw1s_text_waiting);
        delIndex = position;
        int pid = mDetectorControlList.get(delIndex).getmPid();
        mDetectorControlList.remove(position);
        myDetectorAdapter.notifyDataSetChanged();
        updateDevice = null;
        mapRemovePosition(position);
        sendSetAW1DelAccessory(pid);
    }

    /**
     * After deleting row p, keys above p move down by one so saved texts stay with their rows. For
     * example, keys {2, 5} with p = 3 become {2, 4}, and a key equal to p is dropped.
     */
    private void mapRemovePosition(int position) {
        if (nameMap.containsKey(position)) {
            nameMap.remove(position);
        }
        Map<Integer, String> map = new HashMap<>();
        Set<Integer> intergers = nameMap.keySet();
        for (int i : intergers) {
            int key = i;
            String value = nameMap.get(i);
            if (i > position) {
                key = key - 1;
            }
            map.put(key, value);
        }
        nameMap.clear();
        nameMap.putAll(map);
    }

    @Override
    public void onStop() {
        // Clearing isCheck makes onEvent ignore replies until the next onResume. Open dialogs and
        // the zone popup are closed so they do not outlive the view.
        isCheck = false;
        super.onStop();
        closeDialog();
        if (menuWindowSelectPic != null) {
            menuWindowSelectPic.dismiss();
        }
    }

    /**
     * The timeout task is cancelled only when a showing dialog is dismissed. If the dialog is
     * already gone, the task is left running.
     */
    private void closeDialog() {
        if (build != null && build.isShowing()) {
            build.dismiss();
            if (thread != null) {
                thread.cancel(true);
            }
        }
    }

    /**
     * Notice for shared access. It reuses the build dialog field, so closeDialog also closes it
     * from its button.
     */
    private void SharedSettingDialog() {
        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(-1, -2);
        window.setContentView(R.layout.aw1s_dialog_shared_setting);
        build.setCanceledOnTouchOutside(false);
        TextView textView = (TextView) build.findViewById(R.id.text_content);
        textView.setText(R.string.aw1s_text_accessory_shared);
        ((Button) build.findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    /**
     * Shows a blocking progress dialog with the given text and starts a 15 second background wait.
     * If the dialog is still showing when the wait ends, it is dismissed and a timeout message
     * appears.
     */
    private void showBuild(int strId) {
        thread = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(15 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The check reads the build field at the end of the wait, so it refers to
                // whichever dialog was stored there last.
                if (build.isShowing()) {
                    if (build.isShowing()) {
                        build.dismiss();
                        SelnevikDialog.showMessageDialog(R.string.chaoshi);
                        if (thread != null) {
                            thread.cancel(true);
                        }
                    }
                }
            }
        }.execute();
        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(-1, -2);
        window.setContentView(R.layout.aw1s_dialog_progressbar);
        build.setCanceledOnTouchOutside(false);
        ((TextView) build.findViewById(R.id.login_wifi_others)).setText(strId);
        ((ProgressBar) build.findViewById(R.id.step3_progressBar)).setVisibility(View.VISIBLE);
        Button btn = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and sends the add request with type 0.
                closeDialog();
                int type = 0;//取消
                sendSetAW1AddAccessory(type);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_menuAndback:
                onBack();
                break;
            // In shared mode only the notice is shown. Otherwise the add request with type 1 is
            // sent, and a waiting dialog stays up until the 2003 reply closes it or the timeout
            // fires.
            case R.id.action_right_right_image://添加传感器
                if (isShared) {
                    SharedSettingDialog();
                } else {
                    //触发并添加
                    sendSetAW1AddAccessory(1);
                    showBuild(R.string.aw1s_text_trigger_acc);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBack() {
        // Leaves the screen first, then sends any pending rename so the last edit is not lost. It
        // returns true to show the back press was handled here.
        fm.popBackStack();
        if (updateDevice != null) {
            sendSetAW1AlterAccessory(updateDevice);
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return true;
    }

    /**
     * detector accessory
     */
    private View.OnClickListener dectorItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // 隐藏弹出窗口
            menuWindowSelectPic.dismiss();
            int type = 0;
            switch (v.getId()) {
                case R.id.rl_home_zone:
                    type = 2;
                    mDetectorControlList.get(dectorIndex).setmAcType(type);
                    DectorType = type;
                    break;
                case R.id.rl_normal_zone:
                    type = 1;
                    mDetectorControlList.get(dectorIndex).setmAcType(type);
                    DectorType = type;
                    break;
                case R.id.rl_delay_zone:
                    type = 3;
                    mDetectorControlList.get(dectorIndex).setmAcType(type);
                    DectorType = type;
                    break;
                case R.id.rl_hour_zone:
                    type = 0;
                    mDetectorControlList.get(dectorIndex).setmAcType(type);
                    DectorType = type;
                    break;
            }
            isChangedDector = true;
            if (!isShared) {
                sendSetAW1AlterAccessory(mDetectorControlList.get(dectorIndex));
            }
            myDetectorAdapter.notifyDataSetChanged();
        }
    };
    /**
     * control accessory
     */
    private View.OnClickListener controlItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // 隐藏弹出窗口
            menuWindowSelectCon.dismiss();
            int type = 1;
            switch (v.getId()) {
                case R.id.rl_sos_off:
                    type = 0;
                    mDetectorControlList.get(controlIndex).setmAcType(type);
                    break;
                case R.id.rl_sos_on:
                    type = 1;
                    mDetectorControlList.get(controlIndex).setmAcType(type);
                    break;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the bus stops delivering events to this
        // destroyed fragment.
        EventBusFactory.getInstance().unregister(this);
    }

    /**
     * Row type codes compared with getmSenosrType in getView: detectors are 0 and controls are 1,
     * apart from the header markers 100 and 101.
     */
    public class TYPE {
        public static final int SENSOR = 0;
        public static final int CTRL = 1;
    }
}
