/*
 * Starts a JDK HttpServer on a free local port with one handler that records the request's
 * Content-Type and body and always answers HTTP 200 with code 500 in the JSON. The test builds
 * Retrofit with SGsonConverterFactory and the RxJava2 adapter and posts a PostComm. It then checks
 * that the fields went out as JSON and that the code-500 answer arrives as a DataException
 * carrying code 500 and the server's msg.
 */
package com.ixnevex.tvlive2.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnevex.tvlive2.data.BaseResult;
import com.ixnevex.tvlive2.data.PostComm;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import io.reactivex.observers.TestObserver;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Retrofit with the factory against a local server: the request body goes out as JSON, and a
 * code-500 answer reaches the subscriber as DataException.
 */
public class SGsonConverterFactoryTest {
    private HttpServer server;
    private String receivedBody;
    private String receivedType;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tvradio/Common/addCommon", exchange -> {
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies the whole request body until read signals the end of the stream.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            receivedBody = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            // The HTTP status is 200, so only the converter reading code 500 from the body can
            // raise the error.
            byte[] answer = "{\"code\":500,\"msg\":\"comments closed\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postsJsonBodyAndSurfacesServerError() {
        ApiService service = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(SGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        PostComm comm = new PostComm();
        comm.tv_id = 7;
        comm.member_id = 42;
        comm.content = "你好";

        // The RxJava2 adapter made by create() runs the call synchronously, so the request has
        // been handled and both fields are set when test() returns.
        TestObserver<BaseResult> observer = service.AddCommon(comm).test();

        assertTrue(receivedType.startsWith("application/json"));
        JsonObject sent = JsonParser.parseString(receivedBody).getAsJsonObject();
        assertEquals(7, sent.get("tv_id").getAsInt());
        assertEquals(42, sent.get("member_id").getAsInt());
        assertEquals("你好", sent.get("content").getAsString());
        observer.assertError(DataException.class);
        DataException error = (DataException) observer.errors().get(0);
        assertEquals(500, error.getErrorCode());
        // Compared after trimming, so only the text taken from the msg field matters.
        assertEquals("comments closed", NetDataUtil.getMessage(error).trim());
    }
}
