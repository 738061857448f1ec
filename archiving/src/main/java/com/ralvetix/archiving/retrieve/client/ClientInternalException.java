/*
 * Retrieve-client exception for internal client failures, wrapping a cause with or without its own
 * message.
 */
package com.ralvetix.archiving.retrieve.client;

@Deprecated
public class ClientInternalException extends FileRetrieveException {
  public ClientInternalException(String message, Throwable cause) {
    super(message, cause);
  }

  public ClientInternalException(Throwable cause) {
    super(cause);
  }
}
