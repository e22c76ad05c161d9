/*
 * Holds the device list reply parsed by Gson, plus the fields the app adds to each device for its
 * list rows. Deserializer lets Fuel parse a reply straight into this class. DeviceListBean and
 * PlanBean are Serializable, so a device can travel in a Bundle, as HistoryFragment's argument
 * does.
 */
package com.cloud.mvp.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /device/cloud/list: the recording switch and the user's devices with their plans.
 */
public class CloudDeviceListBean {
    private int cloud_switch;
    /**
     * Starts empty, so a reply with no deviceList field still gives a non-null list.
     */
    private List<DeviceListBean> deviceList = new ArrayList<>();

    public int getCloud_switch() {
        return cloud_switch;
    }

    public List<DeviceListBean> getDeviceList() {
        return deviceList;
    }

    /**
     * One device. planType is set by the app only: 0 a device row, 1..4 and 6 list headers and
     * footer, 5 a shared device.
     */
    public static class DeviceListBean implements Serializable {
        /**
         * Used as the gid of the history requests.
         */
        private String deviceID;
        private String deviceAlias;
        private String auth;
        private PlanBean plan;
        /**
         * Not in the reply, so it is 0, a device row, until the app sets it.
         */
        private int planType;
        private int online;
        /**
         * period, time and day have setters only; the app fills them and nothing here reads them.
         */
        private String period;
        private String time;
        private String day;
        /**
         * Row selection state, false until set.
         */
        private boolean select_Status;

        public String getDeviceID() {
            return deviceID;
        }

        public String getDeviceAlias() {
            return deviceAlias;
        }

        public void setDeviceAlias(String deviceAlias) {
            this.deviceAlias = deviceAlias;
        }

        public String getAuth() {
            return auth;
        }

        public PlanBean getPlan() {
            return plan;
        }

        public int getPlanType() {
            return planType;
        }

        public void setPlanType(int planType) {
            this.planType = planType;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public boolean isSelect_Status() {
            return select_Status;
        }

        public void setSelect_Status(boolean select_Status) {
            this.select_Status = select_Status;
        }
    }

    /** The device's plan; due_time in epoch milliseconds. */
    public static class PlanBean implements Serializable {
        private int bs_service_plan_id;
        /**
         * Epoch milliseconds, 0 when the reply has none.
         */
        private long due_time;

        public int getBs_service_plan_id() {
            return bs_service_plan_id;
        }

        public long getDue_time() {
            return due_time;
        }
    }

    public static class Deserializer extends GsonDeserializer<CloudDeviceListBean> {
        public Deserializer() {
            super(CloudDeviceListBean.class);
        }
    }
}
