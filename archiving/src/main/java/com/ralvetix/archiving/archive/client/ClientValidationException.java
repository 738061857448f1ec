/*
 * Carries a client-side validation failure, keeping its reason string both as the exception
 * message and in a separate field returned by getReason.
 */
package com.ralvetix.archiving.archive.client;

@Deprecated
public class ClientValidationException extends FileArchiveException {
    private final String reason;

    ClientValidationException(String reason) {
        super(reason);
        this.reason = reason;
    }

    protected ClientValidationException(String reason, Throwable cause) {
        super(reason, cause);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
