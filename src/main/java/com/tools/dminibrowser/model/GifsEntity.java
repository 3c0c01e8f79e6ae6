package com.tools.dminibrowser.model;

/**
 * A GIF of the news feed, with the category it was loaded for. Two of them make a DoubleGifsEntity.
 */
public class GifsEntity {

    private Long id;
    private String source;
    private long updateTime;
    private int width;
    private int height;
    private String url;
    private int categoryId;

    public GifsEntity(Long id, String source, long updateTime, int width, int height, String url, int categoryId) {
        this.id = id;
        this.source = source;
        this.updateTime = updateTime;
        this.width = width;
        this.height = height;
        this.url = url;
        this.categoryId = categoryId;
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
