/*
 * Final screen of the access-point Wi-Fi setup. Pressing Start always requests the device list. If
 * a device id came in the arguments, it also sends the phone's time zone to the device, asks the
 * server for push settings and opens the main activity. It then resets the AP guide state, marks
 * the add as successful and finishes the setup activity. psbInfoPending keeps the push-settings
 * observer registered past onStop until the reply arrives. The observer maps the device's tone
 * name to an index and caches it per device.
 */
package com.prisaTec.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.base.am.AMpubReq;
import com.base.am.mode.UserEmailInfoBean;
import com.base.jninative.NativeSendMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20APWifiActivity;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.wdb70Ctrl;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DB20SetWifiSuccessfullyFragment extends Fragment implements View.OnClickListener{


    private static final LogCtrl LOG = LogCtrl.getLog();
    private Button start;
    private FragmentManager ftm;
    private View view;
    private ProgressBar progressBar1;
    private Button retry;
    private Button cancel;
    /**
     * The hosting setup activity, cast in onCreateView. Once the fragment is detached, the
     * observer uses it to read strings.
     */
    private DB20APWifiActivity apActivity;
    /**
     * Read from the "deviceId" argument in onResume and also stored as the cache's WDB70 gid; it
     * stays null when there are no arguments.
     */
    private String mGid;
    private String timeZoneID;
    /**
     * True from the push-settings request until the first reply; while it is true, onStop leaves
     * the observer registered.
     */
    private boolean psbInfoPending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ftm = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.db20_frag_setwifisuccessfully, null);
        apActivity = (DB20APWifiActivity) getActivity();
        start = (Button) view.findViewById(R.id.btn_start);
        start.setOnClickListener(this);
        return view;
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).observeForever(getPsbInfoObserver);

    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean.class).removeObserver(getPsbInfoObserver);

    }

    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
        if (getArguments() != null) {
            mGid = getArguments().getString("deviceId");
            wdb70Ctrl.getCache().setWDB70Gid(mGid);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The reply is still outstanding here, so the observer stays registered and removes itself
        // when the reply arrives.
        if (!psbInfoPending) {
            onLiveDataEventRemove();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            String username = wdb70Ctrl.getCache().getUsername();
            String password = wdb70Ctrl.getCache().getPassword();
            // Sent whether or not a device id is known.
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);

            wdb70Ctrl.is_from_Ap_set = true;
            // The time-zone message, the push-settings request and the jump to the main activity
            // all need the device id.
            if (!TextUtils.isEmpty(mGid)) {
                Log.e("tag", "gid = " + mGid);
                // The zone ID of the phone's default time zone, as java.util.TimeZone reports it,
                // sent as the device's time zone.
                timeZoneID = TimeZone.getDefault().getID();
                sendSetTimezone(timeZoneID);
                // Set before the request, so onStop will not unregister the observer before the
                // reply is handled.
                psbInfoPending = true;
                sendGetPsbInfo(username, password, mGid);
                Intent intent = new Intent(apActivity, DB20MainActivity.class);
                startActivity(intent);
            }
            // Resets the guide's static page and flags so the next setup starts from the first
            // page.
            DB20APGuideFragment.pageCount = 1;
            DB20APGuideFragment.AP = 0;
            wdb70Ctrl.getMemoryCache().isAddSuccess=true;
            DB20APGuideFragment.isSetAp = false;
            // The setup activity finishes whether or not a device id was present.
            apActivity.finish();
        }
    }

    /**
     * Puts the action "timezone_set" and the zone in a request, wraps it with buildMessage and
     * sends it to mGid.
     */
    public void sendSetTimezone(String timezoneID) {
        JSONObject message = new JSONObject();
        try {
            message.put("action", "timezone_set");
            message.put("timezone", timezoneID);
        } catch (Exception e) {
        }

        String msg = buildMessage(message);
        doSendChat(mGid, msg);
    }

    /**
     * Example: {"action":"timezone_set","timezone":"UTC"} becomes
     * {"message":{"request":{"action":"timezone_set","timezone":"UTC"},"subject":"video"}}.
     */
    private String buildMessage(JSONObject message) {
        JSONObject json = new JSONObject();

        try {
            JSONObject msgs = new JSONObject();
            msgs.put("request", message);
            msgs.put("subject", "video");

            json.put("message", msgs);
        } catch (Exception e) {
        }

        return json.toString();
    }

    protected void doSendChat(String devId, String chat) {
        // With a null device id or text nothing is sent, so no message goes out when mGid is null.
        if (devId == null || chat == null)
            return;

        NativeSendMsg.getInstance().SendMessage(devId, chat);
    }

    private void sendGetPsbInfo(String addr, String token, String gid) {
        // The reply arrives on "AM_key_get_psb_info" and is handled by getPsbInfoObserver.
        AMpubReq.INSTANCE.getPsbInfo(CGI.getPsbIp(), CGI.getUacToken(), addr, gid);
    }

    private void Response(String response, String gid) {
        Log.e("db20 notification", "gid ======= " + gid + "response ====== " + response);
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            if (status != null && status.equals("467")) {
                return;
            }
            JSONArray dataArr = json.getJSONArray("data");
            if (dataArr.length() > 0) {
                dataArr.getJSONObject(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Observer<UserEmailInfoBean> getPsbInfoObserver = new Observer<UserEmailInfoBean>() {
        @Override
        public void onChanged(@Nullable UserEmailInfoBean response) {
            // The first reply after a Start clears the flag and unregisters, so later replies are
            // not handled.
            if (psbInfoPending) {
                psbInfoPending = false;
                onLiveDataEventRemove();
            }
            if (response != null) {
                int number = 5;
                for (int i = 0; i < response.getData().size(); i++) {
                    UserEmailInfoBean.EmailBean email = response.getData().get(i);
                    String id = email.getDeviceID();
                    String s = email.getTone();
                    String[] Arr = null;
                    // The reply usually comes after Start has finished the activity and the
                    // fragment is detached, where its getString throws, so the names are read
                    // through the activity. Without names every tone would map to 0.
                    if(apActivity != null){
                        Arr = new String[]{
                                apActivity.getString(R.string.db20_set_notification_ringtone),
                                apActivity.getString(R.string.db20_set_notification_doorbell1),
                                apActivity.getString(R.string.db20_set_notification_doorbell2),
                                apActivity.getString(R.string.db20_set_notification_doorbell3),
                                apActivity.getString(R.string.db20_set_notification_doorbell4),
                                apActivity.getString(R.string.db20_set_notification_doorbell5)};
                    }else{
                        Arr = new String[]{"","","","","","",""};
                    }


                    // Only entries for this device are mapped and cached.
                    if (id.equals(mGid)) {
                        // An empty or missing tone counts as the default, Arr[0].
                        if (s == null || s.length() == 0) {
                            s = Arr[0];
                        }
                        // Example: a tone equal to the doorbell2 string gives 2, and any name not
                        // in Arr gives 0.
                        if (s.equals(Arr[0])) {
                            number = 0;
                        } else if (s.equals(Arr[1])) {
                            number = 1;
                        } else if (s.equals(Arr[2])) {
                            number = 2;
                        } else if (s.equals(Arr[3])) {
                            number = 3;
                        } else if (s.equals(Arr[4])) {
                            number = 4;
                        } else if (s.equals(Arr[5])) {
                            number = 5;
                        }else{
                            number = 0;
                        }
                        // Stored as a string under the entry's device id.
                        wdb70Ctrl.getCache().setPusMsgRingtone(id, "" + number);
                    }

                }
            }
        }
    };

}
