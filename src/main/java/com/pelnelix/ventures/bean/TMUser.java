package com.pelnelix.ventures.bean;

/**
 * The logged-in user, stored as JSON in tm_sp/tm_user. The snake_case field names are also the
 * JSON keys H5 pages read (getTMUser()). member_id 0 means nobody is logged in.
 */
public class TMUser {

    private int member_id;
    private String token;
    private String member_name;
    private String member_nickname;
    private String member_real_name;
    private String mobile;
    private String head_pic;
    private String email;
    private String member_code;
    private int deleted;
    /**
     * "1" male, "2" female
     */
    private String sex;

    public int getMember_id() {
        return member_id;
    }

    public String getToken() {
        return token;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public String getMember_real_name() {
        return member_real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getEmail() {
        return email;
    }

    public String getMember_code() {
        return member_code;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getSex() {
        return sex;
    }
}
