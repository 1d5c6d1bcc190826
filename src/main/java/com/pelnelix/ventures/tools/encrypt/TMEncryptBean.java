package com.pelnelix.ventures.tools.encrypt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Headers that go with a request sent through EncryptInterceptor: the request time and a
 * one-off nonce. No cipher is applied.
 */
public class TMEncryptBean {

    /**
     * Global switch: EncryptInterceptor adds the headers only while this is true.
     */
    public static boolean encrypt;

    public Map<String, String> getEncryptHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        header.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        return header;
    }
}
