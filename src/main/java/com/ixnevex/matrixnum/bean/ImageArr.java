/*
 * One picture of a picture set. Gson reads it from the JSON keys, and it moves between Android
 * components as a Parcelable.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 图集中的一张图片（InformationResp.Information 的 img_arr）。
 */
public class ImageArr implements Parcelable {
    @SerializedName("img_path")
    public String imgPath;
    @SerializedName("img_intro")
    public String imgIntro;     //图片描述
    @SerializedName("img_title")
    public String imgTitle;

    public ImageArr() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. If one side changes without
     * the other, path, intro and title get swapped.
     */
    protected ImageArr(Parcel in) {
        imgPath = in.readString();
        imgIntro = in.readString();
        imgTitle = in.readString();
    }

    /**
     * Android finds this field by name to rebuild ImageArr instances, so its name and modifiers
     * must stay as they are.
     */
    public static final Creator<ImageArr> CREATOR = new Creator<ImageArr>() {
        @Override
        public ImageArr createFromParcel(Parcel in) {
            return new ImageArr(in);
        }

        @Override
        public ImageArr[] newArray(int size) {
            return new ImageArr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor.
        dest.writeString(imgPath);
        dest.writeString(imgIntro);
        dest.writeString(imgTitle);
    }
}
