package com.ralvetix.ess.client;

/**
 * Successful response to publishing an event.
 */
public interface EssPublishEventSuccessResponse {

    /**
     * Returns the internal ESS ID assigned to any successfully published event.
     * @return ESS ID of this event
     */
    String getEventId();
}
