/*
 * Holds one page of cloud alarm records as Gson parses it into status, count and rows; the
 * transient fields of RowsBean are skipped by Gson and are filled only on the client. A caller
 * sets the date format with setIndex and then calls updateTime. updateTime hands the raw stamp,
 * zone and daylight flag to a HistoryCloudBean.RowsBean and copies back its formatted day, time
 * and cloud stamp. Until updateTime runs, getAlarmDay, getAlarmTime and getCloudDay return null.
 */
package com.prisaTec.bean;

import com.base.am.mode.HistoryCloudBean;

import java.util.List;

/**
 * Cloud alarm history page as the server sends it (read with Gson). RowsBean.updateTime fills the
 * day, time and cloud file stamp in the date format set by setIndex, through HistoryCloudBean.
 */
public class DB20HistoryCloudInterfaceBean {
    private int status;
    /**
     * Total record count as the server sends it, kept as text rather than a number.
     */
    private String count;
    private List<RowsBean> rows;

    public int getStatus() {
        return status;
    }

    public String getCount() {
        return count;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int id;
        private String deviceID;
        private String timeStamp;
        private String timeZone;
        private String dst;
        private String itemEvent;
        private String imgUrl;
        private String videoUrl;
        private int is_answer;
        /**
         * Selection flag of a list row; being transient, Gson neither reads nor writes it.
         */
        private transient boolean flag;
        /**
         * Stays 0 when setIndex is never called, which falls in the year/month/day branch.
         */
        private transient int index;
        private transient String alarmDay;
        private transient String alarmTime;
        private transient String cloudDay;

        public int getId() {
            return id;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getItemEvent() {
            return itemEvent;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public int getIs_answer() {
            return is_answer;
        }

        public void setIs_answer(int is_answer) {
            this.is_answer = is_answer;
        }

        public boolean getFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        /** Date format: 1 month/day/year, 2 day/month/year, else year/month/day. */
        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Must run after Gson has filled timeStamp, timeZone and dst, and after setIndex. A later
         * setIndex does not change the stored strings until this runs again.
         */
        public void updateTime() {
            HistoryCloudBean.RowsBean row = new HistoryCloudBean.RowsBean();
            row.setTimeStamp(timeStamp);
            row.setTimeZone(timeZone);
            row.setDst(dst);
            row.updateTime(index);
            alarmDay = row.getAlarmDay();
            alarmTime = row.getAlarmTime();
            cloudDay = row.getCloudDay();
        }

        public String getAlarmDay() {
            return alarmDay;
        }

        public String getAlarmTime() {
            return alarmTime;
        }

        public String getCloudDay() {
            return cloudDay;
        }
    }
}
