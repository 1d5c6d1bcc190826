/*
 * Describes one content item that Gson fills from the JSON keys named in the annotations and that
 * Android passes between components as a Parcelable. Fourteen fields cross the Parcel, with ints
 * and strings interleaved. The constructor reads them in the exact order writeToParcel writes
 * them, so a change to either sequence must be made to both.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ManusItems implements Parcelable {
    /**
     * content_id : 102
     * type : 1
     * status : 1
     * state : 2
     * create_time : 2016-09-21 00:00:00
     * title : 我是哈哈六，一个充满神秘的人
     * url :
     * img_num : 0
     * answer :
     * note : 因修改作品，上稿失败，请重新上传！
     * destination : 32_10
     * destination_note : 说的就是你
     */

    @SerializedName("content_id")
    public int content_id;
    @SerializedName("type")
    public int type;
    @SerializedName("status")
    public int status;
    @SerializedName("state")
    public int state;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("title")
    public String title;
    @SerializedName("img")
    public String img;
    @SerializedName("url")
    public String url;
    @SerializedName("img_num")
    public int img_num;
    @SerializedName("answer")
    public String answer;
    /**
     * The JSON key note lands in the field reason. Renaming the field does not affect parsing, but
     * changing the annotation does.
     */
    @SerializedName("note")
    public String reason;
    @SerializedName("destination")
    public String destination;
    @SerializedName("destination_note")
    public String destinationNote;
    @SerializedName("ext_url")
    public String extUrl;

    /**
     * Reads back exactly what writeToParcel wrote, field by field; an empty string stays empty and
     * a null string stays null.
     */
    protected ManusItems(Parcel in) {
        content_id = in.readInt();
        type = in.readInt();
        status = in.readInt();
        state = in.readInt();
        create_time = in.readString();
        title = in.readString();
        img = in.readString();
        url = in.readString();
        img_num = in.readInt();
        answer = in.readString();
        reason = in.readString();
        destination = in.readString();
        destinationNote = in.readString();
        extUrl = in.readString();
    }

    public static final Creator<ManusItems> CREATOR = new Creator<ManusItems>() {
        @Override
        public ManusItems createFromParcel(Parcel in) {
            return new ManusItems(in);
        }

        @Override
        public ManusItems[] newArray(int size) {
            return new ManusItems[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same sequence the Parcel constructor reads; a mismatch makes every later field
     * read the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(content_id);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(state);
        dest.writeString(create_time);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeInt(img_num);
        dest.writeString(answer);
        dest.writeString(reason);
        dest.writeString(destination);
        dest.writeString(destinationNote);
        dest.writeString(extUrl);
    }
}
