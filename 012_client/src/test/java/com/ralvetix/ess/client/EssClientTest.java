package com.ralvetix.ess.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralvetix.ess.client.event.EventPublication;
import com.ralvetix.stubs.servers.EssStandIn;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

public class EssClientTest {

    private static HttpServer server;
    private static String essUrl;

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
        return callbacks(publication).get(10, TimeUnit.SECONDS);
    }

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
        Object outcome = outcome(client.topic("orders").publish(client.eventOfType("order_created")
                .withField("name", "a\"b").withField("count", 5).withField("ok", true).withField("price", 2.5)));

        String id = ((EssPublishEventSuccessResponse) outcome).getEventId();
        Map<String, Object> event = EssStandIn.events("orders").get(id);
        assertEquals("order_created", event.get("evt-tp"));
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("name", "a\"b");
        fields.put("count", 5);
        fields.put("ok", true);
        fields.put("price", 2.5);
        assertEquals(fields, event.get("fld-val-list"));
    }

    @Test
    public void dryRunNumbersEventsWithoutAServer() throws Exception {
        config.setDryRun(true);
        EssClient client = new EssClient("http://127.0.0.1:1/ess", config);

        Object first = outcome(client.topic("orders").publish(client.eventOfType("order_created")));
        Object second = outcome(client.topic("orders").publish(client.eventOfType("order_paid")));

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
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        EssClient client = new EssClient("http://127.0.0.1:" + port + "/ess", config);

        long start = System.nanoTime();
        Object outcome = outcome(client.topic("orders").publish(client.eventOfType("order_created")));

        assertEquals("ERR_CONNECTION_REFUSED", ((EssErrorResponse) outcome).getErrorCode());
        assertTrue("no retry after 1 s", System.nanoTime() - start >= TimeUnit.SECONDS.toNanos(1));
    }

    @Test
    public void retryReportsItsOwnOutcomeNotTheFirstAttempts() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        EssClient client = new EssClient("http://127.0.0.1:" + port + "/ess", config);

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
        Object outcome = outcome(publication);

        assertEquals("ERR_CONNECTION_REFUSED", ((EssErrorResponse) outcome).getErrorCode());
        assertTrue("reported before the retry", System.nanoTime() - start >= TimeUnit.SECONDS.toNanos(1));
    }
}
