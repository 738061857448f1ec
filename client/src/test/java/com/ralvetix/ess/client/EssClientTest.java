package com.ralvetix.ess.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralvetix.ess.client.event.EventPublication;
import com.ralvetix.stubs.servers.EssStandIn;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class EssClientTest {

    private static HttpServer server;
    private static String essUrl;

    /**
     * This is an instance field and JUnit creates a new instance per test method, so each test
     * gets its own config and executor.
     */
    private final EssConfig config = new EssConfig();

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = StubServers.start(0);
        essUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ess";
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop(0);
    }

    @After
    public void stopExecutor() {
        // the default executor is a non-daemon thread
        config.getTaskExecutor().shutdownNow();
    }

    /** Waits for the publication's outcome: the success or the error response. */
    private Object outcome(EventPublication publication) throws Exception {
        // The ten-second bound makes a callback that never fires fail the test with a
        // TimeoutException instead of hanging it.
        return callbacks(publication).get(10, TimeUnit.SECONDS);
    }

    /**
     * Both callbacks complete the same future; whichever fires first wins, because later complete
     * calls leave it unchanged. Returning the future lets a test register the callbacks early and
     * wait on them later.
     */
    private CompletableFuture<Object> callbacks(EventPublication publication) {
        final CompletableFuture<Object> outcome = new CompletableFuture<Object>();
        publication.onSuccess(new EssCallback<EssPublishEventSuccessResponse>() {
            public void onResponse(EssPublishEventSuccessResponse response) {
                outcome.complete(response);
            }
        }).onError(new EssCallback<EssErrorResponse>() {
            public void onResponse(EssErrorResponse response) {
                outcome.complete(response);
            }
        });
        return outcome;
    }

    @Test
    public void publishedEventReachesTheServerWithItsFields() throws Exception {
        EssClient client = new EssClient(essUrl, config);
        Object outcome;
        // a date is sent in UTC, whatever the JVM's default zone
        TimeZone zone = TimeZone.getDefault();
        // Under GMT+05:00, Date(0) reads locally as 05:00, so the expected "1970-01-01T00:00:00Z"
        // matches only if the client formats in UTC. The finally block restores the zone for the
        // other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            // The fields cover a string with a quote that must be escaped, an int, a boolean, a
            // double and a Date.
            outcome = outcome(client.topic("orders").publish(client.eventOfType("order_created")
                    .withField("name", "a\"b").withField("count", 5).withField("ok", true).withField("price", 2.5)
                    .withField("when", new Date(0))));
        } finally {
            TimeZone.setDefault(zone);
        }

        String id = ((EssPublishEventSuccessResponse) outcome).getEventId();
        Map<String, Object> event = EssStandIn.events("orders").get(id);
        assertEquals("order_created", event.get("evt-tp"));
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("name", "a\"b");
        fields.put("count", 5);
        fields.put("ok", true);
        fields.put("price", 2.5);
        fields.put("when", "1970-01-01T00:00:00Z");
        assertEquals(fields, event.get("fld-val-list"));
    }

    @Test
    public void defaultExecutorsThreadEndsOnceIdle() throws Exception {
        EssClient client = new EssClient(essUrl, config);
        outcome(client.topic("orders").publish(client.eventOfType("order_created")));
        // A task that returns its own thread reveals the executor's worker; the join below then
        // waits up to 5 s for that thread to end once idle.
        Thread thread = config.getTaskExecutor().submit(new Callable<Thread>() {
            public Thread call() {
                return Thread.currentThread();
            }
        }).get(10, TimeUnit.SECONDS);

        thread.join(TimeUnit.SECONDS.toMillis(5));
        assertFalse("the idle executor keeps its thread", thread.isAlive());
    }

    @Test
    public void dryRunNumbersEventsWithoutAServer() throws Exception {
        config.setDryRun(true);
        // Nothing listens on loopback port 1, so a success here shows that dry run sends no
        // request.
        EssClient client = new EssClient("http://127.0.0.1:1/ess", config);

        Object first = outcome(client.topic("orders").publish(client.eventOfType("order_created")));
        Object second = outcome(client.topic("orders").publish(client.eventOfType("order_paid")));

        // The two publications get consecutive ids starting at event-1.
        assertEquals("event-1", ((EssPublishEventSuccessResponse) first).getEventId());
        assertEquals("event-2", ((EssPublishEventSuccessResponse) second).getEventId());
    }

    @Test
    public void rejectedEventReportsTheServersErrorCode() throws Exception {
        EssClient client = new EssClient(essUrl, config);
        Object outcome = outcome(client.topic("orders").publish(client.eventOfType("")));

        assertEquals("INVALID_EVENT_TYPE", ((EssErrorResponse) outcome).getErrorCode());
    }

    @Test
    public void closedPortIsRefusedAfterOneRetry() throws Exception {
        // Binding to port 0 and closing at once yields a loopback port with no listener, so
        // connections to it are refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        EssClient client = new EssClient("http://127.0.0.1:" + port + "/ess", config);

        long start = System.nanoTime();
        Object outcome = outcome(client.topic("orders").publish(client.eventOfType("order_created")));

        assertEquals("ERR_CONNECTION_REFUSED", ((EssErrorResponse) outcome).getErrorCode());
        // At least 1 s must pass before the refusal is reported, since it comes only after the
        // second attempt.
        assertTrue("no retry after 1 s", System.nanoTime() - start >= TimeUnit.SECONDS.toNanos(1));
    }

    @Test
    public void retryReportsItsOwnOutcomeNotTheFirstAttempts() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        EssClient client = new EssClient("http://127.0.0.1:" + port + "/ess", config);

        // The callbacks are set before the first attempt fails, so the future must be completed by
        // the retry's response, not by the refused first attempt.
        CompletableFuture<Object> outcome = callbacks(client.topic("orders").publish(client.eventOfType("")));
        // the first attempt is refused; the stand-in is up on that port before the retry 1 s later, and rejects it
        Thread.sleep(300);
        HttpServer late = StubServers.start(port);
        try {
            assertEquals("INVALID_EVENT_TYPE", ((EssErrorResponse) outcome.get(10, TimeUnit.SECONDS)).getErrorCode());
        } finally {
            late.stop(0);
        }
    }

    @Test
    public void callbackSetWhileTheRetryIsPendingWaitsForTheRetry() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        EssClient client = new EssClient("http://127.0.0.1:" + port + "/ess", config);

        long start = System.nanoTime();
        EventPublication publication = client.topic("orders").publish(client.eventOfType("order_created"));
        // the first attempt is refused at once; the callback is set while its retry waits
        Thread.sleep(300);
        // outcome() registers the callbacks about 300 ms after the first refusal, while the retry
        // is still waiting.
        Object outcome = outcome(publication);

        assertEquals("ERR_CONNECTION_REFUSED", ((EssErrorResponse) outcome).getErrorCode());
        // Had the first refusal been delivered to the late callback, less than 1 s would have
        // passed.
        assertTrue("reported before the retry", System.nanoTime() - start >= TimeUnit.SECONDS.toNanos(1));
    }

    @Test
    public void callbackSetWhileTheErrorIsBeingReadFiresOnce() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch finish = new CountDownLatch(1);
        // Backlog 0 lets the system choose the default queue length.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answers 404 at once, but sends the rest of its error body only when the test says so
        slow.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"error-code\":\"TOPIC_NOT_FOUND\"}".getBytes(StandardCharsets.UTF_8);
                // The declared length is the full body, so after one byte the client knows more is
                // coming and blocks while reading.
                exchange.sendResponseHeaders(404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body, 0, 1);
                out.flush();
                // The latch is released only after the status and the first byte have been
                // flushed, so the client has already received the 404.
                started.countDown();
                try {
                    finish.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                out.write(body, 1, body.length - 1);
                out.close();
            }
        });
        slow.start();
        try {
            EssClient client = new EssClient("http://127.0.0.1:" + slow.getAddress().getPort() + "/ess", config);
            EventPublication publication = client.topic("orders").publish(client.eventOfType("order_created"));
            assertTrue(started.await(10, TimeUnit.SECONDS));
            // the executor has the status and waits for the error body when the callback is set
            Thread.sleep(300);
            final AtomicInteger calls = new AtomicInteger();
            // This callback is registered while the error body is still being read; the error must
            // reach it exactly once.
            publication.onError(new EssCallback<EssErrorResponse>() {
                public void onResponse(EssErrorResponse response) {
                    calls.incrementAndGet();
                }
            });
            finish.countDown();
            // a task queued behind the publication runs once the publication has reported
            config.getTaskExecutor().submit(new Runnable() {
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);

            // Exactly one call: the error was neither lost nor delivered twice.
            assertEquals(1, calls.get());
        } finally {
            // Releasing the latch again means that, if an assertion fails early, the handler
            // thread is not left blocked for up to 10 s.
            finish.countDown();
            slow.stop(0);
        }
    }
}
