/*
 * Holds a matrix's profile fields, which Gson maps from the JSON keys named in the annotations;
 * the object is parcelled so Android components can pass it along. Ten fields make the round trip.
 * The Parcel constructor and writeToParcel both walk them in declaration order.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MatrixInfo implements Parcelable {

    /**
     * matrix_id : 54
     * identify : 2
     * identify_notes : 已认证
     * scan_num : 0
     * matrix_intro :
     * follow : 1
     * follow_num : 0
     */

    @SerializedName("matrix_id")
    public int matrix_id;
    @SerializedName("matrix_name")
    public String matrix_name;
    @SerializedName("matrix_logo")
    public String matrix_logo;
    @SerializedName("identify")
    public int identify;
    @SerializedName("identify_notes")
    public String identify_notes;
    @SerializedName("scan_num")
    public int scan_num;
    @SerializedName("matrix_intro")
    public String matrix_intro;
    /**
     * The JSON key here is follow, not is_follow; followNum below is a separate count, read from
     * follow_num.
     */
    @SerializedName("follow")
    public int is_follow;
    @SerializedName("type_icon")
    public String typeIcon;
    @SerializedName("follow_num")
    public int followNum;

    /**
     * Reads each field by position, mirroring writeToParcel; in both, typeIcon sits between
     * is_follow and followNum.
     */
    protected MatrixInfo(Parcel in) {
        matrix_id = in.readInt();
        matrix_name = in.readString();
        matrix_logo = in.readString();
        identify = in.readInt();
        identify_notes = in.readString();
        scan_num = in.readInt();
        matrix_intro = in.readString();
        is_follow = in.readInt();
        typeIcon = in.readString();
        followNum = in.readInt();
    }

    public static final Creator<MatrixInfo> CREATOR = new Creator<MatrixInfo>() {
        @Override
        public MatrixInfo createFromParcel(Parcel in) {
            return new MatrixInfo(in);
        }

        @Override
        public MatrixInfo[] newArray(int size) {
            return new MatrixInfo[size];
        }
    };

    /**
     * Zero, because nothing written to the Parcel includes a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(matrix_id);
        dest.writeString(matrix_name);
        dest.writeString(matrix_logo);
        dest.writeInt(identify);
        dest.writeString(identify_notes);
        dest.writeInt(scan_num);
        dest.writeString(matrix_intro);
        dest.writeInt(is_follow);
        dest.writeString(typeIcon);
        dest.writeInt(followNum);
    }
}
