package com.ralvetix.archiving.archive.client;

/**
 * Thrown when server responds with an HTTP code that is not recognized by the client as a valid or an erroneous
 * response for the operation.
 */
@Deprecated
public class UnexpectedResponseException extends FileArchiveException {
    UnexpectedResponseException(String message) {
        super(message);
    }
}
