/*
 * Holds one scanned Wi-Fi network's SSID, auth mode and signal value; toString reports only the
 * SSID and signal.
 */
package com.selnevik.ip116s;

public class IP116sSSIDInfoSeri {
    private String wifiSsid;
    private String AuthMode;

    private int wifiSingnal;

    public IP116sSSIDInfoSeri(){}

    /**
     * The auth mode stays null with this constructor until setWifiAuthMode is called.
     */
    public IP116sSSIDInfoSeri(String ssid,int singnal){
        wifiSsid = ssid;
        wifiSingnal = singnal;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiAuthMode() {
        return AuthMode;
    }

    public void setWifiAuthMode(String authMode) {
        AuthMode = authMode;
    }

    public int getWifiSingnal() {
        return wifiSingnal;
    }

    public void setWifiSingnal(int wifiSingnal) {
        this.wifiSingnal = wifiSingnal;
    }

    @Override
    public String toString() {
        return "wifiBean [wifiSsid=" + wifiSsid + ", wifiSingnal=" + wifiSingnal
                + "]";
    }
}
