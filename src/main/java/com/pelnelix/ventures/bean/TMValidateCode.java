package com.pelnelix.ventures.bean;

/**
 * Answer of the SMS verification code request: {"code":200,"msg":"..."}; 200 means sent.
 */
public class TMValidateCode {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
