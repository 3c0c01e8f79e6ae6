/*
 * Mutable video record with ids, text fields, a publish time and three thumbnail sizes, each made
 * of a URL, a width and a height. It can be passed between Android components as a Parcelable and
 * shares the INewsBean type with the other feed items. Instances come from the all-fields
 * constructor, from the empty constructor followed by setters, or from CREATOR reading a Parcel.
 */
package com.tools.dminibrowser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YouTubeVideoEntity implements Parcelable, INewsBean{
    private String videoType;
    /**
     * Boxed, so it can be null, and the Parcel code keeps that null.
     */
    private Long id;
    private String kind;
    private String videoId;
    private String publishedAt;
    private String title;
    private String description;
    /**
     * Boxed and nullable. YouTubeVideoEntityComparator unboxes it, so it must be set before the
     * entity is sorted.
     */
    private Long publishedAtTime;
    private String thumbnailsDefaultUrl;
    private int thumbnailsDefaultWidth;
    private int thumbnailsDefaultHeight;
    private String thumbnailsMediumUrl;
    private int thumbnailsMediumWidth;
    private int thumbnailsMediumHeight;
    private String thumbnailsHighUrl;
    private int thumbnailsHighWidth;
    private int thumbnailsHighHeight;
    private boolean isWebViewLoad;

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getPublishedAtTime() {
        return publishedAtTime;
    }

    public void setPublishedAtTime(Long publishedAtTime) {
        this.publishedAtTime = publishedAtTime;
    }

    public String getThumbnailsDefaultUrl() {
        return thumbnailsDefaultUrl;
    }

    public void setThumbnailsDefaultUrl(String thumbnailsDefaultUrl) {
        this.thumbnailsDefaultUrl = thumbnailsDefaultUrl;
    }

    public int getThumbnailsDefaultWidth() {
        return thumbnailsDefaultWidth;
    }

    public void setThumbnailsDefaultWidth(int thumbnailsDefaultWidth) {
        this.thumbnailsDefaultWidth = thumbnailsDefaultWidth;
    }

    public int getThumbnailsDefaultHeight() {
        return thumbnailsDefaultHeight;
    }

    public void setThumbnailsDefaultHeight(int thumbnailsDefaultHeight) {
        this.thumbnailsDefaultHeight = thumbnailsDefaultHeight;
    }

    public String getThumbnailsMediumUrl() {
        return thumbnailsMediumUrl;
    }

    public void setThumbnailsMediumUrl(String thumbnailsMediumUrl) {
        this.thumbnailsMediumUrl = thumbnailsMediumUrl;
    }

    public int getThumbnailsMediumWidth() {
        return thumbnailsMediumWidth;
    }

    public void setThumbnailsMediumWidth(int thumbnailsMediumWidth) {
        this.thumbnailsMediumWidth = thumbnailsMediumWidth;
    }

    public int getThumbnailsMediumHeight() {
        return thumbnailsMediumHeight;
    }

    public void setThumbnailsMediumHeight(int thumbnailsMediumHeight) {
        this.thumbnailsMediumHeight = thumbnailsMediumHeight;
    }

    public String getThumbnailsHighUrl() {
        return thumbnailsHighUrl;
    }

    public void setThumbnailsHighUrl(String thumbnailsHighUrl) {
        this.thumbnailsHighUrl = thumbnailsHighUrl;
    }

    public int getThumbnailsHighWidth() {
        return thumbnailsHighWidth;
    }

    public void setThumbnailsHighWidth(int thumbnailsHighWidth) {
        this.thumbnailsHighWidth = thumbnailsHighWidth;
    }

    public int getThumbnailsHighHeight() {
        return thumbnailsHighHeight;
    }

    public void setThumbnailsHighHeight(int thumbnailsHighHeight) {
        this.thumbnailsHighHeight = thumbnailsHighHeight;
    }

    public boolean getIsWebViewLoad() {
        return isWebViewLoad;
    }

    public void setIsWebViewLoad(boolean webViewLoad) {
        isWebViewLoad = webViewLoad;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract for the Parcel constructor: each field must be read
     * back in the same position with the matching read call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Long fields because writeLong cannot carry null, and
        // readValue restores the null.
        dest.writeValue(this.id);
        dest.writeString(this.kind);
        dest.writeString(this.videoId);
        dest.writeString(this.publishedAt);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeValue(this.publishedAtTime);
        dest.writeString(this.thumbnailsDefaultUrl);
        dest.writeInt(this.thumbnailsDefaultWidth);
        dest.writeInt(this.thumbnailsDefaultHeight);
        dest.writeString(this.thumbnailsMediumUrl);
        dest.writeInt(this.thumbnailsMediumWidth);
        dest.writeInt(this.thumbnailsMediumHeight);
        dest.writeString(this.thumbnailsHighUrl);
        dest.writeInt(this.thumbnailsHighWidth);
        dest.writeInt(this.thumbnailsHighHeight);
        // A Parcel has no call for writing a boolean directly here, so the flag is written as a
        // byte: 1 for true and 0 for false.
        dest.writeByte((byte) (isWebViewLoad ? 1 : 0));
        // videoType is the first field declared but the last one written, so the constructor has
        // to read it last as well.
        dest.writeString(this.videoType);
    }

    protected YouTubeVideoEntity(Parcel in) {
        // The cast relies on this slot having been written by writeValue with a Long or a null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.kind = in.readString();
        this.videoId = in.readString();
        this.publishedAt = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.publishedAtTime = (Long) in.readValue(Long.class.getClassLoader());
        this.thumbnailsDefaultUrl = in.readString();
        this.thumbnailsDefaultWidth = in.readInt();
        this.thumbnailsDefaultHeight = in.readInt();
        this.thumbnailsMediumUrl = in.readString();
        this.thumbnailsMediumWidth = in.readInt();
        this.thumbnailsMediumHeight = in.readInt();
        this.thumbnailsHighUrl = in.readString();
        this.thumbnailsHighWidth = in.readInt();
        this.thumbnailsHighHeight = in.readInt();
        // Any byte other than 0 is read back as true.
        this.isWebViewLoad = in.readByte() != 0;
        this.videoType = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a single entity and newArray to allocate typed
     * arrays when it unparcels.
     */
    public static final Parcelable.Creator<YouTubeVideoEntity> CREATOR = new Parcelable.Creator<YouTubeVideoEntity>() {
        @Override
        public YouTubeVideoEntity createFromParcel(Parcel source) {
            return new YouTubeVideoEntity(source);
        }

        @Override
        public YouTubeVideoEntity[] newArray(int size) {
            return new YouTubeVideoEntity[size];
        }
    };

    /**
     * Sets every field at once. The arguments take the parcel order, with videoType last.
     */
    public YouTubeVideoEntity(Long id, String kind, String videoId, String publishedAt, String title, String description, Long publishedAtTime, String thumbnailsDefaultUrl, int thumbnailsDefaultWidth, int thumbnailsDefaultHeight, String thumbnailsMediumUrl, int thumbnailsMediumWidth, int thumbnailsMediumHeight, String thumbnailsHighUrl, int thumbnailsHighWidth, int thumbnailsHighHeight, boolean isWebViewLoad, String videoType) {
        this.id = id;
        this.kind = kind;
        this.videoId = videoId;
        this.publishedAt = publishedAt;
        this.title = title;
        this.description = description;
        this.publishedAtTime = publishedAtTime;
        this.thumbnailsDefaultUrl = thumbnailsDefaultUrl;
        this.thumbnailsDefaultWidth = thumbnailsDefaultWidth;
        this.thumbnailsDefaultHeight = thumbnailsDefaultHeight;
        this.thumbnailsMediumUrl = thumbnailsMediumUrl;
        this.thumbnailsMediumWidth = thumbnailsMediumWidth;
        this.thumbnailsMediumHeight = thumbnailsMediumHeight;
        this.thumbnailsHighUrl = thumbnailsHighUrl;
        this.thumbnailsHighWidth = thumbnailsHighWidth;
        this.thumbnailsHighHeight = thumbnailsHighHeight;
        this.isWebViewLoad = isWebViewLoad;
        this.videoType = videoType;
    }

    /**
     * Leaves every field at its default (null, 0 or false) for filling in through the setters.
     */
    public YouTubeVideoEntity() {
    }
}
