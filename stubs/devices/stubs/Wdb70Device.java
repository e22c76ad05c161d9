/*
 * Plain stand-in for the WDB70 video doorbell (gids 000a...), for running the app on this machine.
 * The app reaches it as it reaches the real doorbell: its MQTT channel and P2P session through the
 * native stand-in (DeviceBridge) and, while pairing, its hotspot. It keeps its settings per gid,
 * reports itself online with them when the app connects, answers each "video" request with its new
 * state, and rings (event 35) when a user asks it to: Wdb70Device.ring(gid), or the setting
 * -Dwdb70.ring=SECONDS rings each doorbell once that long after the app first connects to it.
 * A voice message comes in chunks (voice_message_data: data_size, check_sum = the sum of the
 * unsigned bytes, finish, data in Base64); it joins them, checks each, and keeps the message when
 * the last one came and all were right. Its delay (voice_time) is a setting as the others.
 * No video (a P2P session reports "playing" only), no radio.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class Wdb70Device implements DeviceBridge.Device {

    /** SSID of the hotspot a doorbell opens while it waits to be paired (the app looks for this prefix). */
    public static final String HOTSPOT = "Smart Video Doorbell";
    /** Networks the doorbell sees: ssid, rssi (0..100), auth_mode. */
    static final String[][] NETWORKS = {{"Home-2G", "82", "WPA2"}, {"Guest", "55", "OPEN"}, {"Garage", "30", "WPA2"}};
    private static final Map<String, JSONObject> STATES = new LinkedHashMap<>();
    private static final Set<String> RUNG = new HashSet<>();
    /** Per gid: the voice message being received (null after a bad chunk) and the one kept. */
    private static final Map<String, ByteArrayOutputStream> VOICE_IN = new HashMap<>();
    private static final Map<String, byte[]> VOICE = new HashMap<>();
    // the broker hands the doorbell's online report to a new subscription a moment later
    private static final ScheduledExecutorService BROKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "wdb70");
        t.setDaemon(true);
        return t;
    });

    /** The doorbell's settings as it reports them (keys the app caches as gid+key). */
    static synchronized JSONObject state(String gid) {
        JSONObject s = STATES.get(gid);
        if (s == null) {
            try {
                s = new JSONObject("{\"fw_version\":\"1.8.0\",\"power_type\":\"AC\",\"power_value\":\"86\",\"rssi\":\"72\","
                        + "\"video_mode\":\"1\",\"video_freq\":\"0\",\"date_format\":\"0\",\"tz_name\":\"Europe/Berlin\","
                        + "\"timezone\":\"+01:00\",\"night_on_state\":\"0\",\"tamper_sw\":\"1\",\"ring_index\":\"0\",\"voice_time\":\"0\","
                        + "\"pir_sn_mode\":\"1\",\"pir_sensitivity\":\"1\",\"pir_tm_state\":\"0\",\"pir_start_tm\":\"800\","
                        + "\"pir_end_tm\":\"2000\",\"ssid\":\"Home-2G\",\"fw_dl_inprogress\":\"0\",\"fw_dl_percentage\":\"0\"}");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            STATES.put(gid, s);
        }
        return s;
    }

    /** The doorbell's button is pressed: it sends the call alarm (event 35) to the app. */
    public static void ring(String gid) {
        try {
            DeviceBridge.report(gid, "101", new JSONObject().put("deviceID", gid).put("itemEvent", "35").put("itemID", "1")
                    .put("itemName", "Doorbell").put("alarmType", "1").put("timeZone", "+01:00").put("dst", "0")
                    .put("timeStamp", System.currentTimeMillis() / 1000).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new doorbell gid is put in pairing mode: it opens its hotspot (the phone still has to join it). */
    public static void openHotspot(String gid) {
        synchronized (Wdb70Device.class) {
            STATES.remove(gid);
        }
        DeviceBridge.hotspot(gid);
    }

    @Override
    public void connected(final String gid) {
        BROKER.schedule(() -> online(gid), 300, TimeUnit.MILLISECONDS);
        String ring = System.getProperty("wdb70.ring");
        synchronized (RUNG) {
            if (ring != null && RUNG.add(gid)) BROKER.schedule(() -> ring(gid), Long.parseLong(ring), TimeUnit.SECONDS);
        }
    }

    private static void online(String gid) {
        DeviceBridge.report(gid, "111", "{\"msg\":\"online\",\"param\":\"1\"}");
        DeviceBridge.response(gid, state(gid));
    }

    @Override
    public void found(String gid) {
        DeviceBridge.response(gid, state(gid));
    }

    @Override
    public void command(String gid, String msg) {
        try {
            JSONObject req = new JSONObject(msg).getJSONObject("message").getJSONObject("request");
            String action = req.getString("action");
            JSONObject r = new JSONObject().put("action", action).put("status", "OK");
            synchronized (Wdb70Device.class) {
                JSONObject s = state(gid);
                switch (action) {
                    case "night_on": set(s, r, "night_on_state", req.get("state")); break;
                    case "timezone_set": set(s, r, "tz_name", req.get("timezone")); break;
                    case "date_format": set(s, r, "date_format", req.get("format_type")); break;
                    case "video_freq": set(s, r, "video_freq", req.get("state")); break;
                    case "tamper_sw_set": set(s, r, "tamper_sw", req.get("state")); break;
                    case "video_switch": set(s, r, "video_mode", req.get("video_mode")); break;
                    case "ring_index_set": set(s, r, "ring_index", req.get("ring_index")); break;
                    case "voice_message_set": set(s, r, "voice_time", req.get("voice_time")); break;
                    case "voice_message_data": voice(gid, req, r); break;
                    case "pir_sensor_switch":
                        set(s, r, "pir_sn_mode", req.get("state"));
                        for (String k : new String[]{"pir_tm_state", "pir_start_tm", "pir_end_tm", "pir_sensitivity"}) {
                            set(s, r, k, req.get(k));
                        }
                        break;
                    case "wifi_scan": r.put("scan_result_array", scan()); break;
                    case "wifi_config": set(s, r, "ssid", req.get("ssid")); break;
                    case "fw_up": update(gid, req.getString("fw_url")); break;
                    default: r.put("status", "FAIL");
                }
            }
            DeviceBridge.response(gid, r);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The voice message the doorbell keeps (null: none). */
    public static synchronized byte[] voiceMessage(String gid) {
        return VOICE.get(gid);
    }

    private static void voice(String gid, JSONObject req, JSONObject reply) throws JSONException {
        byte[] data = Base64.getDecoder().decode(req.getString("data"));
        int sum = 0;
        for (byte b : data) sum += b & 0xff;
        if (!VOICE_IN.containsKey(gid)) VOICE_IN.put(gid, new ByteArrayOutputStream());
        ByteArrayOutputStream in = VOICE_IN.get(gid);
        if (in == null || data.length != req.getInt("data_size") || sum != req.getInt("check_sum")) {
            VOICE_IN.put(gid, in = null);
            reply.put("status", "FAIL");
        } else {
            in.write(data, 0, data.length);
        }
        if (req.getInt("finish") == 1) {
            VOICE_IN.remove(gid);
            if (in != null) VOICE.put(gid, in.toByteArray());
            System.out.println("[wdb70 " + gid + "] voice message " + (in != null ? "kept, " + in.size() + " bytes" : "refused"));
        }
    }

    private static void set(JSONObject state, JSONObject reply, String key, Object value) throws JSONException {
        state.put(key, String.valueOf(value));
        reply.put(key, String.valueOf(value));
    }

    private static JSONArray scan() throws JSONException {
        JSONArray a = new JSONArray();
        for (String[] n : NETWORKS) a.put(new JSONObject().put("ssid", n[0]).put("rssi", n[1]).put("auth_mode", n[2]));
        return a;
    }

    /** Downloads (progress reports), installs, restarts (offline, online) with the version the url names (...-1.8.5.bin). */
    private static void update(final String gid, String url) {
        final String version = url.substring(url.lastIndexOf('-') + 1).replace(".bin", "");
        int[] steps = {30, 70, 100};
        for (int i = 0; i < steps.length; i++) {
            final String p = String.valueOf(steps[i]);
            BROKER.schedule(() -> progress(gid, "1", p, null), 500L * (i + 1), TimeUnit.MILLISECONDS);
        }
        BROKER.schedule(() -> DeviceBridge.report(gid, "111", "{\"msg\":\"online\",\"param\":\"0\"}"), 2000, TimeUnit.MILLISECONDS);
        BROKER.schedule(() -> progress(gid, "0", "0", version), 3000, TimeUnit.MILLISECONDS);
        BROKER.schedule(() -> online(gid), 3500, TimeUnit.MILLISECONDS);
    }

    private static void progress(String gid, String inProgress, String percentage, String version) {
        JSONObject r = new JSONObject();
        try {
            synchronized (Wdb70Device.class) {
                JSONObject s = state(gid);
                set(s, r, "fw_dl_inprogress", inProgress);
                set(s, r, "fw_dl_percentage", percentage);
                if (version != null) set(s, r, "fw_version", version);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        DeviceBridge.response(gid, r);
    }

    @Override
    public int call(String gid, String name, Object... args) {
        try {
            switch (name) {
                case "avConnect": // the P2P session is up
                    DeviceBridge.p2p(20, gid);
                    return 0;
                case "avStartLive": // the picture is playing
                    DeviceBridge.video(2, 0);
                    return 0;
                case "avAnswer": // 1 takes the call, 0 hangs up: nothing to report
                    return 0;
                case "avSnapshot":
                    DeviceBridge.image(picture());
                    return 0;
                case "onSnapshot": // the player saves the picture it shows
                    java.nio.file.Files.write(java.nio.file.Paths.get((String) args[0]), picture());
                    return 0;
                case "onStartRecordMP4": // and a recording of it
                    java.nio.file.Files.write(java.nio.file.Paths.get((String) args[0]), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
                    return 0;
                case "avGetWifiAndSetTimeZone": // over the hotspot: its id and the networks it sees
                    synchronized (Wdb70Device.class) {
                        state(gid).put("tz_name", String.valueOf(args[1]));
                    }
                    DeviceBridge.p2p(10, new JSONObject().put("message", new JSONObject().put("response",
                            new JSONObject().put("device_id", gid).put("scan_result_array", scan()))).toString());
                    return 0;
                case "avGetPasswdFetch": // the key the account adds it with
                    DeviceBridge.p2p(10, "{\"message\":{\"response\":{\"passwd\":\"k/" + gid.substring(gid.length() - 4) + "\"}}}");
                    return 0;
                case "avSetWifi": // joins that network and closes its hotspot
                    synchronized (Wdb70Device.class) {
                        state(gid).put("ssid", String.valueOf(args[1]));
                    }
                    DeviceBridge.hotspot(null);
                    return 0;
                default:
                    return -1;
            }
        } catch (JSONException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 4:3 still from the doorbell's camera (a flat colour: no camera here). */
    private static byte[] picture() {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x3a6ea5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
