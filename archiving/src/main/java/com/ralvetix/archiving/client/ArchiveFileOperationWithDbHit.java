/*
 * Archives one file over HTTP as a one-way call. It extends SasOneWayOperation with Object as the
 * response type, supplies no response extractor and returns nothing. Headers, multipart body, URI
 * and accepted types are built the same way as in ArchiveFileOperationWithDbBypassSupport, except
 * that X-sas-supports-db-bypass is sent as false. DefaultSasClient.archiveFile creates a fresh
 * instance for each call.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.ArchiveFileRequest;
import com.ralvetix.archiving.api.ArchiveFileRequestValidator;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOneWayOperation;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

class ArchiveFileOperationWithDbHit extends SasOneWayOperation<ArchiveFileRequest> {

    ArchiveFileOperationWithDbHit(final ClientContext clientContext) {
        super(clientContext);
    }


    @Override
    protected Header[] httpHeaders(final ArchiveFileRequest request) {
        
        // This is the same header set as the bypass variant; only the value of the first header
        // differs.
        ArchiveHttpsHeaders.Builder headersBuilder = ArchiveHttpsHeaders.builder()
                .xSasSupportsDbBypass(false) // notice how we're setting this to false
                .xSasCompressionType(request.getFileContent().getCompressionType());
        
        // Encrypted content adds the algorithm header and the hex IV header. getEncryptionInfo is
        // read only in this branch, so unencrypted content needs no encryption info.
        if (request.getFileContent().isEncrypted()) {
            headersBuilder.xSasEncryptionAlgorithm(request.getFileContent().getEncryptionInfo().getAlgorithm())
                    .xSasEncryptionIv(request.getFileContent().getEncryptionInfo().getInitializationVector());
        }
        
        return headersBuilder.build().toArray();
    }


    @Override
    protected SasOperation<ArchiveFileRequest, Object>.HttpRequestBuilder httpRequestBuilder() {
        return new LocalHttpRequestBuilder();
    }


    @Override
    protected SasOperation<ArchiveFileRequest, Object>.RequestValidator requestValidator() {
        return new LocalRequestValidator();
    }


    private class LocalHttpRequestBuilder extends SasOperation<ArchiveFileRequest, Object>.PostHttpRequestBuilder {

        @Override
        public String relativeUri(final ArchiveFileRequest request) {

            return UriBuilder.create()
                    .pathElement("/rest/files")
                    .toString();
        }


        @Override
        public HttpEntity httpEntity(final ArchiveFileRequest request) {

            // The body has the same structure as in the bypass variant: a JSON fileInfo part, then
            // a binary fileContent part streamed from the request.
            return MultipartEntityBuilder.create()
                    .addTextBody("fileInfo", clientContext.jsonSerializer.toJson(request.getFileInfo()),
                            ContentType.APPLICATION_JSON)
                    .addBinaryBody("fileContent", request.getFileContent().getInputStream(),
                            ContentType.APPLICATION_OCTET_STREAM, request.getFileInfo().getFileName())
                    .build();
        }


        @Override
        public List<MimeType> acceptedMimeTypes() {
            // Accepts the same two versions as the other archive operation.
            return Arrays
                    .asList(MimeType.applicationArchivingJsonV3(), MimeType.applicationArchivingJsonV4());
        }
    }


    private class LocalRequestValidator extends SasOperation<ArchiveFileRequest, Object>.RequestValidator {

        @Override
        protected void validate(final ArchiveFileRequest request) {
            // Validation is delegated. This override compiles without a throws clause, so whatever
            // validate() throws here is unchecked.
            new ArchiveFileRequestValidator(request).validate();
        }
    }
}
