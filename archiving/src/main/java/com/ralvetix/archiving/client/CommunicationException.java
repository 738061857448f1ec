/*
 * Public SasApiException subtype whose package-private constructor lets only this package create
 * it, as DefaultSasClient's translator does.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.SasApiException;

public final class CommunicationException extends SasApiException {
    
    CommunicationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
