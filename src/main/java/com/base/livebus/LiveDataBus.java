/*
 * Keeps one Observable per key in a static map; each Observable wraps a MutableLiveData and counts
 * the values set on it. Subscribers never get the raw observer: wrap() snapshots that count, and
 * the wrapper passes a value on only once the count has grown, which holds back the value LiveData
 * hands a new observer. Every call that touches the LiveData goes through onMain.
 */
package com.base.livebus;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Event bus over LiveData: one channel per key. post() may come from any thread; every value is
 * delivered, in order, on the main thread. Not sticky: an observer sees only values posted after
 * it subscribed (a "LOGOUT_USER" or an error code must not replay into screens opened later).
 */
public final class LiveDataBus {
    private static final Map<String, Observable<?>> CHANNELS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Config CONFIG = new Config();
    private static boolean alwaysActive;
    // application context given by supportBroadcast; no caller broadcasts across processes
    private static Context appContext;

    public static Config config() {
        return CONFIG;
    }

    /**
     * The cast is unchecked: a key's channel is made on first request and the same instance is
     * returned for every later request, whatever class is passed. The class lock guards the
     * HashMap.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Observable<T> get(String key, Class<T> type) {
        Observable<?> channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new Observable<T>();
            CHANNELS.put(key, channel);
        }
        return (Observable<T>) channel;
    }

    /**
     * Runs r inline when already on the main thread, so a post from the main thread is delivered
     * before post() returns; otherwise it is queued on the main looper behind anything queued
     * earlier.
     */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    public static final class Config {
        public Config supportBroadcast(Context context) {
            appContext = context.getApplicationContext();
            return this;
        }

        /** true: lifecycle observers also receive while only CREATED; false: LiveData's STARTED rule. */
        public Config lifecycleObserverAlwaysActive(boolean active) {
            alwaysActive = active;
            return this;
        }
    }

    public static final class Observable<T> {
        private final MutableLiveData<T> data = new MutableLiveData<>();
        private final Map<Observer<T>, Observer<T>> forever = new HashMap<>();
        private volatile int posted; // values set so far, used to skip the one present at subscription

        public void post(final T value) {
            onMain(new Runnable() {
                @Override public void run() {
                    // Bumped before setValue, so every wrapper made at an earlier count sees
                    // posted > seen when this value reaches it. Example: a wrapper made when
                    // posted is 3 skips the value already stored (count still 3) and passes the
                    // next one (count 4).
                    posted++;
                    data.setValue(value);
                }
            });
        }

        public void observe(final LifecycleOwner owner, Observer<T> observer) {
            final Observer<T> w = wrap(observer);
            onMain(new Runnable() {
                @Override public void run() {
                    // Without alwaysActive, LiveData's own lifecycle binding applies and removes
                    // the wrapper on destroy.
                    if (!alwaysActive) {
                        data.observe(owner, w);
                        return;
                    }
                    // With alwaysActive the wrapper is added forever, so it receives in any
                    // lifecycle state; the lifecycle observer below removes it on ON_DESTROY.
                    data.observeForever(w);
                    owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                        @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                            if (event == Lifecycle.Event.ON_DESTROY) data.removeObserver(w);
                        }
                    });
                }
            });
        }

        public void observeForever(Observer<T> observer) {
            Observer<T> w;
            // Each observer maps to one wrapper, so a repeated call reuses it and removeObserver
            // can find it. The lock is needed because callers may be on any thread.
            synchronized (forever) {
                w = forever.get(observer);
                if (w == null) forever.put(observer, w = wrap(observer));
            }
            final Observer<T> added = w;
            onMain(new Runnable() {
                @Override public void run() {
                    data.observeForever(added);
                }
            });
        }

        public void removeObserver(Observer<T> observer) {
            final Observer<T> w;
            synchronized (forever) {
                w = forever.remove(observer);
            }
            // Observers added through observe() are not in the map, so this call ignores them.
            if (w == null) return;
            onMain(new Runnable() {
                @Override public void run() {
                    data.removeObserver(w);
                }
            });
        }

        private Observer<T> wrap(final Observer<T> observer) {
            // Read on the caller's thread when wrapping; volatile makes this the latest count
            // written on the main thread.
            final int seen = posted;
            return new Observer<T>() {
                @Override public void onChanged(T value) {
                    if (posted > seen) observer.onChanged(value);
                }
            };
        }
    }
}
