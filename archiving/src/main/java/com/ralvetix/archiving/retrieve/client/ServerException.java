/*
 * API exception for an error response from the server. It keeps the HTTP code, reason, server
 * message and server name, and it composes a readable message from them. MessageBuilder puts the
 * server name in brackets, appends the code to the reason, and joins the non-empty parts with " -
 * ".
 */
package com.ralvetix.archiving.retrieve.client;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class ServerException extends FileRetrieveException {
  private final Integer httpCode;

  private final String reason;

  private final String serverMessage;

  private final String serverName;

  ServerException(Integer httpCode, String reason, String serverMessage, String serverName) {
    super(MessageBuilder.build(httpCode, reason, serverMessage, serverName));
    this.httpCode = httpCode;
    this.reason = reason;
    this.serverMessage = serverMessage;
    this.serverName = serverName;
  }

  public Integer getHttpCode() {
    return httpCode;
  }

  public String getReason() {
    return reason;
  }

  public String getServerMessage() {
    return serverMessage;
  }

  public String getServerName() {
    return serverName;
  }

  private static final class MessageBuilder {
    private static String build(Integer httpCode, String reason, String serverMessage, String serverName) {
      String serverNamePart = StringUtils.isEmpty(serverName) ? "" : ("[" + serverName + "]");
      // This part is never empty because it always contains the parentheses, so it appears in the
      // message even when both values are null, as "null (null)".
      String reasonAndCodePart = reason + " (" + httpCode + ")";
      String serverMessagePart = StringUtils.isEmpty(serverMessage) ? "" : serverMessage;
      return new MessageParts(serverNamePart, reasonAndCodePart, serverMessagePart).getMessage();
    }

    private static class MessageParts {
      private final List<String> parts = new ArrayList<String>();

      /**
       * Null or empty parts are dropped, e.g. server "arch1", reason "Not Found", code 404 and no
       * server message give "[arch1] - Not Found (404)".
       */
      private MessageParts(String... parts) {
        for (String part : parts) {
          if (StringUtils.isNotEmpty(part)) {
            this.parts.add(part);
          }
        }
      }

      private String getMessage() {
        return StringUtils.join(parts, " - ");
      }

    }
  }
}
