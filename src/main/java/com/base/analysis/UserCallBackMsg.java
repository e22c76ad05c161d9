/*
 * Parses a user-level JSON notice and maps its msg value to bus events: logout posts LOGOUT_USER
 * on the alarm channel, device add, move or server changes ask for a device list refresh, and
 * acc_login posts nothing.
 */
package com.base.analysis;

import com.base.livebus.LiveDataBus;
import com.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCallBackMsg {

    public static void parseResponseUserMsg(String lmsg) {
        String param = "";
        String msg = "";
        Log.e("----------", "-----msg-----" + lmsg);

        try {
            JSONObject jObject = new JSONObject(lmsg);
            // Both param and msg are required; if either is missing, getString throws and no event
            // is posted.
            param = jObject.getString("param");
            msg = jObject.getString("msg");
            if (msg.equals("acc_login")) {

            } else if (msg.equals("logout_acc")) {
                LiveDataBus.get("key_alarm_event", String.class).post("LOGOUT_USER");
            }else if (msg.equals("devad")||msg.equals("devmv")||msg.equals("devsvr")){
                LiveDataBus.get("key_get_device_list", String.class).post("1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
