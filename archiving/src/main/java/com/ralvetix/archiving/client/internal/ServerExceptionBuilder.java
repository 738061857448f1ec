/*
 * Chooses the exception type for a failed reply: any 4xx status gives ServerValidationException,
 * every other code a plain ServerException, each carrying the same details.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.Calendar;

@ForInternalUseOnly
class ServerExceptionBuilder {

    /**
     * Private so the class is used only through its static method.
     */
    private ServerExceptionBuilder() {
    };

    static ServerException prepareException(int statusCode, String reasonPhrase, String serverMessage,
            String serverName, String requestId, Calendar dateTime) {
        if (isClientError(statusCode)) {
            return new ServerValidationException(statusCode, reasonPhrase, serverMessage, serverName,
                    requestId, dateTime);
        } else {
            return new ServerException(statusCode, reasonPhrase, serverMessage, serverName,
                    requestId, dateTime);
        }
    }

    private static boolean isClientError(int statusCode) {
        // Integer division keeps the hundreds digit, e.g. 404 / 100 = 4 is a client error while
        // 500 / 100 = 5 is not.
        return statusCode / 100 == 4;
    }

}
