/*
 * Describes a themed group of information items: a parent record whose JSON key information_list
 * holds a list of InformationResp children. Gson fills the fields from the SerializedName keys.
 * For parcelling, the scalar fields go first in a fixed order and the child list goes last, with
 * each child written through its own writeToParcel and rebuilt through InformationResp.CREATOR.
 */
package com.ixnevex.tvlive2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TvShowList implements Parcelable {

    /**
     * The order must match writeToParcel exactly. create_user_id is a String here, so it is read
     * with readString even though InformationResp keeps a field of the same name as an int.
     */
    protected TvShowList(Parcel in) {
        id = in.readInt();
        type = in.readString();
        type_id = in.readInt();
        album_id = in.readInt();
        create_time = in.readString();
        theme_id = in.readInt();
        theme_name = in.readString();
        site_code = in.readString();
        description = in.readString();
        theme_type = in.readInt();
        theme_img = in.readString();
        information_count = in.readInt();
        is_reprint = in.readInt();
        creator = in.readString();
        create_user = in.readString();
        create_user_id = in.readString();
        update_time = in.readString();
        // A list written as null comes back as null. Otherwise this builds a new ArrayList of the
        // same length, calling InformationResp.CREATOR once for each non-null element.
        informationResps = in.createTypedArrayList(InformationResp.CREATOR);
    }

    public static final Creator<TvShowList> CREATOR = new Creator<TvShowList>() {
        @Override
        public TvShowList createFromParcel(Parcel in) {
            return new TvShowList(in);
        }

        @Override
        public TvShowList[] newArray(int size) {
            return new TvShowList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(type);
        parcel.writeInt(type_id);
        parcel.writeInt(album_id);
        parcel.writeString(create_time);
        parcel.writeInt(theme_id);
        parcel.writeString(theme_name);
        parcel.writeString(site_code);
        parcel.writeString(description);
        parcel.writeInt(theme_type);
        parcel.writeString(theme_img);
        // information_count is parcelled as its own int and is not derived from the list size, so
        // the two hold whatever the JSON supplied and can differ.
        parcel.writeInt(information_count);
        parcel.writeInt(is_reprint);
        parcel.writeString(creator);
        parcel.writeString(create_user);
        parcel.writeString(create_user_id);
        parcel.writeString(update_time);
        parcel.writeTypedList(informationResps);
    }

    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public String type;
    @SerializedName("type_id")
    public int type_id;
    @SerializedName("album_id")
    public int album_id;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("theme_id")
    public int theme_id;
    @SerializedName("theme_name")
    public String theme_name;
    @SerializedName("site_code")
    public String site_code;
    @SerializedName("description")
    public String description;
    @SerializedName("theme_type")
    public int theme_type;
    @SerializedName("theme_img")
    public String theme_img;
    @SerializedName("information_count")
    public int information_count;
    @SerializedName("is_reprint")
    public int is_reprint;
    @SerializedName("creator")
    public String creator;
    @SerializedName("create_user")
    public String create_user;
    @SerializedName("create_user_id")
    public String create_user_id;
    @SerializedName("update_time")
    public String update_time;
    /**
     * The Java name differs from the JSON key and Gson matches by the key. Renaming this field
     * does not affect parsing, but the key must stay information_list.
     */
    @SerializedName("information_list")
    public List<InformationResp> informationResps;
}
