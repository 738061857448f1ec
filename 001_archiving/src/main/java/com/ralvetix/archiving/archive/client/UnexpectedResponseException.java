package com.ralvetix.archiving.archive.client;

import com.ralvetix.archiving.retrieve.client.FileRetrieveException;

/**
 * Thrown when server responds with an HTTP code that is not recognized by the client as a valid or an erroneous
 * response for the operation.
 */
@Deprecated
public class UnexpectedResponseException extends FileRetrieveException {
    /**
     * Extends the retrieve client's base exception rather than FileArchiveException, so catching
     * FileArchiveException does not catch it.
     */
    UnexpectedResponseException(String message) {
        super(message);
    }
}
