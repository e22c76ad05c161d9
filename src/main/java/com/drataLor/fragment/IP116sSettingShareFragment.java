/*
 * Lets the user rename a camera and delete it from the account. initView fills the name field from
 * the stored account, with a fixed default, and wires the edit and clear icons, focus changes and
 * the keyboard's done key to showEdit, which shows or hides the keyboard. Leaving through the back
 * arrow sends a non-empty name to the server and copies it into the local account. The delete
 * button's confirmation tears down the device's remote and local state and finishes the activity.
 * Between onResume and onStop a device-deletion bus observer refetches the device list.
 */
package com.drataLor.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.norreria.ByteLimitWatcher;
import com.drataLor.IP116sCtrl;

public class IP116sSettingShareFragment extends IP116sSettingBaseFragment {

    private static final Log LOG = Log.getLog();

    private ImageButton actionBack;
    private TextView actionCenterTitleName;
    private View view;
    private EditText name_et;
    /**
     * Account for this device from the account manager; when it is null the default name is shown
     * and renames are not sent.
     */
    private Account account;
    /**
     * Read in initView from the cache; used for the account lookup, the timezone key, the rename
     * and the deletion requests.
     */
    private String deviceId;
    private Button delBtn;
    private ImageView editName_imgv;
    private ImageView et_del;

