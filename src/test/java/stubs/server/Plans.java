package stubs.server;

/**
 * Test code only: gives a device a paid cloud plan on the API replacement, whose payment stand-in
 * never completes a paid order. StubHosts hands it to the tests.
 */
public final class Plans {
    private Plans() {
    }

    /** Gives gid plan planId (19 Basic, 20 Premium) for days from now. */
    public static void paid(ApiServer server, String gid, int planId, int days) {
        synchronized (server.store) {
            Store.Device d = server.store.devices.get(gid);
            d.planId = planId;
            d.due = System.currentTimeMillis() + days * 86_400_000L;
        }
    }
}
