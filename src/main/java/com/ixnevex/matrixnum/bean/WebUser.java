package com.ixnevex.matrixnum.bean;

/**
 * The logged-in user as the H5 page gets it from getTMUser(); Gson writes the field names.
 */
public class WebUser {
    public String head_pic;
    public String member_code;
    public int member_id;
    public String member_name;
    public String member_nickname;
    public String member_real_name;
    public String mobile;
    public String token;
    public String device_code;
}
