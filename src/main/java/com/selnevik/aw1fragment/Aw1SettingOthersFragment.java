/*
 * Runs the "more" settings screen: it shows the device's firmware version, asks a server whether
 * newer firmware exists, walks the user through update and power-check dialogs, runs a sensor
 * test-mode dialog, and opens the network settings screen. The firmware check in getLatestfw fills
 * latest_Fw and latest_url and sets isUpgrade, and the update dialogs later read those fields.
 * Device replies arrive as ResponseMessageEvent JSON on the event bus and update either the
 * test-mode dialog or the update progress dialog. The single build field holds whichever
 * update-related dialog is current, and the static thread field holds its two-minute timeout task.
 * Most cached values are looked up in the memory cache under keys made of currentGid plus a
 * suffix.
 */
package com.selnevik.aw1fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.SystemUtility;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.SelnevikDialog;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingOthersFragment extends SelnevikBaseFragment implements OnClickListener {

    /**
     * Activity-level support FragmentManager. It is used for every screen switch and for popping
     * the back stack on back presses.
     */
    private FragmentManager fm;

    private FragmentTransaction ft;

    /**
     * Gid of the current device, read once in initView. It prefixes the memory-cache keys
     * "fw_ver", "alarm_status" and "hub_state".
     */
    private String currentGid;

    private TextView versionText;

    private Dialog mUpdateDialog;

    private View mUpdateView;

    private Dialog mTestModeDialog;

    private View mTestModeView;

    private LinearLayout mTestPreLL;

    private LinearLayout mTestLL;

    private TextView mSensorText;

    private ImageView mSingleImage;

    private TextView updateFlag_tv;

    /**
     * Becomes true only when the server reports a strictly newer firmware than current_Fw. The
     * firmware row ignores taps while it is false.
     */
    private boolean isUpgrade = false;

    private String fw_url;

    private String result;

    private View buildProgessBer;

    private View resultImage;

    private TextView buildtitle;

    private Button buildButton;

    private TextView buildContent;

    /**
     * Shared by the update confirmation, the power reminder and the progress dialog. Each new
     * dialog overwrites the reference, so closeDialog and onStop act only on the most recent one.
     */
    private Dialog build;

    /**
     * Static, so the timeout task is shared by every instance of this fragment. A later showBuild
     * replaces the task started by an earlier one.
     */
    public static AsyncTask<Void, Void, Void> thread;

    private String current_Fw;

    protected String latest_Fw;

    /**
     * Handler message code for the ten-minute test-mode timeout. It is removed again when the
     * dialog is quit or the fragment stops.
     */
    private final int TIME_OUT = 1;

    /**
     * Download URL taken from the server's "url" key and passed to sendGetAW1fw_up when the user
     * confirms an update.
     */
    protected String latest_url;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate until onDestroy. Bus events are therefore still
        // delivered between onDestroyView and onDestroy.
        EventBusFactory.getInstance().register(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        View view = inflater.inflate(R.layout.aw1_fragment_setting_others, null);
        initView(view);
        showActionTitle();
        initActionTitle();
        // The HTTP reply started in initView is handled asynchronously, so it can still set
        // isUpgrade back to true after this reset.
        isUpgrade = false;
        return view;
    }

    /**
     * Looks up views in the hosting activity's layout, not in this fragment's view. The activity
     * must supply these ids, or the calls on the looked-up views fail.
     */
    private void initActionTitle() {
        RelativeLayout actionTitleBg = (RelativeLayout) getActivity()
                .findViewById(R.id.action_title_background);
        actionTitleBg.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton backButton = (ImageButton) getActivity().findViewById(
                R.id.action_menuAndback);
        ImageButton editButton = (ImageButton) getActivity().findViewById(
                R.id.action_right_right_image);
        TextView mTextView = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setTextColor(getResources().getColor(R.color.white));
        mTextView.setText(R.string.selnevik_more);
        backButton.setImageResource(R.drawable.smanso_ic_back);
        backButton.setColorFilter(getResources().getColor(R.color.white));
        editButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
    }

    private void initView(View view) {
        RelativeLayout selnevikTestModeRL = (RelativeLayout) view.findViewById(R.id.rl_test_mode);
        selnevikTestModeRL.setOnClickListener(this);
        mUpdateView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1s_dialog_format, null);
        // The test-mode layout is inflated once per view creation and reused by the lazily created
        // dialog, so its child views below stay valid across repeated openings.
        mTestModeView = LayoutInflater.from(getActivity()).inflate(
                R.layout.aw1s_dialog_test_mode, null);
        mTestPreLL = (LinearLayout) mTestModeView.findViewById(R.id.ll_1);
        mTestLL = (LinearLayout) mTestModeView.findViewById(R.id.ll_2);
        mSensorText = (TextView) mTestModeView.findViewById(R.id.text_sensor_title);
        mSingleImage = (ImageView) mTestModeView.findViewById(R.id.image_sensor_singal);
        // The signal icon stays hidden until the first sensor report (cmd 1010) arrives.
        mSingleImage.setVisibility(View.GONE);
        Button selnevikQuit1 = (Button) mTestModeView.findViewById(R.id.btn_one_quit);
        Button selnevikQuit = (Button) mTestModeView.findViewById(R.id.btn_quit);
        Button selnevikReset = (Button) mTestModeView.findViewById(R.id.btn_reset);
        selnevikQuit1.setOnClickListener(this);
        selnevikQuit.setOnClickListener(this);
        selnevikReset.setOnClickListener(this);

        RelativeLayout selnevikNetworkRL = (RelativeLayout) view.findViewById(R.id.rl_network_dia);
        selnevikNetworkRL.setOnClickListener(this);
        RelativeLayout selnevikUpdateRL = (RelativeLayout) view
                .findViewById(R.id.rl_firmware_update);
        selnevikUpdateRL.setOnClickListener(this);
        updateFlag_tv = (TextView) view.findViewById(R.id.text_update_flag);
        updateFlag_tv.setVisibility(View.GONE);
        versionText = (TextView) view.findViewById(R.id.text_version);
        // current_Fw falls back to "v0.01.0" when the cache holds null or an empty string. The
        // fallback is then both shown and sent to the server.
        currentGid = getCache().getAW1Gid();
        current_Fw = mMemoryCache.get(currentGid + "fw_ver");
        if (TextUtils.equals(current_Fw, "") || (current_Fw == null)) {
            current_Fw = "v0.01.0";
        }
        // current_Fw must be set before this call, because the request URL and the later
        // compareVer call both use it.
        getLatestfw();
        versionText.setText(current_Fw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_menuAndback:
                fm.popBackStack();
                break;
            case R.id.rl_network_dia:
                switchFragments(new Aw1SettingNetworkFragment());
                break;
            case R.id.rl_test_mode:
                // Test mode does not start while the cached alarm status is "1". Null or any other
                // value lets it open.
                String alarm = mApp.getMemoryCache().get(currentGid + "alarm_status");
                if (alarm != null && alarm.equals("1")) {
                    return;
                }
                // The dialog is created on first use only, and later openings reuse it.
                if (mTestModeDialog == null) {
                    mTestModeDialog = new Dialog(getActivity());
                    mTestModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mTestModeDialog.setContentView(mTestModeView);
                }
                // Each opening resets the dialog to its waiting layout, because a 1010 report from
                // an earlier session may have left the result layout showing.
                mTestPreLL.setVisibility(View.VISIBLE);
                mTestLL.setVisibility(View.GONE);
                mTestModeDialog.show();
                sendSetAW1Testmod(1);
                // 10 * 60 * 1000 = 600000 ms, so the handler dismisses the dialog ten minutes
                // after it opens unless a quit button removes the message first.
                handler.sendEmptyMessageDelayed(TIME_OUT, 10 * 60 * 1000);
                break;
            // Both quit buttons send 0, close the dialog and cancel the pending timeout in the
            // same way.
            case R.id.btn_one_quit:
                sendSetAW1Testmod(0);
                mTestModeDialog.dismiss();
                handler.removeMessages(TIME_OUT);
                break;
            case R.id.btn_quit:

                sendSetAW1Testmod(0);
                mTestModeDialog.dismiss();
                handler.removeMessages(TIME_OUT);

                break;
            // Reset sends 1 again and returns to the waiting layout, but it does not restart the
            // timeout, which still counts from when the dialog opened.
            case R.id.btn_reset:
                mTestPreLL.setVisibility(View.VISIBLE);
                mTestLL.setVisibility(View.GONE);
                sendSetAW1Testmod(1);
                break;
            case R.id.rl_firmware_update:
                // Taps do nothing until getLatestfw has found a newer version.
                if (!isUpgrade) {
                    return;
                }
                showUpdateDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new confirmation dialog on every call and stores it in build, so the "no" button
     * closes only this instance.
     */
    private void showUpdateDialog() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        Button noTextView = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button yesTextView = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView prvText = (TextView) build.findViewById(R.id.prv_warning);
        TextView dialogText = (TextView) build.findViewById(R.id.dialog_tv);
        yesTextView.setText(R.string.selnevik_yes);
        noTextView.setText(R.string.selnevik_no);
        prvText.setText(R.string.aw1s_ip116_firmware_update);
        dialogText.setText(R.string.aw1s_others_update_content);
        noTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        yesTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached hub_state of "0" or "" starts the update right away. A null value or
                // any other value, for example "1", shows the power reminder first.
                String powerCharged = mApp.getMemoryCache().get(currentGid + "hub_state");
                if (powerCharged != null && (powerCharged.equals("0") || powerCharged.equals(""))) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.content_frame, new Aw1sUpdateProgressFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();
                    // The progress fragment is committed before the update request is sent, so it
                    // is in place when status events come back.
                    sendGetAW1fw_up(1, latest_url);
                } else {
                    connectedPword();
                }
            }
        });
    }

    /**
     * Dismisses the current build dialog before replacing it, so only one reminder is on screen.
     * Here only "0" counts as ready; an empty state shows the reminder again.
     */
    private void connectedPword() {
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_formatsd_dialog);
        build.setCanceledOnTouchOutside(false);
        Button noBtn = (Button) build
                .findViewById(R.id.custom_dialog_cancel_1);
        Button yesBtn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView prvText = (TextView) build.findViewById(R.id.prv_warning);
        TextView dialogText = (TextView) build.findViewById(R.id.dialog_tv);
        yesBtn.setText(getString(R.string.selnevik_connected));
        noBtn.setText(getString(R.string.selnevik_cancel));
        prvText.setText(getString(R.string.selnevik_reminder));
        dialogText.setText(getString(R.string.selnevik_main_update_power));
        noBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        yesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String powerCharged = mApp.getMemoryCache().get(currentGid + "hub_state");
                if (powerCharged != null && powerCharged.equals("0")) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.content_frame, new Aw1sUpdateProgressFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();
                    sendGetAW1fw_up(1, latest_url);
                } else {
                    // When the state is still not "0", the method calls itself, which dismisses
                    // this reminder and shows a fresh one. Nothing happens until the user cancels
                    // or the cached state changes.
                    connectedPword();
                }
            }
        });
    }

    /**
     * Adding the transaction to the back stack is what lets fm.popBackStack in onClick and onBack
     * return to this screen.
     */
    private void switchFragments(Fragment fragment) {
        ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Expects JSON shaped like {"cmd": int, "msg": {...}}. A missing key or malformed text throws
     * JSONException, which is caught and printed, so that event is dropped without any UI change.
     */
    public void onEventMainThread(ResponseMessageEvent event) {
        Log.e("", "----------event--------" + event.getMsg());
        int cmd;
        String msg = event.getMsg();
        try {
            JSONObject json = new JSONObject(msg);
            cmd = (int) json.getInt("cmd");
            JSONObject msgJson = (JSONObject) json.get("msg");
            switch (cmd) {

                // Status 2 leaves the progress dialog as it is. Status 3 is success and clears the
                // update flag. Any other value shows the failure text. The dialog views used here
                // are assigned only in showBuild, so this branch is skipped until showBuild has
                // run.
                case 1001: // firmware update status
                    int status = msgJson.getInt("ota_up");
                    if (status != 2 && buildtitle != null) {
                        buildtitle.setVisibility(View.GONE);
                        buildProgessBer.setVisibility(View.GONE);
                        resultImage.setVisibility(View.VISIBLE);
                        buildContent.setVisibility(View.VISIBLE);
                        buildButton.setVisibility(View.VISIBLE);
                        buildButton.setText("OK");
                        if (status == 3) {
                            updateFlag_tv.setVisibility(View.GONE);
                            versionText.setText(latest_Fw);
                            isUpgrade = false;
                            buildContent.setTextColor(Color.BLACK);
                            buildContent.setText(getResources().getString(R.string.aw1s_other_update_result_complete));
                        } else {
                            buildContent.setTextColor(Color.BLACK);
                            buildtitle.setText(getResources().getString(R.string.aw1s_other_update_result_failed));
                            buildContent.setText(getResources().getString(R.string.aw1s_other_update_result_try));
                        }
                        if (thread != null) {
                            thread.cancel(true);
                        }
                    }
                    break;
                // Switches the test dialog to its result layout and shows the sensor name, whether
                // or not the dialog is currently showing.
                case 1010: // test mode sensor report
                    JSONObject testMsg = msgJson.getJSONObject("test_msg");
                    String name = testMsg.getString("name");
                    String signal = testMsg.getString("signal");
                    mTestPreLL.setVisibility(View.GONE);
                    mTestLL.setVisibility(View.VISIBLE);
                    mSensorText.setText(name);
                    mSingleImage.setVisibility(View.VISIBLE);
                    // Signal strings map to icons: "5" gives signal01, "4" signal02, "3" signal03
                    // and "2" signal04. Any other value, for example "1", gives signal05.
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

                case 2002:
                    String result = msgJson.getString("result");

                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a 1000 * 60 * 2 = 120000 ms timer, then shows the progress dialog. If that dialog is
     * still showing when the timer ends, it is dismissed and a timeout message appears.
     */
    private void showBuild() {
        thread = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1000 * 60 * 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (build.isShowing() && build.isShowing()) {
                    build.dismiss();// 隐藏dialog
                    SelnevikDialog.showMessageDialog(R.string.chaoshi);
                    if (thread != null) {
                        thread.cancel(true);
                    }
                }
            }

        };
        // The task starts before build is reassigned, but onPostExecute reads the build field only
        // after two minutes, so it sees the progress dialog created below.
        thread.execute();

        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.aw1s_dialog_progressbar);
        build.setCanceledOnTouchOutside(false);
        buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
        buildtitle.setText("Updating...");
        buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        resultImage = (ImageView) build.findViewById(R.id.image_result);
        buildContent = (TextView) build.findViewById(R.id.login_wifi_others_bottom);
        buildContent.setText("Updating...");
        buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        // Starting state: spinner and content are visible, title and OK button are hidden. A cmd
        // 1001 event with a status other than 2 swaps this to the result state.
        buildtitle.setVisibility(View.GONE);
        buildProgessBer.setVisibility(View.VISIBLE);
        resultImage.setVisibility(View.GONE);
        buildContent.setVisibility(View.VISIBLE);
        buildButton.setVisibility(View.GONE);
        // The OK button only becomes visible through the 1001 handler. It closes the dialog and
        // cancels the timeout task.
        buildButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

    }

    /**
     * Sends a GET for the server's firmware info, built from the gid and current_Fw, using the SSL
     * socket factory from SystemUtility. The reply is handled in the callbacks below.
     */
    public void getLatestfw(){
        fw_url = SystemUtility.getfwInfo(getCache().getAW1Gid(),current_Fw);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        client.get(fw_url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                // Closes the shared uploading indicator on success. On failure it is closed only
                // when a response body came back.
                SelnevikDialog.showUploading.close();
                try {
                    JSONObject ip116Json = new JSONObject(res);
                    String mcuFw = ip116Json.getString("mcuFW");
                    JSONObject mcuFwJson = new JSONObject(mcuFw);
                    // Each key is handled on its own, so key order does not matter. Only "fwVer"
                    // and "url" change fields; "summary" and "forceUpdate" are read and not used
                    // further.
                    Iterator<String> iterator = mcuFwJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        if (key.equals("fwVer")) {
                            latest_Fw = mcuFwJson.getString(key);
                            com.selnevik.utils.Log.e("latest_fw", latest_Fw);
                            // For example, current "v0.01.0" and server "v0.02.0" give true, which
                            // shows the update marker and enables the firmware row.
                            boolean needUp = compareVer(current_Fw,latest_Fw);
                            if (needUp){
                                updateFlag_tv.setVisibility(View.VISIBLE);
                                isUpgrade = true;
                            }
                        }else if(key.equals("summary")){
                            String summaryString = mcuFwJson.getString(key);

                        }else if(key.equals("forceUpdate")){
                            String flag = mcuFwJson.getString(key);
                        }else if(key.equals("url")){
                            latest_url = mcuFwJson.getString(key);
                        }
                    }
                } catch (JSONException e) {

                }
            }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if(responseBody!=null){
                        SelnevikDialog.showUploading.close();
                    }
                }
            });
    }

    /**
     * Versions are compared part by part after every "v" is removed. For example, "v0.01.10" is
     * newer than "v0.01.9", so an update is offered. Only a strictly greater latest version returns
     * true. Each part must be all digits, or Integer.valueOf throws.
     */
    public boolean compareVer(String current_Fw, String latest_FW ) { //compare verision

        // An empty latest version is treated as "0", which is never greater than the current
        // version, so no update is offered.
        if("".equals(latest_FW)){
            latest_FW = "0";
        }
        String[] currentFw = current_Fw.replace("v", "").split("\\.");
        String[] latestFw = latest_FW.replace("v", "").split("\\.");
        // The shorter version is padded with zeros, so "v1.2" against "v1.2.0" compares 1=1, 2=2,
        // 0=0 and returns false.
        for (int i = 0; i < Math.max(currentFw.length, latestFw.length); i++) {
            int curFw = i < currentFw.length ? Integer.valueOf(currentFw[i]) : 0;
            int latestFirmwareVersion = i < latestFw.length ? Integer.valueOf(latestFw[i]) : 0;
            if (latestFirmwareVersion != curFw) {
                return latestFirmwareVersion > curFw;
            }
        }
        return false;
    }


    /**
     * The timeout task is cancelled only when the dialog was still showing. If the dialog already
     * closed, the task is left as it is.
     */
    private void closeDialog(){
        if (build != null && build.isShowing()) {
            build.dismiss();
            if (thread != null){
                thread.cancel(true);
            }
        }
    }

    @Override
    public boolean onBack() {
        // Pops the top back-stack entry and returns true, which marks the back press as handled.
        fm.popBackStack();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending timeout keeps the handler from touching the test dialog after the
        // fragment stops. The current build dialog is dismissed as well.
        handler.removeMessages(TIME_OUT);
        if(build != null){
            build.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusFactory.getInstance().unregister(this);
    }

    /**
     * Handles only TIME_OUT. That message is posted only after mTestModeDialog has been created,
     * so the dismiss call has a dialog to act on.
     */
    @SuppressWarnings("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_OUT:
                    mTestModeDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives EventMessage posts from the bus and takes no action on them.
     */
    public void onEvent(EventMessage eventMsg) {

    }

}
