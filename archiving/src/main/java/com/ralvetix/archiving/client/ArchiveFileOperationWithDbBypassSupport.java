/*
 * Archives one file over HTTP and returns the server's reply parsed as an
 * ArchiveFileAndReturnObjectIdResponse. It supplies four pieces to SasOperation: headers built
 * from the request's file content, a POST builder with a multipart body, a validator that
 * delegates to ArchiveFileRequestValidator, and a JSON extractor for the response type. Unlike
 * ArchiveFileOperationWithDbHit, it sends X-sas-supports-db-bypass as true and expects a response
 * body.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.ArchiveFileAndReturnObjectIdResponse;
import com.ralvetix.archiving.api.ArchiveFileRequest;
import com.ralvetix.archiving.api.ArchiveFileRequestValidator;
import com.ralvetix.archiving.api.RequestValidationException;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

class ArchiveFileOperationWithDbBypassSupport
        extends SasOperation<ArchiveFileRequest, ArchiveFileAndReturnObjectIdResponse> {

    ArchiveFileOperationWithDbBypassSupport(final ClientContext clientContext) {
        super(clientContext);
    }


    @Override
    protected Header[] httpHeaders(final ArchiveFileRequest request) {

        // The compression type is always sent. Its name() is read, so a null compression type
        // throws a NullPointerException while the headers are being built.
        ArchiveHttpsHeaders.Builder headersBuilder = ArchiveHttpsHeaders.builder()
                .xSasSupportsDbBypass(true) // notice how we're setting this to true
                .xSasCompressionType(request.getFileContent().getCompressionType());

        // Encryption headers are added only for encrypted content, so plain content yields exactly
        // two headers.
        if (request.getFileContent().isEncrypted()) {
            headersBuilder.xSasEncryptionAlgorithm(request.getFileContent().getEncryptionInfo().getAlgorithm())
                    .xSasEncryptionIv(request.getFileContent().getEncryptionInfo().getInitializationVector());
        }

        // The array keeps the order of the builder calls: bypass flag, compression, then algorithm
        // and IV when present.
        return headersBuilder.build().toArray();
    }


    @Override
    protected SasOperation<ArchiveFileRequest, ArchiveFileAndReturnObjectIdResponse>.HttpRequestBuilder httpRequestBuilder() {
        return new LocalHttpRequestBuilder();
    }


    @Override
    protected SasOperation<ArchiveFileRequest, ArchiveFileAndReturnObjectIdResponse>.RequestValidator requestValidator() {
        return new LocalRequestValidator();
    }


    @Override
    protected SasOperation<ArchiveFileRequest, ArchiveFileAndReturnObjectIdResponse>.ResponseExtractor responseExtractor() {
        // The server's JSON body is mapped onto ArchiveFileAndReturnObjectIdResponse, which is
        // what DefaultSasClient.archiveFileAndReturnObjectId returns from execute.
        return new JsonResponseExtractor(ArchiveFileAndReturnObjectIdResponse.class);
    }


    private class LocalHttpRequestBuilder
            extends SasOperation<ArchiveFileRequest, ArchiveFileAndReturnObjectIdResponse>.PostHttpRequestBuilder {

        @Override
        public String relativeUri(final ArchiveFileRequest request) {

            return UriBuilder.create()
                    .pathElement("/rest/files")
                    .toString();
        }


        @Override
        public HttpEntity httpEntity(final ArchiveFileRequest request) {

            // The body has two parts: fileInfo as JSON text from the shared serializer, and
            // fileContent streamed from the request's InputStream under the file name taken from
            // fileInfo. The stream is handed to the entity rather than read here, so it must still
            // be open when the request is sent.
            return MultipartEntityBuilder.create()
                    .addTextBody("fileInfo", clientContext.jsonSerializer.toJson(request.getFileInfo()),
                            ContentType.APPLICATION_JSON)
                    .addBinaryBody("fileContent", request.getFileContent().getInputStream(),
                            ContentType.APPLICATION_OCTET_STREAM, request.getFileInfo().getFileName())
                    .build();
        }


        @Override
        public List<MimeType> acceptedMimeTypes() {
            // Either of the two archiving JSON versions is accepted as a response type.
            return Arrays.asList(MimeType.applicationArchivingJsonV3(),
                    MimeType.applicationArchivingJsonV4());
        }
    }


    private class LocalRequestValidator
            extends SasOperation<ArchiveFileRequest, ArchiveFileAndReturnObjectIdResponse>.RequestValidator {

        @Override
        protected void validate(final ArchiveFileRequest request) throws RequestValidationException {
            // Delegates to the API-side validator, whose RequestValidationException this override
            // declares.
            new ArchiveFileRequestValidator(request).validate();
        }
    }
}
