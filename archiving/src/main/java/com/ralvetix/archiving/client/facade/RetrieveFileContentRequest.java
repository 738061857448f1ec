/*
 * Runs one prepared retrieval, returning the processor's result for its response.
 */
package com.ralvetix.archiving.client.facade;

public interface RetrieveFileContentRequest {
    <T> T retrieveFileContent(RetrieveFileContentResponseProcessor<T> retrieveFileContentResponseProcessor);
}
