package com.ralvetix.ess.client.event;

import java.io.OutputStream;

/**
 * One exchange per publication attempt: start() must precede writing the body, then complete(),
 * before the result getters are meaningful.
 */
interface EventExchange {

  /**
   * Starts the exchange, and returns an output stream for event contents.
   *
   * @return Output stream used to write event contents
   */
  OutputStream start();

  /**
   * Finishes the exchange, which will block until ESS responds.
   */
  void complete();

  /**
   * Whether the exchange finished successfully.
   *
   * @return TRUE if successful
   */
  boolean completedSuccessfully();

  /**
   * Whether the exchange has completed.
   *
   * @return TRUE if completed
   */
  boolean completed();

  /**
   * Returns the eventId sent back from ESS, or NULL if none
   * was returned.
   *
   * @return Event ID from ESS, or NULL if missing
   */
  String getEventId();

  /**
   * Returns the textual body returned by the ESS server, as a
   * response.  NULL if no body is returned.
   *
   * @return Body, or NULL if not returned
   */
  String getBody();

  /**
   * Exception received while attempting the exchange with ESS
   * server.  NULL if no exception was received.
   *
   * @return Exception, or NULL if no exception was dealt with
   */
  Exception getException();
}
