package com.ralvetix.archiving.retrieve.client;

/**
 * Base abstract class for exceptions thrown while communication
 * with/processing of server response of all retrieve operations.
 */
@Deprecated
public abstract class FileRetrieveException extends RuntimeException {
  /**
   * Unchecked, so retrieve() declares no exceptions. Callers pick subclasses to catch by failure
   * kind.
   */
  protected FileRetrieveException() {
    super();
  }

  protected FileRetrieveException(String message) {
    super(message);
  }

  protected FileRetrieveException(String message, Throwable cause) {
    super(message, cause);
  }

  protected FileRetrieveException(Throwable cause) {
    super(cause);
  }
}
