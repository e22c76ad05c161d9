package com.app;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.server.ApiServer;

/**
 * Starts the API replacement (stubs/server) once per test JVM on a free port of this machine and
 * sets the setting "api.host" that sends the code's fixed hosts to it. Surefire runs it as a JUnit
 * listener, before any application is created, as FuelHelper reads the setting in onCreate.
 */
public final class StubHosts extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        start();
    }

    public static synchronized void start() {
        if (System.getProperty("api.host") != null) {
            return;
        }
        try {
            System.setProperty("api.host", "127.0.0.1:" + ApiServer.start(0).port());
            // the JDK's TLS classes set themselves up now, before Robolectric puts Conscrypt first
            javax.net.ssl.SSLContext.getDefault().createSSLEngine();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
