/*
 * Deletes a file chosen by name and version as a one-way DELETE call with no response extractor.
 * It gives SasOneWayOperation a request builder that puts fileName and version into the path under
 * rest/files. It also supplies a validator that delegates to
 * DeleteFileIdentifiedByNameVersionRequestValidator. DefaultSasClient creates one instance for
 * each deleteFile call with a name-and-version request.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.DeleteFileIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.DeleteFileIdentifiedByNameVersionRequestValidator;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOneWayOperation;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

class DeleteFileIdentifiedByNameVersionOperation
        extends SasOneWayOperation<DeleteFileIdentifiedByNameVersionRequest> {

    DeleteFileIdentifiedByNameVersionOperation(ClientContext clientContext) {
        super(clientContext);
    }


    @Override
    protected SasOperation<DeleteFileIdentifiedByNameVersionRequest, Object>.HttpRequestBuilder httpRequestBuilder() {
        return new LocalHttpRequestBuilder();
    }


    @Override
    protected SasOperation<DeleteFileIdentifiedByNameVersionRequest, Object>.RequestValidator requestValidator() {
        return new LocalRequestValidator();
    }


    private class LocalHttpRequestBuilder
            extends SasOperation<DeleteFileIdentifiedByNameVersionRequest, Object>.DeleteHttpRequestBuilder {

        @Override
        public String relativeUri(final DeleteFileIdentifiedByNameVersionRequest request) {

            // The path is rest/files followed by the path-element parameters fileName and version;
            // UriBuilder decides how they are encoded and joined. Unlike in the archive
            // operations, the segments are added separately and without a leading slash.
            return UriBuilder.create()
                    .pathElement("rest")
                    .pathElement("files")
                    .pathElementParameters(UriBuilder.PathElementParameters.create()
                            .parameter("fileName", request.getFileIdentifier().getFileName())
                            .parameter("version", request.getFileIdentifier().getVersion()))
                    .toString();
        }


        @Override
        public List<MimeType> acceptedMimeTypes() {
            // Accepts the same two archiving JSON versions as the other operations.
            return Arrays.asList(MimeType.applicationArchivingJsonV3(),
                    MimeType.applicationArchivingJsonV4());
        }
    }


    private class LocalRequestValidator
            extends SasOperation<DeleteFileIdentifiedByNameVersionRequest, Object>.RequestValidator {

        @Override
        protected void validate(final DeleteFileIdentifiedByNameVersionRequest request) {
            // Validation runs through the API-side validator. This override compiles without a
            // throws clause, so what it throws is unchecked.
            new DeleteFileIdentifiedByNameVersionRequestValidator(request).validate();
        }
    }
}
