/*
 * Keeps one TCP connection at a time in a static field. getStart connects on a new thread,
 * replaces any earlier connection, queues the first message and then reads lines until the stream
 * ends or fails, passing each one to Aw1NetAccept. getSend queues writes on a single sender
 * thread, so messages leave in call order. getClose drops and closes the current connection, which
 * ends its reader.
 */
package com.norreria.aw1.net;

import com.norreria.aw1.Util.Aw1Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP link to the hub while the phone is on its hotspot: one JSON message a line each way;
 * received lines go to Aw1NetAccept.
 */
public class Aw1Net {
    private static Socket socket;
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    /** Connects to ip:port on a worker thread, sends first and starts reading. */
    public static void getStart(final String ip, final int port, final String first) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    // Connecting before closing the old socket keeps the old link in use until the
                    // new one is up; the connect gives up after 5000 ms.
                    s.connect(address(ip, port), 5000);
                    getClose();
                    socket = s;
                    // Queued only after socket is set, so the sender thread sees the new
                    // connection.
                    getSend(first);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        Aw1NetAccept.deliver(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The shared field is cleared only when it still holds this socket, since a
                    // newer getStart may already have replaced it.
                    if (socket == s) {
                        socket = null;
                    }
                    try {
                        s.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /** ip:port, or for the hub's hotspot address where the setting "hub.hotspot" (host:port) points. */
    private static InetSocketAddress address(String ip, int port) {
        String to = System.getProperty("hub.hotspot");
        // The redirect applies only to the hub's own address and port, and only when the property
        // is set; the value is split at its last colon, host before it and port after it.
        if (to == null || !ip.equals(Aw1Constant.DEVICE_IP) || port != Aw1Constant.DEVICE_PORT) {
            return new InetSocketAddress(ip, port);
        }
        return new InetSocketAddress(to.substring(0, to.lastIndexOf(':')), Integer.parseInt(to.substring(to.lastIndexOf(':') + 1)));
    }

    public static void getSend(final String msg) {
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                // The socket is read when the task runs, not when it is queued. With no
                // connection, or a null message (which Aw1Core returns on a JSON error), the
                // message is dropped.
                Socket s = socket;
                if (s == null || msg == null) {
                    return;
                }
                try {
                    OutputStream out = s.getOutputStream();
                    out.write((msg + "\n").getBytes("UTF-8"));
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getClose() {
        Socket s = socket;
        // Clearing the field first stops queued sends from using the socket being closed; closing
        // it makes the reader's readLine fail, which ends that thread's loop.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
