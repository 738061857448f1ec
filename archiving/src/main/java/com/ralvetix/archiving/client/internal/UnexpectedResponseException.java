/*
 * Thrown when a reply's content type matches none of the expected types.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

@ForInternalUseOnly
public class UnexpectedResponseException extends RuntimeException {
    UnexpectedResponseException(String message) {
        super(message);
    }
}
