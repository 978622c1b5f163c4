/*
 * Holds a request's method, URL, headers and body for HttpClient to send. Builder collects these
 * fields, with GET as the default method, and build copies them into a new Request.
 */
package com.qq.e.track.request.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final RequestBody body;

    private Request(Builder builder) {
        method = builder.method;
        url = builder.url;
        // The builder's map is kept, not copied, so headers added to the builder after build also
        // appear on this request.
        headers = builder.headers;
        body = builder.body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public static class Builder {
        /**
         * The method stays GET unless post is called. The url stays null until url is called.
         */
        private String method = "GET";
        private String url;
        /**
         * A LinkedHashMap sends headers in the order they were added. A repeated name replaces the
         * earlier value but keeps its place.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RequestBody body;

        public Builder get() {
            method = "GET";
            // The body is cleared, so switching back to GET after post sends no body. HttpClient
            // writes a body only when one is present.
            body = null;
            return this;
        }

        public Builder post(RequestBody body) {
            method = "POST";
            // A null body gives a POST with no body, which is how CustomRequestBuilder uses it.
            this.body = body;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
