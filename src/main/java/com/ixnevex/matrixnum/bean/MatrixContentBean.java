package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of content rows: data : {"list":[Matrixlist...]}. The field list (gethot) uses the
 * same shape, with matrix_id = field id and matrix_name = field name.
 */
public class MatrixContentBean extends BaseResult {
    @SerializedName("data")
    public ContentBean contentBean;

    public static class ContentBean {
        @SerializedName("list")
        public List<Matrixlist> contentLists;
    }
}
