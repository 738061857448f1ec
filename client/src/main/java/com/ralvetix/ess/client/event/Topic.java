package com.ralvetix.ess.client.event;

import com.ralvetix.ess.client.EssConfig;

/**
 * Representation of an ESS topic, at the client-side of ESS.
 */
public final class Topic {

    EssConfig config;
    String targetUrl;

    /**
     * Creates a new topic representation.   The URL and configuration are passed
     * in to the constructor, but normally this constructor should not be used directly.
     * Instead, a topic is normally created through a previously-assembled EssClient
     * instance.
     *
     * @param url Base ESS url
     * @param topicName Topic's identifier
     * @param config Settings for the ESS publications
     */
    public Topic(String url, String topicName, EssConfig config) {
        this.config = config;
        this.targetUrl = url + "/topics/" + topicName + "/events";
    }

    /**
     * Publishes an event to this topic.
     *
     * @param event Event to publish
     * @return Request representation
     */
    public EventPublication publish(Event event) {
        // Each publish creates a new publication and exchange, so publications share nothing but
        // the config.
        EventPublication publication = new EventPublication(this);
        publication.handle(event);
        return publication;
    }
}
