package com.ralvetix.archiving.archive.client;

import com.ralvetix.archiving.archive.api.FileInfo;

import java.io.InputStream;

/**
 * The API for Filesystem Archiving Service.
 */
@Deprecated
public interface FileArchivingClient {
    /**
     * Stores provided data under provided metadata.
     *
     * @param fileInfo    - the metadata (required)
     * @param inputStream - the data of the file to be archived
     * @throws ClientValidationException  if validation of provided {@code fileInfo} fails
     * @throws ServerValidationException  if backing service responds with HTTP 4xx code (e.g. useful results of
     *                                    validation at API endpoint); see {@link ServerException#getHttpCode()}
     * @throws ServerException            if backing service responds with HTTP 5xx code (e.g. server crash)
     * @throws UnexpectedResponseException if backing service responds with unsupported HTTP code
     * @throws CommunicationException     when error occurs during communication with the service, e.g. when parsing
     *                                    service's response fails
     */
    void archive(FileInfo fileInfo, InputStream inputStream);
}
