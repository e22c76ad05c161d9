/*
 * Shows the settings screen for a hub that is shared with the current user. From here the user can
 * rename the hub, set a notification switch, or remove the hub. When the view is created, the code
 * wires the widgets and restyles the activity's title bar. It then sends an HTTP GET, and the JSON
 * reply sets the switch. Each time the screen resumes, the name field is refilled from the
 * account's nickname. Leaving through the back icon or onBack runs sure(), which saves the name
 * and switch before the back stack is popped. The delete button opens a confirm dialog. Confirming
 * removes the device and its subscriptions, then opens AW1MainFragment.
 */
package com.selnevik.aw1fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.database.Account;
import com.selnevik.db20.inter.PushMessCallback;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingSharedFragment extends SelnevikBaseFragment implements View.OnClickListener {
    private final static Log LOG = Log.getLog();
    /**
     * Holds the transaction last begun in onClick for the accessory screen.
     */
    private FragmentTransaction ft;
    private FragmentManager fm;
    private View view;

    private EditText mHubNameEdit;
    private RelativeLayout mTitlt_rl;
    private ImageView actionBack;
    private ImageButton actionRightEdit;
    private ImageView mEditImage;
    private ImageView mDeleteImage;
    private RelativeLayout mNameRl;
    private Button delBtn;
    private Dialog buildNotifv;
    private SwitchButton armdisarm_swichBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the activity's fragment manager, so popping its back stack returns to the screen
        // shown before this one.
        fm = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.aw1_fragment_shared_setting, null);
        // initView must run before sendGetPsbInfo, because the HTTP reply handler writes to the
        // switch that initView looks up.
        initView();
        initActionTitle();
        sendGetPsbInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the name reflects the account after coming back from a screen
        // pushed on top of this one.
        updateTime();
    }

    /**
     * Writes to the field only when both the account and its nickname are non-null; otherwise the
     * field keeps whatever text it already had.
     */
    private void updateTime() {
        String aw1Gid = mApp.getCache().getAW1Gid();
        Account account = mApp.getAW1Account();
        String contentString;
        if (account != null) {
            if (account.getNickName() != null) {
                contentString = account.getNickName();
                mHubNameEdit.setText(contentString);
            }

        }

    }

    /**
     * The title bar belongs to the activity, so this screen sets its own colour, title and icons.
     * The confirm icon is hidden because saving happens on leaving, not on a button.
     */
    private void initActionTitle() {
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        TextView titleNameButton = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        titleNameButton.setVisibility(View.VISIBLE);
        titleNameButton.setTextColor(getResources().getColor(R.color.white));
        titleNameButton.setText(R.string.aw1_ip116_set_setting);
        actionBack.setImageResource(R.drawable.smanso_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setImageResource(R.drawable.aw1s_sure);
        actionRightEdit.setVisibility(View.GONE);
        actionBack.setOnClickListener(this);
    }

    private void initView() {
        armdisarm_swichBtn = (SwitchButton) view.findViewById(R.id.armdisarmSwitchBtn);
        mNameRl = (RelativeLayout) view
                .findViewById(R.id.rl_set_myhub_name);
        // A touch on the name row takes focus away from the field and returns it to read-only.
        // Returning false lets the row's normal touch handling continue.
        mNameRl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mNameRl.setFocusable(true);
                mNameRl.setFocusableInTouchMode(true);
                mNameRl.requestFocus();
                mHubNameEdit.setEnabled(false);
                mEditImage.setVisibility(View.VISIBLE);
                mDeleteImage.setVisibility(View.GONE);
                return false;
            }
        });

        mHubNameEdit = (EditText) view.findViewById(R.id.edit_myhub);
        // The field stays disabled until the edit icon calls showEdit(true).
        mHubNameEdit.setEnabled(false);
        ByteLimitWatcher textWatcher = new ByteLimitWatcher(mHubNameEdit);
        mHubNameEdit.addTextChangedListener(textWatcher);
        mHubNameEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The Done key moves focus to the row, hides the keyboard and leaves edit
                        // mode. It does not save the name; that happens later in sure().
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            mNameRl.setFocusable(true);
                            mNameRl.setFocusableInTouchMode(true);
                            mNameRl.requestFocus();
                            mNameRl.findFocus();
                            ((InputMethodManager) getActivity()
                                    .getSystemService(
                                            Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(view
                                            .getWindowToken(), 0);
                            showEdit(false);
                        }
                        return false;
                    }
                });

        mEditImage = (ImageView) view.findViewById(R.id.image_edit);
        mEditImage.setOnClickListener(this);

        mDeleteImage = (ImageView) view.findViewById(R.id.image_delete);
        mDeleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An emptied field is skipped by sure(), so clearing the name and then leaving
                // keeps the old nickname.
                mHubNameEdit.setText("");
            }
        });

        delBtn = (Button) view.findViewById(R.id.btn_delete);
        delBtn.setOnClickListener(this);

        // The listener only sets the switch to the state it reports. The value is read later, in
        // sure().
        armdisarm_swichBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    armdisarm_swichBtn.setChecked(false);
                } else {
                    armdisarm_swichBtn.setChecked(true);
                }

            }
        });
    }

    /**
     * Saves the edited name and the notification switch; called from the back icon and from onBack
     * before popping.
     */
    public boolean sure() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        String newName = mHubNameEdit.getText().toString();
        // getText().toString() never returns null, so this test amounts to a non-empty check; a
        // name of "" changes nothing.
        if (newName != null && !newName.isEmpty()) {
            Account aw1Account = mApp.getAW1Account();
            if (aw1Account != null) {
                try {
                    // A JSONException here is only printed, and the local account is still renamed
                    // below.
                    SystemUtility.deviceNikeName(newName,aw1Account.getGid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                aw1Account.setNickName(newName);
                acMger.updateAccount(aw1Account.getGid(), aw1Account);

                // Posts a device list event so other screens showing the hub can refresh its name.
                EventBusFactory.postEvent(new DeviceListEvent(true));
            }
        }
        imm.hideSoftInputFromWindow(mHubNameEdit.getWindowToken(), 0);

        // The switch is sent as "1" when on and "0" when off.
        String notifyValue = "";
        if (armdisarm_swichBtn.isChecked()) {
            notifyValue = "1";
        } else {
            notifyValue = "0";
        }
        // The cache is written before the server call. Both callbacks below are empty, so the
        // server's reply never changes the cache or the screen.
        mApp.getCache().setDeviceNotifyEn(mApp.getCache().getAW1Gid(), notifyValue);
        SystemUtility.psbnotifyEn(mApp.getCache().getAW1Gid(), notifyValue,
                new PushMessCallback() {
                    @Override
                    public void pushMessSuccess(int statusCode, Header[] headers,
                                                JSONObject response) {

                    }

                    @Override
                    public void pushMessFail(int statusCode, Header[] headers, Throwable
                            throwable, JSONObject errorResponse) {

                    }
                });

        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click leaves edit mode first; the image_edit case then turns edit mode back on.
        showEdit(false);
        switch (v.getId()) {
            case R.id.action_menuAndback:
                // Saving runs before popping, while the views still hold the user's input.
                sure();
                fm.popBackStack();
                break;
            case R.id.image_edit:
                showEdit(true);
                break;
            case R.id.btn_delete:
                logOut();
                break;
            case R.id.accessory_rl:
                // Opens the accessory screen with isShared set to true. The transaction is added
                // to the back stack, so pressing back returns here.
                Aw1SettingAccessoryFragment fm1 = new Aw1SettingAccessoryFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShared", true);
                fm1.setArguments(bundle);
                ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fm1);
                ft.addToBackStack(null);
                ft.commit();
                break;
            default:
                break;
        }
    }

    /**
     * In edit mode the cursor is placed after the last character; for "Hub" the selection goes to
     * 3. The edit and delete icons always show opposite states.
     */
    private void showEdit(boolean show) {
        if (show) {
            mHubNameEdit.setEnabled(true);
            mHubNameEdit.requestFocus();
            mHubNameEdit.setSelection(mHubNameEdit.getText().length());
            mEditImage.setVisibility(View.GONE);
            mDeleteImage.setVisibility(View.VISIBLE);
        } else {
            mHubNameEdit.setEnabled(false);
            mEditImage.setVisibility(View.VISIBLE);
            mDeleteImage.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation before removing the hub; the cancel button only dismisses the dialog.
     */
    private void logOut() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.show();

        Window window = dialog.getWindow();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); // 设置窗体的大小
        window.setLayout(params.width, params.height);
        // The content is set after show() and setLayout, so the dialog window already exists when
        // its views are looked up below.
        window.setContentView(R.layout.selnevik_formatsd_dialog);

        LinearLayout background = (LinearLayout) dialog.findViewById(R.id.prv_background);
        // The dialog layout is shared with other screens. One section is hidden and the back
        // section is shown to match this prompt.
        background.setVisibility(View.GONE);

        LinearLayout mBackground = (LinearLayout) dialog.findViewById(R.id.dialog_back);
        mBackground.setVisibility(View.VISIBLE);

        Button canceBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
        Button okBtn = (Button) dialog.findViewById(R.id.dialog_ok);
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView contentTv = (TextView) dialog.findViewById(R.id.dialog_content);

        okBtn.setText(R.string.selnevik_yes);
        canceBtn.setText(R.string.selnevik_no);
        titleTv.setText(R.string.selnevik_reminder);
        contentTv.setText(R.string.aw1s_btn_myhub_delete_conent);
        canceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the device for the cached gid and user, shuts down its MQTT session and
                // removes the subscription. It then tells the device list to refresh and switches
                // to the main screen.
                dialog.dismiss();
                String gid = mApp.getCache().getAW1Gid();
                String userName = mApp.getCache().getUsername();
                delDevice(gid, userName);

                NativeAgent.destroyMqtt(gid);
                SystemUtility.sendPsbUserRemoveSub(gid);

                EventBusFactory.postEvent(new DeviceListEvent(true));
                FragmentManager fm = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                AW1MainFragment suspensionFragment = new AW1MainFragment();
                FragmentTransaction trint = fm.beginTransaction();
                // The main fragment replaces the content frame and is added to the back stack.
                trint.replace(R.id.content_frame, suspensionFragment);
                trint.addToBackStack(null);
                trint.commit();
            }
        });

    }

    /**
     * Builds the request URL from the cached username, the plain password and the gid. The "dcsn"
     * header carries the URL-encoded password; if encoding fails, the unencoded password is sent.
     */
    private void sendGetPsbInfo() {
        String username = mApp.getCache().getUsername();
        String password = mApp.getCache().getPassword();
        String url = SystemUtility.getPsbInfo2(username, password, mApp.getCache().getAW1Gid());
        // Uses the default SSL socket factory from Apache HTTP for the request.
        SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            password = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("dcsn", password);
        client.setURLEncodingEnabled(true);
        client.setSSLSocketFactory(sslFactory);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // An empty body gives nothing to parse, so the switch keeps its current state.
                if (bytes == null) {
                    return;
                }
                String data = new String(bytes);
                Response(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure response that has a body is passed to the same parser, where a status
                // of "467" is dropped.
                if (bytes != null) {
                    String data = new String(bytes);
                    Response(data);
                }
            }
        });
    }

    /**
     * Uses only the first element of "data". For
     * {"status":"200","data":[{"notifyEn":"1","deviceID":gid}]}, the switch is turned on. A status
     * of "467", an empty array, a missing key or malformed JSON leaves the switch as it was.
     */
    private void Response(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            String status = json.getString("status");
            if (status != null && status.equals("467")) {
                return;
            }
            JSONArray datajson = json.getJSONArray("data");
            int length = datajson.length();
            String aw1Gid = mApp.getCache().getAW1Gid();
            if (length == 0) {
                return;
            }
            String stepStatus;

            // The element is read as a string and parsed again, so it is turned into a JSONObject
            // before its fields are read.
            String dataStatus = datajson.getString(0);
            JSONObject jsondata = new JSONObject(dataStatus);
            //DM 通知开关
            stepStatus = jsondata.getString("notifyEn");
            String rcu = jsondata.getString("deviceID");
            if (rcu.equals(aw1Gid)) {
                // Any notifyEn value other than "1" turns the switch off.
                if (stepStatus.equals("1")) {
                    armdisarm_swichBtn.setChecked(true);
                } else {
                    armdisarm_swichBtn.setChecked(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBack() {
        // Does the same as the back icon: saves, then pops.
        sure();
        fm.popBackStack();
        return false;
    }

}
