package com.app;

import stubs.server.ApiServer;

/**
 * Starts the API replacement (stubs/server) once per JVM on a free port of this machine and sets
 * the setting "api.host" that sends the code's fixed hosts to it. Call it before the application
 * is created (a static block of the test class), as FuelHelper reads the setting in onCreate.
 */
public final class StubHosts {
    private static ApiServer server;

    private StubHosts() {
    }

    public static synchronized ApiServer start() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.host", "127.0.0.1:" + server.port());
        }
        return server;
    }
}
