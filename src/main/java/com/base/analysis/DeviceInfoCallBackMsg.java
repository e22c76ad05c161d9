/*
 * Parses device callback responses as JSON, flattens their fields into the in-memory cache under
 * keys made of the device id followed by the field name, and posts events on the live data bus.
 * parseResponseMsg is the entry point. It sends status replies through a nested msg object, turns
 * online notices into account updates and hands message payloads to ip116PlusParseJson. WDC560
 * devices also pass through wdc560Aw1PlusParseJson. Each response that parses without error ends
 * with a key_device_info_msg post carrying the raw text.
 */
package com.base.analysis;

import com.base.ResqMsg;
import com.base.jninative.CMCache;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.base.utils.acMger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCallBackMsg {
    private static final LogCtrl LOG = LogCtrl.getLog();

    /**
     * Branches are chosen by substring search on the raw text, so several can run for one
     * response; a JSONException anywhere skips the rest, including the final bus post.
     */
    public static void parseResponseMsg(String device, String response) {
        LOG.d("parseResponseMsg:  " + device + "/==" + response);
        JSONObject jObject;
        JSONObject jObject2;
        try {
            jObject = new JSONObject(response);
            // Matches 1001 or 1002 anywhere in the text, for example inside a value, not only in
            // the cmd field.
            if (response.contains("1001") || response.contains("1002")) {
                if (jObject.has("cmd") && jObject.has("msg")) {
                    String msg = jObject.getString("msg");
                    String tmpKey = "";
                    // msg is itself JSON text, parsed into a second object whose fields are
                    // cached.
                    jObject2 = new JSONObject(msg);
                    // Runs before the generic loop below, which then writes the same top-level
                    // keys again.
                    if (CGI.isWDC560(device)) {
                        wdc560Aw1PlusParseJson(device, msg);
                    }
                    if (jObject2.has("mode")) {
                        String mode = jObject2.getString("mode");
                        CMCache.getMemoryCache().set(device + "mode", mode);
                    }
                    if (jObject2.has("sos_status")) {
                        tmpKey = jObject2.getString("sos_status");
                        CMCache.getMemoryCache().set(device + "sos_status", tmpKey);
                    }
                    if (jObject2.has("alarm_status")) {
                        tmpKey = jObject2.getString("alarm_status");
                        CMCache.getMemoryCache().set(device + "alarm_status", tmpKey);
                    }
                    Iterator<?> keys = jObject2.keys();
                    Object key;
                    String value = "";
                    while (keys.hasNext()) {
                        key = keys.next();
                        tmpKey = key.toString();
                        value = jObject2.getString(tmpKey);
                        // An object-looking value with no array also has its inner fields cached
                        // by sub key alone, e.g. device D with msg {"cfg":{"a":"1"}} stores Da=1
                        // besides Dcfg. A value containing { that is not valid JSON throws and
                        // ends the whole parse.
                        if (value.contains("{") && !value.contains("[")) {
                            JSONObject jObject3 = new JSONObject(value);
                            Iterator<?> keys2 = jObject3.keys();
                            String tmpValue = "";
                            while (keys2.hasNext()) {
                                key = keys2.next();
                                String subKey = key.toString();
                                tmpValue = jObject3.getString(subKey);
                                LOG.i("key: " + subKey + "  value:" + tmpValue);
                                CMCache.getMemoryCache().set(device + subKey, tmpValue);
                            }
                        }
                        // The whole value, object text included, is cached under its top-level key
                        // even when its inner fields were cached above.
                        CMCache.getMemoryCache().set(device + tmpKey, value);
                    }
                }
            }
            // message wins: a response containing both words is only treated as a message payload.
            if (response.contains("message") || response.contains("msg")) {
                if (response.contains("message")) {
                    // optJSONObject gives null when message is absent or not an object, so such
                    // responses skip this step.
                    JSONObject message = jObject.optJSONObject("message");
                    if (message != null) {
                        ip116PlusParseJson(device, message.optString("response"));
                    }
                } else if (response.contains("msg") && response.contains("online")) {
                    // Defaults to 0 when param is missing, which counts as offline.
                    String param = jObject.optString("param", "0");
                    Account account = acMger.getAcMger().getAccount(device);
                    LOG.d("parseResponseMsg online:  " + param);
                    // Only the exact string 1 means online; any other value posts the offline
                    // event. Either event is posted even when no account exists for the device.
                    if (param.equals("1")) {
                        if (account != null) {
                            account.setOnline(1);
                            acMger.getAcMger().updateAccount(device, account);
                        }
                        LiveDataBus.get("key_device_online_state", String.class).post(device);
                    } else {
                        if (account != null) {
                            account.setOnline(0);
                            acMger.getAcMger().updateAccount(device, account);
                        }
                        LiveDataBus.get("key_device_offline_state", String.class).post(device);
                    }
                }
            }
            // The full raw response is cached, not just its device_info part.
            if (response.contains("device_info")) {
                CMCache.getMemoryCache().set(device + "deviceInfo", response);
            }
            // Posted after whichever branches ran, as long as no parse error occurred.
            LiveDataBus.get("key_device_info_msg", ResqMsg.class).post(new ResqMsg(device, response));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches each top-level field of msg under device plus key, posts timer and switch events, and
     * caches the inner fields of object values.
     */
    private static void wdc560Aw1PlusParseJson(final String device, String msg) {
        JSONObject jOject = null;

        try {
            jOject = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Iterator<?> keys = jOject.keys();
        String key = "";
        String value = "";
        while (keys.hasNext()) {
            key = keys.next().toString();

            try {
                value = jOject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CMCache.getMemoryCache().set(device + key, value);

            // The sched value is posted as raw text for timer listeners.
            if (key.equals("sched")) {
                LiveDataBus.get("key_wdb560_timer_event", ResqMsg.class).post(new ResqMsg(device, value));
            } else if (key.equals("sw")) {
                JSONArray jsonarray = null;
                try {
                    jsonarray = jOject.getJSONArray("sw");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reads exactly the first two entries of sw and caches each entry's fields with
                // the index between device and field name, e.g. device D, entry 1 field on=1
                // stores D1on=1.
                for (int i = 0; i < 2; i++) {
                    JSONObject json = null;
                    try {
                        json = (JSONObject) jsonarray.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Iterator<?> keys2 = json.keys();
                    String key2 = "";
                    String value2 = "";
                    while (keys2.hasNext()) {
                        key2 = keys2.next().toString();
                        try {
                            value2 = json.getString(key2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LOG.i("key2: " + key2 + " value2:" + value2);

                        CMCache.getMemoryCache().set(device + i + key2, value2);
                    }
                }
                // Posted once after both entries are cached, carrying only the device id.
                LiveDataBus.get("key_wdb560_switch_parameter_event", String.class).post(device);
            }

            // Also needs a colon, so {} is not expanded; inner fields are cached by sub key alone,
            // with no index, and array values such as sw are skipped.
            if (value.contains("{") && !value.contains("[") && value.contains(":")) {
                JSONObject subObj = null;
                try {
                    subObj =new JSONObject(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Iterator<?> subkeys = subObj.keys();
                String subkey = "";
                String subvalue = "";
                while (subkeys.hasNext()) {
                    subkey = subkeys.next().toString();
                    try {
                        subvalue = subObj.getString(subkey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CMCache.getMemoryCache().set(device + subkey, subvalue);
                }
            }
        }
    }

    /**
     * Flattens the response text found under message. Unparsable text returns before anything is
     * cached; a key whose value cannot be read or parsed loses its top-level entry while the loop
     * goes on.
     */
    private static void ip116PlusParseJson(final String device, String msg) {
        JSONObject jOject = null;

        try {
            jOject = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Iterator<?> keys = jOject.keys();
        String key = "";
        String value = "";
        while (keys.hasNext()) {
            key = keys.next().toString();
            try {
                value = jOject.getString(key);
                // Same rule as the status path: object values without arrays also have their inner
                // fields cached by sub key alone.
                if (value.contains("{") && !value.contains("[")) {
                    JSONObject subObj = new JSONObject(value);
                    Iterator<?> subkeys = subObj.keys();
                    String subkey = "";
                    String subvalue = "";
                    while (subkeys.hasNext()) {
                        subkey = subkeys.next().toString();
                        subvalue = subObj.getString(subkey);
                        CMCache.getMemoryCache().set(device + subkey, subvalue);
                    }
                }
                CMCache.getMemoryCache().set(device + key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
