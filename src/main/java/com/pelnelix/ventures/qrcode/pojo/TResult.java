package com.pelnelix.ventures.qrcode.pojo;

/**
 * The server's answer envelope with its data: {code, msg, data}.
 */
public class TResult<T> extends BaseResult {
    public T data;
}
