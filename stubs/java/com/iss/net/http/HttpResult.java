/*
 * Stand-in for the com.iss framework (no registry serves it): an answer's body bytes and its
 * headers (names looked up case-blind).
 */
package com.iss.net.http;

import java.util.List;
import java.util.Map;

public class HttpResult {
    private final byte[] body;
    private final Map<String, List<String>> headers;

    public HttpResult(byte[] body, Map<String, List<String>> headers) {
        this.body = body;
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
