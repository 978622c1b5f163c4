/*
 * Wraps one built Request and sends it through the shared HttpClient, creating a new call each
 * time: execute waits for the Response, and send enqueues the request with the given body.
 */
package com.qq.e.track.request;

import com.qq.e.track.request.http.Request;
import com.qq.e.track.request.http.RequestBody;
import com.qq.e.track.request.http.Response;

import java.io.IOException;

public class TrackCall {

    private Request request;

    public TrackCall(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public Response execute() throws IOException {
        return HttpClientProvider.getInstance().getClient().newCall(request).execute();
    }

    public void send(RequestBody body) {
        HttpClientProvider.getInstance().getClient().newCall(request).enqueue(body);
    }

}
