package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

/**
 * Thrown before any request is sent when the input of a request is not acceptable. The message
 * has the form "field : message", e.g. "fileIdentifier.objectId : may not be empty".
 */
public class RequestValidationException extends SasApiException {

    /**
     * The message is used as given, without a field prefix being added.
     */
    public RequestValidationException(String message) {
        super(message);
    }

    /**
     * Private, so a cause can only be attached through the factory below.
     */
    private RequestValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Keeps the "field : message" text of the validator and the validator's exception as the cause.
     */
    public static RequestValidationException fromObjectValidationException(ObjectValidationException ex) {
        return new RequestValidationException(ex.getMessage(), ex);
    }
}