    private FragmentManager ftm;
    private String mtimeZone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116s_frag_setting_share, null);
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        showActionTitle();
        initView();
        return view;
    }

    /**
     * Runs for every value posted under AM_key_del_device; the posted id is not compared with this
     * screen's device, so any deletion event refetches the device list for the cached username.
     */
    private Observer<String> delDeviceObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String deviceId) {
            String username = IP116sCtrl.getCache().getUsername();
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);
        }
    };

    /**
     * Pairs with onLiveDataEventForever; the lifecycle does not remove a forever observer, so
     * onStop must remove it.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_del_device", String.class).removeObserver(delDeviceObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_del_device", String.class).observeForever(delDeviceObserver);
    }

    private void initActionTitle() {
        setActionTitle();
        actionBack = ((ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb));
        actionCenterTitleName = ((TextView) getActivity().findViewById(R.id.ip116s_title_center_tv));
        actionCenterTitleName.setText(R.string.aw1_ip116_set_setting);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
        // Both title views report to the fragment's onClick, which handles only the back arrow id,
        // so a tap on the title does nothing.
        actionCenterTitleName.setOnClickListener(this);
        actionBack.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        et_del = ((ImageView) view.findViewById(R.id.ip116_set_editName_del));
        name_et = ((EditText) view.findViewById(R.id.ip116s_set_share_et));
        editName_imgv = ((ImageView) view.findViewById(R.id.ip116_set_editName_imgv));
        editName_imgv.setColorFilter(getResources().getColor(R.color.color_FFFFFFFF));
        // Two watchers act on the field: this byte limit and the class's own watcher added below,
        // which calls FCI.limitEditTextSize on each change.
        ByteLimitWatcher watcher = new ByteLimitWatcher(name_et);
        name_et.addTextChangedListener(watcher);
        deviceId = getCache().getIP116Gid();
        account = IP116sCtrl.getAcMger().getAccount(deviceId);
        if (appConfig.APP_PACKAGT_NAME == 3) {
            RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(R.id.mainbg_rlt);
            mRelativeLayout.setBackgroundResource(R.drawable.ip116s_set_selector_era);
        }

        String s;
        // Falls back to a fixed name when no account exists or when the account has no nickname.
        if (account == null || account.getNickName() == null) {
            s = "HD WiFi Camera";
        } else {
            s = account.getNickName();
        }
        name_et.setText(s);
        delBtn = (Button) view.findViewById(R.id.btn_delete);
        delBtn.setOnClickListener(this);
        editName_imgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opens the keyboard, then moves focus into the field through showEdit(true).
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                showEdit(true);
            }
        });
        et_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name_et.setText("");
            }
        });
        name_et.setOnEditorActionListener(userNameActionListener);
        name_et.addTextChangedListener(this.watcher);
        // Focus decides which icon appears: while editing, the clear icon replaces the edit icon,
        // and losing focus restores it and hides the keyboard.
        name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEdit(hasFocus);
                if (hasFocus) {
                    editName_imgv.setVisibility(View.GONE);
                    et_del.setVisibility(View.VISIBLE);
                } else {
                    editName_imgv.setVisibility(View.VISIBLE);
                    et_del.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With focus it puts the caret after the last character and asks for the keyboard; without
     * focus it hides the keyboard first and then clears focus.
     */
    private void showEdit(boolean hasFocus) {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            name_et.requestFocus();
            name_et.findFocus();
            name_et.setSelection(name_et.getText().length());
            inputManager.showSoftInputFromInputMethod(name_et.getWindowToken(), 0);
        } else {
            inputManager.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
            name_et.clearFocus();
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            FCI.limitEditTextSize(name_et);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextView.OnEditorActionListener userNameActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other editor actions are ignored; returning false leaves the event to the default
            // handling as well.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                showEdit(false);
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The timezone is read from the memory cache, under the key prefixed by the device id,
        // each time the screen resumes.
        mtimeZone = getMemoryCache().get(deviceId + "timezone");
        onLiveDataEventForever();
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        int id = v.getId();
        // The name is saved only when leaving through the back arrow: an empty field or a missing
        // account skips the request, and the screen closes either way once the keyboard is hidden.
        if (id == R.id.ip116s_title_left_imgb) {
            String nickName = name_et.getText().toString();
            if (nickName != null && !nickName.isEmpty() && account != null) {
                String cuser = IP116sCtrl.getCache().getUsername();
                AMpubReq.INSTANCE.setDeviceNikeName(CGI.getUacIp(), cuser, deviceId, nickName);
                // Copies the new name into the local account right after the request is issued.
                account.setNickName(nickName);
            }
            inputManager.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
            ftm.popBackStack();
        } else if (id == R.id.btn_delete) {
            logOut();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
    }

    /**
     * Shows a confirmation dialog for deleting the device; cancel only closes it, and yes runs the
     * removal sequence below.
     */
    private void logOut() {
        final Dialog build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);

        Button cancelBtn = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button okBtn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView warningTv = (TextView) build.findViewById(R.id.prv_warning);
        TextView dialogTv = (TextView) build.findViewById(R.id.dialog_tv);

        okBtn.setText(R.string.selnevik_yes);
        cancelBtn.setText(R.string.selnevik_no);
        warningTv.setText(R.string.ip116_setting_delete_device);
        dialogTv.setText(R.string.ip116s_set_del_device2);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal runs in this order: the server delete request, shutting down the
                // device's MQTT connection, removing this install's subscription, clearing the
                // cached device id and the local account, refreshing the list, and finishing the
                // activity.
                String cuser = IP116sCtrl.getCache().getUsername();
                AMpubReq.INSTANCE.onDelDevice(CGI.getPsbIp(), CGI.getUacToken(), cuser, deviceId);
                NativeAgent.getInstance().destroyMqtt(deviceId);

                // The subscription id joins the GetUUID id and the package name with a dash; for
                // example "abc" and "com.example.app" give "abc-com.example.app".
                String subId = GetUUID.id(getActivity()) + "-" + FCI.getPackageName(getActivity());
                AMpubReq.INSTANCE.sendPsbUserRemoveSub(CGI.getPsbIp(), deviceId, appConfig.APP_TYPE, FCI.getPackageName(getActivity()), subId);
                // Only the cached id is cleared; the deviceId field keeps its value, which the
                // requests above have already used.
                getCache().setIP116Gid("");
                IP116sCtrl.getAcMger().removeAccount(account);
                AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), cuser);
                // Finishing the activity ends this screen and its host once the removal requests
                // have been issued.
                getActivity().finish();
                build.dismiss();
            }
        });
    }
}
