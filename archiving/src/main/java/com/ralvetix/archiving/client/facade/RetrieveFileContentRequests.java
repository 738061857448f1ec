/*
 * Runs a batch of prepared retrievals and returns one processor result per request.
 */
package com.ralvetix.archiving.client.facade;

import java.util.List;

public interface RetrieveFileContentRequests {
    <T> List<T> retrieveFileContent(RetrieveFileContentResponseProcessor<T> retrieveFileContentResponseProcessor);
}
