/*
 * Plain holder for one scanned network: its SSID, an auth mode string and a signal value. The wifi
 * list adapter reads all three to choose the name, the lock icon and the signal icon.
 */
package com.drataLor.bean;

/**
 * 
 *   wifi ssid list
 */
public class IP116sSSIDInfoSeri {

	private String wifiSsid;
	private String AuthMode;
	private int wifiSingnal;

	public IP116sSSIDInfoSeri() {
		super();
	}

	/**
	 * This constructor leaves the auth mode null, which the wifi adapter treats as a secured
	 * network.
	 */
	public IP116sSSIDInfoSeri(String wifiSsid, int wifiSingnal) {
		super();
		this.wifiSsid = wifiSsid;
		this.wifiSingnal = wifiSingnal;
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
		this.AuthMode = authMode;
	}
	
	public int getWifiSingnal() {
		return wifiSingnal;
	}
	
	public void setWifiSingnal(int wifiSingnal) {
		this.wifiSingnal = wifiSingnal;
	}

	@Override
	public String toString() {
		return "wifiBean [wifiSsid=" + wifiSsid + ", wifiSingnal=" + wifiSingnal + "]";
	}
}
