/*
 * Public validation form of ServerException, copying every field from the internal validation
 * exception.
 */
package com.ralvetix.archiving.client;

public final class ServerValidationException extends ServerException {

    ServerValidationException(com.ralvetix.archiving.client.internal.ServerValidationException exception) {
        super(exception);
    }

}
