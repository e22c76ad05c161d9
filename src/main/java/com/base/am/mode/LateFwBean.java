/*
 * Plain data holder for one device's firmware update details: firmware version strings, download
 * URLs, a summary, a force-update flag and the device's current version. Values are kept exactly
 * as set, with no parsing or validation.
 */
package com.base.am.mode;

public class LateFwBean {

    private String summary;
    private String fwVer;
    /**
     * Kept as the raw string, with no boolean parsing, so callers decide which values mean a
     * forced update.
     */
    private String forceUpdate;
    private String latestUrl;
    private String deviceID;
    private String version;
    private String mcuUrl;
    private String mcufwVersion;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setLatestUrl(String latestUrl) {
        this.latestUrl = latestUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getFwVer() {
        return fwVer;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getLatestUrl() {
        return latestUrl;
    }

    public void setDeviceId(String did){
        deviceID = did;
    }

    public String getDeviceId(){
        return deviceID;
    }

    /**
     * Stored in the version field, which toString prints under the name version rather than
     * curVer.
     */
    public void setCurVer(String ver){
        version = ver;
    }

    public String getCurVer(){
        return version;
    }


    public void setMcuUrl(String url){
        mcuUrl = url;
    }

    public String getMcuUrl() {
        return mcuUrl;
    }

    public String getMcufwVersion() {
        return mcufwVersion;
    }

    public void setMcufwVersion(String mcufwVersion) {
        this.mcufwVersion = mcufwVersion;
    }

    /**
     * Leaves out mcuUrl and mcufwVersion, so logged instances do not show the MCU fields.
     */
    @Override
    public String toString() {
        return "LateFwBean{" +
                "summary='" + summary + '\'' +
                ", fwVer='" + fwVer + '\'' +
                ", forceUpdate='" + forceUpdate + '\'' +
                ", latestUrl='" + latestUrl + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
