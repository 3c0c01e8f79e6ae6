/*
 * Serializable request holder made of a token, a category id, the id of the last gif received and
 * a nullable old flag. The fixed serialVersionUID keeps streams that were written before
 * compatible as long as the fields stay the same.
 */
package com.tools.dminibrowser.model;

import java.io.Serializable;

public class GetGifsParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token; // 用户令牌
    private int cat_id;// 分类 ID
    private long last_gif_id;// 最后一条Gif ID
    /**
     * A boxed Boolean has three states, and null is the default. Because isOld can return null, a
     * caller that unboxes it must check for null first.
     */
    private Boolean old = null;
    public GetGifsParam() {

    }

    public GetGifsParam(String token, int cat_id, long last_gif_id, Boolean old) {
        this.token = token;
        this.cat_id = cat_id;
        this.last_gif_id = last_gif_id;
        this.old = old;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public long getLast_gif_id() {
        return last_gif_id;
    }

    public void setLast_gif_id(long last_gif_id) {
        this.last_gif_id = last_gif_id;
    }

    public Boolean isOld() {
        return old;
    }

    public void setOld(Boolean old) {
        this.old = old;
    }
}
