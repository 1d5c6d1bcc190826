/*
 * Gson model of a news plate and its child plates. isOpen is transient, so Gson never reads or
 * writes it, and every parsed plate starts closed.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 资讯板块及其子板块。
 */
public class AdvisoryPlat {
    @SerializedName("plate_id")
    public int plateId;
    @SerializedName("plate_name")
    public String plateName;
    @SerializedName("childs")
    public List<PlatChild> childs;
    /**
     * UI state only: whether the children are shown.
     */
    public transient boolean isOpen;

    /**
     * A child holds only an id and a name and has no children of its own, so the tree is two
     * levels deep.
     */
    public static class PlatChild {
        @SerializedName("plate_id")
        public int plateId;
        @SerializedName("plate_name")
        public String plateName;
    }
}
