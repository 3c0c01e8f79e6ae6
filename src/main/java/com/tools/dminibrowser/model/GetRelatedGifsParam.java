/*
 * Parcelable request holder made of a token, a category id and a gif id, which lets it travel in
 * an Android Intent or Bundle. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, token, cat_id, then gif_id, because a Parcel is read back by position. The
 * CREATOR field is what Android uses to rebuild single instances and arrays from a Parcel.
 */
package com.tools.dminibrowser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRelatedGifsParam implements Parcelable {

    private String token; // 用户令牌
    private int cat_id;// 分类 ID
    private int gif_id;// 相关gif ID

    public GetRelatedGifsParam() {

    }

    public GetRelatedGifsParam(String token, int cat_id, int gif_id) {
        this.token = token;
        this.cat_id = cat_id;
        this.gif_id = gif_id;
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

    public int getGif_id() {
        return gif_id;
    }

    public void setGif_id(int gif_id) {
        this.gif_id = gif_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeInt(this.cat_id);
        dest.writeInt(this.gif_id);
    }

    /**
     * Reading in any other order than writeToParcel would put the values into the wrong fields.
     */
    protected GetRelatedGifsParam(Parcel in) {
        this.token = in.readString();
        this.cat_id = in.readInt();
        this.gif_id = in.readInt();
    }

    public static final Parcelable.Creator<GetRelatedGifsParam> CREATOR = new Parcelable.Creator<GetRelatedGifsParam>() {
        @Override
        public GetRelatedGifsParam createFromParcel(Parcel source) {
            return new GetRelatedGifsParam(source);
        }

        @Override
        public GetRelatedGifsParam[] newArray(int size) {
            return new GetRelatedGifsParam[size];
        }
    };
}
