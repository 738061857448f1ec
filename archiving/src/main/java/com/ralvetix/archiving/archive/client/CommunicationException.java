package com.ralvetix.archiving.archive.client;

/**
 * Thrown when an error occurs during communication with archiving service, e.g. when parsing returned data fails.
 */
@Deprecated
public class CommunicationException extends FileArchiveException {
    /**
     * Wraps an internal communication failure, keeping it as the cause.
     */
    CommunicationException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
