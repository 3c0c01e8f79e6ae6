/*
 * Plain holder filled through its setters, one per file; the progress fields stay at their
 * defaults for files that are not downloading.
 */
package com.tools.dminibrowser.model;

/**
 * One file of the download folder as the download lists show it, with how far its download got.
 */
public class DownloadData {

    private String name;
    private String url;
    private String path;
    /**
     * Last change of the file, in milliseconds.
     */
    private long date;
    /**
     * Download progress as set by the caller; it starts at 0.
     */
    private float percentage;
    /**
     * Bytes written so far. 1 stands for a file that is not downloading, which the lists show as
     * finished.
     */
    private int currentLength = 1;
    /**
     * Defaults to 0, so a file that is not downloading has currentLength 1 over a total of 0.
     */
    private int totalLength;
    /**
     * Bytes written since the previous progress report, about one second earlier.
     */
    private int limit;

    /**
     * @return the file's name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the file's absolute path
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the folder that holds the file
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public int getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(int currentLength) {
        this.currentLength = currentLength;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * A value of 2048 means about 2 KB arrived in the last second, so it serves as a per-second
     * speed.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
