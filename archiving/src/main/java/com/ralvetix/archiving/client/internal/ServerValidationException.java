/*
 * ServerException subtype that ServerExceptionBuilder creates for 4xx statuses, letting callers
 * catch client-side errors apart from others.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.Calendar;

@ForInternalUseOnly
public class ServerValidationException extends ServerException {

    ServerValidationException(Integer httpCode, String reason, String serverMessage, String serverName,
            String requestId,
            Calendar dateTime) {
        super(httpCode, reason, serverMessage, serverName, requestId, dateTime);
    }
}
