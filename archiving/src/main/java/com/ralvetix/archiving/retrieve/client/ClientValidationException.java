/*
 * Raised when a request fails client-side validation before it is sent; getReason returns the same
 * text as the exception message.
 */
package com.ralvetix.archiving.retrieve.client;

@Deprecated
public class ClientValidationException extends FileRetrieveException {
  private final String reason;

  ClientValidationException(String message) {
    super(message);
    this.reason = message;
  }

  protected ClientValidationException(String message, Throwable cause) {
    super(message, cause);
    this.reason = message;
  }

  public String getReason() {
    return reason;
  }
}
