/*
 * Plain stand-in for the devices (hub, cameras, doorbells) behind the native library's MQTT and P2P
 * channels, for running the app on this machine. The native stand-in (stubs/native/qbase.c) calls
 * these static methods when the app connects to a device or sends it a command; a device answers
 * through NativeAgent's own callbacks, as the real library delivers a device's messages.
 */
package stubs;

import com.base.jninative.NativeAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class DeviceBridge {

    /** One kind of device: answers the app's commands for the gids it serves. */
    public interface Device {
        /** The app connected to the device's MQTT channel. */
        void connected(String gid);

        /** A command the app published to the device. */
        void command(String gid, String msg);

        /** The phone's LAN scan reached the device (one the app added with avAddLocalDevice): it answers with its state. */
        default void found(String gid) {
        }

        /** A P2P or hotspot call of the native library (avConnect, avSnapshot, avSetWifi, ...), args as its. */
        default int call(String gid, String name, Object... args) {
            return -1;
        }
    }

    private static final Map<String, Device> DEVICES = new LinkedHashMap<>();
    // a device's answer crosses the network and the broker: it never arrives within the app's own call
    private static final ScheduledExecutorService REPLIES = Executors.newSingleThreadScheduledExecutor();
    private static final long ROUND_TRIP_MS = 50;
    /** The device of the last P2P connect, and the one whose hotspot the phone is on (null: none). */
    private static volatile String p2pGid, hotspotGid;
    /** The devices the app looks for on the phone's LAN (avAddLocalDevice). */
    private static final Set<String> LOCAL = new LinkedHashSet<>();

    static {
        // each device kind in stubs/devices registers here: register(new XDevice(), "gid prefix", ...);
        register(new HubDevice(), "0000");
        register(new Wdb70Device(), "000a");
        register(new Wdb80Device(), "000p");
        register(new CameraDevice(), "0001");
        // the hub's hotspot, which the app dials at its fixed address (Aw1Constant): the setting
        // "hub.hotspot" (host:port) leads there, to HubHotspot on this machine unless it is set
        if (System.getProperty("hub.hotspot") == null) {
            System.setProperty("hub.hotspot", HubHotspot.start());
        }
        // a new WDB70 doorbell in pairing mode (setting "wdb70.new", its gid): its hotspot is open
        if (System.getProperty("wdb70.new") != null) {
            Wdb70Device.openHotspot(System.getProperty("wdb70.new"));
        }
        // a new camera in pairing mode (setting "camera.new", its gid): its hotspot is open
        if (System.getProperty("camera.new") != null) {
            CameraDevice.openHotspot(System.getProperty("camera.new"));
        }
        // a new WDB80 doorbell in pairing mode (setting "wdb80.new", its gid)
        if (System.getProperty("wdb80.new") != null) {
            Wdb80Device.openPairing(System.getProperty("wdb80.new"));
        }
    }

    private DeviceBridge() {
    }

    /** Registers a device kind for the gids that start with one of the prefixes. */
    public static synchronized void register(Device device, String... prefixes) {
        for (String prefix : prefixes) {
            DEVICES.put(prefix, device);
        }
    }

    private static synchronized Device deviceOf(String gid) {
        for (Map.Entry<String, Device> e : DEVICES.entrySet()) {
            if (gid != null && gid.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    /** The device's message to the app on topic 00s/01/x/300/GID/set/KIND (KIND 101 is an alarm). */
    public static void report(final String gid, final String kind, final String json) {
        REPLIES.schedule(() -> NativeAgent.getInstance().onServerMsgCallback(0, gid,
                "00s/01/x/300/" + gid + "/set/" + kind, json.getBytes()), ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
    }

    /** A camera's or doorbell's reply {"message":{"subject":"video","response":{...}}}: the app caches each key as gid+key. */
    static void response(String gid, JSONObject response) {
        try {
            report(gid, "111", new JSONObject().put("message",
                    new JSONObject().put("subject", "video").put("response", response)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A P2P message of the given type (20 connected, 21 disconnected, 10/11 media, 100 AP). */
    public static void p2p(final int type, final String msg) {
        REPLIES.schedule(() -> NativeAgent.getInstance().onP2PMsgCallBack(type, msg.getBytes()), ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
    }

    /** A video state of the P2P session (NativeAgent.PLAY_BUFF_SHOW / PLAY_BUFF_HIDE / PLAY_LIVE). */
    public static void video(final int type, final int check) {
        REPLIES.schedule(() -> NativeAgent.getInstance().onVideoCallBack(type, check), ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
    }

    /** A picture the device sends over P2P (a snapshot). */
    public static void image(final byte[] data) {
        REPLIES.schedule(() -> NativeAgent.getInstance().onMediaImageCallBack(data, 0, data.length), ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
    }

    /** A device opens (gid) or closes (null) the hotspot the phone has joined; hotspot calls go to it. */
    public static void hotspot(String gid) {
        hotspotGid = gid;
    }

    /** Whether a device's hotspot is open (the phone can be on it). */
    public static boolean hotspotOpen() {
        return hotspotGid != null;
    }

    private static int call(String gid, String name, Object... args) {
        Device device = deviceOf(gid);
        return device == null ? -1 : device.call(gid, name, args);
    }

    // ---- called by the native stand-in ----

    public static int avConnect(String gid, String name, int qos, int isMqtt, int type) {
        p2pGid = gid;
        return call(gid, "avConnect", name, qos, isMqtt, type);
    }

    public static int avStartLive() {
        return call(p2pGid, "avStartLive");
    }

    public static int avAnswer(int op) {
        return call(p2pGid, "avAnswer", op);
    }

    public static int avSetWifi(int op, String ssid, String pwd, String ssidOld, String pwdOld) {
        return call(hotspotGid != null ? hotspotGid : p2pGid, "avSetWifi", op, ssid, pwd, ssidOld, pwdOld);
    }

    public static int avSnapshot() {
        return call(p2pGid, "avSnapshot");
    }

    public static void avStartPlayback(int local, String gid, long start, long end) {
        call(gid, "avStartPlayback", local, start, end);
    }

    public static int avNotificationHistory(int op, int start, int end) {
        return call(p2pGid, "avNotificationHistory", op, start, end);
    }

    public static int avGetPlaybackTimeRange(int day) {
        return call(p2pGid, "avGetPlaybackTimeRange", day);
    }

    // SD-card playback of the P2P session: speed (1, 2, 4), pause, resume, seek (epoch s), stop

    public static int avPlaybackQuick(int speed) {
        return call(p2pGid, "avPlaybackQuick", speed);
    }

    public static int avPausePlayback() {
        return call(p2pGid, "avPausePlayback");
    }

    public static int avResumePlayback() {
        return call(p2pGid, "avResumePlayback");
    }

    public static void avSeekPlayback(String gid, long time) {
        call(gid, "avSeekPlayback", time);
    }

    public static int avStop() {
        call(p2pGid, "avStop");
        return 0;
    }

    // the phone's LAN: the app names the devices to look for, then scans

    public static int avAddLocalDevice(String gid) {
        if (deviceOf(gid) == null) {
            return -1;
        }
        synchronized (LOCAL) {
            LOCAL.add(gid);
        }
        return 0;
    }

    /** Each device named that a stand-in serves answers the scan; gives how many did. */
    public static int avScanLocalDevice() {
        List<String> gids;
        synchronized (LOCAL) {
            gids = new ArrayList<>(LOCAL);
        }
        for (String gid : gids) {
            deviceOf(gid).found(gid);
        }
        return gids.size();
    }

    public static int avGetWifiAndSetTimeZone(String s, String timeZone) {
        return call(hotspotGid, "avGetWifiAndSetTimeZone", s, timeZone);
    }

    public static int avGetPasswdFetch(String gid, long passwd) {
        return call(hotspotGid, "avGetPasswdFetch", gid, passwd);
    }

    // the player's own calls on the session's picture and sound (local: they succeed whatever the device says)

    public static int onSnapshot(String path) {
        call(p2pGid, "onSnapshot", path);
        return 0;
    }

    public static int onStartRecordMP4(String path) {
        call(p2pGid, "onStartRecordMP4", path);
        return 0;
    }

    public static int onStopRecordMP4() {
        call(p2pGid, "onStopRecordMP4");
        return 0;
    }

    public static int onAudioMute(int mute) {
        call(p2pGid, "onAudioMute", mute);
        return 0;
    }

    public static int onStartAudio() {
        call(p2pGid, "onStartAudio");
        return 0;
    }

    public static int onStopAudio() {
        call(p2pGid, "onStopAudio");
        return 0;
    }

    // the phone's UDP/TCP link to a device on the same network while it is being set up (the hotspot one)

    public static int creatUdpSocket(String host, int port) {
        return call(hotspotGid, "creatUdpSocket", host, port);
    }

    public static int startUdpRecv() {
        return call(hotspotGid, "startUdpRecv");
    }

    public static int creatTcpSocket(String host, int port) {
        return call(hotspotGid, "creatTcpSocket", host, port);
    }

    public static int sendTcpMsg(String msg, int len) {
        return call(hotspotGid, "sendTcpMsg", msg, len);
    }

    public static int closeTcpSockt() {
        call(hotspotGid, "closeTcpSockt");
        return 0;
    }

    public static int addMqttClient(String gid, String host, int port, String userName, String password,
                                    String clientId, String topic) {
        Device device = deviceOf(gid);
        if (device == null) {
            return -1;
        }
        device.connected(gid);
        return 0;
    }

    public static int onMqttPublishMsg(String gid, String topic, String msg) {
        Device device = deviceOf(gid);
        if (device == null) {
            return -1;
        }
        device.command(gid, msg);
        return 0;
    }
}
