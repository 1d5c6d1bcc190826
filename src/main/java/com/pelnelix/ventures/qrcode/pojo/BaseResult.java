package com.pelnelix.ventures.qrcode.pojo;

/**
 * The server's answer envelope {code, msg}.
 */
public class BaseResult {
    public int code;
    public String msg;
}
