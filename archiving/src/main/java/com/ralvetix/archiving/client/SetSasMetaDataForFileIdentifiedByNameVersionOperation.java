/*
 * Sends a PUT that stores SAS metadata for a file identified by its file name and version. The
 * one-way base operation asks this class for a validator and an HTTP request builder. The request
 * is checked by the API-side validator, serialized whole to JSON as the body, and sent to a path
 * built from the identifier.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.SetSasMetaDataForFileIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.SetSasMetaDataForFileIdentifiedByNameVersionRequestValidator;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOneWayOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.entity.ContentType;

final class SetSasMetaDataForFileIdentifiedByNameVersionOperation extends
        SasOneWayOperation<SetSasMetaDataForFileIdentifiedByNameVersionRequest> {

    SetSasMetaDataForFileIdentifiedByNameVersionOperation(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    protected HttpRequestBuilder httpRequestBuilder() {
        return new LocalRequestBuilder();
    }

    @Override
    protected RequestValidator requestValidator() {
        return new LocalRequestValidator();
    }

    /**
     * Supplies the body, the accepted response types and the relative URI. The PUT method itself
     * comes from PutHttpRequestBuilder.
     */
    private class LocalRequestBuilder extends PutHttpRequestBuilder {

        @Override
        public HttpEntity httpEntity(SetSasMetaDataForFileIdentifiedByNameVersionRequest request) {
            // The whole request object, identifier included, is serialized with the client's
            // shared JSON serializer and labelled application/json.
            return EntityBuilder.create().setText(clientContext.jsonSerializer.toJson(request))
                    .setContentType(ContentType.APPLICATION_JSON).build();
        }

        @Override
        public List<MimeType> acceptedMimeTypes() {
            // Both version 3 and version 4 archiving JSON types are offered, so a server speaking
            // either one can answer.
            return Arrays.asList(MimeType.applicationArchivingJsonV3(), MimeType.applicationArchivingJsonV4());
        }

        @Override
        public String relativeUri(SetSasMetaDataForFileIdentifiedByNameVersionRequest request) {
            // The path is rest, then files, then one element carrying the fileName and version
            // parameters, then metaData and sas. How the parameters are rendered inside that
            // element is decided by UriBuilder.
            return UriBuilder
                    .create()
                    .pathElement("rest")
                    .pathElement("files")
                    .pathElementParameters(
                            UriBuilder.PathElementParameters
                                    .create()
                                    .parameter("fileName", request.getFileIdentifier().getFileName())
                                    .parameter("version", request.getFileIdentifier().getVersion()))
                    .pathElement("metaData").pathElement("sas").toString();
        }

    }

    private class LocalRequestValidator extends RequestValidator {

        @Override
        protected void validate(SetSasMetaDataForFileIdentifiedByNameVersionRequest request) {
            // Validation is delegated entirely to the API-side validator, built fresh around each
            // request.
            new SetSasMetaDataForFileIdentifiedByNameVersionRequestValidator(request).validate();
        }

    }

}
