/*
 * Shows and edits one device's push notification settings: an email on/off switch, a list of
 * notification addresses each with its own enable flag, and, below API 26, an alert tone row. When
 * the view is created it fetches the settings over HTTPS. It keeps only the entry whose deviceID
 * matches the cached device id, copies its fields into the shared MainApplication.pBean, and fills
 * the switch, tone label and email list from that. emailList keeps the display order and emailMap
 * holds each address's PushEmail; the parser, adapter, delete and upload all read or change both
 * together. Leaving through onBack sends changed settings, uploads the whole list and caches the
 * tone as an index.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.MainApplication;
import com.selnevik.SystemUtility;
import com.selnevik.custom.fastlistview.FastListView;
import com.selnevik.custom.view.SwitchButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the title bar and the setting rows, and as the pull-to-refresh
 * listener of the email list, whose callbacks at the end of the class are empty.
 */
public class IP116sPushMessFragment extends IP116sSettingBaseFragment implements View.OnClickListener,FastListView.FreshOrLoadListener{

    private View					view;
    private FragmentManager         ftm;
    private FragmentTransaction     ft;

    /**
     * The logged-in username from the app cache; it is sent as userEmail in the fetch, delete and
     * upload requests.
     */
    private String                  userEmail;

    private SwitchButton            email_swotchBtn;
    private LinearLayout			email_list_lyt;
    private FastListView			email_list;
    private mAdapter				myAdapter;

    private RelativeLayout			add_email_rl;
    private RelativeLayout			prompt_tone_rl;
    private TextView                prompt_tone_tv;
    LocalBroadcastManager           broadcastManager;
    /**
     * The cached device id; it filters the fetched entries in Response and is sent with every
     * request.
     */
    private String deviceId = null;

    /**
     * Email notification flag as "1" or "0". It is set from the server reply and from the switch,
     * and compared with pBean in onBack and onClick to decide whether sendPushEmailTone must run.
     */
    private String emailEn;
    /**
     * Tone text from the server reply, passed back unchanged to sendPushEmailTone.
     */
    private String tone;

