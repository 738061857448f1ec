/*
 * Chooses the public exception for an HTTP error status: a 4xx code becomes
 * ServerValidationException and every other code becomes ServerException.
 */
package com.ralvetix.archiving.archive.client;

@Deprecated
class FileArchiveExceptionBuilder {
    private FileArchiveExceptionBuilder() {
    }

    static FileArchiveException prepareException(int statusCode, String reasonPhrase,
                                                 String serverMessage, String serverName) {
        if (isClientError(statusCode)) {
            return new ServerValidationException(statusCode, reasonPhrase, serverMessage, serverName);
        }
        return new ServerException(statusCode, reasonPhrase, serverMessage, serverName);
    }

    private static boolean isClientError(int statusCode) {
        // Integer division keeps the hundreds digit, e.g. 404 / 100 = 4 counts as a client error
        // while 503 / 100 = 5 does not.
        return statusCode / 100 == 4;
    }
}
