/*
 * Exception for an error reply from the archiving server, keeping the HTTP code, reason phrase and
 * the server's own error details as fields. Its message is built from those same values: empty
 * parts are dropped and the rest are joined with " - " in a fixed order of server name, reason
 * with code, server message, request id and timestamp.
 */
package com.ralvetix.archiving.client.internal;

import static org.apache.commons.lang3.StringUtils.defaultString;
import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;
import static org.apache.commons.lang3.StringUtils.join;

import com.ralvetix.archiving.api.ForInternalUseOnly;
import com.ralvetix.archiving.common.serialization.string.CalendarIso8601ToStringSerializer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@ForInternalUseOnly
public class ServerException extends RuntimeException {
    private final Integer httpCode;
    private final String reason;
    private final String serverMessage;
    private final String serverName;
    private final String requestId;
    private final Calendar dateTime;

    ServerException(Integer httpCode, String reason, String serverMessage, String serverName,
            String requestId,
            Calendar dateTime) {
        super(MessageBuilder.build(httpCode, reason, serverMessage, serverName,
                requestId, dateTime));
        this.httpCode = httpCode;
        this.reason = reason;
        this.serverMessage = serverMessage;
        this.serverName = serverName;
        this.requestId = requestId;
        this.dateTime = dateTime;
    }

    public Integer getHttpCode() {
        return httpCode;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Original error message from archiving server.
     */
    public String getServerMessage() {
        return serverMessage;
    }

    /**
     * Name of archiving server host, as reported in error response.
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Unique identifier of user request, as reported by archiving server.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Timestamp, as reported by archiving server.
     */
    public Calendar getDateTime() {
        return dateTime;
    }

    private static final class MessageBuilder {
        private static CalendarIso8601ToStringSerializer calendarSerializer = new CalendarIso8601ToStringSerializer();

        private static String build(Integer httpCode, String reason, String serverMessage, String serverName,
                String requestId, Calendar dateTime) {
            // A non-empty name is bracketed, e.g. "srv1" becomes "[srv1]".
            String serverNamePart = isEmpty(serverName) ? "" : "[" + serverName + "]";
            // Never empty, so it always appears in the message, e.g. "Not Found (404)".
            String reasonAndCodePart = reason + " (" + httpCode + ")";
            String serverMessagePart = isEmpty(serverMessage) ? "" : serverMessage;
            String requestIdPart = isEmpty(requestId) ? "" : requestId;
            // defaultString turns a null from the serializer into an empty part, which is then
            // dropped.
            String dateTimePart = defaultString(calendarSerializer.serialize(dateTime), "");
            // E.g. "srv1", "Not Found", 404, "No such document", "abc" and no date give "[srv1] -
            // Not Found (404) - No such document - abc".
            return new MessageParts(
                    serverNamePart,
                    reasonAndCodePart,
                    serverMessagePart,
                    requestIdPart,
                    dateTimePart).getMessage();

        }

        private static class MessageParts {
            private final List<String> parts = new ArrayList<String>();

            /**
             * Null and empty parts are skipped here, so no stray " - " separators appear.
             */
            private MessageParts(String... parts) {
                for (String part : parts) {
                    if (isNotEmpty(part)) {
                        this.parts.add(part);
                    }
                }
            }

            private String getMessage() {
                return join(parts, " - ");
            }
        }
    }

}
