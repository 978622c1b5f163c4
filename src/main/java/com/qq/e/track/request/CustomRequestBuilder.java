/*
 * Turns the URL and headers gathered in RequestBuilder into a POST with no body, wrapped in a
 * TrackCall.
 */
package com.qq.e.track.request;

import com.qq.e.track.request.http.Request;

/**
 * Builds a POST with the URL and headers set here. Its body is the one given to TrackCall.send.
 */
public class CustomRequestBuilder extends RequestBuilder<CustomRequestBuilder> {

    @Override
    public TrackCall build() {
        // Defaults are added before build, so the built Request carries them.
        addDefaultHeaders();

        Request request = builder.post(null).url(url).build();
        return new TrackCall(request);
    }

}
