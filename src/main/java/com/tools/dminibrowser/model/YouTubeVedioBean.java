/*
 * The nested classes mirror the answer's nesting: each of items has an id and a snippet, the
 * snippet has thumbnails, and each thumbnail has a url and a pixel size. Gson fills the fields by
 * name, except for the one renamed through @SerializedName. Missing parts stay null, and missing
 * sizes stay 0.
 */
package com.tools.dminibrowser.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a video search, as gson reads it from the search response: the items and the token
 * of the next page.
 */
public class YouTubeVedioBean {

    /**
     * Null when the answer names no further page.
     */
    private String nextPageToken;
    private List<ItemsBean> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One search hit: its id and its snippet.
     */
    public static class ItemsBean {
        private IdBean id;
        private SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }
    }

    /**
     * kind tells what sort of hit this is, and videoId identifies the video.
     */
    public static class IdBean {
        private String kind;
        private String videoId;

        public String getKind() {
            return kind;
        }

        public String getVideoId() {
            return videoId;
        }
    }

    public static class SnippetBean {
        /**
         * Kept as the text from the answer; it is not parsed into a date.
         */
        private String publishedAt;
        private String title;
        private String description;
        private ThumbnailsBean thumbnails;

        public String getPublishedAt() {
            return publishedAt;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public ThumbnailsBean getThumbnails() {
            return thumbnails;
        }
    }

    /**
     * The three thumbnail sizes. "default" is a Java keyword, so that one is read into defaultX.
     */
    public static class ThumbnailsBean {
        /**
         * The annotation maps the "default" key onto this field; dropping it leaves defaultX
         * always null.
         */
        @SerializedName("default")
        private ThumbnailBean defaultX;
        private ThumbnailBean medium;
        private ThumbnailBean high;

        public ThumbnailBean getDefaultX() {
            return defaultX;
        }

        public ThumbnailBean getMedium() {
            return medium;
        }

        public ThumbnailBean getHigh() {
            return high;
        }
    }

    /**
     * One image's address with its width and height in pixels.
     */
    public static class ThumbnailBean {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
