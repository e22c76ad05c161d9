/*
 * Plain stand-in for the WDB80 video doorbell (gids 000p...), for running the app on this machine.
 * The app reaches it as it reaches the real doorbell: its MQTT channel and P2P session through the
 * native stand-in (DeviceBridge) and, while pairing, the phone's AP configuration or its hotspot.
 * It keeps its settings per gid, reports itself online with them when the app connects, answers
 * each "video" request with its new state, and rings (event 35) when a user asks it to:
 * Wdb80Device.ring(gid), or once -Dwdb80.ring=SECONDS after the app first connects to it.
 * No video (a P2P session reports "connected" and a snapshot is a flat picture), no radio.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class Wdb80Device implements DeviceBridge.Device {

    /** Networks the doorbell sees: ssid, rssi, auth_mode. */
    static final String[][] NETWORKS = {{"Home-2G", "-45", "WPA2"}, {"Guest", "-70", "OPEN"}};
    private static final Map<String, JSONObject> STATES = new LinkedHashMap<>();
    private static final Set<String> RUNG = new HashSet<>();
    /** Whether the phone's setup TCP link to the doorbell is open. */
    private static volatile boolean linked;
    private static final ScheduledExecutorService BROKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "wdb80");
        t.setDaemon(true);
        return t;
    });

    /** The doorbell's settings as it reports them (keys the app caches as gid+key). */
    static synchronized JSONObject state(String gid) {
        JSONObject s = STATES.get(gid);
        if (s == null) {
            try {
                s = new JSONObject("{\"fw_version\":\"2.1.0\",\"fw_time\":\"2301150930\",\"power_value\":\"90\",\"rssi\":\"-52\","
                        + "\"tz_name\":\"Europe/Berlin\",\"date_format\":\"0\",\"ssid\":\"Home-2G\",\"sleep\":\"0\","
                        + "\"ext_dr_vol\":\"2\",\"ext_dr_tone\":\"0\",\"ext_dr_light_alert\":\"1\",\"ext_dr_dndst_en\":\"0\","
                        + "\"ext_dr_dndst_week\":\"62\",\"ext_dr_dndst_begin\":\"2200\",\"ext_dr_dndst_end\":\"700\","
                        + "\"fw_dl_inprogress\":\"0\",\"fw_dl_percentage\":\"0\"}")
                        .put("name", "Doorbell " + gid.substring(gid.length() - 4).toUpperCase(Locale.ROOT));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            STATES.put(gid, s);
        }
        return s;
    }

    /** The doorbell's button is pressed: it sends the call alarm (event 35), with its name and zone, to the app. */
    public static void ring(String gid) {
        try {
            JSONObject s;
            synchronized (Wdb80Device.class) {
                s = new JSONObject(state(gid).toString());
            }
            TimeZone zone = TimeZone.getTimeZone(s.getString("tz_name"));
            int min = Math.abs(zone.getRawOffset()) / 60000;
            String offset = String.format(Locale.ROOT, "%s%02d:%02d", zone.getRawOffset() < 0 ? "-" : "+", min / 60, min % 60);
            DeviceBridge.report(gid, "101", new JSONObject().put("deviceID", gid).put("itemEvent", "35").put("itemID", "1")
                    .put("itemName", s.getString("name")).put("alarmType", "1").put("timeZone", offset)
                    .put("dst", zone.inDaylightTime(new Date()) ? "1" : "0").put("timeStamp", System.currentTimeMillis() / 1000).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new doorbell gid is put in pairing mode: it listens for the phone's AP configuration (FunSDK). */
    public static void openPairing(String gid) {
        synchronized (Wdb80Device.class) {
            STATES.remove(gid);
        }
        DeviceBridge.hotspot(gid);
    }

    /** Until the app broadcasts its AP configuration: then the doorbell joins that network and announces itself. */
    private static void listen(String gid) {
        String[] ap = com.lib.FunSDK.getApConfig();
        if (ap == null) {
            BROKER.schedule(() -> listen(gid), 200, TimeUnit.MILLISECONDS);
            return;
        }
        synchronized (Wdb80Device.class) {
            try {
                state(gid).put("ssid", ap[0]);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        DeviceBridge.p2p(100, "localhost"); // its address on that network
    }

    /** A request over the setup TCP link: passwd_fetch gets its key and id; the rest are kept. */
    private static void tcp(String gid, String msg) throws JSONException {
        JSONObject req = new JSONObject(msg).getJSONObject("message").getJSONObject("request");
        String action = req.getString("action");
        if ("passwd_fetch".equals(action)) {
            DeviceBridge.p2p(10, new JSONObject().put("message", new JSONObject().put("response",
                    new JSONObject().put("passwd", "k/" + gid.substring(gid.length() - 4)).put("uid", gid))).toString());
        } else if ("timezone_set".equals(action)) {
            synchronized (Wdb80Device.class) {
                state(gid).put("tz_name", req.optString("timezone"));
            }
        }
    }

    @Override
    public void connected(final String gid) {
        BROKER.schedule(() -> online(gid), 300, TimeUnit.MILLISECONDS);
        String ring = System.getProperty("wdb80.ring");
        synchronized (RUNG) {
            if (ring != null && RUNG.add(gid)) BROKER.schedule(() -> ring(gid), Long.parseLong(ring), TimeUnit.SECONDS);
        }
    }

    private static void online(String gid) {
        DeviceBridge.report(gid, "111", "{\"msg\":\"online\",\"param\":\"1\"}");
        settings(gid);
    }

    @Override
    public void found(String gid) {
        settings(gid);
    }

    /** Its settings, as it answers the app's connection and a LAN scan. */
    private static void settings(String gid) {
        try {
            JSONObject s;
            synchronized (Wdb80Device.class) {
                s = new JSONObject(state(gid).toString());
            }
            DeviceBridge.response(gid, s.put("dev_sec", clock(s)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Its clock (dev_sec, seconds): it runs on its own zone's wall time. */
    private static String clock(JSONObject state) throws JSONException {
        long now = System.currentTimeMillis();
        return String.valueOf((now + TimeZone.getTimeZone(state.getString("tz_name")).getOffset(now)) / 1000);
    }

    @Override
    public void command(String gid, String msg) {
        try {
            JSONObject req = new JSONObject(msg).getJSONObject("message").getJSONObject("request");
            String action = req.getString("action");
            JSONObject r = new JSONObject().put("action", action).put("status", "OK");
            synchronized (Wdb80Device.class) {
                JSONObject s = state(gid);
                switch (action) {
                    case "set_ext_dr_vol": set(s, r, "ext_dr_vol", req.get("vol")); break;
                    case "set_ext_dr_tone": set(s, r, "ext_dr_tone", req.get("tone")); break;
                    case "set_ext_dr_light_alert": set(s, r, "ext_dr_light_alert", req.get("en")); break;
                    case "set_ext_dr_dndst":
                        for (String key : new String[]{"en", "week", "begin", "end"}) {
                            set(s, r, "ext_dr_dndst_" + key, req.get(key));
                        }
                        break;
                    case "timezone_set": set(s, r, "tz_name", req.opt("timezone")); r.put("dev_sec", clock(s)); break;
                    case "date_format": set(s, r, "date_format", req.opt("format_type")); break;
                    case "wifi_scan": r.put("scan_result_array", scan()); break;
                    case "wifi_config": // it joins that network and comes back online on it
                        set(s, r, "ssid", req.get("ssid"));
                        BROKER.schedule(() -> online(gid), 1000, TimeUnit.MILLISECONDS);
                        break;
                    case "set_enter": case "set_exit": case "shutdown": case "server_set": break;
                    case "recovery": // factory settings (its firmware stays), then it restarts
                        String fw = s.getString("fw_version");
                        STATES.remove(gid);
                        state(gid).put("fw_version", fw);
                        BROKER.schedule(() -> online(gid), 1000, TimeUnit.MILLISECONDS);
                        break;
                    case "fw_up": update(gid, req.optString("fw_url")); break;
                    default: r.put("status", "FAIL");
                }
            }
            DeviceBridge.response(gid, r);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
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

    /** Downloads (progress reports), installs, restarts with the version the url names (...-2.2.1.bin). */
    private static void update(final String gid, String url) {
        final String version = url.substring(url.lastIndexOf('-') + 1).replace(".bin", "");
        int[] steps = {30, 70, 100};
        for (int i = 0; i < steps.length; i++) {
            final String p = String.valueOf(steps[i]);
            BROKER.schedule(() -> progress(gid, "1", p, null), 1000L * (i + 1), TimeUnit.MILLISECONDS);
        }
        BROKER.schedule(() -> progress(gid, "0", "0", version), 4000, TimeUnit.MILLISECONDS);
        BROKER.schedule(() -> online(gid), 4500, TimeUnit.MILLISECONDS);
    }

    private static void progress(String gid, String inProgress, String percentage, String version) {
        JSONObject r = new JSONObject();
        try {
            synchronized (Wdb80Device.class) {
                JSONObject s = state(gid);
                set(s, r, "fw_dl_inprogress", inProgress);
                set(s, r, "fw_dl_percentage", percentage);
                if (version != null && !version.isEmpty()) set(s, r, "fw_version", version);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        DeviceBridge.response(gid, r);
    }

    @Override
    public int call(String gid, String name, Object... args) {
        switch (name) {
            case "avConnect": // the P2P session is up
                DeviceBridge.p2p(20, gid);
                return 0;
            case "avStartLive":
                DeviceBridge.video(2, 0);
                return 0;
            case "avAnswer": // 1 takes the call, 0 hangs up
                return 0;
            case "creatUdpSocket":
                return 0;
            case "creatTcpSocket":
                linked = true;
                return 0;
            case "closeTcpSockt": // the app is done with the setup link: the doorbell leaves setup
                if (linked) {
                    linked = false;
                    DeviceBridge.hotspot(null);
                }
                return 0;
            case "startUdpRecv":
                listen(gid);
                return 0;
            case "sendTcpMsg":
                try {
                    tcp(gid, (String) args[0]);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return 0;
            case "avGetWifiAndSetTimeZone": // over its hotspot (AP mode): its id and the networks it sees
                try {
                    synchronized (Wdb80Device.class) {
                        state(gid).put("tz_name", String.valueOf(args[1]));
                    }
                    DeviceBridge.p2p(10, new JSONObject().put("message", new JSONObject().put("response",
                            new JSONObject().put("device_id", gid).put("scan_result_array", scan()))).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return 0;
            case "avGetPasswdFetch": // the key the account adds it with
                DeviceBridge.p2p(10, "{\"message\":{\"response\":{\"passwd\":\"k/" + gid.substring(gid.length() - 4) + "\"}}}");
                return 0;
            case "avSetWifi": // joins that network and closes its hotspot
                synchronized (Wdb80Device.class) {
                    try {
                        state(gid).put("ssid", String.valueOf(args[1]));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                DeviceBridge.hotspot(null);
                return 0;
            case "avSnapshot": // a still from its camera (a flat colour: no camera here)
                BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(img, "png", out);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                DeviceBridge.image(out.toByteArray());
                return 0;
            default:
                return -1;
        }
    }
}
