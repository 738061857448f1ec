/*
 * Raised when a server response does not fit the retrieve resource.
 */
package com.ralvetix.archiving.retrieve.client;

@Deprecated
public class UnexpectedResponseException extends FileRetrieveException {
  UnexpectedResponseException(String message) {
    super(message);
  }
}
