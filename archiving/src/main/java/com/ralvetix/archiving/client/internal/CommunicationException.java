/*
 * Unchecked exception with a message and a cause; its constructor is package-private, so only
 * classes in this package can create it.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

@ForInternalUseOnly
public class CommunicationException extends RuntimeException {
  CommunicationException(String message, Throwable cause) {
    super(message, cause);
  }
}
