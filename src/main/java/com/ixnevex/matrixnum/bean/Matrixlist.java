package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Models one entry of a mixed list. Gson fills it from the JSON keys named in the annotations, and
 * the inline comments group the fields by the kind of entry that uses them. As a Parcelable it is
 * rebuilt field by field, in an order that differs from the declaration order. The Parcel
 * constructor and writeToParcel share that order. The nested advertisement list and the template
 * config go through their own creators.
 */
public class Matrixlist  implements Parcelable {
    //共有
    //稿件类型
    @SerializedName("type")
    public int type;        // 稿件类型：1单组图(图集)、2多图(图集)、3视频、4图文（文章）

    @SerializedName("matrix_id")
    public int matrix_id;        //矩阵id
    /**
     * The JSON key content_id lands in plate_id; when tracing server data, match on the key, not
     * the field name.
     */
    @SerializedName("content_id")
    public int plate_id;                    //稿件ID

    //稿件标题
    @SerializedName("title")
    public String title;

    //互动
    //状态
    @SerializedName("status")
    public int status;        //值为2时显示修改
    @SerializedName("state")
    public int state;         //1待审核  2已审核 3修改
    @SerializedName("note")
    public String note;      //修改备注

    @SerializedName("create_time")
    public String create_time;     //创建时间/推送时间

    @SerializedName("url")
    public String url;     //文章url/视频url


    //官号
    //官号名称
    @SerializedName("matrix_name")
    public String matrix_name;
    //官号头像
    @SerializedName("matrix_logo")
    public String matrix_logo;
    //认证标识
    @SerializedName("identify")
    public int identify;    //取值范围1-5

    @SerializedName("follow")
    public int follow;        //是否关注：0未关注，1已经关注 2当前为自己官号

    @SerializedName("identify_notes")
    public String identify_notes;   //认证备注


    //订阅
    //缩略图
    @SerializedName("img")
    public String thumbnail;

    @SerializedName("answer")
    public String answer;

    //转发数
    @SerializedName("forward_num")
    public int forward_num;
    //评论数
    @SerializedName("comment_num")
    public int comment_num;
    //点赞数
    @SerializedName("like_num")
    public int like_num;
    //分享数
    @SerializedName("share_num")
    public int share_num;
    //浏览数
    @SerializedName("scan_num")
    public int scan_num;
    //发布数
    @SerializedName("publish_num")
    public int publish_num;
    //广告
    //广告标志
    @SerializedName("is_adv")
    public int isAdv;
    /**
     * Filled from the JSON key data. It is parcelled with writeTypedList, so a null list comes
     * back null and an empty list comes back empty.
     */
    @SerializedName("data")
    public List<AdvertisResp> advertisResps;    //广告返回
    @SerializedName("type_icon")
    public String typeIcon;
    /**
     * Parcelled with writeParcelable, which records the concrete class; reading passes
     * TemplateConf's class loader so that class can be found again.
     */
    @SerializedName("template_conf")
    public TemplateConf templateConf;

    /**
     * A String, unlike the int type field, so its codes are compared as text.
     */
    @SerializedName("style")
    public String style;          //样式： 1 矩阵 2 广告 3 专题 4 预留

    @SerializedName("ext_url")
    public String extUrl;

    /**
     * Has no annotation and is not written to the Parcel, so a copy made through CREATOR starts as
     * false.
     */
    public boolean isChecked;

    /**
     * Leaves counts at zero and references null.
     */
    public Matrixlist() {
    }

    /**
     * The order here is not the declaration order, but it must equal writeToParcel's; for example,
     * plate_id is second and extUrl last. One slip shifts every later read.
     */
    protected Matrixlist(Parcel in) {
        matrix_id = in.readInt();
        plate_id = in.readInt();
        matrix_name = in.readString();
        matrix_logo = in.readString();
        identify = in.readInt();
        title = in.readString();
        thumbnail = in.readString();
        comment_num = in.readInt();
        share_num = in.readInt();
        like_num = in.readInt();
        scan_num = in.readInt();
        type = in.readInt();
        create_time = in.readString();
        url = in.readString();
        forward_num = in.readInt();
        publish_num = in.readInt();
        follow = in.readInt();
        answer = in.readString();
        typeIcon = in.readString();
        status = in.readInt();
        state = in.readInt();
        note = in.readString();
        advertisResps = in.createTypedArrayList(AdvertisResp.CREATOR);
        isAdv = in.readInt();
        style = in.readString();
        templateConf = in.readParcelable(TemplateConf.class.getClassLoader());
        extUrl = in.readString();
    }

    public static final Creator<Matrixlist> CREATOR = new Creator<Matrixlist>() {
        @Override
        public Matrixlist createFromParcel(Parcel in) {
            return new Matrixlist(in);
        }

        @Override
        public Matrixlist[] newArray(int size) {
            return new Matrixlist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed through writeParcelable to templateConf's own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(matrix_id);
        dest.writeInt(plate_id);
        dest.writeString(matrix_name);
        dest.writeString(matrix_logo);
        dest.writeInt(identify);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeInt(comment_num);
        dest.writeInt(share_num);
        dest.writeInt(like_num);
        dest.writeInt(scan_num);
        dest.writeInt(type);
        dest.writeString(create_time);
        dest.writeString(url);
        dest.writeInt(forward_num);
        dest.writeInt(publish_num);
        dest.writeInt(follow);
        dest.writeString(answer);
        dest.writeString(typeIcon);
        dest.writeInt(status);
        dest.writeInt(state);
        dest.writeString(note);
        dest.writeTypedList(advertisResps);
        dest.writeInt(isAdv);
        dest.writeString(style);
        dest.writeParcelable(templateConf, flags);
        dest.writeString(extUrl);
    }
}
