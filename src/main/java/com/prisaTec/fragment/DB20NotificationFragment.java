/*
 * Shows and edits push-notification settings: a choice of six prompt tones and a list of
 * notification email addresses behind an on/off switch. On creation it builds the views, requests
 * the stored settings with AMpubReq.getPsbInfo and shows a modal progress dialog. The reply
 * arrives through LiveDataBus in onPsbInfo, which fills the switch, tone and email list from the
 * entry whose deviceID equals gid and then closes the dialog. The confirm button sends the email
 * list first; when that result arrives as "200", the tone name and switch state are sent, and a
 * Handler closes the dialog a second later and leaves the screen. prompt_index is the shared state
 * that ties the tone rows, tone label, sound resources and submitted tone together.
 */
package com.prisaTec.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.am.mode.UserEmailInfoBean;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.module.prisaTec.R;
import com.prisaTec.ToastUtil;
import com.prisaTec.bean.PushBean;
import com.prisaTec.wdb70Ctrl;
import com.view.SwitchButton;
import com.view.fastlistview.FastListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every tone row, the add-email row and both title-bar buttons,
 * and as the FastListView refresh/load listener, whose callbacks do nothing here.
 */
public class DB20NotificationFragment extends DB20SettingBaseFragment implements View.OnClickListener,
        FastListView.FreshOrLoadListener {

    private View view;
    /**
     * 上方选项行
     */
    private RelativeLayout mTitlt_rl;
    private ImageButton actionBack;
    private TextView menuLeftName;
    private FragmentManager ftm;
    private RelativeLayout prompt_tone_rl;
    private LinearLayout prompt_tone_ly;
    private RelativeLayout wave_rl;
    private ImageView wave_iv;
    private RelativeLayout hello_rl;
    private ImageView hello_iv;
    private RelativeLayout silk_rl;
    private ImageView silk_iv;
    private RelativeLayout warning_rl;
    private ImageView warning_iv;
    private RelativeLayout woof_rl;
    private ImageView woof_iv;
    private RelativeLayout ringtone_rl;
    private ImageView ringtone_iv;
    /**
     * Check-mark images in the order the tone index uses; this list, prompt_value and sound are
     * all indexed by the same prompt_index, so their orders must stay aligned.
     */
    private List<ImageView> iv_list = new ArrayList<ImageView>();
    private TextView prompt_tone_tv;
    /**
     * True while the tone list is expanded; hidePromptList flips it on every call.
     */
    private boolean isTone;
    /**
     * Six localized tone names, filled in findViews; the name string itself is sent to the server
     * as the tone and compared with the tone the server returns.
     */
    private String[] prompt_value;
    // 邮箱部分
    private SwitchButton email_swichBtn;
    private LinearLayout edit_ly;
    private RelativeLayout add_email_rl;
    private FastListView email_lv;
    private RelativeLayout edit_email_rl;
    private EditText edit_email_ed;
    private ImageView edit_email_iv;
    private LinearLayout Linear_Layout_bg;
    private mAdapter myAdapter;
    /**
     * Adapter data; replaced wholesale in onPsbInfo, edited in place by row delete and checkbox
     * clicks, and sent as a whole on confirm.
     */
    private List<PushBean.PushEmail> email_list = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * Applied to both left and right channels of the tone preview.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Suffix added to gid to form the mMemoryCache key read when the server returns no tone.
     */
    private final static String RING_INDEX = "ring_index";
    /**
     * The one progress dialog; showBuild replaces any earlier one, and it is closed by onPsbInfo,
     * its cancel button or the handler.
     */
    private Dialog build ;

    /**
     * Handler message codes, posted one second after the email-select result arrives.
     */
    private static final int PUSH_MESS_SUCCESS = 1;
    private static final int PUSH_MESS_FAIL = 2;

    /**
     * 是否从邮箱验证界面返回，
     */
    private boolean isFromEmailVerification = false;

    /**
     * findViews must run before any reply can reach onPsbInfo, which writes to the views; the
     * observers that deliver replies are only registered later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.db20_setting_notification, null);
        ftm = getActivity().getSupportFragmentManager();
        showActionTitle();
        initActionTitle();
        hideMainBottom();
        findViews();
        sendGetPsbInfo();
        showBuild();
        return view;
    }

    /**
     * observeForever is not tied to the fragment lifecycle, so these registrations stay active
     * until onLiveDataEventRemove runs in onStop; each resume registers them again.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_push_email_select", String.class).observeForever(pushEmailSelectObserver);
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).observeForever(getPsbInfoObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_push_email_select", String.class).removeObserver(pushEmailSelectObserver);
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).removeObserver(getPsbInfoObserver);
    }

    /**
     * 推送邮箱选择结果：成功后提交推送设置
     */
    private Observer<String> pushEmailSelectObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String code) {
            if (code.equals("200")) {
                String emailBtn;
                if (email_swichBtn.isChecked()) {
                    emailBtn = "1";
                } else {
                    emailBtn = "0";
                }
                String soundBtn =prompt_value[prompt_index];
                String userName = wdb70Ctrl.getCache().getUsername();
                AMpubReq.INSTANCE.sendPushEmailInfo(CGI.getPsbIp(), userName, CGI.getUacToken(), CGI.appID,"","", gid, soundBtn, emailBtn, "1","");
                // Nothing here waits for the reply to sendPushEmailInfo; the success toast and
                // back navigation follow after a fixed 1000 ms delay.
                handler.sendEmptyMessageDelayed(PUSH_MESS_SUCCESS,1000);
            } else {
                handler.sendEmptyMessageDelayed(PUSH_MESS_FAIL,1000);
            }
        }
    };

    /**
     * 查询推送邮箱信息
     */
    private Observer<UserEmailInfoBean> getPsbInfoObserver = new Observer<UserEmailInfoBean>() {
        @Override
        public void onChanged(@Nullable UserEmailInfoBean userEmailInfoBean) {
            onPsbInfo(userEmailInfoBean);
        }
    };

    /**
     * Walks every entry in the reply, but only the entry whose deviceID equals gid changes the UI;
     * a null reply only closes the progress dialog.
     */
    private void onPsbInfo(@Nullable UserEmailInfoBean userEmailInfoBean) {
        if (userEmailInfoBean != null) {
            for (int i = 0; i < userEmailInfoBean.getData().size(); i++) {
                UserEmailInfoBean.EmailBean emailBean = userEmailInfoBean.getData().get(i);
                String deviceID = emailBean.getDeviceID();
                String emailEn = emailBean.getEmailEn();
                String soundEn = emailBean.getTone();
                // A fresh list of copied PushEmail objects is built for each entry, used only if
                // that entry matches gid.
                List<PushBean.PushEmail> emailInfolist = new ArrayList<>();
                for (int j = 0; j < emailBean.getPushEmailArr().size(); j++) {
                    PushBean.PushEmail pushEmail = new PushBean.PushEmail();
                    pushEmail.setEmail(emailBean.getPushEmailArr().get(j).getEmail());
                    pushEmail.setEnable(emailBean.getPushEmailArr().get(j).getEnable());
                    emailInfolist.add(pushEmail);
                }
                if (deviceID.equals(gid)) {
                    // emailEn "1" shows the add row, edit block and list; any other value hides
                    // all three.
                    if (emailEn.equals("1")) {
                        email_swichBtn.setChecked(true);
                        add_email_rl.setVisibility(View.VISIBLE);
                        edit_ly.setVisibility(View.VISIBLE);
                        email_lv.setVisibility(View.VISIBLE);
                    } else {
                        email_swichBtn.setChecked(false);
                        add_email_rl.setVisibility(View.GONE);
                        edit_ly.setVisibility(View.GONE);
                        email_lv.setVisibility(View.GONE);
                    }

                    // When the server sends no tone, the cached index picks the name, else index
                    // 0; for example, a cached "3" gives prompt_value[3].
                    if (soundEn == null || soundEn.length() == 0){
                        String videoStr = mMemoryCache.get(gid+ RING_INDEX);
                        if(!TextUtils.isEmpty(videoStr)){
                            soundEn =prompt_value[Integer.parseInt(videoStr)];
                        } else {
                            soundEn = prompt_value[0];
                        }
                    }

                    // Matches the tone name against the six names to set prompt_index through
                    // showImageByPosition; an unknown name falls back to position 0.
                    if (soundEn.equals(prompt_value[0])) {
                        showImageByPosition(0);
                    }else if (soundEn.equals(prompt_value[1])) {
                        showImageByPosition(1);
                    }else if (soundEn.equals(prompt_value[2])) {
                        showImageByPosition(2);
                    }else if (soundEn.equals(prompt_value[3])) {
                        showImageByPosition(3);
                    }else if (soundEn.equals(prompt_value[4])) {
                        showImageByPosition(4);
                    }else if (soundEn.equals(prompt_value[5])) {
                        showImageByPosition(5);
                    } else {
                        showImageByPosition(0);
                    }

                    // The adapter reads the email_list field on every call, so reassigning it here
                    // is enough for notifyDataSetChanged to show the new rows.
                    email_list.clear();
                    email_list = emailInfolist;
                    // An empty list overrides emailEn: the switch goes off and the section is
                    // hidden even if the server reported it enabled.
                    if (email_list.size() == 0) {
                        email_swichBtn.setChecked(false);
                        add_email_rl.setVisibility(View.GONE);
                        edit_ly.setVisibility(View.GONE);
                        email_lv.setVisibility(View.GONE);
                    } else {
                        myAdapter.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(email_lv, myAdapter);
                    }

                    // Stores the chosen index as text so findViews can restore it next time.
                    getCache().setPusMsgRingtone(gid, prompt_index+"");
                    // Runs last, so after returning from verification the section is shown even
                    // when the list was empty or emailEn was off.
                    if (isFromEmailVerification) {
                        email_swichBtn.setChecked(true);
                        add_email_rl.setVisibility(View.VISIBLE);
                        edit_ly.setVisibility(View.VISIBLE);
                        email_lv.setVisibility(View.VISIBLE);
                    }
                }
            }
            build.dismiss();
        } else {
            build.dismiss();
        }
    }

    /**
     * Sets up the activity-owned title bar: back icon and click, centred title, and the right-hand
     * confirm button; it runs again from onHiddenChanged because the bar belongs to the activity,
     * not this fragment.
     */
    private void initActionTitle() {
        setActionTitle();
        ImageButton menuAndback = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        RelativeLayout mTitlc_rl = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        menuAndback.setImageResource(R.drawable.pt180_ic_left_back);
        TextView mCenterTitle = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        mCenterTitle.setText(R.string.db20_set_notification);
        mCenterTitle.setVisibility(View.VISIBLE);
        menuAndback.setOnClickListener(this);

        ImageButton db20_action_more = (ImageButton) getActivity().findViewById(R.id.db20_action_right_right_image);
        db20_action_more.setOnClickListener(this);
        db20_action_more.setImageResource(R.drawable.db20_sure);
        db20_action_more.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so a later onHiddenChanged(false) is the only thing that can set the flag.
        isFromEmailVerification = false;
        onLiveDataEventForever();
    }

    /**
     * Drops any earlier dialog, then shows a full-screen dialog that an outside touch cannot
     * close, with the step3 spinner visible and the conn bar hidden; its cancel button only
     * dismisses it and undoes nothing else.
     */
    private void showBuild(){
        if (build != null) {
            build.dismiss();
            build = null;
        }

        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.wdb70_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        TextView titleIcon = (TextView) build.findViewById(R.id.login_wifi_others);

        final ProgressBar step3ProgressBar = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        final ProgressBar conn_PRB = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        step3ProgressBar.setVisibility(View.VISIBLE);
        conn_PRB.setVisibility(View.GONE);

        // Sets the maximum of a bar that is hidden just above.
        conn_PRB.setMax(60);
        Button cancel_BTN = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        cancel_BTN.setBackgroundResource(R.drawable.db20_button_blue_selector);
        cancel_BTN.setTextColor(getResources().getColor(R.color.white));
        cancel_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                build.dismiss();

            }
        });



    }


    /**
     * The reply is published under "AM_key_get_psb_info" and is handled only while
     * getPsbInfoObserver is registered, between onResume and onStop.
     */
    private void sendGetPsbInfo() {
        String userName = getCache().getUsername();
        String password = getCache().getPassword();
        AMpubReq.INSTANCE.getPsbInfo(CGI.getPsbIp(), CGI.getUacToken(), userName, gid);
    }

    /**
     * Looks up the views, wires their listeners and restores the cached tone before any server
     * data arrives.
     */
    private void findViews() {
        prompt_tone_rl = (RelativeLayout) view.findViewById(R.id.prompt_tone_rl);
        prompt_tone_ly = (LinearLayout) view.findViewById(R.id.prompt_tone_ly);
        wave_rl = (RelativeLayout) view.findViewById(R.id.wave_rl);
        wave_iv = (ImageView) view.findViewById(R.id.wave_iv);
        hello_rl = (RelativeLayout) view.findViewById(R.id.hello_rl);
        hello_iv = (ImageView) view.findViewById(R.id.hello_iv);
        silk_rl = (RelativeLayout) view.findViewById(R.id.silk_rl);
        silk_iv = (ImageView) view.findViewById(R.id.silk_iv);
        warning_rl = (RelativeLayout) view.findViewById(R.id.warning_rl);
        warning_iv = (ImageView) view.findViewById(R.id.warning_iv);
        woof_iv = (ImageView) view.findViewById(R.id.woof_iv);
        woof_rl = (RelativeLayout) view.findViewById(R.id.woof_rl);
        ringtone_rl = (RelativeLayout) view.findViewById(R.id.ringtone_rl);
        ringtone_iv = (ImageView) view.findViewById(R.id.ringtone_iv);

        // This add order fixes the index mapping: 0 ringtone, 1 wave, 2 hello, 3 silk, 4 warning,
        // 5 woof, which onClick and sound follow.
        iv_list.add(ringtone_iv);
        iv_list.add(wave_iv);
        iv_list.add(hello_iv);
        iv_list.add(silk_iv);
        iv_list.add(warning_iv);
        iv_list.add(woof_iv);

        prompt_tone_tv = ((TextView)view.findViewById(R.id.prompt_tone_tv));

        email_swichBtn = (SwitchButton) view.findViewById(R.id.indicatorLightSwitchBtn);
        edit_ly = (LinearLayout) view.findViewById(R.id.edit_ly);
        add_email_rl = (RelativeLayout) view.findViewById(R.id.add_email_rl);
        email_lv = (FastListView) view.findViewById(R.id.email_lv);
        edit_email_rl = (RelativeLayout) view.findViewById(R.id.edit_email_rl);
        edit_email_ed = (EditText) view.findViewById(R.id.edit_email_ed);
        edit_email_iv = (ImageView) view.findViewById(R.id.edit_email_iv);
        Linear_Layout_bg = (LinearLayout) view.findViewById(R.id.Linear_Layout_bg);
        email_lv.setVisibility(View.GONE);
        edit_email_rl.setVisibility(View.GONE);
        add_email_rl.setOnClickListener(this);
        wave_rl.setOnClickListener(this);
        hello_rl.setOnClickListener(this);
        silk_rl.setOnClickListener(this);
        prompt_tone_rl.setOnClickListener(this);
        warning_rl.setOnClickListener(this);
        woof_rl.setOnClickListener(this);
        ringtone_rl.setOnClickListener(this);
        prompt_tone_ly.setVisibility(View.GONE);
        isTone = false;
        // Built before showImageByPosition is first called below, since that method reads
        // prompt_value, iv_list and prompt_tone_tv.
        prompt_value = new String[]{getString(R.string.db20_set_notification_ringtone), getString(R.string.db20_set_notification_doorbell1),getString(R.string.db20_set_notification_doorbell2), getString(R.string.db20_set_notification_doorbell3)
                , getString(R.string.db20_set_notification_doorbell4), getString(R.string.db20_set_notification_doorbell5)};
        // Only changes visibility; the switch state is read and sent when the confirm flow reaches
        // pushEmailSelectObserver.
        email_swichBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    add_email_rl.setVisibility(View.GONE);
                    edit_ly.setVisibility(View.GONE);
                    email_lv.setVisibility(View.GONE);
                } else {
                    add_email_rl.setVisibility(View.VISIBLE);
                    edit_ly.setVisibility(View.VISIBLE);
                    email_lv.setVisibility(View.VISIBLE);
                }
            }
        });


        myAdapter = new mAdapter();
        email_lv.setAdapter(myAdapter);
        email_lv.setFreshOrLoadListener(this);
        // Pull-down is turned off for the email list.
        email_lv.setCanPullDownOrNot(false);

        // A touch on the background moves focus onto the layout, away from the email field;
        // returning false lets the touch carry on to other handlers.
        Linear_Layout_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Linear_Layout_bg.setFocusable(true);
                Linear_Layout_bg.setFocusableInTouchMode(true);
                Linear_Layout_bg.requestFocus();
                return false;
            }
        });
        // The cached index string is parsed with Integer.valueOf; null or empty selects position
        // 0, and onPsbInfo may later replace the choice.
        String soundStatus = getCache().getPusMsgRingtone(gid);
        if (soundStatus != null && !soundStatus.isEmpty()) {
            showImageByPosition(Integer.valueOf(soundStatus));
        }else {
            showImageByPosition(0);
        }

        Log.e("db20Notification","soundStatus =========== "+soundStatus);
        // The tone row is hidden on Android 8.0 (API 26) and above and shown on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prompt_tone_rl.setVisibility(View.GONE);
        } else {
            prompt_tone_rl.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onBack() {
        // Pops the back stack here before delegating to the base class.
        ftm.popBackStack();
        return super.onBack();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isFromEmailVerification = true;
            initActionTitle();
            sendGetPsbInfo();
        }
    }

    /**
     * 修改推送邮箱信息
     */
    public void sendPushEmailSelect(List<PushBean.PushEmail> email_list1) {
        ArrayList<String> emailList = new ArrayList<String>();
        ArrayList<String> enableList = new ArrayList<String>();
        int size = email_list1.size();
        for (int i = 0; i < size; i++) {
            emailList.add(email_list1.get(i).getEmail());
            enableList.add(email_list1.get(i).getEnable());
        }
        String userName = wdb70Ctrl.getCache().getUsername();
        AMpubReq.INSTANCE.sendPushEmailSelect(CGI.getPsbIp(), CGI.getUacToken(), userName, gid, CGI.appID, emailList, enableList, size);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.db20_action_menuAndback) {
            ftm.popBackStack();
        } else if (id == R.id.db20_action_right_right_image) {
            getCache().setPusMsgRingtone(gid, prompt_index+"");
            sendPushEmailSelect(email_list);
            showBuild();
        } else if (id == R.id.prompt_tone_rl) {
            hidePromptList();
        } else if (id == R.id.add_email_rl) {
            // Hides this fragment instead of replacing it, so its views and state survive and
            // onHiddenChanged runs when the back stack pops.
            FragmentTransaction transaction = ftm.beginTransaction();
            transaction.hide(this);
            DB20EmailVerifyFragment db20EmailVerifyFragment = new DB20EmailVerifyFragment();
            transaction.add(R.id.db20_frame, db20EmailVerifyFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (id == R.id.wave_rl) {
            showImageByPosition(1);
            playMusic();
        } else if (id == R.id.hello_rl) {
            showImageByPosition(2);
            playMusic();
        } else if (id == R.id.silk_rl) {
            showImageByPosition(3);
            playMusic();
        } else if (id == R.id.warning_rl) {
            showImageByPosition(4);
            playMusic();
        } else if (id == R.id.woof_rl) {
            showImageByPosition(5);
            playMusic();
        } else if (id == R.id.ringtone_rl) {
            showImageByPosition(0);
            playMusic();
        }

    }

    /**
     * Releases any earlier player first, because initBeepSound only builds a new one when
     * mediaPlayer is null; without this the old tone would replay.
     */
    private void playMusic() {
        if (mediaPlayer != null) {
            stopSoundAndVibrate();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        initBeepSound(prompt_index);
    }

    /**
     * Raw sound resources, index-aligned with prompt_value and iv_list.
     */
    private static Integer[] sound = {R.raw.ringtone1, R.raw.doorbell1, R.raw.doorbell2  ,R.raw.doorbell3, R.raw.doorbell4 ,R.raw.doorbell5};
    private int prompt_index;

    /**
     * Sets prompt_index and the tone label, hides every check mark and shows only the one at
     * position; position must be 0 to 5. Callers here ignore the returned value.
     */
    private int showImageByPosition(int position) {
        prompt_index = position;

        prompt_tone_tv.setText(prompt_value[prompt_index]);
        for (ImageView imageView:iv_list
                ) {
            imageView.setVisibility(View.INVISIBLE);
        }
        iv_list.get(position).setVisibility(View.VISIBLE);
        return position;
    }

    /**
     * Toggles between the expanded tone list with the label hidden, and the collapsed list with
     * the label shown and any preview stopped and released.
     */
    private void hidePromptList() {
        if (!isTone) {
            prompt_tone_ly.setVisibility(View.VISIBLE);
            prompt_tone_tv.setVisibility(View.INVISIBLE);
        } else {
            prompt_tone_ly.setVisibility(View.GONE);
            prompt_tone_tv.setVisibility(View.VISIBLE);
            if (mediaPlayer != null) {
                stopSoundAndVibrate();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        isTone = !isTone;
    }

    /**
     * Left empty; the email list needs no refresh.
     */
    @Override
    public void onNeedFresh() {

    }

    /**
     * Left empty; the email list loads no further pages.
     */
    @Override
    public void onNeedLoad() {

    }

    @Override
    public void onStop() {
        // Stops and releases the preview, then unregisters the observers, so replies arriving
        // while stopped are not handled.
        if (mediaPlayer != null) {
            stopSoundAndVibrate();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        onLiveDataEventRemove();
        super.onStop();
    }

    /**
     * Binds email_list rows; every method reads the field directly, so it always sees the latest
     * list object.
     */
    class mAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return email_list.size();
        }

        @Override
        public Object getItem(int position) {
            return email_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a ViewHolder; the text is reset to "" before binding because a
         * reused row may still show an earlier address, and the literal "Email" is shown as a hint
         * instead of text.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.db20_push_msg_email_itme, null);
                holder = new ViewHolder();
                holder.email_ed= (TextView) convertView.findViewById(R.id.email_ed);
                holder.email_cb = (CheckBox) convertView.findViewById(R.id.videosCheckbox);
                holder.del_btn = (LinearLayout) convertView.findViewById(R.id.aw1_setaccess_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PushBean.PushEmail pushEmail = email_list.get(position);
            final String email = pushEmail.getEmail();
            holder.email_ed.setText("");
            if (email != null && email.length() != 0) {
                if ("Email".equals(email)) {
                    holder.email_ed.setHint("Email");
                } else {
                    holder.email_ed.setText(email);
                }
            }
            // Removes the row locally, resizes the list and sends the delete for that address at
            // once, without waiting for confirm.
            holder.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    email_list.remove(position);
                    notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(email_lv, myAdapter);
                    String userName = wdb70Ctrl.getCache().getUsername();
                    AMpubReq.INSTANCE.sendEmailDelete(CGI.getPsbIp(), CGI.getUacToken(), userName,gid, email);
                }
            });
            // The enable value is captured when the row is bound; a checkbox click flips the model
            // relative to that value, and notifyDataSetChanged rebinds the row with the new one.
            final String enable = pushEmail.getEnable();
            if ("1".equals(enable)) {
                holder.email_cb.setChecked(true);
            } else {
                holder.email_cb.setChecked(false);
            }

            holder.email_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushBean.PushEmail pushEmail = email_list.get(position);
                    if ("1".equals(enable)) {
                        pushEmail.setEnable("0");
                    } else {
                        pushEmail.setEnable("1");
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }


        /**
         * Caches a row's views so getView avoids repeated lookups.
         */
        class ViewHolder {
            private TextView email_ed;
            private CheckBox email_cb;
            private LinearLayout del_btn;
        }
    }


    /**
     * Rewinds to the start after playback ends so the same prepared player can be started again;
     * looping is off, so each preview plays once.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * False when the ringer mode is not normal; it gates both starting and stopping the preview.
     */
    private boolean playBeep;

    /**
     * Builds a player only if the ringer mode is normal and none exists, reading the raw resource
     * by descriptor, offset and length and preparing it synchronously; an IOException leaves
     * mediaPlayer null, so nothing plays.
     */
    private void initBeepSound(int index) {
        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        if (playBeep && mediaPlayer == null) {
            // Points the hardware volume keys at the music stream, the stream the preview uses.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            try {
                AssetFileDescriptor file = getResources().openRawResourceFd(
                        sound[index]);
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has been given it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Stops playback only when the preview was allowed to play; release is left to the caller.
     */
    private void stopSoundAndVibrate() {
        if (playBeep) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * Success closes the dialog, shows a toast and pops back; failure closes the dialog and shows
     * a toast but stays on this screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PUSH_MESS_SUCCESS:
                    if (build!=null){
                        build.dismiss();

                    }
                    ToastUtil.showToast(getActivity(), R.string.selnevik_toast_status_ok);
                    ftm.popBackStack();
                    break;
                case PUSH_MESS_FAIL:
                    if (build!=null){
                        build.dismiss();
                    }
                    ToastUtil.showToast(getActivity(), R.string.selnevik_toast_status_badrequest);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据ListView的子项的多少来重新设置ListView的高度
     */
    public static void setListViewHeightBasedOnChildren(FastListView listView, ListAdapter listAdapter) {
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A MeasureSpec of 0 means UNSPECIFIED mode, so each row reports its own preferred
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

    }
}
