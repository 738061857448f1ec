/*
 * Turns one retrieval response, including its content stream, into a result of type T.
 */
package com.ralvetix.archiving.client.facade;

import com.ralvetix.archiving.api.RetrieveFileContentResponse;

public interface RetrieveFileContentResponseProcessor<T> {
    T process(RetrieveFileContentResponse response);
}
