/*
 * Lazily created singleton that owns one HttpClient with default settings, shared by every
 * RequestBuilder and TrackCall. The static factories return new request builders, and each of
 * these takes its Request.Builder from this client.
 */
package com.qq.e.track.request;

import com.qq.e.track.request.http.HttpClient;

public class HttpClientProvider {

    private HttpClient client;

    private static volatile HttpClientProvider instance;

    public static HttpClientProvider getInstance() {

        if (instance == null) {
            synchronized (HttpClientProvider.class) {
                if (instance == null) {
                    instance = new HttpClientProvider();
                }
            }
        }
        return instance;
    }

    private HttpClientProvider() {
        initClient(null);
    }

    private void initClient(HttpClient client) {
        // A null argument, which the constructor always passes, builds the default client.
        if (client == null) {
            this.client = new HttpClient.Builder().build();
        } else {
            this.client = client;
        }
    }

    public HttpClient getClient() {
        return client;
    }

    public static GetRequestBuilder newGetBuilder() {
        return new GetRequestBuilder();
    }

    public static PostRequestBuilder newPostBuilder() {
        return new PostRequestBuilder();
    }

    public static CustomRequestBuilder newCustomBuilder() {
        return new CustomRequestBuilder();
    }

}
