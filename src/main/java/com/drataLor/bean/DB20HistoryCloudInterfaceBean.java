/*
 * Each row keeps the raw alarm fields from the JSON: timestamp, zone, DST, event, image and video
 * links and an answered flag. Display strings are not in the JSON. A caller sets the date-format
 * index and then calls updateTime, which fills day, time and cloud-day through
 * HistoryCloudBean.RowsBean.
 */
package com.drataLor.bean;

import com.base.am.mode.HistoryCloudBean;

import java.util.List;

/**
 * Gson form of one page of cloud alarm history.
 */
public class DB20HistoryCloudInterfaceBean {
    private int status;
    private List<RowsBean> rows;

    public int getStatus() {
        return status;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int id;
        private String timeStamp;
        private String timeZone;
        private String dst;
        private String itemEvent;
        private String imgUrl;
        private String videoUrl;
        /**
         * Kept as an int, as it comes in the JSON.
         */
        private int is_answer;
        private boolean flag;
        /** date format: 0 y/M/d, 1 M/d/y, 2 d/M/y */
        private transient int index;
        /**
         * transient keeps these out of Gson, so they stay zero or null until setIndex and
         * updateTime run.
         */
        private transient String alarmDay, alarmTime, cloudDay;

        public void setIndex(int index) {
            this.index = index;
        }

        /** Fills day, time and cloud-file day from timeStamp (seconds) in the row's time zone. */
        public void updateTime() {
            // Copies the three raw time fields into a fresh HistoryCloudBean row and lets it do
            // the conversion, so both beans format times the same way. setIndex must come first,
            // or index stays 0 (y/M/d).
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

        public boolean getFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getItemEvent() {
            return itemEvent;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public int getIs_answer() {
            return is_answer;
        }
    }
}
