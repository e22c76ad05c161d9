package com.drataLor.bean;

import java.io.Serializable;

/**
 * One picture or video (its .png thumbnail) of the phone album, with the day and time shown for it.
 * Sorted newest first by file name (names carry yyyyMMdd_HHmmss).
 */
public class AlbumRecord implements Serializable, Comparable<AlbumRecord> {
    private String filePath;
    private String fileName;
    private String day;
    private String time;
    private boolean flag;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public int compareTo(AlbumRecord other) {
        return other.fileName.compareTo(fileName);
    }
}
