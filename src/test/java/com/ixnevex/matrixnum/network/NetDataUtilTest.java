package com.ixnevex.matrixnum.network;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import static org.junit.Assert.assertEquals;

/**
 * Checks that NetDataUtil.getMessage gives fixed texts for a timeout, a refused connection and
 * data failures. An UnsupportedOperationException gets the same text as a JSON syntax error.
 */
public class NetDataUtilTest {

    @Test
    public void lowLevelFailuresGetFixedTexts() {
        assertEquals("连接超时", NetDataUtil.getMessage(new SocketTimeoutException()));
        assertEquals("连接失败", NetDataUtil.getMessage(new ConnectException()));
        assertEquals("数据异常", NetDataUtil.getMessage(new JsonSyntaxException("bad")));
        assertEquals("数据异常", NetDataUtil.getMessage(new UnsupportedOperationException()));
    }
}
