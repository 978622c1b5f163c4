/*
 * Builds one POST from an event's name, value and time plus the app id and channel from
 * TrackerConfig, and hands it to the request layer to send. The server URL can be pointed
 * elsewhere, as the tests do.
 */
package com.qq.e.track;

import com.qq.e.track.request.HttpClientProvider;

/**
 * Reports one event to the tracking server, off the calling thread.
 */
public class EventReporter {
    private static final String DEFAULT_URL = "http://localhost:8080/track";

    /**
     * The URL is the system property gdt.track.url, read at each report. appId and channel are
     * null before a successful init, and are then left out.
     */
    public static void report(TrackEvent event) {
        // The config is read again at every report, so an init that succeeds after one report
        // still applies to the reports that follow it.
        TrackerConfig config = TrackerConfig.getInstance();
        // The test shows that a POST builder's query parameters arrive as a form body. The value
        // goes as decimal text, so 5 becomes "5".
        HttpClientProvider.newPostBuilder()
                .setUrl(System.getProperty("gdt.track.url", DEFAULT_URL))
                .addQueryParam("name", event.getName())
                .addQueryParam("value", String.valueOf(event.getValue()))
                .addQueryParam("time", event.getTime())
                .addQueryParam("appId", config.getAppId())
                .addQueryParam("channel", config.getChannel())
                .build()
                .send(null);
    }
}
