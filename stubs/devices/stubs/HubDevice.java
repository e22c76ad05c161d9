/*
 * Plain stand-in for the AW1S alarm hub (gids 0000...), for running the app on this machine. The app
 * reaches it as it reaches the real hub, through the native library's MQTT channel (DeviceBridge).
 * It keeps its settings, accessories, history and Wi-Fi in memory and answers each command with the
 * messages the hub screens parse; its history is what it saw (mode changes, SOS alarms), none at first.
 * HubHotspot is its hotspot for pairing. No radio, no sensors.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class HubDevice implements DeviceBridge.Device {

    /** Wi-Fi networks around the hub: ssid, rssi, authmode, key; the last one hides its name. */
    static final String[][] NETWORKS = {{"Home-2G", "-45", "4", "home1234"}, {"Guest", "-60", "0", ""},
            {"Office", "-72", "3", "office99"}, {"Attic", "-80", "4", "attic123"}};
    private static final int PAGE = 2;           // accessories in one 1004 reply
    private static final int HISTORY_PAGE = 10;  // records in one 1005 reply
    private static final String[] SETTINGS = {"mode", "tm_fm", "rf_cmd", "InSiren", "WSiren", "SysPara", "timer"};
    private static final Map<String, Hub> HUBS = new HashMap<>();
    // the broker hands the hub's retained online report to a new subscription a moment later
    private static final ScheduledExecutorService BROKER = Executors.newSingleThreadScheduledExecutor();

    /** One hub: its 1001 state, accessories (oldest first) and history (newest first). */
    private static final class Hub {
        final JSONObject state = new JSONObject();
        final List<JSONObject> sensors = new ArrayList<>(), remotes = new ArrayList<>(), records = new ArrayList<>();
        int nextPid = 1;
    }

    /** The hub gid on network ssid: made as it leaves the factory, with no history yet. */
    static synchronized void joined(String gid, String ssid) throws JSONException {
        hub(gid, ssid).state.put("ssid", ssid);
    }

    private static Hub hub(String gid, String ssid) {
        Hub h = HUBS.get(gid);
        if (h != null) return h;
        h = new Hub();
        try {
            h.state.put("mode", "disarm").put("sos_status", "0").put("alarm_status", "0").put("hub_state", "0")
                    .put("fw_ver", "v1.0.5").put("ssid", ssid).put("tm_fm", "0").put("tz_name", "Europe/Berlin")
                    .put("rf_cmd", "1")
                    .put("InSiren", new JSONObject("{\"en\":1,\"vol\":1,\"tone\":1,\"time\":3}"))
                    .put("WSiren", new JSONObject("{\"time\":5,\"tone\":1}"))
                    .put("SysPara", new JSONObject("{\"in\":30,\"out\":30,\"in_tone\":1,\"out_tone\":0}"))
                    .put("timer", new JSONArray("[{\"time\":2200,\"cycle\":127,\"action\":\"arm\",\"en\":1},"
                            + "{\"time\":700,\"cycle\":62,\"action\":\"disarm\",\"en\":1}]"));
            for (int i = 0; i < 4; i++) h.state.getJSONArray("timer").put(new JSONObject("{\"time\":0,\"cycle\":0,\"action\":\"disarm\",\"en\":0}"));
            for (int i = 0; i < 3; i++) learn(h, false);
            h.sensors.get(2).put("modify", 0).put("attr", 0);
            learn(h, true).put("sos_sw", 1);
            learn(h, true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HUBS.put(gid, h);
        return h;
    }

    private static JSONObject learn(Hub h, boolean remote) throws JSONException {
        int pid = h.nextPid++;
        JSONObject p = new JSONObject().put("pid", pid).put("name_change", 0);
        if (remote) {
            h.remotes.add(p.put("name", "Remote Control " + (h.remotes.size() + 1)).put("sos_sw", 0));
        } else {
            h.sensors.add(p.put("name", "Detector " + pid).put("attr", 1).put("modify", 1));
        }
        return p;
    }

    private static void record(Hub h, long time, int aType, String text, String user, String zone) throws JSONException {
        h.records.add(0, new JSONObject().put("typ", 11).put("a_type", aType).put("text", text).put("text_change", 0)
                .put("trig_type", 0).put("time", time).put("dst", 0).put("timezone", zone).put("pid", 0).put("user", user));
    }

    @Override
    public void connected(final String gid) {
        BROKER.schedule(() -> {
            synchronized (HubDevice.class) {
                if (!HUBS.containsKey(gid) && gid.equals(HubHotspot.UID)) return; // not on a network yet
                JSONObject state = hub(gid, NETWORKS[0][0]).state;
                DeviceBridge.report(gid, "100", "{\"msg\":\"online\",\"param\":\"1\"}");
                report(gid, 1001, state);
            }
        }, 1, TimeUnit.SECONDS);
    }

    @Override
    public void found(String gid) {
        synchronized (HubDevice.class) {
            if (!HUBS.containsKey(gid) && gid.equals(HubHotspot.UID)) return; // not on a network yet
            report(gid, 1001, hub(gid, NETWORKS[0][0]).state);
        }
    }

    @Override
    public void command(String gid, String message) {
        try {
            JSONObject c = new JSONObject(message);
            synchronized (HubDevice.class) {
                answer(gid, hub(gid, NETWORKS[0][0]), c.getInt("cmd"), c.getJSONObject("msg"));
            }
        } catch (JSONException e) {
            // not a command the hub knows: no answer
        }
    }

    private static void answer(String gid, Hub h, int cmd, JSONObject m) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        String zone = m.optString("time_zone", offset(h.state.getString("tz_name")));
        switch (cmd) {
            case 1004: { // accessory list, one page
                boolean remote = "remote".equals(m.getString("dev_type"));
                List<JSONObject> all = remote ? h.remotes : h.sensors;
                int from = Math.min(all.size(), (m.getInt("page") - 1) * PAGE), to = Math.min(all.size(), from + PAGE);
                report(gid, 1004, new JSONObject().put("dev_type", m.getString("dev_type")).put("parts_num", String.valueOf(to - from))
                        .put("finish", to == all.size() ? "1" : "0").put(remote ? "remotes_data" : "parts_data", new JSONArray(all.subList(from, to))));
                break;
            }
            case 1005: { // history: one page, or a period
                boolean alarms = "alarm".equals(m.optString("action"));
                JSONObject period = m.optJSONObject("period");
                JSONArray page = new JSONArray();
                int skip = (m.optInt("his_index", 1) - 1) * HISTORY_PAGE;
                for (JSONObject r : h.records) {
                    long t = r.getLong("time");
                    if (alarms && r.getInt("a_type") > 11 || period != null && (t < period.getLong("start") || t > period.getLong("end"))) continue;
                    if (period == null && (skip-- > 0 || page.length() == HISTORY_PAGE)) continue;
                    page.put(r);
                }
                report(gid, 1005, new JSONObject().put("his_data", page));
                break;
            }
            case 1008: { // Wi-Fi scan
                JSONArray aps = new JSONArray();
                for (int i = 0; i < NETWORKS.length - 1; i++) aps.put(ap(i));
                report(gid, 1008, new JSONObject().put("ap_ssid", aps));
                break;
            }
            case 2000: { // settings
                for (String key : SETTINGS) if (m.has(key)) h.state.put(key, m.get(key));
                if (m.has("mode")) {
                    String mode = m.getString("mode");
                    int event = mode.equals("disarm") ? 12 : mode.equals("arm") ? 13 : 14;
                    if (event == 12) h.state.put("alarm_status", "0").put("sos_status", "0");
                    record(h, now, event, m.optString("nickname"), m.optString("usr"), zone);
                    alarm(gid, event, m.optString("nickname"), m.optString("usr"), now, zone);
                }
                report(gid, 1001, h.state);
                break;
            }
            case 2002: { // actions
                String result = "success";
                JSONObject up = m.optJSONObject("upgrade"), ap = m.optJSONObject("ap_set");
                if (m.optInt("sos_alarm") == 1) {
                    h.state.put("sos_status", "1").put("alarm_status", "1");
                    record(h, now, 11, m.optString("nickname"), m.optString("usr"), zone);
                    alarm(gid, 11, m.optString("nickname"), m.optString("usr"), now, zone);
                } else if (m.has("sos_alarm")) {
                    h.state.put("sos_status", "0").put("alarm_status", "0");
                }
                if (up != null && up.optInt("tz_up") == 1) h.state.put("tz_name", up.getString("tz_name"));
                if (ap != null && fits(ap.getString("ssid"), ap.optString("key"))) h.state.put("ssid", ap.getString("ssid"));
                else if (ap != null) result = "fail";
                report(gid, 2002, new JSONObject().put("result", result));
                if (m.optInt("testmod") == 1 && !h.sensors.isEmpty()) { // the user sets off the first detector
                    // In this stub the test report always names the first detector and gives a
                    // fixed signal of "4". A real hub reports whichever accessory was actually set
                    // off and the signal it received.
                    report(gid, 1010, new JSONObject().put("test_msg", new JSONObject().put("name", h.sensors.get(0).getString("name")).put("signal", "4")));
                }
                if (up != null && up.optInt("fw_up") == 1) {
                    String url = up.getString("fw_url");
                    // This stub takes the new version only from the file name in the url and
                    // reports it at once, fetching nothing. A real hub downloads and installs the
                    // image before its version changes.
                    h.state.put("fw_ver", "v" + url.substring(url.lastIndexOf('-') + 1, url.lastIndexOf(".bin")));
                    report(gid, 1001, new JSONObject(h.state.toString()).put("ota_up", 3));
                } else {
                    report(gid, 1001, h.state);
                }
                break;
            }
            case 2003: // learn an accessory (action 1); the user then sets off a new detector
                if (m.getInt("action") == 1) {
                    // This stub adds the new detector as soon as the command arrives. A real hub
                    // can report a new part only after an accessory has sent it a signal.
                    report(gid, 2003, new JSONObject().put("result", "success").put("remote", 0).put("new_part", learn(h, false)));
                }
                break;
            case 2004: { // delete accessories
                JSONArray ids = m.getJSONArray("parts_id");
                boolean found = false;
                for (int i = 0; i < ids.length(); i++) found |= remove(h, ids.getJSONObject(i).getInt("pid")) != null;
                report(gid, 2004, new JSONObject().put("result", found ? "success" : "fail"));
                break;
            }
            case 2005: { // rename, zone type, SOS switch
                JSONArray parts = m.getJSONArray("parts_data");
                for (int i = 0; i < parts.length(); i++) {
                    JSONObject in = parts.getJSONObject(i), p = find(h, in.getInt("pid"));
                    if (p == null) continue;
                    if (!p.getString("name").equals(in.getString("name"))) p.put("name", in.getString("name")).put("name_change", 1);
                    if (in.has("attr") && h.sensors.contains(p)) p.put("attr", in.getInt("attr"));
                    if (in.has("sos_sw") && h.remotes.contains(p)) p.put("sos_sw", in.getInt("sos_sw"));
                }
                report(gid, 2005, new JSONObject().put("result", "success"));
                break;
            }
            default:
                break;
        }
    }

    /** The hub's own zone now, "+HH:MM", for what the app's command does not date itself. */
    private static String offset(String tzName) {
        int min = java.util.TimeZone.getTimeZone(tzName).getOffset(System.currentTimeMillis()) / 60000;
        return String.format("%s%02d:%02d", min < 0 ? "-" : "+", Math.abs(min) / 60, Math.abs(min) % 60);
    }

    static JSONObject ap(int i) throws JSONException {
        return new JSONObject().put("ssid", NETWORKS[i][0]).put("rssi", Integer.parseInt(NETWORKS[i][1]))
                .put("authmode", Integer.parseInt(NETWORKS[i][2]));
    }

    /** Whether the hub can join ssid with key (open networks take any key). */
    static boolean fits(String ssid, String key) {
        for (String[] n : NETWORKS) if (n[0].equals(ssid) && (n[2].equals("0") || n[3].equals(key))) return true;
        return false;
    }

    private static JSONObject find(Hub h, int pid) throws JSONException {
        for (List<JSONObject> l : List.of(h.sensors, h.remotes)) for (JSONObject p : l) if (p.getInt("pid") == pid) return p;
        return null;
    }

    private static JSONObject remove(Hub h, int pid) throws JSONException {
        JSONObject p = find(h, pid);
        if (p != null && !h.sensors.remove(p)) h.remotes.remove(p);
        return p;
    }

    /** An alarm-channel push (topic kind 101), in the shape of the app's alarm popups. */
    private static void alarm(String gid, int event, String name, String usr, long time, String zone) throws JSONException {
        DeviceBridge.report(gid, "101", new JSONObject().put("deviceID", gid).put("itemEvent", String.valueOf(event))
                .put("itemName", name).put("itemID", "0").put("usr", usr).put("timeStamp", time).put("timeZone", zone)
                .put("dst", "0").toString());
    }

    private static void report(String gid, int cmd, JSONObject msg) {
        try {
            DeviceBridge.report(gid, "100", new JSONObject().put("cmd", cmd).put("msg", msg).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
