/*
 * Mutable record for one site entry with a title, URL, optional favicon bytes and several int
 * flags and counters. Each constructor fills a different subset of fields and leaves the rest at
 * their defaults: 0 for the flags and counts, -1 for resId and null for the references. The
 * comparators SortModelByBlocked and SortModelByVisits order lists of these records by isBlocked,
 * isGesture, title and visitCount. The getters return the stored references, so the favicon array
 * a caller gets back is the same one the model holds.
 */
package com.tools.dminibrowser.model;

public class GestureLockModel {

    private String title;
    private byte[] favicon;
    private String url;
    private int isBlocked=0;
    private int visitCount=0;
    private int isGesture=0;
    private int isHomeNav=0;
    /**
     * Stays -1 unless the favicon constructor, the full constructor or setResId gives it a value.
     */
    private int resId=-1;
    private int isAd=0;

    /**
     * Only isAd is set here, so title and url stay null.
     */
    public GestureLockModel(int isAd){
        this.isAd=isAd;
    }

    public GestureLockModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public GestureLockModel(String title, String url, int isHomeNav){
        this.title = title;
        this.url = url;
        this.isHomeNav=isHomeNav;
    }

    public GestureLockModel(String title, String url, int isBlocked, int visitCount) {
        this.title = title;
        this.url = url;
        this.isBlocked = isBlocked;
        this.visitCount=visitCount;
    }

    public GestureLockModel(String title, byte[] favicon, String url, int resId) {
        this.title = title;
        this.favicon = favicon;
        this.url = url;
        this.resId=resId;
    }

    /**
     * The only constructor that sets isGesture; isHomeNav and isAd are left at 0.
     */
    public GestureLockModel(String title, byte[] favicon, String url, int isBlocked, int visitCount, int isGesture, int resId) {
        this.title = title;
        this.favicon = favicon;
        this.url = url;
        this.isBlocked=isBlocked;
        this.visitCount=visitCount;
        this.isGesture=isGesture;
        this.resId=resId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getIsHomeNav() {
        return isHomeNav;
    }

    public void setIsHomeNav(int isHomeNav) {
        this.isHomeNav = isHomeNav;
    }

    public int getIsGesture() {
        return isGesture;
    }

    public void setIsGesture(int isGesture) {
        this.isGesture = isGesture;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public int getIsAd() {
        return isAd;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }
}
