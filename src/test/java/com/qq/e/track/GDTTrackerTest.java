/*
 * Runs the tracker under Robolectric against a local HTTP server that stores each request's body
 * and answers 200. setUp clears the TrackerConfig singleton by reflection and points gdt.track.url
 * at that server. Reports are sent on a background thread, so tests wait for them through next,
 * which blocks on the queue the server fills. The tests cover init's guards, one-time activation,
 * session-start throttling, event naming and encoding, and the three request builders.
 */
package com.qq.e.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.util.Log;

import com.qq.e.track.request.HttpClientProvider;
import com.qq.e.track.request.http.RequestBody;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric provides working Android classes here: Log, SharedPreferences, the application
 * context and permission grants.
 */
@RunWith(RobolectricTestRunner.class)
public class GDTTrackerTest {
    /**
     * Filled on the server's thread in the order requests arrive, and drained by next on the test
     * thread.
     */
    private final BlockingQueue<HttpExchange> received = new LinkedBlockingQueue<>();
    /**
     * A plain HashMap written by the server thread and read by the test thread, so every access
     * locks on it.
     */
    private final Map<HttpExchange, String> bodies = new HashMap<>();
    private HttpServer server;
    private String url;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // TrackerConfig keeps a static instance. Setting it to null makes each test start
        // uninitialized.
        Field instance = TrackerConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port. The loopback address keeps the server local.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            synchronized (bodies) {
                // The body is stored before the exchange is queued, so a test that takes the
                // exchange can always find its body.
                bodies.put(exchange, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends a response with no body.
            exchange.sendResponseHeaders(200, -1);
            received.add(exchange);
        });
        server.start();
        // The context "/" matches every path, so "/track" only mirrors the default URL.
        url = "http://localhost:" + server.getAddress().getPort() + "/track";
        System.setProperty("gdt.track.url", url);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private HttpExchange next() throws InterruptedException {
        // Waits up to ten seconds, since enqueued reports are sent on the client's background
        // thread. A null result means nothing arrived.
        HttpExchange exchange = received.poll(10, TimeUnit.SECONDS);
        assertTrue("no request arrived", exchange != null);
        return exchange;
    }

    private String body(HttpExchange exchange) {
        synchronized (bodies) {
            return bodies.get(exchange);
        }
    }

