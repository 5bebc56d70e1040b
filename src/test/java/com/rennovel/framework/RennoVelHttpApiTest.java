/*
 * Tests RennoVelHttpApi against a JDK HttpServer on a loopback port. /echo returns, as JSON, the
 * method, raw query, body and X-Token header it received; /text answers with HTML; /slow holds its
 * reply until the release latch opens. The answer arrives through a callback that must run on the
 * main looper, so send idles that looper until an answer arrives. The two latches let the cancel
 * test release the slow reply after cancelling and then wait until the server has actually written
 * it.
 */
package com.rennovel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RennoVelHttpApiTest {
    private HttpServer server;
    private String base;
    private final CountDownLatch release = new CountDownLatch(1);
    private final CountDownLatch slowDone = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with what it was sent.
        server.createContext("/echo", ex -> {
            JSONObject o = new JSONObject();
            try {
                o.put("method", ex.getRequestMethod());
                // String.valueOf turns a missing query or header into the text "null", which the
                // POST check relies on.
                o.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
                o.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                o.put("token", String.valueOf(ex.getRequestHeaders().getFirst("X-Token")));
            } catch (Exception e) {
                // The handler may only throw IOException, so the JSON exception is wrapped.
                throw new IOException(e);
            }
            reply(ex, o.toString());
        });
        server.createContext("/text", ex -> reply(ex, "<html>not json</html>"));
        server.createContext("/slow", ex -> {
            try {
                // Waits at most 10 seconds, so a test that never releases cannot hold the handler
                // forever.
                release.await(10, TimeUnit.SECONDS);
                reply(ex, "{\"ret\":0}");
            } catch (InterruptedException ignored) {
            } finally {
                // Counted down in finally, whether the reply was written or the wait was
                // interrupted, so the cancel test stops waiting once the handler is done.
                slowDone.countDown();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Released first so a /slow handler that is still waiting does not hold up stop; stop(0)
        // then closes at once.
        release.countDown();
        server.stop(0);
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The content length is the byte count, not the character count, which keeps non-ASCII
        // bodies correct.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Sends and waits for the answer, which must arrive on the main thread. */
    private static JSONObject send(RennoVelHttpApi api, RennoVelHttpApi.RennoVelHttpMethod method, String url,
                                   Map<String, String> headers, Map<String, String> params) throws InterruptedException {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // The assertion runs inside the callback, so it checks the thread the answer is delivered
        // on.
        api.send(method, url, headers, params, json -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            answer.set(json);
        });
        // Up to 1000 rounds of idle plus a 10 ms sleep; a null return means no answer came within
        // about 10 seconds.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    @Test
    public void getSendsQueryAndPostSendsFormBodyAndTheJsonAnswerIsHandedOn() throws Exception {
        // TreeMap keeps a before b, so the encoded string has a fixed order.
        Map<String, String> headers = new TreeMap<>();
        headers.put("X-Token", "t1");
        Map<String, String> params = new TreeMap<>();
        params.put("a", "1 2");
        params.put("b", "x&y");

        JSONObject get = send(new RennoVelHttpApi(), RennoVelHttpApi.RennoVelHttpMethod.GET, base + "/echo", headers, params);
        assertEquals("GET", get.getString("method"));
        // Form encoding turns the space into + and the ampersand into %26; a GET sends the params
        // only in the query.
        assertEquals("a=1+2&b=x%26y", get.getString("query"));
        assertEquals("", get.getString("body"));
        assertEquals("t1", get.getString("token"));

        JSONObject post = send(new RennoVelHttpApi(), RennoVelHttpApi.RennoVelHttpMethod.POST, base + "/echo", headers, params);
        assertEquals("POST", post.getString("method"));
        // A POST sends them only in the form body, so the query is absent.
        assertEquals("null", post.getString("query"));
        assertEquals("a=1+2&b=x%26y", post.getString("body"));
        assertEquals("t1", post.getString("token"));
    }

    @Test
    public void nonJsonBodyGivesMinus3UnderDataAndUnreachablePortGivesMinus2() throws Exception {
        JSONObject text = send(new RennoVelHttpApi(), RennoVelHttpApi.RennoVelHttpMethod.GET, base + "/text", null, null);
        // A body that is not JSON still produces an answer, with -3 as the status inside a data
        // object.
        assertEquals(-3, text.getJSONObject("data").getInt("status"));

        int closedPort;
        // The socket is bound and closed at once, so the port was free a moment ago and nothing
        // listens on it.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        JSONObject down = send(new RennoVelHttpApi(), RennoVelHttpApi.RennoVelHttpMethod.POST,
                "http://127.0.0.1:" + closedPort + "/access/v1/login", null, null);
        // A failed connection gives -2 as a top-level status, not under data.
        assertEquals(-2, down.getInt("status"));
    }

    @Test
    public void cancelHttpDropsTheAnswer() throws Exception {
        RennoVelHttpApi api = new RennoVelHttpApi();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        api.send(RennoVelHttpApi.RennoVelHttpMethod.GET, base + "/slow", null, answer::set);
        // Cancelled while /slow is still holding its reply.
        api.cancelHttp();
        release.countDown();
        // Waits until the server has written the reply, then idles the looper for about 300 ms so
        // any posted answer would have run.
        slowDone.await(3, TimeUnit.SECONDS);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(answer.get());
    }
}
