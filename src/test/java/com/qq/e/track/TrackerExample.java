/*
 * Drives the public calls in an app's usual order against the server that gdt.track.url names, and
 * prints the library's log to standard output. It then waits for the four reports to be answered.
 */
package com.qq.e.track;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays an app's part: run with mvn -B test -Dtest=TrackerExample -Dgdt.track.url=...
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample {

    @Test
    public void run() throws Exception {
        // Prints log entries as they are written, so the request outcomes show up in the console.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Without INTERNET, init would fail and later calls would run without the app id and
        // channel.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);

        GDTTracker.init(app, TrackConstants.APP_CHANNEL.OPEN_APP);
        GDTTracker.activateApp(app, 1);
        GDTTracker.logEvent(app, TrackConstants.CONVERSION_TYPE.PURCHASE, 99);
        GDTTracker.logEvent(app, "share article", 3);
        // Only the session start adds a request to the four the loop waits for. The session end
        // adds none.
        GDTTracker.onSessionStart(app);
        GDTTracker.onSessionEnd(app);

        // Wait until the four reports have been answered or have failed.
        long deadline = System.currentTimeMillis() + 10000;
        // Each answered or failed send logs a line starting "Request to ". Four such lines mean
        // every report has finished. Without this wait, the test could end before the background
        // thread sends them. The loop gives up after ten seconds, checking every 100 ms.
        while (ShadowLog.getLogsForTag("GDTTracker").stream().filter(log -> log.msg.startsWith("Request to ")).count() < 4
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
    }
}
