/*
 * Walks the user through sending home Wi-Fi credentials to a device and then adding that device to
 * the account. The fragment polls the device for a network scan, then shows the results with an
 * extra "Others..." row. After a network is picked, a dialog collects the password and avSetWifi
 * sends the credentials. From then on a single Handler sequences the rest: it checks whether the
 * phone has left the device's network, repeats the add request, and polls add status. It also
 * animates progress and swaps in a success or failure fragment. Handler messages, the Countdown
 * and isAdd flags, the shared build dialog and the num counter form the state, while LiveDataBus
 * observers registered in onResume feed replies back.
 */
package com.prisaTec.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20APWifiActivity;
import com.prisaTec.dataProcess.deviceWdb70ListDataProcess;
import com.prisaTec.wdb70Ctrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class must be hosted by DB20APWifiActivity, because onCreateView casts getActivity() to it.
 */
public class DB20APWifiFragment extends Fragment {
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Message codes for the handler, and they must stay distinct. removeMessages matches by code,
     * so each value names one kind of pending step that can be cancelled on its own.
     */
    private static final int SET_WIFI = 0, TIMEOUT = 4, SUCCESS = 8, GET_WIFI_LIST = 11, SPEED = 5, WIFI_SUCCESS = 1, TIMEOUT_CHECK = 10, CHECK_ADD_DEVICE = 15;
    private FragmentManager ftm;
    private ListView listView;
    private mAdapter adapte;
    /**
     * One slot shared by every dialog this fragment opens. Builders dismiss the previous dialog
     * before replacing it, and the success and timeout paths set it to null after dismissing.
     */
    private Dialog build;
    private TextView buildtitle;
    private RotateAnimation upAnim, downAnim;
    private RelativeLayout listView_other;
    private List<wifiBean> wifiBeanList = new ArrayList<wifiBean>();
    private String mWifiName, mWifiPassword;
    protected String mGid;
    /**
     * buildProgessBer and buildProgessBer_conn are rebound each time a progress dialog is built,
     * so handler steps act on whichever dialog was built last. They stay null until the first one
     * is built.
     */
    private ProgressBar pbar, buildProgessBer, buildProgessBer_conn;
    private DB20APWifiActivity apActivity;
    /**
     * isChecked is the password-visibility toggle shared by both credential dialogs. While
     * Countdown is false, handler steps and observers return early, so callbacks that arrive late
     * do nothing.
     */
    private boolean isChecked, Countdown;
    /**
     * Progress counter on a 0 to 100 scale, advanced by both MyCountDownTimer ticks and SPEED
     * messages. It is reset to 0 only when mc is first created.
     */
    private int num;
    /**
     * Created lazily, only once, by CHECK_ADD_DEVICE; it is null before that.
     */
    private MyCountDownTimer mc;
    private Button buildButton;
    /**
     * Network name passed to FCI.CheckCurrentSSID in the TIMEOUT_CHECK step.
     */
    private static final String wifi_name2 = "Smart Video Doorbell";
    /**
     * 0 until credentials are sent from the list dialog, which sets 1. The settings dialog and
     * WIFI_SUCCESS set 2. onResume reads the value to rebuild the progress dialog and restart
     * network checks.
     */
    private int isShowBuild = 0;
    /**
     * 40-second timer whose onFinish shows the network-settings dialog if no add status with a
     * device id has arrived by then.
     */
    private CheckADDDownTimer addMC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Countdown = true;
        // With no key, addDevice sends the bare verify code until the device answers the passwd
        // fetch.
        passwd_key = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the screen awake for the whole provisioning wait; onDestroyView clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = inflater.inflate(R.layout.db20_process_5, null);
        apActivity = (DB20APWifiActivity) getActivity();
        // Initial value that stays until parseAPWiFi stores the device_id from the scan reply.
        mGid = "0000000000";
        ftm = getActivity().getSupportFragmentManager();
        // The account email is used for the passwd fetch, the add request, the add check and the
        // device-list requests.
        email = wdb70Ctrl.getCache().getUsername();
        pwd = wdb70Ctrl.getCache().getPassword();
        num = 0;
        // 40 s in total with a 10 s tick. onTick is empty, so only onFinish matters. It is started
        // only when credentials are sent.
        addMC = new CheckADDDownTimer(40 * 1000, 10000);
        ImageView img = (ImageView) view.findViewById(R.id.db20_process_back_5_imgv);
        listView = (ListView) view.findViewById(R.id.db20_step5_listView);
        listView_other = (RelativeLayout) view.findViewById(R.id.db20_step5_others);
        pbar = (ProgressBar) view.findViewById(R.id.db20_ap_pbar);
        // The spinner shows and the list stays hidden until the SUCCESS step has a non-empty scan
        // to display.
        listView_other.setVisibility(View.GONE);
        pbar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        adapte = new mAdapter();
        listView.setAdapter(adapte);
        listView_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The "Others..." row appended by SUCCESS is recognised by its text and opens the
                // manual-entry dialog. A null name takes the same path, though parseAPWiFi drops
                // entries without an SSID.
                final String name = wifiBeanList.get(position).getWifiSsid();
                if (name == null || name.equals("Others...")) {
                    showBuildOthers();
                    return;
                }
                build = new Dialog(getActivity(), R.style.dialog);
                build.show();
                Window window = build.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setContentView(R.layout.db20_dialog_wifi_set);
                final ImageView eyeBtn = (ImageView) build.findViewById(R.id.db20_eye_imgv);
                eyeBtn.setColorFilter(getResources().getColor(R.color.K1_wifiselection_eye));
                final TextView set_wifi_name = (TextView) build.findViewById(R.id.db20_wifi_name_tv);
                final EditText mWifiPwd = (EditText) build.findViewById(R.id.db20_wifi_pwd_edt);
                Button cancleBtn = (Button) build.findViewById(R.id.db20_wifi_cancel);
                Button okBtn = (Button) build.findViewById(R.id.db20_wifi_ok);
                set_wifi_name.setText(name);
                // Reset so the first eye tap in this dialog shows the password.
                isChecked = true;
                mWifiName = name;
                set_wifi_name.setTextColor(Color.BLACK);
                cancleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        build.dismiss();
                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Countdown = true;
                        mWifiPassword = mWifiPwd.getText().toString();
                        // The auth mode comes straight from the scan entry and can be null if the
                        // scan omitted auth_mode.
                        String auth = wifiBeanList.get(position).getWifiAuthMode();
                        if (mWifiPassword == null || mWifiPassword.equals("")) {
                            mWifiPassword = "";
                        }
                        String username = wdb70Ctrl.getCache().getUsername();
                        NativeAgent.getInstance().avSetWifi(0, name, mWifiPassword, auth, username);
                        build.dismiss();
                        // Lets onResume restore the progress dialog if the user leaves and returns
                        // while the device connects.
                        isShowBuild = 1;
                        showBuild();
                        // Overall failure at 60 s, and a first check of the phone's current
                        // network at 30 s. Together with addMC at 40 s, these three deadlines run
                        // in parallel.
                        handler.sendEmptyMessageDelayed(TIMEOUT, 60 * 1000);
                        handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 30 * 1000);
                        if (addMC != null)
                            addMC.start();
                    }
                });
                // Ignored while the field is empty, so the toggle state only changes when there is
                // text to reveal. After the input type switches, the cursor is put back at the
                // end.
                eyeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String text = mWifiPwd.getText().toString();
                        if (text == null || text.length() == 0)
                            return;
                        if (isChecked) {
                            mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            eyeBtn.setImageResource(R.drawable.selnevik_eye_show);
                            mWifiPwd.setSelection(mWifiPwd.getText().toString().length());
                        } else {
                            mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            eyeBtn.setImageResource(R.drawable.selnevik_eye_hide);
                            mWifiPwd.setSelection(mWifiPwd.getText().toString().length());
                        }
                        isChecked = isChecked ? false : true;
                    }
                });
                // Fires once, 300 ms after the dialog is shown, to toggle the soft keyboard for
                // the password field. The timer cancels itself so its thread ends.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) mWifiPwd.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        timer.cancel();
                    }
                }, 300);
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back arrow pops this fragment; onDestroyView then clears the
                // pending steps.
                ftm.popBackStack();
            }
        });
        // The first scan request goes out after 1 s. GET_WIFI_LIST then re-posts itself every 8 s
        // until the list fills.
        handler.sendEmptyMessageDelayed(GET_WIFI_LIST, 1000);

        // Flips the type arrow 180 degrees when the auth popup opens and turns it the rest of the
        // way on dismiss.
        upAnim = raAmin(0, 180);
        downAnim = raAmin(180, 360);
        return view;
    }

    /**
     * Rotates about the view centre over 200 ms. setFillAfter keeps the final angle, so the arrow
     * stays flipped between the two animations.
     */
    private RotateAnimation raAmin(float x, float y) {
        RotateAnimation anim = new RotateAnimation(x, y, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * A new popup is created on each tap of the type row. The option listeners dismiss whichever
     * popup was created last.
     */
    private PopupWindow popupWindow;

    /**
     * Manual-entry dialog for a network not in the scan. The auth mode is picked from a popup into
     * index, which is a field, so a choice persists across openings of this dialog.
     */
    private void showBuildOthers() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.db20_dialog_wifi_others);
        final EditText mWifiNameedt = (EditText) build.findViewById(R.id.db20_other_name_edit);
        final EditText mWifiPwd = (EditText) build.findViewById(R.id.db20_other_pass_edit);
        final TextView type_tv = (TextView) build.findViewById(R.id.db20_type_tv);
        RelativeLayout type_rl = (RelativeLayout) build.findViewById(R.id.ip116_wifi_set_type_rl);
        final ImageView typeBtn = (ImageView) build.findViewById(R.id.btn_type);
        Button cancleBtn = (Button) build.findViewById(R.id.db20_other_cancle_btn);
        Button okBtn = (Button) build.findViewById(R.id.db20_other_ok_btn);
        // Inflated once per dialog and reused as the popup content on every tap of the type row.
        final View contxtView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_wifi_others_list, null);
        final ImageView eyeBtn = (ImageView) build.findViewById(R.id.db20_other_eye_imgv);
        final RelativeLayout edit_rl = (RelativeLayout) build.findViewById(R.id.db20_wifi_other_rl);
        eyeBtn.setColorFilter(getResources().getColor(R.color.K1_wifiselection_eye));
        eyeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = mWifiPwd.getText().toString();
                if (text == null || text.length() == 0)
                    return;
                if (isChecked) {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eyeBtn.setImageResource(R.drawable.selnevik_eye_show);
                    mWifiPwd.setSelection(mWifiPwd.getText().toString().length());
                } else {
                    mWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeBtn.setImageResource(R.drawable.selnevik_eye_hide);
                    mWifiPwd.setSelection(mWifiPwd.getText().toString().length());
                }
                isChecked = isChecked ? false : true;
            }
        });
        type_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取自身的长宽高
                popupWindow = new PopupWindow(contxtView, type_tv.getWidth(), LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchable(true);
                popupWindow.showAsDropDown(type_tv, 0, 0);

                typeBtn.startAnimation(upAnim);
                popupWindow.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        Log.e("changewifi", "onDismiss...............");
                        typeBtn.startAnimation(downAnim);
                    }
                });
            }
        });
        final TextView opne_tv = (TextView) contxtView.findViewById(R.id.opne_tv);
        final TextView wep_tv = (TextView) contxtView.findViewById(R.id.wep_tv);
        final TextView wpa2_tv = (TextView) contxtView.findViewById(R.id.wpa2_tv);
        final TextView wpa_tv = (TextView) contxtView.findViewById(R.id.wpa_tv);
        opne_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index strings are passed unchanged to avSetWifi as the auth mode. OPEN also
                // hides the password row, although OK still reads whatever text that row holds.
                index = "OPEN";
                type_tv.setText(getString(R.string.selnevik_nothing));
                edit_rl.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        wep_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                index = "WEP";
                type_tv.setText(getString(R.string.selnevik_wep));
                edit_rl.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        wpa_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                index = "WPA";
                type_tv.setText(getString(R.string.selnevik_wpa));
                edit_rl.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        wpa2_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                index = "WPA2";
                type_tv.setText(getString(R.string.selnevik_wpa2));
                edit_rl.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The SSID is taken as typed, with no trimming or emptiness check before it is
                // sent.
                mWifiName = mWifiNameedt.getText().toString();
                mWifiPassword = mWifiPwd.getText().toString();
                Countdown = true;
                if (mWifiPassword == null || mWifiPassword.equals("")) {
                    mWifiPassword = "";
                }
                if (mWifiName == null) {
                    mWifiName = "";
                }
                String username = wdb70Ctrl.getCache().getUsername();
                // index is the last option picked, or "WEP" if none was picked during this
                // fragment's life.
                NativeAgent.getInstance().avSetWifi(0, mWifiName, mWifiPassword, index, username);
                build.dismiss();
                // isShowBuild is left unchanged here, so onResume restores the progress dialog for
                // this path only if an earlier step set it.
                showBuild();
                handler.sendEmptyMessageDelayed(TIMEOUT, 60 * 1000);
                handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 30 * 1000);
                if (addMC != null)
                    addMC.start();
            }
        });
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mWifiPwd.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);
    }

    /**
     * Shown by addMC when 40 s pass without an add status. OK sets isShowBuild to 2 and opens
     * system settings, so on return onResume shows progress again and checks the network after 2
     * s.
     */
    public void showCheckNetworkBroadcasetBuild() {
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.db20_ap_fail_connection);
        // Touching outside does not close this dialog; only the OK button leads on.
        build.setCanceledOnTouchOutside(false);
        Button OKBtn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView text = (TextView) build.findViewById(R.id.dialog_tv);
        text.setText(R.string.AP_phone_add_device_network_tips);
        OKBtn.setText(R.string.selnevik_ok);
        OKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowBuild = 2;
                startActivity(new Intent("android.settings.SETTINGS"));
                build.dismiss();
            }
        });
    }

    /**
     * Progress dialog for the connect wait. The indeterminate bar shows until CHECK_ADD_DEVICE
     * swaps in the determinate bar, whose max of 100 matches the num scale. The cancel button is
     * hidden and outside touches are ignored.
     */
    private void showBuild() {
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.db20_wifi_dialog_con);
        build.setCanceledOnTouchOutside(false);
        buildtitle = (TextView) build.findViewById(R.id.db20_login_wifi_others);
        buildProgessBer = (ProgressBar) build.findViewById(R.id.db20_step3_progressBar);
        buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.db20_progressBar_conn);
        buildProgessBer.setVisibility(View.VISIBLE);
        buildProgessBer_conn.setVisibility(View.GONE);
        buildProgessBer_conn.setMax(100);
        buildButton = (Button) build.findViewById(R.id.db20_wifi_con_cancel);
        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        buildButton.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The observers were added with observeForever, which is not tied to the lifecycle, so
        // they must be removed here or they keep receiving events after the fragment stops.
        // onResume adds them again.
        onLiveDataEventRemove();
    }

    /**
     * Clears Countdown first so any step still arriving returns early. The null token then removes
     * every pending message of this handler.
     */
    private void stop() {
        Countdown = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LOG.e("onDestroyView...................................");
        if (build != null) {
            build.dismiss();
            build = null;
        }
        // The 40 s timer is cancelled so its onFinish cannot open a dialog after the view is gone.
        if (addMC != null)
            addMC.cancel();
        stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
        Countdown = true;
        // isAdd is reset on every resume, so addDevice may send again after returning from the
        // background or from settings.
        isAdd = false;
        // The delays differ by state: 5 s for the first network check after a list-dialog send,
        // and 2 s after returning from settings. Each branch adds a fresh 60 s TIMEOUT on top of
        // any already queued.
        if (isShowBuild == 1) {
            showBuild();
            Countdown = true;
            isAdd = false;
            handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 5000);
            handler.sendEmptyMessageDelayed(TIMEOUT, 60 * 1000);
        } else if (isShowBuild == 2) {
            isAdd = false;
            showBuild();
            handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 2000);
            handler.sendEmptyMessageDelayed(TIMEOUT, 60 * 1000);
        }
    }

    /**
     * The reply is nested three times. Its message field is a JSON string whose response field is
     * another JSON string holding device_id and scan_result_array, and each array element is
     * itself a JSON string. For example, {"ssid":"Home","rssi":"70","auth_mode":"WPA2"} becomes a
     * bean named Home with signal 70 and auth WPA2.
     */
    public void parseAPWiFi(String text) {
        try {
            JSONObject object = new JSONObject(text);
            String resp = object.getString("message");
            JSONObject response = new JSONObject(resp);
            String response1 = response.getString("response");
            JSONObject response2 = new JSONObject(response1);
            mGid = response2.getString("device_id");
            // The device id is also stored in the shared cache for other screens.
            wdb70Ctrl.getCache().setWDB70Gid(mGid);
            String obj = response2.getString("scan_result_array");
            JSONArray jsonArray = new JSONArray(obj);
            // Clearing means a repeated scan replaces the list rather than appending to it, and it
            // also drops any "Others..." row added earlier.
            wifiBeanList.clear();
            for (int i = 0, lengh = jsonArray.length(); i < lengh; i++) {
                String str = jsonArray.getString(i);
                JSONObject jsonObejct = new JSONObject(str);
                Iterator it = jsonObejct.keys();
                wifiBean wifiBean = new wifiBean();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = jsonObejct.getString(key);
                    if (key.equals("ssid")) {
                        if (value != null && value.length() != 0)// 过滤非法数据
                            wifiBean.setWifiSsid(value);
                    } else if (key.equals("rssi")) {
                        if (value == null || value.length() == 0)
                            continue;
                        wifiBean.setWifiSingnal(Integer.valueOf(value));
                    } else if (key.equals("auth_mode")) {
                        if (value != null && value.length() != 0)
                            wifiBean.setWifiAuthMode(value);
                    }
                }
                // Entries whose ssid was missing or empty are skipped, so every listed bean has a
                // non-empty name.
                if (wifiBean.getWifiSsid() == null || wifiBean.getWifiSsid().length() == 0)
                    continue;
                wifiBeanList.add(wifiBean);
            }
            // An empty scan returns here without posting SUCCESS, which leaves the GET_WIFI_LIST
            // poll running.
            if (wifiBeanList == null || wifiBeanList.size() <= 0)
                return;
            handler.removeMessages(SUCCESS); // one "Others..." row when two scans answer at once
            handler.sendEmptyMessage(SUCCESS);
            // Cancels the next scan poll now that a usable list exists.
            handler.removeMessages(GET_WIFI_LIST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads wifiBeanList directly, so any change to the list must be followed by
     * notifyDataSetChanged, as SUCCESS does. Item ids are simply positions.
     */
    class mAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return wifiBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return wifiBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_ap_wifi, null);
                holder = new ViewHolder();
                holder.apTextName = (TextView) view.findViewById(R.id.apTextName);
                holder.apImageLock = (ImageView) view.findViewById(R.id.apImageLock);
                holder.apImageLock.setTag(position);
                holder.apImageWifi = (ImageView) view.findViewById(R.id.apImageWifi);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            wifiBean wifiBean = wifiBeanList.get(position);
            // Reset on every bind because a recycled view may have belonged to the "Others..."
            // row, which hides this icon.
            holder.apImageWifi.setVisibility(View.VISIBLE);
            holder.apTextName.setText(wifiBean.getWifiSsid());
            // Signal buckets are 0 to 33 for one bar, 34 to 66 for two, and above 66 for three; an
            // rssi of 50, for example, gets the second icon. Negative values, such as the -1 of
            // the "Others..." row, set no image.
            int rssi = wifiBean.getWifiSingnal();
            if ((rssi >= 0) && (rssi <= 33)) {
                holder.apImageWifi.setImageResource(R.drawable.selnevik_icon_wifi_1);
            } else if ((rssi > 33) && (rssi <= 66)) {
                holder.apImageWifi.setImageResource(R.drawable.selnevik_icon_wifi_2);
            } else if (rssi > 66) {
                holder.apImageWifi.setImageResource(R.drawable.selnevik_icon_wifi_3);
            }
            String auth = wifiBean.getWifiAuthMode();
            // The lock appears unless auth is exactly "OPEN", so a null auth mode counts as
            // locked.
            if (auth == null || !auth.equals("OPEN"))
                holder.apImageLock.setVisibility(View.VISIBLE);
            else
                holder.apImageLock.setVisibility(View.GONE);
            if (wifiBean.getWifiSsid().equals("Others...")) {
                holder.apImageWifi.setVisibility(View.GONE);
                holder.apImageLock.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches a row's child views in the row's tag so recycled rows skip the findViewById
         * calls.
         */
        class ViewHolder {
            TextView apTextName;
            ImageView apImageWifi;
            ImageView apImageLock;
        }
    }

    /**
     * One scanned network; toString leaves out the auth mode.
     */
    public class wifiBean {
        private String wifiSsid;
        private int wifiSingnal;
        private String AuthMode;

        public String getWifiSsid() {
            return wifiSsid;
        }

        public void setWifiSsid(String wifiSsid) {
            this.wifiSsid = wifiSsid;
        }

        public String getWifiAuthMode() {
            return AuthMode;
        }

        public void setWifiAuthMode(String AuthMode) {
            this.AuthMode = AuthMode;
        }

        public int getWifiSingnal() {
            return wifiSingnal;
        }

        public void setWifiSingnal(int wifiSingnal) {
            this.wifiSingnal = wifiSingnal;
        }

        /**
         * Used for the "Others..." row, which is given a signal of -1.
         */
        public wifiBean(String wifiSsid, int wifiSingnal) {
            this.wifiSsid = wifiSsid;
            this.wifiSingnal = wifiSingnal;
        }

        public wifiBean() {

        }

        @Override
        public String toString() {
            return "wifiBean [wifiSsid=" + wifiSsid + ", wifiSingnal=" + wifiSingnal + "]";
        }

    }

    /**
     * Started by CHECK_ADD_DEVICE for 100 s with a 1 s tick. Each tick adds 1 to num and the bar.
     * At num 70, about 70 s in, it requests the device list, and at 80 it sends SET_WIFI if the
     * cached account is online with auth 0. onFinish posts TIMEOUT.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(TIMEOUT);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            num++;
            if (buildProgessBer_conn != null)
                buildProgessBer_conn.setProgress(num);
            // These checks compare exact values. If SPEED has also advanced num past 70 or 80,
            // that branch is skipped.
            if (num == 70){
                AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), email);
            }else if (num == 80) {
                //延时后还未收到
                Account acc = wdb70Ctrl.getAcMger().getAccount(mGid);
                if (acc != null) {
                    int auth = acc.getAuth();
                    int online = acc.getOnline();
                    if (online == 1 && auth == 0) {
                        handler.sendEmptyMessage(SET_WIFI);
                    }
                }
            }
        }
    }

    /**
     * Guards the wait for an add status. If 40 s pass with isAdd still false, it drops TIMEOUT and
     * TIMEOUT_CHECK so the network-settings dialog replaces the failure screen.
     */
    class CheckADDDownTimer extends CountDownTimer {

        public CheckADDDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (!isAdd) {
                handler.removeMessages(TIMEOUT);
                handler.removeMessages(TIMEOUT_CHECK);
                showCheckNetworkBroadcasetBuild();
            }
        }

        @Override
        public void onTick(long l) {

        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment. Every step below runs there, in
     * order, which lets them touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each SPEED adds 1 to num and re-posts itself after 50 ms until num reaches 100.
                // Starting from 80, that is 20 steps, about 1 s.
                case SPEED:
                    num++;
                    if (num >= 100) {
                        if (build != null) {
                            build.dismiss();
                            build = null;
                        }
                        // successs
                        if (mc != null) mc.cancel();
                        if (addMC != null) addMC.cancel();
                        // Clears every pending step before leaving, so no queued TIMEOUT or
                        // WIFI_SUCCESS fires after success. The local named handler declared next
                        // is the success fragment and shadows the field only inside this block.
                        handler.removeCallbacksAndMessages(null);
                        DB20SetWifiSuccessfullyFragment handler = new DB20SetWifiSuccessfullyFragment();
                        FragmentTransaction transaction = ftm.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("deviceId", mGid);
                        handler.setArguments(bundle);
                        transaction.replace(R.id.ip116s_ap_wifi_content, handler);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        if (buildProgessBer_conn != null) {
                            buildProgessBer_conn.setProgress(num);
                        }
                        handler.sendEmptyMessageDelayed(SPEED, 50);
                    }
                    break;
                // Waits 2 s before the progress run. Each SET_WIFI starts its own SPEED chain, and
                // every chain adds to the same num.
                case SET_WIFI:
                    if (!Countdown)
                        return;
                    handler.sendEmptyMessageDelayed(SPEED, 2000);
                    break;
                // If FCI.CheckCurrentSSID returns false for wifi_name2, isstatus becomes true and
                // the add loop starts at once. Otherwise the check repeats every 5 s. isstatus
                // later picks which failure fragment TIMEOUT shows.
                case TIMEOUT_CHECK:
                    if (!FCI.CheckCurrentSSID(getActivity(), wifi_name2)) {
                        isstatus = true;
                        handler.removeMessages(TIMEOUT_CHECK);
                        handler.sendEmptyMessage(WIFI_SUCCESS);
                    } else {
                        isstatus = false;
                        handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 5 * 1000);
                    }
                    break;

                case SUCCESS:
                    if (!Countdown)
                        return;
                    // Appended after every successful scan; parseAPWiFi's clear removes the
                    // previous copy.
                    wifiBeanList.add(new wifiBean("Others...", -1));
                    pbar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapte.notifyDataSetChanged();
                    // Asks the device for its passwd using the email and the current Unix time in
                    // seconds. The reply reaches onMediaMsg through mediaObserver.
                    NativeAgent.getInstance().avGetPasswdFetch(email, System.currentTimeMillis() / 1000);
                    break;
                // Stops both timers and the dialog, then removes its own code, so a second TIMEOUT
                // queued by onResume does not navigate twice. isstatus true leads to
                // DB20APFailDealFragment; otherwise DB20APWifiFailFragment is shown.
                case TIMEOUT:
                    if (!Countdown)
                        return;
                    if (mc != null)
                        mc.cancel();
                    if (build != null) {
                        build.dismiss();
                        build = null;
                    }
                    if (addMC != null) addMC.cancel();
                    handler.removeMessages(TIMEOUT);
                    handler.removeMessages(WIFI_SUCCESS);
                    handler.removeMessages(SET_WIFI);
                    if (isstatus) {
                        DB20APFailDealFragment fragment = new DB20APFailDealFragment();
                        FragmentTransaction transaction = ftm.beginTransaction();
                        transaction.replace(R.id.ip116s_ap_wifi_content, fragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        DB20APWifiFailFragment fragment = new DB20APWifiFailFragment();
                        FragmentTransaction transaction = ftm.beginTransaction();
                        transaction.replace(R.id.ip116s_ap_wifi_content, fragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                    break;
                case WIFI_SUCCESS:
                    // A null bar means no progress dialog has been built yet, so the add loop does
                    // not start.
                    if (!Countdown || buildProgessBer == null)
                        return;
                    // Set so that a later resume restores progress with the 2 s network check.
                    isShowBuild = 2;
                    handler.removeMessages(TIMEOUT_CHECK);
                    // Re-posts itself every 2.5 s and calls addDevice each time. The repeats stop
                    // only when WIFI_SUCCESS is removed, by checkAddDeviceSuccessStatusObserver,
                    // a "468" status or TIMEOUT, or when Countdown is false. TIMEOUT stays queued
                    // until an add status with a device id arrives. addDevice itself returns early
                    // once isAdd is true.
                    handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 2500);
                    addDevice(mGid);
                    break;
                // Switches the dialog to the determinate bar and the connecting title, starts the
                // 100 s timer once, and sends a check request. The fail observer re-posts this
                // step after 1 s, so checks repeat until the success observer stops them.
                case CHECK_ADD_DEVICE:
                    if (buildProgessBer != null) {
                        buildProgessBer.setVisibility(View.GONE);
                    }
                    if (buildtitle != null) {
                        buildtitle.setText(getString(R.string.db20_process_connecting));
                    }
                    if (buildProgessBer_conn != null) {
                        buildProgessBer_conn.setVisibility(View.VISIBLE);
                    }
                    if (mc == null) {
                        mc = new MyCountDownTimer(100 * 1000, 1000);
                        num = 0;
                        mc.start();
                    }
                    AMpubReq.INSTANCE.onCheckAddDevice(CGI.getPsbIp(), email,
                            mGid);
                    break;
                case GET_WIFI_LIST:
                    // Polls while the list holds 0 or 1 entries. After SUCCESS it has at least one
                    // network plus "Others...", which ends the poll. The request carries the
                    // phone's default zone id, for example "Europe/Berlin".
                    if (wifiBeanList.size() == 0 || wifiBeanList.size() == 1) {
                        LOG.e("getWifiList.............................................");
                        handler.sendEmptyMessageDelayed(GET_WIFI_LIST, 8000);
                        String defTimeZone = TimeZone.getDefault().getID();
                        NativeAgent.getInstance().getWifiAndSetTimeZone("device_ap_all",
                                defTimeZone);
                    }
                    break;
            }
        }
    };

    /**
     * Scan replies are recognised by the substring and parsed as the list. The passwd reply uses
     * the same three-level nesting. Slashes in the key become underscores, so "a/b" is stored as
     * "a_b".
     */
    public void onMediaMsg(String msg) {
        if (msg.contains("scan_result_array")) {
            parseAPWiFi(msg);
        } else {
            try {
                if (msg != null && msg.contains("passwd")) {
                    JSONObject object = new JSONObject(msg);
                    String message = object.getString("message");
                    JSONObject object2 = new JSONObject(message);
                    String response = object2.getString("response");
                    JSONObject object3 = new JSONObject(response);
                    passwd_key = object3.getString("passwd");
                    if (passwd_key != null) {
                        passwd_key = passwd_key.replaceAll("/", "_");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * True once the phone is judged off the device network or the network broadcast reports true;
     * it chooses the failure fragment on TIMEOUT.
     */
    private boolean isstatus = false;

    private String email;
    private String pwd;
    private String ssid;
    private String mip;

    /**
     * index holds the auth mode chosen in the manual dialog and starts as "WEP".
     */
    private String passwd_key, index = "WEP";

    /**
     * Does nothing once isAdd is set. The org id is the zone id with slashes swapped for dashes,
     * so "America/New_York" becomes "America-New_York". The verify code gains ":" plus the passwd
     * key when one was received. destroyMqtt is called for the gid before each add request.
     */
    private void addDevice(final String gid) {
        if (isAdd)
            return;
        String tz = TimeZone.getDefault().getID();
        String orgId = tz.replace("/", "-");
        String verifycode = CGI.AM_AUTH_ADMIN;
        String newVc;
        if (passwd_key != null && !passwd_key.isEmpty()) {
            newVc = verifycode + ":" + passwd_key;
        } else {
            newVc = verifycode;
        }
        NativeAgent.getInstance().destroyMqtt(gid);
        AMpubReq.INSTANCE.addDevice(CGI.getUacIp(), CGI.getUacToken(), email, gid, orgId, newVc, "", "", "", "");
    }

    /**
     * Nine keys, each paired with the same observer that onLiveDataEventRemove removes, so add and
     * remove stay balanced across resume and stop.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_add_device_status", String.class).observeForever(addDeviceObserver);
        LiveDataBus.get("AM_key_add_device_status_deviceid",String.class).observeForever(addDeviceStatusDeviceIdObserver);
        LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class).observeForever(deviceListObserver);
        LiveDataBus.get("key_network_broadcaset_status", Boolean.class).observeForever(networkObserver);
        LiveDataBus.get("key_device_online_state", String.class).observeForever(onLineObserver);
        LiveDataBus.get("key_p2p_media_msg", String.class).observeForever(mediaObserver);
        LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class).observeForever(devieListProcessSuccessObserver);
        LiveDataBus.get("AM_key_checkAddDevic_success", String.class).observeForever(checkAddDeviceSuccessStatusObserver);
        LiveDataBus.get("AM_key_checkAddDevic_fail", String.class).observeForever(checkAddDeviceFailStatusObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_add_device_status", String.class).removeObserver(addDeviceObserver);
        LiveDataBus.get("AM_key_add_device_status_deviceid",String.class).removeObserver(addDeviceStatusDeviceIdObserver);

        LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class).removeObserver(deviceListObserver);
        LiveDataBus.get("key_network_broadcaset_status", Boolean.class).removeObserver(networkObserver);
        LiveDataBus.get("key_device_online_state", String.class).removeObserver(onLineObserver);
        LiveDataBus.get("key_p2p_media_msg", String.class).removeObserver(mediaObserver);
        LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class).removeObserver(devieListProcessSuccessObserver);
        LiveDataBus.get("AM_key_checkAddDevic_success", String.class).removeObserver(checkAddDeviceSuccessStatusObserver);
        LiveDataBus.get("AM_key_checkAddDevic_fail", String.class).removeObserver(checkAddDeviceFailStatusObserver);
    }

    private Observer<String> addDeviceObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d("AM_KEY_ADD_DEVICE_STATUS:" + s);
            // Only the status string "468" is handled here. It drops the pending TIMEOUT and the
            // repeated add, and swaps the progress dialog for a reminder dialog.
            if (s.equals("468")) {
                handler.removeMessages(TIMEOUT);
                handler.removeMessages(WIFI_SUCCESS);
                if (build != null) {
                    build.dismiss();
                    build = null;
                }
                build = new Dialog(getActivity(), R.style.dialog);
                build.show();
                Window window = build.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setContentView(R.layout.pt180_wifi_dialog_connecting);
                build.setCanceledOnTouchOutside(false);
                buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
                TextView center = (TextView) build.findViewById(R.id.login_center);
                center.setVisibility(View.VISIBLE);
                buildtitle.setText(R.string.selnevik_reminder);
                center.setText(R.string.selnevik_toast_shibeiyibeibangding);
                // These fields now point at this dialog's views, both hidden, so later handler
                // steps that touch them act on this reminder dialog.
                buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
                buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
                buildProgessBer.setVisibility(View.GONE);
                buildProgessBer_conn.setVisibility(View.GONE);
                buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
                // The OK button only closes the reminder; no fragment change follows.
                buildButton.setText(R.string.selnevik_ok);
                buildButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        build.dismiss();
                    }
                });

            }
        }
    };

    /**
     * Set true when an add status with a device id arrives; onResume resets it to false.
     */
    private boolean isAdd = false;
    private Observer<String> checkAddDeviceFailStatusObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            if (!Countdown)
                return;
            LOG.e("AM_KEY_CHECK_ADDDEVICE_FAIL:" + status);
            // Re-posting after 1 s turns each failed check into another check request.
            handler.sendEmptyMessageDelayed(CHECK_ADD_DEVICE, 1000);
        }
    };

    private Observer<String> checkAddDeviceSuccessStatusObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            if (!Countdown)
                return;
            LOG.e("AM_KEY_CHECK_ADDDEVICE_SUCCESS:" + status);
            String uac_token = CGI.getUacToken();
            String uac_ip = CGI.getUacIp();
            // A confirmed check ends the repeated add loop. The device-list reply then arrives
            // through deviceListObserver.
            handler.removeMessages(WIFI_SUCCESS);
            AMpubReq.INSTANCE.getDeviceList(uac_ip, uac_token, email);
        }
    };
    private Observer<ArrayList> devieListProcessSuccessObserver = new Observer<ArrayList>() {
        @Override
        public void onChanged(@Nullable ArrayList status) {
            LOG.e("AM_KEY_DEVICE_LIST_PROCESS_SUCCESS ===》》》");
            // The user id is the device UUID, a dash, and the package name.
            String userID = GetUUID.id(getActivity()) + "-" + FCI.getPackageName(getActivity());
            ArrayList<Account> accounts = wdb70Ctrl.getAcMger().getAccountList();
            ArrayList<String> gidList = new ArrayList<>();
            ArrayList<String> nameList = new ArrayList<>();
            if (accounts != null) {
                // Builds parallel gid and nickname lists in account-manager order; that order is
                // then sent as the account sort.
                for (int i = 0; i < accounts.size(); i++) {
                    String gids = accounts.get(i).getGid();
                    String name = accounts.get(i).getNickName();
                    gidList.add(gids);
                    nameList.add(name);
                }
            }

            String language = FCI.getLanguage(getActivity());
            String packageName = FCI.getPackageName(getActivity());
            String appVer = FCI.getAppVersion(getActivity());
            String pushToken = wdb70Ctrl.getCache().getFCMToken();
            AMpubReq.INSTANCE.psbUserListSub(CGI.getPsbIp(),email,
                    userID, pushToken, appVer, language, packageName,
                    gidList, nameList, appConfig.APP_TYPE);
            AMpubReq.INSTANCE.sendAccountSort(CGI.getPsbIp(), email, appConfig.APP_TYPE, gidList);

        }
    };
    private Observer<String> addDeviceStatusDeviceIdObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (!Countdown)
                return;
            if (addMC != null)
                addMC.cancel();
            // Marks the device as added. This makes addDevice a no-op and cancels the 40 s timer
            // so the network-settings dialog is not shown. From here the 100 s timer that
            // CHECK_ADD_DEVICE starts limits the wait, in place of TIMEOUT.
            handler.removeMessages(TIMEOUT);
            isAdd = true;
            // The payload is only logged. Later steps still use mGid as the device id.
            LOG.e("AM_KEY_ADD_DEVICE_STATUS:" + s);
            handler.sendEmptyMessage(CHECK_ADD_DEVICE);
        }
    };
    private Observer<DeviceListResp> deviceListObserver = new Observer<DeviceListResp>() {
        @Override
        public void onChanged(@Nullable DeviceListResp status) {
            LOG.d("AM_KEY_GET_DEVICE_LIST ok");
            // Hands the device-list reply, with the activity, to the shared list processor.
            deviceWdb70ListDataProcess.INSTANCE.dataProcess(status, getActivity());
        }
    }
            ;
    private Observer<String> onLineObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            // The payload is a device id. Only this fragment's device, while Countdown holds, is
            // considered.
            if (mGid == null || !status.equals(mGid) || !Countdown) {
                return;
            }
            Account acc = wdb70Ctrl.getAcMger().getAccount(mGid);
            int auth = acc.getAuth();
            int online = acc.getOnline();
            // Online 1 with auth 0 starts the success run; the same test runs at num 80 in
            // MyCountDownTimer.
            if (online == 1 && auth == 0) {
                if (status.equals(mGid)) {
                    handler.sendEmptyMessage(SET_WIFI);
                }
            }
        }
    };
    private Observer<Boolean> networkObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean status) {
            LOG.d("AM_KEY_ADD_DEVICE_STATUS:" + status);
            if (!Countdown)
                return;
            // True sets isstatus and starts the add loop after 1 s; false only clears isstatus.
            if (status) {
                isstatus = true;
                handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 1000);
            } else {
                isstatus = false;
            }
        }
    };

    private Observer<String> mediaObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            // Device messages, both scan and passwd replies, are routed through onMediaMsg.
            onMediaMsg(status);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
