package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 标签 / 圈子。Tag lists inside articles use "tag_id"/"tag_name"; the tag and circle lists use
 * "id"/"name". Both are read into the same fields.
 * isChecked is the picker's selection and travels in the parcel, so MatrixTagActivity gets
 * back the states the caller passed in "datas".
 */
public class GroupResp implements Parcelable {
    @SerializedName(value = "id", alternate = {"tag_id"})
    public int id;
    @SerializedName(value = "name", alternate = {"tag_name"})
    public String name;
    /**
     * UI state only, not sent by the server.
     */
    public transient boolean isChecked;

    public GroupResp() {
    }

    protected GroupResp(Parcel in) {
        id = in.readInt();
        name = in.readString();
        isChecked = in.readByte() != 0;
    }

    public static final Creator<GroupResp> CREATOR = new Creator<GroupResp>() {
        @Override
        public GroupResp createFromParcel(Parcel in) {
            return new GroupResp(in);
        }

        @Override
        public GroupResp[] newArray(int size) {
            return new GroupResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
