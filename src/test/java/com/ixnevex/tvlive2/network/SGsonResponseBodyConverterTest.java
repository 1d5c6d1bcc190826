/*
 * Checks how SGsonResponseBodyConverter turns a response body into TvBsData. A code of 500 is
 * raised as DataException. Other codes are parsed by the Gson adapter as data. A body that cannot
 * be read becomes DataException with code 999. An empty body reaches the adapter and fails there
 * with EOFException. JUnit builds a fresh test instance per test, so each test gets its own
 * converter, built from a plain Gson and that Gson's TvBsData adapter.
 */
package com.ixnevex.tvlive2.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnevex.tvlive2.data.TvBsData;

import org.junit.Test;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class SGsonResponseBodyConverterTest {
    private final Gson gson = new Gson();
    private final SGsonResponseBodyConverter<TvBsData> converter =
            new SGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(TvBsData.class)));

    private static ResponseBody json(String text) {
        // Wraps literal JSON text in a body typed application/json, so each test controls exactly
        // what the converter reads.
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }

    @Test
    public void code500BodyBecomesDataException() throws IOException {
        try {
            converter.convert(json("{\"code\":500,\"msg\":\"db down\",\"data\":{\"list\":[]}}"));
            fail("expected DataException");
        } catch (DataException e) {
            assertEquals(500, e.getErrorCode());
            // The expected message has a leading space before the server's msg "db down"; the
            // assertion pins down that exact form.
            assertEquals(" db down", e.getErrorMsg());
        }
    }

    @Test
    public void otherCodesAreParsedAsData() throws IOException {
        // A 404 is not treated as an error: the whole body, code included, is parsed into
        // TvBsData, so the code and the first list entry's tv_id come back as sent.
        TvBsData result = converter.convert(json("{\"code\":404,\"msg\":\"x\",\"data\":{\"list\":[{\"tv_id\":3}]}}"));
        assertEquals(404, result.code);
        assertEquals(3, result.data.list.get(0).getTv_id());
    }

    @Test
    public void unreadableBodyBecomes999() throws IOException {
        ResponseBody broken = new ResponseBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public BufferedSource source() {
                // The source throws on its first read, like a reset connection; with a null
                // content type and length -1, nothing about the body is known in advance.
                return Okio.buffer(new Source() {
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        throw new IOException("connection reset");
                    }

                    @Override
                    public Timeout timeout() {
                        return Timeout.NONE;
                    }

                    @Override
                    public void close() {
                    }
                });
            }
        };
        try {
            converter.convert(broken);
            fail("expected DataException");
        } catch (DataException e) {
            // Only the code is checked; 999 is the code the converter reports when the body cannot
            // be read at all.
            assertEquals(999, e.getErrorCode());
        }
    }

    /** An empty body reads as "", not null, so it skips the 999 check and fails in the adapter. */
    @Test
    public void emptyBodyFailsInTheAdapterNotAs999() throws IOException {
        try {
            converter.convert(json(""));
            fail("expected EOFException");
        } catch (EOFException e) {
            // The EOFException leaves the converter unchanged, and NetDataUtil maps it to code -1
            // and its general network message.
            assertEquals(-1, NetDataUtil.getErrorCode(e));
            assertEquals("网络开小差了", NetDataUtil.getMessage(e));
        }
    }
}
