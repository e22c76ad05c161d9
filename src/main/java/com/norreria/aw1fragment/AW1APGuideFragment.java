/*
 * Guides the user through putting a device into its own Wi-Fi network, sending it a network name,
 * password and security type, and then registering it with the account server and waiting for it
 * to report online. Four layout pages are switched by visibility and tracked in GuidePage, and
 * coming back from the system Settings screen re-enters onResume, which shows the right page again
 * and restarts the timers. One Handler orders the device-side work: it opens the socket, sends the
 * query, key and credential commands, polls the "WiFi Alarm" check and retries addDevice. Server
 * results arrive as LiveDataBus events, whose observers are added in onResume and removed in
 * onStop together with every pending handler message, so each leave-and-return cycle starts its
 * timers again from zero.
 */
package com.norreria.aw1fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.MyUtil;
import com.norreria.ToastUtil;
import com.norreria.activity.Aw1NetConfActivity;
import com.norreria.adapter.AW1WifiAdapter;
import com.norreria.adapter.AW1WifiOtherAdapter;
import com.norreria.aw1.AnalyzeUtil.Aw1AnalyzeUtilly;
import com.norreria.aw1.Util.Aw1Constant;
import com.norreria.aw1.Util.Aw1Utility;
import com.norreria.aw1.core.Aw1Core;
import com.norreria.aw1.net.Aw1Net;
import com.norreria.aw1.net.Aw1NetAccept;
import com.norreria.aw1.object.Aw1SSIDInfoSeri;
import com.norreria.aw1Ctrl;
import com.norreria.dataProcess.deviceListDataProcess;
import com.base.am.AMpubReq;
import com.base.am.mode.DeviceListResp;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.aw1s.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AW1APGuideFragment  extends Fragment implements  View.OnClickListener,View.OnFocusChangeListener {
    /**
     * TIMEOUT_CHECK and CHECK_ADD_DEVICE are handler message codes like the ids 1 to 9 below; all
     * eleven values differ, which the switch in handler depends on to route each message to one
     * case.
     */
    private static final int TIMEOUT_CHECK = 10;
    private static final int CHECK_ADD_DEVICE = 15;
    /**
     * Taken from the host activity so the success and problem fragments replace this one in the
     * activity's frame_root_net_config container; ft is begun again before each replace.
     */
    private FragmentManager ftm;
    private FragmentTransaction ft;
    private TextView tv_ap_tips_page3;
    private TextView text_ap_page3;
    private LinearLayout ap_layout_page3;
    private ProgressBar ap_pbar_page3;
    private EditText mNameEdit_page4;
    private EditText mPwdEdit_page4;
    private EditText mSecurityEdit_page4;

    /**
     * APCONAPTIMEOUT is posted 3 s after resuming on page 3 with isAP set, and its case falls
     * through into SEARCHWIFI in handler.
     */
    private final int APCONAPTIMEOUT = 1;
    private final int SEARCHWIFI = 2;
    private final int SEARCNHWIFIOK = 3;
    private final int SETWIFI = 4;
    private final int CHECKAP = 5;
    private final int CHANGEAPFAIL = 6;
    private final int WIFI_SUCCESS = 7;
    private final int CONAPTIMEOUT = 8;
    private final int ADDDEVICE = 9;

    private String email;
    private String name;
    private String pwd;
    private String security;
    /**
     * Holds the same list object that main.getinfo returns, so showWifiPop sorts that list in
     * place and the item click indexes into it.
     */
    private List<Aw1SSIDInfoSeri> mWifiLists;
    private List<String> mWifiSecurityLists;
    private AW1WifiAdapter wifiAdapter;
    private AW1WifiOtherAdapter wifiSecurityAdapter;
    private View footview;
    private Button mGetSecurityBtn_page4;
    private Button mNextBtn_page4;
    private Button mDelImage_page4;
    private ImageView mGetWifiBtn_page4;
    /**
     * Shared by the network popup and the security popup; it points at whichever was opened last,
     * and both dismiss through it.
     */
    private PopupWindow mWifiListPop;
    private RelativeLayout otherRl;
    private RelativeLayout ap_guide_page1;
    private RelativeLayout ap_guide_page2;
    private RelativeLayout ap_guide_page3;
    private RelativeLayout ap_guide_page4;
    private ListView mWifiListView;
    private ImageView image_aw1_bg2;
    private Aw1NetConfActivity main;

    /**
     * True while the password is masked; each press of btn_del_pwd flips it and swaps the eye
     * icon.
     */
    private boolean isChecked = true;
    /**
     * True when no credential submission is pending. The OK button and TIMEOUT_CHECK clear it,
     * while CONAPTIMEOUT and a matching online event set it back, and onResume reads it to decide
     * whether to restart the timeout and polling.
     */
    private boolean isStart = true;
    /**
     * Starts true so network broadcast events cannot trigger addDevice before the OK button has
     * been pressed; the OK button clears it.
     */
    private boolean alreadyAddDevice = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ftm = getActivity().getSupportFragmentManager();
        ft=ftm.beginTransaction();
        // Each new fragment instance starts on page 1, with no trip to Settings recorded and no
        // key received from the device.
        isAP = 0;
        passwd_key = null;
        GuidePage = 1;

        email = aw1Ctrl.getCache().getUsername();
        // This cached value is overwritten from the password field when OK is pressed, before any
        // credential command is built.
        pwd = aw1Ctrl.getCache().getPassword();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.aw1_frag_ap_guide, null);

        // The cast requires the host to be Aw1NetConfActivity, whose getinfo holds the device's
        // replies and whose IsShowNormal is cleared on success.
        main = (Aw1NetConfActivity) getActivity();
        // The timer is only started by the OK button; its onTick does nothing, so only onFinish,
        // 30 s after start, has an effect.
        mc = new MyCountDownTimer(30000,10 * 1000);//30秒检测一次

        ((TextView) main.findViewById(R.id.text_aw1_netconf_title)).setVisibility(View.VISIBLE);
        ((ImageView) main.findViewById(R.id.image_aw1_delete_close)).setVisibility(View.VISIBLE);
        ap_guide_page1 = view.findViewById(R.id.ap_guide_1);
        ap_guide_page2 = view.findViewById(R.id.ap_guide_2);
        ap_guide_page3 = view.findViewById(R.id.ap_guide_3);
        ap_guide_page4 = view.findViewById(R.id.ap_guide_list_4);

        Button btn_next_page1  = (Button) view.findViewById(R.id.btn_aw1_bg_next);
        btn_next_page1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1's next button moves to page 2 and starts the frame animation there.
                GuidePage = 2;
                ap_guide_page1.setVisibility(View.GONE);
                ap_guide_page2.setVisibility(View.VISIBLE);
                ap_guide_page3.setVisibility(View.GONE);
                ap_guide_page4.setVisibility(View.GONE);
                setAlphaAni();
            }
        });

        image_aw1_bg2 = (ImageView) view.findViewById(R.id.image_aw1_bg2);
        final Button btn_page1_prev = (Button) view.findViewById(R.id.aw1_ap_prev_btn);
        final Button btn_page1_next = (Button) view.findViewById(R.id.aw1_ap_next_btn);

        btn_page1_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuidePage = 1;
                ap_guide_page1.setVisibility(View.VISIBLE);
                ap_guide_page2.setVisibility(View.GONE);
                ap_guide_page3.setVisibility(View.GONE);
                ap_guide_page4.setVisibility(View.GONE);
            }
        });

        btn_page1_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to page 3 leaves isAP as it is, so with isAP still 0 a later onResume
                // shows the settings hint and its buttons.
                GuidePage = 3;
                ap_guide_page1.setVisibility(View.GONE);
                ap_guide_page2.setVisibility(View.GONE);
                ap_guide_page3.setVisibility(View.VISIBLE);
                ap_guide_page4.setVisibility(View.GONE);
            }
        });

        tv_ap_tips_page3 = (TextView) view.findViewById(R.id.text_aw1_connetting);
        text_ap_page3 = (TextView) view.findViewById(R.id.text_aw1_connetting_hint);
        ap_pbar_page3 = (ProgressBar) view.findViewById(R.id.pb_loading);
        ap_layout_page3 = view.findViewById(R.id.aw1_ap_layout2);
        final Button btn_prev_page3 = (Button) view.findViewById(R.id.aw1_ap_prev_btn2);
        final Button btn_next_page3 = (Button) view.findViewById(R.id.aw1_ap_next_btn2);

        btn_prev_page3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuidePage = 2;
                ap_guide_page1.setVisibility(View.GONE);
                ap_guide_page2.setVisibility(View.VISIBLE);
                ap_guide_page3.setVisibility(View.GONE);
                ap_guide_page4.setVisibility(View.GONE);
                setAlphaAni();
            }
        });

        btn_next_page3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAP is set before leaving, so the onResume that follows shows the progress bar
                // on page 3 and schedules the check 3 s later.
                isAP = 1;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });

        mNameEdit_page4 = (EditText) view.findViewById(R.id.edit_wifi_name);
        mNameEdit_page4.setOnClickListener(this);
        mPwdEdit_page4 = (EditText) view.findViewById(R.id.edit_wifi_pwd);
        mPwdEdit_page4.setOnFocusChangeListener(this);
        mGetSecurityBtn_page4 = (Button) view.findViewById(R.id.btn_get_securitylist);
        mSecurityEdit_page4 = (EditText) view.findViewById(R.id.edit_wifi_security);
        mGetSecurityBtn_page4.setOnClickListener(this);

        mGetWifiBtn_page4 = (ImageView) view.findViewById(R.id.btn_get_wifilist);
        mGetWifiBtn_page4.setOnClickListener(this);

        mNextBtn_page4 = (Button) view.findViewById(R.id.btn_aw1_ok);
        mNextBtn_page4.setOnClickListener(this);

        mDelImage_page4 = (Button) view.findViewById(R.id.btn_del_pwd);
        mDelImage_page4.setOnClickListener(this);
        mFrameLayoutSecurity_page4 = view.findViewById(R.id.fl_wifi_security);
        mFrameLayoutPwd_page4 = view.findViewById(R.id.fl_wifi_pwd);
        // The eye button starts visible; after that onFocusChange shows it only while the password
        // field has focus.
        mDelImage_page4.setVisibility(View.VISIBLE);

        pbar_loading_page4 = (ProgressBar) view.findViewById(R.id.setwifi_pbar_loading);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // observeForever is not tied to the lifecycle, so the observers stay attached until
        // onLiveDataEventRemove runs in onStop.
        onLiveDataEventForever();
        // While this is false the handler cases that check it drop their message, and the
        // countdown does not show its dialog.
        isStartFragment = true;

        if(GuidePage == 1)
        {
            ap_guide_page1.setVisibility(View.VISIBLE);
            ap_guide_page2.setVisibility(View.GONE);
            ap_guide_page3.setVisibility(View.GONE);
            ap_guide_page4.setVisibility(View.GONE);
        }else if(GuidePage == 2)
        {
            ap_guide_page1.setVisibility(View.GONE);
            ap_guide_page2.setVisibility(View.VISIBLE);
            ap_guide_page3.setVisibility(View.GONE);
            ap_guide_page4.setVisibility(View.GONE);
            setAlphaAni();
        }else if(GuidePage == 3)
        {
            // isAP 0 means the user has not been sent to Settings from page 3, or has cancelled
            // the dialog, so the hint and the prev/next buttons are shown instead of progress.
            if(isAP == 0)
            {
                text_ap_page3.setText(R.string.aw1_text_settingwifi_hint);
                text_ap_page3.setVisibility(View.VISIBLE);
                tv_ap_tips_page3.setVisibility(View.GONE);
                ap_pbar_page3.setVisibility(View.GONE);
                ap_layout_page3.setVisibility(View.VISIBLE);
            }else
            {
                text_ap_page3.setVisibility(View.GONE);
                tv_ap_tips_page3.setVisibility(View.VISIBLE);
                ap_pbar_page3.setVisibility(View.VISIBLE);
                ap_layout_page3.setVisibility(View.GONE);
                // After a trip to Settings this is the only trigger for the check, because onStop
                // removed every pending message.
                handler.sendEmptyMessageDelayed(APCONAPTIMEOUT, 3*1000);
            }
        }else if(GuidePage == 4)
        {
            // Page 4 is set by the network dialog. While a setup is pending, the 60 s timeout and
            // 2 s polling restart, and the early return skips the pending-setup block below.
            if(!isStart) {
                handler.sendEmptyMessageDelayed(CONAPTIMEOUT,60*1000);
                handler.sendEmptyMessageDelayed(TIMEOUT_CHECK,1000*2);
            }
            return;
        }
        // Runs for pages 1 to 3 when a submission is still pending: isADD is reset so addDevice
        // can send again, the problem page follows after 30 s and the first poll after 1 s.
        if(!isStart) {
            isADD = false;
            pbar_loading_page4.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(CONAPTIMEOUT,30*1000);//30s 没有反应，跳转到连接错误页面
            handler.sendEmptyMessageDelayed(TIMEOUT_CHECK,1000);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_wifilist) {
            // With the "WiFi Alarm" check true, the network list comes from the device's earlier
            // reply; otherwise CHECKAP looks again after 2 s and opens the Wi-Fi picker if it is
            // still false.
            if (Aw1Utility.GetCurrentWifi(getActivity(), "WiFi Alarm")) {
                mWifiLists = main.getinfo.getSsid_Info();
                if (mWifiLists == null || mWifiLists.size() == 0) {
                    // With an empty or missing list, the device is queried again after 5 s and the
                    // popup is not shown.
                    handler.sendEmptyMessageDelayed(SEARCHWIFI, 5 * 1000);
                    ToastUtil.showToast(getActivity(), R.string.serch_wifi);
                } else {
                    showWifiPop();
                }
            } else {
                handler.sendEmptyMessageDelayed(CHECKAP, 2 * 1000);
            }
        } else if (id == R.id.btn_get_securitylist) {
            showSecurityPop();
        } else if (id == R.id.btn_del_pwd) {//切换密码明文/密文显示
            if (isChecked) {
                mPwdEdit_page4.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mDelImage_page4.setBackgroundResource(R.drawable.aw1c_eye02);
                isChecked = false;
            } else {
                mPwdEdit_page4.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mDelImage_page4.setBackgroundResource(R.drawable.aw1c_eye01);
                isChecked = true;
            }
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            mPwdEdit_page4.setSelection(mPwdEdit_page4.getText().length());
        } else if (id == R.id.btn_aw1_ok) {
            // Focus is moved onto the security field so the name and password fields lose it,
            // which hides the eye button through onFocusChange.
            MyUtil.hideInputMethod(getActivity(), getView());
            mNameEdit_page4.clearFocus();
            mPwdEdit_page4.clearFocus();
            mSecurityEdit_page4.setFocusable(true);
            mSecurityEdit_page4.setFocusableInTouchMode(true);
            mSecurityEdit_page4.requestFocus();
            mSecurityEdit_page4.findFocus();

            name = mNameEdit_page4.getText().toString();
            pwd = mPwdEdit_page4.getText().toString();
            security = mSecurityEdit_page4.getText().toString();
            // An empty uid means the device has not answered the query yet, so it is asked again
            // instead of being sent credentials; with a uid, name and password go through SETWIFI,
            // while name plus security alone are sent at once with the empty password.
            if(Aw1Utility.getuid(getContext()).length() == 0)
                handler.sendEmptyMessage(SEARCHWIFI);
            else if (name.length() > 0 && pwd.length() > 0)
                handler.sendEmptyMessage(SETWIFI);
            else if (name.length() > 0 && security.length() > 0)
                Aw1Net.getSend(Aw1Core.getInstance().configureDevice(Aw1Constant.CONFIG_CMD, Aw1Constant.SEQ, Aw1Constant.DEV_USER, Aw1Constant.DEV_PW,
                        name, pwd, security, email));
            // The steps from here on run on every branch, including a re-query or one where
            // nothing is sent, so the 60 s problem timeout, the first poll at 15 s and the 30 s
            // countdown always start.
            pbar_loading_page4.setVisibility(View.VISIBLE);
            mNextBtn_page4.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(CONAPTIMEOUT,60*1000);
            handler.sendEmptyMessageDelayed(TIMEOUT_CHECK,1000*15);//15s 检测一次
            if(mc!= null){
                mc.start();
            }
            // Clearing these three flags marks a submission as pending: addDevice may send,
            // broadcast events are acted on and onResume will restart timers.
            isADD = false;
            isStart = false;
            alreadyAddDevice = false;
        } else if (id == R.id.foot_rl_others) {
            // The "others" footer row switches to manual entry: the name becomes editable, the
            // security field appears and the name and security texts are cleared.
            mWifiListPop.dismiss();
            mNameEdit_page4.setFocusableInTouchMode(true);
            mNameEdit_page4.setFocusable(true);
            mNameEdit_page4.requestFocus();
            mFrameLayoutSecurity_page4.setVisibility(View.VISIBLE);
            if(mWifiSecurityLists!= null){
                mWifiSecurityLists.clear();
            }
            mSecurityEdit_page4.setText("");
            mNameEdit_page4.setText("");
        } else if (id == R.id.btn_quit) {
            dismissDialog();
        } else if (id == R.id.btn_reset) {
            dismissDialog();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * A fresh drawable is set on each call, and the cast requires that resource to be an animation
     * list.
     */
    private void setAlphaAni()
    {
        image_aw1_bg2.setImageResource(R.drawable.aw1_ap_wifi_anim);
        AnimationDrawable ad=(AnimationDrawable)image_aw1_bg2.getDrawable();
        ad.start();
    }
 
    /**
     * 0 until the user is sent to Settings from page 3 or the dialog, 1 after that, and 5 when
     * sent by the network dialog; onResume only tests for 0.
     */
    private int isAP = 0;

    /**
     * Registered by the SEARCHWIFI case through RevData; it parses each reply from the device as
     * JSON and acts on two command values.
     */
    Aw1NetAccept.Analyze Data = new Aw1NetAccept.Analyze() {
        @Override
        public void analyze(String Data) {
            try {
                JSONObject jsonObject = new JSONObject(Data);
                // The query reply fills main.getinfo, the uid read back from it is cached as the
                // gid for the online check, and the key request follows 500 ms later.
                if (jsonObject.getInt("cmd") == Aw1Constant.AP_CMD) {
                    Aw1AnalyzeUtilly.getAp_return(getActivity(), main.getinfo, jsonObject);
                    aw1Ctrl.getCache().setAW1Gid(Aw1Utility.getuid(getContext()));
                    handler.sendEmptyMessageDelayed(SEARCNHWIFIOK, 500);
                } else if (jsonObject.getInt("cmd") == 2007) {
                    // The key keeps its slashes replaced, so "ab/c" is stored as "ab_c"; addDevice
                    // later appends it to the auth string.
                    passwd_key = Aw1AnalyzeUtilly.getPasswd_return(jsonObject);
                    if (passwd_key != null) {
                        passwd_key = passwd_key.replaceAll("/", "_");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //dialog
    private Dialog mHintDialog;
    private TextView hintText;
    private View mHintDialogView;
    private FrameLayout mFrameLayoutSecurity_page4;
    private FrameLayout mFrameLayoutPwd_page4;
    private ProgressBar pbar_loading_page4;

    /**
     * Shown by the countdown when the device has not been added within 30 s of pressing OK. Its
     * only wired button moves to page 4, sets isAP to 5, resets isADD and opens Settings; the
     * onResume that follows restarts the 60 s timeout and the 2 s poll because isStart is still
     * false.
     */
    public void showCheckNetworkBroadcasetBuild() {
        final Dialog build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window mWindow = build.getWindow();
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setContentView(R.layout.selnevik_pushmsg_dialog);
        build.setCanceledOnTouchOutside(false);
        TextView title = (TextView) build.findViewById(R.id.pushmsg_name);
        TextView msg = build.findViewById(R.id.pushmsg_time);

        TextView userloginName = (TextView) build.findViewById(R.id.user_login_name);
        userloginName.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.selnevik_reminder));
        msg.setText(getString(R.string.AP_phone_add_device_network_tips));
        userloginName.setVisibility(View.GONE);
        Button btn_ok = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        btn_ok.setText(R.string.selnevik_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAP = 5;
                isADD = false;
                GuidePage = 4;
                Intent intentToSetting =  new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intentToSetting);
                build.dismiss();
            }
        });
    }

    /**
     * Shown when the check 3 s after returning to page 3 finds the phone is not on "WiFi Alarm";
     * it returns at once when the fragment has no activity.
     */
    private void dialogView()
    {
        if(getActivity() == null){
            return;
        }
        final Dialog build = new Dialog(getActivity(),R.style.dialog);
        build.show();
        Window window = build.getWindow();
        build.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_formatsd_dialog);
        ((LinearLayout) build.findViewById(R.id.prv_background)).setVisibility(View.GONE);
        ((LinearLayout) build.findViewById(R.id.dialog_back)).setVisibility(View.VISIBLE);

        // The button labelled OK is the view with id dialog_cancel, and the one labelled cancel is
        // dialog_ok.
        Button ok = build.findViewById(R.id.dialog_cancel);
        Button cancel = build.findViewById(R.id.dialog_ok);
        TextView title = build.findViewById(R.id.dialog_title);
        TextView content = build.findViewById(R.id.dialog_content);

        cancel.setText(R.string.selnevik_cancel);
        ok.setText(R.string.selnevik_ok);

        title.setText(R.string.selnevik_reminder);
        content.setText(R.string.ap_wifi_fail_connection2);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All pending messages are removed before opening Settings, and isAP 1 makes the
                // next onResume schedule the check again.
                isAP = 1;
                handler.removeCallbacksAndMessages(null);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SETTINGS);
                startActivity(intent);
                build.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
                isAP = 0;
                // Cancelling puts page 3 back into its hint state and drops pending messages, so
                // no further check runs until the user leaves again.
                text_ap_page3.setText(R.string.aw1_text_settingwifi_hint);
                tv_ap_tips_page3.setVisibility(View .GONE);
                ap_pbar_page3.setVisibility(View.GONE);
                ap_layout_page3.setVisibility(View.VISIBLE);
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * 添加设备
     *
     * @param uid              设备的UID
     */
    protected void addDevice(final String uid) {
        if (isADD)
            return;
        aw1Ctrl.getCache().setAW1Gid(uid);
        String timezone = TimeZone.getDefault().getID().replace("/","-");
        String auth = CGI.AM_AUTH_ADMIN;
        if(passwd_key!=null && !passwd_key.isEmpty())
           auth = auth + ":" + passwd_key;
        LOG.d("addDeviceauth");
        // The device's MQTT session is destroyed before the add request is sent.
        NativeAgent.getInstance().destroyMqtt(uid);
        AMpubReq.INSTANCE.addDevice(CGI.getUacIp(), CGI.getUacToken(), email, uid,
                timezone, auth,
                "", "", "", "");
    }

    /**
     * Only the password field registers this listener, so the eye button follows that field's
     * focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus)
            mDelImage_page4.setVisibility(View.VISIBLE);
        else
            mDelImage_page4.setVisibility(View.GONE);
    }

    /**
     * Reads the list again and does nothing when it is empty; the popup matches the name field's
     * width and drops below it.
     */
    private void showWifiPop(){
        mWifiLists = main.getinfo.getSsid_Info();
        if(mWifiLists != null && mWifiLists.size() != 0){
            View view = main.getLayoutInflater().inflate(R.layout.aw1_list_wifilist,null,false);
            mWifiListPop = new PopupWindow(view,mNameEdit_page4.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT,true);
            mWifiListPop.setTouchable(true);
            mWifiListPop.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mWifiListPop.setBackgroundDrawable(dw);
            mWifiListPop.showAsDropDown(mNameEdit_page4);
            mWifiListView = (ListView) view.findViewById(R.id.list_wifilist);
            // 从高到低排序
            Collections.sort(mWifiLists, new Comparator<Aw1SSIDInfoSeri>() {
                @Override
                public int compare(Aw1SSIDInfoSeri o1, Aw1SSIDInfoSeri o2) {
                    int flag = 0;
                    if(o1.getSsidSignal() < o2.getSsidSignal()){
                        flag = 1;
                    } else if(o1.getSsidSignal() > o2.getSsidSignal()){
                        flag = -1;
                    }
                    return flag;
                }
            });
            footview = main.getLayoutInflater().inflate(
                    R.layout.aw1_setting_wifi_other_footview, null);
            otherRl = (RelativeLayout) footview.findViewById(R.id.foot_rl_others);
            otherRl.setOnClickListener(this);
            // The footer is added after the items and cannot be selected, so positions 0 to size-1
            // map straight onto mWifiLists.
            mWifiListView.addFooterView(footview, null, false);

            wifiAdapter = new AW1WifiAdapter(main, mWifiLists);
            mWifiListView.setAdapter(wifiAdapter);
            mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mNameEdit_page4.setText(mWifiLists.get(position).getSsidName());
                    mWifiListPop.dismiss();
                    mFrameLayoutSecurity_page4.setVisibility(View.GONE);
                    mFrameLayoutPwd_page4.setVisibility(View.VISIBLE);
                    // A picked network locks the name field unless its name is exactly "others".
                    if(!mWifiLists.get(position).getSsidName().equals("others"))
                        mNameEdit_page4.setFocusable(false);
                }
            });
        }
    }   
 
    /**
     * Builds the four security choices from string resources on every call and reuses the same
     * popup and list fields as the network list.
     */
    private void showSecurityPop(){
        View view = main.getLayoutInflater().inflate(R.layout.aw1_list_wifilist,null,false);
        mWifiListPop = new PopupWindow(view,mSecurityEdit_page4.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mWifiListPop.setTouchable(true);
        mWifiListPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mWifiListPop.setBackgroundDrawable(dw);
        mWifiListPop.showAsDropDown(mSecurityEdit_page4);
        mWifiListView = (ListView) view.findViewById(R.id.list_wifilist);

        mWifiSecurityLists =new ArrayList<>();
        mWifiSecurityLists.add(getString(R.string.selnevik_nothing));
        mWifiSecurityLists.add(getString(R.string.selnevik_wep));
        mWifiSecurityLists.add(getString(R.string.selnevik_wpa));
        mWifiSecurityLists.add(getString(R.string.selnevik_wpa2));
        wifiSecurityAdapter = new AW1WifiOtherAdapter(main,mWifiSecurityLists);
        mWifiListView.setAdapter(wifiSecurityAdapter);
        mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSecurityEdit_page4.setText(mWifiSecurityLists.get(position));
                mWifiListPop.dismiss();
                // The password field is hidden only when the chosen text equals "None" exactly;
                // every other choice shows it.
                if(mWifiSecurityLists.get(position).equals("None")){
                    mFrameLayoutPwd_page4.setVisibility(View.GONE);
                }else {
                    mFrameLayoutPwd_page4.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Removing every message here stops polling, retries and timeouts while Settings is open; the
     * countdown timer keeps running, and its onFinish checks isStartFragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        isStartFragment = false;
        handler.removeCallbacksAndMessages(null);
        onLiveDataEventRemove();
    }

    /**
     * The popup, the countdown and the hint dialog are closed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mWifiListPop!=null){
            mWifiListPop.dismiss();
        }
        if(mc!= null) {
            mc.cancel();
        }
        mWifiListPop = null;
        dismissDialog();
    }

    /**
     * 失败提示对话框
     *
     * @param passwordHint
     */
    private void showFailHint(int passwordHint) {
        if (mHintDialog == null) {
            mHintDialog = new Dialog(getActivity());
            mHintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        }
        mHintDialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.aw1_dialog_ap_hint, null);// 得到加载view
        mHintDialog.setContentView(mHintDialogView);// 设置布局
        hintText = (TextView) mHintDialogView.findViewById(R.id.text_content_2);
        hintText.setText(passwordHint);
        Button mConfirm = (Button) mHintDialogView.findViewById(R.id.btn_quit);
        Button mCancel = (Button) mHintDialogView.findViewById(R.id.btn_reset);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mHintDialog.show();
    }

    /**
     * Setting the field to null makes the next showFailHint build a new Dialog.
     */
    private void dismissDialog(){
        if (mHintDialog != null && mHintDialog.isShowing()) {
            mHintDialog.dismiss();
        }
        mHintDialog=null;
    }

    /**
     * Takes the values 1 to 4 and tells onResume which page to show after a trip to Settings.
     */
    private int GuidePage = 1;
    private MyCountDownTimer mc;
    /**
     * Set once the server confirms the add; addDevice then returns early and the countdown's
     * onFinish does nothing. The OK button, onResume and the network dialog reset it.
     */
    private boolean isADD = false;
    private boolean isStartFragment = false;

    /**
     * The add was accepted: the countdown and the polling and add loops stop, and the server is
     * asked whether the add took effect.
     */
    private Observer<String> addDeviceStatusDeviceId = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String deviceid) {
            LOG.d("AM_KEY_ADD_DEVICE_STATUS:"+deviceid);
            isConnectting = false;
            if (mc != null) {
                mc.cancel();
            }
            isADD = true;
            handler.removeMessages(TIMEOUT_CHECK);
            handler.removeMessages(WIFI_SUCCESS);
            handler.sendEmptyMessage(CHECK_ADD_DEVICE);
        }
    };

    private Observer<String> addDeviceFailStatusDeviceId = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            LOG.e("AM_KEY_ADD_DEVICE_STATUS:"+status);
            // Only statuses "400" and "401" jump straight to the problem page; any other value is
            // only logged.
            if (status != null && (status.equals("400") || status.equals("401"))) {
                handler.sendEmptyMessage(CONAPTIMEOUT);
            }
        }
    };

    private Observer<String> checkAddDeviceSuccessStatusObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            // The check passed, so addDevice is blocked and the account's device list is
            // requested.
            isADD = true;
            LOG.e("AM_KEY_CHECK_ADDDEVICE_SUCCESS:"+status);
            String token = CGI.getUacToken();
            String ip = CGI.getUacIp();
            AMpubReq.INSTANCE.getDeviceList(ip,token,email);
        }
    };

    private Observer<String> checkAddDeviceFailStatusObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            LOG.e("AM_KEY_CHECK_ADDDEVICE_FAIL:"+status);
            // The check is asked again every second until it passes or onStop clears the handler.
            handler.sendEmptyMessageDelayed(CHECK_ADD_DEVICE,1000);
        }
    };


    private Observer<DeviceListResp> getDeviceList = new Observer<DeviceListResp>() {
        @Override
        public void onChanged(@Nullable DeviceListResp data) {
            LOG.d("KEY_GET_DEVICE_LIST ===》》》");
            // The response and the activity are handed to deviceListDataProcess; nothing else is
            // done here.
            deviceListDataProcess.INSTANCE.dataProcess(data,getActivity());
        }
    };

    private Observer<ArrayList> devieListProcessSuccessObserver = new Observer<ArrayList>() {
        @Override
        public void onChanged(@Nullable ArrayList arrayList) {
            LOG.e("AM_KEY_DEVICE_LIST_PROCESS_SUCCESS ===》》》");
            // The topic joins the device id from GetUUID and the package name with "-", for
            // example "abc-com.x".
            String topic = GetUUID.id(getActivity()) + "-" + FCI.getPackageName(getActivity());//topic
            ArrayList<Account> list = aw1Ctrl.getAcMger().getAccountList();
            ArrayList<String> gidList = new ArrayList<>();
            ArrayList<String> nickNameList = new ArrayList<>();

            // gidList and nickNameList are filled in account order, so index i in both lists
            // describes the same account; a null account list sends both empty.
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    String gid = list.get(i).getGid();
                    String nickName = list.get(i).getNickName();
                    gidList.add(gid);
                    nickNameList.add(nickName);
                }
            }

            String language = FCI.getLanguage(getActivity());
            String packageName = FCI.getPackageName(getActivity());
            String appVersion = FCI.getAppVersion(getActivity());
            String ft_token = aw1Ctrl.getCache().getFCMToken();
            AMpubReq.INSTANCE.psbUserListSub(CGI.getPsbIp(), email, topic, ft_token, appVersion, language, packageName, gidList, nickNameList, appConfig.APP_TYPE);
            AMpubReq.INSTANCE.sendAccountSort(CGI.getPsbIp(), email, appConfig.APP_TYPE,gidList);
        }
    };

    private Observer<String> deviceOnlineState = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String deviceId) {

            // Only an id equal to the gid cached from the device's reply or by addDevice counts;
            // other devices coming online are ignored.
            String gid = aw1Ctrl.getCache().getAW1Gid();
            LOG.d("KEY_DEVICE_ONLINE_STATE gid:" + gid + " /deviceId =" + deviceId);
            if (deviceId.equals(gid)) {
                isStart = true;
                pbar_loading_page4.setVisibility(View.GONE);
                // The success page replaces this fragment on the back stack, and the timeout,
                // polling and add loops are cancelled so none of them fires afterwards.
                Aw1APSuccFragment aw1apSuccFragment = new Aw1APSuccFragment();
                ft = ftm.beginTransaction();
                ft.replace(R.id.frame_root_net_config, aw1apSuccFragment);
                ft.addToBackStack(null);
                ft.commit();
                main.IsShowNormal = false;
                handler.removeMessages(CONAPTIMEOUT);
                handler.removeMessages(TIMEOUT_CHECK);
                handler.removeMessages(WIFI_SUCCESS);
            }
        }
    };


    /**
     * Set by broadcast events and by TIMEOUT_CHECK, and cleared when the add is accepted.
     */
    private boolean isConnectting = false;
    private Observer<Boolean> networkBroadcasetStatus = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean status) {
            LOG.d("AM_KEY_ADD_DEVICE_STATUS:" + status);
            // The latest status is recorded even before OK is pressed, but an add is only
            // scheduled while a submission is pending, the network is up and the device is not yet
            // added.
            if (!isStartFragment)
                return;
            isConnectting = status;
            if (alreadyAddDevice)
                return;

            if (!isConnectting || isADD)
                return;

            // Removing and then reposting groups events that come within 1 s into one ADDDEVICE
            // message.
            handler.removeMessages(ADDDEVICE);
            handler.sendEmptyMessageDelayed(ADDDEVICE,1000);
        }
    };

    /**
     * The eight key names and classes must match those in onLiveDataEventRemove exactly, or an
     * observer stays attached after onStop.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_add_device_status_deviceid", String.class).observeForever(addDeviceStatusDeviceId);
        LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class).observeForever(getDeviceList);
        LiveDataBus.get("key_device_online_state", String.class).observeForever(deviceOnlineState);
        LiveDataBus.get("key_network_broadcaset_status", Boolean.class).observeForever(networkBroadcasetStatus);
        LiveDataBus.get("AM_key_add_device_status", String.class).observeForever(addDeviceFailStatusDeviceId);
        LiveDataBus.get("AM_key_checkAddDevic_success", String.class).observeForever(checkAddDeviceSuccessStatusObserver);
        LiveDataBus.get("AM_key_checkAddDevic_fail", String.class).observeForever(checkAddDeviceFailStatusObserver);
        LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class).observeForever(devieListProcessSuccessObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_add_device_status_deviceid", String.class).removeObserver(addDeviceStatusDeviceId);
        LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class).removeObserver(getDeviceList);
        LiveDataBus.get("key_device_online_state", String.class).removeObserver(deviceOnlineState);
        LiveDataBus.get("key_network_broadcaset_status", Boolean.class).removeObserver(networkBroadcasetStatus);
        LiveDataBus.get("AM_key_add_device_status", String.class).removeObserver(addDeviceFailStatusDeviceId);
        LiveDataBus.get("AM_key_checkAddDevic_success", String.class).removeObserver(checkAddDeviceSuccessStatusObserver);
        LiveDataBus.get("AM_key_checkAddDevic_fail", String.class).removeObserver(checkAddDeviceFailStatusObserver);
        LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class).removeObserver(devieListProcessSuccessObserver);
    }

    private static final LogCtrl LOG = LogCtrl.getLog();

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // When the add was not confirmed within 30 s, the timeout and polling are cancelled
            // and the network dialog replaces them, provided the fragment is resumed.
            if (!isADD) {
                handler.removeMessages(CONAPTIMEOUT);
                handler.removeMessages(TIMEOUT_CHECK);
                if(isStartFragment)
                   showCheckNetworkBroadcasetBuild();
            }
        }
    }


    private String passwd_key= null;
    /**
     * The Handler is built with no looper argument, so it uses the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first, and the switch does the work afterwards for each
            // message code.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case APCONAPTIMEOUT://检测是否已连接设备热点
                    if (!isStartFragment)
                        return;
                    // Passing the check moves to page 4 and queries again after 500 ms; failing
                    // shows the dialog. In both cases the missing break lets the query below run
                    // at once as well.
                    if(Aw1Utility.GetCurrentWifi(getActivity(), "WiFi Alarm")) {
                        GuidePage = 4;
                        ap_guide_page1.setVisibility(View.GONE);
                        ap_guide_page2.setVisibility(View.GONE);
                        ap_guide_page3.setVisibility(View.GONE);
                        ap_guide_page4.setVisibility(View.VISIBLE);
                        pbar_loading_page4.setVisibility(View.GONE);
                        handler.sendEmptyMessageDelayed(SEARCHWIFI, 500);
                    }else
                           dialogView();
                    // 继续执行查找网络
                case SEARCHWIFI://查找网络
                    if (!isStartFragment)
                        return;
                    // The previous connection is closed first, so each query opens a new one to
                    // the device's fixed address and port.
                    Aw1Net.getClose();
                    String getConfig_cmd = Aw1Core.getInstance().getUidSsid(Aw1Constant.AP_CMD, Aw1Constant.SEQ);
                    Aw1Net.getStart(Aw1Constant.DEVICE_IP, Aw1Constant.DEVICE_PORT, getConfig_cmd);
                    Aw1NetAccept.RevData(Data);
                    break;

                case SEARCNHWIFIOK://获取密钥
                    // The timestamp is in whole seconds, for example 12345678 ms becomes 12345.
                    Aw1Net.getSend(Aw1Core.getInstance().configurePasswdFetch(email, System.currentTimeMillis() / 1000));
                    break;
                case SETWIFI://设置wifi
                    Aw1Net.getSend(Aw1Core.getInstance().configureDevice(Aw1Constant.CONFIG_CMD, Aw1Constant.SEQ, Aw1Constant.DEV_USER, Aw1Constant.DEV_PW,
                            name, pwd, null, email));
                   break;
                case CHECKAP:
                    boolean is = Aw1Utility.GetCurrentWifi(getActivity(),"WiFi Alarm");
                    if(!is)
                        handler.sendEmptyMessage(CHANGEAPFAIL);
                    break;
                case CHANGEAPFAIL:
                    Intent intent = new Intent();
                    intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    startActivity(intent);
                    break;

                case WIFI_SUCCESS:
                    if (!isStartFragment)
                        return;
                    // This case reposts itself every 3 s; once isADD is set addDevice returns
                    // early, and the add-accepted or online observers remove the message.
                    addDevice(Aw1Utility.getuid(getActivity()));
                    dismissDialog();
                    handler.sendEmptyMessageDelayed(WIFI_SUCCESS,3000);
                    break;
                case CONAPTIMEOUT:
                    // Reached after 30 or 60 s without success, or at once on a 400 or 401 add
                    // status; it shows the problem page and clears the pending state.
                    isStart = true;
                    pbar_loading_page4.setVisibility(View.GONE);
                    Aw1APWifiProblem aw1apWifiProblem = new Aw1APWifiProblem();
                    ft = ftm.beginTransaction();
                    ft.replace(R.id.frame_root_net_config, aw1apWifiProblem);
                    ft.addToBackStack(null);
                    ft.commit();
                    break;
                case ADDDEVICE:
                    // An add is only attempted once the "WiFi Alarm" check is false.
                    if(!Aw1Utility.GetCurrentWifi(getActivity(), "WiFi Alarm"))
                        addDevice(Aw1Utility.getuid(getActivity()));
                    break;
                case CHECK_ADD_DEVICE:
                    if (!isStartFragment)
                        return;
                    AMpubReq.INSTANCE.onCheckAddDevice(CGI.getPsbIp(),email,Aw1Utility.getuid(getActivity()));
                    break;
                case TIMEOUT_CHECK://定时检测
                    if (!isStartFragment)
                        return;
                    // Once the check turns false, the add loop starts 2 s later. Otherwise the
                    // check repeats every 3 s: with OK at 0 s it runs at 15, 18, 21 s and so on
                    // until the 60 s timeout.
                    if(!Aw1Utility.GetCurrentWifi(getActivity(), "WiFi Alarm")) {
                        isConnectting = true;
                        isStart = false;
                        handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 2000);
                    }else
                        handler.sendEmptyMessageDelayed(TIMEOUT_CHECK,1000*3);
                    break;
            }
        }
    };
}
