/*
 * Plain tab holder built in code, not by Gson. The constructor sets status and name together.
 */
package com.ixnevex.matrixnum.bean;

/**
 * 稿件页签：审核状态和标题。
 */
public class ManusPages {
    public int status;
    public String name;

    public ManusPages(int status, String name) {
        this.status = status;
        this.name = name;
    }
}
