package com.ixnevex.tmkit.dev.track2.model;

/**
 * The user the tracker reports events for.
 */
public class UserInfo {
    public String email;
    public String headPic;
    public String mobile;
    public String realName;
    public String tel;
    public String userCode;
    public String userName;
    public String deleted;
    /**
     * 1 male, 2 female
     */
    public int sex;
}
