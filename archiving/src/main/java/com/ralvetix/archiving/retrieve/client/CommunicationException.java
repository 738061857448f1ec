/*
 * API-level exception for IO failures, which keeps the internal CommunicationException as its
 * cause.
 */
package com.ralvetix.archiving.retrieve.client;

@Deprecated
public class CommunicationException extends FileRetrieveException {
  CommunicationException(String message, Throwable cause) {
    super(message, cause);
  }
}
