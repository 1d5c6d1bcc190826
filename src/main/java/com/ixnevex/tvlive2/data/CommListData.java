/*
 * A comment entry that Gson fills from the JSON keys named in each SerializedName and that Android
 * components pass to each other as a Parcelable.
 */
package com.ixnevex.tvlive2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommListData implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side alone
     * shifts every later value into the wrong field.
     */
    protected CommListData(Parcel in) {
        common_id = in.readInt();
        member_id = in.readInt();
        member_name = in.readString();
        herd_pic = in.readString();
        content = in.readString();
        create_time = in.readString();
    }

    /**
     * The platform finds this public static field by name to rebuild parcelled instances and
     * arrays of them.
     */
    public static final Parcelable.Creator<CommListData> CREATOR = new Parcelable.Creator<CommListData>() {
        @Override
        public CommListData createFromParcel(Parcel in) {
            return new CommListData(in);
        }

        @Override
        public CommListData[] newArray(int size) {
            return new CommListData[size];
        }
    };

    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings survive the round trip, since writeString marks a null and readString returns
     * it as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(common_id);
        parcel.writeInt(member_id);
        parcel.writeString(member_name);
        parcel.writeString(herd_pic);
        parcel.writeString(content);
        parcel.writeString(create_time);

    }

    @SerializedName("common_id")
    public int common_id;


    @SerializedName("member_id")
    public int member_id;
    @SerializedName("member_name")
    public String member_name;
    @SerializedName("herd_pic")
    public String herd_pic;
    @SerializedName("content")
    public String content;
    @SerializedName("create_time")
    public String create_time;

}
