/*
 * Drives ApiService end to end: Retrofit sends real HTTP requests to an in-process HttpServer. Its
 * handler records the request's method, URI, Content-Type and body into fields, and the tests then
 * assert on what went out and on how SGsonConverterFactory and NetDataUtil turn the reply into
 * beans or errors. Each test sets status and answer before calling the service, because the
 * handler reads them when the request arrives.
 */
package com.ixnevex.matrixnum.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnevex.matrixnum.bean.AttentionBean;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.PostImageData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import io.reactivex.observers.TestObserver;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Real requests through Retrofit with SGsonConverterFactory and ApiService against a local server
 * that answers every path with the status and body set by the test.
 */
public class ApiServiceTest {
    private HttpServer server;
    private ApiService service;
    /**
     * Stays 200 unless a test changes it, as only the 404 test does.
     */
    private int status = 200;
    /**
     * Must be set before each call, since the handler calls getBytes on it.
     */
    private String answer;
    /**
     * Written on the server's thread and read by the test after the call returns, which works
     * because the adapter from create() runs calls synchronously on the calling thread.
     */
    private String method, uri, contentType, body;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // read returns -1 at the end of the request body, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean chunked, so
            // an empty answer goes out as an empty response.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Retrofit needs the base URL to end in "/" so the service's relative paths resolve under
        // it.
        service = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(SGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    @After
    public void tearDown() {
        // Stopping with a zero delay means the server is shut down immediately, without waiting
        // for open exchanges.
        server.stop(0);
    }

    @Test
    public void readSendsQueryAndParsesEnvelopeData() {
        answer = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"list\":[{\"matrix_id\":5,\"matrix_name\":\"江城\",\"follow\":1}]}}";

        // The arguments 42, 2 and 1 appear as member_id, page and type in the query string, in
        // that order.
        AttentionBean bean = service.getFollowList(42, 2, 1).blockingFirst();

        assertEquals("GET", method);
        assertEquals("/fcmatrix/Follow/getList?member_id=42&page=2&type=1", uri);
        assertEquals(200, bean.code);
        // The envelope's data.list lands in attent.matrixInfos, and the JSON key follow fills
        // is_follow.
        assertEquals(5, bean.attent.matrixInfos.get(0).matrix_id);
        assertEquals("江城", bean.attent.matrixInfos.get(0).matrix_name);
        assertEquals(1, bean.attent.matrixInfos.get(0).is_follow);
    }

    @Test
    public void code500BecomesDataException() {
        answer = "{\"code\":500,\"msg\":\"已关注\"}";

        TestObserver<BaseResult> observer = service.followMatrix(5, 42).test();

        assertEquals("POST", method);
        assertEquals("/fcmatrix/Follow/add", uri);
        // The form-encoded POST body lists its fields in parameter order.
        assertEquals("matrix_id=5&member_id=42", body);
        // An HTTP 200 whose envelope code is 500 arrives as a DataException error rather than as a
        // BaseResult.
        observer.assertError(DataException.class);
        DataException error = (DataException) observer.errors().get(0);
        assertEquals(500, error.getErrorCode());
        // The message comes back with a space before the server's msg, and getJson keeps the raw
        // reply text.
        assertEquals(" 已关注", error.getErrorMsg());
        assertEquals(answer, error.getJson());
        assertEquals(500, NetDataUtil.getErrorCode(error));
        assertEquals(" 已关注", NetDataUtil.getMessage(error));
    }

    @Test
    public void bodyParameterGoesOutAsJson() {
        answer = "{\"code\":200,\"msg\":\"ok\"}";
        PostImageData data = new PostImageData();
        data.matrix_id = 5;
        data.matrix_logo = "http://img/logo.png";

        service.updateLogo(data).blockingFirst();

        // startsWith is used because a charset parameter may follow the media type.
        assertTrue(contentType.startsWith("application/json"));
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
        assertEquals(5, sent.get("matrix_id").getAsInt());
        assertEquals("http://img/logo.png", sent.get("matrix_logo").getAsString());
    }

    /** An empty body reads as "", so it passes the checks and fails in Gson, not as DataException. */
    @Test
    public void emptyBodyFailsAsPlainIoError() {
        answer = "";

        TestObserver<BaseResult> observer = service.getMatrixStates(7L).test();

        observer.assertError(EOFException.class);
        Throwable error = observer.errors().get(0);
        // Errors other than DataException get code -1, and this one gets a generic fixed text.
        assertEquals(-1, NetDataUtil.getErrorCode(error));
        assertEquals("网络开小差了", NetDataUtil.getMessage(error));
    }

    @Test
    public void httpErrorKeepsItsOwnMessage() {
        status = 404;
        answer = "not found";

        TestObserver<BaseResult> observer = service.getMatrixStates(7L).test();

        observer.assertError(HttpException.class);
        Throwable error = observer.errors().get(0);
        // For an HttpException, NetDataUtil returns the exception's own message, built from the
        // status code and the server's reason phrase.
        assertEquals("HTTP 404 Not Found", NetDataUtil.getMessage(error));
        assertEquals(-1, NetDataUtil.getErrorCode(error));
    }
}
