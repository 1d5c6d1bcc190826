package com.ixnevex.matrixnum.bean;

/**
 * 更新矩阵 logo 的请求体（@Body，键名即字段名）。
 */
public class PostImageData {
    public int matrix_id;
    public String matrix_logo;
}
