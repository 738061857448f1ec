package com.ralvetix.ess.client;

import com.ralvetix.ess.client.event.Event;
import com.ralvetix.ess.client.event.Topic;

/**
 * Main ESS client library class.  Represents an Event Streaming
 * Service endpoint.
 *
 */
public final class EssClient {

    private String url;
    private EssConfig config;

    /**
     * Creates a new client, with a given URL and configuration.
     *
     * @param url ESS URL to publish to
     * @param config Configuration parameters
     */
    public EssClient(String url, EssConfig config) {
        // The stored URL always ends in "/v1", with no trailing slash; Topic appends "/topics/..."
        // to it.
        this.url = normalize(url);
        this.config = config;
    }

    /**
     * Creates a new client, with a given URL and the default configuration.
     *
     * @param url ESS URL to publish to
     */
    public EssClient(String url) {
        this(url, new EssConfig());
    }

    private static String normalize(String url) {
        /* ensure a slash before the API version */
        if (!url.endsWith("/"))
            url = url + "/";

        return url + "v1";
    }

    /**
     * Finds a given topic, within this ESS endpoint
     *
     * @param topicName Name of the topic to return
     * @return Topic representation
     */
    public Topic topic(String topicName) {
        return new Topic(url, topicName, config);
    }

    /**
     * Creates a new event of a given type.
     *
     * @param eventTypeCode Type of the event (as prepared in ESS configuration)
     * @return Populated event
     */
    public Event eventOfType(String eventTypeCode) {
        return new Event(eventTypeCode);
    }
}
