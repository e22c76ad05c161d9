package com.norreria.aw1.net;

import android.os.Handler;
import android.os.Looper;

/** Hands each line the hub sends to the registered Analyze, on the main thread. */
public class Aw1NetAccept {

    public interface Analyze {
        void analyze(String data);
    }

    private static Analyze receiver;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void RevData(Analyze analyze) {
        receiver = analyze;
    }

    static void deliver(final String line) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    receiver.analyze(line);
                }
            }
        });
    }
}
