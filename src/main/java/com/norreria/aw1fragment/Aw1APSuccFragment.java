/*
 * Final screen of the network-configuration flow hosted in Aw1NetConfActivity. On creation it
 * hides the activity's title and close icon and sends the device an action message carrying the
 * phone's default time-zone ID. Its button sets the device's nickname, requests the device list,
 * returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the configuration activity.
 * Messages go out through doSendChat to NativeSendMsg, keyed by the gid cached in aw1Ctrl.
 */
package com.norreria.aw1fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreria.BcpMessage;
import com.norreria.activity.Aw1NetConfActivity;
import com.norreria.activity.MainActivity;
import com.norreria.aw1Ctrl;
import com.base.am.AMpubReq;
import com.base.jninative.NativeSendMsg;
import com.base.utils.CGI;
import com.module.aw1s.R;

import java.util.TimeZone;

public class Aw1APSuccFragment extends Fragment {

    /**
     * The host activity cast below throws ClassCastException if this fragment is placed in any
     * other activity.
     */
    Aw1NetConfActivity main;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.aw1_frag_ap_succ, null);
        main = (Aw1NetConfActivity) getActivity();
        TextView text_aw1_netconf_title = (TextView) main.findViewById(R.id.text_aw1_netconf_title);
        ImageView image_aw1_delete_close = (ImageView) main.findViewById(R.id.image_aw1_delete_close);
        text_aw1_netconf_title.setVisibility(View.GONE);
        image_aw1_delete_close.setVisibility(View.INVISIBLE);
        Button btn_aw1_succ_go = (Button) mView.findViewById(R.id.btn_aw1_succ_go);
        // tz_up 1 asks for a time-zone update with the phone's default zone ID.
        sendGetAW1Action(1, TimeZone.getDefault().getID());
        btn_aw1_succ_go.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The device is named from the string resource aw1s_name under the cached gid and
                // username.
                String gid = aw1Ctrl.getCache().getAW1Gid();
                String name = Aw1APSuccFragment.this.getString(R.string.aw1s_name);
                String username = aw1Ctrl.getCache().getUsername();
                AMpubReq.INSTANCE.setDeviceNikeName(CGI.getUacIp(), username, gid, name);
                AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);
                Intent intent = new Intent(Aw1APSuccFragment.this.getActivity(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity
                // instead of stacking a new copy on them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                main.finish();
            }
        });
        return mView;
    }

    /**
     * 向aw1s设备发送action操作
     */
    public void sendGetAW1Action(int tz_up, String tz_name) {

        // Builds the action bundles from cached state and hands the message to doSendChat. A null
        // or empty cached "seq" counts as 0, a non-numeric one makes Integer.valueOf throw, and a
        // null gid returns before anything is sent.
        String gid = aw1Ctrl.getCache().getAW1Gid();
        String sst = aw1Ctrl.getMemoryCache().get(gid + "seq");
        int seq;
        String usr = aw1Ctrl.getCache().getUsername();
        String nickname = aw1Ctrl.getCache().getUserNickname();
        if (sst == null || sst.isEmpty()) {
            seq = 0;
        } else {
            seq = Integer.valueOf(sst);
        }
        if (gid == null) {
            return;
        }
        Bundle bu = new Bundle();
        bu.putString("model", "AW1 Plus");
        bu.putInt("seq", seq);
        bu.putString("uuid", gid);
        bu.putString("usr", usr);
        bu.putString("nickname", nickname);
        bu.putInt("sos_alarm", 0);
        // The time field is in milliseconds since the epoch.
        bu.putLong("time", System.currentTimeMillis());

        Bundle bu_upgrade = new Bundle();
        // fw_up 0 sends no firmware update; only the tz_up flag and tz_name carry an instruction
        // here.
        bu_upgrade.putInt("fw_up", 0);
        bu_upgrade.putString("fw_url", "http:");
        bu_upgrade.putInt("tz_up", tz_up);
        bu_upgrade.putString("tz_name", tz_name);
        // Command 2002 with the "upgrade" payload is built by BcpMessage and sent to the gid.
        String msg = BcpMessage.buildActionMessageAw1(2002, bu, "upgrade", bu_upgrade);
        doSendChat(gid, msg);
    }

    protected void doSendChat(String What, String toWhom) {

        // Returns when the first argument is null and sends only when the second is non-null,
        // passing both to SendMessage in the same order; the caller passes the gid first and the
        // message second.
        if (What == null) {
            return;
        }
        if (toWhom != null) {
            NativeSendMsg.getInstance().SendMessage(What, toWhom);
        }
    }

}
