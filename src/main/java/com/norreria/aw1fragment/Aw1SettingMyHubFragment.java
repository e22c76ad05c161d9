/*
 * Runs the hub settings screen, which shows and edits the siren volume, ring length, arm beep,
 * detection switch and hub nickname. onCreateView builds the views and the shared title bar, and
 * onResume fills them from the "InSiren" and "rf_cmd" values in aw1Ctrl's memory cache. A
 * LiveDataBus observer reloads those values whenever an AW1 device message mentions "InSiren"; it
 * is registered in onResume and removed in onStop. The volume and ring-length pickers are
 * expandable panels, and at most one of them is open at a time. The confirm button saves the
 * nickname, sends the siren settings and leaves, while the delete button asks for confirmation and
 * then removes the device and shows AW1MainFragment.
 */
package com.norreria.aw1fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.norreria.AW1PromptTonePopupWindow;
import com.norreria.ByteLimitWatcher;
import com.norreria.DateUtils;
import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.aw1s.R;
import com.view.StatePealLenghtView;
import com.view.StateVolumeView;
import com.view.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingMyHubFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private static final float BEEP_VOLUME = 0.1f;
    private static final LogCtrl LOG = LogCtrl.getLog();

    private View view;

    private RelativeLayout mTitlt_rl;
    private ImageView actionBack;
    private ImageButton actionRightEdit;

    private RelativeLayout mNameRl;
    private EditText mHubNameEdit;
    private ImageView mEditImage;
    private ImageView mDeleteImage;

    private Button delBtn;
    private SwitchButton arm_beep_switchBtn;
    private SwitchButton switch_detection_switchBtn;

    /**
     * Tapping this row opens or closes volumeStateRl, the panel that holds mVolumeStateView.
     */
    RelativeLayout  volumeRl;
    RelativeLayout  volumeStateRl;
    StateVolumeView mVolumeStateView;
    TextView mVolumeStateText;
/**
 * Volume labels, in the same order as mVolumeStates; an index is a volume level from 0 to 2.
 */
private String[] mVolumeStateStrs;

    RelativeLayout  peallenthRl;
    RelativeLayout  peallenthStateRl;
    StatePealLenghtView mPealLengthStateView;
    TextView mPealStateText;
private String[] mPealStateStrs;

    private boolean isToneCheck;
/**
 * True while the panel is collapsed; onClick and both switch listeners read these flags to decide
 * what to close.
 */
boolean isPealHide = true;
boolean isVolumeHide = true;

    /**
     * Loop bound in hideVolume and hidePeal, so each count must equal the length of its label and
     * state arrays.
     */
    private int mVolumeStateNum = 3;
    private int mPealStateNum = 5;
   /**
    * Ring-length states in minutes; a cached time t uses index t-1.
    */
   private int[] mPealStates = {1,2,3,4,5};
/**
 * Maps a volume level (index) to the value mVolumeStateView uses, so level 2 maps to 3.
 */
