package com.norreria.aw1.object;

/** One Wi-Fi network the hub sees: ssid, rssi (dBm) and auth mode. */
public class Aw1SSIDInfoSeri {
    private String ssidName;
    private int ssidSignal;
    private String authMode;

    public String getSsidName() { return ssidName; }

    public void setSsidName(String ssidName) { this.ssidName = ssidName; }

    public int getSsidSignal() { return ssidSignal; }

    public void setSsidSignal(int ssidSignal) { this.ssidSignal = ssidSignal; }

    public String getAuthMode() { return authMode; }

    public void setAuthMode(String authMode) { this.authMode = authMode; }
}
