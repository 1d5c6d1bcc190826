/*
 * Represents one item together with its author, its list of likes and its comments. Gson fills it
 * from the JSON keys named in the annotations, and it is parcelled for passing between Android
 * components. Two nested Parcelable types, Like and Comments, hold the like_users and comments
 * arrays. The outer Parcel constructor and writeToParcel move both lists with typed-list calls
 * that defer to those nested creators, and each parcelled field is read in the same order it is
 * written.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MicInfos implements Parcelable {

    /**
     * Ids are longs, here and in the nested types, and are always read and written with readLong
     * and writeLong.
     */
    @SerializedName("id")
    public long id;
    @SerializedName("member_id")
    public long memberId;
    @SerializedName("member_name")
    public String memberName;
    @SerializedName("head_pic")
    public String headPic;
    @SerializedName("topic_name")
    public String topicName;
    @SerializedName("content")
    public String content;
    @SerializedName("img")
    public String img;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("is_like")
    public int isLike;
    @SerializedName("topic_id")
    public int topicId;
    @SerializedName("like_num")
    public int likeNum;
    /**
     * The JSON key is position, but the field is named address; parsing follows the annotation.
     */
    @SerializedName("position")
    public String address;

    @SerializedName("like_users")
    public List<Like> likeUsers;
    /**
     * Holds one liker's member id and head picture; Like's id field maps the JSON key member_id,
     * not id.
     */
    public static class Like implements Parcelable {

        @SerializedName("member_id")
        public long id;
        @SerializedName("head_pic")
        public String headPic;

        /**
         * Leaves id at zero and headPic null.
         */
        public Like(){}
        public Like(Parcel in) {
            id = in.readLong();
            headPic = in.readString();
        }

        /**
         * Lets createTypedArrayList in the outer class rebuild each element of likeUsers.
         */
        public static final Creator<Like> CREATOR = new Creator<Like>() {
            @Override
            public Like createFromParcel(Parcel in) {
                return new Like(in);
            }

            @Override
            public Like[] newArray(int size) {
                return new Like[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(headPic);
        }
    }


    @SerializedName("comments")
    public List<Comments> commentsList;

    /**
     * One comment entry holding the commenter's name, the name of the object commented on, and the
     * text, parcelled in declaration order.
     */
    public static class Comments implements Parcelable {
        /**
         * comment_id : 9
         * content : 一个星开弓
         * object_name:评论对象
         */
        @SerializedName("comment_id")
        public long commentId;
        @SerializedName("member_name")
        public String memberName;
        @SerializedName("object_name")
        public String objectName;
        @SerializedName("content")
        public String content;

        public Comments() {
        }

        /**
         * Reads commentId as a long first, matching writeToParcel below; the three strings follow
         * in the same order.
         */
        protected Comments(Parcel in) {
            commentId = in.readLong();
            memberName = in.readString();
            objectName = in.readString();
            content = in.readString();
        }

        public static final Creator<Comments> CREATOR = new Creator<Comments>() {
            @Override
            public Comments createFromParcel(Parcel in) {
                return new Comments(in);
            }

            @Override
            public Comments[] newArray(int size) {
                return new Comments[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(commentId);
            dest.writeString(memberName);
            dest.writeString(objectName);
            dest.writeString(content);
        }
    }



    @SerializedName("status")
    public int status;        //值为2时显示修改
    @SerializedName("state")
    public int state;         //1待审核  2已审核 3修改
    @SerializedName("note")
    public String note;      //修改备注



    //广告
    //广告标志
    @SerializedName("is_adv")
    public int isAdv;
    /**
     * Parcelled through AdvertisResp's creator; a null list is still null after a round trip.
     */
    @SerializedName("data")
    public List<AdvertisResp> advertisResps;    //广告返回

    @SerializedName("style")
    public String style;          //样式： 1 矩阵 2 广告 3 专题 4 预留

    /**
     * Both nested lists are read right after likeNum, likes before comments, in the same slots
     * where writeToParcel writes them; swapping them would hand Comments data to the Like creator.
     */
    protected MicInfos(Parcel in) {
        id = in.readLong();
        memberId = in.readLong();
        memberName = in.readString();
        headPic = in.readString();
        topicName = in.readString();
        content = in.readString();
        img = in.readString();
        createTime = in.readString();
        isLike = in.readInt();
        likeNum = in.readInt();
        likeUsers=in.createTypedArrayList(Like.CREATOR);
        commentsList = in.createTypedArrayList(Comments.CREATOR);
        status = in.readInt();
        state = in.readInt();
        note = in.readString();
        advertisResps = in.createTypedArrayList(AdvertisResp.CREATOR);
        isAdv = in.readInt();
        style = in.readString();
    }

    public static final Creator<MicInfos> CREATOR = new Creator<MicInfos>() {
        @Override
        public MicInfos createFromParcel(Parcel in) {
            return new MicInfos(in);
        }

        @Override
        public MicInfos[] newArray(int size) {
            return new MicInfos[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each typed list is written as a count followed by its elements, or as a null marker, and the
     * constructor's createTypedArrayList calls undo these in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(memberId);
        dest.writeString(memberName);
        dest.writeString(headPic);
        dest.writeString(topicName);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(createTime);
        dest.writeInt(isLike);
        dest.writeInt(likeNum);
        dest.writeTypedList(likeUsers);
        dest.writeTypedList(commentsList);
        dest.writeInt(status);
        dest.writeInt(state);
        dest.writeString(note);
        dest.writeTypedList(advertisResps);
        dest.writeInt(isAdv);
        dest.writeString(style);
    }
}