private int[] mVolumeStates = {0,1,3};


    private Dialog build;

    private FragmentManager fm;
    /**
     * 1 or 0 from the detection switch, sent as the last argument of sendSet.
     */
    private int detectionTone;
    /**
     * These stay -1 until updateTime parses cached settings; the arm-beep switch also rewrites
     * tone, which sure() sends.
     */
    private int time = -1;
    private int vol = -1;
    private int tone = -1;
    private boolean playBeep;
    private MediaPlayer mediaPlayer;
    private AW1PromptTonePopupWindow DeviceWindow;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Used later to pop this screen off the back stack.
        fm = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.aw1_fragment_setting_myhub, null);
        // Must run before onResume's updateTime, which indexes the label arrays and sets these
        // views.
        initView();
        initActionTitle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows whatever is already cached; the observer registered next handles values that
        // arrive later.
        updateTime();
        onLiveDataEventForever();
    }

    private void onLiveDataEventRemove() {
        // observeForever is not tied to the lifecycle, so this removal in onStop is the only thing
        // that detaches the observer.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            LOG.e("----deviceInfoMsgObserver-------"+resqMsg.getMsg());
            String deviceId = resqMsg.getDeviceId();
            // Only messages from AW1 devices that are not IP116 devices get through.
            if (!CGI.isIP116Device(deviceId) && CGI.isAW1Device(deviceId)){
                deviceInfoMsg(resqMsg.getMsg());
            }
        }
    };

    public void deviceInfoMsg(String msg){
        // The message only acts as a trigger; the values themselves are read again from the cache.
        if (msg != null && msg.contains("InSiren")){
            updateTime();
        }
    }

    /**
     * Copies cached siren settings into the fields and views, then fills in the nickname from the
     * account.
     */
    private void updateTime(){
        String aw1Gid = aw1Ctrl.getCache().getAW1Gid();
        String json = aw1Ctrl.getMemoryCache().get(aw1Gid + "InSiren");
        LOG.e("------InSiren------"+json);
        // With nothing cached, the views keep their current state and vol, tone and time stay -1.
        if (json == null) {
            return;
        }
        // A missing "rf_cmd" entry counts as "1", so detection shows as on.
        String rSe=aw1Ctrl.getMemoryCache().get(aw1Gid + "rf_cmd");

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt throws if a key is missing, and the catch then skips the rest, including the
            // nickname.
            vol = jsonObject.getInt("vol");
            tone = jsonObject.getInt("tone");
            time = jsonObject.getInt("time");
            String isSe=rSe==null?"1":rSe;//默认开启看护

            // Only tone 1 checks the beep switch; 0, -1 or any other value unchecks it.
            if (tone != -1){
                if (tone == 1){
                    arm_beep_switchBtn.setChecked(true);
                }else {
                    arm_beep_switchBtn.setChecked(false);
                }
            }else {
                arm_beep_switchBtn.setChecked(false);
            }

            if (isSe!=null&&isSe.equals("1")){
                detectionTone = 1;
                switch_detection_switchBtn.setChecked(true);//开启看护
            }else{
                detectionTone = 0;
                switch_detection_switchBtn.setChecked(false);
            }

            // The device may report the top volume as the view value 3, which this clamps to level
            // 2: vol 3 → vol 2 → label index 2 and view state mVolumeStates[2] = 3.
            if (vol > 2){
                vol = 2;
            }
            if (vol != -1){
                mVolumeStateText.setText(mVolumeStateStrs[vol]);
                mVolumeStateView.setVolumeState(mVolumeStates[vol]);
            }

            // Example: time 7 is clamped to 5, giving label index 4 and view state 5. A time of 0
            // or -1 fails the check below and leaves the picker as it is.
            if (time>5){
                time = 5;
            }

            if (time>0&&time<=mPealStateStrs.length){

                mPealStateText.setText(mPealStateStrs[time-1]);
                mPealLengthStateView.setPealState(mPealStates[time-1]);
            }

            // The nickname comes from the stored account for the current AW1 gid, not from the
            // siren JSON.
            Account account = aw1Ctrl.getAcMger().getAccount(aw1Ctrl.getCache().getAW1Gid());
            if (account != null && account.getNickName() != null){
                mHubNameEdit.setText(account.getNickName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initActionTitle(){
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        actionRightEdit.setOnClickListener(this);
        TextView mCenterTitle = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterTitle.setTextColor(getResources().getColor(R.color.white));
        mCenterTitle.setText(R.string.aw1_set_myhub);
        actionBack.setImageResource(R.drawable.aw1c_close);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setImageResource(R.drawable.aw1s_sure);
        actionRightEdit.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);
    }


    private void initView(){
         // Order matches mPealStates, so label i describes i+1 minutes.
         mPealStateStrs = new String[] {getString(R.string.aw1_ip116_1_min),getString(R.string.aw1_ip116_2_min),getString(R.string.aw1_ip116_3_min),getString(R.string.aw1_ip116_4_min),getString(R.string.aw1_ip116_5_min)};
        mVolumeStateStrs = new String[] {getString(R.string.aw1_ip116_mute),getString(R.string.aw1_ip116_low),getString(R.string.aw1_ip116_high)};

        delBtn = (Button) view.findViewById(R.id.btn_delete);
        delBtn.setOnClickListener(this);

        mNameRl = (RelativeLayout) view.findViewById(R.id.rl_set_myhub_name);
        mHubNameEdit = (EditText) view.findViewById(R.id.edit_myhub);

        // The name stays read-only until the edit icon calls showEdit(true).
        mHubNameEdit.setEnabled(false);
        ByteLimitWatcher watcher = new ByteLimitWatcher(mHubNameEdit);
        mHubNameEdit.addTextChangedListener(watcher);
        mHubNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId){
                    // Moving focus to the name row takes it off the EditText before the keyboard
                    // is hidden and editing is locked. Returning false lets the default Done
                    // handling still run.
                    case EditorInfo.IME_ACTION_DONE:
                        mNameRl.setFocusable(true);
                        mNameRl.setFocusableInTouchMode(true);
                        mNameRl.requestFocus();
                        mNameRl.findFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        showEdit(false);
                        break;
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
                // Clears only the field; sure() ignores an empty name, so the saved nickname
                // stays.
                mHubNameEdit.setText("");
            }
        });

        volumeRl = (RelativeLayout)view.findViewById(R.id.rl_set_volume);
        volumeRl.setOnClickListener(this);
        mVolumeStateText = (TextView)view.findViewById(R.id.text_volume_state);
        volumeStateRl = (RelativeLayout)view.findViewById(R.id.rl_volume_state);
        mVolumeStateView = (StateVolumeView) view.findViewById(R.id.image_volume_state);

        arm_beep_switchBtn=(SwitchButton) view.findViewById(R.id.switch_arm_beep);
        switch_detection_switchBtn=(SwitchButton) view.findViewById(R.id.switch_arm_detection);

        // The view gets its count, labels and state values here; hideVolume and sure() later read
        // its selected state back.
        mVolumeStateView.setStateNum(mVolumeStateNum);
        mVolumeStateView.setStateStrs(mVolumeStateStrs);
        mVolumeStateView.setStates(mVolumeStates);

        peallenthRl=(RelativeLayout) view.findViewById(R.id.rl_set_tip_length);
        peallenthRl.setOnClickListener(this);

        mPealStateText = (TextView)view.findViewById(R.id.text_length_value);
        peallenthStateRl=(RelativeLayout) view.findViewById(R.id.rl_peal_length_state);
        mPealLengthStateView = (StatePealLenghtView) view.findViewById(R.id.image_peal_lenght_state);
        mPealLengthStateView.setStateNum(mPealStateNum);
        mPealLengthStateView.setStateStrs(mPealStateStrs);
        mPealLengthStateView.setStates(mPealStates);

        // Each switch change closes the name editor and any open picker before recording the new
        // state.
        switch_detection_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showEdit(false);
                if (!isPealHide){
                    hidePeal();
                }
                if (!isVolumeHide){
                    hideVolume();
                }
                if (isChecked){
                    detectionTone = 1;
                    switch_detection_switchBtn.setChecked(true);//开启看护
                }else {
                    detectionTone = 0;
                    switch_detection_switchBtn.setChecked(false);
                }
            }
        });

        arm_beep_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showEdit(false);
                if (!isPealHide){
                    hidePeal();
                }
                if (!isVolumeHide){
                    hideVolume();
                }
                // tone follows the switch and is what sure() sends as both "en" and "tone".
                if (isChecked){
                    arm_beep_switchBtn.setChecked(true);
                    tone = 1;
                }else {
                    arm_beep_switchBtn.setChecked(false);
                    tone = 0;
                }
            }
        });
        isToneCheck = false;
    }

    @Override
    public boolean onBack(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before popping, so it does not stay up over the previous screen.
        imm.hideSoftInputFromWindow(mHubNameEdit.getWindowToken(), 0);
        fm.popBackStack();
        return super.onBack();
    }

    /**
     * Saves the nickname even if it is unchanged, but not an empty one. It then sends the siren
     * settings, closes the keyboard and leaves the screen.
     */
    public boolean sure(){
        String str=mHubNameEdit.getText().toString();
        if (str!=null && !str.isEmpty()){
            Account account = aw1Ctrl.getAcMger().getAccount(aw1Ctrl.getCache().getAW1Gid());
            if (account != null){
                String uid = aw1Ctrl.getCache().getUsername();
                // The server request goes first, then the local account copy is updated in both
                // stores.
                AMpubReq.INSTANCE.setDeviceNikeName(CGI.getUacIp(), uid, account.getGid(), str);
                account.setNickName(str);
                aw1Ctrl.getAcMger().updateAccount(account.getGid(), account);
                aw1Ctrl.getAcMger().setAccount(account.getGid(), account);
                // Posting the gid lets observers of this key refresh how the device is shown.
                LiveDataBus.get("key_device_online_state", String.class).post(account.getGid());
            }
        }

        // vol and time are taken from the picker views, not from the fields, so the high volume is
        // sent as view state 3 and a 2-minute ring as 2.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("en", tone);
            jsonObject.put("vol", mVolumeStateView.getVolumeState());
            jsonObject.put("tone", tone);
            jsonObject.put("time", mPealLengthStateView.getPealState());

            // Sends the current time truncated to int, the time zone, the "InSiren" key, the
            // payload and the detection flag.
            sendSet((int)System.currentTimeMillis(), DateUtils.getCurrentTimeZone(), "InSiren", jsonObject,detectionTone);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The screen closes even if building the payload failed.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mHubNameEdit.getWindowToken(), 0);
        fm.popBackStack();
        return super.onBack();
    }

    @Override
    public void onClick(View v) {
                // Every click first locks the name field; the edit-icon branch below opens it
                // again.
                showEdit(false);

        int id = v.getId();
        if (id == R.id.action_menuAndback) {
                fm.popBackStack();
        } else if (id == R.id.action_right_right_image) {
                sure();
        } else if (id == R.id.btn_delete) {
                logOut();
        } else if (id == R.id.image_edit) {//edit image
                showEdit(true);
                if (!isPealHide){
                    hidePeal();
                }
                if (!isVolumeHide){
                    hideVolume();
                }
                // toggleSoftInput shows the keyboard here because the name field has just taken
                // focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);    //显示和隐藏软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (id == R.id.rl_set_volume) {
                // Opening one panel closes the other, so only one picker is expanded at a time.
                if (isVolumeHide){
                    showVolume();
                    if (!isPealHide){
                       hidePeal();
                    }
                }else {
                    hideVolume();
                }
        } else if (id == R.id.rl_set_tip_length) {
                if (isPealHide){
                    showPeal();
                    if (!isVolumeHide){
                       hideVolume();
                    }
                }else {
                    hidePeal();
                }
        }
    }

