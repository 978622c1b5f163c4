/*
 * Builds a POST TrackCall after adding headers through RequestBuilder.addDefaultHeaders; its body
 * holds the collected parameters as QueryParams in insertion order.
 */
package com.qq.e.track.request;

import com.qq.e.track.request.http.QueryParams;
import com.qq.e.track.request.http.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> implements Requestable {

    public PostRequestBuilder addQueryParam(String key, String value) {
        if (queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }

        queryParams.put(key, value);

        return this;
    }

    @Override
    public TrackCall build() {
        addDefaultHeaders();

        // With no parameters the body stays null and is passed to post as is.
        QueryParams body = null;
        if (queryParams != null) {
            body = buildParams(queryParams);
        }

        Request request = builder.post(body).url(url).build();

        return new TrackCall(request);
    }

    private QueryParams buildParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }

        QueryParams.Builder builder = new QueryParams.Builder();
        // Keys are added in map order; LinkedHashMap keeps the order of first insertion, so a
        // repeated key keeps its first position with the latest value.
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }

        return builder.build();
    }

    @Override
    public RequestBuilder queryParam(String key, String value) {
        return addQueryParam(key, value);
    }

}
