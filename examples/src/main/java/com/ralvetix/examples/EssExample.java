/*
 * Publishes events to a topic asynchronously and waits for them by counting down a latch in both
 * the success and error callback. First two events are published with fields of several types
 * (text, int, boolean, date, double). Then dry run is set on the same config object the client was
 * built with, and a third event goes out. Last, the config's task executor is shut down.
 */
package com.ralvetix.examples;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.ralvetix.ess.client.EssCallback;
import com.ralvetix.ess.client.EssClient;
import com.ralvetix.ess.client.EssConfig;
import com.ralvetix.ess.client.EssErrorResponse;
import com.ralvetix.ess.client.EssPublishEventSuccessResponse;
import com.ralvetix.ess.client.event.Event;
import com.ralvetix.ess.client.event.Topic;

/**
 * Publishes two events to the ESS stand-in, then one in dry run.
 * Usage: {@code EssExample http://127.0.0.1:8089}
 */
public final class EssExample {

    public static void main(String[] args) throws InterruptedException {
        EssConfig config = new EssConfig();
        // args[0] is required; with no argument this line throws ArrayIndexOutOfBoundsException.
        EssClient client = new EssClient(args[0] + "/ess", config);
        Topic topic = client.topic("orders");

        // The count matches the two publishes that follow; each callback removes one.
        CountDownLatch published = new CountDownLatch(2);
        publish(topic, client.eventOfType("order_created").withField("orderId", "A-1001").withField("items", 3)
                .withField("express", true).withField("createdAt", new Date()).withField("total", 59.90), published);
        publish(topic, client.eventOfType("order_paid").withField("orderId", "A-1001").withField("attempt", 1)
                .withField("partial", false).withField("paidAt", new Date()).withField("amount", 59.90), published);
        // Waits at most 30 seconds; the boolean result is ignored, so the run goes on after a
        // timeout too.
        published.await(30, TimeUnit.SECONDS);

        // dry run: the request goes to standard error, no server is called
        config.setDryRun(true);
        CountDownLatch dryRun = new CountDownLatch(1);
        publish(topic, client.eventOfType("order_shipped").withField("orderId", "A-1001"), dryRun);
        dryRun.await(30, TimeUnit.SECONDS);

        // the default executor is a non-daemon thread: shut it down so the JVM exits
        config.getTaskExecutor().shutdown();
    }

    /**
     * Both callbacks count down, so the latch reaches zero on success or failure alike; a publish
     * that fires neither callback leaves the caller waiting until the timeout.
     */
    private static void publish(Topic topic, final Event event, final CountDownLatch done) {
        topic.publish(event).onSuccess(new EssCallback<EssPublishEventSuccessResponse>() {
            public void onResponse(EssPublishEventSuccessResponse response) {
                System.out.println("published event " + response.getEventId());
                done.countDown();
            }
        }).onError(new EssCallback<EssErrorResponse>() {
            public void onResponse(EssErrorResponse response) {
                System.out.println("failed: " + response.getErrorCode() + " " + response.getUserMessage());
                done.countDown();
            }
        });
    }
}
