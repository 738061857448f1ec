package com.ralvetix.archiving.api;

/**
 * Base unchecked exception thrown by the {@code SasApi}.
 */
public abstract class SasApiException extends RuntimeException {

    /**
     * Unchecked, so callers of SasApi methods are not forced to catch it despite the throws
     * clauses.
     */
    public SasApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public SasApiException(String message) {
        super(message);
    }

}
