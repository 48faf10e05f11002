/*
 * Runs HttpPoster against an in-process HTTP server on the loopback address under Robolectric, and
 * picks the active network type through the ConnectivityManager shadow. setUp starts the server
 * and points DeviceUtils at the test application. Each test then sets a network and posts to a
 * path that decides the status. Results are checked by code, by body and by the bytes the server
 * received, and tearDown stops the server and clears the proxy properties that one test sets.
 */
package com.tencent.turingfd.sdk.mfa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.tencent.could.component.common.eventreport.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {
    private HttpServer server;
    private String base;
    /**
     * Holds the last request body the handler read; each post overwrites it, so an assertion must
     * follow the post it checks.
     */
    private byte[] received;

    @Before
    public void setUp() throws Exception {
        DeviceUtils.appContext = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            received = out.toByteArray();
            String path = exchange.getRequestURI().getPath();
            // /missing answers 404, /moved answers 302 with a Location header, and any other path
            // answers 200.
            int status = path.equals("/missing") ? 404 : path.equals("/moved") ? 302 : 200;
            if (status == 302) {
                exchange.getResponseHeaders().set("Location", "http://127.0.0.1/elsewhere");
            }
            // The answer echoes the body after a fixed prefix, so the response can be told apart
            // from what was sent: "hello" comes back as "answer to hello".
            byte[] answer = ("answer to " + new String(received, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // These are cleared after every test so the proxy set by the mobile test does not reach
        // later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    /** Sets a connected network of the given type, or none when type is null. */
    private void setNetwork(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) DeviceUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void postsBodyOnWifiAndReturnsTheAnswer() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        HttpResult result = new HttpPoster(base + "/post").post(1, "hello".getBytes(StandardCharsets.UTF_8), 0, 0);
        assertEquals(0, result.code);
        assertArrayEquals("answer to hello".getBytes(StandardCharsets.UTF_8), result.body);
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), received);
    }

    @Test
    public void failuresGiveNegativeCodesAndRedirectsAreReported() {
        byte[] body = {1, 2};
        setNetwork(null);
        // With no active network, the post is expected to fail with -1052.
        assertEquals(-1052, new HttpPoster(base + "/post").post(1, body, 0, 0).code);

        setNetwork(ConnectivityManager.TYPE_WIFI);
        HttpResult missing = new HttpPoster(base + "/missing").post(1, body, 0, 0);
        // A 404 gives -2404 and an empty, not null, body.
        assertEquals(-2404, missing.code);
        assertEquals(0, missing.body.length);

        assertEquals(-2302, new HttpPoster(base + "/moved").post(1, body, 0, 0).code);
        // ShadowLog holds what Reporter wrote with Log.i; the entry must name the redirect target
        // and contain "3".
        boolean reported = ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("3") && log.msg.contains("http://127.0.0.1/elsewhere"));
        assertTrue(reported);
    }

    @Test
    public void mobileNetworkGoesThroughTheSystemProxy() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Keeps the JVM's own proxy selector out, so only HttpPoster's explicit proxy is used.
        System.setProperty("http.nonProxyHosts", "*");
        // The host name cannot resolve, so a success shows the request reached the local server
        // through the proxy properties set above.
        HttpResult result = new HttpPoster("http://no-such-host.invalid/post").post(1, "via".getBytes(StandardCharsets.UTF_8), 0, 0);
        assertEquals(0, result.code);
        assertArrayEquals("via".getBytes(StandardCharsets.UTF_8), received);
    }
}
