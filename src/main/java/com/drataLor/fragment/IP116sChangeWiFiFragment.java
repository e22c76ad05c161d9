/*
 * Lets the user move a device to another Wi-Fi network, either by picking a scanned network or by
 * typing one in by hand. onResume shows the cached SSID and signal, calls sendGetWiFiList_H, arms
 * a 20-second timer that hides the progress bar, and subscribes to device info messages on
 * LiveDataBus. Each message for this device refreshes the current SSID and, when it carries a
 * scan_result_array, rebuilds the sorted network list. Confirming a network calls avSetWifi, shows
 * a connecting dialog and arms a 60-second timeout. Later messages compare the reported SSID with
 * the requested one and post a success or failure code to the Handler, which shows a result dialog
 * and calls onConnect.
 */
package com.drataLor.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.bean.IP116sSSIDInfoSeri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the title bar's back button; every other view gets its own
 * anonymous listener.
 */
public class IP116sChangeWiFiFragment extends IP116sSettingBaseFragment implements OnClickListener {
    private static final Log LOG = Log.getLog();
    private View view;
    private FragmentManager ftm;
    private TextView actionCenterTitleName;
    private ImageButton actionBack;
    private List<IP116sSSIDInfoSeri> mWifiLists = new ArrayList<>();
    private ListView mListView;
    /**
     * True from the moment avSetWifi is sent until the Handler handles success, failure or
     * timeout; while it is true, deviceInfoMsg checks each reported SSID against wifiName.
     */
    private boolean isSend;
    /**
     * Shared by the three dialogs in turn (manual entry, password, connecting), so opening a new
     * one through showWifiBuild or showBuild dismisses whatever dialog is held here.
     */
    private Dialog build;
    /**
     * Signal of the currently connected network, defaulting to 80 until updateSignal sees a cached
     * rssi; the adapter shows it on the row whose SSID equals c_ssid.
     */
    private int signal = 80;
    /**
     * What codes for handler messages; CHANGEWIFI_SUCCESS and CHANGEWIFI_FAIL come from
     * deviceInfoMsg, HIDE_PROGRESSBAR and TIME_OUT are delayed posts.
     */
    private static final int CHANGEWIFI_SUCCESS = 1;
    private static final int HIDE_PROGRESSBAR = 2;
    private static final int TIME_OUT = 3;
    private static final int CHANGEWIFI_FAIL = 4;
    private boolean Countdown;
    private ProgressBar changewifipBar;
    private ImageView lockImgv;
    private ImageView signalImgv;
    private TextView mwifitv;
    private PopupWindow popupWindow;

