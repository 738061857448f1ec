package com.ralvetix.archiving.retrieve.client;

import com.ralvetix.archiving.retrieve.api.FileRetrieveRequest;

/**
 * Rest client for file-archive-service. Provides methods for file retrieval.
 * 
 * Supports:
 * <ul>
 * <li>access to compressed files, format can be set to GZIP, the default
 * is NONE</li>
 * </ul>
 * 
 * It can throw following exceptions representing particular failure:
 * <ul>
 * <li>{@link UnexpectedResponseException} for response unrelated to resource
 * e.g. HTML page</li>
 * <li>{@link ServerValidationException} for validation error occurred on
 * server</li>
 * <li>{@link CommunicationException}: for IO errors</li>
 * <li>{@link ServerException}: almost same as
 * {@link ServerValidationException}, but it is internal server error</li>
 * </ul>
 * 
 * {@link DefaultFileRetrievingClient} can be constructed using
 * {@link FileRetrievingClients#create(FileRetrievingClientConfig)}.
 */
@Deprecated
public interface FileRetrievingClient {
  /**
   * @return {@link FileRetrieveResponse} which holds opened file in a form of
   *         input stream and name of stored file name returned from server
   */
  FileRetrieveResponse retrieve(FileRetrieveRequest fileRetrieveRequest);
}
