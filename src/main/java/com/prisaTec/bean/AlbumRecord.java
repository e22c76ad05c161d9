package com.prisaTec.bean;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One recorded file of the local album (video thumbnail or snapshot). As a Comparator it sorts
 * newest first: file names carry yyyyMMdd_HHmmss, so a later name sorts before an earlier one.
 */
public class AlbumRecord implements Serializable, Comparator<AlbumRecord> {
    private String day;
    private String time;
    private String filePath;
    private String fileName;
    private boolean flag;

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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public int compare(AlbumRecord lhs, AlbumRecord rhs) {
        return rhs.getFileName().compareTo(lhs.getFileName());
    }
}
