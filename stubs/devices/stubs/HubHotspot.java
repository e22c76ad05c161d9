/*
 * Plain stand-in for the AW1S hub's hotspot, where the app talks to a new hub while pairing it
 * (192.168.2.1:20003 on the real hub): a TCP listener on this machine, one JSON object a line,
 * reached through the setting "hub.hotspot" = its address (DeviceBridge sets it unless given).
 * It answers the search (1010) with its uid and the networks it sees, the key fetch (2007) with
 * its key, and joins the network sent by 1011 when the key fits, after which the hub (HubDevice)
 * comes online under its uid.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class HubHotspot {
    static final String UID = "0000c0ffee5a1e01";
    static final String KEY = "Qk7/pX2";
    private static ServerSocket server;

    static synchronized String start() {
        try {
            if (server == null) {
                server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
                Thread t = new Thread(HubHotspot::accept, "hub-hotspot");
                t.setDaemon(true);
                t.start();
            }
            return "127.0.0.1:" + server.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void accept() {
        while (true) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = s.getOutputStream();
                String line;
                while ((line = in.readLine()) != null) {
                    JSONObject c = new JSONObject(line), m = c.getJSONObject("msg");
                    JSONObject r = new JSONObject().put("cmd", c.getInt("cmd"));
                    if (c.getInt("cmd") == 1010) {
                        JSONArray aps = new JSONArray();
                        for (int i = 0; i < HubDevice.NETWORKS.length - 1; i++) aps.put(HubDevice.ap(i));
                        r.put("uid", UID).put("ap_ssid", aps);
                    } else if (c.getInt("cmd") == 2007) {
                        r.put("msg", new JSONObject().put("response", new JSONObject().put("passwd", KEY)));
                    } else if (c.getInt("cmd") == 1011) { // the hub leaves hotspot mode
                        if (HubDevice.fits(m.getString("ssid"), m.optString("key"))) HubDevice.joined(UID, m.getString("ssid"));
                        break;
                    } else {
                        continue;
                    }
                    out.write((r + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (Exception e) {
                if (server.isClosed()) return;
            }
        }
    }
}