    public IP116sChangeWiFiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.ip116s_frag_network_configuration, null);
        ftm = getActivity().getSupportFragmentManager();
        showActionTitle();
        initActionTitle();
        initView();
        Countdown = true;
        return view;
    }

    /**
     * observeForever is not tied to the fragment lifecycle, so the observer must be removed by
     * hand; onStop calls this to balance the registration made in onResume.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class)
                .removeObserver(deviceInfoMsgObserver);
    }

    /**
     * Registers in onResume so that scan results and SSID reports reach deviceInfoMsg only while
     * the fragment is started.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class)
                .observeForever(deviceInfoMsgObserver);
    }

    /**
     * SSID the device is currently on, read from the memory cache under deviceId + "ssid"; it is
     * refreshed on resume and on every device message, and it drives both the skip-same-network
     * check and the signal shown on the matching row.
     */
    private String c_ssid;
    /**
     * Ignores messages for other devices, then refreshes the SSID label before handling the
     * payload, so the match check below always uses the latest cached SSID.
     */
    private void deviceInfoMsg(ResqMsg resqMsg) {
        if (resqMsg.getDeviceId().equals(deviceId)) {
            c_ssid = IP116sCtrl.getMemoryCache().get(deviceId + "ssid");
            mwifitv.setText(c_ssid);
            String msg = resqMsg.getMsg();
            if (msg.contains("scan_result_array")) {
                updateViewDevice_H(msg);
            }
            // Success needs one report that matches, because the counter is incremented before the
            // check. Failure needs two reports that do not match. Example: after a send the
            // counter is 0. An old SSID raises it to 1 and nothing happens; a second old SSID
            // raises it to 2 and posts CHANGEWIFI_FAIL. If the second report matches instead, the
            // count of 2 is at least 1 and CHANGEWIFI_SUCCESS is posted.
            if (isSend) {
                if (TextUtils.equals(c_ssid, wifiName)) {
                    countGetSSid++;
                    if (countGetSSid >= 1) {
                        handler.sendEmptyMessage(CHANGEWIFI_SUCCESS);
                    }
                } else {
                    countGetSSid++;
                    if (countGetSSid >= 2) {
                        handler.sendEmptyMessage(CHANGEWIFI_FAIL);
                    }
                }
            }
        }
    }

    /**
     * The title views are looked up on the activity, not on this fragment's view, so they belong
     * to the host's shared title bar and are reconfigured each time the view is created.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionCenterTitleName.setText(R.string.pt180_set_network_wifi);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionBack.setOnClickListener(this);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
    }

    private String deviceId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // deviceId is set here, before onCreateView and onResume use it to build cache keys and
        // filter bus messages.
        deviceId = getCache().getIP116Gid();
    }

    private RelativeLayout other_rl;
    private RelativeLayout mWifiRlt;

    private void initView() {
        other_rl = (RelativeLayout) view.findViewById(R.id.ip116_other_wifi_rlt);
        mWifiRlt = (RelativeLayout) view.findViewById(R.id.ip116s_current_wifi_rlt);
        mWifiRlt.setOnClickListener(this);
        changewifipBar = (ProgressBar) view.findViewById(R.id.ip116s_changewifi_pBar);
        lockImgv = (ImageView) view.findViewById(R.id.ip116s_imgv1);
        signalImgv = (ImageView) view.findViewById(R.id.ip116s_imgv2);
        // A package value of 3 swaps in alternate row backgrounds and a different ScrollView
        // background colour; other values keep the layout defaults.
        if(appConfig.APP_PACKAGT_NAME == 3) {
            other_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            mWifiRlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            ScrollView ip180_H_setfrag_mainbg_scrll = (ScrollView) view.findViewById(R.id.mainbg_scrll);
            ip180_H_setfrag_mainbg_scrll.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
        }
        signalImgv.setColorFilter(getResources().getColor(R.color.color_FFFFFFFF));
        mwifitv = (TextView) view.findViewById(R.id.ip116s_wifi_tv);
        mListView = (ListView) view.findViewById(R.id.ip116s_listview_wifi);
        // Tapping a scanned network opens the password dialog for it. Rows with an empty SSID are
        // ignored, although updateViewDevice_H adds only entries whose SSID is non-null.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                IP116sSSIDInfoSeri wBean = mWifiLists.get(position);
                String wifiName = wBean.getWifiSsid();
                if (wifiName == null || wifiName.length() == 0) {
                    return;
                }
                // Selecting the network already in use does nothing
                if(!wifiName.equals(c_ssid)){
                    sendWifiConnect(wBean);
                }
            }
        });
        other_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showBuildOthers();
            }
        });
    }

    /**
     * Builds the manual-entry dialog: SSID field, password field with an eye toggle, and a
     * security-type label that opens a drop-down of four choices. The chosen type is stored in
     * index, which is not reset here, so a new dialog reuses the previous choice, or "WEP" the
     * first time.
     */
    private void showBuildOthers() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window m_window = build.getWindow();
        m_window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_window.setContentView(R.layout.ip116s_wifi_dialog_others);
        final EditText mWifiNameedt = (EditText) build
                .findViewById(R.id.login_wifi_other_name);
        final EditText mWifiPwd = (EditText) build
                .findViewById(R.id.login_wifi_other_pass);
        final TextView type_tv = (TextView) build
                .findViewById(R.id.type_tv);
        Button button = (Button) build.findViewById(R.id.wifi_other_dialog_cancel_1);
        Button button1 = (Button) build.findViewById(R.id.wifi_other_dialog_ok_1);

        // The drop-down content is inflated once per dialog and reused by each PopupWindow created
        // when the type label is tapped.
        View contxtView = LayoutInflater.from(getActivity()).inflate(
                R.layout.selnevik_wifi_others_list, null);
        ImageView eyeBtn = (ImageView) build.findViewById(R.id.btn_eye);
        // Every manual dialog starts with the password masked.
        isChecked = false;
        final RelativeLayout pwd_rl = (RelativeLayout)build.findViewById(R.id.ip116_wifi_set_pwd_rl);

        type_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on every tap, with the label's current width so the
                // drop-down lines up with it; each option handler dismisses the most recent one.
                popupWindow = new PopupWindow(contxtView, type_tv.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.showAsDropDown(type_tv, 0, 0);
            }
        });
        // Does nothing while the password is empty. Otherwise it flips between masked and visible
        // input; setInputType is followed by setSelection so the caret returns to the end of the
        // text.
        eyeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String passStr = mWifiPwd.getText().toString();
                if (passStr == null || passStr.length() == 0) {
                    return;
                }
                if (isChecked) {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeBtn.setImageResource(R.drawable.aw1c_eye01);
                    mWifiPwd.setSelection(mWifiPwd.getText().toString()
                            .length());
                } else {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eyeBtn.setImageResource(R.drawable.aw1c_eye02);
                    mWifiPwd.setSelection(mWifiPwd.getText().toString()
                            .length());
                }
                isChecked = !isChecked;
            }
        });
        TextView opneTv = (TextView) contxtView.findViewById(R.id.opne_tv);
        TextView wepTv = (TextView) contxtView.findViewById(R.id.wep_tv);
        TextView wpa2Tv = (TextView) contxtView.findViewById(R.id.wpa2_tv);
        TextView wpaTv = (TextView) contxtView.findViewById(R.id.wpa_tv);
        // Each option sets the auth string sent to the device, updates the label, and shows the
        // password row for every type except OPEN.
        opneTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                index = "OPEN";
                type_tv.setText(getString(R.string.selnevik_nothing));
                pwd_rl.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        wepTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                index = "WEP";
                type_tv.setText(getString(R.string.selnevik_wep));
                pwd_rl.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        wpaTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                index = "WPA";
                type_tv.setText(getString(R.string.selnevik_wpa));
                pwd_rl.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        wpa2Tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                index = "WPA2";
                type_tv.setText(getString(R.string.selnevik_wpa2));
                pwd_rl.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });

        // Unlike the password dialog, this path sends the chosen index as the auth mode even when
        // the password is empty, and it sends the SSID as typed, including an empty string. The
        // timeout is armed and the counter reset before avSetWifi, so the match logic starts fresh
        // for this request.
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOtherWifiName = mWifiNameedt.getText().toString();
                String wifi_pwd = mWifiPwd.getText().toString();
                Countdown = true;
                if (wifi_pwd == null || wifi_pwd.equals("")) {
                    wifi_pwd = "";
                }
                if (mOtherWifiName == null) {
                    mOtherWifiName = "";
                }
                // 60000 ms gives the device 60 seconds to report the new SSID before TIME_OUT
                // shows the timeout dialog.
                handler.sendEmptyMessageDelayed(TIME_OUT, 60000);
                isSend = true;
                countGetSSid = 0;
                String uid = IP116sCtrl.getCache().getUsername();
                NativeAgent.getInstance().avSetWifi(1,
                        mOtherWifiName, wifi_pwd ,index, uid);
                build.dismiss();
                // showWifiBuild replaces this dialog with the connecting one; wifiName then holds
                // the name that deviceInfoMsg compares against.
                showWifiBuild();
                wifiName = mOtherWifiName;
            }
        });
    }

    /**
     * Shows cached values at once while a fresh scan is requested. Integer.valueOf throws
     * NumberFormatException if the cached rssi is not a whole number.
     */
    @Override
    public void onResume() {
        super.onResume();
        c_ssid = getMemoryCache().get(deviceId + "ssid");
        mwifitv.setText(c_ssid);
        String rssiStr = getMemoryCache().get(deviceId + "rssi");
        if (rssiStr != null && rssiStr.length() > 0) {
            updateSignal(Integer.valueOf(rssiStr));
        }
        // Fallback for when no scan result arrives: after 20 seconds the progress bar is hidden
        // anyway. A parsed scan cancels this message in updateViewDevice_H.
        handler.sendEmptyMessageDelayed(HIDE_PROGRESSBAR, 20000);
        sendGetWiFiList_H();
        onLiveDataEventForever();
    }

    /**
     * Maps rssi to one of three icons: 0–20 gives the first, 21–70 the second, and above 70 the
     * third. For example, 45 gives icon 2. A negative value still updates the signal field but
     * leaves the icon unchanged.
     */
    private void updateSignal(int rssi) {
        signal = rssi;
        if (rssi >= 0 && rssi <= 20) {
            signalImgv.setImageResource(R.drawable.selnevik_icon_wifi_1);
        } else if (rssi > 20 && rssi <= 70) {
            signalImgv.setImageResource(R.drawable.selnevik_icon_wifi_2);
        } else if (rssi > 70) {
            signalImgv.setImageResource(R.drawable.selnevik_icon_wifi_3);
        }
    }

    /**
     * Number of device messages counted since the last avSetWifi; reset to 0 on each send.
     */
    private int countGetSSid = 0;
    private boolean isVisible = false;
    private String mOtherWifiName;
    /**
     * SSID most recently requested, compared with c_ssid to decide success or failure.
     */
    private String wifiName = "";
    /**
     * Auth mode sent by the manual dialog, one of OPEN, WEP, WPA or WPA2; it persists across
     * dialogs.
     */
    private String index = "WEP";
    /**
     * Eye state for the manual dialog. Like isVisible, it is reset each time the dialog is opened.
     */
    private boolean isChecked = false;
    /**
     * Password dialog for one scanned network. The entry is captured in a final local so the OK
     * handler sends that network's SSID and auth mode even if mWifiLists is rebuilt while the
     * dialog is open.
     */
    private void sendWifiConnect(IP116sSSIDInfoSeri wBean) {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        final IP116sSSIDInfoSeri wifi = wBean;
        Window m_window = build.getWindow();
        m_window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_window.setContentView(R.layout.ip116s_wifi_dialog_login);
        final TextView wifiNameTv = (TextView) build
                .findViewById(R.id.login_wifi_name);
        final EditText mWifiPwd = (EditText) build
                .findViewById(R.id.login_wifi_pass);
        Button button = (Button) build.findViewById(R.id.wifi_login_dialog_cancel_1);
        Button button1 = (Button) build.findViewById(R.id.wifi_login_dialog_ok_1);
        wifiNameTv.setText(wBean.getWifiSsid());
        wifiNameTv.setTextColor(Color.BLACK);
        final ImageView eyeBtn = (ImageView) build.findViewById(R.id.eye_btn);
        // Every password dialog starts with the password masked.
        isVisible = false;
        eyeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String passStr = mWifiPwd.getText().toString();
                if (passStr == null || passStr.length() == 0) {
                    return;
                }
                if (isVisible) {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeBtn.setImageResource(R.drawable.aw1c_eye01);
                    mWifiPwd.setSelection(mWifiPwd.getText().toString()
                            .length());
                } else {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eyeBtn.setImageResource(R.drawable.aw1c_eye02);
                    mWifiPwd.setSelection(mWifiPwd.getText().toString()
                            .length());
                }
                isVisible = !isVisible;
            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifi != null) {
                    String wifi_pwd = mWifiPwd.getText().toString();
                    // The auth mode comes from the scan result unless the empty-password rule
                    // below replaces it.
                    String mwifi_safe = wifi.getWifiAuthMode();
                    // An empty password connects as an open network
                    if (wifi_pwd == null || wifi_pwd.equals("")) {
                        mwifi_safe = "OPEN";
                        wifi_pwd = "";
                    }
                    String mwifi_name = wifi.getWifiSsid();
                    String mAccountName = getCache().getUsername();
                    // The same order as the manual path: arm the 60-second timeout, flag the send,
                    // reset the counter, then call avSetWifi.
                    handler.sendEmptyMessageDelayed(TIME_OUT, 60000);
                    isSend = true;
                    countGetSSid = 0;
                    NativeAgent.getInstance().avSetWifi(1, mwifi_name,
                            wifi_pwd, mwifi_safe, mAccountName);
                    build.dismiss();
                    showWifiBuild();
                    wifiName = mwifi_name;
                }
            }
        });
    }

    /**
     * Replaces the current dialog with a connecting dialog that touches outside do not close, with
     * a spinner and a hidden cancel button. It stays until showBuild dismisses it through build
     * when a result or timeout arrives.
     */
    private void showWifiBuild() {
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window m_window = build.getWindow();
        m_window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        TextView tips = (TextView) build
                .findViewById(R.id.login_wifi_others);
        tips.setVisibility(View.VISIBLE);
        ProgressBar step3Bar = (ProgressBar) build
                .findViewById(R.id.step3_progressBar);
        ProgressBar progressBar_conn = (ProgressBar) build
                .findViewById(R.id.progressBar_conn);
        step3Bar.setVisibility(View.VISIBLE);
        progressBar_conn.setVisibility(View.GONE);
        Button button = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        // A package value of 6 selects a different button background; the button is hidden here
        // regardless.
        if (appConfig.APP_PACKAGT_NAME == 6) {
            button.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            button.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        button.setVisibility(View.GONE);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }

    /**
     * Dismisses the connecting dialog held in build and shows a separate result dialog with the
     * given message, which only its OK button closes. Because it is local, build still refers to
     * the dismissed dialog afterwards.
     */
    private void showBuild(int tipsId) {
        if (build != null) {
            build.dismiss();
        }
        final Dialog resultDialog = new Dialog(getActivity(), R.style.dialog);
        resultDialog.show();
        Window m_window = resultDialog.getWindow();
        m_window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
        resultDialog.setCanceledOnTouchOutside(false);
        TextView tips = (TextView) resultDialog
                .findViewById(R.id.login_wifi_others);
        ProgressBar step3Bar = (ProgressBar) resultDialog
                .findViewById(R.id.step3_progressBar);
        ProgressBar progressBar_conn = (ProgressBar) resultDialog
                .findViewById(R.id.progressBar_conn);
        step3Bar.setVisibility(View.GONE);
        progressBar_conn.setVisibility(View.GONE);
        Button button = (Button) resultDialog.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        if (appConfig.APP_PACKAGT_NAME == 6) {
            button.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            button.setBackgroundResource(R.drawable.aw1_selector_buttom_btn_bg);
        }
        tips.setVisibility(View.VISIBLE);
        button.setText(getString(R.string.selnevik_ok));
        tips.setText(tipsId);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
    }

    /**
     * 解析设备返回结果
     *
     * @param data
     */
    public void parseResponseMsg(String deviceId_H, String data) {
        // Expects data shaped as {"message":{"response":...}}, where response is parsed again as
        // its own JSON object. Returns after the first "online" key whose value is "1" for this
        // device and posts CHANGEWIFI_SUCCESS; JSON errors are only printed.
        try {
            JSONObject e = new JSONObject(data);
            JSONObject msgObj = e.getJSONObject("message");
            String response = msgObj.getString("response");

            JSONObject json = new JSONObject(response);
            Iterator params = json.keys();

            String tempKey;
            String tempVar;
            while (params.hasNext()) {
                tempKey = params.next().toString();
                tempVar = json.getString(tempKey);
                if (tempKey.equals("online")) {
                    if (tempVar.equals("1") && this.deviceId.equals(deviceId_H)) {
                        handler.sendEmptyMessage(CHANGEWIFI_SUCCESS);
                        return;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unwraps three levels: the outer reply, its "message" (read as a string and re-parsed), and
     * that message's "response". Each element of scan_result_array is itself a JSON string that
     * becomes one IP116sSSIDInfoSeri.
     */
    private void updateViewDevice_H(String response) {
        String resultKey;
        String resultVar;
        JSONObject replyJson;
        JSONObject messageJson;
        JSONObject responseJson;
        JSONArray scanResultArray;
        try {
            replyJson = new JSONObject(response);
            String msg = replyJson.getString("message");

            messageJson = new JSONObject(msg);
            response = messageJson.getString("response");

            responseJson = new JSONObject(response);
            String scanRest = responseJson.getString("scan_result_array");
            // The list is cleared before the array is parsed, so a malformed array leaves it
            // empty, and the finally block then refreshes the adapter to show no rows.
            if(scanRest != null){
                mWifiLists.clear();
            }
            scanResultArray = new JSONArray(scanRest);
            int len = scanResultArray.length();

            for (int i = 0; i < len; i++) {
                String scanRl = scanResultArray.getString(i);
                JSONObject wifiItem = new JSONObject(scanRl);
                IP116sSSIDInfoSeri ssidInfo = null;
                Iterator scanres = wifiItem.keys();
                ssidInfo = new IP116sSSIDInfoSeri();
                // Empty ssid or rssi values are skipped, and entries without an ssid are dropped
                // below. A non-numeric rssi makes Integer.valueOf throw NumberFormatException,
                // which the JSONException handler does not catch.
                while (scanres.hasNext()) {

                    resultKey = scanres.next().toString();
                    resultVar = wifiItem.getString(resultKey);
                    LOG.i("resultKey:" + resultKey);
                    if (resultKey.equals("ssid")) {
                        if (resultVar == null || resultVar.length() == 0) {
                            continue;
                        }
                        ssidInfo.setWifiSsid(resultVar);
                    } else if (resultKey.equals("rssi")) {
                        if (resultVar == null || resultVar.length() == 0) {
                            continue;
                        }

                        ssidInfo.setWifiSingnal(Integer.valueOf(resultVar));
                    } else if (resultKey.equals("auth_mode")) {
                        ssidInfo.setWifiAuthMode(resultVar);
                    }
                }
                if (ssidInfo.getWifiSsid() != null) {
                    mWifiLists.add(ssidInfo);
                }
            }
            LOG.i("resultKey:" + mWifiLists.size());
            // Only a non-empty result installs a new adapter, reveals the list and the
            // other-network row, and hides the progress bar.
            if (mWifiLists.size() > 0) {
                sortAccountList(mWifiLists);
                mAdapter adapter = new mAdapter();
                mListView.setAdapter(adapter);
                mListView.setVisibility(View.VISIBLE);
                changewifipBar.setVisibility(View.GONE);
                // Sizes the ListView to the full height of its rows so that every network is shown
                // without the list scrolling on its own.
                setListViewHeightBasedOnChildren(mListView);
                other_rl.setVisibility(View.VISIBLE);
            }
            // Reached only when parsing succeeded, so the 20-second fallback stays pending after a
            // JSON error.
            handler.removeMessages(HIDE_PROGRESSBAR);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on error, so any adapter already installed reflects the cleared
            // or rebuilt list.
            ListAdapter current = mListView.getAdapter();
            if (current instanceof BaseAdapter) {
                ((BaseAdapter) current).notifyDataSetChanged();
            }
        }

    }
    /**
     * Sorts in place by signal, strongest first. For example, signals 85, 40 and 90 become 90, 85
     * and 40. Null or empty lists are left alone.
     */
    public synchronized void sortAccountList(List<IP116sSSIDInfoSeri> accountList) {
        if (accountList != null && accountList.size() > 0) {
            Collections.sort(accountList, new Comparator<IP116sSSIDInfoSeri>() {
                @Override
                public int compare(IP116sSSIDInfoSeri lhs, IP116sSSIDInfoSeri rhs) {
                    return Integer.compare(rhs.getWifiSingnal(), lhs.getWifiSingnal());
                }
            });
        }
    }

    /**
     * Only the title's back button is handled, and it pops this fragment off the back stack.
     */
    @Override
    public void onClick(View view) {
        ftm.beginTransaction();
        if (view.getId() == R.id.ip116s_title_left_imgb) {
            ftm.popBackStack();
        }
    }

    /**
     * Removing every Handler message cancels a pending TIME_OUT or HIDE_PROGRESSBAR, so a switch
     * still in progress when the fragment stops gets no result dialog. The bus observer is removed
     * as well.
     */
    @Override
    public void onStop() {
        Countdown = false;
        handler.removeCallbacksAndMessages(null);
        super.onStop();
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Measures each row with unspecified size and adds the dividers between rows. For example,
     * three rows 60 px tall with 1 px dividers give 180 + 2 = 182 px. Returns without change if
     * there is no list or no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Reads mWifiLists directly rather than keeping a copy, so any change to the list must be
     * followed by notifyDataSetChanged or a new adapter.
     */
    class mAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mWifiLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mWifiLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row's ViewHolder so findViewById and the colour filter run only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ip116s_item_wifi, null);
                holder = new ViewHolder();
                holder.ssid = (TextView) convertView.findViewById(R.id.ip116_wifi_ssid);
                holder.lock = (ImageView) convertView.findViewById(R.id.ip116_wifi_lock);
                holder.signal = (ImageView) convertView.findViewById(R.id.ip116_wifi_signal);
                holder.signal.setColorFilter(getResources().getColor(R.color.color_FFFFFFFF));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IP116sSSIDInfoSeri wSSIDInfoSeri = mWifiLists.get(position);
            holder.ssid.setText(wSSIDInfoSeri.getWifiSsid());
            String safeStr = wSSIDInfoSeri.getWifiAuthMode();
            int signal = wSSIDInfoSeri.getWifiSingnal();
            // The connected network shows the device's own signal strength
            if (c_ssid != null && wSSIDInfoSeri.getWifiSsid() != null && wSSIDInfoSeri.getWifiSsid().equals(c_ssid)) {
                signal = IP116sChangeWiFiFragment.this.signal;
            }
            // Uses the same thresholds as updateSignal: 0–20, 21–70, above 70. A negative signal
            // keeps whatever icon the recycled row last had.
            if (signal >= 0 && signal <= 20) {
                holder.signal.setImageResource(R.drawable.selnevik_icon_wifi_1);
            } else if (signal > 20 && signal <= 70) {
                holder.signal.setImageResource(R.drawable.selnevik_icon_wifi_2);
            } else if (signal > 70) {
                holder.signal.setImageResource(R.drawable.selnevik_icon_wifi_3);
            }
            // The lock shows for every auth mode except exactly "NONE", and it also shows when the
            // mode is null.
            if (safeStr == null || !safeStr.equals("NONE")) {
                holder.lock.setVisibility(View.VISIBLE);
            } else {
                holder.lock.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView ssid;
            ImageView lock;
            ImageView signal;
        }

    }


    /**
     * Forwards every bus value to deviceInfoMsg; it is registered in onResume and removed in
     * onStop.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            deviceInfoMsg(resqMsg);
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the thread that created the fragment;
     * the delayed and immediate posts above all land here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Cancels the timeout. The dialog appears only while isSend is still true, so a
                // later duplicate success message only calls onConnect again.
                case CHANGEWIFI_SUCCESS:
                    handler.removeMessages(TIME_OUT);
                    if (isSend) {
                        showBuild(R.string.selnevik_toast_wangluoqiehuangchenggong);
                        isSend = false;
                    }
                    NativeAgent.getInstance().onConnect(deviceId, 1);
                    break;
                // Also cancels the timeout and clears isSend, so deviceInfoMsg stops counting
                // reports for this request.
                case CHANGEWIFI_FAIL:
                    handler.removeMessages(TIME_OUT);
                    isSend = false;
                    showBuild(R.string.network_switch_fail);
                    NativeAgent.getInstance().onConnect(deviceId, 1);
                    break;
                case HIDE_PROGRESSBAR:
                    changewifipBar.setVisibility(View.GONE);
                    break;
                // Fires 60 seconds after a send that got no success or failure in time; it clears
                // isSend so later reports are not counted.
                case TIME_OUT:
                    isSend = false;
                    showBuild(R.string.chaoshi);
                    NativeAgent.getInstance().onConnect(deviceId, 1);
                    break;
            }
        }

    };

}
