/*
 * Edits push-notification settings for the cached IP116 device: the alert tone, a master email
 * switch and a list of addresses that can each be enabled. onCreateView sends getPsbInfo, and the
 * reply arrives through psbInfoObserver, which is attached from onResume until onStop. The
 * observer copies the entry for deviceId into the shared IP116sCtrl.pBean, updates the tone label
 * and email switch, and merges addresses into emailList and emailMap for the inner adapter. Edits
 * stay local until onBack, which sends the tone, switch and per-address enable flags, pops the
 * back stack and caches a tone index. Deleting a row is the exception and sends its request at
 * once.
 */
package com.drataLor.fragment;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.am.mode.UserEmailInfoBean;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.view.SwitchButton;
import com.view.fastlistview.FastListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IP116sPushMessFragment extends IP116sSettingBaseFragment implements View.OnClickListener, FastListView.FreshOrLoadListener {
    /**
     * Both list callbacks are empty, so the list's refresh and load-more gestures trigger no
     * action on this screen.
     */
    @Override
    public void onNeedFresh() {

    }

    @Override
    public void onNeedLoad() {

    }

    private View view;
    private RelativeLayout prompt_tone_rl;
    private mAdapter myAdapter;
    private LinearLayout email_list_lyt;
    private FragmentManager ftm;
    private FragmentTransaction ft;
    private RelativeLayout add_email_rl;
    private SwitchButton email_swotchBtn;
    private TextView prompt_tone_tv;
    private String userEmail;
    private String deviceId;
    private FastListView email_list;
    /**
     * emailList gives row order with no duplicate addresses, and emailMap holds the bean for each
     * address. The adapter and sendPushEmailSelect look up every emailList entry in emailMap
     * without a null check, so the two must change together.
     */
    private Map<String,UserEmailInfoBean.EmailBean.UserEmailBean> emailMap = new HashMap<>();
    private List<String> emailList = new ArrayList<String>();

    LocalBroadcastManager broadcastManager;
    /**
     * tone comes from the server reply, and emailEn comes from the reply or the switch. onBack
     * sends both.
     */
    private String tone;
    private String emailEn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEmail = getCache().getUsername();
        // deviceId is read once here, and the observer applies only reply entries whose device ID
        // equals it.
        deviceId = getCache().getIP116Gid();
        // Registered in onCreate and unregistered in onDetach, so the tone label can be updated
        // even while another screen replaces this view.
        registerReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116_fragment_set_pushmess, null);
        ftm = getActivity().getSupportFragmentManager();
        initView();

        // The reply is handled by psbInfoObserver, which onResume attaches, not by this call.
        sendGetPsbInfo();
        initActionTitle();
        return view;
    }

    /**
     * Walks every entry in the reply. If several entries match deviceId, each is applied in turn:
     * the last one wins for pBean and the labels, while their addresses all accumulate in the
     * list. A null reply changes nothing.
     */
    private Observer<UserEmailInfoBean> psbInfoObserver = new Observer<UserEmailInfoBean>() {
        @Override
        public void onChanged(@Nullable UserEmailInfoBean beanEmail_ip116) {
            if (beanEmail_ip116 != null) {
                for (int i = 0; i < beanEmail_ip116.getData().size(); i++) {
                    UserEmailInfoBean.EmailBean pBean = beanEmail_ip116.getData().get(i);
                    Log.e("---------", "-----pBean-------" + pBean.toString());
                    String GID = pBean.getDeviceID();
                    if (GID.equals(deviceId)) {
                        IP116sCtrl.pBean.setEmailEn(pBean.getEmailEn());
                        IP116sCtrl.pBean.setNotifyEn(pBean.getNotifyEn());
                        IP116sCtrl.pBean.setPushSms(pBean.getPushSms());
                        // The reply's getSmsEn value is stored through setSmshEn, which onBack and
                        // the add-email path read back with getSmshEn.
                        IP116sCtrl.pBean.setSmshEn(pBean.getSmsEn());
                        IP116sCtrl.pBean.setTone(pBean.getTone());
                        IP116sCtrl.pBean.setGid(GID);
                        tone = IP116sCtrl.pBean.getTone();
                        // prompt_value entries 1 to 5 map to the five named labels, and any other
                        // non-empty value shows Default. For example, a tone equal to
                        // prompt_value[3] shows the flow string. A null or empty tone leaves the
                        // label as it was.
                        if (tone != null && tone.length() != 0) {
                            if (tone.equals(IP116sCtrl.prompt_value[1])) {
                                prompt_tone_tv.setText(R.string.aw1_ip116_classic);
                            } else if (tone.equals(IP116sCtrl.prompt_value[2])) {
                                prompt_tone_tv.setText( R.string.aw1_ip116_bleep);
                            } else if (tone.equals(IP116sCtrl.prompt_value[3])) {
                                prompt_tone_tv.setText( R.string.aw1_ip116_flow);
                            } else if (tone.equals(IP116sCtrl.prompt_value[4])) {
                                prompt_tone_tv.setText( R.string.aw1_ip116_warning);
                            } else if (tone.equals(IP116sCtrl.prompt_value[5])) {
                                prompt_tone_tv.setText( R.string.aw1_ip116_woof);
                            } else {
                                prompt_tone_tv.setText( R.string.aw1_ip116_Default);
                            }
                        }

                        emailEn = IP116sCtrl.pBean.getEmailEn();
                        if (emailEn != null && emailEn.length() != 0) {
                            // Only "1" turns the switch on. Any other non-empty value is
                            // normalized to "0", so emailEn ends up as "1" or "0". A null or empty
                            // value leaves the switch and emailEn unchanged.
                            if (emailEn.equals("1")) {
                                email_swotchBtn.setChecked(true);
                                email_list_lyt.setVisibility(View.VISIBLE);
                                emailEn = "1";
                            } else {
                                email_swotchBtn.setChecked(false);
                                email_list_lyt.setVisibility(View.GONE);
                                emailEn = "0";
                            }
                        }
                        // Merges into the existing list instead of replacing it, so addresses
                        // already shown stay.
                        requestEmailList( pBean.getPushEmailArr());
                    }
                }
            }
        }
    };

    private void onLiveDataEventRemove() {
        // observeForever is not tied to the fragment lifecycle, so the observer is removed in
        // onStop to pair with each onResume.
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).removeObserver(psbInfoObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).observeForever(psbInfoObserver);
    }



    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
    }

    private void initActionTitle() {
        setActionTitle();

        ImageButton backBtn = getActivity().findViewById(R.id.ip116s_title_left_imgb);
        TextView title=getActivity().findViewById(R.id.ip116s_title_center_tv);
        title.setText(R.string.aw1_ip116_messages);

        backBtn.setImageResource(R.drawable.pt180_ic_left_back);
        title.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);

        // The title also routes to onClick, but onClick has no branch for its id, so tapping the
        // title does nothing.
        title.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void initView() {
        ftm = getActivity().getSupportFragmentManager();
        ft = ftm.beginTransaction();

        prompt_tone_rl = (RelativeLayout) view.findViewById(R.id.prompt_tone_rl);
        prompt_tone_rl.setOnClickListener(this);
        prompt_tone_tv = (TextView)view.findViewById(R.id.prompt_tone_tv);

        email_swotchBtn=(SwitchButton)view.findViewById(R.id.emailSwitchBtn);
        add_email_rl = (RelativeLayout)view.findViewById(R.id.add_email_rl);
        add_email_rl.setOnClickListener(this);
        email_list_lyt=(LinearLayout)view.findViewById(R.id.email_list_lyt);
        email_list = (FastListView) view.findViewById(R.id.email_lv);
        myAdapter = new mAdapter();
        email_list.setAdapter(myAdapter);
        email_list.setFreshOrLoadListener(this);



        if (appConfig.APP_PACKAGT_NAME == 6){
            // APP_PACKAGT_NAME 6 only swaps the switch's back drawable, and 3 only changes row
            // backgrounds; other values keep the layout defaults.
            email_swotchBtn.setBackDrawable(getResources().getDrawable(R.drawable.selnevik_accset_agl_witch_back_drawable));
        }else if (appConfig.APP_PACKAGT_NAME == 3) {
            prompt_tone_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);

            RelativeLayout emailbg_rlt = (RelativeLayout)view.findViewById(R.id.emailbg_rlt);
            email_list.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            emailbg_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            add_email_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
        }


        email_swotchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on shows the info dialog each time. The new state is held in emailEn
                // and is only sent by onBack or the add-email row.
                if (isChecked){
                    showBuild();
                    email_list_lyt.setVisibility(View.VISIBLE);
                    emailEn = "1";
                }else{
                    email_list_lyt.setVisibility(View.GONE);
                    emailEn = "0";
                }
            }
        });
        // From API level 26 the tone row is hidden, so the tone cannot be opened from this screen
        // on those systems.
        if (Build.VERSION.SDK_INT >= 26) {
            prompt_tone_rl.setVisibility(View.GONE);
        } else {
            prompt_tone_rl.setVisibility(View.VISIBLE);
        }
    }

    private void showBuild() {
        // mContext comes from the base class. Touching outside does not cancel the dialog, so its
        // single button is the way to close it.
        final Dialog build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.aw1s_dialog_show);
        build.setCanceledOnTouchOutside(false);
        Button buttonOk = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        if (appConfig.APP_PACKAGT_NAME == 6) {
            buttonOk.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            buttonOk.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }






    @Override
    public boolean onBack() {
        String smsEn = IP116sCtrl.pBean.getSmshEn();
        sendPushEmailTone(deviceId, tone, "", emailEn, smsEn);
        sendPushEmailSelect();
        ftm.popBackStack();
        String prompt_tone_tv_value = prompt_tone_tv.getText().toString();
        if (prompt_tone_tv_value == null || prompt_tone_tv_value.length() == 0) {
            return true;
        }
        if (tone == null){
            return true;
        }
        int toner = 0;
        if (tone.equals(IP116sCtrl.prompt_value[1])){
            toner = 1;
        }else if (tone.equals(IP116sCtrl.prompt_value[2])){
            toner = 2;
        }else if (tone.equals(IP116sCtrl.prompt_value[3])){
            toner = 3;
        }else if (tone.equals(IP116sCtrl.prompt_value[4])){
            toner = 4;
        }else if (tone.equals(IP116sCtrl.prompt_value[5])){
            toner = 5;
        }
        IP116sCtrl.getCache().setPusMsgRingtone(deviceId, toner + "");

        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ip116s_title_left_imgb) {
            onBack();
        } else if (id == R.id.prompt_tone_rl) {
            String mEmailEn = IP116sCtrl.pBean.getEmailEn();
            // Copies the local switch state into the shared pBean before this screen is replaced,
            // so pBean holds the latest value while the tone screen is shown.
            if (mEmailEn == null || !mEmailEn.equals(emailEn)) {
                IP116sCtrl.pBean.setEmailEn(emailEn);
            }

            IP116AlertToneFragment alertToneFragment = new IP116AlertToneFragment();
            ft = ftm.beginTransaction();
            ft.replace(R.id.content_frame, alertToneFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (id == R.id.add_email_rl) {
            String mEmailEn = IP116sCtrl.pBean.getEmailEn();
            String mSmsEn = IP116sCtrl.pBean.getSmshEn();
            // Settings are sent here only when the local switch differs from pBean's value.
            // Otherwise the tone and switch are sent later by onBack.
            if (mEmailEn == null || !mEmailEn.equals(emailEn)) {
                sendPushEmailTone(deviceId, tone, "", emailEn, mSmsEn);
            }
            Ip116AddEmailFragment ip116AddEmailFragment = new Ip116AddEmailFragment();
            ft = ftm.beginTransaction();
            ft.replace(R.id.content_frame,ip116AddEmailFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    private void sendPushEmailTone(String gid, String tone, String phoneNumber, String emailEn, String smsEn) {
        // Nothing is sent when pBean is null. The request uses the cached username, the caller's
        // tone and flags, and empty strings for its last two arguments.
        if (IP116sCtrl.pBean != null){
            String mTone = IP116sCtrl.pBean.getTone();

            String userMail = IP116sCtrl.getCache().getUsername();
            AMpubReq.INSTANCE.sendPushEmailInfo(CGI.getPsbIp(), userMail, CGI.getUacToken(), CGI.appID, phoneNumber, smsEn, gid, tone, emailEn, "", "");
        }
    }

    private void requestEmailList(List<UserEmailInfoBean.EmailBean.UserEmailBean> emailArr) {
        // A null or empty array clears both collections and returns early, before the adapter is
        // notified.
        if (emailArr == null || emailArr.size() == 0) {
            emailMap.clear();
            emailList.clear();
            return;
        }
        // Merging works by address. For example, if the list holds [a] and the reply has [a, b],
        // the list becomes [a, b] and a's bean is replaced by the new one. Null beans are skipped,
        // and null or empty addresses become "" and share one row.
        for (int i = 0; i < emailArr.size(); i++) {
            UserEmailInfoBean.EmailBean.UserEmailBean pushEmail = emailArr.get(i);
            if (pushEmail == null){
                continue;
            }
            String emails = pushEmail.getEmail();
            if (emails == null || emails.length() == 0) {
                emails = "";
            }

            String enable = pushEmail.getEnable();
            if (enable == null || enable.length() == 0) {
            }

            if (emailList != null && !emailList.contains(emails)) {
                emailList.add(emails);
            }
            emailMap.put(emails, pushEmail);
        }
        myAdapter.notifyDataSetChanged();
    }

    public void sendPushEmailSelect() {
        // Builds two parallel arrays in emailList order, so index i in both refers to the same
        // address, and length gives the count. For example, two rows with the second unchecked
        // give enableArr ["1", "0"].
        ArrayList<String> emailArr = new ArrayList<String>();
        ArrayList<String> enableArr = new ArrayList<String>();
        int length = emailList.size();
        for (int i = 0; i < length; i++) {
            emailArr.add(emailMap.get(emailList.get(i)).getEmail());
            enableArr.add(emailMap.get(emailList.get(i)).getEnable());
        }
        String userName = IP116sCtrl.getCache().getUsername();
        AMpubReq.INSTANCE.sendPushEmailSelect(CGI.getPsbIp(), CGI.getUacToken(), userName, deviceId, CGI.appID, emailArr, enableArr,length);
    }




    /**
     * Renders emailList through a recycled ViewHolder, reading each row's state from the matching
     * emailMap bean.
     */
    class mAdapter extends BaseAdapter{
        @Override
        public int getCount()
        {
            return emailList.size();
        }
        @Override
        public Object getItem(int position)
        {
            return emailList.get(position);
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_push_msg_email_itme, null);
                holder = new ViewHolder();
                holder.email_enable= (ImageView)convertView.findViewById(R.id.email_notification);
                holder.email=(TextView)convertView.findViewById(R.id.email_name);
                holder.del_btn=(LinearLayout) convertView.findViewById(R.id.aw1_setaccess_del);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            final String email = emailList.get(position);
            final UserEmailInfoBean.EmailBean.UserEmailBean pushEmail = emailMap.get(email);
            // Assumes every address in emailList has a bean in emailMap.
            String enable = pushEmail.getEnable();
            holder.email.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
            holder.email.setAlpha(0.7f);
            if(email!=null&&email.length()!=0){
                holder.email.setText(email);
            }else{
                holder.email.setText("");
            }
            // Only the exact value "1" shows as checked, and null or any other value shows as
            // unchecked.
            if (enable!=null&&enable.equals("1")){
                holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_on);
                holder.isEmailCheck = true;
            }else{
                holder.isEmailCheck = false;
                holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_off);
            }

            // Listeners are set again on every bind, so a recycled row always acts on the address
            // and position it currently shows.
            final ViewHolder finalHolder = holder;
            holder.email_enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalHolder.isEmailCheck){
                        finalHolder.isEmailCheck  =false;
                        finalHolder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_off);
                        // Toggling only changes the bean held in emailMap. The change reaches the
                        // server when onBack calls sendPushEmailSelect.
                        pushEmail.setEnable("0");
                        emailMap.put(email,pushEmail);
                    }else{
                        finalHolder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_on);
                        finalHolder.isEmailCheck = true;
                        pushEmail.setEnable("1");
                        emailMap.put(email,pushEmail);
                    }
                }
            });
            holder.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the delete request immediately, then removes the address from both
                    // collections so they stay in step. The rebind that follows refreshes every
                    // captured position.
                    sendDeletEmail(email);
                    emailMap.remove(email);
                    emailList.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
        class ViewHolder{
            private ImageView email_enable;
            private TextView email;
            private LinearLayout del_btn;
            /**
             * Mirrors the row's checkbox icon so a click can tell which state to flip to.
             */
            private boolean isEmailCheck;
        }
    }
    private void sendDeletEmail(String email) {
        AMpubReq.INSTANCE.sendEmailDelete(CGI.getPsbIp(), CGI.getUacToken(), userEmail, deviceId, email);
    }

    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String message = intent.getStringExtra("Tone");
            // LocalBroadcastManager delivers on the main thread, so the Handler posts the label
            // update to the main looper. Only the label text changes here, from the "Tone" extra.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    prompt_tone_tv.setText(message);
                }
            });

        }
    };

    private void registerReceiver() {
        // getActivity is already attached when onCreate runs.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AlertTone");
        broadcastManager.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with registerReceiver in onCreate.
        broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the observeForever call in onResume.
        onLiveDataEventRemove();
    }

    private void sendGetPsbInfo() {
        // Requests push settings for the cached username and device id, using the CGI host and
        // token.
        String mUsername = IP116sCtrl.getCache().getUsername();
        IP116sCtrl.getCache().getPassword();
        String gid = IP116sCtrl.getCache().getIP116Gid();
        AMpubReq.INSTANCE.getPsbInfo(CGI.getPsbIp(), CGI.getUacToken(), mUsername, gid);
    }


}
