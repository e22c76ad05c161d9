/*
 * Lists the Wi-Fi networks seen by the current AW1 device and lets the user move it to another
 * network. Each resume subscribes to the "key_device_info_msg" bus and requests the list. A cmd
 * 1008 reply fills mWifiLists, sorted by signal, and a cmd 1001 reply shows the SSID the device is
 * on. Picking a row opens a password dialog that sends the new credentials and sets isChangeWifi,
 * so the next cmd 1001 reply is compared with currenSsid to report success or failure. The footer
 * row opens Aw1SettingWifiOtherFragment and sets flags that this same instance reads when its view
 * is rebuilt on return.
 */
package com.norreria.aw1fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.SelnevikDialog;
import com.norreria.adapter.AW1WifiAdapter;
import com.norreria.aw1.object.Aw1SSIDInfoSeri;
import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingWifiFragment extends SelnevikBaseFragment implements View.OnClickListener {
    private static final LogCtrl LOG = LogCtrl.getLog();
    private String currentGid;
    /**
     * SSID the device was last known to use, first read from the cache; switch results are judged
     * against it, and it is updated after a change succeeds.
     */
    private String currenSsid;
    private TextView currentSsidText;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private View footview;
    private AW1WifiAdapter wifiAdapter;
    private Dialog mDialog;
    private TextView nameEdit;
    private EditText pwdEdit;
    private ImageView eyeBtn;
    private Button yesBtn, noBtn;
    private RelativeLayout otherRl;
    private Dialog build = null;
    private ListView mWifiListView;
    /**
     * Backing list shared with wifiAdapter; it is cleared and refilled in place so that
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<Aw1SSIDInfoSeri> mWifiLists = new ArrayList<Aw1SSIDInfoSeri>();
    /**
     * True while the password is shown as plain text; reset to false each time the dialog opens.
     */
    private boolean isChecked = false;
    /**
     * Set when the footer opens the other-network screen. The fragment instance survives on the
     * back stack, so onCreateView sees the flag on return, uses the longer wait once and clears
     * it.
     */
    private boolean isOthers = false;
    /**
     * True while a switch is pending; the next cmd 1001 reply reports its outcome and clears the
     * flag.
     */
    private boolean isChangeWifi = false;

    /* ===========================================================================================================================================
     * Over Rider :: Activity lifecycle
     * =========================================================================================================================================== */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning from the other-network screen shows the uploading indicator for 60000 ms
        // instead of the usual 10000; a cmd 1001 or 1008 reply closes it sooner.
        if (isOthers){
            isOthers = false;
            SelnevikDialog.showUploading.show(getContext(), 60000);
        }else {
            SelnevikDialog.showUploading.show(getContext(),10000);
        }
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        View view = inflater.inflate(R.layout.aw1_fragment_setting_wifi, null);
        currentGid = aw1Ctrl.getCache().getAW1Gid();
        LOG.d("currentGid :" + currentGid);
        // Cache key is the Gid followed by "ssid", and the value is shown as the current network
        // until a cmd 1001 reply replaces it.
        currenSsid = mMemoryCache.get(currentGid + "ssid");
        LOG.d("currenSsid :" + currenSsid);
        initView(view);
        initActionTitle();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered before the list request so that a reply has a listener
        // waiting; both steps run on every resume, including a return from the other-network
        // screen.
        onLiveDataEventForever();
        sendGetAW1Wifi();
    }
    @Override
    public void onStop() {
        // Closes the password dialog if one was opened and stops bus delivery while the screen is
        // not visible; onResume undoes the removal.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        onLiveDataEventRemove();
        super.onStop();
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            String gid = resqMsg.getDeviceId();
            String currentGid = aw1Ctrl.getCache().getAW1Gid();// 得到智能天线设备Gid
            // Messages for other devices are dropped, and the Gid is reread from the cache for
            // each message.
            if (CGI.isAW1Device(gid) && gid.equals(currentGid)) {
                deviceInfoMsg(resqMsg.getMsg());
            }
        }
    };

    /* ===========================================================================================================================================
     * Init :: initActionTitle and init view
     * =========================================================================================================================================== */
    private void initActionTitle() {
        RelativeLayout mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton back = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton right = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        TextView mTitle_name = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        mTitle_name.setVisibility(View.VISIBLE);
        mTitle_name.setText(R.string.aw1s_others_wifi_selection);
        back.setImageResource(R.drawable.smanso_ic_back);
        right.setVisibility(View.GONE);
        back.setOnClickListener(this);
    }
    /**
     * 初始化控件
     */
    private void initView(View view) {
        currentSsidText = (TextView) view.findViewById(R.id.text_curren_wifi);
        currentSsidText.setText(currenSsid);
        mWifiListView = (ListView) view.findViewById(R.id.list_wifilist);
        wifiAdapter = new AW1WifiAdapter(getActivity(), mWifiLists);
        footview = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_setting_wifi_footview, null);
        otherRl = (RelativeLayout) footview.findViewById(R.id.foot_rl_others);
        otherRl.setOnClickListener(this);
        // The footer is added as not selectable, so its taps go only through otherRl's listener,
        // and with no header each position passed to onItemClick indexes mWifiLists directly.
        mWifiListView.addFooterView(footview, null, false);
        // Hidden until the first cmd 1001 or 1008 reply arrives.
        mWifiListView.setVisibility(View.GONE);
        mWifiListView.setAdapter(wifiAdapter);
        mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the network shown as current does nothing, and rows with an empty name
                // never open the dialog.
                if (mWifiLists.get(position).getSsidName().equals(currentSsidText.getText().toString())) {
                    return;
                } else {
                    Aw1SSIDInfoSeri seri = mWifiLists.get(position);
                    String name = seri.getSsidName();
                    if (name != null && name.length() != 0 && !name.equals(currentSsidText.getText().toString())) {
                        showWifiConnect(seri);
                    }
                }
            }
        });
        RelativeLayout ip202_others = (RelativeLayout) view.findViewById(R.id.rl_others);
        ip202_others.setOnClickListener(this);
    }

    /**
     * Dialog
     */
    private void showWifiConnect(Aw1SSIDInfoSeri seri) {
        // A new dialog is built for each tap; mDialog keeps the latest so that onStop can dismiss
        // it.
        mDialog = new Dialog(getActivity(), R.style.dialog);
        Window window = mDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.aw1s_dialog_choose_wifi);
        nameEdit = (TextView) mDialog.findViewById(R.id.edit_name);
        pwdEdit = (EditText) mDialog.findViewById(R.id.edit_pwd);
        eyeBtn = (ImageView) mDialog.findViewById(R.id.wifi_pass_eye);
        yesBtn = (Button) mDialog.findViewById(R.id.btn_right);
        noBtn = (Button) mDialog.findViewById(R.id.btn_left);
        eyeBtn.setVisibility(View.GONE);
        pwdEdit.setText("");
        isChecked = false;
        nameEdit.setText(seri.getSsidName());
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye toggle is visible only while the password field holds text.
                if (pwdEdit.getText().toString().length() > 0) {
                    eyeBtn.setVisibility(View.VISIBLE);
                } else {
                    eyeBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        eyeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwds = pwdEdit.getText().toString();
                if (pwds != null && pwds.length() != 0) {
                    // isChecked true means the text is visible, so this tap masks it again; in
                    // both branches the cursor is put back at the end after the input type
                    // changes.
                    if (isChecked) {
                        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        eyeBtn.setImageResource(R.drawable.aw1c_eye01);
                        pwdEdit.setSelection(pwdEdit.getText().toString().length());
                    } else {
                        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        eyeBtn.setImageResource(R.drawable.aw1c_eye02);
                        pwdEdit.setSelection(pwdEdit.getText().toString().length());
                    }
                    isChecked = !isChecked;
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wifiName = nameEdit.getText().toString();
                String wifiPwd = pwdEdit.getText().toString();
                // Sends the name and password, then waits up to 60000 ms under the uploading
                // indicator; isChangeWifi makes the next cmd 1001 reply report whether the switch
                // worked.
                sendSetAW1Wifi(wifiName, wifiPwd);
                mDialog.dismiss();
                SelnevikDialog.showUploading.show(getActivity(),60000);
                isChangeWifi = true;
            }
        });

        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code -1, the selectItem extra becomes the expected SSID and the indicator is
        // shown for 60000 ms.
        switch (requestCode) {
            case -1:
                String selectItem = data.getStringExtra("selectItem");
                currenSsid = selectItem;
                SelnevikDialog.showUploading.show(getContext(),60000);
                break;
        }
    }

    /**
     * 点击事件
     **/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            fm.popBackStack();
        } else if (id == R.id.foot_rl_others) {
            // isOthers lengthens the wait when this view is rebuilt, and isChangeWifi makes the
            // first cmd 1001 reply after the return report whether the SSID changed.
            isOthers = true;
            isChangeWifi = true;
            Aw1SettingWifiOtherFragment other_fragment = new Aw1SettingWifiOtherFragment();
            // A fresh transaction is begun for this navigation because a committed transaction
            // cannot be reused.
            ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, other_fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /** Call back function */
    public void deviceInfoMsg(String jsonData) {
        try {
            try {
                JSONObject json = new JSONObject(jsonData);
                int cmd = json.getInt("cmd");
                Log.e("acc", "cmd:" + cmd);
                JSONObject content = (JSONObject) json.get("msg");
                Log.e("--->", "-->" + content);
                // cmd 1001 reads the device's current ssid and cmd 1008 the ap_ssid scan list;
                // other cmd values are ignored.
                switch (cmd) {
                    case 1001:
                        mWifiListView.setVisibility(View.VISIBLE);
                        String ssid = content.getString("ssid");
                        currentSsidText.setText(ssid);
                        SelnevikDialog.showUploading.close();
                        // With currenSsid "Home", a reply ssid of "Home" reports the switch as
                        // failed, while "Office" reports success and becomes the new currenSsid.
                        if (isChangeWifi){
                            if (ssid.equals(currenSsid)){
                                showAW1Build(R.string.network_switch_fail);
                            }else {
                                currenSsid = ssid;
                                showAW1Build(R.string.selnevik_toast_wangluoqiehuangchenggong);
                            }
                            isChangeWifi = false;
                        }

                        break;
                    case 1008:
                        mWifiListView.setVisibility(View.VISIBLE);
                        String ap_ssid = content.getString("ap_ssid");
                        // ap_ssid is a string that holds a JSON array of objects with ssid, rssi
                        // and authmode, so it is parsed a second time here.
                        JSONArray WifiJSONArray = new JSONArray(ap_ssid);
                        // Cleared before refilling, so each reply replaces the list instead of
                        // adding to it.
                        mWifiLists.clear();
                        for (int i = 0; i < WifiJSONArray.length(); i++) {
                            JSONObject jsonobject = WifiJSONArray.getJSONObject(i);
                            String msg_ssid = jsonobject.getString("ssid");
                            int msg_rssi = jsonobject.getInt("rssi");
                            String msg_authmode = jsonobject.getString("authmode");

                            //赋值
                            Aw1SSIDInfoSeri info = new Aw1SSIDInfoSeri();
                            info.setSsidName(msg_ssid);
                            info.setSsidSignal(msg_rssi);
                            info.setAuthMode(msg_authmode);

                            mWifiLists.add(info);
                        }

                        // Sorts strongest signal first: rssi values -40, -70 and -55 end up as
                        // -40, -55, -70, and equal values keep their reply order because
                        // Collections.sort is stable.
                        Collections.sort(mWifiLists, new Comparator<Aw1SSIDInfoSeri>() {
                            @Override
                            public int compare(Aw1SSIDInfoSeri bean, Aw1SSIDInfoSeri bean1) {
                                return bean.getSsidSignal() < bean1.getSsidSignal() ? 1 : (bean.getSsidSignal() > bean1.getSsidSignal() ? -1 : 0);
                            }
                        });
                        wifiAdapter.notifyDataSetChanged();
                        // Either reply type closes the indicator opened in onCreateView or after a
                        // switch request.
                        SelnevikDialog.showUploading.close();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {

        }
    }

    /**
     * 提示框
     */
    public void showAW1Build(int text) {
        // Any earlier notice is dismissed first, so only one stays open and the field always holds
        // the newest.
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window build_window = build.getWindow();
        build_window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        build_window.setContentView(R.layout.selnevik_pushmsg_dialog);
        // Outside touches do not close the notice; the OK button set up below dismisses it.
        build.setCanceledOnTouchOutside(false);
        TextView pushmsg_name = (TextView) build.findViewById(R.id.pushmsg_name);
        TextView pushmsg_time = (TextView) build.findViewById(R.id.pushmsg_time);
        pushmsg_name.setText(getString(R.string.selnevik_reminder));
        pushmsg_name.getPaint().setFakeBoldText(true);
        pushmsg_time.setText(text);
        Button wifi_other_dialog_CANCEL_1 = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        wifi_other_dialog_CANCEL_1.setText(R.string.selnevik_ok);
        wifi_other_dialog_CANCEL_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }

    @Override
    public boolean onBack() {
        // Leaves this screen and returns true to mark the back press as handled.
        fm.popBackStack();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
