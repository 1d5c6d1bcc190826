/*
 * Checks how NetDataUtil turns a failure into text and a code. getMessage gives an HttpException
 * its own message and a DataException its carried message, and gives fixed texts for a timeout, a
 * failed connection, bad or unsupported data, any other IOException and null. getErrorCode gives
 * only a DataException's code and -1 for everything else.
 */
package com.ixnevex.tvlive2.network;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

public class NetDataUtilTest {

    @Test
    public void messageDependsOnFailureType() {
        // A 404 with an empty body; its message is passed through unchanged.
        HttpException http = new HttpException(Response.error(404, ResponseBody.create(null, "")));
        assertEquals(http.getMessage(), NetDataUtil.getMessage(http));
        assertEquals("余额不足", NetDataUtil.getMessage(new DataException(500, "余额不足", "{}")));
        assertEquals("连接超时", NetDataUtil.getMessage(new SocketTimeoutException()));
        assertEquals("连接失败", NetDataUtil.getMessage(new ConnectException()));
        assertEquals("数据异常", NetDataUtil.getMessage(new JsonSyntaxException("bad")));
        assertEquals("数据异常", NetDataUtil.getMessage(new UnsupportedOperationException()));
        assertEquals("网络开小差了", NetDataUtil.getMessage(new IOException()));
        // A null failure falls to the same generic text as an unknown IOException.
        assertEquals("网络开小差了", NetDataUtil.getMessage(null));
    }

    @Test
    public void onlyDataExceptionCarriesACode() {
        // The code comes through even when the third argument is null.
        assertEquals(999, NetDataUtil.getErrorCode(new DataException(999, "json is null", null)));
        assertEquals(-1, NetDataUtil.getErrorCode(
                new HttpException(Response.error(500, ResponseBody.create(null, "")))));
        assertEquals(-1, NetDataUtil.getErrorCode(new SocketTimeoutException()));
    }
}
