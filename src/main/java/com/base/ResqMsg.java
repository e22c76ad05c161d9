/*
 * Holds a device id and a raw message text, set once in the constructor and only read afterwards.
 */
package com.base;

public class ResqMsg {
    private String device;
    private String msg;

    public ResqMsg(String device, String msg) {
        this.device = device;
        this.msg = msg;
    }

    public String getDeviceId() {
        return device;
    }

    public String getMsg() {
        return msg;
    }
}
