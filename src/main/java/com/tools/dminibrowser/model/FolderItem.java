/*
 * Immutable pair of a long id and a title, both set only by the constructor.
 */
package com.tools.dminibrowser.model;

public class FolderItem {
    private long mId;
    private String mTitle;

    public FolderItem(long id, String title) {
        mId = id;
        mTitle = title;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
