/*
 * Holds the detail record for one subscribed matrix, which Gson fills from JSON keys named in the
 * @SerializedName annotations. The same object can be passed between Android components as a
 * Parcelable. writeToParcel writes fields one after another, and the Parcel constructor reads them
 * back in the same order. Only the fields named in those two methods are passed through a Parcel.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 个人订阅的详情
 */
public class PersonMatrixDetails implements Parcelable {
    @SerializedName("matrix_id")
    public int matrix_id;
    @SerializedName("matrix_name")
    public String matrix_name;
    @SerializedName("matrix_logo")
    public String matrix_logo;
    @SerializedName("matrix_background")
    public String matrix_background;
    @SerializedName("matrix_intro")
    public String matrix_intro;
    @SerializedName("matrix_type")
    public String matrix_type;
    @SerializedName("field_id")
    public String field_id;
    @SerializedName("plate_type")
    public String plateType;
    @SerializedName("identify")
    public int identify;
    @SerializedName("identify_notes")
    public String identify_notes;
    @SerializedName("member_identify")

    public int member_identify;
    @SerializedName("publish_num")
    public int publish_count;
    @SerializedName("focus_num")
    public int focus_num;
    @SerializedName("show_statistics")
    public int showStatistics;
    @SerializedName("like_num")
    public int like_num;
    @SerializedName("coin_number")
    public int coin_number;
    @SerializedName("follow_num")
    public int follow_num;
    @SerializedName("type_icon")
    public String typeIcon;
    @SerializedName("related_matrix")
    public List<Matrixlist> relatedMatrixBeans;
    @SerializedName("follow")
    public int follow;
    @SerializedName("type_list")
    public List<PersonList> personLists;

    /**
     * Rebuilds the object from a Parcel by reading each value in exactly the order writeToParcel
     * wrote it. Adding, removing or reordering a field on one side without the other shifts every
     * later read onto the wrong value.
     */
    protected PersonMatrixDetails(Parcel in) {
        matrix_id = in.readInt();
        matrix_name = in.readString();
        matrix_logo = in.readString();
        matrix_intro = in.readString();
        matrix_type = in.readString();
        field_id = in.readString();
        identify = in.readInt();
        identify_notes = in.readString();
        publish_count = in.readInt();
        follow_num = in.readInt();
        like_num = in.readInt();
        coin_number = in.readInt();
        member_identify = in.readInt();
        // Pairs with writeTypedList; a null list is written as a marker and read back as null, not
        // as an empty list.
        relatedMatrixBeans=in.createTypedArrayList(Matrixlist.CREATOR);
        showStatistics=in.readInt();
        typeIcon=in.readString();
        focus_num=in.readInt();
        plateType=in.readString();
    }

    /**
     * Android uses this to recreate instances and arrays when unparcelling, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Creator<PersonMatrixDetails> CREATOR = new Creator<PersonMatrixDetails>() {
        @Override
        public PersonMatrixDetails createFromParcel(Parcel in) {
            return new PersonMatrixDetails(in);
        }

        @Override
        public PersonMatrixDetails[] newArray(int size) {
            return new PersonMatrixDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format the Parcel constructor expects; keep both methods in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(matrix_id);
        dest.writeString(matrix_name);
        dest.writeString(matrix_logo);
        dest.writeString(matrix_intro);
        dest.writeString(matrix_type);
        dest.writeString(field_id);
        dest.writeInt(identify);
        dest.writeString(identify_notes);
        dest.writeInt(publish_count);
        dest.writeInt(follow_num);
        dest.writeInt(like_num);
        dest.writeInt(coin_number);
        dest.writeInt(member_identify);
        dest.writeTypedList(relatedMatrixBeans);
        dest.writeInt(showStatistics);
        dest.writeString(typeIcon);
        dest.writeInt(focus_num);
        dest.writeString(plateType);
    }
}
