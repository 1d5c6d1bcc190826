/*
 * Holds one ad that Gson fills by JSON key and that moves between Android components as a
 * Parcelable. The Parcel constructor must read the six strings in the same order writeToParcel
 * writes them, or the values land in the wrong fields. equals compares all six fields and hashCode
 * is built from the same six, so the type works in hash sets and in list comparisons.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 广告条目。Rows carry a list of these under "data" (Matrixlist, MicInfos, VideoItem).
 * equals/hashCode compare every field, so AdViewFlipper's containsAll can tell a new ad list
 * from the one already shown.
 */
public class AdvertisResp implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("brand_name")
    private String brand_name;
    @SerializedName("resource_url")
    private String resource_url;     //广告图片
    @SerializedName("tag")
    private String tag;              //角标，空时不显示
    @SerializedName("title")
    private String title;
    @SerializedName("external_url")
    private String external_url;     //点击打开的链接

    /**
     * Leaves every field null. Gson uses this no-argument constructor when it is present.
     */
    public AdvertisResp() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected AdvertisResp(Parcel in) {
        name = in.readString();
        brand_name = in.readString();
        resource_url = in.readString();
        tag = in.readString();
        title = in.readString();
        external_url = in.readString();
    }

    /**
     * Android finds this field by name to rebuild ads from a Parcel, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<AdvertisResp> CREATOR = new Creator<AdvertisResp>() {
        @Override
        public AdvertisResp createFromParcel(Parcel in) {
            return new AdvertisResp(in);
        }

        @Override
        public AdvertisResp[] newArray(int size) {
            return new AdvertisResp[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getExternal_url() {
        return external_url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass check, an instance of a subclass is never equal to a plain
        // AdvertisResp.
        if (o == null || getClass() != o.getClass()) return false;
        AdvertisResp that = (AdvertisResp) o;
        // Each field is compared with null in mind. Two ads that both have a null tag are equal,
        // but a null tag and an empty tag are not.
        return eq(name, that.name) && eq(brand_name, that.brand_name)
                && eq(resource_url, that.resource_url) && eq(tag, that.tag)
                && eq(title, that.title) && eq(external_url, that.external_url);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal ads get equal hashes. Arrays.hashCode
        // counts a null field as 0.
        return java.util.Arrays.hashCode(new Object[]{name, brand_name, resource_url, tag, title, external_url});
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. A new field must go at the same position here and in
        // the Parcel constructor.
        dest.writeString(name);
        dest.writeString(brand_name);
        dest.writeString(resource_url);
        dest.writeString(tag);
        dest.writeString(title);
        dest.writeString(external_url);
    }
}
