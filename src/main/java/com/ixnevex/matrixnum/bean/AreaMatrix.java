/*
 * Holds one matrix entry that Gson fills from the JSON keys named in the annotations, and that
 * Android can pass between components as a Parcelable. The Parcel constructor reads all five
 * fields in exactly the order writeToParcel writes them.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AreaMatrix implements Parcelable {
    /**
     * matrix_id : 10
     * follow_num : 0
     * is_follow : 0
     */

    @SerializedName("matrix_id")
    public int matrixId;
    @SerializedName("matrix_name")
    public String matrixName;
    @SerializedName("matrix_logo")
    public String matrixLogo;
    @SerializedName("follow_num")
    public int followNum;
    @SerializedName("is_follow")
    public int isFollow;

    /**
     * Reads the ints and strings strictly by position, so a new field must go into the same slot
     * here and in writeToParcel, or every later value shifts.
     */
    protected AreaMatrix(Parcel in) {
        matrixId = in.readInt();
        matrixName = in.readString();
        matrixLogo = in.readString();
        followNum = in.readInt();
        isFollow = in.readInt();
    }

    public static final Creator<AreaMatrix> CREATOR = new Creator<AreaMatrix>() {
        @Override
        public AreaMatrix createFromParcel(Parcel in) {
            return new AreaMatrix(in);
        }

        @Override
        public AreaMatrix[] newArray(int size) {
            return new AreaMatrix[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(matrixId);
        dest.writeString(matrixName);
        dest.writeString(matrixLogo);
        dest.writeInt(followNum);
        dest.writeInt(isFollow);
    }
}
