/*
 * A data record for one information item, with media links, sizes, author data, location, flags
 * and counters, that Gson fills from the JSON keys named in each SerializedName. The same fields
 * are flattened into a Parcel in a fixed order so an item can be handed between Android
 * components, and the Parcel constructor reads them back in that order. Gson and Parcel are
 * separate paths: Gson never calls the Parcel constructor, so keys absent from the JSON leave ints
 * at 0 and strings at null.
 */
package com.ixnevex.tvlive2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InformationResp implements Parcelable {

    /**
     * Reads values in the exact sequence writeToParcel writes them, with the same int or String
     * kind at each position. A new field must be added at the same position in both methods, or
     * every later value lands in the wrong field.
     */
    protected InformationResp(Parcel in) {
        video_id = in.readInt();
        matrix_id = in.readInt();
        site_code = in.readString();
        video_title = in.readString();
        key_word = in.readString();
        video_intro = in.readString();
        watermark = in.readString();
        video_img = in.readString();
        thumbnail = in.readString();
        video_src = in.readString();
        // Widths, heights and the video time are kept as strings, so numeric JSON values arrive as
        // text (Gson's String adapter accepts numbers) and need parsing before any arithmetic.
        video_time = in.readString();
        video_width = in.readString();
        video_height = in.readString();
        img_width = in.readString();
        img_height = in.readString();
        create_user = in.readString();
        create_user_id = in.readInt();
        reporter = in.readString();
        editor = in.readString();
        position = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        // The is_ values are plain ints rather than booleans, and whatever number the JSON carries
        // is parcelled unchanged, so the code reading them decides what counts as set.
        is_ad = in.readInt();
        is_reprint = in.readInt();
        is_comment = in.readInt();
        is_check_comment = in.readInt();
        is_login = in.readInt();
        is_crond = in.readInt();
        crond_time = in.readString();
        // Each counter that has a default_ twin is stored beside it as a separate int, and nothing
        // in this class adds the pair together or picks between them.
        default_forward_num = in.readInt();
        forward_num = in.readInt();
        default_scan_num = in.readInt();
        scan_num = in.readInt();
        default_thumbs_up_num = in.readInt();
        thumbs_up_num = in.readInt();
        comment_num = in.readInt();
        comment_like_num = in.readInt();
        show_coment_num = in.readInt();
        is_original = in.readInt();
        resource = in.readString();
        external_links = in.readString();
        about = in.readString();
        type = in.readInt();
        class_id = in.readInt();
        goods_id = in.readInt();
        create_time = in.readString();
        content_id = in.readString();
    }

    /**
     * The platform looks up this public static field by name to rebuild items, including each
     * element of a typed list, as TvShowList does for its information_list.
     */
    public static final Creator<InformationResp> CREATOR = new Creator<InformationResp>() {
        @Override
        public InformationResp createFromParcel(Parcel in) {
            return new InformationResp(in);
        }

        @Override
        public InformationResp[] newArray(int size) {
            return new InformationResp[size];
        }
    };

    /**
     * Zero flags, because nothing in the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored and every field goes out as a plain int or string. writeString
     * records a null, so a null field reads back as null rather than as an empty string.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(video_id);
        parcel.writeInt(matrix_id);
        parcel.writeString(site_code);
        parcel.writeString(video_title);
        parcel.writeString(key_word);
        parcel.writeString(video_intro);
        parcel.writeString(watermark);
        parcel.writeString(video_img);
        parcel.writeString(thumbnail);
        parcel.writeString(video_src);
        parcel.writeString(video_time);
        parcel.writeString(video_width);
        parcel.writeString(video_height);
        parcel.writeString(img_width);
        parcel.writeString(img_height);
        parcel.writeString(create_user);
        parcel.writeInt(create_user_id);
        parcel.writeString(reporter);
        parcel.writeString(editor);
        parcel.writeString(position);
        parcel.writeString(longitude);
        parcel.writeString(latitude);
        parcel.writeInt(is_ad);
        parcel.writeInt(is_reprint);
        parcel.writeInt(is_comment);
        parcel.writeInt(is_check_comment);
        parcel.writeInt(is_login);
        parcel.writeInt(is_crond);
        parcel.writeString(crond_time);
        parcel.writeInt(default_forward_num);
        parcel.writeInt(forward_num);
        parcel.writeInt(default_scan_num);
        parcel.writeInt(scan_num);
        parcel.writeInt(default_thumbs_up_num);
        parcel.writeInt(thumbs_up_num);
        parcel.writeInt(comment_num);
        parcel.writeInt(comment_like_num);
        parcel.writeInt(show_coment_num);
        parcel.writeInt(is_original);
        parcel.writeString(resource);
        parcel.writeString(external_links);
        parcel.writeString(about);
        parcel.writeInt(type);
        parcel.writeInt(class_id);
        parcel.writeInt(goods_id);
        parcel.writeString(create_time);
        parcel.writeString(content_id);
    }

    @SerializedName("video_id")
    public int video_id;
    @SerializedName("matrix_id")
    public int matrix_id;
    @SerializedName("site_code")
    public String site_code;
    @SerializedName("video_title")
    public String video_title;
    @SerializedName("key_word")
    public String key_word;
    @SerializedName("video_intro")
    public String video_intro;
    @SerializedName("watermark")
    public String watermark;
    @SerializedName("video_img")
    public String video_img;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("video_src")
    public String video_src;
    @SerializedName("video_time")
    public String video_time;
    @SerializedName("video_width")
    public String video_width;
    @SerializedName("video_height")
    public String video_height;
    @SerializedName("img_width")
    public String img_width;
    @SerializedName("img_height")
    public String img_height;
    @SerializedName("create_user")
    public String create_user;
    @SerializedName("create_user_id")
    public int create_user_id;
    @SerializedName("reporter")
    public String reporter;
    @SerializedName("editor")
    public String editor;
    @SerializedName("position")
    public String position;
    /**
     * The coordinates are strings, not numbers, so a missing value stays null and an empty one
     * stays empty instead of becoming 0.
     */
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("is_ad")
    public int is_ad;
    @SerializedName("is_reprint")
    public int is_reprint;
    @SerializedName("is_comment")
    public int is_comment;
    @SerializedName("is_check_comment")
    public int is_check_comment;
    @SerializedName("is_login")
    public int is_login;
    @SerializedName("is_crond")
    public int is_crond;
    @SerializedName("crond_time")
    public String crond_time;
    @SerializedName("default_forward_num")
    public int default_forward_num;
    @SerializedName("forward_num")
    public int forward_num;
    @SerializedName("default_scan_num")
    public int default_scan_num;
    @SerializedName("scan_num")
    public int scan_num;
    @SerializedName("default_thumbs_up_num")
    public int default_thumbs_up_num;
    @SerializedName("thumbs_up_num")
    public int thumbs_up_num;
    @SerializedName("comment_num")
    public int comment_num;
    @SerializedName("comment_like_num")
    public int comment_like_num;
    /**
     * The key is spelled show_coment_num and the field name matches it. Renaming only the field
     * leaves parsing intact because the SerializedName fixes the JSON key.
     */
    @SerializedName("show_coment_num")
    public int show_coment_num;
    @SerializedName("is_original")
    public int is_original;
    @SerializedName("resource")
    public String resource;
    @SerializedName("external_links")
    public String external_links;
    @SerializedName("about")
    public String about;
    @SerializedName("type")
    public int type;
    @SerializedName("class_id")
    public int class_id;
    @SerializedName("goods_id")
    public int goods_id;
    @SerializedName("create_time")
    public String create_time;
    /**
     * content_id is a string, unlike the int video_id, so this id is taken from the JSON as text.
     * Its parcel slot is last in both methods.
     */
    @SerializedName("content_id")
    public String content_id;

}
