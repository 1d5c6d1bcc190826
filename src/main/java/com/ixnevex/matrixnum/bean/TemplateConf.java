/*
 * Carries a template's limit and style string as read by Gson, and can be passed in a Parcel. The
 * parcel format writes limit first and then style.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 模板模式配置信息
 */
public class TemplateConf implements Parcelable {
    @SerializedName("limit")
    public int limit;
    @SerializedName("style")
    public String style;

    /**
     * Reads limit before style to mirror writeToParcel.
     */
    protected TemplateConf(Parcel in) {
        limit = in.readInt();
        style = in.readString();
    }

    public static final Creator<TemplateConf> CREATOR = new Creator<TemplateConf>() {
        @Override
        public TemplateConf createFromParcel(Parcel in) {
            return new TemplateConf(in);
        }

        @Override
        public TemplateConf[] newArray(int size) {
            return new TemplateConf[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(limit);
        dest.writeString(style);
    }
}
