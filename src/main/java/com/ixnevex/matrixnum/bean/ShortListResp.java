/*
 * Holds a column page: the column list, groups and topics, plus the community id. The class has no
 * envelope fields of its own. Each list is null when its key is missing.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 短视频 / 社区栏目页：栏目、圈子和话题。
 */
public class ShortListResp {
    /**
     * A long, while Group and Topic use int ids.
     */
    @SerializedName("matrix_id")
    public long matrixId;        //社区ID
    @SerializedName("matrix_attr")
    public int matrixAttr;
    @SerializedName("column_list")
    public List<Column> columnList;
    /**
     * Null when the key is absent, and the same holds for columnList and topicList, so callers
     * check before iterating.
     */
    @SerializedName("groups")
    public List<Group> groups;
    @SerializedName("topic_list")
    public List<Topic> topicList;

    public static class Column {
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public int type;         //12 图文（社区）, 10 短视频
    }

    public static class Group {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("img")
        public String img;
    }

    /**
     * The id here is what the cls_type/id list calls in ApiService take as id when a topic is
     * chosen.
     */
    public static class Topic {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
    }
}
