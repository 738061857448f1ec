package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.SasApiException;

import java.util.Calendar;

/**
 * Public copy of the internal server exception, so callers see only API types while keeping every
 * detail the server reported.
 */
public class ServerException extends SasApiException {

    /**
     * Boxed, so it may be null when no HTTP code was reported.
     */
    private final Integer httpCode;
    private final String reason;
    private final String serverMessage;
    private final String serverName;
    private final String requestId;
    private final Calendar dateTime;

    /**
     * Keeps the internal exception as the cause, so its stack trace is not lost.
     */
    ServerException(com.ralvetix.archiving.client.internal.ServerException exception) {
        super(exception.getMessage(), exception);
        httpCode = exception.getHttpCode();
        reason = exception.getReason();
        serverMessage = exception.getServerMessage();
        serverName = exception.getServerName();
        requestId = exception.getRequestId();
        dateTime = exception.getDateTime();
    }

    /**
     * @return Server HTTP code.
     */
    public Integer getHttpCode() {
        return httpCode;
    }

    /**
     * @return Server HTTP reason.
     */
    @Deprecated
    public String getReason() {
        return reason;
    }

    /**
     * @return Server message as received in the HTTP response.
     */
    public String getServerMessage() {
        return serverMessage;
    }

    /**
     * @return Name of the server on which the exception was thrown.
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * The unique identifier of the request.
     *
     * @return Request identifier.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * @return Server date time when the exception was thrown.
     */
    public Calendar getDateTime() {
        return dateTime;
    }

}
