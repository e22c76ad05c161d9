/*
 * Builds the settings screen for one shared AW1 device, whose id is read once from the cache as
 * gid. On view creation it inflates the layout, restyles the activity's title bar and requests the
 * device's push-notification info. While resumed, it listens on the "AM_key_get_psb_info" bus and
 * sets the notify switch from the reply entry whose device ID equals gid. The nickname field stays
 * read-only until the edit icon is tapped. Leaving through back or the title back button runs
 * sure(), which uploads a non-empty nickname and, once notifyStateKnown is set, the notify flag.
 * The delete button confirms, then removes the device remotely and locally and opens the main
 * fragment.
 */
package com.norreria.aw1fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.norreria.ByteLimitWatcher;
import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.am.AMpubReq;
import com.base.am.mode.UserEmailInfoBean;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.aw1s.R;
import com.view.SwitchButton;

public class Aw1SettingSharedFragment extends SelnevikBaseFragment implements View.OnClickListener{

    private ImageView mEditImage;
    private ImageView mDeleteImage;
    private RelativeLayout mTitlt_rl;
    private RelativeLayout mNameRl;
    private EditText mHubNameEdit;
    private View view;
    private ImageButton actionRightEdit;
    private ImageView actionBack;
    private FragmentManager fm ;
    private String gid;
    private SwitchButton armdisarm_swichBtn;
    private FragmentTransaction ft;
    private Button delBtn;
    private Dialog buildNotifv;
    /**
     * Stays false until a non-null notify reply arrives or the user toggles the switch. While
     * false, sure() sends no notify flag, so the switch's initial state is never uploaded before
     * the server value has been applied.
     */
    private boolean notifyStateKnown;
    private static final LogCtrl LOG = LogCtrl.getLog();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.aw1_fragment_shared_setting,null);
        // Captured once per view and shared by the observer, updateTime() and sure(); the delete
        // handler reads the cache again instead.
        gid = aw1Ctrl.getCache().getAW1Gid();
        // Reset on every view creation. Returning from the accessory screen recreates the view, so
        // a fresh reply (requested just below) or a toggle is needed again.
        notifyStateKnown = false;
        initView();
        initActionTitle();
        // The reply is handled by getPSBinfoObserver, which is registered only in onResume().
        sendGetPsbInfo();
        return view;
    }

    /**
     * observeForever is not tied to the fragment lifecycle, so it must be paired with this removal
     * in onStop(). Without it the observer keeps writing to this fragment's switch after it stops.
     */
    private void onLiveDataEventRemove(){
        LiveDataBus
                .get("AM_key_get_psb_info", UserEmailInfoBean.class)
                .removeObserver(getPSBinfoObserver);
    }
    private void onLiveDataEventForever(){
        LiveDataBus
                .get("AM_key_get_psb_info", UserEmailInfoBean.class)
                .observeForever(getPSBinfoObserver);
    }

    /**
     * 获取psb云端推送信息
     */
    private Observer<UserEmailInfoBean> getPSBinfoObserver = new Observer<UserEmailInfoBean>() {
        @Override
        public void onChanged(@Nullable UserEmailInfoBean userEmailInfoBean) {
            // Any non-null reply marks the state as known, even one with no entry for gid. Every
            // matching entry is applied in list order, so if gid appears twice the last entry
            // wins.
            if(userEmailInfoBean!=null){
                notifyStateKnown = true;
                for(int i = 0;i<userEmailInfoBean.getData().size();i++){
                    UserEmailInfoBean.EmailBean emailBean = userEmailInfoBean.getData().get(i);
                    if(emailBean.getDeviceID().equals(gid)){
                        String enable = emailBean.getNotifyEn();
                        // Only the exact string "1" turns the switch on. "0", null or any other
                        // value turns it off.
                        if(enable !=null && enable.equals("1")){
                            armdisarm_swichBtn.setChecked(true);
                        }else{
                            armdisarm_swichBtn.setChecked(false);
                        }
                    }
                }

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refills the name from the local account on each resume. If the account or its nickname
        // is null, the field keeps whatever text it had.
        updateTime();
        onLiveDataEventForever();
    }
    private void updateTime() {
        Account account = aw1Ctrl.getAcMger().getAccount(gid);
        if (account != null) {
            if(account.getNickName()!=null){
                mHubNameEdit.setText(account.getNickName());
            }
        }
    }
    private void initActionTitle() {
        // These title-bar views belong to the activity and are shared with other screens, so each
        // screen resets their color, icons and visibility itself.
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        final TextView mTitleText = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setTextColor(getResources().getColor(R.color.white));
        mTitleText.setText(R.string.aw1_ip116_set_setting);
        actionBack.setImageResource(R.drawable.smanso_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setImageResource(R.drawable.aw1s_sure);
        // The confirm icon is hidden here because saving happens on back, through sure().
        actionRightEdit.setVisibility(View.GONE);
        actionBack.setOnClickListener(this);

    }
    private void initView() {
        mNameRl = (RelativeLayout) view.findViewById(R.id.rl_set_myhub_name);
        // This listener uses mHubNameEdit, mEditImage and mDeleteImage, which are assigned further
        // down. That works only because it runs later, on a touch. Touching the row pulls focus
        // off the edit field and leaves edit mode. Returning false lets the touch continue through
        // normal handling.
        mNameRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mNameRl.setFocusable(true);
                mNameRl.setFocusableInTouchMode(true);
                //请求获得焦点
                mNameRl.requestFocus();
                mHubNameEdit.setEnabled(false);
                mEditImage.setVisibility(View.VISIBLE);
                mDeleteImage.setVisibility(View.GONE);
                return false;
            }
        });
        mHubNameEdit = (EditText) view.findViewById(R.id.edit_myhub);
        mHubNameEdit.setEnabled(false);
        ByteLimitWatcher byteLimitWatcher =  new ByteLimitWatcher(mHubNameEdit);
        mHubNameEdit.addTextChangedListener(byteLimitWatcher);
        mHubNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // On Done, focus moves to the row, the keyboard is hidden and edit mode ends.
                // Returning false still lets the default editor-action handling run.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    mNameRl.setFocusable(true);
                    mNameRl.setFocusableInTouchMode(true);
                    //请求获得焦点
                    mNameRl.requestFocus();
                    mNameRl.findFocus();
                    InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
            public void onClick(View view) {
                // An empty field is not saved by sure(), so clearing the name and leaving keeps
                // the stored nickname, and the next resume shows it again.
                mHubNameEdit.setText("");
            }
        });
        delBtn = (Button) view.findViewById(R.id.btn_delete);
        delBtn.setOnClickListener(this);
        view.findViewById(R.id.accessory_rl).setOnClickListener(this);

        armdisarm_swichBtn = (SwitchButton) view.findViewById(R.id.armdisarmSwitchBtn);
        armdisarm_swichBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle marks the state known, so sure() will upload the switch's current
                // value.
                notifyStateKnown = true;
                if(!isChecked){
                    armdisarm_swichBtn.setChecked(false);
                }else{
                    armdisarm_swichBtn.setChecked(true);
                }
            }
        });


    }
    /**
     * Called on every exit through back. The nickname is sent to the server and stored locally
     * only when it is non-empty and the account exists. The notify flag is sent once its state is
     * known, even when it has not changed.
     */
    public boolean sure() {
        InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        String nikeName = mHubNameEdit.getText().toString();
        // For example, "" is skipped entirely. "Garage" with an existing account is sent to the
        // server, stored on the account, and the account gid is posted on
        // "key_device_online_state" so other listeners refresh.
        if(nikeName!=null && !nikeName.isEmpty()){
            Account account = aw1Ctrl.getAcMger().getAccount(gid);
            if (account != null) {
                aw1Ctrl.getCache().getAW1Gid();
                String userName = aw1Ctrl.getCache().getUsername();
                AMpubReq.INSTANCE.setDeviceNikeName(CGI.getUacIp(),userName,
                        account.getGid(),nikeName);
                account.setNickName(nikeName);
                aw1Ctrl.getAcMger().updateAccount(account.getGid(),account);
                LiveDataBus.get("key_device_online_state", String.class).post(account.getGid());
            }
        }

        // The keyboard is hidden whether or not a name was saved.
        imm.hideSoftInputFromWindow(mHubNameEdit.getWindowToken(), 0);
        // Both paths return true; the callers in this class ignore the result.
        if(!notifyStateKnown){
            return true;
        }
        String enable = "0";
        if(armdisarm_swichBtn.isChecked()){
            enable = "1";
        }else{
            enable = "0";
        }
        // The flag is cached locally per gid before the request, as "1" when checked and "0"
        // otherwise.
        aw1Ctrl.getCache().setDeviceNotifyEn(gid,enable);
        String userName = aw1Ctrl.getCache().getUsername();
        AMpubReq.INSTANCE.sendPushEmailInfo(CGI.getPsbIp(),userName,
                CGI.getUacToken(),CGI.appID,enable,"",gid,"","","","");
        return true;
    }
    @Override
    public void onClick(View v) {
        // Runs first, so any click, back included, leaves name-edit mode.
        showEdit(false);
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            // Saving runs before the pop, while this fragment's views still hold the user's
            // values.
            sure();
            fm.popBackStack();
        } else if (id == R.id.image_edit) {
            showEdit(true);
        } else if (id == R.id.accessory_rl) {
            // The "isShared" flag tells the accessory screen it was opened from a shared device.
            Aw1SettingAccessoryFragment accessoryFragment = new Aw1SettingAccessoryFragment();
            Bundle buddle = new Bundle();
            buddle.putBoolean("isShared",true);
            accessoryFragment.setArguments(buddle);
            // Replacing with a back-stack entry means back from the accessory screen returns here
            // and rebuilds this view through onCreateView().
            ft=fm.beginTransaction();
            ft.replace(R.id.content_frame, accessoryFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (id == R.id.btn_delete) {
            logOut();
        }
    }

    private void showEdit(boolean isShow){

        if(isShow){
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

    private void logOut() {
        // Builds a confirmation on the shared dialog layout, hiding prv_background and showing
        // dialog_back. The window is sized to full width, wrapped height, after show().
        final Dialog logoutdialog = new Dialog(getActivity(), R.style.dialog);
        logoutdialog.show();
        Window dialogWindow = logoutdialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialogWindow.setContentView(R.layout.selnevik_formatsd_dialog);
        LinearLayout prv_background = (LinearLayout) logoutdialog
                .findViewById(R.id.prv_background);
        prv_background.setVisibility(View.GONE);
        LinearLayout dialog_back = (LinearLayout) logoutdialog
                .findViewById(R.id.dialog_back);
        dialog_back.setVisibility(View.VISIBLE);
        Button btn_cancle = (Button) logoutdialog
                .findViewById(R.id.dialog_cancel);
        Button btn_ok = (Button) logoutdialog
                .findViewById(R.id.dialog_ok);
        TextView dialog_title = (TextView) logoutdialog
                .findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) logoutdialog
                .findViewById(R.id.dialog_content);
        btn_ok.setText(R.string.selnevik_yes);
        btn_cancle.setText(R.string.selnevik_no);
        dialog_title.setText(R.string.selnevik_reminder);
        dialog_content.setText(R.string.aw1s_btn_myhub_delete_conent);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutdialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm the order is: server delete, MQTT teardown, local account removal,
                // push unsubscription, then navigation to the main fragment.
                logoutdialog.dismiss();
                //发送删除设备的请求
                String gid = aw1Ctrl.getCache().getAW1Gid();
                String userName = aw1Ctrl.getCache().getUsername();
                AMpubReq.INSTANCE.onDelDevice(CGI.getPsbIp(),CGI.getUacToken(),userName,gid);
                //解订阅
                NativeAgent.getInstance().destroyMqtt(gid);
                Account account =
                        aw1Ctrl.getAcMger().getAccount(gid);
                aw1Ctrl.getAcMger().removeAccount(account);
                // The subscriber id has the form "<device UUID>-<package name>".
                String user = GetUUID.id(getActivity()) + "-" +
                        FCI.getPackageName(getActivity());
                AMpubReq.INSTANCE.sendPsbUserRemoveSub(CGI.getPsbIp(),gid,
                        appConfig.APP_TYPE,FCI.getPackageName(getActivity()),user);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction();
                AW1MainFragment fragment = new AW1MainFragment();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }
    /**
     * Only starts the request; the result comes back through the "AM_key_get_psb_info" bus.
     */
    private void sendGetPsbInfo(){
        String userName = aw1Ctrl.getCache().getUsername();
        aw1Ctrl.getCache().getPassword();
        String gid = aw1Ctrl.getCache().getAW1Gid();
        AMpubReq.INSTANCE.getPsbInfo(CGI.getPsbIp(),CGI.getUacToken(),userName,gid);
    }
    @Override
    public boolean onBack() {
        sure();
        fm.popBackStack();
        // Saves and pops like the title back button. It returns false, while the siren screen's
        // onBack returns true; the base class defines what the value means.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume(), so updates are received only between resume
        // and stop.
        onLiveDataEventRemove();
    }
}