    /**
     * Maps each address to its PushEmail. Keys match the entries of emailList, so any add or
     * remove must change both collections.
     */
    private Map<String, PushEmail> emailMap = new HashMap<String, PushEmail>();
    /**
     * Addresses in display order with no duplicates; the adapter indexes rows by this list.
     */
    private List<String> 		    emailList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEmail = mApp.getCache().getUsername();
        deviceId = mApp.getCache().getIP116DeviceId();
        // Registered here and unregistered in onDetach, so the receiver stays active for the whole
        // time the fragment is attached, even while the tone picker screen is shown.
        registerReceiver();
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116_fragment_set_pushmess, null);
        ftm = getActivity().getSupportFragmentManager();
        initView();
        // The fetch runs asynchronously. The switch, tone label and list start empty and are
        // filled in when Response runs after the reply arrives.
        sendGetPsbInfo();
        initActionTitle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the shared activity title bar to the messages title with a back arrow. Both views route
     * clicks to onClick, where only the back arrow has a case.
     */
    private void initActionTitle() {
        setActionTitle();
        //*********标题样式***********//
        ImageButton leftimg  = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        TextView    center   = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);

        //*****************控件赋值**************//
        center.setText(R.string.aw1_ip116_messages); //标题
        leftimg.setImageResource(R.drawable.ip116s_ic_back);
        center.setVisibility(View.VISIBLE);
        leftimg.setVisibility(View.VISIBLE);
        //**********事件监听***************//
        center.setOnClickListener(this);
        leftimg.setOnClickListener(this);
    }


    private void initView(){

        ftm=getActivity().getSupportFragmentManager();
        ft=ftm.beginTransaction();

        prompt_tone_rl = (RelativeLayout)view.findViewById(R.id.prompt_tone_rl);
        prompt_tone_rl.setOnClickListener(this);
        prompt_tone_tv = (TextView)view.findViewById(R.id.prompt_tone_tv);

        email_swotchBtn = (SwitchButton)view.findViewById(R.id.emailSwitchBtn);
        add_email_rl = (RelativeLayout)view.findViewById(R.id.add_email_rl);
        add_email_rl.setOnClickListener(this);
        email_list_lyt = (LinearLayout)view.findViewById(R.id.email_list_lyt);

        // The switch only changes the local emailEn and the list visibility. Nothing is sent until
        // onBack, the add email row, or the tone row, which copies the flag into pBean.
        email_swotchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning the switch on, including programmatically from Response when the
                    // server flag is "1", opens a full-screen dialog that only a cancel button can
                    // close.
                    showBuild();
                    email_list_lyt.setVisibility(View.VISIBLE);
                    emailEn = "1";

                } else {
                    email_list_lyt.setVisibility(View.GONE);
                    emailEn = "0";
                }
            }
        });


        email_list = (FastListView)view.findViewById(R.id.email_lv);
        myAdapter = new mAdapter();
        email_list.setAdapter(myAdapter);
        email_list.setFreshOrLoadListener(this);

        // The tone row is hidden on API 26 and higher. On those devices prompt_tone_tv stays
        // unchanged by the row and is only set from the server reply or the broadcast.
        if (Build.VERSION.SDK_INT >= 26) {
            prompt_tone_rl.setVisibility(View.GONE);
        }else {
            prompt_tone_rl.setVisibility(View.VISIBLE);
        }
    }

    private void showBuild(){
        final Dialog build = new Dialog(mContext,R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.aw1s_dialog_show);
        // Touching outside does not close the dialog, so the cancel button's dismiss is the way
        // out.
        build.setCanceledOnTouchOutside(false);
        Button back = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }

    @Override
    public boolean onBack() {
        String oldEmailEn = MainApplication.pBean.getEmailEn();
        String oldSmsEn = MainApplication.pBean.getSmshEn();
        // Sends the flags only when the switch state differs from what pBean last held, for
        // example "1" locally against "0" from the server. A null pBean flag also triggers a send.
        if (oldEmailEn == null || !oldEmailEn.equals(emailEn)){
            sendPushEmailTone(deviceId,tone,emailEn,oldSmsEn);
        }
        // The email list is uploaded on every exit, changed or not, so per-address enable toggles
        // made in the adapter reach the server here.
        sendPushEmailSelect();
        ftm.popBackStack();

        // The label is read after the back stack is popped; the view object stays readable. An
        // empty label skips caching a tone.
        String alertTone = prompt_tone_tv.getText().toString();
        if (alertTone == null || alertTone.length() == 0){
            return true;
        }

        // Converts the shown label back to an index by matching localized strings. For example the
        // classic label gives 1, which is cached as "1", and any unmatched label keeps 0.
        int TONE = 0;
        if (alertTone.equals(getString(R.string.aw1_ip116_Default))){
            TONE = 0;
        } else if (alertTone.equals(getString(R.string.aw1_ip116_classic))){
            TONE = 1;
        } else if (alertTone.equals(getString(R.string.aw1_ip116_bleep))){
            TONE = 2;
        } else if (alertTone.equals(getString(R.string.aw1_ip116_flow))){
            TONE = 3;
        } else if (alertTone.equals(getString(R.string.aw1_ip116_warning))){
            TONE = 4;
        } else if (alertTone.equals(getString(R.string.aw1_ip116_woof))){
            TONE = 5;
        }
        mApp.getCache().setPusMsgIp116Ringtone(deviceId, TONE+"");
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ip116s_title_left_imgb:
                onBack();
                break;
            case R.id.prompt_tone_rl:
                // Copies the unsent switch state into pBean before opening the tone picker, so
                // that a later comparison in onBack sees no difference and does not send again.
                String oldEmailEn = MainApplication.pBean.getEmailEn();
                if (oldEmailEn == null || !oldEmailEn.equals(emailEn)){
                    MainApplication.pBean.setEmailEn(emailEn);
                }

                // Replaces the content frame and adds to the back stack, so back returns to this
                // screen and onCreateView runs again and fetches fresh data.
                IP116AlertToneFragment ip116AlertToneFragment = new IP116AlertToneFragment();
                ft = ftm.beginTransaction();
                ft.replace(R.id.content_frame,ip116AlertToneFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.add_email_rl:
                // Sends a changed enable flag before leaving for the add screen, because this
                // screen's unsent state would otherwise be lost when its view is rebuilt on
                // return.
                String Email_en = MainApplication.pBean.getEmailEn();
                String Sms_en = MainApplication.pBean.getSmshEn();
                if (Email_en == null || !Email_en.equals(emailEn)){
                    sendPushEmailTone(deviceId,tone,emailEn,Sms_en);
                }

                Ip116AddEmailFragment ip116AddEmailFragment = new Ip116AddEmailFragment();
                ft = ftm.beginTransaction();
                ft.replace(R.id.content_frame,ip116AddEmailFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
    }

    /**
     * Listens only for the "AlertTone" local broadcast, which carries the chosen label in the
     * "Tone" extra.
     */
    private void registerReceiver(){
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AlertTone");
        broadcastManager.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String tone = intent.getStringExtra("Tone");

            // The Handler is bound to the thread that calls onReceive, so the label update runs as
            // a later message on that thread's looper.
            Handler mainHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    prompt_tone_tv.setText(tone);
                }
            });
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate; broadcastManager is only set there.
        broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Get the return data setting information
     */
    private void sendGetPsbInfo(){
        // The URL comes from SystemUtility for this user; all devices' entries come back and
        // Response filters them.
        String apGetPsbInfo = SystemUtility.getPsbInfo2(userEmail);
        MySSLSocketFactory mySSLSocketFactory = SystemUtility.getMySSLSocketFactory();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(mySSLSocketFactory);
        client.get(apGetPsbInfo, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // An empty success body is ignored. A failure that still carries a body is parsed
                // the same way, so an error payload with a status field still reaches Response.
                if (bytes == null){
                    return ;
                }
                String s = new String(bytes);
                Response(s);
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (bytes != null){
                    String s = new String(bytes);
                    Response(s);
                }
            }
        });

    }

    //get the message
    private void Response (String s){

        try {
            JSONObject object = new JSONObject(s);
            String status = object.getString("status");
            // A status of 467 stops processing with nothing changed. A missing status or data key
            // throws JSONException, which is caught below.
            if (status != null && status.equals("467")){
                return ;
            }
            JSONArray data = object.getJSONArray("data");
            int length = data.length();
            // Each array element is read as a string and reparsed into an object. Entries for
            // other devices are skipped.
            for (int i = 0; i < length; i++) {
                String s1 = data.getString(i);
                JSONObject jsonObject = new JSONObject(s1);

                String deviceID = jsonObject.getString("deviceID");
                if (deviceID == null || !deviceID.equals(deviceId)) continue;

                // Copies every known key of the matching entry into pBean; unknown keys are
                // ignored. If several entries match, later ones overwrite earlier values.
                Iterator    iterator = jsonObject.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = jsonObject.getString(key);
                    if (key == null) key = "";
                    if (value == null) value = "";

                    if (key.equals("deviceID")){
                        MainApplication.pBean.setGid(value);
                    } else if (key.equals("pushEmailArr")){
                        MainApplication.pBean.setPushEmail(value);
                    } else if (key.equals("pushSms")){
                        MainApplication.pBean.setPushSms(value);
                    } else if (key.equals("emailEn")){
                        MainApplication.pBean.setEmailEn(value);
                    } else if (key.equals("smsEn")){
                        MainApplication.pBean.setSmshEn(value);
                    } else if (key.equals("tone")){
                        MainApplication.pBean.setTone(value);
                    }
                }
            }

            // pBean is shared and its gid may hold an earlier device's id. This check applies the
            // values only when the stored id is this device's. If no gid was ever set, the equals
            // call throws.
            if (MainApplication.pBean.getGid().equals(deviceId)){
                tone = MainApplication.pBean.getTone();
                if (tone != null && tone.length() != 0){
                    prompt_tone_tv.setText(tone);
                }
                emailEn = MainApplication.pBean.getEmailEn();
                if (emailEn != null && emailEn.length() != 0){
                    // Any value other than "1" is treated as off and stored as "0". For example
                    // "2" unchecks the switch and sets emailEn to "0".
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

                // pushEmailArr holds the address array as JSON text, parsed further in
                // requestEmailList.
                String emailArrStr = MainApplication.pBean.getPushEmail();
                if (emailArrStr != null && emailArrStr.length() != 0) {
                    requestEmailList(emailArrStr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Merges the server's address array into emailList and emailMap. An empty array clears both
     * without refreshing the adapter.
     */
    private void requestEmailList(String emailArrStr){
        try {
            JSONArray jsonArray = new JSONArray(emailArrStr);
            int lenght = jsonArray.length();

            if (lenght == 0){
                emailMap.clear();
                emailList.clear();
                return ;
            }

            // Each element becomes a PushEmail built from its email and enable keys; any other key
            // is ignored.
            for (int i = 0; i < lenght; i++) {
                String s = jsonArray.getString(i);
                JSONObject object2 = new JSONObject(s);
                Iterator iterator = object2.keys();
                PushEmail pushEmail = new PushEmail();
                while (iterator.hasNext()){
                    String key = iterator.next().toString();
                    String value = object2.getString(key);
                    if (key == null) key = "";
                    if (value == null) value = "";

                    if (key.equals("email")){
                        pushEmail.setEmail(value);
                    }else if (key.equals("enable")){
                        pushEmail.setEnable(value);
                    }
                }
                // Only new addresses are appended, so refetching keeps the existing order. The map
                // entry is always replaced with the fresh object, which drops local enable toggles
                // for that address.
                if (emailList != null && !emailList.contains(pushEmail.getEmail())){
                    emailList.add(pushEmail.getEmail());
                }

                emailMap.put(pushEmail.getEmail(),pushEmail);
            }

            // Redraws the list only after every element has parsed. A parse error partway leaves
            // the earlier elements merged but not shown until the next refresh.
            myAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting up the mailbox
     */
    public void sendPushEmailSelect() {
        // Builds a JSON body with the device, user, token, app id and the full address list in
        // display order, then POSTs it.
        try {
            JSONObject object = new JSONObject();
            object.put("deviceID", deviceId);
            object.put("userEmail", userEmail);
            object.put("amToken", SystemUtility.AMToken);
            object.put("appID", "com.dreamcatcher.selnevik");

            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < emailList.size(); i++) {
                PushEmail pushEmail = emailMap.get(emailList.get(i));
                JSONObject emailObj = new JSONObject();

                String email = pushEmail.getEmail();
                String enable = pushEmail.getEnable();
                // An address that is null or empty aborts the whole upload, so nothing is sent. An
                // empty enable value defaults to "1".
                if (email == null || email.length() == 0) return;
                if (enable == null || enable.length() == 0) enable = "1";

                emailObj.put("email", email);
                emailObj.put("enable", enable);

                jsonArray.put(emailObj);
            }
            object.put("emails", jsonArray);

            // If UTF-8 encoding failed the entity would stay null; the post still runs.
            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String apSetEmailSelect = SystemUtility.SetEmailSelect();
            AsyncHttpClient client = new AsyncHttpClient();
            client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
            // Both handlers only pass through to the library, so the result of the upload is not
            // reported to the user.
            client.post(MainApplication.mApp, apSetEmailSelect, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * delete Email
     * @param email
     */
    private void sendDeletEmail(String email) {

        // Requests deletion of one address with a GET. The empty handlers mean the local removal
        // in the adapter happens whatever the server answers.
        String url = SystemUtility.pushEmailDel(userEmail, email, deviceId);

        MySSLSocketFactory mFactory = SystemUtility.getMySSLSocketFactory();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(mFactory);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });


    }


    /**
     * Lists the addresses in emailList, each with a checkbox image for its enable flag and a
     * delete control.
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // Reuses recycled rows through the ViewHolder tag, so every bind must reset text,
            // image and flag for the current position.
            if (view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_push_msg_email_itme,null);
                holder = new ViewHolder();
                holder.email_enable = (ImageView)view.findViewById(R.id.email_notification);
                holder.email = (TextView) view.findViewById(R.id.email_name);
                holder.del_btn = (LinearLayout)view.findViewById(R.id.aw1_setaccess_del);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }

            final String email = emailList.get(position);
            final PushEmail pushEmail = emailMap.get(email);
            String enable = pushEmail.getEnable();

            // A row shows an address from emailList; its PushEmail must exist in emailMap, or
            // reading getEnable throws.
            holder.email.setTextColor(getResources().getColor(R.color.white));
            holder.email.setAlpha((float) 0.7);
            if (email != null && email.length() != 0){
                holder.email.setText(email);
            }

            // Only "1" counts as enabled; null or "0" show the off image.
            if (enable != null && enable.equals("1")){
                holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_on);
                holder.isEmailCheck = true;
            }else {
                holder.isEmailCheck = false;
                holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_off);
            }

            final ViewHolder finalHolder = holder;
            // Toggling changes the shared PushEmail object in emailMap, so the new flag reaches
            // the server in the next sendPushEmailSelect. No request is sent here.
            holder.email_enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.isEmailCheck){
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

            // Deletion sends the request, then removes the address from both collections and
            // redraws. The position is the one captured when the row was last bound, and
            // notifyDataSetChanged rebinds every row with fresh positions.
            holder.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDeletEmail(email);
                    emailMap.remove(email);
                    emailList.remove(position);
                    notifyDataSetChanged();
                }
            });

            return view;
        }


        /**
         * Holds one row's views plus isEmailCheck, which mirrors the bound address's enable flag
         * so that clicks can flip it.
         */
        class ViewHolder{
            private ImageView email_enable;
            private TextView email;
            private LinearLayout del_btn;
            private boolean isEmailCheck;
        }
    }

    /**
     * One notification address and its enable flag, as the strings "1" or "0" received from and
     * sent to the server.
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
     * Pull-to-refresh and load-more are not acted on; the list changes only through the fetch and
     * the row actions.
     */
    @Override
    public void onNeedFresh() {
    }

    @Override
    public void onNeedLoad() {
    }
}
