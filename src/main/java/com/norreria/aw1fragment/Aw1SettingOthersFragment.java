/*
 * Runs a settings screen for an AW1 device with three features: a sensor test mode, a firmware
 * version check with an update flow, and a link to network diagnostics. When the view is built, it
 * reads the current firmware version from the memory cache and asks for the latest version. The
 * reply reaches getLateFwObserver, which decides whether the update row becomes active. Device
 * messages reach deviceInfoMsg through deviceInfoMsgObserver and drive the test-mode panels (cmd
 * 1010) and the update result (cmd 1001). Both observers are registered in onResume and removed in
 * onStop, and onStop also clears the pending test-mode timeout.
 */
package com.norreria.aw1fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.SelnevikDialog;
import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.am.mode.LateFwBean;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.StringUtils;
import com.module.aw1s.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every click, told apart by view id, including the activity's action-bar back
 * button and the buttons inside the test-mode dialog.
 */
public class Aw1SettingOthersFragment extends SelnevikBaseFragment implements View.OnClickListener {
    private TextView versionText;
    /**
     * Hidden at first and shown only once getLateFwObserver finds a newer firmware version.
     */
    private TextView updateFlag_tv;
    /**
     * Set from the latest-firmware reply and copied into versionText when the device reports a
     * finished update (ota_up 3).
     */
    protected String latest_Fw;
    private String current_Fw;
    private String fw_url;
    /**
     * Download location passed to sendGetAW1fw_up; while it is null, no update is flagged.
     */
    protected String latest_url;
    /**
     * Gate for the firmware-update row: clicks do nothing until it is true, and it is reset to
     * false on view creation and after a finished update.
     */
    private boolean isUpgrade = false;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private String result;
    private View mTestModeView;
    private View mUpdateView;
    /**
     * Created on the first test-mode click and reused afterwards, always with mTestModeView as its
     * content.
     */
    private Dialog mTestModeDialog;
    private Dialog mUpdateDialog;
    /**
     * Waiting panel of the test-mode dialog; mTestLL is the result panel, and clicks and cmd 1010
     * messages switch between them.
     */
    private LinearLayout mTestPreLL;
    private LinearLayout mTestLL;
    private TextView mSensorText;
    private ImageView mSingleImage;
    private String currentGid;
    /**
     * Holds whichever dialog is current: the update confirmation, the power reminder or the
     * progress dialog. Each method that builds one overwrites it, so its listeners and closeDialog
     * act on the latest one.
     */
    private Dialog build;
    /**
     * The progress views here and on the next lines are assigned only in showBuild; deviceInfoMsg
     * treats a non-null buildtitle as proof that they exist.
     */
    private View buildProgessBer;
    private TextView buildContent;
    private TextView buildtitle;
    private View resultImage;
    private Button buildButton;
    /**
     * Timeout task for the progress dialog, static so it can be cancelled from the result handler
     * or from closeDialog.
     */
    public static AsyncTask<Void, Void, Void> thread;
    /**
     * The message `what` the handler uses for the test-mode timeout.
     */
    private final int TIME_OUT = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the host activity and used for back navigation and for every content
        // replacement below.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        // Inflated with no parent, so the root layout params from the XML are not applied.
        View mView = inflater.inflate(R.layout.aw1_fragment_setting_others, null);
        initView(mView);
        showActionTitle();
        initActionTitle();
        // Reset on each view rebuild so the update row stays inert until a new latest-version
        // reply marks an upgrade.
        isUpgrade = false;
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // observeForever is not tied to a lifecycle, so each registration here is paired with
        // onLiveDataEventRemove in onStop.
        onLiveDataEventForever();
    }

    /**
     * Removal works because the observers are fields, the same instances that
     * onLiveDataEventForever registered.
     */
    private void onLiveDataEventRemove(){
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).removeObserver(getLateFwObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).observeForever(getLateFwObserver);
    }

    /**
     * These views belong to the host activity, not to this fragment, so the colours, title and
     * hidden right button set here stay after the fragment leaves.
     */
    private void initActionTitle(){
        ((RelativeLayout)getActivity().findViewById(R.id.action_title_background)).setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton menuAndBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton action_right_right_image = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        TextView centerTitle = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        centerTitle.setVisibility(View.VISIBLE);
        centerTitle.setTextColor(getResources().getColor(R.color.white));
        centerTitle.setText(R.string.selnevik_more);
        menuAndBack.setImageResource(R.drawable.smanso_ic_back);
        menuAndBack.setColorFilter(getResources().getColor(R.color.white));
        action_right_right_image.setVisibility(View.GONE);
        menuAndBack.setOnClickListener(this);
    }

    private void initView(View mView) {
        RelativeLayout rl_testMode = (RelativeLayout) mView.findViewById(R.id.rl_test_mode);
        rl_testMode.setOnClickListener(this);
        mUpdateView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1s_dialog_format, null);
        // Inflated once so the panel, text and image fields below keep pointing at the views the
        // dialog shows on every opening.
        mTestModeView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1s_dialog_test_mode, null);
        mTestPreLL = (LinearLayout) mTestModeView.findViewById(R.id.ll_1);
        mTestLL = (LinearLayout) mTestModeView.findViewById(R.id.ll_2);
        mSensorText = (TextView) mTestModeView.findViewById(R.id.text_sensor_title);
        mSingleImage = (ImageView) mTestModeView.findViewById(R.id.image_sensor_singal);
        // The signal icon stays hidden until the first cmd 1010 report arrives.
        mSingleImage.setVisibility(View.GONE);
        Button btnQuit1 = (Button) mTestModeView.findViewById(R.id.btn_one_quit);
        Button btnQuit = (Button) mTestModeView.findViewById(R.id.btn_quit);
        Button btnReset = (Button) mTestModeView.findViewById(R.id.btn_reset);
        btnQuit1.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        btnReset.setOnClickListener(this);

        RelativeLayout rlNetWork = (RelativeLayout) mView.findViewById(R.id.rl_network_dia);
        rlNetWork.setOnClickListener(this);
        RelativeLayout update = (RelativeLayout) mView.findViewById(R.id.rl_firmware_update);
        update.setOnClickListener(this);
        updateFlag_tv = (TextView) mView.findViewById(R.id.text_update_flag);
        updateFlag_tv.setVisibility(View.GONE);
        versionText = (TextView) mView.findViewById(R.id.text_version);
        // The gid is the prefix of the cache keys this screen reads; for gid "G1" they are
        // "G1fw_ver", "G1alarm_status" and "G1hub_state".
        currentGid = aw1Ctrl.getCache().getAW1Gid();
        current_Fw = mMemoryCache.get(currentGid + "fw_ver");
        // A missing or empty cached version falls back to "v0.01.0", so the version comparison and
        // the label always have a value.
        if (TextUtils.equals(current_Fw, "") || current_Fw==null) {
            current_Fw = "v0.01.0";
        }
        // current_Fw must be settled first because it is sent with the request; the answer arrives
        // through getLateFwObserver.
        getLatestfw();
        versionText.setText(current_Fw);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            fm.popBackStack();
        } else if (id == R.id.rl_test_mode) {
            // When the cached alarm status is "1", the click is ignored and test mode does not
            // start.
            String alarmStatus = mMemoryCache.get(currentGid + "alarm_status");
            if (alarmStatus != null && alarmStatus.equals("1")) {
                return;
            }
            if (mTestModeDialog == null) {
                mTestModeDialog = new Dialog(getActivity());
                mTestModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mTestModeDialog.setContentView(mTestModeView);
            }
            // Each opening starts on the waiting panel, even if an earlier session left the result
            // panel showing.
            mTestPreLL.setVisibility(View.VISIBLE);
            mTestLL.setVisibility(View.GONE);
            mTestModeDialog.show();
            // The value 1 is sent to enter test mode, and the quit buttons send 0.
            sendSetAW1Testmod(1);
            // 600000 ms is 10 minutes; after that, the handler dismisses the dialog.
            handler.sendEmptyMessageDelayed(TIME_OUT,600000);
        } else if (id == R.id.btn_one_quit) {
            // Both quit buttons do the same three steps: leave test mode, close the dialog and
            // drop the pending timeout.
            sendSetAW1Testmod(0);
            mTestModeDialog.dismiss();
            handler.removeMessages(TIME_OUT);
        } else if (id == R.id.btn_quit) {
            sendSetAW1Testmod(0);
            mTestModeDialog.dismiss();
            handler.removeMessages(TIME_OUT);
        } else if (id == R.id.btn_reset) {
            mTestPreLL.setVisibility(View.VISIBLE);
            mTestLL.setVisibility(View.GONE);
            sendSetAW1Testmod(1);
        } else if (id == R.id.rl_firmware_update) {
            // Ignored until getLateFwObserver has found a newer version.
            if (!isUpgrade) return;
            showUpdateDialog();
        } else if (id == R.id.rl_network_dia) {
            // The network screen replaces the content and is put on the back stack, so back
            // returns here.
            switchFragments(new Aw1SettingNetworkFragment());
        }

    }

    // Closes the test mode dialog when the test mode times out
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case TIME_OUT:
                    // mTestModeDialog is non-null here because TIME_OUT is posted only after the
                    // dialog has been created.
                    mTestModeDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Builds a fresh confirmation dialog on each call and stores it in build, replacing any
     * earlier one.
     */
    private void showUpdateDialog() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);

        Button cancelDialog = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button okDialog = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView title = (TextView) build.findViewById(R.id.prv_warning);
        TextView message = (TextView) build.findViewById(R.id.dialog_tv);
        okDialog.setText(R.string.selnevik_yes);
        cancelDialog.setText(R.string.selnevik_no);
        title.setText(R.string.aw1s_ip116_firmware_update);
        message.setText(R.string.aw1s_others_update_content);

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        okDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hub_state is re-read on every tap; "0" or "" starts the update, while any other
                // value, including null, opens the power reminder.
                final String hub_state = aw1Ctrl.getMemoryCache().get(currentGid + "hub_state");
                if (hub_state != null && (hub_state.equals("0") || hub_state.equals(""))) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    Aw1sUpdateProgressFragment updateProgressFragment = new Aw1sUpdateProgressFragment();
                    // The progress fragment is on screen before the update request is sent, and
                    // back returns here.
                    transaction.replace(R.id.content_frame, updateProgressFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    sendGetAW1fw_up(1, latest_url);
                } else {
                    connectedPword();
                }
            }
        });
    }

    /**
     * Replaces the current dialog with a power reminder that ignores touches outside it.
     */
    private void connectedPword() {
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_formatsd_dialog);
        build.setCanceledOnTouchOutside(false);
        Button cancelDialog = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button okDialog = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView title = (TextView) build.findViewById(R.id.prv_warning);
        TextView message = (TextView) build.findViewById(R.id.dialog_tv);
        okDialog.setText(getString(R.string.selnevik_connected));
        cancelDialog.setText(getString(R.string.selnevik_cancel));
        title.setText(getString(R.string.selnevik_reminder));
        message.setText(getString(R.string.selnevik_main_update_power));
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        okDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stricter than the first dialog: only "0" proceeds. For example, hub_state ""
                // starts the update from the confirmation dialog but brings the reminder back
                // here.
                final String hub_state = aw1Ctrl.getMemoryCache().get(currentGid + "hub_state");
                if (hub_state != null && hub_state.equals("0")) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    Aw1sUpdateProgressFragment updateProgressFragment = new Aw1sUpdateProgressFragment();
                    transaction.replace(R.id.content_frame, updateProgressFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    sendGetAW1fw_up(1, latest_url);
                } else {
                    // Calls itself, which dismisses and rebuilds the reminder, so it keeps
                    // reappearing until the cached hub_state becomes "0".
                    connectedPword();
                }
            }
        });
    }

    private void switchFragments(Fragment fragment) {
        // A new transaction is needed each time because a committed FragmentTransaction cannot be
        // committed again.
        ft = fm.beginTransaction();
        ft.replace(R.id.content_frame,fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            String deviceId = resqMsg.getDeviceId();
            // Only AW1 device ids that are not IP116 ids are parsed; messages from other devices
            // are dropped.
            if (!CGI.isIP116Device(deviceId) && CGI.isAW1Device(deviceId))
            deviceInfoMsg(resqMsg.getMsg());
        }
    };

    /**
     * Expects JSON with an int "cmd" and an object "msg". A parse error or a missing key is caught
     * and logged, and any UI steps already done before the throw stay in place.
     */
    public void deviceInfoMsg(String message) {
        try {
            JSONObject jobj = new JSONObject(message);
            int cmd = jobj.getInt("cmd");
            JSONObject json = (JSONObject) jobj.get("msg");
            switch (cmd) {
                case 2002:
                    json.getString("result");
                    break;
                case 1001:
                    // ota_up 2 returns with no change, 3 means success, and any other value is
                    // shown as a failure.
                    int ota_up = json.getInt("ota_up");
                    if (ota_up == 2) return;
                    // buildtitle is set only by showBuild, so without a progress dialog the result
                    // changes no UI.
                    if (buildtitle != null) {
                        buildtitle.setVisibility(View.GONE);
                        buildProgessBer.setVisibility(View.GONE);
                        resultImage.setVisibility(View.VISIBLE);
                        buildContent.setVisibility(View.VISIBLE);
                        buildButton.setVisibility(View.VISIBLE);
                        buildButton.setText("OK");
                        if (ota_up == 3) {
                            updateFlag_tv.setVisibility(View.GONE);
                            // On success, the label takes the new version and the flag and the
                            // isUpgrade gate are cleared, so the update row goes inert again.
                            versionText.setText(latest_Fw);
                            isUpgrade = false;
                            buildContent.setTextColor(Color.BLACK);
                            buildContent.setText(getResources().getString(R.string.aw1s_other_update_result_complete));
                        } else {
                            buildContent.setTextColor(Color.BLACK);
                            buildtitle.setText(getResources().getString(R.string.aw1s_other_update_result_failed));
                            buildContent.setText(getResources().getString(R.string.aw1s_other_update_result_try));
                        }
                        // Cancelling stops the 2-minute timeout so it cannot dismiss the result
                        // dialog or show the timeout message.
                        if (thread != null) {
                            thread.cancel(true);
                        }
                    }
                    break;
                case 1010:
                    // cmd 1010 carries a test_msg with a sensor name and a signal level, and it
                    // switches the dialog to the result panel.
                    JSONObject json1 = json.getJSONObject("test_msg");
                    String name = json1.getString("name");
                    String signal = json1.getString("signal");
                    mTestPreLL.setVisibility(View.GONE);
                    mTestLL.setVisibility(View.VISIBLE);
                    // The "Remote Control" text in the device-sent name is replaced with the
                    // localized accessory string.
                    if (name != null && name.contains("Remote Control")) {
                        name = StringUtils.StringReplaceAll(name, "Remote Control", getString(R.string.aw1_set_accessory_control));
                    }
                    mSensorText.setText(name);
                    mSingleImage.setVisibility(View.VISIBLE);
                    // "5" maps to signal01, "4" to signal02, "3" to signal03 and "2" to signal04;
                    // any other value, such as "1", shows signal05.
                    if (signal != null && signal.equals("5")) {
                        mSingleImage.setImageResource(R.drawable.aw1s_signal01);
                    } else if (signal != null && signal.equals("4")) {
                        mSingleImage.setImageResource(R.drawable.aw1s_signal02);
                    } else if (signal != null && signal.equals("3")) {
                        mSingleImage.setImageResource(R.drawable.aw1s_signal03);
                    } else if (signal != null && signal.equals("2")) {
                        mSingleImage.setImageResource(R.drawable.aw1s_signal04);
                    } else {
                        mSingleImage.setImageResource(R.drawable.aw1s_signal05);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showBuild() {
        // The background step only sleeps for 120000 ms (2 minutes). cancel(true) interrupts the
        // sleep, and a cancelled AsyncTask calls onCancelled instead of onPostExecute.
        thread = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(120000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread and checks whatever dialog build holds at that moment;
                // if it is still showing, the timeout message replaces it.
                if (build.isShowing() && build.isShowing()) {
                    build.dismiss();
                    SelnevikDialog.showMessageDialog(getActivity(), R.string.chaoshi);
                    if (thread != null) {
                        thread.cancel(true);
                    }
                }
            }
        }.execute();
        // The task is already running when the dialog is built, so the 2 minutes count from just
        // before the dialog appears.
        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.aw1s_dialog_progressbar);
        build.setCanceledOnTouchOutside(false);
        buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
        buildtitle.setText("Updating...");
        buildProgessBer = build.findViewById(R.id.step3_progressBar);
        resultImage = build.findViewById(R.id.image_result);
        buildContent = (TextView) build.findViewById(R.id.login_wifi_others_bottom);
        buildContent.setText("Updating...");
        buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        // The dialog starts showing only the spinner and the content text; the OK button appears
        // when deviceInfoMsg receives the result.
        buildtitle.setVisibility(View.GONE);
        buildProgessBer.setVisibility(View.VISIBLE);
        resultImage.setVisibility(View.GONE);
        buildContent.setVisibility(View.VISIBLE);
        buildButton.setVisibility(View.GONE);
        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also cancels the timeout task, through closeDialog.
                closeDialog();
            }
        });
    }
    private Observer<LateFwBean> getLateFwObserver = new Observer<LateFwBean>() {
        @Override
        public void onChanged(@Nullable LateFwBean lateFwBean) {
            // Closes the shared uploading dialog as soon as any latest-version reply arrives,
            // whether or not it offers an update.
            SelnevikDialog.showUploading.close();

            latest_Fw = lateFwBean.getFwVer();
            latest_url = lateFwBean.getLatestUrl();
            lateFwBean.getForceUpdate();
            lateFwBean.getDeviceId();
            lateFwBean.getCurVer();

            // A null URL leaves the flag hidden and isUpgrade false.
            if (latest_url != null) {
                // For example, current "v0.01.0" and latest "v0.02.0" give a positive
                // compareVersion result, so the flag shows and the update row becomes active.
                if (compareVer(current_Fw, latest_Fw)) {
                    updateFlag_tv.setVisibility(View.VISIBLE);
                    isUpgrade = true;
                }
            }
        }
    };

    public void getLatestfw() {
        // Reads the gid from the cache again rather than using currentGid.
        String gid = aw1Ctrl.getCache().getAW1Gid();
        AMpubReq.INSTANCE.sendGetLateFw(CGI.getUacIp(), gid, current_Fw);
    }

    /**
     * Strips every "v" and compares the versions part by part, so "v0.01.10" is newer than
     * "v0.01.9". An empty latest version becomes "0", so it never counts as newer.
     */
    public boolean compareVer(String current_Fw, String latest_Fw) {
        if ("".equals(latest_Fw)) {
            latest_Fw = "0";
        }
        // A positive result from FCI.compareVersion, with the latest version as the first
        // argument, counts as newer.
        if (FCI.compareVersion(latest_Fw.replace("v", ""), current_Fw.replace("v", "")) > 0) {
            return true;
        }
        return false;
    }

    private void closeDialog() {
        // Does nothing unless build is showing; otherwise it also cancels the progress timeout
        // task.
        if (build != null && build.isShowing()) {
            build.dismiss();
            if (thread != null) {
                thread.cancel(true);
            }
        }
    }

    @Override
    public boolean onBack() {
        // Returns true so the caller treats the back press as handled after the pop.
        fm.popBackStack();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the pending TIME_OUT keeps the handler from dismissing the test dialog after
        // the fragment has stopped.
        handler.removeMessages(TIME_OUT);
        if (build != null) build.dismiss();

        // Matches the registration in onResume so the forever observers do not keep updating this
        // fragment's views while it is stopped.
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
