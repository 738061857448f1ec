package com.ralvetix.archiving.api;

/**
 * API for interacting with SAS.
 * <br/><br/>Stores files together with META data attributes that are later used to search for the files.
 */
public interface SasApi {
    /**
     * Retrieve file content identified by the name/version pair.
     *
     * @param request An instance of {@link RetrieveFileContentIdentifiedByNameVersionRequest} containing the options for this operation.
     * @return An instance of {@link RetrieveFileContentResponse} containing requested file content.
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    RetrieveFileContentResponse retrieveFileContent(RetrieveFileContentIdentifiedByNameVersionRequest request) throws SasApiException;

    /**
     * Retrieve file content identified by the object id.
     *
     * @param request An instance of {@link RetrieveFileContentIdentifiedByObjectIdRequest} containing the options for this operation.
     * @return An instance of {@link RetrieveFileContentResponse} containing the requested file content.
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    RetrieveFileContentResponse retrieveFileContent(RetrieveFileContentIdentifiedByObjectIdRequest request) throws SasApiException;

    /**
     * Search files by date range.
     *
     * @param request An instance of {@link ListFilesByDatesRequest} containing the options for this operation.
     * @return An instance of {@link ListFilesResponse} that contains a list of files that match specified criteria.
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    ListFilesResponse listFiles(ListFilesByDatesRequest request) throws SasApiException;

    /**
     * Search files based on their custom META data.
     *
     * @param request An instance of {@link ListFilesBySasCustomMetaDataRequest} containing the options for this operation.
     * @return An instance of {@link ListFilesResponse} that contains a list of files that match specified criteria.
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    ListFilesResponse listFiles(ListFilesBySasCustomMetaDataRequest request) throws SasApiException;

    /**
     * Delete a file with the given name and version.
     *
     * @param request - {@link DeleteFileIdentifiedByNameVersionRequest} object containing information about the file being deleted.
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    void deleteFile(DeleteFileIdentifiedByNameVersionRequest request) throws SasApiException;

    /**
     * Delete a file with the given object id.
     *
     * @param request - {@link DeleteFileIdentifiedByObjectIdRequest} object containing information about the file being deleted.
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    void deleteFile(DeleteFileIdentifiedByObjectIdRequest request) throws SasApiException;

    /**
     * Set SAS META data for the file with the given name and version.
     *
     * @param request - An instance of {@link SetSasMetaDataForFileIdentifiedByNameVersionRequest} object containing attributes to change.
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    void setSasMetaDataForFile(SetSasMetaDataForFileIdentifiedByNameVersionRequest request) throws SasApiException;

    /**
     * Set SAS META data for the file with the given object id.
     *
     * @param request - An instance of {@link SetSasMetaDataForFileIdentifiedByObjectIdRequest} object containing attributes to change.
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    void setSasMetaDataForFile(SetSasMetaDataForFileIdentifiedByObjectIdRequest request) throws SasApiException;

    /**
     * Return SAS META data for the file with the given name and version.
     *
     * @param request - An instance of {@link GetMetaDataForFileIdentifiedByNameVersionRequest} identifying the file.
     * @return An instance of {@link GetMetaDataForFileResponse} that contains META data for the file
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    GetMetaDataForFileResponse getMetaDataForFile(GetMetaDataForFileIdentifiedByNameVersionRequest request) throws SasApiException;

    /**
     * Return SAS META data for the file with the given object id.
     *
     * @param request - An instance of {@link GetMetaDataForFileIdentifiedByObjectIdRequest} identifying the file.
     * @return An instance of {@link GetMetaDataForFileResponse} that contains META data for the file
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    GetMetaDataForFileResponse getMetaDataForFile(GetMetaDataForFileIdentifiedByObjectIdRequest request) throws SasApiException;

    /**
     * Store the file together with its META data.
     *
     * @param request request containing the file to be stored and the META data
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    void archiveFile(ArchiveFileRequest request) throws SasApiException;

    /**
     * Store the file together with its META data and return its object id.
     *
     * @param request {@link ArchiveFileRequest} object containing information about the file being saved.
     * @return Instance of the {@link ArchiveFileAndReturnObjectIdResponse} containing the object id of the file.
     * @throws SasApiException in case of errors, e.g. {@link RequestValidationException} when an invalid request is provided.
     */
    ArchiveFileAndReturnObjectIdResponse archiveFileAndReturnObjectId(ArchiveFileRequest request) throws SasApiException;

}
