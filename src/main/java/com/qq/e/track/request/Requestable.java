/*
 * Lets a builder take query parameters by key and value, returning a builder so calls chain.
 */
package com.qq.e.track.request;

/**
 * A builder whose request carries query parameters.
 */
public interface Requestable {

    RequestBuilder queryParam(String key, String value);
}