    private Map<String, String> nextReport() throws Exception {
        Map<String, String> form = new HashMap<>();
        // Example: "name=MOBILEAPP_ACTIVE&value=5" gives name → MOBILEAPP_ACTIVE and value → 5.
        // Splitting at the first "=" only keeps any "=" inside a value.
        for (String pair : body(next()).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    private void initWithInternet() {
        // The permission is granted first, because init stays uninitialized without it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        GDTTracker.init(app, TrackConstants.APP_CHANNEL.OPEN_APP);
    }

    private boolean loggedError() {
        // Counts only error-level entries under the library's tag.
        return ShadowLog.getLogsForTag("GDTTracker").stream().anyMatch(log -> log.type == Log.ERROR);
    }

    @Test
    public void initKeepsAppIdAndChannel() {
        initWithInternet();
        TrackerConfig config = TrackerConfig.getInstance();
        assertTrue(config.isInitialized());
        assertEquals(app.getPackageName(), config.getAppId());
        assertEquals(TrackConstants.APP_CHANNEL.OPEN_APP, config.getChannel());
        assertFalse(loggedError());
    }

    @Test
    public void initChecks() {
        // A null context logs an error and leaves the config uninitialized.
        GDTTracker.init(null, TrackConstants.APP_CHANNEL.OPEN_APP);
        assertFalse(TrackerConfig.getInstance().isInitialized());
        assertTrue(loggedError());

        // Clearing the log makes the next assertion see only this call's messages.
        ShadowLog.clear();
        // No INTERNET grant yet, so init fails and logs the permission's name.
        GDTTracker.init(app, TrackConstants.APP_CHANNEL.OPEN_APP);
        assertFalse(TrackerConfig.getInstance().isInitialized());
        assertTrue(ShadowLog.getLogsForTag("GDTTracker").stream()
                .anyMatch(log -> log.msg.contains(Manifest.permission.INTERNET)));

        ShadowLog.clear();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // An unknown channel logs an error, but init still completes.
        GDTTracker.init(app, "IOS");
        assertTrue(loggedError());
        assertTrue(TrackerConfig.getInstance().isInitialized());
    }

    @Test
    public void activateAppReportsOnceIn30Days() throws Exception {
        initWithInternet();
        GDTTracker.activateApp(app, 5);
        Map<String, String> report = nextReport();
        assertEquals("MOBILEAPP_ACTIVE", report.get("name"));
        assertEquals("5", report.get("value"));
        assertEquals(app.getPackageName(), report.get("appId"));
        assertEquals(TrackConstants.APP_CHANNEL.OPEN_APP, report.get("channel"));
        // The time is in seconds and must be within 5 of now.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(report.get("time")), 5);

        // A second activation within 30 days sends nothing. Queued sends go out in order, so
        // SEARCH being the next report shows that no activation came before it.
        GDTTracker.activateApp(app, 6);
        GDTTracker.logEvent(app, TrackConstants.CONVERSION_TYPE.SEARCH);
        assertEquals(TrackConstants.CONVERSION_TYPE.SEARCH, nextReport().get("name"));
    }

    @Test
    public void logEventEncodesCustomNames() throws Exception {
        initWithInternet();
        // PURCHASE is reported under the name MOBILEAPP_COST.
        GDTTracker.logEvent(app, TrackConstants.CONVERSION_TYPE.PURCHASE, 100);
        Map<String, String> report = nextReport();
        assertEquals("MOBILEAPP_COST", report.get("name"));
        assertEquals("100", report.get("value"));

        GDTTracker.logEvent(app, "分享 文章");
        // After the form is decoded once, the name is still URL-encoded, with the space as "+". So
        // custom names are encoded before being sent.
        assertEquals(URLEncoder.encode("分享 文章", "UTF-8"), nextReport().get("name"));
    }

    @Test
    public void sessionStartReportsOnlyAfterTheInterval() throws Exception {
        initWithInternet();
        GDTTracker.onSessionStart(app);
        // The first start has no saved end time to compare against, so it is reported.
        assertEquals("MOBILEAPP_START", nextReport().get("name"));

        GDTTracker.onSessionEnd(app);
        // This start comes well within 30 seconds of the end just saved, so it is not reported.
        // REGISTER is therefore the next report to arrive.
        GDTTracker.onSessionStart(app);
        GDTTracker.logEvent(app, TrackConstants.CONVERSION_TYPE.REGISTER);
        assertEquals(TrackConstants.CONVERSION_TYPE.REGISTER, nextReport().get("name"));
    }

    @Test
    public void requestBuilders() throws Exception {
        // execute is synchronous and returns the server's 200. addParam is checked below as a
        // request header.
        assertEquals(200, HttpClientProvider.newGetBuilder().setUrl(url).addQueryParam("q", "a b")
                .addParam("X-Custom", "1").build().execute().getCode());
        HttpExchange get = next();
        assertEquals("GET", get.getRequestMethod());
        // getQuery returns the decoded query, so this shows the value arrived intact, not how it
        // was encoded.
        assertEquals("q=a b", get.getRequestURI().getQuery());
        assertEquals("1", get.getRequestHeaders().getFirst("X-Custom"));
        // The default headers include a User-Agent that starts with GDTTrackSDK.
        assertTrue(get.getRequestHeaders().getFirst("User-Agent").startsWith("GDTTrackSDK"));

        HttpClientProvider.newPostBuilder().setUrl(url).addQueryParam("k", "v&w").build().execute();
        HttpExchange post = next();
        assertEquals("POST", post.getRequestMethod());
        // POST parameters go in a form body, with the & in the value encoded as %26.
        assertEquals("k=v%26w", body(post));

        HttpClientProvider.newCustomBuilder().setUrl(url).build()
                .send(new RequestBody("text/plain", "hello".getBytes(StandardCharsets.UTF_8)));
        HttpExchange custom = next();
        assertEquals("hello", body(custom));
        assertEquals("text/plain", custom.getRequestHeaders().getFirst("Content-Type"));
    }
}
