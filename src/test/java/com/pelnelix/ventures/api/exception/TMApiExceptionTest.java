/*
 * Feeds TMApiException.handleException one failure of each kind and checks the TMThrowable it
 * returns. An HTTP error keeps its status code and message, and a ServerException keeps its own
 * code and text. A JSON parse error and a connect timeout get the preset codes and texts from
 * TMApiException.ERROR. Any other exception becomes UNKNOWN and keeps its own message.
 */
package com.pelnelix.ventures.api.exception;

import com.google.gson.JsonParseException;
import com.pelnelix.ventures.api.TMThrowable;

import org.apache.http.conn.ConnectTimeoutException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TMApiExceptionTest {

    @Test
    public void httpFailureKeepsTheStatusCode() {
        Response<Object> response = Response.error(404, ResponseBody.create(MediaType.parse("text/plain"), ""));
        TMThrowable t = TMApiException.handleException(new HttpException(response));
        assertEquals(404, t.getCode());
        // The message is the one HttpException builds from the response: "HTTP ", the code, then
        // the status text that Response.error() sets.
        assertEquals("HTTP 404 Response.error()", t.getMessage());
    }

    @Test
    public void serverExceptionKeepsItsCodeAndMessage() {
        TMThrowable t = TMApiException.handleException(new ServerException(417, "验证码错误"));
        assertEquals(417, t.getCode());
        assertEquals("验证码错误", t.getMessage());
    }

    @Test
    public void jsonErrorWithoutMessageGetsParseCodeAndPresetText() {
        // With an empty message, the test expects the preset parse text in its place.
        TMThrowable t = TMApiException.handleException(new JsonParseException(""));
        assertEquals(TMApiException.ERROR.PARSE_ERROR, t.getCode());
        assertEquals("解析错误", t.getMessage());
    }

    @Test
    public void connectTimeoutIsATimeout() {
        TMThrowable t = TMApiException.handleException(new ConnectTimeoutException());
        assertEquals(TMApiException.ERROR.TIMEOUT_ERROR, t.getCode());
        assertEquals("连接超时", t.getMessage());
    }

    @Test
    public void unknownFailureKeepsItsMessage() {
        TMThrowable t = TMApiException.handleException(new IllegalStateException("boom"));
        assertEquals(TMApiException.ERROR.UNKNOWN, t.getCode());
        assertEquals("boom", t.getMessage());
    }
}