/**
 * Collapses the ring-length panel and puts back the label whose state equals the view's selection;
 * if nothing matches, the text stays blank from showPeal.
 */
private void  hidePeal(){
         peallenthStateRl.setVisibility(View.GONE);
    isPealHide = true;

    for (int i=0;i< mPealStateNum;i++){
        if (mPealLengthStateView.getPealState() == mPealStates[i]){
            mPealStateText.setText(mPealStateStrs[i].toString());
        }
    }
}

    private void  showPeal(){
        peallenthStateRl.setVisibility(View.VISIBLE);
        // The label is blanked while the panel is open and restored by hidePeal.
        mPealStateText.setText("");
        isPealHide = false;
    }

    private void hideVolume(){
        volumeStateRl.setVisibility(View.GONE);
        isVolumeHide =true;

        for (int i=0;i< mVolumeStateNum;i++){
            // Example: view state 3 matches index 2, so the label becomes mVolumeStateStrs[2].
            if (mVolumeStateView.getVolumeState() == mVolumeStates[i]){
                mVolumeStateText.setText(mVolumeStateStrs[i].toString());
            }
        }
    }

    private void showVolume(){
        volumeStateRl.setVisibility(View.VISIBLE);
        mVolumeStateText.setText("");
        isVolumeHide =false;
    }

    /**
     * Toggles between editing the name (cursor at the end, delete icon shown) and showing it
     * read-only (edit icon shown).
     */
    private void showEdit(boolean show){
        if (show){
            mHubNameEdit.setEnabled(true);
            mHubNameEdit.requestFocus();
            mHubNameEdit.setSelection(mHubNameEdit.getText().length());
            mEditImage.setVisibility(View.GONE);
            mDeleteImage.setVisibility(View.VISIBLE);
        }else {
            mHubNameEdit.setEnabled(false);
            mEditImage.setVisibility(View.VISIBLE);
            mDeleteImage.setVisibility(View.GONE);
        }
    }




    @Override
    public void onStop() {
        // Dismisses any open delete dialog before stopping; the bus observer is detached after
        // super.onStop().
        if (build != null)
            build.dismiss();
        super.onStop();
        onLiveDataEventRemove();
    }

    /**
     * Shows the delete-confirmation dialog; only its OK button deletes the device.
     */
    private void logOut() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window wd = build.getWindow();
        wd.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        wd.setContentView(R.layout.selnevik_formatsd_dialog);
        LinearLayout prv_background = (LinearLayout) build
                .findViewById(R.id.prv_background);
        prv_background.setVisibility(View.GONE);
        LinearLayout dialog_back = (LinearLayout) build.findViewById(R.id.dialog_back);
        dialog_back.setVisibility(View.VISIBLE);
        Button cancel = (Button) build.findViewById(R.id.dialog_cancel);
        Button ok = (Button) build.findViewById(R.id.dialog_ok);
        TextView mDialogTitle = (TextView) build.findViewById(R.id.dialog_title);
        TextView mDialogContent = (TextView) build.findViewById(R.id.dialog_content);

        ok.setText(R.string.selnevik_ok);
        cancel.setText(R.string.selnevik_cancel);
        mDialogTitle.setText(R.string.selnevik_main_left_log_out_notice);
        mDialogContent.setText(R.string.aw1s_btn_myhub_delete_conent);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
                String aw1Gid = aw1Ctrl.getCache().getAW1Gid();
                String uid = aw1Ctrl.getCache().getUsername();
                // Asks the server to delete the device, then ends its MQTT session and removes the
                // local account.
                AMpubReq.INSTANCE.onDelDevice(CGI.getPsbIp(), CGI.getUacToken(), uid, aw1Gid);
                NativeAgent.getInstance().destroyMqtt(aw1Gid);
                Account account = aw1Ctrl.getAcMger().getAccount(aw1Gid);
                aw1Ctrl.getAcMger().removeAccount(account);
                // remove the push subscription for this device
                String clientId = GetUUID.id(getActivity()) + "-" + FCI.getPackageName(getActivity());
                // The client id is the device UUID joined with the package name by "-".
                AMpubReq.INSTANCE.sendPsbUserRemoveSub(CGI.getPsbIp(), aw1Gid, appConfig.APP_TYPE, FCI.getPackageName(getActivity()), clientId);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction();
                AW1MainFragment aw1MainFragment = new AW1MainFragment();
                // Replaces the content frame with the main screen and adds the change to the back
                // stack.
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, aw1MainFragment);
                ft.addToBackStack(null);
                ft.commit();

            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
