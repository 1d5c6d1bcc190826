/*
 * Models a question-and-answer list response: BaseResult wraps it and the "data" array becomes a
 * list of QuestionData. Each QuestionData entry carries a question, an answer, its image and link,
 * the owning matrix's name and logo, counters, and int flags. Gson fills the entries straight into
 * private fields, and the getters and setters expose them to other code. An entry can also travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor write and
 * read the nineteen fields in one fixed order.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 问答列表实体类
 */

public class QuestionResp extends BaseResult {
    /**
     * Holds the JSON "data" array; it stays null when the response has no such key.
     */
    @SerializedName("data")
    public List<QuestionData> questionDataList;

    /**
     * Static nested class, so it can be created and parcelled without an enclosing QuestionResp.
     */
    public static class QuestionData implements Parcelable {
        private int matrix_id;
        private String matrix_name;
        private String matrix_logo;
        private String question;
        private String qa_img;
        private String answer;
        private int comment_num;
        private int forward_num;
        private int like_num;
        private String create_time;
        private int qa_id;
        private int is_follow;
        private int is_like;
        private String url;
        private int status;
        private int state;
        private String note;
        private String type_icon;
        private int identify;

        /**
         * Reads values in the same sequence writeToParcel writes them, with ints and strings
         * interleaved. Any mismatch in that sequence misreads every value that follows.
         */
        protected QuestionData(Parcel in) {
            matrix_id = in.readInt();
            matrix_name = in.readString();
            matrix_logo = in.readString();
            question = in.readString();
            qa_img = in.readString();
            answer = in.readString();
            comment_num = in.readInt();
            forward_num = in.readInt();
            like_num = in.readInt();
            // create_time is kept as the raw string, and nothing here parses or formats it.
            create_time = in.readString();
            qa_id = in.readInt();
            is_follow = in.readInt();
            is_like = in.readInt();
            url = in.readString();
            status = in.readInt();
            state = in.readInt();
            note = in.readString();
            type_icon = in.readString();
            identify = in.readInt();
        }

        /**
         * Android looks up this CREATOR field by name to rebuild entries and arrays from a Parcel.
         */
        public static final Creator<QuestionData> CREATOR = new Creator<QuestionData>() {
            @Override
            public QuestionData createFromParcel(Parcel in) {
                return new QuestionData(in);
            }

            @Override
            public QuestionData[] newArray(int size) {
                return new QuestionData[size];
            }
        };

        /**
         * Plain accessors with no checks; setters overwrite the field with no validation or null
         * handling.
         */
        public int getMatrix_id() {
            return matrix_id;
        }

        public void setMatrix_id(int matrix_id) {
            this.matrix_id = matrix_id;
        }

        public String getMatrix_name() {
            return matrix_name;
        }

        public void setMatrix_name(String matrix_name) {
            this.matrix_name = matrix_name;
        }

        public String getMatrix_logo() {
            return matrix_logo;
        }

        public void setMatrix_logo(String matrix_logo) {
            this.matrix_logo = matrix_logo;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQa_img() {
            return qa_img;
        }

        public void setQa_img(String qa_img) {
            this.qa_img = qa_img;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public int getForward_num() {
            return forward_num;
        }

        public void setForward_num(int forward_num) {
            this.forward_num = forward_num;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getQa_id() {
            return qa_id;
        }

        public void setQa_id(int qa_id) {
            this.qa_id = qa_id;
        }

        /**
         * The accessors are listed with is_like before is_follow, but the parcel order puts
         * is_follow first; only the parcel order is binding.
         */
        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getType_icon() {
            return type_icon;
        }

        public void setType_icon(String type_icon) {
            this.type_icon = type_icon;
        }

        public int getIdentify() {
            return identify;
        }

        public void setIdentify(int identify) {
            this.identify = identify;
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The fixed write order that the Parcel constructor reads back; a new field must be added
         * at the same position in both methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(matrix_id);
            dest.writeString(matrix_name);
            dest.writeString(matrix_logo);
            dest.writeString(question);
            dest.writeString(qa_img);
            dest.writeString(answer);
            dest.writeInt(comment_num);
            dest.writeInt(forward_num);
            dest.writeInt(like_num);
            dest.writeString(create_time);
            dest.writeInt(qa_id);
            dest.writeInt(is_follow);
            dest.writeInt(is_like);
            dest.writeString(url);
            dest.writeInt(status);
            dest.writeInt(state);
            dest.writeString(note);
            dest.writeString(type_icon);
            dest.writeInt(identify);
        }
    }


}
