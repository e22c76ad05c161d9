package com.app;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.function.Consumer;

import stubs.server.ApiServer;
import stubs.server.Plans;

/**
 * Starts the API replacement (stubs/server) once per test JVM on a free port of this machine and
 * sets the setting "api.host" that sends the code's fixed hosts to it. Surefire runs it as a JUnit
 * listener, before any application is created, as FuelHelper reads the setting in onCreate.
 */
public final class StubHosts extends RunListener {
    /** System property holding the Consumer that gives a device a paid plan (see CloudApp.paidPlan). */
    public static final String PAID_PLAN = "stub.api.paid.plan";

    @Override
    public void testRunStarted(Description description) {
        start();
    }

    public static synchronized void start() {
        if (System.getProperty("api.host") != null) {
            return;
        }
        try {
            ApiServer server = ApiServer.start(0);
            System.setProperty("api.host", "127.0.0.1:" + server.port());
            // tests give a device a paid plan through this (the tests' classes are loaded anew in
            // each Robolectric sandbox; this server's are not): {gid, plan id, days}
            System.getProperties().put(PAID_PLAN, (Consumer<Object[]>) a -> Plans.paid(server, (String) a[0], (Integer) a[1], (Integer) a[2]));
            // the JDK's TLS classes set themselves up now, before Robolectric puts Conscrypt first
            javax.net.ssl.SSLContext.getDefault().createSSLEngine();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
