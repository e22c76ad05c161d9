package com.norreria.aw1.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON lines sent to the hub over its hotspot (port Aw1Constant.DEVICE_PORT).
 */
public class Aw1Core {
    private static final Aw1Core INSTANCE = new Aw1Core();

    public static Aw1Core getInstance() {
        return INSTANCE;
    }

    /** Asks for the hub's uid and the networks it sees; reply cmd 1010 {uid, ap_ssid[]}. */
    public String getUidSsid(int cmd, int seq) {
        return message(cmd, seq, new JSONObject());
    }

    /** Asks for the hub's key for this account; reply cmd 2007 msg.response.passwd. */
    public String configurePasswdFetch(String email, long time) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "passwd_fetch");
            request.put("usr", email);
            request.put("time", time);
            return message(2007, 0, new JSONObject().put("request", request));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Joins the hub to the network ssid with key (or the auth mode named by security). */
    public String configureDevice(int cmd, int seq, String user, String pw, String ssid, String key, String security, String email) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("dev_user", user);
            msg.put("dev_pw", pw);
            msg.put("ssid", ssid);
            msg.put("key", key);
            msg.put("auth_mode", security);
            msg.put("usr", email);
        } catch (JSONException e) {
            return null;
        }
        return message(cmd, seq, msg);
    }

    private String message(int cmd, int seq, JSONObject msg) {
        try {
            return new JSONObject().put("cmd", cmd).put("seq", seq).put("msg", msg).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
