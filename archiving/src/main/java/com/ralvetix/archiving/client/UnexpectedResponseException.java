/*
 * Signals a server response that the client cannot interpret, such as an undecodable encryption IV
 * header.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.SasApiException;

public final class UnexpectedResponseException extends SasApiException {

    UnexpectedResponseException(String message, Throwable cause) {
        super(message, cause);
    }

}
