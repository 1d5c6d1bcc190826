package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 话题。Passed back from CirleOrTopicActivity as the Serializable extra "topic".
 */
public class TopicResp implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("num")
    public int num;        //参与人数
}
