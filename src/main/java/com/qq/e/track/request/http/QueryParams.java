/*
 * Builds an application/x-www-form-urlencoded body. Each added pair is URL-encoded as key=value,
 * the pairs are joined with &, and the result is stored as UTF-8 bytes.
 */
package com.qq.e.track.request.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A form body, encoded in UTF-8 in the order the entries were added. A null value is left out.
 */
public class QueryParams extends RequestBody {

    private QueryParams(String form) {
        super("application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
    }

    public static class Builder {
        private final StringBuilder form = new StringBuilder();

        public Builder add(String key, String value) {
            if (value == null) {
                return this;
            }
            try {
                // Example: add("k","v&w") then add("a","b c") gives "k=v%26w&a=b+c". Only the
                // first pair has no leading &. Only a null value is skipped. A null key still
                // reaches URLEncoder.encode, which throws.
                form.append(form.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this only turns the checked exception into an
                // unchecked one.
                throw new IllegalStateException(e);
            }
            return this;
        }

        public QueryParams build() {
            // If no pair was added, the body is an empty array.
            return new QueryParams(form.toString());
        }
    }
}
