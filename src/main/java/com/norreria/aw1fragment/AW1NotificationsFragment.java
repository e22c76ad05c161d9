/*
 * Shows and edits one device's push-notification settings: an arm/disarm notification switch, an
 * email switch with a list of addresses that each carry an enable flag, and a prompt-tone label.
 * On resume it subscribes to the "AM_key_get_psb_info" LiveDataBus key and requests the settings
 * for the cached user and device. A matching reply is copied into the shared aw1Ctrl.pBean and the
 * widgets through updataPspInfo. Pressing back, or opening the tone or add-email screens, sends
 * the current switches and email flags back through AMpubReq. A local broadcast with action
 * "SetNotiticationMess" replaces the tone label and the tone field while the fragment exists.
 */
package com.norreria.aw1fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.am.AMpubReq;
import com.base.am.mode.UserEmailInfoBean;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;
import com.view.SwitchButton;
import com.view.fastlistview.FastListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The title-bar back button and the two rows route clicks to onClick. The FreshOrLoadListener
 * callbacks are empty, and pull-down is turned off in initView.
 */
public class AW1NotificationsFragment extends SelnevikBaseFragment implements View.OnClickListener,
        FastListView.FreshOrLoadListener{
    private View view;
    private TextView prompt_tone_tv;
    private SwitchButton armdisarm_swichBtn, email_swotchBtn;
    private RelativeLayout prompt_tone_rl,add_email_rl;
    /**
     * Both are read from the cache once in onCreate and used as the user and device keys for every
     * request made here.
     */
    private String deviceId, userEmail;
    /**
     * The arrays are parallel: prompt holds tone names as compared with server and broadcast
     * values, and prompt_value holds the display string at the same index, so both must keep the
     * same six entries in the same order.
     */
    private String[] prompt, prompt_value;
    private FastListView email_list;
    private mAdapter myAdapter;
    /**
     * The selected tone name comes from the server reply, from pBean on resume, or from the
     * broadcast, and it is sent back and turned into a ring index in onBack.
     */
    private String tone;
    private LinearLayout email_list_lyt;
    /**
     * Each navigation in onClick starts a new transaction here, because a committed
     * FragmentTransaction cannot be committed again.
     */
    private FragmentTransaction ft;
    private FragmentManager ftm;
    private Dialog buildNotifv;
    /**
     * This is reset to false on every view creation. It becomes true when a reply for deviceId
     * arrives or when the arm/disarm switch changes. sendPushEmailTone and the cache write in
     * onBack run only when it is true, so an unchecked switch that has not yet been loaded is not
     * sent as "0".
     */
    private boolean notifyStateKnown;

    private static final LogCtrl LOG = LogCtrl.getLog();

    LocalBroadcastManager broadcastManager;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEmail = aw1Ctrl.getCache().getUsername();
        deviceId = aw1Ctrl.getCache().getAW1Gid();
        // The arrays are built only once per instance. getResources needs the fragment attached,
        // which holds by onCreate.
        if((prompt == null )||(prompt_value == null)){
            prompt = new String[]{
                    "Default",
                    "Classic",
                    "Bleep",
                    "Flow",
                    "Warning Alarm",
                    "Woof"
            };
            prompt_value = new String[]{
                    getResources().getString(R.string.aw1_ip116_Default),
                    getResources().getString(R.string.aw1_ip116_classic),
                    getResources().getString(R.string.aw1_ip116_bleep),
                    getResources().getString(R.string.aw1_ip116_flow),
                    getResources().getString(R.string.aw1_ip116_warning),
                    getResources().getString(R.string.aw1_ip116_woof)
            };
        }
        // The receiver is registered here and unregistered in onDestroy, so tone broadcasts still
        // arrive while this fragment is stopped on the back stack.
        registerReceiver();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.aw1_fragment_set_pushmess, null);
        // Resetting here makes a recreated view wait for a fresh reply, or for a switch change,
        // before it sends the notify state.
        notifyStateKnown = false;
        initView();
        initActionTitle();
        return view;
    }

    /**
     * emailMap holds one bean per address and emailList holds the display order. The adapter and
     * sendPushEmailSelect look up each list entry in the map, so every address in the list must
     * also be a map key.
     */
    private Map<String, UserEmailInfoBean.EmailBean.UserEmailBean> emailMap  = new HashMap<String, UserEmailInfoBean.EmailBean.UserEmailBean>();
    private List<String> emailList  = new ArrayList<String>();
    /**
     * The email switch state as the string "1" or "0". It is sent to the server in onClick and
     * read from pBean on resume.
     */
    private String emailEn ="0";
    /**
     * Scans every device entry in the reply and acts only on the one whose device id equals
     * deviceId. It copies that entry's flags into aw1Ctrl.pBean, then refreshes the tone label,
     * the switches and the address list. It expects getData() and each entry's device id to be
     * non-null.
     */
    private void updataPspInfo(UserEmailInfoBean info){
        if(info!= null){
            for (int i=0;i<info.getData().size();i++){
                UserEmailInfoBean.EmailBean pBean = info.getData().get(i);
                LOG.e("-----pBean----"+pBean.toString());
                String gid = pBean.getDeviceID();
                if(gid.equals(deviceId)) {
                    notifyStateKnown = true;
                    aw1Ctrl.pBean.setEmailEn(pBean.getEmailEn());
                    aw1Ctrl.pBean.setNotifyEn(pBean.getNotifyEn());
                    aw1Ctrl.pBean.setPushSms(pBean.getPushSms());
                    aw1Ctrl.pBean.setSmshEn(pBean.getSmsEn());
                    aw1Ctrl.pBean.setTone(pBean.getTone());
                    aw1Ctrl.pBean.setGid(gid);
                    tone = pBean.getTone();
                    // A missing or empty tone shows the first display string. A name that matches
                    // none of the six leaves the label unchanged. For example, "Bleep" equals
                    // prompt[2] and shows prompt_value[2].
                    if((tone == null ) || (tone.length() == 0)){
                        prompt_tone_tv.setText(prompt_value[0]);
                    }else {
                        if(tone.equals(prompt[0])){
                            prompt_tone_tv.setText(prompt_value[0]);
                        }else if(tone.equals(prompt[1])){
                            prompt_tone_tv.setText(prompt_value[1]);
                        }else if(tone.equals(prompt[2])){
                            prompt_tone_tv.setText(prompt_value[2]);
                        }else if(tone.equals(prompt[3])){
                            prompt_tone_tv.setText(prompt_value[3]);
                        }else if(tone.equals(prompt[4])){
                            prompt_tone_tv.setText(prompt_value[4]);
                        }else if(tone.equals(prompt[5])){
                            prompt_tone_tv.setText(prompt_value[5]);
                        }
                    }
                    // getNotifyEn must not be null. Any value other than "1" turns the switch off.
                    if(pBean.getNotifyEn().equals("1")){
                        armdisarm_swichBtn.setChecked(true);
                    }else {
                        armdisarm_swichBtn.setChecked(false);
                    }
                    emailEn = pBean.getEmailEn();
                    // A null or empty flag leaves the switch and the list visibility as they were,
                    // even though emailEn itself now holds that value.
                    if((emailEn != null) && (emailEn.length() !=0)){
                        if(emailEn.equals("1")){
                            email_swotchBtn.setChecked(true);
                            email_list_lyt.setVisibility(View.VISIBLE);
                            emailEn="1";
                        }else {
                            email_swotchBtn.setChecked(false);
                            email_list_lyt.setVisibility(View.GONE);
                            emailEn="0";
                        }
                    }
                    // The device's addresses are merged into the list rather than replacing it, as
                    // described on requestEmailList.
                    requestEmailList(pBean.getPushEmailArr());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is attached before the request is sent so that it can receive the reply.
        // Because observeForever ignores the lifecycle, onStop must remove the observer.
        onLiveDataEventForever();
        sendGetPsbInfo();
        // The cached state in pBean is shown at once. The server reply, when it arrives,
        // overwrites these widgets through updataPspInfo.
        tone = aw1Ctrl.pBean.getTone();
        if((tone == null ) || (tone.length() == 0)){
            prompt_tone_tv.setText(prompt_value[0]);
        }else {
            if(tone.equals(prompt[0])){
                prompt_tone_tv.setText(prompt_value[0]);
            }else if(tone.equals(prompt[1])){
                prompt_tone_tv.setText(prompt_value[1]);
            }else if(tone.equals(prompt[2])){
                prompt_tone_tv.setText(prompt_value[2]);
            }else if(tone.equals(prompt[3])){
                prompt_tone_tv.setText(prompt_value[3]);
            }else if(tone.equals(prompt[4])){
                prompt_tone_tv.setText(prompt_value[4]);
            }else if(tone.equals(prompt[5])){
                prompt_tone_tv.setText(prompt_value[5]);
            }
        }
        emailEn = aw1Ctrl.pBean.getEmailEn();
        if((emailEn != null) && (emailEn.length() !=0)){
            if(emailEn.equals("1")){
                email_swotchBtn.setChecked(true);
                email_list_lyt.setVisibility(View.VISIBLE);
                emailEn="1";
            }else {
                email_swotchBtn.setChecked(false);
                email_list_lyt.setVisibility(View.GONE);
                emailEn="0";
            }
        }
    }

    /**
     * The title views belong to the activity layout, so this runs after the fragment is attached.
     * The confirm button gets a listener but is hidden, which leaves back as the only action here.
     */
    private void initActionTitle() {
        ImageButton action_Menuback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton action_Right1_action_right_image = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        action_Right1_action_right_image.setOnClickListener(this);
        TextView action_Center_title_name = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        action_Center_title_name.setVisibility(View.VISIBLE);
        action_Center_title_name.setTextColor(getResources().getColor(R.color.white));
        action_Center_title_name.setText(R.string.aw1_ip116_messages);
        action_Menuback.setImageResource(R.drawable.smanso_ic_back);
        action_Menuback.setColorFilter(getResources().getColor(R.color.white));
        action_Right1_action_right_image.setImageResource(R.drawable.aw1s_sure);
        action_Right1_action_right_image.setVisibility(View.GONE);
        action_Menuback.setOnClickListener(this);
    }

    private void initView() {
        ftm = getActivity().getSupportFragmentManager();
        ft = ftm.beginTransaction();
        prompt_tone_rl = (RelativeLayout)view.findViewById(R.id.prompt_tone_rl);
        prompt_tone_rl.setOnClickListener(this);
        prompt_tone_tv = (TextView)view.findViewById(R.id.prompt_tone_tv);
        email_swotchBtn = (SwitchButton) view.findViewById(R.id.emailSwitchBtn);
        add_email_rl = (RelativeLayout) view.findViewById(R.id.add_email_rl);
        add_email_rl.setOnClickListener(this);
        email_list_lyt = (LinearLayout) view.findViewById(R.id.email_list_lyt);
        // Toggling the switch shows or hides the address list and writes the flag into pBean
        // straight away. The server receives it only on the next sendPushEmailTone.
        email_swotchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    email_list_lyt.setVisibility(View.VISIBLE);
                    emailEn="1";
                    aw1Ctrl.pBean.setEmailEn(emailEn);
                }else {
                    email_list_lyt.setVisibility(View.GONE);
                    emailEn="0";
                    aw1Ctrl.pBean.setEmailEn(emailEn);
                }
            }
        });

        armdisarm_swichBtn = (SwitchButton) view.findViewById(R.id.armdisarmSwitchBtn);

        email_list = (FastListView) view.findViewById(R.id.email_lv);
        email_list.setCanPullDownOrNot(false);
        myAdapter = new mAdapter();
        email_list.setAdapter(myAdapter);
        email_list.setFreshOrLoadListener(this);

        // Any change counts as a known state for onBack. Turning the switch on also shows the
        // reminder dialog.
        armdisarm_swichBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                notifyStateKnown = true;
                if(!isChecked){
                    armdisarm_swichBtn.setChecked(false);
                }else {
                    armdisarm_swichBtn.setChecked(true);
                    showNotifvEnBuild();
                }
            }
        });
        // On API level 26 and above, the tone row is hidden, so the tone screen can be reached
        // only on older versions.
        if(Build.VERSION.SDK_INT>=26){
            prompt_tone_rl.setVisibility(View.GONE);
        }else {
            prompt_tone_rl.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The content view is set on the window after show(), and touches outside do not cancel the
     * dialog. The single button only dismisses it and changes no setting.
     */
    private void showNotifvEnBuild() {
        final Dialog mNotifvBuild = new Dialog(getActivity(), R.style.dialog);
        mNotifvBuild.show();
        Window window = mNotifvBuild.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_pushmsg_dialog);
        mNotifvBuild.setCanceledOnTouchOutside(false);
        TextView user_login_name = (TextView) mNotifvBuild.findViewById(R.id.user_login_name);
        TextView pushmsg_name = (TextView) mNotifvBuild.findViewById(R.id.pushmsg_name);
        TextView pushmsg_time = (TextView) mNotifvBuild.findViewById(R.id.pushmsg_time);
        pushmsg_name.setText(mContext.getString(R.string.selnevik_reminder));
        pushmsg_name.setVisibility(View.VISIBLE);
        pushmsg_time.setVisibility(View.GONE);
        user_login_name.setVisibility(View.VISIBLE);
        user_login_name.setText(getString(R.string.aw1_ip116_arm_disarm_hiti_on));
        Button button = (Button) mNotifvBuild.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        button.setText(mContext.getString(R.string.selnevik_ok));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNotifvBuild.dismiss();
            }
        });
    }

    /**
     * The email and notify flags come from the switches, and the SMS flag is taken unchanged from
     * pBean. The method sends the settings and the per-address flags, pops this screen, and then
     * stores the tone as a ring index. popBackStack only schedules the pop, so the code after it
     * still runs with this fragment's fields.
     */
    @Override
    public boolean onBack() {
        if(aw1Ctrl.pBean != null){
            String push_email_en = email_swotchBtn.isChecked()?"1":"0";
            String push_sms_en = aw1Ctrl.pBean.getSmshEn();
            String push_notity_en = armdisarm_swichBtn.isChecked() ? "1" : "0";
            // The cache keeps the notify flag only after the real state is known, so an unloaded
            // switch cannot overwrite it.
            if(notifyStateKnown){
                aw1Ctrl.getCache().setDeviceNotifyEn(aw1Ctrl.getCache().getAW1Gid(),push_notity_en);
            }

            sendPushEmailTone(deviceId, tone, push_notity_en, push_email_en, push_sms_en);

            sendPushEmailSelect();
            getFragmentManager().popBackStack();

            int ringStyle = 0;
            // The tone name maps to its index in prompt. For example, "Flow" stores "3". A
            // non-empty name matching none of the six stores "0", and an empty tone skips the
            // cache write.
            String tone = this.tone;
            if((tone== null) || (tone.length() == 0)){
                return super.onBack();
            }else{
                if(tone.equals(prompt[0])){
                    ringStyle = 0;
                }else if(tone.equals(prompt[1])){
                    ringStyle = 1;
                }else if(tone.equals(prompt[2])){
                    ringStyle = 2;
                }else if(tone.equals(prompt[3])){
                    ringStyle = 3;
                }else if(tone.equals(prompt[4])){
                    ringStyle = 4;
                }else if(tone.equals(prompt[5])){
                    ringStyle = 5;
                }

                aw1Ctrl.getCache().setPusMsgRingtone(deviceId, "" + ringStyle);
            }
        }

        return super.onBack();
    }
    private void sendPushEmailTone(String GID, String tone, String en,String emailEn,String smsEn) {
        // Sends nothing when aw1Ctrl.pBean is null or before the push state is known (server reply
        // or a tap on the switch); the last two request fields are always empty
        // strings.
        if(aw1Ctrl.pBean!= null && notifyStateKnown){
            String gid= GID;
            String tone_city = tone;
            String enable = en;
            String enableEmail = emailEn;
            String enableSms = smsEn;
            String userName = aw1Ctrl.getCache().getUsername();
            // The arguments are passed in the order that AMpubReq takes them: notify flag, SMS
            // flag, device id, tone, email flag.
            AMpubReq.INSTANCE.sendPushEmailInfo(CGI.getPsbIp(),userName,CGI.getUacToken(),CGI.appID,enable,enableSms,gid,tone_city,enableEmail,"","");
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_menuAndback) {
            onBack();
        } else if (id == R.id.prompt_tone_rl) {
            // Before opening the tone screen, the address flags and settings are sent. pBean's
            // email flag is synced so that onResume shows the same switch state on return.
            String push_notify_en1 = armdisarm_swichBtn.isChecked() ? "1" : "0";
            sendPushEmailSelect();
            if(aw1Ctrl.pBean != null){
                String sms_en = aw1Ctrl.pBean.getSmshEn();
                sendPushEmailTone(deviceId,tone,push_notify_en1,emailEn,sms_en);
                String emailEn_old = aw1Ctrl.pBean.getEmailEn();
                if((emailEn_old == null) || !emailEn_old.equals(emailEn)){
                    aw1Ctrl.pBean.setEmailEn(emailEn);
                }
            }
            AW1AlertToneFragment aw1AlertToneFragment= new AW1AlertToneFragment();
            // addToBackStack lets the opened screen return here. A fresh transaction is needed
            // because a committed one cannot be reused.
            ft = ftm.beginTransaction();
            ft.replace(R.id.content_frame, aw1AlertToneFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (id == R.id.add_email_rl) {
            // Same save-then-open steps as the tone row. pBean's email flag is not touched here
            // because the switch listener has already written it.
            String push_notify_en2 = armdisarm_swichBtn.isChecked() ? "1" : "0";
            sendPushEmailSelect();
            if(aw1Ctrl.pBean != null){
                String email_sms_en = aw1Ctrl.pBean.getSmshEn();
                sendPushEmailTone(deviceId,tone,push_notify_en2,emailEn,email_sms_en);
            }
            AW1AddEmailFragment add_email_fragment = new AW1AddEmailFragment();
            ft = ftm.beginTransaction();
            ft.replace(R.id.content_frame, add_email_fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }
    /**
     * The result is not returned to the caller. The widgets change only when the bus observer
     * registered in onResume delivers a UserEmailInfoBean.
     */
    private void sendGetPsbInfo() {
        AMpubReq.INSTANCE.getPsbInfo(CGI.getPsbIp(), CGI.getUacToken(), userEmail, deviceId);
    }

    /**
     * A null or empty list clears both collections and notifies the adapter. Otherwise entries are
     * merged into the existing ones, and addresses already present are not removed.
     */
    private void requestEmailList(List<UserEmailInfoBean.EmailBean.UserEmailBean> emailBean){
        LOG.e("emailArr"+emailBean);
        if((emailBean == null) || (emailBean.size() == 0)){
            emailMap.clear();
            emailList.clear();
            myAdapter.notifyDataSetChanged();
        }else{
            for (int i=0;i<emailBean.size();i++){
                UserEmailInfoBean.EmailBean.UserEmailBean pushEmailBean = emailBean.get(i);
                if((pushEmailBean) != null){
                    String emailStr = pushEmailBean.getEmail();
                    // A null or empty address is stored under the key "", so several such entries
                    // collapse into one row.
                    if((emailStr == null) || (emailStr.length() == 0)){
                        emailStr ="";
                    }
                    String enableBuild = pushEmailBean.getEnable();
                    if(enableBuild != null){
                        if(enableBuild.length()==0){
                        }
                    }
                    // The contains check prevents duplicate rows, while put lets the newest bean
                    // replace the old one. For example, the list [a] plus the reply [a, b] gives
                    // [a, b], and a later reply [b] still leaves [a, b].
                    if((emailList != null) && (!emailList.contains(emailStr))){
                        emailList.add(emailStr);
                    }
                    emailMap.put(emailStr,pushEmailBean);
                }
            }
            //notity mAdapter
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds two parallel lists in display order, one of addresses and one of their enable flags,
     * and sends them with the count. For example, rows a ("1") and b ("0") send [a, b], ["1", "0"]
     * and 2. Every listed address needs a map entry, or getEnable fails on null.
     */
    public void sendPushEmailSelect() {
        ArrayList emailBuildList = new ArrayList();
        ArrayList<String> enableBuild = new ArrayList<String>();
        UserEmailInfoBean.EmailBean.UserEmailBean emailBus;
        int mailbuildNum = emailList.size();
        for (int i=0;i<mailbuildNum;i++){
            emailBuildList.add(emailList.get(i));
            emailBus = emailMap.get(emailList.get(i));
            String enableStr = emailBus.getEnable();
            enableBuild.add(enableStr);
        }
        AMpubReq.INSTANCE.sendPushEmailSelect(CGI.getPsbIp(),CGI.getUacToken(),userEmail,
                deviceId,CGI.appID,emailBuildList,enableBuild,mailbuildNum);

    }

    /**
     * Only the server request happens here. The row's click handler removes the address from the
     * local list and map.
     */
    private void sendDeletEmail(String email){
        AMpubReq.INSTANCE.sendEmailDelete(CGI.getPsbIp(),CGI.getUacToken(),userEmail,deviceId,email);
    }
    @Override
    public void onNeedFresh() {

    }

    @Override
    public void onNeedLoad() {

    }

    /**
     * Pairs an address with its enable flag in the same shape as the server's email bean.
     */
    class PushEmail{
        private String email;
        private String enable;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }
    }
    /**
     * Each row's address comes from emailList at that position, and its flag and delete action use
     * the bean in emailMap for that address.
     */
    class mAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return emailList.size();
        }

        @Override
        public Object getItem(int i) {
            return emailList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_push_msg_email_itme,null);
                holder = new ViewHolder();
                holder.email_enable = (ImageView)convertView.findViewById(R.id.email_notification);
                holder.email = (TextView)convertView.findViewById(R.id.email_name);
                holder.del_btn = (LinearLayout)convertView.findViewById(R.id.aw1_setaccess_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String email = emailList.get(position);
            final UserEmailInfoBean.EmailBean.UserEmailBean pushEmail = emailMap.get(email);
            // The map must hold a bean for every listed address, because getEnable is called
            // without a null check.
            String enable = pushEmail.getEnable();
            if((email!= null) && (email.length() != 0 )){
                holder.email.setText(email);
            }
            // Only the exact flag "1" shows the checked icon. Null and any other value show it
            // unchecked.
            if((enable!= null) && (enable.equals("1"))){
                holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_on);
                holder.isEmailCheck = true;
            }else {
                holder.isEmailCheck = false;
                holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_off);
            }

            // Both listeners are set again on every bind, so a recycled view always acts on the
            // address and position of its current row.
            final ViewHolder finalHolder = holder;
            holder.email_enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is changed on the shared bean in place, so the map already reflects
                    // it. The server learns of the change only at the next sendPushEmailSelect.
                    if(finalHolder.isEmailCheck){
                        finalHolder.isEmailCheck = false;
                        finalHolder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_off);
                        pushEmail.setEnable("0");
                        emailMap.put(email,pushEmail);

                    }else {
                        finalHolder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_on);
                        finalHolder.isEmailCheck = true;
                        pushEmail.setEnable("1");
                        emailMap.put(email,pushEmail);
                    }
                }
            });

            holder.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is removed locally by the position captured at bind time.
                    // notifyDataSetChanged then rebinds the remaining rows, so they pick up their
                    // new positions.
                    sendDeletEmail(email);
                    emailList.remove(position);
                    emailMap.remove(email);
                    myAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
        /**
         * isEmailCheck mirrors the icon currently shown, and the click handler uses it to decide
         * which way to toggle.
         */
        class ViewHolder {
            private ImageView email_enable;
            private TextView email;
            private LinearLayout del_btn;
            private boolean isEmailCheck;
        }
    }
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "prompt_tone" extra must be present, because equals is called on it. A name
            // matching none of the six leaves the label as it is but still becomes the current
            // tone.
            final String room = intent.getStringExtra("prompt_tone");
            // LocalBroadcastManager delivers on the main thread, so this Handler posts the update
            // to run later on that same thread.
            Handler handler = new Handler();
            handler.post(new Runnable(){
                @Override
                public void run() {
                    if(room.equals(prompt[0])){
                        prompt_tone_tv.setText(prompt_value[0]);
                    }else if(room.equals(prompt[1])){
                        prompt_tone_tv.setText(prompt_value[1]);
                    }else if(room.equals(prompt[2])){
                        prompt_tone_tv.setText(prompt_value[2]);
                    }else if(room.equals(prompt[3])){
                        prompt_tone_tv.setText(prompt_value[3]);
                    }else if(room.equals(prompt[4])){
                        prompt_tone_tv.setText(prompt_value[4]);
                    }else if(room.equals(prompt[5])){
                        prompt_tone_tv.setText(prompt_value[5]);
                    }
                    tone = room;
                }
            });

        }
    };

    /**
     * The registration uses the activity's LocalBroadcastManager with the single action
     * "SetNotiticationMess". broadcastManager is kept so onDestroy can unregister the receiver.
     */
    private void registerReceiver(){
        broadcastManager=LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intent = new IntentFilter();
        intent.addAction("SetNotiticationMess");
        broadcastManager.registerReceiver(mAdDownLoadReceiver, intent);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Removing the observer here pairs with observeForever in onResume, so replies that arrive
        // after the fragment stops no longer update its views.
        onLiveDataEventRemove();
    }
    @Override
    public void onDestroy() {
        // broadcastManager stays null if onCreate never reached registerReceiver, so the check
        // keeps unregister from running in that case.
        if(broadcastManager != null){
            broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
        }
        super.onDestroy();
    }
    /**
     * The same observer instance must be used to add and remove the subscription, which is why it
     * is held in a field.
     */
    private Observer<UserEmailInfoBean> getPsbInfoobserver = new Observer<UserEmailInfoBean>() {
        @Override
        public void onChanged(@Nullable UserEmailInfoBean info) {
            updataPspInfo(info);
        }
    };

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).removeObserver(getPsbInfoobserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).observeForever(getPsbInfoobserver);
    }
}
