/*
 * Holds one GIF's id, pixel size and address for display and has no setters, so the values are
 * fixed once built.
 */
package com.tools.dminibrowser.model;

/**
 * A GIF of the news feed as the list shows it. Two of them make a DoubleGifsEntity.
 */
public class GifsEntity {

    private Long id;
    private int width;
    private int height;
    private String url;

    /**
     * Arguments are positional, with width before height, so swapping them silently turns the
     * GIF's shape.
     */
    public GifsEntity(Long id, String source, long updateTime, int width, int height, String url, int categoryId) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public Long getId() {
        return id;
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
