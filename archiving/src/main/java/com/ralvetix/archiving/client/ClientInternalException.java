/*
 * Public, final SasApiException subtype that only passes a message and a cause to its parent.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.SasApiException;

public final class ClientInternalException extends SasApiException {

    public ClientInternalException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
