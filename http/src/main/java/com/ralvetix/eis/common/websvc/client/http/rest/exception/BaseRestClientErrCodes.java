package com.ralvetix.eis.common.websvc.client.http.rest.exception;

/**
 * Each constant pairs a fixed error code with an HTTP status and a default message; only
 * INTERNAL_ERR carries a real status (500), the others hold 0.
 */
public enum BaseRestClientErrCodes {
    INTERNAL_ERR("BRC000", 500, "Internal Error occurred in the base rest client. See logs for details."),
    /**
     * A zero HTTP code means this enum fixes no status; the status must come from elsewhere, such
     * as the remote response.
     */
    SII_ERR("BRC100", 0, "Error occurred from SII"),
    JSON_MAP_ERR("BRC200", 0, "Error occurred mapping JSON string to object. JSON is invalid."),
    DOWNLOAD_FILE_ERR("BRC300", 0, "Error occurred downloading file or writing to specified path."),
    BYTE_ERR("BRC400", 0, "Error reading bytes from result.");

    private String errorCode;
    private int httpCode;
    private String errorCodeMessage;


    /**
     * Instantiates a new base rest client err code.
     *
     * @param errorCode the error code
     * @param httpCode  the http code
     * @param message   the message
     */
    private BaseRestClientErrCodes(String errorCode, int httpCode, String message) {
        this.errorCode = errorCode;
        this.httpCode = httpCode;
        this.errorCodeMessage = message;
    }

    /**
     * Gets the error code.
     *
     * @return the errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Gets the error code message.
     *
     * @return the errorCodeMessage
     */
    public String getErrorCodeMessage() {
        return errorCodeMessage;
    }

    /**
     * Gets the http code.
     *
     * @return the httpCode
     */
    public int getHttpCode() {
        return httpCode;
    }
}
