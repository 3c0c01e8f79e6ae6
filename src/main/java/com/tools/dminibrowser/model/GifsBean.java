/*
 * A single list of ListBean entries, filled from the answer's data; list is null when the answer
 * carries none.
 */
package com.tools.dminibrowser.model;

import java.util.List;

/**
 * The data of a get_gifs answer: one page of GIF entries.
 */
public class GifsBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One GIF entry as the server sends it.
     */
    public static class ListBean {
        /**
         * Field names keep the answer's snake_case keys, as nothing here renames them, so gif_id
         * and update_time must stay spelled this way.
         */
        private long gif_id;
        private String source;
        private long update_time;
        private int width;
        private int height;
        private String url;

        public long getGif_id() {
            return gif_id;
        }

        public String getSource() {
            return source;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }
    }
}
