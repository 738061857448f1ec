/*
 * Sends a PUT that stores SAS metadata for a file identified by its object id. It follows the same
 * pattern as the name-and-version variant: the base operation takes the validator and request
 * builder from here. The request is validated, serialized to a JSON body and sent to a path that
 * carries the object id.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.SetSasMetaDataForFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.SetSasMetaDataForFileIdentifiedByObjectIdRequestValidator;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOneWayOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.entity.ContentType;

final class SetSasMetaDataForFileIdentifiedByObjectIdOperation extends
        SasOneWayOperation<SetSasMetaDataForFileIdentifiedByObjectIdRequest> {

    SetSasMetaDataForFileIdentifiedByObjectIdOperation(ClientContext clientContext) {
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

    private class LocalRequestBuilder extends PutHttpRequestBuilder {

        @Override
        public HttpEntity httpEntity(SetSasMetaDataForFileIdentifiedByObjectIdRequest request) {
            // The full request, identifier included, becomes the JSON body through the client's
            // shared serializer, with content type application/json.
            return EntityBuilder.create().setText(clientContext.jsonSerializer.toJson(request))
                    .setContentType(ContentType.APPLICATION_JSON).build();
        }

        @Override
        public List<MimeType> acceptedMimeTypes() {
            // Accepts version 3 or version 4 archiving JSON in the response.
            return Arrays.asList(MimeType.applicationArchivingJsonV3(), MimeType.applicationArchivingJsonV4());
        }

        @Override
        public String relativeUri(SetSasMetaDataForFileIdentifiedByObjectIdRequest request) {
            // The path is rest, then files, then an element with the single objectId parameter,
            // then metaData and sas. It differs from the name-and-version path only in that
            // parameter element.
            return UriBuilder
                    .create()
                    .pathElement("rest")
                    .pathElement("files")
                    .pathElementParameters(
                            UriBuilder.PathElementParameters.create().parameter("objectId",
                                    request.getFileIdentifier().getObjectId())).pathElement("metaData")
                    .pathElement("sas").toString();
        }

    }

    private class LocalRequestValidator extends RequestValidator {

        @Override
        protected void validate(SetSasMetaDataForFileIdentifiedByObjectIdRequest request) {
            // Checking is left to the API-side object-id validator, constructed around this
            // request on every call.
            new SetSasMetaDataForFileIdentifiedByObjectIdRequestValidator(request).validate();
        }

    }

}
