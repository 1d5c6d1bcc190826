/*
 * Carries one banner item that Gson parses from the JSON keys named in the annotations and that
 * Android moves between components as a Parcelable. Nine fields make the Parcel round trip; the
 * constructor reads them in the same order writeToParcel writes them.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BannerResp implements Parcelable {
    /**
     * content_id : 349
     * title : 互联网+圆梦计划｜我敢折腾故我在（一）
     * relation_type : 2
     * content_type : 1
     * relation_id : 34
     * create_time : 2016-09-09 03:58:00
     */

    @SerializedName("content_id")
    public int contentId;
    @SerializedName("title")
    public String title;
    @SerializedName("img")
    public String img;
    @SerializedName("url")
    public String url;
    @SerializedName("relation_type")
    public int relationType;
    @SerializedName("content_type")
    public int contentType;
    @SerializedName("relation_id")
    public int relationId;
    /**
     * The creation time stays the server's unparsed string.
     */
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("ext_url")
    public String extUrl;

    /**
     * Reads ints and strings by position, mirroring writeToParcel field for field; a string
     * written as null comes back as null.
     */
    protected BannerResp(Parcel in) {
        contentId = in.readInt();
        title = in.readString();
        img = in.readString();
        url = in.readString();
        relationType = in.readInt();
        contentType = in.readInt();
        relationId = in.readInt();
        createTime = in.readString();
        extUrl = in.readString();
    }

    public static final Creator<BannerResp> CREATOR = new Creator<BannerResp>() {
        @Override
        public BannerResp createFromParcel(Parcel in) {
            return new BannerResp(in);
        }

        @Override
        public BannerResp[] newArray(int size) {
            return new BannerResp[size];
        }
    };

    /**
     * Any new field must be written here at the same position the constructor reads it, or later
     * fields come back with the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentId);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeInt(relationType);
        dest.writeInt(contentType);
        dest.writeInt(relationId);
        dest.writeString(createTime);
        dest.writeString(extUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
