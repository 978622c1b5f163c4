/*
 * Shared base for request builders. It holds the URL, custom headers, parameters and a
 * Request.Builder taken from the shared HttpClient, while subclasses decide in build how
 * parameters enter the request.
 */
package com.qq.e.track.request;

import com.qq.e.track.util.Logger;
import com.qq.e.track.request.http.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * T is the subclass type, so setUrl and addParam return it and chained calls keep subclass
 * methods.
 */
public abstract class RequestBuilder<T extends RequestBuilder> {

    protected String url;
    protected Map<String, String> headers;
    protected Map<String, String> queryParams;
    protected Request.Builder builder;

    public RequestBuilder() {
        builder = HttpClientProvider.getInstance().getClient().newRequestBuilder();
    }

    /**
     * 设置请求Url
     */
    public T setUrl(String url) {
        this.url = url;

        return (T) this;
    }

    /**
     * add a request header
     */
    public T addParam(String key, String value) {
        // LinkedHashMap keeps insertion order, and a repeated key replaces the earlier value.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }

        headers.put(key, value);

        return (T) this;
    }

    public abstract TrackCall build();

    /**
     * Called by subclasses in build. The User-Agent wraps the http.agent property in brackets and
     * URL-encodes it, so spaces become + and brackets become %5B and %5D; custom headers then
     * follow in insertion order.
     */
    protected void addDefaultHeaders() {
        try {
            builder.addHeader("User-Agent", URLEncoder.encode(
                    "GDTTrackSDK-[" + System.getProperty("http.agent") + "]", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.warn("User Agent Encoding Exception: " + e.getMessage());
        }

        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
    }

}
