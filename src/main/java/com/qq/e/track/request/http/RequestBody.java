/*
 * Pairs a content type with the bytes to send. HttpClient sets Content-Type from the type and
 * writes the bytes unchanged.
 */
package com.qq.e.track.request.http;

public class RequestBody {

    private final String contentType;
    private final byte[] content;

    public RequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        // The array is stored, not copied.
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getContent() {
        return content;
    }
}
