/*
 * Shows the device's current Wi-Fi network and the networks it scanned, and lets the user move the
 * device onto another one. onResume asks the device for its Wi-Fi data while a progress dialog
 * waits. Replies arrive in onEventMainThread: cmd 1008 fills and sorts the scan list, and cmd 1001
 * gives the SSID in use. Picking a row opens a password dialog that sends the new credentials and
 * sets isChangeWifi. The next 1001 reply then counts as success only if its SSID differs from
 * currenSsid. A footer row opens a separate fragment for other networks, and flags set before that
 * switch still apply when this view is rebuilt.
 */
package com.selnevik.aw1fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import com.chuango.aw1ip116.R;
import com.selnevik.adapter.AW1WifiAdapter;
import com.selnevik.aw1.object.Aw1SSIDInfoSeri;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingWifiFragment extends SelnevikBaseFragment implements
        View.OnClickListener {
    private TextView currentSsidText;
    private ListView mWifiListView;
    /**
     * Adapter and list share this list object. It is cleared and refilled on each scan reply and
     * then announced with notifyDataSetChanged.
     */
    private List<Aw1SSIDInfoSeri> mWifiLists = new ArrayList<Aw1SSIDInfoSeri>();
    private AW1WifiAdapter wifiAdapter;
    private Dialog build = null;
    private String currentGid;
    /**
     * Last known SSID of the device, read from the cache and later taken from replies or activity
     * results. A pending change is judged by comparing the next reply against it.
     */
    private String currenSsid;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private RelativeLayout otherRl;
    private View footview;

    //change wifi dialog
    private TextView nameEdit;
    private EditText pwdEdit;
    private ImageView eyeBtn;
    /**
     * True while the password is shown in plain text; each tap on the eye icon flips it.
     */
    private boolean isChecked = false;
    private Button yesBtn, noBtn;


    private Dialog mDialog;
    private View mDialogView;
    /**
     * Set just before switching to the other-network fragment. When this view is rebuilt on
     * return, the flag gives the longer wait once and is then cleared.
     */
    private boolean isOthers = false;
    /**
     * Marks a network change in progress, so the next cmd 1001 reply shows a success or failure
     * dialog instead of only updating the label.
     */
    private boolean isChangeWifi = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the other-network fragment, so the list
        // and current SSID are requested again each time.
        sendGetAW1Wifi();
    }

    @Override
    public void onStop() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first rebuild after visiting the other-network fragment passes 60000. Every
        // other creation passes 10000. The uploading dialog is closed early by a 1001 or 1008
        // reply.
        if(isOthers) {
            isOthers = false;
            SelnevikDialog.showUploading.show(60000);
        } else {
            SelnevikDialog.showUploading.show(10000);
        }
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();

        View rootView = inflater.inflate(R.layout.aw1_fragment_setting_wifi, null);
        currentGid = getCache().getAW1Gid();
        // The SSID is read from the memory cache under the device id plus "ssid" and shown until a
        // reply replaces it.
        currenSsid = mMemoryCache.get(currentGid + "ssid");
        initView(rootView);
        initActionTitle();
        return rootView;
    }

    private void initActionTitle() {
        RelativeLayout mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton mActionMenuAndback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton mActionBackAndSure_btn = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        TextView title = (TextView) getActivity().findViewById(R.id.action_center_title_name);

        title.setVisibility(View.VISIBLE);
        title.setText(R.string.aw1s_others_wifi_selection);
        mActionMenuAndback.setImageResource(R.drawable.smanso_ic_back);
        mActionBackAndSure_btn.setVisibility(View.GONE);
        mActionMenuAndback.setOnClickListener(this);
    }

    private void initView(View rootView) {
        currentSsidText = (TextView) rootView.findViewById(R.id.text_curren_wifi);
        currentSsidText.setText(currenSsid);
        mWifiListView = (ListView) rootView.findViewById(R.id.list_wifilist);
        wifiAdapter = new AW1WifiAdapter(getActivity(), mWifiLists);
        footview = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_setting_wifi_footview, null);
        otherRl = (RelativeLayout) footview.findViewById(R.id.foot_rl_others);
        otherRl.setOnClickListener(this);
        // The footer is added as not selectable, and the list has no header, so a clicked position
        // indexes mWifiLists directly.
        mWifiListView.addFooterView(footview, null, false);
        // The list stays hidden until the first 1001 or 1008 reply makes it visible.
        mWifiListView.setVisibility(View.GONE);
        mWifiListView.setAdapter(wifiAdapter);
        mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares against the SSID label on screen. Tapping the network in use, or one
                // with an empty name, does nothing.
                if (mWifiLists.get(position).getSsidName().equals(currentSsidText.getText().toString())) {
                    return;
                } else {
                    Aw1SSIDInfoSeri ssidInfo = mWifiLists.get(position);
                    String ssidName = ssidInfo.getSsidName();
                    if (ssidName != null && ssidName.length() != 0 && !ssidName.equals(currentSsidText.getText().toString())) {
                        showWifiConnect(ssidInfo);
                    }
                }
            }
        });
        RelativeLayout otherWifi = (RelativeLayout) rootView.findViewById(R.id.rl_others);
        otherWifi.setOnClickListener(this);
    }


    //change wifi dialog
    private void showWifiConnect(final Aw1SSIDInfoSeri ssidInfo) {
        // A new dialog is built on every tap, and the shared field references are pointed at its
        // views, so listeners always act on the dialog now showing.
        mDialog = new Dialog(getActivity(), R.style.dialog);
        Window window = mDialog.getWindow();
        window.setLayout(-1, -2);
        window.setContentView(R.layout.aw1s_dialog_choose_wifi);
        nameEdit = (TextView) mDialog.findViewById(R.id.edit_name);
        pwdEdit = (EditText) mDialog.findViewById(R.id.edit_pwd);
        eyeBtn = (ImageView) mDialog.findViewById(R.id.wifi_pass_eye);
        yesBtn = (Button) mDialog.findViewById(R.id.btn_right);
        noBtn = (Button) mDialog.findViewById(R.id.btn_left);

        eyeBtn.setVisibility(View.GONE);
        isChecked = false;
        pwdEdit.setText("");
        nameEdit.setText(ssidInfo.getSsidName());
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The eye icon appears only while the password field has text. Its click handler
                // also ignores an empty field.
                if (pwdEdit.getText().toString().length() > 0) {
                    eyeBtn.setVisibility(View.VISIBLE);
                } else {
                    eyeBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        eyeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = pwdEdit.getText().toString();
                if (pass == null || pass.length() == 0) {
                    return;
                } else {
                    // Swaps between hidden and visible password input. The cursor is moved back to
                    // the end after each swap. For example, the first tap with isChecked false
                    // shows the text, sets eye02 and flips isChecked to true.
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
                String name = nameEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // The password is sent as typed, even if empty. Setting isChangeWifi after sending
                // makes the next 1001 reply report whether the device moved.
                sendSetAW1Wifi(name, pwd);
                mDialog.dismiss();
                SelnevikDialog.showUploading.show(60000);
                isChangeWifi = true;
            }
        });

        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code -1, the "selectItem" extra replaces currenSsid. It becomes the
            // baseline that the next 1001 reply is compared against.
            case -1:
                currenSsid = data.getStringExtra("selectItem");
                SelnevikDialog.showUploading.show(60000);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_menuAndback:
                fm.popBackStack();
                break;
            case R.id.foot_rl_others:
                // Both flags are fields of this instance. The replace keeps the instance on the
                // back stack, so they are still set when popping back rebuilds the view.
                isOthers = true;
                isChangeWifi = true;
                Aw1SettingWifiOtherFragment wifiOther = new Aw1SettingWifiOtherFragment();
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, wifiOther);
                ft.addToBackStack(null);
                ft.commit();
                break;
        }

    }

    public void onEventMainThread(ResponseMessageEvent event) {
        String msg = event.getMsg();
        try {
            try {
                JSONObject obj = new JSONObject(msg);
                int cmd = obj.getInt("cmd");
                Log.e("acc","cmd:"+cmd);
                JSONObject message = (JSONObject) obj.get("msg");
                switch (cmd) {
                    case 1001: {
                        mWifiListView.setVisibility(View.VISIBLE);
                        String ssid = message.getString("ssid");
                        currentSsidText.setText(ssid);
                        SelnevikDialog.showUploading.close();
                        // With a change pending, an unchanged SSID means the device stayed put.
                        // For example, with currenSsid "A", a reply of "A" shows the failure
                        // message, and a reply of "B" stores "B" and shows the success message.
                        // The flag is then cleared.
                        if(isChangeWifi) {
                            if(ssid.equals(currenSsid)) {
                                showAW1Build(R.string.network_switch_fail);
                            } else {
                                currenSsid = ssid;
                                showAW1Build(R.string.selnevik_toast_wangluoqiehuangchenggong);
                            }
                            isChangeWifi = false;
                        }
                        break;
                    }
                    case 1008: { // 获取扫描的wifi
                        mWifiListView.setVisibility(View.VISIBLE);
                        // "ap_ssid" holds the scan list as a JSON string, so it is parsed a second
                        // time into an array. Each entry must carry "ssid", "rssi" and "authmode";
                        // a missing key throws before the adapter is notified.
                        String ap_ssid = message.getString("ap_ssid");
                        JSONArray ssidList = new JSONArray(ap_ssid);
                        mWifiLists.clear();
                        for (int i = 0; i < ssidList.length(); i++) {
                            JSONObject tempSsid = ssidList.getJSONObject(i);
                            String ssid = tempSsid.getString("ssid");
                            int signal = tempSsid.getInt("rssi");
                            String authMode = tempSsid.getString("authmode");
                            Aw1SSIDInfoSeri ssidinfo = new Aw1SSIDInfoSeri();
                            ssidinfo.setSsidName(ssid);
                            ssidinfo.setSsidSignal(signal);
                            ssidinfo.setAuthMode(authMode);
                            mWifiLists.add(ssidinfo);
                        }
                        // Sorts strongest signal first. For example, rssi -40 comes before -70,
                        // because compare returns 1 whenever lhs is weaker. Collections.sort is
                        // stable, so equal signals keep the order of the reply.
                        Collections.sort(mWifiLists, new Comparator<Aw1SSIDInfoSeri>() {
                            @Override
                            public int compare(Aw1SSIDInfoSeri lhs, Aw1SSIDInfoSeri rhs) {
                                if (lhs.getSsidSignal() < rhs.getSsidSignal()) {
                                    return 1;
                                }
                                return lhs.getSsidSignal() > rhs.getSsidSignal() ? -1 : 0;
                            }
                        });
                        wifiAdapter.notifyDataSetChanged();
                        SelnevikDialog.showUploading.close();
                    }
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {

        }
    }


    /**
     * Shows one result dialog at a time: any earlier one is dismissed before a new one is stored
     * in build. The dialog ignores touches outside it, so only the OK button closes it.
     */
    public void showAW1Build(int text) {
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(-1, -2);
        window.setContentView(R.layout.selnevik_pushmsg_dialog);
        build.setCanceledOnTouchOutside(false);
        TextView title = (TextView) build.findViewById(R.id.pushmsg_name);
        TextView content = (TextView) build.findViewById(R.id.pushmsg_time);
        title.setText(getString(R.string.selnevik_reminder));
        title.getPaint().setFakeBoldText(true);
        content.setText(text);
        Button button = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        button.setText(R.string.selnevik_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                build.dismiss();
            }
        });
    }

    @Override
    public boolean onBack() {
        // Back pops this fragment and reports the press as handled.
        fm.popBackStack();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no replies are delivered to this fragment
        // after it is destroyed.
        EventBusFactory.getInstance().unregister(this);
    }


}
