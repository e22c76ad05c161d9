/*
 * Plain stand-in for the IP116S camera (gids 0001...), for running the app on this machine. The app
 * reaches it as it reaches the real camera: its MQTT channel and P2P session through the native
 * stand-in (DeviceBridge) and, while it is being added, its hotspot ("WiFi Cam ..."), where the
 * wizard calls avGetWifiAndSetTimeZone / avGetPasswdFetch / avSetWifi. It keeps per gid its settings,
 * its SD card (alarm clips and recorded minutes) and its Wi-Fi, reports itself online with its
 * settings when the app connects, and answers each command with its new state.
 * No video (a P2P session reports "playing" only; snapshots and clips are a flat picture), no radio.
 */
package stubs;

import com.base.jninative.NativeAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class CameraDevice implements DeviceBridge.Device {

    /** SSID prefix of the hotspot a camera opens while it waits to be added. */
    public static final String HOTSPOT = "WiFi Cam";
    /** Networks the camera sees: ssid, rssi (0..100), auth_mode, key. */
    static final String[][] NETWORKS = {{"Home-2G", "82", "WPA2", "home1234"}, {"Guest", "55", "NONE", ""},
            {"Garage", "30", "WPA2", "garage99"}};
    private static final int PAGE = 10;              // alarms in one history page
    private static final Map<String, Camera> CAMERAS = new HashMap<>();
    private static final ScheduledExecutorService BROKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "camera");
        t.setDaemon(true);
        return t;
    });

    /** One camera: settings as it reports them, SD alarms (newest first), recorded minutes (epoch s -> 0 plain, 1 alarm). */
    private static final class Camera {
        final JSONObject state;
        final List<JSONObject> alarms = new ArrayList<>();
        final TreeMap<Long, Integer> sd = new TreeMap<>();
        boolean joined = true, muted = true, talking, paused;
        String recording;
        long playingFrom, playingAt, playingTo; // SD playback (epoch s): where it started, where it is, where it ends
        int speed = 1, session;                 // its speed (1, 2, 4) and number (a new playback or a stop ends the old)

        Camera(long now) throws JSONException {
            state = new JSONObject("{\"fw_version\":\"3.0.0\",\"rssi\":\"72\",\"ssid\":\"Home-2G\",\"timezone\":\"Europe/Berlin\","
                    + "\"date_format\":\"0\",\"video_mode\":\"1\",\"video_freq\":\"0\",\"mirror_state\":\"0\",\"flip_state\":\"0\","
                    + "\"priv_mode\":\"0\",\"priv_on_sec\":\"0\",\"pir_sn_mode\":\"1\",\"pir_sensitivity\":\"1\",\"pir_tm_state\":\"0\","
                    + "\"pir_start_tm\":\"800\",\"pir_end_tm\":\"2000\",\"motion_region_array\":[],\"sd_card_state\":\"1\","
                    + "\"sd_card_cap\":\"32000000000\",\"sd_card_rest\":\"24000000000\",\"sd_record_round\":\"1\","
                    + "\"fw_dl_inprogress\":\"0\",\"fw_dl_percentage\":\"0\"}");
            long day = now / 86400 * 86400 - 2 * 86400;  // from the UTC midnight 2 days ago on, every minute is recorded
            for (long t = day; t <= now; t += 60) sd.put(t, 0);
            for (int i = 1; i <= 12; i++) {      // a motion clip every 2 hours, every third without video
                long t = now - i * 7200L;
                alarms.add(alarm(i, t, i % 3 == 0 ? 0 : 30));
                sd.put(t / 60 * 60, 1);
            }
        }

        /** An SD alarm record at t (epoch s), dated in the camera's own time zone. */
        JSONObject alarm(int index, long t, int offset) throws JSONException {
            TimeZone tz = zone();
            int min = tz.getRawOffset() / 60000;
            return new JSONObject().put("index", index).put("zone_dst", tz.inDaylightTime(new Date(t * 1000)) ? 1 : 0)
                    .put("zone_hour", min / 60).put("zone_minute", Math.abs(min % 60)).put("rec_time", t).put("rec_state", 1)
                    .put("rec_offset", offset);
        }

        /** An SD time as the camera's clock shows it, written as if that clock were UTC (how the SD timeline counts). */
        long clock(long t) {
            return t + zone().getOffset(t * 1000) / 1000;
        }

        /** The instant of such a clock time. */
        long instant(long clock) {
            return java.time.LocalDateTime.ofEpochSecond(clock, 0, java.time.ZoneOffset.UTC).atZone(zone().toZoneId()).toEpochSecond();
        }

        /** Its time zone as set from the app (a zone id such as "Europe/Berlin"). */
        TimeZone zone() {
            return TimeZone.getTimeZone(state.optString("timezone"));
        }
    }

    private static Camera camera(String gid) {
        Camera c = CAMERAS.get(gid);
        if (c == null) {
            try {
                CAMERAS.put(gid, c = new Camera(System.currentTimeMillis() / 1000));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return c;
    }

    /** A new camera gid leaves the factory and opens its hotspot (the phone still has to join it). */
    public static void openHotspot(String gid) {
        synchronized (CameraDevice.class) {
            CAMERAS.remove(gid);
            Camera c = camera(gid);
            c.joined = false;
            c.alarms.clear();
            c.sd.clear();
        }
        DeviceBridge.hotspot(gid);
    }

    /** The camera sees motion: it records the clip on its SD card and sends the alarm (event 30) to the app. */
    public static void motion(String gid) {
        long t = System.currentTimeMillis() / 1000;
        String zone, dst; // its own time zone: standard offset, and 1 while daylight saving time is on
        try {
            synchronized (CameraDevice.class) {
                Camera c = camera(gid);
                JSONObject a = c.alarm(c.alarms.size() + 1, t, 30);
                c.alarms.add(0, a);
                c.sd.put(t / 60 * 60, 1);
                zone = String.format("%s%02d:%02d", a.getInt("zone_hour") < 0 ? "-" : "+", Math.abs(a.getInt("zone_hour")), a.getInt("zone_minute"));
                dst = a.getString("zone_dst");
            }
            DeviceBridge.report(gid, "101", new JSONObject().put("deviceID", gid).put("itemEvent", "30").put("itemID", "1")
                    .put("itemName", "Camera").put("timeZone", zone).put("dst", dst).put("timeStamp", t).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the app has the camera's microphone open (talk) / its sound muted. */
    public static synchronized boolean talking(String gid) {
        return camera(gid).talking;
    }

    public static synchronized boolean muted(String gid) {
        return camera(gid).muted;
    }

    /** Where the SD-card playback the app asked for last starts (epoch s). */
    public static synchronized long playingFrom(String gid) {
        return camera(gid).playingFrom;
    }

    /** Where the SD-card playback is now (epoch s), its speed, and whether it is paused. */
    public static synchronized long playingAt(String gid) {
        return camera(gid).playingAt;
    }

    public static synchronized int speed(String gid) {
        return camera(gid).speed;
    }

    public static synchronized boolean paused(String gid) {
        return camera(gid).paused;
    }

    @Override
    public void connected(final String gid) {
        BROKER.schedule(() -> {
            synchronized (CameraDevice.class) {
                if (!camera(gid).joined) return; // still in its hotspot: not on the broker
            }
            online(gid, "1");
        }, 300, TimeUnit.MILLISECONDS);
    }

    /** The online message, then (when online) the settings as a get_device_info reply. */
    private static void online(String gid, String param) {
        DeviceBridge.report(gid, "111", "{\"msg\":\"online\",\"param\":\"" + param + "\"}");
        if (param.equals("1")) found(gid, true);
    }

    @Override
    public void found(String gid) {
        found(gid, false);
    }

    /** Its settings as a get_device_info reply, when it is on a network (or just came online). */
    private static void found(String gid, boolean online) {
        try {
            synchronized (CameraDevice.class) {
                if (online || camera(gid).joined) {
                    DeviceBridge.response(gid, new JSONObject(camera(gid).state.toString()).put("action", "get_device_info").put("result", "OK"));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void command(String gid, String msg) {
        try {
            JSONObject req = new JSONObject(msg).getJSONObject("message").getJSONObject("request");
            String action = req.getString("action");
            JSONObject r = new JSONObject().put("action", action).put("result", "OK");
            synchronized (CameraDevice.class) {
                Camera c = camera(gid);
                JSONObject s = c.state;
                switch (action) {
                    case "get_device_info":
                        for (java.util.Iterator<String> k = s.keys(); k.hasNext(); ) {
                            String key = k.next();
                            r.put(key, s.get(key));
                        }
                        break;
                    case "priv_mode":
                        set(s, r, "priv_mode", req.get("state"));
                        if (req.getInt("state") == 1) set(s, r, "priv_on_sec", System.currentTimeMillis() / 1000);
                        break;
                    case "video_switch": set(s, r, "video_mode", req.get("video_mode")); break;
                    case "video_freq": set(s, r, "video_freq", req.get("state")); break;
                    case "mirror_flip":
                        set(s, r, "mirror_state", req.get("mirror_state"));
                        set(s, r, "flip_state", req.get("flip_state"));
                        break;
                    case "timezone_set": set(s, r, "timezone", req.get("timezone")); break;
                    case "date_format": set(s, r, "date_format", req.get("format_type")); break;
                    case "sd_record_round": set(s, r, "sd_record_round", req.get("state")); break;
                    case "sd_format":
                        c.alarms.clear();
                        c.sd.clear();
                        set(s, r, "sd_card_rest", s.getString("sd_card_cap"));
                        break;
                    case "pir_sensor_switch":
                        set(s, r, "pir_sn_mode", req.get("state"));
                        for (String k : new String[]{"pir_tm_state", "pir_start_tm", "pir_end_tm", "pir_sensitivity"}) {
                            if (req.has(k)) set(s, r, k, req.get(k));
                        }
                        if (req.has("motion_region_array")) {
                            s.put("motion_region_array", req.getJSONArray("motion_region_array"));
                            r.put("motion_region_array", req.getJSONArray("motion_region_array"));
                        }
                        break;
                    case "wifi_scan": r.put("scan_result_array", scan()); break;
                    case "fw_up": update(gid, req.getString("fw_url")); break;
                    default: r.put("result", "FAIL");
                }
            }
            DeviceBridge.response(gid, r);
        } catch (JSONException e) {
            // a request it cannot read: no answer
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

    /** Whether the camera can join ssid with key (open networks take any key). */
    private static boolean fits(String ssid, String key) {
        for (String[] n : NETWORKS) if (n[0].equals(ssid) && (n[2].equals("NONE") || n[3].equals(key))) return true;
        return false;
    }

    /** Downloads (progress reports), installs, restarts (offline, online) with the version the url names (...-3.0.2.bin). */
    private static void update(final String gid, String url) {
        final String version = url.substring(url.lastIndexOf('-') + 1).replace(".bin", "");
        int[] steps = {30, 70, 100};
        for (int i = 0; i < steps.length; i++) {
            final String p = String.valueOf(steps[i]);
            BROKER.schedule(() -> progress(gid, "1", p, null), 500L * (i + 1), TimeUnit.MILLISECONDS);
        }
        BROKER.schedule(() -> online(gid, "0"), 2000, TimeUnit.MILLISECONDS);
        BROKER.schedule(() -> progress(gid, "0", "0", version), 3000, TimeUnit.MILLISECONDS);
        BROKER.schedule(() -> online(gid, "1"), 3500, TimeUnit.MILLISECONDS);
    }

    private static void progress(String gid, String inProgress, String percentage, String version) {
        JSONObject r = new JSONObject();
        try {
            synchronized (CameraDevice.class) {
                JSONObject s = camera(gid).state;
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
            synchronized (CameraDevice.class) {
                Camera c = camera(gid);
                switch (name) {
                    case "avConnect": // the P2P session is up
                        DeviceBridge.p2p(20, gid);
                        return 0;
                    case "avStartLive": // the picture is playing
                        DeviceBridge.video(2, 0);
                        return 0;
                    case "avStartPlayback": // from the SD card (args local, start, end; -1: the SD timeline's clock times): plays it to the end
                        boolean sd = (Integer) args[0] == -1;
                        c.playingFrom = c.playingAt = sd ? c.instant((Long) args[1]) : (Long) args[1];
                        c.playingTo = sd ? c.instant((Long) args[2]) : (Long) args[2];
                        c.speed = 1;
                        c.paused = false;
                        DeviceBridge.video(2, 0);
                        play(gid, ++c.session);
                        return 0;
                    case "avPlaybackQuick":
                        c.speed = (Integer) args[0];
                        return 0;
                    case "avPausePlayback":
                    case "avResumePlayback":
                        c.paused = name.equals("avPausePlayback");
                        return 0;
                    case "avSeekPlayback": // to a time of the recording: the player shows where it is at once
                        c.playingAt = Math.max(c.playingFrom, Math.min(c.playingTo, c.instant((Long) args[0])));
                        final int at = (int) ((c.playingAt - c.playingFrom) / 60);
                        BROKER.execute(() -> NativeAgent.getInstance().onPlaybackCallBack(at));
                        return 0;
                    case "avStop": // the player closes the session
                        c.session++;
                        return 0;
                    case "avNotificationHistory": // one page of the SD alarms, in a day range yyyymmdd (-1: all)
                        history(gid, c, (Integer) args[0], (Integer) args[1], (Integer) args[2]);
                        return 0;
                    case "avGetPlaybackTimeRange": { // the recorded minutes of one day yyyymmdd in its own zone, as its clock shows them
                        int d = (Integer) args[0];
                        java.time.LocalDate ld = java.time.LocalDate.of(d / 10000, d / 100 % 100, d % 100);
                        java.time.ZoneId z = c.zone().toZoneId();
                        final Map<Long, Integer> day = new TreeMap<>(c.sd.subMap(ld.atStartOfDay(z).toEpochSecond(), ld.plusDays(1).atStartOfDay(z).toEpochSecond()));
                        final int[] times = new int[day.size()], states = new int[day.size()];
                        int i = 0;
                        for (Map.Entry<Long, Integer> e : day.entrySet()) {
                            times[i] = (int) c.clock(e.getKey());
                            states[i++] = e.getValue();
                        }
                        BROKER.execute(() -> NativeAgent.getInstance().onPlayBackSdTimeCallBack(d, times.length, times, states));
                        return 0;
                    }
                    case "avGetWifiAndSetTimeZone": // over the hotspot: its id and the networks it sees
                        c.state.put("timezone", String.valueOf(args[1]));
                        DeviceBridge.p2p(10, new JSONObject().put("message", new JSONObject().put("response",
                                new JSONObject().put("device_id", gid).put("scan_result_array", scan()))).toString());
                        return 0;
                    case "avGetPasswdFetch": // the key the account adds it with
                        DeviceBridge.p2p(10, "{\"message\":{\"response\":{\"passwd\":\"c/" + gid.substring(gid.length() - 4) + "\"}}}");
                        return 0;
                    case "avSetWifi": { // (op, ssid, pwd, auth_mode, user): 0 joins from the hotspot, 1 changes network
                        String ssid = String.valueOf(args[1]);
                        boolean ok = fits(ssid, String.valueOf(args[2]));
                        if ((Integer) args[0] == 0) {
                            if (ok) {
                                c.joined = true;
                                c.state.put("ssid", ssid);
                                DeviceBridge.hotspot(null);
                            }
                        } else if (ok) { // confirms the network, leaves the old one, comes back on the new one
                            c.state.put("ssid", ssid);
                            final JSONObject r = new JSONObject().put("action", "wifi_config").put("result", "OK").put("ssid", ssid);
                            BROKER.schedule(() -> DeviceBridge.response(gid, r), 300, TimeUnit.MILLISECONDS);
                            BROKER.schedule(() -> online(gid, "0"), 1000, TimeUnit.MILLISECONDS);
                            BROKER.schedule(() -> online(gid, "1"), 1500, TimeUnit.MILLISECONDS);
                        } else { // cannot join it: stays where it is
                            BROKER.schedule(() -> online(gid, "1"), 1000, TimeUnit.MILLISECONDS);
                        }
                        return 0;
                    }
                    case "onSnapshot": // the player saves the picture on screen
                        write(String.valueOf(args[0]), picture());
                        return 0;
                    case "onStartRecordMP4": // the player records the picture on screen
                        c.recording = String.valueOf(args[0]);
                        write(c.recording, picture());
                        return 0;
                    case "onStopRecordMP4":
                        c.recording = null;
                        return 0;
                    case "onAudioMute":
                        c.muted = (Integer) args[0] == 1;
                        return 0;
                    case "onStartAudio":
                        c.talking = true;
                        return 0;
                    case "onStopAudio":
                        c.talking = false;
                        return 0;
                    default:
                        return -1;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plays playback n on: each quarter second a quarter of a recorded minute times the speed (no
     * video to watch here, so a recorded minute plays in a second), reporting each minute reached
     * (minutes from the start, as the player counts them); at its end it reports playback_finish.
     */
    private static void play(final String gid, final int n) {
        BROKER.schedule(() -> {
            synchronized (CameraDevice.class) {
                Camera c = camera(gid);
                if (c.session != n) return; // a new playback or a stop ended this one
                if (!c.paused) {
                    long minute = (c.playingAt - c.playingFrom) / 60;
                    c.playingAt += 15L * c.speed;
                    if (c.playingAt > c.playingTo) {
                        c.session++;
                        DeviceBridge.p2p(10, "{\"message\":{\"response\":{\"action\":\"playback_finish\"}}}");
                        return;
                    }
                    long played = (c.playingAt - c.playingFrom) / 60;
                    if (played != minute) NativeAgent.getInstance().onPlaybackCallBack((int) played);
                }
                play(gid, n);
            }
        }, 250, TimeUnit.MILLISECONDS);
    }

    /** history_record_resp of page `page` over the alarms of days start..end (yyyymmdd in each record's own zone), thumbnails after. */
    private static void history(String gid, Camera c, int page, int start, int end) throws JSONException {
        List<JSONObject> in = new ArrayList<>();
        for (JSONObject a : c.alarms) {
            TimeZone tz = TimeZone.getTimeZone(String.format(java.util.Locale.US, "GMT%+d:%02d", a.getInt("zone_hour") + a.getInt("zone_dst"), a.getInt("zone_minute")));
            java.time.LocalDate d = java.time.Instant.ofEpochSecond(a.getLong("rec_time")).atZone(tz.toZoneId()).toLocalDate();
            int day = d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
            if (start == -1 || day >= start && day <= end) in.add(a);
        }
        int from = Math.min(in.size(), page * PAGE), to = Math.min(in.size(), from + PAGE);
        JSONArray his = new JSONArray(in.subList(from, to));
        DeviceBridge.p2p(10, new JSONObject().put("message", new JSONObject().put("response", new JSONObject()
                .put("action", "history_record_resp").put("page_index", page).put("content_num", to - from)
                .put("total_num", in.size()).put("final_page", to == in.size() ? 1 : 0).put("his_array", his))).toString());
        final byte[] pic = picture();
        for (JSONObject a : in.subList(from, to)) {
            if (a.getInt("rec_offset") == 0) continue;
            final int t = a.getInt("rec_time");
            BROKER.schedule(() -> NativeAgent.getInstance().onMediaImageCallBack(pic, 0, t), 200, TimeUnit.MILLISECONDS);
        }
    }

    private static void write(String path, byte[] data) {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16:9 still from the camera (a flat colour: no camera here). */
    private static byte[] picture() {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 36; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x4f8a3c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
