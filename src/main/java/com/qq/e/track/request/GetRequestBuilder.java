/*
 * Builds a GET TrackCall. Query parameters are collected in insertion order and appended to the
 * URL, while default and custom headers come from RequestBuilder.addDefaultHeaders.
 */
package com.qq.e.track.request;

import android.net.Uri;

import com.qq.e.track.request.http.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> implements Requestable {

    public GetRequestBuilder addQueryParam(String key, String value) {
        if (queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }

        queryParams.put(key, value);

        return this;
    }

    @Override
    public TrackCall build() {
        addDefaultHeaders();

        if (queryParams != null) {
            url = appendQuery(url, queryParams);
        }

        Request request = builder.get().url(url).build();
        return new TrackCall(request);
    }

    private String appendQuery(String url, Map<String, String> params) {
        // A null URL or no parameters returns the URL unchanged.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }

        return builder.build().toString();
    }

    @Override
    public RequestBuilder queryParam(String key, String value) {
        return addQueryParam(key, value);
    }

}
