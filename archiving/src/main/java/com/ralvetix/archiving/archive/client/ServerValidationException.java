package com.ralvetix.archiving.archive.client;

/**
 * Thrown when Filesystem Archiving Service backend responds with HTTP 4xx code, e.g. useful results of validation at
 * API endpoint.
 */
@Deprecated
public class ServerValidationException extends ServerException {
    /**
     * Only the type differs from ServerException, which lets callers catch 4xx responses on their
     * own.
     */
    ServerValidationException(Integer httpCode, String reason, String serverMessage, String serverName) {
        super(httpCode, reason, serverMessage, serverName);
    }
}
