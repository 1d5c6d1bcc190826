/*
 * Gson model of one Q&A manuscript for editing: the question, an optional image, the answer and
 * its tags.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One question of the account's Q&A, with its answer and tags.
 */
public class ManuscriptQaInfo extends BaseResult {
    @SerializedName("data")
    public QaInfos infos;

    public static class QaInfos {
        @SerializedName("id")
        public int id;
        @SerializedName("question")
        public String question;
        @SerializedName("img")
        public String img;
        @SerializedName("answer")
        public String answer;
        /**
         * GroupResp accepts both id/name and tag_id/tag_name, so either key form fills these tags.
         */
        @SerializedName("tag_list")
        public List<GroupResp> tagList;
    }
}
