/*
 * Server-reported validation failure; it adds nothing to ServerException but lets callers catch it
 * separately.
 */
package com.ralvetix.archiving.retrieve.client;

@Deprecated
public class ServerValidationException extends ServerException {
  ServerValidationException(Integer httpCode, String reason, String serverMessage, String serverName) {
    super(httpCode, reason, serverMessage, serverName);
  }
}
