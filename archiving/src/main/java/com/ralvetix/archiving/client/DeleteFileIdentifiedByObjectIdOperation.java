/*
 * Deletes a file chosen by object id as a one-way DELETE call. Its request builder targets
 * rest/files with the objectId as a path-element parameter, and appends a userId parameter only
 * when the request has one. Its validator delegates to
 * DeleteFileIdentifiedByObjectIdRequestValidator. DefaultSasClient creates one instance for each
 * deleteFile call with an object-id request.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.DeleteFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.DeleteFileIdentifiedByObjectIdRequestValidator;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOneWayOperation;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

class DeleteFileIdentifiedByObjectIdOperation extends SasOneWayOperation<DeleteFileIdentifiedByObjectIdRequest> {

    DeleteFileIdentifiedByObjectIdOperation(ClientContext clientContext) {
        super(clientContext);
    }


    @Override
    protected SasOperation<DeleteFileIdentifiedByObjectIdRequest, Object>.HttpRequestBuilder httpRequestBuilder() {
        return new LocalHttpRequestBuilder();
    }


    @Override
    protected SasOperation<DeleteFileIdentifiedByObjectIdRequest, Object>.RequestValidator requestValidator() {
        return new LocalRequestValidator();
    }


    private class LocalHttpRequestBuilder
            extends SasOperation<DeleteFileIdentifiedByObjectIdRequest, Object>.DeleteHttpRequestBuilder {

        @Override
        public String relativeUri(final DeleteFileIdentifiedByObjectIdRequest request) {

            // Kept in a variable because the userId parameter is added conditionally before the
            // URI is rendered.
            UriBuilder uriBuilder = UriBuilder.create()
                    .pathElement("rest")
                    .pathElement("files")
                    .pathElementParameters(UriBuilder.PathElementParameters.create()
                            .parameter("objectId", request.getFileIdentifier().getObjectId()));
            
            // A null userId leaves the parameter out entirely instead of sending an empty value;
            // otherwise its toString() form is used.
            if (request.getUserId() != null) {
                uriBuilder.parameter("userId", request.getUserId().toString());
            }
            
            // The URI is rendered only after the optional parameter is added, so that parameter is
            // included in the string.
            return uriBuilder.toString();
        }


        @Override
        public List<MimeType> acceptedMimeTypes() {
            // Accepts the same two archiving JSON versions.
            return Arrays.asList(MimeType.applicationArchivingJsonV3(),
                    MimeType.applicationArchivingJsonV4());
        }
    }


    private class LocalRequestValidator
            extends SasOperation<DeleteFileIdentifiedByObjectIdRequest, Object>.RequestValidator {

        @Override
        protected void validate(final DeleteFileIdentifiedByObjectIdRequest request) {
            // Delegates validation to the API-side validator for object-id requests.
            new DeleteFileIdentifiedByObjectIdRequestValidator(request).validate();
        }
    }
}
