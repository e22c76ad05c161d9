package com.base;

import android.arch.lifecycle.Observer;

import com.app.MainApplication;
import com.base.jninative.CMCache;
import com.base.jninative.MemoryCache;
import com.base.livebus.LiveDataBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The core jobs: the app boots, the bus carries values across threads, the caches keep values. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void mainApplicationBootsToTheEndOfOnCreate() {
        assertNotNull(MainApplication.getInstance());
        assertNotNull(CMCache.getCache());
    }

    @Test
    public void postFromWorkerThreadReachesObserverOnMainThread() throws Exception {
        final List<String> got = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        LiveDataBus.get("test_key", String.class).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                got.add(s);
                onMain.add(android.os.Looper.myLooper() == android.os.Looper.getMainLooper());
            }
        });
        ShadowLooper.idleMainLooper();
        Thread worker = new Thread(() -> {
            LiveDataBus.get("test_key", String.class).post("a");
            LiveDataBus.get("test_key", String.class).post("b");
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals(2, got.size());
        assertEquals("b", got.get(1));
        assertTrue(onMain.get(0));
    }

    @Test
    public void cachesKeepValues() {
        MemoryCache memory = CMCache.getMemoryCache();
        memory.set("gid1online", "1");
        assertEquals("1", memory.get("gid1online"));
        CMCache.getCache().setFCMToken("token-1");
        assertEquals("token-1", CMCache.getCache().getFCMToken());
    }
}
