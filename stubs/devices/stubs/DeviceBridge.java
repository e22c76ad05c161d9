/*
 * Plain stand-in for the devices (hub, cameras, doorbells) behind the native library's MQTT and P2P
 * channels, for running the app on this machine. The native stand-in (stubs/native/qbase.c) calls
 * these static methods when the app connects to a device or sends it a command; a device answers
 * through NativeAgent's own callbacks, as the real library delivers a device's messages.
 */
package stubs;

import com.base.jninative.NativeAgent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceBridge {

    /** One kind of device: answers the app's commands for the gids it serves. */
    public interface Device {
        /** The app connected to the device's MQTT channel. */
        void connected(String gid);

        /** A command the app published to the device. */
        void command(String gid, String msg);
    }

    private static final Map<String, Device> DEVICES = new LinkedHashMap<>();
    private static final ExecutorService REPLIES = Executors.newSingleThreadExecutor();

    static {
        // each device kind in stubs/devices registers here: register(new XDevice(), "gid prefix", ...);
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
        REPLIES.execute(() -> NativeAgent.getInstance().onServerMsgCallback(0, gid,
                "00s/01/x/300/" + gid + "/set/" + kind, json.getBytes()));
    }

    /** A P2P message of the given type (20 connected, 21 disconnected, 10/11 media, 100 AP). */
    public static void p2p(final int type, final String msg) {
        REPLIES.execute(() -> NativeAgent.getInstance().onP2PMsgCallBack(type, msg.getBytes()));
    }

    // ---- called by the native stand-in ----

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
