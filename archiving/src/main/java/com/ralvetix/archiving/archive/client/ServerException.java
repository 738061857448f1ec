/*
 * Represents an error response from the archiving service and keeps its HTTP code, reason phrase,
 * server message and server name as fields. The nested MessageBuilder composes the exception
 * message from these values. It drops empty parts and joins the remaining ones with " - ".
 */
package com.ralvetix.archiving.archive.client;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Thrown when Filesystem Archiving Service backend responds with HTTP 5xx code, e.g. due to server crash.
 */
@Deprecated
public class ServerException extends FileArchiveException {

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
        private static String build(Integer httpCode,
                                    String reason,
                                    String serverMessage, String serverName) {
            String serverNamePart = StringUtils.isEmpty(serverName) ? "" : "[" + serverName + "]";
            // This part is never empty; a null reason or code prints as "null", e.g. reason Not
            // Found with code 404 gives "Not Found (404)".
            String reasonAndCodePart = reason + " (" + httpCode + ")";
            String serverMessagePart = StringUtils.isEmpty(serverMessage) ? "" : serverMessage;
            // Example: server name app1, reason Bad Request, code 400 and an empty server message
            // give "[app1] - Bad Request (400)".
            return new MessageParts(serverNamePart, reasonAndCodePart, serverMessagePart).getMessage();
        }

        private static class MessageParts {
            private final List<String> parts = new ArrayList<String>();

            private MessageParts(String... parts) {
                for (String part : parts) {
                    // Skipping null and empty parts keeps the join from producing doubled or
                    // trailing separators.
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
