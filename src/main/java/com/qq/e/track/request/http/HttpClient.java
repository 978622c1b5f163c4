/*
 * Sends a Request over a fresh HttpURLConnection and returns its status code and body.
 * Call.execute does this on the caller's thread and throws on failure. Call.enqueue runs it on the
 * client's single background thread and only logs the code or the error. A Request.Builder from
 * newRequestBuilder is built into a Request and passed to newCall.
 */
package com.qq.e.track.request.http;

import com.qq.e.track.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests over HttpURLConnection. Enqueued calls run one at a time, in order, on the
 * client's background thread.
 */
public class HttpClient {

    /**
     * Every Call of this client shares this executor, so enqueued sends never overlap and go out
     * in the order they were enqueued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Private, so instances come only from Builder.
     */
    private HttpClient() {
    }

    public Request.Builder newRequestBuilder() {
        return new Request.Builder();
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    /**
     * An inner class, so each Call uses the executor of the client that made it.
     */
    public class Call {
        private final Request request;

        private Call(Request request) {
            this.request = request;
        }

        /**
         * Unlike enqueue, this sends the request's own body and passes an IOException to the
         * caller instead of logging it.
         */
        public Response execute() throws IOException {
            return send(request.getBody());
        }

        /**
         * Sends the given body, or the request's own when it is null. A failure is logged.
         */
        public void enqueue(RequestBody body) {
            // The body is picked now, on the caller's thread, not when the task runs.
            RequestBody sent = body != null ? body : request.getBody();
            executor.execute(() -> {
                try {
                    Logger.debug("Request to " + request.getUrl() + " answered " + send(sent).getCode());
                } catch (IOException e) {
                    Logger.error("Request to " + request.getUrl() + " failed: " + e);
                }
            });
        }

        private Response send(RequestBody body) throws IOException {
            // Each send opens its own connection, which is closed in the finally block.
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                conn.setRequestMethod(request.getMethod());
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    // This is set after the request's headers, so the body's type replaces any
                    // Content-Type header already on the request.
                    conn.setRequestProperty("Content-Type", body.getContentType());
                    // Closing the stream finishes the upload before the response code is read.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getContent());
                    }
                }
                // getResponseCode sends the request if it has not gone yet and waits for the
                // status line.
                int code = conn.getResponseCode();
                // For codes of 400 and above the body is on the error stream. getErrorStream can
                // return null, which gives an empty body.
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                return new Response(code, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                // Runs even when writing or reading throws, so the connection is always released.
                conn.disconnect();
            }
        }
    }

    /**
     * The only way to get an HttpClient. It takes no settings.
     */
    public static class Builder {
        public HttpClient build() {
            return new HttpClient();
        }
    }
}
