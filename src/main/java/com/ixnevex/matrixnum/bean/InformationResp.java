/*
 * Wraps a response whose JSON data object Gson maps into the nested Information, alongside
 * whatever the BaseResult parent holds. Information is a Parcelable, so one parsed item can be
 * handed to another Android component. Its Parcel constructor and writeToParcel must keep the same
 * field order. That order includes the two typed lists, whose elements are rebuilt through the
 * ImageArr and GroupResp creators.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InformationResp extends BaseResult {

    /**
     * msg : 操作成功！
     * code : 0
     * data : {"information_id":2783,"information_title":"柳暗花明12333","content":"<p>集萃T49t</p>",
     * "type":2,"is_original":2,"create_time":"2016-09-09",
     * "tag_ids":"2,4","tag_list":[{"tag_id":2,"tag_name":"新媒体"},{"tag_id":4,"tag_name":"港航"}]}
     */

    @SerializedName("data")
    public Information information;

    /**
     * Gson fills this from the data object; informationId is a long, so ids beyond int range
     * survive both parsing and parcelling.
     */
    public static class Information implements Parcelable {
        /**
         * information_id : 2783
         * information_title : 柳暗花明12333
         * content : <p>集萃T49t</p>
         * type : 2
         * is_original : 2
         * create_time : 2016-09-09
         * tag_ids : 2,4
         * tag_list : [{"tag_id":2,"tag_name":"新媒体"},{"tag_id":4,"tag_name":"港航"}]
         */

        @SerializedName("information_id")
        public long informationId;
        @SerializedName("information_title")
        public String title;
        @SerializedName("img")
        public String img;
        @SerializedName("content")
        public String content;
        @SerializedName("type")
        public int type;
        @SerializedName("is_comment")
        public int is_comment;
        @SerializedName("is_check_comment")
        public int is_check_comment;
        @SerializedName("is_original")
        public int is_original;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("img_arr")
        public List<ImageArr> imageArrs;
        /**
         * The comma-separated tag ids are kept as one raw string and never split here.
         */
        @SerializedName("tag_ids")
        public String  tagIds;
        @SerializedName("tag_list")
        public List<GroupResp> tagList;

        /**
         * Leaves every field at its default: zero for numbers, null for strings and lists.
         */
        public Information(){}

        /**
         * Reads by position: tagIds comes after both lists here, unlike its declaration order,
         * matching writeToParcel. A list written as null is read back as null.
         */
        public Information(Parcel in) {
            informationId = in.readLong();
            title = in.readString();
            img = in.readString();
            content = in.readString();
            type = in.readInt();
            is_comment = in.readInt();
            is_check_comment = in.readInt();
            is_original = in.readInt();
            createTime = in.readString();
            imageArrs = in.createTypedArrayList(ImageArr.CREATOR);
            tagList = in.createTypedArrayList(GroupResp.CREATOR);
            tagIds = in.readString();
        }

        public static final Creator<Information> CREATOR = new Creator<Information>() {
            @Override
            public Information createFromParcel(Parcel in) {
                return new Information(in);
            }

            @Override
            public Information[] newArray(int size) {
                return new Information[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeTypedList stores a count and then each element through its own writeToParcel; keep
         * this sequence in step with the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(informationId);
            dest.writeString(title);
            dest.writeString(img);
            dest.writeString(content);
            dest.writeInt(type);
            dest.writeInt(is_comment);
            dest.writeInt(is_check_comment);
            dest.writeInt(is_original);
            dest.writeString(createTime);
            dest.writeTypedList(imageArrs);
            dest.writeTypedList(tagList);
            dest.writeString(tagIds);
        }
    }


}
